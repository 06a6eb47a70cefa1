/*
 * The replacement book server's chapter endpoints (part of the stand-in for the book store's server,
 * see BookServer): a book's chapter list (chapterquery), one chapter's text (downloadbookitem) and
 * the whole book as a zip (filedown), each computed from books/<id>.properties and the passport's
 * user. A priced chapter is given only to a user who bought it or the whole book, or whose month
 * package of the book runs.
 */
package bookserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ChapterRoutes {
    private ChapterRoutes() {
    }

    static void register(BookServer server) {
        server.route("/book/client/chapterquery.action", null, r -> chapterList(server, r));
        server.route("/book/client/downloadbookitem.action", "bookDownloadChapter", r -> chapter(server, r));
        server.route("/book/client/filedown/", "bookDownload", r -> bookZip(server, r));
    }

    // ---- B9: the flat chapter list; a priced chapter carries its goods ----
    private static BookServer.Reply chapterList(BookServer server, BookServer.Request r) {
        BookServer.Book b = server.books.get(r.param("bookid"));
        if (b == null) {
            return new BookServer.Reply(404, "<r><status>404</status><msg>no such book</msg></r>\n");
        }
        return new BookServer.Reply(200, chapterXml(b));
    }

    static String chapterXml(BookServer.Book b) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<chapters>\n");
        for (int n = 1; n <= b.chapterCount; n++) {
            boolean free = b.free() || b.chapterPrice(n) <= 0;
            sb.append("<item>\n<itemid>").append(n).append("</itemid>\n<filename>").append(n)
                    .append(".txt</filename>\n<name>").append(BookServer.esc(b.chapterTitle(n)))
                    .append("</name>\n<updatetm>").append(b.get("updatetm")).append("</updatetm>\n<member>0</member>\n<free>")
                    .append(free ? 1 : 0).append("</free>\n<viplevel>0</viplevel>\n")
                    .append(free ? "" : BookServer.chapterGoods(b, n).replace("<goods>", "<goods>\n")
                            .replace("</id>", "</id>\n") + "\n")
                    .append("</item>\n");
        }
        return sb.append("</chapters>\n").toString();
    }

    // ---- D2: one chapter's plain text (UTF-8); 403 for a priced chapter not bought ----
    private static BookServer.Reply chapter(BookServer server, BookServer.Request r) {
        BookServer.Book b = server.books.get(r.param("id"));
        int n = BookServer.parseInt(r.param("bookitem"));
        if (b == null || n < 1 || n > b.chapterCount) {
            return new BookServer.Reply(404, "<r><status>404</status><msg>no such chapter</msg></r>\n");
        }
        if (!entitled(server.user(r), b, n)) {
            return new BookServer.Reply(403, "<r><status>403</status><msg>not bought</msg></r>\n");
        }
        return new BookServer.Reply(200, text(b, n), "text/plain; charset=utf-8");
    }

    // ---- D1: the book as a zip: property.xml (the whole chapter list) and <n>.txt for each chapter
    // that free=1 (the free ones) or free=0 (the ones the user may read) allows; Range resumes ----
    private static BookServer.Reply bookZip(BookServer server, BookServer.Request r) throws IOException {
        BookServer.Book b = server.books.get(r.param("id"));
        if (b == null) {
            return new BookServer.Reply(404, "<r><status>404</status><msg>no such book</msg></r>\n");
        }
        BookServer.User u = server.user(r);
        boolean freePart = "1".equals(r.param("free"));
        if (!freePart && !b.free() && u == null) {
            return new BookServer.Reply(403, "<r><status>403</status><msg>not logged in</msg></r>\n");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "property.xml", chapterXml(b).getBytes(StandardCharsets.UTF_8));
            for (int n = 1; n <= b.chapterCount; n++) {
                if (freePart ? entitled(null, b, n) : entitled(u, b, n)) {
                    put(zip, n + ".txt", text(b, n));
                }
            }
        }
        byte[] zip = bytes.toByteArray();
        String range = r.exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? BookServer.parseInt(range.substring(6).split("-")[0]) : 0;
        if (from >= zip.length) {
            return new BookServer.Reply(416, "<r><status>416</status><msg>bad range</msg></r>\n");
        }
        BookServer.Reply reply = new BookServer.Reply(from > 0 ? 206 : 200, Arrays.copyOfRange(zip, from, zip.length),
                "application/zip");
        if (from > 0) {
            reply.headers.put("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
        }
        return reply;
    }

    /** A free book or chapter, or one the user bought (the chapter's goods or the whole book's) or reads by a running month package. */
    static boolean entitled(BookServer.User u, BookServer.Book b, int n) {
        return b.free() || b.chapterPrice(n) <= 0
                || u != null && (u.bought.contains("G" + b.id) || u.bought.contains("C" + b.id + "_" + n)
                        || PaymentRoutes.running(u, "GS" + b.get("bookset")));
    }

    private static byte[] text(BookServer.Book b, int n) {
        return (b.get("chapter." + n + ".text") + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(0L); // the same bytes on every request, so that a resumed download fits
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }
}
