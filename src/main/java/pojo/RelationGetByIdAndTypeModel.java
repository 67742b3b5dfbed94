package pojo;

/**
 * Body of api/Relation/GetByIdAndType: the relations of entity EntityId of type EntityType.
 */
public class RelationGetByIdAndTypeModel {

    private int EntityId;
    private int EntityType;

    public void setEntityId(int entityId) {
        EntityId = entityId;
    }

    public void setEntityType(int entityType) {
        EntityType = entityType;
    }
}
