// Part of the backend stand-in (see ApiServer): one request, with its path and query parameters,
// its JSON, form or multipart body, and the user its Authorization token names.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Request {
    /** Thrown when a route needs a signed-in user and the token names none: the answer is 401. */
    public static class Unauthorized extends RuntimeException {
    }

    public final ApiServer api;
    public final Map<String, String> path;
    public final Map<String, String> query = new HashMap<>();
    /** Multipart text parts and form fields. */
    public final Map<String, String> fields = new HashMap<>();
    /** Multipart file parts: the part's name to its bytes; fileNames holds the file names. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    public final String authorization;
    /** The Host header: the address the app reached this server at. */
    public final String host;
    private final byte[] raw;

    Request(ApiServer api, HttpExchange exchange, Map<String, String> path) throws IOException {
        this.api = api;
        this.path = path;
        this.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        this.host = exchange.getRequestHeaders().getFirst("Host");
        this.raw = exchange.getRequestBody().readAllBytes();
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) parseForm(q, query);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) parseMultipart(type.substring(type.indexOf("boundary=") + 9));
        else if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(raw, StandardCharsets.UTF_8), fields);
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(raw, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(raw, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(raw, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** This server's address as the app reached it, e.g. http://localhost:8085/ (for file URLs). */
    public String baseUrl() {
        return "http://" + host + "/";
    }

    public byte[] raw() {
        return raw;
    }

    /** The body as a JSON object (empty when there is none, or the body is a form or multipart). */
    public JsonObject json() {
        if (raw.length == 0 || !fields.isEmpty() || !files.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A body field as a string, from JSON, a form or a multipart part; null when absent. */
    public String field(String name) {
        if (fields.containsKey(name)) return fields.get(name);
        JsonObject json = json();
        if (!json.has(name) || json.get(name).isJsonNull()) return null;
        JsonElement e = json.get(name);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public String token() {
        if (authorization == null) return null;
        return authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
    }

    /** The signed-in user (or celebrity) of the token; null for none or a guest. */
    public Store.User userOrNull() {
        return api.store.userByToken(token());
    }

    /** The signed-in user of the token, or a 401 answer. */
    public Store.User user() {
        Store.User u = userOrNull();
        if (u == null) throw new Unauthorized();
        return u;
    }

    /** True when the token is a signed-in user's or a guest's. */
    public boolean anyToken() {
        String t = token();
        return userOrNull() != null || (t != null && api.store.guestTokens.contains(t));
    }
}
