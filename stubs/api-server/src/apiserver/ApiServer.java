// Stand-in for the app's backend (REST server): a small working replacement on the JDK's HTTP
// server and Gson, keeping its data in memory (Store). Each area of the API registers its routes
// from its own class. Run alone: java apiserver.ApiServer [port] (default 8085, the port of the
// app's api_base_url setting); tests and the start command run it in-process with start(port).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** What a route answers: an HTTP status and a body that Gson writes (or raw bytes). */
    public static class Reply {
        final int status;
        final Object body;
        final String contentType;

        Reply(int status, Object body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** A route's handler; null means the request is not this route's, and the next matching route answers. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile("/" + regex.toString().replaceAll("^/|/$", "") + "/?");
        }
    }

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public ApiServer() {
        get("remote-config", r -> ok(store.remoteConfig));
        put("files/{name}", r -> {
            store.files.put(r.path.get("name"), r.raw());
            return ok(Map.of("success", true, "url", "files/" + r.path.get("name")));
        });
        get("files/{name}", r -> {
            byte[] file = store.files.containsKey(r.path.get("name")) ? store.files.get(r.path.get("name")) : derived(store, r.path.get("name"));
            return file != null ? bytes(file, "application/octet-stream") : fail(404, "No such file");
        });
        AccountsApi.register(this);
        // Before challenges and videos: the series answer their shared routes only for a series.
        SeriesApi.register(this);
        ChallengesApi.register(this);
        VideosApi.register(this);
        PaymentsApi.register(this);
        CelebrityApi.register(this);
        MoreApi.register(this);
        MusicApi.register(this);
        ResultsApi.register(this);
    }

    public void get(String path, Handler h) { routes.add(new Route("GET", path, h)); }
    public void post(String path, Handler h) { routes.add(new Route("POST", path, h)); }
    public void put(String path, Handler h) { routes.add(new Route("PUT", path, h)); }
    public void delete(String path, Handler h) { routes.add(new Route("DELETE", path, h)); }

    /** The still (.jpg) or short animation (.gif) of a stored video (.mp4), as url names it, or null. */
    static String derivedUrl(String url, String extension) {
        return url != null && url.startsWith("files/") && url.endsWith(".mp4") ? url.substring(0, url.length() - 3) + extension : null;
    }

    /** Makes a stored video's still or animation (see derivedUrl) with the machine's ffmpeg, and keeps it. */
    private static byte[] derived(Store store, String name) {
        boolean still = name.endsWith(".jpg");
        byte[] video = still || name.endsWith(".gif") ? store.files.get(name.substring(0, name.length() - 3) + "mp4") : null;
        if (video == null) return null;
        try {
            java.nio.file.Path in = java.nio.file.Files.createTempFile("video", ".mp4");
            java.nio.file.Path out = java.nio.file.Files.createTempFile("derived", still ? ".jpg" : ".gif");
            java.nio.file.Files.write(in, video);
            Process ffmpeg = new ProcessBuilder(still
                    ? List.of("ffmpeg", "-y", "-v", "error", "-i", in.toString(), "-frames:v", "1", out.toString())
                    : List.of("ffmpeg", "-y", "-v", "error", "-t", "2", "-i", in.toString(), "-vf", "fps=5,scale=160:-2", out.toString()))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            byte[] file = ffmpeg.waitFor() == 0 ? java.nio.file.Files.readAllBytes(out) : null;
            java.nio.file.Files.delete(in);
            java.nio.file.Files.delete(out);
            if (file != null) store.files.put(name, file);
            return file;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    public static Reply ok(Object body) { return new Reply(200, body, "application/json"); }
    public static Reply bytes(byte[] body, String contentType) { return new Reply(200, body, contentType); }

    /** {"success": false, "message": ...} with the given status. */
    public static Reply fail(int status, String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("success", false);
        body.put("message", message);
        return new Reply(status, body, "application/json");
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        api.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        api.server.createContext("/", api::serve);
        api.server.setExecutor(Executors.newCachedThreadPool());
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Request.Unauthorized e) {
            reply = fail(401, "Unauthorized");
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, String.valueOf(e.getMessage()));
        }
        byte[] out = reply.body instanceof byte[] ? (byte[]) reply.body
                : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8.name());
        Request request = null;
        for (Route route : routes) {
            if (!route.method.equals(exchange.getRequestMethod())) continue;
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < route.names.size(); i++) params.put(route.names.get(i), m.group(i + 1));
            if (request == null) request = new Request(this, exchange, new HashMap<>());
            request.path.clear();
            request.path.putAll(params);
            Reply reply = route.handler.handle(request);
            if (reply != null) return reply;
        }
        return fail(404, "No route for " + exchange.getRequestMethod() + " " + path);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        start(port);
        System.out.println("api-server listening on http://localhost:" + port + "/");
    }
}
