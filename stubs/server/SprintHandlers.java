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
