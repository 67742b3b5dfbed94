// Part of the stand-in web API server: fits stored records into the app's reply classes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds the JSON of a reply class from a record by its fields' Gson names. A field matches a
 * record member by name, ignoring case and underscores and the entity's own prefix ("Name" and
 * "TeamName" on a team). A field the record lacks is derived from the store: an entity field
 * through its id ("Organization" through OrganizationId), a list of entities as the records that
 * point at this one (a team's tactics by TeamId), an "...Count" as how many there are, and a
 * "LabelGroupId" as the caller's organization's wording.
 */
class Shape {

    final Store store;

    /** The status of a collection's records (active 1, inactive 0; a project or customer enabled or not); none: active. */
    static final Map<String, String> STATUS = Map.of("goob", "GOOBStatus", "keyresult", "status", "tactic", "TacticStatus",
            "checkpoint", "Status", "keypoint", "Status", "measure", "Status", "indicator", "status",
            "expectation", "ExpectationStatus", "team", "TeamEnabled", "beneficiary", "BeneficiaryEnabled");

    /** The other name the API gives a collection's records ("ProjectID" on a persona, "projectrisk", "ResourceId", "SprintId"). */
    static final Map<String, String> ALIAS = Map.of("team", "project", "tactic", "resource", "keypoint", "sprint");

    Shape(Store store) {
        this.store = store;
    }

    static String norm(String key) {
        return key.replace("_", "").toLowerCase(Locale.ROOT);
    }

    /** The collection name a class, controller or action stands for: "GetAllTeamsModel" → "team". */
    static String canon(String name) {
        String n = norm(name);
        boolean changed = true;
        while (changed && n.length() > 3) {
            changed = false;
            for (String suffix : new String[] {"viewmodel", "updatemodel", "createmodel", "model", "dao",
                    "v2", "v3", "v4", "api", "list"}) {
                if (n.endsWith(suffix) && n.length() > suffix.length() + 2) {
                    n = n.substring(0, n.length() - suffix.length());
                    changed = true;
                }
            }
            for (String prefix : new String[] {"getall", "get", "create", "post", "response"}) {
                if (n.startsWith(prefix) && n.length() > prefix.length() + 2) {
                    n = n.substring(prefix.length());
                    changed = true;
                }
            }
        }
        if (n.endsWith("ies") && n.length() > 4) {
            n = n.substring(0, n.length() - 3) + "y";
        } else if (n.endsWith("s") && !n.endsWith("ss") && !n.endsWith("us") && n.length() > 3) {
            n = n.substring(0, n.length() - 1);
        }
        return n;
    }

    static Class<?> raw(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return raw(((ParameterizedType) t).getRawType());
        }
        if (t instanceof GenericArrayType) {
            return Object[].class;
        }
        if (t instanceof WildcardType) {
            return raw(((WildcardType) t).getUpperBounds()[0]);
        }
        return Object.class;
    }

    static Type element(Type t) {
        if (t instanceof ParameterizedType) {
            return ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        if (t instanceof GenericArrayType) {
            return ((GenericArrayType) t).getGenericComponentType();
        }
        if (t instanceof Class && ((Class<?>) t).isArray()) {
            return ((Class<?>) t).getComponentType();
        }
        return Object.class;
    }

    static boolean isList(Class<?> c) {
        return Collection.class.isAssignableFrom(c) || c.isArray();
    }

    static boolean isScalar(Class<?> c) {
        return c.isPrimitive() || Number.class.isAssignableFrom(c) || c == String.class || c == Boolean.class
                || c == Character.class || c.isEnum() || c == java.util.Date.class || c == CharSequence.class;
    }

    /** Types whose JSON is passed through as it is (raw bodies, maps, untyped objects). */
    static boolean isOpaque(Class<?> c) {
        return c == Object.class || Map.class.isAssignableFrom(c) || JsonElement.class.isAssignableFrom(c)
                || c.getName().startsWith("okhttp3.") || c.getName().startsWith("org.json.");
    }

    static Integer intOf(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            double d = Double.parseDouble(e.getAsString());
            return d == Math.rint(d) ? (int) d : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Members named ...Id with a non-zero number. */
    static Map<String, Integer> idCriteria(JsonObject params) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String k = norm(e.getKey());
            Integer v = intOf(e.getValue());
            if (k.endsWith("id") && !k.equals("id") && v != null && v != 0) {
                out.put(k, v);
            }
        }
        return out;
    }

    static boolean hasId(JsonObject params, String coll) {
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String k = norm(e.getKey());
            if ((k.equals("id") || k.equals(coll + "id")) && intOf(e.getValue()) != null) {
                return true;
            }
        }
        return false;
    }

    /** Whether each criterion the record holds (or, if strict, every criterion) has its value. */
    static boolean matchesAll(JsonObject rec, Map<String, Integer> criteria, boolean strict) {
        for (Map.Entry<String, Integer> c : criteria.entrySet()) {
            JsonElement v = member(rec, c.getKey());
            if (v == null ? strict : !c.getValue().equals(intOf(v))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The member with this normalized name, else one ending in an id name ("Beneficiary_BeneficiaryId"), or the id
     * name that one asked for so names ("KeyResultId" for "KeyResult_KeyResultId").
     */
    static JsonElement member(JsonObject rec, String normKey) {
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            if (norm(e.getKey()).equals(normKey)) {
                return e.getValue();
            }
        }
        if (normKey.endsWith("id") && normKey.length() > 2) {
            for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
                String k = norm(e.getKey());
                if (k.endsWith(normKey) || k.endsWith("id") && normKey.equals(k.substring(0, k.length() - 2) + k)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    static boolean containsText(JsonObject rec, String lowerText) {
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()
                    && !norm(e.getKey()).equals("password")
                    && e.getValue().getAsString().toLowerCase(Locale.ROOT).contains(lowerText)) {
                return true;
            }
        }
        return false;
    }

    /** The value for a field name: exact, then ignoring case/underscores, then without the entity prefix. */
    static JsonElement lookup(JsonObject rec, String name, String prefix) {
        if (rec.has(name)) {
            return rec.get(name);
        }
        String n = norm(name);
        JsonElement v = member(rec, n);
        if (v != null || prefix == null || prefix.isEmpty()) {
            return v;
        }
        String bare = n.startsWith(prefix) && n.length() > prefix.length() ? n.substring(prefix.length()) : n;
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            String k = norm(e.getKey());
            String kb = k.startsWith(prefix) && k.length() > prefix.length() ? k.substring(prefix.length()) : k;
            if (kb.equals(bare)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** A copy without secrets, for raw replies. */
    static JsonElement clean(JsonElement e) {
        JsonElement c = e.deepCopy();
        if (c.isJsonObject()) {
            c.getAsJsonObject().remove("Password");
        } else if (c.isJsonArray()) {
            for (JsonElement x : c.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    x.getAsJsonObject().remove("Password");
                }
            }
        }
        return c;
    }

    /** The signed-in user's own record, or their organization's. */
    JsonObject current(String coll, StubServer.Session s) {
        if (s == null) {
            return null;
        }
        if (coll.equals("user")) {
            return store.get("user", s.userId);
        }
        if (coll.equals("organization")) {
            return store.get("organization", s.organizationId);
        }
        return null;
    }

    /** The caller's organization's wording (label group), for records without their own. */
    int wording(StubServer.Session s) {
        JsonObject org = store.get("organization", s.organizationId);
        Integer id = org == null ? null : intOf(lookup(org, "LabelGroupId", null));
        return id == null ? 0 : id;
    }

    /** The request's members with the caller's organization (its id and members) behind them. */
    JsonObject context(JsonObject params, StubServer.Session s) {
        JsonObject ctx = params.deepCopy();
        if (s != null) {
            if (!ctx.has("OrganizationId")) {
                ctx.addProperty("OrganizationId", s.organizationId);
            }
            JsonObject org = store.get("organization", s.organizationId);
            if (org != null) {
                for (Map.Entry<String, JsonElement> e : org.entrySet()) {
                    if (!ctx.has(e.getKey()) && !e.getKey().equals("Id")) {
                        ctx.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return ctx;
    }

    List<JsonObject> select(String coll, Map<String, Integer> criteria, StubServer.Session s) {
        return select(coll, criteria, null, s);
    }

    /**
     * Records of coll in the caller's organization matching the id criteria. A criterion that no
     * record of coll holds is met through a link collection holding both ids (TagId + JourneyId);
     * the one the list is named by (required: "tagid" of GetKeyResultsByTag) by nothing else, any
     * other is no filter of coll.
     */
    List<JsonObject> select(String coll, Map<String, Integer> criteria, String required, StubServer.Session s) {
        List<JsonObject> all = store.list(coll);
        List<JsonObject> out = new ArrayList<>();
        Map<String, Integer> direct = new LinkedHashMap<>();
        Map<String, Set<Integer>> joined = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> c : criteria.entrySet()) {
            if (c.getKey().equals("organizationid")) {
                continue;
            }
            boolean held = all.stream().anyMatch(x -> member(x, c.getKey()) != null);
            if (held) {
                direct.put(c.getKey(), c.getValue());
                continue;
            }
            for (String link : store.names()) {
                for (JsonObject l : store.list(link)) {
                    JsonElement own = member(l, coll + "id");
                    if (own != null && c.getValue().equals(intOf(member(l, c.getKey())))) {
                        joined.computeIfAbsent(c.getKey(), k -> new HashSet<>()).add(intOf(own));
                    }
                }
            }
            if (!joined.containsKey(c.getKey()) && (c.getKey().equals(required) || store.names().stream().anyMatch(link ->
                    store.list(link).stream().anyMatch(l -> member(l, coll + "id") != null && member(l, c.getKey()) != null)))) {
                joined.put(c.getKey(), new HashSet<>());
            }
        }
        for (JsonObject x : all) {
            if (s != null && x.has("OrganizationId") && !coll.equals("organization")
                    && !Integer.valueOf(s.organizationId).equals(intOf(x.get("OrganizationId")))) {
                continue;
            }
            if (!matchesAll(x, direct, true)) {
                continue;
            }
            boolean ok = true;
            for (Set<Integer> ids : joined.values()) {
                ok &= ids.contains(intOf(x.get("Id")));
            }
            if (ok) {
                out.add(x);
            }
        }
        return out;
    }

    /** Whether the class holds a list of coll's records (GetAllBeneficiariesModel.Beneficiaries) rather than being one. */
    static boolean wraps(Class<?> c, String coll) {
        for (Field f : fields(c)) {
            if (isList(f.getType()) && canon(raw(element(f.getGenericType())).getSimpleName()).equals(coll)) {
                return true;
            }
        }
        return false;
    }

    /** Gson's names for a field: its SerializedName (with alternates) or its own name. */
    static List<String> names(Field f) {
        List<String> out = new ArrayList<>();
        SerializedName sn = f.getAnnotation(SerializedName.class);
        if (sn != null) {
            out.add(sn.value());
            out.addAll(List.of(sn.alternate()));
        } else {
            out.add(f.getName());
        }
        return out;
    }

    static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = c; k != null && !k.getName().startsWith("java.") && !k.getName().startsWith("android.");
                k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    /** The JSON of type t made from src; coll is src's collection when src is a stored record. */
    JsonElement project(Type t, JsonElement src, String coll, StubServer.Session s, int depth) {
        if (src == null || src.isJsonNull()) {
            return null;
        }
        Class<?> c = raw(t);
        if (c == java.util.Date.class) {
            // a date goes out only in the form the app's Gson reads back (the form it sends dates in)
            try {
                new com.google.gson.Gson().fromJson(src, java.util.Date.class);
                return src;
            } catch (RuntimeException e) {
                return null;
            }
        }
        if (isOpaque(c)) {
            return clean(src);
        }
        if (isScalar(c)) {
            return src.isJsonPrimitive() ? src : null;
        }
        if (isList(c)) {
            if (!src.isJsonArray()) {
                return null;
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : src.getAsJsonArray()) {
                JsonElement p = project(element(t), e, coll, s, depth);
                if (p != null) {
                    out.add(p);
                }
            }
            return out;
        }
        if (!src.isJsonObject()) {
            return null;
        }
        JsonObject rec = src.getAsJsonObject();
        String prefix = coll != null ? coll : canon(c.getSimpleName());
        JsonObject out = new JsonObject();
        for (Field f : fields(c)) {
            List<String> names = names(f);
            JsonElement v = computed(coll, rec, names.get(0), s);
            for (String n : names) {
                if (v == null) {
                    v = lookup(rec, n, prefix);
                }
            }
            if (norm(names.get(0)).equals("labelgroupid") && v != null && Integer.valueOf(0).equals(intOf(v))) {
                // a record sent with wording 0 has none of its own
                v = null;
            }
            // a stored record within (a list of records of a collection) is projected as one of that collection
            String sub = canon((isList(f.getType()) ? raw(element(f.getGenericType())) : f.getType()).getSimpleName());
            if (coll != null && sub.equals("allowedaction")) {
                // what may be done with a stored record is the server's to say, not what an edit sent back
                v = null;
            }
            JsonElement p = v != null ? project(f.getGenericType(), v, store.has(sub) ? sub : null, s, depth + 1)
                    : depth < 3 ? derive(f, names.get(0), rec, coll, s, depth) : null;
            if (p != null) {
                out.add(names.get(0), p);
            }
        }
        return out;
    }

    /** A value the server works out on read from the stored records (scores, counts, joined names), or null. */
    JsonElement computed(String coll, JsonObject rec, String name, StubServer.Session s) {
        JsonElement v = Scores.value(this, coll, rec, name, s);
        v = v != null ? v : Counts.value(this, coll, rec, name, s);
        v = v != null ? v : Joins.value(this, coll, rec, name, s);
        return v != null ? v : Flow.value(this, coll, rec, name, s);
    }

    /** A field the record lacks, from the store (see the class comment); null if there is nothing. */
    private JsonElement derive(Field f, String name, JsonObject rec, String coll, StubServer.Session s, int depth) {
        Class<?> c = f.getType();
        if (isList(c)) {
            Class<?> e = raw(element(f.getGenericType()));
            String child = canon(e.getSimpleName());
            if (isScalar(e) || isOpaque(e)) {
                return null;
            }
            if (!store.has(child)) {
                // a collection nothing was added to yet: the list is empty, as the real server sends it
                return new JsonArray();
            }
            JsonArray a = new JsonArray();
            children(child, rec, coll, s).forEach(a::add);
            return project(f.getGenericType(), a, child, s, depth + 1);
        }
        if (isScalar(c) || isOpaque(c)) {
            String n = norm(name);
            if (n.equals("labelgroupid") && s != null) {
                return new JsonPrimitive(wording(s));
            }
            if ((c == int.class || c == Integer.class || c == long.class || c == Long.class) && n.endsWith("count")) {
                String child = canon(n.substring(0, n.length() - 5));
                if (!store.has(child) && coll != null && ALIAS.containsKey(coll)) {
                    // a project's risks are kept as "projectrisk"
                    child = ALIAS.get(coll) + child;
                }
                if (store.has(child) || coll != null) {
                    // a record holds none of a kind nothing was added to yet
                    return new JsonPrimitive(store.has(child) ? children(child, rec, coll, s).size() : 0);
                }
            }
            return null;
        }
        String other = canon(c.getSimpleName());
        for (String key : new String[] {name + "Id", c.getSimpleName() + "Id", other + "id"}) {
            Integer id = intOf(lookup(rec, key, null));
            JsonObject target = id == null ? null : store.get(store.has(other) ? other : canon(name), id);
            if (target != null) {
                return project(c, target, store.has(other) ? other : canon(name), s, depth + 1);
            }
        }
        return null;
    }

    /**
     * The member a record of child points at its parent of coll by: "<coll>id", else the other name the API gives coll
     * ("projectid" on a persona); a record under another of its own collection by "parent<coll>id" (Parent_TeamId).
     */
    String parentKey(String child, String coll) {
        String other = ALIAS.getOrDefault(coll, coll) + "id";
        List<JsonObject> all = store.list(child);
        return child.equals(coll) ? "parent" + coll + "id" : all.stream().noneMatch(x -> member(x, coll + "id") != null)
                && all.stream().anyMatch(x -> member(x, other) != null) ? other : coll + "id";
    }

    /**
     * Whether x points at a record of another collection that points at the record id of coll, each by an id named as
     * its parent's ("TeamId", "GOOBTeam_TeamId"; not a project's "DefaultGoobId").
     */
    boolean through(JsonObject x, String child, String coll, Integer id) {
        for (Map.Entry<String, JsonElement> e : x.entrySet()) {
            Integer v = intOf(e.getValue());
            for (String via : v == null ? List.<String>of() : store.names()) {
                JsonObject target = via.equals(child) || via.equals(coll) || !parentId(e.getKey(), via + "id") ? null : store.get(via, v);
                String key = target == null ? null : parentKey(via, coll);
                if (target != null && target.entrySet().stream().anyMatch(t -> parentId(t.getKey(), key) && id.equals(intOf(t.getValue())))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the member key is the parent's id of this (normalized) name: "TeamId", or "..._TeamId" for "teamid". */
    static boolean parentId(String key, String idName) {
        return norm(key.substring(key.lastIndexOf('_') + 1)).equals(idName);
    }

    /**
     * Records of child that point at rec (by "<coll>Id", see parentKey), else at a record that points at it (a project's
     * user stories, by their feature), or, for a context, match its ids.
     */
    List<JsonObject> children(String child, JsonObject rec, String coll, StubServer.Session s) {
        Map<String, Integer> criteria = new LinkedHashMap<>();
        String parent = coll == null ? null : parentKey(child, coll);
        if (coll != null) {
            Integer id = intOf(rec.get("Id"));
            if (id != null) {
                criteria.put(parent, id);
            }
        } else {
            criteria.putAll(idCriteria(rec));
        }
        if (child.equals("allowedaction") && s != null) {
            // the caller's role decides what it may do; of 4 (deactivate) and 5 (activate) a record with a status
            // carries the one its status allows (a project's or customer's 4 enables and 5 disables it)
            JsonObject user = store.get("user", s.userId);
            JsonElement role = user == null ? null : lookup(user, "userRole", null);
            String key = coll == null ? null : STATUS.get(coll);
            JsonElement status = key == null ? null : member(rec, norm(key));
            boolean on = status == null || !status.isJsonPrimitive() || (status.getAsJsonPrimitive().isBoolean()
                    ? status.getAsBoolean() : Integer.valueOf(1).equals(intOf(status)));
            Integer other = key == null ? null : key.endsWith("Enabled") == on ? 4 : 5;
            // a signed sprint is not offered for signing (8) again
            JsonElement signed = "keypoint".equals(coll) ? member(rec, "issigned") : null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : store.list(child)) {
                if (other != null && other.equals(intOf(a.get("ActionID")))
                        || signed != null && signed.isJsonPrimitive() && signed.getAsBoolean() && Integer.valueOf(8).equals(intOf(a.get("ActionID")))) {
                    continue;
                }
                if (role == null || !a.has("Role") || a.get("Role").getAsString().equals(role.getAsString())) {
                    out.add(a);
                }
            }
            return out;
        }
        if (coll != null && criteria.isEmpty()) {
            return new ArrayList<>();
        }
        List<JsonObject> all = store.list(child);
        if (coll != null && all.stream().noneMatch(x -> member(x, parent) != null)
                && !coll.equals("organization")) {
            // none points at rec: those a link collection of the two (TagId + ExpectationId in "tagexpectation") pairs with
            // it, or that point at a record that points at it; of its own collection, none holds it as its parent
            Set<Integer> linked = new HashSet<>();
            for (String link : store.names()) {
                for (JsonObject l : link.contains(child) && link.contains(coll) ? store.list(link) : List.<JsonObject>of()) {
                    if (criteria.get(parent).equals(intOf(member(l, parent)))) {
                        linked.add(intOf(member(l, child + "id")));
                    }
                }
            }
            List<JsonObject> out = child.equals(coll) ? new ArrayList<>() : select(child, Map.of(), s);
            out.removeIf(x -> !linked.contains(intOf(x.get("Id"))) && !through(x, child, coll, criteria.get(parent)));
            return out;
        }
        return select(child, criteria, s);
    }
}
