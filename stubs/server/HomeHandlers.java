// Part of the stand-in web API server: the calls of the sign-in paths, password reset, profile and home screens
// whose replies are more than a stored record (reset codes, the caller's own profile and notifications).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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
        api.handlers.put("ResetPasswordForMobile", (r, q) -> sendResetCode(api, q));
        api.handlers.put("ValidateResetCode", (r, q) -> validateResetCode(api, q));
        api.handlers.put("ResetPasswordValue", (r, q) -> resetPassword(api, q));
        api.handlers.put("updateProfile", (r, q) -> updateProfile(api, q));
        api.handlers.put("updateProfilePicture", (r, q) -> updateProfilePicture(api, q));
        api.handlers.put("removeProfilePicture", (r, q) -> {
            me(api, q).addProperty("UserProfilePictureUrl", "");
            return api.ok(Shape.clean(me(api, q)));
        });
        api.handlers.put("getNotifications", (r, q) -> api.reply(r, notifications(api, q), "notification", q));
        api.handlers.put("GetDashboardFunctions", (r, q) -> api.ok(dashboard(api, q, false)));
        api.handlers.put("GetMyTeams", (r, q) -> api.ok(dashboard(api, q, true)));
        api.handlers.put("GetDashboardTeamObjectives", (r, q) -> api.reply(r, under(api, q, "goob", "TeamId"), "goob", q));
        api.handlers.put("GetDashboardBeneficiaryObjectives", (r, q) -> api.reply(r, under(api, q, "goob", "BeneficiaryId"), "goob", q));
        api.handlers.put("GetDashboardKeyResults", (r, q) -> api.reply(r, under(api, q, "keyresult", "GOOBId"), "keyresult", q));
        api.handlers.put("GetDashboardMeasures", (r, q) -> {
            q.params.add("KeyResultId", q.params.remove("Id"));
            return api.reply(r, under(api, q, "measure", "KeyResultId"), "measure", q);
        });
    }

    /** The records of coll whose parent key holds the id the request sends under that key. */
    static JsonArray under(Api api, StubServer.Req q, String coll, String key) {
        JsonArray out = new JsonArray();
        int id = Handlers.number(q.params, key);
        api.shape.select(coll, java.util.Map.of(Shape.norm(key), id), q.session).stream()
                .filter(x -> Handlers.number(x, key) == id).forEach(out::add);
        return out;
    }

    /** Dashboard rows: the organization's customers (type 1) and projects (type 2), or only the projects I run. */
    static JsonArray dashboard(Api api, StubServer.Req q, boolean mineOnly) {
        JsonArray out = new JsonArray();
        JsonObject org = api.store.get("organization", q.session.organizationId);
        String[] colls = mineOnly ? new String[] {"team"} : new String[] {"beneficiary", "team"};
        for (String coll : colls) {
            for (JsonObject x : api.shape.select(coll, java.util.Map.of(), q.session)) {
                int owner = 0;
                for (String k : new String[] {"OwnerId", "ProjectManagerId", "ManagerId", "LeadId", "PresidentId"}) {
                    owner = owner != 0 ? owner : Handlers.number(x, k);
                }
                if (mineOnly && owner != q.session.userId) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("Id", x.get("Id").getAsInt());
                row.addProperty("Name", Handlers.name(x, coll));
                row.addProperty("Type", coll.equals("team") ? 2 : 1);
                row.addProperty("LabelGroupId", Handlers.number(org == null ? x : org, "LabelGroupId"));
                row.addProperty("Score", Handlers.number(x, "Score"));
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
