/*
 * Pairs a relation id, read from the RelationId key, with an entity type and a GenericEntities
 * record; all three stay null until set.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class RelationViewModel {
    @SerializedName("RelationId")
    private Integer RelationId;

    /**
     * entityType and genericEntities carry no SerializedName, so Gson keys them by their field
     * names.
     */
    private Integer entityType;

    private GenericEntities genericEntities;

    public Integer getRelationId() {
        return RelationId;
    }

    public void setRelationId(Integer relationId) {
        RelationId = relationId;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public GenericEntities getGenericEntities() {
        return genericEntities;
    }

    public void setGenericEntities(GenericEntities genericEntities) {
        this.genericEntities = genericEntities;
    }
}
