// Part of the stand-in web API server: the counts a real server makes on read over the records linked to a record.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The counts a real server makes on read over the records linked to a record. */
final class Counts {

    private Counts() {
    }

    /** The value of the reply field name for rec (a record of coll, or null for a context), or null if this class makes none. */
    static JsonElement value(Shape shape, String coll, JsonObject rec, String name, StubServer.Session s) {
        return null;
    }
}
