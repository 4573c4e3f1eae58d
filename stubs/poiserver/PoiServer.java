/*
 * Stand-in for the app's POI server (a LoopBack REST API under /api/) and for the Wikipedia API
 * (/w/api.php), neither of which can be reached here. It serves, on 127.0.0.1, just the endpoints
 * that the app calls, for real, in memory: users with e-mail and password, login tokens, social
 * login, password change and reset; POIs from data.json filtered by distance, category and limit,
 * nearest first; votes; suggestions. Wikipedia extracts come from the same file; an unknown title
 * gets the API's "missing" page. Errors answer as LoopBack does: {"error":{...}} with the status.
 *
 * On its own: mvn -q compile exec:java -Dexec.mainClass=poiserver.PoiServer [-Dexec.args=PORT]
 */
package poiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PoiServer {
    private static final double EARTH_RADIUS_METERS = 6371000;
    private static final Map<String, Double> METERS_PER_UNIT = Map.of(
            "meters", 1.0, "kilometers", 1000.0, "miles", 1609.344, "feet", 0.3048,
            "radians", EARTH_RADIUS_METERS, "degrees", EARTH_RADIUS_METERS * Math.PI / 180);
    private static final Set<String> PROVIDERS = Set.of("facebook", "google");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final List<JsonObject> pois = new ArrayList<>();
    private final Map<String, String> extracts = new HashMap<>();
    private final Map<String, JsonObject> usersByEmail = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final List<JsonObject> votes = new ArrayList<>();
    private final List<JsonObject> suggestions = new ArrayList<>();

    /** Thrown by a handler to answer with a LoopBack error. */
    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public PoiServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/poiserver/data.json"))) {
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            data.getAsJsonArray("pois").forEach(p -> pois.add(p.getAsJsonObject()));
            data.getAsJsonArray("votes").forEach(v -> {
                v.getAsJsonObject().addProperty("id", votes.size() + 1);
                votes.add(v.getAsJsonObject());
            });
            data.getAsJsonObject("wikipedia").entrySet().forEach(e -> extracts.put(e.getKey(), e.getValue().getAsString()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.createContext("/w/api.php", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The suggestions received so far, for a test to read. */
    public synchronized List<JsonObject> getSuggestions() {
        return new ArrayList<>(suggestions);
    }

    public static void main(String[] args) throws IOException {
        PoiServer server = new PoiServer(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("POI server: http://127.0.0.1:" + server.getPort() + "/api/");
        System.out.println("Wikipedia:  http://127.0.0.1:" + server.getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            Object result = route(method, path, query, body);
            if (result == null) {
                status = 204;
                answer = "";
            } else {
                answer = result instanceof String ? (String) result : gson.toJson(result);
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("statusCode", e.status);
            // Every error here has the name "Error" and no code or details, while LoopBack names a
            // failed validation, such as the 422 answers below, "ValidationError" and lists its
            // details.
            error.addProperty("name", "Error");
            error.addProperty("message", e.getMessage());
            JsonObject wrapper = new JsonObject();
            wrapper.add("error", error);
            answer = gson.toJson(wrapper);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String method, String path, Map<String, String> query, String body) {
        String route = method + " " + path;
        if (route.equals("GET /w/api.php")) {
            return wikipedia(query.get("titles"));
        } else if (route.equals("GET /api/Pois")) {
            return findPois(query);
        } else if (route.equals("POST /api/users")) {
            return createUser(json(body));
        } else if (route.equals("POST /api/users/login")) {
            return login(json(body));
        } else if (route.equals("POST /api/users/social_login")) {
            if (!PROVIDERS.contains(query.get("provider"))) {
                throw new ApiError(400, "unknown provider " + query.get("provider"));
            }
            return login(json(body));
        } else if (route.equals("POST /api/users/change-password")) {
            changePassword(query.get("access_token"), parseForm(body));
            return null;
        } else if (route.equals("POST /api/users/reset")) {
            // Only checks that the e-mail is known and answers 204, while LoopBack's reset also
            // creates a reset access token and emits a resetPasswordRequest event.
            user(json(body));
            return null;
        } else if (route.equals("GET /api/votes")) {
            return findVotes(query);
        } else if (route.equals("POST /api/votes")) {
            JsonObject vote = json(body);
            vote.addProperty("id", votes.size() + 1);
            votes.add(vote);
            return vote;
        } else if (method.equals("PUT") && path.startsWith("/api/votes/")) {
            return updateVote(Integer.parseInt(path.substring("/api/votes/".length())), json(body));
        } else if (route.equals("POST /api/suggestions")) {
            return suggest(json(body));
        }
        throw new ApiError(404, "There is no method to handle " + route);
    }

    private String wikipedia(String title) {
        // Takes the whole titles value as one page and only turns underscores into spaces, while
        // the real API splits titles on "|", capitalizes the first letter and reports the change
        // under query.normalized.
        String normalized = title == null ? "" : title.replace('_', ' ');
        JsonObject page = new JsonObject();
        String extract = extracts.get(normalized);
        // A known page's id here is the absolute hash code of its title, not the wiki's own page
        // id.
        String id = extract == null ? "-1" : String.valueOf(Math.abs(normalized.hashCode()));
        if (extract != null) {
            page.addProperty("pageid", Long.parseLong(id));
        }
        page.addProperty("ns", 0);
        page.addProperty("title", normalized);
        if (extract != null) {
            page.addProperty("extract", extract);
        } else {
            page.addProperty("missing", "");
        }
        JsonObject pages = new JsonObject();
        pages.add(id, page);
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("batchcomplete", "");
        JsonObject queryResult = new JsonObject();
        queryResult.add("pages", pages);
        wrapper.add("query", queryResult);
        // Like the real API, every character past ASCII is sent as a \\u escape.
        StringBuilder escaped = new StringBuilder();
        for (char c : gson.toJson(wrapper).toCharArray()) {
            escaped.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return escaped.toString();
    }

    private List<JsonObject> findPois(Map<String, String> query) {
        Set<Integer> categories = new HashSet<>();
        query.forEach((key, value) -> {
            if (key.matches("filter\\[where\\]\\[or\\]\\[\\d+\\]\\[category\\]")) {
                categories.add(Integer.parseInt(value));
            }
        });
        String near = query.get("filter[where][point][near]");
        double maxDistance = query.containsKey("filter[where][point][maxDistance]")
                ? Double.parseDouble(query.get("filter[where][point][maxDistance]"))
                * METERS_PER_UNIT.get(query.getOrDefault("filter[where][point][unit]", "miles"))
                : Double.MAX_VALUE;
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distances = new HashMap<>();
        for (JsonObject poi : pois) {
            double distance = near == null ? 0 : distance(near, poi.getAsJsonObject("point"));
            if (distance <= maxDistance && (categories.isEmpty() || categories.contains(poi.get("category").getAsInt()))) {
                found.add(poi);
                distances.put(poi, distance);
            }
        }
        found.sort(Comparator.comparing(distances::get));
        int limit = query.containsKey("filter[limit]") ? Integer.parseInt(query.get("filter[limit]")) : found.size();
        return found.subList(0, Math.min(limit, found.size()));
    }

    /** Great-circle distance in metres between "lat,lng" and a {"lat","lng"} point. */
    private static double distance(String near, JsonObject point) {
        String[] parts = near.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(parts[0].trim()));
        double lat2 = Math.toRadians(point.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(point.get("lng").getAsDouble() - Double.parseDouble(parts[1].trim()));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }

    private JsonObject createUser(JsonObject request) {
        String email = text(request, "email");
        if (email == null || !email.contains("@") || text(request, "password") == null) {
            throw new ApiError(422, "The user instance is not valid: email and password are required");
        }
        if (usersByEmail.containsKey(email.toLowerCase())) {
            throw new ApiError(422, "The user instance is not valid: Email already exists");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", usersByEmail.size() + 1);
        user.addProperty("realm", text(request, "realm"));
        user.addProperty("email", email);
        user.addProperty("emailVerified", request.has("emailVerified") && request.get("emailVerified").getAsBoolean());
        usersByEmail.put(email.toLowerCase(), user);
        passwords.put(user.get("id").getAsInt(), text(request, "password"));
        return user;
    }

    private JsonObject login(JsonObject request) {
        // A username is looked up among the e-mails, while LoopBack matches it against the user's
        // username field. With neither field, the key is "null" and the answer is 401, where
        // LoopBack answers 400.
        JsonObject user = usersByEmail.get(String.valueOf(text(request, "email") != null ? text(request, "email") : text(request, "username")).toLowerCase());
        if (user == null || !passwords.get(user.get("id").getAsInt()).equals(text(request, "password"))) {
            throw new ApiError(401, "login failed");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        JsonObject result = new JsonObject();
        result.addProperty("id", token);
        result.addProperty("ttl", request.has("ttl") ? request.get("ttl").getAsInt() : 1209600);
        // Local time cut to minutes with no zone, while LoopBack sends created as a full UTC
        // timestamp with seconds and milliseconds.
        result.addProperty("created", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(new Date()));
        result.addProperty("userId", user.get("id").getAsInt());
        return result;
    }

    private void changePassword(String token, Map<String, String> form) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new ApiError(401, "Authorization Required");
        }
        int id = user.get("id").getAsInt();
        if (!passwords.get(id).equals(form.get("oldPassword"))) {
            throw new ApiError(400, "Invalid current password");
        }
        if (form.get("newPassword") == null || form.get("newPassword").isEmpty()) {
            throw new ApiError(422, "newPassword is required");
        }
        passwords.put(id, form.get("newPassword"));
    }

    /** The user named by the request's e-mail, for a reset. */
    private JsonObject user(JsonObject request) {
        String email = text(request, "email");
        JsonObject user = email == null ? null : usersByEmail.get(email.toLowerCase());
        if (user == null) {
            throw new ApiError(404, "Email not found");
        }
        return user;
    }

    private List<JsonObject> findVotes(Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject vote : votes) {
            if (matches(vote, "idPoi", query.get("filter[where][idPoi]"))
                    && matches(vote, "idUser", query.get("filter[where][idUser]"))) {
                found.add(vote);
            }
        }
        return found;
    }

    private static boolean matches(JsonObject vote, String field, String wanted) {
        return wanted == null || (vote.has(field) && vote.get(field).getAsString().equals(wanted));
    }

    private JsonObject updateVote(int id, JsonObject changed) {
        if (id < 1 || id > votes.size()) {
            throw new ApiError(404, "Unknown \"vote\" id \"" + id + "\".");
        }
        changed.addProperty("id", id);
        votes.set(id - 1, changed);
        return changed;
    }

    private JsonObject suggest(JsonObject suggestion) {
        String name = text(suggestion, "name");
        int poiId = suggestion.has("id_change_poi") ? suggestion.get("id_change_poi").getAsInt() : 0;
        // A deletion names only the POI: the app sends neither a name nor a point with it.
        boolean deletion = poiId != 0 && suggestion.has("to_delete") && suggestion.get("to_delete").getAsBoolean();
        if (!deletion && (name == null || name.trim().isEmpty() || !suggestion.has("point"))) {
            throw new ApiError(422, "The suggestion instance is not valid: name and point are required");
        }
        if (poiId != 0 && pois.stream().noneMatch(p -> p.get("id").getAsInt() == poiId)) {
            throw new ApiError(404, "Unknown \"Poi\" id \"" + poiId + "\".");
        }
        suggestions.add(suggestion);
        return suggestion;
    }

    private JsonObject json(String body) {
        try {
            return new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "Invalid JSON body");
        }
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
