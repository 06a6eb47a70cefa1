/*
 * The replacement book server's payment part (see BookServer): each user's balance, bought goods,
 * month packages and ledger, and the answers computed from them (buy, bought, package, transRecord,
 * consumeRank, buyFreeVersion), with the prices and month packages of stubs/data (books/, sets/)
 * and the recharge ways and card operators of payment.properties. Billing is not rebuilt: every
 * recharge (card or web link, Alipay, phone prepaid card) is kept as an order that stays unpaid.
 * Every balance starts at 0; only a test's or a run's own assignment to User.balance sets one.
 */
package bookserver;

import bookserver.BookServer.Reply;
import bookserver.BookServer.Request;
import bookserver.BookServer.User;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

final class PaymentRoutes {
    /** One line of a user's ledger: type 0 a purchase, 1 a recharge order. */
    static final class Trade {
        final long time;
        final int type;
        final int amount;
        final String name;

        Trade(int type, int amount, String name) {
            this.time = System.currentTimeMillis();
            this.type = type;
            this.amount = amount;
            this.name = name;
        }
    }

    private static final long DAY = 86400000L;
    private final BookServer server;
    private final Properties settings;
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    /** Recharge order number -> the user who placed it; none is ever paid. */
    private final Map<String, User> orders = new java.util.concurrent.ConcurrentHashMap<String, User>();

    private PaymentRoutes(BookServer server) throws IOException {
        this.server = server;
        settings = BookServer.load(new File(server.dataDir, "payment.properties"));
    }

    static void register(BookServer server) throws IOException {
        PaymentRoutes p = new PaymentRoutes(server);
        server.route("/payment/client/buy.action", null, p::buy);
        server.route("/payment/client/bought.action", null, p::bought);
        server.route("/payment/client/package.action", null, p::packages);
        server.route("/payment/client/transRecord.action", null, p::transRecord);
        server.route("/book/active/consumeRank.action", null, p::consumeRank);
        server.route("/payment/client/buyFreeVersion.action", null, p::buyFreeVersion);
        server.route("/book/client/booksetinfo.action", null, p::bookSetInfo);
        server.route("/book/client/booksetquery.action", null, p::bookSetQuery);
        server.route("/payment/client/recharge.action", null, p::recharge);
        server.route("/payment/client/alipaySecurePay.action", null, p::alipay);
        server.route("/payment/client/operatorlist.action", null, p::operators);
        server.route("/payment/client/speedpay.action", null, p::speedPay);
        server.route("/payment/client/queryOrder.action", null, p::queryOrder);
    }

    // ---- Q1: buys the goods (book G<id>, chapter C<id>_<n>, month package GS<setId>) from the balance ----
    private Reply buy(Request r) throws IOException {
        User u = server.user(r);
        if (u == null) {
            return new Reply(401, "<r><status>401</status><msg>login required</msg></r>\n");
        }
        Map<String, String> form = form(r);
        List<String> ids = goodsIds(form.get("goodsId"));
        synchronized (u) {
            int sum = 0;
            for (String id : ids) {
                int price = price(id);
                if (price < 0) {
                    return result(301); // not on sale
                }
                if (owns(u, id) && !id.startsWith("GS")) {
                    return result(302); // bought before
                }
                sum += price;
            }
            if (ids.isEmpty()) {
                return result(400);
            }
            if (sum > u.balance) {
                return result(300); // balance too low
            }
            u.balance -= sum;
            for (String id : ids) {
                if (id.startsWith("GS")) {
                    long from = Math.max(System.currentTimeMillis(), u.packages.getOrDefault(id, 0L));
                    u.packages.put(id, from + Integer.parseInt(set(id.substring(2)).getProperty("days")) * DAY);
                } else {
                    u.bought.add(id);
                }
            }
            String name = form.get("goodsName");
            u.trades.add(new Trade(0, sum, name == null || name.length() == 0 ? String.join(",", ids) : name));
        }
        return result(200);
    }

    // ---- Q2: for each goods id whether the user owns it (a package while it runs) ----
    private Reply bought(Request r) throws IOException {
        User u = server.user(r);
        StringBuilder sb = new StringBuilder("<r>\n");
        for (String id : goodsIds(form(r).get("goodsId"))) {
            sb.append("<goods>\n<id>").append(BookServer.esc(id)).append("</id>\n<bought>")
                    .append(u != null && owns(u, id) ? 1 : 0).append("</bought>\n</goods>\n");
        }
        return new Reply(200, sb.append("</r>\n").toString());
    }

    // ---- Q3: the expiry of each asked month package the user has bought, run out or not ----
    private Reply packages(Request r) throws IOException {
        User u = server.user(r);
        StringBuilder sb = new StringBuilder("<r>\n<time>").append(format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"))
                .append("</time>\n");
        for (String id : goodsIds(form(r).get("goodsId"))) {
            Long expire = u == null ? null : u.packages.get(id);
            if (expire != null) {
                sb.append("<goods>\n<id>").append(BookServer.esc(id)).append("</id>\n<expire>")
                        .append(format(expire, "yyyy-MM-dd HH:mm:ss")).append("</expire>\n</goods>\n");
            }
        }
        return new Reply(200, sb.append("</r>\n").toString());
    }

    // ---- P4: the user's purchases (type 0) or recharge orders (type 1), newest first, paged ----
    private Reply transRecord(Request r) {
        User u = server.user(r);
        List<Trade> list = new ArrayList<Trade>();
        if (u != null) {
            for (Trade t : u.trades) {
                if (String.valueOf(t.type).equals(r.param("type"))) {
                    list.add(0, t);
                }
            }
        }
        int pos = BookServer.parseInt(r.param("pos"));
        int count = r.param("count").length() > 0 ? BookServer.parseInt(r.param("count")) : 20;
        StringBuilder sb = new StringBuilder("<r>\n<total>").append(list.size()).append("</total>\n");
        for (int i = pos; i < list.size() && i < pos + count; i++) {
            Trade t = list.get(i);
            sb.append("<trade>\n<tradeTime>").append(format(t.time, "yyyy-MM-dd HH:mm")).append("</tradeTime>\n<amount>")
                    .append(t.amount).append("</amount>\n<goodsName>").append(BookServer.esc(t.name))
                    .append("</goodsName>\n</trade>\n");
        }
        return new Reply(200, sb.append("</r>\n").toString());
    }

    // ---- P11: the month's spending of every user (date=yyyy-MM-dd, else this month), top ten ----
    private Reply consumeRank(Request r) {
        String month = r.param("date").length() >= 7 ? r.param("date").substring(0, 7)
                : format(System.currentTimeMillis(), "yyyy-MM");
        final Map<User, Integer> spent = new HashMap<User, Integer>();
        for (User each : new java.util.HashSet<User>(server.usersByName.values())) {
            for (Trade t : each.trades) {
                if (t.type == 0 && format(t.time, "yyyy-MM").equals(month)) {
                    spent.merge(each, t.amount, Integer::sum);
                }
            }
        }
        List<User> ranked = new ArrayList<User>(spent.keySet());
        Collections.sort(ranked, (a, b) -> spent.get(b) - spent.get(a));
        User me = server.user(r);
        StringBuilder sb = new StringBuilder("<r>\n<date>").append(month).append("-01</date>\n");
        if (me != null) {
            sb.append("<myrank>\n").append(rankEntry(me, ranked.indexOf(me) + 1, spent.getOrDefault(me, 0))).append("</myrank>\n");
        }
        sb.append("<ranklist>\n");
        for (int i = 0; i < ranked.size() && i < 10; i++) {
            sb.append(rankEntry(ranked.get(i), i + 1, spent.get(ranked.get(i))));
        }
        return new Reply(200, sb.append("</ranklist>\n</r>\n").toString());
    }

    private static String rankEntry(User u, int rank, int total) {
        return "<consumeRank>\n<nickname>" + BookServer.esc(u.nickname.length() > 0 ? u.nickname : u.name)
                + "</nickname>\n<rank>" + rank + "</rank>\n<totalconsume>" + total + "</totalconsume>\n<prize>0</prize>\n</consumeRank>\n";
    }

    // ---- P9: ten days without ads for 100 coins (the client takes the same 100 off its balance) ----
    private Reply buyFreeVersion(Request r) {
        User u = server.user(r);
        if (u == null) {
            return new Reply(401, "<r><status>401</status><msg>login required</msg></r>\n");
        }
        synchronized (u) {
            if (u.balance < 100) {
                return result(300);
            }
            u.balance -= 100;
            u.trades.add(new Trade(0, 100, "Ten days without ads"));
        }
        return result(200);
    }

    // ---- B10 / B11: a month package (sets/<id>.properties) and its books ----
    private Reply bookSetInfo(Request r) throws IOException {
        Properties set = set(r.param("setid"));
        if (set == null) {
            return new Reply(200, "<result>\n<total>0</total>\n</result>\n");
        }
        return new Reply(200, "<result>\n<total>1</total>\n<bookset>\n<id>" + r.param("setid") + "</id>\n<name>"
                + BookServer.esc(set.getProperty("name")) + "</name>\n<iconid>0</iconid>\n<desc>"
                + BookServer.esc(set.getProperty("desc")) + "</desc>\n<goods>\n<id>GS" + r.param("setid")
                + "</id>\n<price>" + set.getProperty("price") + "</price>\n</goods>\n</bookset>\n</result>\n");
    }

    private Reply bookSetQuery(Request r) throws IOException {
        Properties set = set(r.param("setid"));
        List<BookServer.Book> list = new ArrayList<BookServer.Book>();
        for (BookServer.Book b : server.books.values()) {
            if (set != null && r.param("setid").equals(b.get("bookset"))) {
                list.add(b);
            }
        }
        String cnt = r.param("cnt");
        return server.bookList(r, list, BookServer.parseInt(r.param("pos")), cnt.length() > 0 ? BookServer.parseInt(cnt) : 20);
    }

    // ---- P2 / P3: the recharge ways; with id and fee an order whose page the browser opens ----
    private Reply recharge(Request r) {
        if (r.param("id").length() == 0) {
            StringBuilder sb = new StringBuilder("<types>\n");
            for (int id = 1; id < 10; id++) {
                if (settings.getProperty("type." + id + ".name") != null) {
                    sb.append("<type>\n<id>").append(id).append("</id>\n<name>")
                            .append(BookServer.esc(settings.getProperty("type." + id + ".name"))).append("</name>\n<ratio>")
                            .append(settings.getProperty("type." + id + ".ratio")).append("</ratio>\n</type>\n");
                }
            }
            return new Reply(200, sb.append("</types>\n").toString());
        }
        String orderNo = order(r, "W", BookServer.parseInt(r.param("fee")));
        if (orderNo == null) {
            return new Reply(401, "<r><status>401</status><msg>login required</msg></r>\n");
        }
        return new Reply(200, "<r>\n<url>http://" + server.host() + "/payment/client/queryOrder.action?orderNo="
                + orderNo + "</url>\n</r>\n");
    }

    // ---- P5: an Alipay order for the plugin to pay ----
    private Reply alipay(Request r) {
        int fee = BookServer.parseInt(r.param("fee"));
        String orderNo = fee > 0 ? order(r, "A", fee) : null;
        if (orderNo == null) {
            return new Reply(200, "<r>\n<result>400</result>\n<url></url>\n</r>\n");
        }
        return new Reply(200, "<r>\n<result>200</result>\n<url>" + BookServer.esc("out_trade_no=\"" + orderNo
                + "\"&subject=\"Mobee\"&total_fee=\"" + fee + "\"") + "</url>\n</r>\n");
    }

    // ---- P6: the phone-card operators ----
    private Reply operators(Request r) {
        StringBuilder sb = new StringBuilder("<ops>\n");
        for (int i = 1; settings.getProperty("operator." + i + ".name") != null; i++) {
            sb.append("<operator>\n<name>").append(BookServer.esc(settings.getProperty("operator." + i + ".name")))
                    .append("</name>\n<telop>").append(BookServer.esc(settings.getProperty("operator." + i + ".telop")))
                    .append("</telop>\n</operator>\n");
        }
        return new Reply(200, sb.append("</ops>\n").toString());
    }

    // ---- P7 / P8: a prepaid card is taken as an order; the order is never paid ----
    private Reply speedPay(Request r) {
        if (r.param("telOp").length() == 0 || r.param("cardNum").length() == 0 || r.param("cardPass").length() == 0) {
            return new Reply(200, "<r>\n<result>400</result>\n</r>\n");
        }
        String orderNo = order(r, "P", BookServer.parseInt(r.param("amount")));
        return new Reply(200, "<r>\n<result>" + (orderNo == null ? 401 : 200) + "</result>\n<orderNo>"
                + (orderNo == null ? "" : orderNo) + "</orderNo>\n</r>\n");
    }

    /**
     * Each order placed here answers 402, not paid, because no path in this stub ever marks an
     * order paid and nothing here settles a recharge, so an order stays unpaid however long the
     * client polls, unlike the book store's server, where a recharge is billed.
     */
    private Reply queryOrder(Request r) {
        boolean known = orders.containsKey(r.param("orderNo"));
        return new Reply(200, "<r>\n<result>" + (known ? 402 : 400) + "</result>\n<msg>"
                + BookServer.esc(known ? "Order " + r.param("orderNo") + " has not been paid." : "No such order.")
                + "</msg>\n</r>\n");
    }

    /** A recharge order of the signed-in user, kept in the ledger as unpaid; null when nobody is signed in. */
    private String order(Request r, String way, int yuan) {
        User u = server.user(r);
        if (u == null) {
            return null;
        }
        String orderNo = way + nextOrder.getAndIncrement();
        orders.put(orderNo, u);
        u.trades.add(new Trade(1, yuan * 100, orderNo + " (unpaid)"));
        return orderNo;
    }

    /** The price of a goods id from the catalogue, or -1 when nothing sells under it. */
    private int price(String id) throws IOException {
        if (id.startsWith("GS")) {
            Properties set = set(id.substring(2));
            return set == null ? -1 : Integer.parseInt(set.getProperty("price"));
        }
        int sep = id.indexOf('_');
        BookServer.Book b = server.books.get(id.length() < 2 ? "" : id.substring(1, sep < 0 ? id.length() : sep));
        if (b == null || b.free()) {
            return -1;
        }
        if (id.startsWith("G") && sep < 0) {
            return BookServer.parseInt(b.get("price"));
        }
        int price = id.startsWith("C") && sep > 0 ? b.chapterPrice(BookServer.parseInt(id.substring(sep + 1))) : 0;
        return price > 0 ? price : -1;
    }

    private static boolean owns(User u, String id) {
        return u.bought.contains(id) || running(u, id);
    }

    /** Whether the user's month package of this goods id (GS<set>) runs now. */
    static boolean running(User u, String id) {
        Long expire = u.packages.get(id);
        return expire != null && expire > System.currentTimeMillis();
    }

    private Properties set(String id) throws IOException {
        File f = new File(server.dataDir, "sets/" + id + ".properties");
        return id.length() > 0 && f.isFile() ? BookServer.load(f) : null;
    }

    private static Reply result(int code) {
        return new Reply(200, "<r>\n<result>" + code + "</result>\n</r>\n");
    }

    private static List<String> goodsIds(String list) {
        List<String> ids = new ArrayList<String>();
        for (String id : (list == null ? "" : list).split(",")) {
            if (id.trim().length() > 0) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The form fields of a POST body (goodsId=...&goodsName=...). */
    private static Map<String, String> form(Request r) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        String body = new String(r.exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
