package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK's server, which can't be had here: a small HTTP server on loopback that
 * keeps its state in memory. Each server call is a POST to /<method> whose body is the JSON array
 * of the call's arguments; the answer is the JSON result, or {code, message} with status 400.
 * GET /files/<name> serves a file from the folder it is given (images, videos).
 * It serves the SDK's calls: authenticateSdk, processAppOpen, getInviteProviders,
 * trackAnalyticsEvents, validatePurchase, and the posts of feeds: getPosts (newest first, paged
 * by a "before" post id and a limit), createPost, likePost, reportPost and deletePost, and the
 * users: findUsers (by display name) and getFriendsReferences. A post's comments are the feed
 * named by its id. Unknown app id: error 210; unknown or expired session token: error 202. Apps,
 * invites, purchases, display names and friends are registered by its own methods.
 * Start it alone with: java stub.HadesServer <port> [<files folder> [<app id>...]]
 */
public class HadesServer {
    private final Gson gson = new Gson();
    private final Map<String, Call> calls = new HashMap<>();
    private final HttpServer http;
    private final File files;
    private final Map<String, List<JsonObject>> apps = new HashMap<>(); // app id -> invite providers
    private final Map<String, String[]> sessions = new HashMap<>(); // token -> {app id, user id}
    private final Map<String, String> users = new HashMap<>(); // app id/install id -> user id
    private final Map<String, JsonObject> invites = new HashMap<>(); // invite token -> referral data
    private final Set<String> matched = new HashSet<>(); // user id/invite token matched once
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, JsonArray> purchases = new HashMap<>(); // data + signature -> records
    private final Map<String, List<JsonObject>> feeds = new HashMap<>(); // feed -> posts, oldest first
    private final Map<String, JsonObject> posts = new HashMap<>(); // post id -> post
    private final Map<String, Set<String>> likes = new HashMap<>(); // post id -> user ids
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, String> names = new LinkedHashMap<>(); // user id -> display name
    private final Map<String, Set<String>> friends = new HashMap<>(); // user id -> friend ids
    private int postCount;

    public HadesServer(int port, File files) throws IOException {
        this.files = files;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        on("authenticateSdk", this::authenticateSdk);
        on("processAppOpen", this::processAppOpen);
        on("getInviteProviders", this::getInviteProviders);
        on("trackAnalyticsEvents", this::trackAnalyticsEvents);
        on("validatePurchase", this::validatePurchase);
        on("getPosts", this::getPosts);
        on("createPost", this::createPost);
        on("likePost", this::likePost);
        on("reportPost", this::reportPost);
        on("deletePost", this::deletePost);
        on("findUsers", this::findUsers);
        on("getFriendsReferences", this::getFriendsReferences);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        HadesServer server = new HadesServer(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        for (int i = 2; i < args.length; i++) {
            server.addApp(args[i]);
        }
        System.out.println("Hades stand-in at " + server.url());
    }

    public synchronized void addApp(String appId) {
        apps.put(appId, new ArrayList<>());
    }

    /** Its icon is the file <channel id>.png of the files folder. */
    public synchronized void addInviteProvider(String appId, String channelId, String name, int order, boolean enabled) {
        JsonObject provider = new JsonObject();
        provider.addProperty("channelId", channelId);
        provider.addProperty("name", name);
        provider.addProperty("iconImageUrl", url() + "/files/" + channelId + ".png");
        provider.addProperty("order", order);
        provider.addProperty("enabled", enabled);
        apps.get(appId).add(provider);
    }

    /** An invite that a referrer carrying {"token": token} matches. */
    public synchronized void registerInvite(String token, String referrerUserId, Map<String, String> linkParams) {
        JsonObject invite = new JsonObject();
        invite.addProperty("token", token);
        invite.addProperty("referrerUserId", referrerUserId);
        invite.add("linkParams", gson.toJsonTree(linkParams));
        invites.put(token, invite);
    }

    /** Makes the purchase with this data and signature valid; each call adds one record. */
    public synchronized void registerPurchase(byte[] data, byte[] signature, String productId, String purchaseId, long purchaseDate) {
        JsonObject record = new JsonObject();
        record.addProperty("purchaseId", purchaseId);
        record.addProperty("purchaseDate", purchaseDate);
        record.addProperty("productId", productId);
        record.addProperty("validationResult", "VALID");
        purchases.computeIfAbsent(gson.toJson(data) + gson.toJson(signature), key -> new JsonArray()).add(record);
    }

    /** Adds the newest post of a feed, written by the user with this id and name; returns its id. */
    public synchronized String addPost(String feed, String userId, String displayName, String text) {
        JsonObject author = user(userId);
        author.addProperty("displayName", displayName);
        JsonObject post = new JsonObject();
        post.addProperty("id", "post-" + ++postCount);
        post.addProperty("feed", feed);
        post.addProperty("text", text);
        post.addProperty("createdAt", System.currentTimeMillis() / 1000);
        post.add("author", author);
        feeds.computeIfAbsent(feed, key -> new ArrayList<>()).add(post);
        posts.put(post.get("id").getAsString(), post);
        return post.get("id").getAsString();
    }

    public synchronized void setDisplayName(String userId, String displayName) {
        names.put(userId, displayName);
    }

    /** Makes the two users friends of each other. */
    public synchronized void addFriends(String userId, String friendId) {
        friends.computeIfAbsent(userId, key -> new LinkedHashSet<>()).add(friendId);
        friends.computeIfAbsent(friendId, key -> new LinkedHashSet<>()).add(userId);
    }

    /** Gives the post an image, by its URL. */
    public synchronized void setImage(String postId, String url) {
        posts.get(postId).addProperty("imageUrl", url);
    }

    /** Gives the post a video, by its URL. */
    public synchronized void setVideo(String postId, String url) {
        posts.get(postId).addProperty("videoUrl", url);
    }

    /** The reports received: postId, userId, reason. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The events received, each with its app id, user id and super properties. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    private Object authenticateSdk(JsonArray args) throws Failure {
        JsonObject request = args.get(0).getAsJsonObject();
        String appId = string(request, "appId");
        if (!apps.containsKey(appId)) {
            throw new Failure(210, "Unknown app id: " + appId);
        }
        String install = appId + "/" + string(request, "installId");
        boolean newUser = !users.containsKey(install);
        if (newUser) {
            users.put(install, "user-" + (users.size() + 1));
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, new String[]{appId, users.get(install)});
        JsonObject response = new JsonObject();
        response.addProperty("token", token);
        response.addProperty("userId", users.get(install));
        response.addProperty("newUser", newUser);
        return response;
    }

    private Object processAppOpen(JsonArray args) throws Failure {
        String[] session = session(args);
        JsonObject request = args.get(1).getAsJsonObject();
        JsonObject response = new JsonObject();
        JsonObject referrers = request.getAsJsonObject("referrers");
        for (String source : referrers == null ? new HashSet<String>() : referrers.keySet()) {
            JsonObject invite = invites.get(string(referrers.getAsJsonObject(source), "token"));
            if (invite != null) {
                JsonObject referral = invite.deepCopy();
                boolean firstMatch = matched.add(session[1] + "/" + string(invite, "token"));
                referral.addProperty("firstMatch", request.get("firstLaunch").getAsBoolean() && firstMatch);
                response.add("referralData", referral);
            }
        }
        return response;
    }

    private Object getInviteProviders(JsonArray args) throws Failure {
        JsonArray providers = new JsonArray();
        apps.get(session(args)[0]).stream()
                .filter(provider -> provider.get("enabled").getAsBoolean())
                .sorted(Comparator.comparingInt(provider -> provider.get("order").getAsInt()))
                .forEach(providers::add);
        JsonObject response = new JsonObject();
        response.add("providers", providers);
        return response;
    }

    private Object trackAnalyticsEvents(JsonArray args) throws Failure {
        String[] session = session(args);
        for (JsonElement element : args.get(2).getAsJsonArray()) {
            JsonObject event = element.getAsJsonObject().deepCopy();
            event.addProperty("appId", session[0]);
            event.addProperty("userId", session[1]);
            event.add("superProperties", args.get(1));
            events.add(event);
        }
        return args.get(2).getAsJsonArray().size();
    }

    /** Never valid unless registered: an unknown purchase is INVALID, and has no purchase id. */
    private Object validatePurchase(JsonArray args) throws Failure {
        session(args);
        JsonArray records = purchases.get(args.get(1).toString() + args.get(2));
        JsonObject response = new JsonObject();
        response.addProperty("status", records == null ? "INVALID" : "VALID");
        if (records == null) {
            JsonObject record = new JsonObject();
            record.addProperty("purchaseDate", System.currentTimeMillis());
            record.add("productId", args.get(3));
            record.addProperty("validationResult", "INVALID");
            records = new JsonArray();
            records.add(record);
        }
        response.add("purchases", records);
        return response;
    }

    private Object getPosts(JsonArray args) throws Failure {
        String user = session(args)[1];
        List<JsonObject> feed = feeds.getOrDefault(args.get(1).getAsString(), new ArrayList<>());
        String before = args.get(2).isJsonNull() ? null : args.get(2).getAsString();
        boolean older = before == null;
        JsonArray page = new JsonArray();
        for (int i = feed.size() - 1; i >= 0 && page.size() < args.get(3).getAsInt(); i--) {
            if (older) {
                page.add(view(feed.get(i), user));
            }
            older |= feed.get(i).get("id").getAsString().equals(before);
        }
        return page;
    }

    private Object createPost(JsonArray args) throws Failure {
        String user = session(args)[1];
        return view(posts.get(addPost(args.get(1).getAsString(), user, names.getOrDefault(user, user), args.get(2).getAsString())), user);
    }

    private Object likePost(JsonArray args) throws Failure {
        String user = session(args)[1];
        JsonObject post = post(args);
        Set<String> users = likes.computeIfAbsent(args.get(1).getAsString(), key -> new HashSet<>());
        if (args.get(2).getAsBoolean()) {
            users.add(user);
        } else {
            users.remove(user);
        }
        return view(post, user);
    }

    private Object reportPost(JsonArray args) throws Failure {
        String user = session(args)[1];
        post(args);
        JsonObject report = new JsonObject();
        report.add("postId", args.get(1));
        report.addProperty("userId", user);
        report.add("reason", args.get(2));
        reports.add(report);
        return true;
    }

    /** Only its author deletes a post. */
    private Object deletePost(JsonArray args) throws Failure {
        String user = session(args)[1];
        JsonObject post = post(args);
        if (!user.equals(string(post.getAsJsonObject("author"), "id"))) {
            throw new Failure(403, "Not the author of " + args.get(1).getAsString());
        }
        posts.remove(args.get(1).getAsString());
        feeds.get(string(post, "feed")).remove(post);
        return true;
    }

    /** Users of installs and named users whose display name holds the query, ignoring case. */
    private Object findUsers(JsonArray args) throws Failure {
        session(args);
        JsonObject query = args.get(1).getAsJsonObject();
        Set<String> ids = new LinkedHashSet<>(users.values());
        ids.addAll(names.keySet());
        JsonArray found = new JsonArray();
        for (String id : ids) {
            if (found.size() < query.get("limit").getAsInt() && names.getOrDefault(id, "").toLowerCase(Locale.ROOT)
                    .contains(string(query, "displayName").toLowerCase(Locale.ROOT))) {
                found.add(user(id));
            }
        }
        return found;
    }

    private Object getFriendsReferences(JsonArray args) throws Failure {
        JsonArray found = new JsonArray();
        for (String id : friends.getOrDefault(session(args)[1], new HashSet<>())) {
            found.add(user(id));
        }
        return found;
    }

    /** A user as others see it; its avatar is the file <user id>.png of the files folder. */
    private JsonObject user(String id) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("displayName", names.get(id));
        user.addProperty("avatarUrl", url() + "/files/" + id + ".png");
        return user;
    }

    private JsonObject post(JsonArray args) throws Failure {
        JsonObject post = posts.get(args.get(1).getAsString());
        if (post == null) {
            throw new Failure(404, "No post " + args.get(1).getAsString());
        }
        return post;
    }

    /** The post as the user sees it: with its comments and likes counted. */
    private JsonObject view(JsonObject post, String user) {
        JsonObject view = post.deepCopy();
        Set<String> users = likes.getOrDefault(string(post, "id"), new HashSet<>());
        view.addProperty("commentsCount", feeds.getOrDefault(string(post, "id"), new ArrayList<>()).size());
        view.addProperty("likesCount", users.size());
        view.addProperty("likedByMe", users.contains(user));
        return view;
    }

    private String[] session(JsonArray args) throws Failure {
        String[] session = args.get(0).isJsonNull() ? null : sessions.get(args.get(0).getAsString());
        if (session == null) {
            throw new Failure(202, "Unknown or expired session token");
        }
        return session;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public final String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public final void stop() {
        http.stop(0);
    }

    /** Registers a server call under its method name. */
    private void on(String method, Call call) {
        calls.put(method, call);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.startsWith("/files/")) {
            File file = new File(files, path.substring("/files/".length()));
            if (files != null && file.isFile() && file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        } else {
            Call call = calls.get(path.substring(1));
            Object result;
            try {
                if (call == null) {
                    throw new Failure(404, "Unknown method " + path);
                }
                JsonArray args = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonArray.class);
                synchronized (this) {
                    result = call.call(args == null ? new JsonArray() : args);
                }
            } catch (Failure failure) {
                JsonObject error = new JsonObject();
                error.addProperty("code", failure.code);
                error.addProperty("message", failure.getMessage());
                result = error;
                status = 400;
            }
            body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One server call: its arguments in, its result out. */
    private interface Call {
        Object call(JsonArray args) throws Failure;
    }

    /** A server error, answered as {code, message}. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
