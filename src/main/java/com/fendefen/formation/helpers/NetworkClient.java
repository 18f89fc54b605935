/*
 * Sends service requests over HTTP and returns their replies as JSON. callWebService maps an
 * integer service code to an endpoint address and hands it to getResponse. getResponse may move
 * the address to the host named by the formation.server system property, then opens the
 * connection. connect POSTs the parameter map and reads the reply into one string, which
 * callWebService parses. getServiceParams builds the starting map of transaction id and encrypted
 * value, which callers extend before calling callWebService.
 */
package com.fendefen.formation.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a parameter map to the endpoint chosen by a service code (on the server that the
 * formation.server setting names, when set) and parses the reply as a JSON object.
 */
public class NetworkClient {

    public static final String FORMATION_SERVICE_FORM_MANAGER = "fServiceFormManager";
    public static final String SERVICE_GET_MEDIA_FOR_FORM = "kServiceGetMediaForForm";
    public static final String SERVICE_SAVE_FORM = "kServiceSaveForm";

    public static final String SERVICE_GET_NOTIFICATIONS = "kServiceGetNotifications";
    public static final String SERVICE_SAVE_FORM_FILE = "kServiceSaveFormFile";
    public static final String ADDRESS = "address";
    public static final String SERVICE_ADDRESS_LOOKUP = "kServiceAddressLookup";

    public static final String SERVICE_LOGON = "kServiceLogon";

    public static final String SERVICE_GET_METADATA_ALLOCATIONS = "kServiceGetMetaDataAllocations";

    public static final String TRANSACTION_ID = "TRANSACTION_ID_PLACEHOLDER";
    /**
     * These codes are the service argument of callWebService, and each one selects one case of its
     * switch.
     */
    public static final int NOTIFICATIONS_SERVICE = 6;

    public static final int DMS_SERVICE = 5;
    public static final int THEME_SERVICE = 4;

    public static final int FORM_MANAGER_SERVICE = 3;
    public static final int FORM_SERVICE = 2;
    public static final int USER_SERVICE = 1;
    public static final int ADDRESS_SERVICE = 0;


    public NetworkClient() {
    }

    /**
     * Returns null when there is no reply, an empty reply, or unparseable JSON.
     * NOTIFICATIONS_SERVICE and DMS_SERVICE have no address of their own: they reach a server only
     * when formation.server is set (paths /NotificationService.ashx and /DmsService.ashx), and
     * otherwise get null, as do unknown codes.
     */
    public JSONObject callWebService(Map<String, Object> params, int service) {
        // Starts as "", so an unknown code skips every case and ends at the empty check below,
        // returning null.
        String jsonStr="";
        switch (service) {
            case NOTIFICATIONS_SERVICE:
                jsonStr = getResponse(replacementServer("/NotificationService.ashx"), params);
                break;
            case DMS_SERVICE:
                jsonStr = getResponse(replacementServer("/DmsService.ashx"), params);
                break;
            case THEME_SERVICE:
                jsonStr = getResponse("https://theme.service.example/themeservice.ashx", params);

                break;
            case FORM_MANAGER_SERVICE:

                // getOrDefault gives "" when the map has no "method" key, so the comparison still
                // works for requests without a method.
                if(params.getOrDefault("method","").equals("BackupMedia")){
                    jsonStr = getResponse("https://formmanager.service.example/FormsManagerService.ashx", params);
                }else {
                    {


                        jsonStr = getResponse("https://formmanager.service.example/FormsManagerService.ashx", params);
                    }
                }
                break;
            case FORM_SERVICE:
                jsonStr = getResponse("https://formcreation.service.example/FormsCreationService.ashx",params);
                break;
            case USER_SERVICE:
                jsonStr = getResponse("https://user.service.example/UserService.ashx",params);
                break;
            case ADDRESS_SERVICE:
                jsonStr = getResponse("https://as.service.example/AddressSearch.ashx",params);
                break;
        }

        JSONObject jsonObj = null;

        try {
            // A null string comes from a failed connect. An empty one comes from an address that
            // sent no request, or from an empty reply.
            if (jsonStr != null && !jsonStr.isEmpty()) {
                jsonObj = new JSONObject(jsonStr);
            } else {
                Log.e("JSON Parser", "json string from service is null: Check service or connection");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("JSON Parser", "Error parsing data to Json Object: " + e.toString());
        }

        return jsonObj;
    }

    public String getResponse(String serviceAddress, Map<String, Object> params) {
        String urlString;
        HttpURLConnection urlConnection = null;
        // The body is the map's toString form, such as {vstrEncrypt='…', vstrTransactionId='…'}. A
        // HashMap does not fix the order of its entries.
        String paramString = params.toString();
        String response = "";

        try {
            urlString = (serviceAddress.isEmpty()) ? "" : serviceAddress;

            // The system property formation.server (e.g. http://127.0.0.1:8080), when set, takes
            // the place of the scheme, host and port; the path stays the same.
            String server = System.getProperty("formation.server");
            if (server != null && !urlString.isEmpty()) {
                // Only getPath() is kept, so any query string is dropped. Example: with the
                // property set, the user address becomes <server>/UserService.ashx. An address
                // already built by replacementServer maps back to itself.
                urlString = server + new URL(urlString).getPath();
            }

            // An empty address sends nothing and leaves the reply as "".
            if (!urlString.isEmpty()) {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                response = connect(urlConnection, paramString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * The address of a path on the server named by formation.server, or "" (no request) when the
     * property is not set.
     */
    private String replacementServer(String path) {
        String server = System.getProperty("formation.server");
        return server == null ? "" : server + path;
    }

    private String connect(HttpURLConnection urlConnection, String paramString) {
        try {
            // Output must be enabled, and the headers and method set, before connect().
            // HttpURLConnection rejects these changes once it is connected.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");

            urlConnection.connect();

            OutputStream outputStream = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            writer.write(paramString);
            // Closing the writer flushes the buffered body before the response is read.
            // getInputStream throws IOException for HTTP error statuses, so those replies end as
            // null from the catch below.
            writer.close();
            outputStream.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so multi-line replies are joined without
                // separators, which JSON parsing tolerates.
                stringBuilder.append(line);
            }

            reader.close();

            return  stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block releases the connection on success as well as after an
            // IOException.
            urlConnection.disconnect();
        }
    }

    public Map<String, Object> getServiceParams() {
        // The encrypted value comes from EncryptionClass. Both entries are wrapped in single
        // quotes before callers add their own keys, such as "method".
        String encryptedString = EncryptionClass.encryptTransactionId();

        Map<String, Object> params;
        params = new HashMap<>();

        params.put("vstrTransactionId", "'" + TRANSACTION_ID + "'");
        params.put("vstrEncrypt", "'" + encryptedString + "'");

        return params;
    }
}
