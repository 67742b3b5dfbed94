// Part of the stand-in web API server: values of a record's workflow (codes, overdue, pending and closed requests) worked out on read.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Values of a record's workflow (codes, overdue, pending and closed requests) worked out on read. */
final class Flow {

    private Flow() {
    }

    /** The value of the reply field name for rec (a record of coll, or null for a context), or null if this class makes none. */
    static JsonElement value(Shape shape, String coll, JsonObject rec, String name, StubServer.Session s) {
        Integer id = Shape.intOf(rec.get("Id"));
        if (id != null && "keyresult".equals(coll)) {
            switch (name) {
                // a user story's code: US and its number
                case "Code":
                    return new JsonPrimitive("US-" + id);
                case "IsOverdue":
                    return new JsonPrimitive(overdue(rec));
                // what its tasks cost: each task's actual value at its resource's unit price
                case "RollupCost":
                    double cost = 0;
                    for (JsonObject task : shape.store.list("indicator")) {
                        if (Handlers.number(task, "KeyResultId") == id) {
                            JsonObject tactic = shape.store.get("tactic", Handlers.number(task, "TacticId"));
                            cost += Scores.amount(task, "ActualValue") * (tactic == null ? 0 : Scores.amount(tactic, "UnitPrice"));
                        }
                    }
                    return new JsonPrimitive(Math.round(cost));
                default:
                    return null;
            }
        }
        if (id != null && "keypoint".equals(coll) && (name.equals("PendingBy") || name.equals("PendingContribution") || name.equals("ClosedBy"))) {
            // while its close request waits (state 2): whom it waits for and the contribution asked; once approved, who closed it
            if (name.equals("ClosedBy")) {
                JsonObject last = null;
                for (JsonObject step : shape.store.list("closesprint")) {
                    last = Handlers.number(step, "SprintId") == id ? step : last;
                }
                return last != null && "Approved".equals(Handlers.text(last, "Description")) ? last.get("ProcessedByName") : JsonNull.INSTANCE;
            }
            JsonObject sent = Handlers.number(rec, "State") == 2 ? requested(shape.store, id) : null;
            JsonObject to = sent == null ? null : shape.store.get("user", Handlers.number(sent, "SendToUserId"));
            return name.equals("PendingBy") ? (to == null ? JsonNull.INSTANCE : new JsonPrimitive(Handlers.name(to, "user")))
                    : sent == null ? JsonNull.INSTANCE : new JsonPrimitive(Handlers.number(sent, "SprintContribution"));
        }
        return null;
    }

    /** The sprint's latest close request, or null. */
    static JsonObject requested(Store store, int sprintId) {
        JsonObject sent = null;
        for (JsonObject step : store.list("closesprint")) {
            if (Handlers.number(step, "SprintId") == sprintId && "Requested".equals(Handlers.text(step, "Description"))) {
                sent = step;
            }
        }
        return sent;
    }

    /**
     * A notification for the user a request is sent to, from the caller: of the kind the list opens (notificationType: 4 a
     * sprint, 10 a project, 11 a project one is assigned to), on the record objectId, with the icon of actionType (0 create, 1 edit).
     */
    static void notify(Api api, StubServer.Req q, int to, int type, int actionType, int objectId, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("OrganizationId", q.session.organizationId);
        n.addProperty("ToUserId", to);
        n.addProperty("UserId", q.session.userId);
        n.addProperty("Text", text);
        n.addProperty("ObjectId", objectId);
        n.addProperty("notificationType", type);
        n.addProperty("notificationActionType", actionType);
        n.addProperty("IsRead", false);
        n.addProperty("CreationDate", java.time.LocalDateTime.now().withNano(0).toString());
        api.store.add("notification", n);
    }

    /** A notification for the user invited to the project that the request names (its ProjectId). */
    static void invite(Api api, StubServer.Req q, int to, String text) {
        JsonObject team = api.store.get("team", Handlers.number(q.params, "ProjectId"));
        if (team != null) {
            notify(api, q, to, 11, 0, team.get("Id").getAsInt(), text + Handlers.name(team, "team"));
        }
    }

    /** A story past the due date that the backlog shows, and neither done (GoobValue 4) nor cancelled (5). */
    static boolean overdue(JsonObject story) {
        java.time.LocalDate due = HomeHandlers.day(story, "DueDate");
        return due != null && due.isBefore(java.time.LocalDate.now()) && Counts.open(story);
    }
}
