/*
 * Models a team record that is built from JSON and passed between Android components. Under Gson's
 * default naming, JSON keys map to fields by field name, or by @SerializedName where one is given.
 * writeToParcel and the Parcel constructor copy a subset of the fields in one fixed order that
 * both sides must share. getProjectDueDate and getProjectStartDate parse the string dates and
 * cache the results in obtainedDueDate and obtainedStartDate, and writeToParcel sends those cached
 * Dates. getProjectState turns the close fields into a display sentence.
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

import utils.CalendarUtil;
import utils.FormatsUtil;

public class Team implements Parcelable {


    /**
     * Android's required factory: createFromParcel delegates to the Parcel constructor, and
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
    /**
     * The JSON key IsShortcut is read into this field. Renaming the Java field leaves that mapping
     * unchanged, while editing the annotation string changes which key is read.
     */
    @SerializedName("IsShortcut")
    private Boolean isShortCut;
    @SerializedName("TeamBeneficiary_BeneficiaryId")
    private int TeamBeneficiaryBeneficiaryId;
    private Beneficiary beneficiary;
    @SerializedName("KeyPointCount")
    private int keyPointCount;
    @SerializedName("CheckPointCount")
    private int checkPointCount;
    /**
     * Boxed, so a missing or null parent id stays null rather than 0; it is parceled with
     * writeValue and readValue so that null survives the round trip.
     */
    @SerializedName("TeamParent_TeamId")
    private Integer TeamParentTeamId;
    private String TeamProfilePictureUrl;
    private Integer TeamScore;
    @SerializedName("TeamLeader_UserId")
    private int TeamLeaderUserId;
    /**
     * Starts as an empty list for teams made with the no-arg constructor; the Parcel constructor
     * replaces it with whatever createTypedArrayList returns, which can be null.
     */
    private List<AllowedAction> AllowedActions = new ArrayList<>();
    private User user;
    private int ExpectationCount;
    private int GOOBCount;
    private int TacticCount;
    private int TeamCount;
    private int teamType;
    private boolean NavigationType;
    private int RelationCount;
    private List<Entity> rollupEntities;
    private int rollupType;
    private int Weight;
    private int LabelGroupId;
    private String teamLeadEmailId;
    private String teamLeadName;
    private int UnReadExpectationCount;
    private int TeamId;
    private String TeamName;
    private String TeamPurpose;
    private String StartDate;
    private String DueDate;
    private int TerritoryId;
    private String TerritoryName;
    private String TeamReference;
    private String Unit;
    private ArrayList<ExternalUser> TeamMembers;
    private GOOB DefaultGoob;
    private Integer SystemLabelCount;
    private int KeyResultCount;
    private int TeamTotalValue;
    private ArrayList<Tag> Tags;
    private int AttachmentCount;
    private Category SelectedCategory;
    private Integer TeamOverall;
    private Integer TeamSatisfaction;
    @SerializedName("Personas")
    private ArrayList<Persona> personas;
    @SerializedName("Stakeholders")
    private ArrayList<StackHolder> stackHolders;
    private boolean TeamEnabled;
    private long cost;
    private long revenue;
    private State SelectedState;
    private ArrayList<State> States;
    private int IssueCount;
    private int RiskCount;
    private int ChangeRequestCount;
    private String ExternalProjectTemplateTypeId;
    private String ExternalProjectTemplateType;
    private boolean CostingOptionIsMandatory;
    private int HistoryCount;
    /**
     * Among the shown methods, these are set only by the two date getters and the Parcel
     * constructor. They are what writeToParcel sends for the dates.
     */
    Date obtainedDueDate;
    Date obtainedStartDate;
    private boolean IsSigned;
    private int SignatureCount;
    private String CloseDate;
    private String ProcessedOn;
    private int CloseState;
    private String ExternalProjectId;
    private String ExternalProjectType;

    /**
     * Leaves every field at its Java default except AllowedActions, the only field with an
     * initializer. Gson uses a no-arg constructor when one is present, so that empty list exists
     * before JSON values are applied.
     */
    public Team() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so adding, removing or reordering a field on one side without the other shifts every
     * later read onto the wrong values.
     */
    protected Team(Parcel in) {
        TeamTotalValue = in.readInt();
        NavigationType = in.readByte() != 0;
        RelationCount = in.readInt();
        // readList appends into an existing list, so one is created first; a null list written by
        // writeList reads back as this empty list.
        rollupEntities = new ArrayList<>();
        in.readList(this.rollupEntities, Entity.class.getClassLoader());
        rollupType = in.readInt();
        Weight = in.readInt();
        LabelGroupId = in.readInt();
        teamLeadEmailId = in.readString();
        teamLeadName = in.readString();
        Unit = in.readString();
        TeamId = in.readInt();
        UnReadExpectationCount = in.readInt();
        TeamName = in.readString();
        TeamPurpose = in.readString();
        StartDate = in.readString();
        DueDate = in.readString();
        TeamReference = in.readString();
        TerritoryId = in.readInt();
        TerritoryName = in.readString();
        // readValue pairs with writeValue, which tags the value with its type and can carry null,
        // so the boxed fields keep null through the round trip.
        isShortCut = (Boolean) in.readValue(Boolean.class.getClassLoader());
        TeamBeneficiaryBeneficiaryId = in.readInt();
        beneficiary = in.readParcelable(Beneficiary.class.getClassLoader());
        keyPointCount = in.readInt();
        checkPointCount = in.readInt();
        TeamParentTeamId = (Integer) in.readValue(Integer.class.getClassLoader());
        TeamProfilePictureUrl = in.readString();
        TeamScore = (Integer) in.readValue(Integer.class.getClassLoader());
        TeamLeaderUserId = in.readInt();
        // createTypedArrayList reads a list written by writeTypedList through the element type's
        // CREATOR; a list that was written as null comes back as null, not as an empty list.
        AllowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
        user = in.readParcelable(User.class.getClassLoader());
        ExpectationCount = in.readInt();
        GOOBCount = in.readInt();
        TacticCount = in.readInt();
        TeamCount = in.readInt();
        teamType = in.readInt();
        TeamOverall = (Integer) in.readValue(Integer.class.getClassLoader());
        AttachmentCount = in.readInt();
        TeamSatisfaction = (Integer) in.readValue(Integer.class.getClassLoader());
        Tags = in.createTypedArrayList(Tag.CREATOR);
        KeyResultCount = in.readInt();
        TeamMembers = in.createTypedArrayList(ExternalUser.CREATOR);
        DefaultGoob = in.readParcelable(GOOB.class.getClassLoader());
        SelectedCategory = in.readParcelable(Category.class.getClassLoader());
        personas = in.createTypedArrayList(Persona.CREATOR);
        stackHolders = in.createTypedArrayList(StackHolder.CREATOR);
        // -1 is the marker that writeToParcel uses for a null cached Date; any other long becomes
        // a Date with that millisecond value.
        long dueDate = in.readLong();
        obtainedDueDate = dueDate == -1 ? null : new Date(dueDate);
        long startDate = in.readLong();
        obtainedStartDate = startDate == -1 ? null : new Date(startDate);
        TeamEnabled = in.readByte() != 0;
    }

    public boolean isCostingOptionIsMandatory() {
        return CostingOptionIsMandatory;
    }

    public void setCostingOptionIsMandatory(boolean costingOptionIsMandatory) {
        CostingOptionIsMandatory = costingOptionIsMandatory;
    }

    public int getRiskCount() {
        return RiskCount;
    }

    public void setRiskCount(int riskCount) {
        RiskCount = riskCount;
    }

    public int getIssueCount() {
        return IssueCount;
    }

    public void setIssueCount(int issueCount) {
        IssueCount = issueCount;
    }

    public int getChangeRequestCount() {
        return ChangeRequestCount;
    }

    public void setChangeRequestCount(int changeRequestCount) {
        ChangeRequestCount = changeRequestCount;
    }

    public String getExternalProjectTemplateTypeId() {
        return ExternalProjectTemplateTypeId;
    }

    public void setExternalProjectTemplateTypeId(String externalProjectTemplateTypeId) {
        ExternalProjectTemplateTypeId = externalProjectTemplateTypeId;
    }

    public String getExternalProjectTemplateType() {
        return ExternalProjectTemplateType;
    }

    public void setExternalProjectTemplateType(String externalProjectTemplateType) {
        ExternalProjectTemplateType = externalProjectTemplateType;
    }

    public String getExternalProjectId() {
        return ExternalProjectId;
    }

    public void setExternalProjectId(String externalProjectId) {
        ExternalProjectId = externalProjectId;
    }

    public String getExternalProjectType() {
        return ExternalProjectType;
    }

    public void setExternalProjectType(String externalProjectType) {
        ExternalProjectType = externalProjectType;
    }

    public Integer getSystemLabelCount() {
        return SystemLabelCount;
    }

    public void setSystemLabelCount(Integer systemLabelCount) {
        SystemLabelCount = systemLabelCount;
    }

    public int getCloseState() {
        return CloseState;
    }

    /**
     * Builds a display sentence from the close fields. CloseState 2 selects the request wording
     * with CloseDate; every other value, 0 included, selects the closed wording with ProcessedOn.
     * The chosen string is parsed by CalendarUtil and formatted with FormatsUtil's day-month-year
     * formatter.
     */
    public String getProjectState() {
        try {
            if (CloseState == 2)
                return "Close request was sent on " + FormatsUtil.getInstance().getTextViewFormatDayMonYear().format(CalendarUtil.obtainDateFromString(CloseDate));
            else
                return "Project was closed on " + FormatsUtil.getInstance().getTextViewFormatDayMonYear().format(CalendarUtil.obtainDateFromString(ProcessedOn));

        } catch (Exception e) {
            // Any exception from parsing or formatting is printed and turned into a null return,
            // so callers get null rather than an exception.
            e.printStackTrace();
            return null;
        }

    }

    public void setCloseState(int closeState) {
        CloseState = closeState;
    }

    public String getCloseDate() {
        return CloseDate;
    }

    public void setCloseDate(String closeDate) {
        CloseDate = closeDate;
    }

    /**
     * Returns the count as text, for example 7 gives "7", while the setter takes an int.
     */
    public String getHistoryCount() {
        return String.valueOf(HistoryCount);
    }

    public void setHistoryCount(int historyCount) {
        HistoryCount = historyCount;
    }

    public void setTeamCount(int teamCount) {
        TeamCount = teamCount;
    }

    public boolean isSigned() {
        return IsSigned;
    }

    public int getSignatureCount() {
        return SignatureCount;
    }

    public void setSignatureCount(int signatureCount) {
        SignatureCount = signatureCount;
    }

    public void setSigned(boolean signed) {
        IsSigned = signed;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public long getRevenue() {
        return revenue;
    }

    public void setRevenue(long revenue) {
        this.revenue = revenue;
    }

    public State getSelectedState() {
        return SelectedState;
    }

    public void setSelectedState(State selectedState) {
        SelectedState = selectedState;
    }

    public ArrayList<State> getStates() {
        return States;
    }

    public void setStates(ArrayList<State> states) {
        States = states;
    }

    public int getTerritoryId() {
        return TerritoryId;
    }

    public void setTerritoryId(int territoryId) {
        TerritoryId = territoryId;
    }

    public String getTerritoryName() {
        return TerritoryName;
    }

    public void setTerritoryName(String territoryName) {
        TerritoryName = territoryName;
    }

    public String getTeamReference() {
        return TeamReference;
    }

    public void setTeamReference(String teamReference) {
        TeamReference = teamReference;
    }

    public ArrayList<ExternalUser> getTeamMembers() {
        return TeamMembers;
    }

    public void setTeamMembers(ArrayList<ExternalUser> teamMembers) {
        TeamMembers = teamMembers;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public GOOB getDefaultGoob() {
        return DefaultGoob;
    }

    public void setDefaultGoob(GOOB defaultGoob) {
        DefaultGoob = defaultGoob;
    }

    public int getKeyResultCount() {
        return KeyResultCount;
    }

    public void setKeyResultCount(int keyResultCount) {
        KeyResultCount = keyResultCount;
    }

    public int getTeamTotalValue() {
        return TeamTotalValue;
    }

    public void setTeamTotalValue(int teamTotalValue) {
        TeamTotalValue = teamTotalValue;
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

    public Integer getTeamOverall() {
        return TeamOverall;
    }

    public void setTeamOverall(Integer teamOverall) {
        TeamOverall = teamOverall;
    }

    public Integer getTeamSatisfaction() {
        return TeamSatisfaction;
    }

    public void setTeamSatisfaction(Integer teamSatisfaction) {
        TeamSatisfaction = teamSatisfaction;
    }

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

    public boolean isNavigationType() {
        return NavigationType;
    }

    public void setNavigationType(boolean navigation) {
        NavigationType = navigation;
    }

    public boolean isTeamEnabled() {
        return TeamEnabled;
    }

    public void setTeamEnabled(boolean teamEnabled) {
        TeamEnabled = teamEnabled;
    }

    public ArrayList<StackHolder> getStackHolders() {
        return stackHolders;
    }

    public void setStackHolders(ArrayList<StackHolder> stackHolders) {
        this.stackHolders = stackHolders;
    }

    public ArrayList<Persona> getPersonas() {
        return personas;
    }

    public void setPersonas(ArrayList<Persona> personas) {
        this.personas = personas;
    }

    public int getRelationCount() {
        return RelationCount;
    }

    public void setRelationCount(int relationCount) {
        RelationCount = relationCount;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public int getRollupType() {
        return rollupType;
    }

    public void setRollupType(int rollupType) {
        this.rollupType = rollupType;
    }

    public int getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(int labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    public List<Entity> getRollupEntities() {
        return rollupEntities;
    }

    public void setRollupEntities(List<Entity> rollupEntities) {
        this.rollupEntities = rollupEntities;
    }

    public int getTeamBeneficiaryBeneficiaryId() {
        return TeamBeneficiaryBeneficiaryId;
    }

    public void setTeamBeneficiaryBeneficiaryId(int teamBeneficiaryBeneficiaryId) {
        TeamBeneficiaryBeneficiaryId = teamBeneficiaryBeneficiaryId;
    }

    public Integer getTeamParentTeamId() {
        return TeamParentTeamId;
    }

    public void setTeamParentTeamId(Integer teamParentTeamId) {
        TeamParentTeamId = teamParentTeamId;
    }

    public int getKeyPointCount() {
        return keyPointCount;
    }

    public int getCheckPointCount() {
        return checkPointCount;
    }

    public String getTeamProfilePictureUrl() {
        return TeamProfilePictureUrl;
    }

    public void setTeamProfilePictureUrl(String teamProfilePictureUrl) {
        TeamProfilePictureUrl = teamProfilePictureUrl;
    }

    public int getUnReadExpectationCount() {
        return UnReadExpectationCount;
    }

    public int getTeamId() {
        return TeamId;
    }

    public void setTeamId(int teamId) {
        TeamId = teamId;
    }

    public String getTeamName() {
        return TeamName;
    }


    public String getTeamLeadName() {
        return teamLeadName;
    }

    public void setTeamLeadName(String teamLeader) {
        teamLeadName = teamLeader;
    }

    public void setTeamLeadEmailId(String teamLeaderEmailId) {
        teamLeadEmailId = teamLeaderEmailId;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public String getTeamPurpose() {
        return TeamPurpose;
    }

    public void setTeamPurpose(String teamPurpose) {
        TeamPurpose = teamPurpose;
    }


    public Beneficiary getBeneficiary() {
        return beneficiary;
    }

    public void setBeneficiary(Beneficiary beneficiary) {
        this.beneficiary = beneficiary;
    }

    public Integer getTeamScore() {
        return TeamScore;
    }

    public void setTeamScore(Integer teamScore) {
        TeamScore = teamScore;
    }

    public int getTeamLeaderUserId() {
        return TeamLeaderUserId;
    }

    public void setTeamLeaderUserId(int teamLeaderUserId) {
        TeamLeaderUserId = teamLeaderUserId;
    }


    public List<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getExpectationCount() {
        return ExpectationCount;
    }

    public int getGOOBCount() {
        return GOOBCount;
    }

    public int getTacticCount() {
        return TacticCount;
    }

    public int getTeamCount() {
        return TeamCount;
    }

    public int getTeamType() {
        return teamType;
    }

    public void setTeamType(int teamType) {
        this.teamType = teamType;
    }

    /**
     * Returns the boxed value as it is, so it is null when the JSON had no IsShortcut or the
     * parcel held null; unboxing it into a boolean would then throw.
     */
    public Boolean getShortCut() {
        return isShortCut;
    }

    public void setShortCut(Boolean shortCut) {
        isShortCut = shortCut;
    }

    /**
     * Parses DueDate by trying four patterns in turn: T-separated with and without milliseconds,
     * then space-separated with and without. The first pattern that parses wins, and its result is
     * cached in obtainedDueDate. Each call parses again from scratch.
     */
    public Date getProjectDueDate() {
        // Fresh formatters on each call keep SimpleDateFormat's mutable state out of any shared
        // use. No time zone is set, so the text is read in the device's default zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Cleared first, so a null DueDate or a failed parse leaves null rather than an earlier
        // result; writeToParcel then sends -1 for it.
        obtainedDueDate = null;
        if (DueDate == null) return null;
        try {
            // DateFormat.parse(String) needs only a matching prefix, so a value that ends in
            // fractional seconds already succeeds here and the fraction is ignored.
            obtainedDueDate = sdf1.parse(DueDate);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        // Each later pattern runs only while the result is still null. For example, a
        // space-separated value fails both T patterns at the space and is read by sdf3.
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = sdf2.parse(DueDate);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = sdf3.parse(DueDate);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = sdf4.parse(DueDate);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        // Null when DueDate is null or no pattern matched; each failed attempt has already printed
        // its stack trace.
        return obtainedDueDate;
    }

    /**
     * The same four-pattern fallback as getProjectDueDate, applied to StartDate, with the result
     * cached in obtainedStartDate.
     */
    public Date getProjectStartDate() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Reset before parsing for the same reason as in getProjectDueDate, so a failure is never
        // hidden by an older value.
        obtainedStartDate = null;
        if (StartDate == null) return null;
        try {
            obtainedStartDate = sdf1.parse(StartDate);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        if (obtainedStartDate == null) {
            try {
                obtainedStartDate = sdf2.parse(StartDate);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        if (obtainedStartDate == null) {
            try {
                obtainedStartDate = sdf3.parse(StartDate);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        if (obtainedStartDate == null) {
            try {
                obtainedStartDate = sdf4.parse(StartDate);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        return obtainedStartDate;

    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads. The fields left out here
     * (SystemLabelCount, cost, revenue, SelectedState, States, the issue, risk, change-request and
     * history counts, the external project fields, CostingOptionIsMandatory, the signature fields
     * and the close fields) come back as 0, false or null in a rebuilt Team.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TeamTotalValue);
        // Booleans go as a single byte, 1 or 0, and the reader turns it back with != 0.
        dest.writeByte((byte) (NavigationType ? 1 : 0));
        dest.writeInt(RelationCount);
        // writeList writes each element by its runtime type, so the reader passes Entity's class
        // loader to rebuild the elements.
        dest.writeList(rollupEntities);
        dest.writeInt(rollupType);
        dest.writeInt(Weight);
        dest.writeInt(LabelGroupId);
        dest.writeString(teamLeadEmailId);
        dest.writeString(teamLeadName);
        dest.writeString(Unit);
        dest.writeInt(TeamId);
        dest.writeInt(UnReadExpectationCount);
        dest.writeString(TeamName);
        dest.writeString(TeamPurpose);
        dest.writeString(StartDate);
        dest.writeString(DueDate);
        dest.writeString(TeamReference);
        dest.writeInt(TerritoryId);
        dest.writeString(TerritoryName);
        // writeValue for a boxed field keeps null distinct from false or 0.
        dest.writeValue(isShortCut);
        dest.writeInt(TeamBeneficiaryBeneficiaryId);
        // writeParcelable stores the class name together with the object, so the reader calls
        // readParcelable with a class loader; a null object is accepted.
        dest.writeParcelable(beneficiary, flags);
        dest.writeInt(keyPointCount);
        dest.writeInt(checkPointCount);
        dest.writeValue(TeamParentTeamId);
        dest.writeString(TeamProfilePictureUrl);
        dest.writeValue(TeamScore);
        dest.writeInt(TeamLeaderUserId);
        // writeTypedList writes no class name for each element, so the reader must name the
        // matching CREATOR, as createTypedArrayList(AllowedAction.CREATOR) does.
        dest.writeTypedList(AllowedActions);
        dest.writeParcelable(user, flags);
        dest.writeInt(ExpectationCount);
        dest.writeInt(GOOBCount);
        dest.writeInt(TacticCount);
        dest.writeInt(TeamCount);
        dest.writeInt(teamType);
        dest.writeValue(TeamOverall);
        dest.writeInt(AttachmentCount);
        dest.writeValue(TeamSatisfaction);
        dest.writeTypedList(Tags);
        dest.writeInt(KeyResultCount);
        dest.writeTypedList(TeamMembers);
        dest.writeParcelable(DefaultGoob, flags);
        dest.writeParcelable(SelectedCategory, flags);
        dest.writeTypedList(personas);
        dest.writeTypedList(stackHolders);
        // Sends the cached Dates, not a fresh parse of DueDate or StartDate. Unless a date getter
        // ran or this Team itself came from a Parcel, both go as -1 and read back null, although
        // the date strings written above still arrive.
        dest.writeLong(obtainedDueDate != null ? obtainedDueDate.getTime() : -1);
        dest.writeLong(obtainedStartDate != null ? obtainedStartDate.getTime() : -1);
        // The last field written and so the last one read; a new field added here must also be
        // added at the end of the Parcel constructor.
        dest.writeByte((byte) (TeamEnabled ? 1 : 0));
    }
}
