/*
 * Carries one change request's fields as plain stored values: ids and codes as ints, names, dates
 * and titles as strings, and the cost as a double. The class is Serializable and does no checks or
 * conversion, so each getter returns what its setter stored, with 0, null or 0.0 for anything
 * never set. Its fields match ProjectChangeSetDAO apart from the cost type and that class's detail
 * flag, so copying between the two needs the cost converted.
 */
package pojo.projectextras;

import java.io.Serializable;

public class PostProjectChangeSetCreateDAO implements Serializable {
    /**
     * Dates and times are kept as strings in whatever format the caller sets; nothing here parses
     * or compares them.
     */
    private String Category, ProjectChangeStatus, Title, Description, RequestedByName, RequestedDate, CreatedByName, CreatedOnTime, LastUpdatedOn, CurrencyTitle;

    /**
     * Each id sits beside a matching text field, such as RequestedBy with RequestedByName,
     * ProjectChangeStatusId with ProjectChangeStatus and CurrencyId with CurrencyTitle; setting
     * one does not update the other.
     */
    private int TeamId, ProjectChangeRequestId, ProjectChangeStatusId, ChangeCategory, RequestedBy, Priority, CreatedById, CurrencyId;
    /**
     * A double stores binary fractions, so 0.1 is held only approximately; BigDecimal.valueOf
     * turns it back into 0.1, while new BigDecimal(0.1) gives the long exact binary expansion.
     */
    private double ChangeCost;





    /**
     * Leaves all fields at their defaults for callers that fill them through setters.
     */
    public PostProjectChangeSetCreateDAO() {
    }


    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public int getProjectChangeStatusId() {
        return ProjectChangeStatusId;
    }

    public void setProjectChangeStatusId(int projectChangeStatusId) {
        ProjectChangeStatusId = projectChangeStatusId;
    }

    public String getProjectChangeStatus() {
        return ProjectChangeStatus;
    }

    public void setProjectChangeStatus(String projectChangeStatus) {
        ProjectChangeStatus = projectChangeStatus;
    }

    public int getProjectChangeRequestId() {
        return ProjectChangeRequestId;
    }

    public void setProjectChangeRequestId(int projectChangeRequestId) {
        ProjectChangeRequestId = projectChangeRequestId;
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

    public int getChangeCategory() {
        return ChangeCategory;
    }

    public void setChangeCategory(int changeCategory) {
        ChangeCategory = changeCategory;
    }

    public int getRequestedBy() {
        return RequestedBy;
    }

    public void setRequestedBy(int requestedBy) {
        RequestedBy = requestedBy;
    }

    public String getRequestedByName() {
        return RequestedByName;
    }

    public void setRequestedByName(String requestedByName) {
        RequestedByName = requestedByName;
    }

    public String getRequestedDate() {
        return RequestedDate;
    }

    public void setRequestedDate(String requestedDate) {
        RequestedDate = requestedDate;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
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

    public double getChangeCost() {
        return ChangeCost;
    }

    public void setChangeCost(double changeCost) {
        ChangeCost = changeCost;
    }

    public int getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(int currencyId) {
        CurrencyId = currencyId;
    }

    public String getCurrencyTitle() {
        return CurrencyTitle;
    }

    public void setCurrencyTitle(String currencyTitle) {
        CurrencyTitle = currencyTitle;
    }
}
