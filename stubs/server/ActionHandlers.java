// Part of the stand-in web API server: the calls that act on the records of several areas (user stories closed
// or removed together) and the counts a list's header shows.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ActionHandlers {

    private ActionHandlers() {
    }

    static void register(Api api) {
        // user stories closed as done (action 23: GoobValue 4) or cancelled (24: GoobValue 5), one or several
        api.handlers.put("closeKeyResult", (r, q) -> close(api, q, StoryHandlers.list(q.params.get("Id")), Handlers.number(q.params, "action")));
        api.handlers.put("DoActionMultiple", (r, q) -> close(api, q, StoryHandlers.list(q.params.get("KeyResultIds[]")),
                Handlers.number(q.params, "Action")));
        api.handlers.put("DeleteMultipleKeyResults", (r, q) -> {
            JsonArray removed = new JsonArray();
            for (JsonElement id : StoryHandlers.list(q.params.get("ids"))) {
                JsonObject story = story(api, q, id);
                if (story != null) {
                    removed.add(api.store.remove("keyresult", story.get("Id").getAsInt()));
                }
            }
            return removed.size() == 0 ? new StubServer.Reply(404, Api.message("Not found.")) : api.ok(removed);
        });
        // the backlog's header: a project's user stories done, planned (committed to a sprint, not closed) and open
        api.handlers.put("getUserStoriesDashboardV2", (r, q) -> {
            int[] counts = new int[3];
            java.util.List<JsonObject> stories = StoryHandlers.ofFeatures(api, q,
                    StoryHandlers.featureIds(api, q, Handlers.number(q.params, "GroupId")));
            for (JsonObject k : stories) {
                int value = Handlers.number(k, "GoobValue");
                if (value == 4) {
                    counts[2]++;
                } else if (value != 5) {
                    counts["true".equals(Handlers.text(k, "IsCommitted")) ? 1 : 0]++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("Open", counts[0]);
            out.addProperty("Planned", counts[1]);
            out.addProperty("Done", counts[2]);
            out.addProperty("count", stories.size());
            return api.ok(out);
        });
        // a sprint board's header: the sprint's logged completion and satisfaction, and its score
        api.handlers.put("getKeyPointDashboard", (r, q) -> {
            JsonObject sprint = api.store.get("keypoint", Handlers.number(q.params, "Id"));
            if (sprint == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject out = new JsonObject();
            out.add("Id", sprint.get("Id"));
            out.add("ActualValue", sprint.get("KeyPointActualCompletion"));
            out.add("Satisfaction", sprint.get("KeyPointCustomerSatisfaction"));
            out.add("Score", Scores.value(api.shape, "keypoint", sprint, "Score", q.session));
            return api.ok(out);
        });
    }

    /** The caller's organization's user story with this id, or null. */
    static JsonObject story(Api api, StubServer.Req q, JsonElement id) {
        JsonObject k = api.store.get("keyresult", id.getAsInt());
        return k != null && api.shape.select("keyresult", java.util.Map.of(), q.session).contains(k) ? k : null;
    }

    static StubServer.Reply close(Api api, StubServer.Req q, JsonArray ids, int action) {
        if (action != 23 && action != 24) {
            return new StubServer.Reply(400, Api.message("Unknown action."));
        }
        JsonArray closed = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject story = story(api, q, id);
            if (story != null) {
                JsonObject change = new JsonObject();
                change.addProperty("GoobValue", action == 23 ? 4 : 5);
                closed.add(api.store.update("keyresult", story.get("Id").getAsInt(), change));
            }
        }
        return closed.size() == 0 ? new StubServer.Reply(404, Api.message("Not found.")) : api.ok(closed);
    }
}
