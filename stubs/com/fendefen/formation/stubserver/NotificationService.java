// Replacement for the company's web services, for tests and the start example: the notification
// service (NotificationService.ashx, reached only through the formation.server setting): the
// user's notifications and the replies to them.
package com.fendefen.formation.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static com.fendefen.formation.stubserver.StubServer.result;

/**
 * A notification stays in the list until it has been answered (UpdateUserNotification), which
 * keeps the reply on it as responseText.
 */
final class NotificationService implements StubServer.Service {
    private final StubState state;

    NotificationService(StubState state) {
        this.state = state;
    }

    @Override
    public JSONObject call(String method, Map<String, Object> params) throws JSONException {
        switch (method) {
            case "GetUserNotifications":
                return notifications(BodyParser.number(params, "UserID", 0));
            case "UpdateUserNotification":
                return update(BodyParser.object(params, "Details"));
            default:
                return StubServer.unknown(method);
        }
    }

    private JSONObject notifications(int userID) throws JSONException {
        if (state.user(userID) == null) {
            return result(new JSONObject().put("success", "false").put("errors", "Unknown user " + userID));
        }
        JSONArray list = new JSONArray();
        for (JSONObject notification : state.find("notifications", "userId", userID)) {
            if (notification.optBoolean("active") && !notification.optBoolean("responded")) {
                list.put(notification);
            }
        }
        return result(new JSONObject().put("success", "true").put("errors", "").put("list", list));
    }

    private JSONObject update(JSONObject details) throws JSONException {
        JSONObject notification = state.first("notifications", "notificationId", details.optInt("NotificationID"));
        if (notification == null || notification.optInt("userId") != details.optInt("UserID")) {
            return result(new JSONObject().put("success", "false").put("errors", "Unknown notification"));
        }
        notification.put("responded", details.optBoolean("Responded"));
        notification.put("responseText", details.optString("ResponseText"));
        return result(new JSONObject().put("success", "true"));
    }
}
