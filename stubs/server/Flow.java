// Part of the stand-in web API server: values of a record's workflow (codes, overdue, pending and closed requests) worked out on read.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Values of a record's workflow (codes, overdue, pending and closed requests) worked out on read. */
final class Flow {

    private Flow() {
    }

    /** The value of the reply field name for rec (a record of coll, or null for a context), or null if this class makes none. */
    static JsonElement value(Shape shape, String coll, JsonObject rec, String name, StubServer.Session s) {
        return null;
    }
}
