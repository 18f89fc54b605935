// Replacement for the company's web services, for tests and the start example: reads the request
// bodies the app sends, which are Java Map.toString() text ({key=value, ...}), not JSON.
package com.fendefen.formation.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values come back as a nested Map for a nested map, or as the text of the value: JSON text as it
 * was sent, a quoted string without its quotes, or a raw scalar.
 */
public final class BodyParser {
    private final String text;
    private int pos;

    private BodyParser(String text) {
        this.text = text;
    }

    public static Map<String, Object> parse(String body) {
        BodyParser parser = new BodyParser(body.trim());
        return parser.map();
    }

    /** The value under key read as a JSON object, or an empty object when absent or null. */
    public static JSONObject object(Map<String, Object> params, String key) {
        Object value = params.get(key);
        if (value == null || value.equals("null")) {
            return new JSONObject();
        }
        try {
            return new JSONObject(value.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + key + "=" + value);
        }
    }

    public static JSONArray array(Map<String, Object> params, String key) {
        Object value = params.get(key);
        try {
            return value == null ? new JSONArray() : new JSONArray(value.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON array: " + key + "=" + value);
        }
    }

    public static int number(Map<String, Object> params, String key, int fallback) {
        Object value = params.get(key);
        try {
            return value == null ? fallback : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private Map<String, Object> map() {
        Map<String, Object> result = new LinkedHashMap<>();
        expect('{');
        while (pos < text.length() && text.charAt(pos) != '}') {
            int eq = text.indexOf('=', pos);
            if (eq < 0) {
                throw new IllegalArgumentException("no '=' after position " + pos + " in " + text);
            }
            String key = text.substring(pos, eq).trim();
            pos = eq + 1;
            result.put(key, value());
            if (text.startsWith(", ", pos)) {
                pos += 2;
            }
        }
        expect('}');
        return result;
    }

    private Object value() {
        if (text.startsWith("{\"", pos) || text.startsWith("[", pos) || text.startsWith("{}", pos)) {
            return json();
        }
        if (text.startsWith("{", pos) && identifierThenEquals(pos + 1)) {
            return map();
        }
        if (text.startsWith("'", pos)) {
            int end = text.indexOf('\'', pos + 1);
            String quoted = text.substring(pos + 1, end);
            pos = end + 1;
            return quoted;
        }
        // A raw scalar (may hold spaces) ends at ", key=" or at the closing brace.
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '}' || (c == ',' && text.startsWith(", ", pos) && identifierThenEquals(pos + 2))) {
                break;
            }
            pos++;
        }
        return text.substring(start, pos);
    }

    /** One balanced JSON value, with its strings and escapes respected. */
    private String json() {
        int start = pos;
        int depth = 0;
        boolean inString = false;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (inString) {
                if (c == '\\') {
                    pos++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (--depth == 0) {
                    break;
                }
            }
        }
        return text.substring(start, pos);
    }

    private boolean identifierThenEquals(int from) {
        int i = from;
        while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
            i++;
        }
        return i > from && i < text.length() && text.charAt(i) == '=';
    }

    private void expect(char c) {
        if (pos >= text.length() || text.charAt(pos) != c) {
            throw new IllegalArgumentException("expected '" + c + "' at " + pos + " in " + text);
        }
        pos++;
    }
}
