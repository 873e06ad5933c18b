/*
 * Stand-in for Google's web services under https://maps.googleapis.com/maps/api/ (Places nearby search, details and
 * photo; Distance Matrix): a local HTTP server that works out every answer from the request and the places in
 * mosques.json beside it (stubs/src/main/resources/stubs/googleweb). Distances are great-circle distances, travel
 * times come from a speed per travel mode, photos are plain PNGs in the colour and proportions the data gives.
 *
 * In a test or run: GoogleWebServer.start() serves on a free loopback port and sets the system property
 * google.maps.api.base, which the app's Google_api_maps / Google_API_DistanceMatrix read for their BASE_URL (call it
 * before those classes load). Alone, with gson on the class path too:
 *     java -cp target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar \
 *         stubs.googleweb.GoogleWebServer [port]
 * then give the app's JVM -Dgoogle.maps.api.base=<the printed URL>.
 */
package stubs.googleweb;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class GoogleWebServer {
    public static final String PROPERTY = "google.maps.api.base";
    private static final String ROOT = "/maps/api/";
    /** rankby=distance searches this far, as Google's does. */
    private static final double SEARCH_LIMIT_M = 50000;
    private static final double TRAFFIC_FACTOR = 1.25;
    private static GoogleWebServer shared;

    private final HttpServer server;
    private final List<JsonObject> places = new ArrayList<>();

    public GoogleWebServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(GoogleWebServer.class.getResourceAsStream("mosques.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonArray()) places.add(e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "google-web-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the shared server once and points the app at it; returns the base URL. */
    public static synchronized String start() throws IOException {
        if (shared == null) shared = new GoogleWebServer(0);
        System.setProperty(PROPERTY, shared.baseUrl());
        return shared.baseUrl();
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + ROOT;
    }

    public static void main(String[] args) throws IOException {
        GoogleWebServer s = new GoogleWebServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(PROPERTY + "=" + s.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The key parameter is never read, so a request without one is served here, unlike Google,
        // which answers REQUEST_DENIED without a valid API key.
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        try {
            switch (path) {
                case "place/nearbysearch/json":
                    send(exchange, 200, "application/json; charset=UTF-8", json(nearbySearch(q)));
                    break;
                case "place/details/json":
                    send(exchange, 200, "application/json; charset=UTF-8", json(details(q)));
                    break;
                case "distancematrix/json":
                    send(exchange, 200, "application/json; charset=UTF-8", json(distanceMatrix(q)));
                    break;
                case "place/photo":
                    photo(exchange, q);
                    break;
                default:
                    send(exchange, 404, "text/plain", ("no service at " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject nearbySearch(Map<String, String> q) {
        JsonObject out = new JsonObject();
        out.add("html_attributions", new JsonArray());
        JsonArray results = new JsonArray();
        out.add("results", results);
        double[] origin = latLng(q.get("location"));
        String type = q.get("type");
        // the app searches by distance for a type only
        String error = origin == null ? "location is missing or not lat,lng"
                : !"distance".equals(q.get("rankby")) || type == null ? "only rankby=distance with a type is served here" : null;
        // Only rankby=distance with a type is served, so a radius search or a keyword-only search
        // gets INVALID_REQUEST here, unlike Google, which serves both.
        if (error != null) return status(out, "INVALID_REQUEST", error);

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            if (metres(origin, at(place)) <= SEARCH_LIMIT_M && place.getAsJsonArray("types").contains(new JsonPrimitive(type))) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble((JsonObject p) -> metres(origin, at(p))));
        // At most 20 results are sent, with no next_page_token, unlike Google, which pages further
        // results through that token.
        for (JsonObject place : found.subList(0, Math.min(20, found.size()))) results.add(summary(place, 1));
        return status(out, found.isEmpty() ? "ZERO_RESULTS" : "OK", null);
    }

    private JsonObject details(Map<String, String> q) {
        JsonObject out = new JsonObject();
        out.add("html_attributions", new JsonArray());
        String id = q.get("placeid");
        if (id == null) return status(out, "INVALID_REQUEST", "placeid is missing");
        JsonObject place = place(id);
        if (place == null) return status(out, "NOT_FOUND", null);
        JsonObject result = summary(place, 10);
        for (String key : new String[]{"formatted_address", "formatted_phone_number", "international_phone_number"}) {
            result.add(key, place.get(key));
        }
        JsonArray reviews = new JsonArray();
        for (JsonElement e : place.getAsJsonArray("reviews")) {
            JsonObject review = e.getAsJsonObject().deepCopy();
            review.addProperty("relative_time_description", ago(review.get("time").getAsLong()));
            reviews.add(review);
        }
        result.add("reviews", reviews);
        out.add("result", result);
        return status(out, "OK", null);
    }

    private JsonObject distanceMatrix(Map<String, String> q) {
        JsonObject out = new JsonObject();
        JsonArray originAddresses = new JsonArray();
        JsonArray destinationAddresses = new JsonArray();
        JsonArray rows = new JsonArray();
        out.add("destination_addresses", destinationAddresses);
        out.add("origin_addresses", originAddresses);
        out.add("rows", rows);
        // Only origins, destinations, mode and departure_time are read; units, language, avoid and
        // traffic_model are ignored here, unlike Google, which applies them.
        String mode = q.containsKey("mode") ? q.get("mode") : "driving";
        double speed = "driving".equals(mode) ? 40 : "walking".equals(mode) ? 5 : "bicycling".equals(mode) ? 15
                : "transit".equals(mode) ? 25 : 0; // km/h
        if (isEmpty(q.get("origins")) || isEmpty(q.get("destinations")) || speed == 0) {
            return status(out, "INVALID_REQUEST", "origins, destinations and a known mode are needed");
        }
        boolean traffic = "driving".equals(mode) && q.containsKey("departure_time");

        List<double[]> to = new ArrayList<>();
        // Only lat,lng and place_id:<id> are understood; a free-text address gives an empty
        // address and NOT_FOUND elements here, unlike Google, which geocodes it.
        for (String d : q.get("destinations").split("\\|")) {
            to.add(point(d));
            JsonObject place = d.startsWith("place_id:") ? place(d.substring(9)) : null;
            destinationAddresses.add(place != null ? place.get("formatted_address").getAsString() : point(d) != null ? d : "");
        }
        for (String o : q.get("origins").split("\\|")) {
            double[] from = point(o);
            // An origin is echoed as its coordinates, even one given by place_id, unlike Google,
            // which gives a formatted address.
            originAddresses.add(from != null ? String.format(Locale.US, "%.6f,%.6f", from[0], from[1]) : "");
            JsonArray elements = new JsonArray();
            for (double[] dest : to) {
                JsonObject element = new JsonObject();
                if (from == null || dest == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    long m = Math.round(metres(from, dest));
                    long s = Math.round(m / (speed / 3.6));
                    element.add("distance", textValue(distanceText(m), m));
                    element.add("duration", textValue(durationText(s), s));
                    if (traffic) {
                        // Traffic time is a fixed 1.25 times the plain duration here, unlike
                        // Google, which estimates it from traffic data for the departure time.
                        long t = Math.round(s * TRAFFIC_FACTOR);
                        element.add("duration_in_traffic", textValue(durationText(t), t));
                    }
                    element.addProperty("status", "OK");
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        return status(out, "OK", null);
    }

    private void photo(HttpExchange exchange, Map<String, String> q) throws IOException {
        String ref = q.get("photoreference");
        Double maxWidth = number(q.get("maxwidth"));
        JsonObject photo = null;
        for (JsonObject place : places) {
            for (JsonElement e : place.getAsJsonArray("photos")) {
                if (e.getAsJsonObject().get("photo_reference").getAsString().equals(ref)) photo = e.getAsJsonObject();
            }
        }
        if (ref == null || maxWidth == null || photo == null) {
            send(exchange, 400, "text/plain", "a known photoreference and maxwidth are needed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int w = photo.get("width").getAsInt();
        int h = photo.get("height").getAsInt();
        double scale = Math.min(1, Math.min(1600, maxWidth) / w);
        BufferedImage image = new BufferedImage(Math.max(1, (int) Math.round(w * scale)), Math.max(1, (int) Math.round(h * scale)), BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(photo.get("color").getAsString().substring(1), 16);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The fields of a search result; up to maxPhotos photos, without the data's colour. */
    private static JsonObject summary(JsonObject place, int maxPhotos) {
        JsonObject result = new JsonObject();
        JsonObject geometry = new JsonObject();
        geometry.add("location", place.get("location"));
        result.add("geometry", geometry);
        for (String key : new String[]{"icon", "name", "place_id", "rating", "types", "user_ratings_total", "vicinity"}) {
            result.add(key, place.get(key));
        }
        JsonArray photos = new JsonArray();
        for (JsonElement e : place.getAsJsonArray("photos")) {
            if (photos.size() == maxPhotos) break;
            JsonObject photo = e.getAsJsonObject().deepCopy();
            photo.remove("color");
            photo.add("html_attributions", new JsonArray());
            photos.add(photo);
        }
        result.add("photos", photos);
        return result;
    }

    private JsonObject place(String id) {
        for (JsonObject place : places) if (place.get("place_id").getAsString().equals(id)) return place;
        return null;
    }

    /** "lat,lng" or "place_id:<id>" of a known place; null otherwise. */
    private double[] point(String text) {
        if (text.startsWith("place_id:")) {
            JsonObject place = place(text.substring(9));
            return place == null ? null : at(place);
        }
        return latLng(text);
    }

    private static double[] at(JsonObject place) {
        JsonObject location = place.getAsJsonObject("location");
        return new double[]{location.get("lat").getAsDouble(), location.get("lng").getAsDouble()};
    }

    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 2) return null;
        Double lat = number(parts[0]);
        Double lng = number(parts[1]);
        return lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180 ? null : new double[]{lat, lng};
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String distanceText(long m) {
        if (m < 1000) return m + " m";
        return m < 100000 ? String.format(Locale.US, "%.1f km", m / 1000.0) : Math.round(m / 1000.0) + " km";
    }

    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long days = minutes / 1440, hours = minutes % 1440 / 60, mins = minutes % 60;
        if (days > 0) return plural(days, "day") + " " + plural(hours, "hour");
        if (hours > 0) return plural(hours, "hour") + " " + plural(mins, "min");
        return plural(mins, "min");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    private static String ago(long epochSeconds) {
        long days = (System.currentTimeMillis() / 1000 - epochSeconds) / 86400;
        if (days < 7) return "in the last week";
        long n = days < 30 ? days / 7 : days < 365 ? days / 30 : days / 365;
        String unit = days < 30 ? "week" : days < 365 ? "month" : "year";
        return n == 1 ? "a " + unit + " ago" : n + " " + unit + "s ago";
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject status(JsonObject out, String status, String error) {
        out.addProperty("status", status);
        if (error != null) out.addProperty("error_message", error);
        return out;
    }

    private static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] json(JsonObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
