/*
 * Request body for changing a beneficiary: each annotated field is bound to the JSON key the
 * server expects, such as Id for beneficiaryId and rollupType for rollUpType. The boxed fields can
 * be left null, and with Gson's default settings null fields are left out of the output. The
 * primitive NavigationType and TerritoryId are always written, as false and 0 when never set.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class BeneficiaryUpdateModel {

    @SerializedName("Id")
    private Integer beneficiaryId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Purpose")
    private String purpose;
    @SerializedName("VPUser_UserId")
    private Integer vPUserUserId;
    @SerializedName("LabelGroupId")
    private Integer labelGroupId;
    @SerializedName("Rank")
    private BigDecimal rank;

    @SerializedName("rollupType")
    private Integer rollUpType;

    @SerializedName("rollupEntities")
    private List<Entity> entityList;

    /**
     * A primitive, so it cannot be left out of the JSON; when unset it serialises as false.
     */
    @SerializedName("NavigationType")
    private boolean NavigationType;

    public boolean isNavigationType() {
        return NavigationType;
    }

    public void setNavigationType(boolean navigationType) {
        NavigationType = navigationType;
    }

    @SerializedName("Weight")
    private Integer Weight;

    public Integer getWeight() {
        return Weight;
    }

    public void setWeight(Integer weight) {
        Weight = weight;
    }

    public Integer getRollUpType() {
        return rollUpType;
    }

    public void setRollUpType(Integer rollUpType) {
        this.rollUpType = rollUpType;
    }

    public List<Entity> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<Entity> entityList) {
        this.entityList = entityList;
    }

    /**
     * Has no annotation, so Gson uses the field name TerritoryId as the key; being an int, it is
     * sent as 0 when not set.
     */
    private int TerritoryId;

    /**
     * Reads the same field as getVPUserUserId; the two getter and setter pairs differ only in
     * capitalisation.
     */
    public Integer getvPUserUserId() {
        return vPUserUserId;
    }

    public void setvPUserUserId(Integer vPUserUserId) {
        this.vPUserUserId = vPUserUserId;
    }

    public Integer getBeneficiaryId() {
        return beneficiaryId;
    }

    public void setBeneficiaryId(Integer beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }



    public Integer getVPUserUserId() {
        return vPUserUserId;
    }

    public void setVPUserUserId(Integer vPUserUserId) {
        this.vPUserUserId = vPUserUserId;
    }

    public Integer getLabelGroupId() {
        return labelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        this.labelGroupId = labelGroupId;
    }

    public BigDecimal getRank() {
        return rank;
    }

    public void setRank(BigDecimal rank) {
        this.rank = rank;
    }

    public int getTerritoryId() {
        return TerritoryId;
    }

    public void setTerritoryId(int territoryId) {
        TerritoryId = territoryId;
    }
}
