/*
 * Holds one checkpoint record. Gson fills it from JSON, using the annotated or literal field
 * names, and Android passes it between components as a Parcelable. The parcel constructor and
 * writeToParcel must handle the same fields in the same order. The due date is stored as the raw
 * server string. Each getDueDate overload parses it and caches the result in obtainedDueDate,
 * which writeToParcel copies, so the parcel carries a parsed date only if a getter ran before
 * writing.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckPoint implements Parcelable {
    /**
     * Gson accepts either "LabelGroupId" or "LabelGroupID" for this field; unannotated fields such
     * as FieldCount are matched by their own names.
     */
    @SerializedName(value = "LabelGroupId", alternate = "LabelGroupID")
    private int LabelGroupID;
    private int FieldCount;
    private boolean TeamEnabled;
    /**
     * Boolean wrappers here and on isChecked keep null distinct from false; writeValue and
     * readValue carry that null through a parcel round trip.
     */
    public Boolean IsSigned;
    @SerializedName("userOwner")
    private User user;
    @SerializedName("Owner_UserId")
    private int ownerId;
    public int AttachmentCount;
    public Boolean isChecked;
    private String ParentName;
    /**
     * Integer rather than int, so getScore can return null when no score was supplied, while
     * setScore only accepts a plain int.
     */
    private Integer Score;
    private int IndicatorCount;
    @SerializedName("Beneficiary_BeneficiaryId")
    private int BeneficiaryBeneficiaryId;
    @SerializedName("Team_TeamId")
    private int TeamTeamId;
    /**
     * These two values have getters only; they arrive through JSON mapping or the parcel
     * constructor.
     */
    private BigDecimal IndicatorTargetValue;
    private BigDecimal IndicatorActualValue;
    public int getLabelGroupId() {
        return LabelGroupID;
    }
    public void setLabelGroupId(int labelGroupID) {
        LabelGroupID = labelGroupID;
    }

    public int getFieldCount() {
        return FieldCount;
    }

    public void setFieldCount(int fieldCount) {
        this.FieldCount = fieldCount;
    }

    public boolean isTeamEnabled() {
        return TeamEnabled;
    }

    public void setTeamEnabled(boolean teamEnabled) {
        TeamEnabled = teamEnabled;
    }

    public Boolean getIsSigned() {
        return IsSigned;
    }

    public void setIsSigned(Boolean isSigned) {
        IsSigned = isSigned;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User subContractor) {
        this.user = subContractor;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getAttachmentCount() {
        return AttachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        AttachmentCount = attachmentCount;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getParentName() {
        // A null ParentName is returned as an empty string, so callers never receive null from
        // this getter.
        return ParentName != null ? ParentName : "";
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(int score) {
        this.Score = score;
    }

    public int getIndicatorCount() {
        return IndicatorCount;
    }

    public int getBeneficiaryBeneficiaryId() {
        return BeneficiaryBeneficiaryId;
    }

    public void setBeneficiaryBeneficiaryId(int beneficiaryBeneficiaryId) {
        BeneficiaryBeneficiaryId = beneficiaryBeneficiaryId;
    }

    public int getTeamTeamId() {
        return TeamTeamId;
    }

    public void setTeamTeamId(int teamTeamId) {
        TeamTeamId = teamTeamId;
    }

    public BigDecimal getIndicatorTargetValue() {
        return IndicatorTargetValue;
    }

    public BigDecimal getIndicatorActualValue() {
        return IndicatorActualValue;
    }

    private int Id;
    private String Title;
    /**
     * Raw due-date text; the getDueDate overloads turn it into a Date on each call.
     */
    private String DueDate;
    private int status;
    /**
     * Cache of the last getDueDate result, overwritten on every getter call; writeToParcel sends
     * whatever it holds at that moment.
     */
    Date obtainedDueDate;
    private Beneficiary beneficiary;
    private Team team;
    /**
     * Starts as an empty list, so a default-constructed instance returns a non-null list until a
     * setter or JSON replaces it.
     */
    private List<AllowedAction> allowedActions = new ArrayList<>();
    private CreatedBy createdBy;

    public CheckPoint() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on only one side shifts every later read and corrupts the rebuilt object.
     */
    protected CheckPoint(Parcel in) {
        LabelGroupID = in.readInt();
        FieldCount = in.readInt();
        Id = in.readInt();
        Title = in.readString();
        DueDate = in.readString();
        status = in.readInt();
        // A stored -1 stands for a null cached due date.
        long tmpObtainedDueDate = in.readLong();
        obtainedDueDate = tmpObtainedDueDate == -1 ? null : new Date(tmpObtainedDueDate);
        isChecked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        IsSigned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        IndicatorTargetValue = (BigDecimal) in.readSerializable();
        IndicatorActualValue = (BigDecimal) in.readSerializable();
        user = in.readParcelable(User.class.getClassLoader());
        ownerId = in.readInt();
        ParentName = in.readString();
        Score = (Integer) in.readValue(Integer.class.getClassLoader());
        IndicatorCount = in.readInt();
        BeneficiaryBeneficiaryId = in.readInt();
        beneficiary = in.readParcelable(Beneficiary.class.getClassLoader());
        TeamTeamId = in.readInt();
        team = in.readParcelable(Team.class.getClassLoader());
        CreatedByUserId = in.readInt();
        CreationDate = in.readString();
        // Rebuilds each action with AllowedAction.CREATOR, matching writeTypedList on the writing
        // side.
        allowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
        createdBy = in.readParcelable(CreatedBy.class.getClassLoader());
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    /**
     * The Android framework uses this CREATOR to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<CheckPoint> CREATOR = new Creator<CheckPoint>() {
        @Override
        public CheckPoint createFromParcel(Parcel in) {
            return new CheckPoint(in);
        }

        @Override
        public CheckPoint[] newArray(int size) {
            return new CheckPoint[size];
        }
    };

    /**
     * The int field is boxed on return; setId unboxes its argument, so passing null throws
     * NullPointerException.
     */
    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Tries four patterns in order and keeps the first that parses. parse(String) does not need to
     * consume the whole string, so a value with fractional seconds already matches the first
     * pattern and its milliseconds are dropped. Times are read in the device's default time zone.
     */
    public Date getDueDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Clearing the cache first ensures a failed parse returns null and does not leave an
        // earlier date behind.
        obtainedDueDate = null;
        if (DueDate == null) return null;
        try{
            obtainedDueDate = simpleDateFormat.parse(DueDate);
        }
        catch (ParseException ex) {
            // Parse failures are printed, not thrown; each later pattern runs only while the
            // result is still null.
            ex.printStackTrace();
        }
        if (obtainedDueDate == null){
            try{
                obtainedDueDate = simpleDateFormat1.parse(DueDate);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        if (obtainedDueDate == null){
            try{
                // Reached for space-separated values such as "… 10:15:30", which fail the two
                // patterns above at their literal 'T'.
                obtainedDueDate = simpleDateFormat2.parse(DueDate);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        if (obtainedDueDate == null)
        {
            try{
                obtainedDueDate = simpleDateFormat3.parse(DueDate);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        // Null when DueDate is set but matches none of the four patterns.
        return obtainedDueDate;
    }
    /**
     * Parses DueDate the same way as getDueDate(); if ignoreMinutes is true, it then truncates the
     * result to the start of its hour.
     */
    public Date getDueDate(boolean ignoreMinutes) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        obtainedDueDate = null;
        if (DueDate == null) return null;
        try{
            obtainedDueDate = simpleDateFormat.parse(DueDate);
        }
        catch (ParseException ex) {
            ex.printStackTrace();
        }
        if (obtainedDueDate == null){
            try{
                obtainedDueDate = simpleDateFormat1.parse(DueDate);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        if (obtainedDueDate == null){
            try{
                obtainedDueDate = simpleDateFormat2.parse(DueDate);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        if (obtainedDueDate == null)
        {
            try{
                obtainedDueDate = simpleDateFormat3.parse(DueDate);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        // Example: a parsed time of 10:45:30.250 becomes 10:00:00.000 in the default time zone.
        if (ignoreMinutes){
            try{
                Calendar duteDateCal = Calendar.getInstance();
                // When no pattern matched, obtainedDueDate is null and setTime throws; the empty
                // catch absorbs this, so null is returned.
                duteDateCal.setTime(obtainedDueDate);
                duteDateCal.set(Calendar.MINUTE,0);
                duteDateCal.set(Calendar.SECOND,0);
                duteDateCal.set(Calendar.MILLISECOND,0);
                obtainedDueDate = duteDateCal.getTime();

            }catch (Exception ex){
            }
        }
        return obtainedDueDate;
    }
    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Beneficiary getBeneficiary() {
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
     * No accessors exist for these two fields; they are filled by JSON mapping and copied only
     * through the parcel.
     */
    private String CreationDate;
    private int CreatedByUserId;

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay aligned with the reads in the Parcel constructor.
        dest.writeInt(LabelGroupID);
        dest.writeInt(FieldCount);
        dest.writeInt(Id);
        dest.writeString(Title);
        dest.writeString(DueDate);
        dest.writeInt(status);
        // Sends the cached parse result, not DueDate itself; a null cache is written as -1.
        dest.writeLong(obtainedDueDate != null ? obtainedDueDate.getTime() : -1);
        dest.writeValue(isChecked);
        dest.writeValue(IsSigned);
        dest.writeSerializable(IndicatorTargetValue);
        dest.writeSerializable(IndicatorActualValue);
        dest.writeParcelable(user, flags);
        dest.writeInt(ownerId);
        dest.writeString(ParentName);
        dest.writeValue(Score);
        dest.writeInt(IndicatorCount);
        dest.writeInt(BeneficiaryBeneficiaryId);
        dest.writeParcelable(beneficiary, flags);
        dest.writeInt(TeamTeamId);
        dest.writeParcelable(team, flags);
        dest.writeInt(CreatedByUserId);
        dest.writeString(CreationDate);
        // writeTypedList writes each action through its own writeToParcel, matching
        // createTypedArrayList on the reading side.
        dest.writeTypedList(allowedActions);
        dest.writeParcelable(createdBy, flags);
    }
}
