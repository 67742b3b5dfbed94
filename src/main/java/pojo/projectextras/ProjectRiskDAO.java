/*
 * Holds one project risk as a serializable bean whose accessors only store and return their own
 * field. Several values come in pairs of an int id and a text label (Priority with PriorityType,
 * RiskResponseId with RiskResponseString, RiskStatusId with RiskStatus, owner and creator ids with
 * names), each set on its own. Priority is stored rather than worked out from Impact and
 * Probability, and dates and times are kept as text.
 */
package pojo.projectextras;

import java.io.Serializable;

public class ProjectRiskDAO implements Serializable {
    /**
     * All ints are 0 until set, so an unset id, impact or probability cannot be told apart from a
     * real 0.
     */
    private int ProjectRiskId, TeamId, RiskOwnerId, Impact, Probability, Priority,
            RiskResponseId, RiskStatusId, CreatedById;
    /**
     * Strings stay null until set; CreationDate, CreatedOnTime and LastUpdatedOn are never parsed
     * or checked.
     */
    private String Title, Description, RiskOwnerName, CreationDate, PriorityType, RiskResponseString,
            RiskResponseDescription, RiskStatus, CreatedByName, CreatedOnTime, LastUpdatedOn, Category;
    /**
     * Starts false and changes only through setFromDetail; as a bean property it reads as
     * fromDetail.
     */
    private boolean isFromDetail;

    public boolean isFromDetail() {
        return isFromDetail;
    }

    public void setFromDetail(boolean fromDetail) {
        isFromDetail = fromDetail;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public int getProjectRiskId() {
        return ProjectRiskId;
    }

    public void setProjectRiskId(int projectRiskId) {
        ProjectRiskId = projectRiskId;
    }

    public int getTeamId() {
        return TeamId;
    }

    public void setTeamId(int teamId) {
        TeamId = teamId;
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

    public int getRiskOwnerId() {
        return RiskOwnerId;
    }

    public void setRiskOwnerId(int riskOwnerId) {
        RiskOwnerId = riskOwnerId;
    }

    public String getRiskOwnerName() {
        return RiskOwnerName;
    }

    public void setRiskOwnerName(String riskOwnerName) {
        RiskOwnerName = riskOwnerName;
    }

    /**
     * No range is checked; any int is kept as given.
     */
    public int getImpact() {
        return Impact;
    }

    public void setImpact(int impact) {
        Impact = impact;
    }

    public int getProbability() {
        return Probability;
    }

    public void setProbability(int probability) {
        Probability = probability;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    /**
     * Returns the stored value only; changing Impact or Probability does not update it.
     */
    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    /**
     * Set independently of Priority, so the label can disagree with the number unless the caller
     * sets both.
     */
    public String getPriorityType() {
        return PriorityType;
    }

    public void setPriorityType(String priorityType) {
        PriorityType = priorityType;
    }

    public int getRiskResponseId() {
        return RiskResponseId;
    }

    public void setRiskResponseId(int riskResponseId) {
        RiskResponseId = riskResponseId;
    }

    /**
     * Text set apart from RiskResponseId; nothing keeps the two in step.
     */
    public String getRiskResponseString() {
        return RiskResponseString;
    }

    public void setRiskResponseString(String riskResponseString) {
        RiskResponseString = riskResponseString;
    }

    public String getRiskResponseDescription() {
        return RiskResponseDescription;
    }

    public void setRiskResponseDescription(String riskResponseDescription) {
        RiskResponseDescription = riskResponseDescription;
    }

    public int getRiskStatusId() {
        return RiskStatusId;
    }

    public void setRiskStatusId(int riskStatusId) {
        RiskStatusId = riskStatusId;
    }

    /**
     * Same pairing as the response fields: RiskStatusId and this label are each set on their own.
     */
    public String getRiskStatus() {
        return RiskStatus;
    }

    public void setRiskStatus(String riskStatus) {
        RiskStatus = riskStatus;
    }

    public int getCreatedById() {
        return CreatedById;
    }

    public void setCreatedById(int createdById) {
        CreatedById = createdById;
    }

    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public String getCreatedOnTime() {
        return CreatedOnTime;
    }

    public void setCreatedOnTime(String createdOnTime) {
        CreatedOnTime = createdOnTime;
    }

    public String getLastUpdatedOn() {
        return LastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        LastUpdatedOn = lastUpdatedOn;
    }
}
