// Part of the stand-in web API server: the calls of a project that come from the enterprise project
// management (EPM) and CRM systems: the EPM web address of a linked project, its deliverables and
// milestones, its cost and revenue records from the CRM, and the amounts recognized on them per
// CRM period (added, changed and deleted here).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ProjectFinanceHandlers {

    private ProjectFinanceHandlers() {
    }

    static void register(Api api) {
        // the EPM web app's address of the external project: the organization's EPM base address
        // (collection "epmsetting": OrganizationId, Url) and the project's id, as a quoted string
        api.handlers.put("GetEPMProjectUrl", (r, q) -> {
            int org = Handlers.number(q.params, "OrganizationId");
            String project = Handlers.text(q.params, "ProjectId");
            for (JsonObject s : api.store.list("epmsetting")) {
                if (Handlers.number(s, "OrganizationId") == org && project != null && !project.isEmpty()) {
                    return new StubServer.Reply(200, "\"" + Handlers.text(s, "Url") + "/projects/" + project + "\"");
                }
            }
            return new StubServer.Reply(404, Api.message("Not found."));
        });
        api.handlers.put("GetListOfDeliverables", (r, q) -> epmItems(api, q, "epmdeliverable"));
        api.handlers.put("GetListOfMileStonesByExternalProjectId", (r, q) -> epmItems(api, q, "epmmilestone"));
        // the project's CRM records (collection "crmrecord": ProjectId = the project reference,
        // Type 1 revenue / 2 cost, RecordId, OPSID, Title, Description, Currency, AllocatedAmount),
        // each with its recognized entries (collection "recognizedrecord": ParentRecordId, PeriodId,
        // Type, TargetAmount, ActualAmount) and what they leave of the allocated amount
        api.handlers.put("getCRMCostRevenue", (r, q) -> {
            String project = Handlers.text(q.params, "projectId");
            int type = Handlers.number(q.params, "type");
            JsonArray revenue = new JsonArray();
            JsonArray cost = new JsonArray();
            double recognizedRevenue = 0;
            double recognizedCost = 0;
            for (JsonObject x : api.store.list("crmrecord")) {
                int kind = Handlers.number(x, "Type");
                if (project == null || !project.equals(Handlers.text(x, "ProjectId")) || (type != 0 && type != kind)) {
                    continue;
                }
                JsonObject rec = x.deepCopy();
                JsonArray entries = new JsonArray();
                double target = 0;
                double actual = 0;
                for (JsonObject e : api.store.list("recognizedrecord")) {
                    if (Handlers.text(x, "RecordId").equals(Handlers.text(e, "ParentRecordId"))) {
                        entries.add(recognized(api, e));
                        target += amount(e, "TargetAmount");
                        actual += amount(e, "ActualAmount");
                    }
                }
                double allocated = amount(x, "AllocatedAmount");
                rec.add("RecognizedRecords", entries);
                rec.addProperty("RecognizedAmount", target);
                rec.addProperty("RecognizedCount", entries.size());
                rec.addProperty("BalanceAmount", allocated - target);
                rec.addProperty("PlanningCheckAmount", allocated - target);
                rec.addProperty("ActualCheckAmount", allocated - actual);
                if (kind == 1) {
                    revenue.add(rec);
                    recognizedRevenue += target;
                } else {
                    cost.add(rec);
                    recognizedCost += target;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("RevenueCount", revenue.size());
            out.addProperty("CostCount", cost.size());
            out.addProperty("TotalRecognizedRevenue", recognizedRevenue);
            out.addProperty("TotalRecognizedCost", recognizedCost);
            out.add("RevenueRecords", revenue);
            out.add("CostRecords", cost);
            return new StubServer.Reply(200, out);
        });
        // the CRM's recognition periods (collection "crmperiod": PeriodId, StartDate, EndDate)
        api.handlers.put("getCRMPeriods", (r, q) -> new StubServer.Reply(200, api.store.toJson("crmperiod")));
        api.handlers.put("createRecognizedRecord", (r, q) -> {
            String parent = Handlers.text(q.params, "ParentRecordId");
            int type = Handlers.number(q.params, "Type");
            for (JsonObject x : api.store.list("crmrecord")) {
                if (Handlers.text(x, "RecordId").equals(parent) && Handlers.number(x, "Type") == type) {
                    if (period(api, Handlers.text(q.params, "PeriodId")) == null) {
                        break;
                    }
                    JsonObject e = new JsonObject();
                    e.addProperty("ParentRecordId", parent);
                    e.addProperty("Type", type);
                    e.addProperty("Currency", Handlers.text(x, "Currency"));
                    amounts(e, q);
                    return new StubServer.Reply(200, recognized(api, api.store.add("recognizedrecord", e, "RecognizedRecordId")));
                }
            }
            return new StubServer.Reply(404, Api.message("Not found."));
        });
        api.handlers.put("updateReconized", (r, q) -> {
            JsonObject e = entry(api, q);
            if (e == null || period(api, Handlers.text(q.params, "PeriodId")) == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            e.remove("TargetAmount");
            e.remove("ActualAmount");
            amounts(e, q);
            return new StubServer.Reply(200, recognized(api, e));
        });
        api.handlers.put("deleteReconized", (r, q) -> {
            JsonObject e = entry(api, q);
            if (e == null) {
                return new StubServer.Reply(404, Api.message("Not found."));
            }
            api.store.remove("recognizedrecord", e.get("Id").getAsInt());
            return new StubServer.Reply(200, new JsonObject());
        });
    }

    static double amount(JsonObject o, String key) {
        String v = Handlers.text(o, key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static JsonObject period(Api api, String id) {
        for (JsonObject p : api.store.list("crmperiod")) {
            if (Handlers.text(p, "PeriodId").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The recognized entry named by the call's RecordId and Type, or null. */
    static JsonObject entry(Api api, StubServer.Req q) {
        for (JsonObject e : api.store.list("recognizedrecord")) {
            if (Handlers.text(e, "RecognizedRecordId").equals(Handlers.text(q.params, "RecordId"))
                    && Handlers.number(e, "Type") == Handlers.number(q.params, "Type")) {
                return e;
            }
        }
        return null;
    }

    /** The period and amounts sent (a missing actual amount stays unset). */
    static void amounts(JsonObject e, StubServer.Req q) {
        e.addProperty("PeriodId", Handlers.text(q.params, "PeriodId"));
        e.addProperty("TargetAmount", amount(q.params, "TargetAmount"));
        if (Handlers.text(q.params, "ActualAmount") != null) {
            e.addProperty("ActualAmount", amount(q.params, "ActualAmount"));
        }
    }

    /** A recognized entry as the app reads it: with its period. */
    static JsonObject recognized(Api api, JsonObject e) {
        JsonObject out = e.deepCopy();
        out.add("Period", period(api, Handlers.text(e, "PeriodId")));
        return out;
    }

    /** The external project's items of coll, each as the EPM sends it: a Data list of columns and values. */
    static StubServer.Reply epmItems(Api api, StubServer.Req q, String coll) {
        String project = Handlers.text(q.params, "externalProjectId");
        JsonArray out = new JsonArray();
        for (JsonObject x : api.store.list(coll)) {
            if (project == null || !project.equals(Handlers.text(x, "ExternalProjectId"))) {
                continue;
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonElement> e : x.entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()
                        && !e.getKey().equals("ExternalProjectId")) {
                    JsonObject column = new JsonObject();
                    column.addProperty("ColumnName", e.getKey());
                    column.addProperty("EpmColumnName", e.getKey());
                    column.addProperty("DataType", "Text");
                    column.addProperty("EpmValue", e.getValue().getAsString());
                    data.add(column);
                }
            }
            JsonObject item = new JsonObject();
            item.add("Data", data);
            out.add(item);
        }
        return new StubServer.Reply(200, out);
    }
}
