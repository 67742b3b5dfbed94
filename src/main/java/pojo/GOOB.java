/*
 * Represents one GOOB record that Gson reads from JSON and that moves between Android components
 * as a Parcelable. Several fields carry @SerializedName alternates, so the same class reads
 * payloads that use either the long keys or short ones such as Id and Name. writeToParcel and the
 * Parcel constructor must handle fields in the same order and with the same types, so a new field
 * has to be added at matching positions in both. The two date getters parse the stored strings and
 * cache the result in obtainedDueDate and obtainedStartDate, and the parcel carries those cached
 * values as epoch milliseconds.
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

public class GOOB implements Parcelable {

    private int OverdueKeyResultCount;
    private int PlannedKeyResultCount;
    private boolean IsDefault;
    private int MeasureCount;
    private Integer GoobValue;
    private String GoobIcon;
    private String GoobColor;
    private Integer GoobDays;
    private Integer GoobHours;
    private String GOOBStartDate;
    private String GOOBDueDate;
    private boolean GoobShowInPlanning;
    /**
     * Starts as an empty list, so a GOOB made with the no-arg constructor returns a non-null list.
     * Gson, the setter or the Parcel constructor can still replace it with null when their source
     * holds null.
     */
    private List<AllowedAction> AllowedActions = new ArrayList<>();
    /**
     * Gson reads this from either LabelGroupID or LabelGroupId and writes it back as LabelGroupID.
     * A missing key leaves 0.
     */
    @SerializedName(value = "LabelGroupID", alternate = "LabelGroupId")
    private int LabelGroupID;
    private int FieldCount;
    /**
     * Accepts GOOBId or the generic Id key, so responses that use plain Id/Name keys still fill
     * these fields.
     */
    @SerializedName(value = "GOOBId", alternate = "Id")
    private int GOOBId;
    @SerializedName(value = "GOOBName", alternate = "Name")
    private String GOOBName;
    private String GOOBDescription;
    private int GOOBWeight;
    private int GOOBStatus;
    private String GOOBStatusValue;
    private int KeyResultCount;
    /**
     * These JSON keys contain an underscore that the Java names drop. The fields are Integer, so
     * an absent or null link stays null rather than becoming 0.
     */
    @SerializedName(value = "GOOBBeneficiary_BeneficiaryId")
    private Integer GOOBBeneficiaryBeneficiaryId;
    @SerializedName(value = "GOOBTeam_TeamId")
    private Integer GOOBTeamTeamId;
    /**
     * Unlike the two links above, this is a primitive, so a missing Owner_UserId reads as 0.
     */
    @SerializedName("Owner_UserId")
    private int ownerId;
    @SerializedName("userOwner")
    private User user;
    @SerializedName("category")
    private Category category;
    @SerializedName("IsInherited")
    private boolean isInherited;
    @SerializedName("IsSigned")
    private boolean isSigned;
    private String ParentName;
    @SerializedName("IsParentInherited")
    private  boolean isParentInherited;
    @SerializedName("CommentCount")
    private int commentCount;
    @SerializedName("RelationCount")
    private int relationCount;
    private boolean TeamEnabled;
    /**
     * Has no initializer, so it stays null until Gson, setTags or the Parcel constructor fills it.
     */
    private ArrayList<Tag> tags;
    private CreatedBy createdBy;
    public int getOverdueKeyResultCount() {
        return OverdueKeyResultCount;
    }

    public void setOverdueKeyResultCount(int overdueKeyResultCount) {
        OverdueKeyResultCount = overdueKeyResultCount;
    }

    public int getLabelGroupId() {
        return LabelGroupID;
    }

    public void setLabelGroupId(int labelGroupId) {
        LabelGroupID = labelGroupId;
    }

    public int getFieldCount() {
        return FieldCount;
    }

    public void setFieldCount(int fieldCount) {
        FieldCount = fieldCount;
    }

    public boolean isTeamEnabled() {
        return TeamEnabled;
    }

    public void setTeamEnabled(boolean teamEnabled) {
        TeamEnabled = teamEnabled;
    }

    public Integer getGoobOrder() {
        return GoobOrder;
    }

    public void setGoobOrder(Integer goobOrder) {
        GoobOrder = goobOrder;
    }

    /**
     * Package-private caches that only getObjectiveDueDate, getObjectiveStartDate and the Parcel
     * constructor fill. Setting the date strings does not update them.
     */
    Date obtainedDueDate, obtainedStartDate;

    /**
     * Read and written through getGOOBScore and setGOOBScore. Because it is an Integer, an absent
     * score stays null, and the parcel keeps that null.
     */
    private Integer Score;

    private Integer GoobOrder;



    public int getPlannedKeyResultCount() {
        return PlannedKeyResultCount;
    }

    /**
     * Takes an Integer but stores an int, so passing null throws NullPointerException on unboxing.
     */
    public void setPlannedKeyResultCount(Integer plannedKeyResultCount) {
        PlannedKeyResultCount = plannedKeyResultCount;
    }

    public boolean isGoobShowInPlanning() {
        return GoobShowInPlanning;
    }

    public void setGoobShowInPlanning(boolean goobShowInPlanning) {
        GoobShowInPlanning = goobShowInPlanning;
    }

    public Integer getGoobValue() {
        return GoobValue;
    }

    public void setGoobValue(Integer goobValue) {
        GoobValue = goobValue;
    }

    public String getGoobIcon() {
        // Because of this fallback, a payload without GoobIcon still yields a usable name, and the
        // getter never returns null.
        return GoobIcon != null ? GoobIcon : "ic_logo1"; // Default icon if null
    }

    public void setGoobIcon(String goobIcon) {
        this.GoobIcon = goobIcon;
    }

    public String getGoobColor() {
        if (GoobColor != null) {
            // contains looks anywhere in the string: 3F51B5 becomes #3F51B5, while #3F51B5 is
            // returned unchanged.
            return GoobColor.contains("#") ? GoobColor : String.format("%s%s", "#", GoobColor);
        }
        // A null color falls back to this fixed value, so the getter never returns null.
        return "#9FA8DA";
    }

    public void setGoobColor(String goobColor) {
        GoobColor = goobColor;
    }


    public Integer getGoobDays() {
        return GoobDays;
    }

    public void setGoobDays(Integer goobDays) {
        GoobDays = goobDays;
    }

    public Integer getGoobHours() {
        return GoobHours;
    }

    public void setGoobHours(Integer goobHours) {
        GoobHours = goobHours;
    }



    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public int getMeasureCount() {
        return MeasureCount;
    }

    public void setMeasureCount(int measureCount) {
        MeasureCount = measureCount;
    }

    /**
     * Being transient, Gson skips it by default. It is also not written to the parcel, so after a
     * round trip it comes back false.
     */
    private transient boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getGOOBStartDate() {
        return GOOBStartDate;
    }

    public void setGOOBStartDate(String GOOBStartDate) {
        this.GOOBStartDate = GOOBStartDate;
    }

    public String getGOOBDueDate() {
        return GOOBDueDate;
    }

    public void setGOOBDueDate(String GOOBDueDate) {
        this.GOOBDueDate = GOOBDueDate;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public boolean getIsInherited() {
        return isInherited;
    }

    public void setIsInherited(boolean isInherited) {
        this.isInherited = isInherited;
    }

    public boolean getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    public String getParentName() {
        // Returning an empty string lets callers display or compare the name without a null check.
        return ParentName != null ? ParentName : ""; // Default value if null
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public boolean isParentInherited() {
        return isParentInherited;
    }

    public void setParentInherited(boolean parentInherited) {
        isParentInherited = parentInherited;
    }

    public int getGOOBStatus() {
        return GOOBStatus;
    }

    public Integer getGOOBBeneficiaryBeneficiaryId() {
        return GOOBBeneficiaryBeneficiaryId;
    }

    public void setGOOBBeneficiaryBeneficiaryId(Integer goobBeneficiaryBeneficiaryId) {
        this.GOOBBeneficiaryBeneficiaryId = goobBeneficiaryBeneficiaryId;
    }

    public Integer getGOOBTeamTeamId() {
        return GOOBTeamTeamId;
    }

    public void setGOOBTeamTeamId(Integer goobTeamTeamId) {
        GOOBTeamTeamId = goobTeamTeamId;
    }

    /**
     * With no custom instance creator, Gson builds instances through this constructor. That means
     * field initializers, such as the empty AllowedActions list, apply before JSON values are
     * copied in.
     */
    public GOOB() { }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A mismatch in order or type
     * misaligns every later read.
     */
    protected GOOB(Parcel in) {
        LabelGroupID = in.readInt();
        FieldCount = in.readInt();
        GOOBId = in.readInt();
        GOOBName = in.readString();
        GOOBDescription = in.readString();
        GOOBWeight = in.readInt();
        // readValue pairs with writeValue, which records a type marker, so a null Score survives
        // the trip instead of becoming 0.
        Score = (Integer) in.readValue(Integer.class.getClassLoader());
        GOOBStartDate = in.readString();
        GOOBDueDate = in.readString();
        MeasureCount = in.readInt();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        IsDefault = in.readByte() != 0;
        GoobValue = (Integer) in.readValue(Integer.class.getClassLoader());
        GoobIcon = in.readString();
        GoobColor = in.readString();
        GoobDays = (Integer) in.readValue(Integer.class.getClassLoader());
        GoobHours = (Integer) in.readValue(Integer.class.getClassLoader());
        GoobShowInPlanning = in.readByte() != 0;
        // -1 is the marker writeToParcel uses for a null date, so it maps back to null here.
        long tmpObtainedDueDate = in.readLong();
        obtainedDueDate = tmpObtainedDueDate == -1 ? null : new Date(tmpObtainedDueDate);
        long tmpObtainedStartDate = in.readLong();
        obtainedStartDate = tmpObtainedStartDate == -1 ? null : new Date(tmpObtainedStartDate);
        ownerId = in.readInt();
        user = in.readParcelable(User.class.getClassLoader());
        category = in.readParcelable(Category.class.getClassLoader());
        isInherited = in.readByte() != 0;
        isSigned = in.readByte() != 0;
        ParentName = in.readString();
        isParentInherited = in.readByte() != 0;
        GOOBStatus = in.readInt();
        GOOBBeneficiaryBeneficiaryId = (Integer) in.readValue(Integer.class.getClassLoader());
        GOOBTeamTeamId = (Integer) in.readValue(Integer.class.getClassLoader());
        commentCount = in.readInt();
        relationCount = in.readInt();
        // createTypedArrayList pairs with writeTypedList and returns null when a null list was
        // written.
        tags = in.createTypedArrayList(Tag.CREATOR);
        createdBy = in.readParcelable(CreatedBy.class.getClassLoader());
        GOOBStatusValue = in.readString();
        KeyResultCount = in.readInt();
        AllowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild GOOB objects and arrays from a
     * Parcel, including GOOBs nested in other parcelables or lists.
     */
    public static final Creator<GOOB> CREATOR = new Creator<GOOB>() {
        @Override
        public GOOB createFromParcel(Parcel in) {
            return new GOOB(in);
        }

        @Override
        public GOOB[] newArray(int size) {
            return new GOOB[size];
        }
    };

    public int getRelationCount() {
        return relationCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }


    public int getKeyResultCount() {
        return KeyResultCount;
    }

    public void setKeyResultCount(int keyResultCount) {
        this.KeyResultCount = keyResultCount;
    }

    public int getGOOBId() {
        return GOOBId;
    }

    public void setGOOBId(int GOOBId) {
        this.GOOBId = GOOBId;
    }

    public String getGOOBName() {
        return GOOBName;
    }

    public void setGOOBName(String GOOBName) {
        this.GOOBName = GOOBName;
    }

    public String getGOOBDescription() {
        return GOOBDescription;
    }

    public void setGOOBDescription(String GOOBDescription) {
        this.GOOBDescription = GOOBDescription;
    }

    public int getGOOBWeight() {
        return GOOBWeight;
    }

    public Integer getGOOBScore() {
        return Score;
    }

    public void setGOOBScore(Integer gOOBScore) {
        this.Score = gOOBScore;
    }

    public void setGOOBWeight(int GOOBWeight) {
        this.GOOBWeight = GOOBWeight;
    }

    public void setGOOBStatus(int GOOBStatus) {
        this.GOOBStatus = GOOBStatus;
    }

    public List<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        this.AllowedActions = allowedActions;
    }


    /**
     * Tries four layouts in order and keeps the first one that parses: 'T' separator without
     * milliseconds, then with them, then a space separator without milliseconds, then with them.
     * The strings carry no zone, so each is read in the device's default time zone. Every call
     * re-parses GOOBDueDate and overwrites obtainedDueDate, so the cached value follows the latest
     * string.
     */
    public Date getObjectiveDueDate() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Clearing the cache first has two effects. A failed parse returns null instead of a date
        // left over from an earlier string, and each null check below means every earlier layout
        // failed.
        obtainedDueDate = null; // Initialize to null

        try {
            // A null string skips parsing entirely, and the method returns null.
            if (GOOBDueDate != null) {
                try {
                    obtainedDueDate = format1.parse(GOOBDueDate);
                } catch (ParseException e) {
                    // Parse failures are only printed, never thrown. The caller sees null when no
                    // layout matches.
                    e.printStackTrace(); // Log the exception for debugging
                }

                if (obtainedDueDate == null) { // Only try other formats if first fails
                    try {
                        obtainedDueDate = format2.parse(GOOBDueDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (obtainedDueDate == null) {
                    try {
                        obtainedDueDate = format3.parse(GOOBDueDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (obtainedDueDate == null) {
                    try {
                        obtainedDueDate = format4.parse(GOOBDueDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace(); // Log any other exceptions
        }

        // writeToParcel also sends this cached value. A GOOB parcelled before any call to this
        // getter, and not itself built from a parcel, therefore sends -1 for the due date.
        return obtainedDueDate;
    }


    /**
     * Runs the same four-layout parse as getObjectiveDueDate, applied to GOOBStartDate and cached
     * in obtainedStartDate. A null string or no matching layout gives null.
     */
    public Date getObjectiveStartDate() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        obtainedStartDate = null; // Initialize to null

        try {
            if (GOOBStartDate != null) {
                try {
                    obtainedStartDate = format1.parse(GOOBStartDate);
                } catch (ParseException e) {
                    e.printStackTrace(); // Log the exception for debugging
                }

                if (obtainedStartDate == null) { // Only try other formats if first fails
                    try {
                        obtainedStartDate = format2.parse(GOOBStartDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (obtainedStartDate == null) {
                    try {
                        obtainedStartDate = format3.parse(GOOBStartDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (obtainedStartDate == null) {
                    try {
                        obtainedStartDate = format4.parse(GOOBStartDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace(); // Log any other exceptions
        }

        return obtainedStartDate;
    }


    /**
     * Writes fields in the order the Parcel constructor reads them, and passes flags through to
     * nested parcelables. OverdueKeyResultCount, PlannedKeyResultCount, GoobOrder, TeamEnabled and
     * isChecked are not written, so they come back as their defaults after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(LabelGroupID);
        dest.writeInt(FieldCount);
        dest.writeInt(GOOBId);
        dest.writeString(GOOBName);
        dest.writeString(GOOBDescription);
        dest.writeInt(GOOBWeight);
        // writeValue is used here, and for GoobValue, GoobDays, GoobHours and the two link ids, so
        // that nullable Integer fields keep null.
        dest.writeValue(Score);
        // The raw date strings travel too, so the date getters can parse them again on the
        // receiving side.
        dest.writeString(GOOBStartDate);
        dest.writeString(GOOBDueDate);
        dest.writeInt(MeasureCount);
        dest.writeByte((byte) (IsDefault ? 1 : 0));
        dest.writeValue(GoobValue);
        dest.writeString(GoobIcon);
        dest.writeString(GoobColor);
        dest.writeValue(GoobDays);
        dest.writeValue(GoobHours);
        dest.writeByte((byte) (GoobShowInPlanning ? 1 : 0));
        // Dates go as epoch milliseconds, with -1 standing for null. These are the cached values,
        // not fresh parses of the strings.
        dest.writeLong(obtainedDueDate != null ? obtainedDueDate.getTime() : -1L);
        dest.writeLong(obtainedStartDate != null ? obtainedStartDate.getTime() : -1L);
        dest.writeInt(ownerId);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(category, flags);
        dest.writeByte((byte) (isInherited ? 1 : 0));
        dest.writeByte((byte) (isSigned ? 1 : 0));
        dest.writeString(ParentName);
        dest.writeByte((byte) (isParentInherited ? 1 : 0));
        dest.writeInt(GOOBStatus);
        dest.writeValue(GOOBBeneficiaryBeneficiaryId);
        dest.writeValue(GOOBTeamTeamId);
        dest.writeInt(commentCount);
        dest.writeInt(relationCount);
        // writeTypedList writes each Tag through its own writeToParcel and marks a null list, so
        // createTypedArrayList can return null.
        dest.writeTypedList(tags);
        dest.writeParcelable(createdBy, flags);
        dest.writeString(GOOBStatusValue);
        dest.writeInt(KeyResultCount);
        dest.writeTypedList(AllowedActions);
    }


    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
