/*
 * The replacement book server's account part (see BookServer): a plain stand-in for the sign-in
 * service, which can't be had. It keeps its users for real in the server's maps and checks what it
 * is sent: register and activate (U2-U4), set a password (U6), bind a phone or e-mail to a guest
 * (U7, U8), reset a forgotten password (U9, U10), the nickname (U11), the account info (P1) and the
 * prompt tips of prompts.properties (C9). A verification code that the real service would send by
 * SMS or e-mail is kept in BookServer.codes, where only a test's or a run's own call reads it.
 */
package bookserver;

import bookserver.BookServer.Reply;
import bookserver.BookServer.Request;
import bookserver.BookServer.User;

import com.garnovex.book.ScrambledBase64Codec;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

final class AccountRoutes {
    private final BookServer server;
    private final SecureRandom random = new SecureRandom();
    /** Registrations waiting for their code: account -> password. */
    private final Map<String, String> pending = new ConcurrentHashMap<String, String>();

    private AccountRoutes(BookServer server) {
        this.server = server;
    }

    static void register(BookServer server) {
        AccountRoutes a = new AccountRoutes(server);
        server.route("/mservices/phone/regmsp.action", "regmsp", a::register);
        server.route("/mservices/phone/regreqsms.action", "regreqsms", a::requestSms);
        server.route("/mservices/phone/regact.action", "regact", a::activate);
        server.route("/mservices/phone/s/moduser.action", "moduser", a::modifyUser);
        server.route("/mservices/phone/bind.action", "bind", a::bind);
        server.route("/mservices/phone/secure/bindact.action", "bindact", a::bindActivate);
        server.route("/mservices/reg/ClientPasswordFind.action", null, a::findPassword);
        server.route("/mservices/reg/ResetPhoneClientPwd.action", null, a::resetPassword);
        server.route("/mservices/user/updateNickname.action", null, a::updateNickname);
        server.route("/payment/client/account.action", null, a::account);
        server.route("/book/active/prompt.action", null, a::prompts);
    }

    // ---- U2: a new account for an e-mail (code sent now) or a phone (code sent by U3) ----
    private Reply register(Request r) {
        String account = r.param("user");
        String password = password(r.param("passwordenc"));
        if (!isAccount(account)) {
            return BookServer.status("<reg>", 1, "Not a phone number or e-mail address.");
        }
        if (password.length() == 0) {
            return BookServer.status("<reg>", 2, "No password.");
        }
        if (find(account) != null) {
            return BookServer.status("<reg>", 3, "This account is already registered.");
        }
        pending.put(account, password);
        if (account.indexOf('@') >= 0) {
            send(account);
        }
        return BookServer.status("<reg>", 0, "");
    }

    // ---- U3: the activation code by SMS for a pending phone registration ----
    private Reply requestSms(Request r) {
        String account = r.param("user");
        if (!pending.containsKey(account)) {
            return BookServer.status("<reg>", 1, "No registration for this number.");
        }
        send(account);
        return BookServer.status("<reg>", 0, "");
    }

    // ---- U4: the right code turns a pending registration into a user ----
    private Reply activate(Request r) {
        String account = r.param("user");
        if (!pending.containsKey(account) || !takeCode(account, r.param("vcode"))) {
            return BookServer.status("<reg>", 1, "Wrong verification code.");
        }
        User u = new User(String.valueOf(server.nextUserId.getAndIncrement()), account, pending.remove(account));
        setAccount(u, account);
        server.usersByName.put(u.name, u);
        return BookServer.status("<reg>", 0, "Your account " + account + " is activated.");
    }

    // ---- U6: a new password for the passport's user, sent back scrambled ----
    private Reply modifyUser(Request r) {
        User u = server.user(r);
        String password = password(r.param("passwordenc"));
        if (u == null) {
            return loginRequired();
        }
        if (password.length() == 0) {
            return BookServer.status("<r>", 2, "No password.");
        }
        u.password = password;
        return new Reply(200, "<r>\n<status>0</status><msg></msg><support>true</support><username>"
                + BookServer.esc(u.name) + "</username><password>"
                + BookServer.esc(ScrambledBase64Codec.encode(password)) + "</password>\n</r>\n");
    }

    // ---- U7: a code to bind a phone or e-mail to the passport's user ----
    private Reply bind(Request r) {
        User u = server.user(r);
        String account = r.param("user");
        if (u == null) {
            return loginRequired();
        }
        if (!isAccount(account)) {
            return BookServer.status("<r>", 1, "Not a phone number or e-mail address.");
        }
        if (find(account) != null && find(account) != u) {
            return BookServer.status("<r>", 3, "This account is already registered.");
        }
        send(account);
        return BookServer.status("<r>", 0, "");
    }

    // ---- U8: with the right code, the guest becomes that account with this password ----
    private Reply bindActivate(Request r) {
        User u = server.user(r);
        String account = r.param("user");
        String password = password(r.param("passwordenc"));
        if (u == null) {
            return loginRequired();
        }
        if (password.length() == 0) {
            return BookServer.status("<r>", 2, "No password.");
        }
        if (!takeCode(account, r.param("vcode"))) {
            return BookServer.status("<r>", 1, "Wrong verification code.");
        }
        setAccount(u, account);
        u.password = password;
        if (r.encodedParam("nickname").length() > 0) {
            u.nickname = r.encodedParam("nickname");
        }
        return BookServer.status("<r>", 0, account + " is bound to your account.");
    }

    // ---- U9: a reset code to a registered phone or e-mail ----
    private Reply findPassword(Request r) {
        String account = r.param("findName");
        if (!isAccount(account) || find(account) == null) {
            return BookServer.status("<r>", 1, "No such account.");
        }
        send(account);
        return BookServer.status("<r>", 0, "");
    }

    // ---- U10: with the reset code, the account's new password ----
    private Reply resetPassword(Request r) {
        String account = r.param("email");
        String password = password(r.param("passwordenc"));
        User u = find(account);
        if (u == null || password.length() == 0 || !r.param("passwordenc").equals(r.param("repassword"))) {
            return BookServer.status("<r>", 2, "No such account, or no password.");
        }
        if (!takeCode(account, r.param("sid"))) {
            return BookServer.status("<r>", 1, "Wrong verification code.");
        }
        u.password = password;
        return BookServer.status("<r>", 0, "Your password is changed.");
    }

    // ---- U11: the passport's user's nickname ----
    private Reply updateNickname(Request r) {
        User u = server.user(r);
        if (u == null) {
            return loginRequired();
        }
        if (r.encodedParam("nickname").trim().length() == 0) {
            return BookServer.status("<r>", 1, "No nickname.");
        }
        u.nickname = r.encodedParam("nickname");
        return BookServer.status("<r>", 0, "Your nickname is saved.");
    }

    // ---- P1: the passport's user's name, nickname and balance ----
    private Reply account(Request r) {
        User u = server.user(r);
        if (u == null) {
            return loginRequired();
        }
        return new Reply(200, "<r>\n<status>0</status><account>" + u.balance + "</account><unit> mobee</unit><userId>"
                + u.id + "</userId><name>" + BookServer.esc(u.name) + "</name><nickname>"
                + BookServer.esc(u.nickname) + "</nickname>\n</r>\n");
    }

    // ---- C9: the tips of prompts.properties ----
    private Reply prompts(Request r) throws IOException {
        Properties p = BookServer.load(new File(server.dataDir, "prompts.properties"));
        StringBuilder sb = new StringBuilder("<prompts>\n");
        for (int i = 1; p.getProperty("prompt." + i + ".content") != null; i++) {
            sb.append("<prompt><content>").append(BookServer.esc(p.getProperty("prompt." + i + ".content")))
                    .append("</content><where>").append(p.getProperty("prompt." + i + ".where", "0")).append("</where></prompt>\n");
        }
        return new Reply(200, sb.append("</prompts>\n").toString());
    }

    // ---- helpers ----
    /** The user with this name, phone or e-mail, else null. */
    private User find(String account) {
        User u = server.usersByName.get(account);
        for (User each : server.usersByName.values()) {
            if (u == null && (account.equals(each.phone) || account.equals(each.email))) {
                u = each;
            }
        }
        return u;
    }

    /** An e-mail address or a phone number. */
    private static boolean isAccount(String account) {
        return account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || account.matches("[0-9]{5,20}");
    }

    private static void setAccount(User u, String account) {
        if (account.indexOf('@') >= 0) {
            u.email = account;
        } else {
            u.phone = account;
        }
        u.temporary = false;
    }

    /** The plain password of a scrambled one; empty when there is none. */
    private static String password(String scrambled) {
        String p = ScrambledBase64Codec.decode(scrambled);
        return p == null ? "" : p;
    }

    /** "Sends" a new code to the account: it is kept where only a test's or run's own call reads it. */
    private void send(String account) {
        server.codes.put(account, String.format("%06d", random.nextInt(1000000)));
    }

    /** True, and the code is used up, when it is the one sent to the account. */
    private boolean takeCode(String account, String code) {
        return code.length() > 0 && server.codes.remove(account, code);
    }

    private static Reply loginRequired() {
        return new Reply(401, "<r><status>401</status><msg>login required</msg></r>\n");
    }
}
