// Replacement for the company's web services, for tests and the start example: the form manager
// service (FormsManagerService.ashx): metadata, templates, instances (form sets), filled forms,
// media and datatables.
package com.fendefen.formation.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import static com.fendefen.formation.stubserver.StubServer.result;

final class FormManagerService implements StubServer.Service {
    private final StubState state;
    private final StubServer server;

    FormManagerService(StubState state, StubServer server) {
        this.state = state;
        this.server = server;
    }

    @Override
    public JSONObject call(String method, Map<String, Object> params) throws JSONException {
        switch (method) {
            case "MetaDataAllocationsRecall":
                return allocations(BodyParser.object(params, "callRequest").optInt("UserId"));
            case "MetadataTemplateRecall":
                return templates(BodyParser.object(params, "template").optInt("CompanyID"));
            case "UserMultipleFormsPermission":
                return sharedForms(BodyParser.object(params, "Forms").optInt("UserID"));
            case "ListInstanceByUserID":
                return instances(BodyParser.object(params, "Details").optInt("userID"));
            case "ViewMetaData":
                return metaData(BodyParser.object(params, "Forms").optJSONObject("InstanceDetails"));
            case "ViewFormDataForms":
                return filledForms(BodyParser.object(params, "Forms").optJSONArray("FormDetails"));
            case "DownloadMedia":
                return media(BodyParser.object(params, "Details"));
            case "GetUserDataTables":
                return datatables(BodyParser.number(params, "CompanyID", 0));
            case "GetDataTableData":
                return datatable(params);
            default:
                return StubServer.unknown(method);
        }
    }

    private JSONObject allocations(int userID) throws JSONException {
        JSONArray allocations = new JSONArray();
        JSONObject user = state.user(userID);
        JSONArray ids = user == null ? null : user.optJSONArray("allocations");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            allocations.put(new JSONObject().put("metaDataId", ids.getInt(i)));
        }
        return result(new JSONObject().put("metaDataAllocations", allocations));
    }

    private JSONObject templates(int companyID) throws JSONException {
        JSONArray templates = new JSONArray();
        for (JSONObject template : state.find("templates", "companyID", companyID)) {
            templates.put(new JSONObject()
                    .put("templateId", template.getInt("templateId"))
                    .put("name", template.getString("name"))
                    .put("detail", template.getJSONArray("detail")));
        }
        return result(new JSONObject().put("templates", templates));
    }

    private static String checksum(JSONObject filledForm) {
        return StubState.checksum(filledForm.optString("filledFormName") + filledForm.optJSONObject("data"));
    }

    /** The forms of active instances of other users that are shared with this user. */
    private JSONObject sharedForms(int userID) throws JSONException {
        JSONArray formData = new JSONArray();
        for (JSONObject instance : state.list("instances")) {
            JSONArray sharedWith = instance.optJSONArray("sharedWith");
            boolean shared = false;
            for (int i = 0; sharedWith != null && i < sharedWith.length(); i++) {
                shared |= sharedWith.getInt(i) == userID;
            }
            if (!shared || !instance.optBoolean("active")) {
                continue;
            }
            for (JSONObject filled : state.find("filledForms", "instanceID", instance.getInt("instanceID"))) {
                if (filled.optBoolean("active", true)) {
                    formData.put(new JSONObject()
                            .put("instanceID", instance.getInt("instanceID"))
                            .put("instanceName", instance.getString("name"))
                            .put("userID", instance.getInt("userID"))
                            .put("filledFormID", filled.getInt("filledFormID"))
                            .put("formStrucId", filled.getInt("formID"))
                            .put("filledFormName", filled.getString("filledFormName"))
                            .put("checkSum", checksum(filled)));
                }
            }
        }
        return result(new JSONObject().put("formData", formData));
    }

    /** The user's own instances, inactive ones included so that the app drops them. */
    private JSONObject instances(int userID) throws JSONException {
        JSONArray instances = new JSONArray();
        for (JSONObject instance : state.find("instances", "userID", userID)) {
            JSONArray filledList = new JSONArray();
            for (JSONObject filled : state.find("filledForms", "instanceID", instance.getInt("instanceID"))) {
                filledList.put(new JSONObject()
                        .put("filledFormID", filled.getInt("filledFormID"))
                        .put("formID", filled.getInt("formID"))
                        .put("checkSum", checksum(filled))
                        .put("dateCreated", filled.getString("dateCreated"))
                        .put("aCTIVE", filled.optBoolean("active", true)));
            }
            // "instnace" is the key the app reads.
            instances.put(new JSONObject().put("instnace", new JSONObject()
                    .put("instanceID", instance.getInt("instanceID"))
                    .put("active", instance.optBoolean("active"))
                    .put("userID", userID)
                    .put("name", instance.getString("name"))
                    .put("createdOn", instance.getString("createdOn"))
                    .put("filledList", filledList)));
        }
        return result(instances);
    }

    private JSONObject metaData(JSONObject instanceDetails) throws JSONException {
        int instanceID = instanceDetails == null ? 0 : instanceDetails.optInt("InstanceID");
        JSONObject instance = state.first("instances", "instanceID", instanceID);
        if (instance == null) {
            return result(new JSONObject().put("success", false).put("errors", StubServer.errors("Unknown instance " + instanceID)));
        }
        return result(new JSONObject().put("filledForms", instance.getJSONObject("metaData")));
    }

    private JSONObject filledForms(JSONArray formDetails) throws JSONException {
        JSONArray formData = new JSONArray();
        for (int i = 0; formDetails != null && i < formDetails.length(); i++) {
            JSONObject filled = state.first("filledForms", "filledFormID", formDetails.getJSONObject(i).optInt("FilledFormID"));
            if (filled != null) {
                formData.put(new JSONObject()
                        .put("formFilledData", filled.getJSONObject("data").toString())
                        .put("filledFormName", filled.getString("filledFormName"))
                        .put("checkSum", checksum(filled)));
            }
        }
        return result(new JSONObject().put("filledForm", new JSONObject().put("formData", formData)));
    }

    private JSONObject media(JSONObject details) throws JSONException {
        int locationID = details.optInt("LocationID");
        JSONObject media = state.first("media", "locationID", locationID);
        try {
            if (media != null && media.has("file")) {
                String data = Base64.getEncoder().encodeToString(state.file(media.getString("file")));
                return result(new JSONObject().put("success", "true").put("media", new JSONObject()
                        .put("locationID", locationID)
                        .put("mediaType", media.optString("mediaType"))
                        .put("fileExtension", media.optString("fileExtension"))
                        .put("data", data)
                        // Document rows fetch the file itself from this address.
                        .put("documentLocation", server.address() + "/" + media.getString("file"))));
            }
        } catch (IOException e) {
            return result(new JSONObject().put("success", "false").put("media", new JSONObject()).put("errors", String.valueOf(e)));
        }
        return result(new JSONObject().put("success", "false").put("media", new JSONObject())
                .put("errors", "No media at location " + locationID));
    }

    private JSONObject datatables(int companyID) throws JSONException {
        JSONArray ids = new JSONArray();
        for (JSONObject datatable : state.find("datatables", "companyID", companyID)) {
            ids.put(datatable.getInt("dataTableID"));
        }
        return result(new JSONObject().put("success", true).put("errors", "").put("dataTablesList", ids));
    }

    /** The full table, or with lastUpdateDate only the rows changed after it. */
    private JSONObject datatable(Map<String, Object> params) throws JSONException {
        int id = BodyParser.number(params, "dataTableID", BodyParser.number(params, "datatableID", 0));
        Object since = params.get("lastUpdateDate");
        JSONObject datatable = state.first("datatables", "dataTableID", id);
        if (datatable == null) {
            return result(new JSONObject().put("success", false).put("errors", "Unknown datatable " + id));
        }
        JSONArray headers = datatable.getJSONArray("headers");
        JSONArray rows = new JSONArray();
        for (int r = 0; r < datatable.getJSONArray("rows").length(); r++) {
            JSONObject row = datatable.getJSONArray("rows").getJSONObject(r);
            if (since != null && row.optString("modified").compareTo(since.toString()) <= 0) {
                continue;
            }
            JSONArray columns = new JSONArray();
            for (int h = 0; h < headers.length(); h++) {
                String name = headers.getJSONObject(h).getString("name");
                columns.put(new JSONObject().put("columnName", name).put("columnValue", row.opt(name)));
            }
            rows.put(new JSONObject().put("columnData", columns));
        }
        JSONObject details = new JSONObject()
                .put("dataTableID", id)
                .put("dataTableName", datatable.getString("dataTableName"))
                .put("dataTableHeaders", headers)
                .put("dataTableData", rows);
        return result(new JSONObject().put("success", true).put("errors", "").put("dataTableDetails", details));
    }
}
