// Replacement for the company's web services, for tests and the start example: the theme service
// (themeservice.ashx); the theme's images are served by the stub server under /media/.
package com.fendefen.formation.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import static com.fendefen.formation.stubserver.StubServer.result;

final class ThemeService implements StubServer.Service {
    private final StubState state;
    private final StubServer server;

    ThemeService(StubState state, StubServer server) {
        this.state = state;
        this.server = server;
    }

    @Override
    public JSONObject call(String method, Map<String, Object> params) throws JSONException {
        if (!method.equals("GetTheme")) {
            return StubServer.unknown(method);
        }
        int companyID = BodyParser.object(params, "security").optInt("CompanyID");
        JSONObject theme = state.first("themes", "CompanyID", companyID);
        if (theme == null) {
            return result(new JSONObject().put("success", "false").put("errors", StubServer.errors("No theme for company " + companyID)));
        }
        // Image paths become URLs on this server; a missing image is the segment "null".
        JSONObject returned = new JSONObject(theme.toString());
        JSONObject images = returned.getJSONObject("images");
        returned.remove("images");
        for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
            String key = keys.next();
            returned.put(key, server.address() + "/media/" + images.optString(key, "null"));
        }
        // The app parses returnObject a second time: it is JSON text inside a string.
        return result(new JSONObject().put("success", "true").put("returnObject", returned.toString()));
    }
}
