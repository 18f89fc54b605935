// Replacement for the company's web services, for tests and the start example: an HTTP server on
// 127.0.0.1 (any free port) that answers the app's services at the same paths as the real ones.
package com.fendefen.formation.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Start with StubServer.start(new File("stubs/data")) and point the app at address() through the
 * system property formation.server. Each service path has its own class; files under the data
 * folder's media/ are served by GET at /media/NAME (theme images, documents).
 */
public final class StubServer {

    /** One web service endpoint: answers a method with the reply object ({"result": ...}). */
    public interface Service {
        JSONObject call(String method, Map<String, Object> params) throws JSONException;
    }

    private final HttpServer server;
    private final StubState state;

    private StubServer(StubState state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        context("/UserService.ashx", new UserService(state));
        context("/FormsCreationService.ashx", new FormCreationService(state));
        context("/FormsManagerService.ashx", new FormManagerService(state, this));
        context("/themeservice.ashx", new ThemeService(state, this));
        context("/AddressSearch.ashx", new AddressService(state));
        context("/NotificationService.ashx", new NotificationService(state));
        context("/DmsService.ashx", new DmsService(state));
        server.createContext("/media/", this::media);
    }

    public static StubServer start(File dataDir) throws IOException, JSONException {
        StubServer stub = new StubServer(new StubState(dataDir));
        stub.server.start();
        return stub;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public StubState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    /** A reply {"result": result}. */
    public static JSONObject result(Object result) throws JSONException {
        return new JSONObject().put("result", result);
    }

    /** The error list the logon calls read: [{"errorCode":.., "errorText":..}]. */
    public static JSONArray errors(String text) throws JSONException {
        return new JSONArray().put(new JSONObject().put("errorCode", 1).put("errorText", text));
    }

    /** The reply to a method the endpoint does not know. */
    public static JSONObject unknown(String method) throws JSONException {
        return result(new JSONObject().put("success", false).put("errors", errors("Unknown method " + method)));
    }

    private void context(String path, Service service) {
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                Map<String, Object> request = BodyParser.parse(body);
                Object params = request.get("params");
                @SuppressWarnings("unchecked")
                Map<String, Object> paramMap = params instanceof Map ? (Map<String, Object>) params : request;
                JSONObject reply;
                // One request at a time changes the state.
                synchronized (state) {
                    reply = service.call(String.valueOf(request.get("method")), paramMap);
                }
                send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                System.err.println("stub server: " + path + " " + body);
                e.printStackTrace();
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(state.dataDir(), "media"), name);
        if (file.isFile()) {
            send(exchange, 200, state.file("media/" + name));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
