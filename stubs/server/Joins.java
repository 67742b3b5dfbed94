// Part of the stand-in web API server: names, owners and totals a real server joins on read from the stored records.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Names, owners and totals a real server joins on read from the stored records. */
final class Joins {

    private Joins() {
    }

    /** The value of the reply field name for rec (a record of coll, or null for a context), or null if this class makes none. */
    static JsonElement value(Shape shape, String coll, JsonObject rec, String name, StubServer.Session s) {
        return null;
    }
}
