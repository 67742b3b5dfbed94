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
