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
import java.util.function.Predicate;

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
        mState = new JsonParser().parse(new String(Files.readAllBytes(seed), UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public static Backend start(Path seed) throws IOException {
        return new Backend(seed);
    }

    public int port() {
        return mServer.getAddress().getPort();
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
            Map<String, String> q = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] p = pair.split("=", 2);
                q.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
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
            Path file = mDir.resolve(path.substring(1));
            if (data != null) {
                // Jackson 1 reads the v1 models' creation times as milliseconds; the state keeps seconds.
                text = obj("data", data).toString();
                body = (path.startsWith("/v1/") ? text.replaceAll("(\"createdAt\":\\d+)", "$1000") : text).getBytes(UTF_8);
            } else if ((method + " " + path).matches("GET /[^/]+\\.png") && Files.isRegularFile(file)) {
                type = "image/png";
                body = Files.readAllBytes(file);
            } else {
                throw new NoSuchElementException("no " + method + " " + path);
            }
        } catch (RuntimeException e) {
            code = e instanceof SecurityException ? 401 : e instanceof NoSuchElementException ? 404 : 500;
            body = obj("error", e.toString()).toString().getBytes(UTF_8);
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
            Predicate<JsonObject> forGender = c -> !c.has("gender") || !q.containsKey("gender")
                    || c.get("gender").getAsString().equals(q.get("gender"));
            return obj("channels", select(mState.getAsJsonArray("channels"), forGender),
                    "candidates", select(mState.getAsJsonArray("candidates"), forGender));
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
            find("items", s[3]);
            JsonArray comments = array(mState.getAsJsonObject("comments"), s[3]);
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
            find("brands", s[3]);
            return page(products(s[3], null, token), q);
        } else if (is(r, "POST /v1/oauth/sign_in")) {
            return signIn(json);
        } else if (is(r, "POST /v1/oauth/sign_out")) {
            user(token);
            return mState.getAsJsonObject("tokens").remove(token);
        } else if (is(r, "GET /v1/users/me/cookie")) {
            user(token);
            return new JsonPrimitive("session=" + token + "; domain=gifts.example");
        } else if (is(r, "GET /v1/notifications") || is(r, "GET /v1/notifications/unread_count")) {
            JsonElement user = user(token).get("id");
            JsonArray read = array(mState.getAsJsonObject("read"), user.getAsString());
            JsonArray mine = select(mState.getAsJsonArray("notifications"), n -> !n.has("userId") || n.get("userId").equals(user));
            if (s.length > 3) {
                // only listed notifications, all of them the user's, are read
                return new JsonPrimitive(mine.size() - read.size());
            }
            JsonArray listed = page(mine, q);
            for (JsonElement n : listed) {
                read.remove(n.getAsJsonObject().get("id"));
                read.add(n.getAsJsonObject().get("id"));
            }
            return listed;
        } else if (is(r, "GET /v1/users/me/item_collections")) {
            JsonElement user = user(token).get("id");
            JsonArray answer = select(mState.getAsJsonArray("itemCollections"), c -> c.get("userId").equals(user));
            for (JsonElement c : answer) {
                c.getAsJsonObject().addProperty("containsTarget", c.getAsJsonObject().remove("items").getAsJsonArray()
                        .contains(new JsonPrimitive(String.valueOf(q.get("item_id")))));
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
            JsonElement update = mState.getAsJsonObject("updates").get(q.get("channel"));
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
            if (account.get("platform").equals(u.get("platform")) && account.get("id").equals(u.get("uid"))) {
                user = u;
            }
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

    /** The posts and collections that the ids name, newest first. */
    private JsonArray newest(JsonArray ids) {
        JsonArray all = new JsonArray();
        all.addAll(mState.getAsJsonArray("posts"));
        all.addAll(mState.getAsJsonArray("collections"));
        return select(all, e -> ids.contains(e.get("id")));
    }

    /** Copies of the entries that pass, newest first; those without a time keep their order at the end. */
    private static JsonArray select(JsonArray list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(new Gson().fromJson(e, JsonObject.class));
            }
        }
        out.sort(Comparator.comparingLong(o -> o.has("createdAt") ? -o.get("createdAt").getAsLong() : 0));
        return new Gson().toJsonTree(out).getAsJsonArray();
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
        JsonObject out = new Gson().fromJson(item, JsonObject.class);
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

    private static boolean is(String request, String pattern) {
        return request.matches(pattern.replace("*", "[^/]+"));
    }

    private static JsonArray page(JsonArray all, Map<String, String> q) {
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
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
}
