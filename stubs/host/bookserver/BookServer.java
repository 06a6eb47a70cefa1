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
        /** The query's values as sent, decoded when read. */
        final Map<String, String> params = new HashMap<String, String>();
        final String passport;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            String p = param("borqsPassport");
            if (p == null || p.length() == 0 || "abc".equals(p)) {
                p = cookie("borqsPassport");
            }
            passport = p;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : decode(v);
        }

        /** A value that the client sends URL-encoded (typed text), read back as sent: a '+' is a space. */
        String encodedParam(String name) {
            String v = params.get(name);
            return v == null ? "" : URLDecoder.decode(v, StandardCharsets.UTF_8);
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
            this(status, body.getBytes(StandardCharsets.UTF_8), null);
        }

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }
    }

    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    public static final class User {
        public final String id;
        public String name;
        public String password;
        public String phone = "";
        String email = "";
        String nickname = "";
        public boolean temporary = true;
        public int balance;
        /** The shelf the client saved: book id -> {chapter, offset}. */
        public final Map<String, int[]> shelf = new LinkedHashMap<String, int[]>();
        /** The goods ids the user bought: G<book> for a whole book, C<book>_<chapter> for a chapter. */
        final java.util.Set<String> bought = ConcurrentHashMap.newKeySet();
        /** Month packages (PaymentRoutes): package goods id GS<set> -> expiry; the ledger. */
        public final Map<String, Long> packages = new ConcurrentHashMap<String, Long>();
        final java.util.List<PaymentRoutes.Trade> trades = new java.util.concurrent.CopyOnWriteArrayList<PaymentRoutes.Trade>();
        /** The store books the user marked as favourites, in the order marked. */
        final java.util.Set<String> favourites = new java.util.concurrent.CopyOnWriteArraySet<String>();

        public User(String id, String name, String password) {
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

        boolean free() {
            return "1".equals(get("free"));
        }

        String chapterTitle(int n) {
            return get("chapter." + n + ".title");
        }

        int chapterPrice(int n) {
            return Integer.parseInt(p.getProperty("chapter." + n + ".price", "0"));
        }

        boolean hasCover(File dataDir) {
            return new File(dataDir, "covers/" + id + ".png").isFile();
        }
    }

    final Map<String, Book> books = new TreeMap<String, Book>();
    final File dataDir;
    final Map<String, String> categories = new TreeMap<String, String>();
    public final Map<String, User> usersByName = new ConcurrentHashMap<String, User>();
    public final Map<String, User> usersByImsi = new ConcurrentHashMap<String, User>();
    public final Map<String, User> usersByPassport = new ConcurrentHashMap<String, User>();
    /** Verification codes the sign-in stand-in "sent" by SMS or e-mail, by account; only a test's or run's own call reads them. */
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    final AtomicInteger nextUserId = new AtomicInteger(1);
    /** Path -> handler; entries with a function name are announced by /phone/services. */
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private final Map<String, String> functionEntries = new LinkedHashMap<String, String>();
    private HttpServer http;
    /** A newer client version than client.properties' one, offered when a test's own call sets it. */
    public String offeredVersion;

    private BookServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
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
        route("/mservices/phone/clientVersion.action", "clientversion", this::clientVersion);
        route("/mservices/phone/notice.action", null, this::notices);
        route("/book/client/getNewUserData.action", null, this::userData);
        route("/book/client/saveUserData", null, this::saveUserData);
        route("/book/client/checkbookupdate.action", null, this::checkUpdate);
        route("/book/client/AddHotFromClient.action", null, this::addHot);
        route("/book/client/bookinfo.action", null, r -> bookList(r, books.containsKey(r.param("bookid"))
                ? java.util.Collections.singletonList(books.get(r.param("bookid"))) : new java.util.ArrayList<Book>(), 0, 1));
        route("/book/client/icon.action", "bookIcon", this::icon);
        ChapterRoutes.register(this);
        AccountRoutes.register(this);
        CatalogueRoutes.register(this);
        ServiceRoutes.register(this);
        PaymentRoutes.register(this);

        listen(0);
    }

    /** Serves the routes on 127.0.0.1 at the port (0: a free one). */
    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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

    /** Back up after stop(): the same port, users and data. */
    public void restart() throws IOException {
        listen(port());
    }

    public static void main(String[] args) throws IOException {
        BookServer server = start(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println(server.port());
    }

    void route(String path, String functionName, Handler handler) {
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

    // ---- C5: the newest client version, from client.properties (or a test's offeredVersion) ----
    private Reply clientVersion(Request r) throws IOException {
        Properties c = load(new File(dataDir, "client.properties"));
        String url = c.getProperty("url", "");
        return new Reply(200, "<r>\n<version>" + esc(offeredVersion != null ? offeredVersion : c.getProperty("version", r.param("swVersion")))
                + "</version><url>" + esc(url.startsWith("/") ? "http://" + host() + url : url) + "</url><size></size><time></time>"
                + "<crc32></crc32><desc>" + esc(c.getProperty("desc", "")) + "</desc>\n</r>\n");
    }

    // ---- C8: the notices of notices.properties whose from..until days hold today ----
    private Reply notices(Request r) throws IOException {
        Properties n = load(new File(dataDir, "notices.properties"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        StringBuilder sb = new StringBuilder("<notices>\n");
        for (int i = 1; n.getProperty("notice." + i + ".title") != null; i++) {
            String from = n.getProperty("notice." + i + ".from", "");
            String until = n.getProperty("notice." + i + ".until", "9999");
            if (from.compareTo(today) <= 0 && until.compareTo(today) >= 0) {
                sb.append("<notice><title>").append(esc(n.getProperty("notice." + i + ".title")))
                        .append("</title><content>").append(esc(n.getProperty("notice." + i + ".content", "")))
                        .append("</content></notice>\n");
            }
        }
        return new Reply(200, sb.append("</notices>\n").toString());
    }

    // ---- U13: the shelf that the passport's user saved, as catalogue books ----
    private Reply userData(Request r) {
        User u = r.passport == null ? null : usersByPassport.get(r.passport);
        StringBuilder sb = new StringBuilder("<result>\n");
        if (u != null) {
            for (Map.Entry<String, int[]> e : u.shelf.entrySet()) {
                Book b = books.get(e.getKey());
                if (b != null) {
                    sb.append("<book><id>").append(b.id).append("</id><name>").append(esc(b.get("name")))
                            .append("</name><author>").append(esc(b.get("author"))).append("</author><iconid>")
                            .append(b.hasCover(dataDir) ? b.id : "0").append("</iconid><lastchaptername>")
                            .append(esc(b.chapterTitle(b.chapterCount))).append("</lastchaptername><lastchapterid>")
                            .append(b.chapterCount).append("</lastchapterid><free>").append(b.get("free"))
                            .append("</free><booksetid></booksetid><totalitem>").append(b.chapterCount)
                            .append("</totalitem><chargetype>").append(b.get("chargetype")).append("</chargetype><offset>")
                            .append(e.getValue()[1]).append("</offset><finish>").append(b.get("finish"))
                            .append("</finish><chapter>").append(e.getValue()[0]).append("</chapter>")
                            .append(goods(b)).append("</book>\n");
                }
            }
        }
        return new Reply(200, sb.append("</result>\n").toString());
    }

    // ---- U14: the client's shelf changes (raw XML body) for the passport's user ----
    private Reply saveUserData(Request r) throws IOException {
        User u = r.passport == null ? null : usersByPassport.get(r.passport);
        String body = new String(r.exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (u == null) {
            return status("<r>", 2, "not logged in");
        }
        java.util.regex.Matcher list = java.util.regex.Pattern
                .compile("<(download|update|delete)booklist>(.*?)</\\1booklist>", java.util.regex.Pattern.DOTALL).matcher(body);
        while (list.find()) {
            java.util.regex.Matcher book = java.util.regex.Pattern.compile("<book>(.*?)</book>", java.util.regex.Pattern.DOTALL)
                    .matcher(list.group(2));
            while (book.find()) {
                String id = tag(book.group(1), "id");
                if ("delete".equals(list.group(1))) {
                    u.shelf.remove(id);
                } else {
                    u.shelf.put(id, new int[] {parseInt(tag(book.group(1), "chapter")), parseInt(tag(book.group(1), "offset"))});
                }
            }
        }
        return status("<r>", 0, "");
    }

    // ---- B12 (update=bid:lastChapterId;...) new chapters, B13 (charge=bid,bid) chapter prices ----
    private Reply checkUpdate(Request r) {
        StringBuilder sb = new StringBuilder("<r>\n");
        if (r.param("update").length() > 0) {
            for (String pair : r.param("update").split(";")) {
                String[] idLast = pair.split(":");
                Book b = books.get(idLast[0]);
                int last = idLast.length > 1 ? parseInt(idLast[1]) : 0;
                if (b == null || last >= b.chapterCount) {
                    continue;
                }
                sb.append("<book><bookId>").append(b.id).append("</bookId><name>").append(esc(b.get("name")))
                        .append("</name><iconid>").append(b.hasCover(dataDir) ? b.id : "0").append("</iconid><isend>")
                        .append(b.get("finish")).append("</isend>\n");
                for (int n = last + 1; n <= b.chapterCount; n++) {
                    sb.append("<item><itemid>").append(n).append("</itemid><name>").append(esc(b.chapterTitle(n)))
                            .append("</name>").append(chapterGoods(b, n)).append("</item>\n");
                }
                sb.append("</book>\n");
            }
        } else {
            for (String id : r.param("charge").split(",")) {
                Book b = books.get(id);
                if (b == null) {
                    continue;
                }
                sb.append("<book><bookid>").append(b.id).append("</bookid>\n");
                for (int n = 1; n <= b.chapterCount; n++) {
                    sb.append("<charge><itemid>").append(n).append("</itemid><id>")
                            .append(b.chapterPrice(n) > 0 ? "C" + b.id + "_" + n : "").append("</id><price>")
                            .append(b.chapterPrice(n)).append("</price></charge>\n");
                }
                sb.append("</book>\n");
            }
        }
        return new Reply(200, sb.append("</r>\n").toString());
    }

    // ---- B14: read counters (readfree/readnonfree = bid:count;...) added to popularity ----
    private Reply addHot(Request r) {
        for (String key : new String[] {"readfree", "readnonfree"}) {
            for (String pair : r.param(key).split(";")) {
                String[] idCount = pair.split(":");
                Book b = books.get(idCount[0]);
                if (b != null && idCount.length > 1) {
                    b.p.setProperty("popularity", String.valueOf(parseInt(b.get("popularity")) + parseInt(idCount[1])));
                }
            }
        }
        return status("<r>", 0, "");
    }

    // ---- D3: a book's cover from covers/<id>.png ----
    private Reply icon(Request r) throws IOException {
        File f = new File(dataDir, "covers/" + r.param("id") + ".png");
        if (!f.isFile()) {
            return new Reply(404, "<r><status>404</status><msg>no cover</msg></r>\n");
        }
        return new Reply(200, java.nio.file.Files.readAllBytes(f.toPath()), "image/png");
    }

    /** The common book-list format (B4-B8, B10, B11, F1): one bookmeta per book, from pos on. */
    Reply bookList(Request r, java.util.List<Book> list, int pos, int cnt) {
        User u = user(r);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n<total>")
                .append(list.size()).append("</total>\n");
        for (int i = pos; i < list.size() && i < pos + cnt; i++) {
            Book b = list.get(i);
            sb.append("<bookmeta>\n<id>").append(b.id).append("</id>\n<name>").append(esc(b.get("name")))
                    .append("</name>\n<author>").append(esc(b.get("author"))).append("</author>\n<iconid>")
                    .append(b.hasCover(dataDir) ? b.id : "0").append("</iconid>\n<desc>").append(esc(b.get("desc")))
                    .append("</desc>\n<catoneid>").append(b.get("catone")).append("</catoneid>\n<catonestr>")
                    .append(esc(categories.getOrDefault(b.get("catone"), ""))).append("</catonestr>\n<finish>")
                    .append(b.get("finish")).append("</finish>\n<free>").append(b.get("free"))
                    .append("</free>\n<totalitem>").append(b.chapterCount).append("</totalitem>\n<chargetype>")
                    .append(b.get("chargetype")).append("</chargetype>\n<popularity>").append(b.get("popularity"))
                    .append("</popularity>\n<score>").append(b.get("score")).append("</score>\n<updatetm>")
                    .append(b.get("updatetm")).append("</updatetm>\n<uploadtm>").append(b.get("uploadtm"))
                    .append("</uploadtm>\n<lastchapterid>").append(b.chapterCount).append("</lastchapterid>\n<lastchaptername>")
                    .append(esc(b.chapterTitle(b.chapterCount))).append("</lastchaptername>\n<booksetid>").append(b.get("bookset"))
                    .append("</booksetid>\n<fav>")
                    .append(u != null && u.favourites.contains(b.id) ? 1 : 0).append("</fav>\n")
                    .append(goods(b).replace("<goods>", "<goods>\n").replace("</id>", "</id>\n"))
                    .append("\n</bookmeta>\n");
        }
        return new Reply(200, sb.append("</result>\n").toString());
    }

    /** A paid book's whole-book goods; none for a free book. */
    static String goods(Book b) {
        return b.free() ? "" : "<goods><id>G" + b.id + "</id><price>" + b.get("price") + "</price></goods>";
    }

    /** A priced chapter's goods; none for a free chapter. */
    static String chapterGoods(Book b, int n) {
        return b.chapterPrice(n) > 0 ? "<goods><id>C" + b.id + "_" + n + "</id><price>" + b.chapterPrice(n)
                + "</price></goods>" : "";
    }

    static String tag(String xml, String name) {
        int s = xml.indexOf("<" + name + ">");
        int e = xml.indexOf("</" + name + ">");
        return s < 0 || e < s ? "" : xml.substring(s + name.length() + 2, e);
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user whose passport the request carries, else null. */
    User user(Request r) {
        return r.passport == null ? null : usersByPassport.get(r.passport);
    }

    /** The user named by a Basic Authorization header with the right password, else null. */
    User basicUser(Request r) {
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

    static Properties load(File f) throws IOException {
        Properties p = new Properties();
        if (f.isFile()) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(in);
            }
        }
        return p;
    }
}
