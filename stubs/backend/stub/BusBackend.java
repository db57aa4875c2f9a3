// Stand-in for the bus tracker's own backend (a server that cannot be had): an HTTP server on loopback,
// on a free port, that keeps its data in memory, seeded from a JSON file (stubs/backend/data.json), and
// answers each call of network.BusService for the guardian that the Authorization header names
// ("Bearer " + the sign-in stand-in's ID token, which is the guardian's mobile number), else 401.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class BusBackend implements HttpHandler {

    private final HttpServer server;
    private final JsonArray guardians;
    private final JsonArray students;

    public BusBackend(Path data) throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(data), StandardCharsets.UTF_8))
                .getAsJsonObject();
        guardians = seed.getAsJsonArray("guardians");
        students = seed.getAsJsonArray("students");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this);
        server.start();
    }

    /** The base URL that ApiUtils' setting "bustracker.base_url" takes. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        JsonElement answer;
        if (path[0].equals("guardians") && path.length == 2 && path[1].equals("check")) {
            String query = exchange.getRequestURI().getRawQuery();
            String phone = query == null ? "" : URLDecoder.decode(query.replaceFirst("^mobile_number=", ""), "UTF-8");
            answer = find(guardians, "mobile_number", phone);
        } else {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject guardian = auth == null || !auth.startsWith("Bearer ") ? null
                    : find(guardians, "mobile_number", auth.substring("Bearer ".length()));
            if (guardian == null) {
                send(exchange, 401, null);
                return;
            }
            answer = answer(method, path, guardian, exchange);
        }
        send(exchange, answer == null ? 404 : 200, answer);
    }

    private JsonElement answer(String method, String[] path, JsonObject guardian, HttpExchange exchange) throws IOException {
        JsonElement parent = guardian.get("parent_guardian_id");
        int family = parent == null || parent.isJsonNull() ? guardian.get("id").getAsInt() : parent.getAsInt();
        if (path[0].equals("students")) {
            JsonArray own = new JsonArray();
            for (JsonElement student : students)
                if (student.getAsJsonObject().get("guardian_id").getAsInt() == family)
                    own.add(student);
            if (path.length == 1 && method.equals("GET"))
                return own;
            JsonObject student = path.length == 2 && method.equals("PUT") ? find(own, "id", path[1]) : null;
            if (student != null)
                merge(student, body(exchange));
            return student;
        }
        if (path[0].equals("guardians") && path.length == 1) {
            if (method.equals("PUT"))
                merge(guardian, body(exchange));
            else if (!method.equals("GET"))
                return null;
            return withSubGuardians(guardian);
        }
        if (path[0].equals("guardians") && path.length == 2 && method.equals("DELETE")) {
            JsonObject sub = find(guardians, "id", path[1]);
            if (sub == null || !guardian.get("id").equals(sub.get("parent_guardian_id")))
                return null;
            guardians.remove(sub);
            return sub;
        }
        return null;
    }

    private JsonObject withSubGuardians(JsonObject guardian) {
        JsonObject answer = guardian.deepCopy();
        JsonArray subs = new JsonArray();
        for (JsonElement other : guardians)
            if (guardian.get("id").equals(other.getAsJsonObject().get("parent_guardian_id")))
                subs.add(other);
        answer.add("sub_guardians", subs);
        return answer;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            JsonElement field = item.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value))
                return item.getAsJsonObject();
        }
        return null;
    }

    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet())
            target.add(change.getKey(), change.getValue());
    }

    private static JsonObject body(HttpExchange exchange) {
        return new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] bytes = (answer == null ? "{}" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
