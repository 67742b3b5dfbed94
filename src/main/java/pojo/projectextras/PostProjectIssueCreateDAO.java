/*
 * Stores one project issue's details as plain fields: ids, owner, priority and status as ints,
 * text and dates as strings, and a flag for whether it came from a risk. It is Serializable and
 * does no checks or conversion of its own, so unset ints read 0, strings null and the flag false.
 * With no constructor declared, Java supplies a public no-argument one.
 */
package pojo.projectextras;

import java.io.Serializable;

public class PostProjectIssueCreateDAO implements Serializable {
     /**
      * The dates and time stamps are strings whose format is left to callers.
      */
     private String  Title, Description, IssueOwnerName, Category,
     IssueDate,  Resolution, Escalation,
             CreatedByName, CreatedOnTime, LastUpdatedOn, RaisedByName, RiskResponseDescription;
    /**
     * IssuePriority and IssueStatus are bare ints with no range checks here; IssueOwnerId and
     * RaisedById pair with the name strings above, and nothing keeps each id and its name in step.
     */
    private int  ProjectIssueId, TeamId, IssueOwnerId, IssuePriority, IssueStatus, CreatedById, RaisedById, ConvertedFromRiskId;
    /**
     * The field is IsConverted but the accessors are isConverted and setConverted, so bean-style
     * tools see a property named converted.
     */
    private boolean IsConverted;

     public int getProjectIssueId() {
        return ProjectIssueId;
    }

    public void setProjectIssueId(int projectIssueId) {
        ProjectIssueId = projectIssueId;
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

    public int getIssueOwnerId() {
        return IssueOwnerId;
    }

    public void setIssueOwnerId(int issueOwnerId) {
        IssueOwnerId = issueOwnerId;
    }

    public String getIssueOwnerName() {
        return IssueOwnerName;
    }

    public void setIssueOwnerName(String issueOwnerName) {
        IssueOwnerName = issueOwnerName;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getIssueDate() {
        return IssueDate;
    }

    public void setIssueDate(String issueDate) {
        IssueDate = issueDate;
    }

    public int getIssuePriority() {
        return IssuePriority;
    }

    public void setIssuePriority(int issuePriority) {
        IssuePriority = issuePriority;
    }

    public int getIssueStatus() {
        return IssueStatus;
    }

    public void setIssueStatus(int issueStatus) {
        IssueStatus = issueStatus;
    }

    public String getResolution() {
        return Resolution;
    }

    public void setResolution(String resolution) {
        Resolution = resolution;
    }

    public String getEscalation() {
        return Escalation;
    }

    public void setEscalation(String escalation) {
        Escalation = escalation;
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

    public boolean isConverted() {
        return IsConverted;
    }

    public void setConverted(boolean converted) {
        IsConverted = converted;
    }

    /**
     * Independent of IsConverted: setting the flag neither sets nor clears this id, and 0 is also
     * what an unset id reads.
     */
    public int getConvertedFromRiskId() {
        return ConvertedFromRiskId;
    }

    public void setConvertedFromRiskId(int convertedFromRiskId) {
        ConvertedFromRiskId = convertedFromRiskId;
    }

    public int getRaisedById() {
        return RaisedById;
    }

    public void setRaisedById(int raisedById) {
        RaisedById = raisedById;
    }

    public String getRaisedByName() {
        return RaisedByName;
    }

    public void setRaisedByName(String raisedByName) {
        RaisedByName = raisedByName;
    }

    /**
     * Stored separately from Resolution and Escalation; no getter combines them.
     */
    public String getRiskResponseDescription() {
        return RiskResponseDescription;
    }

    public void setRiskResponseDescription(String riskResponseDescription) {
        RiskResponseDescription = riskResponseDescription;
    }
}
