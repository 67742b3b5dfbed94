// Part of the stand-in web API server: the scores a real server computes on read from the stored records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The scores a real server computes on read from the stored records (0-100, none while nothing can be scored): a
 * task's and a measure's from its actual against its target (a measure rolled up takes its tasks' actuals), a
 * sprint's from the progress logged on it against its planned contribution (none logged: from its measures), and
 * every record above them as the mean of the scores of those under it: a user story of its measures and tasks, a
 * resource or utilization of its tasks, a feature of its user stories. A project, customer or organization follows
 * its roll-up type: its current list (a project's features; a customer's features and projects), its child lists (an
 * organization's customers, a customer's projects, a project's sub-projects), both, or a selected list by weight (an
 * organization offers child lists, else its selected list). A project's satisfaction is the mean of the customer
 * satisfaction logged on its sprints, its overall the mean of that and its score.
 */
final class Scores {

    private static final Set<String> SCORED = Set.of("indicator", "measure", "keypoint", "keyresult", "tactic",
            "checkpoint", "goob", "team", "beneficiary", "organization");
    private static final String[] ENTITIES = {"organization", "beneficiary", "team"};

    private Scores() {
    }

    /** The value of the reply field name for rec (a record of coll, or null for a context), or null if this class makes none. */
    static JsonElement value(Shape shape, String coll, JsonObject rec, String name, StubServer.Session s) {
        String n = Shape.norm(name);
        boolean team = "team".equals(coll) && (n.equals("teamsatisfaction") || n.equals("teamoverall"));
        if (coll == null && n.equals("teamscore")) {
            // a reply about one project (its dashboard progress)
            coll = "team";
            rec = shape.store.get(coll, Handlers.number(rec, "TeamId"));
        } else if (!team && !(SCORED.contains(String.valueOf(coll)) && (n.equals("score") || n.equals(coll + "score")))) {
            return null;
        } else if (!rec.has("Id")) {
            // a copy held within another record: the stored one
            rec = shape.store.get(coll, Handlers.number(rec, coll + "Id"));
        }
        Integer v = rec == null || n.equals("teamsatisfaction") ? null : score(shape, coll, rec, 0);
        if (team && rec != null) {
            // the customer satisfaction logged on its sprints; overall, the mean of that and its progress
            List<Integer> rated = new ArrayList<>();
            for (JsonObject sprint : under(shape, "keypoint", "TeamId", rec)) {
                rated.add(logged(sprint, "KeyPointCustomerSatisfaction") ? Handlers.number(sprint, "KeyPointCustomerSatisfaction") : null);
            }
            v = n.equals("teamoverall") ? mean(java.util.Arrays.asList(v, mean(rated, null)), null) : mean(rated, null);
        }
        return v == null ? JsonNull.INSTANCE : new JsonPrimitive(v);
    }

    /** The score of rec, a record of coll, or null; depth stops selected lists that hold each other. */
    static Integer score(Shape shape, String coll, JsonObject rec, int depth) {
        List<Integer> parts = new ArrayList<>();
        switch (coll) {
            case "indicator":
                return percent(amount(rec, "ActualValue"), amount(rec, "TargetValue"));
            case "measure":
                return percent(actual(shape, rec, (int) amount(Shape.lookup(rec, "rollupType", "measure"))), amount(rec, "TargetValue"));
            case "keypoint":
                if (logged(rec, "KeyPointActualCompletion")) {
                    double planned = amount(rec, "KeyPointPlannedCompletion");
                    return percent(amount(rec, "KeyPointActualCompletion"), planned > 0 ? planned : 100);
                }
                return scores(shape, "measure", under(shape, "measure", "KeyPointId", rec), parts, depth);
            case "keyresult":
                scores(shape, "measure", under(shape, "measure", "KeyResultId", rec), parts, depth);
                return scores(shape, "indicator", under(shape, "indicator", "KeyResultId", rec), parts, depth);
            case "tactic":
            case "checkpoint":
                return scores(shape, "indicator", under(shape, "indicator", coll.equals("tactic") ? "TacticId" : "CheckPointId", rec), parts, depth);
            case "goob":
                return scores(shape, "keyresult", under(shape, "keyresult", "GOOBId", rec), parts, depth);
            case "team":
            case "beneficiary":
            case "organization":
                return depth > 8 ? null : rollup(shape, coll, rec, parts, depth + 1);
            default:
                return null;
        }
    }

    /** A measure's actual value by a roll-up type: its own (user input, 0), else its tasks' actuals summed. */
    static double actual(Shape shape, JsonObject measure, int rollupType) {
        double actual = rollupType == 0 ? amount(measure, "ActualValue") : 0;
        for (JsonObject task : rollupType == 0 ? List.<JsonObject>of() : under(shape, "indicator", "MeasureId", measure)) {
            actual += amount(task, "ActualValue");
        }
        return actual;
    }

    /** A project's, customer's or organization's score by its roll-up type (0 current, 1 child, 2 both, 3 selected lists). */
    private static Integer rollup(Shape shape, String coll, JsonObject rec, List<Integer> parts, int depth) {
        int type = Handlers.number(rec, "rollupType");
        if (type == 3 || coll.equals("organization") && type != 1) {
            List<Integer> weights = new ArrayList<>();
            JsonElement chosen = rec.get("rollupEntities");
            for (JsonElement e : chosen != null && chosen.isJsonArray() ? chosen.getAsJsonArray() : new JsonArray()) {
                int entity = Handlers.number(e.getAsJsonObject(), "EntityType");
                JsonObject chosenRecord = entity >= 0 && entity < 3 ? shape.store.get(ENTITIES[entity], Handlers.number(e.getAsJsonObject(), "EntityId")) : null;
                parts.add(chosenRecord == null ? null : score(shape, ENTITIES[entity], chosenRecord, depth));
                weights.add(Math.max(1, Handlers.number(e.getAsJsonObject(), "Weight")));
            }
            return mean(parts, weights);
        }
        if (type != 1 && !coll.equals("organization")) {
            scores(shape, "goob", under(shape, "goob", coll + "Id", rec), parts, depth);
        }
        if (type != 0 || coll.equals("beneficiary")) {
            List<JsonObject> children = coll.equals("organization") ? shape.store.list("beneficiary")
                    : under(shape, "team", coll.equals("team") ? "Parent_TeamId" : "BeneficiaryId", rec);
            children.removeIf(x -> coll.equals("organization") ? Handlers.number(x, "OrganizationId") != rec.get("Id").getAsInt()
                    : coll.equals("beneficiary") && Handlers.number(x, "Parent_TeamId") != 0);
            scores(shape, coll.equals("organization") ? "beneficiary" : "team", children, parts, depth);
        }
        return mean(parts, null);
    }

    /** Adds the scores of recs (of coll) to parts; their mean. */
    private static Integer scores(Shape shape, String coll, List<JsonObject> recs, List<Integer> parts, int depth) {
        for (JsonObject x : recs) {
            parts.add(score(shape, coll, x, depth));
        }
        return mean(parts, null);
    }

    /** The records of coll whose key (TacticId, Parent_TeamId ...) holds rec's id. */
    private static List<JsonObject> under(Shape shape, String coll, String key, JsonObject rec) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : shape.store.list(coll)) {
            if (Handlers.number(x, key) == rec.get("Id").getAsInt()) {
                out.add(x);
            }
        }
        return out;
    }

    /** The rounded mean of the scores that are there (by weight, if given), or null if none is. */
    private static Integer mean(List<Integer> scores, List<Integer> weights) {
        double sum = 0;
        double count = 0;
        for (int i = 0; i < scores.size(); i++) {
            int w = weights == null ? 1 : weights.get(i);
            if (scores.get(i) != null) {
                sum += scores.get(i) * w;
                count += w;
            }
        }
        return count == 0 ? null : (int) Math.round(sum / count);
    }

    /** actual of target as a percentage, 0-100; null without a target. */
    private static Integer percent(double actual, double target) {
        return target <= 0 ? null : (int) Math.max(0, Math.min(100, Math.round(100 * actual / target)));
    }

    private static boolean logged(JsonObject rec, String key) {
        JsonElement v = Shape.lookup(rec, key, null);
        return v != null && !v.isJsonNull();
    }

    /** A number member of rec (0 if it has none). */
    static double amount(JsonObject rec, String key) {
        return amount(Shape.lookup(rec, key, null));
    }

    private static double amount(JsonElement v) {
        try {
            return v == null || !v.isJsonPrimitive() ? 0 : Double.parseDouble(v.getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
