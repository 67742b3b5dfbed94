// Part of the stand-in web API server: the ESP library's sign-in (com.valrelia.apis.ESP_LIB_APIs "token":
// password, refresh_token and Idenedi code grants), its settings, and a stand-in for the Idenedi sign-in page.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * An ESP user is a seeded user (e-mail and password); their personas (collection "esppersona",
 * one per organization and role, "app" = applicant) are what the token lists. The password grant
 * signs in with the first persona, the refresh_token grant with the persona named by scope. Each
 * grant opens a session (the access token) and keeps a refresh token ("esprefreshtoken").
 */
final class EspAuthHandlers {

    /** Wrong passwords allowed before the account is locked. */
    static final int ATTEMPTS = 5;

    private EspAuthHandlers() {
    }

    static void register(Api api) {
        if (api.routes.stream().noneMatch(r -> r.name.equals("getIdenedirefreshToken"))) {
            return;
        }
        // the three grants share one path, so each answers by its grant_type and code
        Api.Handler token = (r, q) -> token(api, q);
        api.handlers.put("getToken", token);
        api.handlers.put("getRefreshToken", token);
        api.handlers.put("getIdenedirefreshToken", token);
        api.handlers.put("getGetESPLIBSettings", (r, q) -> api.ok(settings(api)));
        Api.Route page = new Api.Route();
        page.name = "idenediAuthorization";
        page.verb = "GET";
        page.path = "idenedi/authorization";
        page.pattern = Pattern.compile("idenedi/authorization/?", Pattern.CASE_INSENSITIVE);
        page.reply = String.class;
        api.routes.add(page);
        api.handlers.put(page.name, (r, q) -> authorization(api, q));
    }

    /** A member's text; a name sent twice (the scope goes in the query and the form) counts once. */
    static String text(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        if (v != null && v.isJsonArray()) {
            v = v.getAsJsonArray().size() == 0 ? null : v.getAsJsonArray().get(0);
        }
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static int number(JsonObject o, String key) {
        Integer v = Shape.intOf(o == null ? null : o.get(key));
        return v == null ? 0 : v;
    }

    static StubServer.Reply token(Api api, StubServer.Req q) {
        String grant = text(q.params, "grant_type");
        if ("refresh_token".equals(grant)) {
            return refresh(api, q);
        }
        if (!"password".equals(grant)) {
            return Handlers.error("unsupported_grant_type", "The grant type is not supported.");
        }
        String code = text(q.params, "code");
        if (code != null && !code.isEmpty()) {
            JsonObject issued = find(api, "espidenedicode", "code", code);
            if (issued == null) {
                return Handlers.error("invalid_grant", "The Idenedi code is not valid.");
            }
            api.store.remove("espidenedicode", issued.get("Id").getAsInt());
            return grant(api, api.store.get("user", number(issued, "userId")), null);
        }
        String name = text(q.params, "username");
        String password = text(q.params, "password");
        for (JsonObject user : api.store.list("user")) {
            if (name == null || !name.trim().equalsIgnoreCase(text(user, "UserEmailAddress"))) {
                continue;
            }
            int failed = number(user, "EspFailedAttempts");
            if (failed >= ATTEMPTS) {
                return Handlers.error("locked", "The account is locked.");
            }
            JsonObject changes = new JsonObject();
            if (password != null && password.equals(text(user, "Password"))) {
                changes.addProperty("EspFailedAttempts", 0);
                api.store.update("user", user.get("Id").getAsInt(), changes);
                return grant(api, user, null);
            }
            changes.addProperty("EspFailedAttempts", failed + 1);
            api.store.update("user", user.get("Id").getAsInt(), changes);
            return failed + 1 >= ATTEMPTS ? Handlers.error("locked", "The account is locked.")
                    : Handlers.error("invalid_grant:" + (ATTEMPTS - failed - 1), "The user name or password is incorrect.");
        }
        return Handlers.error("invalid_grant", "The user name or password is incorrect.");
    }

    /** A token of the persona that scope names, for the holder of a refresh token. */
    static StubServer.Reply refresh(Api api, StubServer.Req q) {
        JsonObject kept = find(api, "esprefreshtoken", "token", text(q.params, "refresh_token"));
        if (kept == null) {
            return Handlers.error("invalid_grant", "The refresh token is not valid.");
        }
        JsonObject user = api.store.get("user", number(kept, "userId"));
        for (JsonObject p : personas(api, user)) {
            if (p.get("Id").getAsString().equals(text(q.params, "scope"))) {
                return grant(api, user, p);
            }
        }
        return Handlers.error("invalid_scope", "The user has no persona with this id.");
    }

    static List<JsonObject> personas(Api api, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : api.store.list("esppersona")) {
            if (user != null && number(p, "userId") == user.get("Id").getAsInt()) {
                out.add(p);
            }
        }
        return out;
    }

    /** Signs the user in with the persona given (or their first one) and lists all their personas. */
    static StubServer.Reply grant(Api api, JsonObject user, JsonObject persona) {
        List<JsonObject> mine = personas(api, user);
        if (persona == null && !mine.isEmpty()) {
            persona = mine.get(0);
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : mine) {
            JsonObject o = p.deepCopy();
            o.remove("Id");
            o.remove("userId");
            o.addProperty("id", p.get("Id").getAsInt());
            list.add(o);
        }
        int org = number(persona, "orgId");
        boolean applicant = persona != null && "app".equalsIgnoreCase(text(persona, "type"));
        String refresh = UUID.randomUUID().toString().replace("-", "");
        JsonObject kept = new JsonObject();
        kept.addProperty("token", refresh);
        kept.addProperty("userId", user.get("Id").getAsInt());
        api.store.add("esprefreshtoken", kept);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", api.server.signIn(user.get("Id").getAsInt(), org));
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refresh);
        o.addProperty("email", text(user, "UserEmailAddress"));
        o.addProperty("organizationId", String.valueOf(org));
        o.addProperty("applicantPersonaId", String.valueOf(applicant ? persona.get("Id").getAsInt() : 0));
        o.addProperty("role", applicant ? "applicant" : "user");
        o.addProperty("personas", list.toString());
        return new StubServer.Reply(200, o);
    }

    static JsonObject find(Api api, String coll, String key, String value) {
        for (JsonObject x : api.store.list(coll)) {
            if (value != null && value.equals(text(x, key))) {
                return x;
            }
        }
        return null;
    }

    /** The Idenedi client and the address of its sign-in page (a path of this server, made absolute). */
    static JsonObject settings(Api api) {
        List<JsonObject> all = api.store.list("espsettings");
        JsonObject o = all.isEmpty() ? new JsonObject() : all.get(0).deepCopy();
        o.remove("Id");
        String uri = text(o, "idenediLoginUri");
        if (uri != null && !uri.matches("(?i)https?://.*")) {
            o.addProperty("idenediLoginUri", api.server.espBaseUrl() + uri);
        }
        return o;
    }

    /**
     * Stand-in for the Idenedi sign-in page: the person linked to Idenedi (a user with an IdenediKey)
     * is taken as signed in there; the page sends the browser back to redirect_uri with a one-time code.
     */
    static StubServer.Reply authorization(Api api, StubServer.Req q) {
        JsonObject client = settings(api);
        String redirect = text(q.params, "redirect_uri");
        if (redirect == null || !"code".equals(text(q.params, "response_type"))
                || !String.valueOf(text(client, "idenediClientId")).equals(text(q.params, "client_id"))) {
            return new StubServer.Reply(400, "Unknown client or redirect address.");
        }
        JsonObject linked = null;
        for (JsonObject user : api.store.list("user")) {
            if (linked == null && text(user, "IdenediKey") != null) {
                linked = user;
            }
        }
        if (linked == null) {
            return new StubServer.Reply(401, "No Idenedi account is signed in.");
        }
        JsonObject code = new JsonObject();
        code.addProperty("code", UUID.randomUUID().toString().replace("-", ""));
        code.addProperty("userId", linked.get("Id").getAsInt());
        api.store.add("espidenedicode", code);
        String target = redirect + (redirect.contains("?") ? "&" : "?") + "code="
                + URLEncoder.encode(text(code, "code"), StandardCharsets.UTF_8);
        return new StubServer.Reply(200, "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + target
                + "\"></head><body><a href=\"" + target + "\">Continue</a></body></html>");
    }
}
