/*
 * Links an entity id and an entity type to a weight, all boxed Integers that may be null.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Entity implements Serializable {
    /**
     * Gson accepts "EntityId" or "entityId" on input and writes "EntityId". entityType works the
     * same way, even though its field name starts in lowercase.
     */
    @SerializedName(value = "EntityId", alternate = "entityId")
    private Integer EntityId;
    @SerializedName(value = "EntityType", alternate = "entityType")
    private Integer entityType;
    private Integer Weight;

    /**
     * The class has no no-argument constructor, but Gson can still create instances without
     * calling this one.
     */
    public Entity(Integer entityId, Integer entityType, Integer weight) {
        EntityId = entityId;
        this.entityType = entityType;
        Weight = weight;
    }

    public Integer getEntityId() {
        return EntityId;
    }

    public void setEntityId(Integer entityId) {
        EntityId = entityId;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public Integer getWeight() {
        return Weight;
    }

    public void setWeight(Integer weight) {
        Weight = weight;
    }
}
