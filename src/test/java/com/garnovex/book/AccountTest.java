package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.EditText;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.pay.AccountConfActivity;
import com.garnovex.book.pay.LoginActivity;
import com.garnovex.book.pay.LogoutActivity;
import com.garnovex.book.pay.UserAccountActivity;

import bookserver.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, run from App and the shelf through the app's own screens on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void loginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        AccountConfActivity settings = settings(host.startShelf());
        BookServer.User guest = host.server.usersByPassport.get(AuthHelper.getPassport(host.app));
        settings.findViewById(R.id.account_manage_thirdlinear_accountlogin_text).performClick();
        LoginActivity login = host.back(LoginActivity.class);

        type(login, R.id.password, "not-" + guest.password);
        login.findViewById(R.id.loginBtn).performClick();
        host.waitFor(() -> host.app.getString(R.string.bad_password).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());

        String before = AuthHelper.getPassport(host.app);
        type(login, R.id.password, guest.password);
        login.findViewById(R.id.loginBtn).performClick();
        host.back(AccountConfActivity.class);
        assertTrue(login.isFinishing());
        String passport = AuthHelper.getPassport(host.app);
        assertTrue(!passport.equals(before) && host.server.usersByPassport.get(passport) == guest);
        assertEquals(3, AuthHelper.getAccountState(host.app));
    }

    @Test
    public void logoutClearsThePassportAndTheAccountCentreThenAsksForALogin() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        AccountConfActivity settings = settings(shelf);
        settings.findViewById(R.id.account_manage_secondlinear_logoutaccount_text).performClick();
        host.runUntil(LogoutActivity.class, 5000);
        host.back(AccountConfActivity.class);
        assertEquals("", AuthHelper.getPassport(host.app));
        assertEquals("", AuthHelper.getAccountValue(host.app, "userpassword"));
        assertEquals(2, AuthHelper.getAccountState(host.app));

        // the account centre's account info now asks for a login
        settings.findViewById(R.id.top_frame_back).performClick();
        host.back(UserAccountActivity.class).findViewById(R.id.top_frame_close).performClick();
        host.back(LocationBookLibActivity.class);
        shadowOf(shelf).clickMenuItem(Menu.FIRST + 2);
        LoginActivity login = host.back(LoginActivity.class);
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    // ---- helpers ----

    /** The account centre from the shelf's menu, then its settings. */
    private AccountConfActivity settings(LocationBookLibActivity shelf) throws Exception {
        shadowOf(shelf).clickMenuItem(Menu.FIRST + 2);
        UserAccountActivity centre = host.back(UserAccountActivity.class);
        centre.findViewById(R.id.top_frame_back).performClick();
        return host.back(AccountConfActivity.class);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
