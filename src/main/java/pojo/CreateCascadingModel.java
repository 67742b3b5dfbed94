/*
 * Carries an owner id, an owner type and an indicator id as boxed Integers, so any left unset
 * stays null rather than 0, and a default Gson leaves such nulls out of its JSON.
 */
package pojo;

public class CreateCascadingModel {
    private Integer OwnerId;
    private Integer OwnerType;
    private Integer IndicatorId;

    public Integer getIndicatorId() {
        return IndicatorId;
    }

    public void setIndicatorId(Integer indicatorId) {
        IndicatorId = indicatorId;
    }

    public Integer getOwnerId() {
        return OwnerId;
    }

    public void setOwnerId(Integer ownerId) {
        OwnerId = ownerId;
    }

    public Integer getOwnerType() {
        return OwnerType;
    }

    public void setOwnerType(Integer ownerType) {
        OwnerType = ownerType;
    }
}
