/*
 * Stand-in for the app's hosted backend, for runs on this machine. The real service (objects,
 * connections, users, files, search projections, e-mail) and the Google Distance Matrix API cannot
 * be reached here, so this small server answers the same requests the app's ElvalinApiInterface
 * sends, with the same JSON shapes, and does the work on a store it keeps in memory. The store
 * starts from the seed file (cities, item types, the vendor), and tests can read what it holds.
 */
package in.elvalin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The server and its store. Every request is answered with HTTP 200 and a JSON body whose
 * "status" carries the outcome ("code" "200", or an error code and message), as the app's
 * callbacks read it; only unknown paths get an HTTP error.
 */
public class BackendServer {

    /** Seed data, relative to the project directory. */
    public static final String SEED_FILE = "stubs/backend/data/seed.json";

    /**
     * The port main listens on when no argument is given; start(int) takes any port, and port()
     * reports the one actually bound, which is the system's choice when 0 is passed.
     */
    public static final int DEFAULT_PORT = 8085;

    /**
     * Ids of objects and connections are decimal strings counted up from here after every reset;
     * newId skips any value already used by a seed object or connection, so seed ids may share
     * this range.
     */
    private static final long FIRST_ID = 73100000000000001L;

    /**
     * Page size used when psize is missing, not a number, or zero or less (intParam falls back in
     * all three cases).
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    /** Average road speed used for Distance Matrix durations, in km/h. */
    private static final double AVERAGE_SPEED_KMH = 50.0;

    /**
     * Mean Earth radius in metres, the scale greatCircle multiplies the haversine angle by.
     */
    private static final double EARTH_RADIUS_M = 6371000.0;

    private static final Pattern EMAIL_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** Projection name to the key its reply is read under (the app's models use these). */
    private static final Map<String, String> PROJECTION_KEYS = new HashMap<>();

    static {
        // project lowercases the requested name before looking it up, so keys must be lower case;
        // the values keep their case, so a listingquote projection answers under "Listing".
        PROJECTION_KEYS.put("listing", "listing");
        PROJECTION_KEYS.put("listingquote", "Listing");
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    /**
     * Kept so reset can load the same seed file again.
     */
    private final String seedPath;

    /**
     * Advanced only by newId; every path that reaches newId holds this object's monitor
     * (synchronized methods, or route inside handle's synchronized block).
     */
    private long nextId;
    /** Every object by id, users and devices included; "__type" holds its type in lower case. */
    private final Map<String, JsonObject> objects = new LinkedHashMap<>();
    /** Every connection by id, as stored: relation, endpoints a/b with label, type and objectid. */
    private final Map<String, JsonObject> connections = new LinkedHashMap<>();
    /** User id to password. */
    private final Map<String, String> passwords = new HashMap<>();
    /** Facebook access token to the user id it signed up. */
    private final Map<String, String> facebookUsers = new HashMap<>();
    /** Facebook access token to the profile a first login creates the user from. */
    private final Map<String, JsonObject> facebookAccounts = new HashMap<>();
    /**
     * E-mails in the order sent: bodies posted to /email/send as received, plus the mails
     * sendResetPasswordEmail builds.
     */
    private final List<JsonObject> emails = new ArrayList<>();
    /**
     * Uploaded bytes by file name, the name taken from the /upload/{name} path.
     */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /**
     * Content types by file name, set from the uploadurl query and then replaced by the
     * Content-Type header of the PUT when one is sent.
     */
    private final Map<String, String> fileTypes = new HashMap<>();
    /**
     * "METHOD path" of each request in arrival order, without the query string; failed and unknown
     * requests are recorded too.
     */
    private final List<String> requests = new ArrayList<>();
    /** Request prefixes ("POST /search/listing") to the code the next matching request fails with. */
    private final Map<String, Integer> failures = new LinkedHashMap<>();

    private BackendServer(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        // Bound to the loopback address only; a backlog of 0 leaves the queue length to the system
        // default. The server is not started here, start() does that once the constructor (and so
        // the seed load) has finished.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // Daemon threads let a test JVM exit without calling stop; the cached pool adds a thread
        // for each exchange running at the same time.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        // A single context at "/" receives every path; handle and route do the dispatching.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackendServer.this.handle(exchange);
            }
        });
        // Fills the store from the seed before any request can arrive; an unreadable or malformed
        // seed throws out of the constructor and, unwrapped, out of start.
        reset();
    }

    /** Starts the server on 127.0.0.1 and the given port, with the default seed file. */
    public static BackendServer start(int port) {
        return start(port, SEED_FILE);
    }

    public static BackendServer start(int port, String seedPath) {
        try {
            BackendServer backend = new BackendServer(port, seedPath);
            // Started only after construction succeeds, so a failed seed load never leaves a
            // listening server behind.
            backend.server.start();
            return backend;
        } catch (IOException e) {
            // Binding failures, such as a port already in use, arrive as IOException and are
            // rethrown unchecked.
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public void stop() {
        // A delay of 0 closes the listener at once without waiting for exchanges in progress;
        // shutdownNow then interrupts the handler threads.
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Empties the store and loads the seed data again. */
    public synchronized void reset() {
        // Ids restart from FIRST_ID on each reset, so the same sequence of calls after a reset
        // yields the same ids.
        nextId = FIRST_ID;
        objects.clear();
        connections.clear();
        passwords.clear();
        facebookUsers.clear();
        facebookAccounts.clear();
        emails.clear();
        files.clear();
        fileTypes.clear();
        requests.clear();
        failures.clear();
        // Loaded last, after every map is empty, so seed objects take the first ids and the seed's
        // Facebook profiles replace nothing left over.
        loadSeed();
    }

    // ---- access for tests ------------------------------------------------------------------

    /** Copies of the objects of a type (any case), in creation order. */
    public synchronized List<JsonObject> objects(String type) {
        // Types are stored lower case but compared ignoring case, so "Listing" and "listing" give
        // the same list; copies keep callers from changing the store.
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject object : objects.values()) {
            if (typeOf(object).equalsIgnoreCase(type)) {
                result.add(copy(object));
            }
        }
        return result;
    }

    /** A copy of the object with this id, or null. */
    public synchronized JsonObject object(String id) {
        JsonObject object = objects.get(id);
        return object == null ? null : copy(object);
    }

    /** Copies of the connections of a relation (any case), in creation order. */
    public synchronized List<JsonObject> connections(String relation) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject connection : connections.values()) {
            if (str(connection, "__relationtype").equalsIgnoreCase(relation)) {
                result.add(copy(connection));
            }
        }
        return result;
    }

    public synchronized List<JsonObject> users() {
        return objects("user");
    }

    /** A copy of the user with this user name (any case), or null. */
    public synchronized JsonObject user(String username) {
        // findUser compares user names ignoring case and returns the first match in creation
        // order.
        JsonObject user = findUser(username);
        return user == null ? null : copy(user);
    }

    /** The e-mails sent through /email/send and the reset-password mails, in order. */
    public synchronized List<JsonObject> sentEmails() {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject email : emails) {
            result.add(copy(email));
        }
        return result;
    }

    /** The bytes stored under a file name, or null. */
    public synchronized byte[] file(String name) {
        byte[] bytes = files.get(name);
        // Cloned so a test that changes the returned array does not change what later downloads
        // return.
        return bytes == null ? null : bytes.clone();
    }

    public synchronized List<String> fileNames() {
        return new ArrayList<>(files.keySet());
    }

    /** "METHOD path" of every request served since the last reset. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Creates a user as /user/create would; returns a copy of it. */
    /**
     * The next request that starts with the method and path given fails as a broken backend's
     * does: a server error (500 and up) comes back as that HTTP status, another code as the
     * reply's status with no data.
     */
    public synchronized void failNext(String request, int code) {
        // A second call for the same prefix replaces the code; each entry is removed by the first
        // request it matches. Matching is a plain prefix test on "METHOD path", so "GET
        // /object/listing" also catches "GET /object/listing/123".
        failures.put(request, code);
    }

    public synchronized JsonObject addUser(String username, String password, String email, String firstname) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        body.addProperty("email", email);
        body.addProperty("firstname", firstname);
        // Goes through createUser, so an empty or taken user name or a malformed email throws the
        // same error a /user/create request would get as its status.
        return copy(createUser(body));
    }

    /** The profile a first Facebook login with this access token signs up. */
    public synchronized void addFacebookAccount(String accessToken, String username, String email, String firstname) {
        JsonObject profile = new JsonObject();
        profile.addProperty("username", username);
        profile.addProperty("email", email);
        profile.addProperty("firstname", firstname);
        // Only read by createFacebookUser, that is, on a Facebook sign-in with this token while no
        // existing user is linked to it; a later call for the same token replaces the profile.
        facebookAccounts.put(accessToken, profile);
    }

    /** Creates an object of a type from the given fields; returns a copy of it. */
    public synchronized JsonObject createObject(String type, JsonObject fields) {
        // The type is stored lower case, and fields starting with "__", a password and JSON nulls
        // are dropped by merge.
        return copy(create(type, fields));
    }

    /** Connects two existing objects; returns a copy of the connection. */
    public synchronized JsonObject connect(String relation, String labelA, String idA, String labelB, String idB) {
        JsonObject body = new JsonObject();
        // Both endpoints name existing objects by id, so createConnection throws when either id is
        // unknown.
        body.add("__endpointa", endpointById(labelA, idA));
        body.add("__endpointb", endpointById(labelB, idB));
        return copy(createConnection(relation, body));
    }

    /**
     * A vendor's quote on a listing, as the service's vendors make them: a quote object connected
     * to the listing (relation listing_quote) and to the vendor (relation quote_vendor).
     */
    public synchronized JsonObject addQuote(String listingId, String vendorId, JsonObject fields) {
        // The quote is created first so its id exists for both connections; the listing sits at
        // end a of listing_quote and the vendor at end b of quote_vendor.
        JsonObject quote = create("quote", fields);
        connect("listing_quote", "listing", listingId, "quote", str(quote, "__id"));
        connect("quote_vendor", "quote", str(quote, "__id"), "vendor", vendorId);
        return copy(quote);
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            // The body is read in full before dispatch, including for file uploads, which receive
            // it as raw bytes.
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            // Built from the Host header so the upload and download URLs handed out point back at
            // the address the client used; without the header it falls back to the loopback
            // address and the bound port.
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            // Empty segments are dropped, so "/object//listing/" gives [object, listing] and a
            // trailing slash changes nothing.
            List<String> parts = new ArrayList<>();
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
            Integer failure = null;
            // Recording the request and taking a failure happen under one monitor, so two
            // concurrent requests cannot both consume the same failure.
            synchronized (this) {
                requests.add(method + " " + path);
                // Failures are tried in the order they were registered and the first matching one
                // wins; the loop stops right after the remove, as iterating on after changing the
                // map would throw ConcurrentModificationException.
                for (String request : failures.keySet()) {
                    if ((method + " " + path).startsWith(request)) {
                        failure = failures.remove(request);
                        break;
                    }
                }
            }
            if (failure != null) {
                JsonObject failed = new JsonObject();
                failed.add("status", status(String.valueOf(failure), "Request failed"));
                // A code of 500 or more becomes the HTTP status; a lower one, such as 404, is sent
                // with HTTP 200 and that code in the status, which is where the app's callbacks
                // look.
                sendJson(exchange, failure >= 500 ? failure : 200, failed);
                return;
            }
            // File URLs bypass route and the JSON envelope: serveFile answers with raw bytes or a
            // bare HTTP status.
            if (parts.size() == 2 && (parts.get(0).equals("upload") || parts.get(0).equals("files"))) {
                serveFile(exchange, method, parts.get(0), parts.get(1), body);
                return;
            }
            JsonObject reply;
            // route runs under the monitor, so each API request reads and changes the store as one
            // step; an ApiError becomes an HTTP 200 reply carrying the error's code and message in
            // its status.
            synchronized (this) {
                try {
                    reply = route(method, parts, query, body, base);
                } catch (ApiError error) {
                    reply = new JsonObject();
                    reply.add("status", status(error.code, error.getMessage()));
                }
            }
            // Only a path route does not know yields an HTTP 404.
            if (reply == null) {
                JsonObject notFound = new JsonObject();
                notFound.add("status", status("404", "No such resource: " + method + " " + path));
                sendJson(exchange, 404, notFound);
            } else {
                sendJson(exchange, 200, reply);
            }
        } catch (RuntimeException e) {
            JsonObject failed = new JsonObject();
            failed.add("status", status("500", String.valueOf(e)));
            sendJson(exchange, 500, failed);
        } finally {
            // Closing in finally ends the exchange even when writing the reply threw.
            exchange.close();
        }
    }

    /** The reply for an API path, or null when no path matches. */
    private JsonObject route(String method, List<String> p, Map<String, String> query, byte[] body, String base) {
        // Dispatches on the first segment, the number of segments and the method; branches that
        // need a literal segment are tried before the general one with the same count.
        int n = p.size();
        String first = n > 0 ? p.get(0) : "";
        // Distance Matrix requests arrive under Google's /maps/api prefix, which is stripped here;
        // any other path under that prefix is routed as if it had none.
        if (n >= 2 && first.equals("maps") && p.get(1).equals("api")) {
            p = p.subList(2, n);
            n = p.size();
            first = n > 0 ? p.get(0) : "";
        }
        if (first.equals("object")) {
            if (n == 2 && method.equals("PUT")) {
                // PUT /object/{type} creates an object of that type from the body's fields.
                return reply("object", create(p.get(1), json(body)));
            }
            if (n == 4 && method.equals("GET") && p.get(2).equals("find") && p.get(3).equals("all")) {
                return findAll(p.get(1), query);
            }
            if (n == 3 && method.equals("GET")) {
                // GET /object/{type}/{id}; existing also checks the type, so a real id asked for
                // under another type gives a 404 status.
                return reply("object", existing(p.get(1), p.get(2)));
            }
            if (n == 3 && method.equals("POST")) {
                return reply("object", update(existing(p.get(1), p.get(2)), json(body)));
            }
            if (n == 3 && method.equals("DELETE")) {
                // Deleting an object also removes every connection that has it at either end; the
                // reply carries a status only.
                delete(existing(p.get(1), p.get(2)));
                return reply(null, null);
            }
        } else if (first.equals("connection")) {
            if (n == 2 && method.equals("PUT")) {
                return reply("connection", createConnection(p.get(1), json(body)));
            }
            if (n == 3 && method.equals("GET")) {
                return reply("connection", existingConnection(p.get(1), p.get(2)));
            }
            if (n == 3 && method.equals("DELETE")) {
                // Only the connection is removed; both endpoint objects stay.
                connections.remove(str(existingConnection(p.get(1), p.get(2)), "__id"));
                return reply(null, null);
            }
            if (n == 5 && method.equals("GET") && p.get(4).equals("find")) {
                // GET /connection/{relation}/{type}/{id}/find lists what the object of that type
                // and id is connected to.
                return findConnected(p.get(1), p.get(2), p.get(3), query);
            }
        } else if (first.equals("user")) {
            // The literal sub-paths come before the general /user/{id} branches; otherwise POST
            // /user/authenticate would be taken as an update of a user whose id is "authenticate".
            if (n == 2 && method.equals("PUT") && p.get(1).equals("create")) {
                return reply("user", createUser(json(body)));
            }
            if (n == 2 && method.equals("POST") && p.get(1).equals("authenticate")) {
                return authenticate(json(body));
            }
            if (n == 2 && method.equals("POST") && p.get(1).equals("sendresetpasswordemail")) {
                sendResetPasswordEmail(json(body));
                return reply(null, null);
            }
            if (n == 2 && method.equals("GET")) {
                return reply("user", existing("user", p.get(1)));
            }
            if (n == 2 && method.equals("POST")) {
                JsonObject fields = json(body);
                // merge never stores "password", so a new password posted here is kept in the
                // password map by the next step.
                JsonObject user = update(existing("user", p.get(1)), fields);
                if (fields.has("password")) {
                    passwords.put(str(user, "__id"), str(fields, "password"));
                }
                return reply("user", user);
            }
        } else if (first.equals("multi") && n == 1 && (method.equals("PUT") || method.equals("POST"))) {
            return multi(json(body));
        } else if (first.equals("email") && n == 2 && p.get(1).equals("send") && method.equals("POST")) {
            JsonObject email = json(body);
            // The e-mail is kept as posted, without checks, and echoed back as a copy.
            emails.add(email);
            return reply("email", email);
        } else if (first.equals("search") && n == 3 && p.get(2).equals("project") && method.equals("POST")) {
            // POST /search/{projection}/project with a body holding the ids.
            return project(p.get(1), json(body));
        } else if (first.equals("file") && method.equals("GET")) {
            if (n == 2 && p.get(1).equals("uploadurl")) {
                // GET /file/uploadurl hands out a PUT target under /upload.
                return uploadUrl(query, base);
            }
            if (n == 3 && p.get(1).equals("download")) {
                JsonObject reply = reply(null, null);
                // The URI is formed without checking that the file exists; a download of an
                // unknown name gets its 404 from serveFile.
                reply.addProperty("uri", base + "/files/" + encodePath(p.get(2)));
                return reply;
            }
        } else if (first.equals("distancematrix") && n == 2 && p.get(1).equals("json") && method.equals("GET")) {
            return distanceMatrix(query);
        }
        // handle turns this null into an HTTP 404.
        return null;
    }

    // ---- objects ---------------------------------------------------------------------------

    private JsonObject create(String type, JsonObject fields) {
        // One timestamp serves both dates, so a new object's created and last-updated dates are
        // equal.
        String now = now();
        JsonObject object = new JsonObject();
        object.addProperty("__id", newId());
        // Stored lower case, which is why project, findUser and findCity can compare types with
        // plain equals against lower-case names.
        object.addProperty("__type", type.toLowerCase(Locale.US));
        object.addProperty("__createdby", "System");
        object.addProperty("__lastmodifiedby", "System");
        // Revisions are strings; update parses and increments them.
        object.addProperty("__revision", "1");
        object.addProperty("__utcdatecreated", now);
        object.addProperty("__utclastupdateddate", now);
        // merge skips every "__" field, so a caller cannot overwrite the id, type, revision or
        // dates set above.
        merge(object, fields);
        objects.put(str(object, "__id"), object);
        return object;
    }

    /** Partial update: the given fields replace or add to the stored ones; system fields are ignored. */
    private JsonObject update(JsonObject object, JsonObject fields) {
        merge(object, fields);
        // Counted up on every update, even one with no fields to change: "3" becomes "4".
        object.addProperty("__revision", String.valueOf(Long.parseLong(str(object, "__revision")) + 1));
        object.addProperty("__utclastupdateddate", now());
        return object;
    }

    /** Copies the non-system fields; plain values are kept as strings, as the service keeps them. */
    private void merge(JsonObject object, JsonObject fields) {
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            String name = field.getKey();
            JsonElement value = field.getValue();
            // Skipped: system fields, the password (kept only in the password map, so it never
            // appears in a reply), and JSON nulls, which leave an existing value in place rather
            // than clearing it.
            if (name.startsWith("__") || name.equals("password") || value.isJsonNull()) {
                continue;
            }
            if (value.isJsonPrimitive()) {
                // Numbers and booleans are stored as text: 5 becomes "5", true becomes "true".
                object.addProperty(name, value.getAsString());
            } else {
                // Arrays and objects are deep-copied so the stored object shares no element with
                // the request body.
                object.add(name, copy(value));
            }
        }
    }

    private void delete(JsonObject object) {
        String id = str(object, "__id");
        objects.remove(id);
        // Iterates over a snapshot, because removing from the map while walking its values view
        // would throw ConcurrentModificationException.
        for (JsonObject connection : new ArrayList<>(connections.values())) {
            if (endpointId(connection, "__endpointa").equals(id) || endpointId(connection, "__endpointb").equals(id)) {
                connections.remove(str(connection, "__id"));
            }
        }
    }

    private JsonObject existing(String type, String id) {
        JsonObject object = objects.get(id);
        // The type is compared ignoring case, so /object/Listing/{id} finds a listing.
        if (object == null || !typeOf(object).equalsIgnoreCase(type)) {
            throw new ApiError("404", "Object of type " + type + " with id " + id + " not found.");
        }
        return object;
    }

    private JsonObject findAll(String type, Map<String, String> query) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject object : objects.values()) {
            if (typeOf(object).equalsIgnoreCase(type)) {
                all.add(object);
            }
        }
        // Only psize and pnum are read from the query; every object of the type is listed in
        // creation order.
        return page("objects", all, query);
    }

    /** One page of the list under the given key, with paginginfo; psize and pnum as sent. */
    private JsonObject page(String key, List<JsonObject> all, Map<String, String> query) {
        // With psize 20 and pnum 2 the loop covers indexes 20 to 39; for 25 objects that is 5
        // items, and a page past the end is an empty array while totalrecords still says 25. The i
        // >= 0 test ends the loop at once if (number - 1) * size overflows to a negative int.
        int size = intParam(query, "psize", DEFAULT_PAGE_SIZE);
        int number = intParam(query, "pnum", 1);
        JsonArray values = new JsonArray();
        for (int i = (number - 1) * size; i >= 0 && i < all.size() && i < number * size; i++) {
            values.add(all.get(i));
        }
        JsonObject reply = reply(null, null);
        reply.add(key, values);
        JsonObject paging = new JsonObject();
        // paginginfo echoes the values actually used, after fallbacks.
        paging.addProperty("pagenumber", number);
        paging.addProperty("pagesize", size);
        paging.addProperty("totalrecords", all.size());
        reply.add("paginginfo", paging);
        return reply;
    }

    private JsonObject multi(JsonObject body) {
        List<JsonObject> items = new ArrayList<>();
        // Each node may be wrapped as {"object": {...}} or be the fields itself; a body without a
        // "nodes" array gives an empty batch and an empty reply list.
        if (body.has("nodes") && body.get("nodes").isJsonArray()) {
            for (JsonElement node : body.getAsJsonArray("nodes")) {
                JsonObject item = node.getAsJsonObject();
                items.add(item.has("object") && item.get("object").isJsonObject() ? item.getAsJsonObject("object") : item);
            }
        }
        // Checked first, so a batch with an unknown id changes nothing.
        for (JsonObject item : items) {
            if (item.has("__id") && !objects.containsKey(str(item, "__id"))) {
                throw new ApiError("404", "Object with id " + str(item, "__id") + " not found.");
            }
            // An item without an id must name a type, since it will be created.
            if (!item.has("__id") && !item.has("__type")) {
                throw new ApiError("400", "A new object needs its __type.");
            }
        }
        JsonArray nodes = new JsonArray();
        for (JsonObject item : items) {
            JsonObject node = new JsonObject();
            // Existing items are updated with the whole item; merge drops "__id" and "__type", so
            // an update never changes an object's type.
            JsonObject object = item.has("__id") ? update(objects.get(str(item, "__id")), item) : create(str(item, "__type"), item);
            node.add("object", object);
            nodes.add(node);
        }
        JsonObject reply = reply(null, null);
        reply.add("nodes", nodes);
        // Always empty: the batch creates no connections.
        reply.add("edges", new JsonArray());
        return reply;
    }

    // ---- connections -----------------------------------------------------------------------

    /**
     * Each endpoint names an existing object ("objectid") or carries a new one ("object", created
     * here with its "__type", or the label as its type); new objects come back in the reply.
     */
    private JsonObject createConnection(String relation, JsonObject body) {
        // An endpoint value that is not a JSON object fails here with a runtime exception, which
        // handle answers with HTTP 500.
        JsonObject a = body.has("__endpointa") ? body.getAsJsonObject("__endpointa") : null;
        JsonObject b = body.has("__endpointb") ? body.getAsJsonObject("__endpointb") : null;
        if (a == null || b == null) {
            throw new ApiError("400", "A connection needs __endpointa and __endpointb.");
        }
        // Every endpoint that names an existing id is checked before any new endpoint object is
        // created, so a bad id leaves the store unchanged.
        for (JsonObject endpoint : Arrays.asList(a, b)) {
            if (!hasObject(endpoint)) {
                String id = str(endpoint, "objectid");
                if (id.isEmpty() || !objects.containsKey(id)) {
                    throw new ApiError("404", "Object with id " + id + " for endpoint " + str(endpoint, "label") + " not found.");
                }
            }
        }
        JsonObject objectA = endpointObject(a);
        JsonObject objectB = endpointObject(b);
        String now = now();
        JsonObject connection = new JsonObject();
        connection.addProperty("__id", newId());
        connection.addProperty("__relationtype", relation.toLowerCase(Locale.US));
        // The stored endpoint keeps only label, type and id; a new object's fields live in the
        // object map alone.
        connection.add("__endpointa", storedEndpoint(a, objectA));
        connection.add("__endpointb", storedEndpoint(b, objectB));
        connection.addProperty("__createdby", "System");
        connection.addProperty("__lastmodifiedby", "System");
        connection.addProperty("__revision", "1");
        connection.addProperty("__utcdatecreated", now);
        connection.addProperty("__utclastupdateddate", now);
        connections.put(str(connection, "__id"), connection);
        // The embedded objects are added to a copy, so the stored connection stays in its compact
        // form.
        JsonObject reply = copy(connection);
        if (hasObject(a)) {
            reply.getAsJsonObject("__endpointa").add("object", copy(objectA));
        }
        if (hasObject(b)) {
            reply.getAsJsonObject("__endpointb").add("object", copy(objectB));
        }
        return reply;
    }

    private static boolean hasObject(JsonObject endpoint) {
        // An "object" member that is not a JSON object, such as a string, counts as absent, and
        // the endpoint is then read by its objectid.
        return endpoint.has("object") && endpoint.get("object").isJsonObject();
    }

    private JsonObject endpointObject(JsonObject endpoint) {
        if (!hasObject(endpoint)) {
            return objects.get(str(endpoint, "objectid"));
        }
        JsonObject fields = endpoint.getAsJsonObject("object");
        String type = str(fields, "__type");
        // With no "__type" the label becomes the type: an endpoint labelled "toaddress" creates an
        // object of type "toaddress".
        return create(type.isEmpty() ? str(endpoint, "label") : type, fields);
    }

    private static JsonObject storedEndpoint(JsonObject endpoint, JsonObject object) {
        JsonObject stored = new JsonObject();
        stored.addProperty("label", str(endpoint, "label"));
        stored.addProperty("type", typeOf(object));
        stored.addProperty("objectid", str(object, "__id"));
        return stored;
    }

    private static JsonObject endpointById(String label, String id) {
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("label", label);
        endpoint.addProperty("objectid", id);
        return endpoint;
    }

    private JsonObject existingConnection(String relation, String id) {
        JsonObject connection = connections.get(id);
        if (connection == null || !str(connection, "__relationtype").equalsIgnoreCase(relation)) {
            throw new ApiError("404", "Connection of relation " + relation + " with id " + id + " not found.");
        }
        return connection;
    }

    /** The objects at the other end of the relation's connections of one object, each with its "__edge". */
    private JsonObject findConnected(String relation, String type, String id, Map<String, String> query) {
        // Throws a 404 status when the starting object is missing or not of the given type.
        existing(type, id);
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonObject connection : connections.values()) {
            if (!str(connection, "__relationtype").equalsIgnoreCase(relation)) {
                continue;
            }
            String other = otherEnd(connection, id);
            if (other != null && objects.containsKey(other)) {
                JsonObject node = copy(objects.get(other));
                JsonObject edge = new JsonObject();
                edge.addProperty("__id", str(connection, "__id"));
                edge.addProperty("__relationtype", str(connection, "__relationtype"));
                // The label on the far end's side: for a connection with the listing at end a
                // labelled "listing" and a quote at end b labelled "quote", a find from the
                // listing gives the quote the label "quote".
                edge.addProperty("__label", endpointId(connection, "__endpointa").equals(other)
                        ? str(connection.getAsJsonObject("__endpointa"), "label")
                        : str(connection.getAsJsonObject("__endpointb"), "label"));
                node.add("__edge", edge);
                nodes.add(node);
            }
        }
        // Paging is applied after the relation filter, so totalrecords counts only matching nodes.
        return page("nodes", nodes, query);
    }

    /** The id at the other end of a connection from this id, or null when it is not an end. */
    private static String otherEnd(JsonObject connection, String id) {
        if (endpointId(connection, "__endpointa").equals(id)) {
            return endpointId(connection, "__endpointb");
        }
        if (endpointId(connection, "__endpointb").equals(id)) {
            return endpointId(connection, "__endpointa");
        }
        return null;
    }

    private static String endpointId(JsonObject connection, String end) {
        return str(connection.getAsJsonObject(end), "objectid");
    }

    /** Objects connected to this one, by relation (when given) and of a type (when given). */
    private List<JsonObject> connected(String id, String relation, String type) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject connection : connections.values()) {
            // A null relation or type means no filter on it.
            if (relation != null && !str(connection, "__relationtype").equalsIgnoreCase(relation)) {
                continue;
            }
            String other = otherEnd(connection, id);
            JsonObject object = other == null ? null : objects.get(other);
            if (object != null && (type == null || typeOf(object).equalsIgnoreCase(type))) {
                result.add(copy(object));
            }
        }
        return result;
    }

    // ---- search projections ----------------------------------------------------------------

    /**
     * The listings with the given ids, each with "__children": toaddress (relation to_address),
     * fromaddress (from_address), contact (contactinfo) and quote (connected quotes, each with its
     * vendor under its own "__children").
     */
    private JsonObject project(String name, JsonObject body) {
        // Lowercased first, so "ListingQuote" finds the "listingquote" entry; an unknown name
        // gives a 404 status.
        String key = PROJECTION_KEYS.get(name.toLowerCase(Locale.US));
        if (key == null) {
            throw new ApiError("404", "Projection " + name + " not found.");
        }
        JsonArray values = new JsonArray();
        if (body.has("ids") && body.get("ids").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("ids")) {
                JsonObject listing = objects.get(id.getAsString());
                // Ids that are unknown or not listings are skipped without an error; the rest keep
                // the order of the request.
                if (listing == null || !typeOf(listing).equals("listing")) {
                    continue;
                }
                String listingId = str(listing, "__id");
                JsonObject children = new JsonObject();
                children.add("toaddress", child(listingId, connected(listingId, "to_address", null)));
                children.add("fromaddress", child(listingId, connected(listingId, "from_address", null)));
                children.add("contact", child(listingId, connected(listingId, "contactinfo", null)));
                // Quotes are found by type over any relation, not just listing_quote; the vendor
                // lookup below works the same way.
                List<JsonObject> quotes = connected(listingId, null, "quote");
                for (JsonObject quote : quotes) {
                    String quoteId = str(quote, "__id");
                    JsonObject quoteChildren = new JsonObject();
                    quoteChildren.add("vendor", child(quoteId, connected(quoteId, null, "vendor")));
                    quote.add("__children", quoteChildren);
                }
                children.add("quote", child(listingId, quotes));
                // A copy, so the "__children" tree is never written into the store.
                JsonObject model = copy(listing);
                model.add("__children", children);
                values.add(model);
            }
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("values", values);
        JsonObject reply = reply(null, null);
        // For the listing projection the reply reads {"listing": {"values": [...]}, "status":
        // {...}}.
        reply.add(key, wrapper);
        return reply;
    }

    private static JsonObject child(String parent, List<JsonObject> values) {
        JsonObject child = new JsonObject();
        child.addProperty("parent", parent);
        JsonArray array = new JsonArray();
        for (JsonObject value : values) {
            // connected already returns copies, so the array shares nothing with the store.
            array.add(value);
        }
        child.add("values", array);
        return child;
    }

    // ---- users -----------------------------------------------------------------------------

    private JsonObject createUser(JsonObject fields) {
        String username = str(fields, "username");
        if (username.isEmpty()) {
            throw new ApiError("400", "username is required.");
        }
        // User names are unique ignoring case, so "Ann" is refused while "ann" exists.
        if (findUser(username) != null) {
            throw new ApiError("400", "Duplicate Entry: username '" + username + "' is already taken.");
        }
        String email = str(fields, "email");
        // An empty or absent email is accepted; only a non-empty one is checked.
        if (!email.isEmpty() && !EMAIL_PATTERN.matcher(email).matches()) {
            throw new ApiError("400", "The email '" + email + "' is not valid.");
        }
        JsonObject user = create("user", fields);
        // Kept apart from the object; an absent password is stored as an empty string, which str
        // gives for missing fields.
        passwords.put(str(user, "__id"), str(fields, "password"));
        return user;
    }

    private JsonObject findUser(String username) {
        for (JsonObject object : objects.values()) {
            if (typeOf(object).equals("user") && str(object, "username").equalsIgnoreCase(username)) {
                return object;
            }
        }
        return null;
    }

    /** Password sign-in (username, password), or Facebook (type "facebook", accesstoken, createnew). */
    private JsonObject authenticate(JsonObject body) {
        JsonObject user;
        // The Facebook branch is chosen by type "facebook" in any case, or by an accesstoken field
        // alone.
        if (str(body, "type").equalsIgnoreCase("facebook") || body.has("accesstoken")) {
            String token = str(body, "accesstoken");
            if (token.isEmpty()) {
                throw new ApiError("400", "accesstoken is required.");
            }
            String userId = facebookUsers.get(token);
            // A link whose user has since been deleted counts as no link, so createnew may sign
            // the token up again.
            if (userId == null || !objects.containsKey(userId)) {
                // createnew is compared as text, so both "true" and JSON true (stored by
                // getAsString as "true") allow sign-up.
                if (!str(body, "createnew").equals("true")) {
                    throw new ApiError("404", "No user is linked to this Facebook account.");
                }
                user = createFacebookUser(token);
                facebookUsers.put(token, str(user, "__id"));
            } else {
                user = objects.get(userId);
            }
        } else {
            user = findUser(str(body, "username"));
            // An unknown user name and a wrong password get the same 401 status.
            if (user == null || !str(body, "password").equals(passwords.get(str(user, "__id")))) {
                throw new ApiError("401", "Invalid UsernamePasswordCredentials.");
            }
        }
        JsonObject reply = reply("user", user);
        // A fresh 32-character hex token per sign-in; this class keeps no record of it and checks
        // it on no request.
        reply.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return reply;
    }

    private JsonObject createFacebookUser(String token) {
        JsonObject profile = facebookAccounts.get(token);
        JsonObject fields = new JsonObject();
        if (profile != null) {
            // A profile set for this token, from the seed or addFacebookAccount, supplies the
            // fields; otherwise a name is made from the token's hash.
            merge(fields, profile);
        } else {
            String name = "fb_" + Integer.toHexString(token.hashCode());
            fields.addProperty("username", name);
            fields.addProperty("firstname", "Facebook user");
            fields.addProperty("email", name + "@facebook.example");
        }
        String username = str(fields, "username");
        // Adds a number until the name is free, always to the original base: with "ann" and "ann2"
        // taken the user becomes "ann3".
        for (int i = 2; findUser(str(fields, "username")) != null; i++) {
            fields.addProperty("username", username + i);
        }
        return create("user", fields);
    }

    private void sendResetPasswordEmail(JsonObject body) {
        JsonObject user = findUser(str(body, "username"));
        if (user == null) {
            throw new ApiError("404", "User with username '" + str(body, "username") + "' not found.");
        }
        JsonObject email = new JsonObject();
        JsonArray to = new JsonArray();
        // The mail goes to the address stored on the user, "" when the user has none.
        to.add(new JsonPrimitive(str(user, "email")));
        email.add("to", to);
        email.addProperty("from", "noreply@backend.example");
        email.addProperty("subject", str(body, "subject").isEmpty() ? "Reset your password" : str(body, "subject"));
        email.addProperty("templatename", "resetpassword");
        email.addProperty("username", str(user, "username"));
        JsonObject content = new JsonObject();
        content.addProperty("content", "A password reset was asked for user " + str(user, "username")
                + ". Reset code: " + UUID.randomUUID().toString().substring(0, 8));
        content.addProperty("ishtml", false);
        email.add("body", content);
        emails.add(email);
    }

    // ---- files -----------------------------------------------------------------------------

    private JsonObject uploadUrl(Map<String, String> query, String base) {
        String name = query.get("filename");
        if (name == null || name.isEmpty()) {
            // Without a file name, a fresh id from the object counter becomes the name.
            name = newId();
        }
        String contentType = query.get("contenttype");
        if (contentType != null && !contentType.isEmpty()) {
            fileTypes.put(name, contentType);
        }
        JsonObject reply = reply(null, null);
        reply.addProperty("id", name);
        // The name is encoded as one path segment; spaces become %20 because the form encoding's
        // "+" is not a space in a path.
        reply.addProperty("url", base + "/upload/" + encodePath(name));
        return reply;
    }

    /**
     * The upload URL takes the bytes by PUT (and, like a signed upload URL, refuses a GET); the
     * download URI returns them by GET.
     */
    private void serveFile(HttpExchange exchange, String method, String kind, String name, byte[] body) throws IOException {
        if (kind.equals("upload")) {
            if (!method.equals("PUT")) {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(403, -1);
                return;
            }
            synchronized (this) {
                // A PUT replaces any earlier bytes under this name; readAll made a fresh array, so
                // nothing else holds it.
                files.put(name, body);
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null) {
                    fileTypes.put(name, contentType);
                }
            }
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        byte[] bytes;
        String contentType;
        synchronized (this) {
            bytes = files.get(name);
            contentType = fileTypes.get(name);
        }
        if (!method.equals("GET") || bytes == null) {
            // A GET for an unknown name gets 404; any other method gets 405, whether or not the
            // file exists.
            exchange.sendResponseHeaders(method.equals("GET") ? 404 : 405, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        // HttpServer reads a length of 0 as a chunked body of unknown size, so an empty file is
        // sent as -1, no body at all.
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- Distance Matrix -------------------------------------------------------------------

    /**
     * Google's Distance Matrix reply for origins and destinations ("|"-separated city names, an
     * optional ", State" after each): great-circle distance between the seed cities' coordinates,
     * and the time at an average road speed.
     */
    private JsonObject distanceMatrix(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        String origins = query.get("origins");
        String destinations = query.get("destinations");
        // Missing or empty parameters answer, still with HTTP 200, in Google's INVALID_REQUEST
        // form with empty arrays.
        if (origins == null || origins.isEmpty() || destinations == null || destinations.isEmpty()) {
            reply.add("destination_addresses", new JsonArray());
            reply.add("origin_addresses", new JsonArray());
            reply.add("rows", new JsonArray());
            reply.addProperty("status", "INVALID_REQUEST");
            return reply;
        }
        List<JsonObject> from = new ArrayList<>();
        List<JsonObject> to = new ArrayList<>();
        JsonArray originAddresses = new JsonArray();
        JsonArray destinationAddresses = new JsonArray();
        // The argument is a regex, so the pipe is escaped; an unknown place keeps its slot as
        // null, giving an empty address and NOT_FOUND elements so rows and columns stay aligned.
        for (String place : origins.split("\\|")) {
            JsonObject city = findCity(place);
            from.add(city);
            originAddresses.add(new JsonPrimitive(address(city)));
        }
        for (String place : destinations.split("\\|")) {
            JsonObject city = findCity(place);
            to.add(city);
            destinationAddresses.add(new JsonPrimitive(address(city)));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject origin : from) {
            JsonArray elements = new JsonArray();
            for (JsonObject destination : to) {
                JsonObject element = new JsonObject();
                if (origin == null || destination == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    // 50 km/h is about 13.9 m/s, so 100000 m gives 7200 s, shown as "100 km" and
                    // "2 hours 0 mins".
                    int metres = (int) Math.round(greatCircle(origin, destination));
                    int seconds = (int) Math.round(metres / (AVERAGE_SPEED_KMH * 1000.0 / 3600.0));
                    JsonObject distance = new JsonObject();
                    distance.addProperty("text", distanceText(metres));
                    distance.addProperty("value", metres);
                    JsonObject duration = new JsonObject();
                    duration.addProperty("text", durationText(seconds));
                    duration.addProperty("value", seconds);
                    element.add("distance", distance);
                    element.add("duration", duration);
                    element.addProperty("status", "OK");
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        reply.add("destination_addresses", destinationAddresses);
        reply.add("origin_addresses", originAddresses);
        reply.add("rows", rows);
        reply.addProperty("status", "OK");
        return reply;
    }

    private JsonObject findCity(String place) {
        // "Name, State" is cut at the first comma to "Name", which is then matched against the
        // names of master_location objects ignoring case.
        String name = place.trim();
        if (name.contains(",")) {
            name = name.substring(0, name.indexOf(',')).trim();
        }
        for (JsonObject object : objects.values()) {
            if (typeOf(object).equals("master_location") && str(object, "name").equalsIgnoreCase(name)) {
                return object;
            }
        }
        return null;
    }

    private static String address(JsonObject city) {
        // "name, state, India" for a known city; "" for an unknown one.
        return city == null ? "" : str(city, "name") + ", " + str(city, "state") + ", India";
    }

    private static double greatCircle(JsonObject from, JsonObject to) {
        // Coordinates are stored as text by merge and parsed here; a city without them throws
        // NumberFormatException, which handle answers with HTTP 500.
        double lat1 = Math.toRadians(Double.parseDouble(str(from, "latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(str(to, "latitude")));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(str(to, "longitude")) - Double.parseDouble(str(from, "longitude")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The min keeps rounding from lifting the sine above 1, where asin would return NaN.
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * 850 gives "850 m", 12345 gives "12.3 km", 1234567 gives "1,235 km".
     */
    private static String distanceText(int metres) {
        if (metres < 1000) {
            return metres + " m";
        }
        if (metres < 100000) {
            return String.format(Locale.US, "%.1f km", metres / 1000.0);
        }
        return String.format(Locale.US, "%,d km", Math.round(metres / 1000.0));
    }

    private static String durationText(int seconds) {
        // At least one minute, so a trip of 0 s reads "1 min"; 90 s rounds to "2 mins", and 90000
        // s is 1500 minutes, "1 day 1 hour", minutes being dropped once there are days.
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        long mins = minutes % 60;
        if (days > 0) {
            return days + (days == 1 ? " day " : " days ") + hours + (hours == 1 ? " hour" : " hours");
        }
        if (hours > 0) {
            return hours + (hours == 1 ? " hour " : " hours ") + mins + (mins == 1 ? " min" : " mins");
        }
        return mins + (mins == 1 ? " min" : " mins");
    }

    // ---- seed ------------------------------------------------------------------------------

    /**
     * The seed file maps each type to its objects (an object's own "__id" is kept), except
     * "facebook_accounts": the profiles Facebook gives for access tokens (accesstoken, username,
     * email, firstname), which a first Facebook login signs up.
     */
    private void loadSeed() {
        JsonObject seed;
        try {
            // Parse errors in the seed surface as the runtime errors json throws, unwrapped.
            seed = json(Files.readAllBytes(Paths.get(seedPath)));
        } catch (IOException e) {
            throw new IllegalStateException("seed data not readable: " + seedPath, e);
        }
        for (Map.Entry<String, JsonElement> type : seed.entrySet()) {
            // Every top-level value must be an array of objects, or the load fails.
            for (JsonElement element : type.getValue().getAsJsonArray()) {
                JsonObject fields = element.getAsJsonObject();
                if (type.getKey().equals("facebook_accounts")) {
                    addFacebookAccount(str(fields, "accesstoken"), str(fields, "username"), str(fields, "email"), str(fields, "firstname"));
                    continue;
                }
                // create assigns a fresh id because merge drops "__id"; a seed id, when present,
                // then replaces it under the same object, and newId later skips it.
                JsonObject object = create(type.getKey(), fields);
                if (fields.has("__id")) {
                    objects.remove(str(object, "__id"));
                    object.addProperty("__id", str(fields, "__id"));
                    objects.put(str(fields, "__id"), object);
                }
            }
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static final class ApiError extends RuntimeException {
        /**
         * Placed as text in the reply's status code.
         */
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply with status 200 and, when a key is given, a copy of the value under it. */
    private JsonObject reply(String key, JsonObject value) {
        JsonObject reply = new JsonObject();
        if (key != null) {
            // A copy, because handle serializes the reply after leaving the monitor and must not
            // read stored objects then.
            reply.add(key, copy(value));
        }
        reply.add("status", status("200", "Successful"));
        return reply;
    }

    private static JsonObject status(String code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        // A new random reference for every reply.
        status.addProperty("referenceid", UUID.randomUUID().toString());
        status.add("additionalmessages", new JsonArray());
        return status;
    }

    private String newId() {
        String id;
        do {
            // Skips ids already taken, so when seed objects hold FIRST_ID onwards, new ids start
            // after them.
            id = String.valueOf(nextId++);
        } while (objects.containsKey(id) || connections.containsKey(id));
        return id;
    }

    private static String now() {
        // Milliseconds followed by a literal "0000Z" give a seven-digit fraction ending in Z; a
        // new formatter per call, as SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'0000Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String typeOf(JsonObject object) {
        return str(object, "__type");
    }

    /** A field as a string, or "" when absent or not a plain value. */
    private static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        // Numbers and booleans come back as their text; arrays, objects, JSON null and a null
        // object all give "".
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private JsonObject copy(JsonObject object) {
        return copy((JsonElement) object).getAsJsonObject();
    }

    private JsonElement copy(JsonElement element) {
        // A deep copy made by writing the element out with gson and parsing it back.
        return new JsonParser().parse(gson.toJson(element));
    }

    private static JsonObject json(byte[] body) {
        // A blank body counts as {}, so requests without a body reach route with no fields rather
        // than an error.
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element;
        try {
            element = new JsonParser().parse(text);
        } catch (RuntimeException e) {
            throw new ApiError("400", "The request body is not valid JSON.");
        }
        if (!element.isJsonObject()) {
            throw new ApiError("400", "The request body must be a JSON object.");
        }
        return element.getAsJsonObject();
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        try {
            // parseInt throws NumberFormatException for a null argument too, so a missing
            // parameter also takes the fallback.
            int value = Integer.parseInt(query.get(name));
            return value > 0 ? value : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        // A name repeated in the query keeps its last value; a pair without "=" gets an empty
        // value.
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            // Bad percent escapes make URLDecoder throw IllegalArgumentException, and the raw text
            // is kept; "+" decodes to a space.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String encodePath(String segment) {
        try {
            // "a b.jpg" becomes "a%20b.jpg" rather than the form encoding's "a+b.jpg".
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 at the end of the stream; until then each chunk is appended.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length is known up front, so the reply is sent with a fixed Content-Length.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the stand-in on port 8085 (or args[0]), with the seed file args[1] if given, and blocks. */
    public static void main(String[] args) throws InterruptedException {
        // A port argument that is not a number throws NumberFormatException before anything
        // starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = start(port, args.length > 1 ? args[1] : SEED_FILE);
        System.out.println("Backend stand-in ready on " + backend.baseUrl());
        // Joining its own thread blocks forever; the server's threads are daemons, so this is what
        // keeps the process running.
        Thread.currentThread().join();
    }
}
