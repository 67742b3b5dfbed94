// Part of the stand-in web API server: the shared services on any entity (categories, labels,
// relations, signatures, custom fields, attachments) where the generic store operation is not enough.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SharedServicesHandlers {

    private SharedServicesHandlers() {
    }

    static void register(Api api) {
        // the organization's system labels, each ticked where the project holds it
        api.handlers.put("GetAllSystemLabelsForSelectionScreen", (r, q) -> {
            int team = Handlers.number(q.params, "TeamId");
            JsonArray out = new JsonArray();
            for (JsonObject label : api.shape.select("systemlabel", Map.of(), q.session)) {
                JsonObject row = new JsonObject();
                row.addProperty("SystemLabelID", label.get("Id").getAsInt());
                row.addProperty("Title", Handlers.text(label, "Title"));
                row.addProperty("IsChecked", false);
                for (JsonObject held : api.store.list("teamsystemlabel")) {
                    if (Handlers.number(held, "TeamID") == team && Handlers.number(held, "SystemLabelID") == label.get("Id").getAsInt()) {
                        row.addProperty("IsChecked", true);
                        row.addProperty("TeamSystemLabelId", held.get("Id").getAsInt());
                    }
                }
                out.add(row);
            }
            return api.ok(out);
        });
        // the records of one entity type whose text holds the keyword
        api.handlers.put("searchRelations", (r, q) -> {
            String coll = RELATION_TYPES.get(Handlers.number(q.params, "EntityType"));
            String keyword = String.valueOf(Handlers.text(q.params, "Keyword")).toLowerCase(java.util.Locale.ROOT);
            JsonArray out = new JsonArray();
            for (JsonObject rec : coll == null ? List.<JsonObject>of() : api.shape.select(coll, Map.of(), q.session)) {
                if (Shape.containsText(rec, keyword)) {
                    out.add(end(api, rec, coll, Shape.element(r.reply), q.session));
                }
            }
            return api.ok(out);
        });
        // the relations of one record, each as the record at its other end
        api.handlers.put("getRelations", (r, q) -> {
            int id = Handlers.number(q.params, "EntityId");
            int type = Handlers.number(q.params, "EntityType");
            JsonArray out = new JsonArray();
            for (JsonObject rel : api.store.list("relation")) {
                int otherType;
                int otherId;
                if (member(rel, "EntityOneId") == id && member(rel, "EntityOneType") == type) {
                    otherType = member(rel, "EntityTwoType");
                    otherId = member(rel, "EntityTwoId");
                } else if (member(rel, "EntityTwoId") == id && member(rel, "EntityTwoType") == type) {
                    otherType = member(rel, "EntityOneType");
                    otherId = member(rel, "EntityOneId");
                } else {
                    continue;
                }
                String coll = RELATION_TYPES.get(otherType);
                JsonObject other = coll == null ? null : api.store.get(coll, otherId);
                if (other == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("RelationId", rel.get("Id").getAsInt());
                row.addProperty("entityType", otherType);
                row.add("genericEntities", end(api, other, coll, field(pojoClass(r), "genericEntities"), q.session));
                out.add(row);
            }
            return api.ok(out);
        });
        // the attachment folders of one record
        api.handlers.put("GetAllAttachmentFoldersById", (r, q) -> {
            JsonArray out = new JsonArray();
            for (JsonObject folder : api.shape.select("attachmentfolder", Map.of(), q.session)) {
                if (Handlers.number(folder, "RecordId") == Handlers.number(q.params, "recordId")
                        && String.valueOf(Handlers.text(folder, "ComponentName")).equalsIgnoreCase(Handlers.text(q.params, "componentName"))) {
                    JsonObject row = folder.deepCopy();
                    row.addProperty("AttachmentCount", api.store.list("attachment").stream()
                            .filter(a -> Handlers.number(a, "FolderId") == folder.get("Id").getAsInt()).count());
                    out.add(api.shape.project(Shape.element(r.reply), row, "attachmentfolder", q.session, 0));
                }
            }
            return api.ok(out);
        });
        // a folder is known by its GenericAttachmentFolderId: an added one gets it, a rename or delete names it
        api.handlers.put("AddAttachmentFolder", (r, q) -> {
            JsonArray added = new JsonArray();
            for (JsonObject folder : api.inputs(q)) {
                folder.addProperty("OrganizationId", q.session.organizationId);
                folder.addProperty("CreatedById", q.session.userId);
                added.add(Shape.clean(api.store.add("attachmentfolder", folder, "GenericAttachmentFolderId")));
            }
            return api.ok(added);
        });
        api.handlers.put("UpdateFolderInfo", (r, q) -> {
            JsonObject folder = folder(api, q, Handlers.number(q.params, "GenericAttachmentFolderId"));
            if (folder == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            JsonObject changes = new JsonObject();
            for (String k : List.of("FolderTitle", "FolderDescription")) {
                if (q.params.has(k)) {
                    changes.add(k, q.params.get(k));
                }
            }
            return api.ok(Shape.clean(api.store.update("attachmentfolder", folder.get("Id").getAsInt(), changes)));
        });
        api.handlers.put("DeleteFolder", (r, q) -> {
            JsonObject folder = folder(api, q, Handlers.number(q.params, "folderId"));
            return folder == null ? new StubServer.Reply(404, Api.message("Not found."))
                    : api.ok(Shape.clean(api.store.remove("attachmentfolder", folder.get("Id").getAsInt())));
        });
        // a record's attachments (its id and entity type): inside a folder that folder's files, else the files in no folder
        api.handlers.put("GetAllAttachments", (r, q) -> {
            StubServer.Reply all = api.read(r, q);
            int folder = "true".equals(Handlers.text(q.params, "insideFolder")) ? Handlers.number(q.params, "FolderId") : 0;
            JsonObject body = ((com.google.gson.JsonElement) all.body).getAsJsonObject();
            JsonArray kept = new JsonArray();
            for (com.google.gson.JsonElement a : body.has("attachments") ? body.getAsJsonArray("attachments") : kept) {
                if (Handlers.number(a.getAsJsonObject(), "FolderId") == folder
                        && Handlers.number(api.store.get("attachment", Handlers.number(a.getAsJsonObject(), "Id")), "EntityType")
                        == Handlers.number(q.params, "EntityType")) {
                    kept.add(a);
                }
            }
            body.add("attachments", kept);
            return all;
        });
        // an uploaded file is kept as an attachment under its own name, with its address and size; the title sent stays its FileName
        api.handlers.put("UploadAttachmentUppal", (r, q) -> {
            String title = Handlers.text(q.params, "FileName");
            StubServer.Reply out = api.store(r, q);
            JsonObject rec = api.store.get("attachment", ((com.google.gson.JsonElement) out.body).getAsJsonObject().get("Id").getAsInt());
            JsonObject changes = new JsonObject();
            changes.addProperty("Name", Handlers.text(rec, "FileName"));
            changes.addProperty("FileName", title == null || title.isEmpty() ? Handlers.text(rec, "FileName") : title);
            changes.addProperty("FileUrl", Handlers.text(rec, "Url"));
            changes.addProperty("SizeInKB", Handlers.number(rec, "Size") / 1024);
            changes.addProperty("FileType", fileType(Handlers.text(rec, "FileName")));
            api.store.update("attachment", rec.get("Id").getAsInt(), changes);
            return out;
        });
        // the organization's custom fields that the record holds no value for yet
        api.handlers.put("GetAllForCreate", (r, q) -> {
            JsonArray out = new JsonArray();
            for (JsonObject field : api.shape.select("field", Map.of(), q.session)) {
                if (fieldValue(api, q, field.get("Id").getAsInt()) == null) {
                    out.add(fieldRow(field, null));
                }
            }
            return api.ok(out);
        });
        // the values the record holds, each with its field; the organization's admins may write them
        api.handlers.put("GetAllForEdit", (r, q) -> {
            JsonArray fields = new JsonArray();
            for (JsonObject field : api.shape.select("field", Map.of(), q.session)) {
                JsonObject value = fieldValue(api, q, field.get("Id").getAsInt());
                if (value != null) {
                    fields.add(fieldRow(field, value));
                }
            }
            JsonArray actions = new JsonArray();
            JsonObject user = api.store.get("user", q.session.userId);
            if (user != null && Handlers.number(user, "userRole") == 0) {
                JsonObject write = new JsonObject();
                write.addProperty("ActionName", "WriteFieldValue");
                actions.add(write);
            }
            JsonObject out = new JsonObject();
            out.add("Fields", fields);
            out.add("AllowedActions", actions);
            return api.ok(out);
        });
        // a signature is the caller's mark on one record; revoking takes the caller's mark off
        for (String[] kind : new String[][] {{"GOOB", "GOOBId", "ShowObjectiveSignatures"}, {"Tactic", "TacticId", "ShowTacticSignatures"},
                {"Team", "TeamId", "ShowTeamSignatures"}, {"CheckPoint", "CheckPointId", "ShowCheckPointSignatures"},
                {"KeyPoint", "KeyPointId", "ShowKeyPointSignatures"}}) {
            api.handlers.putIfAbsent("Sign" + kind[0], (r, q) -> {
                if (signatures(api, kind[0], Handlers.number(q.params, kind[1]), q.session.userId).isEmpty()) {
                    JsonObject sign = new JsonObject();
                    sign.addProperty("Entity", kind[0]);
                    sign.addProperty("RecordId", Handlers.number(q.params, kind[1]));
                    sign.addProperty("UserId", q.session.userId);
                    sign.addProperty("SignedOn", LocalDateTime.now().withNano(0).toString());
                    api.store.add("signature", sign);
                }
                signed(api, kind[0], Handlers.number(q.params, kind[1]));
                return api.ok(null);
            });
            api.handlers.putIfAbsent("Revoke" + kind[0], (r, q) -> {
                for (JsonObject sign : signatures(api, kind[0], Handlers.number(q.params, kind[1]), q.session.userId)) {
                    api.store.remove("signature", sign.get("Id").getAsInt());
                }
                signed(api, kind[0], Handlers.number(q.params, kind[1]));
                return api.ok(null);
            });
            api.handlers.putIfAbsent(kind[2], (r, q) -> {
                JsonArray out = new JsonArray();
                for (JsonObject sign : signatures(api, kind[0], Handlers.number(q.params, kind[1]), 0)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("UserId", Handlers.number(sign, "UserId"));
                    row.addProperty("UserFullName", Handlers.name(api.store.get("user", Handlers.number(sign, "UserId")), "user"));
                    row.addProperty("SignedOn", Handlers.text(sign, "SignedOn"));
                    row.addProperty("HasLoggedInUserSign", Handlers.number(sign, "UserId") == q.session.userId);
                    out.add(row);
                }
                return api.ok(out);
            });
        }
    }

    /** The collection of each relation entity type: wishlist item, objective, resource, user story, customer, project. */
    static final Map<Integer, String> RELATION_TYPES = Map.of(0, "expectation", 1, "goob", 2, "tactic", 5, "keyresult",
            9, "beneficiary", 10, "team");

    /** A record as a relation end (GenericEntities, RelationSearchResultModel): the record with its name. */
    static JsonObject end(Api api, JsonObject rec, String coll, Type type, StubServer.Session s) {
        JsonObject named = rec.deepCopy();
        named.addProperty("Name", Handlers.name(rec, coll));
        // the row's counts: none of a kind nothing was added to yet
        for (String kind : new String[] {"Comment", "Tag", "KeyResult"}) {
            if (!api.store.has(kind.toLowerCase(java.util.Locale.ROOT))) {
                named.addProperty(kind + "Count", 0);
            }
        }
        return api.shape.project(type, named, coll, s, 1).getAsJsonObject();
    }

    static Class<?> pojoClass(Api.Route r) {
        return Shape.raw(Shape.element(r.reply));
    }

    static Type field(Class<?> c, String name) {
        for (java.lang.reflect.Field f : Shape.fields(c)) {
            if (f.getName().equals(name)) {
                return f.getGenericType();
            }
        }
        return JsonObject.class;
    }

    /** A relation member sent by name (EntityOneId) or by field (entityOneType). */
    static int member(JsonObject o, String name) {
        return o.has(name) ? Handlers.number(o, name) : Handlers.number(o, Character.toLowerCase(name.charAt(0)) + name.substring(1));
    }

    /** The extensions by the type code the attachment screens open a file by (images 0-3, audio 9, 10, 12, archives 13-15). */
    static final List<String> FILE_TYPES = List.of("jpg", "jpeg", "png", "gif", "doc", "docx", "xls", "xlsx", "pdf", "mp3", "wav",
            "mp4", "m4a", "zip", "rar", "7z", "bin");

    /** A file's type code, or "" where the screens go by its name alone. */
    static String fileType(String name) {
        int i = name == null ? -1 : FILE_TYPES.indexOf(name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT));
        return i < 0 ? "" : String.valueOf(i);
    }

    /** A sprint with a signature is signed, its planning approved (state 4); its last one revoked, it is open again (1). */
    static void signed(Api api, String entity, int record) {
        JsonObject sprint = entity.equals("KeyPoint") ? api.store.get("keypoint", record) : null;
        if (sprint != null) {
            boolean signed = !signatures(api, entity, record, 0).isEmpty();
            JsonObject change = new JsonObject();
            change.addProperty("IsSigned", signed);
            if (signed || Handlers.number(sprint, "State") == 4) {
                change.addProperty("State", signed ? 4 : 1);
            }
            api.store.update("keypoint", record, change);
        }
    }

    /** The signatures on one record (by one user, or by anyone for 0). */
    static List<JsonObject> signatures(Api api, String entity, int record, int user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sign : api.store.list("signature")) {
            if (entity.equals(Handlers.text(sign, "Entity")) && Handlers.number(sign, "RecordId") == record
                    && (user == 0 || Handlers.number(sign, "UserId") == user)) {
                out.add(sign);
            }
        }
        return out;
    }

    /** The record's value of one custom field (the record named by EntityId and EntityType), or null. */
    static JsonObject fieldValue(Api api, StubServer.Req q, int fieldId) {
        for (JsonObject v : api.store.list("fieldvalue")) {
            if (Handlers.number(v, "FieldId") == fieldId && Handlers.number(v, "EntityId") == Handlers.number(q.params, "EntityId")
                    && Handlers.number(v, "EntityType") == Handlers.number(q.params, "EntityType")) {
                return v;
            }
        }
        return null;
    }

    /** A custom field as the app reads it (pojo.Field), with the record's value where there is one. */
    static JsonObject fieldRow(JsonObject field, JsonObject value) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", field.get("Id").getAsInt());
        row.addProperty("FieldId", field.get("Id").getAsInt());
        row.addProperty("FieldTypeId", Handlers.number(field, "FieldTypeId"));
        row.addProperty("EnName", Handlers.text(field, "EnName"));
        row.addProperty("ArName", Handlers.text(field, "ArName"));
        if (value != null) {
            row.addProperty("FieldValueId", value.get("Id").getAsInt());
            row.addProperty("Value", Handlers.text(value, "Value"));
        }
        return row;
    }

    /** The caller's organization's attachment folder with this GenericAttachmentFolderId, or null. */
    static JsonObject folder(Api api, StubServer.Req q, int id) {
        for (JsonObject f : api.shape.select("attachmentfolder", Map.of(), q.session)) {
            if (id != 0 && Handlers.number(f, "GenericAttachmentFolderId") == id) {
                return f;
            }
        }
        return null;
    }
}
