// Part of the stand-in web API server: the calls of the sign-in paths (a stand-in Idenedi sign-in page and its
// code exchange), password reset, profile and home screens (search, dashboards, notifications) whose replies are
// more than a stored record.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Registers handlers for sign-in, password reset, profile, dashboard, search, My Space and roll-up
 * calls in the api's handlers map, keyed by route name, and each handler works from the caller's
 * session user and organization against api.store and api.shape. register only turns off the token
 * check on reset routes already in api.routes, so it must run after those routes are listed. The
 * sign-in page's POST stores a random hex one-time code with the user's id, and the code exchange
 * deletes that code before signing in with the user's first membership. A reset keeps a six-digit
 * ResetCode on the user record until a password of at least six characters replaces it. The week
 * views key tasks by the Monday of their due date in sorted maps, so weeks and days come out in
 * date order.
 */
final class HomeHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();

    private HomeHandlers() {
    }

    static void register(Api api) {
        // the reset calls are made before sign-in: the app sends no token with them
        for (Api.Route r : api.routes) {
            if (Set.of("ResetPasswordForMobile", "ValidateResetCode", "ResetPasswordValue").contains(r.name)) {
                r.auth = false;
            }
        }
        // a plain stand-in for Idenedi's sign-in page (that outside service is not rebuilt): the form
        // checks a user's password and sends the browser back to redirect_uri with a one-time code
        for (String verb : new String[] {"GET", "POST"}) {
            Api.Route page = new Api.Route();
            page.name = "IdenediSignInPage" + verb;
            page.verb = verb;
            page.path = "idenedi/oauth/authorize";
            page.pattern = java.util.regex.Pattern.compile("idenedi/oauth/authorize/?", java.util.regex.Pattern.CASE_INSENSITIVE);
            page.controller = "idenedi";
            page.action = "authorize";
            api.routes.add(page);
        }
        api.handlers.put("IdenediSignInPageGET", (r, q) -> new StubServer.Reply(200, "<html><body><form method=\"post\">"
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<input name=\"redirect_uri\" type=\"hidden\" value=\"" + Handlers.text(q.params, "redirect_uri") + "\"/>"
                + "<button>Sign in</button></form></body></html>"));
        api.handlers.put("IdenediSignInPagePOST", (r, q) -> idenediSignIn(api, q));
        api.handlers.put("authinicateByIdenedi", (r, q) -> idenediCode(api, q));
        api.handlers.put("ResetPasswordForMobile", (r, q) -> sendResetCode(api, q));
        api.handlers.put("ValidateResetCode", (r, q) -> validateResetCode(api, q));
        api.handlers.put("ResetPasswordValue", (r, q) -> resetPassword(api, q));
        api.handlers.put("getProfile", (r, q) -> {
            // no picture is an empty picture URL
            if (!me(api, q).has("UserProfilePictureUrl")) {
                me(api, q).addProperty("UserProfilePictureUrl", "");
            }
            return api.generic(r, q);
        });
        api.handlers.put("updateProfile", (r, q) -> updateProfile(api, q));
        api.handlers.put("updateProfilePicture", (r, q) -> updateProfilePicture(api, q));
        api.handlers.put("removeProfilePicture", (r, q) -> {
            me(api, q).addProperty("UserProfilePictureUrl", "");
            return api.ok(Shape.clean(me(api, q)));
        });
        api.handlers.put("getNotifications", (r, q) -> api.reply(r, notifications(api, q), "notification", q));
        api.handlers.put("searchOrganizationItems", (r, q) -> api.ok(searchItems(api, q)));
        api.handlers.put("GetDashboardFunctions", (r, q) -> api.ok(dashboard(api, q, false)));
        api.handlers.put("GetMyTeams", (r, q) -> api.ok(dashboard(api, q, true)));
        // the scores of a customer's projects (its projects list)
        api.handlers.put("GetTeamSecores", (r, q) -> api.reply(r, under(api, q, "team", "BeneficiaryId"), "team", q));
        api.handlers.put("GetDashboardTeamObjectives", (r, q) -> api.reply(r, under(api, q, "goob", "TeamId"), "goob", q));
        api.handlers.put("GetDashboardBeneficiaryObjectives", (r, q) -> api.reply(r, under(api, q, "goob", "BeneficiaryId"), "goob", q));
        api.handlers.put("GetDashboardKeyResults", (r, q) -> api.reply(r, under(api, q, "keyresult", "GOOBId"), "keyresult", q));
        // the projects filter's choices: the organization's category and tag texts, and its system labels
        api.handlers.put("getCategoryForFiltration", (r, q) -> api.ok(texts(api, q, "category")));
        api.handlers.put("getTagsForFiltration", (r, q) -> api.ok(texts(api, q, "tag")));
        // the project managers to pick from: the organization's users, as the users search finds them
        api.handlers.put("SearchProjectManagerUsers", (r, q) -> api.ok(ProjectHandlers.users(api, q)));
        api.handlers.put("getLabelsForFiltration", (r, q) -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : api.shape.select("systemlabel", java.util.Map.of(), q.session)) {
                JsonObject label = new JsonObject();
                label.addProperty("SystemLabelID", x.get("Id").getAsInt());
                label.addProperty("Title", Handlers.name(x, "systemlabel"));
                out.add(label);
            }
            return api.ok(out);
        });
        // the organization with its president (the user its PresidentId names)
        api.handlers.put("getOrganizationalDetails", (r, q) -> withPresident(api, r, q, api.read(r, q)));
        api.handlers.put("updateOrganization", (r, q) -> updateOrganization(api, q));
        // My Space: my tasks by week, one week's tasks, and signing or revoking several at once
        api.handlers.put("GetAllByWeekWithPaging", (r, q) -> api.ok(weeks(myTasks(api, q))));
        // a project's or customer's weekly view: its tasks grouped by week, as My Space groups mine
        api.handlers.put("GetAllUtilizationByWeekWithPaging", (r, q) -> api.ok(weeks(tasksOf(api, q))));
        api.handlers.put("getMySpaceIndicatorV2", (r, q) -> api.ok(myWeekTasks(api, q)));
        api.handlers.put("GetMySpaceForUtilization", (r, q) -> api.ok(myWeekTasks(api, q)));
        api.handlers.put("MultipleSignIndicator", (r, q) -> signTasks(api, q, true));
        api.handlers.put("MultipleRevokeIndicator", (r, q) -> signTasks(api, q, false));
        // roll-up: an organization (0), customer (1) or project (2) and the ones it sums up
        api.handlers.put("GetChildForRollup", (r, q) -> api.ok(rollupRows(api, q, rollupChildren(api, q))));
        api.handlers.put("GetSelectedForRollup", (r, q) -> api.ok(rollupRows(api, q, rollupSelected(api, q))));
        api.handlers.put("GetToSelectForRollup", (r, q) -> api.ok(rollupRows(api, q, rollupCandidates(api, q))));
        // a child can be summed up into a parent when it exists and is not that parent
        api.handlers.put("CanMakeRollUp", (r, q) -> {
            int type = Handlers.number(q.params, "childEntityType");
            int id = Handlers.number(q.params, "ChildEntityId");
            boolean known = type >= 0 && type < 3 && api.store.get(ROLLUP_COLLS[type], id) != null;
            boolean self = type == Handlers.number(q.params, "parentEntityType") && id == Handlers.number(q.params, "ParentEntityId");
            return known && !self ? api.ok(Api.message("The roll-up can be made."))
                    : new StubServer.Reply(400, Api.message("This item cannot be rolled up here."));
        });
        api.handlers.put("GetDashboardMeasures", (r, q) -> {
            q.params.add("KeyResultId", q.params.remove("Id"));
            JsonArray measures = under(api, q, "measure", "KeyResultId");
            // each measure is due when its sprint is, unless it has its own due date
            for (com.google.gson.JsonElement e : measures) {
                JsonObject m = e.getAsJsonObject();
                java.time.LocalDate due = day(m, "DueDate");
                JsonObject sprint = due == null ? api.store.get("keypoint", Handlers.number(m, "KeyPointId")) : null;
                due = sprint == null ? due : day(sprint, "DueDate");
                if (due != null) {
                    m.addProperty("DueDateMonth", due.getMonthValue());
                    m.addProperty("DueDateYear", due.getYear());
                }
            }
            return api.reply(r, measures, "measure", q);
        });
    }

    static StubServer.Reply withPresident(Api api, Api.Route r, StubServer.Req q, StubServer.Reply out) {
        JsonObject president = president(api, q.session.organizationId);
        if (out.body instanceof JsonObject && president != null) {
            JsonObject body = (JsonObject) out.body;
            body.add("President", president);
            if (body.get("Organization") instanceof JsonObject) {
                body.getAsJsonObject("Organization").add("userPresident", president.deepCopy());
            }
        }
        return out;
    }

    /** The president (the user PresidentId names) of an organization, as the replies carry it, or null. */
    static JsonObject president(Api api, int organizationId) {
        JsonObject org = api.store.get("organization", organizationId);
        JsonObject user = org == null ? null : api.store.get("user", Handlers.number(org, "PresidentId"));
        if (user == null) {
            return null;
        }
        JsonObject p = new JsonObject();
        p.addProperty("UserId", user.get("Id").getAsInt());
        p.addProperty("FullName", Handlers.name(user, "user"));
        for (String k : new String[] {"UserFirstName", "UserLastName", "UserEmailAddress", "UserProfilePictureUrl"}) {
            p.addProperty(k, user.has(k) ? Handlers.text(user, k) : "");
        }
        p.add("country", Joins.country(api.store, user));
        return p;
    }

    /** The caller's organization takes the sent name, summary, president, label group and roll-up. */
    static StubServer.Reply updateOrganization(Api api, StubServer.Req q) {
        JsonObject changes = new JsonObject();
        String[][] names = {{"Name", "OrganizationName"}, {"Summary", "OrganizationSummary"}, {"President_UserId", "PresidentId"},
            {"LabelGroupId", "LabelGroupId"}, {"rollupType", "rollupType"}, {"rollupEntities", "rollupEntities"}};
        for (String[] n : names) {
            if (q.params.has(n[0]) && !q.params.get(n[0]).isJsonNull()) {
                changes.add(n[1], q.params.get(n[0]));
            }
        }
        return api.ok(Shape.clean(api.store.update("organization", q.session.organizationId, changes)));
    }

    /** The date part of a stored date ("2024-05-08T00:00:00"), or null. */
    static java.time.LocalDate day(JsonObject rec, String key) {
        String v = Handlers.text(rec, key);
        try {
            return v == null || v.length() < 10 ? null : java.time.LocalDate.parse(v.substring(0, 10));
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    /** The Monday that starts the week of a day. */
    static java.time.LocalDate monday(java.time.LocalDate d) {
        return d.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY));
    }

    /** The tasks of the caller (made by them, theirs, or of a resource they own) in the caller's organization. */
    static List<JsonObject> myTasks(Api api, StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        int me = q.session.userId;
        for (JsonObject x : api.shape.select("indicator", java.util.Map.of(), q.session)) {
            JsonObject tactic = api.store.get("tactic", Handlers.number(x, "TacticId"));
            boolean mine = false;
            for (JsonObject o : tactic == null ? List.of(x) : List.of(x, tactic)) {
                mine |= Joins.headId(o) == me || Handlers.number(o, "CreatedById") == me;
            }
            if (mine && day(x, "DueDate") != null) {
                out.add(x);
            }
        }
        return out;
    }

    static boolean overdue(JsonObject task) {
        return !task.has("SignedById") && day(task, "DueDate").isBefore(java.time.LocalDate.now());
    }

    /**
     * The tasks of the project or customer the request names (its own, or of its resources or utilizations) that have a
     * due date, without signed ones if asked.
     */
    static List<JsonObject> tasksOf(Api api, StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : api.shape.select("indicator", java.util.Map.of(), q.session)) {
            JsonObject[] parents = {x, api.store.get("tactic", Handlers.number(x, "TacticId")),
                    api.store.get("checkpoint", Handlers.number(x, "CheckPointId"))};
            boolean in = day(x, "DueDate") != null && !("true".equals(Handlers.text(q.params, "ExcludeSigned")) && x.has("SignedById"));
            for (String k : new String[] {"BeneficiaryId", "TeamId"}) {
                int want = Handlers.number(q.params, k);
                boolean held = want == 0;
                for (JsonObject p : parents) {
                    held |= p != null && Handlers.number(p, k) == want;
                }
                in &= held;
            }
            if (in) {
                out.add(x);
            }
        }
        return out;
    }

    /** Tasks grouped by the week of their due date (ISO week number), with counts, effort and overdue tasks. */
    static JsonObject weeks(List<JsonObject> tasks) {
        java.util.TreeMap<java.time.LocalDate, List<JsonObject>> weeks = new java.util.TreeMap<>();
        for (JsonObject x : tasks) {
            weeks.computeIfAbsent(monday(day(x, "DueDate")), k -> new ArrayList<>()).add(x);
        }
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        double effort = 0;
        int overdue = 0;
        for (java.util.Map.Entry<java.time.LocalDate, List<JsonObject>> w : weeks.entrySet()) {
            JsonObject week = new JsonObject();
            week.addProperty("WeekNumber", w.getKey().get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR));
            week.addProperty("WeekStartDate", w.getKey() + "T00:00:00");
            week.addProperty("WeekEndDate", w.getKey().plusDays(6) + "T00:00:00");
            week.addProperty("IndicatorCount", w.getValue().size());
            double weekEffort = w.getValue().stream().mapToDouble(x -> Handlers.number(x, "TargetValue")).sum();
            long weekOverdue = w.getValue().stream().filter(HomeHandlers::overdue).count();
            week.addProperty("EffortSum", weekEffort);
            week.addProperty("OverdueCount", weekOverdue);
            java.util.TreeMap<java.time.LocalDate, Integer> perDay = new java.util.TreeMap<>();
            w.getValue().forEach(x -> perDay.merge(day(x, "DueDate"), 1, Integer::sum));
            JsonArray days = new JsonArray();
            perDay.forEach((d, n) -> {
                JsonObject c = new JsonObject();
                c.addProperty("DueDate", d + "T00:00:00");
                c.addProperty("Count", n);
                days.add(c);
            });
            week.add("Indicators", days);
            list.add(week);
            effort += weekEffort;
            overdue += weekOverdue;
        }
        out.addProperty("IndicatorCount", tasks.size());
        out.addProperty("EffortSum", effort);
        out.addProperty("OverdueCount", overdue);
        out.add("Weeks", list);
        return out;
    }

    /**
     * My tasks of one week (Week: ISO week number, Year: the year of the week's last day, as the app
     * reads them from a week row), optionally of one customer or project and without signed ones, one page.
     */
    static JsonObject myWeekTasks(Api api, StubServer.Req q) {
        int week = Handlers.number(q.params, "Week");
        int year = Handlers.number(q.params, "Year");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject x : myTasks(api, q)) {
            java.time.LocalDate start = monday(day(x, "DueDate"));
            JsonObject tactic = api.store.get("tactic", Handlers.number(x, "TacticId"));
            boolean in = start.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR) == week && start.plusDays(6).getYear() == year;
            for (String k : new String[] {"BeneficiaryId", "TeamId"}) {
                int want = Handlers.number(q.params, k);
                in &= want == 0 || Handlers.number(x, k) == want || (tactic != null && Handlers.number(tactic, k) == want);
            }
            if (in && !("true".equals(Handlers.text(q.params, "ExcludeSigned")) && x.has("SignedById"))) {
                found.add(x);
            }
        }
        JsonArray list = new JsonArray();
        double effort = 0;
        int overdue = 0;
        for (JsonObject x : found) {
            effort += Handlers.number(x, "TargetValue");
            overdue += overdue(x) ? 1 : 0;
        }
        for (JsonObject x : Api.page(found, q.params)) {
            JsonObject row = Shape.clean(x).getAsJsonObject();
            row.add("Score", Scores.value(api.shape, "indicator", x, "Score", q.session));
            JsonObject tactic = api.store.get("tactic", Handlers.number(x, "TacticId"));
            if (tactic != null) {
                row.addProperty("TacticName", Handlers.name(tactic, "tactic"));
                row.addProperty("ParentName", Handlers.name(tactic, "tactic"));
            }
            if (!row.has("State")) {
                // a task no one has moved on is not started (1)
                row.addProperty("State", 1);
            }
            JsonObject signer = api.store.get("user", Handlers.number(x, "SignedById"));
            row.addProperty("SignedBy", signer == null ? "None"
                    : signer.get("Id").getAsInt() == q.session.userId ? "Me" : Handlers.name(signer, "user"));
            // 8 signs a task, 9 revokes the caller's own signature
            JsonArray actions = new JsonArray();
            JsonObject action = new JsonObject();
            action.addProperty("ActionID", signer == null ? 8 : 9);
            if (signer == null || signer.get("Id").getAsInt() == q.session.userId) {
                actions.add(action);
            }
            row.add("Actions", actions);
            list.add(row);
        }
        JsonObject header = new JsonObject();
        header.addProperty("TotalTasks", found.size());
        header.addProperty("Effort", (int) effort);
        header.addProperty("OverdueCount", overdue);
        header.addProperty("Unit", "hrs");
        JsonObject out = new JsonObject();
        out.add("IndicatorList", list);
        out.add("Header", header);
        return out;
    }

    /** Signs the tasks named in IndicatorId as the caller, or takes the caller's signature off them. */
    static StubServer.Reply signTasks(Api api, StubServer.Req q, boolean sign) {
        JsonElement ids = q.params.get("IndicatorId");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return Handlers.error("no_tasks", "No task was chosen.");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject task = api.store.get("indicator", id.getAsInt());
            if (task == null || Handlers.number(task, "OrganizationId") != q.session.organizationId) {
                return Handlers.error("not_found", "A chosen task does not exist.");
            }
            if (!sign && Handlers.number(task, "SignedById") != q.session.userId) {
                return Handlers.error("not_signed", "Only your own signature can be revoked.");
            }
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject task = api.store.get("indicator", id.getAsInt());
            if (sign) {
                JsonObject change = new JsonObject();
                change.addProperty("SignedById", q.session.userId);
                change.addProperty("SignedDate", java.time.LocalDateTime.now().withNano(0).toString());
                api.store.update("indicator", id.getAsInt(), change);
            } else {
                task.remove("SignedById");
                task.remove("SignedDate");
            }
        }
        return api.ok(Api.message(sign ? "The tasks were signed." : "The signatures were revoked."));
    }

    static final String[] ROLLUP_COLLS = {"organization", "beneficiary", "team"};

    /** [type, record] pairs right under the entity the request names (EntityId, entityType). */
    static List<Object[]> rollupChildren(Api api, StubServer.Req q) {
        int id = Handlers.number(q.params, "EntityId");
        int type = Handlers.number(q.params, "entityType");
        List<Object[]> out = new ArrayList<>();
        if (type == 0) {
            api.shape.select("beneficiary", java.util.Map.of(), q.session).forEach(b -> out.add(new Object[] {1, b}));
        } else {
            for (JsonObject t : api.shape.select("team", java.util.Map.of(), q.session)) {
                boolean under = type == 1 ? Handlers.number(t, "Beneficiary_BeneficiaryId") == id && Handlers.number(t, "Parent_TeamId") == 0
                        : Handlers.number(t, "Parent_TeamId") == id;
                if (under) {
                    out.add(new Object[] {2, t});
                }
            }
        }
        return out;
    }

    /** The customers (1) and projects (2) that can be picked for the named entity's roll-up: all but itself. */
    static List<Object[]> rollupCandidates(Api api, StubServer.Req q) {
        int id = Handlers.number(q.params, "EntityId");
        int type = Handlers.number(q.params, "entityType");
        List<Object[]> out = new ArrayList<>();
        for (int t = 1; t < 3; t++) {
            for (JsonObject x : api.shape.select(ROLLUP_COLLS[t], java.util.Map.of(), q.session)) {
                if (t != type || x.get("Id").getAsInt() != id) {
                    out.add(new Object[] {t, x});
                }
            }
        }
        return out;
    }

    /** The entities chosen for the named entity's roll-up (its stored rollupEntities), with their weights. */
    static List<Object[]> rollupSelected(Api api, StubServer.Req q) {
        int type = Handlers.number(q.params, "entityType");
        int id = type == 0 ? q.session.organizationId : Handlers.number(q.params, "EntityId");
        JsonObject owner = type >= 0 && type < 3 ? api.store.get(ROLLUP_COLLS[type], id) : null;
        List<Object[]> out = new ArrayList<>();
        JsonElement chosen = owner == null ? null : owner.get("rollupEntities");
        for (JsonElement e : chosen != null && chosen.isJsonArray() ? chosen.getAsJsonArray() : new JsonArray()) {
            int childType = Handlers.number(e.getAsJsonObject(), "EntityType");
            JsonObject child = childType >= 0 && childType < 3 ? api.store.get(ROLLUP_COLLS[childType], Handlers.number(e.getAsJsonObject(), "EntityId")) : null;
            if (child != null) {
                out.add(new Object[] {childType, child, Handlers.number(e.getAsJsonObject(), "Weight")});
            }
        }
        return out;
    }

    /** RollupModel rows: the entity, its title and owner, and its weight (1 unless one was set). */
    static JsonArray rollupRows(Api api, StubServer.Req q, List<Object[]> entities) {
        JsonObject org = api.store.get("organization", q.session.organizationId);
        JsonArray out = new JsonArray();
        for (Object[] e : entities) {
            int type = (Integer) e[0];
            JsonObject entity = (JsonObject) e[1];
            JsonObject row = new JsonObject();
            row.addProperty("EntityId", entity.get("Id").getAsInt());
            row.addProperty("entityType", type);
            row.addProperty("Title", type == 0 ? Handlers.text(entity, "OrganizationName") : Handlers.name(entity, ROLLUP_COLLS[type]));
            row.addProperty("Weight", e.length > 2 && (Integer) e[2] > 0 ? (Integer) e[2] : 1);
            row.addProperty("LabelGroupId", Handlers.number(org == null ? entity : org, "LabelGroupId"));
            row.addProperty("Enabled", !"false".equals(Handlers.text(entity, ROLLUP_COLLS[type] + "Enabled")));
            JsonObject head = Joins.head(api.store, entity);
            row.addProperty("FullName", head == null ? "" : Handlers.name(head, "user"));
            row.addProperty("UserProfilePictureUrl", head == null ? "" : Joins.picture(head));
            out.add(row);
        }
        return out;
    }

    /** The distinct texts of the organization's categories or tags. */
    static JsonArray texts(Api api, StubServer.Req q, String coll) {
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (JsonObject x : api.shape.select(coll, java.util.Map.of(), q.session)) {
            seen.add(Handlers.name(x, coll));
        }
        JsonArray out = new JsonArray();
        seen.forEach(out::add);
        return out;
    }

    /** The records of coll whose parent key holds the id the request sends under that key, with their name as Title (replies shape in their score). */
    static JsonArray under(Api api, StubServer.Req q, String coll, String key) {
        JsonArray out = new JsonArray();
        int id = Handlers.number(q.params, key);
        for (JsonObject x : api.shape.select(coll, java.util.Map.of(Shape.norm(key), id), q.session)) {
            if (Handlers.number(x, key) == id) {
                JsonObject row = x.deepCopy();
                row.addProperty("Title", Handlers.name(x, coll));
                out.add(row);
            }
        }
        return out;
    }

    /** The organization (type 0), customers (1) and projects (2) whose name holds itemName, one page. */
    static JsonArray searchItems(Api api, StubServer.Req q) {
        String text = String.valueOf(Handlers.text(q.params, "itemName")).toLowerCase(java.util.Locale.ROOT);
        JsonObject org = api.store.get("organization", q.session.organizationId);
        List<JsonObject> found = new ArrayList<>();
        String[] colls = {"organization", "beneficiary", "team"};
        for (int type = 0; type < colls.length; type++) {
            List<JsonObject> recs = type == 0 ? (org == null ? List.of() : List.of(org))
                    : api.shape.select(colls[type], java.util.Map.of(), q.session);
            for (JsonObject x : recs) {
                String name = type == 0 ? Handlers.text(x, "OrganizationName") : Handlers.name(x, colls[type]);
                if (name != null && name.toLowerCase(java.util.Locale.ROOT).contains(text)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Id", x.get("Id").getAsInt());
                    item.addProperty("Name", name);
                    item.addProperty("Type", type);
                    item.addProperty("Enabled", !"false".equals(Handlers.text(x, colls[type] + "Enabled")));
                    item.addProperty("LabelGroupId", Handlers.number(org == null ? x : org, "LabelGroupId"));
                    item.addProperty("Level", type);
                    // the one who heads it: president, customer owner or project manager
                    JsonObject info = new JsonObject();
                    JsonObject head = Joins.head(api.store, x);
                    if (head != null) {
                        info.addProperty("UserId", head.get("Id").getAsInt());
                        info.addProperty("UserName", Handlers.name(head, "user"));
                        info.addProperty("UserFirstName", Handlers.text(head, "UserFirstName"));
                        info.addProperty("UserLastName", Handlers.text(head, "UserLastName"));
                        info.addProperty("UserEmail", Handlers.text(head, "UserEmailAddress"));
                    }
                    item.add("userInfo", info);
                    found.add(item);
                }
            }
        }
        JsonArray out = new JsonArray();
        Api.page(found, q.params).forEach(out::add);
        return out;
    }

    /** Dashboard rows: the organization's customers (type 1) and projects (type 2), or only the projects I run. */
    static JsonArray dashboard(Api api, StubServer.Req q, boolean mineOnly) {
        JsonArray out = new JsonArray();
        JsonObject org = api.store.get("organization", q.session.organizationId);
        String[] colls = mineOnly ? new String[] {"team"} : new String[] {"beneficiary", "team"};
        for (String coll : colls) {
            for (JsonObject x : api.shape.select(coll, java.util.Map.of(), q.session)) {
                int owner = Joins.headId(x);
                if (mineOnly && owner != q.session.userId) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("Id", x.get("Id").getAsInt());
                row.addProperty("Name", Handlers.name(x, coll));
                row.addProperty("Type", coll.equals("team") ? 2 : 1);
                row.addProperty("LabelGroupId", Handlers.number(org == null ? x : org, "LabelGroupId"));
                // a tile is coloured by its score band, so one with nothing to score yet shows 0
                JsonElement score = Scores.value(api.shape, coll, x, "Score", q.session);
                row.add("Score", score.isJsonNull() ? new com.google.gson.JsonPrimitive(0) : score);
                row.addProperty("GoobCount", api.shape.children("goob", x, coll, q.session).size());
                JsonObject user = api.store.get("user", owner);
                if (user != null) {
                    row.addProperty("FullName", Handlers.name(user, "user"));
                }
                out.add(row);
            }
        }
        return out;
    }

    static StubServer.Reply idenediSignIn(Api api, StubServer.Req q) {
        for (JsonObject user : api.store.list("user")) {
            String name = Handlers.text(q.params, "username");
            if (name != null && name.trim().equalsIgnoreCase(Handlers.text(user, "UserEmailAddress"))
                    && String.valueOf(Handlers.text(q.params, "password")).equals(Handlers.text(user, "Password"))) {
                JsonObject code = new JsonObject();
                code.addProperty("Code", Long.toHexString(RANDOM.nextLong()));
                code.addProperty("UserId", user.get("Id").getAsInt());
                api.store.add("idenedicode", code);
                String back = Handlers.text(q.params, "redirect_uri") + "?code=" + code.get("Code").getAsString() + "&state=";
                return new StubServer.Reply(200, "<html><body><a href=\"" + back + "\">Continue</a></body></html>");
            }
        }
        return new StubServer.Reply(401, "<html><body>The user name or password is incorrect.</body></html>");
    }

    /** Exchanges a one-time code from the sign-in page for a session, as the password sign-in does. */
    static StubServer.Reply idenediCode(Api api, StubServer.Req q) {
        for (JsonObject code : api.store.list("idenedicode")) {
            if (code.get("Code").getAsString().equals(Handlers.text(q.params, "Code"))) {
                api.store.remove("idenedicode", code.get("Id").getAsInt());
                JsonObject user = api.store.get("user", code.get("UserId").getAsInt());
                List<Integer> orgs = Handlers.memberships(user);
                return Handlers.login(api, user, orgs.isEmpty() ? 0 : orgs.get(0));
            }
        }
        return new StubServer.Reply(400, Api.message("The sign-in code is not valid."));
    }

    static JsonObject me(Api api, StubServer.Req q) {
        return api.store.get("user", q.session.userId);
    }

    static JsonObject userByEmail(Api api, StubServer.Req q) {
        String email = Handlers.text(q.params, "Email");
        for (JsonObject user : api.store.list("user")) {
            if (email != null && email.trim().equalsIgnoreCase(Handlers.text(user, "UserEmailAddress"))) {
                return user;
            }
        }
        return null;
    }

    /** Gives the user a new six-digit reset code (the e-mail that carries it is not sent). */
    static StubServer.Reply sendResetCode(Api api, StubServer.Req q) {
        JsonObject user = userByEmail(api, q);
        if (user == null) {
            return Handlers.error("invalid_email", "No user has this e-mail address.");
        }
        user.addProperty("ResetCode", String.format("%06d", RANDOM.nextInt(1000000)));
        return api.ok(Api.message("The reset code was sent to your e-mail."));
    }

    static boolean codeMatches(JsonObject user, String code) {
        return user != null && code != null && code.equals(Handlers.text(user, "ResetCode"));
    }

    static StubServer.Reply validateResetCode(Api api, StubServer.Req q) {
        if (!codeMatches(userByEmail(api, q), Handlers.text(q.params, "ResetCode"))) {
            return Handlers.error("invalid_code", "The reset code is not valid.");
        }
        return api.ok(Api.message("The reset code is valid."));
    }

    static StubServer.Reply resetPassword(Api api, StubServer.Req q) {
        JsonObject user = userByEmail(api, q);
        String password = Handlers.text(q.params, "Password");
        if (!codeMatches(user, Handlers.text(q.params, "UserResetCode"))) {
            return Handlers.error("invalid_code", "The reset code is not valid.");
        }
        if (password == null || password.length() < 6) {
            return Handlers.error("weak_password", "The password must have at least 6 characters.");
        }
        user.addProperty("Password", password);
        user.remove("ResetCode");
        return api.ok(Api.message("The password was changed."));
    }

    /** Copies the sent profile members onto the caller's own user record. */
    static StubServer.Reply updateProfile(Api api, StubServer.Req q) {
        JsonObject changes = q.params.deepCopy();
        for (String k : List.of("Id", "UserId", "Password", "userRole", "UserEmailAddress")) {
            changes.remove(k);
        }
        JsonObject user = api.store.update("user", q.session.userId, changes);
        return api.ok(Shape.clean(user));
    }

    static StubServer.Reply updateProfilePicture(Api api, StubServer.Req q) {
        JsonObject sent = api.inputs(q).get(0);
        if (!sent.has("Url")) {
            return new StubServer.Reply(400, Api.message("No picture was sent."));
        }
        me(api, q).add("UserProfilePictureUrl", sent.get("Url"));
        return api.ok(Shape.clean(me(api, q)));
    }

    /** The notifications addressed to the caller (ToUserId; UserId is who acted), newest first, one page. */
    static JsonArray notifications(Api api, StubServer.Req q) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : api.shape.select("notification", java.util.Map.of(), q.session)) {
            if (Handlers.number(n, "ToUserId") == q.session.userId) {
                mine.add(0, n);
            }
        }
        JsonArray out = new JsonArray();
        Api.page(mine, q.params).forEach(out::add);
        return out;
    }
}
