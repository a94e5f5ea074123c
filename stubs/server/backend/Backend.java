package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's server (api.gifts.example), which can't be had. It binds 127.0.0.1 on a
 * free port and is reached through the http.proxyHost/http.proxyPort setting, so requests keep their
 * host names and are routed by path alone. Its state starts from the seed file and records what the
 * calls change; every answer is computed from it. Other GETs of .png paths are served from the files
 * beside the seed; other POSTs with a JSON body are kept as logs.
 */
public class Backend implements HttpHandler {

    private final HttpServer mServer;
    private final JsonObject mState;
    private final Path mDir;

    private Backend(Path seed) throws IOException {
        mDir = seed.toAbsolutePath().getParent();
        try (Reader in = Files.newBufferedReader(seed, UTF_8)) {
            mState = new JsonParser().parse(in).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public static Backend start(Path seed) throws IOException {
        return new Backend(seed);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The live state; synchronize on it while reading. */
    public JsonObject state() {
        return mState;
    }

    /** Signs the account in as POST /v1/oauth/sign_in does and returns the user's token. */
    public String signIn(String platform, String uid, String nickname) {
        synchronized (mState) {
            return signIn(obj("platform", platform, "id", uid, "nickname", nickname)).get("token").getAsString();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String text = in.hasNext() ? in.next() : "";
            JsonObject json = text.trim().startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : null;
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            q.putAll(params(json == null ? text : ""));
            JsonElement data;
            synchronized (mState) {
                data = route(method + " " + path, path.split("/"), q, json,
                        exchange.getRequestHeaders().getFirst("X-Access-Token"));
                if (data == null && json != null && method.equals("POST")) {
                    json.addProperty("url", exchange.getRequestURI().toString());
                    mState.getAsJsonArray("logs").add(json);
                    code = 201;
                    data = json;
                }
            }
            if (data != null) {
                body = obj("data", path.startsWith("/v1/") ? v1(data) : data).toString().getBytes(UTF_8);
            } else {
                Path file = mDir.resolve(path.substring(1));
                if (!(method + " " + path).matches("GET /[^/]+\\.png") || !Files.isRegularFile(file)) {
                    throw new NoSuchElementException("no " + method + " " + path);
                }
                type = "image/png";
                body = Files.readAllBytes(file);
            }
        } catch (RuntimeException e) {
            code = e instanceof SecurityException ? 401 : e instanceof NoSuchElementException ? 404 : 500;
            body = obj("error", String.valueOf(e.getMessage())).toString().getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The answer's data, or null when no endpoint takes the request. r is "METHOD /path", s the
     * path's segments (s[1] is the version).
     */
    private JsonElement route(String r, String[] s, Map<String, String> q, JsonObject json, String token) {
        if (is(r, "GET /v2/channels/preset")) {
            return obj("channels", forIdentity("channels", q), "candidates", forIdentity("candidates", q));
        } else if (is(r, "GET /v2/channels/*/items")) {
            return page(newest(array(mState.getAsJsonObject("feeds"), s[3])), q);
        } else if (is(r, "GET /v2/schedules")) {
            return obj("schedules", mState.get("schedules"));
        } else if (is(r, "GET /v2/collections")) {
            return obj("topics", page(mState.getAsJsonArray("collections"), q));
        } else if (is(r, "GET /v2/collections/*/posts")) {
            return page(newest(array(mState.getAsJsonObject("collectionPosts"), s[3])), q);
        } else if (is(r, "GET /v2/channel_groups/all")) {
            return obj("items", mState.get("channelGroups"));
        } else if (is(r, "GET /v2/item_categories/tree")) {
            return obj("categories", mState.get("categories"));
        } else if (is(r, "GET /v2/items")) {
            return obj("items", page(products(null, q.get("keyword"), token), q));
        } else if (is(r, "POST /v2/items/*/ali_result")) {
            JsonObject result = obj("itemId", s[3], "code", q.get("code"), "msg", q.get("msg"));
            mState.getAsJsonArray("aliResults").add(result);
            return result;
        } else if (is(r, "GET /v1/items/*")) {
            return product(find("items", s[3]), token);
        } else if (is(r, "GET /v1/items/*/comments")) {
            return page(array(mState.getAsJsonObject("comments"), s[3]), q);
        } else if (is(r, "POST /v1/items/*/comments")) {
            JsonObject user = user(token);
            JsonArray comments = array(mState.getAsJsonObject("comments"), find("items", s[3]).get("id").getAsString());
            JsonObject comment = obj("id", s[3] + "-c" + (comments.size() + 1), "content", json.get("content"),
                    "nickname", user.get("nickname"), "creatorId", user.get("id"),
                    "createdAt", System.currentTimeMillis() / 1000);
            comments.add(comment);
            return comment;
        } else if (is(r, "POST /v1/items/*/shares_count") || is(r, "POST /v1/posts/*/shares_count")) {
            JsonObject shares = mState.getAsJsonObject("shares");
            String key = s[2] + "/" + s[3];
            shares.addProperty(key, shares.has(key) ? shares.get(key).getAsInt() + 1 : 1);
            return shares.get(key);
        } else if (is(r, "GET /v1/brands/*/items")) {
            return page(products(find("brands", s[3]).get("id").getAsString(), null, token), q);
        } else if (is(r, "POST /v1/oauth/sign_in")) {
            return signIn(json);
        } else if (is(r, "POST /v1/oauth/sign_out")) {
            user(token);
            return mState.getAsJsonObject("tokens").remove(token);
        } else if (is(r, "GET /v1/users/me/cookie")) {
            user(token);
            return new JsonPrimitive("session=" + token + "; domain=gifts.example");
        } else if (is(r, "GET /v1/notifications") || is(r, "GET /v1/notifications/unread_count")) {
            JsonObject user = user(token);
            JsonArray read = array(mState.getAsJsonObject("read"), user.get("id").getAsString());
            List<JsonObject> mine = new ArrayList<>();
            int unread = 0;
            for (JsonElement e : mState.getAsJsonArray("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (!n.has("userId") || n.get("userId").equals(user.get("id"))) {
                    mine.add(n);
                    unread += read.contains(n.get("id")) ? 0 : 1;
                }
            }
            if (s.length > 3) {
                return new JsonPrimitive(unread);
            }
            JsonArray listed = page(sort(mine), q);
            for (JsonElement n : listed) {
                read.remove(n.getAsJsonObject().get("id"));
                read.add(n.getAsJsonObject().get("id"));
            }
            return listed;
        } else if (is(r, "GET /v1/users/me/item_collections")) {
            JsonElement user = user(token).get("id");
            JsonArray answer = new JsonArray();
            for (JsonElement e : mState.getAsJsonArray("itemCollections")) {
                JsonObject c = new JsonParser().parse(e.toString()).getAsJsonObject();
                if (c.get("userId").equals(user)) {
                    c.addProperty("containsTarget", c.remove("items").getAsJsonArray()
                            .contains(new JsonPrimitive(String.valueOf(q.get("item_id")))));
                    answer.add(c);
                }
            }
            return page(answer, q);
        } else if (is(r, "POST /v1/item_collections/*/items") || is(r, "DELETE /v1/item_collections/*/items/*")) {
            user(token);
            JsonArray items = find("itemCollections", s[3]).getAsJsonArray("items");
            JsonElement item = find("items", s.length > 5 ? s[5] : q.get("item_id")).get("id");
            items.remove(item);
            if (s.length == 5) {
                items.add(item);
            }
            return new JsonPrimitive(items.size());
        } else if (is(r, "GET /v1/users/me/favorite_posts")) {
            return page(newest(array(mState.getAsJsonObject("favoritePosts"), user(token).get("id").getAsString())), q);
        } else if (is(r, "GET /v1/updates")) {
            JsonElement update = mState.getAsJsonObject("updates").get(String.valueOf(q.get("channel")));
            if (update == null) {
                throw new NoSuchElementException("no release on " + q.get("channel"));
            }
            return update;
        }
        return null;
    }

    /** The account's user with a fresh token; a new user gets one empty item collection. */
    private JsonObject signIn(JsonObject account) {
        JsonArray users = mState.getAsJsonArray("users");
        JsonObject user = null;
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            boolean same = account.get("platform").equals(u.get("platform")) && account.get("id").equals(u.get("uid"));
            user = same ? u : user;
        }
        if (user == null) {
            user = obj("id", "u" + (users.size() + 1), "platform", account.get("platform"), "uid", account.get("id"));
            users.add(user);
            JsonArray collections = mState.getAsJsonArray("itemCollections");
            collections.add(obj("id", "ic" + (collections.size() + 1), "userId", user.get("id"), "name", "Favourites",
                    "items", new JsonArray()));
        }
        for (String key : new String[]{"nickname", "avatarURL"}) {
            if (account.has(key)) {
                user.add(key, account.get(key));
            }
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        mState.getAsJsonObject("tokens").add(token, user.get("id"));
        return user;
    }

    /** The user whose live token the request carries; 401 otherwise. */
    private JsonObject user(String token) {
        JsonElement id = token != null ? mState.getAsJsonObject("tokens").get(token) : null;
        if (id == null) {
            throw new SecurityException("sign in first");
        }
        return find("users", id.getAsString());
    }

    /** The channels without a gender, or of the gender asked for. */
    private JsonArray forIdentity(String list, Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mState.getAsJsonArray(list)) {
            JsonElement gender = e.getAsJsonObject().get("gender");
            if (gender == null || !q.containsKey("gender") || gender.getAsString().equals(q.get("gender"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The posts and collections that the ids name, newest first. */
    private JsonArray newest(JsonArray ids) {
        List<JsonObject> entries = new ArrayList<>();
        for (String kind : new String[]{"posts", "collections"}) {
            for (JsonElement e : mState.getAsJsonArray(kind)) {
                if (ids.contains(e.getAsJsonObject().get("id"))) {
                    entries.add(e.getAsJsonObject());
                }
            }
        }
        return sort(entries);
    }

    private static JsonArray sort(List<JsonObject> entries) {
        entries.sort(Comparator.comparingLong((JsonObject o) -> o.has("createdAt") ? o.get("createdAt").getAsLong() : 0)
                .reversed());
        JsonArray out = new JsonArray();
        for (JsonObject e : entries) {
            out.add(e);
        }
        return out;
    }

    /** The products of the brand (all when null) whose name or description holds the keyword. */
    private JsonArray products(String brand, String keyword, String token) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mState.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            String words = (item.get("name") + " " + item.get("descriptionText")).toLowerCase();
            if ((brand == null || new JsonPrimitive(brand).equals(item.get("brandId")))
                    && (keyword == null || words.contains(keyword.toLowerCase()))) {
                out.add(product(item, token));
            }
        }
        return out;
    }

    /** The product with its comment count and whether the token's user keeps it in a collection. */
    private JsonObject product(JsonObject item, String token) {
        JsonObject out = new JsonParser().parse(item.toString()).getAsJsonObject();
        out.addProperty("commentCount", array(mState.getAsJsonObject("comments"), item.get("id").getAsString()).size());
        JsonElement user = token != null ? mState.getAsJsonObject("tokens").get(token) : null;
        boolean liked = false;
        for (JsonElement e : mState.getAsJsonArray("itemCollections")) {
            liked |= e.getAsJsonObject().get("userId").equals(user)
                    && e.getAsJsonObject().getAsJsonArray("items").contains(item.get("id"));
        }
        out.addProperty("liked", liked);
        return out;
    }

    /** A copy for Jackson 1, which reads creation times as milliseconds; the state keeps seconds. */
    private static JsonElement v1(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(v1(x));
            }
            return out;
        } else if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                out.add(x.getKey(), x.getKey().equals("createdAt")
                        ? new JsonPrimitive(x.getValue().getAsLong() * 1000) : v1(x.getValue()));
            }
            return out;
        }
        return e;
    }

    private static boolean is(String request, String pattern) {
        return request.matches(pattern.replace("*", "[^/]+"));
    }

    private static JsonArray page(JsonArray all, Map<String, String> q) {
        int offset = Integer.parseInt(q.containsKey("offset") ? q.get("offset") : "0");
        int limit = Integer.parseInt(q.containsKey("limit") ? q.get("limit") : "20");
        JsonArray out = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : mState.getAsJsonArray(list)) {
            if (new JsonPrimitive(String.valueOf(id)).equals(e.getAsJsonObject().get("id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new NoSuchElementException("no " + id + " in " + list);
    }

    /** The array under the key, added when missing. */
    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** An object of the given keys and values. */
    private static JsonObject obj(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            out.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return out;
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            out.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return out;
    }
}
