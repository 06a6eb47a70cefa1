/*
 * Part of the replacement for the book store's server (see BookServer): the endpoints of the
 * invitations, the banner ads' configuration and the background jobs. Each answer is computed
 * from stubs/data and the request; the ad networks themselves are not rebuilt.
 */
package bookserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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
}
