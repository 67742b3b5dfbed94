/*
 * Models one indicator: its owner, counts, titles, values, status, nested tactic and check point,
 * allowed actions and several timestamps. Fields are mapped from JSON through Gson names, and the
 * object can be written to and rebuilt from an Android Parcel. Timestamp strings stay raw in
 * fields, and getTaskDueDate, getTacticDueDate, getTaskCompletedDate and getTaskCancelledDate each
 * parse one of them on demand with the same four-pattern fallback, caching the outcome in a Date
 * field. The Parcel constructor must read exactly the values, in exactly the order, that
 * writeToParcel writes; fields outside that sequence hold Java defaults after a round trip.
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

public class Indicator implements Parcelable {

    /**
     * Gson fills this from the JSON key Owner_UserId, and the owning user object from userOwner.
     */
    @SerializedName("Owner_UserId")
    private int ownerId;

    @SerializedName("userOwner")
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private int FieldCount;
    private int AttachmentCount;

    /**
     * Gson fills this from the JSON key CreationDate, and getTacticDueDate parses it into a Date.
     */
    @SerializedName("CreationDate")
    private String TacticDueDate;

    /**
     * Gson writes this under LabelGroupId and also accepts LabelGroupID when reading, so either
     * spelling from the server fills it.
     */
    @SerializedName(alternate = "LabelGroupID", value = "LabelGroupId")
    private int LabelGroupID;

    private String CompletionDocumentCode;

    public int getLabelGroupID() {
        return LabelGroupID;
    }

    private String JobTitle;
    private String KeyResultTitle;
    private String MeasureTitle;

    /**
     * Not written to the parcel, so a rebuilt Indicator always starts unchecked.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private String SignedBy;

    public String getSignedBy() {
        return SignedBy;
    }

    public void setSignedBy(String signedBy) {
        SignedBy = signedBy;
    }

    public String getCompletionDocumentCode() {
        return CompletionDocumentCode;
    }

    public void setCompletionDocumentCode(String completionDocumentCode) {
        CompletionDocumentCode = completionDocumentCode;
    }

    public int getFieldCount() {
        return FieldCount;
    }

    public void setFieldCount(int fieldCount) {
        FieldCount = fieldCount;
    }

    public int getJobTypeId() {
        return JobTypeId;
    }

    public void setJobTypeId(int jobTypeId) {
        JobTypeId = jobTypeId;
    }

    public int getJobId() {
        return JobId;
    }

    public void setJobId(int jobId) {
        JobId = jobId;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }

    public String getKeyResultTitle() {
        return KeyResultTitle;
    }

    public void setKeyResultTitle(String keyResultTitle) {
        KeyResultTitle = keyResultTitle;
    }

    public String getMeasureTitle() {
        return MeasureTitle;
    }

    public void setMeasureTitle(String measureTitle) {
        MeasureTitle = measureTitle;
    }

    /**
     * None of the fields from here down to Unit are parceled; after a round trip through a Parcel
     * the ints are 0 and the strings are null.
     */
    private int JobTypeId;
    private int JobId;

    private String StartDate;
    private String DueDate;
    private int KeyResultId;
    private int MeasureId;
    private String Unit;

    private String CascadeTacticParentName;

    public int getAttachmentCount() {
        return AttachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        AttachmentCount = attachmentCount;
    }

    /**
     * Read from the JSON key CommentCount and carried as the last value in the parcel.
     */
    @SerializedName("CommentCount")
    private int commentCount;

    /**
     * Raw completion and cancellation timestamps; they are not parceled, and getTaskCompletedDate
     * and getTaskCancelledDate parse them.
     */
    private String CompletedOnDate;

    private String CancelledOnDate;

    /**
     * Returns the raw string; unlike DueDate, StartDate has no parsing getter in this class.
     */
    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public int getKeyResultId() {
        return KeyResultId;
    }

    public void setKeyResultId(int keyResultId) {
        KeyResultId = keyResultId;
    }

    public int getMeasureId() {
        return MeasureId;
    }

    public void setMeasureId(int measureId) {
        MeasureId = measureId;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    /**
     * Cache for getTaskDueDate, reset to null on every call before parsing.
     */
    Date due_Date;

    public boolean isTeamEnabled() {
        return TeamEnabled;
    }

    public void setTeamEnabled(boolean teamEnabled) {
        TeamEnabled = teamEnabled;
    }

    /**
     * Parses DueDate by trying ISO with 'T', ISO with milliseconds, space-separated, then
     * space-separated with milliseconds; it keeps the first that succeeds and prints a stack trace
     * for each one that fails. A null DueDate, or one that no pattern accepts, returns null. For
     * example, "2021-03-05 10:00:00" fails both ISO patterns, printing two traces, and the third
     * pattern returns it in the default time zone.
     */
    public Date getTaskDueDate() {
        // New formatters are built per call because a SimpleDateFormat must not be shared across
        // threads without locking.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat isoFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat displayFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        due_Date = null;

        if(DueDate != null) {
            try {
                due_Date = isoFormat.parse(DueDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

            if (due_Date == null) {
                try {
                    due_Date = isoFormatWithMillis.parse(DueDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            if (due_Date == null) {
                try {
                    due_Date = displayFormat.parse(DueDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            if (due_Date == null) {
                try {
                    due_Date = displayFormatWithMillis.parse(DueDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            return due_Date;
        }else{
            return null;
        }
    }

    /**
     * Cache for getTacticDueDate, kept separate from due_Date.
     */
    Date obtainedDueDate;

    /**
     * Applies the same fallback as getTaskDueDate to TacticDueDate, the CreationDate value, and
     * caches the result in obtainedDueDate.
     */
    public Date getTacticDueDate() {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat isoFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat displayFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        obtainedDueDate = null;
        // Returns before any parse when the raw string is null, after the cache has already been
        // cleared, so no stale date is left behind.
        if (TacticDueDate == null) return null;

        try {
            obtainedDueDate = isoFormat.parse(TacticDueDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = isoFormatWithMillis.parse(TacticDueDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = displayFormat.parse(TacticDueDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = displayFormatWithMillis.parse(TacticDueDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        return obtainedDueDate;
    }
    public void setTacticDueDate(String tacticDueDate) {
        TacticDueDate = tacticDueDate;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getCascadeTacticParentName() {
        return CascadeTacticParentName;
    }

    public void setCascadeTacticParentName(String cascadeTacticParentName) {
        CascadeTacticParentName = cascadeTacticParentName;
    }

    public void setLabelGroupID(int labelGroupID) {
        LabelGroupID = labelGroupID;
    }

    private String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Written as one byte, 1 for true and 0 for false, and the Parcel constructor turns 1 back
     * into true and 0 into false.
     */
    private boolean IndicatorIsCascading;

    public boolean isIndicatorIsCascading() {
        return IndicatorIsCascading;
    }

    public void setIndicatorIsCascading(boolean indicatorIsCascading) {
        IndicatorIsCascading = indicatorIsCascading;
    }

    private boolean TeamEnabled;

    /**
     * Preceded in the parcel by a presence byte, 0 for null and 1 when a list follows, so a null
     * list comes back as null after a round trip.
     */
    private List<AllowedAction> allowedActions = new ArrayList<>();

    /**
     * Gson maps CheckPoint_CheckPointId to this id and Tactic_TacticId to TacticTacticId; both ids
     * are parceled, while the checkPoint object itself is not.
     */
    @SerializedName("CheckPoint_CheckPointId")
    private int CheckPointCheckPointId;

    private CheckPoint checkPoint;


    public int getCheckPointCheckPointId() {
        return CheckPointCheckPointId;
    }

    public void setCheckPointCheckPointId(int checkPointCheckPointId) {
        CheckPointCheckPointId = checkPointCheckPointId;
    }

    public CheckPoint getCheckPoint() {
        return checkPoint;
    }

    public void setCheckPoint(CheckPoint checkPoint) {
        this.checkPoint = checkPoint;
    }

    @SerializedName("Tactic_TacticId")
    private int TacticTacticId;

    /**
     * Rebuilds an Indicator in writeToParcel's exact order: owner id, field and attachment counts,
     * user, tactic date string, cascading flag, description, check point and tactic ids, cascade
     * parent name, id, parent name, target and actual values, status, creator, tactic, score,
     * allowed actions and comment count. A new parceled field needs a read here and a write there
     * at the same position, or every later value is read from the wrong bytes.
     */
    protected Indicator(Parcel in) {
        ownerId = in.readInt();
        FieldCount = in.readInt();
        AttachmentCount = in.readInt();
        // A failure while reading the user value is caught, the user is left null, and reading
        // carries on with the next field.
        try {
            user = (User) in.readValue(User.class.getClassLoader());
        }catch(Exception ex){
            user = null;
        }
        TacticDueDate = in.readString();
        byte tmpIndicatorIsCascading = in.readByte();
        IndicatorIsCascading = tmpIndicatorIsCascading == 2 ? null : tmpIndicatorIsCascading != 0;
        Description = in.readString();
        CheckPointCheckPointId = in.readInt();
        TacticTacticId = in.readInt();
        CascadeTacticParentName = in.readString();
        Id = in.readInt();
        ParentName = in.readString();
        // BigDecimal, CreatedBy, Tactic and Integer values go through readValue, which reads the
        // type tag that writeValue stored, so each may come back null.
        TargetValue = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        ActualValue = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        status = in.readInt();
        createdBy = (CreatedBy) in.readValue(CreatedBy.class.getClassLoader());
        tactic = (Tactic) in.readValue(Tactic.class.getClassLoader());
        Score = (Integer) in.readValue(Integer.class.getClassLoader());
        // Presence byte from writeToParcel: 1 means a list follows, and anything else leaves
        // allowedActions null.
        if (in.readByte() == 1) {
            allowedActions = new ArrayList<AllowedAction>();
            in.readList(allowedActions, AllowedAction.class.getClassLoader());
        } else {
            allowedActions = null;
        }
        commentCount = in.readInt();
    }

    /**
     * Returns an empty string when no parent name is set, so callers can display or concatenate it
     * without a null check.
     */
    public String getParentName() {
        return ParentName != null ? ParentName : "";
    }

    /**
     * State is boxed and not parceled, so it may be null from JSON and is always null after a
     * parcel round trip.
     */
    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Score is boxed and restored with readValue, so a null score survives a parcel round trip.
     */
    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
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

    public BigDecimal getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        TargetValue = targetValue;
    }

    public BigDecimal getActualValue() {
        return ActualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        ActualValue = actualValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTacticTacticId(int tacticTacticId) {
        TacticTacticId = tacticTacticId;
    }

    public int getTacticTacticId() {
        return TacticTacticId;
    }

    public Tactic getTactic() {
        return tactic;
    }

    public void setTactic(Tactic tactic) {
        this.tactic = tactic;
    }

    /**
     * Returns the live list, which is null after a round trip of an Indicator whose list was null.
     */
    public List<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        this.allowedActions = allowedActions;
    }

    private Tactic tactic;

    private Integer Score;

    private String ParentName;

    private Integer State;

    private BigDecimal TargetValue;

    /**
     * The factory Android requires for a Parcelable: createFromParcel delegates to the Parcel
     * constructor, and newArray allocates an array of nulls of the given size.
     */
    public static final Creator<Indicator> CREATOR = new Creator<Indicator>() {
        @Override public Indicator createFromParcel(Parcel in) {
            return new Indicator(in);
        }

        @Override public Indicator[] newArray(int size) {
            return new Indicator[size];
        }
    };

    private BigDecimal ActualValue;

    private int status;

    private int Id;

    private CreatedBy createdBy;

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes the parceled fields in the order the Parcel constructor reads them; a
     * NullPointerException raised by any write is caught, which ends writing at that point without
     * reaching the caller.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeInt(ownerId);
            dest.writeInt(FieldCount);
            dest.writeInt(AttachmentCount);
            dest.writeValue(user);
            dest.writeString(TacticDueDate);
            dest.writeByte((byte) (IndicatorIsCascading ? 0x01 : 0x00));
            dest.writeString(Description);
            dest.writeInt(CheckPointCheckPointId);
            dest.writeInt(TacticTacticId);
            dest.writeString(CascadeTacticParentName);
            dest.writeInt(Id);
            dest.writeString(ParentName);
            dest.writeValue(TargetValue);
            dest.writeValue(ActualValue);
            dest.writeInt(status);
            dest.writeValue(createdBy);
            dest.writeValue(tactic);
            dest.writeValue(Score);
            // The presence byte lets the reader tell a null list from an empty one.
            if (allowedActions == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(allowedActions);
            }

            dest.writeInt(commentCount);
        }catch(NullPointerException ex){
        }
    }

    /**
     * Cache for getTaskCompletedDate, cleared on every call before parsing.
     */
    Date CompletedOnDateObject;

    /**
     * Parses CompletedOnDate with the same four patterns, in the same order, as getTaskDueDate and
     * caches the result in CompletedOnDateObject; a null string returns null without parsing.
     */
    public Date getTaskCompletedDate() {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat isoFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat displayFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        CompletedOnDateObject = null;
        if (CompletedOnDate == null) return null;

            try {
                CompletedOnDateObject = isoFormat.parse(CompletedOnDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

            if (CompletedOnDateObject == null) {
                try {
                    CompletedOnDateObject = isoFormatWithMillis.parse(CompletedOnDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            if (CompletedOnDateObject == null) {
                try {
                    CompletedOnDateObject = displayFormat.parse(CompletedOnDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            if (CompletedOnDateObject == null) {
                try {
                    CompletedOnDateObject = displayFormatWithMillis.parse(CompletedOnDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            return CompletedOnDateObject;
    }

    Date CancelledOnDateObject;

    /**
     * Applies the same fallback to CancelledOnDate and caches it in CancelledOnDateObject;
     * CancelledOnDate is never parceled, so this returns null on any Indicator rebuilt from a
     * Parcel.
     */
    public Date getTaskCancelledDate() {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat isoFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat displayFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        CancelledOnDateObject = null;
        if (CancelledOnDate == null) return null;

        try {
            CancelledOnDateObject = isoFormat.parse(CancelledOnDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        if (CancelledOnDateObject == null) {
            try {
                CancelledOnDateObject = isoFormatWithMillis.parse(CancelledOnDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        if (CancelledOnDateObject == null) {
            try {
                CancelledOnDateObject = displayFormat.parse(CancelledOnDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        if (CancelledOnDateObject == null) {
            try {
                CancelledOnDateObject = displayFormatWithMillis.parse(CancelledOnDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        return CancelledOnDateObject;
    }

    /**
     * Returns the raw timestamp string as received, while getTaskCompletedDate returns it parsed.
     */
    public String getCompletedOnDate() {
        return CompletedOnDate;
    }

    public void setCompletedOnDate(String completedOnDate) {
        CompletedOnDate = completedOnDate;
    }

    public String getCancelledOnDate() {
        return CancelledOnDate;
    }

    public void setCancelledOnDate(String cancelledOnDate) {
        CancelledOnDate = cancelledOnDate;
    }
}
