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
        // a new utilization or sprint is not signed yet
        for (String create : new String[] {"createCheckPointV2", "createKeyPointV2"}) {
            api.handlers.put(create, (r, q) -> {
                q.params.addProperty("IsSigned", false);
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
        // the measures of a sprint, with what the caller may do on the sprint
        api.handlers.put("GetMeasuresByKeyPoint", (r, q) -> {
            int sprint = Handlers.number(q.params, "Id");
            JsonArray measures = new JsonArray();
            api.shape.select("measure", Map.of(), q.session).stream()
                    .filter(m -> Handlers.number(m, "KeyPointId") == sprint).forEach(m -> {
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
        });
        // approving a sprint's close closes it (state 3), rejecting sends it back (state -1); the decision is kept
        api.handlers.put("sprintDoActionV3", (r, q) -> {
            JsonObject sprint = api.store.get("keypoint", Handlers.number(q.params, "SprintId"));
            if (sprint == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject change = new JsonObject();
            change.addProperty("State", Handlers.number(q.params, "Action") == 1 ? 3 : -1);
            if (q.params.has("Satisfaction")) {
                change.add("KeyPointCustomerSatisfaction", q.params.get("Satisfaction"));
            }
            api.store.update("keypoint", sprint.get("Id").getAsInt(), change);
            // the sprint's history (getSprintHistory) lists the decision with who made it
            JsonObject user = api.store.get("user", q.session.userId);
            JsonObject decision = new JsonObject();
            decision.addProperty("SprintId", sprint.get("Id").getAsInt());
            decision.addProperty("SprintName", Handlers.text(sprint, "Title"));
            decision.addProperty("Status", Handlers.number(q.params, "Action"));
            decision.addProperty("Description", Handlers.number(q.params, "Action") == 1 ? "Approved" : "Rejected");
            decision.add("Comments", q.params.get("Comments"));
            decision.addProperty("ProcessedById", q.session.userId);
            if (user != null) {
                decision.addProperty("ProcessedByName", Handlers.text(user, "UserFirstName") + " " + Handlers.text(user, "UserLastName"));
                decision.add("ProcessedByEmail", user.get("UserEmailAddress"));
            }
            decision.addProperty("ProcessedOn", java.time.LocalDateTime.now().withNano(0).toString());
            api.store.add("closesprint", decision);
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
        // the user stories a measure of the sprint can follow: those of the sprint's project (of one feature, if named)
        api.handlers.put("GetKeyResultsByKeyPoint", (r, q) -> {
            JsonObject sprint = api.store.get("keypoint", Handlers.number(q.params, "KeyPointId"));
            if (sprint == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            int goob = Handlers.number(q.params, "GoobId");
            JsonArray stories = new JsonArray();
            api.shape.select("keyresult", Map.of(), q.session).stream()
                    .filter(k -> Handlers.number(k, "TeamId") == Handlers.number(sprint, "Team_TeamId"))
                    .filter(k -> goob == 0 || Handlers.number(k, "GOOBGOOBId") == goob)
                    .forEach(stories::add);
            return api.reply(r, stories, "keyresult", q);
        });
        // a new task is not started yet (state 1)
        for (String create : new String[] {"createIndicatorV2"}) {
            api.handlers.put(create, (r, q) -> {
                q.params.addProperty("State", 1);
                return api.generic(r, q);
            });
        }
        // a comment is the signed-in user's
        api.handlers.put("createComment", (r, q) -> {
            q.params.addProperty("CreatedBy_UserId", q.session.userId);
            return api.generic(r, q);
        });
        // the tags of a resource's project, each ticked when the resource carries it
        api.handlers.put("TagGetByTactic", (r, q) -> {
            int tacticId = Handlers.number(q.params, "TacticId");
            JsonObject tactic = api.store.get("tactic", tacticId);
            int team = tactic == null ? 0 : Handlers.number(tactic, "TacticTeam_TeamId");
            JsonArray tags = new JsonArray();
            for (JsonObject tag : api.shape.select("tag", Map.of(), q.session)) {
                int owner = Handlers.number(tag, "TeamId");
                if (owner == 0 || owner == team) {
                    JsonObject t = tag.deepCopy();
                    t.addProperty("IsChecked", api.store.list("tagtactic").stream().anyMatch(l ->
                            Handlers.number(l, "TagId") == tag.get("Id").getAsInt() && Handlers.number(l, "TacticId") == tacticId));
                    tags.add(t);
                }
            }
            return api.reply(r, tags, "tag", q);
        });
        // comments come with their author
        api.handlers.put("GetCommentsByParent", (r, q) -> {
            StubServer.Reply reply = api.generic(r, q);
            if (reply.body instanceof JsonArray) {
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
}
