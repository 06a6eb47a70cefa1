/*
 * Part of the replacement for the book store's server (see BookServer): the endpoints of the
 * invitations, the banner ads' configuration, the start pictures and the background jobs. Each
 * answer is computed from stubs/data and the request; the ad networks themselves are not rebuilt.
 */
package bookserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(BookServer server) throws IOException {
        server.route("/mservices/invite/getInviteValue.action", null, r -> inviteValue(server, r));
        String apk = BookServer.load(new File(server.dataDir, "client.properties")).getProperty("url", "");
        if (apk.startsWith("/")) { // D4: the newer client's APK, from update.apk
            server.route(apk, null, r -> new BookServer.Reply(200, Files.readAllBytes(new File(server.dataDir,
                    "update.apk").toPath()), "application/vnd.android.package-archive"));
        }
        Properties ads = BookServer.load(new File(server.dataDir, "ads.properties"));
        for (String market : ads.stringPropertyNames()) {
            if (!market.contains(".")) {
                server.route("/ad_cfg/android_book/" + market + ".xml", null, r -> adConfig(ads, market));
            }
        }
        Properties pictures = BookServer.load(new File(server.dataDir, "loading_screen.properties"));
        server.route("/loading_screen/android_book.xml", null, r -> startPictures(server, pictures, r));
        for (int i = 1; pictures.getProperty("picture." + i + ".file") != null; i++) { // C9: the pictures' images
            File image = new File(server.dataDir, "loading_screen/" + pictures.getProperty("picture." + i + ".file"));
            server.route("/loading_screen/" + image.getName(), null,
                    r -> new BookServer.Reply(200, Files.readAllBytes(image.toPath()), "image/png"));
        }
    }

    // ---- I1: the invitation text with the signed-in user's invite code (the user id) ----
    private static BookServer.Reply inviteValue(BookServer server, BookServer.Request r) {
        BookServer.User u = r.passport == null ? null : server.usersByPassport.get(r.passport);
        if (u == null) {
            return new BookServer.Reply(403, "<r><status>403</status><msg>not logged in</msg></r>\n");
        }
        return new BookServer.Reply(200, "Read books with me! Get the app at http://" + server.host()
                + "/mobile/softwaredownload/clientlist.action and enter my invite code " + u.id
                + " when you bind your account.");
    }

    // ---- C4: a market's ad networks with their weights, and whether ads show at all ----
    private static BookServer.Reply adConfig(Properties ads, String market) {
        StringBuilder sb = new StringBuilder("<ad_cfg>\n<ad_platform_list>\n");
        for (String weight : ads.getProperty(market).split(",")) {
            String[] nameRatio = weight.trim().split(":");
            sb.append("<ad_platform><name>").append(nameRatio[0]).append("</name><ratio>").append(nameRatio[1])
                    .append("</ratio></ad_platform>\n");
        }
        return new BookServer.Reply(200, sb.append("</ad_platform_list>\n<display>")
                .append(ads.getProperty(market + ".display", "true")).append("</display>\n</ad_cfg>\n").toString());
    }

    // ---- C9: of the start pictures whose from..until days hold today, the one nearest to the window size the app sends ----
    private static BookServer.Reply startPictures(BookServer server, Properties pictures, BookServer.Request r) {
        String window = r.exchange.getRequestHeaders().getFirst("X-Device-Res");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 1; window != null && pictures.getProperty("picture." + i + ".file") != null; i++) {
            String p = "picture." + i + ".";
            int distance = sizeDistance(window, pictures.getProperty(p + "size", ""));
            if (pictures.getProperty(p + "from", "").compareTo(today) <= 0
                    && pictures.getProperty(p + "until", "9999").compareTo(today) >= 0 && distance < bestDistance) {
                best = p;
                bestDistance = distance;
            }
        }
        StringBuilder sb = new StringBuilder("<pics>\n");
        if (best != null) {
            // the client reads a tag's text only after a line break, and keeps the picture made for its own window size
            String data = pictures.getProperty(best + "data", "");
            sb.append("<item>\n<image>\n<size>").append(BookServer.esc(window)).append("</size><url>http://").append(server.host())
                    .append("/loading_screen/").append(pictures.getProperty(best + "file")).append("</url>\n</image>\n<rate>")
                    .append(pictures.getProperty(best + "rate", "1")).append("</rate>\n<action>\n<optype>")
                    .append(pictures.getProperty(best + "optype", "")).append("</optype><data>")
                    .append(BookServer.esc(data.startsWith("/") ? "http://" + server.host() + data : data))
                    .append("</data>\n</action>\n</item>\n");
        }
        return new BookServer.Reply(200, sb.append("</pics>\n").toString());
    }

    /** How far apart two sizes "WxH" are: the width's difference plus the height's; unreadable ones are furthest. */
    private static int sizeDistance(String a, String b) {
        String[] wa = a.split("x");
        String[] wb = b.split("x");
        if (wa.length != 2 || wb.length != 2) {
            return Integer.MAX_VALUE;
        }
        return Math.abs(BookServer.parseInt(wa[0]) - BookServer.parseInt(wb[0]))
                + Math.abs(BookServer.parseInt(wa[1]) - BookServer.parseInt(wb[1]));
    }
}
