/*
 * Holds one persona: id, title, description, avatar, journey, key result and measure counts,
 * project id and allowed actions. It moves between components as a Parcelable. writeToParcel
 * writes the fields in one fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order. The getters and setters only read and store fields, and nothing is
 * derived.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Persona implements Parcelable {
    private int PersonaID ;
    private String Title;
    private String Description;
    private String Avatar;
    private int JourneyCount;
    private int KeyResultCount;
    /**
     * Has no initial value, so it is null until set. A null list written with writeTypedList is
     * read back by createTypedArrayList as null, not as an empty list.
     */
    private ArrayList<AllowedAction> AllowedActions;
    private int ProjectID;

    public int getMeasureCount() {
        return MeasureCount;
    }

    public void setMeasureCount(int measureCount) {
        MeasureCount = measureCount;
    }

    /**
     * Declared after its accessors, but parcelled last, after ProjectID.
     */
    private int MeasureCount;

    public ArrayList<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(ArrayList<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
    }

    public int getKeyResultCount() {
        return KeyResultCount;
    }

    public void setKeyResultCount(int keyResultCount) {
        KeyResultCount = keyResultCount;
    }

    public int getJourneyCount() {
        return JourneyCount;
    }

    public void setJourneyCount(int journeyCount) {
        JourneyCount = journeyCount;
    }

    public int getPersonaID() {
        return PersonaID;
    }

    public void setPersonaID(int personaID) {
        PersonaID = personaID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getProjectID() {
        return ProjectID;
    }

    public void setProjectID(int projectID) {
        ProjectID = projectID;
    }

    /**
     * Leaves every id and count at 0, and every string and the action list null.
     */
    public Persona(){

    }

    /**
     * The read order is id, title, description, avatar, journey count, key result count, allowed
     * actions, project id, measure count. Changing one side alone shifts every later read.
     */
    protected Persona(Parcel in) {
        PersonaID = in.readInt();
        Title = in.readString();
        Description = in.readString();
        Avatar = in.readString();
        JourneyCount = in.readInt();
        KeyResultCount = in.readInt();
        // Each element is rebuilt by AllowedAction.CREATOR, so AllowedAction must read exactly
        // what it writes, or every read after this one drifts.
        AllowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
        ProjectID = in.readInt();
        MeasureCount = in.readInt();
    }

    public static final Creator<Persona> CREATOR = new Creator<Persona>() {
        @Override
        public Persona createFromParcel(Parcel in) {
            return new Persona(in);
        }

        @Override
        public Persona[] newArray(int size) {
            return new Persona[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints, strings and the typed list carry no field tags. The only link between a written
        // value and a read value is its position in the stream.
        dest.writeInt(PersonaID);
        dest.writeString(Title);
        dest.writeString(Description);
        dest.writeString(Avatar);
        dest.writeInt(JourneyCount);
        dest.writeInt(KeyResultCount);
        // writeTypedList writes a count and then each element through its own writeToParcel,
        // without a class name. That is why the reading side must name AllowedAction.CREATOR.
        dest.writeTypedList(AllowedActions);
        dest.writeInt(ProjectID);
        dest.writeInt(MeasureCount);
    }
}
