// Part of the stand-in web API server: the calls of sprints, resources, tasks and utilizations whose
// replies are more than a stored record.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class SprintHandlers {

    private SprintHandlers() {
    }

    static void register(Api api) {
        // a new resource starts active (status 1; the resources list shows active and inactive apart)
        for (String create : new String[] {"CreateTeamTacticV4", "createTeamTactic", "createBeneficaryTactic",
                "CreateTacticForTeam", "CreateTacticForBeneficiary"}) {
            api.handlers.put(create, (r, q) -> {
                q.params.addProperty("TacticStatus", 1);
                return api.generic(r, q);
            });
        }
        // a resource's status switch: 4 deactivates, 5 activates
        api.handlers.put("editTactic", (r, q) -> StoryHandlers.doAction(api, r, q, "tactic", "TacticAction", "tactic", "TacticStatus"));
        // a new utilization or sprint is active and not signed yet; a sprint sent without a planned contribution plans none
        for (String create : new String[] {"createCheckPointV2", "createKeyPointV2"}) {
            api.handlers.put(create, (r, q) -> {
                q.params.addProperty("IsSigned", false);
                q.params.addProperty("Status", 1);
                if (create.equals("createKeyPointV2") && !q.params.has("KeyPointPlannedCompletion")) {
                    q.params.addProperty("KeyPointPlannedCompletion", 0);
                }
                return api.generic(r, q);
            });
        }
        // {"Id": 5, "Action": 2, "KeyPoint": {...}}: 3 deletes, 4/5 deactivate/activate, others keep the sent fields
        api.handlers.put("editKeyPointV2", (r, q) -> {
            if (q.params.has("KeyPoint") && q.params.get("KeyPoint").isJsonObject()) {
                // what the caller may do is the server's to say
                q.params.getAsJsonObject("KeyPoint").remove("AllowedActions");
            }
            return StoryHandlers.doAction(api, r, q, "keypoint", "Action", "KeyPoint", "Status");
        });
        // a series of sprints or utilizations: the days it falls on (named as the add form names one), then the ones
        // confirmed, stored as the single add stores one
        for (String kind : new String[] {"KeyPoint", "CheckPoint"}) {
            for (String every : new String[] {"Daily", "Weekly", "Monthly", "Yearly"}) {
                api.handlers.put("Get" + kind + "s" + every, (r, q) -> api.ok(occurrences(api, q, kind, every)));
            }
            api.handlers.put("Create" + kind + "sV2", (r, q) -> {
                for (com.google.gson.JsonElement e : StoryHandlers.list(q.params.get(kind + "s"))) {
                    JsonObject rec = e.getAsJsonObject().deepCopy();
                    rec.remove("obtainedDueDate");
                    int parent = Math.max(Handlers.number(rec, "ParentKeyPointId"), Handlers.number(q.params, "ParentKeyPointId"));
                    rec.remove("ParentKeyPointId");
                    if (parent != 0) {
                        rec.addProperty("ParentKeyPointId", parent);
                    }
                    for (String k : new String[] {"Team_TeamId", "Beneficiary_BeneficiaryId", "Owner_UserId"}) {
                        if (q.params.has(k)) {
                            rec.add(k, q.params.get(k));
                        }
                    }
                    rec.addProperty("IsSigned", false);
                    rec.addProperty("Status", 1);
                    rec.addProperty("OrganizationId", q.session.organizationId);
                    rec.addProperty("CreatedById", q.session.userId);
                    rec.addProperty("CreationDate", java.time.LocalDateTime.now().withNano(0).toString());
                    api.store.add(kind.toLowerCase(java.util.Locale.ROOT), rec, kind + "Id");
                }
                return api.ok(Api.message("Done."));
            });
        }
        // a project's or customer's top sprints, or a release's sprints, with their totals
        for (String list : new String[] {"getKeyPointByParent", "GetKeyPointsByParentKeyPoint"}) {
            api.handlers.put(list, (r, q) -> {
                StubServer.Reply out = api.generic(r, q);
                if (out.body instanceof JsonObject) {
                    JsonArray shown = new JsonArray();
                    for (com.google.gson.JsonElement e : StoryHandlers.list(((JsonObject) out.body).get("keyPoints"))) {
                        JsonObject sprint = api.store.get("keypoint", Handlers.number(e.getAsJsonObject(), "Id"));
                        if (list.equals("getKeyPointByParent") && Handlers.number(sprint, "ParentKeyPointId") != 0) {
                            continue;
                        }
                        shown.add(e);
                    }
                    ((JsonObject) out.body).add("keyPoints", shown);
                    ((JsonObject) out.body).add("Totals", totals(api, shown));
                }
                return out;
            });
        }
        // a sprint's logged actual completion and customer satisfaction
        for (String[] log : new String[][] {{"LogActualValue", "KeyPointActualCompletion"},
                {"LogSatisfaction", "KeyPointCustomerSatisfaction"}}) {
            api.handlers.put(log[0], (r, q) -> {
                JsonObject sprint = api.store.get("keypoint", Handlers.number(q.params, "Id"));
                if (sprint == null) {
                    return new StubServer.Reply(404, Api.message("Not found."));
                }
                JsonObject change = new JsonObject();
                change.add(log[1], q.params.has("Value") ? q.params.get("Value") : com.google.gson.JsonNull.INSTANCE);
                return api.reply(r, api.store.update("keypoint", sprint.get("Id").getAsInt(), change), "keypoint", q);
            });
        }
        // the measures of a sprint (of the features picked in the board's filter, if any), with what the caller
        // may do on the sprint
        api.handlers.put("GetMeasuresByKeyPoint", (r, q) -> {
            java.util.Set<Integer> goobs = picked(q);
            return measures(api, r, q, Handlers.number(q.params, "Id"), m -> goobs == null || goobs.contains(featureOf(api, m)));
        });
        // the board grouped by persona: the sprint's measures (of the features picked) whose user story is on a journey of it
        api.handlers.put("getMeasuresByPersonas", (r, q) -> measures(api, r, q, Handlers.number(q.params, "KeyPointId"),
                onPersona(api, q, Handlers.number(q.params, "PersonaId"))));
        // a project's personas; for a sprint board's grouping, each with its count of the sprint's measures (as above)
        api.handlers.put("getProjectPersonas", (r, q) -> {
            int sprint = Handlers.number(q.params, "KeyPointId");
            StubServer.Reply out = api.generic(r, q);
            for (com.google.gson.JsonElement p : sprint == 0 ? new JsonArray() : (JsonArray) out.body) {
                java.util.function.Predicate<JsonObject> on = onPersona(api, q, Handlers.number(p.getAsJsonObject(), "PersonaID"));
                p.getAsJsonObject().addProperty("MeasureCount", api.store.list("measure").stream()
                        .filter(m -> Handlers.number(m, "KeyPointId") == sprint && on.test(m)).count());
            }
            return out;
        });
        // the board grouped by feature: the sprint's measures of one feature
        api.handlers.put("getMeasuresByGoob", (r, q) -> measures(api, r, q, Handlers.number(q.params, "KeyPointId"),
                m -> featureOf(api, m) == Handlers.number(q.params, "GOOBId")));
        // a project's features (those picked in the board's filter, if any); for a sprint board's grouping, each
        // with its count of the sprint's measures
        api.handlers.put("getTeamGOOBs", (r, q) -> {
            int sprint = Handlers.number(q.params, "KeyPointId");
            if (sprint == 0) {
                return api.generic(r, q);
            }
            java.util.Set<Integer> filter = picked(q);
            JsonArray goobs = new JsonArray();
            for (int id : StoryHandlers.featureIds(api, q, Handlers.number(q.params, "TeamId"))) {
                if (filter != null && !filter.contains(id)) {
                    continue;
                }
                JsonObject goob = api.store.get("goob", id).deepCopy();
                goob.addProperty("MeasureCount", api.store.list("measure").stream()
                        .filter(m -> Handlers.number(m, "KeyPointId") == sprint && featureOf(api, m) == id).count());
                goobs.add(goob);
            }
            JsonObject reply = new JsonObject();
            reply.add("GOOBs", goobs);
            return api.ok(api.shape.project(r.reply, reply, null, q.session, 0));
        });
        // approving a sprint's close closes it (state 3), rejecting sends it back (state -1); the decision is kept
        api.handlers.put("sprintDoActionV3", (r, q) -> {
            JsonObject sprint = api.store.get("keypoint", Handlers.number(q.params, "SprintId"));
            if (sprint == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            // the one who asked for the close hears of the decision
            JsonObject sent = Handlers.number(sprint, "State") == 2 ? Flow.requested(api.store, sprint.get("Id").getAsInt()) : null;
            JsonObject change = new JsonObject();
            change.addProperty("State", Handlers.number(q.params, "Action") == 1 ? 3 : -1);
            if (q.params.has("Satisfaction")) {
                change.add("KeyPointCustomerSatisfaction", q.params.get("Satisfaction"));
            }
            api.store.update("keypoint", sprint.get("Id").getAsInt(), change);
            JsonObject decision = new JsonObject();
            decision.addProperty("Status", Handlers.number(q.params, "Action"));
            decision.addProperty("Description", Handlers.number(q.params, "Action") == 1 ? "Approved" : "Rejected");
            decision.add("Comments", q.params.get("Comments"));
            record(api, q, sprint, decision);
            if (sent != null) {
                Flow.notify(api, q, Handlers.number(sent, "ProcessedById"), 4, 1, sprint.get("Id").getAsInt(),
                        "Close " + Handlers.text(decision, "Description").toLowerCase(java.util.Locale.ROOT) + " for " + Handlers.text(sprint, "Title"));
            }
            return api.ok(Api.message("Done."));
        });
        // a close request resent (3: still waiting), cancelled (4) or a closed sprint reopened (5, which voids the
        // customer's signature): the sprint is open again (state 1); its history keeps the step
        api.handlers.put("sprintDoAction", (r, q) -> {
            JsonObject sprint = api.store.get("keypoint", Handlers.number(q.params, "SprintId"));
            int action = Handlers.number(q.params, "Action");
            if (sprint == null || action < 3 || action > 5) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject change = new JsonObject();
            change.addProperty("State", action == 3 ? 2 : 1);
            if (action == 5) {
                change.addProperty("IsSigned", false);
            }
            api.store.update("keypoint", sprint.get("Id").getAsInt(), change);
            JsonObject step = new JsonObject();
            step.addProperty("Status", action);
            step.addProperty("Description", new String[] {"Resent", "Cancelled", "Reopened"}[action - 3]);
            step.add("Comments", q.params.get("Comments"));
            record(api, q, sprint, step);
            return api.ok(Api.message("Done."));
        });
        // the sprint's close request as it was sent (for its resend or cancel screen): to whom, with whom in copy
        api.handlers.put("getSubmittedSprintInfo", (r, q) -> {
            JsonObject sent = null;
            for (JsonObject step : api.store.list("closesprint")) {
                if (Handlers.number(step, "SprintId") == Handlers.number(q.params, "sprintId") && "Requested".equals(Handlers.text(step, "Description"))) {
                    sent = step.deepCopy();
                }
            }
            if (sent == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            sent.add("SendToUser", person(api, Handlers.number(sent, "SendToUserId")));
            JsonArray cc = new JsonArray();
            StoryHandlers.list(sent.get("CcUserIds")).forEach(id -> cc.add(person(api, id.getAsInt())));
            sent.add("cc", cc);
            return api.reply(r, sent, "closesprint", q);
        });
        // the project's members, each an authorized signatory once they sign for the project (UserStatus 3)
        api.handlers.put("getProjectSharedMembersV2", (r, q) -> {
            JsonArray members = new JsonArray();
            for (com.google.gson.JsonElement m : StoryHandlers.members(api, q)) {
                JsonObject member = m.getAsJsonObject().deepCopy();
                member.addProperty("AuthorizedSignatory", Handlers.number(member, "UserStatus") == 3);
                members.add(member);
            }
            return api.reply(r, members, "projectmember", q);
        });
        // a request to close a sprint waits for the signatory it is sent to (state 2); the sprint's history keeps it
        api.handlers.put("sendCloseRequest", (r, q) -> {
            JsonObject sprint = api.store.get("keypoint", Handlers.number(q.params, "SprintId"));
            if (sprint == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject change = new JsonObject();
            change.addProperty("State", 2);
            api.store.update("keypoint", sprint.get("Id").getAsInt(), change);
            JsonObject request = q.params.deepCopy();
            request.remove("CcUserIds[]");
            request.add("CcUserIds", StoryHandlers.list(q.params.get("CcUserIds[]")));
            request.addProperty("Description", "Requested");
            record(api, q, sprint, request);
            Flow.notify(api, q, Handlers.number(q.params, "SendToUserId"), 4, 0, sprint.get("Id").getAsInt(), "Close requested for " + Handlers.text(sprint, "Title"));
            return api.ok(Api.message("Done."));
        });
        // closing a measure: as done (action 8, sub status 2) or as not done (9, sub status 3)
        api.handlers.put("DoAction", (r, q) -> {
            JsonObject measure = api.store.get("measure", Handlers.number(q.params, "MeasureId"));
            if (measure == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject change = new JsonObject();
            change.addProperty("SubStatus", Handlers.number(q.params, "Action") == 8 ? 2 : 3);
            api.store.update("measure", measure.get("Id").getAsInt(), change);
            return api.ok(Api.message("Done."));
        });
        // the sprints a measure can move to: the other sprints of its sprint's project (or customer)
        api.handlers.put("GetForChangeParentMeasure", (r, q) -> {
            JsonObject measure = api.store.get("measure", Handlers.number(q.params, "MeasureId"));
            JsonObject from = measure == null ? null : api.store.get("keypoint", Handlers.number(measure, "KeyPointId"));
            if (from == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonArray sprints = new JsonArray();
            for (JsonObject k : api.shape.select("keypoint", Map.of(), q.session)) {
                if (k.get("Id").getAsInt() != from.get("Id").getAsInt() && !"true".equals(Handlers.text(k, "GroupingBoard"))
                        && Handlers.number(k, "Team_TeamId") == Handlers.number(from, "Team_TeamId")
                        && Handlers.number(k, "Beneficiary_BeneficiaryId") == Handlers.number(from, "Beneficiary_BeneficiaryId")) {
                    sprints.add(k);
                }
            }
            return api.reply(r, sprints, "keypoint", q);
        });
        // the user stories a measure of the sprint can follow: those of the sprint's project (of one feature, if named),
        // each committed once it has a measure in a sprint
        api.handlers.put("GetKeyResultsByKeyPoint", (r, q) -> {
            JsonObject sprint = api.store.get("keypoint", Handlers.number(q.params, "KeyPointId"));
            if (sprint == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            int team = Handlers.number(sprint, "Team_TeamId");
            java.util.Set<Integer> features = StoryHandlers.featureIds(api, q, team);
            int goob = Handlers.number(q.params, "GoobId");
            JsonArray stories = new JsonArray();
            api.shape.select("keyresult", Map.of(), q.session).stream()
                    .filter(k -> Handlers.number(k, "TeamId") == team || features.contains(Handlers.number(k, "GOOB_GOOBId")))
                    .filter(k -> goob == 0 || Handlers.number(k, "GOOB_GOOBId") == goob)
                    .forEach(k -> {
                        JsonObject story = k.deepCopy();
                        story.addProperty("IsCommitted", api.store.list("measure").stream()
                                .anyMatch(m -> Handlers.number(m, "KeyResultId") == k.get("Id").getAsInt()));
                        stories.add(story);
                    });
            return api.reply(r, stories, "keyresult", q);
        });
        // user stories picked for (or committed to) a sprint: each gets an open measure (SubStatus 1) of the sprint,
        // its target the value sent at its place, and is committed
        Api.Handler fromStories = (r, q) -> {
            JsonObject sprint = api.store.get("keypoint", Handlers.number(q.params, "KeyPointId"));
            if (sprint == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonArray ids = StoryHandlers.list(q.params.get("KeyResultIds"));
            JsonArray values = StoryHandlers.list(q.params.get("KeyResultValues"));
            for (int i = 0; i < ids.size(); i++) {
                if (api.store.get("keyresult", ids.get(i).getAsInt()) == null) {
                    continue;
                }
                JsonObject measure = new JsonObject();
                measure.addProperty("KeyPointId", sprint.get("Id").getAsInt());
                measure.addProperty("KeyResultId", ids.get(i).getAsInt());
                if (i < values.size() && !values.get(i).getAsString().isEmpty()) {
                    measure.addProperty("TargetValue", values.get(i).getAsBigDecimal());
                }
                measure.addProperty("SubStatus", 1);
                measure.addProperty("Status", 1);
                measure.addProperty("Owner_UserId", q.session.userId);
                measure.addProperty("OrganizationId", q.session.organizationId);
                measure.addProperty("CreationDate", java.time.LocalDateTime.now().withNano(0).toString());
                api.store.add("measure", measure);
                // the backlog lists the story as planned
                JsonObject change = new JsonObject();
                change.addProperty("IsCommitted", true);
                api.store.update("keyresult", ids.get(i).getAsInt(), change);
            }
            return api.ok(Api.message("Done."));
        };
        api.handlers.put("CreateMeasuresFromKeyResults", fromStories);
        api.handlers.put("AssignKeyPoint", fromStories);
        // a new measure is open and active; its status switch: 4 deactivates, 5 activates
        api.handlers.put("createMeasureV3", (r, q) -> {
            q.params.addProperty("SubStatus", 1);
            q.params.addProperty("Status", 1);
            return api.generic(r, q);
        });
        // the actual value the roll-up type picked on the measure form gives (none while user input has none logged)
        api.handlers.put("GetActualValue", (r, q) -> {
            JsonObject measure = api.store.get("measure", Handlers.number(q.params, "MeasureId"));
            int type = Handlers.number(q.params, "rollUpType");
            JsonObject out = new JsonObject();
            if (measure != null && (type != 0 || Shape.lookup(measure, "ActualValue", null) != null)) {
                out.addProperty("ActualValue", java.math.BigDecimal.valueOf(Scores.actual(api.shape, measure, type)).stripTrailingZeros());
            }
            return api.ok(out);
        });
        api.handlers.put("editMeasureV2", (r, q) -> StoryHandlers.doAction(api, r, q, "measure", "Action", "Measure", "Status"));
        // the wizard's tasks, one a picked utilization: the target spread evenly (0), the same for each (1), or
        // accumulating towards it (2)
        api.handlers.put("GetIndicatorResults", (r, q) -> {
            JsonArray picked = StoryHandlers.list(q.params.get("CheckPoints"));
            java.math.BigDecimal target = q.params.get("TargetValue").getAsBigDecimal();
            java.math.BigDecimal count = java.math.BigDecimal.valueOf(picked.size());
            JsonArray results = new JsonArray();
            for (int i = 0; i < picked.size(); i++) {
                JsonObject checkPoint = picked.get(i).getAsJsonObject();
                int distribution = Handlers.number(q.params, "Distribution");
                java.math.BigDecimal value = distribution == 1 ? target
                        : target.multiply(java.math.BigDecimal.valueOf(distribution == 2 ? i + 1 : 1))
                                .divide(count, 2, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
                JsonObject result = new JsonObject();
                result.addProperty("KeyPointId", Handlers.number(checkPoint, "Id"));
                result.add("Title", checkPoint.get("Title"));
                result.addProperty("Value", value);
                results.add(result);
            }
            return api.ok(results);
        });
        // the wizard's confirmed tasks: one of the resource in each utilization, not started yet (state 1)
        api.handlers.put("CreateIndicatorsV2", (r, q) -> {
            for (com.google.gson.JsonElement e : StoryHandlers.list(q.params.get("Indicators"))) {
                JsonObject item = e.getAsJsonObject();
                JsonObject checkPoint = api.store.get("checkpoint", Handlers.number(item, "CheckPointId"));
                if (checkPoint == null) {
                    continue;
                }
                JsonObject task = new JsonObject();
                task.addProperty("Tactic_TacticId", Handlers.number(q.params, "TacticId"));
                task.addProperty("CheckPoint_CheckPointId", checkPoint.get("Id").getAsInt());
                task.add("Description", q.params.get("Description"));
                task.add("TargetValue", item.get("TargetValue"));
                task.add("Unit", q.params.get("Unit"));
                task.addProperty("Owner_UserId", Handlers.number(q.params, "Owner_UserId"));
                task.addProperty("OrganizationId", q.session.organizationId);
                newTask(task);
                task.add("StartDate", checkPoint.get("StartDate"));
                task.add("DueDate", checkPoint.get("DueDate"));
                task.addProperty("CreationDate", java.time.LocalDateTime.now().withNano(0).toString());
                api.store.add("indicator", task, "IndicatorId");
            }
            return api.ok(Api.message("Done."));
        });
        api.handlers.put("createIndicatorV2", (r, q) -> {
            newTask(q.params);
            return api.generic(r, q);
        });
        // a comment is the signed-in user's
        api.handlers.put("createComment", (r, q) -> {
            q.params.addProperty("CreatedBy_UserId", q.session.userId);
            return api.generic(r, q);
        });
        // the tags of a record's project (and the organization's own), each ticked when the record carries it:
        // {call, collection, request key, the link's key}; the links are "tag" + collection (CreateTagTactic ...)
        for (String[] call : new String[][] {{"TagGetByTactic", "tactic", "TacticId", "TacticId"},
                {"TagGetByExpectation", "expectation", "ExpectationId", "ExpectationId"}, {"TagGetByGoob", "goob", "GOOBId", "GoobId"},
                {"TagGetByMeasure", "measure", "Id", "MeasureId"}, {"getKeyResultTags", "keyresult", "id", "KeyResultId"},
                {"getJourneyTags", "journey", "id", "JourneyId"}, {"getTeamTags", "team", "id", "TeamId"}}) {
            api.handlers.put(call[0], (r, q) -> {
                int id = Handlers.number(q.params, call[2]);
                JsonObject rec = api.store.get(call[1], id);
                // a measure's project is its sprint's, a user story's its feature's, a journey's its persona's
                JsonObject inTeam = rec == null ? null : call[1].equals("measure") ? api.store.get("keypoint", Handlers.number(rec, "KeyPointId"))
                        : call[1].equals("keyresult") ? api.store.get("goob", Handlers.number(rec, "GOOB_GOOBId")) : rec;
                int team = call[1].equals("team") ? id : call[1].equals("journey") ? StoryHandlers.projectOf(api, id)
                        : inTeam == null ? 0 : Handlers.number(inTeam, "TeamId");
                JsonArray tags = new JsonArray();
                for (JsonObject tag : api.shape.select("tag", Map.of(), q.session)) {
                    int owner = Handlers.number(tag, "TeamId");
                    if (owner == 0 || owner == team) {
                        JsonObject t = tag.deepCopy();
                        t.addProperty("IsChecked", api.store.list("tag" + call[1]).stream().anyMatch(l ->
                                Handlers.number(l, "TagId") == tag.get("Id").getAsInt() && Handlers.number(l, call[3]) == id));
                        tags.add(t);
                    }
                }
                return api.reply(r, tags, "tag", q);
            });
        }
        // a record's comments (only those that carry its id), each with its author
        api.handlers.put("GetCommentsByParent", (r, q) -> {
            StubServer.Reply reply = api.generic(r, q);
            if (reply.body instanceof JsonArray) {
                Map<String, Integer> parent = new java.util.HashMap<>(Shape.idCriteria(q.params));
                parent.remove("organizationid");
                ((JsonArray) reply.body).asList().removeIf(c ->
                        !Shape.matchesAll(api.store.get("comment", Handlers.number(c.getAsJsonObject(), "Id")), parent, true));
                for (com.google.gson.JsonElement c : (JsonArray) reply.body) {
                    JsonObject comment = c.getAsJsonObject();
                    JsonObject user = api.store.get("user", Handlers.number(comment, "CreatedBy_UserId"));
                    if (user != null) {
                        JsonObject by = new JsonObject();
                        by.addProperty("CreatedBy_UserId", user.get("Id").getAsInt());
                        for (String[] k : new String[][] {{"FirstName", "UserFirstName"}, {"LastName", "UserLastName"},
                                {"UserFirstName", "UserFirstName"}, {"UserLastName", "UserLastName"},
                                {"UserProfilePictureUrl", "UserProfilePictureUrl"}}) {
                            by.add(k[0], user.get(k[1]));
                        }
                        comment.add("createdBy", by);
                    }
                }
            }
            return reply;
        });
        // the resources of the project (or customer) that the utilization belongs to
        api.handlers.put("GetTacticsByCheckPoint", (r, q) -> {
            JsonObject checkPoint = api.store.get("checkpoint", Handlers.number(q.params, "Id"));
            if (checkPoint == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            int team = Handlers.number(checkPoint, "Team_TeamId");
            JsonArray tactics = new JsonArray();
            api.shape.select("tactic", team != 0 ? Map.of("teamid", team)
                    : Map.of("beneficiaryid", Handlers.number(checkPoint, "Beneficiary_BeneficiaryId")), q.session)
                    .forEach(tactics::add);
            JsonObject reply = new JsonObject();
            reply.add("Tactics", tactics);
            return api.ok(api.shape.project(r.reply, reply, null, q.session, 0));
        });
        // the organization's default pools, one a resource type, that a new resource is priced from
        api.handlers.put("GetAllDefaultResourcePools", (r, q) -> {
            JsonArray pools = new JsonArray();
            api.shape.select("resourcepool", Map.of(), q.session).stream()
                    .filter(p -> "true".equals(Handlers.text(p, "IsDefaultResource")))
                    .forEach(pools::add);
            return api.reply(r, pools, "resourcepool", q);
        });
    }

    /**
     * The days from DueDate to UntilDate, every Interval days, weeks (on the OnDays named, else DueDate's), months or
     * years (on their first day, OnDay 0, or their last, 1), each titled "<the organization's word> - dd MMM yyyy".
     */
    static JsonArray occurrences(Api api, StubServer.Req q, String kind, String every) {
        java.time.LocalDate first = HomeHandlers.day(q.params, "DueDate");
        java.time.LocalDate until = HomeHandlers.day(q.params, "UntilDate");
        int interval = Math.max(1, Handlers.number(q.params, "Interval"));
        boolean lastDay = Handlers.number(q.params, "OnDay") == 1;
        java.util.Set<java.time.DayOfWeek> weekdays = new java.util.HashSet<>();
        StoryHandlers.list(q.params.get("OnDays")).forEach(d -> weekdays.add(java.time.DayOfWeek.valueOf(d.getAsString().toUpperCase(java.util.Locale.ROOT))));
        java.util.List<java.time.LocalDate> days = new java.util.ArrayList<>();
        java.time.temporal.ChronoUnit unit = Map.of("Daily", java.time.temporal.ChronoUnit.DAYS, "Weekly", java.time.temporal.ChronoUnit.WEEKS,
                "Monthly", java.time.temporal.ChronoUnit.MONTHS, "Yearly", java.time.temporal.ChronoUnit.YEARS).get(every);
        java.time.LocalDate from = first == null ? null : every.equals("Daily") ? first
                : every.equals("Weekly") ? first.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.SUNDAY))
                : every.equals("Monthly") ? first.withDayOfMonth(1) : first.withDayOfYear(1);
        for (; from != null && until != null && !from.isAfter(until); from = from.plus(interval, unit)) {
            if (every.equals("Weekly")) {
                for (int i = 0; i < 7; i++) {
                    java.time.DayOfWeek d = from.plusDays(i).getDayOfWeek();
                    if (weekdays.isEmpty() ? d == first.getDayOfWeek() : weekdays.contains(d)) {
                        days.add(from.plusDays(i));
                    }
                }
            } else {
                days.add(every.equals("Monthly") && lastDay ? from.withDayOfMonth(from.lengthOfMonth())
                        : every.equals("Yearly") && lastDay ? from.withDayOfYear(from.lengthOfYear()) : from);
            }
        }
        JsonObject words = api.store.get("labelgroup", Handlers.wording(api, q.session));
        String word = words != null && Handlers.text(words, kind) != null ? Handlers.text(words, kind) : kind;
        JsonArray out = new JsonArray();
        for (java.time.LocalDate d : days) {
            if (!d.isBefore(first) && !d.isAfter(until)) {
                JsonObject o = new JsonObject();
                o.addProperty("Title", word + " - " + d.format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH)));
                o.addProperty("DueDate", d + "T00:00:00");
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Sprints' totals: the planned and actual contributions summed, what is left of 100 to plan and to achieve, the
     * average customer satisfaction of those rated, and their signatures with the last one's date.
     */
    static JsonObject totals(Api api, com.google.gson.JsonElement listed) {
        int planned = 0;
        int actual = 0;
        int rated = 0;
        int satisfaction = 0;
        int signatures = 0;
        String lastSigned = null;
        for (com.google.gson.JsonElement e : StoryHandlers.list(listed)) {
            JsonObject sprint = api.store.get("keypoint", Handlers.number(e.getAsJsonObject(), "Id"));
            if (sprint == null) {
                continue;
            }
            planned += Handlers.number(sprint, "KeyPointPlannedCompletion");
            actual += Handlers.number(sprint, "KeyPointActualCompletion");
            if (Handlers.text(sprint, "KeyPointCustomerSatisfaction") != null) {
                rated++;
                satisfaction += Handlers.number(sprint, "KeyPointCustomerSatisfaction");
            }
            for (JsonObject sign : api.store.list("signature")) {
                if ("KeyPoint".equals(Handlers.text(sign, "Entity")) && Handlers.number(sign, "RecordId") == sprint.get("Id").getAsInt()) {
                    signatures++;
                    String on = Handlers.text(sign, "SignedOn");
                    lastSigned = lastSigned == null || on.compareTo(lastSigned) > 0 ? on : lastSigned;
                }
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("PlannedCompletionCount", planned);
        totals.addProperty("ActualCompletionCount", actual);
        totals.addProperty("PlanningCheckAmount", Math.max(0, 100 - planned));
        totals.addProperty("ActualCheckAmount", Math.max(0, 100 - actual));
        totals.addProperty("SatisfactionCount", rated == 0 ? 0 : satisfaction / rated);
        totals.addProperty("SignatureCount", signatures);
        totals.addProperty("LastSignedOn", lastSigned);
        return totals;
    }

    /** The features picked in a sprint board's filter; null when none is picked or "All" is. */
    static java.util.Set<Integer> picked(StubServer.Req q) {
        java.util.Set<Integer> goobs = new java.util.HashSet<>();
        // sent one by one (GoobIds[]) or joined by commas (the personas' "1,2")
        StoryHandlers.list(q.params.has("GoobIds[]") ? q.params.get("GoobIds[]") : q.params.get("GoobIds"))
                .forEach(g -> java.util.Arrays.stream(g.getAsString().split(",")).filter(id -> !id.isBlank()).forEach(id -> goobs.add(Integer.parseInt(id.trim()))));
        return goobs.isEmpty() || goobs.contains(-1) ? null : goobs;
    }

    /** Whether a measure is of a feature picked in the board's filter, and its user story on a journey of the persona. */
    static java.util.function.Predicate<JsonObject> onPersona(Api api, StubServer.Req q, int persona) {
        java.util.Set<Integer> goobs = picked(q);
        java.util.Set<Integer> stories = StoryHandlers.ofPersona(api.store, persona);
        return m -> stories.contains(Handlers.number(m, "KeyResultId")) && (goobs == null || goobs.contains(featureOf(api, m)));
    }

    /** The feature of a measure's user story. */
    static int featureOf(Api api, JsonObject measure) {
        JsonObject story = api.store.get("keyresult", Handlers.number(measure, "KeyResultId"));
        return story == null ? 0 : Handlers.number(story, "GOOB_GOOBId");
    }

    /** The sprint's measures that keep holds, with what the caller may do on the sprint. */
    static StubServer.Reply measures(Api api, Api.Route r, StubServer.Req q, int sprint, java.util.function.Predicate<JsonObject> keep) {
        JsonArray measures = new JsonArray();
        api.shape.select("measure", Map.of(), q.session).stream()
                .filter(m -> Handlers.number(m, "KeyPointId") == sprint && keep.test(m)).forEach(m -> {
                    // the app reads a measure's links under these names
                    JsonObject copy = m.deepCopy();
                    copy.addProperty("KeyPointKeyPointId", sprint);
                    copy.addProperty("KeyResultKeyResultId", Handlers.number(m, "KeyResultId"));
                    measures.add(copy);
                });
        JsonObject reply = new JsonObject();
        reply.add("measures", measures);
        JsonArray actions = new JsonArray();
        api.shape.children("allowedaction", new JsonObject(), null, q.session).forEach(actions::add);
        reply.add("parentAllowedActions", actions);
        return api.ok(api.shape.project(r.reply, reply, null, q.session, 0));
    }

    /** Keeps a step of a sprint's close for its history (getSprintHistory), with who took it and when. */
    /** A user as the close screens show one: id, full name and e-mail. */
    static JsonObject person(Api api, int id) {
        JsonObject user = api.store.get("user", id);
        JsonObject out = new JsonObject();
        out.addProperty("UserId", id);
        if (user != null) {
            out.addProperty("UserFullName", Handlers.name(user, "user"));
            out.add("UserEmail", user.get("UserEmailAddress"));
        }
        return out;
    }

    static void record(Api api, StubServer.Req q, JsonObject sprint, JsonObject step) {
        JsonObject user = api.store.get("user", q.session.userId);
        step.addProperty("SprintId", sprint.get("Id").getAsInt());
        step.addProperty("SprintName", Handlers.text(sprint, "Title"));
        step.addProperty("ProcessedById", q.session.userId);
        if (user != null) {
            step.addProperty("ProcessedByName", Handlers.text(user, "UserFirstName") + " " + Handlers.text(user, "UserLastName"));
            step.add("ProcessedByEmail", user.get("UserEmailAddress"));
        }
        step.addProperty("ProcessedOn", java.time.LocalDateTime.now().withNano(0).toString());
        api.store.add("closesprint", step);
    }

    /** A new task: active, not started yet (state 1), and with nothing done unless a value is sent (actual value 0). */
    static void newTask(JsonObject task) {
        task.addProperty("status", 1);
        task.addProperty("State", 1);
        if (!task.has("ActualValue") || task.get("ActualValue").isJsonNull()) {
            task.addProperty("ActualValue", 0);
        }
    }
}
