/*
 * Holds one project risk's fields as plain Serializable state: ids and scores as ints, and titles,
 * names, dates and status text as strings. Getters return exactly what setters stored, with 0 or
 * null when unset. Several values come as an int plus a text form, such as Priority with
 * PriorityType, RiskResponseId with RiskResponseString and RiskStatusId with RiskStatus, and the
 * class never derives one from the other.
 */
package pojo.projectextras;

import java.io.Serializable;

public class PostProjectRiskCreateDAO implements Serializable {
    /**
     * CreationDate and CreatedOnTime are strings in whatever format the caller supplies; nothing
     * here parses them.
     */
    private String Category, Title, PriorityType, Description, RiskOwnerName, RiskResponseString, RiskResponseDescription,
            CreationDate, RiskStatus, CreatedByName, CreatedOnTime;

    /**
     * Impact, Probability and Priority are separate ints: no method computes Priority from the
     * other two or checks any of their ranges, so a caller wanting a derived priority must set it
     * itself.
     */
    private int TeamId, ProjectRiskId, CreatedById,
            RiskOwnerId, Impact, Probability, RiskResponseId, RiskStatusId, Priority;

    /**
     * All fields start at their defaults; callers fill them through the setters.
     */
    public PostProjectRiskCreateDAO() {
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

    /**
     * RiskOwnerId and RiskOwnerName are stored separately, so changing the owner means setting
     * both.
     */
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

    public int getRiskResponseId() {
        return RiskResponseId;
    }

    public void setRiskResponseId(int riskResponseId) {
        RiskResponseId = riskResponseId;
    }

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

    /**
     * Priority and PriorityType are independent; setting Priority to 2, for example, leaves
     * PriorityType unchanged, or null if it was never set.
     */
    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public String getPriorityType() {
        return PriorityType;
    }

    public void setPriorityType(String priorityType) {
        PriorityType = priorityType;
    }
}
