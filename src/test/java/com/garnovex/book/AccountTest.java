/*
 * Drives the account screens end to end through Robolectric, with AppHost standing in for the
 * device and its book server. Each test starts the app from its launcher to the shelf, clicks
 * through to a screen, types into its fields and taps its buttons. It then lets AppHost run the
 * main looper and the background work until the expected screen, toast or dialog appears. Results
 * are checked on both sides: in what AuthHelper and PurchaseRecord keep on the device, and in the
 * server's maps of users by passport, name and IMSI and its sent codes.
 */
package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.freeobtainmoney.MiptSlipSwitch;
import com.garnovex.book.pay.AccountConfActivity;
import com.garnovex.book.pay.LoginActivity;
import com.garnovex.book.pay.LogoutActivity;
import com.garnovex.book.pay.RegActivateActivity;
import com.garnovex.book.pay.RegisterActivity;
import com.garnovex.book.pay.RetakePasswordActivity;
import com.garnovex.book.pay.SetPasswordActivity;
import com.garnovex.book.pay.UpGradeUserActivity;
import com.garnovex.book.pay.UserAccountActivity;
import com.garnovex.book.renrenweibo.source.AuthorizationHelper;

import bookserver.BookServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, run from App and the shelf through the app's own screens on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The same subscriber id that AppHost gives the telephony shadow, so putting a user under this
     * key in the server's IMSI map makes it the account of the emulated phone.
     */
    private static final String IMSI = "460001234567890";
    private static final String PHONE = "13900000002";
    private static final String MAIL = "reader@example.com";
    /**
     * Built anew before each test, so every test has an emptied data folder, a freshly started
     * server and reset singletons.
     */
    private AppHost host;

    @Before
    public void startHost() throws Exception {
        // The constructor clears the app's data folder and starts the server before anything is
        // launched; tests must not touch the server before this.
        host = new AppHost();
    }

    @After
    public void stopServer() {
        // Stops only the server; the Robolectric environment is reset by the runner between tests.
        host.stop();
    }

    @Test
    public void loginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        // On a fresh device the app signs in as a guest, so the passport already maps to a server
        // user here.
        AccountConfActivity settings = settings(host.startShelf());
        BookServer.User guest = host.server.usersByPassport.get(AuthHelper.getPassport(host.app));
        settings.findViewById(R.id.account_manage_thirdlinear_accountlogin_text).performClick();
        LoginActivity login = host.back(LoginActivity.class);

        // Prefixing "not-" guarantees a password that differs from the guest's, whatever it is.
        type(login, R.id.password, "not-" + guest.password);
        login.findViewById(R.id.loginBtn).performClick();
        // Polls for up to 20 s, because the login request runs off the main thread and the toast
        // only appears once its reply is handled.
        host.waitFor(() -> host.app.getString(R.string.bad_password).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // A refused login must leave the button usable, or the second attempt below could not be
        // made.
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());

        String before = AuthHelper.getPassport(host.app);
        type(login, R.id.password, guest.password);
        login.findViewById(R.id.loginBtn).performClick();
        host.back(AccountConfActivity.class);
        assertTrue(login.isFinishing());
        String passport = AuthHelper.getPassport(host.app);
        // The identity check (==) shows the new passport belongs to the very same guest object,
        // not a new user with the same data.
        assertTrue(!passport.equals(before) && host.server.usersByPassport.get(passport) == guest);
        // State 3 follows a successful login; the logout test expects 2 and registration expects 1
        // before activation.
        assertEquals(3, AuthHelper.getAccountState(host.app));
    }

    @Test
    public void logoutClearsThePassportAndTheAccountCentreThenAsksForALogin() throws Exception {
        AccountConfActivity settings = settings(host.startShelf());
        settings.findViewById(R.id.account_manage_secondlinear_logoutaccount_text).performClick();
        // Gives LogoutActivity up to 5 s on top; the returned screen is ignored, and back then
        // waits for the settings to come back.
        host.runUntil(LogoutActivity.class, 5000);
        host.back(AccountConfActivity.class);
        assertEquals("", AuthHelper.getPassport(host.app));
        // Logout empties the stored password too, which is why the login form below shows an empty
        // password field.
        assertEquals("", AuthHelper.getAccountValue(host.app, "userpassword"));
        assertEquals(2, AuthHelper.getAccountState(host.app));

        // back in the account centre, its account info asks for a login
        settings.findViewById(R.id.top_frame_back).performClick();
        // Leaving the settings with no passport sends the user through the account centre into the
        // login screen.
        LoginActivity login = host.back(LoginActivity.class);
        assertEquals("", text(login, R.id.password));
        login.findViewById(R.id.cancelBtn).performClick();
        host.back(UserAccountActivity.class);
    }

    @Test
    public void registerAndActivateSignInTheNewUser() throws Exception {
        AccountConfActivity settings = settings(host.startShelf());
        settings.findViewById(R.id.account_manage_secondpart_registernewaccount_text).performClick();
        RegisterActivity register = host.back(RegisterActivity.class);
        String tip = text(register, R.id.register_prompt_content);
        // The tip is passed as the assertion message so a failure shows the text actually shown.
        assertTrue(tip, tip.startsWith("Bind a phone number"));
        type(register, R.id.register_logonName, PHONE);
        type(register, R.id.register_password, "secret1");
        register.findViewById(R.id.nextBtn).performClick();
        // Registration ends in a ConfirmDialog; its positive button is clicked directly because it
        // is not an AlertDialog that AppHost.confirm could handle.
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 20000);
        assertEquals(1, AuthHelper.getAccountState(host.app));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();

        RegActivateActivity activate = host.back(RegActivateActivity.class);
        assertEquals(PHONE, text(activate, R.id.activate_logonName));
        // The server records each code it sends under the account name, so the test reads the
        // right code instead of receiving an SMS.
        type(activate, R.id.verifyCode, host.server.codes.get(PHONE));
        activate.findViewById(R.id.confirmBtn).performClick();
        // dialog() waits for the result dialog, skipping any progress dialog that shows while the
        // request runs.
        AppHost.confirm(dialog());

        host.back(AccountConfActivity.class);
        BookServer.User user = host.server.usersByPassport.get(AuthHelper.getPassport(host.app));
        // The user found by the new passport is the one just registered, proving activation also
        // signed it in.
        assertEquals(PHONE, user.name);
        assertEquals(3, AuthHelper.getAccountState(host.app));
        assertEquals(PHONE, AuthHelper.getAccountValue(host.app, "logonname"));
    }

    @Test
    public void bindRefusesAWrongCodeAndBindsThePhoneWithTheRightOne() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        BookServer.User guest = host.server.usersByPassport.get(AuthHelper.getPassport(host.app));
        shadowOf(shelf).clickMenuItem(Menu.FIRST + 3); // "Bind"
        // Binding is preceded by a question dialog; OK leads to the bind screen.
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog());
        UpGradeUserActivity bind = host.back(UpGradeUserActivity.class);
        type(bind, R.id.remake_pwd_account, PHONE);
        bind.findViewById(R.id.remake_pwd_get_button).performClick();
        // Waits for both the server's code and the button becoming enabled again, so the request
        // has finished on the app side too.
        host.waitFor(() -> host.server.codes.containsKey(PHONE) && bind.findViewById(R.id.remake_pwd_get_button).isEnabled(), 20000);

        String code = host.server.codes.get(PHONE);
        // Chooses a code sure to be wrong: if the server's code is "000000" it types "111111",
        // otherwise it types "000000".
        type(bind, R.id.remake_pwd_vcode, code.equals("000000") ? "111111" : "000000");
        type(bind, R.id.upgrade_account_new_wd, "secret1");
        type(bind, R.id.upgrade_account_vcode, "Mira Sol"); // the nickname
        bind.findViewById(R.id.remake_pwd_ok_button).performClick();
        AlertDialog refused = dialog();
        assertEquals(host.app.getString(R.string.bind_failure), shadowOf(refused).getTitle().toString());
        // The refused attempt must leave the server's code in place, so the same code can be typed
        // again below.
        assertEquals(code, host.server.codes.get(PHONE));

        // Closing the failure dialog returns to the bind screen with its fields still filled in.
        AppHost.confirm(refused);
        type(bind, R.id.remake_pwd_vcode, code);
        bind.findViewById(R.id.remake_pwd_ok_button).performClick();
        AppHost.confirm(dialog());
        // After a successful bind the app returns all the way to the shelf rather than to the bind
        // screen's caller.
        host.back(LocationBookLibActivity.class);
        assertEquals(host.app.getString(R.string.account_user_upgrade_success_msg), ShadowToast.getTextOfLatestToast());
        // logged in again by the phone number, as the same user
        assertEquals(guest, host.server.usersByPassport.get(AuthHelper.getPassport(host.app)));
        assertEquals(PHONE, AuthHelper.getAccountValue(host.app, "logonname"));
        assertEquals(PHONE, AuthHelper.getAccountValue(host.app, "phone"));
        assertEquals("Mira Sol", AuthHelper.getAccountValue(host.app, "nickname")); // as the login gets it from the server
    }

    @Test
    public void setPasswordForTheGuestThenLogsInWithItByItself() throws Exception {
        AccountConfActivity settings = settings(host.startShelf());
        BookServer.User guest = host.server.usersByPassport.get(AuthHelper.getPassport(host.app));
        settings.findViewById(R.id.account_manage_secondlinear_setpassword_text).performClick();
        SetPasswordActivity set = host.back(SetPasswordActivity.class);
        // The first field carries the current password despite its id, as the note says; the test
        // follows the screen's actual use of its fields.
        type(set, R.id.NewPasswordInput, guest.password); // the current password, checked by a login
        type(set, R.id.ConfirmPasswordInput, "mine-now");
        type(set, R.id.AccountInput, "mine-now");
        set.findViewById(R.id.submitButton).performClick();

        host.back(AccountConfActivity.class);
        // The server's user object itself holds the new password, so the change reached the
        // server, not only the device.
        assertEquals("mine-now", guest.password);
        // The device stores the password encoded, so it is decoded with the same codec before
        // comparing.
        assertEquals("mine-now", ScrambledBase64Codec.decode(AuthHelper.getAccountValue(host.app, "userpassword")));
        // logged in at the start, to check the current password, and by itself with the new one
        assertEquals(3, Collections.frequency(host.server.usersByPassport.values(), guest));
        assertEquals(guest, host.server.usersByPassport.get(AuthHelper.getPassport(host.app)));
    }

    @Test
    public void resetAForgottenPasswordWithTheMailedCodeThenLogsInWithTheNewOne() throws Exception {
        // Registers through the server's own endpoints, as if from another phone; an address with
        // '@' skips the SMS request step.
        BookServer.User user = host.registered(MAIL, "forgotten");
        host.server.usersByImsi.put(IMSI, user); // this phone's account has the e-mail address
        AccountConfActivity settings = settings(host.startShelf());
        settings.findViewById(R.id.account_manage_secondlinear_retakepassword_text).performClick();
        RetakePasswordActivity reset = host.back(RetakePasswordActivity.class);
        // The reset screen is prefilled with the account's e-mail address from the server's record
        // for this phone.
        assertEquals(MAIL, text(reset, R.id.remake_pwd_account));
        reset.findViewById(R.id.remake_pwd_get_button).performClick();
        // The toast confirms the code was sent; only then is a code present in the server's map to
        // read.
        host.waitFor(() -> host.app.getString(R.string.identification_send_success).equals(ShadowToast.getTextOfLatestToast()), 20000);

        type(reset, R.id.remake_pwd_vcode, host.server.codes.get(MAIL));
        type(reset, R.id.remake_pwd_new_wd, "remembered");
        type(reset, R.id.remake_pwd_repeat_wd, "remembered");
        reset.findViewById(R.id.remake_pwd_ok_button).performClick();
        host.back(AccountConfActivity.class);
        assertEquals("remembered", user.password);
        // Polled rather than checked once, so the stored password may be written after the
        // settings screen is back.
        host.waitFor(() -> "remembered".equals(ScrambledBase64Codec.decode(AuthHelper.getAccountValue(host.app, "userpassword"))), 20000);
        assertEquals(user, host.server.usersByPassport.get(AuthHelper.getPassport(host.app)));
        // Two passports now map to the user: the one from the start and the one from the login
        // with the new password.
        assertEquals(2, Collections.frequency(host.server.usersByPassport.values(), user));
    }

    @Test
    public void accountCentreShowsTheServersAccountAndTheChangedNickname() throws Exception {
        // Giving this phone's IMSI a registered user makes the app come up as that account instead
        // of a guest.
        host.server.usersByImsi.put(IMSI, host.registered(PHONE, "secret1"));
        shadowOf(host.startShelf()).clickMenuItem(Menu.FIRST + 2);
        UserAccountActivity centre = host.back(UserAccountActivity.class);
        assertEquals("Account: " + PHONE, text(centre, R.id.user_account_value));
        // A new user's balance is 0, and the screen prefixes the value with the label.
        assertEquals("Balance: 0 mobee", text(centre, R.id.user_account_money));

        centre.findViewById(R.id.user_account_nick).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.password_edit)).setText("Marigold Reader");
        // Saving goes to the server; the toast below marks the reply having arrived.
        nick.findViewById(R.id.save_button).performClick();
        host.waitFor(() -> "Your nickname is saved.".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("Nickname: Marigold Reader", text(centre, R.id.user_account_nick));
        // the server keeps it
        assertTrue(host.call("/payment/client/account.action?borqsPassport=" + AuthHelper.getPassport(host.app))
                .contains("<nickname>Marigold Reader</nickname>"));
    }

    @Test
    public void aChangeOfUserRestoresTheNewUsersShelfAndBoughtBooks() throws Exception {
        // on another phone the user saved a shelf with "Roads of Salt" and bought it
        BookServer.User user = host.registered(PHONE, "secret1");
        // Set on the server's user object directly, before the purchase below.
        user.balance = 200;
        HttpURLConnection logon = open("/mservices/phone/secure/logon.action");
        // Standard HTTP Basic authorization: the Base64 of "account:password" in UTF-8.
        logon.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((PHONE + ":secret1").getBytes(StandardCharsets.UTF_8)));
        // The (?s) flag lets . match line breaks; if the reply had no passport element, the whole
        // reply would be left unchanged.
        String passport = read(logon).replaceAll("(?s).*<passport>(.*)</passport>.*", "$1");
        post("/book/client/saveUserData?borqsPassport=" + passport, "<?xml version='1.0' encoding='utf-8'?><result><type>1</type>"
                + "<downloadbooklist><book><id>1002</id><chapter>2</chapter><offset>40</offset></book></downloadbooklist></result>");
        // Bought on the server with this passport only, so the device has no record of it yet, as
        // the next assertion checks.
        post("/payment/client/buy.action?borqsPassport=" + passport, "goodsId=G1002");
        assertFalse(PurchaseRecord.isPayed(host.app, "G1002"));

        LocationBookLibActivity shelf = host.startShelf();
        AccountConfActivity settings = settings(shelf);
        settings.findViewById(R.id.account_manage_thirdlinear_accountlogin_text).performClick();
        LoginActivity login = host.back(LoginActivity.class);
        type(login, R.id.logonName, PHONE);
        type(login, R.id.password, "secret1");
        // Logging in as a user other than the current one brings up UsrChangeActivity, found
        // anywhere in AppHost's activity stack.
        login.findViewById(R.id.loginBtn).performClick();
        host.back(AccountConfActivity.class);
        assertTrue(host.stack.stream().anyMatch(c -> c.get() instanceof UsrChangeActivity));

        settings.findViewById(R.id.top_frame_back).performClick();
        // Closing the account centre leads back to the shelf, whose list the user change has
        // refilled.
        host.back(UserAccountActivity.class).findViewById(R.id.top_frame_close).performClick();
        host.back(LocationBookLibActivity.class);
        // Reads the adapter's items list directly, since the grid rows need not all be built.
        List<?> books = ((GridBookAdapter) ((ListView) shelf.findViewById(R.id.book_list)).getAdapter()).items;
        assertEquals(1, books.size());
        assertEquals("Roads of Salt", ((BookItem) books.get(0)).book_name);
        // The purchase made elsewhere is now known locally as paid after the change of user.
        assertTrue(PurchaseRecord.isPayed(host.app, "G1002"));
    }

    @Test
    public void accountSettingsShowTheGuestAndTheSocialBindingsEndUnbound() throws Exception {
        shadowOf(host.startShelf()).clickMenuItem(Menu.FIRST + 2);
        UserAccountActivity centre = host.back(UserAccountActivity.class);
        assertEquals(host.app.getString(R.string.account_update_user), text(centre, R.id.user_account_bind_tips)); // the guest is asked to bind
        centre.findViewById(R.id.top_frame_back).performClick();
        AccountConfActivity settings = host.back(AccountConfActivity.class);
        // The settings name a guest account this way.
        assertEquals("Account: Guest", text(settings, R.id.account_manage_firstlinear_tempuser_text));

        // Sina: the sign-in page that the device's web view starts to load can't be had, the dialog reports the error
        MiptSlipSwitch sina = (MiptSlipSwitch) settings.findViewById(R.id.authorise_sina_bind);
        turnOn(sina);
        WeiboAuthDialog auth = (WeiboAuthDialog) ShadowDialog.getLatestDialog();
        assertTrue(sina.isChecked() && auth.isShowing());
        // drawn() lists drawable resource names from the canvas description, so the switch is
        // checked by the pictures it paints.
        assertEquals(Arrays.asList("on_bkg_switch", "btn_slip"), AppHost.drawn(sina));
        // Calls the web view client's onPageStarted directly with the last loaded URL, since no
        // page actually loads; the dialog then handles it as an error.
        shadowOf(auth.webView).getWebViewClient().onPageStarted(auth.webView, shadowOf(auth.webView).getLastLoadedUrl(), null);
        assertFalse(auth.isShowing());
        assertFalse(sina.isChecked());
        assertEquals(Arrays.asList("off_bkg_switch", "btn_slip"), AppHost.drawn(sina));
        // Renren: its sign-in screen shows nothing, the user goes back, twice; one listener waits for a result
        MiptSlipSwitch renren = (MiptSlipSwitch) settings.findViewById(R.id.authorise_renren_bind);
        // Two rounds show a second attempt still works after a first one is backed out of.
        for (int i = 0; i < 2; i++) {
            turnOn(renren);
            // Finishing the helper's BlockActivity is the user going back without signing in.
            host.runUntil(AuthorizationHelper.BlockActivity.class, 5000).finish();
            host.back(AccountConfActivity.class);
            assertFalse(renren.isChecked());
        }
        // Exactly one receiver is registered for the Renren intent after two attempts, so the
        // attempts do not pile up listeners.
        assertEquals(1, shadowOf(host.app).getReceiversForIntent(new Intent("com.renren.api.connect.android.AuthorizationHelper.RenrenAuthAdapter")).size());
        // QQ: no sign-in at all
        MiptSlipSwitch qq = (MiptSlipSwitch) settings.findViewById(R.id.authorise_qq_bind);
        turnOn(qq);
        assertEquals(host.app.getString(R.string.bind_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(qq.isChecked());
        // None of the refused bindings stores a value; null means the key was never written, as
        // opposed to an empty string.
        assertEquals(null, AuthHelper.getAccountValue(host.app, "sina_user_bind"));
    }

    @Test
    public void anEmptyFieldIsRefusedOnTheScreenThatChecksItBeforeAnyRequest() throws Exception {
        AccountConfActivity settings = settings(host.startShelf());
        settings.findViewById(R.id.account_manage_thirdlinear_accountlogin_text).performClick();
        LoginActivity login = host.back(LoginActivity.class);
        type(login, R.id.password, "");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(host.app.getString(R.string.hint_invalid_passport), refusal());
        // A task id of -1 is what these checks take as no request having been started.
        assertEquals(-1, LoginActivity.getTaskId(login));
        login.findViewById(R.id.cancelBtn).performClick();

        host.back(AccountConfActivity.class).findViewById(R.id.account_manage_secondpart_registernewaccount_text).performClick();
        RegisterActivity register = host.back(RegisterActivity.class);
        type(register, R.id.register_password, "secret1");
        register.findViewById(R.id.nextBtn).performClick();
        assertEquals(host.app.getString(R.string.hint_invalid_logon_name), refusal());
        // Register screen: an empty account name is refused before its request, as on the login
        // screen.
        assertEquals(-1, register.taskId);
        register.findViewById(R.id.cancelBtn).performClick();

        host.back(AccountConfActivity.class).findViewById(R.id.account_manage_secondpart_activenewaccount_text).performClick();
        RegActivateActivity activate = host.back(RegActivateActivity.class);
        // Only the verification code is empty here, so this check covers the code field alone.
        activate.findViewById(R.id.confirmBtn).performClick(); // name and password are filled in, the code is not
        assertEquals(host.app.getString(R.string.hint_invalid_verify_code), refusal());
        assertEquals(-1, activate.taskId);
        activate.findViewById(R.id.cancelBtn).performClick();
        host.back(AccountConfActivity.class);
    }

    // ---- helpers ----

    /** The account centre from the shelf's menu, then its settings. */
    private AccountConfActivity settings(LocationBookLibActivity shelf) throws Exception {
        // Menu.FIRST + 2 opens the account centre; its back button leads to the settings.
        shadowOf(shelf).clickMenuItem(Menu.FIRST + 2);
        UserAccountActivity centre = host.back(UserAccountActivity.class);
        centre.findViewById(R.id.top_frame_back).performClick();
        return host.back(AccountConfActivity.class);
    }

    /** The next dialog that asks something (not a progress dialog) once it shows. */
    private AlertDialog dialog() throws Exception {
        // Reset first, so a dialog shown earlier in the test is not mistaken for the next one.
        ShadowAlertDialog.reset();
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 20000);
        // Called only after the wait has seen a non-progress dialog, so the result is not null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A POST to the server; the reply's body. */
    private String post(String pathAndQuery, String body) throws Exception {
        // The request is sent when the output is written; read then waits for the reply.
        HttpURLConnection c = open(pathAndQuery);
        // Output must be enabled before getOutputStream; using the output makes HttpURLConnection
        // send a POST instead of a GET.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return read(c);
    }

    private HttpURLConnection open(String pathAndQuery) throws Exception {
        // Builds the URL from the host string the server reports.
        return (HttpURLConnection) new URL("http://" + host.server.host() + pathAndQuery).openConnection();
    }

    private static String read(HttpURLConnection c) throws Exception {
        // Try-with-resources closes the stream even if reading fails.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A tap on the switch's right half. */
    private static void turnOn(MiptSlipSwitch s) {
        // x is width minus one, the switch's last pixel; with a width of 0 this would fall at -1,
        // outside the view.
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, s.getWidth() - 1, 1, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, s.getWidth() - 1, 1, 0));
        // Runs work the switch posted to the main looper, such as the dialog or toast it shows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The message of the error dialog that the screen shows. */
    private static String refusal() {
        // Reads the message of the latest dialog of any kind, not only AlertDialogs; the field id
        // is the custom error dialog's.
        return text(ShadowDialog.getLatestDialog(), R.id.custom_msg);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
