// Part of the stand-in web API server: the ESP library's calls (com.valrelia.apis.ESP_LIB_APIs) on stored
// definitions, applications, lookups and applicant profiles, and the app's GetESPSettings that points at them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EspHandlers {

    private EspHandlers() {
    }

    static void register(Api api) {
        if (has(api, "GetDefaultEspOption")) {
            api.handlers.put("GetDefaultEspOption", (r, q) -> api.ok(settings(api, q)));
            // the app asks its own client for "settings" (ESPSettingsService): the module's Idenedi settings
            api.handlers.put("ESPIdendisettings", (r, q) -> api.ok(EspAuthHandlers.settings(api)));
        }
        if (!has(api, "getUserApplicationsV4")) {
            return;
        }
        api.handlers.putIfAbsent("getLabels", (r, q) -> signedIn(q, () -> api.ok(labels())));
        api.handlers.putIfAbsent("getApplicant", (r, q) -> signedIn(q, () -> api.ok(applicant(api, q))));
        api.handlers.putIfAbsent("getUserProfileStatus", (r, q) -> signedIn(q, () -> new StubServer.Reply(200,
                applicantRecord(api, q).get("isProfileSubmitted").getAsBoolean() ? "complete" : "incomplete")));
        api.handlers.put("saveBasicData", (r, q) -> signedIn(q, () -> basic(api, q)));
        api.handlers.put("updateApplicantDataBySectionId", (r, q) -> signedIn(q, () -> sectionValues(api, q, true)));
        api.handlers.put("saveApplicantDataBySectionId", (r, q) -> signedIn(q, () -> sectionValues(api, q, false)));
        api.handlers.put("getRealTimeValues", (r, q) -> signedIn(q, () -> api.ok(new JsonArray())));
        api.handlers.put("getCurrency", (r, q) -> signedIn(q, () -> api.ok(currencies(api, q))));
        api.handlers.put("AllWithQuery", (r, q) -> signedIn(q, () -> api.ok(categories(api, true))));
        api.handlers.put("getAllWithQuery", (r, q) -> signedIn(q, () -> api.ok(categories(api, false))));
        api.handlers.put("getWithValues", (r, q) -> signedIn(q, () -> newApplication(api, q)));
        api.handlers.put("getWithValuesParentId", (r, q) -> signedIn(q, () -> newApplication(api, q)));
        api.handlers.put("draftApplication", (r, q) -> signedIn(q, () -> save(api, q, 1)));
        api.handlers.put("submitApplication", (r, q) -> signedIn(q, () -> save(api, q, 2)));
        api.handlers.put("getApplicationDetailv3", (r, q) -> signedIn(q, () -> detail(api, q)));
        api.handlers.put("getUserApplicationsV4", (r, q) -> signedIn(q, () -> api.ok(mine(api, q))));
        api.handlers.put("getUserAssigned", (r, q) -> signedIn(q, () -> api.ok(assigned(api, q, true))));
        api.handlers.put("getfeedsList", (r, q) -> signedIn(q, () -> api.ok(feed(api, q))));
        api.handlers.put("deleteApplication", (r, q) -> signedIn(q, () -> delete(api, q)));
        api.handlers.put("getdismissApplication", (r, q) -> signedIn(q, () -> dismiss(api, q)));
        api.handlers.put("GetLinkApplicationInfo", (r, q) -> signedIn(q, () -> linkInfo(api, q, "id")));
        // the app names the parent application here (Main_Detail passes its application id)
        api.handlers.put("saveLinkApplicationInfo", (r, q) -> signedIn(q, () -> linkInfo(api, q, "definitionId")));
        api.handlers.put("getSubmittalForm", (r, q) -> signedIn(q, () -> submittals(api, q)));
        api.handlers.put("getCalculatedValues", (r, q) -> signedIn(q, () -> api.ok(new JsonArray())));
        api.handlers.put("sendSignature", (r, q) -> signedIn(q, () -> signature(api, q)));
        api.handlers.put("ESPLIBLookupInfoList", (r, q) -> signedIn(q, () -> api.ok(lookups(api))));
        api.handlers.put("getLookupItemDetail", (r, q) -> signedIn(q, () -> lookupDetail(api, q)));
        api.handlers.put("getLookupItems", (r, q) -> signedIn(q, () -> api.ok(lookupItems(api, number(q.params, "lookupId")))));
        api.handlers.put("upload", (r, q) -> signedIn(q, () -> upload(api, q)));
    }

    static boolean has(Api api, String method) {
        return api.routes.stream().anyMatch(r -> r.name.equals(method));
    }

    interface Work {
        StubServer.Reply run();
    }

    static StubServer.Reply signedIn(StubServer.Req q, Work w) {
        return q.session == null ? new StubServer.Reply(401, Api.message("Authorization has been denied for this request."))
                : w.run();
    }

    static String text(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static int number(JsonObject o, String key) {
        Integer v = Shape.intOf(o == null ? null : o.get(key));
        return v == null ? 0 : v;
    }

    /**
     * The app's ESP setting: the library's base URL is this server's own ESP address; ExtraFields2 pairs
     * definitions with the field that holds a project's id (espteamfield: definitionID, fieldKey, a field's label).
     */
    static JsonObject settings(Api api, StubServer.Req q) {
        JsonObject link = new JsonObject();
        link.addProperty("urlLink", api.server.espBaseUrl());
        JsonObject o = new JsonObject();
        o.addProperty("SettingId", 1);
        o.addProperty("OrganizationId", q.session == null ? 0 : q.session.organizationId);
        o.addProperty("ValueTitle", link.toString());
        o.addProperty("ExtraFields1", "{}");
        JsonArray teamFields = new JsonArray();
        api.store.list("espteamfield").forEach(f -> {
            JsonObject pair = f.deepCopy();
            pair.remove("Id");
            teamFields.add(pair);
        });
        o.addProperty("ExtraFields2", teamFields.toString());
        return o;
    }

    static JsonObject labels() {
        JsonObject o = new JsonObject();
        o.addProperty("application", "Application");
        o.addProperty("applications", "Applications");
        o.addProperty("applicant", "Applicant");
        o.addProperty("applicants", "Applicants");
        o.addProperty("definition", "Definition");
        o.addProperty("definitions", "Definitions");
        o.addProperty("submissionRequests", "Submission requests");
        return o;
    }

    /** The caller's applicant record, made on first use from their user record. */
    static JsonObject applicantRecord(Api api, StubServer.Req q) {
        for (JsonObject a : api.store.list("espapplicant")) {
            if (number(a, "userId") == q.session.userId) {
                return a;
            }
        }
        JsonObject user = api.store.get("user", q.session.userId);
        JsonObject a = new JsonObject();
        a.addProperty("userId", q.session.userId);
        a.addProperty("name", text(user, "UserFirstName") + " " + text(user, "UserLastName"));
        a.addProperty("emailAddress", text(user, "UserEmailAddress"));
        a.addProperty("imageUrl", "");
        a.addProperty("isProfileSubmitted", true);
        JsonArray sections = new JsonArray();
        for (JsonObject s : api.store.list("espprofilesection")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("sectionId", s.get("Id").getAsInt());
            entry.add("values", new JsonArray());
            sections.add(entry);
        }
        a.add("applicantSections", sections);
        api.store.add("espapplicant", a, "id");
        return a;
    }

    /** The applicant's name (the basic section). */
    static StubServer.Reply basic(Api api, StubServer.Req q) {
        String name = text(q.params, "name");
        if (name == null || name.trim().isEmpty()) {
            return new StubServer.Reply(400, Api.message("The name is required."));
        }
        JsonObject a = applicantRecord(api, q);
        api.store.update("espapplicant", a.get("Id").getAsInt(), single("name", name.trim()));
        return api.ok(single("name", name.trim()));
    }

    /** Changes the values of one entry of a profile section (update) or adds an entry (save). */
    static StubServer.Reply sectionValues(Api api, StubServer.Req q, boolean update) {
        JsonObject a = applicantRecord(api, q);
        int sectionId = number(q.params, "sectionId");
        JsonArray given = q.body != null && q.body.isJsonArray() ? q.body.getAsJsonArray() : new JsonArray();
        JsonArray entries = a.getAsJsonArray("applicantSections");
        List<JsonObject> ofSection = new ArrayList<>();
        entries.forEach(e -> {
            if (number(e.getAsJsonObject(), "sectionId") == sectionId) {
                ofSection.add(e.getAsJsonObject());
            }
        });
        if (update) {
            int index = number(q.params, "index");
            if (index < 0 || index >= ofSection.size()) {
                return new StubServer.Reply(404, Api.message("No such entry."));
            }
            ofSection.get(index).add("values", given);
            return api.ok(given.size() > 0 ? given.get(0) : new JsonObject());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("sectionId", sectionId);
        entry.add("values", given);
        entries.add(entry);
        return new StubServer.Reply(200, String.valueOf(ofSection.size()));
    }

    static JsonObject applicant(Api api, StubServer.Req q) {
        JsonObject o = new JsonObject();
        JsonArray sections = new JsonArray();
        for (JsonObject s : api.store.list("espprofilesection")) {
            sections.add(s.deepCopy());
        }
        o.add("sections", sections);
        o.add("applicant", applicantRecord(api, q).deepCopy());
        return o;
    }

    /** The currencies of the caller's organization. */
    static JsonArray currencies(Api api, StubServer.Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject c : api.store.list("currency")) {
            if (number(c, "OrganizationId") == q.session.organizationId) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.get("Id").getAsInt());
                o.addProperty("code", text(c, "CurrencyCode"));
                o.addProperty("symobl", text(c, "CurrencySymbol"));
                o.addProperty("name", text(c, "CurrencyName"));
                out.add(o);
            }
        }
        return out;
    }

    /** Categories, each with its active definitions (withDefinitions) or alone as filter items. */
    static JsonArray categories(Api api, boolean withDefinitions) {
        JsonArray out = new JsonArray();
        for (JsonObject c : api.store.list("espcategory")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.get("Id").getAsInt());
            o.addProperty("name", text(c, "name"));
            if (withDefinitions) {
                JsonArray defs = new JsonArray();
                for (JsonObject d : api.store.list("espdefinition")) {
                    if (number(d, "categoryId") == c.get("Id").getAsInt()) {
                        defs.add(definition(d));
                    }
                }
                o.add("definitions", defs);
            }
            out.add(o);
        }
        return out;
    }

    static JsonObject definition(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.get("Id").getAsInt());
        o.addProperty("parentApplicationId", 0);
        for (String k : new String[] {"name", "description", "categoryId", "category", "isActive"}) {
            if (d.has(k)) {
                o.add(k, d.get(k));
            }
        }
        return o;
    }

    /** A new, unsaved application of the definition, its fields prefilled where a path matches. */
    static StubServer.Reply newApplication(Api api, StubServer.Req q) {
        JsonObject d = api.store.get("espdefinition", number(q.params, "definitionId"));
        if (d == null) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        JsonObject o = new JsonObject();
        o.addProperty("applicationId", 0);
        o.addProperty("definitionId", d.get("Id").getAsInt());
        o.addProperty("name", text(d, "name"));
        o.addProperty("description", text(d, "description"));
        JsonObject form = d.get("form").getAsJsonObject().deepCopy();
        // one instance of each section, its values empty or taken from the given field paths
        JsonArray sectionValues = new JsonArray();
        for (JsonElement s : form.getAsJsonArray("sections")) {
            JsonArray values = new JsonArray();
            for (JsonElement f : s.getAsJsonObject().getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject();
                JsonObject v = new JsonObject();
                v.addProperty("sectionId", number(s.getAsJsonObject(), "id"));
                v.addProperty("sectionCustomFieldId", number(field, "sectionCustomFieldId"));
                v.addProperty("type", number(field, "type"));
                if (q.body != null && q.body.isJsonArray()) {
                    for (JsonElement given : q.body.getAsJsonArray()) {
                        String path = given.isJsonObject() ? text(given.getAsJsonObject(), "fieldPath") : null;
                        if (path != null && path.equalsIgnoreCase(text(field, "label"))) {
                            v.addProperty("value", plain(given.getAsJsonObject().get("value")));
                        }
                    }
                }
                values.add(v);
            }
            JsonObject instance = new JsonObject();
            instance.add("values", values);
            JsonArray instances = new JsonArray();
            instances.add(instance);
            JsonObject section = new JsonObject();
            section.addProperty("id", number(s.getAsJsonObject(), "id"));
            section.add("instances", instances);
            sectionValues.add(section);
        }
        o.add("form", form);
        o.add("sectionValues", sectionValues);
        o.add("stages", new JsonArray());
        o.add("permissions", new JsonArray());
        int parent = number(q.params, "parentId");
        if (parent > 0) {
            o.addProperty("parentApplicationId", parent);
        }
        return api.ok(o);
    }

    /** The values posted in sectionValues, by section custom field id. */
    static List<JsonObject> values(JsonObject app) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement sv = app.get("sectionValues");
        if (sv == null || !sv.isJsonArray()) {
            return out;
        }
        for (JsonElement s : sv.getAsJsonArray()) {
            JsonElement instances = s.getAsJsonObject().get("instances");
            if (instances == null || !instances.isJsonArray()) {
                continue;
            }
            for (JsonElement i : instances.getAsJsonArray()) {
                JsonElement vs = i.getAsJsonObject().get("values");
                if (vs != null && vs.isJsonArray()) {
                    vs.getAsJsonArray().forEach(v -> out.add(v.getAsJsonObject()));
                }
            }
        }
        return out;
    }

    /** Draft (status 1) or submit (status 2): stores the posted application, or changes the one it names. */
    static StubServer.Reply save(Api api, StubServer.Req q, int status) {
        JsonObject post = q.body.getAsJsonObject();
        JsonObject d = api.store.get("espdefinition", number(post, "definitionId"));
        if (d == null) {
            return new StubServer.Reply(400, Api.message("Unknown definition."));
        }
        JsonObject rec = api.store.get("espapplication", number(post, "applicationId"));
        JsonObject changes = new JsonObject();
        changes.addProperty("definitionId", d.get("Id").getAsInt());
        changes.addProperty("definitionName", text(d, "name"));
        changes.addProperty("category", text(api.store.get("espcategory", number(d, "categoryId")), "name"));
        changes.addProperty("userId", q.session.userId);
        changes.addProperty("statusId", status);
        changes.add("form", post.has("form") ? post.get("form") : d.get("form"));
        changes.add("sectionValues", post.has("sectionValues") ? post.get("sectionValues") : new JsonArray());
        changes.add("stages", d.has("stages") ? d.get("stages") : new JsonArray());
        if (number(post, "parentApplicationId") > 0) {
            changes.addProperty("parentApplicationId", number(post, "parentApplicationId"));
        }
        String now = LocalDateTime.now().withNano(0).toString();
        if (status == 2) {
            changes.addProperty("submittedOn", now);
        }
        if (rec == null) {
            changes.addProperty("startedOn", now);
            rec = api.store.add("espapplication", changes, "applicationId");
            api.store.update("espapplication", rec.get("Id").getAsInt(),
                    single("applicationNumber", String.format(Locale.ROOT, "APP-%04d", rec.get("Id").getAsInt())));
        } else {
            api.store.update("espapplication", rec.get("Id").getAsInt(), changes);
        }
        return new StubServer.Reply(200, rec.get("Id").getAsString());
    }

    static JsonObject single(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    /** The application as a list card: definition, status, stages and the title field's value. */
    static JsonObject card(Api api, JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("Id").getAsInt());
        for (String k : new String[] {"statusId", "definitionName", "definitionId", "startedOn", "submittedOn",
                "applicationNumber", "category", "parentApplicationId"}) {
            if (a.has(k)) {
                o.add(k, a.get(k));
            }
        }
        o.addProperty("type", "application");
        JsonArray stageStatuses = new JsonArray();
        if (a.has("stages")) {
            a.getAsJsonArray("stages").forEach(s -> stageStatuses.add(text(s.getAsJsonObject(), "status")));
        }
        o.add("stageStatuses", stageStatuses);
        JsonObject summary = new JsonObject();
        summary.addProperty("name", text(a, "definitionName"));
        summary.addProperty("title", title(a));
        summary.addProperty("isMine", true);
        summary.addProperty("isFeed", false);
        JsonArray cardValues = new JsonArray();
        JsonObject number = new JsonObject();
        number.addProperty("label", "Number");
        number.addProperty("value", text(a, "applicationNumber"));
        number.addProperty("type", 1);
        cardValues.add(number);
        summary.add("cardValues", cardValues);
        o.add("summary", summary);
        return o;
    }

    /** The value of the definition's title field, else the first value given. */
    static String title(JsonObject a) {
        List<Integer> titleFields = new ArrayList<>();
        JsonObject form = a.has("form") && a.get("form").isJsonObject() ? a.getAsJsonObject("form") : new JsonObject();
        if (form.has("sections")) {
            for (JsonElement s : form.getAsJsonArray("sections")) {
                for (JsonElement f : s.getAsJsonObject().getAsJsonArray("fields")) {
                    if (f.getAsJsonObject().has("isTitleField") && f.getAsJsonObject().get("isTitleField").getAsBoolean()) {
                        titleFields.add(number(f.getAsJsonObject(), "sectionCustomFieldId"));
                    }
                }
            }
        }
        String first = null;
        for (JsonObject v : values(a)) {
            String value = text(v, "value");
            if (value != null && !value.isEmpty()) {
                if (titleFields.contains(number(v, "sectionCustomFieldId"))) {
                    return value;
                }
                first = first == null ? value : first;
            }
        }
        return first;
    }

    /** Submitted applications with a stage criterion that the caller owns (my space; the stack without those dismissed from it), one page. */
    static JsonObject assigned(Api api, StubServer.Req q, boolean stack) {
        JsonObject user = api.store.get("user", q.session.userId);
        String me = text(user, "UserFirstName") + " " + text(user, "UserLastName");
        String search = text(q.params, "search");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : api.store.list("espapplication")) {
            boolean mine = false;
            if (number(a, "statusId") != 1 && !(stack && dismissed(a, q, "application")) && a.has("stages")) {
                for (JsonElement stage : a.getAsJsonArray("stages")) {
                    JsonElement criteria = stage.getAsJsonObject().get("criteriaList");
                    if (criteria != null && criteria.isJsonArray()) {
                        for (JsonElement c : criteria.getAsJsonArray()) {
                            mine |= me.equalsIgnoreCase(text(c.getAsJsonObject(), "ownerName"));
                        }
                    }
                }
            }
            JsonObject c = card(api, a);
            if (mine && holds(a, q.params.get("fieldValues")) && (search == null || search.isEmpty()
                    || c.toString().toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))) {
                c.getAsJsonObject("summary").addProperty("isMine", number(a, "userId") == q.session.userId);
                out.add(c);
            }
        }
        return page(out, q);
    }

    /** The caller's applications that the filter's statuses, definitions and search text select, one page. */
    static JsonObject mine(Api api, StubServer.Req q) {
        JsonObject f = q.params;
        if (f.has("mySpace") && f.get("mySpace").getAsBoolean()) {
            return assigned(api, q, false);
        }
        List<String> statuses = strings(f.get("statuses"));
        List<String> definitions = strings(f.get("definitionIds"));
        String search = text(f, "search");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : api.store.list("espapplication")) {
            if (number(a, "userId") != q.session.userId
                    || (!statuses.isEmpty() && !statuses.contains(String.valueOf(number(a, "statusId"))))
                    || (!definitions.isEmpty() && !definitions.contains(String.valueOf(number(a, "definitionId"))))
                    || !holds(a, f.get("fieldValues"))) {
                continue;
            }
            JsonObject c = card(api, a);
            if (search != null && !search.isEmpty() && !(c.toString().toLowerCase(Locale.ROOT)
                    .contains(search.toLowerCase(Locale.ROOT)))) {
                continue;
            }
            out.add(c);
        }
        return page(out, q);
    }

    /** A value as the form shows it: a whole number without its ".0" (the app hands a project's id on as a double). */
    static String plain(JsonElement v) {
        if (v == null || v.isJsonNull()) {
            return null;
        }
        try {
            return v.getAsBigDecimal().stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return v.getAsString();
        }
    }

    /**
     * Whether the application holds one of the searchable values a list asks for (fieldValues: a field's label as
     * fieldPath, and its value), as a project's requests hold its id; any application when none is asked.
     */
    static boolean holds(JsonObject a, JsonElement asked) {
        if (asked == null || !asked.isJsonArray() || asked.getAsJsonArray().size() == 0) {
            return true;
        }
        JsonObject form = a.has("form") && a.get("form").isJsonObject() ? a.getAsJsonObject("form") : new JsonObject();
        for (JsonElement e : asked.getAsJsonArray()) {
            for (JsonElement s : form.has("sections") ? form.getAsJsonArray("sections") : new JsonArray()) {
                for (JsonElement f : s.getAsJsonObject().getAsJsonArray("fields")) {
                    if (!String.valueOf(text(e.getAsJsonObject(), "fieldPath")).equalsIgnoreCase(text(f.getAsJsonObject(), "label"))) {
                        continue;
                    }
                    for (JsonObject v : values(a)) {
                        if (number(v, "sectionCustomFieldId") == number(f.getAsJsonObject(), "sectionCustomFieldId")
                                && String.valueOf(plain(v.get("value"))).equals(plain(e.getAsJsonObject().get("value")))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
        }
        return out;
    }

    static JsonObject page(List<JsonObject> all, StubServer.Req q) {
        int pageNo = Math.max(1, number(q.params, "pageNo"));
        int per = number(q.params, "recordPerPage");
        JsonArray list = new JsonArray();
        int from = per > 0 ? (pageNo - 1) * per : 0;
        int to = per > 0 ? Math.min(all.size(), from + per) : all.size();
        for (int i = from; i < to; i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalRecords", all.size());
        o.add("applications", list);
        return o;
    }

    static JsonObject owned(Api api, StubServer.Req q, String key) {
        JsonObject a = api.store.get("espapplication", number(q.params, key));
        return a != null && number(a, "userId") == q.session.userId ? a : null;
    }

    static StubServer.Reply detail(Api api, StubServer.Req q) {
        JsonObject a = owned(api, q, "id");
        if (a == null) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        JsonObject o = new JsonObject();
        o.addProperty("applicationId", a.get("Id").getAsInt());
        o.addProperty("definitionId", number(a, "definitionId"));
        o.addProperty("applicationNumber", text(a, "applicationNumber"));
        o.addProperty("applicationStatusId", number(a, "statusId"));
        o.addProperty("applicationStatus", new String[] {"Invited", "Draft", "Open", "Accepted", "Rejected", "Cancelled"}[number(a, "statusId")]);
        o.addProperty("name", text(a, "definitionName"));
        o.add("form", a.get("form"));
        o.add("sectionValues", a.get("sectionValues"));
        o.add("stages", stagesFor(api, q, a));
        o.add("permissions", permissions(api, a));
        o.add("summary", card(api, a).get("summary"));
        o.addProperty("type", "application");
        o.addProperty("stageVisibilityApplicant", "all");
        return api.ok(o);
    }

    static StubServer.Reply delete(Api api, StubServer.Req q) {
        JsonObject a = owned(api, q, "id");
        if (a == null || number(a, "statusId") != 1) {
            return new StubServer.Reply(404, Api.message("No draft with this id."));
        }
        api.store.remove("espapplication", a.get("Id").getAsInt());
        return api.ok(new JsonPrimitive(true));
    }

    /** The caller no longer wants to see the application where they dismissed it: a card of their stack (type application) or a feed item. */
    static StubServer.Reply dismiss(Api api, StubServer.Req q) {
        JsonObject a = api.store.get("espapplication", number(q.params, "id"));
        if (a == null) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        String key = dismissedKey(text(q.params, "type"));
        JsonArray by = a.has(key) ? a.getAsJsonArray(key).deepCopy() : new JsonArray();
        if (!dismissed(a, q, text(q.params, "type"))) {
            by.add(q.session.userId);
        }
        JsonObject changes = new JsonObject();
        changes.add(key, by);
        api.store.update("espapplication", a.get("Id").getAsInt(), changes);
        return api.ok(new JsonPrimitive(true));
    }

    /**
     * The feed: for each open application whose enabled link stage still takes submissions (less those the caller
     * dismissed from the feed), the definition to submit under it (id) with the application's card and parentApplicationId.
     */
    static JsonArray feed(Api api, StubServer.Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject a : api.store.list("espapplication")) {
            if (number(a, "statusId") != 2 || !submissionAllowed(a) || dismissed(a, q, "feed") || !a.has("stages")) {
                continue;
            }
            for (JsonElement stage : a.getAsJsonArray("stages")) {
                JsonObject s = stage.getAsJsonObject();
                JsonObject d = api.store.get("espdefinition", number(s, "linkDefinitionId"));
                if (d != null && s.has("isEnabled") && s.get("isEnabled").getAsBoolean()) {
                    JsonObject o = card(api, a);
                    o.addProperty("id", d.get("Id").getAsInt());
                    o.addProperty("definitionName", text(d, "name"));
                    o.addProperty("category", text(d, "category"));
                    o.addProperty("type", "feed");
                    o.addProperty("parentApplicationId", a.get("Id").getAsInt());
                    o.addProperty("numberOfSubmissions", api.store.list("espapplication").stream()
                            .filter(x -> number(x, "parentApplicationId") == a.get("Id").getAsInt()).count());
                    o.getAsJsonObject("summary").addProperty("isMine", number(a, "userId") == q.session.userId);
                    o.getAsJsonObject("summary").addProperty("isFeed", true);
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** Where the dismissals from the feed, and from the stack, are kept. */
    static String dismissedKey(String type) {
        return "feed".equalsIgnoreCase(type) ? "feedDismissedBy" : "dismissedBy";
    }

    static boolean dismissed(JsonObject a, StubServer.Req q, String type) {
        String key = dismissedKey(type);
        return a.has(key) && a.getAsJsonArray(key).contains(new JsonPrimitive(q.session.userId));
    }

    /**
     * What the owner may still do with an open application: what its definition's permissions allow (e.g.
     * "Cancel", "Close"), "Close" (stop the linked submissions) only while its link stage still takes them.
     */
    static JsonArray permissions(Api api, JsonObject a) {
        JsonObject d = api.store.get("espdefinition", number(a, "definitionId"));
        JsonArray out = new JsonArray();
        if (d != null && d.has("permissions") && number(a, "statusId") == 2) {
            for (JsonElement p : d.getAsJsonArray("permissions")) {
                if (!"Close".equalsIgnoreCase(p.getAsString()) || (linked(a) && submissionAllowed(a))) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    static boolean linked(JsonObject a) {
        if (a.has("stages") && a.get("stages").isJsonArray()) {
            for (JsonElement stage : a.getAsJsonArray("stages")) {
                JsonObject s = stage.getAsJsonObject();
                if (s.has("isEnabled") && s.get("isEnabled").getAsBoolean() && number(s, "linkDefinitionId") > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean submissionAllowed(JsonObject a) {
        return !a.has("isSubmissionAllowed") || a.get("isSubmissionAllowed").getAsBoolean();
    }

    /**
     * The applications linked to the owner's application (their parentApplicationId), counted by status, and
     * whether it still takes submissions; isAllowSubmission, when given, changes that first.
     */
    static StubServer.Reply linkInfo(Api api, StubServer.Req q, String key) {
        JsonObject a = owned(api, q, key);
        if (a == null) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        if (q.params.has("isAllowSubmission")) {
            JsonObject changes = new JsonObject();
            changes.addProperty("isSubmissionAllowed", Boolean.parseBoolean(q.params.get("isAllowSubmission").getAsString()));
            a = api.store.update("espapplication", a.get("Id").getAsInt(), changes);
        }
        int[] byStatus = new int[6];
        for (JsonObject child : api.store.list("espapplication")) {
            int status = number(child, "statusId");
            if (number(child, "parentApplicationId") == a.get("Id").getAsInt() && status >= 0 && status < byStatus.length) {
                byStatus[status]++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("pendingLinkApplications", byStatus[2]);
        o.addProperty("acceptedLinkApplications", byStatus[3]);
        o.addProperty("rejectedLinkApplications", byStatus[4]);
        o.addProperty("isSubmissionAllowed", submissionAllowed(a));
        return api.ok(o);
    }

    /** The applications submitted under this one. */
    static StubServer.Reply submittals(Api api, StubServer.Req q) {
        // from a feed card: the application it is under (its id is the definition to submit)
        int parent = number(q.params, "parentApplicationId");
        JsonObject a = parent > 0 ? api.store.get("espapplication", parent) : owned(api, q, "id");
        if (a == null) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        JsonArray mine = new JsonArray();
        for (JsonObject s : api.store.list("espapplication")) {
            if (number(s, "parentApplicationId") == a.get("Id").getAsInt()) {
                mine.add(card(api, s));
            }
        }
        JsonObject o = new JsonObject();
        o.add("form", a.get("form"));
        o.add("sectionValues", a.get("sectionValues"));
        JsonObject appCard = new JsonObject();
        appCard.add("summary", card(api, a).get("summary"));
        appCard.addProperty("numberOfSubmissions", mine.size());
        o.add("applicationCard", appCard);
        o.addProperty("isDismissed", dismissed(a, q, "feed"));
        o.add("mySubmissions", mine);
        o.addProperty("isMultipleSubmissionsAllowed", false);
        return api.ok(o);
    }

    /** Keeps the caller's signature: the name in a font, or an uploaded image. */
    static StubServer.Reply signature(Api api, StubServer.Req q) {
        JsonObject rec = api.inputs(q).get(0);
        rec.addProperty("userId", q.session.userId);
        api.store.add("espsignature", rec);
        return api.ok(new JsonObject());
    }

    static JsonArray lookups(Api api) {
        JsonArray out = new JsonArray();
        for (JsonObject l : api.store.list("esplookup")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", l.get("Id").getAsInt());
            for (String k : new String[] {"name", "icon", "isShowToApplicant", "isVariable", "isVisible"}) {
                if (l.has(k)) {
                    o.add(k, l.get(k));
                }
            }
            out.add(o);
        }
        return out;
    }

    /** One lookup item (by its id): its values, with its lookup's form that lays them out. */
    static StubServer.Reply lookupDetail(Api api, StubServer.Req q) {
        JsonObject item = api.store.get("esplookupitem", number(q.params, "id"));
        JsonObject l = item == null ? null : api.store.get("esplookup", number(item, "lookupId"));
        if (l == null) {
            return new StubServer.Reply(404, Api.message("Not found."));
        }
        JsonObject lookup = new JsonObject();
        lookup.addProperty("id", l.get("Id").getAsInt());
        lookup.addProperty("name", text(l, "name"));
        lookup.add("form", l.get("form"));
        JsonObject o = new JsonObject();
        o.add("values", item.get("values"));
        o.add("lookup", lookup);
        return api.ok(o);
    }

    /** A lookup's items, each as its id and the value of its lookup form's title field (else its first value). */
    static JsonArray lookupItems(Api api, int lookupId) {
        JsonObject l = api.store.get("esplookup", lookupId);
        List<Integer> titles = new ArrayList<>();
        JsonElement sections = l == null || !l.has("form") ? null : l.getAsJsonObject("form").get("sections");
        for (JsonElement section : sections != null && sections.isJsonArray() ? sections.getAsJsonArray() : new JsonArray()) {
            for (JsonElement f : section.getAsJsonObject().getAsJsonArray("fields")) {
                if ("true".equals(text(f.getAsJsonObject(), "isTitleField"))) {
                    titles.add(number(f.getAsJsonObject(), "sectionCustomFieldId"));
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject item : api.store.list("esplookupitem")) {
            JsonArray values = item.has("values") ? item.getAsJsonArray("values") : new JsonArray();
            if (number(item, "lookupId") != lookupId || values.size() == 0) {
                continue;
            }
            JsonObject title = values.get(0).getAsJsonObject();
            for (JsonElement v : values) {
                if (titles.contains(number(v.getAsJsonObject(), "sectionCustomFieldId"))) {
                    title = v.getAsJsonObject();
                    break;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", item.get("Id").getAsInt());
            row.add("value", title.get("value"));
            out.add(row);
        }
        return out;
    }

    /**
     * The application's stages as the caller sees them: a criterion is the caller's (isOwner) when its owner is
     * the caller, and the pending criteria of the first stage not yet done are active once it is submitted (open).
     */
    static JsonArray stagesFor(Api api, StubServer.Req q, JsonObject a) {
        JsonArray stages = a.has("stages") && a.get("stages").isJsonArray() ? a.getAsJsonArray("stages").deepCopy() : new JsonArray();
        JsonObject user = api.store.get("user", q.session.userId);
        String me = text(user, "UserFirstName") + " " + text(user, "UserLastName");
        boolean current = number(a, "statusId") == 2;
        for (JsonElement stage : stages) {
            JsonElement criteria = stage.getAsJsonObject().get("criteriaList");
            boolean pending = false;
            boolean mine = false;
            if (criteria != null && criteria.isJsonArray()) {
                for (JsonElement e : criteria.getAsJsonArray()) {
                    JsonObject c = e.getAsJsonObject();
                    c.addProperty("isOwner", me.equalsIgnoreCase(text(c, "ownerName")));
                    if ("pending".equalsIgnoreCase(text(c, "assessmentStatus"))) {
                        pending = true;
                        mine |= current && c.get("isOwner").getAsBoolean();
                        if (current) {
                            c.addProperty("assessmentStatus", "ACTIVE");
                        }
                    }
                }
            }
            // the caller must act on the stage when an active criterion of it is theirs
            stage.getAsJsonObject().addProperty("myActionRequired", mine);
            current &= !pending;
        }
        return stages;
    }

    /** A picked file: kept (its bytes served at downloadUrl) and listed in the store; the reply gives its id and where to get it. */
    static StubServer.Reply upload(Api api, StubServer.Req q) {
        if (q.files.isEmpty()) {
            return new StubServer.Reply(400, Api.message("No file."));
        }
        Map.Entry<String, byte[]> part = q.files.entrySet().iterator().next();
        JsonObject rec = new JsonObject();
        rec.addProperty("name", part.getKey().substring(part.getKey().indexOf('/') + 1));
        rec.addProperty("size", part.getValue().length);
        rec.addProperty("userId", q.session.userId);
        rec.addProperty("downloadUrl", api.server.keepFile(text(rec, "name"), part.getValue()));
        rec = api.store.add("espfile", rec);
        JsonObject o = new JsonObject();
        o.addProperty("fileId", rec.get("Id").getAsString());
        o.add("downloadUrl", rec.get("downloadUrl"));
        return api.ok(o);
    }
}
