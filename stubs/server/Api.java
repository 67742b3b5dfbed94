// Part of the stand-in web API server: serves one Retrofit interface by reading its annotations.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps each method of a Retrofit interface to an operation on the {@link Store}. The operation
 * comes from the method name's verb (create/add → store, update/edit → change, delete/remove →
 * remove, get/search/show → read), the collection from the reply's element type for reads and
 * from the path's controller for writes; replies are shaped by {@link Shape} into the declared
 * reply type. Calls whose reply needs more than that have a handler in {@link #handlers}.
 */
class Api {

    /** One interface method. */
    static class Route {
        /**
         * The interface method's name: serve looks up a custom handler by it, and operation reads
         * its verb words from it.
         */
        String name;
        String verb;
        String path;
        /**
         * Built from the path with its leading slashes and query string removed. Each {var}
         * becomes a ([^/]+) group, case is ignored, one trailing slash is allowed, and the whole
         * request path must match.
         */
        Pattern pattern;
        /**
         * The names of the path variables in the order of their groups in pattern.
         */
        List<String> pathVars = new ArrayList<>();
        /**
         * The declared reply type with Call, Response and similar wrappers peeled off.
         */
        Type reply;
        boolean auth;
        /**
         * The path segment naming the record area, with a trailing "api" removed. writeCollection
         * and the count paths use it as the collection.
         */
        String controller;
        /**
         * The last path segment, or the method name when the path is empty.
         */
        String action;
    }

    /**
     * A custom reply for one method name. serve uses it in place of generic.
     */
    interface Handler {
        StubServer.Reply handle(Route route, StubServer.Req req);
    }

    private static final Set<String> VERBS = Set.of("GET", "POST", "PUT", "DELETE", "PATCH", "HEAD");
    /**
     * Verb words of method names. operation tests each word against REMOVE, STORE, then "count",
     * READ, then CHANGE. writeCollection drops the first word found in STORE, CHANGE or REMOVE.
     */
    private static final Set<String> STORE = Set.of("create", "add", "insert", "upload", "save", "post",
            "general");
    private static final Set<String> CHANGE = Set.of("update", "edit", "change", "move", "reorder",
            "assign", "assigning", "set", "log", "sign", "revoke", "close", "reopen", "do", "mark",
            "multiple", "rename", "convert", "send", "approve", "reject", "reset", "remark");
    private static final Set<String> REMOVE = Set.of("delete", "remove");
    private static final Set<String> READ = Set.of("get", "search", "show", "filter", "load", "is",
            "can", "validate", "download", "check", "find", "list", "fetch");

    final StubServer server;
    final Store store;
    final Shape shape;
    final List<Route> routes = new ArrayList<>();
    /**
     * Keyed by Route.name and filled by Handlers.register, so at most one custom handler exists
     * per method name, whatever its path.
     */
    final Map<String, Handler> handlers = new HashMap<>();

    Api(StubServer server, Class<?> type) {
        this.server = server;
        this.store = server.store();
        this.shape = new Shape(store);
        // Methods without a verb annotation give no route and are never served.
        for (Method m : type.getDeclaredMethods()) {
            Route r = route(m);
            if (r != null) {
                routes.add(r);
            }
        }
        // Runs after every route is built, so registered handlers can rely on routes being
        // complete.
        Handlers.register(this);
    }

    private static Route route(Method m) {
        Route r = new Route();
        r.name = m.getName();
        for (Annotation a : m.getAnnotations()) {
            String n = a.annotationType().getName();
            // An annotation counts only if it is in retrofit2.http and its simple name is one of
            // VERBS, so other annotations with those names are ignored.
            if (n.startsWith("retrofit2.http.") && VERBS.contains(a.annotationType().getSimpleName())) {
                r.verb = a.annotationType().getSimpleName();
                r.path = (String) value(a, "value");
            } else if (n.equals("retrofit2.http.HTTP")) {
                r.verb = ((String) value(a, "method")).toUpperCase();
                r.path = (String) value(a, "path");
            }
        }
        // Without a verb there is no path, and the path steps below would fail.
        if (r.verb == null) {
            return null;
        }
        // Any parameter annotation is checked, so one Authorization header parameter is enough.
        for (Annotation[] as : m.getParameterAnnotations()) {
            for (Annotation a : as) {
                if (a.annotationType().getName().equals("retrofit2.http.Header")
                        && "Authorization".equalsIgnoreCase((String) value(a, "value"))) {
                    r.auth = true;
                }
            }
        }
        r.reply = replyType(m);
        // "/api/Team/GetTeams?x=1" becomes "api/Team/GetTeams"; query parameters arrive in
        // req.params instead.
        String p = r.path.replaceFirst("^/+", "").replaceFirst("\\?.*$", "");
        Matcher vars = Pattern.compile("\\{(\\w+)}").matcher(p);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (vars.find()) {
            // The literal text between variables is quoted, so dots or other regex characters in
            // the path match only themselves.
            regex.append(Pattern.quote(p.substring(last, vars.start()))).append("([^/]+)");
            r.pathVars.add(vars.group(1));
            last = vars.end();
        }
        regex.append(Pattern.quote(p.substring(last)));
        r.pattern = Pattern.compile(regex + "/?", Pattern.CASE_INSENSITIVE);
        String[] seg = p.split("/");
        // An empty path splits to one empty segment, so the action falls back to the method name.
        r.action = seg[seg.length - 1].isEmpty() ? r.name : seg[seg.length - 1];
        // A one-segment path such as "Login" has no controller segment and takes the method name.
        r.controller = seg.length >= 2 ? seg[seg.length - 2].replaceFirst("(?i)api$", "") : r.name;
        // With "api" first and four or more segments, the second segment is the controller. For
        // example, "api/Project/Team/GetAll" gives Project rather than Team.
        if (seg.length >= 3 && seg[0].equalsIgnoreCase("api") && seg.length > 3) {
            r.controller = seg[1].replaceFirst("(?i)api$", "");
        }
        // "api/GetAll" leaves an empty controller after "api" is stripped, so the action "GetAll"
        // is used as the collection name.
        if (r.controller.isEmpty()) {
            r.controller = r.action;
        }
        return r;
    }

    /**
     * Reads an annotation member reflectively. It gives null when the member is missing or cannot
     * be called.
     */
    private static Object value(Annotation a, String member) {
        try {
            return a.annotationType().getMethod(member).invoke(a);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** T of Call<T> (or of a Kotlin suspend function's continuation). */
    private static Type replyType(Method m) {
        // For a suspend function the return type is Object, so the reply comes from the last
        // parameter. Continuation<? super Response<List<Team>>> yields Response<List<Team>>, and
        // the loop below peels that to List<Team>.
        Type t = m.getGenericReturnType();
        Type[] ps = m.getGenericParameterTypes();
        if (ps.length > 0 && ps[ps.length - 1] instanceof ParameterizedType
                && ((ParameterizedType) ps[ps.length - 1]).getRawType().getTypeName()
                .equals("kotlin.coroutines.Continuation")) {
            t = ((ParameterizedType) ps[ps.length - 1]).getActualTypeArguments()[0];
            // A non-wildcard Continuation argument is used as it stands.
            if (t instanceof WildcardType) {
                t = ((WildcardType) t).getLowerBounds()[0];
            }
        }
        // Nested wrappers peel one per pass. Call<Response<X>> becomes X, while List<X> stays as
        // it is.
        while (t instanceof ParameterizedType && Set.of("Call", "Response", "Deferred", "Observable", "Single")
                .contains(((Class<?>) ((ParameterizedType) t).getRawType()).getSimpleName())) {
            t = ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        return t;
    }

    /**
     * Every route is tried. The first match is kept unless a later match's auth flag agrees with
     * whether a session was sent; in that case the later one replaces it.
     */
    StubServer.Reply serve(StubServer.Req req) {
        Route found = null;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (r.verb.equals(req.method) && m.matches()) {
                // a route that wants a token is preferred when one is sent, the other one otherwise
                if (found == null || r.auth == (req.session != null)) {
                    found = r;
                    for (int i = 0; i < r.pathVars.size(); i++) {
                        // addProperty replaces same-named values, so the accepted route's
                        // variables win. Variables from an earlier replaced route with other names
                        // stay in params.
                        req.params.addProperty(r.pathVars.get(i), m.group(i + 1));
                    }
                }
            }
        }
        if (found == null) {
            return new StubServer.Reply(404, message("No HTTP resource was found that matches the request URI."));
        }
        // Reached when only routes wanting a token matched and none was sent.
        if (found.auth && req.session == null) {
            return new StubServer.Reply(401, message("Authorization has been denied for this request."));
        }
        // A registered handler always wins over the generic store operations.
        Handler h = handlers.get(found.name);
        return h != null ? h.handle(found, req) : generic(found, req);
    }

    /**
     * Error replies carry their text under "Message".
     */
    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    /** The operation the method name's first verb word names. */
    static String operation(Route r) {
        for (String word : words(r.name)) {
            if (REMOVE.contains(word)) {
                return "remove";
            }
            if (STORE.contains(word)) {
                return "store";
            }
            if (word.equals("count")) {
                return "count";
            }
            if (READ.contains(word)) {
                return "read";
            }
            if (CHANGE.contains(word)) {
                return "change";
            }
        }
        return r.verb.equals("GET") ? "read" : "change";
    }

    static List<String> words(String name) {
        List<String> out = new ArrayList<>();
        // Splits at lower-to-upper and acronym-to-word boundaries and at underscores. "GetURLList"
        // gives get, url, list, and "DashboardV2" gives dashboard, v2.
        for (String w : name.split("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])|_")) {
            if (!w.isEmpty()) {
                out.add(w.toLowerCase(Locale.ROOT));
            }
        }
        return out;
    }

    /** The collection a write goes to: the controller's, or a link collection the action names. */
    String writeCollection(Route r) {
        // Only the first verb word of the action is dropped, and version words such as v2 are
        // skipped. The leftover words, joined, may name a link collection.
        String entity = Shape.canon(r.controller);
        StringBuilder rest = new StringBuilder();
        boolean verbSeen = false;
        for (String w : words(r.action)) {
            if (!verbSeen && (STORE.contains(w) || CHANGE.contains(w) || REMOVE.contains(w))) {
                verbSeen = true;
                continue;
            }
            if (w.matches("v\\d+")) {
                continue;
            }
            rest.append(w);
        }
        String rst = Shape.canon(rest.toString());
        // operation is judged from the method name, not the action. So any method it calls a
        // change always writes the controller's collection, whatever the action's leftover words.
        if (rst.isEmpty() || rst.endsWith(entity) || rst.startsWith("for") || rst.startsWith("from")
                || rst.startsWith("by") || rst.equals("action") || operation(r).equals("change")) {
            return entity;
        }
        return rst;
    }

    StubServer.Reply generic(Route r, StubServer.Req req) {
        // Checked before operation, which would otherwise treat "reorder" names as a plain change.
        if (r.name.toLowerCase(Locale.ROOT).startsWith("reorder")) {
            return reorder(r, req);
        }
        switch (operation(r)) {
            case "store":
                return store(r, req);
            case "remove":
                return remove(r, req);
            case "change":
                return change(r, req);
            case "count":
                // The reply is the number of records query selects from the controller's
                // collection, after search and paging.
                return ok(new JsonPrimitive(query(Shape.canon(r.controller), r, req).size()));
            default:
                return read(r, req);
        }
    }

    StubServer.Reply ok(JsonElement body) {
        return new StubServer.Reply(200, body);
    }

    /** Shapes a stored record (or records) into the method's reply type. */
    StubServer.Reply reply(Route r, JsonElement records, String coll, StubServer.Req req) {
        // The reply is chosen by the raw reply type. Void or Unit gives an empty 200, and Boolean
        // is always true.
        Class<?> raw = Shape.raw(r.reply);
        String n = raw.getSimpleName();
        if (n.equals("Void") || n.equals("Unit")) {
            return ok(null);
        }
        if (n.equals("Boolean") || raw == boolean.class) {
            return ok(new JsonPrimitive(true));
        }
        JsonElement first = records.isJsonArray()
                ? (records.getAsJsonArray().size() > 0 ? records.getAsJsonArray().get(0) : null) : records;
        if (n.equals("String")) {
            // A String reply is the first record's Id as text when it has one. Otherwise it is the
            // JSON text of all records.
            return new StubServer.Reply(200, first != null && first.isJsonObject() && first.getAsJsonObject().has("Id")
                    ? first.getAsJsonObject().get("Id").getAsString() : String.valueOf(records));
        }
        // Reached only after the boolean checks, so here isPrimitive covers int, long and similar
        // types. The reply is the first record's Id, or 0.
        if (Number.class.isAssignableFrom(raw) || raw.isPrimitive()) {
            return ok(first != null && first.isJsonObject() && first.getAsJsonObject().has("Id")
                    ? first.getAsJsonObject().get("Id") : new JsonPrimitive(0));
        }
        if (Shape.isOpaque(raw)) {
            return ok(Shape.clean(records));
        }
        if (Shape.isList(raw)) {
            // A single record is wrapped so a list reply always gets an array.
            return ok(shape.project(r.reply, records.isJsonArray() ? records : wrap(records), coll, req.session, 0));
        }
        return ok(first == null ? new JsonObject() : shape.project(r.reply, first, coll, req.session, 0));
    }

    static JsonArray wrap(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** The records a request names: one array body holds several, otherwise the params are one. */
    List<JsonObject> inputs(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        if (req.body != null && req.body.isJsonArray()) {
            for (JsonElement e : req.body.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject().deepCopy());
                }
            }
        } else {
            out.add(req.params.deepCopy());
        }
        // Uploaded files are noted only on the first record.
        if (!req.files.isEmpty() && !out.isEmpty()) {
            JsonObject target = out.get(0);
            for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
                // File keys are "part/fileName", split at the first slash. With several files,
                // each part name keeps its own URL, but FileName, Url and Size hold the file
                // iterated last.
                String part = f.getKey().substring(0, f.getKey().indexOf('/'));
                String fileName = f.getKey().substring(f.getKey().indexOf('/') + 1);
                String url = server.keepFile(fileName, f.getValue());
                target.addProperty(part, url);
                target.addProperty("FileName", fileName);
                target.addProperty("Url", url);
                target.addProperty("Size", f.getValue().length);
            }
        }
        return out;
    }

    StubServer.Reply store(Route r, StubServer.Req req) {
        String coll = writeCollection(r);
        // The display name is set only when writing to the controller's own collection. "Team"
        // adds "TeamId" to the id keys handed to store.add.
        String display = coll.equals(Shape.canon(r.controller)) ? r.controller.replaceFirst("(?i)api$", "") : null;
        JsonArray stored = new JsonArray();
        for (JsonObject rec : inputs(req)) {
            List<String> idKeys = new ArrayList<>();
            if (display != null) {
                idKeys.add(display + "Id");
            }
            // Any key naming this collection's id, in any spelling Shape.norm unifies, is also
            // handed on as an id key.
            for (String k : rec.keySet()) {
                if (Shape.norm(k).equals(coll + "id")) {
                    idKeys.add(k);
                }
            }
            if (req.session != null) {
                if (!rec.has("OrganizationId")) {
                    // A sent OrganizationId is kept, but CreatedById always becomes the caller's
                    // user.
                    rec.addProperty("OrganizationId", req.session.organizationId);
                }
                rec.addProperty("CreatedById", req.session.userId);
            }
            // Local time without fractions; when the seconds are also zero, LocalDateTime.toString
            // drops them too.
            rec.addProperty("CreationDate", LocalDateTime.now().withNano(0).toString());
            stored.add(store.add(coll, rec, idKeys.toArray(new String[0])));
        }
        // One stored record is replied as itself, and several as an array.
        return reply(r, stored.size() == 1 ? stored.get(0) : stored, coll, req);
    }

    /** The record of coll that the request's id names (ExampleId, or id), or null. */
    JsonObject target(String coll, JsonObject params) {
        Integer id = null;
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String k = Shape.norm(e.getKey());
            Integer v = Shape.intOf(e.getValue());
            // A key naming this collection's id wins whatever its position. A plain "id" is taken
            // only while nothing has been found yet. Values that Shape.intOf turns into no integer
            // are ignored.
            if (v != null && (k.equals(coll + "id") || (id == null && k.equals("id")))) {
                id = v;
            }
        }
        if (id == null) {
            // {"Action": 2, "Beneficiary": {"BeneficiaryId": 5}}
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                // A nested object is searched only when the top level names no id.
                if (e.getValue().isJsonObject() && Shape.canon(e.getKey()).equals(coll)) {
                    return target(coll, e.getValue().getAsJsonObject());
                }
            }
        }
        return id == null ? null : store.get(coll, id);
    }

    StubServer.Reply change(Route r, StubServer.Req req) {
        String coll = writeCollection(r);
        JsonArray changed = new JsonArray();
        for (JsonObject in : inputs(req)) {
            // Inputs naming no existing record are skipped.
            JsonObject rec = target(coll, in);
            if (rec == null) {
                continue;
            }
            JsonObject changes = in.deepCopy();
            // The id keys are removed so store.update gets only the fields to change.
            for (String k : in.keySet()) {
                if (Shape.norm(k).equals("id") || Shape.norm(k).equals(coll + "id")) {
                    changes.remove(k);
                }
            }
            changed.add(store.update(coll, rec.get("Id").getAsInt(), changes));
        }
        // So a change whose id matches no record creates a new record through store, instead of
        // answering 404.
        if (changed.size() == 0) {
            // an action on no single record (bulk sign, a request ...) is kept as a record of itself
            return store(r, req);
        }
        return reply(r, changed.size() == 1 ? changed.get(0) : changed, coll, req);
    }

    /**
     * A record dragged in its list ({"TacticId": 5, "TacticIdBefore": 3, "TacticIdAfter": -1}): it goes below
     * the record sent as before (now above it), else above the one sent as after; lists keep that order.
     */
    StubServer.Reply reorder(Route r, StubServer.Req req) {
        // The ids default to 0 for the record and -1 for neither neighbour.
        String coll = writeCollection(r);
        int id = 0;
        int previous = -1;
        int next = -1;
        for (Map.Entry<String, JsonElement> e : req.params.entrySet()) {
            String k = Shape.norm(e.getKey());
            Integer v = Shape.intOf(e.getValue());
            if (v == null) {
                continue;
            }
            // With {"TacticId": 5, "TacticIdBefore": 3}, previous becomes 3 and id becomes 5. Any
            // other key ending in "id" also sets id, and the one iterated last wins.
            if (k.endsWith("idbefore")) {
                previous = v;
            } else if (k.endsWith("idafter")) {
                next = v;
            } else if (k.endsWith("id")) {
                id = v;
            }
        }
        JsonObject moved = store.move(coll, id, previous, next);
        // A null from store.move becomes a 404.
        return moved == null ? new StubServer.Reply(404, message("Not found.")) : reply(r, moved, coll, req);
    }

    StubServer.Reply remove(Route r, StubServer.Req req) {
        String coll = writeCollection(r);
        // A record named by id is removed alone. Otherwise every record of the collection matching
        // all given id criteria is removed.
        JsonObject rec = target(coll, req.params);
        JsonArray removed = new JsonArray();
        if (rec != null) {
            removed.add(store.remove(coll, rec.get("Id").getAsInt()));
        } else {
            // a link record (TagId + TeamId, say) goes by all the ids given
            Map<String, Integer> ids = Shape.idCriteria(req.params);
            // With no id criteria nothing is removed, so the reply is 404.
            if (!ids.isEmpty()) {
                for (JsonObject x : store.list(coll)) {
                    if (Shape.matchesAll(x, ids, true)) {
                        removed.add(store.remove(coll, x.get("Id").getAsInt()));
                    }
                }
            }
        }
        if (removed.size() == 0) {
            return new StubServer.Reply(404, message("Not found."));
        }
        return reply(r, removed.size() == 1 ? removed.get(0) : removed, coll, req);
    }

    /** The records of coll in the caller's organization that the request's ids and search text select, one page. */
    List<JsonObject> query(String coll, Route r, StubServer.Req req) {
        JsonObject params = req.params.deepCopy();
        // "GetByPersonaID?id=3" filters by PersonaId, and only the records that carry it or are linked to it pass
        Matcher by = Pattern.compile("By([A-Z][A-Za-z]*?)(?:I[Dd])?$").matcher(r.action);
        String required = null;
        if (by.find() && !Shape.canon(by.group(1)).equals(coll)) {
            if (params.has("id")) {
                // The plain "id" is renamed so the selection filters by the named id, not the
                // record's own.
                params.add(by.group(1) + "Id", params.remove("id"));
            }
            required = Shape.norm(by.group(1)) + "id";
        }
        List<JsonObject> out = shape.select(coll, Shape.idCriteria(params), required, req.session);
        String text = null;
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String k = Shape.norm(e.getKey());
            if (e.getValue().isJsonPrimitive() && Set.of("search", "searchtext", "text", "keyword",
                    "query", "term", "searchkey", "searchterm", "searchvalue", "searchstring").contains(k)) {
                // Only primitive values count. With several search keys, the one iterated last
                // wins, and empty text filters nothing.
                text = e.getValue().getAsString();
            }
        }
        if (text != null && !text.isEmpty()) {
            String t = text.toLowerCase(Locale.ROOT);
            out.removeIf(x -> !Shape.containsText(x, t));
        }
        // Paging runs after the id and text filters, so page sizes count only matching records.
        return page(out, params);
    }

    /** pageNum counts from 0, PageIndex from 1 (as the app sends them). */
    static List<JsonObject> page(List<JsonObject> all, JsonObject params) {
        Integer size = null;
        Integer index = null;
        int firstIndex = 0;
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String k = Shape.norm(e.getKey());
            Integer v = Shape.intOf(e.getValue());
            // Unknown keys are ignored. A value that is no integer leaves size or index null,
            // which returns the whole list.
            if (k.equals("pagesize") || k.equals("take")) {
                size = v;
            } else if (k.equals("pagenum") || k.equals("pagenumber") || k.equals("skip")) {
                // "skip" is read as a 0-based page number here. skip 2 with take 10 starts at
                // record 20.
                index = v;
            } else if (k.equals("pageindex") || k.equals("page")) {
                index = v;
                // PageIndex 2 with PageSize 10 gives (2-1)*10 = 10, so records 10 to 19. PageIndex
                // 0 gives -10, clamped to 0.
                firstIndex = 1;
            }
        }
        if (size == null || size <= 0 || index == null) {
            return all;
        }
        int from = Math.max(0, (index - firstIndex) * size);
        // A start past the end gives an empty list. Otherwise the result is a subList view of the
        // list passed in.
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    StubServer.Reply read(Route r, StubServer.Req req) {
        Class<?> raw = Shape.raw(r.reply);
        if (Shape.isList(raw)) {
            // A list reply reads the collection named after its element type's simple name.
            String coll = Shape.canon(Shape.raw(Shape.element(r.reply)).getSimpleName());
            JsonArray a = new JsonArray();
            query(coll, r, req).forEach(a::add);
            return ok(shape.project(r.reply, a, coll, req.session, 0));
        }
        if (Shape.isScalar(raw) || Shape.isOpaque(raw)) {
            return scalar(r, req, raw);
        }
        String coll = Shape.canon(raw.getSimpleName());
        if (store.has(coll) && !Shape.wraps(raw, coll)) {
            JsonObject rec = target(coll, req.params);
            // When the request names no id at all, the caller's current record is used, then the
            // first query result. An id that matches nothing gives 404.
            if (rec == null && !Shape.hasId(req.params, coll)) {
                rec = shape.current(coll, req.session);
                if (rec == null) {
                    List<JsonObject> all = query(coll, r, req);
                    rec = all.isEmpty() ? null : all.get(0);
                }
            }
            if (rec == null) {
                return new StubServer.Reply(404, message("Not found."));
            }
            return ok(shape.project(r.reply, rec, coll, req.session, 0));
        }
        // a wrapper: its lists are the records the request selects (ids, search text, page)
        JsonObject ctx = shape.context(req.params, req.session);
        for (java.lang.reflect.Field f : Shape.fields(raw)) {
            String child = Shape.canon(Shape.raw(Shape.element(f.getGenericType())).getSimpleName());
            String name = Shape.names(f).get(0);
            // Each list field of a stored collection, except allowedaction, that the context does
            // not already hold gets its own query. The same ids, search text and page therefore
            // apply to each list.
            if (Shape.isList(f.getType()) && store.has(child) && !child.equals("allowedaction") && !ctx.has(name)) {
                JsonArray a = new JsonArray();
                query(child, r, req).forEach(a::add);
                ctx.add(name, a);
            }
        }
        return ok(shape.project(r.reply, ctx, null, req.session, 0));
    }

    /** A yes/no, number or text: the member the action names on the caller's context, else a count. */
    StubServer.Reply scalar(Route r, StubServer.Req req, Class<?> raw) {
        JsonObject ctx = shape.context(req.params, req.session);
        // "GetIsApproved" looks up "IsApproved" on the context, then "Approved".
        String key = r.action.replaceFirst("^(?i)get", "");
        JsonElement v = Shape.lookup(ctx, key, null);
        if (v == null) {
            v = Shape.lookup(ctx, key.replaceFirst("^(?i)is", ""), null);
        }
        if (Shape.isOpaque(raw)) {
            return ok(v == null ? new JsonObject() : v);
        }
        if (raw == String.class) {
            // A missing or JSON null value gives an empty string.
            return new StubServer.Reply(200, v == null || v.isJsonNull() ? "" : v.getAsString());
        }
        if (raw == Boolean.class || raw == boolean.class) {
            // True only for a primitive whose text is "true" in any case. A missing value gives
            // false.
            return ok(new JsonPrimitive(v != null && v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase("true")));
        }
        if (v == null) {
            // A number the context lacks becomes the count of records query selects from the
            // controller's collection.
            v = new JsonPrimitive(query(Shape.canon(r.controller), r, req).size());
        }
        return ok(v);
    }
}
