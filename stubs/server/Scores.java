// Part of the stand-in web API server: the scores a real server computes on read from the stored records.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The scores a real server computes on read from the stored records. */
final class Scores {

    private Scores() {
    }

    /** The value of the reply field name for rec (a record of coll, or null for a context), or null if this class makes none. */
    static JsonElement value(Shape shape, String coll, JsonObject rec, String name, StubServer.Session s) {
        return null;
    }
}
