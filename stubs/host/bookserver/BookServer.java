/*
 * Replacement for the book store's server, which can't be had. It serves the client's protocol on
 * 127.0.0.1 at a free port, keeps its catalogue in files under stubs/data (books/<id>.properties,
 * categories.properties) and its users in memory, and computes each answer from that data and the
 * request. The account endpoints are a plain sign-in stand-in: users that register are kept, and
 * logon answers a 401 Basic challenge, then a fresh passport.
 * Run alone: java -cp <test classpath> bookserver.BookServer [dataDir] (prints the port).
 */
package bookserver;

import com.garnovex.book.ScrambledBase64Codec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BookServer {
    /** A request as the handlers see it: path, query parameters, passport, headers. */
    static final class Request {
        final HttpExchange exchange;
        final Map<String, String> params = new HashMap<String, String>();
        final String passport;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    }
                }
            }
            String p = params.get("borqsPassport");
            if (p == null || p.length() == 0 || "abc".equals(p)) {
                p = cookie("borqsPassport");
            }
            passport = p;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String cookie(String name) {
            String header = exchange.getRequestHeaders().getFirst("Cookie");
            if (header != null) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }

        /** %-decodes without turning '+' into a space: the client sends some values raw. */
        static String decode(String raw) {
            try {
                return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return raw;
            }
        }
    }

    /** An answer: status, body, extra headers. */
    static final class Reply {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int status, String body) {
            this.status = status;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    static final class User {
        final String id;
        String name;
        String password;
        String phone = "";
        String email = "";
        String nickname = "";
        boolean temporary = true;

        User(String id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }
    }

    /** One book of the catalogue, read from books/<id>.properties. */
    static final class Book {
        final String id;
        final Properties p;
        final int chapterCount;

        Book(String id, Properties p) {
            this.id = id;
            this.p = p;
            int n = 0;
            while (p.getProperty("chapter." + (n + 1) + ".title") != null) {
                n++;
            }
            chapterCount = n;
        }

        String get(String key) {
            return p.getProperty(key, "");
        }
    }

    final Map<String, Book> books = new TreeMap<String, Book>();
    final Map<String, String> categories = new TreeMap<String, String>();
    final Map<String, User> usersByName = new ConcurrentHashMap<String, User>();
    final Map<String, User> usersByImsi = new ConcurrentHashMap<String, User>();
    final Map<String, User> usersByPassport = new ConcurrentHashMap<String, User>();
    private final AtomicInteger nextUserId = new AtomicInteger(1);
    /** Path -> handler; entries with a function name are announced by /phone/services. */
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private final Map<String, String> functionEntries = new LinkedHashMap<String, String>();
    private final HttpServer http;

    private BookServer(File dataDir) throws IOException {
        Properties cats = load(new File(dataDir, "categories.properties"));
        for (String id : cats.stringPropertyNames()) {
            categories.put(id, cats.getProperty(id));
        }
        File[] files = new File(dataDir, "books").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".properties")) {
                    String id = f.getName().substring(0, f.getName().length() - 11);
                    books.put(id, new Book(id, load(f)));
                }
            }
        }
        route("/phone/services", null, r -> functionEntries());
        route("/mservices/phone/reginnsp.action", "reginnsp", this::autoRegister);
        route("/mservices/phone/secure/logon.action", "logon", this::logon);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static BookServer start(File dataDir) throws IOException {
        return new BookServer(dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** host:port, the value for the app's server_host setting. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BookServer server = start(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println(server.port());
    }

    private void route(String path, String functionName, Handler handler) {
        routes.put(path, handler);
        if (functionName != null) {
            functionEntries.put(functionName, path);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Handler h = routes.get(exchange.getRequestURI().getPath());
            reply = h == null ? new Reply(404, "<r><status>404</status><msg>not found</msg></r>\n")
                    : h.handle(new Request(exchange));
        } catch (RuntimeException e) {
            reply = new Reply(500, "<r><status>500</status><msg>" + esc(String.valueOf(e)) + "</msg></r>\n");
        }
        exchange.getResponseHeaders().set("X-Powered-By", "Borqs");
        if (!reply.headers.containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        }
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    // ---- C1: the function entries this server serves ----
    private Reply functionEntries() {
        StringBuilder sb = new StringBuilder("<entries>\n");
        for (Map.Entry<String, String> e : functionEntries.entrySet()) {
            sb.append("<entry_item><title>").append(e.getKey()).append("</title><entry>")
                    .append(e.getValue()).append("</entry></entry_item>\n");
        }
        return new Reply(200, sb.append("</entries>\n").toString());
    }

    // ---- U1: a guest account for a phone (IMSI), with a random password sent scrambled ----
    private Reply autoRegister(Request r) {
        String imsi = r.param("imsi");
        if (imsi.length() == 0) {
            return status("<reg>", 1, "no imsi");
        }
        User u = usersByImsi.get(imsi);
        if (u == null) {
            String id = String.valueOf(nextUserId.getAndIncrement());
            u = new User(id, "guest" + id, UUID.randomUUID().toString().substring(0, 8));
            usersByImsi.put(imsi, u);
            usersByName.put(u.name, u);
        }
        return new Reply(200, "<reg>\n<status>0</status><msg></msg><username>" + esc(u.name)
                + "</username><password>" + esc(ScrambledBase64Codec.encode(u.password))
                + "</password><temporal>" + u.temporary + "</temporal><phone>" + esc(u.phone)
                + "</phone><userid>" + u.id + "</userid><globaluserid></globaluserid>"
                + "<thirduserid></thirduserid><timeout>0</timeout>\n</reg>\n");
    }

    // ---- U5: 401 Basic challenge, then a fresh passport for the right name and password ----
    private Reply logon(Request r) {
        User u = basicUser(r);
        if (u == null) {
            Reply challenge = new Reply(401, "<r><status>401</status><msg>login required</msg></r>\n");
            challenge.headers.put("WWW-Authenticate", "Basic realm=\"book\"");
            return challenge;
        }
        String passport = UUID.randomUUID().toString().replace("-", "");
        usersByPassport.put(passport, u);
        return new Reply(200, "<logon>\n<status>0</status><passport>" + passport + "</passport><username>"
                + esc(u.name) + "</username><nickname>" + esc(u.nickname) + "</nickname><email>"
                + esc(u.email) + "</email><phone>" + esc(u.phone) + "</phone><userid>" + u.id
                + "</userid><globaluserid></globaluserid><thirduserid></thirduserid>\n</logon>\n");
    }

    /** The user named by a Basic Authorization header with the right password, else null. */
    private User basicUser(Request r) {
        String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String pair;
        try {
            // The client's encoder puts a space after every 60 characters.
            pair = new String(Base64.getDecoder().decode(auth.substring(6).replaceAll("\\s", "")),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String name = pair.substring(0, colon);
        User u = usersByName.get(name);
        if (u == null) {
            for (User each : usersByName.values()) {
                if (name.equals(each.phone) || name.equals(each.email)) {
                    u = each;
                }
            }
        }
        return u != null && u.password.equals(pair.substring(colon + 1)) ? u : null;
    }

    // ---- helpers ----
    static Reply status(String root, int status, String msg) {
        String end = "</" + root.substring(1);
        return new Reply(200, root + "\n<status>" + status + "</status><msg>" + esc(msg) + "</msg>\n" + end + "\n");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Properties load(File f) throws IOException {
        Properties p = new Properties();
        if (f.isFile()) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(in);
            }
        }
        return p;
    }
}
