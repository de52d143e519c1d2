// A small stand-in for the catalogue's JSON API (the real one can't be had here). It computes
// each answer from stubs/api/data.json; the app reaches it through the JVM's
// http.proxyHost/http.proxyPort, so requests arrive with absolute URIs and any host is answered.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    private static final String[] VIDEO_KEYS = {"id", "cat_id", "category_name", "video_url", "video_id",
        "video_title", "video_duration", "video_description", "video_thumbnail_b", "video_type", "total_views"};
    private static final String[] RELATED_KEYS = {"category_name", "video_url", "video_id", "video_title",
        "video_duration", "video_thumbnail_b", "video_type", "total_views"};
    private static final Comparator<Map<String, String>> BY_ID = by("id");
    private static final Comparator<Map<String, String>> BY_VIEWS = by("total_views");

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Map<String, String> config;
    private final List<Map<String, String>> categories = new ArrayList<>();
    private final List<Map<String, String>> videos = new ArrayList<>();

    private ApiServer() throws IOException {
        File file = new File(System.getProperty("basedir", "."), "stubs/api/data.json");
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            config = strings(data.getJSONObject("config"));
            JSONArray cats = data.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) categories.add(strings(cats.getJSONObject(i)));
            JSONArray list = data.getJSONArray("videos");
            for (int i = 0; i < list.length(); i++) {
                Map<String, String> video = strings(list.getJSONObject(i));
                video.put("category_name", categoryName(video.get("cat_id")));
                videos.add(video);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        api.server.start();
        return api;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        try (exchange) {
            String path = uri.getPath();
            if (path == null || !path.endsWith("api.php")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = new JSONObject(Map.of("HD_VIDEO", answer(uri.getRawQuery()))).toString()
                .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        }
    }

    private Object answer(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) return List.of(config);
        Map<String, String> q = new HashMap<>();
        for (String part : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            q.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        if (q.containsKey("home")) {
            return Map.of("featured_videos", select(v -> v.get("featured").equals("true"), BY_ID, Integer.MAX_VALUE),
                "most_viewed", select(v -> true, BY_VIEWS, 10),
                "latest_video", select(v -> true, BY_ID, 10),
                "all_video_cat", categories);
        }
        if (q.containsKey("cat_list")) return categories;
        if (q.containsKey("cat_id")) {
            String cat = q.get("cat_id");
            int page = Math.max(1, number(q.get("page")));
            List<Map<String, Object>> all = select(v -> v.get("cat_id").equals(cat), BY_ID, Integer.MAX_VALUE);
            List<Map<String, Object>> slice = new ArrayList<>();
            for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
                all.get(i).put("num", all.size());
                slice.add(all.get(i));
            }
            return slice;
        }
        if (q.containsKey("video_id")) {
            for (Map<String, String> v : videos) {
                if (!v.get("id").equals(q.get("video_id"))) continue;
                List<Map<String, Object>> related = new ArrayList<>();
                for (Map<String, Object> o : select(o -> o.get("cat_id").equals(v.get("cat_id"))
                        && !o.get("id").equals(v.get("id")), BY_ID, 10)) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("rel_vid", o.get("id"));
                    for (String key : RELATED_KEYS) r.put(key, o.get(key));
                    related.add(r);
                }
                Map<String, Object> out = toAnswer(v);
                out.put("related", related);
                return List.of(out);
            }
            return List.of();
        }
        if (q.containsKey("latest")) return select(v -> true, BY_ID, Integer.MAX_VALUE);
        if (q.containsKey("most_viewed")) return select(v -> true, BY_VIEWS, Integer.MAX_VALUE);
        if (q.containsKey("search")) {
            String text = q.get("search").toLowerCase(Locale.ROOT);
            return select(v -> !text.isEmpty()
                && v.get("video_title").toLowerCase(Locale.ROOT).contains(text), BY_ID, Integer.MAX_VALUE);
        }
        return List.of();
    }

    /** The matching videos, sorted, at most {@code max} of them, as answer objects. */
    private List<Map<String, Object>> select(Predicate<Map<String, String>> filter,
                                             Comparator<Map<String, String>> order, int max) {
        return videos.stream().filter(filter).sorted(order).limit(max).map(ApiServer::toAnswer)
            .collect(Collectors.toList());
    }

    private static Map<String, Object> toAnswer(Map<String, String> video) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : VIDEO_KEYS) out.put(key, video.get(key));
        return out;
    }

    private String categoryName(String cid) {
        for (Map<String, String> c : categories) {
            if (c.get("cid").equals(cid)) return c.get("category_name");
        }
        return "";
    }

    /** Every value of the object as a string. */
    private static Map<String, String> strings(JSONObject object) throws JSONException {
        Map<String, String> out = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            out.put(key, object.getString(key));
        }
        return out;
    }

    private static Comparator<Map<String, String>> by(String numericKey) {
        return Comparator.comparingLong((Map<String, String> v) -> Long.parseLong(v.get(numericKey))).reversed();
    }

    private static int number(String s) {
        try { return s == null ? 1 : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 1; }
    }
}
