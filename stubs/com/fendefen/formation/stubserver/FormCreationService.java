// Replacement for the company's web services, for tests and the start example: the form creation
// service (FormsCreationService.ashx): groups, form assignments, form structures, currency rates.
package com.fendefen.formation.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static com.fendefen.formation.stubserver.StubServer.errors;
import static com.fendefen.formation.stubserver.StubServer.result;

final class FormCreationService implements StubServer.Service {
    private final StubState state;

    FormCreationService(StubState state) {
        this.state = state;
    }

    @Override
    public JSONObject call(String method, Map<String, Object> params) throws JSONException {
        switch (method) {
            case "ListGroupsAndAssignedForms":
                return groups(BodyParser.object(params, "FormsClass"));
            case "ListUserAssignedForms":
                return assignedForms(BodyParser.object(params, "FormsClass"));
            case "FrmStrucDataSelectMobile":
                return structure(BodyParser.object(params, "Forms"));
            case "ListCurrencyDetails":
                return currency(BodyParser.number(params, "CompanyID", 0));
            default:
                return StubServer.unknown(method);
        }
    }

    private JSONObject groups(JSONObject forms) throws JSONException {
        JSONArray groups = new JSONArray();
        for (JSONObject group : state.find("groups", "companyID", forms.optInt("CompanyID"))) {
            groups.put(new JSONObject()
                    .put("fromGrpId", group.getInt("fromGrpId"))
                    .put("groupParentID", group.optInt("groupParentID"))
                    .put("groupName", group.optString("groupName")));
        }
        return result(new JSONObject().put("comapnyFormGroups", groups));
    }

    private JSONObject assignedForms(JSONObject forms) throws JSONException {
        JSONArray assigned = new JSONArray();
        JSONObject user = state.user(forms.optInt("UserID"));
        if (user != null) {
            for (JSONObject form : state.formsOf(user)) {
                assigned.put(new JSONObject()
                        .put("fromGrpId", form.getInt("groupID"))
                        .put("formID", form.getInt("formID"))
                        .put("cHECKSUM", StubState.checksum(form.getJSONObject("formData").toString())));
            }
        }
        return result(assigned);
    }

    /** One element per request; a form the user is not assigned gets an unsuccessful element. */
    private JSONObject structure(JSONObject forms) throws JSONException {
        int formID = forms.optInt("FormID");
        JSONObject user = state.user(forms.optInt("UserID"));
        JSONObject form = state.form(formID);
        if (user == null || form == null || !state.formsOf(user).contains(form)) {
            return result(new JSONArray().put(new JSONObject().put("success", "false")
                    .put("forms", new JSONObject().put("formID", formID)).put("errors", errors("Form " + formID + " is not assigned."))));
        }
        JSONObject structure = new JSONObject()
                .put("formID", formID)
                .put("formName", form.optString("formName"))
                .put("formData", form.getJSONObject("formData").toString())
                .put("metaDataLink", form.optInt("metaDataLink"))
                .put("dispatchOnly", form.optBoolean("dispatchOnly"));
        return result(new JSONArray().put(new JSONObject().put("success", "true").put("forms", structure)));
    }

    private JSONObject currency(int companyID) throws JSONException {
        JSONArray rates = new JSONArray();
        for (JSONObject rate : state.find("currency", "companyID", companyID)) {
            rates.put(new JSONObject()
                    .put("code", rate.getString("code"))
                    .put("description", rate.getString("description"))
                    .put("rate", rate.getString("rate"))
                    .put("dateAdded", rate.getString("dateAdded")));
        }
        return result(new JSONObject().put("success", "true").put("currency", rates));
    }
}
