// Part of the stand-in web API server: the calls of utilizations (check points), resources
// (tactics) and tasks (indicators) whose replies are more than a stored record.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class TaskHandlers {

    private TaskHandlers() {
    }

    static void register(Api api) {
        // {"Id": 4, "Action": 2, "CheckPoint": {...}}: 2 keeps the sent fields, 3 deletes, 4/5 (de)activate
        // {"Id": 4, "Action": 3, "Indicator": {...}}: a task's actions, as a utilization's
        api.handlers.put("editIndicatorV2", (r, q) -> StoryHandlers.doAction(api, r, q, "indicator", "Action", "Indicator", "status"));
        // the details menu's deactivate (4: status 0) and activate (5: status 1)
        api.handlers.put("DoActionIndicator", (r, q) -> StoryHandlers.doAction(api, r, q, "indicator", "Action", "Indicator", "status"));
        // one task signed, or its signature revoked, as in the bulk sign of a list
        for (String sign : new String[] {"SignIndicator", "RevokeIndicator"}) {
            api.handlers.put(sign, (r, q) -> {
                JsonArray ids = new JsonArray();
                ids.add(Handlers.number(q.params, "IndicatorId"));
                q.params.add("IndicatorId", ids);
                return HomeHandlers.signTasks(api, q, sign.equals("SignIndicator"));
            });
        }
        // a task closed: Action 23 completes it (state 3), 24 cancels it (state 4), on ClosedOnDate
        api.handlers.put("closeV2", (r, q) -> {
            JsonObject task = api.store.get("indicator", Handlers.number(q.params, "IndicatorId"));
            int action = Handlers.number(q.params, "Action");
            if (task == null || (action != 23 && action != 24)) {
                return Handlers.error("not_found", "No such task or action.");
            }
            String on = q.params.has("ClosedOnDate") ? Handlers.text(q.params, "ClosedOnDate")
                    : java.time.LocalDateTime.now().withNano(0).toString();
            JsonObject change = new JsonObject();
            change.addProperty("State", action == 23 ? 3 : 4);
            change.addProperty(action == 23 ? "CompletedOnDate" : "CancelledOnDate", on);
            for (String k : new String[] {"ActualValue", "ClosingComment"}) {
                if (q.params.has(k)) {
                    change.add(k, q.params.get(k));
                }
            }
            return api.ok(api.store.update("indicator", task.get("Id").getAsInt(), change));
        });
        // the utilizations a task may move to: those of its utilization's project, with their task counts
        api.handlers.put("GetForChangeParentIndicator", (r, q) -> {
            JsonObject task = api.store.get("indicator", Handlers.number(q.params, "IndicatorId"));
            JsonObject from = task == null ? null : api.store.get("checkpoint", Handlers.number(task, "CheckPoint_CheckPointId"));
            if (from == null) {
                return Handlers.error("not_found", "No such task.");
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : api.store.list("checkpoint")) {
                if (Handlers.number(c, "Team_TeamId") == Handlers.number(from, "Team_TeamId")) {
                    JsonObject row = c.deepCopy();
                    if (!row.has("Status")) {
                        // active until deactivated (editCheckPointV2 actions 4/5)
                        row.addProperty("Status", 1);
                    }
                    row.addProperty("IndicatorCount", api.store.list("indicator").stream()
                            .filter(i -> Handlers.number(i, "CheckPoint_CheckPointId") == c.get("Id").getAsInt()).count());
                    out.add(row);
                }
            }
            return api.reply(r, out, "checkpoint", q);
        });
        // a task moved to another utilization (two methods post to the one path)
        Api.Handler move = (r, q) -> {
            JsonObject task = api.store.get("indicator", Handlers.number(q.params, "IndicatorId"));
            JsonObject to = api.store.get("checkpoint", Handlers.number(q.params, "CheckPointId"));
            if (task == null || to == null) {
                return Handlers.error("not_found", "No such task or utilization.");
            }
            JsonObject change = new JsonObject();
            change.addProperty("CheckPoint_CheckPointId", to.get("Id").getAsInt());
            return api.ok(api.store.update("indicator", task.get("Id").getAsInt(), change));
        };
        api.handlers.put("ChangeIndicatorParent", move);
        api.handlers.put("moveIndicatorToCheckPoint", move);
        // the job picker asks for page 1 of 3000: here pages count from 1
        api.handlers.put("GetAllJobs", (r, q) -> {
            q.params.addProperty("pageNum", Handlers.number(q.params, "pageNum") - 1);
            return api.generic(r, q);
        });
        // the user stories a task may serve: those of the project's features, unless deactivated (status 0)
        api.handlers.put("GetAllOpenKeyResults", (r, q) -> {
            int team = Handlers.number(q.params, "TeamId");
            JsonArray out = new JsonArray();
            for (JsonObject story : api.shape.select("keyresult", java.util.Map.of(), q.session)) {
                JsonObject feature = api.store.get("goob", Handlers.number(story, "GOOB_GOOBId"));
                if (feature != null && Handlers.number(feature, "GOOBTeam_TeamId") == team
                        && (!story.has("status") || Handlers.number(story, "status") != 0)) {
                    out.add(story);
                }
            }
            return api.reply(r, out, "keyresult", q);
        });
        // the utilizations' all-tasks mode: the tasks of the project or customer, through their resource or utilization, one page
        api.handlers.put("GetAllTasksByUtilizationId", (r, q) -> {
            JsonObject reply = api.shape.context(q.params, q.session);
            JsonArray tasks = new JsonArray();
            Api.page(HomeHandlers.tasksOf(api, q), q.params).forEach(tasks::add);
            reply.add("indicators", tasks);
            return api.ok(api.shape.project(r.reply, reply, null, q.session, 0));
        });
        // the tasks of a utilization (sent as Id), of a user story or of a measure, each with its signer
        for (String list : new String[] {"GetIndicatorsByCheckPoint", "GetIndicatorsByKeyResult", "GetIndicatorsByMeasure"}) {
            api.handlers.put(list, (r, q) -> {
                if (q.params.has("Id")) {
                    q.params.add("CheckPointId", q.params.remove("Id"));
                }
                StubServer.Reply out = api.generic(r, q);
                for (com.google.gson.JsonElement row : StoryHandlers.list(((JsonObject) out.body).get("indicators"))) {
                    row.getAsJsonObject().addProperty("SignedBy", signedBy(api, api.store.get("indicator", Handlers.number(row.getAsJsonObject(), "Id")), q.session));
                }
                return out;
            });
        }
        // a resource's tasks carry their signer and their completion document's code ("" when in none)
        api.handlers.put("GetIndicatorsByTactic", (r, q) -> {
            for (JsonObject task : api.store.list("indicator")) {
                if (Handlers.number(task, "Tactic_TacticId") != Handlers.number(q.params, "TacticId")) {
                    continue;
                }
                task.addProperty("SignedBy", signedBy(api, task, q.session));
                if (!task.has("CompletionDocumentCode")) {
                    task.addProperty("CompletionDocumentCode", "");
                }
            }
            // the due date filter: due on or after StartDate, on or before EmdDate; then one page
            StubServer.Req all = new StubServer.Req();
            all.session = q.session;
            all.params = q.params.deepCopy();
            all.params.remove("pageNum");
            all.params.remove("pageSize");
            String from = dateOf(q.params, "StartDate");
            String to = dateOf(q.params, "EmdDate");
            JsonArray tasks = new JsonArray();
            java.util.List<JsonObject> due = new java.util.ArrayList<>();
            for (JsonObject task : api.query("indicator", r, all)) {
                String day = dateOf(task, "DueDate");
                if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || (!day.isEmpty() && day.compareTo(to) <= 0))) {
                    due.add(task);
                }
            }
            Api.page(due, q.params).forEach(tasks::add);
            JsonObject reply = api.shape.context(q.params, q.session);
            reply.add("indicators", tasks);
            return api.ok(api.shape.project(r.reply, reply, null, q.session, 0));
        });
        // a completion document of a resource's signed tasks: the document, one row per task, and
        // each task marked with the document's code
        api.handlers.put("CreateCompleteDocument", (r, q) -> {
            JsonObject doc = q.params.getAsJsonObject("CompletionDocument").deepCopy();
            doc.addProperty("OrganizationId", q.session.organizationId);
            doc = api.store.add("completiondocument", doc, "CompletionDocumentId");
            String code = String.format("CD-%05d", doc.get("Id").getAsInt());
            doc.addProperty("DocumentCode", code);
            for (com.google.gson.JsonElement e : q.params.getAsJsonArray("CompletionDocumentTasks")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("CompletionDocumentId", doc.get("Id").getAsInt());
                api.store.add("completiondocumenttask", row, "CompletionDocumentTaskId");
                JsonObject mark = new JsonObject();
                mark.addProperty("CompletionDocumentCode", code);
                api.store.update("indicator", Handlers.number(row, "TaskId"), mark);
            }
            return new StubServer.Reply(200, code);
        });
        api.handlers.put("GetCompletionDocumentById", (r, q) -> {
            JsonObject doc = api.store.get("completiondocument", Handlers.number(q.params, "CompletionDocumentId"));
            if (doc == null) {
                return Handlers.error("not_found", "No such document.");
            }
            JsonObject out = new JsonObject();
            out.add("CompletionDocument", doc);
            out.add("CompletionDocumentTasks", rowsOf(api, doc));
            return api.ok(out);
        });
        // a document deleted: its rows go, and its tasks are free for another document
        api.handlers.put("DeleteCompletionDocument", (r, q) -> {
            JsonObject doc = api.store.get("completiondocument", Handlers.number(q.params, "CompletionDocumentId"));
            if (doc == null) {
                return Handlers.error("not_found", "No such document.");
            }
            for (com.google.gson.JsonElement row : rowsOf(api, doc)) {
                deleteRow(api, row.getAsJsonObject());
            }
            api.store.remove("completiondocument", doc.get("Id").getAsInt());
            return new StubServer.Reply(200, "Deleted");
        });
        api.handlers.put("DeleteCompletionDocumentTask", (r, q) -> {
            JsonObject row = api.store.get("completiondocumenttask", Handlers.number(q.params, "CompletionDocumentTaskId"));
            if (row == null) {
                return Handlers.error("not_found", "No such document task.");
            }
            deleteRow(api, row);
            JsonObject doc = api.store.get("completiondocument", Handlers.number(row, "CompletionDocumentId"));
            if (doc != null) {
                doc.addProperty("NumberOfTasks", rowsOf(api, doc).size());
            }
            return new StubServer.Reply(200, "Deleted");
        });
        // tasks of the generic task form (one or several): each new task is active, not started yet (state 1), with
        // nothing done (actual value 0)
        api.handlers.put("CreateIndicatorV3", (r, q) -> {
            if (q.body != null && q.body.isJsonArray()) {
                q.body.getAsJsonArray().forEach(t -> SprintHandlers.newTask(t.getAsJsonObject()));
            }
            return api.generic(r, q);
        });
        // the tasks open for cascading: those allowed to cascade and not cascaded yet
        api.handlers.put("GetForCascadingIndicator", (r, q) -> {
            JsonArray out = new JsonArray();
            for (JsonObject task : api.shape.select("indicator", java.util.Map.of(), q.session)) {
                if (task.has("IndicatorIsCascading") && task.get("IndicatorIsCascading").getAsBoolean()
                        && !task.has("CascadeTacticId")) {
                    out.add(task);
                }
            }
            return api.reply(r, out, "indicator", q);
        });
        // a task cascaded into a project (OwnerType 2) or customer (1): a new resource there stands
        // for it, and the task shows where it went
        api.handlers.put("createCascading", (r, q) -> {
            JsonObject task = api.store.get("indicator", Handlers.number(q.params, "IndicatorId"));
            int type = Handlers.number(q.params, "OwnerType");
            JsonObject owner = api.store.get(type == 1 ? "beneficiary" : "team", Handlers.number(q.params, "OwnerId"));
            if (task == null || owner == null) {
                return Handlers.error("not_found", "No such task or owner.");
            }
            JsonObject tactic = new JsonObject();
            tactic.addProperty("TacticTitle", Handlers.text(task, "Description"));
            tactic.addProperty(type == 1 ? "TacticBeneficiary_BeneficiaryId" : "TacticTeam_TeamId", owner.get("Id").getAsInt());
            tactic.addProperty("TacticStatus", 1);
            tactic.addProperty("TacticType", 1);
            tactic.addProperty("Owner_UserId", q.session.userId);
            tactic.addProperty("OrganizationId", q.session.organizationId);
            for (String[] k : new String[][] {{"Unit", "Unit"}, {"TargetValue", "TargetValue"},
                    {"StartDate", "TacticStartDate"}, {"DueDate", "TacticDueDate"}}) {
                if (task.has(k[0])) {
                    tactic.add(k[1], task.get(k[0]));
                }
            }
            tactic.addProperty("CreationDate", java.time.LocalDateTime.now().withNano(0).toString());
            tactic = api.store.add("tactic", tactic, "TacticId");
            JsonObject change = new JsonObject();
            change.addProperty("CascadeTacticId", tactic.get("Id").getAsInt());
            change.addProperty("CascadeTacticParentName", Handlers.name(owner, type == 1 ? "beneficiary" : "team"));
            api.store.update("indicator", task.get("Id").getAsInt(), change);
            return api.ok(tactic);
        });
        // the organization's pools in the statuses asked for (ResourceStatus), matching the search
        // text; the picker asks for page 1 of 5000, that is all of them
        api.handlers.put("GetAllResourcePools", (r, q) -> {
            JsonObject filter = q.params.has("FilterBy") && q.params.get("FilterBy").isJsonObject()
                    ? q.params.getAsJsonObject("FilterBy") : new JsonObject();
            JsonArray statuses = filter.has("Status") && filter.get("Status").isJsonArray() ? filter.getAsJsonArray("Status") : null;
            String text = q.params.has("Search") && !q.params.get("Search").isJsonNull() ? Handlers.text(q.params, "Search") : "";
            JsonArray pools = new JsonArray();
            for (JsonObject pool : api.shape.select("resourcepool", java.util.Map.of(), q.session)) {
                boolean status = statuses == null || statuses.size() == 0 || !pool.has("ResourceStatus")
                        || statuses.contains(pool.get("ResourceStatus"));
                if (status && (text.isEmpty() || Shape.containsText(pool, text.toLowerCase(java.util.Locale.ROOT)))) {
                    pools.add(pool);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("ResourcePools", pools);
            return api.ok(api.shape.project(r.reply, reply, null, q.session, 0));
        });
        // the projects a task's cascading resource may go to: those under the task's project
        api.handlers.put("GetMyChilde", (r, q) -> {
            JsonObject task = api.store.get("indicator", Handlers.number(q.params, "IndicatorId"));
            JsonObject from = task == null ? null : api.store.get("checkpoint", Handlers.number(task, "CheckPoint_CheckPointId"));
            if (from == null) {
                return Handlers.error("not_found", "No such task.");
            }
            JsonArray out = new JsonArray();
            for (JsonObject team : api.shape.select("team", java.util.Map.of(), q.session)) {
                if (Handlers.number(team, "Parent_TeamId") == Handlers.number(from, "Team_TeamId")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("Id", team.get("Id").getAsInt());
                    row.addProperty("Name", Handlers.name(team, "team"));
                    out.add(row);
                }
            }
            return api.ok(out);
        });
        api.handlers.put("editCheckPointV2", (r, q) -> StoryHandlers.doAction(api, r, q, "checkpoint", "Action", "CheckPoint", "Status"));
    }

    /** Who signed the task, as its lists name them: "Me", a name, or "None". */
    static String signedBy(Api api, JsonObject task, StubServer.Session s) {
        JsonObject signer = task == null ? null : api.store.get("user", Handlers.number(task, "SignedById"));
        return signer == null ? "None" : signer.get("Id").getAsInt() == s.userId ? "Me" : Handlers.name(signer, "user");
    }

    static JsonArray rowsOf(Api api, JsonObject doc) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : api.store.list("completiondocumenttask")) {
            if (Handlers.number(row, "CompletionDocumentId") == doc.get("Id").getAsInt()) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A task's row of a document removed; the task is in no document any more. */
    static void deleteRow(Api api, JsonObject row) {
        api.store.remove("completiondocumenttask", row.get("Id").getAsInt());
        JsonObject task = api.store.get("indicator", Handlers.number(row, "TaskId"));
        if (task != null) {
            task.addProperty("CompletionDocumentCode", "");
        }
    }

    /** The yyyy-MM-dd day of a date member, or "" when there is none. */
    static String dateOf(JsonObject o, String key) {
        String v = o.has(key) && !o.get(key).isJsonNull() ? Handlers.text(o, key) : null;
        return v == null || v.length() < 10 ? "" : v.substring(0, 10);
    }
}
