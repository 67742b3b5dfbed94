// Part of the stand-in web API server: the calls of a project that come from the enterprise project
// management (EPM) and CRM systems: the EPM web address of a linked project, its deliverables and
// milestones, and its cost and revenue records from the CRM.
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
        // Type 1 revenue / 2 cost, RecordId, OPSID, Description, Currency, AllocatedAmount), each with
        // the sum and count of its recognized entries (collection "recognizedrecord": RecordId, Amount)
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
                double recognized = 0;
                int count = 0;
                for (JsonObject e : api.store.list("recognizedrecord")) {
                    if (String.valueOf(Handlers.text(x, "RecordId")).equals(Handlers.text(e, "RecordId"))) {
                        recognized += e.get("Amount").getAsDouble();
                        count++;
                    }
                }
                rec.addProperty("RecognizedAmount", recognized);
                rec.addProperty("RecognizedCount", count);
                rec.addProperty("BalanceAmount", x.get("AllocatedAmount").getAsDouble() - recognized);
                if (kind == 1) {
                    revenue.add(rec);
                    recognizedRevenue += recognized;
                } else {
                    cost.add(rec);
                    recognizedCost += recognized;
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
