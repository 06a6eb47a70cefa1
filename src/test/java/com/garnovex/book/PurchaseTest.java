/*
 * Checks paid reading against the host's book server. It covers buying a chapter or a whole book
 * from the detail page and from the reader, month packages and their expiry, a balance that is too
 * low, a guest without an account, consume records, the ranking, free points, the ad-free offer
 * and the recharge ways. Most tests first register a bound user with boundUser; the server debits
 * that user's balance field, and the assertions compare it with PurchaseRecord's local records.
 * The helpers build on one another: store waits for the cache stamp, detailOf opens a store row,
 * readRoadsOfSalt opens the reader, and ready and shows poll until the purchase page or the reader
 * can be used. The class runs with TargetSdkContextImpl, so binding a service by an implicit
 * intent is allowed, and with native graphics.
 */
package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.NetworkBookPhoneActivity;
import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookFoldMonthActivity;
import com.garnovex.book.activity.OnlineBookPurchaseActivity;
import com.garnovex.book.newpage.NewReadContentActivity;
import com.garnovex.book.charge.MoreConsumeRankActivity;
import com.garnovex.book.charge.MyConsumeRankActivity;
import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;
import com.garnovex.book.modifypurchase.PhoneRechargeActivity;
import com.garnovex.book.pay.AccountSecondActivity;
import com.garnovex.book.pay.UserAccountActivity;

import bookserver.BookServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying, recharge, records, ranking, free points and the ad-free offer, from the shelf on the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PurchaseTest.TargetSdkContextImpl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {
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
    public void chapterBoughtOnTheDetailPageOpensInTheReaderAndTheBalanceDrops() throws Exception {
        // A balance of 500 against "The Well"'s price of 10 should leave 490.
        BookServer.User user = boundUser(500);
        // Row 0 of the store's first list is Roads of Salt, book 1002. Tapping its chapter "The
        // Well" opens the purchase page, which is returned once it can buy.
        OnlineBookPurchaseActivity purchase = buyFromDirectory(detailOf(host.startShelf(), 0), "The Well"); // Roads of Salt
        // my_money shows the balance the page fetched, and kill_money shows the price.
        assertEquals("500", ((TextView) purchase.findViewById(R.id.my_money)).getText().toString());
        assertEquals("10", ((TextView) purchase.findViewById(R.id.kill_money)).getText().toString());
        purchase.findViewById(R.id.no_see_confirm_gotit).performClick();

        // After the purchase the reader opens at chapter 2, and the server has taken 500 − 10 =
        // 490.
        shows(host.back(NewReadContentActivity.class), 2, "On the second day they found a well");
        assertEquals(490, user.balance);
        // Goods ids here are "C", the book, "_" and the chapter number for one chapter, or "G" and
        // the book for the whole book. Only chapter 2 was paid, so C1002_3 stays unpaid.
        assertTrue(PurchaseRecord.isPayed(host.app, "C1002_2"));
        assertFalse(PurchaseRecord.isPayed(host.app, "C1002_3"));
    }

    @Test
    public void bookBoughtInTheReaderOpensItsPricedChapters() throws Exception {
        BookServer.User user = boundUser(500);
        NewReadContentActivity reader = readRoadsOfSalt();
        // The whole book costs 200, so 500 − 200 = 300 must remain after both priced chapters are
        // read.
        reader.findViewById(R.id.btnBought).performClick(); // buy the whole book
        OnlineBookPurchaseActivity purchase = ready(host.back(OnlineBookPurchaseActivity.class));
        assertEquals("200", ((TextView) purchase.findViewById(R.id.kill_money)).getText().toString());
        purchase.findViewById(R.id.no_see_confirm_gotit).performClick();

        // The reader is back after the purchase. Its next chapter must open without a second
        // purchase page.
        host.back(NewReadContentActivity.class).findViewById(R.id.btnNextChapter).performClick();
        shows(reader, 2, "On the second day they found a well");
        reader.findViewById(R.id.btnNextChapter).performClick();
        shows(reader, 3, "The town at the edge of the flats");
        // Two priced chapters were read, but only the book's 200 was charged.
        assertEquals(300, user.balance);
        assertTrue(PurchaseRecord.isPayed(host.app, "G1002"));
    }

    @Test
    public void chaptersBoughtInTheReaderShow() throws Exception {
        BookServer.User user = boundUser(500);
        NewReadContentActivity reader = readRoadsOfSalt();

        // the next chapter is priced: the charge path's purchase page, told not to ask again
        reader.findViewById(R.id.btnNextChapter).performClick();
        OnlineBookPurchaseActivity purchase = ready(host.back(OnlineBookPurchaseActivity.class));
        assertEquals("10", ((TextView) purchase.findViewById(R.id.kill_money)).getText().toString());
        // This choice, per the comment above, tells the page not to ask again. It is clicked
        // before the confirm.
        purchase.findViewById(R.id.online_bought_break).performClick();
        purchase.findViewById(R.id.no_see_confirm_gotit).performClick();
        shows(host.back(NewReadContentActivity.class), 2, "On the second day they found a well");
        assertEquals(490, user.balance);

        // so the reader buys the one after that by itself
        reader.findViewById(R.id.btnNextChapter).performClick();
        // With asking turned off, the reader buys chapter 3 by itself, 490 − 10 = 480, and no
        // purchase page opens.
        shows(reader, 3, "The town at the edge of the flats");
        assertEquals(480, user.balance);
        assertTrue(PurchaseRecord.isPayed(host.app, "C1002_3"));
    }

    @Test
    public void tooLowABalanceRefusesThePurchaseAndOffersRecharge() throws Exception {
        // A balance of 5 is below the chapter's price of 10, so the purchase must be refused.
        BookServer.User user = boundUser(5);
        NewReadContentActivity reader = readRoadsOfSalt();
        reader.findViewById(R.id.btnNextChapter).performClick(); // "The Well", priced as the reader keeps the directory
        OnlineBookPurchaseActivity purchase = ready(host.back(OnlineBookPurchaseActivity.class));
        // With too little money the page shows the tips row for recharge and free points.
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.purchase_money_each_tips).getVisibility()); // recharge, free points
        purchase.findViewById(R.id.no_see_confirm_gotit).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.app.getString(R.string.account_not_enough), shadowOf(refused).getMessage().toString());
        // Confirming the refusal opens the recharge page, and the back key leaves it unused.
        AppHost.confirm(refused);
        AppHost.key(host.back(AccountSecondActivity.class), KeyEvent.KEYCODE_BACK); // the recharge page
        // Neither the server's balance nor the local record changed.
        assertEquals(5, user.balance);
        assertFalse(PurchaseRecord.isPayed(host.app, "C1002_2"));

        // read again after leaving: the reader reopens at "The Well" and offers it, and goes back to chapter 1
        AppHost.key(host.back(OnlineBookPurchaseActivity.class), KeyEvent.KEYCODE_BACK);
        AppHost.key(host.back(NewReadContentActivity.class), KeyEvent.KEYCODE_BACK);
        // "Read now" on the detail page reopens the reader, which goes straight to a purchase page
        // for "The Well". Backing out of that page returns to the reader, whose previous-chapter
        // button reaches chapter 1.
        host.back(OnlineBookDetailActivity.class).findViewById(R.id.book_bought).performClick();
        AppHost.key(ready(host.back(OnlineBookPurchaseActivity.class)), KeyEvent.KEYCODE_BACK);
        NewReadContentActivity reopened = host.back(NewReadContentActivity.class);
        reopened.findViewById(R.id.btnPrevChapter).performClick();
        shows(reopened, 1, "The map was drawn");
    }

    @Test
    public void monthPackageMakesItsBooksReadable() throws Exception {
        // 1000 minus the package's 500 leaves the 500 checked below.
        BookServer.User user = boundUser(1000);
        OnlineBookFoldMonthActivity pack = subscribe(host.startShelf());
        assertEquals(500, user.balance);
        // The package must end more than 29 days from now: 29 × 86,400,000 = 2,505,600,000 ms.
        assertTrue(user.packages.get("GS1201") > System.currentTimeMillis() + 29 * 86400000L);
        // The right-hand button's text is compared with a string resource given by its raw id.
        assertEquals(host.app.getString(2131296584), pack.rightTextView.getText().toString()); // subscribed
        NewReadContentActivity reader = readFromPackage(pack);
        // The package covers the book, so the priced chapter opens without a purchase page.
        reader.findViewById(R.id.btnNextChapter).performClick(); // a priced chapter
        shows(reader, 2, "On the second day they found a well");
    }

    @Test
    public void expiredMonthPackageStopsItsBooks() throws Exception {
        BookServer.User user = boundUser(1000);
        readFromPackage(subscribe(host.startShelf()));
        // While the package runs, the local store lets book 1002 be read.
        assertTrue(LocalBookStore.getInstance(host.app).canReadBook("1002"));

        // the month runs out on the server, and the app's daily check comes round on its next start
        user.packages.put("GS1201", System.currentTimeMillis() - 1000);
        // The package now ends one second in the past on the server. Removing the stamp makes the
        // daily check due again at the next start.
        host.app.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit().remove("check_month_expire_time").commit();
        AppHost.newProcess();
        host.launch(App.class, null);
        LocationBookLibActivity shelf = host.back(LocationBookLibActivity.class);
        // The start-up check withdraws reading of book 1002 once the server reports the package
        // expired.
        host.waitFor(() -> !LocalBookStore.getInstance(host.app).canReadBook("1002"), 20000);

        // from the shelf the book reads online again, but its priced chapter goes to the charge path
        shelf.findViewById(R.id.all_books_tab).performClick();
        ListView books = (ListView) shelf.findViewById(R.id.book_list);
        // items is the flat list of books, while the grid shows three to a row.
        List<?> items = ((GridBookAdapter) books.getAdapter()).items;
        int at = items.indexOf(LocalBookStore.getInstance(host.app).getBook("1002"));
        // The tile's row is at / 3 and its column at % 3, so at = 4 gives row 1 and tag "1_1".
        // performClick returns true only if a click listener ran.
        assertTrue(books.getAdapter().getView(at / 3, null, books).findViewWithTag(at / 3 + "_" + at % 3).performClick());
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog()); // "read online"
        NewReadContentActivity reader = host.back(NewReadContentActivity.class);
        shows(reader, 1, "The map was drawn");
        // getIsReadable being false shows that the book lost its package access.
        assertFalse(reader.getIsReadable());
        reader.findViewById(R.id.btnNextChapter).performClick();
        shows(reader, 2, "On the second day"); // fetched ahead while the package ran, kept as the reader keeps it
        reader.findViewById(R.id.btnNextChapter).performClick();
        // Chapter 3 was never fetched, so the reader sends it to purchase under goods id C1002_3.
        assertEquals("C1002_3", host.back(OnlineBookPurchaseActivity.class).getIntent().getStringExtra("goodsId"));
    }

    @Test
    public void withoutAnAccountAPaidBookIsNotReadable() throws Exception {
        LocationBookLibActivity shelf = host.startShelf(); // a guest: no phone or e-mail bound
        PurchaseRecord earlier = new PurchaseRecord(); // the whole book, bought on this phone before
        earlier.book_id = "1002";
        earlier.goods_id = "G1002";
        earlier.payed_type = "payedAll";
        // This record, from an earlier purchase of the whole book, is saved locally before the
        // book is opened.
        PurchaseRecord.save(host.app, earlier);
        detailOf(shelf, 0).findViewById(R.id.book_bought).performClick(); // "Read now"
        NewReadContentActivity reader = host.back(NewReadContentActivity.class);
        // The reader asks for an account. The record saved above then does not count: isPayed is
        // false and the book is not readable.
        assertEquals(host.app.getString(R.string.to_update_normal_user), message()); // the reader asks for an account
        assertFalse(PurchaseRecord.isPayed(host.app, "G1002"));
        assertFalse(LocalBookStore.getInstance(host.app).canReadBook("1002"));

        shows(reader, 1, "The map was drawn"); // the free chapter
        reader.findViewById(R.id.btnNextChapter).performClick();
        OnlineBookPurchaseActivity purchase = host.back(OnlineBookPurchaseActivity.class);
        // Chapter 2 is the first priced one, so the purchase page is for C1002_2.
        assertEquals("C1002_2", purchase.getIntent().getStringExtra("goodsId"));
        // The confirm button becomes visible once the page has loaded.
        host.waitFor(() -> purchase.findViewById(R.id.no_see_confirm_gotit).getVisibility() == View.VISIBLE, 20000);
        purchase.findViewById(R.id.no_see_confirm_gotit).performClick();
        // Without an account, confirming the purchase also asks for an account to be bound.
        assertEquals(host.app.getString(R.string.contact_bound), message()); // buying, too, asks for an account
    }

    @Test
    public void consumeRecordsListThePurchase() throws Exception {
        boundUser(500);
        LocationBookLibActivity shelf = host.startShelf();
        // The purchase is made on the server over HTTP, so the record the app lists comes from the
        // server, not from the app itself.
        bought("C1002_2", "The Well");
        // Row 4 holds the consume records; openAccountRow adds one for the list's header.
        AccountSecondActivity records = openAccountRow(shelf, 4, AccountSecondActivity.class);
        ListView list = (ListView) records.findViewById(R.id.payment_account_listview);
        // Exactly one record is expected; the adapter is null until the list loads.
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 20000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("The Well", ((TextView) row.findViewById(R.id.item_trade_text1)).getText().toString());
        assertEquals("10", ((TextView) row.findViewById(R.id.item_trade_text3)).getText().toString());
    }

    @Test
    public void rankingListsTheBuyer() throws Exception {
        boundUser(500);
        LocationBookLibActivity shelf = host.startShelf();
        // Two chapters at 10 each give the 20 spent that is checked below.
        bought("C1002_2,C1002_3", "The Well, The Town");
        MyConsumeRankActivity mine = openAccountRow(shelf, 2, MyConsumeRankActivity.class);
        // The wait ends when the view with this raw id is visible. The rank and the amount spent
        // are read from two other raw ids.
        host.waitFor(() -> mine.findViewById(2131099908).getVisibility() == View.VISIBLE, 20000);
        assertEquals("1", ((TextView) mine.findViewById(2131099904)).getText().toString()); // my rank
        assertEquals("Spent: 20", ((TextView) mine.findViewById(2131099903)).getText().toString());
        mine.findViewById(2131099925).performClick(); // the whole ranking
        MoreConsumeRankActivity all = host.back(MoreConsumeRankActivity.class);
        ListView ranks = (ListView) all.findViewById(R.id.rank_list_view);
        host.waitFor(() -> ranks.getAdapter() != null && ranks.getAdapter().getCount() == 1, 20000);
        // texts joins each child's text followed by '|', which is why the row string ends in '|'.
        assertEquals("1|Nickname: 13800000009|Spent: 20|", texts(ranks.getAdapter().getView(0, null, ranks)));
    }

    @Test
    public void freePointsOpenTheOfferWall() throws Exception {
        boundUser(0);
        FreeObtainMainActivity free = openAccountRow(host.startShelf(), 1, FreeObtainMainActivity.class);
        ListView ways = (ListView) free.findViewById(R.id.obtain_mobeemoney_list);
        host.waitFor(() -> ways.getAdapter() != null, 20000);
        // Row 0 of free points opens an "Offers" alert, and the server has none to list.
        AppHost.clickRow(ways, 0);
        assertEquals("Offers", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("No offers at the moment.", message());
    }

    @Test
    public void adFreeOfferWithEnoughPointsStoresTenDaysWithoutAds() throws Exception {
        // The drop from 150 to 50 below means the ad-free offer costs 100.
        BookServer.User user = boundUser(150);
        NewReadContentActivity reader = readWithBalance(host.startShelf(), "150");
        // The reader shows its ad bar before the offer is redeemed.
        assertTrue(NewReadContentActivity.isHaveAdmobeBarFor(reader));
        reader.findViewById(2131099806).performClick(); // the ad bar: the offer
        ShadowDialog.getLatestDialog().findViewById(R.id.text_buy_in_dialog).performClick(); // "Redeem"
        // A successful redeem writes display_end_time into the card's properties file, so it is no
        // longer empty.
        host.waitFor(() -> SdCardConfig.getOneConfig("display_end_time").length() > 0, 20000);
        // getStartTime and getEndTime convert the stored values. Their difference must be exactly
        // 10 × 86,400,000 = 864,000,000 ms, and now must fall inside that window.
        long start = SdCardConfig.getStartTime(Long.parseLong(SdCardConfig.getOneConfig("display_start_time")));
        long end = SdCardConfig.getEndTime(Long.parseLong(SdCardConfig.getOneConfig("display_end_time")));
        assertEquals(10 * 86400000L, end - start);
        assertTrue(start <= System.currentTimeMillis() && System.currentTimeMillis() < end);
        assertEquals(50, user.balance);
        // The app's stored balance follows the server's to 50.
        assertEquals("50", AuthHelper.getAccountValue(host.app, "mobee_value"));
        host.waitFor(() -> !NewReadContentActivity.isHaveAdmobeBarFor(reader), 10000); // inside the window: no ads
    }

    @Test
    public void adFreeOfferWithoutEnoughPointsIsRefused() throws Exception {
        // 50 is below the offer's cost of 100, so the redeem must fail.
        BookServer.User user = boundUser(50);
        NewReadContentActivity reader = readWithBalance(host.startShelf(), "50");
        reader.findViewById(2131099806).performClick(); // the ad bar: the offer
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.has_notenought_in_dialog).getVisibility()); // earn or recharge
        offer.findViewById(R.id.text_buy_in_dialog).performClick(); // "Redeem"
        host.waitFor(() -> host.app.getString(R.string.online_bought_failed_notenoughmoney).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // No end time is written, and the server keeps the balance.
        assertEquals("", SdCardConfig.getOneConfig("display_end_time"));
        assertEquals(50, user.balance);
    }

    @Test
    public void everyRechargeWayEndsUnpaidAndLeavesTheBalance() throws Exception {
        // None of the recharge ways below may change this balance.
        BookServer.User user = boundUser(50);
        LocationBookLibActivity shelf = host.startShelf();
        AccountSecondActivity recharge = openAccountRow(shelf, 0, AccountSecondActivity.class);
        ListView ways = (ListView) recharge.findViewById(R.id.payment_account_listview);
        // 3 + 1 rows: three payment ways and one more row. Only the first three are named.
        host.waitFor(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 3 + 1, 20000);
        List<String> names = new ArrayList<String>(); // each way's row shows its name
        for (int i = 0; i < 3; i++) {
            TextView name = (TextView) ways.getAdapter().getView(i, null, ways).findViewById(R.id.item_type_label);
            // A hidden label counts as "", so a row without a visible name fails the list
            // comparison.
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "");
        }
        assertEquals(Arrays.asList("Recharge card or web", "Phone prepaid card", "Alipay"), names);

        // card or web link: the browser gets the server's page of an unpaid order
        AppHost.clickRow(ways, 0);
        // Picks the first amount in the dialog that the way opens.
        AppHost.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.payment_amount_list), 0);
        Intent browser = nextStarted(recharge);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser is given the server's order-query page for an order number starting with W.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://" + host.server.host() + "/payment/client/queryOrder.action?orderNo=W"));

        // Alipay: the plugin is missing, so the app hands its package to the installer; once installed it pays nothing
        AppHost.clickRow(ways, 2);
        // Without the plugin installed, the first tap hands a package to the installer.
        assertEquals("application/vnd.android.package-archive", nextStarted(recharge).getType());
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.alipay.android.app";
        // The plugin's package name is registered with Robolectric's package manager, so the
        // second tap pays through it.
        shadowOf(host.app.getPackageManager()).installPackage(plugin);
        AppHost.clickRow(ways, 2);
        AppHost.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.payment_amount_list), 0);
        // The way is done when the latest alert's message equals the string with this raw id.
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && host.app.getString(2131296784).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 20000);

        // phone prepaid card: the order is taken, then reported unpaid
        AppHost.clickRow(ways, 1);
        PhoneRechargeActivity card = host.back(PhoneRechargeActivity.class);
        Spinner operators = (Spinner) card.findViewById(R.id.phone_recharge_type_spinner);
        // The operator list holds four entries once it has loaded. Selecting index 1 and idling
        // the looper lets the selection listener run before the fields are filled.
        host.waitFor(() -> operators.getAdapter().getCount() == 4, 20000);
        operators.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) card.findViewById(R.id.phone_recharge_account_content_edit)).setText("13800138000123456");
        ((EditText) card.findViewById(R.id.phone_recharge_card_number_content_edit)).setText("123456789012345678");
        card.findViewById(R.id.phone_recharge_query_history).performClick();
        host.waitFor(() -> message().startsWith("Order P"), 20000);
        // The order is reported by its number, starting with "P", and then as not paid.
        assertTrue(message(), message().endsWith("has not been paid."));

        // The balance is still 50 after every way was tried.
        assertEquals(50, user.balance);
    }

    // ---- helpers ----

    /** Subscribes to the month package of the store's banner "Salt Coast Monthly"; its page once it is back. */
    private OnlineBookFoldMonthActivity subscribe(LocationBookLibActivity shelf) throws Exception {
        // store waits for the cache pass before it opens the store.
        NetworkBookPhoneActivity store = store(shelf);
        TopicBannerPanel banners = store.topicViewSelector;
        // The banner panel is ready once it holds four topics. The view built for index 3 is the
        // monthly package's.
        host.waitFor(() -> banners.topics != null && banners.topics.size() == 4, 20000);
        banners.createTopicView(3).findViewById(R.id.book_online_topic_name).performClick();
        OnlineBookFoldMonthActivity pack = host.back(OnlineBookFoldMonthActivity.class);
        // The subscribe button becomes visible once the package page has loaded.
        host.waitFor(() -> pack.rightTextView.getVisibility() == View.VISIBLE, 20000);
        pack.rightTextView.performClick();
        OnlineBookPurchaseActivity purchase = host.back(OnlineBookPurchaseActivity.class);
        View confirm = purchase.findViewById(R.id.no_see_confirm_gotit);
        // The confirm is clicked only when the price shown is the package's 500 and the balance
        // request has come back.
        host.waitFor(() -> confirm.getVisibility() == View.VISIBLE && purchase.requestBackMoney != null
                && "500".equals(((TextView) purchase.findViewById(R.id.kill_money)).getText().toString()), 20000);
        confirm.performClick();
        return host.back(OnlineBookFoldMonthActivity.class);
    }

    /**
     * The account centre shows the balance (and the app keeps it), then "Read now" on Roads of
     * Salt's detail page opens the reader; the device's SD card is mounted where /sdcard points.
     */
    private NewReadContentActivity readWithBalance(LocationBookLibActivity shelf, String balance) throws Exception {
        // SdCardConfig is pointed at a properties file under the emulated external storage.
        // Deleting it removes anything an earlier run left.
        SdCardConfig.sdDirPath = new File(Environment.getExternalStorageDirectory(), ".mobeeBook/prop").getPath();
        SdCardConfig.sdPath = SdCardConfig.sdDirPath + "/my.properties";
        new File(SdCardConfig.sdPath).delete(); // a fresh card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(shelf).clickMenuItem(Menu.FIRST + 2); // "Account"
        UserAccountActivity account = host.back(UserAccountActivity.class);
        // The account page stores the fetched balance under mobee_value. The wait holds until it
        // matches the expected text.
        host.waitFor(() -> balance.equals(AuthHelper.getAccountValue(host.app, "mobee_value")), 20000);
        account.findViewById(R.id.top_frame_close).performClick();
        // Closing the account page returns to the shelf, and row 0's detail page gives "Read now".
        detailOf(host.back(LocationBookLibActivity.class), 0).findViewById(R.id.book_bought).performClick();
        NewReadContentActivity reader = host.back(NewReadContentActivity.class);
        shows(reader, 1, "The map was drawn");
        return reader;
    }

    /** Taps the package's book: it goes on the shelf and opens in the reader. */
    private NewReadContentActivity readFromPackage(OnlineBookFoldMonthActivity pack) throws Exception {
        // Row 0 of the package's book list is Roads of Salt.
        AppHost.clickRow(pack.foldmonthBooklistListView, 0); // Roads of Salt
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog()); // add it to the shelf and read
        NewReadContentActivity reader = host.back(NewReadContentActivity.class);
        shows(reader, 1, "The map was drawn");
        return reader;
    }

    /** The store, once the shelf's service has cleared a week's online caches. */
    private NetworkBookPhoneActivity store(LocationBookLibActivity shelf) throws Exception {
        SharedPreferences prefs = host.app.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        // An empty default stands for the missing stamp. The store opens only after the service
        // has written it.
        host.waitFor(() -> prefs.getString("check_online_cache_time", "").length() > 0, 20000);
        shelf.findViewById(R.id.online_store_btn).performClick();
        return host.back(NetworkBookPhoneActivity.class);
    }

    /** "Read now" on the store's first book, Roads of Salt: the reader at its free first chapter. */
    private NewReadContentActivity readRoadsOfSalt() throws Exception {
        detailOf(host.startShelf(), 0).findViewById(R.id.book_bought).performClick();
        NewReadContentActivity reader = host.back(NewReadContentActivity.class);
        shows(reader, 1, "The map was drawn");
        return reader;
    }

    /** The detail page of a row of the store's first list. */
    private OnlineBookDetailActivity detailOf(LocationBookLibActivity shelf, int row) throws Exception {
        NetworkBookPhoneActivity store = store(shelf);
        // The adapter must have more rows than the index asked for, so the row exists before it is
        // clicked.
        host.waitFor(() -> store.initAdapter != null && store.initAdapter.getCount() > row, 20000);
        // Header views take the first list positions, so the row is offset by their count.
        AppHost.clickRow(store.onlineBookListview, store.onlineBookListview.getHeaderViewsCount() + row);
        return host.back(OnlineBookDetailActivity.class);
    }

    /** Taps the chapter in the detail page's directory, and the purchase page that opens once it can buy. */
    private OnlineBookPurchaseActivity buyFromDirectory(OnlineBookDetailActivity detail, String chapter) throws Exception {
        tapChapter(detail, chapter);
        return ready(host.back(OnlineBookPurchaseActivity.class));
    }

    private void tapChapter(OnlineBookDetailActivity detail, String chapter) throws Exception {
        detail.findViewById(R.id.each_desc_directory).performClick();
        ExpandableListView dir = detail.expandableListviewDirectory;
        // The directory loads after the tap. Its groups are expanded one by one, so their chapters
        // become list positions.
        host.waitFor(() -> dir.getExpandableListAdapter() != null && dir.getExpandableListAdapter().getGroupCount() > 0, 20000);
        for (int g = 0; g < dir.getExpandableListAdapter().getGroupCount(); g++) {
            dir.expandGroup(g);
        }
        // Idling the looper lets the expanded rows settle before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < dir.getCount(); i++) {
            View row = dir.getAdapter().getView(i, null, dir);
            // Each flat position is built and clicked if its joined texts contain the chapter
            // name.
            if (texts(row).contains(chapter)) {
                dir.performItemClick(row, i, dir.getAdapter().getItemId(i));
            }
        }
    }

    /** The purchase page once it has the balance and may buy. */
    private OnlineBookPurchaseActivity ready(OnlineBookPurchaseActivity purchase) throws Exception {
        View confirm = purchase.findViewById(R.id.no_see_confirm_gotit);
        // requestBackMoney stays null until the balance request has answered. A visible confirm
        // alone is not enough.
        host.waitFor(() -> confirm.getVisibility() == View.VISIBLE && purchase.requestBackMoney != null, 20000);
        return purchase;
    }

    /** Runs until the reader shows the chapter's page that starts with the text. */
    private void shows(NewReadContentActivity reader, int chapter, String start) throws Exception {
        // The reader must be on the chapter, have laid out at least one page, and show a current
        // page whose joined lines start with the text.
        host.waitFor(() -> NewReadContentActivity.getChapterItemId(reader) == chapter && NewReadContentActivity.getPageTotal(reader) > 0
                && String.join("", NewReadContentActivity.getPageLoader(reader).getPageLines(NewReadContentActivity.getPageIndex(reader)))
                        .startsWith(start), 20000);
    }

    private static String texts(View v) {
        // A TextView gives its own text. A group gives each child's texts, recursively, each
        // followed by '|'. Any other view gives "".
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    /**
     * The device's rule for the app's target SDK (10, in the manifest): an implicit service intent,
     * as AlipayPayer binds the plugin with, is allowed below SDK 21. Robolectric refuses it at every
     * target (and reports the target as 24).
     */
    @Implements(className = "android.app.ContextImpl")
    public static class TargetSdkContextImpl extends ShadowContextImpl {
        /**
         * An empty body accepts every service intent, implicit ones included, so binding the
         * payment plugin does not throw.
         */
        @Override
        protected void validateServiceIntent(Intent service) {
        }
    }

    /** The phone's account: registered with a phone number (not a guest's), with a balance set by the test. */
    private BookServer.User boundUser(int balance) throws Exception {
        // Registered with a phone number and password. The IMSI key then makes it the phone's own
        // account.
        BookServer.User user = host.registered("13800000009", "secret9");
        user.balance = balance;
        host.server.usersByImsi.put("460001234567890", user);
        return user;
    }

    /** A purchase that the phone's user made on the server before, as from another phone. */
    private void bought(String goodsIds, String name) throws Exception {
        // setDoOutput makes the request a POST. The passport goes in the query, and the
        // form-encoded ids and names go in the body.
        HttpURLConnection buy = (HttpURLConnection) new URL("http://" + host.server.host()
                + "/payment/client/buy.action?borqsPassport=" + AuthHelper.getPassport(host.app)).openConnection();
        buy.setDoOutput(true);
        buy.getOutputStream().write(("goodsId=" + URLEncoder.encode(goodsIds, "UTF-8") + "&goodsName="
                + URLEncoder.encode(name, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // The server's reply must carry a result code of 200.
        assertTrue(new String(buy.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<result>200</result>"));
    }

    /** Opens a row of the account centre (0 recharge, 1 free points, 2 ranking, 3 recharge records, 4 consume records). */
    private <T extends Activity> T openAccountRow(Activity from, int row, Class<T> screen) throws Exception {
        shadowOf(from).clickMenuItem(Menu.FIRST + 2); // "Account"
        UserAccountActivity account = host.back(UserAccountActivity.class);
        // row + 1 skips the account list's header row.
        AppHost.clickRow((ListView) account.findViewById(R.id.user_account_listView), row + 1);
        return host.back(screen);
    }

    /** The next intent that the screen starts for another app, as it leaves the app. */
    private static Intent nextStarted(Activity screen) throws Exception {
        // The looper is idled every 50 ms for up to 20 seconds. If nothing is started by then,
        // null comes back.
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(screen).getNextStartedActivityForResult(); // its twin in the list of request codes
        return next;
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" with no alert. String.valueOf turns a missing message into "null".
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }
}
