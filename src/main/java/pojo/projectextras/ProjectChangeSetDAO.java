/*
 * Stores a change request's fields as Serializable state, with the cost held as a BigDecimal plus
 * an extra isFromDetail flag. Apart from those two, its fields and accessors match
 * PostProjectChangeSetCreateDAO, so code moving data between the two copies each field and
 * converts the cost. Getters return stored values unchanged, and unset fields read 0, null or
 * false.
 */
package pojo.projectextras;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProjectChangeSetDAO implements Serializable {
    /**
     * Dates and times stay as strings; no parsing or ordering is done here.
     */
    private String Category, ProjectChangeStatus, Title, Description, RequestedByName, RequestedDate, CreatedByName, CreatedOnTime, LastUpdatedOn, CurrencyTitle;

    /**
     * Ids are kept beside their text forms, for example CurrencyId with CurrencyTitle and
     * ProjectChangeStatusId with ProjectChangeStatus, and nothing keeps each pair in step.
     */
    private int TeamId, ProjectChangeRequestId, ProjectChangeStatusId, ChangeCategory, RequestedBy, CreatedById, CurrencyId,Priority;

    /**
     * BigDecimal keeps decimal digits exactly, so 19.99 stays 19.99. Its equals also compares
     * scale, making 10.0 and 10.00 unequal while compareTo returns 0 for them. Turning it into the
     * create class's double cost with doubleValue can drop digits beyond double precision.
     */
    private BigDecimal ChangeCost;
    /**
     * Not transient, so Java serialization writes this flag along with the other fields.
     */
    private boolean isFromDetail;

    public ProjectChangeSetDAO() {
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

    /**
     * The accessors isFromDetail and setFromDetail expose a bean property named fromDetail.
     */
    public boolean isFromDetail() {
        return isFromDetail;
    }

    public void setFromDetail(boolean fromDetail) {
        isFromDetail = fromDetail;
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

    public int getChangeCategory() {
        return ChangeCategory;
    }

    public void setChangeCategory(int changeCategory) {
        ChangeCategory = changeCategory;
    }

    /**
     * Returns the stored reference, which is null when never set; BigDecimal is immutable, so
     * callers cannot change this object's cost through it.
     */
    public BigDecimal getChangeCost() {
        return ChangeCost;
    }

    public void setChangeCost(BigDecimal changeCost) {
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
