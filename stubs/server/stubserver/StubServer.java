/*
 * Every request goes through handle, which merges the query and the body into one map from each
 * form key to all its values. It then runs route under the instance lock, which the test helpers
 * also take. Handlers either return a Reply or throw Fail, and handle turns a Fail into a JSON
 * error with that Fail's status; any other runtime exception becomes a 500. All state lives in
 * this instance's maps and is rebuilt from the seed files on each start, so nothing lasts between
 * runs. The test helpers read SMS codes, tokens, ids, devices, invites and events, and add friend
 * requests or messages without going through HTTP.
 */
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement for the app's server, written from the app's request classes
 * (network/request/*, model/UrlBuilder and the models they fill). It serves /api/v1/... on
 * com.sun.net.httpserver and keeps users, friendships, conversations, pings, devices, invites
 * and events in memory, seeded from stubs/server/users.json and stubs/server/catalogue.json
 * (read relative to the project root). Form bodies are application/x-www-form-urlencoded with
 * repeated keys (mobile[], recipient_user_ids[], hashes[] ...); auth_token may come in the
 * query or the body, and for the music search in the header "Authorization: Bearer <token>".
 * Also serves the soundcloud media redirects, the stream, artwork and ping short urls.
 */
public class StubServer {

    private static final String DIR = "stubs/server/";
    /** The base the seed files are written with; replaced by this server's own base. */
    private static final String SEED_BASE = "http://localhost:18080";
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static class User {
        String id, username, email, password, mobile, displayName, profileArtworkUrl, token;
        boolean official, autoFriend, verified;
        String pendingMobile, pendingCode;
    }

    static class Song {
        String title, source, remoteId, mediaUrl, artworkUrl;
        int duration;
        boolean exclusive;
        long availableFor;
    }

    /** A friendship between two users: "request" (from asked to), "approved" or "removed". */
    static class Friendship {
        String from, to, state;
        long modified;
    }

    static class Msg {
        String id, type, sentBy;
        long sentAt;
        JsonObject payload;
    }

    static class Conv {
        String id, key, lastSender, artworkUrl = "";
        List<String> userIds = new ArrayList<>(), contactIds = new ArrayList<>();
        Set<String> unreadFor = new HashSet<>(), hiddenFor = new HashSet<>();
        List<Msg> messages = new ArrayList<>();
        long created, updated;
    }

    /** An error answer: thrown from a handler, sent as {"error": message}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Song> catalogue;
    private final Map<String, Friendship> friendships = new LinkedHashMap<>();
    private final Map<String, Conv> conversations = new LinkedHashMap<>();
    private final Map<String, JsonObject> pings = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, List<String>> devices = new HashMap<>();
    private final Map<String, List<String>> invites = new HashMap<>();
    private final Map<String, List<String>> events = new HashMap<>();
    private long nextId = 1;
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        List<User> seedUsers = gson.fromJson(readSeed("users.json"), new TypeToken<List<User>>() {}.getType());
        for (User u : seedUsers) {
            u.id = newId();
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.verified = u.mobile != null;
            users.put(u.id, u);
        }
        catalogue = gson.fromJson(readSeed("catalogue.json"), new TypeToken<List<Song>>() {}.getType());
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server with fresh seed data on the port (0 picks a free one) and returns it. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    /** Stops the server and frees its port. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs on port 18080, or args[0], until killed. */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stub server up on " + s.base);
        Thread.currentThread().join();
    }

    // ---- helpers for tests

    /** The code last "sent" by SMS to that mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The auth_token of a user. */
    public synchronized String tokenOf(String username) {
        return byName(username).token;
    }

    /** The id of a user. */
    public synchronized String idOf(String username) {
        return byName(username).id;
    }

    /** Makes a friend request as the friends POST does (a request back makes them friends). */
    public synchronized void addFriendRequest(String fromUsername, String toUsername) {
        befriend(byName(fromUsername), byName(toUsername));
    }

    /** Adds a text message from one user to the conversation of them and the others; returns its id. */
    public synchronized String addConversation(String fromUsername, String text, String... toUsernames) {
        User from = byName(fromUsername);
        Set<String> ids = new TreeSet<>();
        ids.add(from.id);
        for (String name : toUsernames) {
            ids.add(byName(name).id);
        }
        Conv c = conversationFor(ids, new TreeSet<>());
        addTextMessage(c, from, text);
        return c.id;
    }

    /** The push registration ids recorded for a user id. */
    public synchronized List<String> devicesOf(String userId) {
        return new ArrayList<>(devices.getOrDefault(userId, List.of()));
    }

    /** The mobiles a user id invited (invites and auto-invites). */
    public synchronized List<String> invitesOf(String userId) {
        return new ArrayList<>(invites.getOrDefault(userId, List.of()));
    }

    /** The events a user id posted: "app_opened" or "play source remote_id". */
    public synchronized List<String> eventsOf(String userId) {
        return new ArrayList<>(events.getOrDefault(userId, List.of()));
    }

    // ---- HTTP plumbing

    private static class Reply {
        int status;
        String type;
        byte[] body;
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String method = ex.getRequestMethod();
            Map<String, List<String>> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String path = ex.getRequestURI().getRawPath();
            synchronized (this) {
                r = route(method, path, p, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("error", f.getMessage());
            r = json(f.status, o);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("error", String.valueOf(e));
            r = json(500, o);
        }
        if (r.type != null) {
            ex.getResponseHeaders().set("Content-Type", r.type);
        }
        if (r.location != null) {
            ex.getResponseHeaders().set("Location", r.location);
        }
        boolean noBody = r.body == null || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(r.status, noBody ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!noBody) {
                out.write(r.body);
            }
        }
    }

    private static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private Reply route(String method, String path, Map<String, List<String>> p, String authorization) {
        String[] s = path.replaceAll("^/+|/+$", "").split("/");
        boolean get = method.equals("GET"), post = method.equals("POST"), head = method.equals("HEAD");
        if (s.length == 2 && (get || head)) {
            switch (s[0]) {
                case "media": return mediaRedirect(s[1]);
                case "stream": return stream(s[1]);
                case "artwork": return artwork(s[1]);
                case "p": return pingPage(s[1]);
            }
        }
        if (s.length < 3 || !s[0].equals("api") || !s[1].equals("v1")) {
            throw new Fail(404, "no such path");
        }
        String[] a = Arrays.copyOfRange(s, 2, s.length);
        String route = method + " " + String.join("/", a);
        if (route.equals("POST registrations")) return register(p);
        if (route.equals("POST sessions")) return login(p);
        if (route.equals("GET search")) return musicSearch(p, authorization);
        if (route.equals("POST pings")) return sendPing(p);
        if (route.equals("POST auto-invites")) return invite(auth(p), p);
        if (route.equals("POST events/app_opened")) return event(auth(p), "app_opened");
        if (route.equals("POST events/play")) return event(auth(p), "play " + first(p, "source") + " " + first(p, "remote_id"));
        if (a[0].equals("conversations") && a.length == 3 && post && a[2].equals("pings")) return pingToConversation(a[1], p);
        if (a[0].equals("conversations") && a.length == 3 && post && a[2].equals("messages")) return messageToConversation(a[1], p);
        if (a[0].equals("users")) {
            if (a.length == 3 && a[1].equals("lookup") && (head || get)) return lookup(URLDecoder.decode(a[2], StandardCharsets.UTF_8));
            if (a.length == 2 && a[1].equals("search") && get) return userSearch(p);
            if (a.length >= 3) {
                String id = a[1];
                String rest = method + " " + String.join("/", Arrays.copyOfRange(a, 2, a.length));
                if (rest.equals("PUT verify")) return sendSmsCode(self(p, id), p);
                if (rest.equals("POST verify")) return checkSmsCode(self(p, id), p);
                if (rest.equals("GET friends")) return friends(self(p, id), null, p);
                if (rest.equals("POST friends")) return addFriend(self(p, id), p);
                if (rest.equals("POST friends/approved")) return acceptFriend(self(p, id), p);
                if (a.length == 4 && a[2].equals("friends") && get) return friends(self(p, id), a[3], p);
                if (a.length == 4 && a[2].equals("friends") && method.equals("DELETE")) return destroyFriend(self(p, id), a[3]);
                if (rest.equals("POST invites")) return invite(self(p, id), p);
                if (rest.equals("GET suggestions/profiles")) return vipProfiles(self(p, id));
                if (rest.equals("POST hashes")) return hashes(self(p, id), p);
                if (rest.equals("POST devices/android")) return registerDevice(self(p, id), p);
                if (rest.equals("GET conversations")) return inbox(self(p, id));
                if (a.length == 4 && a[2].equals("conversations") && get) return conversation(self(p, id), a[3], p);
                if (a.length == 4 && a[2].equals("conversations") && method.equals("DELETE")) return deleteConversation(self(p, id), a[3]);
            }
        }
        throw new Fail(404, "no such path");
    }

    // ---- account

    private Reply register(Map<String, List<String>> p) {
        String username = first(p, "username"), email = first(p, "email"), password = first(p, "password");
        if (blank(username) || blank(email) || blank(password)) {
            throw new Fail(422, "username, email and password are required");
        }
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(username) || u.email.equalsIgnoreCase(email)) {
                throw new Fail(409, "username or email taken");
            }
        }
        User u = new User();
        u.id = newId();
        u.username = username;
        u.email = email;
        u.password = password;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.id, u);
        return json(201, session(u));
    }

    private Reply login(Map<String, List<String>> p) {
        String email = first(p, "email"), password = first(p, "password");
        for (User u : users.values()) {
            if (email != null && (u.email.equalsIgnoreCase(email) || u.username.equalsIgnoreCase(email))) {
                if (!u.password.equals(password)) {
                    break;
                }
                return json(200, session(u));
            }
        }
        throw new Fail(401, "wrong email or password");
    }

    private JsonObject session(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("auth_token", u.token);
        o.addProperty("username", u.username);
        o.addProperty("verified", u.verified);
        return o;
    }

    private Reply lookup(String name) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name) || u.email.equalsIgnoreCase(name)) {
                return json(200, new JsonObject());
            }
        }
        throw new Fail(404, "free");
    }

    private Reply sendSmsCode(User me, Map<String, List<String>> p) {
        String mobile = first(p, "mobile");
        if (blank(mobile)) {
            throw new Fail(422, "mobile is required");
        }
        if ("1".equals(first(p, "resend")) || me.pendingCode == null || !mobile.equals(me.pendingMobile)) {
            me.pendingCode = String.format(Locale.US, "%04d", random.nextInt(10000));
        }
        me.pendingMobile = mobile;
        smsCodes.put(mobile, me.pendingCode);
        // The code is only printed and kept for lastSmsCode; no message leaves the machine.
        System.out.println("SMS to " + mobile + ": " + me.pendingCode);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", me.id);
        o.addProperty("mobile", mobile);
        o.addProperty("verified", me.verified);
        return json(200, o);
    }

    private Reply checkSmsCode(User me, Map<String, List<String>> p) {
        if (me.pendingCode == null || !me.pendingCode.equals(first(p, "code"))) {
            throw new Fail(422, "wrong code");
        }
        me.mobile = me.pendingMobile;
        me.verified = true;
        me.pendingCode = null;
        JsonObject o = session(me);
        o.addProperty("mobile", me.mobile);
        return json(200, o);
    }

    private Reply registerDevice(User me, Map<String, List<String>> p) {
        String registrationId = first(p, "registration_id");
        if (blank(registrationId)) {
            throw new Fail(422, "registration_id is required");
        }
        List<String> list = devices.computeIfAbsent(me.id, k -> new ArrayList<>());
        if (!list.contains(registrationId)) {
            list.add(registrationId);
        }
        return json(200, new JsonObject());
    }

    private Reply event(User me, String event) {
        events.computeIfAbsent(me.id, k -> new ArrayList<>()).add(event);
        return json(200, new JsonObject());
    }

    private Reply invite(User me, Map<String, List<String>> p) {
        List<String> list = invites.computeIfAbsent(me.id, k -> new ArrayList<>());
        list.addAll(all(p, "mobile[]"));
        list.addAll(all(p, "mobile"));
        return json(200, new JsonObject());
    }

    // ---- people

    private Reply userSearch(Map<String, List<String>> p) {
        User me = auth(p);
        String q = first(p, "q");
        JsonArray arr = new JsonArray();
        for (User u : users.values()) {
            if (!blank(q) && u != me && u.username.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", u.id);
                o.addProperty("username", u.username);
                arr.add(o);
            }
        }
        return json(200, arr);
    }

    private Reply friends(User me, String state, Map<String, List<String>> p) {
        long since = Long.MIN_VALUE;
        String modifiedSince = first(p, "modified_since");
        if (modifiedSince != null) {
            try {
                since = Instant.parse(modifiedSince).toEpochMilli();
            } catch (RuntimeException e) {
                throw new Fail(422, "bad modified_since");
            }
        }
        JsonArray arr = new JsonArray();
        for (Friendship f : friendships.values()) {
            if ((!f.from.equals(me.id) && !f.to.equals(me.id)) || f.modified < since) {
                continue;
            }
            User other = users.get(f.from.equals(me.id) ? f.to : f.from);
            String seen = stateFor(me, f);
            if (state != null && !state.equals(seen)) {
                continue;
            }
            JsonObject o = userJson(other);
            o.addProperty("state", seen);
            if (other.verified && other.mobile != null) {
                o.addProperty("mobile", other.mobile);
                o.addProperty("pingTuneHashCode", hash(other.mobile));
            }
            arr.add(o);
        }
        return json(200, arr);
    }

    private Reply addFriend(User me, Map<String, List<String>> p) {
        String friendId = first(p, "friend_user_id"), friendName = first(p, "friend_username");
        User other = friendId != null ? users.get(friendId) : friendName != null ? findByName(friendName) : null;
        if (other == null) {
            throw new Fail(404, "no such user");
        }
        befriend(me, other);
        JsonObject o = userJson(other);
        o.addProperty("state", stateFor(me, friendships.get(pairKey(me.id, other.id))));
        return json(200, o);
    }

    private Reply acceptFriend(User me, Map<String, List<String>> p) {
        String friendId = first(p, "friend_user_id");
        Friendship f = friendId == null ? null : friendships.get(pairKey(me.id, friendId));
        if (f == null || !(f.state.equals("approved") || (f.state.equals("request") && f.to.equals(me.id)))) {
            throw new Fail(404, "no friend request from that user");
        }
        if (!f.state.equals("approved")) {
            f.state = "approved";
            f.modified = System.currentTimeMillis();
        }
        return json(200, new JsonObject());
    }

    private Reply destroyFriend(User me, String friendId) {
        Friendship f = friendships.get(pairKey(me.id, friendId));
        if (f == null) {
            throw new Fail(404, "no friendship with that user");
        }
        f.state = "removed";
        f.modified = System.currentTimeMillis();
        return json(200, new JsonObject());
    }

    private Reply vipProfiles(User me) {
        JsonArray recommended = new JsonArray();
        for (User u : users.values()) {
            if (u.official && u != me) {
                JsonObject o = new JsonObject();
                o.addProperty("id", u.id);
                o.addProperty("username", u.username);
                o.addProperty("artwork_url", u.profileArtworkUrl == null ? "" : u.profileArtworkUrl);
                o.addProperty("official", true);
                o.addProperty("auto_friend", u.autoFriend);
                recommended.add(o);
            }
        }
        JsonObject profiles = new JsonObject();
        profiles.add("recommended", recommended);
        JsonObject o = new JsonObject();
        o.add("profiles", profiles);
        return json(200, o);
    }

    private Reply hashes(User me, Map<String, List<String>> p) {
        Set<String> sent = new HashSet<>(all(p, "hashes[]"));
        JsonArray arr = new JsonArray();
        for (User u : users.values()) {
            if (u == me || !u.verified || u.mobile == null || !sent.contains(hash(u.mobile))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("pingTuneHashCode", hash(u.mobile));
            for (Map.Entry<String, JsonElement> e : userJson(u).entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            Friendship f = friendships.get(pairKey(me.id, u.id));
            if (f != null) {
                o.addProperty("state", stateFor(me, f));
            }
            arr.add(o);
        }
        return json(200, arr);
    }

    private void befriend(User me, User other) {
        if (me == other) {
            throw new Fail(422, "cannot befriend yourself");
        }
        Friendship f = friendships.get(pairKey(me.id, other.id));
        if (f == null || f.state.equals("removed")) {
            f = new Friendship();
            f.from = me.id;
            f.to = other.id;
            f.state = "request";
            friendships.put(pairKey(me.id, other.id), f);
        } else if (f.state.equals("request") && f.from.equals(other.id)) {
            f.state = "approved";
        } else {
            return;
        }
        f.modified = System.currentTimeMillis();
    }

    /** The state as the asker sees it: "request" (they asked me), "pending" (I asked), "approved", "removed". */
    private static String stateFor(User me, Friendship f) {
        if (f.state.equals("request")) {
            return f.from.equals(me.id) ? "pending" : "request";
        }
        return f.state;
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("display_name", u.displayName != null ? u.displayName : u.username);
        o.addProperty("profile_artwork_url", u.profileArtworkUrl);
        o.addProperty("official", u.official);
        return o;
    }

    // ---- pings and conversations

    private Reply sendPing(Map<String, List<String>> p) {
        User me = auth(p);
        Set<String> ids = new TreeSet<>(all(p, "recipient_user_ids[]"));
        for (String id : ids) {
            if (!users.containsKey(id)) {
                throw new Fail(404, "no such user " + id);
            }
        }
        ids.add(me.id);
        Conv c = conversationFor(ids, new TreeSet<>(all(p, "recipient_contact_ids[]")));
        return json(201, addPing(c, me, p));
    }

    private Reply pingToConversation(String convId, Map<String, List<String>> p) {
        User me = auth(p);
        Conv c = memberConversation(me, convId);
        return json(200, addPing(c, me, p));
    }

    private Reply messageToConversation(String convId, Map<String, List<String>> p) {
        User me = auth(p);
        Conv c = memberConversation(me, convId);
        String text = first(p, "message");
        if (blank(text)) {
            throw new Fail(422, "message is required");
        }
        Msg m = addTextMessage(c, me, text);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("conversation_id", c.id);
        o.addProperty("sent_at", ISO.format(Instant.ofEpochMilli(m.sentAt)));
        return json(200, o);
    }

    private Reply inbox(User me) {
        List<Conv> list = new ArrayList<>();
        for (Conv c : conversations.values()) {
            // A ping with no recipients (sent for its share link) leaves its sender alone: not listed.
            if (c.userIds.contains(me.id) && !c.hiddenFor.contains(me.id) && c.userIds.size() + c.contactIds.size() > 1) {
                list.add(c);
            }
        }
        list.sort((x, y) -> Long.compare(y.updated, x.updated));
        JsonArray arr = new JsonArray();
        for (Conv c : list) {
            JsonObject o = convJson(c, me, true);
            o.addProperty("sender", c.lastSender == null ? "" : c.lastSender);
            o.addProperty("read", !c.unreadFor.contains(me.id));
            arr.add(o);
        }
        return json(200, arr);
    }

    private Reply conversation(User me, String convId, Map<String, List<String>> p) {
        Conv c = memberConversation(me, convId);
        JsonObject o = convJson(c, me, !"0".equals(first(p, "expose_members")));
        JsonArray messages = new JsonArray();
        for (Msg m : c.messages) {
            JsonObject mo = new JsonObject();
            mo.addProperty("id", m.id);
            mo.addProperty("type", m.type);
            mo.addProperty("sent_at", ISO.format(Instant.ofEpochMilli(m.sentAt)));
            mo.addProperty("sent_by", m.sentBy);
            mo.add("payload", m.payload);
            messages.add(mo);
        }
        o.add("messages", messages);
        c.unreadFor.remove(me.id);
        return json(200, o);
    }

    private Reply deleteConversation(User me, String convId) {
        memberConversation(me, convId).hiddenFor.add(me.id);
        return json(200, new JsonObject());
    }

    private JsonObject convJson(Conv c, User me, boolean withMembers) {
        List<String> names = new ArrayList<>();
        JsonArray members = new JsonArray();
        List<String> order = new ArrayList<>(c.userIds);
        order.remove(me.id);
        order.add(me.id);
        for (String id : order) {
            User u = users.get(id);
            if (u != me) {
                names.add(u.username);
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", u.id);
            m.addProperty("username", u.username);
            m.addProperty("type", "member/user");
            members.add(m);
        }
        for (String id : c.contactIds) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.add("username", JsonNull.INSTANCE);
            m.addProperty("type", "member/contact");
            members.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("title", names.isEmpty() ? me.username : String.join(", ", names));
        o.addProperty("num_members", c.userIds.size() + c.contactIds.size());
        o.addProperty("artwork_url", c.artworkUrl);
        o.addProperty("thumbnail_url", c.artworkUrl);
        o.addProperty("created_at", ISO.format(Instant.ofEpochMilli(c.created)));
        o.addProperty("updated_at", ISO.format(Instant.ofEpochMilli(c.updated)));
        o.add("members", withMembers ? members : new JsonArray());
        return o;
    }

    /** The one conversation of exactly these members, made if new. */
    private Conv conversationFor(Set<String> userIds, Set<String> contactIds) {
        String key = String.join(",", userIds) + "|" + String.join(",", contactIds);
        for (Conv c : conversations.values()) {
            if (c.key.equals(key)) {
                return c;
            }
        }
        Conv c = new Conv();
        c.id = newId();
        c.key = key;
        c.userIds.addAll(userIds);
        c.contactIds.addAll(contactIds);
        c.created = c.updated = System.currentTimeMillis();
        conversations.put(c.id, c);
        return c;
    }

    private Conv memberConversation(User me, String convId) {
        Conv c = conversations.get(convId);
        if (c == null || !c.userIds.contains(me.id)) {
            throw new Fail(404, "no such conversation");
        }
        return c;
    }

    /** Makes a ping (with its short url) and its message in the conversation; answers id, short_url, conversation_id. */
    private JsonObject addPing(Conv c, User me, Map<String, List<String>> p) {
        String source = first(p, "source"), remoteId = first(p, "remote_id");
        if (!"youtube".equals(source) && !"soundcloud".equals(source) || blank(remoteId)) {
            throw new Fail(422, "source (youtube or soundcloud) and remote_id are required");
        }
        String pingId = newId();
        JsonObject payload = new JsonObject();
        payload.addProperty("ping_id", pingId);
        String text = first(p, "message");
        payload.addProperty("message", text == null ? "" : text);
        payload.addProperty("source", source);
        payload.addProperty("remote_id", remoteId);
        Song song = findSong(source, remoteId);
        if (song != null) {
            payload.addProperty("title", song.title);
            payload.addProperty("media_url", song.mediaUrl);
            payload.addProperty("artwork_url", song.artworkUrl);
            payload.addProperty("duration", song.duration);
            payload.addProperty("exclusive", song.exclusive);
            payload.addProperty("available_for", song.availableFor);
            c.artworkUrl = song.artworkUrl;
        }
        for (String bound : new String[]{"loop_lower_bound", "loop_upper_bound"}) {
            if (first(p, bound) != null) {
                try {
                    payload.addProperty(bound, Double.parseDouble(first(p, bound)));
                } catch (NumberFormatException e) {
                    throw new Fail(422, "bad " + bound);
                }
            }
        }
        addMessage(c, me, "message/ping", payload);
        pings.put(pingId, payload);
        JsonObject o = new JsonObject();
        o.addProperty("id", pingId);
        o.addProperty("short_url", base + "/p/" + pingId);
        o.addProperty("conversation_id", c.id);
        return o;
    }

    private Msg addTextMessage(Conv c, User me, String text) {
        JsonObject payload = new JsonObject();
        payload.addProperty("message", text);
        return addMessage(c, me, "message/text", payload);
    }

    private Msg addMessage(Conv c, User me, String type, JsonObject payload) {
        Msg m = new Msg();
        m.id = newId();
        m.type = type;
        m.sentBy = me.username;
        m.sentAt = System.currentTimeMillis();
        m.payload = payload;
        c.messages.add(m);
        c.updated = m.sentAt;
        c.lastSender = me.username;
        c.unreadFor.addAll(c.userIds);
        c.unreadFor.remove(me.id);
        c.hiddenFor.clear();
        return m;
    }

    // ---- music

    private Reply musicSearch(Map<String, List<String>> p, String authorization) {
        Map<String, List<String>> token = new HashMap<>();
        if (authorization != null && authorization.startsWith("Bearer ")) {
            token.put("auth_token", List.of(authorization.substring("Bearer ".length())));
        }
        auth(token);
        String q = first(p, "q"), source = first(p, "source");
        JsonArray arr = new JsonArray();
        for (Song s : catalogue) {
            if (!blank(q) && (source == null || source.equals(s.source))
                    && s.title.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                arr.add(gson.toJsonTree(s));
            }
        }
        return json(200, arr);
    }

    private Reply mediaRedirect(String remoteId) {
        if (findSong("soundcloud", remoteId) == null) {
            throw new Fail(404, "no such track");
        }
        Reply r = new Reply(302, null, null);
        r.location = base + "/stream/" + remoteId + ".mp3";
        return r;
    }

    /** A few silent MPEG-1 layer III frames. */
    private Reply stream(String file) {
        if (!file.endsWith(".mp3") || findSong("soundcloud", file.substring(0, file.length() - 4)) == null) {
            throw new Fail(404, "no such stream");
        }
        // The body is always the same 1668 bytes (4 frames of 417), whatever the track's duration
        // in the catalogue.
        byte[] body = new byte[417 * 4];
        for (int i = 0; i < body.length; i += 417) {
            body[i] = (byte) 0xFF;
            body[i + 1] = (byte) 0xFB;
            body[i + 2] = (byte) 0x90;
            body[i + 3] = (byte) 0x64;
        }
        return new Reply(200, "audio/mpeg", body);
    }

    private Reply artwork(String file) {
        Path f = Paths.get(DIR, "artwork", file);
        if (!file.matches("[A-Za-z0-9_-]+\\.png") || !Files.isRegularFile(f)) {
            throw new Fail(404, "no such artwork");
        }
        try {
            return new Reply(200, "image/png", Files.readAllBytes(f));
        } catch (IOException e) {
            throw new Fail(500, e.toString());
        }
    }

    private Reply pingPage(String pingId) {
        JsonObject ping = pings.get(pingId);
        if (ping == null) {
            throw new Fail(404, "no such ping");
        }
        String title = ping.has("title") ? ping.get("title").getAsString() : ping.get("remote_id").getAsString();
        String html = "<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title)
                + "</h1><p>" + escape(ping.get("message").getAsString()) + "</p>"
                + (ping.has("media_url") ? "<a href=\"" + escape(ping.get("media_url").getAsString()) + "\">play</a>" : "")
                + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- small helpers

    private User auth(Map<String, List<String>> p) {
        String token = first(p, "auth_token");
        if (token != null) {
            for (User u : users.values()) {
                if (token.equals(u.token)) {
                    return u;
                }
            }
        }
        throw new Fail(401, "wrong or missing auth_token");
    }

    /** The token's user, who must be the user of the path. */
    private User self(Map<String, List<String>> p, String pathUserId) {
        User u = auth(p);
        if (!u.id.equals(pathUserId)) {
            throw new Fail(401, "auth_token is not for user " + pathUserId);
        }
        return u;
    }

    private User findByName(String username) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    private User byName(String username) {
        User u = findByName(username);
        if (u == null) {
            throw new IllegalArgumentException("no user " + username);
        }
        return u;
    }

    private Song findSong(String source, String remoteId) {
        for (Song s : catalogue) {
            if (s.source.equals(source) && s.remoteId.equals(remoteId)) {
                return s;
            }
        }
        return null;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static String first(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static List<String> all(Map<String, List<String>> p, String key) {
        return p.getOrDefault(key, List.of());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Lower-case hex SHA-256 of the UTF-8 E.164 number, as the app's CryptoUtils makes it. */
    private static String hash(String e164) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(e164.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private String readSeed(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(DIR, name)), StandardCharsets.UTF_8).replace(SEED_BASE, base);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + DIR + name + " (run from the project root)", e);
        }
    }
}
