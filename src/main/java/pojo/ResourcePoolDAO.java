/*
 * Holds one resource pool entry: a pool name and a formatted variant, a code, a name and a
 * description, type and contract ids with their texts, a unit with a price per unit, a status,
 * contact fields, and who created and last updated it. It implements Serializable so a whole entry
 * can be passed or stored as one object, and each field has a plain getter and setter with no
 * checks.
 */
package pojo;

import java.io.Serializable;

public class ResourcePoolDAO implements Serializable{
    private String ResourcePoolName;
    /**
     * Kept apart from ResourcePoolName; nothing here derives one from the other.
     */
    private String FormattedResourcePoolName;
    /**
     * Exposed as isDefaultResource and setDefaultResource, which drop the Is prefix from the
     * accessor names.
     */
    private boolean IsDefaultResource;
    /**
     * Numeric ids default to 0 when never set, so within this object a 0 cannot be told apart from
     * a missing value.
     */
    private int ResourcePoolId;
    private String ResourceCode;
    private String ResourceName;
    private String Description;
    private int ResourceTypeId;
    /**
     * ResourceTypeId and ResourceTypeName, like ContractTypeId and ContractTypeValue, are stored
     * as separate fields and set independently.
     */
    private String ResourceTypeName;
    private int ContractTypeId;
    private String ContractTypeValue;
    private String Unit;
    /**
     * Stored as a double, so prices are binary fractions: 0.1 stored here is not exactly one
     * tenth, and sums of several prices can drift in the last digits.
     */
    private double PricePerUnit;
    /**
     * An int code whose meaning is not defined in this class.
     */
    private int ResourceStatus;
    private String JobTitle;
    /**
     * Stored as given, with no format check.
     */
    private String Email;
    /**
     * The creator and the last updater are each kept as an id plus a name, with no link enforced
     * between the two.
     */
    private int CreatedById;
    private String CreatedByName;
    /**
     * CreatedOn and LastUpdatedOnDate stay as raw strings; no parsing or format check happens
     * here.
     */
    private String CreatedOn;
    private int LastUpdatedById;
    private String LastUpdatedByName;
    private String LastUpdatedOnDate;

    public String getResourcePoolName() {
        return ResourcePoolName;
    }

    public void setResourcePoolName(String resourcePoolName) {
        ResourcePoolName = resourcePoolName;
    }

    public String getFormattedResourcePoolName() {
        return FormattedResourcePoolName;
    }

    public void setFormattedResourcePoolName(String formattedResourcePoolName) {
        FormattedResourcePoolName = formattedResourcePoolName;
    }

    public boolean isDefaultResource() {
        return IsDefaultResource;
    }

    public void setDefaultResource(boolean defaultResource) {
        IsDefaultResource = defaultResource;
    }

    public int getResourcePoolId() {
        return ResourcePoolId;
    }

    public void setResourcePoolId(int resourcePoolId) {
        ResourcePoolId = resourcePoolId;
    }

    public String getResourceCode() {
        return ResourceCode;
    }

    public void setResourceCode(String resourceCode) {
        ResourceCode = resourceCode;
    }

    public String getResourceName() {
        return ResourceName;
    }

    public void setResourceName(String resourceName) {
        ResourceName = resourceName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getResourceTypeId() {
        return ResourceTypeId;
    }

    public void setResourceTypeId(int resourceTypeId) {
        ResourceTypeId = resourceTypeId;
    }

    public String getResourceTypeName() {
        return ResourceTypeName;
    }

    public void setResourceTypeName(String resourceTypeName) {
        ResourceTypeName = resourceTypeName;
    }

    public int getContractTypeId() {
        return ContractTypeId;
    }

    public void setContractTypeId(int contractTypeId) {
        ContractTypeId = contractTypeId;
    }

    public String getContractTypeValue() {
        return ContractTypeValue;
    }

    public void setContractTypeValue(String contractTypeValue) {
        ContractTypeValue = contractTypeValue;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public double getPricePerUnit() {
        return PricePerUnit;
    }

    public void setPricePerUnit(double pricePerUnit) {
        PricePerUnit = pricePerUnit;
    }

    public int getResourceStatus() {
        return ResourceStatus;
    }

    public void setResourceStatus(int resourceStatus) {
        ResourceStatus = resourceStatus;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }

    public String getEmail() {
        return Email;
    }
    public void setEmail(String email) {
        Email = email;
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

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public int getLastUpdatedById() {
        return LastUpdatedById;
    }

    public void setLastUpdatedById(int lastUpdatedById) {
        LastUpdatedById = lastUpdatedById;
    }

    public String getLastUpdatedByName() {
        return LastUpdatedByName;
    }

    public void setLastUpdatedByName(String lastUpdatedByName) {
        LastUpdatedByName = lastUpdatedByName;
    }

    public String getLastUpdatedOnDate() {
        return LastUpdatedOnDate;
    }

    public void setLastUpdatedOnDate(String lastUpdatedOnDate) {
        LastUpdatedOnDate = lastUpdatedOnDate;
    }
}
