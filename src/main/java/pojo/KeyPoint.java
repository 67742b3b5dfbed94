/*
 * Holds one key point record read from JSON through Gson, keeping its timestamps as text and
 * turning them into Date objects only when a date getter is called, and moves the record between
 * Android components as a Parcelable. getDueDate, getStartDate and getObtainedAlertDate each try
 * four timestamp patterns in turn and cache the result in an obtained… field, which writeToParcel
 * later writes as epoch milliseconds. The Parcel constructor and writeToParcel must keep exactly
 * the same field order, since a Parcel stores no field names. A few fields, such as the attachment
 * and history counts, State and TeamEnabled, are not written to the Parcel and come back at their
 * defaults.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KeyPoint implements Parcelable {
    /**
     * Not written by writeToParcel, so after a Parcel round trip this and HistoryCount are back at
     * 0.
     */
    private int AttachmentCount;
    private int HistoryCount;

    /**
     * ClosedBy, PendingBy and PendingContribution are also left out of the Parcel and come back
     * null after a round trip.
     */
    private String ClosedBy;
    private String PendingBy;
    private Integer PendingContribution;

    public Integer getPendingContribution() {
        return PendingContribution;
    }

    public void setPendingContribution(Integer pendingContribution) {
        PendingContribution = pendingContribution;
    }

    public String getPendingBy() {
        return PendingBy;
    }

    public void setPendingBy(String pendingBy) {
        PendingBy = pendingBy;
    }

    public String getClosedBy() {
        return ClosedBy;
    }

    public void setClosedBy(String closedBy) {
        ClosedBy = closedBy;
    }

    public int getAttachmentCount() {
        return AttachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        AttachmentCount = attachmentCount;
    }

    public int getHistoryCount() {
        return HistoryCount;
    }

    public void setHistoryCount(int historyCount) {
        HistoryCount = historyCount;
    }

    /**
     * State and TeamEnabled are not parcelled either; a rebuilt instance has 0 and false here.
     */
    private int State;
    /**
     * Boxed, so a value missing from the JSON stays null rather than 0, and writeValue/readValue
     * keep that null across a Parcel.
     */
    Integer KeyPointPlannedCompletion;
    private boolean TeamEnabled;

    public Integer getKeyPointPlannedCompletion() {
        return KeyPointPlannedCompletion;
    }

    public void setKeyPointPlannedCompletion(Integer keyPointPlannedCompletion) {
        KeyPointPlannedCompletion = keyPointPlannedCompletion;
    }

    public Integer getKeyPointActualCompletion() {
        return KeyPointActualCompletion;
    }

    public void setKeyPointActualCompletion(Integer keyPointActualCompletion) {
        KeyPointActualCompletion = keyPointActualCompletion;
    }

    private Integer KeyPointActualCompletion;

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public boolean isTeamEnabled() {
        return TeamEnabled;
    }

    public void setTeamEnabled(boolean teamEnabled) {
        TeamEnabled = teamEnabled;
    }

    private Integer KeyPointCustomerSatisfaction;

    public Integer getKeyPointCustomerSatisfaction() {
        return KeyPointCustomerSatisfaction;
    }

    public void setKeyPointCustomerSatisfaction(Integer keyPointCustomerSatisfaction) {
        KeyPointCustomerSatisfaction = keyPointCustomerSatisfaction;
    }

    /**
     * Gson fills this from either the "LabelGroupId" or the "LabelGroupID" key, so both spellings
     * land in the same field.
     */
    @SerializedName(value = "LabelGroupId", alternate = "LabelGroupID")
    private int LabelGroupId;

    /**
     * Raw timestamp text; getObtainedAlertDate parses it on demand into obtainedAlertDate.
     */
    private String AlertDate;
    private boolean GroupingBoard;
    private int KeyPointCount;
    private int FieldCount;

    public String getAlertDate() { return AlertDate; }

    public boolean isGroupingBoard() { return GroupingBoard; }

    public int getKeyPointCount() { return KeyPointCount; }

    public void setKeyPointCount(int keyPointCount) { KeyPointCount = keyPointCount; }

    public int getFieldCount() { return FieldCount; }
    private int Id;
    private String Title;
    private String StartDate;
    private String DueDate;
    private int status;
    private int MeasureCount;
    private String ParentName;
    /**
     * Parcel has no BigDecimal writer of its own, so both measure values travel as Serializable
     * objects.
     */
    private BigDecimal MeasureTargetValue;
    private BigDecimal MeasureActualValue;
    /**
     * Cached results of getDueDate and getStartDate, or values set through the Date setters;
     * writeToParcel sends them as milliseconds, with -1 for null.
     */
    Date obtainedDueDate;
    Date obtainedStartDate;
    /**
     * Public and boxed, so callers may read them directly, and null means no value was set.
     */
    public Boolean isChecked;
    public Boolean IsSigned;
    /**
     * Starts as an empty list, so a new instance returns a list here, but setAllowedActions can
     * replace it with any list, null included.
     */
    private List<AllowedAction> allowedActions = new ArrayList<>();
    /**
     * Maps the JSON key "Beneficiary_BeneficiaryId"; boxed, so a missing id stays null until
     * getBeneficiaryBeneficiaryId turns it into 0.
     */
    @SerializedName(value = "Beneficiary_BeneficiaryId")
    private Integer BeneficiaryBeneficiaryId;
    /**
     * Maps "Team_TeamId"; as a primitive, a missing value reads as 0.
     */
    @SerializedName(value = "Team_TeamId")
    private int TeamTeamId;
    private String CreationDate;
    private int CreatedByUserId;
    private Beneficiary beneficiary;
    private Team team;
    private String keyPointStatusValue;
    /**
     * Gson reads the owner object from the "userOwner" key.
     */
    @SerializedName(value = "userOwner")
    private User user;
    @SerializedName(value = "Owner_UserId")
    private int ownerId;
    private Integer Score;
    private Integer SignatureCount;
    private CreatedBy createdBy;

    /**
     * No-argument constructor, so an empty instance can be built and then filled field by field.
     */
    public KeyPoint() {
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel; each read must match the write
     * at the same position, so a new field has to be added at the same spot in both methods.
     */
    protected KeyPoint(Parcel in) {
        LabelGroupId = in.readInt();
        AlertDate = in.readString();
        GroupingBoard = in.readByte() != 0;
        KeyPointCount = in.readInt();
        KeyPointPlannedCompletion = (Integer) in.readValue(Integer.class.getClassLoader());
        KeyPointActualCompletion = (Integer) in.readValue(Integer.class.getClassLoader());
        KeyPointCustomerSatisfaction = (Integer) in.readValue(Integer.class.getClassLoader());
        // -1 is the marker writeToParcel uses for a null Date; any other value is epoch
        // milliseconds.
        long tmpObtainedAlertDate = in.readLong();
        obtainedAlertDate = tmpObtainedAlertDate == -1 ? null : new Date(tmpObtainedAlertDate);
        FieldCount = in.readInt();
        Id = in.readInt();
        Title = in.readString();
        DueDate = in.readString();
        StartDate = in.readString();
        status = in.readInt();
        long tmpObtainedDueDate = in.readLong();
        obtainedDueDate = tmpObtainedDueDate == -1 ? null : new Date(tmpObtainedDueDate);
        long tmpObtainedStartDate = in.readLong();
        obtainedStartDate = tmpObtainedStartDate == -1 ? null : new Date(tmpObtainedStartDate);
        MeasureCount = in.readInt();
        ParentName = in.readString();
        // The cast matches writeSerializable in writeToParcel; a null written there reads back as
        // null.
        MeasureTargetValue = (BigDecimal) in.readSerializable();
        MeasureActualValue = (BigDecimal) in.readSerializable();
        isChecked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        IsSigned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        BeneficiaryBeneficiaryId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Nested Parcelables are read with their own class loader so their CREATOR can be found.
        beneficiary = in.readParcelable(Beneficiary.class.getClassLoader());
        TeamTeamId = in.readInt();
        team = in.readParcelable(Team.class.getClassLoader());
        CreatedByUserId = in.readInt();
        CreationDate = in.readString();
        // Pairs with writeTypedList and builds each element through AllowedAction.CREATOR.
        allowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
        keyPointStatusValue = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        ownerId = in.readInt();
        Score = (Integer) in.readValue(Integer.class.getClassLoader());
        SignatureCount = (Integer) in.readValue(Integer.class.getClassLoader());
        createdBy = in.readParcelable(CreatedBy.class.getClassLoader());
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public Boolean getIsSigned() {
        return IsSigned;
    }

    public void setIsSigned(Boolean isSigned) {
        IsSigned = isSigned;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public Integer getSignatureCount() {
        return SignatureCount;
    }

    public void setSignatureCount(Integer signatureCount) {
        SignatureCount = signatureCount;
    }

    /**
     * Returns 0 when the id is null, so callers get an int without an unboxing
     * NullPointerException.
     */
    public int getBeneficiaryBeneficiaryId() {
        return BeneficiaryBeneficiaryId != null ? BeneficiaryBeneficiaryId : 0;
    }

    public int getTeamTeamId() {
        return TeamTeamId;
    }

    public int getLabelGroupID() {
        return LabelGroupId;
    }

    public String getParentName() {
        // Returns an empty string when no parent name is set, so callers can put it in text
        // without a null check.
        return ParentName != null ? ParentName : "";
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public BigDecimal getMeasureTargetValue() {
        return MeasureTargetValue;
    }

    public BigDecimal getMeasureActualValue() {
        return MeasureActualValue;
    }

    public int getMeasureCount() {
        return MeasureCount;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Sets only the cached Date and leaves the DueDate text as it is, so the next getDueDate call
     * reparses the text and replaces this value.
     */
    public void setDueDate(Date dueDate) {
        this.obtainedDueDate = dueDate;
    }

    public void setDueDateText(String dueDateText) {
        this.DueDate = dueDateText;
    }

    public String getDueDateText() {
        return DueDate;
    }


    /**
     * Tries four patterns in order and stops at the first success; each failure prints a stack
     * trace and falls through. SimpleDateFormat.parse reads from the start and may leave trailing
     * text unread, so 'T' text with seconds and then ".SSS" already matches the first pattern and
     * its milliseconds are dropped, while text with a space in place of 'T' fails both 'T'
     * patterns and matches the third. The result uses the device's default time zone.
     */
    public Date getDueDate() {
        // New formatters on every call, because SimpleDateFormat holds mutable parse state; locals
        // are never shared between threads.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Cleared first, so text that matches no pattern yields null instead of an older result.
        obtainedDueDate = null;
        // Returns before any parse, since DateFormat.parse throws NullPointerException on null
        // text.
        if (DueDate == null) {
            return null;
        }

        try {
            obtainedDueDate = dateFormat1.parse(DueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = dateFormat2.parse(DueDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = dateFormat3.parse(DueDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = dateFormat4.parse(DueDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return obtainedDueDate;
    }

    /**
     * The Date overload sets only the cache, which the next getStartDate call overwrites from the
     * StartDate text.
     */
    public void setStartDate(Date startDate) {
        this.obtainedStartDate = startDate;
    }

    /**
     * Same effect as setStartDateText: only the text changes.
     */
    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    public void setStartDateText(String startDateText) {
        this.StartDate = startDateText;
    }

    public String getStartDateText() {
        return StartDate;
    }

    /**
     * Uses the same four-pattern chain as getDueDate. A null StartDate returns null without any
     * parse attempt.
     */
    public Date getStartDate() {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Reset so a failed parse cannot leave a stale start date in the cache that writeToParcel
        // sends.
        obtainedStartDate = null;
        if (StartDate != null) {
            try {
                obtainedStartDate = dateFormat1.parse(StartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (obtainedStartDate == null) {
                try {
                    obtainedStartDate = dateFormat2.parse(StartDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedStartDate == null) {
                try {
                    obtainedStartDate = dateFormat3.parse(StartDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedStartDate == null) {
                try {
                    obtainedStartDate = dateFormat4.parse(StartDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return obtainedStartDate;
        }
        return null;

    }

    /**
     * Sets the text that getDueDate parses; the cached Date keeps its old value until getDueDate
     * runs.
     */
    public void setDueDate(String dueDate) {
        this.DueDate = dueDate;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getBeneficiary() {
        return beneficiary;
    }

    public void setBeneficiary(Beneficiary beneficiary) {
        this.beneficiary = beneficiary;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public List<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        this.allowedActions = allowedActions;
    }

    /**
     * Cache for the parsed AlertDate, filled only by getObtainedAlertDate and by the Parcel
     * constructor.
     */
    private Date obtainedAlertDate;

    /**
     * Same four-pattern chain as getDueDate, but AlertDate is not checked for null: a null text
     * makes the first parse throw NullPointerException, which skips the remaining patterns and is
     * caught by the outer catch, so the method returns null.
     */
    public Date getObtainedAlertDate() {

        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        obtainedAlertDate = null;

        // The outer try catches exceptions other than ParseException, which the inner catches let
        // through.
        try {
            try {
                obtainedAlertDate = dateFormat1.parse(AlertDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (obtainedAlertDate == null) {
                try {
                    obtainedAlertDate = dateFormat2.parse(AlertDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedAlertDate == null) {
                try {
                    obtainedAlertDate = dateFormat3.parse(AlertDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedAlertDate == null) {
                try {
                    obtainedAlertDate = dateFormat4.parse(AlertDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obtainedAlertDate;
    }


    /**
     * Android calls this to rebuild single instances and to size arrays when reading KeyPoint
     * values from a Parcel.
     */
    public static final Creator<KeyPoint> CREATOR = new Creator<KeyPoint>() {
        @Override
        public KeyPoint createFromParcel(Parcel in) {
            return new KeyPoint(in);
        }

        @Override
        public KeyPoint[] newArray(int size) {
            return new KeyPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order mirrors the Parcel constructor field by field; the flags in i are passed on
        // to each nested writeParcelable.
        parcel.writeInt(LabelGroupId);
        parcel.writeString(AlertDate);
        parcel.writeByte((byte) (GroupingBoard ? 1 : 0));
        parcel.writeInt(KeyPointCount);
        parcel.writeValue(KeyPointPlannedCompletion);
        parcel.writeValue(KeyPointActualCompletion);
        parcel.writeValue(KeyPointCustomerSatisfaction);
        // The cached Date is written as it stands, so an alert, due or start date is sent only if
        // a getter or Date setter filled it before parcelling; otherwise -1 goes out.
        parcel.writeLong(obtainedAlertDate != null ? obtainedAlertDate.getTime() : -1);
        parcel.writeInt(FieldCount);
        parcel.writeInt(Id);
        parcel.writeString(Title);
        parcel.writeString(DueDate);
        parcel.writeString(StartDate);
        parcel.writeInt(status);
        parcel.writeLong(obtainedDueDate != null ? obtainedDueDate.getTime() : -1);
        parcel.writeLong(obtainedStartDate != null ? obtainedStartDate.getTime() : -1);
        parcel.writeInt(MeasureCount);
        parcel.writeString(ParentName);
        parcel.writeSerializable(MeasureTargetValue);
        parcel.writeSerializable(MeasureActualValue);
        // writeValue tags each boxed value, so null Booleans and Integers survive the round trip.
        parcel.writeValue(isChecked);
        parcel.writeValue(IsSigned);
        parcel.writeValue(BeneficiaryBeneficiaryId);
        parcel.writeParcelable(beneficiary, i);
        parcel.writeInt(TeamTeamId);
        parcel.writeParcelable(team, i);
        parcel.writeInt(CreatedByUserId);
        parcel.writeString(CreationDate);
        parcel.writeTypedList(allowedActions);
        parcel.writeString(keyPointStatusValue);
        parcel.writeParcelable(user, i);
        parcel.writeInt(ownerId);
        parcel.writeValue(Score);
        parcel.writeValue(SignatureCount);
        parcel.writeParcelable(createdBy, i);
    }
}
