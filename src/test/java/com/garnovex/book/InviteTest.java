/*
 * Follows invitations from the shelf's menu through the account centre and free points to each way
 * of sending an invite. It checks the server-made invite text, the intents for SMS and mail, and
 * the social-network switch's error path, which turns the switch off again. The first test seeds a
 * bound user in the server's maps before the shelf starts, because the account centre lists its
 * menu only for such an account. A second test starts the status-publishing screen directly, with
 * no session, and expects the sign-in error toast.
 */
package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;
import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;
import com.garnovex.book.freeobtainmoney.InviteSomeFriendsActivity;
import com.garnovex.book.freeobtainmoney.MiptSlipSwitch;
import com.garnovex.book.pay.UserAccountActivity;
import com.garnovex.book.renrenweibo.source.StatusPubActivity;

import bookserver.BookServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invitations, from the shelf through the account centre and free points. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * The app, its server and helpers for one test. startHost builds a new one before each test
     * and stopServer releases it.
     */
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
    public void inviteTextComesFromServerAndSinaInviteShowsStandInError() throws Exception {
        // the phone's account is a bound one, so the account centre lists its menu
        BookServer.User bound = new BookServer.User("7", "reader7", "secret7");
        // With a phone and temporary set to false, the user counts as bound.
        bound.phone = "13800000007";
        bound.temporary = false;
        // The user is put in both maps: under the phone's IMSI, as in PurchaseTest.boundUser, and
        // under its name.
        host.server.usersByImsi.put("460001234567890", bound);
        host.server.usersByName.put(bound.name, bound);
        LocationBookLibActivity shelf = host.startShelf();
        // Menu.FIRST + 2 is the item id the shelf's menu gives the account centre.
        shadowOf(shelf).clickMenuItem(Menu.FIRST + 2); // "Account centre"
        UserAccountActivity account = host.back(UserAccountActivity.class);
        AppHost.clickRow((ListView) account.findViewById(R.id.user_account_listView), 2); // after the header and "Recharge"
        FreeObtainMainActivity free = host.back(FreeObtainMainActivity.class);
        // Row 1 of the free-points list opens the invitation screen.
        AppHost.clickRow((ListView) free.findViewById(R.id.obtain_mobeemoney_list), 1);
        InviteSomeFriendsActivity invite = host.back(InviteSomeFriendsActivity.class);
        TextView text = (TextView) invite.findViewById(R.id.online_invite_content);
        // The text arrives from the server later than the screen. The check needs "invite code 7 "
        // with its trailing space, so a code such as 70 would not match.
        host.waitFor(() -> text.getText().length() > 0, 10000);
        assertTrue(text.getText().toString(), text.getText().toString().contains("invite code 7 "));

        ListView ways = (ListView) invite.findViewById(R.id.online_invite_friend_list);
        AppHost.clickRow(ways, 0); // SMS, by the messaging app
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent carries the same invite text, unchanged, as sms_body.
        assertEquals(text.getText().toString(), sms.getStringExtra("sms_body"));
        AppHost.clickRow(ways, 1); // e-mail, by a mail app the user picks
        // Mail goes through a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text.getText().toString(), mail.getStringExtra(Intent.EXTRA_TEXT));

        AppHost.clickRow(ways, 2); // social networks
        InviteContentSendActivity send = host.back(InviteContentSendActivity.class);
        MiptSlipSwitch sina = InviteContentSendActivity.getSinaSwitch(send);
        long t = SystemClock.uptimeMillis();
        // Down and up at x = width − 1, y = 1, both with the same time, form a tap at the switch's
        // right edge, which turns it on.
        sina.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sina.getWidth() - 1, 1, 0));
        sina.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, sina.getWidth() - 1, 1, 0));
        // Confirming the share question starts sign-in. The toast and the drawn layers below show
        // the switch as on.
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog()); // "share on Sina Weibo?"
        assertEquals(host.app.getString(R.string.alert_auth_sina_msg), ShadowToast.getTextOfLatestToast());
        // The switch is checked by the names of what it drew, background first and then the
        // slider.
        assertEquals(Arrays.asList("on_bkg_switch", "btn_slip"), AppHost.drawn(sina));
        // the sign-in page starts loading in the dialog's WebView (the engine's part: its client hears of it)
        WebView page = ((WeiboAuthDialog) ShadowDialog.getLatestDialog()).webView;
        // Robolectric's WebView loads nothing, so the client's onPageStarted is called by hand
        // with the last URL the dialog loaded.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        assertEquals("Auth error : Weibo sign-in is not available", ShadowToast.getTextOfLatestToast());
        // The sign-in error turns the switch back off, redraws it with the off background and
        // closes the dialog.
        assertFalse(sina.isChecked());
        assertEquals(Arrays.asList("off_bkg_switch", "btn_slip"), AppHost.drawn(sina));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void renrenStatusScreenWithoutASessionAsksToSignIn() throws Exception {
        host.startShelf();
        // started as the Renren SDK's callers start it; no Renren sign-in is in the build, so there is no session
        host.app.startActivity(new Intent(host.app, StatusPubActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("status_set_request_param", new StatusPubData("Reading on Book")));
        // The status data goes in under status_set_request_param. With no session, the screen
        // shows the login-error toast.
        host.back(StatusPubActivity.class);
        assertEquals(host.app.getString(R.string.message_name_login_error), ShadowToast.getTextOfLatestToast());
    }
}
