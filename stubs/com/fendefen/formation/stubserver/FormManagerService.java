// Replacement for the company's web services, for tests and the start example: the form manager
// service (FormsManagerService.ashx): metadata, templates, instances (form sets), filled forms,
// media and datatables.
package com.fendefen.formation.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Base64;
import java.util.Iterator;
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
            case "SaveFormData":
                return save(BodyParser.object(params, "Forms"));
            case "FileLocationCreate":
                return locations(BodyParser.object(params, "Details"));
            case "UpLoadMedia":
                return upload(BodyParser.object(params, "Details"));
            case "SubmissionConfirmation":
                return confirm(BodyParser.number(params, "filledFormID", 0));
            case "GetUserDataTables":
                return datatables(BodyParser.number(params, "CompanyID", 0));
            case "GetDataTableData":
                return datatable(params);
            case "BackupMedia":
                return backup(BodyParser.object(params, "Details"));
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
            if (media != null && (media.has("file") || media.has("data"))) {
                String data = media.has("data") ? media.getString("data")
                        : Base64.getEncoder().encodeToString(state.file(media.getString("file")));
                return result(new JSONObject().put("success", "true").put("media", new JSONObject()
                        .put("locationID", locationID)
                        .put("mediaType", media.optString("mediaType"))
                        .put("fileExtension", media.optString("fileExtension"))
                        .put("data", data)
                        // Document rows fetch the file itself from this address.
                        .putOpt("documentLocation", media.has("file") ? server.address() + "/" + media.getString("file") : null)));
            }
        } catch (IOException e) {
            return result(new JSONObject().put("success", "false").put("media", new JSONObject()).put("errors", String.valueOf(e)));
        }
        return result(new JSONObject().put("success", "false").put("media", new JSONObject())
                .put("errors", "No media at location " + locationID));
    }

    private int nextId(String section, String field, int first) {
        int id = first;
        for (JSONObject object : state.list(section)) {
            id = Math.max(id, object.optInt(field) + 1);
        }
        return id;
    }

    private static JSONObject failure(String errors) throws JSONException {
        return result(new JSONObject().put("success", "false").put("errors", errors));
    }

    /**
     * Stores one filled form: a new instance (with its metadata) when InstanceID is 0, a new filled
     * form when FilledFormID is 0, else the existing one is overwritten. Refused when the form is
     * not one of the user's forms or the instance or filled form is not the user's.
     */
    private JSONObject save(JSONObject request) throws JSONException {
        JSONObject user = state.user(request.optInt("UserID"));
        JSONObject details = request.optJSONObject("InstanceDetails");
        JSONArray forms = request.optJSONArray("FormDetails");
        if (user == null || details == null || forms == null || forms.length() != 1) {
            return failure("Unknown user or no form");
        }
        JSONObject form = forms.getJSONObject(0);
        JSONObject structure = state.form(form.optInt("FormID"));
        if (structure == null || !state.formsOf(user).contains(structure)) {
            return failure("Form " + form.optInt("FormID") + " is not assigned to this user");
        }
        JSONObject data;
        try {
            data = new JSONObject(form.optString("FilledFormData"));
        } catch (JSONException e) {
            return failure("The form data is not a JSON object");
        }
        JSONObject instance = state.first("instances", "instanceID", details.optInt("InstanceID"));
        if (details.optInt("InstanceID") == 0) {
            instance = state.add("instances", new JSONObject()
                    .put("instanceID", nextId("instances", "instanceID", 900))
                    .put("userID", user.getInt("userID"))
                    .put("name", details.optString("Name"))
                    .put("active", true)
                    .put("createdOn", StubState.now())
                    .put("sharedWith", new JSONArray())
                    .put("metaData", requestMetaData(request)));
        } else if (instance == null || instance.getInt("userID") != user.getInt("userID")) {
            return failure("Unknown instance " + details.optInt("InstanceID"));
        }
        JSONObject filled = state.first("filledForms", "filledFormID", form.optInt("FilledFormID"));
        if (form.optInt("FilledFormID") == 0) {
            data.put("displayOrderNumber", state.find("filledForms", "instanceID", instance.getInt("instanceID")).size() + 1);
            filled = state.add("filledForms", new JSONObject()
                    .put("filledFormID", nextId("filledForms", "filledFormID", 5001))
                    .put("instanceID", instance.getInt("instanceID"))
                    .put("formID", structure.getInt("formID"))
                    .put("active", true)
                    .put("dateCreated", StubState.now()));
        } else if (filled == null || filled.getInt("instanceID") != instance.getInt("instanceID")) {
            return failure("Unknown filled form " + form.optInt("FilledFormID"));
        } else {
            data.put("displayOrderNumber", filled.getJSONObject("data").optInt("displayOrderNumber", 1));
        }
        filled.put("filledFormName", form.optString("FilledFormName"))
                .put("data", data)
                .put("status", "submitted");
        return result(new JSONObject().put("success", "true")
                .put("instanceID", instance.getInt("instanceID"))
                .put("filledFormID", filled.getInt("filledFormID"))
                .put("checkSum", checksum(filled)));
    }

    /** The request's metadata in the shape ViewMetaData answers with: lower-case keys. */
    private static JSONObject requestMetaData(JSONObject request) throws JSONException {
        String type = request.optString("MetaDataType");
        JSONObject metaData = new JSONObject().put("metaDataType", type);
        JSONObject source = request.optJSONObject("Person".equals(type) ? "person" : type);
        if (source != null) {
            JSONObject values = new JSONObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(Character.toLowerCase(key.charAt(0)) + key.substring(1), source.get(key));
            }
            metaData.put(type.toLowerCase(), values);
        }
        JSONArray items = request.optJSONArray("Item");
        if ("Item".equals(type) && items != null) {
            JSONArray converted = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                converted.put(new JSONObject()
                        .put("itemID", i + 1)
                        .put("type", item.optString("Type"))
                        .put("description", item.optString("Description"))
                        .put("values", item.optJSONArray("Values") == null ? new JSONArray() : item.getJSONArray("Values"))
                        .put("value", item.optString("Value")));
            }
            metaData.put("item", converted);
        }
        return metaData;
    }

    /** Reserves NoOfRows new media location ids for the user. */
    private JSONObject locations(JSONObject details) throws JSONException {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < details.optInt("NoOfRows"); i++) {
            int id = nextId("media", "locationID", 7001);
            state.add("media", new JSONObject().put("locationID", id)
                    .put("companyID", details.optInt("CompanyId"))
                    .put("userID", details.optInt("UserId")));
            ids.put(id);
        }
        return result(new JSONObject().put("success", "true").put("locations", ids));
    }

    /** Stores the bytes under a reserved location id; a filled form id links them to that form. */
    private JSONObject upload(JSONObject details) throws JSONException {
        JSONObject media = state.first("media", "locationID", details.optInt("LocationID"));
        if (media == null || media.has("file") || media.optInt("userID") != details.optInt("UserID")) {
            return failure("Location " + details.optInt("LocationID") + " is not reserved for this user");
        }
        media.put("mediaType", details.optString("MediaType"))
                .put("fileExtension", details.optString("FileExtension"))
                .put("data", details.optString("Data"));
        JSONObject filled = state.first("filledForms", "filledFormID", details.optInt("FilledFormID"));
        if (filled != null) {
            media.put("filledFormID", filled.getInt("filledFormID"));
            filled.put("status", "mediaUploaded");
        }
        return result(new JSONObject().put("success", "true")
                .put("media", new JSONObject().put("locationID", media.getInt("locationID"))));
    }

    /** All media of the filled form have arrived: the form is complete. */
    private JSONObject confirm(int filledFormID) throws JSONException {
        JSONObject filled = state.first("filledForms", "filledFormID", filledFormID);
        if (filled == null) {
            return failure("Unknown filled form " + filledFormID);
        }
        filled.put("complete", true);
        return result(new JSONObject().put("success", "true"));
    }

    /**
     * Keeps a backup copy of the media item it receives in the section "backups". An item without
     * a location ID gets the next free one, which the reply carries back.
     */
    private JSONObject backup(JSONObject details) throws JSONException {
        byte[] data;
        try {
            data = Base64.getDecoder().decode(details.optString("Data"));
        } catch (IllegalArgumentException e) {
            return result(new JSONObject().put("success", "false").put("errors", "The media data is not base64"));
        }
        int locationID = details.optInt("LocationID");
        if (locationID == 0) {
            for (String section : new String[]{"media", "backups"}) {
                for (JSONObject media : state.list(section)) {
                    locationID = Math.max(locationID, media.optInt("locationID"));
                }
            }
            locationID++;
        }
        state.add("backups", new JSONObject()
                .put("locationID", locationID)
                .put("userID", details.optInt("UserID"))
                .put("filledFormID", details.optInt("FilledFormID"))
                .put("formID", details.optInt("FrmStrucID"))
                .put("mediaType", details.optString("MediaType"))
                .put("fileExtension", details.optString("FileExtension"))
                .put("lastModified", details.optString("LastModified"))
                .put("data", Base64.getEncoder().encodeToString(data)));
        return result(new JSONObject().put("success", "true").put("media", new JSONObject().put("locationID", locationID)));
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
