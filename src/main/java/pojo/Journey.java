/*
 * Represents a journey with its persona, tags, allowed actions and two counts, and lets Android
 * pass it between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, because a Parcel is read back by position. CREATOR is the static
 * entry point Android uses to rebuild instances. The isSelected flag is not parcelled.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Journey implements Parcelable {
    private int JourneyID;
    private String Name;
    private String Description;
    private int PersonaID;
    private String PersonaTitle;
    private ArrayList<Tag> Tags;
    private ArrayList<AllowedAction> AllowedActions;
    /**
     * This flag is not written to the parcel, so a Journey rebuilt from a Parcel always starts
     * with it false.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArrayList<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(ArrayList<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
    }

    public String getPersonaTitle() {
        return PersonaTitle;
    }

    public void setPersonaTitle(String personaTitle) {
        PersonaTitle = personaTitle;
    }

    public int getExpectationCount() {
        return ExpectationCount;
    }

    public void setExpectationCount(int expectationCount) {
        ExpectationCount = expectationCount;
    }

    public int getKeyResultCount() {
        return KeyResultCount;
    }

    public void setKeyResultCount(int keyResultCount) {
        KeyResultCount = keyResultCount;
    }

    /**
     * These fields are declared after their accessors but are still parcelled, as the last two
     * ints.
     */
    private int ExpectationCount;
    private int KeyResultCount;

    public ArrayList<Tag> getTags() {
        return Tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        Tags = tags;
    }

    public int getJourneyID() {
        return JourneyID;
    }

    public void setJourneyID(int journeyID) {
        JourneyID = journeyID;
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

    public int getPersonaID() {
        return PersonaID;
    }

    public void setPersonaID(int personaID) {
        PersonaID = personaID;
    }

    public Journey() {
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is id, name, description, persona title, persona id, tags, actions, then
        // both counts. The constructor below must read in exactly this sequence, or each later
        // value lands in the wrong field.
        parcel.writeInt(JourneyID);
        parcel.writeString(Name);
        parcel.writeString(Description);
        parcel.writeString(PersonaTitle);
        parcel.writeInt(PersonaID);
        // writeTypedList requires Tag and AllowedAction to be Parcelable. A null list is written
        // as a marker, so it reads back as null rather than as an empty list.
        parcel.writeTypedList(Tags);
        parcel.writeTypedList(AllowedActions);
        parcel.writeInt(ExpectationCount);
        parcel.writeInt(KeyResultCount);
    }

    protected Journey(Parcel in) {
        this.JourneyID = in.readInt();
        this.Name = in.readString();
        this.Description = in.readString();
        this.PersonaTitle = in.readString();
        this.PersonaID = in.readInt();
        // Each list is rebuilt through its element type's CREATOR, matching the writeTypedList
        // calls above.
        this.Tags = in.createTypedArrayList(Tag.CREATOR);
        this.AllowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
        this.ExpectationCount = in.readInt();
        this.KeyResultCount = in.readInt();
    }

    /**
     * Android looks up this static field by name to unparcel a Journey; newArray supports creating
     * typed arrays of the given size.
     */
    public static final Creator<Journey> CREATOR = new Creator<Journey>() {
        @Override
        public Journey createFromParcel(Parcel source) {
            return new Journey(source);
        }

        @Override
        public Journey[] newArray(int size) {
            return new Journey[size];
        }
    };
}
