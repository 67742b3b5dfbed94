// Part of the stand-in web API server: the calls of utilizations (check points), resources
// (tactics) and tasks (indicators) whose replies are more than a stored record.
package server;

import com.google.gson.JsonArray;

final class TaskHandlers {

    private TaskHandlers() {
    }

    static void register(Api api) {
        // {"Id": 4, "Action": 2, "CheckPoint": {...}}: 2 keeps the sent fields, 3 deletes, 4/5 (de)activate
        // {"Id": 4, "Action": 3, "Indicator": {...}}: a task's actions, as a utilization's
        api.handlers.put("editIndicatorV2", (r, q) -> StoryHandlers.doAction(api, r, q, "indicator", "Action", "Indicator", null));
        // one task signed, or its signature revoked, as in the bulk sign of a list
        for (String sign : new String[] {"SignIndicator", "RevokeIndicator"}) {
            api.handlers.put(sign, (r, q) -> {
                JsonArray ids = new JsonArray();
                ids.add(Handlers.number(q.params, "IndicatorId"));
                q.params.add("IndicatorId", ids);
                return HomeHandlers.signTasks(api, q, sign.equals("SignIndicator"));
            });
        }
        api.handlers.put("editCheckPointV2", (r, q) -> StoryHandlers.doAction(api, r, q, "checkpoint", "Action", "CheckPoint", "Status"));
    }
}
