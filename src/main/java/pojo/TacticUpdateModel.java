/*
 * Carries the editable fields of a tactic as an outgoing payload, with no parcel support and no
 * derived getters. Most numeric fields are boxed Integers, so an unset value stays null, and under
 * Gson's default settings a null field is left out of the JSON instead of being sent as 0.
 * OwnerUserId uses the same Owner_UserId key that Tactic reads its ownerId from.
 * TacticDescription, TacticStartDate and OwnerUserId have setters only, so they are read back only
 * when the object is serialized.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class TacticUpdateModel {
    private Integer TacticId;
    private Integer TacticType;
    private String Unit;
    private Integer definition;
    private Integer condition;

    /**
     * A primitive, so it defaults to false and is never null; it is therefore always present when
     * the object is serialized.
     */
    boolean IsCreatedFromSharedPoolScreen;

    public int getResourcePoolId() {
        return ResourcePoolId;
    }

    public void setResourcePoolId(int resourcePoolId) {
        ResourcePoolId = resourcePoolId;
    }

    /**
     * Unlike the boxed ids, this is a plain int, so an unset pool is sent as 0 rather than left
     * out.
     */
    private int ResourcePoolId;
    public boolean isCreatedFromSharedPoolScreen() {
        return IsCreatedFromSharedPoolScreen;
    }

    public void setCreatedFromSharedPoolScreen(boolean createdFromSharedPoolScreen) {
        IsCreatedFromSharedPoolScreen = createdFromSharedPoolScreen;
    }

    private String ResourcePoolName;

    public String getResourcePoolName() {
        return ResourcePoolName;
    }

    public void setResourcePoolName(String resourcePoolName) {
        ResourcePoolName = resourcePoolName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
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

    private int ContractTypeId;
    private String ContractTypeName;
    /**
     * A double, as in Tactic, so a price such as 12.75 is sent whole.
     */
    private double UnitPrice;
    private String TacticTitle;
    private String TacticDescription;
    private String  TacticDueDate;
    private String TacticStartDate;
    /**
     * BigDecimal keeps the exact decimal digits the user entered; each field stays null until its
     * setter is called.
     */
    private BigDecimal TargetValue, ActualValue;

    public Integer getTacticType() {
        return TacticType;
    }

    public void setTacticType(Integer tacticType) {
        TacticType = tacticType;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public Integer getDefinition() {
        return definition;
    }

    public void setDefinition(Integer definition) {
        this.definition = definition;
    }

    public Integer getCondition() {
        return condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }

    public Integer getTacticId() {
        return TacticId;
    }

    public void setTacticId(Integer tacticId) {
        TacticId = tacticId;
    }

    public String getTacticTitle() {
        return TacticTitle;
    }

    public void setTacticTitle(String tacticTitle) {
        TacticTitle = tacticTitle;
    }

    public void setTacticDescription(String tacticDescription) {
        TacticDescription = tacticDescription;
    }

    public String getTacticDueDate() {
        return TacticDueDate;
    }

    public void setTacticDueDate(String tacticDueDate) {
        TacticDueDate = tacticDueDate;
    }

    public void setTacticStartDate(String tacticStartDate) {
        TacticStartDate = tacticStartDate;
    }

    public void setOwnerUserId(Integer ownerUserId) {
        OwnerUserId = ownerUserId;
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
     * Serialized under Owner_UserId and filled only through setOwnerUserId.
     */
    @SerializedName("Owner_UserId")
    private Integer  OwnerUserId;
}
