// Stand-in for the app's REST backend (not part of the app): answers every call of
// ixtevan.sport.alem.app.Api from a JSON data file.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's calls over HTTP on the loopback port from a JSON database: `start` copies
 * `data.json` to a temporary file and names it in a system property. Each request reads that file
 * again, and `answer` picks a response by path. Calls that add records or raise counters write the
 * whole object back, and new ids are the largest existing id plus one. Because `handle` is
 * synchronized, reads and saves made through this class's server do not interleave. A path with no
 * case, or an id that is not found, returns 404 with an empty object. An unreadable file or
 * parameter returns 500 instead.
 */
public class Backend {
    public static final int PORT = 8765;
    private static final Path DIR = Path.of("stubs/host/backend");
    private static final String JSON = "application/json; charset=utf-8";

    /** Copies data.json to a temp file that every request reads, and serves it unless a server already listens. */
    public static Path start() throws IOException {
        Path data = Files.createTempFile("backend", ".json").toAbsolutePath();
        Files.copy(DIR.resolve("data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("backend.data", data.toString());
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", Backend::handle);
            ThreadFactory daemon = r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            };
            server.setExecutor(Executors.newCachedThreadPool(daemon));
            daemon.newThread(server::start).start(); // its dispatcher thread inherits the daemon status
        } catch (BindException e) {
            // a Backend of an earlier class loader already serves; it reads backend.data on every request
        }
        return data;
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            Path img = DIR.resolve(path.substring(1));
            if (Files.isRegularFile(img)) send(ex, 200, "image/png", Files.readAllBytes(img));
            else send(ex, 404, JSON, "{}".getBytes(UTF_8));
            return;
        }
        try {
            JsonObject db = new Gson().fromJson(Files.readString(data()), JsonObject.class);
            JsonObject out = answer(path, params(ex), db);
            send(ex, out == null ? 404 : 200, JSON, (out == null ? "{}" : out.toString()).getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, JSON, "{}".getBytes(UTF_8)); // data or call the server cannot read
        }
    }

    /** The answer to one call, or null for 404; calls that change data save it. */
    private static JsonObject answer(String path, Map<String, String> p, JsonObject db) throws IOException {
        JsonArray users = db.getAsJsonArray("users"), chats = db.getAsJsonArray("chats");
        JsonArray shops = db.getAsJsonArray("shops");
        switch (path) {
            case "/main" -> {
                JsonArray posts = new JsonArray(), lite = shops.deepCopy();
                for (JsonElement e : db.getAsJsonArray("posts")) {
                    if (posts.size() < Integer.parseInt(p.get("limit"))) posts.add(e);
                }
                for (JsonElement s : lite) s.getAsJsonObject().remove("products");
                return obj("banners", db.get("banners"), "posts", posts, "shops", lite);
            }
            case "/shop", "/products" -> {
                JsonObject shop = find(shops, "id", p.get(path.equals("/shop") ? "id" : "shop_id"));
                if (shop == null) return null;
                return path.equals("/shop") ? obj("shop", shop) : obj("products", shop.get("products"));
            }
            case "/product", "/productLike" -> {
                JsonObject product = find(products(shops), "id", p.get(path.equals("/product") ? "id" : "product_id"));
                if (product == null) return null;
                String counter = path.equals("/product") ? "view" : "likes";
                product.addProperty(counter, product.get(counter).getAsInt() + 1);
                save(db);
                return path.equals("/product") ? obj("product", product) : obj("code", 1);
            }
            case "/addCommentPost" -> {
                JsonObject user = find(users, "id", p.get("user_id"));
                JsonObject product = find(products(shops), "id", p.get("product_id"));
                if (user == null || product == null) return null;
                JsonArray all = new JsonArray();
                for (JsonElement e : products(shops)) {
                    if (e.getAsJsonObject().has("comments")) all.addAll(e.getAsJsonObject().getAsJsonArray("comments"));
                }
                if (!product.has("comments")) product.add("comments", new JsonArray());
                product.getAsJsonArray("comments").add(obj("id", maxId(all) + 1, "text", p.get("text"), "user", user));
                save(db);
                return obj("code", 1);
            }
            case "/usercheck", "/login" -> {
                JsonObject user = find(users, "phone", p.get("phone"));
                boolean match = user != null && user.get("name").getAsString().equals(p.get("username"));
                if (path.equals("/login")) return match ? obj("code", 1, "user", user) : obj("code", 0);
                return obj("code", match ? 1 : user == null ? 0 : 2);
            }
            case "/registration" -> {
                if (find(users, "phone", p.get("phone")) != null) return obj("code", 0);
                JsonObject user = obj("id", maxId(users) + 1, "name", p.get("username"), "phone", p.get("phone"));
                users.add(user);
                save(db);
                return obj("code", 1, "user", user);
            }
            case "/chat" -> {
                if (find(users, "id", p.get("user_id")) == null) return null;
                JsonObject chat = find(chats, "user_id", p.get("user_id"));
                if (chat == null) {
                    int userId = Integer.parseInt(p.get("user_id"));
                    chat = obj("id", maxId(chats) + 1, "user_id", userId, "messages", new JsonArray());
                    chats.add(chat);
                    save(db);
                }
                return obj("chat", chat);
            }
            case "/messageAdd" -> {
                JsonObject chat = find(chats, "id", p.get("chat_id"));
                if (chat == null) return null;
                chat.getAsJsonArray("messages").add(obj("text", p.get("message"), "admin", Integer.parseInt(p.get("admin"))));
                save(db);
                return obj("code", 1);
            }
            default -> {
                return null;
            }
        }
    }

    /** A JSON object from name/value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        return o;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray products(JsonArray shops) {
        JsonArray all = new JsonArray();
        for (JsonElement s : shops) all.addAll(s.getAsJsonObject().getAsJsonArray("products"));
        return all;
    }

    private static int maxId(JsonArray items) {
        int max = 0;
        for (JsonElement e : items) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max;
    }

    /** The data file of the serving Backend (possibly of another class loader). */
    private static Path data() {
        return Path.of(System.getProperty("backend.data"));
    }

    private static void save(JsonObject db) throws IOException {
        Files.writeString(data(), db.toString());
    }

    /** Query string and form body, decoded as UTF-8 into one map. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
