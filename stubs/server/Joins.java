// Part of the stand-in web API server: names, owners and totals a real server joins on read from the stored records.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

/** Names, owners and totals a real server joins on read from the stored records. */
final class Joins {

    /**
     * The keys that name who heads a record, as the forms store them: an organization's president, a customer's
     * owner (VPUser_UserId), a project's lead (Leader_UserId), anything else's owner (Owner_UserId).
     */
    private static final String[] HEAD = {"PresidentId", "VPUser_UserId", "Leader_UserId", "Owner_UserId"};

    private Joins() {
    }

    /** The value of the reply field name for rec (a record of coll, or null for a context), or null if this class makes none. */
    static JsonElement value(Shape shape, String coll, JsonObject rec, String name, StubServer.Session s) {
        if (coll == null) {
            return null;
        }
        Store store = shape.store;
        switch (coll + "." + name) {
            case "team.teamLeadName":
            case "team.TeamProfilePictureUrl":
                // the projects list names its lead and shows the lead's picture
                JsonObject lead = head(store, rec);
                return lead == null ? null : new JsonPrimitive(name.equals("teamLeadName") ? Handlers.name(lead, "user") : picture(lead));
            case "team.user":
                // the hierarchy names a project's lead
                return head(store, rec);
            case "beneficiary.TerritoryName":
                JsonObject territory = store.get("territory", Handlers.number(rec, "TerritoryId"));
                return territory == null ? null : new JsonPrimitive(Handlers.name(territory, "territory"));
            // a resource's done amount and its costs at its unit price, summed over its tasks
            case "tactic.ActualValue":
                return new JsonPrimitive(sum(shape, rec, "ActualValue", s));
            case "tactic.RollupEstimatedCost":
                return new JsonPrimitive(sum(shape, rec, "TargetValue", s).multiply(amount(rec, "UnitPrice")));
            case "tactic.RollupActualCost":
                return new JsonPrimitive(sum(shape, rec, "ActualValue", s).multiply(amount(rec, "UnitPrice")));
            case "tactic.FormattedResourcePoolName":
                // the pool's name and code, as the pool picker shows them
                JsonObject pool = store.get("resourcepool", Handlers.number(rec, "ResourcePoolId"));
                String code = pool == null ? null : Handlers.text(pool, "ResourceCode");
                return pool == null ? null : new JsonPrimitive(Handlers.text(pool, "ResourceName") + (code == null ? "" : " - " + code));
            case "journey.PersonaTitle":
                JsonObject persona = store.get("persona", Handlers.number(rec, "PersonaId"));
                return persona == null ? null : new JsonPrimitive(Handlers.name(persona, "persona"));
            default:
                return null;
        }
    }

    /** The id of the user who heads rec (see HEAD), or 0. */
    static int headId(JsonObject rec) {
        for (String k : HEAD) {
            if (Handlers.number(rec, k) != 0) {
                return Handlers.number(rec, k);
            }
        }
        return 0;
    }

    /** The user who heads rec, or null. */
    static JsonObject head(Store store, JsonObject rec) {
        return store.get("user", headId(rec));
    }

    /** A user's picture URL; no picture is an empty one. */
    static String picture(JsonObject user) {
        String url = Handlers.text(user, "UserProfilePictureUrl");
        return url == null ? "" : url;
    }

    /** The name of what rec (of coll) sits under: a customer's organization, a project's parent project, else its customer. */
    static String parentName(Store store, String coll, JsonObject rec) {
        if (coll.equals("beneficiary")) {
            JsonObject org = store.get("organization", Handlers.number(rec, "OrganizationId"));
            return org == null ? null : Handlers.text(org, "OrganizationName");
        }
        JsonObject project = coll.equals("team") ? store.get("team", Handlers.number(rec, "Parent_TeamId")) : null;
        JsonObject customer = coll.equals("team") ? store.get("beneficiary", Handlers.number(rec, "BeneficiaryId")) : null;
        return project != null ? Handlers.name(project, "team") : customer != null ? Handlers.name(customer, "beneficiary") : null;
    }

    /**
     * The country of a user's location (UserLocation_CountryID), with its names as the user's Country (Name, NameAr)
     * and the president's PresidentCountry (CountryName, CountryNameAr) read them; null if none.
     */
    static JsonObject country(Store store, JsonObject user) {
        JsonObject c = store.get("country", Handlers.number(user, "UserLocation_CountryID"));
        if (c == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        for (String k : new String[] {"Name", "NameAr"}) {
            if (c.has(k)) {
                out.add(k, c.get(k));
                out.add("Country" + k, c.get(k));
            }
        }
        return out;
    }

    /** The sum of a member of a resource's tasks (each without it counts 0). */
    private static BigDecimal sum(Shape shape, JsonObject tactic, String key, StubServer.Session s) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject task : shape.children("indicator", tactic, "tactic", s)) {
            total = total.add(amount(task, key));
        }
        return total;
    }

    private static BigDecimal amount(JsonObject rec, String key) {
        String v = Handlers.text(rec, key);
        try {
            return v == null ? BigDecimal.ZERO : new BigDecimal(v);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
