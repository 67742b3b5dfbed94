// Part of the stand-in web API server: the calls whose replies are more than a stored record (sign-in, the projects chart, My Space).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's sign-in and summary calls from the in-memory store, and registers these
 * handlers and then those of the other handler classes. A password grant matches the trimmed user
 * name to an email address ignoring case and the password exactly, then opens a session in the
 * user's first organization; switching organization needs a membership. The chart keeps the
 * session's projects that pass FilterBy, puts them in groups keyed by GroupBy, and adds each
 * project's TeamTotalValue to its group's open, executed or completed total and to the overall
 * totals. My Space lists the organization, customers and projects whose head is the caller, with
 * counts of their child records.
 */
final class Handlers {

    private Handlers() {
    }

    static void register(Api api) {
        api.handlers.put("getUserDetails", (r, q) -> token(api, q));
        api.handlers.put("getUserDetailsByOrganization", (r, q) -> byOrganization(api, q));
        api.handlers.put("getAllForSignIn", (r, q) -> api.ok(organizations(api, api.store.get("user", q.session.userId))));
        Api.Handler chart = (r, q) -> api.ok(chart(api, q));
        api.handlers.put("getOrganizationSortedChart", chart);
        api.handlers.put("getOrganizationSortedChartV2", chart);
        api.handlers.put("getOrganizationSortedChartV3", chart);
        api.handlers.put("getMySpace", (r, q) -> api.ok(mySpace(api, q)));
        ProjectHandlers.register(api);
        HomeHandlers.register(api);
        StoryHandlers.register(api);
        EspHandlers.register(api);
        EspAuthHandlers.register(api);
        EspAssessmentHandlers.register(api);
        SprintHandlers.register(api);
        ProjectExtrasHandlers.register(api);
        SharedServicesHandlers.register(api);
        TaskHandlers.register(api);
        ProjectFinanceHandlers.register(api);
        ActionHandlers.register(api);
    }

    static String text(JsonObject o, String key) {
        JsonElement v = Shape.lookup(o, key, null);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** The signed-in user's organization's wording (label group), for records without their own. */
    static int wording(Api api, StubServer.Session s) {
        return api.shape.wording(s);
    }

    static int number(JsonObject o, String key) {
        Integer v = Shape.intOf(Shape.lookup(o, key, null));
        return v == null ? 0 : v;
    }

    /** The ids of the organizations a user belongs to. */
    static List<Integer> memberships(JsonObject user) {
        List<Integer> out = new ArrayList<>();
        JsonElement many = user.get("OrganizationIds");
        if (many != null && many.isJsonArray()) {
            many.getAsJsonArray().forEach(e -> out.add(e.getAsInt()));
        } else if (number(user, "OrganizationId") != 0) {
            out.add(number(user, "OrganizationId"));
        }
        return out;
    }

    static JsonArray organizations(Api api, JsonObject user) {
        JsonArray out = new JsonArray();
        for (int id : memberships(user)) {
            JsonObject org = api.store.get("organization", id);
            if (org != null) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", id);
                o.addProperty("Name", text(org, "OrganizationName"));
                out.add(o);
            }
        }
        return out;
    }

    /** OAuth password grant: checks the user's password and opens a session in their first organization. */
    static StubServer.Reply token(Api api, StubServer.Req q) {
        String grant = text(q.params, "grant_type");
        if (!"password".equals(grant)) {
            return error("unsupported_grant_type", "The grant type is not supported.");
        }
        String name = text(q.params, "username");
        String password = text(q.params, "password");
        for (JsonObject user : api.store.list("user")) {
            if (name != null && name.trim().equalsIgnoreCase(text(user, "UserEmailAddress"))
                    && password != null && password.equals(text(user, "Password"))) {
                List<Integer> orgs = memberships(user);
                return login(api, user, orgs.isEmpty() ? 0 : orgs.get(0));
            }
        }
        return error("invalid_grant", "The user name or password is incorrect.");
    }

    static StubServer.Reply byOrganization(Api api, StubServer.Req q) {
        JsonObject user = api.store.get("user", q.session.userId);
        int org = number(q.params, "OrganizationId");
        if (user == null || !memberships(user).contains(org)) {
            return new StubServer.Reply(400, Api.message("The user is not a member of this organization."));
        }
        return login(api, user, org);
    }

    static StubServer.Reply login(Api api, JsonObject user, int organizationId) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", api.server.signIn(user.get("Id").getAsInt(), organizationId));
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", 1209599);
        o.addProperty("userName", text(user, "UserEmailAddress"));
        o.addProperty("firstName", text(user, "UserFirstName"));
        o.addProperty("lastName", text(user, "UserLastName"));
        o.addProperty("userId", user.get("Id").getAsInt());
        o.addProperty("userRole", number(user, "userRole"));
        o.addProperty("IsExternal", "true".equals(text(user, "IsExternal")));
        JsonArray orgs = organizations(api, user);
        o.addProperty("organizationCount", orgs.size());
        o.add("organizations", orgs);
        return new StubServer.Reply(200, o);
    }

    static StubServer.Reply error(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new StubServer.Reply(400, o);
    }

    /** A project's group key for each GroupBy the chart offers (1 customer ... 7 state). */
    static String groupKey(Api api, JsonObject team, int groupBy) {
        String due = text(team, "DueDate");
        if (due == null) {
            due = text(team, "EndDate");
        }
        switch (groupBy) {
            case 1:
                return String.valueOf(number(team, "BeneficiaryId"));
            case 2:
                return String.valueOf(Joins.headId(team));
            case 3:
                return due == null || due.length() < 7 ? "" : due.substring(0, 7);
            case 4:
                return due == null || due.length() < 7 ? ""
                        : due.substring(0, 4) + "-Q" + ((Integer.parseInt(due.substring(5, 7)) + 2) / 3);
            case 5:
                return due == null || due.length() < 4 ? "" : due.substring(0, 4);
            case 6:
                return String.valueOf(territory(api, team));
            default:
                return String.valueOf(number(team, "StateId"));
        }
    }

    /** A project's territory: its own, else its customer's. */
    static int territory(Api api, JsonObject team) {
        JsonObject customer = api.store.get("beneficiary", number(team, "BeneficiaryId"));
        return number(team, "TerritoryId") != 0 || customer == null ? number(team, "TerritoryId") : number(customer, "TerritoryId");
    }

    /** Whether a list filter of FilterBy lets the value through: a missing or empty list lets everything through. */
    static boolean allows(JsonObject by, String key, java.util.Collection<String> values) {
        JsonElement list = by.get(key);
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (values.contains(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a project's index (0 if it has none) lies in the From..To range FilterBy gives for it. */
    static boolean inRange(JsonObject by, String key, JsonObject team) {
        JsonElement range = by.get(key);
        if (range == null || !range.isJsonObject()) {
            return true;
        }
        int v = number(team, key);
        return v >= number(range.getAsJsonObject(), "From") && v <= number(range.getAsJsonObject(), "To");
    }

    /** The texts of the categories, tags or system labels linked to a project. */
    static List<String> linked(Api api, JsonObject team, String kind) {
        int id = team.get("Id").getAsInt();
        List<String> out = new ArrayList<>();
        if (kind.equals("category")) {
            JsonObject c = api.store.get("category", number(team, "CategoryId"));
            if (c != null) {
                out.add(name(c, "category"));
            }
        } else if (kind.equals("tag")) {
            for (JsonObject t : api.store.list("tag")) {
                boolean on = number(t, "TeamId") == id;
                for (JsonObject link : api.store.list("tagteam")) {
                    on |= number(link, "TeamId") == id && number(link, "TagId") == t.get("Id").getAsInt();
                }
                if (on) {
                    out.add(name(t, "tag"));
                }
            }
        } else {
            for (JsonObject link : api.store.list("teamsystemlabel")) {
                if (number(link, "TeamId") == id) {
                    out.add(String.valueOf(number(link, "SystemLabelId")));
                }
            }
        }
        return out;
    }

    /** Whether a project passes the filters the app sends with the chart request (FilterBy of OrgFiltration). */
    static boolean passes(Api api, JsonObject team, JsonObject by) {
        String due = text(team, "DueDate") != null ? text(team, "DueDate") : text(team, "EndDate");
        String day = due == null || due.length() < 10 ? "" : due.substring(0, 10);
        JsonElement dueFilter = by.get("DueDate");
        if (dueFilter != null && dueFilter.isJsonObject()) {
            JsonObject d = dueFilter.getAsJsonObject();
            String from = String.valueOf(text(d, "From"));
            String to = String.valueOf(text(d, "To"));
            boolean done = "true".equals(text(team, "IsCompleted")) || "true".equals(text(team, "IsClosed"));
            if (number(d, "Option") == 2 && (done || day.isEmpty() || day.compareTo(java.time.LocalDate.now().toString()) >= 0)) {
                return false;
            }
            if (number(d, "Option") == 3 && (day.isEmpty() || day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0
                    || day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0)) {
                return false;
            }
        }
        return allows(by, "ProjectManagers", List.of(String.valueOf(Joins.headId(team))))
                && allows(by, "Territories", List.of(String.valueOf(territory(api, team))))
                && allows(by, "States", List.of(String.valueOf(number(team, "StateId"))))
                && allows(by, "Categories", linked(api, team, "category"))
                && allows(by, "Tags", linked(api, team, "tag"))
                && allows(by, "SystemLabels", linked(api, team, "label"))
                && inRange(by, "ProgressIndex", team) && inRange(by, "SatisfactionIndex", team)
                && inRange(by, "OverallIndex", team);
    }

    /** The organization's projects in groups, with their count and the total value (TeamTotalValue) of open, executed and completed ones. */
    static JsonObject chart(Api api, StubServer.Req q) {
        int groupBy = number(q.params, "GroupBy");
        JsonObject org = api.store.get("organization", q.session.organizationId);
        List<JsonObject> teams = api.shape.select("team", Map.of(), q.session);
        JsonObject by = q.params.has("FilterBy") && q.params.get("FilterBy").isJsonObject()
                ? q.params.getAsJsonObject("FilterBy") : new JsonObject();
        teams.removeIf(team -> !passes(api, team, by));
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        // every customer, territory and state shows, with or without projects (of the territories
        // and states a filter picks, only those)
        String listed = groupBy == 1 ? "beneficiary" : groupBy == 6 ? "territory" : groupBy == 7 || groupBy == 0 ? "state" : null;
        if (listed != null) {
            for (JsonObject x : api.shape.select(listed, Map.of(), q.session)) {
                if (!allows(by, listed.equals("territory") ? "Territories" : "States", List.of(x.get("Id").getAsString()))
                        && !listed.equals("beneficiary")) {
                    continue;
                }
                groups.put(x.get("Id").getAsString(), group(x.get("Id").getAsInt(), name(x, listed)));
            }
        }
        JsonObject top = new JsonObject();
        int[] totals = new int[3];
        for (JsonObject team : teams) {
            String key = groupKey(api, team, groupBy);
            JsonObject g = groups.get(key);
            if (g == null) {
                Integer id = Shape.intOf(new com.google.gson.JsonPrimitive(key));
                JsonObject named = id == null ? null : api.store.get(groupBy == 2 ? "user" : listed == null ? "" : listed, id);
                g = group(id == null ? 0 : id, named != null ? name(named, groupBy == 2 ? "user" : listed) : key);
                if (groupBy == 2 && named != null) {
                    g.addProperty("ProfilePictureUrl", Joins.picture(named));
                }
                if (groupBy >= 3 && groupBy <= 5) {
                    g.addProperty("DateId", key);
                    g.addProperty("Year", key.length() >= 4 ? key.substring(0, 4) : key);
                }
                groups.put(key, g);
            }
            int status = "true".equals(text(team, "IsCompleted")) || "true".equals(text(team, "IsClosed")) ? 2
                    : "true".equals(text(team, "IsExecuted")) ? 1 : 0;
            String[] counters = {"TotalOpen", "TotalExecuted", "TotalCompleted"};
            g.addProperty(counters[status], g.get(counters[status]).getAsInt() + number(team, "TeamTotalValue"));
            g.addProperty("TeamCount", g.get("TeamCount").getAsInt() + 1);
            totals[status] += number(team, "TeamTotalValue");
        }
        if (groupBy == 6) {
            for (JsonObject g : groups.values()) {
                long n = api.shape.select("beneficiary", Map.of("territoryid", g.get("Id").getAsInt()), q.session).size();
                g.addProperty("BeneficiaryCount", n);
            }
        }
        if (groupBy == 1) {
            for (JsonObject g : groups.values()) {
                JsonObject b = api.store.get("beneficiary", g.get("Id").getAsInt());
                g.addProperty("BeneficiaryEnabled", b == null || !"false".equals(text(b, "BeneficiaryEnabled")));
                JsonObject owner = b == null ? null : Joins.head(api.store, b);
                if (owner != null) {
                    g.addProperty("OwnerName", name(owner, "user"));
                }
                JsonElement territory = b == null ? null : Joins.value(api.shape, "beneficiary", b, "TerritoryName", q.session);
                if (territory != null) {
                    g.add("TerritoryName", territory);
                }
            }
        }
        top.addProperty("Id", q.session.organizationId);
        if (org != null) {
            top.addProperty("Name", text(org, "OrganizationName"));
            top.addProperty("LabelGroupId", number(org, "LabelGroupId"));
        }
        top.addProperty("TotalOpen", totals[0]);
        top.addProperty("TotalExecuted", totals[1]);
        top.addProperty("TotalCompleted", totals[2]);
        JsonArray list = new JsonArray();
        Api.page(new ArrayList<>(groups.values()), q.params).forEach(list::add);
        top.add("beneficiaries", list);
        JsonArray actions = new JsonArray();
        api.shape.children("allowedaction", new JsonObject(), null, q.session).forEach(actions::add);
        top.add("ParentOrganizationAllowedActions", actions);
        return top;
    }

    static JsonObject group(int id, String name) {
        JsonObject g = new JsonObject();
        g.addProperty("Id", id);
        g.addProperty("Name", name);
        g.addProperty("TeamCount", 0);
        g.addProperty("TotalOpen", 0);
        g.addProperty("TotalExecuted", 0);
        g.addProperty("TotalCompleted", 0);
        return g;
    }

    static String name(JsonObject rec, String coll) {
        if ("user".equals(coll)) {
            return text(rec, "UserFirstName") + " " + text(rec, "UserLastName");
        }
        JsonElement v = Shape.lookup(rec, "Name", coll);
        if (v == null) {
            v = Shape.lookup(rec, "Title", coll);
        }
        if (v == null) {
            v = Shape.lookup(rec, "Text", coll);
        }
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The organization, customers and projects that the caller leads or owns (types 1, 2, 3). */
    static JsonArray mySpace(Api api, StubServer.Req q) {
        JsonArray out = new JsonArray();
        int me = q.session.userId;
        JsonObject org = api.store.get("organization", q.session.organizationId);
        String[] coll = {"organization", "beneficiary", "team"};
        for (int type = 1; type <= 3; type++) {
            List<JsonObject> recs = type == 1 ? (org == null ? List.of() : List.of(org))
                    : api.shape.select(coll[type - 1], Map.of(), q.session);
            for (JsonObject x : recs) {
                if (Joins.headId(x) != me) {
                    continue;
                }
                JsonObject m = new JsonObject();
                m.addProperty("Id", x.get("Id").getAsInt());
                m.addProperty("Title", name(x, coll[type - 1]));
                m.addProperty("mySpaceType", type);
                m.addProperty("UserId", me);
                m.addProperty("LabelGroupId", number(org == null ? x : org, "LabelGroupId"));
                JsonObject head = Joins.head(api.store, x);
                m.addProperty("FullName", name(head, "user"));
                m.addProperty("UserProfilePictureUrl", Joins.picture(head));
                m.addProperty("ParentName", Joins.parentName(api.store, coll[type - 1], x));
                m.add("Score", Scores.value(api.shape, coll[type - 1], x, "Score", q.session));
                for (String child : new String[] {"Expectation", "Objective", "Tactic", "Child"}) {
                    String c = child.equals("Objective") ? "goob" : child.equals("Child") ? (type == 1 ? "beneficiary" : "team") : Shape.canon(child);
                    m.addProperty(child + "Count", api.shape.children(c, x, coll[type - 1], q.session).size());
                }
                out.add(m);
            }
        }
        return out;
    }
}
