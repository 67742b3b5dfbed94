// Part of the stand-in web API server: the user-story (key result) calls whose replies the generic logic can't derive.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class StoryHandlers {

    private StoryHandlers() {
    }

    static void register(Api api) {
        // a project's user stories are those of its features (GOOB_GOOBId → GOOBTeam_TeamId)
        api.handlers.put("GetKeyResultsByTeam", (r, q) -> stories(api, r, q, byTeam(api, q)));
        api.handlers.put("GetKeyResultsByGOOB", (r, q) -> stories(api, r, q, ofFeature(api, q, Handlers.number(q.params, "GOOBId"))));
        // a wishlist item becomes a user story of the feature; the item is marked converted
        api.handlers.put("ConvertToUserStory", (r, q) -> {
            JsonObject wish = api.store.get("expectation", Handlers.number(q.params, "ExpectationID"));
            JsonObject goob = api.store.get("goob", Handlers.number(q.params, "GoobID"));
            if (wish == null || goob == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject story = new JsonObject();
            story.addProperty("Title", Handlers.text(wish, "ExpectationName"));
            story.addProperty("Description", Handlers.text(wish, "ExpectationDescription"));
            story.addProperty("GOOB_GOOBId", goob.get("Id").getAsInt());
            story.addProperty("Owner_UserId", q.session.userId);
            story.addProperty("CreatedById", q.session.userId);
            story.addProperty("OrganizationId", q.session.organizationId);
            story.add("SelectedCategory", noCategory());
            story.addProperty("status", 1);
            api.store.add("keyresult", story, "KeyResultId");
            JsonObject change = new JsonObject();
            change.addProperty("IsConverted", true);
            api.store.update("expectation", wish.get("Id").getAsInt(), change);
            return api.ok(null);
        });
        // a journey's user stories (type 5) and wishlist items (type 0) are those linked to it; the ones to
        // pick from are its project's others
        api.handlers.put("getKeyResultsByJourney", (r, q) -> {
            Set<Integer> in = linked(api.store, Handlers.number(q.params, "id"), 5);
            return stories(api, r, q, matching(api, q, "keyresult", k -> in.contains(k.get("Id").getAsInt())));
        });
        // a persona's user stories: those on one of its journeys
        api.handlers.put("getKeyResultsByPersona", (r, q) -> {
            Set<Integer> in = ofPersona(api.store, Handlers.number(q.params, "id"));
            return stories(api, r, q, matching(api, q, "keyresult", k -> in.contains(k.get("Id").getAsInt())));
        });
        // a project's journeys: those of its personas
        api.handlers.put("getJourneysByProject", (r, q) -> {
            JsonArray journeys = new JsonArray();
            api.shape.select("journey", Map.of(), q.session).stream()
                    .filter(j -> projectOf(api, j.get("Id").getAsInt()) == Handlers.number(q.params, "id")).forEach(journeys::add);
            return api.reply(r, journeys, "journey", q);
        });
        api.handlers.put("getKeyResultsByTeam", (r, q) -> {
            Set<Integer> in = linked(api.store, Handlers.number(q.params, "JourneyId"), 5);
            JsonArray out = new JsonArray();
            byTeam(api, q).stream().filter(k -> !in.contains(k.get("Id").getAsInt())).forEach(out::add);
            return api.ok(api.shape.project(r.reply, out, "keyresult", q.session, 0));
        });
        api.handlers.put("GetKeyResultsByGOOBForJourney", (r, q) -> {
            int journey = Handlers.number(q.params, "JourneyId");
            Set<Integer> in = linked(api.store, journey, 5);
            int goob = Handlers.number(q.params, "GoobId");
            List<JsonObject> all = goob != 0 ? ofFeature(api, q, goob) : ofFeatures(api, q, featureIds(api, q, projectOf(api, journey)));
            return stories(api, r, q, all.stream().filter(k -> !in.contains(k.get("Id").getAsInt())).collect(Collectors.toList()));
        });
        api.handlers.put("getExpectationsByJourney", (r, q) -> {
            Set<Integer> in = linked(api.store, Handlers.number(q.params, "id"), 0);
            return wishes(api, r, q, matching(api, q, "expectation", e -> in.contains(e.get("Id").getAsInt())));
        });
        api.handlers.put("getTeamExpectationsForJourney", (r, q) -> {
            Set<Integer> in = linked(api.store, Handlers.number(q.params, "JourneyId"), 0);
            int team = Handlers.number(q.params, "TeamId");
            return wishes(api, r, q, matching(api, q, "expectation",
                    e -> Handlers.number(e, "ExpectationTeam_TeamId") == team && !in.contains(e.get("Id").getAsInt())));
        });
        // a project's wishlist, filtered by journeys (items linked to any of them) and tags (items tagged with any)
        api.handlers.put("getTeamExpectations", (r, q) -> {
            int team = Handlers.number(q.params, "TeamId");
            JsonArray journeys = list(q.params.get("JourneyIds"));
            JsonArray tags = list(q.params.get("TagIds"));
            Set<Integer> byJourney = new HashSet<>();
            journeys.forEach(j -> byJourney.addAll(linked(api.store, j.getAsInt(), 0)));
            Set<Integer> byTag = new HashSet<>();
            tags.forEach(t -> api.shape.select("expectation", Map.of("tagid", t.getAsInt()), q.session)
                    .forEach(e -> byTag.add(e.get("Id").getAsInt())));
            List<JsonObject> all = matching(api, q, "expectation", e -> Handlers.number(e, "ExpectationTeam_TeamId") == team
                    && (journeys.size() == 0 || byJourney.contains(e.get("Id").getAsInt()))
                    && (tags.size() == 0 || byTag.contains(e.get("Id").getAsInt())));
            return wishes(api, r, q, Api.page(all, q.params));
        });
        // a project's sprints
        api.handlers.put("getAllSprintsByProject", (r, q) -> {
            JsonArray sprints = new JsonArray();
            for (JsonObject k : api.shape.select("keypoint", Map.of(), q.session)) {
                if (Handlers.number(k, "Team_TeamId") == Handlers.number(q.params, "id")) {
                    sprints.add(k);
                }
            }
            JsonObject ctx = new JsonObject();
            ctx.add("KeyPoints", sprints);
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
        // a new feature is active
        for (String call : new String[] {"createTeamObjective", "createBeneficaryObjective"}) {
            api.handlers.put(call, (r, q) -> {
                q.params.addProperty("GOOBStatus", 1);
                return api.store(r, q);
            });
        }
        // a new user story or wishlist item is active and in no category yet: its SelectedCategory is category 0
        for (String call : new String[] {"createKeyResultV2", "createTeamExpectation", "createBeneficaryExpectation", "createOrganizationExpectation"}) {
            String status = call.equals("createKeyResultV2") ? "status" : "ExpectationStatus";
            api.handlers.put(call, (r, q) -> {
                if (!q.params.has("SelectedCategory")) {
                    q.params.add("SelectedCategory", noCategory());
                }
                if (!q.params.has(status)) {
                    q.params.addProperty(status, 1);
                }
                return api.store(r, q);
            });
        }
        // a category is assigned by its CategoryId; unticked, none is sent and the record is in no category again.
        // A story's or wish's stored SelectedCategory gives way to the assigned one (category 0 when none is)
        for (String call : new String[] {"AssigningCategoryGoob", "AssigningCategoryKeyResult", "AssigningCategoryTactic",
                "AssigningCategoryTeam", "AssigningCategoryExpectation"}) {
            boolean story = call.endsWith("KeyResult") || call.endsWith("Expectation");
            api.handlers.put(call, (r, q) -> {
                JsonObject rec = api.target(api.writeCollection(r), q.params);
                if (rec != null) {
                    rec.remove("SelectedCategory");
                }
                if (story && !q.params.has("CategoryId")) {
                    q.params.add("SelectedCategory", noCategory());
                }
                if (!q.params.has("CategoryId")) {
                    q.params.add("CategoryId", JsonNull.INSTANCE);
                }
                return api.change(r, q);
            });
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
            member.addProperty("UserStatus", 1);
            member.addProperty("Description", Handlers.text(q.params, "Description"));
            member.addProperty("OrganizationId", q.session.organizationId);
            Flow.invite(api, q, user.get("Id").getAsInt(), "Invited to ");
            return api.ok(api.store.add("projectmember", member));
        });
        // a member's UserStatus: 1 member, 2 invited to sign for the project, 3 signatory; the caller may
        // invite (action 4) a plain member to sign, or revoke (5) the others
        api.handlers.put("getProjectSharedMembers", (r, q) -> {
            JsonArray out = api.shape.project(r.reply, members(api, q), "projectmember", q.session, 0).getAsJsonArray();
            for (JsonElement e : out) {
                JsonObject m = e.getAsJsonObject();
                int other = Handlers.number(m, "UserStatus") <= 1 ? 5 : 4;
                JsonArray actions = new JsonArray();
                m.getAsJsonArray("AllowedActions").forEach(a -> {
                    if (Handlers.number(a.getAsJsonObject(), "ActionID") != other) {
                        actions.add(a);
                    }
                });
                m.add("AllowedActions", actions);
            }
            return api.ok(out);
        });
        api.handlers.put("SaveUserPermissions", (r, q) -> {
            JsonObject m = member(api, q);
            if (m == null) {
                return new StubServer.Reply(404, Api.message("Not a member of the project."));
            }
            JsonObject change = new JsonObject();
            change.add("Permissions", q.params.get("Permissions"));
            api.store.update("projectmember", m.get("Id").getAsInt(), change);
            return api.ok(null);
        });
        api.handlers.put("RevokeUserPermissions", (r, q) -> {
            JsonObject m = member(api, q);
            if (m != null) {
                api.store.remove("projectmember", m.get("Id").getAsInt());
            }
            return api.ok(null);
        });
        api.handlers.put("authrityDoAction", (r, q) -> {
            JsonObject m = member(api, q);
            if (m == null) {
                return new StubServer.Reply(404, Api.message("Not a member of the project."));
            }
            JsonObject change = new JsonObject();
            change.addProperty("UserStatus", Handlers.number(q.params, "Action") == 1 ? 2 : 1);
            api.store.update("projectmember", m.get("Id").getAsInt(), change);
            if (Handlers.number(q.params, "Action") == 1) {
                Flow.invite(api, q, Handlers.number(m, "UserId"), "Invited to sign for ");
            }
            return api.ok(null);
        });
        // the invitation to sign for a project, in the organization's name
        api.handlers.put("getAuthorizedInvitation", (r, q) -> {
            JsonObject team = api.store.get("team", Handlers.number(q.params, "pid"));
            JsonObject org = api.store.get("organization", q.session.organizationId);
            if (team == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject invitation = new JsonObject();
            invitation.addProperty("Subject", "Authorized signatory of " + Handlers.text(team, "TeamName"));
            invitation.addProperty("Body", Handlers.text(org, "OrganizationName") + " invites you to sign for the project "
                    + Handlers.text(team, "TeamName") + ".");
            return api.ok(invitation);
        });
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
        // a new acceptance criterion is open (1); pass (2) and fail (3) set its status
        api.handlers.put("CreateAcceptance", (r, q) -> {
            q.params.addProperty("Status", 1);
            return api.store(r, q);
        });
        api.handlers.put("DoActionAcceptance", (r, q) -> {
            q.params.addProperty("Status", Handlers.number(q.params, "Action"));
            q.params.remove("Action");
            return api.change(r, q);
        });
        // the features a user story can move to: those of its project (or customer)
        api.handlers.put("GetByTeamForMoveKeyResult", (r, q) -> featuresOf(api, r, q, "teamid", Handlers.number(q.params, "TeamId")));
        api.handlers.put("GetByBeneficiaryForMoveKeyResult", (r, q) -> featuresOf(api, r, q, "beneficiaryid", Handlers.number(q.params, "BeneficiaryId")));
        // a user story moved to another feature: its feature changes and the move is kept in its history
        api.handlers.put("ChangeKeyResultParent", (r, q) -> {
            JsonObject story = api.store.get("keyresult", Handlers.number(q.params, "KeyResultId"));
            JsonObject goob = api.store.get("goob", Handlers.number(q.params, "GoobId"));
            if (story == null || goob == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject change = new JsonObject();
            change.addProperty("GOOB_GOOBId", goob.get("Id").getAsInt());
            api.store.update("keyresult", story.get("Id").getAsInt(), change);
            JsonObject to = new JsonObject();
            to.addProperty("GoobId", goob.get("Id").getAsInt());
            to.addProperty("GoobName", Handlers.text(goob, "GOOBName"));
            JsonObject move = new JsonObject();
            move.addProperty("KeyResultId", story.get("Id").getAsInt());
            move.addProperty("MovedById", q.session.userId);
            move.addProperty("MovedByName", Handlers.name(api.store.get("user", q.session.userId), "user"));
            move.addProperty("MovedOn", java.time.LocalDateTime.now().withNano(0).toString());
            move.add("MovedToGoob", to);
            move.addProperty("OrganizationId", q.session.organizationId);
            api.store.add("movedkeyresult", move);
            return api.ok(null);
        });
        // a journey (type 11) assigned to a user story (5) or wishlist item (0): action 1 links, 2 unlinks
        api.handlers.put("generalAssignment", (r, q) -> {
            JsonObject link = new JsonObject();
            for (String k : new String[] {"EntityOneID", "EntityOneType", "EntityTwoID", "EntityTwoType"}) {
                link.addProperty(k, Handlers.number(q.params, k));
            }
            for (JsonObject x : api.store.list("assignment")) {
                boolean same = true;
                for (String k : link.keySet()) {
                    same &= Handlers.number(x, k) == link.get(k).getAsInt();
                }
                if (same) {
                    api.store.remove("assignment", x.get("Id").getAsInt());
                }
            }
            if (Handlers.number(q.params, "Action") == 1) {
                link.addProperty("OrganizationId", q.session.organizationId);
                api.store.add("assignment", link);
            }
            return api.ok(null);
        });
        api.handlers.put("getJourneysByKeyResult", (r, q) -> journeys(api, r, q, 5, Handlers.number(q.params, "id"), true));
        api.handlers.put("getJourneysByExpectation", (r, q) -> journeys(api, r, q, 0, Handlers.number(q.params, "id"), true));
        api.handlers.put("getJourneysByPersonIdByKeyResult", (r, q) -> journeys(api, r, q, 5, Handlers.number(q.params, "keyResultID"), false));
        api.handlers.put("getJourneysByPersonIdFormExpectation", (r, q) -> journeys(api, r, q, 0, Handlers.number(q.params, "expectationID"), false));
        api.handlers.put("editObjective", (r, q) -> doAction(api, r, q, "goob", "GOOBAction", "GOOB", "GOOBStatus"));
        api.handlers.put("editKeyResultV2", (r, q) -> doAction(api, r, q, "keyresult", "Action", null, "status"));
        api.handlers.put("editExpectation", (r, q) -> doAction(api, r, q, "expectation", "expectationAction", "expectation", "ExpectationStatus"));
        // a wishlist item whose details the caller opens is read by them (UnReadExpectationCount)
        api.handlers.put("getExpectationDetails", (r, q) -> {
            JsonObject wish = api.target("expectation", q.params);
            if (wish != null) {
                JsonArray readers = list(wish.get("ReadByIds")).deepCopy();
                readers.remove(new com.google.gson.JsonPrimitive(q.session.userId));
                readers.add(q.session.userId);
                JsonObject change = new JsonObject();
                change.add("ReadByIds", readers);
                api.store.update("expectation", wish.get("Id").getAsInt(), change);
            }
            return api.generic(r, q);
        });
    }

    /**
     * {"GOOBId": 4, "GOOBAction": 2, "GOOB": {...}}: 3 deletes, 4 deactivates and 5 activates (the status field, where
     * named), any other action keeps the sent fields (the entity's, if sent).
     */
    static StubServer.Reply doAction(Api api, Api.Route r, StubServer.Req q, String coll, String actionKey, String entityKey, String statusKey) {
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
            // the status goes by 4 and 5 alone (an edit screen sends its old one along with the fields)
            if (n.equals("id") || n.equals(coll + "id") || n.equals(Shape.norm(actionKey)) || changes.get(k).isJsonNull()
                    || (statusKey != null && n.equals(Shape.norm(statusKey)))) {
                changes.remove(k);
            }
        }
        int action = Handlers.number(q.params, actionKey);
        if (statusKey != null && (action == 4 || action == 5)) {
            // under the name the record holds it by
            String key = rec.keySet().stream().filter(k -> Shape.norm(k).equals(Shape.norm(statusKey))).findFirst().orElse(statusKey);
            changes.addProperty(key, action == 5 ? 1 : 0);
        }
        return api.reply(r, api.store.update(coll, id, changes), coll, q);
    }

    /** Journeys assigned to the item (assigned), or the organization's others (of the persona, if named). */
    static StubServer.Reply journeys(Api api, Api.Route r, StubServer.Req q, int type, int itemId, boolean assigned) {
        Set<Integer> linked = new HashSet<>();
        for (JsonObject x : api.store.list("assignment")) {
            if (Handlers.number(x, "EntityOneType") == 11 && Handlers.number(x, "EntityTwoType") == type
                    && Handlers.number(x, "EntityTwoID") == itemId) {
                linked.add(Handlers.number(x, "EntityOneID"));
            }
        }
        int persona = Handlers.number(q.params, "personaID");
        JsonArray out = new JsonArray();
        for (JsonObject j : api.shape.select("journey", Map.of(), q.session)) {
            if (linked.contains(j.get("Id").getAsInt()) == assigned && (assigned || persona == 0 || Handlers.number(j, "PersonaID") == persona)) {
                JsonObject p = api.store.get("persona", Handlers.number(j, "PersonaID"));
                j = j.deepCopy();
                j.addProperty("PersonaTitle", p == null ? null : Handlers.text(p, "Title"));
                out.add(j);
            }
        }
        return api.ok(api.shape.project(r.reply, out, "journey", q.session, 0));
    }

    static StubServer.Reply featuresOf(Api api, Api.Route r, StubServer.Req q, String parentKey, int parentId) {
        JsonArray goobs = new JsonArray();
        for (JsonObject g : api.shape.select("goob", Map.of(), q.session)) {
            if (Integer.valueOf(parentId).equals(Shape.intOf(Shape.member(g, parentKey)))) {
                goobs.add(g);
            }
        }
        JsonObject ctx = new JsonObject();
        ctx.add("GOOBs", goobs);
        return api.ok(api.shape.project(r.reply, ctx, null, q.session, 0));
    }

    /** The member record of the request's ProjectId and UserId, or null. */
    static JsonObject member(Api api, StubServer.Req q) {
        for (JsonObject m : api.store.list("projectmember")) {
            if (Handlers.number(m, "ProjectId") == Handlers.number(q.params, "ProjectId")
                    && Handlers.number(m, "UserId") == Handlers.number(q.params, "UserId")) {
                return m;
            }
        }
        return null;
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
        return ofFeatures(api, q, featureIds(api, q, Handlers.number(q.params, "TeamId")));
    }

    static Set<Integer> featureIds(Api api, StubServer.Req q, int teamId) {
        Set<Integer> goobs = new HashSet<>();
        for (JsonObject g : api.shape.select("goob", Map.of(), q.session)) {
            if (Integer.valueOf(teamId).equals(Shape.intOf(Shape.member(g, "teamid")))) {
                goobs.add(g.get("Id").getAsInt());
            }
        }
        return goobs;
    }

    /** The project of a journey: its persona's. */
    static int projectOf(Api api, int journeyId) {
        JsonObject journey = api.store.get("journey", journeyId);
        JsonObject persona = journey == null ? null : api.store.get("persona", Handlers.number(journey, "PersonaID"));
        return persona == null ? 0 : Handlers.number(persona, "ProjectID");
    }

    /** The ids of the user stories on a journey of the persona. */
    static Set<Integer> ofPersona(Store store, int personaId) {
        Set<Integer> out = new HashSet<>();
        for (JsonObject j : store.list("journey")) {
            if (Handlers.number(j, "PersonaID") == personaId) {
                out.addAll(linked(store, j.get("Id").getAsInt(), 5));
            }
        }
        return out;
    }

    /** The ids of the items of this type (5 user story, 0 wishlist item) linked to the journey. */
    static Set<Integer> linked(Store store, int journeyId, int type) {
        Set<Integer> out = new HashSet<>();
        for (JsonObject x : store.list("assignment")) {
            if (Handlers.number(x, "EntityOneType") == 11 && Handlers.number(x, "EntityOneID") == journeyId
                    && Handlers.number(x, "EntityTwoType") == type) {
                out.add(Handlers.number(x, "EntityTwoID"));
            }
        }
        return out;
    }

    static StubServer.Reply wishes(Api api, Api.Route r, StubServer.Req q, List<JsonObject> wishes) {
        JsonObject ctx = api.shape.context(q.params, q.session);
        JsonArray list = new JsonArray();
        wishes.forEach(list::add);
        ctx.add("Expectations", list);
        return api.ok(api.shape.project(r.reply, ctx, null, q.session, 0));
    }

    static List<JsonObject> ofFeature(Api api, StubServer.Req q, int goobId) {
        return ofFeatures(api, q, Set.of(goobId));
    }

    /** The user stories of these features (see matching). */
    static List<JsonObject> ofFeatures(Api api, StubServer.Req q, Set<Integer> goobs) {
        return matching(api, q, "keyresult", k -> goobs.contains(Shape.intOf(Shape.member(k, "goobid"))));
    }

    /**
     * The records of the caller's organization that are kept, hold the search text if one is sent, and pass the
     * backlog's filter if one is sent (1 all, 2 planned: committed to a sprint, 3 unplanned).
     */
    static List<JsonObject> matching(Api api, StubServer.Req q, String coll, Predicate<JsonObject> keep) {
        String search = Handlers.text(q.params, "search");
        int filter = Handlers.number(q.params, "Filter");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : api.shape.select(coll, Map.of(), q.session)) {
            boolean committed = k.has("IsCommitted") && k.get("IsCommitted").getAsBoolean();
            if (keep.test(k) && (search == null || Shape.containsText(k, search.toLowerCase(Locale.ROOT)))
                    && (filter < 2 || committed == (filter == 2))) {
                out.add(k);
            }
        }
        return out;
    }

    /** A page of the stories, with what the caller may do with them. */
    static StubServer.Reply stories(Api api, Api.Route r, StubServer.Req q, List<JsonObject> stories) {
        JsonObject ctx = new JsonObject();
        JsonArray list = new JsonArray();
        Api.page(stories, q.params).forEach(list::add);
        ctx.add("KeyResults", list);
        return api.ok(api.shape.project(r.reply, ctx, null, q.session, 0));
    }

    /** The SelectedCategory of a record in no category (the app reads its CategoryId as an int). */
    static JsonObject noCategory() {
        JsonObject none = new JsonObject();
        none.addProperty("CategoryId", 0);
        return none;
    }

    /** A form field sent once (a value) or several times (an array), as an array. */
    static JsonArray list(JsonElement e) {
        if (e == null) {
            return new JsonArray();
        }
        return e.isJsonArray() ? e.getAsJsonArray() : Api.wrap(e);
    }
}
