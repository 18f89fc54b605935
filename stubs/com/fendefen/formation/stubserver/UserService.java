// Replacement for the company's web services, for tests and the start example: the user service
// (UserService.ashx): logon, user details, forgotten and reset passwords.
package com.fendefen.formation.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static com.fendefen.formation.stubserver.StubServer.errors;
import static com.fendefen.formation.stubserver.StubServer.result;

/**
 * Every call carries User = the app's UserFunction JSON. Passwords are compared as the app sends
 * them (LoginEncryption's AES text).
 */
final class UserService implements StubServer.Service {
    private final StubState state;

    UserService(StubState state) {
        this.state = state;
    }

    @Override
    public JSONObject call(String method, Map<String, Object> params) throws JSONException {
        JSONObject userFunction = BodyParser.object(params, "User");
        JSONObject access = userFunction.optJSONObject("accessDetails");
        String userName = access == null ? "" : access.optString("UserName");
        String password = access == null ? "" : access.optString("Password");
        JSONObject user = state.user(userName);
        switch (method) {
            case "UserFunction":
                return login(user, password);
            case "UserDetail":
                return userDetail(user, password);
            case "ForgotPassword":
                return forgotPassword(user);
            case "ResetPassword":
                return resetPassword(user, password, userFunction.optString("forgotPasswordStr"));
            default:
                return StubServer.unknown(method);
        }
    }

    private static boolean passwordMatches(JSONObject user, String password) {
        return user != null && user.optBoolean("active", true) && user.optString("encryptedPassword").equals(password);
    }

    private JSONObject login(JSONObject user, String password) throws JSONException {
        if (!passwordMatches(user, password)) {
            return result(new JSONObject().put("success", false).put("errors", errors("The user name or password is incorrect.")));
        }
        int userID = user.getInt("userID");
        JSONObject permission = new JSONObject()
                .put("canCreateFormset", user.optBoolean("canCreateFormset", true))
                .put("canSkipMetaData", user.optBoolean("canSkipMetaData", false))
                .put("encDms", user.optString("encDms"))
                .put("trnsDms", user.optString("trnsDms"))
                .put("dmsUser", user.optBoolean("dmsUser"));
        return result(new JSONObject()
                .put("success", true)
                .put("userID", userID)
                .put("companyID", user.getInt("companyID"))
                .put("sessionID", state.newSession(userID))
                .put("permission", permission));
    }

    /** The app accepts the details only when success is false; true carries an errorMessage. */
    private JSONObject userDetail(JSONObject user, String password) throws JSONException {
        if (!passwordMatches(user, password)) {
            return result(new JSONObject().put("success", true).put("errorMessage", "The user name or password is incorrect."));
        }
        JSONObject details = user.optJSONObject("details");
        if (details == null) {
            details = new JSONObject();
        }
        JSONObject accessDetails = new JSONObject()
                .put("accountType", details.optString("accountType"))
                .put("adminAccount", details.optBoolean("adminAccount"))
                .put("mobile", details.optBoolean("mobileAccount", true))
                .put("studioManager", details.optBoolean("studioManager"))
                .put("userName", user.getString("userName").toLowerCase());
        JSONObject userDetail = new JSONObject();
        for (String key : new String[]{"email", "firstName", "lastName", "location", "mobile", "postcodeCov", "title"}) {
            userDetail.put(key, details.optString(key));
        }
        JSONArray departments = new JSONArray();
        JSONArray ids = user.optJSONArray("departments");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            departments.put(new JSONObject().put("departmentID", ids.getInt(i)));
        }
        JSONObject users = new JSONObject()
                .put("accessDetails", accessDetails)
                .put("userDetail", userDetail)
                .put("parentUserID", user.optInt("parentUserID"));
        return result(new JSONObject().put("success", false).put("users", users).put("departments", departments));
    }

    /** Issues a temporary password; it is kept on the user as the mail that would carry it. */
    private JSONObject forgotPassword(JSONObject user) throws JSONException {
        if (user == null) {
            return result(new JSONObject().put("success", false).put("errors", errors("Unknown user name.")));
        }
        String temporary = state.newTemporaryPassword();
        user.put("temporaryPassword", temporary);
        user.put("encryptedTemporaryPassword", StubState.encrypt(temporary));
        return result(new JSONObject().put("success", true)
                .put("message", "A temporary password has been sent to " + user.optJSONObject("details").optString("email")));
    }

    private JSONObject resetPassword(JSONObject user, String newPassword, String temporary) throws JSONException {
        if (user == null || newPassword.isEmpty() || !temporary.equals(user.optString("encryptedTemporaryPassword"))) {
            return result(new JSONObject().put("success", false).put("errors", errors("The temporary password is not valid.")));
        }
        user.put("encryptedPassword", newPassword);
        user.remove("temporaryPassword");
        user.remove("encryptedTemporaryPassword");
        return result(new JSONObject().put("success", true));
    }
}
