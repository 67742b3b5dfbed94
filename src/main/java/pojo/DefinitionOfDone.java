/*
 * Models a definition of done tied to a key result, with its name, description and AllowedAction
 * list, and makes it Parcelable so the list travels with it. writeToParcel and the Parcel
 * constructor must stay in lockstep: int, string, string, int, then the typed list.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DefinitionOfDone implements Parcelable {
    private int DefinitionOfDoneID;
    private String Name;
    private String Description;
    private int KeyResultID;
    private ArrayList<AllowedAction> AllowedActions;

    public ArrayList<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(ArrayList<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
    }

    public int getDefinitionOfDoneID() {
        return DefinitionOfDoneID;
    }

    public void setDefinitionOfDoneID(int definitionOfDoneID) {
        DefinitionOfDoneID = definitionOfDoneID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getKeyResultID() {
        return KeyResultID;
    }

    public void setKeyResultID(int keyResultID) {
        KeyResultID = keyResultID;
    }

    /**
     * Leaves every field at its default: both ids are 0, and the strings and the list are null.
     */
    public DefinitionOfDone() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.DefinitionOfDoneID);
        dest.writeString(this.Name);
        dest.writeString(this.Description);
        dest.writeInt(this.KeyResultID);
        // writeTypedList writes a -1 length for a null list, which createTypedArrayList reads back
        // as null. A missing list therefore comes back as null, not as an empty list.
        dest.writeTypedList(this.AllowedActions);
    }

    protected DefinitionOfDone(Parcel in) {
        this.DefinitionOfDoneID = in.readInt();
        this.Name = in.readString();
        this.Description = in.readString();
        this.KeyResultID = in.readInt();
        // Each element is rebuilt through AllowedAction.CREATOR, so AllowedAction must be
        // Parcelable with a matching creator.
        this.AllowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
    }

    public static final Parcelable.Creator<DefinitionOfDone> CREATOR = new Parcelable.Creator<DefinitionOfDone>() {
        @Override
        public DefinitionOfDone createFromParcel(Parcel source) {
            return new DefinitionOfDone(source);
        }

        @Override
        public DefinitionOfDone[] newArray(int size) {
            return new DefinitionOfDone[size];
        }
    };
}
