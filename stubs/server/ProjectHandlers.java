// Part of the stand-in web API server: customers' and projects' calls whose work is more than the
// generic store operation (rank ranges, the do-action calls that delete or switch a record on/off).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class ProjectHandlers {

    /** The do-action codes the app sends: 3 deletes, 4 switches the record on, 5 off. */
    private static final int DELETE = 3;
    private static final int ENABLE = 4;
    private static final int DISABLE = 5;
    /** A project's close states (CloseState), the close DoAction codes and the allowed-action ids of close, resend, cancel. */
    private static final int OPEN = 1;
    private static final int PENDING = 2;
    private static final int RESEND = 3;
    private static final int CANCEL = 4;
    private static final int CLOSE = 33;
    private static final int RESEND_ACTION = 36;
    private static final int CANCEL_ACTION = 37;

    private ProjectHandlers() {
    }

    static void register(Api api) {
        // mode 0 ranks a new customer (one more place than there are customers), mode 1 an existing one
        api.handlers.put("GetBeneficiaryRankingRange", (r, q) -> {
            int n = api.shape.select("beneficiary", Map.of(), q.session).size();
            return api.ok(new JsonPrimitive(Math.max(1, n + (Handlers.number(q.params, "beneficiaryRankingModes") == 0 ? 1 : 0))));
        });
        api.handlers.put("createBeneficiary", (r, q) -> enabledOnCreate(api, r, q, "beneficiary", "BeneficiaryEnabled"));
        api.handlers.put("createTeam", (r, q) -> withDefaultFeature(api, q, enabledOnCreate(api, r, q, "team", "TeamEnabled")));
        api.handlers.put("createTeamV3", (r, q) -> withDefaultFeature(api, q, enabledOnCreate(api, r, q, "team", "TeamEnabled")));
        api.handlers.put("deleteBeneficiary", (r, q) -> doAction(api, r, q, "beneficiary", "BeneficiaryEnabled", "beneficiaryAction"));
        api.handlers.put("deleteBeneficiaryAction", (r, q) -> doAction(api, r, q, "beneficiary", "BeneficiaryEnabled", "beneficiaryAction"));
        api.handlers.put("editTeam", (r, q) -> doAction(api, r, q, "team", "TeamEnabled", "TeamAction"));
        // the edit screen's status change: {"TeamId": 4, "TeamAction": 4 or 5}, as editTeam's
        api.handlers.put("deleteTeamAction", (r, q) -> doAction(api, r, q, "team", "TeamEnabled", "TeamAction"));
        api.handlers.put("getBeneficiaryDetails", (r, q) -> withOwners(api, api.read(r, q)));
        api.handlers.put("getBeneficiariesList", (r, q) -> {
            StubServer.Reply out = withOwners(api, api.read(r, q));
            JsonObject paramsNoPage = q.params.deepCopy();
            paramsNoPage.remove("pageSize");
            StubServer.Req all = new StubServer.Req();
            all.params = paramsNoPage;
            all.session = q.session;
            ((JsonObject) out.body).addProperty("TotalRecords", api.query("beneficiary", r, all).size());
            return out;
        });
        api.handlers.put("searchUsers", (r, q) -> api.ok(users(api, q)));
        // the hierarchy above a project: the project itself with its lead, its customer with its owner and organization
        api.handlers.put("GetFunctionParents", (r, q) -> {
            JsonElement out = api.shape.project(r.reply, api.store.get("team", Handlers.number(q.params, "TeamId")), "team", q.session, 0);
            if (out != null && out.getAsJsonObject().get("beneficiary") instanceof JsonObject) {
                owner(api, out.getAsJsonObject().getAsJsonObject("beneficiary"));
            }
            return api.ok(out);
        });
        // a project always has a selected state and category: the assigned one, else an empty one
        api.handlers.put("getTeamDetails", (r, q) -> {
            StubServer.Reply out = api.read(r, q);
            JsonObject team = api.store.get("team", Handlers.number(q.params, "TeamId"));
            for (String kind : List.of("State", "Category")) {
                if (out.body instanceof JsonObject && !((JsonObject) out.body).has("Selected" + kind)) {
                    String coll = kind.toLowerCase(java.util.Locale.ROOT);
                    JsonObject picked = team == null ? null : api.store.get(coll, Handlers.number(team, kind + "Id"));
                    JsonObject none = new JsonObject();
                    none.addProperty(kind + "Id", 0);
                    ((JsonObject) out.body).add("Selected" + kind, picked == null ? none
                            : api.shape.project(pojoField(r, "Selected" + kind), picked, coll, q.session, 1));
                }
            }
            if (out.body instanceof JsonObject && team != null) {
                closeState(api, (JsonObject) out.body, team, q);
            }
            // the states a project can take are the organization's
            if (out.body instanceof JsonObject && team != null && empty(((JsonObject) out.body).get("States"))) {
                JsonArray states = new JsonArray();
                api.shape.select("state", Map.of(), q.session).forEach(states::add);
                ((JsonObject) out.body).add("States", api.shape.project(pojoField(r, "States"), states, "state", q.session, 1));
            }
            return out;
        });
        // close requests: sent to a signatory (the project is then pending), resent (3) or cancelled (4)
        api.handlers.put("sendCloseProject", (r, q) -> {
            JsonObject team = api.store.get("team", Handlers.number(q.params, "ProjectId"));
            JsonObject signatory = api.store.get("user", Handlers.number(q.params, "SendToUserId"));
            if (team == null || signatory == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject request = q.params.deepCopy();
            request.addProperty("Status", Handlers.number(q.params, "ProjectCloseStatus"));
            request.remove("ProjectCloseStatus");
            request.addProperty("ProjectName", Handlers.text(team, "Name"));
            request.addProperty("authrizedSignitoryId", signatory.get("Id").getAsInt());
            request.addProperty("authrizedSignitory", Handlers.name(signatory, "user"));
            JsonObject to = new JsonObject();
            to.addProperty("UserId", signatory.get("Id").getAsInt());
            to.addProperty("UserFullName", Handlers.name(signatory, "user"));
            to.addProperty("UserEmail", Handlers.text(signatory, "UserEmailAddress"));
            request.add("SendToUser", to);
            request.addProperty("SentOn", now());
            request.addProperty("OrganizationId", q.session.organizationId);
            api.store.add("projectclose", request);
            Flow.notify(api, q, signatory.get("Id").getAsInt(), 10, 0, team.get("Id").getAsInt(), "Close requested for " + Handlers.name(team, "team"));
            JsonObject change = new JsonObject();
            change.addProperty("CloseState", PENDING);
            change.addProperty("CloseDate", Handlers.text(q.params, "CloseDate"));
            api.store.update("team", team.get("Id").getAsInt(), change);
            return api.ok(null);
        });
        api.handlers.put("getClosedProjectDetails", (r, q) -> {
            JsonObject latest = latestClose(api, Handlers.number(q.params, "projectId"));
            return latest == null ? new StubServer.Reply(404, Api.message("Not found.")) : api.ok(latest);
        });
        api.handlers.put("closeProjectDoAction", (r, q) -> {
            int projectId = Handlers.number(q.params, "ProjectId");
            JsonObject latest = latestClose(api, projectId);
            if (latest == null || latest.has("ProcessedOn")) {
                return new StubServer.Reply(400, Api.message("The project has no pending close request."));
            }
            int action = Handlers.number(q.params, "Action");
            String now = now();
            JsonObject change = new JsonObject();
            if (action == RESEND) {
                change.addProperty("SentOn", now);
                change.addProperty("ResendCount", Handlers.number(latest, "ResendCount") + 1);
            } else if (action == CANCEL) {
                change.addProperty("ProcessedOn", now);
                change.addProperty("ProcessedByName", Handlers.name(api.store.get("user", q.session.userId), "user"));
                change.addProperty("Comments", Handlers.text(q.params, "Comments"));
                JsonObject open = new JsonObject();
                open.addProperty("CloseState", OPEN);
                api.store.update("team", projectId, open);
            } else {
                return new StubServer.Reply(400, Api.message("Unknown action."));
            }
            api.store.update("projectclose", latest.get("Id").getAsInt(), change);
            return api.ok(null);
        });
        // the processed close requests of a project, newest first
        api.handlers.put("getProjectHistory", (r, q) -> api.ok(history(api, Handlers.number(q.params, "projectId"))));
        // where a project can move: customers and projects (1, 2); what it can link to: projects; a blank text finds all
        api.handlers.put("searchOrganizationMoveItems", (r, q) -> api.ok(items(api, q, "itemName", 1)));
        api.handlers.put("searchOrganizationTeams", (r, q) -> api.ok(items(api, q, "teamName", 2)));
        // a project moves under a customer (parentType 1) or a project (2) that is not below it
        api.handlers.put("MoveFunction", (r, q) -> {
            int id = Handlers.number(q.params, "TeamId");
            int target = Handlers.number(q.params, "ParentId");
            boolean underTeam = Handlers.number(q.params, "parentType") == 2;
            if (api.store.get("team", id) == null || api.store.get(underTeam ? "team" : "beneficiary", target) == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            for (JsonObject t = underTeam ? api.store.get("team", target) : null; t != null;
                    t = api.store.get("team", Handlers.number(t, "Parent_TeamId"))) {
                if (t.get("Id").getAsInt() == id) {
                    return new StubServer.Reply(400, Api.message("A project can't move below itself."));
                }
            }
            JsonObject change = new JsonObject();
            change.addProperty("Beneficiary_BeneficiaryId", underTeam ? 0 : target);
            change.addProperty("Parent_TeamId", underTeam ? target : 0);
            api.store.update("team", id, change);
            return api.ok(null);
        });
        // the projects of one group of the projects chart (by customer, manager, month ... state)
        api.handlers.put("getTeamsByGroup", (r, q) -> {
            int type = Handlers.number(q.params, "GroupType");
            String key = type >= 3 && type <= 5 ? Handlers.text(q.params, "DateId") : String.valueOf(Handlers.number(q.params, "GroupId"));
            JsonObject by = q.params.has("FilterBy") && q.params.get("FilterBy").isJsonObject()
                    ? q.params.getAsJsonObject("FilterBy") : new JsonObject();
            return withList(api, r, q, "Teams", "team", t -> Handlers.groupKey(api, t, type).equals(key) && Handlers.passes(api, t, by));
        });
        // the projects right under a project (not the project itself), and those linked to it (shortcuts)
        api.handlers.put("getTeamSubTeams", (r, q) -> {
            int parent = Handlers.number(q.params, "TeamId");
            java.util.Set<Integer> linked = new java.util.HashSet<>();
            for (JsonObject shortcut : api.store.list("shortcut")) {
                if (Handlers.number(shortcut, "Parent_TeamId") == parent) {
                    linked.add(Handlers.number(shortcut, "For_TeamId"));
                }
            }
            StubServer.Reply out = withList(api, r, q, "Teams", "team",
                    t -> Handlers.number(t, "Parent_TeamId") == parent || linked.contains(t.get("Id").getAsInt()));
            JsonElement teams = ((JsonObject) out.body).get("Teams");
            if (teams != null && teams.isJsonArray()) {
                teams.getAsJsonArray().forEach(t -> t.getAsJsonObject().addProperty("IsShortcut",
                        linked.contains(Handlers.number(t.getAsJsonObject(), "TeamId"))));
            }
            return out;
        });
    }

    /** Now, with its seconds even when they are 0 (as the app's date formats read it). */
    static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /** The organization's items of the types from minType up whose name holds the text in key. */
    static JsonArray items(Api api, StubServer.Req q, String key, int minType) {
        StubServer.Req search = new StubServer.Req();
        search.session = q.session;
        search.params = new JsonObject();
        search.params.addProperty("itemName", java.util.Objects.toString(Handlers.text(q.params, key), "").trim());
        JsonArray out = new JsonArray();
        HomeHandlers.searchItems(api, search).forEach(i -> {
            if (Handlers.number(i.getAsJsonObject(), "Type") >= minType) {
                out.add(i);
            }
        });
        return out;
    }

    /** A project's latest close request, or null. */
    static JsonObject latestClose(Api api, int projectId) {
        JsonObject latest = null;
        for (JsonObject c : api.store.list("projectclose")) {
            if (Handlers.number(c, "ProjectId") == projectId) {
                latest = c;
            }
        }
        return latest;
    }

    static JsonArray history(Api api, int projectId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : api.store.list("projectclose")) {
            if (Handlers.number(c, "ProjectId") == projectId && c.has("ProcessedOn")) {
                out.add(c);
            }
        }
        java.util.Collections.reverse(out.asList());
        return out;
    }

    /** The close actions a project allows follow its close state: close when none is pending, resend and cancel when one is. */
    static void closeState(Api api, JsonObject body, JsonObject team, StubServer.Req q) {
        boolean pending = Handlers.number(team, "CloseState") == PENDING;
        body.addProperty("HistoryCount", history(api, team.get("Id").getAsInt()).size());
        JsonElement actions = body.get("AllowedActions");
        if (actions != null && actions.isJsonArray()) {
            actions.getAsJsonArray().asList().removeIf(a -> a.isJsonObject() && (pending
                    ? Handlers.number(a.getAsJsonObject(), "ActionID") == CLOSE
                    : List.of(RESEND_ACTION, CANCEL_ACTION).contains(Handlers.number(a.getAsJsonObject(), "ActionID"))));
        }
    }

    static boolean empty(JsonElement list) {
        return list == null || list.isJsonNull() || list.isJsonArray() && list.getAsJsonArray().size() == 0;
    }

    /** The members of the caller's organization whose name or e-mail holds the typed text, as UserInfo rows. */
    static JsonArray users(Api api, StubServer.Req q) {
        String typed = Handlers.text(q.params, "userName");
        String text = typed == null ? "" : typed.trim().toLowerCase(java.util.Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject user : api.store.list("user")) {
            String name = Handlers.name(user, "user");
            String email = Handlers.text(user, "UserEmailAddress");
            if (!Handlers.memberships(user).contains(q.session.organizationId)
                    || !(name + " " + email).toLowerCase(java.util.Locale.ROOT).contains(text)) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("UserId", user.get("Id").getAsInt());
            info.addProperty("UserName", name);
            info.addProperty("UserFirstName", Handlers.text(user, "UserFirstName"));
            info.addProperty("UserLastName", Handlers.text(user, "UserLastName"));
            info.addProperty("UserEmail", email);
            info.addProperty("UserPicture", Handlers.text(user, "UserProfilePictureUrl"));
            out.add(info);
        }
        return out;
    }

    /** Each customer in the reply gets its owner (VPUser) and owner name from the users. */
    static StubServer.Reply withOwners(Api api, StubServer.Reply reply) {
        if (reply.body instanceof JsonObject) {
            JsonObject body = (JsonObject) reply.body;
            JsonElement list = body.get("Beneficiaries");
            if (list != null && list.isJsonArray()) {
                list.getAsJsonArray().forEach(b -> owner(api, b.getAsJsonObject()));
            } else {
                owner(api, body);
            }
        }
        return reply;
    }

    static void owner(Api api, JsonObject beneficiary) {
        JsonObject user = api.store.get("user", Handlers.number(beneficiary, "BeneficiaryVPUser_UserId"));
        if (user != null && !beneficiary.has("VPUser")) {
            JsonObject vp = new JsonObject();
            for (String k : new String[] {"UserFirstName", "UserLastName", "UserProfilePictureUrl"}) {
                if (user.has(k)) {
                    vp.add(k, user.get(k));
                }
            }
            vp.add("country", Joins.country(api.store, user));
            beneficiary.add("VPUser", vp);
            beneficiary.addProperty("BeneficaryVPName", Handlers.name(user, "user"));
            beneficiary.addProperty("BeneficaryVPEmailId", Handlers.text(user, "UserEmailAddress"));
        }
        // its organization carries the president
        JsonElement org = Shape.lookup(beneficiary, "Organization", null);
        if (org instanceof JsonObject && !((JsonObject) org).has("userPresident")) {
            JsonObject president = HomeHandlers.president(api, Handlers.number((JsonObject) org, "OrganizationId"));
            if (president != null) {
                ((JsonObject) org).add("userPresident", president);
            }
        }
    }

    static java.lang.reflect.Type pojoField(Api.Route r, String name) {
        for (Field f : Shape.fields(Shape.raw(r.reply))) {
            if (Shape.names(f).get(0).equals(name)) {
                return f.getGenericType();
            }
        }
        return JsonObject.class;
    }

    /** The generic reply of a list wrapper with one of its lists made of the records that keep says. */
    static StubServer.Reply withList(Api api, Api.Route r, StubServer.Req q, String list, String coll, Predicate<JsonObject> keep) {
        StubServer.Reply out = api.read(r, q);
        JsonArray a = new JsonArray();
        api.shape.select(coll, Map.of(), q.session).stream().filter(keep).forEach(a::add);
        for (Field f : Shape.fields(Shape.raw(r.reply))) {
            if (Shape.names(f).get(0).equals(list)) {
                ((JsonObject) out.body).add(list, api.shape.project(f.getGenericType(), a, coll, q.session, 1));
            }
        }
        return out;
    }

    /** A new customer or project is stored switched on; a project names its customer or its parent project, 0 for none. */
    static StubServer.Reply enabledOnCreate(Api api, Api.Route r, StubServer.Req q, String coll, String flag) {
        if (!q.params.has(flag) || q.params.get(flag).isJsonNull()) {
            q.params.addProperty(flag, true);
        }
        if (coll.equals("team")) {
            for (String k : List.of("Beneficiary_BeneficiaryId", "Parent_TeamId")) {
                if (!q.params.has(k) || q.params.get(k).isJsonNull()) {
                    q.params.addProperty(k, 0);
                }
            }
        }
        return api.store(r, q);
    }

    /**
     * A new project comes with its default feature (IsDefault, active, owned by its leader), which the team
     * names as its DefaultGoob and the backlog lists first.
     */
    static StubServer.Reply withDefaultFeature(Api api, StubServer.Req q, StubServer.Reply created) {
        List<JsonObject> teams = api.store.list("team");
        JsonObject team = teams.get(teams.size() - 1);
        JsonObject goob = new JsonObject();
        goob.addProperty("GOOBName", "General");
        goob.addProperty("GOOBTeam_TeamId", team.get("Id").getAsInt());
        goob.addProperty("IsDefault", true);
        goob.addProperty("GOOBStatus", 1);
        goob.addProperty("Owner_UserId", Handlers.number(team, "Leader_UserId") != 0 ? Handlers.number(team, "Leader_UserId") : q.session.userId);
        goob.addProperty("OrganizationId", q.session.organizationId);
        goob.addProperty("CreationDate", now());
        JsonObject change = new JsonObject();
        change.addProperty("DefaultGoobId", api.store.add("goob", goob, "GoobId").get("Id").getAsInt());
        api.store.update("team", team.get("Id").getAsInt(), change);
        return created;
    }

    /** {"beneficiaryAction": 3, "Beneficiary": {...}} or {"TeamId": 7, "TeamAction": 5}. */
    static StubServer.Reply doAction(Api api, Api.Route r, StubServer.Req q, String coll, String flag, String actionKey) {
        JsonObject rec = api.target(coll, q.params);
        if (rec == null) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        int id = rec.get("Id").getAsInt();
        int action = Handlers.number(q.params, actionKey);
        JsonElement out;
        if (action == DELETE) {
            out = api.store.remove(coll, id);
        } else if (action == ENABLE || action == DISABLE) {
            JsonObject change = new JsonObject();
            change.addProperty(flag, action == ENABLE);
            out = api.store.update(coll, id, change);
        } else {
            return new StubServer.Reply(400, Api.message("Unknown action."));
        }
        return api.reply(r, out, coll, q);
    }
}
