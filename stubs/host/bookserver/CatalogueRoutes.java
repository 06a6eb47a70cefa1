/*
 * Part of the replacement for the book store's server (see BookServer): the store's catalogue.
 * Categories, the tabs' book lists and search, topics and their banners (topics.properties and
 * topics/<n>.png), related books, favourites per signed-in user, the reviews that users post (kept
 * in memory) and the customer-service page, each computed from stubs/data and the request.
 */
package bookserver;

import bookserver.BookServer.Book;
import bookserver.BookServer.Reply;
import bookserver.BookServer.Request;
import bookserver.BookServer.User;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CatalogueRoutes {
    private final BookServer server;
    /** Book id -> its reviews, newest first: {user, time, comment, score}. */
    private final Map<String, List<String[]>> comments = new ConcurrentHashMap<String, List<String[]>>();

    private CatalogueRoutes(BookServer server) {
        this.server = server;
    }

    static void register(BookServer server) {
        CatalogueRoutes c = new CatalogueRoutes(server);
        server.route("/book/client/bookcatquery.action", null, r -> c.categories());
        server.route("/book/client/booklistquery.action", null, c::bookListQuery);
        server.route("/book/client/topicquery.action", null, r -> c.topics());
        server.route("/book/client/topicpic.action", null, c::topicPicture);
        server.route("/book/client/booktopiclistquery.action", null, c::topicBooks);
        server.route("/book/client/relatedbookquery.action", null, c::related);
        server.route("/book/client/listfav.action", null, c::listFavourites);
        server.route("/book/client/addfav.action", null, r -> c.favourite(r, true));
        server.route("/book/client/delfav.action", null, r -> c.favourite(r, false));
        server.route("/book/client/commentquery.action", null, c::commentQuery);
        server.route("/book/client/postcomment.action", null, c::postComment);
        server.route("/mobile/customservice/executeask.action", null, c::customService);
    }

    /** A serial book gains a chapter, as when its author publishes the next one. */
    public static void addChapter(BookServer server, String bookId, String title, String text) {
        Book b = server.books.get(bookId);
        int n = b.chapterCount + 1;
        b.p.setProperty("chapter." + n + ".title", title);
        b.p.setProperty("chapter." + n + ".text", text);
        b.p.setProperty("updatetm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.books.put(bookId, new Book(bookId, b.p));
    }

    // ---- B1: the categories, "all" (0) first ----
    private Reply categories() {
        StringBuilder sb = new StringBuilder("<r>\n<catone>\n<item>\n<id>0</id><name>All</name></item>\n");
        for (Map.Entry<String, String> e : server.categories.entrySet()) {
            sb.append("<item>\n<id>").append(e.getKey()).append("</id><name>").append(BookServer.esc(e.getValue()))
                    .append("</name></item>\n");
        }
        return new Reply(200, sb.append("</catone>\n</r>\n").toString());
    }

    // ---- B5: a tab's books (cattwo 1 recommended, 2 popularity, 3 newest) in a category, or a search ----
    private Reply bookListQuery(Request r) {
        List<Book> list = matching(r, new ArrayList<Book>(server.books.values()));
        Comparator<Book> byPopularity = Comparator.comparingInt(b -> -BookServer.parseInt(b.get("popularity")));
        if ("3".equals(r.param("cattwo"))) {
            list.sort(Comparator.comparing((Book b) -> b.get("updatetm")).reversed());
        } else if ("2".equals(r.param("cattwo"))) {
            list.sort(byPopularity);
        } else {
            list.sort(Comparator.comparingInt((Book b) -> -BookServer.parseInt(b.get("score"))).thenComparing(byPopularity));
        }
        return page(r, list);
    }

    /** The books of the list in the request's category (catone, 0 = all) whose name or author holds its keyword. */
    private static List<Book> matching(Request r, List<Book> books) {
        String keyword = r.encodedParam("keyword").toLowerCase();
        String catone = r.param("catone");
        List<Book> found = new ArrayList<Book>();
        for (Book b : books) {
            if ((catone.length() == 0 || "0".equals(catone) || catone.equals(b.get("catone")))
                    && (b.get("name").toLowerCase().contains(keyword) || b.get("author").toLowerCase().contains(keyword))) {
                found.add(b);
            }
        }
        return found;
    }

    private Reply page(Request r, List<Book> list) {
        int cnt = BookServer.parseInt(r.param("cnt"));
        return server.bookList(r, list, BookServer.parseInt(r.param("pos")), cnt > 0 ? cnt : 20);
    }

    // ---- B2: the banners of topics.properties; B3 their pictures ----
    private Reply topics() throws IOException {
        Properties t = BookServer.load(new File(server.dataDir, "topics.properties"));
        StringBuilder sb = new StringBuilder("<topics>\n");
        for (int n = 1; t.getProperty("banner." + n + ".name") != null; n++) {
            String action = t.getProperty("banner." + n + ".action");
            String param = t.getProperty("banner." + n + ".param");
            sb.append("<topic><pic>/book/client/topicpic.action?id=").append(n).append("&amp;w=480</pic><action>")
                    .append(action).append("</action><name>").append(BookServer.esc(t.getProperty("banner." + n + ".name")))
                    .append("</name><param>").append(BookServer.esc("3".equals(action) ? "http://" + server.host() + param : param))
                    .append("</param></topic>\n");
        }
        return new Reply(200, sb.append("</topics>\n").toString());
    }

    private Reply topicPicture(Request r) throws IOException {
        File f = new File(server.dataDir, "topics/" + BookServer.parseInt(r.param("id")) + ".png");
        if (!f.isFile()) {
            return new Reply(404, "<r><status>404</status><msg>no picture</msg></r>\n");
        }
        return new Reply(200, Files.readAllBytes(f.toPath()), "image/png");
    }

    // ---- B4: a topic's books ----
    private Reply topicBooks(Request r) throws IOException {
        Properties t = BookServer.load(new File(server.dataDir, "topics.properties"));
        List<Book> list = new ArrayList<Book>();
        for (String id : t.getProperty("topic." + r.param("topic") + ".books", "").split(",")) {
            if (server.books.containsKey(id)) {
                list.add(server.books.get(id));
            }
        }
        return server.bookList(r, list, 0, list.size());
    }

    // ---- B8: other books of the same category, the most popular first ----
    private Reply related(Request r) {
        Book book = server.books.get(r.param("bookid"));
        List<Book> list = new ArrayList<Book>();
        for (Book b : server.books.values()) {
            if (book != null && b != book && b.get("catone").equals(book.get("catone"))) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparingInt(b -> -BookServer.parseInt(b.get("popularity"))));
        int cnt = BookServer.parseInt(r.param("cnt"));
        return server.bookList(r, list, 0, cnt > 0 ? cnt : 5);
    }

    // ---- F1-F3: the signed-in user's favourites ----
    private Reply listFavourites(Request r) {
        User u = server.user(r);
        List<Book> list = new ArrayList<Book>();
        if (u != null) {
            for (String id : u.favourites) {
                if (server.books.containsKey(id)) {
                    list.add(server.books.get(id));
                }
            }
        }
        return page(r, matching(r, list));
    }

    private Reply favourite(Request r, boolean add) {
        User u = server.user(r);
        if (u == null) {
            return BookServer.status("<r>", 2, "not logged in");
        }
        if (!server.books.containsKey(r.param("bookid"))) {
            return BookServer.status("<r>", 1, "no such book");
        }
        if (add) {
            u.favourites.add(r.param("bookid"));
        } else {
            u.favourites.remove(r.param("bookid"));
        }
        return BookServer.status("<r>", 0, "");
    }

    // ---- R1, R2: a book's reviews, newest first, and a new review by the signed-in user ----
    private Reply commentQuery(Request r) {
        List<String[]> list = comments.getOrDefault(r.param("bookid"), new ArrayList<String[]>());
        int pos = BookServer.parseInt(r.param("pos"));
        int cnt = BookServer.parseInt(r.param("cnt"));
        StringBuilder sb = new StringBuilder("<r>\n<status>0</status><msg></msg><total>").append(list.size()).append("</total>\n");
        for (int i = pos; i < list.size() && i < pos + (cnt > 0 ? cnt : 20); i++) {
            String[] c = list.get(i);
            sb.append("<item>\n<user>").append(BookServer.esc(c[0])).append("</user><time>").append(c[1])
                    .append("</time><comment>").append(BookServer.esc(c[2])).append("</comment><score>").append(c[3])
                    .append("</score></item>\n");
        }
        return new Reply(200, sb.append("</r>\n").toString());
    }

    private Reply postComment(Request r) {
        User u = server.user(r);
        String comment = r.param("comment").trim();
        if (u == null) {
            return BookServer.status("<r>", 2, "not logged in");
        }
        if (!server.books.containsKey(r.param("bookid")) || comment.length() == 0) {
            return BookServer.status("<r>", 1, "no book or no comment");
        }
        int score = Math.max(0, Math.min(5, BookServer.parseInt(r.param("score"))));
        comments.computeIfAbsent(r.param("bookid"), k -> new CopyOnWriteArrayList<String[]>()).add(0, new String[] {
            u.nickname.length() > 0 ? u.nickname : u.name,
            new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), comment, String.valueOf(score)});
        return BookServer.status("<r>", 0, "");
    }

    // ---- O1: the customer-service page, for the passport's user ----
    private Reply customService(Request r) {
        User u = server.user(r);
        String who = u == null ? "guest" : BookServer.esc(u.nickname.length() > 0 ? u.nickname : u.name);
        return new Reply(200, ("<html><body><h3>Customer service</h3><p>Hello, " + who
                + ". Ask us about your books, payments or account.</p></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
