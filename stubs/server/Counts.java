// Part of the stand-in web API server: the counts a real server makes on read over the records linked to a record.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** The counts a real server makes on read over the records linked to a record. */
final class Counts {

    /** The entity type that a record's attachments, custom field values, relations and journey links name it by. */
    static final Map<String, Integer> TYPES = Map.of("expectation", 0, "goob", 1, "tactic", 2, "checkpoint", 3, "keypoint", 4,
            "keyresult", 5, "measure", 6, "indicator", 7, "beneficiary", 9, "team", 10);

    /** Where a record's history is kept: a user story's moves, a sprint's close steps. */
    static final Map<String, String> HISTORY = Map.of("keyresult", "movedkeyresult", "keypoint", "closesprint");

    private Counts() {
    }

    /** The value of the reply field name for rec (a record of coll, or null for a context), or null if this class makes none. */
    static JsonElement value(Shape shape, String coll, JsonObject rec, String name, StubServer.Session s) {
        Integer id = name.endsWith("Count") && coll != null ? Shape.intOf(rec.get("Id")) : null;
        if (id == null) {
            return null;
        }
        Integer type = TYPES.get(coll);
        Store store = shape.store;
        switch (name) {
            case "AttachmentCount":
                return type == null ? null : count(store.list("attachment"), a -> names(a, "EntityId", "EntityType", id, type));
            case "FieldCount":
                return type == null ? null : count(store.list("fieldvalue"), v -> names(v, "EntityId", "EntityType", id, type)
                        && store.get("field", Handlers.number(v, "FieldId")) != null);
            case "RelationCount":
                return type == null ? null : count(store.list("relation"), r -> relates(store, r, "EntityOne", "EntityTwo", id, type)
                        || relates(store, r, "EntityTwo", "EntityOne", id, type));
            case "SignatureCount":
                return count(store.list("signature"), g -> Shape.canon(String.valueOf(Handlers.text(g, "Entity"))).equals(coll)
                        && Handlers.number(g, "RecordId") == id);
            case "JourneyCount":
                return type == null ? null : count(store.list("assignment"), l -> names(l, "EntityTwoID", "EntityTwoType", id, type)
                        && Handlers.number(l, "EntityOneType") == 11 && store.get("journey", Handlers.number(l, "EntityOneID")) != null);
            case "HistoryCount":
                return HISTORY.containsKey(coll) ? new JsonPrimitive(shape.children(HISTORY.get(coll), rec, coll, s).size()) : null;
            case "UnReadExpectationCount":
                // the wishlist items that the caller neither made nor opened
                return s == null ? null : count(shape.children("expectation", rec, coll, s), e -> Handlers.number(e, "CreatedById") != s.userId
                        && !StoryHandlers.list(e.get("ReadByIds")).contains(new JsonPrimitive(s.userId)));
            case "OverdueKeyResultCount":
                return count(shape.children("keyresult", rec, coll, s), Flow::overdue);
            case "PlannedKeyResultCount":
                return count(shape.children("keyresult", rec, coll, s), k -> open(k) && "true".equals(Handlers.text(k, "IsCommitted")));
            case "KeyResultCount":
                // a persona's user stories: those on its journeys; a journey's: those linked to it
                Set<Integer> stories = coll.equals("persona") ? StoryHandlers.ofPersona(store, id)
                        : coll.equals("journey") ? StoryHandlers.linked(store, id, 5) : null;
                return stories == null ? null : count(shape.select("keyresult", Map.of(), s), k -> stories.contains(k.get("Id").getAsInt()));
            case "ExpectationCount":
                // a journey's wishlist items: those linked to it
                Set<Integer> wishes = coll.equals("journey") ? StoryHandlers.linked(store, id, 0) : null;
                return wishes == null ? null : count(shape.select("expectation", Map.of(), s), e -> wishes.contains(e.get("Id").getAsInt()));
            default:
                return null;
        }
    }

    static JsonPrimitive count(List<JsonObject> records, Predicate<JsonObject> keep) {
        return new JsonPrimitive(records.stream().filter(keep).count());
    }

    /** Whether x names the record id of this entity type by the two members. */
    static boolean names(JsonObject x, String idKey, String typeKey, int id, int type) {
        return Handlers.number(x, idKey) == id && Handlers.number(x, typeKey) == type && Shape.intOf(Shape.lookup(x, typeKey, null)) != null;
    }

    /** Whether one end of the relation is the record and the other a stored one (as the relations list shows it). */
    static boolean relates(Store store, JsonObject relation, String one, String other, int id, int type) {
        String coll = SharedServicesHandlers.RELATION_TYPES.get(Handlers.number(relation, other + "Type"));
        return names(relation, one + "Id", one + "Type", id, type) && coll != null && store.get(coll, Handlers.number(relation, other + "Id")) != null;
    }

    /** A user story not closed (done 4, cancelled 5). */
    static boolean open(JsonObject story) {
        int value = Handlers.number(story, "GoobValue");
        return value != 4 && value != 5;
    }
}
