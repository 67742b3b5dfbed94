/*
 * Carries the editable settings of a team for Gson to convert to or from JSON, mapping fields to
 * the keys named in @SerializedName. Fields without that annotation use their own names as keys,
 * e.g. TeamTotalValue is written as "TeamTotalValue". Dates are kept as plain strings with no
 * parsing or format check, and each accessor just reads or overwrites one field.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamUpdateModelV2 {
    /**
     * Boxed fields like this one can be null. Under Gson's default settings a null field is left
     * out of the JSON it writes, so a partly filled model sends only the keys that were set.
     */
    @SerializedName("Id")
    private Integer teamId;
    @SerializedName("Name")
    private String teamName;
    @SerializedName("Purpose")
    private String teamPurpose;
    @SerializedName("TeamEnabled")
    private Boolean teamEnabled;
    /**
     * Primitive, so it is always written and is false when never set or absent from the input.
     */
    @SerializedName("NavigationType")
    private boolean NavigationType;
    @SerializedName("Weight")
    private Integer Weight;
    /**
     * This key, like "rollupType" and "rollupEntities", starts in lower case unlike most keys
     * here. JSON key matching is case-sensitive, so these must stay exactly as written.
     */
    @SerializedName("teamType")
    private Integer teamType;
    @SerializedName("Beneficiary_BeneficiaryId")
    private Integer teamBeneficiaryBeneficiaryId;
    @SerializedName("Parent_TeamId")
    private Integer teamParentTeamId;
    @SerializedName("Leader_UserId")
    private Integer teamLeaderUserId;
    @SerializedName("LabelGroupId")
    private Integer labelGroupId;
    @SerializedName("rollupType")
    private Integer rollUpType;
    /**
     * No annotation, so the JSON key is the field name. As an int it defaults to 0 and always
     * appears in output.
     */
    private int TeamTotalValue;
    private String Unit;
    /**
     * Read from and written to the "rollupEntities" key, even though the accessors are named
     * getEntityList and setEntityList.
     */
    @SerializedName("rollupEntities")
    private List<Entity> entityList;
    private String TeamReference;
    /**
     * StartDate, DueDate and CloseDate pass through untouched, so a caller must fill them in the
     * text format the receiving side expects.
     */
    private String StartDate;
    private String DueDate;
    private String CloseDate;
    /**
     * Ids held as strings, so they are written as JSON strings, e.g. "12" rather than 12.
     */
    private String ProjectTypeId;
    private String ProjectTypeName;
    private String ExternalProjectTemplateTypeId;
    private String ExternalProjectTemplateType;

    public String getCloseDate() {
        return CloseDate;
    }

    public void setCloseDate(String closeDate) {
        CloseDate = closeDate;
    }

    /**
     * Returns 0 rather than null when the value was never set, because the field is a primitive
     * int.
     */
    public int getTeamTotalValue() {
        return TeamTotalValue;
    }

    public void setTeamTotalValue(int teamTotalValue) {
        TeamTotalValue = teamTotalValue;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getTeamReference() {
        return TeamReference;
    }

    public void setTeamReference(String teamReference) {
        TeamReference = teamReference;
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

    public List<Entity> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<Entity> entityList) {
        this.entityList = entityList;
    }

    public Integer getRollUpType() {
        return rollUpType;
    }

    public void setRollUpType(Integer rollUpType) {
        this.rollUpType = rollUpType;
    }

    public Integer getWeight() {
        return Weight;
    }

    public void setWeight(Integer weight) {
        Weight = weight;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamPurpose() {
        return teamPurpose;
    }

    public void setTeamPurpose(String teamPurpose) {
        this.teamPurpose = teamPurpose;
    }

    /**
     * Returns a Boolean that is null when TeamEnabled was never set or was absent from the JSON.
     * Unboxing it into a boolean in that state throws NullPointerException.
     */
    public Boolean getTeamEnabled() {
        return teamEnabled;
    }

    public void setTeamEnabled(Boolean teamEnabled) {
        this.teamEnabled = teamEnabled;
    }

    public Integer getTeamType() {
        return teamType;
    }

    public void setTeamType(Integer teamType) {
        this.teamType = teamType;
    }

    public Integer getTeamBeneficiaryBeneficiaryId() {
        return teamBeneficiaryBeneficiaryId;
    }

    public void setTeamBeneficiaryBeneficiaryId(Integer teamBeneficiaryBeneficiaryId) {
        this.teamBeneficiaryBeneficiaryId = teamBeneficiaryBeneficiaryId;
    }

    public Integer getTeamParentTeamId() {
        return teamParentTeamId;
    }

    public void setTeamParentTeamId(Integer teamParentTeamId) {
        this.teamParentTeamId = teamParentTeamId;
    }

    public Integer getTeamLeaderUserId() {
        return teamLeaderUserId;
    }

    public void setTeamLeaderUserId(Integer teamLeaderUserId) {
        this.teamLeaderUserId = teamLeaderUserId;
    }

    public Integer getLabelGroupId() {
        return labelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        this.labelGroupId = labelGroupId;
    }

    /**
     * Reads the primitive NavigationType flag, which is separate from teamEnabled and defaults to
     * false.
     */
    public boolean isNavigationType() {
        return NavigationType;
    }

    public void setNavigationType(boolean navigationType) {
        NavigationType = navigationType;
    }

    public String getProjectTypeId() {
        return ProjectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        ProjectTypeId = projectTypeId;
    }

    public String getProjectTypeName() {
        return ProjectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        ProjectTypeName = projectTypeName;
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
}
