/*
 * Stand-in for the app's REST backend, written for local runs and tests. It is not the real
 * server: it keeps everything in memory, starts from stubs/backend/data.json, and answers the
 * endpoints named in com.telteno.Sondok.remote.Services with the shapes the activities read.
 */
package com.telteno.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * In-memory HTTP server on 127.0.0.1 serving the app's REST API.
 *
 * <p>Every api/ call needs HTTP Basic credentials of a user in data.json (401 otherwise), except
 * api/checkuser, which also accepts a call without an Authorization header since its body carries
 * the credentials. Calls naming a user id in their path answer 403 for another user's id. The
 * images under storage/ are served without credentials, because the app downloads them with a
 * plain URLConnection.
 *
 * <p>A tablet's subscription period is data.json's default_device_period, which never covers today.
 *
 * <p>Typical test use: {@code Backend b = Backend.start(8089); ... b.reponses() ...; b.stop();}
 */
public final class Backend {

    public static final int DEFAULT_PORT = 8089;

    /** Path prefix of employee pictures; the app cuts the file name after "employees/". */
    static final String EMPLOYEE_IMAGES = "storage/employees/";
    /**
     * Path prefix of profile logos; the app skips "profile" plus three characters ("/p/") and
     * keeps the rest as the file name.
     */
    static final String PROFILE_IMAGES = "storage/profile/p/";

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private final String dataText;
    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;

    // State, guarded by lock.
    private List<JsonObject> users;
    private List<JsonObject> profiles;
    private List<JsonObject> sondages;
    private List<JsonObject> translations;
    private List<JsonObject> employees;
    private List<JsonObject> plages;
    private List<JsonObject> books;
    private List<JsonObject> devices;
    private List<JsonObject> reponses;
    private List<JsonObject> raitings;
    private String defaultDebut;
    private String defaultFin;
    private final List<JsonObject> requestLog = new ArrayList<>();

    private Backend(int port, String dataText) throws IOException {
        this.dataText = dataText;
        load();
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "sondok-backend");
            t.setDaemon(true);
            return t;
        });
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.setExecutor(executor);
        this.server.start();
        this.port = server.getAddress().getPort();
    }

    // ------------------------------------------------------------------ test API

    /**
     * Starts on 127.0.0.1 at port (0 picks a free port), with the data.json on the class path
     * (Maven copies stubs/backend/data.json to the test classes).
     */
    public static Backend start(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/data.json")) {
            return new Backend(port, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Stops the server and frees its port. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** For example "http://127.0.0.1:8089/". Image URLs handed out start with it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Back to the content of data.json: posted records and the request log dropped. */
    public void reset() {
        synchronized (lock) {
            load();
            requestLog.clear();
        }
    }

    /** Answers received by POST api/reponses (and changed by PUT/DELETE), oldest first. */
    public List<JsonObject> reponses() {
        return copy(reponses);
    }

    /** Employee ratings received by POST api/raitings, oldest first. */
    public List<JsonObject> raitings() {
        return copy(raitings);
    }

    /** Registered tablets, as stored. */
    public List<JsonObject> devices() {
        return copy(devices);
    }

    /** The books, data.json's ones plus those created, after edits and deletions. */
    public List<JsonObject> books() {
        return copy(books);
    }

    /** Each request as "METHOD raw-path", for example "GET /api/deviceByUser//5". */
    public List<String> requests() {
        synchronized (lock) {
            List<String> out = new ArrayList<>();
            for (JsonObject r : requestLog) {
                out.add(r.get("method").getAsString() + " " + r.get("path").getAsString());
            }
            return out;
        }
    }

    /** Each request as {method, path, status, login}; login is null without valid credentials. */
    public List<JsonObject> requestLog() {
        return copy(requestLog);
    }

    /**
     * Registers a tablet as POST api/devices would and returns its id; replaces the name when it
     * is already registered.
     */
    public int registerDevice(String mac, int userId, String nom) {
        synchronized (lock) {
            JsonObject d = findDevice(mac, userId);
            if (d != null) {
                d.addProperty("nom", nom);
                d.addProperty("updated_at", now());
                return d.get("id").getAsInt();
            }
            JsonObject body = new JsonObject();
            body.addProperty("macaddress", mac);
            body.addProperty("nom", nom);
            return newDevice(body, userId).get("id").getAsInt();
        }
    }

    /** Turns a survey on or off (active 1 or 0) for the following listSondages/sondages calls. */
    public void setSurveyActive(int sondageId, boolean active) {
        synchronized (lock) {
            JsonObject s = byId(sondages, sondageId);
            if (s == null) {
                throw new IllegalArgumentException("no survey " + sondageId);
            }
            s.addProperty("active", active ? 1 : 0);
        }
    }

    /** Changes a survey's ordre, which sorts listSondages and picks the first survey. */
    public void setSurveyOrdre(int sondageId, int ordre) {
        synchronized (lock) {
            JsonObject s = byId(sondages, sondageId);
            if (s == null) {
                throw new IllegalArgumentException("no survey " + sondageId);
            }
            s.addProperty("ordre", ordre);
        }
    }

    /** Starts standalone: {@code Backend [port]}; port defaults to 8089. */
    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Sondok backend stand-in listening on " + b.baseUrl());
        synchronized (b.lock) {
            for (JsonObject u : b.users) {
                System.out.println("  user " + u.get("id") + ": " + u.get("login").getAsString());
            }
        }
    }

    // ------------------------------------------------------------------ data

    private void load() {
        JsonObject root = gson.fromJson(dataText, JsonObject.class);
        users = list(root, "users");
        profiles = list(root, "profiles");
        sondages = list(root, "sondages");
        translations = list(root, "translations");
        employees = list(root, "employees");
        plages = list(root, "plages");
        books = list(root, "books");
        devices = list(root, "devices");
        reponses = list(root, "reponses");
        raitings = list(root, "raitings");
        JsonObject period = root.getAsJsonObject("default_device_period");
        defaultDebut = period.get("datedebut").getAsString();
        defaultFin = period.get("datefin").getAsString();
        LocalDate today = LocalDate.now();
        if (!LocalDate.parse(defaultDebut).isAfter(today) && !LocalDate.parse(defaultFin).isBefore(today)) {
            throw new IllegalStateException("default_device_period must not cover today");
        }
    }

    private static List<JsonObject> list(JsonObject root, String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = root.getAsJsonArray(name);
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private List<JsonObject> copy(List<JsonObject> src) {
        synchronized (lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : src) {
                out.add(o.deepCopy());
            }
            return out;
        }
    }

    private static JsonObject byId(List<JsonObject> items, long id) {
        for (JsonObject o : items) {
            if (o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    private static int intOf(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static int nextId(List<JsonObject> items) {
        int max = 0;
        for (JsonObject o : items) {
            max = Math.max(max, o.get("id").getAsInt());
        }
        return max + 1;
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private JsonObject findDevice(String mac, int userId) {
        for (JsonObject d : devices) {
            if (d.get("macaddress").getAsString().equals(mac) && intOf(d, "user_id") == userId) {
                return d;
            }
        }
        return null;
    }

    private JsonObject newDevice(JsonObject body, int userId) {
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId(devices));
        d.addProperty("macaddress", str(body, "macaddress", ""));
        d.addProperty("user_id", userId);
        d.addProperty("nom", str(body, "nom", null));
        d.addProperty("commentaire", str(body, "commentaire", null));
        d.addProperty("datedebut", defaultDebut);
        d.addProperty("datefin", defaultFin);
        d.addProperty("etat", true);
        String stamp = now();
        d.addProperty("created_at", stamp);
        d.addProperty("updated_at", stamp);
        devices.add(d);
        return d;
    }

    private static String str(JsonObject o, String name, String fallback) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private JsonObject employeeReply(JsonObject e) {
        JsonObject out = new JsonObject();
        out.add("id", e.get("id"));
        out.add("user_id", e.get("user_id"));
        out.add("nom", e.get("nom"));
        out.add("prenom", e.get("prenom"));
        String image = str(e, "image", null);
        out.addProperty("image", image == null ? null : baseUrl() + EMPLOYEE_IMAGES + image);
        out.add("created_at", e.get("created_at"));
        out.add("updated_at", e.get("updated_at"));
        return out;
    }

    /** The user's employees, the "I don't remember" entry (unknown=true) first, then by id. */
    private List<JsonObject> employeesOf(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : employees) {
            if (intOf(e, "user_id") == userId) {
                out.add(e);
            }
        }
        out.sort(Comparator.comparing((JsonObject e) -> !(e.has("unknown") && e.get("unknown").getAsBoolean()))
                .thenComparingLong(e -> e.get("id").getAsLong()));
        return out;
    }

    /** Slots of the user's employees; id is the EMPLOYEE's id, plage_id the slot's own. */
    private JsonArray plagesOf(int userId, boolean activeOnly) {
        JsonArray out = new JsonArray();
        for (JsonObject e : employeesOf(userId)) {
            for (JsonObject p : plages) {
                if (p.get("employee_id").getAsLong() != e.get("id").getAsLong()) {
                    continue;
                }
                if (activeOnly && intOf(p, "active") != 1) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.add("id", e.get("id"));
                r.add("employee_id", e.get("id"));
                r.add("plage_id", p.get("id"));
                r.add("jour", p.get("jour"));
                r.add("heured", p.get("heured"));
                r.add("heuref", p.get("heuref"));
                r.addProperty("active", intOf(p, "active"));
                r.add("nom", e.get("nom"));
                r.add("prenom", e.get("prenom"));
                r.add("created_at", p.get("created_at"));
                r.add("updated_at", p.get("updated_at"));
                out.add(r);
            }
        }
        return out;
    }

    /** The user's active surveys sorted by ordre, then id. */
    private List<JsonObject> activeSurveys(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : sondages) {
            if (intOf(s, "user_id") == userId && intOf(s, "active") == 1) {
                out.add(s);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject s) -> intOf(s, "ordre")).thenComparingInt(s -> intOf(s, "id")));
        return out;
    }

    // ------------------------------------------------------------------ HTTP

    /** Thrown by a route to answer with status and {"message": ...}. */
    private static final class Reply extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Reply(int status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String rawPath = ex.getRequestURI().getRawPath();
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        String login = null;
        try {
            String[] seg = segments(rawPath);
            if (seg.length >= 2 && seg[0].equals("storage")) {
                out = image(method, seg);
                contentType = "image/png";
            } else if (seg.length >= 2 && seg[0].equals("api")) {
                String header = ex.getRequestHeaders().getFirst("Authorization");
                JsonObject user;
                synchronized (lock) {
                    user = authenticate(header);
                }
                login = user == null ? null : user.get("login").getAsString();
                JsonElement reply;
                if (seg[1].equals("checkuser") && seg.length == 2) {
                    reply = checkUser(method, header, user, body);
                } else {
                    if (user == null) {
                        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"sondok\"");
                        throw new Reply(401, "Unauthenticated.");
                    }
                    synchronized (lock) {
                        reply = route(method, seg, user, body);
                    }
                    if (method.equals("POST")) {
                        status = 201;
                    }
                }
                out = toBytes(reply);
            } else {
                throw new Reply(404, "No route for " + rawPath);
            }
        } catch (Reply r) {
            status = r.status;
            out = message(r.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = message("Stand-in error: " + e);
        }
        // Logged before answering, so a test that has the reply also finds the request here.
        JsonObject entry = new JsonObject();
        entry.addProperty("method", method);
        entry.addProperty("path", rawPath);
        entry.addProperty("status", status);
        entry.addProperty("login", login);
        synchronized (lock) {
            requestLog.add(entry);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", contentType);
            if (method.equals("HEAD")) {
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(status, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } finally {
            ex.close();
        }
    }

    private byte[] toBytes(JsonElement json) {
        return gson.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] message(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        return toBytes(m);
    }

    /** Splits after the leading "/", keeping empty segments (api/deviceByUser//5 has one). */
    private static String[] segments(String rawPath) throws Reply {
        String p = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        String[] seg = p.split("/", -1);
        for (int i = 0; i < seg.length; i++) {
            try {
                seg[i] = URLDecoder.decode(seg[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new Reply(400, "Bad escape in " + rawPath);
            }
        }
        return seg;
    }

    private JsonObject authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        byte[] decoded;
        try {
            decoded = Base64.getDecoder().decode(header.substring(6).trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        // OkHttp's Credentials.basic encodes in ISO-8859-1; UTF-8 is tried as well.
        for (String text : new String[] {new String(decoded, StandardCharsets.ISO_8859_1),
                new String(decoded, StandardCharsets.UTF_8)}) {
            int colon = text.indexOf(':');
            if (colon < 0) {
                continue;
            }
            JsonObject u = userFor(text.substring(0, colon), text.substring(colon + 1));
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userFor(String login, String password) {
        for (JsonObject u : users) {
            if (u.get("login").getAsString().equals(login) && u.get("password").getAsString().equals(password)) {
                return u;
            }
        }
        return null;
    }

    /**
     * Reads a JSON object body. UserService sends its @Body String through Gson, which makes a
     * JSON string holding the object's text, so such a string is unwrapped once.
     */
    private JsonObject jsonBody(byte[] body) throws Reply {
        JsonElement e;
        try {
            e = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                e = gson.fromJson(e.getAsString(), JsonElement.class);
            }
        } catch (JsonParseException ex) {
            throw new Reply(400, "Body is not JSON");
        }
        if (e == null || !e.isJsonObject()) {
            throw new Reply(400, "Body must be a JSON object");
        }
        return e.getAsJsonObject();
    }

    private JsonElement checkUser(String method, String header, JsonObject headerUser, byte[] body) throws Reply {
        if (!method.equals("POST")) {
            throw new Reply(405, "Use POST");
        }
        if (header != null && headerUser == null) {
            throw new Reply(401, "Unauthenticated.");
        }
        JsonObject b = jsonBody(body);
        String login = str(b, "login", str(b, "email", null));
        String password = str(b, "password", str(b, "pass", null));
        JsonObject u;
        synchronized (lock) {
            u = login == null || password == null ? null : userFor(login, password);
        }
        if (u == null) {
            throw new Reply(401, "Identifiant ou mot de passe incorrect");
        }
        JsonObject out = new JsonObject();
        out.add("id", u.get("id"));
        out.add("login", u.get("login"));
        out.add("name", u.get("name"));
        return out;
    }

    private static int pathInt(String s) throws Reply {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Reply(404, "Not a number: " + s);
        }
    }

    /** The path's user id, which must be the authenticated user's. */
    private static int ownUser(String s, JsonObject user) throws Reply {
        int id = pathInt(s);
        if (id != user.get("id").getAsInt()) {
            throw new Reply(403, "User " + id + " is not the authenticated user");
        }
        return id;
    }

    private static void expect(String method, String wanted) throws Reply {
        if (!method.equals(wanted)) {
            throw new Reply(405, "Use " + wanted);
        }
    }

    private JsonElement route(String method, String[] seg, JsonObject user, byte[] body) throws Reply {
        int n = seg.length;
        // "api/books/" and "api/books" name the same collection.
        boolean collection = n == 2 || (n == 3 && seg[2].isEmpty());
        switch (seg[1]) {
            case "profile":
                if (n == 3) {
                    expect(method, "GET");
                    return profile(ownUser(seg[2], user));
                }
                break;
            case "sondages":
                if (n == 3) {
                    expect(method, "GET");
                    List<JsonObject> list = activeSurveys(ownUser(seg[2], user));
                    if (list.isEmpty()) {
                        throw new Reply(404, "No active survey");
                    }
                    return list.get(0).deepCopy();
                }
                break;
            case "listSondages":
                if (n == 3) {
                    expect(method, "GET");
                    JsonArray out = new JsonArray();
                    for (JsonObject s : activeSurveys(ownUser(seg[2], user))) {
                        out.add(s.deepCopy());
                    }
                    return out;
                }
                break;
            case "question":
                if (n == 3 && seg[2].equals("translated")) {
                    expect(method, "GET");
                    return translationsOf(user.get("id").getAsInt());
                }
                break;
            case "deviceByUser":
                if (n == 4) {
                    expect(method, "GET");
                    return deviceByUser(seg[2], ownUser(seg[3], user));
                }
                break;
            case "devices":
                if (collection) {
                    expect(method, "POST");
                    return createDevice(jsonBody(body), user);
                }
                break;
            case "nesu":
                if (n == 4) {
                    expect(method, "PUT");
                    return updateDevice(seg[2], ownUser(seg[3], user), jsonBody(body));
                }
                break;
            case "employees":
                // The last segment, the tablet's device id, does not change the user's staff: ignored.
                if (n == 3 || n == 4) {
                    expect(method, "GET");
                    JsonArray out = new JsonArray();
                    for (JsonObject e : employeesOf(ownUser(seg[2], user))) {
                        out.add(employeeReply(e));
                    }
                    return out;
                }
                break;
            case "getallplage":
                if (n == 3) {
                    expect(method, "GET");
                    return plagesOf(ownUser(seg[2], user), false);
                }
                break;
            case "getPlageActivated":
                if (n == 3) {
                    expect(method, "GET");
                    return plagesOf(ownUser(seg[2], user), true);
                }
                break;
            case "reponses":
                return records(method, seg, collection, user, body, reponses, "Reponse");
            case "raitings":
                if (collection) {
                    return records(method, seg, true, user, body, raitings, "Raiting");
                }
                break;
            case "books":
                return books(method, seg, collection, body);
            default:
                break;
        }
        throw new Reply(404, "No route for " + method + " /" + String.join("/", seg));
    }

    private JsonObject profile(int userId) throws Reply {
        for (JsonObject p : profiles) {
            if (intOf(p, "user_id") == userId) {
                JsonObject out = p.deepCopy();
                String image = str(p, "image", null);
                out.addProperty("image", image == null ? null : baseUrl() + PROFILE_IMAGES + image);
                return out;
            }
        }
        throw new Reply(404, "No profile for user " + userId);
    }

    private JsonArray translationsOf(int userId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : translations) {
            JsonObject s = byId(sondages, t.get("sondage_id").getAsLong());
            if (s != null && intOf(s, "user_id") == userId) {
                out.add(t.deepCopy());
            }
        }
        return out;
    }

    private JsonObject deviceByUser(String mac, int userId) {
        JsonObject d = findDevice(mac, userId);
        if (d != null) {
            return d.deepCopy();
        }
        // Not registered: still 200, with a null nom, which the app takes as "insert".
        JsonObject out = new JsonObject();
        out.add("id", JsonNull.INSTANCE);
        out.addProperty("macaddress", mac);
        out.addProperty("user_id", userId);
        out.add("nom", JsonNull.INSTANCE);
        out.add("commentaire", JsonNull.INSTANCE);
        out.add("datedebut", JsonNull.INSTANCE);
        out.add("datefin", JsonNull.INSTANCE);
        out.add("etat", JsonNull.INSTANCE);
        return out;
    }

    private JsonObject createDevice(JsonObject body, JsonObject user) throws Reply {
        String nom = str(body, "nom", "");
        if (nom.isEmpty()) {
            throw new Reply(422, "nom is required");
        }
        int userId = user.get("id").getAsInt();
        String sentUser = str(body, "user_id", null);
        if (sentUser != null && !sentUser.equals(String.valueOf(userId))) {
            throw new Reply(403, "user_id " + sentUser + " is not the authenticated user");
        }
        String mac = str(body, "macaddress", "");
        if (findDevice(mac, userId) != null) {
            throw new Reply(409, "Device " + mac + " already registered for user " + userId);
        }
        return newDevice(body, userId).deepCopy();
    }

    private JsonObject updateDevice(String mac, int userId, JsonObject body) throws Reply {
        JsonObject d = findDevice(mac, userId);
        if (d == null) {
            throw new Reply(404, "No device " + mac + " for user " + userId);
        }
        if (body.has("nom") && !body.get("nom").isJsonNull()) {
            d.addProperty("nom", str(body, "nom", null));
        }
        if (body.has("commentaire")) {
            d.addProperty("commentaire", str(body, "commentaire", null));
        }
        d.addProperty("updated_at", now());
        return d.deepCopy();
    }

    /**
     * api/reponses and api/raitings: POST stores the body as sent plus id, user_id and
     * received_at; GET lists (as {"data": [...]}) or reads one (as a one-element array); PUT
     * merges; DELETE removes. Only the authenticated user's records are visible.
     */
    private JsonElement records(String method, String[] seg, boolean collection, JsonObject user, byte[] body,
            List<JsonObject> store, String label) throws Reply {
        int userId = user.get("id").getAsInt();
        if (collection) {
            if (method.equals("POST")) {
                JsonObject b = jsonBody(body);
                String required = label.equals("Raiting") ? "employee_id" : "reponse";
                if (!b.has(required) || b.get(required).isJsonNull()) {
                    throw new Reply(422, required + " is required");
                }
                JsonObject r = b.deepCopy();
                r.addProperty("id", nextId(store));
                r.addProperty("user_id", userId);
                r.addProperty("received_at", now());
                store.add(r);
                return r.deepCopy();
            }
            expect(method, "GET");
            JsonArray data = new JsonArray();
            for (JsonObject r : store) {
                if (intOf(r, "user_id") == userId) {
                    data.add(r.deepCopy());
                }
            }
            JsonObject out = new JsonObject();
            out.add("data", data);
            return out;
        }
        if (seg.length != 3) {
            throw new Reply(404, "No route");
        }
        int id = pathInt(seg[2]);
        JsonObject r = byId(store, id);
        if (r == null || intOf(r, "user_id") != userId) {
            throw new Reply(404, label + " " + id + " not found");
        }
        switch (method) {
            case "GET": {
                JsonArray out = new JsonArray();
                out.add(r.deepCopy());
                return out;
            }
            case "PUT":
                for (Map.Entry<String, JsonElement> e : jsonBody(body).entrySet()) {
                    if (!e.getKey().equals("id") && !e.getKey().equals("user_id")) {
                        r.add(e.getKey(), e.getValue());
                    }
                }
                return r.deepCopy();
            case "DELETE": {
                store.remove(r);
                JsonObject out = new JsonObject();
                out.addProperty("message", label + " " + id + " deleted");
                return out;
            }
            default:
                throw new Reply(405, "Method not allowed");
        }
    }

    /**
     * api/books: POST creates (keeping the sent id when it is free), GET api/books/ lists as
     * {"data": [...]}, GET api/books/{id} answers a one-element array, PUT merges the sent
     * fields, DELETE answers {"message": ...}.
     */
    private JsonElement books(String method, String[] seg, boolean collection, byte[] body) throws Reply {
        String[] fields = {"title", "price", "author", "editor"};
        if (collection) {
            if (method.equals("POST")) {
                JsonObject b = jsonBody(body);
                int id = b.has("id") && !b.get("id").isJsonNull() ? b.get("id").getAsInt() : 0;
                if (id <= 0 || byId(books, id) != null) {
                    id = nextId(books);
                }
                JsonObject book = new JsonObject();
                book.addProperty("id", id);
                for (String f : fields) {
                    book.addProperty(f, str(b, f, null));
                }
                books.add(book);
                return book.deepCopy();
            }
            expect(method, "GET");
            JsonArray data = new JsonArray();
            for (JsonObject b : books) {
                data.add(b.deepCopy());
            }
            JsonObject out = new JsonObject();
            out.add("data", data);
            return out;
        }
        if (seg.length != 3) {
            throw new Reply(404, "No route");
        }
        int id = pathInt(seg[2]);
        JsonObject book = byId(books, id);
        if (book == null) {
            throw new Reply(404, "Book " + id + " not found");
        }
        switch (method) {
            case "GET": {
                JsonArray out = new JsonArray();
                out.add(book.deepCopy());
                return out;
            }
            case "PUT": {
                JsonObject b = jsonBody(body);
                for (String f : fields) {
                    if (b.has(f) && !b.get(f).isJsonNull()) {
                        book.addProperty(f, str(b, f, null));
                    }
                }
                return book.deepCopy();
            }
            case "DELETE": {
                books.remove(book);
                JsonObject out = new JsonObject();
                out.addProperty("message", "Book " + id + " deleted");
                return out;
            }
            default:
                throw new Reply(405, "Method not allowed");
        }
    }

    // ------------------------------------------------------------------ images

    /** storage/employees/{file} and storage/profile/p/{file}, for files named in data.json. */
    private byte[] image(String method, String[] seg) throws Reply {
        if (!method.equals("GET") && !method.equals("HEAD")) {
            throw new Reply(405, "Use GET");
        }
        String path = String.join("/", seg);
        synchronized (lock) {
            if (path.startsWith(EMPLOYEE_IMAGES)) {
                String name = path.substring(EMPLOYEE_IMAGES.length());
                for (JsonObject e : employees) {
                    if (name.equals(str(e, "image", null))) {
                        return png(name);
                    }
                }
            } else if (path.startsWith(PROFILE_IMAGES)) {
                String name = path.substring(PROFILE_IMAGES.length());
                for (JsonObject p : profiles) {
                    if (name.equals(str(p, "image", null))) {
                        return png(name);
                    }
                }
            }
        }
        throw new Reply(404, "No image " + path);
    }

    /** A 48x48 RGB PNG: a frame and a centre square in colours drawn from the name. */
    static byte[] png(String name) {
        int size = 48;
        int h = name.hashCode();
        int[] dark = {(h >> 16) & 0x7f, (h >> 8) & 0x7f, h & 0x7f};
        int[] light = {0x80 | dark[0], 0x80 | dark[1], 0x80 | dark[2]};
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rows.write(0);
            for (int x = 0; x < size; x++) {
                boolean frame = x < 4 || y < 4 || x >= size - 4 || y >= size - 4;
                boolean centre = x >= 16 && x < 32 && y >= 16 && y < 32;
                int[] c = frame || centre ? dark : light;
                rows.write(c[0]);
                rows.write(c[1]);
                rows.write(c[2]);
            }
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(rows.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, size);
            writeInt(ihdr, size);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ------------------------------------------------------------------ plumbing

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }
}
