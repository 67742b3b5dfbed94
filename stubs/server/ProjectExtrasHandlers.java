// Part of the stand-in web API server: the calls of a project's risks, issues and change requests
// (filtered lists, converting a risk, their attachments) whose replies are more than a stored record.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

final class ProjectExtrasHandlers {

    private ProjectExtrasHandlers() {
    }

    static void register(Api api) {
        api.handlers.put("GetAllProjectRisksFiltered", (r, q) -> list(api, r, q, "projectrisk", "RiskStatusId"));
        api.handlers.put("GetAllProjectIssuesFiltered", (r, q) -> list(api, r, q, "projectissue", "IssueStatus"));
        api.handlers.put("GetAllProjectChangeRequests", (r, q) -> list(api, r, q, "projectchangerequest", "ProjectChangeStatusId"));
        // the change request the id names (the app calls it projectChangeSetId)
        api.handlers.put("GetProjectChangeRequestById", (r, q) -> {
            JsonObject cr = api.store.get("projectchangerequest", Handlers.number(q.params, "projectChangeSetId"));
            return cr == null ? new StubServer.Reply(404, Api.message("Not found."))
                    : api.reply(r, cr, "projectchangerequest", q);
        });
        // a risk converted to an issue: a new issue that remembers the risk it came from
        api.handlers.put("ConvertIssue", (r, q) -> {
            if (api.store.get("projectrisk", Handlers.number(q.params, "ConvertedFromRiskId")) == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject issue = q.params.deepCopy();
            issue.addProperty("IsConverted", true);
            issue.addProperty("OrganizationId", q.session.organizationId);
            issue.addProperty("CreatedById", q.session.userId);
            return api.reply(r, api.store.add("projectissue", issue, "ProjectIssueId"), "projectissue", q);
        });
        // the files uploaded for one record of a component (risk, issue, change request)
        api.handlers.put("GetAllAttachmentsById", (r, q) -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : api.store.list("genericattachment")) {
                if (Handlers.number(a, "RecordId") == Handlers.number(q.params, "recordId")
                        && String.valueOf(Handlers.text(a, "ComponentName"))
                        .equalsIgnoreCase(String.valueOf(Handlers.text(q.params, "componentName")))) {
                    JsonObject attachment = a.deepCopy();
                    attachment.addProperty("GenericAttachmentId", a.get("Id").getAsInt());
                    out.add(attachment);
                }
            }
            return api.reply(r, out, "genericattachment", q);
        });
        // the body is the list of attachment ids to remove
        api.handlers.put("DeleteMultipleAttachment", (r, q) -> {
            int removed = 0;
            if (q.body != null && q.body.isJsonArray()) {
                for (JsonElement id : q.body.getAsJsonArray()) {
                    removed += api.store.remove("genericattachment", id.getAsInt()) == null ? 0 : 1;
                }
            }
            return new StubServer.Reply(200, String.valueOf(removed));
        });
    }

    /** A project's records of coll that pass the filter: statuses, categories (ids) and search text. */
    static StubServer.Reply list(Api api, Api.Route r, StubServer.Req q, String coll, String statusKey) {
        JsonObject info = q.params.has("FilterInfo") && q.params.get("FilterInfo").isJsonObject()
                ? q.params.getAsJsonObject("FilterInfo") : new JsonObject();
        int team = Handlers.number(q.params, "TeamId");
        String search = Handlers.text(info, "SearchCriteria");
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonObject x : api.store.list(coll)) {
            if (Handlers.number(x, "TeamId") != team
                    || !Handlers.allows(info, "Status", Set.of(String.valueOf(Handlers.number(x, statusKey))))
                    || !Handlers.allows(info, "Category", categories(x))
                    || (search != null && !search.isEmpty() && !String.valueOf(Handlers.text(x, "Title"))
                    .toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))) {
                continue;
            }
            all.add(x);
        }
        JsonArray page = new JsonArray();
        JsonObject paging = new JsonObject();
        paging.add("PageSize", q.params.get("PageSize"));
        paging.add("PageIndex", q.params.get("PageNo"));
        Api.page(all, paging).forEach(page::add);
        return api.reply(r, page, coll, q);
    }

    /** The category ids of a record: its Category is the JSON text of [{"id":1,"name":"Scope"}, ...]. */
    static Set<String> categories(JsonObject x) {
        Set<String> out = new HashSet<>();
        String text = Handlers.text(x, "Category");
        try {
            JsonElement list = text == null ? null : JsonParser.parseString(text);
            if (list != null && list.isJsonArray()) {
                for (JsonElement c : list.getAsJsonArray()) {
                    out.add(String.valueOf(Handlers.number(c.getAsJsonObject(), "id")));
                }
            }
        } catch (RuntimeException e) {
            // a category text that is no list names no ids
        }
        return out;
    }
}
