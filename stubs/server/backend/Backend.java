package backend;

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
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's server (api.gifts.example), which can't be had. It binds 127.0.0.1 on a
 * free port; the app reaches it through the http.proxyHost/http.proxyPort setting, so requests keep
 * their host names and are routed by path alone. Its state starts from the seed file and records
 * what the calls change; every answer is computed from it. Other GET paths are served as files from
 * beside the seed, and other POSTs with a JSON body are kept as logs.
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
        JsonObject account = new JsonObject();
        account.addProperty("platform", platform);
        account.addProperty("id", uid);
        account.addProperty("nickname", nickname);
        synchronized (mState) {
            return signIn(account).get("token").getAsString();
        }
    }

    /** Ends a request with this status. */
    private static class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        JsonElement data;
        byte[] body;
        try {
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String text = in.hasNext() ? in.next() : "";
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            JsonObject json = text.trim().startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : null;
            q.putAll(params(json == null ? text : null));
            synchronized (mState) {
                data = route(method, path.substring(1).split("/"), q, json,
                        exchange.getRequestHeaders().getFirst("X-Access-Token"));
                if (data == null && json != null && method.equals("POST")) {
                    json.addProperty("url", exchange.getRequestURI().toString());
                    array(mState, "logs").add(json);
                    code = 201;
                    data = json;
                }
            }
            if (data == null) {
                Path file = mDir.resolve(path.substring(1)).normalize();
                if (!method.equals("GET") || !file.startsWith(mDir) || !Files.isRegularFile(file)) {
                    throw new Status(404, "no " + method + " " + path);
                }
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                body = Files.readAllBytes(file);
            } else {
                body = wrap("data", path.startsWith("/v1/") ? v1(data) : data).toString().getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            code = e instanceof Status ? ((Status) e).code : 500;
            body = wrap("error", new JsonPrimitive(String.valueOf(e.getMessage()))).toString().getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer's data, or null when no endpoint takes the request. */
    private JsonElement route(String method, String[] s, Map<String, String> q, JsonObject json, String token) {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (get && is(s, "v2/channels/preset")) {
            JsonObject answer = wrap("channels", forIdentity(array(mState, "channels"), q));
            answer.add("candidates", forIdentity(array(mState, "candidates"), q));
            return answer;
        } else if (get && is(s, "v2/channels/*/items")) {
            return page(newest(array(object(mState, "feeds"), s[2])), q);
        } else if (get && is(s, "v2/schedules")) {
            return wrap("schedules", mState.get("schedules"));
        } else if (get && is(s, "v2/collections")) {
            return wrap("topics", page(array(mState, "collections"), q));
        } else if (get && is(s, "v2/collections/*/posts")) {
            return page(newest(array(object(mState, "collectionPosts"), s[2])), q);
        } else if (get && is(s, "v2/channel_groups/all")) {
            return wrap("items", array(mState, "channelGroups"));
        } else if (get && is(s, "v2/item_categories/tree")) {
            return wrap("categories", array(mState, "categories"));
        } else if (get && is(s, "v2/items")) {
            return wrap("items", page(products(null, q.get("keyword"), token), q));
        } else if (post && is(s, "v2/items/*/ali_result")) {
            JsonObject result = wrap("itemId", new JsonPrimitive(s[2]));
            result.addProperty("code", q.get("code"));
            result.addProperty("msg", q.get("msg"));
            array(mState, "aliResults").add(result);
            return result;
        } else if (get && is(s, "v1/items/*")) {
            return product(find(array(mState, "items"), s[2]), token);
        } else if (get && is(s, "v1/items/*/comments")) {
            return page(array(object(mState, "comments"), s[2]), q);
        } else if (post && is(s, "v1/items/*/comments")) {
            JsonObject user = user(token);
            find(array(mState, "items"), s[2]);
            JsonArray comments = array(object(mState, "comments"), s[2]);
            JsonObject comment = wrap("id", new JsonPrimitive(s[2] + "-c" + (comments.size() + 1)));
            comment.addProperty("content", json != null ? text(json, "content") : q.get("content"));
            comment.add("nickname", user.get("nickname"));
            comment.add("creatorId", user.get("id"));
            comment.addProperty("createdAt", System.currentTimeMillis() / 1000);
            comments.add(comment);
            return comment;
        } else if (post && (is(s, "v1/items/*/shares_count") || is(s, "v1/posts/*/shares_count"))) {
            JsonObject shares = object(mState, "shares");
            String key = s[1] + "/" + s[2];
            shares.addProperty(key, shares.has(key) ? shares.get(key).getAsInt() + 1 : 1);
            return shares.get(key);
        } else if (get && is(s, "v1/brands/*/items")) {
            return page(products(s[2], null, token), q);
        } else if (post && is(s, "v1/oauth/sign_in")) {
            return signIn(json);
        } else if (post && is(s, "v1/oauth/sign_out")) {
            user(token);
            return object(mState, "tokens").remove(token);
        } else if (get && is(s, "v1/users/me/cookie")) {
            user(token);
            return new JsonPrimitive("session=" + token + "; domain=gifts.example");
        } else if (get && (is(s, "v1/notifications/unread_count") || is(s, "v1/notifications"))) {
            JsonObject user = user(token);
            JsonArray read = array(object(mState, "read"), text(user, "id"));
            List<JsonObject> mine = new ArrayList<>();
            int unread = 0;
            for (JsonElement e : array(mState, "notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (!n.has("userId") || n.get("userId").equals(user.get("id"))) {
                    mine.add(n);
                    unread += read.contains(n.get("id")) ? 0 : 1;
                }
            }
            if (s.length > 2) {
                return new JsonPrimitive(unread);
            }
            JsonArray listed = page(sort(mine), q);
            for (JsonElement n : listed) {
                read.remove(n.getAsJsonObject().get("id"));
                read.add(n.getAsJsonObject().get("id"));
            }
            return listed;
        } else if (get && is(s, "v1/users/me/item_collections")) {
            String userId = text(user(token), "id");
            JsonArray answer = new JsonArray();
            for (JsonElement e : array(mState, "itemCollections")) {
                JsonObject c = copy(e.getAsJsonObject());
                if (userId.equals(text(c, "userId"))) {
                    c.addProperty("containsTarget", c.remove("items").getAsJsonArray()
                            .contains(new JsonPrimitive(String.valueOf(q.get("item_id")))));
                    answer.add(c);
                }
            }
            return page(answer, q);
        } else if (post && is(s, "v1/item_collections/*/items")
                || method.equals("DELETE") && is(s, "v1/item_collections/*/items/*")) {
            user(token);
            JsonObject collection = find(array(mState, "itemCollections"), s[2]);
            JsonPrimitive item = new JsonPrimitive(post ? q.get("item_id") : s[4]);
            find(array(mState, "items"), item.getAsString());
            JsonArray items = collection.getAsJsonArray("items");
            items.remove(item);
            if (post) {
                items.add(item);
            }
            return new JsonPrimitive(items.size());
        } else if (get && is(s, "v1/users/me/favorite_posts")) {
            return page(newest(array(object(mState, "favoritePosts"), text(user(token), "id"))), q);
        } else if (get && is(s, "v1/updates")) {
            JsonElement update = object(mState, "updates").get(String.valueOf(q.get("channel")));
            if (update == null) {
                throw new Status(404, "no release on " + q.get("channel"));
            }
            return update;
        }
        return null;
    }

    /** The account's user with a fresh token; a new user gets one empty item collection. */
    private JsonObject signIn(JsonObject account) {
        String platform = text(account, "platform");
        String uid = text(account, "id");
        JsonArray users = array(mState, "users");
        JsonObject user = null;
        for (JsonElement e : users) {
            if (platform.equals(text(e.getAsJsonObject(), "platform")) && uid.equals(text(e.getAsJsonObject(), "uid"))) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            user = wrap("id", new JsonPrimitive("u" + (users.size() + 1)));
            user.addProperty("platform", platform);
            user.addProperty("uid", uid);
            users.add(user);
            JsonArray collections = array(mState, "itemCollections");
            JsonObject collection = wrap("id", new JsonPrimitive("ic" + (collections.size() + 1)));
            collection.add("userId", user.get("id"));
            collection.addProperty("name", "Favourites");
            collection.add("items", new JsonArray());
            collections.add(collection);
        }
        for (String key : new String[]{"nickname", "avatarURL"}) {
            if (account.has(key)) {
                user.add(key, account.get(key));
            }
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        object(mState, "tokens").add(token, user.get("id"));
        return user;
    }

    /** The user whose live token the request carries; 401 otherwise. */
    private JsonObject user(String token) {
        JsonElement id = token != null ? object(mState, "tokens").get(token) : null;
        if (id == null) {
            throw new Status(401, "sign in first");
        }
        return find(array(mState, "users"), id.getAsString());
    }

    /** Channels without a gender, or of the gender asked for. */
    private static JsonArray forIdentity(JsonArray all, Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            String gender = text(e.getAsJsonObject(), "gender");
            if (gender == null || !q.containsKey("gender") || gender.equals(q.get("gender"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The posts and collections that the ids name, newest first. */
    private JsonArray newest(JsonArray ids) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement id : ids) {
            for (String kind : new String[]{"posts", "collections"}) {
                for (JsonElement e : array(mState, kind)) {
                    if (id.equals(e.getAsJsonObject().get("id"))) {
                        entries.add(e.getAsJsonObject());
                    }
                }
            }
        }
        return sort(entries);
    }

    private static JsonArray sort(List<JsonObject> entries) {
        entries.sort((a, b) -> Long.compare(time(b), time(a)));
        JsonArray out = new JsonArray();
        for (JsonObject e : entries) {
            out.add(e);
        }
        return out;
    }

    private static long time(JsonObject o) {
        return o.has("createdAt") ? o.get("createdAt").getAsLong() : 0;
    }

    /** The products of the brand (all when null) whose name or description holds the keyword. */
    private JsonArray products(String brand, String keyword, String token) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(mState, "items")) {
            JsonObject item = e.getAsJsonObject();
            String words = (text(item, "name") + " " + text(item, "descriptionText")).toLowerCase();
            if ((brand == null || brand.equals(text(item, "brandId")))
                    && (keyword == null || words.contains(keyword.toLowerCase()))) {
                out.add(product(item, token));
            }
        }
        return out;
    }

    /** The product with its comment count and whether the token's user keeps it in a collection. */
    private JsonObject product(JsonObject item, String token) {
        JsonObject out = copy(item);
        out.addProperty("commentCount", array(object(mState, "comments"), text(item, "id")).size());
        JsonElement user = token != null ? object(mState, "tokens").get(token) : null;
        boolean liked = false;
        for (JsonElement e : array(mState, "itemCollections")) {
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

    private static boolean is(String[] s, String pattern) {
        String[] p = pattern.split("/");
        boolean same = p.length == s.length;
        for (int i = 0; same && i < p.length; i++) {
            same = p[i].equals("*") || p[i].equals(s[i]);
        }
        return same;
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

    private static JsonObject find(JsonArray all, String id) {
        for (JsonElement e : all) {
            if (id.equals(text(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new Status(404, "no " + id);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static JsonObject object(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    private static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            out.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return out;
    }
}
