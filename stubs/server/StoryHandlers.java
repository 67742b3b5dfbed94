// Part of the stand-in web API server: the user-story (key result) calls whose replies the generic logic can't derive.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class StoryHandlers {

    private StoryHandlers() {
    }

    static void register(Api api) {
        // a project's user stories are those of its features (GOOB_GOOBId → GOOBTeam_TeamId)
        api.handlers.put("GetKeyResultsByTeam", (r, q) -> {
            JsonObject ctx = new JsonObject();
            JsonArray list = new JsonArray();
            Api.page(byTeam(api, q), q.params).forEach(list::add);
            ctx.add("KeyResults", list);
            return api.ok(api.shape.project(r.reply, ctx, null, q.session, 0));
        });
        // what the caller may do with a project's tags and categories, by name (an organization admin: all)
        Api.Handler named = (r, q) -> {
            JsonObject user = api.store.get("user", q.session.userId);
            JsonArray out = new JsonArray();
            if (user != null && Handlers.number(user, "userRole") == 0) {
                for (String name : new String[] {"Create", "Edit", "Delete"}) {
                    JsonObject a = new JsonObject();
                    a.addProperty("ActionName", name);
                    out.add(a);
                }
            }
            return api.ok(out);
        };
        api.handlers.put("getTagAllowedActions", named);
        api.handlers.put("getCategoryAllowedActions", named);
        // a new user story or wishlist item is in no category yet: its SelectedCategory is the empty one
        Api.Handler uncategorized = (r, q) -> {
            if (!q.params.has("SelectedCategory")) {
                q.params.add("SelectedCategory", new JsonObject());
            }
            return api.store(r, q);
        };
        for (String call : new String[] {"createKeyResultV2", "createTeamExpectation", "createBeneficaryExpectation", "createOrganizationExpectation"}) {
            api.handlers.put(call, uncategorized);
        }
        // a project's members: an invitation makes the user with that e-mail a member of the project
        api.handlers.put("InviteUserToProject", (r, q) -> {
            JsonObject user = null;
            for (JsonObject u : api.store.list("user")) {
                if (String.valueOf(Handlers.text(q.params, "Email")).equalsIgnoreCase(Handlers.text(u, "UserEmailAddress"))) {
                    user = u;
                }
            }
            if (user == null) {
                return new StubServer.Reply(400, Api.message("No user has this e-mail address."));
            }
            JsonObject member = new JsonObject();
            member.addProperty("ProjectId", Handlers.number(q.params, "ProjectId"));
            member.addProperty("UserId", user.get("Id").getAsInt());
            member.addProperty("UserFullName", Handlers.name(user, "user"));
            member.addProperty("UserEmail", Handlers.text(user, "UserEmailAddress"));
            member.addProperty("MemberRole", Handlers.text(q.params, "Role"));
            member.addProperty("Description", Handlers.text(q.params, "Description"));
            member.addProperty("OrganizationId", q.session.organizationId);
            return api.ok(api.store.add("projectmember", member));
        });
        api.handlers.put("getProjectSharedMembers", (r, q) -> api.ok(api.shape.project(r.reply, members(api, q), "projectmember", q.session, 0)));
        // users of the organization, not yet members, whose name or e-mail holds the text
        api.handlers.put("searchUsersToInvite", (r, q) -> {
            Set<Integer> in = new HashSet<>();
            members(api, q).forEach(m -> in.add(m.getAsJsonObject().get("UserId").getAsInt()));
            String text = String.valueOf(Handlers.text(q.params, "userName")).toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (JsonObject u : api.store.list("user")) {
                if (!in.contains(u.get("Id").getAsInt()) && Shape.containsText(u, text)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("UserId", u.get("Id").getAsInt());
                    m.addProperty("UserFullName", Handlers.name(u, "user"));
                    m.addProperty("UserEmail", Handlers.text(u, "UserEmailAddress"));
                    out.add(m);
                }
            }
            return api.ok(out);
        });
        api.handlers.put("editObjective", (r, q) -> doAction(api, r, q, "goob", "GOOBAction", "GOOB"));
        api.handlers.put("editKeyResultV2", (r, q) -> doAction(api, r, q, "keyresult", "Action", null));
        api.handlers.put("editExpectation", (r, q) -> doAction(api, r, q, "expectation", "expectationAction", "expectation"));
    }

    /** {"GOOBId": 4, "GOOBAction": 2, "GOOB": {...}}: 3 deletes, any other action keeps the sent fields (the entity's, if sent). */
    static StubServer.Reply doAction(Api api, Api.Route r, StubServer.Req q, String coll, String actionKey, String entityKey) {
        JsonObject rec = api.target(coll, q.params);
        if (rec == null) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        int id = rec.get("Id").getAsInt();
        if (Handlers.number(q.params, actionKey) == 3) {
            return api.reply(r, api.store.remove(coll, id), coll, q);
        }
        JsonObject changes = entityKey != null && q.params.has(entityKey) && q.params.get(entityKey).isJsonObject()
                ? q.params.getAsJsonObject(entityKey).deepCopy() : q.params.deepCopy();
        for (String k : new ArrayList<>(changes.keySet())) {
            String n = Shape.norm(k);
            if (n.equals("id") || n.equals(coll + "id") || n.equals(Shape.norm(actionKey)) || changes.get(k).isJsonNull()) {
                changes.remove(k);
            }
        }
        return api.reply(r, api.store.update(coll, id, changes), coll, q);
    }

    static JsonArray members(Api api, StubServer.Req q) {
        int pid = Handlers.number(q.params, "pid");
        JsonArray out = new JsonArray();
        for (JsonObject m : api.store.list("projectmember")) {
            if (Handlers.number(m, "ProjectId") == pid) {
                out.add(m);
            }
        }
        return out;
    }

    static List<JsonObject> byTeam(Api api, StubServer.Req q) {
        int teamId = Handlers.number(q.params, "TeamId");
        Set<Integer> goobs = new HashSet<>();
        for (JsonObject g : api.shape.select("goob", Map.of(), q.session)) {
            if (Integer.valueOf(teamId).equals(Shape.intOf(Shape.member(g, "teamid")))) {
                goobs.add(g.get("Id").getAsInt());
            }
        }
        String search = Handlers.text(q.params, "search");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : api.shape.select("keyresult", Map.of(), q.session)) {
            if (goobs.contains(Shape.intOf(Shape.member(k, "goobid")))
                    && (search == null || Shape.containsText(k, search.toLowerCase(Locale.ROOT)))) {
                out.add(k);
            }
        }
        return out;
    }
}
