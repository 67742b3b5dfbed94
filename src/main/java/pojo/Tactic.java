/*
 * Holds one tactic record as it arrives from the server through Gson and as it is passed between
 * Android components through a Parcel. Apart from plain accessors, getTacticDueDate and
 * getTacticStartDate parse stored date strings against four patterns and keep the result in
 * obtainedDueDate and obtainedStartDate. getDefinitionValue and getConditionValue turn small
 * integer codes into localized strings. writeToParcel and the Parcel constructor share one fixed
 * field order, so a field added to one must be added to the other at the same position.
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

public class Tactic implements Parcelable {

    /**
     * Public, so callers can read it directly as well as through getIndicatorCount; it travels in
     * the parcel right after relationCount.
     */
    public int IndicatorCount;

    @SerializedName("userOwner")
    private User user;
    @SerializedName("category")
    private Category category;
    @SerializedName("Owner_UserId")
    private int ownerId;
    /**
     * Filled from the IndicatorParentName key, so the JSON name and the field name differ; it is
     * kept apart from ParentName, which is what getParentName returns.
     */
    @SerializedName("IndicatorParentName")
    private String CascadeTacticParentName;
    /**
     * Boxed so that an absent score stays null instead of 0; getTacticScore can therefore return
     * null.
     */
    private Integer Score;

    private int FieldCount;

    /**
     * Numeric code that getConditionValue maps to a label: 1, 2 and 3 are known, and anything else
     * falls back to conditionValue.
     */
    private int condition;
    private boolean IsCascaded;
    /**
     * Nullable decimals; the parcel stores them through writeValue, which also carries null.
     */
    private BigDecimal TargetValue, ActualValue;

    /**
     * Boxed so that a missing key stays null rather than becoming 0; it is exposed read-only
     * through its getter.
     */
    @SerializedName("TacticBeneficiary_BeneficiaryId")
    private Integer  TacticBeneficiaryBeneficiaryId;


    /**
     * Boxed for the same reason as the beneficiary id, so a missing key reads as null and not as
     * 0.
     */
    @SerializedName("TacticTeam_TeamId")
    private Integer  TacticTeamTeamId;
    private int TacticId;
    @SerializedName("IsSigned")
    private boolean isSigned;
    /**
     * Gson accepts either TacticTitle or Title when reading, and writes TacticTitle.
     */
    @SerializedName(value = "TacticTitle", alternate = {"Title"})
    private String TacticTitle;
    private String TacticDescription;

    private int TacticOrganizationOrganizationId;
  
    /**
     * Numeric code that getDefinitionValue maps to a label: 1, 2 and 3 are known, and anything
     * else falls back to definitionValue.
     */
    private int definition;
   
    private String definitionValue;
    private String conditionValue;
    private String TacticNotes;
    private int TacticStatus;
    /**
     * Raw date strings as received; the matching getters parse them into Date values on each call.
     */
    private String TacticDueDate, TacticStartDate;



    private String ParentName;

    private double UnitPrice;
    private int ContractTypeId;
    private String ContractTypeName;
    private int TacticType;
    String Unit;
    /**
     * Caches the last result of the matching date getter and is overwritten on every call;
     * writeToParcel stores whatever it holds at that moment, which is null if the getter was never
     * called.
     */
    Date obtainedDueDate, obtainedStartDate;
    private CreatedBy createdBy;
    private Beneficiary Beneficiary;
    private BigDecimal RollupEstimatedCost;
    private BigDecimal RollupActualCost;

    private boolean TeamEnabled;
    private Team Team;
    private int LabelGroupId;

    private Organization Organization;

    /**
     * Nullable; in the parcel a flag byte records whether a list follows.
     */
    private ArrayList<Tag> tags;

    private String tacticStatusValue;

    public Tactic() {

    }

    public boolean getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    /**
     * Starts as an empty list, but unparcelling sets it to null when the writer saw null.
     */
    private List<AllowedAction> AllowedActions = new ArrayList<>();

    @SerializedName("RelationCount")
    private int relationCount;
    @SerializedName("CommentCount")
    private int commentCount;


    public int getTacticType() {
        return TacticType;
    }

    /**
     * True only when TacticType is 2.
     */
    public boolean isTimedTactic() {
        return TacticType == 2;
    }

    public void setTacticType(int tacticType) {
        TacticType = tacticType;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public int getFieldCount() {
        return FieldCount;
    }

    public void setFieldCount(int fieldCount) {
        FieldCount = fieldCount;
    }

    public Integer getTacticScore() {
        return Score;
    }

    public void setTacticScore(Integer score) {
        Score = score;
    }


    public Integer getCompletionDocumentCount() {
        return CompletionDocumentCount;
    }

    public void setCompletionDocumentCount(Integer completionDocumentCount) {
        CompletionDocumentCount = completionDocumentCount;
    }

    private Integer CompletionDocumentCount;

    public String getCascadeTacticParentName() {
        return CascadeTacticParentName;
    }

    public void setCascadeTacticParentName(String cascadeTacticParentName) {
        CascadeTacticParentName = cascadeTacticParentName;
    }


    public boolean isTeamEnabled() {
        return TeamEnabled;
    }

    public void setTeamEnabled(boolean teamEnabled) {
        TeamEnabled = teamEnabled;
    }

    public int getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(int labelGroupId) {
        LabelGroupId = labelGroupId;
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

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Integer getTacticBeneficiaryBeneficiaryId() {
        return TacticBeneficiaryBeneficiaryId;
    }

    public Integer getTacticTeamTeamId() {
        return TacticTeamTeamId;
    }

    public int getIndicatorCount() {
        return IndicatorCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * reading one value out of place shifts every read after it.
     */
    protected Tactic(Parcel in) {
        // If reading user or category throws, the field is left null and the constructor goes on
        // with the remaining fields.
        try {
            user = (User) in.readValue(User.class.getClassLoader());
        } catch (Exception e) {
            user = null;
        }
        try {
            category = (Category) in.readValue(Category.class.getClassLoader());
        } catch (Exception e) {
            category = null;
        }
        ownerId = in.readInt();
        FieldCount = in.readInt();
        CascadeTacticParentName = in.readString();
        Score = (Integer) in.readValue(Integer.class.getClassLoader());
        // The writer stores only 0x00 or 0x01 here, so 0x01 reads back as true.
        byte isSignedVal = in.readByte();
        isSigned = isSignedVal == 0x02 ? null : isSignedVal != 0x00;
        // Both flag bytes are written back to back, so the IsCascaded byte must be read here,
        // before definition and condition; its value is assigned only after those two ints are
        // read.
        byte IsCascadedVal = in.readByte();
        definition = in.readInt();
        condition = in.readInt();
        IsCascaded = IsCascadedVal == 0x02 ? null : IsCascadedVal != 0x00;
        TargetValue = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        ActualValue = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        TacticBeneficiaryBeneficiaryId = (Integer) in.readValue(Integer.class.getClassLoader());
        TacticTeamTeamId = (Integer) in.readValue(Integer.class.getClassLoader());
        TacticId = in.readInt();
        TacticTitle = in.readString();
        TacticDescription = in.readString();
        TacticOrganizationOrganizationId = in.readInt();
        createdBy = (CreatedBy) in.readValue(CreatedBy.class.getClassLoader());
        definitionValue = in.readString();
        conditionValue = in.readString();
        TacticNotes = in.readString();
        TacticStatus = in.readInt();
        TacticDueDate = in.readString();
        TacticStartDate = in.readString();
        ParentName = in.readString();
        Unit = in.readString();

        // The cached Date values are stored with writeSerializable and are read back in the same
        // way.
        obtainedDueDate = (Date) in.readSerializable();
        obtainedStartDate = (Date) in.readSerializable();
        Beneficiary = (Beneficiary) in.readValue(Beneficiary.class.getClassLoader());
        Organization = (Organization) in.readValue(Organization.class.getClassLoader());
        Team = (Team) in.readValue(Team.class.getClassLoader());
        // A 0x01 flag means a list follows. Any other flag sets the field to null, which replaces
        // the empty default from the field initializer.
        if (in.readByte() == 0x01) {
            AllowedActions = new ArrayList<AllowedAction>();
            in.readList(AllowedActions, AllowedAction.class.getClassLoader());
        } else {
            AllowedActions = null;
        }
        commentCount = in.readInt();
        relationCount = in.readInt();
        IndicatorCount = in.readInt();

        // Uses the same flag-byte scheme as AllowedActions.
        if (in.readByte() == 0x01) {
            tags = new ArrayList<Tag>();
            in.readList(tags, Tag.class.getClassLoader());
        } else {
            tags = null;
        }
        tacticStatusValue = in.readString();
        TacticType = in.readInt();
        RollupEstimatedCost = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        RollupActualCost = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        UnitPrice = in.readDouble();
        // Any nonzero byte counts as true, which matches the 0x01 and 0x00 the writer emits.
        TeamEnabled = in.readByte() != 0x00;
        LabelGroupId = in.readInt();
    }

    public BigDecimal getRollupEstimatedCost() {
        return RollupEstimatedCost;
    }

    public void setRollupEstimatedCost(BigDecimal rollupEstimatedCost) {
        RollupEstimatedCost = rollupEstimatedCost;
    }

    public BigDecimal getRollupActualCost() {
        return RollupActualCost;
    }

    public void setRollupActualCost(BigDecimal rollupActualCost) {
        RollupActualCost = rollupActualCost;
    }


    public int getContractTypeId() {
        return ContractTypeId;
    }

    public void setContractTypeId(int contractTypeId) {
        ContractTypeId = contractTypeId;
    }

    public String getContractTypeName() {
        return ContractTypeName;
    }

    public void setContractTypeName(String contractTypeName) {
        ContractTypeName = contractTypeName;
    }


    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    private String FormattedResourcePoolName;

    public String getFormattedResourcePoolName() {
        return FormattedResourcePoolName;
    }

    public void setFormattedResourcePoolName(String formattedResourcePoolName) {
        FormattedResourcePoolName = formattedResourcePoolName;
    }

    private int ResourcePoolId;

    public int getResourcePoolId() {
        return ResourcePoolId;
    }

    public void setResourcePoolId(int resourcePoolId) {
        ResourcePoolId = resourcePoolId;
    }

    private String ResourcePoolName;

    public String getResourcePoolName() {
        return ResourcePoolName;
    }

    public void setResourcePoolName(String resourcePoolName) {
        ResourcePoolName = resourcePoolName;
    }

    public boolean isCascaded() {
        return IsCascaded;
    }

    public void setCascaded(boolean cascaded) {
        IsCascaded = cascaded;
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

    /**
     * Never returns null: a missing ParentName becomes an empty string, so callers can display it
     * or concatenate it without a check.
     */
    public String getParentName() {
        return ParentName != null ? ParentName : "";
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }


    public int getCommentCount() {
        return commentCount;
    }


    public int getRelationCount() {
        return relationCount;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }


    public int getTacticId() {
        return TacticId;
    }

    public void setTacticId(int tacticId) {
        TacticId = tacticId;
    }

    public String getTacticTitle() {
        return TacticTitle;
    }

    public void setTacticTitle(String tacticTitle) {
        TacticTitle = tacticTitle;
    }


    public String getTacticDescription() {
        return TacticDescription;
    }

    public void setTacticDescription(String tacticDescription) {
        TacticDescription = tacticDescription;
    }

    public int getTacticStatus() {
        return TacticStatus;
    }

    public void setTacticStatus(int tacticStatus) {
        TacticStatus = tacticStatus;
    }

    // Tries each known server date format in turn until one parses.
    public Date getTacticDueDate() {
        // New formatters are built on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps parsing independent of the device locale, and the results are read in
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // The cache is cleared first so that an earlier result never carries over. A null string
        // returns null and leaves the cache null.
        obtainedDueDate = null;
        if (TacticDueDate == null) {
            return null;
        }
        // On a ParseException the stack trace is printed and the next pattern is tried.
        try {
            obtainedDueDate = sdf.parse(TacticDueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each later pattern runs only while no earlier one has produced a Date. The order is T
        // separator without milliseconds, then with milliseconds, then the same two with a space
        // separator.
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = sdf2.parse(TacticDueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = sdf3.parse(TacticDueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = sdf4.parse(TacticDueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Returns null when all four patterns fail. The result also stays in obtainedDueDate,
        // which is where writeToParcel reads it.
        return obtainedDueDate;

    }

    public void setTacticDueDate(String tacticDueDate) {
        TacticDueDate = tacticDueDate;
    }

    /**
     * Uses the same four-pattern fallback as getTacticDueDate, applied to TacticStartDate, and
     * caches the result in obtainedStartDate.
     */
    public Date getTacticStartDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // The cache is cleared before parsing, so a null or unparseable start date leaves
        // obtainedStartDate null.
        obtainedStartDate = null;
        if (TacticStartDate == null) {
            return null;
        }
        try {
            obtainedStartDate = sdf.parse(TacticStartDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (obtainedStartDate == null) {
            try {
                obtainedStartDate = sdf2.parse(TacticStartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedStartDate == null) {
            try {
                obtainedStartDate = sdf3.parse(TacticStartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedStartDate == null) {
            try {
                obtainedStartDate = sdf4.parse(TacticStartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Returns null when no pattern matches, and writeToParcel will then store null for the
        // start date.
        return obtainedStartDate;

    }

    public void setTacticStartDate(String tacticStartDate) {
        TacticStartDate = tacticStartDate;
    }

    public Beneficiary getBeneficiary() {
        return Beneficiary;
    }

    public void setBeneficiary(Beneficiary beneficiary) {
        Beneficiary = beneficiary;
    }

    public Organization getOrganization() {
        return Organization;
    }


    public void setOrganization(Organization organization) {
        Organization = organization;
    }

    public Team getTeam() {
        return Team;
    }

    public void setTeam(Team team) {
        Team = team;
    }

    public List<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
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


    /**
     * Codes 1, 2 and 3 return the localized sum, average and last-value labels, read through
     * Global.getAppContext(). Any other code returns definitionValue, which may be null; this
     * includes 0, the default when the JSON has no definition. For example, definition 2 yields
     * the average label.
     */
    public String getDefinitionValue() {
        if (definition == 1)
            return Global.getAppContext().getString(R.string.sum);
        else if (definition == 2)
            return Global.getAppContext().getString(R.string.average);
        else if (definition == 3)
            return Global.getAppContext().getString(R.string.last_value);
        return definitionValue;
    }

    /**
     * Codes 1, 2 and 3 return the localized less-than, more-than and equal-to labels. Any other
     * code returns conditionValue; for example, condition 0 gives back whatever string the server
     * sent.
     */
    public String getConditionValue() {
        if (condition == 1)
            return Global.getAppContext().getString(R.string.less_than);
        else if (condition == 2)
            return Global.getAppContext().getString(R.string.more_than);
        else if (condition == 3)
            return Global.getAppContext().getString(R.string.equal_to);
        return conditionValue;
    }


    public CreatedBy getCreatedBy() {
        return createdBy;
    }


    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Writes fields in the order the Parcel constructor reads them. Booleans are written as 0x01
     * or 0x00 bytes, and nullable lists as a flag byte followed by the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeValue(user);
            dest.writeValue(category);
            dest.writeInt(ownerId);
            dest.writeInt(FieldCount);
            dest.writeString(CascadeTacticParentName);
            dest.writeValue(Score);
            // The two flag bytes are written one after the other, which is why the reader takes
            // both before reading definition and condition.
            dest.writeByte((byte) (isSigned ? 0x01 : 0x00));
            dest.writeByte((byte) (IsCascaded ? 0x01 : 0x00));
            dest.writeInt(definition);
            dest.writeInt(condition);
            dest.writeValue(TargetValue);
            dest.writeValue(ActualValue);
            dest.writeValue(TacticBeneficiaryBeneficiaryId);
            dest.writeValue(TacticTeamTeamId);
            dest.writeInt(TacticId);
            dest.writeString(TacticTitle);
            dest.writeString(TacticDescription);
            dest.writeInt(TacticOrganizationOrganizationId);

            dest.writeValue(createdBy);
            dest.writeString(definitionValue);
            dest.writeString(conditionValue);
            dest.writeString(TacticNotes);
            dest.writeInt(TacticStatus);
            dest.writeString(TacticDueDate);
            dest.writeString(TacticStartDate);
            dest.writeString(ParentName);
            dest.writeString(Unit);

            // These come from the date getters' caches, not from the stored strings, so they are
            // null unless a getter has run on this instance.
            dest.writeSerializable(obtainedDueDate);
            dest.writeSerializable(obtainedStartDate);
            dest.writeValue(Beneficiary);
            dest.writeValue(Organization);
            dest.writeValue(Team);
            // Null is written as a lone 0x00 byte so that the reader knows to skip the list.
            if (AllowedActions == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(AllowedActions);
            }
            dest.writeInt(commentCount);
            dest.writeInt(relationCount);
            dest.writeInt(IndicatorCount);

            if (tags == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(tags);
            }
            dest.writeString(tacticStatusValue);
            dest.writeInt(TacticType);
            dest.writeValue(RollupEstimatedCost);
            dest.writeValue(RollupActualCost);
            dest.writeDouble(UnitPrice);
            dest.writeByte((byte) (TeamEnabled ? 0x01 : 0x00));
            dest.writeInt(LabelGroupId);
        } catch (NullPointerException e) {
        }
    }


    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray returns a typed array whose elements are all null.
     */
    public static final Creator<Tactic> CREATOR = new Creator<Tactic>() {
        @Override
        public Tactic createFromParcel(Parcel source) {
            return new Tactic(source);
        }

        @Override
        public Tactic[] newArray(int size) {
            return new Tactic[size];
        }
    };
}
