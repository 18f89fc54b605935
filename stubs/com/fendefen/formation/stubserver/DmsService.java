// Replacement for the company's web services, for tests and the start example: the project
// search service for DMS users (DmsService.ashx, reached only through the formation.server
// setting): searches over the seed's projects and case-load tasks that create form sets.
package com.fendefen.formation.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

import static com.fendefen.formation.stubserver.StubServer.result;

/**
 * The request's params are one JSON object with a security {encryption, transaction}: the MD5 (hex)
 * of a DMS user's encDms and that user's trnsDms.
 */
final class DmsService implements StubServer.Service {
    private static final String[] PROJECT_FIELDS = {"surveyor", "surveyorType", "office", "projectIdentifier",
            "project", "projectFee", "inSentDate", "planCheckRequired", "siteStartedDate", "siteStarted",
            "plannedVisits", "actualVisits", "lastVisit", "siteCompleted", "projectId", "postcode",
            "projectStatusId", "latitude", "longitude"};
    private final StubState state;

    DmsService(StubState state) {
        this.state = state;
    }

    @Override
    public JSONObject call(String method, Map<String, Object> params) throws JSONException {
        JSONObject request = BodyParser.object(params, "params");
        if (!allowed(request.optJSONObject("security"))) {
            return refusal("The DMS security details are not valid.");
        }
        switch (method) {
            case "SearchForProject":
                return search(request.optString("searchString"));
            case "SearchForProjectByUser":
                return byUser(request.optInt("userId"));
            case "SearchForProjectDistance":
                return byDistance(request.optDouble("latitude"), request.optDouble("longitude"), request.optInt("distance"));
            case "GetProjectCoordinates":
                return coordinates(request.optInt("projectId"));
            case "CaseLoadTaskFormation":
                return caseLoadTask(request.optInt("userId"), request.optJSONObject("task"));
            default:
                return StubServer.unknown(method);
        }
    }

    private boolean allowed(JSONObject security) {
        if (security == null) {
            return false;
        }
        for (JSONObject user : state.list("users")) {
            if (user.optBoolean("dmsUser") && StubState.checksum(user.optString("encDms")).equals(security.optString("encryption"))
                    && user.optString("trnsDms").equals(security.optString("transaction"))) {
                return true;
            }
        }
        return false;
    }

    /** Failures carry the message both in result and in the top-level error the map search reads. */
    private static JSONObject refusal(String message) throws JSONException {
        return result(new JSONObject().put("success", false).put("errorString", message).put("searchResults", new JSONArray()))
                .put("error", new JSONObject().put("message", message));
    }

    private static JSONObject project(JSONObject project) throws JSONException {
        JSONObject row = new JSONObject();
        for (String field : PROJECT_FIELDS) {
            row.put(field, project.opt(field));
        }
        return row;
    }

    /** Projects whose identifier, name or postcode contains the text; an empty text finds none. */
    private JSONObject search(String text) throws JSONException {
        String wanted = text.trim().toLowerCase(Locale.ENGLISH);
        JSONArray found = new JSONArray();
        for (JSONObject project : state.list("projects")) {
            String search = project.optString("projectIdentifier") + " " + project.optString("project") + ", " + project.optString("postcode");
            if (!wanted.isEmpty() && search.toLowerCase(Locale.ENGLISH).contains(wanted)) {
                found.put(new JSONObject().put("projectId", project.getInt("projectId")).put("search", search)
                        .put("projectStatusId", project.optInt("projectStatusId")));
            }
        }
        return result(new JSONObject().put("success", true).put("searchResults", found));
    }

    private JSONObject byUser(int userID) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject project : state.find("projects", "surveyorUserID", userID)) {
            found.put(project(project));
        }
        return result(new JSONObject().put("success", true).put("searchResults", found));
    }

    private JSONObject byDistance(double latitude, double longitude, int distance) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject project : state.list("projects")) {
            double km = kilometres(latitude, longitude, project.getDouble("latitude"), project.getDouble("longitude"));
            if (km <= distance) {
                found.put(project(project).put("distance", Math.round(km * 10) / 10.0));
            }
        }
        return result(new JSONObject().put("success", true).put("searchResults", found));
    }

    private JSONObject coordinates(int projectId) throws JSONException {
        JSONObject project = state.first("projects", "projectId", projectId);
        if (project == null) {
            return refusal("Unknown project " + projectId);
        }
        return result(new JSONObject().put("success", true).put("projectDetails", project(project).put("distance", 0)));
    }

    /** Opens the project for the user: a new form set named after the project, listed at the next refresh. */
    private JSONObject caseLoadTask(int userID, JSONObject task) throws JSONException {
        JSONObject project = task == null ? null : state.first("projects", "projectId", task.optInt("projectId"));
        if (state.user(userID) == null || project == null) {
            return refusal("Unknown user or project");
        }
        int instanceID = 0;
        for (JSONObject instance : state.list("instances")) {
            instanceID = Math.max(instanceID, instance.getInt("instanceID"));
        }
        instanceID++;
        JSONObject building = new JSONObject().put("name", project.getString("project"))
                .put("addressLine1", project.optString("addressLine1")).put("addressLine2", "").put("addressLine3", "")
                .put("city", project.optString("city")).put("postcode", project.optString("postcode"))
                .put("email", "").put("telephone", "");
        state.add("instances", new JSONObject().put("instanceID", instanceID).put("userID", userID)
                .put("name", project.getString("project")).put("active", true).put("createdOn", StubState.now())
                .put("sharedWith", new JSONArray())
                .put("metaData", new JSONObject().put("metaDataType", "Building").put("building", building)));
        JSONObject caseLoadTask = new JSONObject().put("taskId", state.list("caseLoadTasks").size() + 1)
                .put("typeId", task.optInt("typeId")).put("userId", userID).put("projectId", project.getInt("projectId"))
                .put("complete", false).put("active", true).put("createdBy", task.optString("createdBy"))
                .put("createdDate", task.optString("createdDate")).put("instanceId", instanceID);
        state.add("caseLoadTasks", caseLoadTask);
        return result(new JSONObject().put("success", true).put("caseLoadTask", caseLoadTask));
    }

    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
