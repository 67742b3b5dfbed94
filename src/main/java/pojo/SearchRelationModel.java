package pojo;

/**
 * Body of api/SearchApi/SearchRelation: entities of EntityType whose name holds Keyword.
 */
public class SearchRelationModel {

    private int EntityType;
    private String Keyword;

    public void setEntityType(int entityType) {
        EntityType = entityType;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }
}
