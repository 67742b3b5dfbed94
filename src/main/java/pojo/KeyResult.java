/*
 * Holds one key result, filled from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills fields by name, and @SerializedName remaps several keys, so the JSON
 * "DueDate" lands in TTL while getDueDate reads DueDate2. The parcel constructor and writeToParcel
 * carry every field except isChecked and obtainedTTL, in one fixed order that both sides must
 * keep. Date strings stay as text and are parsed again on each call to getStartDate, getDueDate or
 * getTTLDate, which store the latest result in the obtained* fields. Definition and condition
 * codes 1 to 3 become localized labels through Global.getAppContext(), and other codes fall back
 * to text from the server.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import utils.Global;

public class KeyResult implements Parcelable {
    /**
     * Required by the Parcelable contract: createFromParcel hands the parcel to the protected
     * constructor, which must read values in exactly the order writeToParcel wrote them, while
     * newArray only allocates an array whose slots are all null.
     */
    public static final Creator<KeyResult> CREATOR = new Creator<KeyResult>() {
        @Override
        public KeyResult createFromParcel(Parcel in) {
            return new KeyResult(in);
        }

        @Override
        public KeyResult[] newArray(int size) {
            return new KeyResult[size];
        }
    };
    /**
     * The boxed Integer fields can be null when the JSON leaves them out. They cross the parcel
     * through writeValue/readValue, which keep that null, whereas the plain int fields fall back
     * to 0.
     */
    private Integer RollupCost;
    private Integer EstimatedEffort;
    private Integer Revenue;
    private Integer Cost;
    private Integer CurrencyId;
    private String CurrencyTitle;
    private String DueDate2;
    private String Code;
    private int GoobValue;
    private int HistoryCount;
    private boolean IsOverdue;
    private int RelationCount;
    private boolean TeamEnabled;
    private int IndicatorCount;
    private int KeyResultCount;
    private boolean IsCommitted;
    private Integer KeyPointId;
    private String KeyPointDueDate;
    /**
     * The JSON "DueDate" key is stored here, not in DueDate2; getTTLDate parses it with the same
     * four patterns as the other date getters.
     */
    @SerializedName("DueDate")
    private String TTL;
    /**
     * Both key spellings deserialize into this field; when Gson writes JSON it uses the primary
     * name "LabelGroupId".
     */
    @SerializedName(value = "LabelGroupId", alternate = "LabelGroupID")
    private int LabelGroupID;
    private int FieldCount;
    @SerializedName("GOOB_GOOBId")
    private int GOOBGOOBId;
    /**
     * The owner's numeric id comes from "Owner_UserId", while the owner object comes from the
     * separate "userOwner" key below; nothing in this class keeps the two in step.
     */
    @SerializedName("Owner_UserId")
    private int ownerId;
    @SerializedName("MeasureCount")
    private int MeasureCount;
    /**
     * There is no setter, so this count changes only through Gson deserialization or parcel
     * restoration.
     */
    @SerializedName("CommentCount")
    private int commentCount;
    @SerializedName("userOwner")
    private User user;
    private int Id;
    private String Title;
    private String Description;
    private int definition;
    private int condition;
    private BigDecimal Value;
    private BigDecimal TargetValue;
    private BigDecimal StartValue;
    private BigDecimal ActualValue;
    /**
     * These hold the most recent parse results of the date getters. Only obtainedDueDate and
     * obtainedStartDate travel through the parcel, as epoch milliseconds, and the next getter call
     * overwrites the restored value from the text.
     */
    Date obtainedDueDate;
    Date obtainedStartDate;
    Date obtainedTTL;
    private String GoobName;
    /**
     * Being transient keeps this UI selection flag out of Gson serialization; it is also not
     * written to the parcel, so a restored copy always starts unchecked.
     */
    private transient boolean isChecked;
    private Category SelectedCategory;
    private int AttachmentCount;
    private ArrayList<Tag> Tags;
    private int JourneyCount;
    private boolean IsIncremental;
    private ArrayList<DefinitionOfDone> DefinitionOfDones;
    private ArrayList<AcceptanceCriteria> AcceptanceCriterias;
    private int AcceptanceCriteriaCount;
    private int DefinitionOfDoneCount;
    /**
     * getStatusValue derives its text from this code alone; statusValue is parceled but that
     * getter never returns it.
     */
    private int status;
    private String statusValue;
    private String StartDate;
    private CreatedBy createdBy;
    private int CreatedByUserId;
    private String CreationDate;
    private String ParentName;
    String Unit;
    private Integer Score;
    private GOOB gOOB;
    /**
     * Starts as an empty list for objects built with the no-arg constructor; after restoration
     * from a parcel it holds whatever createTypedArrayList returned.
     */
    private List<AllowedAction> allowedActions = new ArrayList<>();
    private String definitionValue;
    private String conditionValue;
    private String EffortUnit;

    public Integer getRollupCost() {
        return RollupCost;
    }

    public void setRollupCost(Integer rollupCost) {
        RollupCost = rollupCost;
    }

    public Integer getEstimatedEffort() {
        return EstimatedEffort;
    }

    public void setEstimatedEffort(Integer estimatedEffort) {
        EstimatedEffort = estimatedEffort;
    }

    public Integer getRevenue() {
        return Revenue;
    }

    public void setRevenue(Integer revenue) {
        Revenue = revenue;
    }

    public Integer getCost() {
        return Cost;
    }

    public void setCost(Integer cost) {
        Cost = cost;
    }

    public Integer getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(Integer currencyId) {
        CurrencyId = currencyId;
    }

    public String getCurrencyTitle() {
        return CurrencyTitle;
    }

    public void setCurrencyTitle(String currencyTitle) {
        CurrencyTitle = currencyTitle;
    }

    public String getDueDate2() {
        return DueDate2;
    }

    public void setDueDate2(String dueDate2) {
        DueDate2 = dueDate2;
    }

    public int getGoobValue() {
        return GoobValue;
    }

    public void setGoobValue(int goobValue) {
        GoobValue = goobValue;
    }

    public int getHistoryCount() {
        return HistoryCount;
    }

    /**
     * Returns the flag exactly as received or set; it is not computed here from the due date.
     */
    public boolean isOverdue() {
        return IsOverdue;
    }

    public void setOverdue(boolean overdue) {
        IsOverdue = overdue;
    }

    public int getRelationCount() {
        return RelationCount;
    }

    public void setRelationCount(int relationCount) {
        RelationCount = relationCount;
    }

    public boolean isTeamEnabled() {
        return TeamEnabled;
    }

    public int getIndicatorCount() {
        return IndicatorCount;
    }

    public void setIndicatorCount(int indicatorCount) {
        IndicatorCount = indicatorCount;
    }

    public void setTeamEnabled(boolean teamEnabled) {
        TeamEnabled = teamEnabled;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getKeyResultCount() {
        return KeyResultCount;
    }

    public void setKeyResultCount(int keyResultCount) {
        KeyResultCount = keyResultCount;
    }

    public boolean isCommitted() {
        return IsCommitted;
    }

    public void setCommitted(boolean committed) {
        IsCommitted = committed;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public Integer getKeyPointId() {
        return KeyPointId;
    }

    public void setKeyPointId(Integer keyPointId) {
        KeyPointId = keyPointId;
    }

    public String getKeyPointDueDate() {
        return KeyPointDueDate;
    }

    public void setKeyPointDueDate(String keyPointDueDate) {
        KeyPointDueDate = keyPointDueDate;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getJourneyCount() {
        return JourneyCount;
    }

    public void setJourneyCount(int journeyCount) {
        JourneyCount = journeyCount;
    }

    public String getGoobName() {
        return GoobName;
    }

    public void setGoobName(String goobName) {
        GoobName = goobName;
    }

    public ArrayList<Tag> getTags() {
        return Tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        Tags = tags;
    }

    public int getAttachmentCount() {
        return AttachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        AttachmentCount = attachmentCount;
    }

    public Category getSelectedCategory() {
        return SelectedCategory;
    }

    public void setSelectedCategory(Category selectedCategory) {
        SelectedCategory = selectedCategory;
    }

    /**
     * Used by Gson and by callers; every field keeps its Java default except allowedActions, which
     * starts as an empty list.
     */
    public KeyResult() {
    }

    /**
     * Reads in the same sequence that writeToParcel writes. Adding, removing or reordering a field
     * on only one side shifts every later read, so values land in the wrong fields or the reads
     * run past the data.
     */
    protected KeyResult(Parcel in) {
        TeamEnabled = in.readByte() != 0;
        Id = in.readInt();
        Title = in.readString();
        Description = in.readString();
        definition = in.readInt();
        condition = in.readInt();
        // -1 is the marker writeToParcel uses for a null date, so it is turned back into null here
        // instead of becoming a Date.
        long tmpObtainedDueDate = in.readLong();
        obtainedDueDate = tmpObtainedDueDate == -1 ? null : new Date(tmpObtainedDueDate);
        long tmpObtainedStartDate = in.readLong();
        obtainedStartDate = tmpObtainedStartDate == -1 ? null : new Date(tmpObtainedStartDate);
        // readSerializable gives back null when null was written, so a missing BigDecimal stays
        // null rather than turning into zero.
        StartValue = (BigDecimal) in.readSerializable();
        ActualValue = (BigDecimal) in.readSerializable();
        GoobName = in.readString();
        // Each nested Parcelable is read with its own type's class loader so that its CREATOR can
        // be found.
        SelectedCategory = in.readParcelable(Category.class.getClassLoader());
        AttachmentCount = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so Tags and the
        // other restored lists can be null after restoration.
        Tags = in.createTypedArrayList(Tag.CREATOR);
        JourneyCount = in.readInt();
        KeyResultCount = in.readInt();
        IsCommitted = in.readByte() != 0;
        IsOverdue = in.readByte() != 0;
        RelationCount = in.readInt();
        AcceptanceCriteriaCount = in.readInt();
        DefinitionOfDoneCount = in.readInt();
        IndicatorCount = in.readInt();
        IsIncremental = in.readByte() != 0;
        GoobValue = in.readInt();
        HistoryCount = in.readInt();
        Code = in.readString();
        // readValue is used for nullable Integers so that a null KeyPointId survives the round
        // trip, which readInt could only do with a sentinel value.
        KeyPointId = (Integer) in.readValue(Integer.class.getClassLoader());
        KeyPointDueDate = in.readString();
        DefinitionOfDones = in.createTypedArrayList(DefinitionOfDone.CREATOR);
        AcceptanceCriterias = in.createTypedArrayList(AcceptanceCriteria.CREATOR);
        LabelGroupID = in.readInt();
        FieldCount = in.readInt();
        user = in.readParcelable(User.class.getClassLoader());
        ownerId = in.readInt();
        ParentName = in.readString();
        Unit = in.readString();
        Score = (Integer) in.readValue(Integer.class.getClassLoader());
        createdBy = in.readParcelable(CreatedBy.class.getClassLoader());
        definitionValue = in.readString();
        conditionValue = in.readString();
        Value = (BigDecimal) in.readSerializable();
        StartDate = in.readString();
        DueDate2 = in.readString();
        status = in.readInt();
        statusValue = in.readString();
        GOOBGOOBId = in.readInt();
        gOOB = in.readParcelable(GOOB.class.getClassLoader());
        CreatedByUserId = in.readInt();
        CreationDate = in.readString();
        allowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
        MeasureCount = in.readInt();
        commentCount = in.readInt();
        TargetValue = (BigDecimal) in.readSerializable();
        TTL = in.readString();
        RollupCost = (Integer) in.readValue(Integer.class.getClassLoader());
        EstimatedEffort = (Integer) in.readValue(Integer.class.getClassLoader());
        Revenue = (Integer) in.readValue(Integer.class.getClassLoader());
        Cost = (Integer) in.readValue(Integer.class.getClassLoader());
        CurrencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        CurrencyTitle = in.readString();
        EffortUnit = in.readString();
    }

    public int getMeasureCount() {
        return MeasureCount;
    }

    public void setMeasureCount(int measureCount) {
        MeasureCount = measureCount;
    }

    public int getCommentCount() {
        return commentCount;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public BigDecimal getValue() {
        return Value;
    }

    public void setValue(BigDecimal value) {
        Value = value;
    }

    /**
     * Tries four patterns in turn on StartDate, each one only if all earlier ones failed. The
     * first success is stored in obtainedStartDate and returned; if none matches, the result is
     * null and each failure's stack trace is printed. SimpleDateFormat.parse(String) may stop
     * before the end of the text, so a value with the 'T' separator and milliseconds is already
     * accepted by the first pattern, which drops the milliseconds. Text with a space separator
     * fails the first two patterns and is read by the third. Times are read in the device's
     * default time zone.
     */
    public Date getStartDate() {
        // New formatters are built on every call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between calls or threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat formatter4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Cleared first so that a null StartDate or a failed parse does not leave an older date
        // behind for writeToParcel to send.
        obtainedStartDate = null;


        if (StartDate != null) {
            try {
                // Parsing the date
                obtainedStartDate = formatter.parse(StartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (obtainedStartDate == null) {
                try {
                    // Parsing the date
                    obtainedStartDate = formatter2.parse(StartDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedStartDate == null) {
                try {
                    // Parsing the date
                    obtainedStartDate = formatter3.parse(StartDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedStartDate == null) {
                try {
                    //             Parsing the date
                    obtainedStartDate = formatter4.parse(StartDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return obtainedStartDate;
        } else {
            return null;
        }
    }
    /**
     * Works like getStartDate but on TTL, the text from the JSON "DueDate" key. It stores the
     * result in obtainedTTL, which is never parceled, so after restoration the date exists only
     * after this method is called again.
     */
    public Date getTTLDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat formatter4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Cleared so that text that fails every pattern yields null here rather than an earlier
        // result.
        obtainedTTL = null;

        if (TTL != null) {
            try {
                // Parsing the date
                obtainedTTL = formatter.parse(TTL);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (obtainedTTL == null) {
                try {
                    // Parsing the date
                    obtainedTTL = formatter2.parse(TTL);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedTTL == null) {
                try {
                    // Parsing the date
                    obtainedTTL = formatter3.parse(TTL);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedTTL == null) {
                try {
                    //             Parsing the date
                    obtainedTTL = formatter4.parse(TTL);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return obtainedTTL;
        } else {
            return null;
        }
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    /**
     * Returns the raw StartDate text, including text that getStartDate cannot parse.
     */
    public String getStartStringDate() {
        return StartDate;
    }

    /**
     * Runs the same four-pattern chain, but on DueDate2 and not on TTL. Because Gson maps JSON
     * "DueDate" to TTL, this yields a date only when DueDate2 got a value from its own JSON key or
     * from setDueDate.
     */
    public Date getDueDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat formatter4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Cleared so that text that cannot be parsed gives null and also parcels as the -1 marker.
        obtainedDueDate = null;

        if (DueDate2 != null) {
            try {
                // Parsing the date
                obtainedDueDate = formatter.parse(DueDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (obtainedDueDate == null) {
                try {
                    // Parsing the date
                    obtainedDueDate = formatter2.parse(DueDate2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedDueDate == null) {
                try {
                    // Parsing the date
                    obtainedDueDate = formatter3.parse(DueDate2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedDueDate == null) {
                try {
                    //             Parsing the date
                    obtainedDueDate = formatter4.parse(DueDate2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return obtainedDueDate;
        } else {
            return null;
        }
    }

    /**
     * Writes DueDate2, the field getDueDate reads; setTTL is the setter for the field filled from
     * JSON "DueDate".
     */
    public void setDueDate(String dueDate) {
        DueDate2 = dueDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GOOB getGOOB() {
        return gOOB;
    }

    public void setGOOB(GOOB gOOB) {
        this.gOOB = gOOB;
    }

    public List<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        this.allowedActions = allowedActions;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Derived from status only: 1 gives "Active", and any other value, including the default 0,
     * gives "Inactive". These literals are not localized, unlike the definition and condition
     * labels.
     */
    public String getStatusValue() {
        return status == 1 ? "Active" : "Inactive";
    }

    /**
     * Must mirror the parcel constructor field for field. Booleans are written as bytes 1/0,
     * nullable Integers through writeValue, BigDecimals through writeSerializable, nested objects
     * through writeParcelable and lists through writeTypedList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (TeamEnabled ? 1 : 0));
        dest.writeInt(Id);
        dest.writeString(Title);
        dest.writeString(Description);
        dest.writeInt(definition);
        dest.writeInt(condition);
        // Sends the dates stored by the last getDueDate/getStartDate call, not a fresh parse; if
        // neither getter has run since Gson built the object, these are null and go out as -1.
        dest.writeLong(obtainedDueDate != null ? obtainedDueDate.getTime() : -1);
        dest.writeLong(obtainedStartDate != null ? obtainedStartDate.getTime() : -1);
        dest.writeSerializable(StartValue);
        dest.writeSerializable(ActualValue);
        dest.writeString(GoobName);
        dest.writeParcelable(SelectedCategory, flags);
        dest.writeInt(AttachmentCount);
        dest.writeTypedList(Tags);
        dest.writeInt(JourneyCount);
        dest.writeInt(KeyResultCount);
        dest.writeByte((byte) (IsCommitted ? 1 : 0));
        dest.writeByte((byte) (IsOverdue ? 1 : 0));
        dest.writeInt(RelationCount);
        dest.writeInt(AcceptanceCriteriaCount);
        dest.writeInt(DefinitionOfDoneCount);
        dest.writeInt(IndicatorCount);
        dest.writeByte((byte) (IsIncremental ? 1 : 0));
        dest.writeInt(GoobValue);
        dest.writeInt(HistoryCount);
        dest.writeString(Code);
        // writeValue adds a type tag before the value, which is what lets readValue tell a null
        // Integer from a number.
        dest.writeValue(KeyPointId);
        dest.writeString(KeyPointDueDate);
        dest.writeTypedList(DefinitionOfDones);
        dest.writeTypedList(AcceptanceCriterias);
        dest.writeInt(LabelGroupID);
        dest.writeInt(FieldCount);
        dest.writeParcelable(user, flags);
        dest.writeInt(ownerId);
        dest.writeString(ParentName);
        dest.writeString(Unit);
        dest.writeValue(Score);
        dest.writeParcelable(createdBy, flags);
        dest.writeString(definitionValue);
        dest.writeString(conditionValue);
        dest.writeSerializable(Value);
        dest.writeString(StartDate);
        dest.writeString(DueDate2);
        dest.writeInt(status);
        dest.writeString(statusValue);
        dest.writeInt(GOOBGOOBId);
        dest.writeParcelable(gOOB, flags);
        dest.writeInt(CreatedByUserId);
        dest.writeString(CreationDate);
        dest.writeTypedList(allowedActions);
        dest.writeInt(MeasureCount);
        dest.writeInt(commentCount);
        dest.writeSerializable(TargetValue);
        // TTL travels only as raw text; getTTLDate rebuilds obtainedTTL from it on the receiving
        // side.
        dest.writeString(TTL);
        dest.writeValue(RollupCost);
        dest.writeValue(EstimatedEffort);
        dest.writeValue(Revenue);
        dest.writeValue(Cost);
        dest.writeValue(CurrencyId);
        dest.writeString(CurrencyTitle);
        dest.writeString(EffortUnit);
    }

    public ArrayList<DefinitionOfDone> getDefinitionOfDones() {
        return DefinitionOfDones;
    }

    public void setDefinitionOfDones(ArrayList<DefinitionOfDone> definitionOfDones) {
        DefinitionOfDones = definitionOfDones;
    }

    public boolean isIncremental() {
        return IsIncremental;
    }

    public void setIncremental(boolean incremental) {
        IsIncremental = incremental;
    }

    public ArrayList<AcceptanceCriteria> getAcceptanceCriterias() {
        return AcceptanceCriterias;
    }

    public void setAcceptanceCriterias(ArrayList<AcceptanceCriteria> acceptanceCriterias) {
        AcceptanceCriterias = acceptanceCriterias;
    }

    public int getAcceptanceCriteriaCount() {
        return AcceptanceCriteriaCount;
    }

    public void setAcceptanceCriteriaCount(int acceptanceCriteriaCount) {
        AcceptanceCriteriaCount = acceptanceCriteriaCount;
    }

    public int getDefinitionOfDoneCount() {
        return DefinitionOfDoneCount;
    }

    public void setDefinitionOfDoneCount(int definitionOfDoneCount) {
        DefinitionOfDoneCount = definitionOfDoneCount;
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

    public BigDecimal getStartValue() {
        return StartValue;
    }

    public void setStartValue(BigDecimal startValue) {
        StartValue = startValue;
    }

    public BigDecimal getActualValue() {
        return ActualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        ActualValue = actualValue;
    }

    /**
     * Never returns null: a missing parent name becomes an empty string, so callers can display or
     * compare it directly.
     */
    public String getParentName() {
        return ParentName != null ? ParentName : "";
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    /**
     * Codes 1, 2 and 3 map to the sum, average and last_value string resources, resolved through
     * the context from Global.getAppContext(). Any other code, including the default 0, returns
     * the definitionValue text, which may be null. Example: with definition 2, the localized
     * average text is returned whatever definitionValue holds.
     */
    public String getDefinitionValue() {
        if (definition == 1) {
            return Global.getAppContext().getString(R.string.sum);
        } else if (definition == 2) {
            return Global.getAppContext().getString(R.string.average);
        } else if (definition == 3) {
            return Global.getAppContext().getString(R.string.last_value);
        } else {
            return definitionValue;
        }
    }

    /**
     * Uses the same scheme as getDefinitionValue: 1 maps to less_than, 2 to more_than and 3 to
     * equal_to; any other code returns conditionValue as received or restored, possibly null.
     */
    public String getConditionValue() {
        if (condition == 1) {
            return Global.getAppContext().getString(R.string.less_than);
        } else if (condition == 2) {
            return Global.getAppContext().getString(R.string.more_than);
        } else if (condition == 3) {
            return Global.getAppContext().getString(R.string.equal_to);
        } else {
            return conditionValue;
        }
    }

    public String getEffortUnit() {
        return EffortUnit;
    }

    public void setEffortUnit(String effortUnit) {
        EffortUnit = effortUnit;
    }

    /**
     * Returns the raw text of the JSON "DueDate" key; getTTLDate gives its parsed form.
     */
    public String getTTL() {
        return TTL;
    }

    public BigDecimal getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        TargetValue = targetValue;
    }

    public void setTTL(String TTL) {
        this.TTL = TTL;
    }

    /**
     * Filled from the JSON key "GOOB_GOOBId". It is stored apart from the gOOB object, and nothing
     * here checks that the two refer to the same item.
     */
    public int getGOOBGOOBId() {
        return GOOBGOOBId;
    }

    public void setGOOBGOOBId(int GOOBGOOBId) {
        this.GOOBGOOBId = GOOBGOOBId;
    }
}
