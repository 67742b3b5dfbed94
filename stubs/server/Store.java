// Stand-in for the web API's database: the in-memory collections that stubs/server works on.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records are JSON objects grouped in named collections (names are lower case, e.g. "team").
 * Every record has an integer "Id" that is unique in its collection.
 */
public class Store {

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new LinkedHashMap<>();

    /** Loads a seed file: an object whose members are arrays of records. */
    public static Store load(Path seedFile) throws IOException {
        Store store = new Store();
        JsonObject seed = new JsonParser().parse(
                new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            String name = e.getKey().toLowerCase();
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject record = r.getAsJsonObject();
                if (record.has("Id")) {
                    store.coll(name).add(record);
                    store.lastIds.merge(name, record.get("Id").getAsInt(), Math::max);
                } else {
                    store.add(name, record);
                }
            }
        }
        return store;
    }

    private List<JsonObject> coll(String name) {
        return collections.computeIfAbsent(name.toLowerCase(), k -> new ArrayList<>());
    }

    public synchronized boolean has(String name) {
        return collections.containsKey(name.toLowerCase());
    }

    public synchronized List<String> names() {
        return new ArrayList<>(collections.keySet());
    }

    /** A copy of the collection's list (the records themselves are live). */
    public synchronized List<JsonObject> list(String name) {
        return new ArrayList<>(collections.getOrDefault(name.toLowerCase(), List.of()));
    }

    public synchronized JsonObject get(String name, int id) {
        for (JsonObject r : collections.getOrDefault(name.toLowerCase(), List.of())) {
            if (r.has("Id") && r.get("Id").getAsInt() == id) {
                return r;
            }
        }
        return null;
    }

    /** Stores the record under a new id, written to "Id" and to each of the given id keys. */
    public synchronized JsonObject add(String name, JsonObject record, String... idKeys) {
        int id = lastIds.merge(name.toLowerCase(), 1, Integer::sum);
        record.addProperty("Id", id);
        for (String k : idKeys) {
            record.addProperty(k, id);
        }
        coll(name).add(record);
        return record;
    }

    /** Copies the given members onto the record with this id; returns it, or null. */
    public synchronized JsonObject update(String name, int id, JsonObject changes) {
        JsonObject r = get(name, id);
        if (r != null) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                r.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return r;
    }

    /**
     * Moves the record with this id to sit right below the record aboveId, or, if there is none, right
     * above the record belowId (lists keep the collection's order); false if there is no such record.
     */
    public synchronized boolean place(String name, int id, int aboveId, int belowId) {
        JsonObject r = get(name, id);
        JsonObject above = get(name, aboveId);
        JsonObject below = get(name, belowId);
        if (r == null || (above == null && below == null) || r == above || r == below) {
            return r != null;
        }
        List<JsonObject> c = coll(name);
        c.remove(r);
        c.add(above != null ? c.indexOf(above) + 1 : c.indexOf(below), r);
        return true;
    }

    public synchronized JsonObject remove(String name, int id) {
        JsonObject r = get(name, id);
        if (r != null) {
            coll(name).remove(r);
        }
        return r;
    }

    public synchronized JsonArray toJson(String name) {
        JsonArray a = new JsonArray();
        list(name).forEach(a::add);
        return a;
    }
}
