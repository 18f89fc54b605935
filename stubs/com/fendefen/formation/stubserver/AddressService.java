// Replacement for the company's web services, for tests and the start example: the address
// service (AddressSearch.ashx), a postcode lookup over the seed's addresses.
package com.fendefen.formation.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

import static com.fendefen.formation.stubserver.StubServer.result;

final class AddressService implements StubServer.Service {
    private final StubState state;

    AddressService(StubState state) {
        this.state = state;
    }

    @Override
    public JSONObject call(String method, Map<String, Object> params) throws JSONException {
        if (!method.equals("LongAddressSearch")) {
            return StubServer.unknown(method);
        }
        String postcode = normalise(String.valueOf(params.get("PostCode")));
        JSONArray found = new JSONArray();
        for (JSONObject address : state.list("addresses")) {
            if (normalise(address.optString("postCode")).equals(postcode)) {
                found.put(address);
            }
        }
        if (found.length() == 0) {
            return result(new JSONObject().put("success", "false").put("errors", "No address found for this postcode"));
        }
        return result(new JSONObject().put("success", "true").put("address", found));
    }

    private static String normalise(String postcode) {
        return postcode.replace(" ", "").toUpperCase(Locale.ENGLISH);
    }
}
