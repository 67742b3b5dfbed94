package pojo;

/**
 * One hit of api/SearchApi/SearchRelation. The hits carry the id, name, description, priority,
 * due date and weight keys that GenericEntityRelation already maps, so it takes them from there.
 */
public class RelationSearchResultModel extends GenericEntityRelation {
}
