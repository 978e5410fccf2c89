/*
 * Stand-in for the app's content server, which can't be had. It answers every URL that
 * com.dalrivan.timeart.net.Requests builds, from the data file content.json beside it: it filters
 * by cid, mid, bid, sid and wid, pages by page and size and sets isnext, searches titles, and
 * serves a small HTML page for each item and a plain solid-colour PNG for each image path.
 * It listens on 127.0.0.1 only. Run: java contentserver.ContentServer [port] [data file].
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ContentServer {
    public static final String DEFAULT_DATA = "stubs/server/contentserver/content.json";
    private static final int INDEX_SIZE = 5;
    private static final Pattern SIZE = Pattern.compile("-(\\d+)x(\\d+)$");

    private final HttpServer server;
    private final String base;
    private final JsonObject data;
    private final List<JsonObject> items = new ArrayList<>();
    private final List<JsonObject> videos = new ArrayList<>();
    private final List<JsonObject> wallpapers = new ArrayList<>();
    private final Gson gson = new Gson();

    public ContentServer(int port, String dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject item : expand("items")) {
            item.addProperty("articletime", now - item.get("hoursAgo").getAsLong() * 3600);
            item.addProperty("thumbnail", base + "/img/item" + item.get("id").getAsInt() + ".png");
            item.addProperty("url", base + "/page/" + item.get("id").getAsInt());
            item.addProperty("cname", column(item.get("cid").getAsInt()).get("name").getAsString());
            items.add(item);
        }
        for (JsonObject video : expand("videos")) {
            int id = video.get("id").getAsInt();
            video.addProperty("thumbnail", base + "/img/video" + id + ".png");
            video.addProperty("url", base + "/video/" + id + ".html");
            videos.add(video);
        }
        for (JsonObject wallpaper : expand("wallpapers")) {
            int id = wallpaper.get("id").getAsInt();
            int w = wallpaper.get("thumbwidth").getAsInt();
            int h = wallpaper.get("thumbheight").getAsInt();
            wallpaper.addProperty("thumbnail", base + "/img/wp" + id + "-" + w + "x" + h + ".png");
            wallpaper.addProperty("photourl", base + "/img/wpfull" + id + "-" + 2 * w + "x" + 2 * h + ".png");
            wallpaper.addProperty("bname", brand(wallpaper.get("bid").getAsInt()).get("name").getAsString());
            wallpapers.add(wallpaper);
        }
        for (JsonElement column : data.getAsJsonArray("columns")) {
            JsonObject c = column.getAsJsonObject();
            int cid = c.get("cid").getAsInt();
            c.addProperty("icon", base + "/img/column" + cid + ".png");
            c.addProperty("total", items.stream().filter(i -> i.get("cid").getAsInt() == cid).count());
        }
        for (JsonElement brand : data.getAsJsonArray("brands")) {
            JsonObject b = brand.getAsJsonObject();
            b.addProperty("icon", base + "/img/brand" + b.get("bid").getAsInt() + ".png");
        }
        iconAlbums(data.getAsJsonArray("albums"));
        JsonObject campaign = data.getAsJsonObject("campaign");
        campaign.addProperty("starttime", now - campaign.get("startDaysAgo").getAsLong() * 86400);
        campaign.addProperty("endtime", now + campaign.get("endDaysAhead").getAsLong() * 86400);
        campaign.addProperty("url", base + "/campaign/" + campaign.get("actid").getAsString() + ".html");
        campaign.addProperty("wxthumbnail", base + "/img/campaign.png");
        server.createContext("/", this::handle);
    }

    /**
     * The entries of a list in the data file; an entry with a count stands for that many
     * numbered entries. Each gets the next id.
     */
    private List<JsonObject> expand(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject entry = element.getAsJsonObject();
            int count = entry.has("count") ? entry.get("count").getAsInt() : 1;
            for (int n = 1; n <= count; n++) {
                JsonObject copy = entry.deepCopy();
                copy.remove("count");
                copy.addProperty("id", out.size() + 1);
                if (count > 1 && copy.has("title")) {
                    copy.addProperty("title", entry.get("title").getAsString() + " " + n);
                }
                if (count > 1 && copy.has("hoursAgo")) {
                    copy.addProperty("hoursAgo", entry.get("hoursAgo").getAsLong() + n - 1);
                }
                out.add(copy);
            }
        }
        return out;
    }

    private void iconAlbums(JsonArray albums) {
        for (JsonElement album : albums) {
            JsonObject a = album.getAsJsonObject();
            a.addProperty("icon", base + "/img/album" + a.get("sid").getAsInt() + ".png");
            if (a.has("subAlbum")) {
                iconAlbums(a.getAsJsonArray("subAlbum"));
            }
        }
    }

    private JsonObject column(int cid) {
        return find(data.getAsJsonArray("columns"), "cid", cid);
    }

    private JsonObject brand(int bid) {
        return find(data.getAsJsonArray("brands"), "bid", bid);
    }

    private static JsonObject find(JsonArray array, String key, int value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsInt() == value) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no " + key + " " + value + " in the data file");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBase() {
        return base;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/api/")) {
                Object answer = api(path.substring(5), query);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "no such list".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                send(exchange, 200, "image/png", png(path.substring(path.lastIndexOf('/') + 1, path.length() - 4)));
            } else {
                String html = page(path);
                if (html == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the API

    private Object api(String path, Map<String, String> q) {
        Set<Integer> cids = ids(q.get("cids"));
        Predicate<JsonObject> inCids = i -> cids == null || cids.contains(i.get("cid").getAsInt());
        switch (path) {
            case "columns":
                return ok(filter(data.getAsJsonArray("columns"), c -> c.get("mid").getAsInt() == num(q, "mid", 0)));
            case "articles":
                return paged(newest(items, inCids.and(mid(2))), q);
            case "news":
                return paged(newest(items, inCids.and(mid(1))), q);
            case "index/articles":
                return ok(first(newest(items, inCids.and(mid(2))), INDEX_SIZE));
            case "index/news":
                return ok(first(newest(items, inCids.and(mid(1))), INDEX_SIZE));
            case "collections":
                String key = q.containsKey("sid") ? "sid" : "wid";
                int id = num(q, key, 0);
                return paged(newest(items, i -> i.has(key) && i.get(key).getAsInt() == id), q);
            case "search":
                String word = q.getOrDefault("word", "");
                int mid = num(q, "mid", 0);
                return paged(newest(items, inCids.and(mid == 0 ? i -> true : mid(mid))
                        .and(i -> !word.isEmpty() && i.get("title").getAsString().contains(word))), q);
            case "keywords":
                int kmid = num(q, "mid", 0);
                int kcid = num(q, "cid", -1);
                return ok(filter(data.getAsJsonArray("keywords"), k -> (kmid == 0 || k.get("mid").getAsInt() == kmid)
                        && (kcid == -1 || k.get("cid").getAsInt() == kcid)));
            case "albums":
                return ok(data.getAsJsonArray("albums"));
            case "brands":
                return ok(filter(data.getAsJsonArray("brands"), b -> b.get("type").getAsString().equals(q.get("type"))));
            case "videos":
                return paged(newestById(videos, bid(q)), q);
            case "wallpapers":
                return paged(newestById(wallpapers, bid(q)), q);
            case "wallpaper":
                int wid = num(q, "id", 0);
                List<JsonObject> found = filter(wallpapers, w -> w.get("id").getAsInt() == wid);
                return found.isEmpty() ? status(404) : ok(found.get(0));
            case "campaign":
                return ok(data.getAsJsonObject("campaign"));
            default:
                return null;
        }
    }

    private static Predicate<JsonObject> mid(int mid) {
        return i -> i.get("mid").getAsInt() == mid;
    }

    private static Predicate<JsonObject> bid(Map<String, String> q) {
        int bid = num(q, "bid", -1);
        return i -> bid == -1 || i.get("bid").getAsInt() == bid;
    }

    private static int num(Map<String, String> q, String key, int missing) {
        return q.containsKey(key) ? Integer.parseInt(q.get(key)) : missing;
    }

    private static Set<Integer> ids(String cids) {
        if (cids == null || cids.isEmpty()) {
            return null;
        }
        Set<Integer> set = new HashSet<>();
        for (String cid : cids.split(",")) {
            set.add(Integer.valueOf(cid.trim()));
        }
        return set;
    }

    private static List<JsonObject> filter(Iterable<?> list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (Object element : list) {
            JsonObject o = element instanceof JsonObject ? (JsonObject) element : ((JsonElement) element).getAsJsonObject();
            if (keep.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> list, Predicate<JsonObject> keep) {
        return filter(list, keep).stream()
                .sorted((a, b) -> Long.compare(b.get("articletime").getAsLong(), a.get("articletime").getAsLong()))
                .collect(Collectors.toList());
    }

    private static List<JsonObject> newestById(List<JsonObject> list, Predicate<JsonObject> keep) {
        return filter(list, keep).stream()
                .sorted((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt())
                .collect(Collectors.toList());
    }

    private static List<JsonObject> first(List<JsonObject> list, int n) {
        return list.subList(0, Math.min(n, list.size()));
    }

    private static Map<String, Object> status(int status) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", status);
        return answer;
    }

    private static Map<String, Object> ok(Object payload) {
        Map<String, Object> answer = status(200);
        answer.put("data", payload);
        answer.put("isnext", 0);
        return answer;
    }

    /**
     * Page page (from 1) of size entries; isnext is 1 while entries follow it.
     */
    private static Map<String, Object> paged(List<JsonObject> list, Map<String, String> q) {
        int page = Math.max(1, num(q, "page", 1));
        int size = Math.max(1, num(q, "size", 30));
        int from = Math.min(list.size(), (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        Map<String, Object> answer = ok(list.subList(from, to));
        answer.put("isnext", to < list.size() ? 1 : 0);
        return answer;
    }

    // ---- pages

    private String page(String path) {
        Matcher m;
        if (path.equals("/about.html")) {
            return html("关于我们", "<p>" + data.get("about").getAsString() + "</p>");
        } else if ((m = Pattern.compile("/page/(\\d+)").matcher(path)).matches()) {
            int id = Integer.parseInt(m.group(1));
            List<JsonObject> found = filter(items, i -> i.get("id").getAsInt() == id);
            if (found.isEmpty()) {
                return null;
            }
            JsonObject item = found.get(0);
            String img = item.get("thumbnail").getAsString();
            return html(item.get("title").getAsString(), "<p>" + item.get("smalltext").getAsString() + "</p>"
                    + "<img src=\"" + img + "\" onclick=\"app_dialog.showdialog('" + img + "')\">");
        } else if ((m = Pattern.compile("/video/(\\d+)\\.html").matcher(path)).matches()) {
            int id = Integer.parseInt(m.group(1));
            List<JsonObject> found = filter(videos, v -> v.get("id").getAsInt() == id);
            return found.isEmpty() ? null : html(found.get(0).get("title").getAsString(),
                    "<video controls poster=\"" + found.get(0).get("thumbnail").getAsString() + "\"></video>");
        } else if (path.startsWith("/campaign/")) {
            JsonObject campaign = data.getAsJsonObject("campaign");
            return html(campaign.get("title").getAsString(), "<p>" + campaign.get("wxsmalltext").getAsString() + "</p>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---- images: one solid colour taken from the name; "-WxH" at the end of the name sets the size

    static byte[] png(String name) throws IOException {
        int w = 64, h = 64;
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = Math.min(2000, Integer.parseInt(m.group(1)));
            h = Math.min(2000, Integer.parseInt(m.group(2)));
        }
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(name);
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public static void main(String[] args) throws Exception {
        ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        server.start();
        System.out.println("content server on " + server.getBase());
        TimeUnit.DAYS.sleep(Long.MAX_VALUE);
    }
}
