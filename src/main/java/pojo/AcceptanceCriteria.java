/*
 * Holds one acceptance criterion's text, IDs, criticality, status and allowed actions, and passes
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR is how the platform rebuilds instances from a
 * Parcel. The AllowedActions list is parceled element by element through AllowedAction's own
 * CREATOR.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AcceptanceCriteria implements Parcelable{

    private String Name;
    private String Description;
    private String ActualBehaviour;
    private int AcceptanceCriteriaID;
    private int Criticality;
    private int KeyResultID;
    private int Status;
    /**
     * May be null; writeTypedList then writes a null marker, and createTypedArrayList reads it
     * back as null rather than as an empty list.
     */
    private ArrayList<AllowedAction> AllowedActions;

    public ArrayList<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(ArrayList<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
    }

    public int getAcceptanceCriteriaID() {
        return AcceptanceCriteriaID;
    }

    public void setAcceptanceCriteriaID(int acceptanceCriteriaID) {
        AcceptanceCriteriaID = acceptanceCriteriaID;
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
     * Leaves the strings and the list null and all ints 0, for callers that fill the object
     * through setters.
     */
    public AcceptanceCriteria() {

    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is the int ID, Name, Description, KeyResultID, Criticality, ActualBehaviour,
        // Status, then the list; the Parcel constructor reads exactly this order, so adding or
        // moving a field means changing both methods.
        parcel.writeInt(AcceptanceCriteriaID);
        parcel.writeString(Name);
        parcel.writeString(Description);
        parcel.writeInt(KeyResultID);
        parcel.writeInt(Criticality);
        parcel.writeString(ActualBehaviour);
        parcel.writeInt(Status);
        parcel.writeTypedList(AllowedActions);
    }



    /**
     * Reads fields back by position, so any mismatch with writeToParcel shifts every later value;
     * for example, swapping Criticality and KeyResultID would silently exchange their numbers.
     */
    protected AcceptanceCriteria(Parcel in) {
        AcceptanceCriteriaID = in.readInt();
        Name = in.readString();
        Description = in.readString();
        KeyResultID = in.readInt();
        Criticality = in.readInt();
        ActualBehaviour = in.readString();
        Status = in.readInt();
        AllowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
    }

    public static final Creator<AcceptanceCriteria> CREATOR = new Creator<AcceptanceCriteria>() {
        @Override
        public AcceptanceCriteria createFromParcel(Parcel in) {
            return new AcceptanceCriteria(in);
        }

        @Override
        public AcceptanceCriteria[] newArray(int size) {
            return new AcceptanceCriteria[size];
        }
    };

    public int getCriticality() {
        return Criticality;
    }

    public void setCriticality(int criticality) {
        Criticality = criticality;
    }

    public String getActualBehaviour() {
        return ActualBehaviour;
    }

    public void setActualBehaviour(String actualBehaviour) {
        ActualBehaviour = actualBehaviour;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
