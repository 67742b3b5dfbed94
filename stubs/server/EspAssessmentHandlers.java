// Part of the stand-in web API server: the ESP library's assessment of a stage criterion by its owner
// (com.valrelia.apis.ESP_LIB_APIs saveAssessment) and the owner's cancellation of an application (cancelApplication).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

final class EspAssessmentHandlers {

    private EspAssessmentHandlers() {
    }

    static void register(Api api) {
        if (!EspHandlers.has(api, "saveAssessment")) {
            return;
        }
        api.handlers.put("saveAssessment", (r, q) -> EspHandlers.signedIn(q, () -> assess(api, q)));
        api.handlers.put("cancelApplication", (r, q) -> EspHandlers.signedIn(q, () -> cancel(api, q)));
    }

    /**
     * The caller accepts or rejects a criterion of the application that is theirs and active (as the detail shows it):
     * its assessmentStatus becomes Accepted or Rejected and the comments sent are added to its own.
     */
    static StubServer.Reply assess(Api api, StubServer.Req q) {
        JsonObject a = api.store.get("espapplication", EspHandlers.number(q.params, "id"));
        JsonObject given = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : new JsonObject();
        String status = EspHandlers.text(given, "assessmentStatus");
        if (a == null || !a.has("stages")) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        if (!"accepted".equalsIgnoreCase(status) && !"rejected".equalsIgnoreCase(status)) {
            return new StubServer.Reply(400, Api.message("An assessment is accepted or rejected."));
        }
        JsonArray seen = EspHandlers.stagesFor(api, q, a);
        for (int i = 0; i < seen.size(); i++) {
            JsonElement criteria = seen.get(i).getAsJsonObject().get("criteriaList");
            for (int j = 0; criteria != null && criteria.isJsonArray() && j < criteria.getAsJsonArray().size(); j++) {
                JsonObject c = criteria.getAsJsonArray().get(j).getAsJsonObject();
                if (EspHandlers.number(c, "id") != EspHandlers.number(given, "id")
                        || EspHandlers.number(c, "assessmentId") != EspHandlers.number(given, "assessmentId")) {
                    continue;
                }
                if (!c.get("isOwner").getAsBoolean() || !"ACTIVE".equals(EspHandlers.text(c, "assessmentStatus"))) {
                    return new StubServer.Reply(409, Api.message("This criterion is not yours to assess now."));
                }
                JsonObject stored = a.getAsJsonArray("stages").get(i).getAsJsonObject().getAsJsonArray("criteriaList").get(j).getAsJsonObject();
                stored.addProperty("assessmentStatus", status.substring(0, 1).toUpperCase(Locale.ROOT) + status.substring(1).toLowerCase(Locale.ROOT));
                JsonArray comments = stored.has("comments") ? stored.getAsJsonArray("comments") : new JsonArray();
                if (given.has("comments") && given.get("comments").isJsonArray()) {
                    comments.addAll(given.getAsJsonArray("comments"));
                }
                stored.add("comments", comments);
                return api.ok(new JsonPrimitive(true));
            }
        }
        return new StubServer.Reply(404, Api.message("No such criterion."));
    }

    /** The owner cancels their open application where its definition allows it: it is cancelled (status 5), the reason kept. */
    static StubServer.Reply cancel(Api api, StubServer.Req q) {
        JsonObject a = EspHandlers.owned(api, q, "id");
        if (a == null) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        if (!EspHandlers.permissions(api, a).contains(new JsonPrimitive("Cancel"))) {
            return new StubServer.Reply(409, Api.message("This application can't be cancelled."));
        }
        JsonArray comments = a.has("comments") ? a.getAsJsonArray("comments").deepCopy() : new JsonArray();
        comments.add(q.body);
        JsonObject changes = new JsonObject();
        changes.addProperty("statusId", 5);
        changes.add("comments", comments);
        api.store.update("espapplication", a.get("Id").getAsInt(), changes);
        return api.ok(new JsonPrimitive(true));
    }
}
