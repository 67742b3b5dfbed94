/*
 * Holds one expectation record. Gson fills it from JSON and Android passes it between components
 * as a Parcelable. Gson matches fields by name, and @SerializedName maps the keys that differ.
 * writeToParcel and the Parcel constructor move the fields one by one in a single fixed order.
 * Nested models such as Category, Beneficiary, Team, User and CreatedBy travel as their own
 * parcelables, and AllowedAction and Tag lists travel as typed lists. getExpectationDate turns the
 * CreatedOn text into a Date by trying four timestamp patterns in turn.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Expectation implements Parcelable {
    /**
     * Creation timestamp kept as raw text; getExpectationDate parses it each time it is asked for.
     */
    private String CreatedOn;
    private Category SelectedCategory;
    private int AttachmentCount;
    private int RelationCount;
    /**
     * Gson reads either LabelGroupId or LabelGroupID from JSON. When writing, it uses only the
     * primary name, LabelGroupId.
     */
    @SerializedName(value = "LabelGroupId", alternate = {"LabelGroupID"})
    private int LabelGroupID;

    public int getLabelGroupId() {
        return LabelGroupID;
    }

    public void setLabelGroupId(int labelGroupId) {
        this.LabelGroupID = labelGroupId;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public int getRelationCount() {
        return RelationCount;
    }

    public void setRelationCount(int relationCount) {
        RelationCount = relationCount;
    }

    public Category getSelectedCategory() {
        return SelectedCategory;
    }

    public void setSelectedCategory(Category selectedCategory) {
        SelectedCategory = selectedCategory;
    }


    public int getAttachmentCount() {
        return AttachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        AttachmentCount = attachmentCount;
    }

    private boolean TeamEnabled;

    public boolean isTeamEnabled() {
        return TeamEnabled;
    }

    public void setTeamEnabled(boolean teamEnabled) {
        TeamEnabled = teamEnabled;
    }

    private int FieldCount;

    public int getFieldCount() {
        return FieldCount;
    }

    public void setFieldCount(int fieldCount) {
        FieldCount = fieldCount;
    }

    private boolean IsConverted;

    public boolean isConverted() {
        return IsConverted;
    }

    public void setConverted(boolean converted) {
        IsConverted = converted;
    }

    @SerializedName(value = "ExpectationBeneficiary_BeneficiaryId")
    private int ExpectationBeneficiaryBeneficiaryId;

    public int getExpectationBeneficiaryBeneficiaryId() {
        return ExpectationBeneficiaryBeneficiaryId;
    }

    @SerializedName(value = "ExpectationTeam_TeamId")
    private int ExpectationTeamTeamId;

    public int getExpectationTeamTeamId() {
        return ExpectationTeamTeamId;
    }

    @SerializedName(value = "Owner_UserId")
    private int ownerId;

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    private int JourneyCount;

    public int getJourneyCount() {
        return JourneyCount;
    }

    public void setJourneyCount(int journeyCount) {
        JourneyCount = journeyCount;
    }

    /**
     * Filled from the JSON key userOwner. It is separate from ownerId, which holds only the
     * Owner_UserId number.
     */
    @SerializedName(value = "userOwner")
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private String ParentName;

    public String getParentName() {
        // Callers get an empty string instead of null and need no null check, but the field itself
        // can still hold null.
        return ParentName != null ? ParentName : "";
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Each read must match the write
     * at the same position in both type and order. Reordering, adding or removing a value on one
     * side only shifts every later value, so the two methods must change together.
     */
    protected Expectation(Parcel in) {
        CreatedOn = in.readString();
        // Each nested parcelable is read with its own class's loader so its CREATOR can be found.
        // A null written by writeParcelable comes back as null.
        SelectedCategory = in.readParcelable(Category.class.getClassLoader());
        AttachmentCount = in.readInt();
        RelationCount = in.readInt();
        LabelGroupID = in.readInt();
        FieldCount = in.readInt();
        IsConverted = in.readByte() != 0;
        ExpectationBeneficiaryBeneficiaryId = in.readInt();
        ExpectationTeamTeamId = in.readInt();
        ownerId = in.readInt();
        ExpectationId = in.readInt();
        ExpectationName = in.readString();
        ExpectationDescription = in.readString();
        Beneficiary = in.readParcelable(Beneficiary.class.getClassLoader());
        Organization = in.readParcelable(Organization.class.getClassLoader());
        JourneyCount = in.readInt();
        user = in.readParcelable(User.class.getClassLoader());
        ParentName = in.readString();
        Team = in.readParcelable(Team.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null. So AllowedActions
        // can be null here even though its field initializer makes an empty list.
        AllowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
        ExpectationPriorityId = in.readInt();
        createdBy = in.readParcelable(CreatedBy.class.getClassLoader());
        commentCount = in.readInt();

        // tags also comes back as null if it was null when written.
        tags = in.createTypedArrayList(Tag.CREATOR);
        ExpectationStatus = in.readInt();
    }

    @SerializedName(value = "CommentCount")
    private int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

    private ArrayList<Tag> tags;

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    private CreatedBy createdBy;

    public int getExpectationId() {
        return ExpectationId;
    }

    private int ExpectationId;
    private String ExpectationName;
    private String ExpectationDescription;
    private int ExpectationStatus;
    private int ExpectationPriorityId;
    private Beneficiary Beneficiary;
    private Organization Organization;
    private Team Team;
    /**
     * An instance made with the no-argument constructor starts with an empty list. The setter and
     * the Parcel constructor can replace it, with null as well.
     */
    private List<AllowedAction> AllowedActions = new ArrayList<>();

    public String getExpectationName() {
        return ExpectationName;
    }

    public void setExpectationName(String expectationName) {
        this.ExpectationName = expectationName;
    }

    public String getExpectationDescription() {
        return ExpectationDescription;
    }

    public void setExpectationDescription(String expectationDescription) {
        this.ExpectationDescription = expectationDescription;
    }

    public int getExpectationStatus() {
        return ExpectationStatus;
    }

    public void setExpectationStatus(int expectationStatus) {
        this.ExpectationStatus = expectationStatus;
    }

    public int getExpectationPriorityId() {
        return ExpectationPriorityId;
    }

    public void setExpectationPriorityId(int expectationPriorityId) {
        this.ExpectationPriorityId = expectationPriorityId;
    }

    public Object getBeneficiary() {
        return Beneficiary;
    }

    public void setBeneficiary(Beneficiary beneficiary) {
        this.Beneficiary = beneficiary;
    }

    public Organization getOrganization() {
        return Organization;
    }

    public void setOrganization(Organization organization) {
        this.Organization = organization;
    }

    public Team getTeam() {
        return Team;
    }

    public void setTeam(Team team) {
        this.Team = team;
    }

    public List<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        this.AllowedActions = allowedActions;
    }

    public Expectation() {
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Expectation objects, and arrays
     * of them, from a Parcel.
     */
    public static final Creator<Expectation> CREATOR = new Creator<Expectation>() {
        @Override
        public Expectation createFromParcel(Parcel in) {
            return new Expectation(in);
        }

        @Override
        public Expectation[] newArray(int size) {
            return new Expectation[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CreatedOn);
        dest.writeParcelable(SelectedCategory, flags);
        dest.writeInt(AttachmentCount);
        dest.writeInt(RelationCount);
        dest.writeInt(LabelGroupID);
        dest.writeInt(FieldCount);
        // The boolean is sent as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (IsConverted ? 1 : 0));
        dest.writeInt(ExpectationBeneficiaryBeneficiaryId);
        dest.writeInt(ExpectationTeamTeamId);
        dest.writeInt(ownerId);
        dest.writeInt(ExpectationId);
        dest.writeString(ExpectationName);
        dest.writeString(ExpectationDescription);
        dest.writeParcelable(Beneficiary, flags);
        dest.writeParcelable(Organization, flags);
        dest.writeInt(JourneyCount);
        dest.writeParcelable(user, flags);
        dest.writeString(ParentName);
        dest.writeParcelable(Team, flags);
        dest.writeTypedList(AllowedActions);
        dest.writeInt(ExpectationPriorityId);
        dest.writeParcelable(createdBy, flags);
        dest.writeInt(commentCount);
        dest.writeTypedList(tags);
        dest.writeInt(ExpectationStatus);
    }

    /**
     * Holds the last result of getExpectationDate; each call overwrites it.
     */
    private Date obtainedStartDate;

    /**
     * Tries four patterns on CreatedOn in this order: T separator without milliseconds, T
     * separator with milliseconds, space separator without, space separator with. A later pattern
     * runs only while the result is still null, and a failed parse just prints its ParseException.
     * For example, a value with a space between date and time fails both T patterns and is parsed
     * by the third. If no pattern matches, null is returned. No time zone is set, so times are
     * read in the device's default zone.
     */
    public Date getExpectationDate() {
        // Locale.US keeps number and field parsing the same whatever the device locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Reset first, so a Date from an earlier call is not returned when every pattern fails
        // this time.
        obtainedStartDate = null;

        try {
            obtainedStartDate = simpleDateFormat.parse(CreatedOn);
        }

        catch (ParseException e) {
            e.printStackTrace();
        }

        if (obtainedStartDate == null) {
            try {
                obtainedStartDate = simpleDateFormat2.parse(CreatedOn);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (obtainedStartDate == null) {
            try {
                obtainedStartDate = simpleDateFormat3.parse(CreatedOn);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (obtainedStartDate == null) {
            try {
                obtainedStartDate = simpleDateFormat4.parse(CreatedOn);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return obtainedStartDate;
    }
}
