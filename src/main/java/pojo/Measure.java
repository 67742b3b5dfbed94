/*
 * Models one measure: target and actual values as BigDecimal, status, owner, linked key point and
 * key result, counts of tags, fields, attachments, comments and indicators, and the actions
 * allowed on it. Gson fills it from JSON, with several fields renamed through @SerializedName.
 * getCreationDate turns the raw CreationDate string into a Date by trying four patterns and stores
 * the result in obtainedCreationDate, which writeToParcel then sends. The Parcel constructor reads
 * every field back in the same order it was written.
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

public class Measure implements Parcelable {

    /**
     * Last Date produced by getCreationDate or restored from a parcel; it stays null until one of
     * those runs, so a parcel written before any getCreationDate call carries -1 for it.
     */
    private Date obtainedCreationDate;

    public String Unit;
    @SerializedName("userOwner")
    private User user;
    private int FieldCount;
    private boolean IsSigned;
    private int AttachmentCount;
    @SerializedName("Owner_UserId")
    private int ownerId;
    /**
     * Gson reads either LabelGroupId or LabelGroupID from JSON and uses LabelGroupId when writing.
     */
    @SerializedName(value = "LabelGroupId", alternate = {"LabelGroupID"})
    private int LabelGroupID;
    @SerializedName("KeyPoint_KeyPointId")
    private int KeyPointKeyPointId;
    @SerializedName("KeyResult_KeyResultId")
    private int KeyResultKeyResultId;
    private int Id;
    private BigDecimal TargetValue;
    private BigDecimal ActualValue;
    private int status;
    private int subStatus;
    private int IndicatorCount;
    private KeyPoint keyPoint;
    private CreatedBy createdBy;
    /**
     * Boxed so a missing score can stay null; the parcel code carries it through writeValue and
     * readValue as a tagged value, not a bare int.
     */
    private Integer Score;
    private KeyResult keyResult;
    /**
     * Raw creation timestamp as received; getCreationDate parses it again on each call.
     */
    private String CreationDate;
    private int measureRollupType;
    private String ParentName;
    private int TagCount;
    private ArrayList<Tag> Tags;
    private boolean TeamEnabled;
    @SerializedName("CommentCount")
    private int commentCount;
    /**
     * Starts as an empty list, but setAllowedActions and the Parcel constructor replace it with
     * whatever they are given.
     */
    private List<AllowedAction> allowedActions = new ArrayList<>();


    public boolean isSigned() {
        return IsSigned;
    }

    public void setSigned(boolean signed) {
        IsSigned = signed;
    }

    public int getLabelGroupID() {
        return LabelGroupID;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getTagCount() {
        return TagCount;
    }

    public void setTagCount(int tagCount) {
        TagCount = tagCount;
    }

    public ArrayList<Tag> getTags() {
        return Tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        Tags = tags;
    }

    public int getFieldCount() {
        return FieldCount;
    }

    public void setFieldCount(int fieldCount) {
        this.FieldCount = fieldCount;
    }

    public int getAttachmentCount() {
        return AttachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.AttachmentCount = attachmentCount;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int owner_userId) {
        ownerId = owner_userId;
    }

    public boolean isTeamEnabled() {
        return TeamEnabled;
    }

    public void setTeamEnabled(boolean teamEnabled) {
        TeamEnabled = teamEnabled;
    }

    public int getKeyPointKeyPointId() {
        return KeyPointKeyPointId;
    }

    public void setKeyPointKeyPointId(int keyPointKeyPointId) {
        KeyPointKeyPointId = keyPointKeyPointId;
    }

    public int getIndicatorCount() {
        return IndicatorCount;
    }

    /**
     * Decimal text of IndicatorCount, so 7 becomes "7".
     */
    public String getIndicatorCountAsString() {
        return String.valueOf(IndicatorCount);
    }

    public void setIndicatorCount(int indicatorCount) {
        IndicatorCount = indicatorCount;
    }

    public Date getCreationDate() {
        // The patterns are tried in this order: ISO with T, ISO with T and milliseconds,
        // space-separated, space-separated with milliseconds. No time zone is set, so each one
        // reads the text in the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Reset first so a date from an earlier call never survives a failed parse; the field ends
        // up holding this call's result.
        obtainedCreationDate = null;
        if (CreationDate == null) {
            return null;
        }
        try {
            // parse(String) need not consume the whole text, so "2021-03-04T05:06:07.890" already
            // succeeds here as 05:06:07 and the milliseconds are dropped; each later pattern runs
            // only when the ones before it threw.
            obtainedCreationDate = sdf.parse(CreationDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (obtainedCreationDate == null) {
            try {
                obtainedCreationDate = sdf2.parse(CreationDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (obtainedCreationDate == null) {
            try {
                // Text with a space instead of T, such as "2021-03-04 05:06:07", fails both T
                // patterns at the literal and is read here.
                obtainedCreationDate = sdf3.parse(CreationDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (obtainedCreationDate == null) {
            try {
                obtainedCreationDate = sdf4.parse(CreationDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Null when CreationDate is null or fits none of the four patterns; parse failures are
        // printed, not thrown.
        return obtainedCreationDate;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }


    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    /**
     * This setter and the getter below use the name RollupMeasureType for the field
     * measureRollupType.
     */
    public void setRollupMeasureType(int value) {
        measureRollupType = value;
    }
    public int getRollupMeasureType(){
        return measureRollupType;
    }

    public String getParentName() {
        // Turns null into an empty string for callers, while the parcel still stores the raw null.
        return ParentName != null ? ParentName : "";
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public Measure() {
    }

    public int getCommentCount() {
        return commentCount;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public BigDecimal getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        this.TargetValue = targetValue;
    }

    public BigDecimal getActualValue() {
        return ActualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        this.ActualValue = actualValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public KeyPoint getKeyPoint() {
        return keyPoint;
    }

    public void setKeyPoint(KeyPoint keyPoint) {
        this.keyPoint = keyPoint;
    }

    public void setKeyResultKeyResultId(int keyResultKeyResultId) {
        this.KeyResultKeyResultId = keyResultKeyResultId;
    }

    public int getKeyResultKeyResultId() {
        return KeyResultKeyResultId;
    }

    public KeyResult getKeyResult() {
        return keyResult;
    }

    public void setKeyResult(KeyResult keyResult) {
        this.keyResult = keyResult;
    }

    public List<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(List<AllowedAction> actions) {
        allowedActions = actions;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both methods must change
     * together.
     */
    protected Measure(Parcel in) {
        long tmpObtainedCreationDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null obtainedCreationDate.
        obtainedCreationDate = tmpObtainedCreationDate == -1 ? null : new Date(tmpObtainedCreationDate);
        IsSigned = in.readByte() != 0;
        Unit = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        FieldCount = in.readInt();
        AttachmentCount = in.readInt();
        ownerId = in.readInt();
        LabelGroupID = in.readInt();
        KeyPointKeyPointId = in.readInt();
        KeyResultKeyResultId = in.readInt();
        Id = in.readInt();
        // BigDecimal travels as a Java serializable object, so this cast matches the
        // writeSerializable calls.
        TargetValue = (BigDecimal) in.readSerializable();
        ActualValue = (BigDecimal) in.readSerializable();
        status = in.readInt();
        subStatus = in.readInt();
        keyPoint = in.readParcelable(KeyPoint.class.getClassLoader());
        createdBy = in.readParcelable(CreatedBy.class.getClassLoader());
        Score = (Integer) in.readValue(Integer.class.getClassLoader());
        keyResult = in.readParcelable(KeyResult.class.getClassLoader());
        CreationDate = in.readString();
        measureRollupType = in.readInt();
        ParentName = in.readString();
        // Rebuilt through AllowedAction.CREATOR, pairing with writeTypedList in writeToParcel.
        allowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
        commentCount = in.readInt();
        // Uses the Tag class loader to recreate the elements that writeList wrote.
        Tags = in.readArrayList(Tag.class.getClassLoader());
        TagCount = in.readInt();
        TeamEnabled = in.readByte() != 0;
        IndicatorCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Milliseconds since the epoch, or -1 when no date has been parsed or restored yet.
        dest.writeLong(obtainedCreationDate != null ? obtainedCreationDate.getTime() : -1);
        dest.writeByte((byte) (IsSigned ? 1 : 0));
        dest.writeString(Unit);
        dest.writeParcelable(user, flags);
        dest.writeInt(FieldCount);
        dest.writeInt(AttachmentCount);
        dest.writeInt(ownerId);
        dest.writeInt(LabelGroupID);
        dest.writeInt(KeyPointKeyPointId);
        dest.writeInt(KeyResultKeyResultId);
        dest.writeInt(Id);
        dest.writeSerializable(TargetValue);
        dest.writeSerializable(ActualValue);
        dest.writeInt(status);
        dest.writeInt(subStatus);
        dest.writeParcelable(keyPoint, flags);
        dest.writeParcelable(createdBy, flags);
        dest.writeValue(Score);
        dest.writeParcelable(keyResult, flags);
        dest.writeString(CreationDate);
        dest.writeInt(measureRollupType);
        dest.writeString(ParentName);
        dest.writeTypedList(allowedActions);
        dest.writeInt(commentCount);
        dest.writeList(Tags);
        dest.writeInt(TagCount);
        dest.writeByte((byte) (TeamEnabled ? 1 : 0));
        dest.writeInt(IndicatorCount);
    }

    /**
     * Android looks up this static CREATOR to rebuild Measure objects from a parcel.
     */
    public static final Creator<Measure> CREATOR = new Creator<Measure>() {
        @Override
        public Measure createFromParcel(Parcel in) {
            return new Measure(in);
        }

        @Override
        public Measure[] newArray(int size) {
            return new Measure[size];
        }
    };

}
