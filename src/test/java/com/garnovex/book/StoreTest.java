/*
 * Robolectric tests that drive the online store end to end through the app's own screens, against
 * a local server that AppHost runs. Each test gets its own host, starts from the shelf, and moves
 * on by clicking views. After each step, host.back(Class) returns the screen of that class that
 * came up. Because lists, covers, reviews and downloads arrive asynchronously, the tests poll with
 * host.waitFor under a time limit. Private helpers read what the screens show: rendered row names,
 * the chosen tab inferred from background colours, and which chapter texts landed in a downloaded
 * book's file. Several tests stop and restart the server to reach the cached, failed and offline
 * paths.
 */
package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.MyDiscussActivity;
import com.garnovex.book.activity.NetworkBookPhoneActivity;
import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookTopicActivity;
import com.garnovex.book.activity.OnlineCategoryDetailList;
import com.garnovex.book.activity.OnlineSearchResultActivity;
import com.garnovex.book.activity.OtherDiscussActivity;
import com.garnovex.book.activity.StartPictureActivity;
import com.garnovex.book.newpage.NewReadContentActivity;

import bookserver.CatalogueRoutes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The online store's jobs, run from App → shelf → "Online" through the app's own screens on the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the reader, which some jobs end in, measures text with the paint's font metrics
@Config(qualifiers = "w360dp-h640dp")
public class StoreTest {
    /**
     * Created before and stopped after every test; it supplies the application context as host.app
     * and the book server as host.server.
     */
    private AppHost host;

    /**
     * JUnit runs this before each test, so no test reuses another's host.
     */
    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    /**
     * JUnit runs this after every test, including failed ones and ones that already stopped the
     * server themselves.
     */
    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void browseShowsTabOrderAndMoreLoadsNextPage() throws Exception {
        NetworkBookPhoneActivity store = openStore();
        // recommended: the best rated first, the more popular first among equals; 20 a page
        assertEquals(Arrays.asList("Roads of Salt", "The Night Ferry", "North by Bus"), shown(store, 20).subList(0, 3));
        // The comparison allows equal neighbours, so this only checks that scores never rise down
        // the list; the tie-break by popularity is shown only by the three titles above.
        assertOrdered(store.onlineBookItemList, b -> b.commentScore);
        // Row 0 is the topic banner header, so after the click the store itself must still be the
        // screen in front.
        AppHost.clickRow(store.onlineBookListview, 0); // the banner row above the books opens nothing
        assertEquals(store, host.back(NetworkBookPhoneActivity.class));
        store.linearViewFooter.performClick(); // "more": the rest of the catalogue
        // The stub data holds one entry per book, so after "more" the list must hold exactly that
        // many rows.
        int total = new File("stubs/data/books").list().length;
        assertEquals("Salt and Pepper Hills", shown(store, total).get(total - 1));
        // A set as large as the list proves no book appears twice, as it would if the second page
        // repeated any of the first.
        assertEquals(total, new java.util.HashSet<String>(shown(store, total)).size());

        int[] tabs = {R.id.online_latest_recommend, R.id.online_ranklist, R.id.online_latest_view, R.id.online_myfavourite};
        // The tabs helper appends "*" to the one tab whose colour differs, so here the recommended
        // tab starts chosen.
        assertEquals(Arrays.asList("Recommended*", "Popular", "Newest", "Favourites"), tabs(store, tabs));
        store.findViewById(R.id.online_ranklist).performClick(); // popularity
        assertEquals(Arrays.asList("Recommended", "Popular*", "Newest", "Favourites"), tabs(store, tabs));
        assertEquals("Roads of Salt", shown(store, 20).get(0));
        // Popularity is held as text and parsed first, so "100" sorts above "20", as it would not
        // in a text comparison.
        assertOrdered(store.onlineBookItemList, b -> Integer.parseInt(b.popularity));
        store.findViewById(R.id.online_latest_view).performClick(); // newest
        // Waiting for the full new page first keeps the next check from running on the previous
        // tab's list.
        shown(store, 20);
        assertOrdered(store.onlineBookItemList, b -> b.updateTime);
        // the rows fetch the covers the server has
        host.waitFor(() -> new File(StoragePaths.onlineLogoPath("1002")).isFile(), 20000);

        // a second visit shows the cached list, even with the server gone
        store.findViewById(R.id.title_bar_left).performClick();
        // The shelf is the screen reached by leaving the store.
        LocationBookLibActivity shelf = host.back(LocationBookLibActivity.class);
        // With the server down, the list on the second visit can only come from what the first
        // visit cached.
        host.server.stop();
        shelf.findViewById(R.id.online_store_btn).performClick();
        assertEquals(Arrays.asList("Roads of Salt", "The Night Ferry"), shown(host.back(NetworkBookPhoneActivity.class), 20).subList(0, 2));
    }

    @Test
    public void topicBannersOpenTopicListBookAndWebPage() throws Exception {
        NetworkBookPhoneActivity store = openStore();
        TopicBannerPanel banners = store.topicViewSelector;
        // Both the topic list and the picture saved as 3.jpg must be present before the banners
        // are used.
        host.waitFor(() -> banners.topics != null && new File(StoragePaths.topicPictureDir() + "3.jpg").isFile(), 20000);
        assertEquals(4, banners.topics.size());

        // createTopicView builds the banner view for a topic index; clicking its name acts on that
        // topic's kind, here a web page.
        banners.createTopicView(2).findViewById(R.id.book_online_topic_name).performClick(); // a web page
        StartPictureActivity page = host.back(StartPictureActivity.class);
        // The page's URL is built from the replacement server's host, so the web page comes from
        // the test server too.
        assertEquals("http://" + host.server.host() + "/mobile/customservice/executeask.action",
                shadowOf(page.mWebView).getLastLoadedUrl());
        // The header's right button closes the web page and returns to the store.
        page.findViewById(R.id.header_right_btn).performClick();
        host.back(NetworkBookPhoneActivity.class);

        banners.createTopicView(1).findViewById(R.id.book_online_topic_name).performClick(); // a book
        OnlineBookDetailActivity detail = host.back(OnlineBookDetailActivity.class);
        // The detail page fills in its name once the server replies, so the wait ends when the
        // banner's book has loaded.
        host.waitFor(() -> "Roads of Salt".equals(bookName(detail)), 20000);
        detail.findViewById(R.id.common_tabbar_back).performClick();
        host.back(NetworkBookPhoneActivity.class);

        banners.createTopicView(0).findViewById(R.id.book_online_topic_name).performClick(); // "Stories by the Sea"
        OnlineBookTopicActivity topic = host.back(OnlineBookTopicActivity.class);
        ListView books = (ListView) topic.findViewById(R.id.topic_books);
        host.waitFor(() -> books.getAdapter() != null, 20000);
        // The topic list has no header, so the rendered rows are exactly its three books in server
        // order.
        assertEquals(Arrays.asList("The Lighthouse Keeper", "The Night Ferry", "Harbour Cafe"), rowNames(books));
        // Row 1 here is the second book, since this list has no banner row to skip.
        AppHost.clickRow(books, 1);
        assertEquals("The Night Ferry", bookName(host.back(OnlineBookDetailActivity.class)));
    }

    @Test
    public void categoryNarrowsTheList() throws Exception {
        NetworkBookPhoneActivity store = openStore();
        // The first page must be in before the chooser opens, so the later drop in count can only
        // come from the category.
        shown(store, 20);
        store.findViewById(R.id.title_bar_right).performClick(); // "Categories"
        OnlineCategoryDetailList chooser = host.back(OnlineCategoryDetailList.class);
        ListView categories = chooser.chooseCatagoryListView;
        // The chooser is used only once all three categories are listed; index 2 is the one named
        // "Travel".
        host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3, 20000);
        assertEquals("Travel", ((CategoryItem) categories.getAdapter().getItem(2)).categoryName);
        AppHost.clickRow(categories, 2);

        // Choosing a category returns to the same store instance rather than a new one.
        assertEquals(store, host.back(NetworkBookPhoneActivity.class));
        // A count above 0 but under 20 rules out both the empty list and the unfiltered first
        // page.
        host.waitFor(() -> store.initAdapter.getCount() > 0 && store.initAdapter.getCount() < 20, 20000); // the travel books
        List<String> travel = shown(store, store.initAdapter.getCount());
        assertTrue(travel.containsAll(Arrays.asList("Roads of Salt", "North by Bus", "Salt and Pepper Hills")));
        // Every listed book carries category id "2", the one just chosen.
        assertTrue(((List<?>) store.onlineBookItemList).stream().allMatch(b -> "2".equals(((OnlineBook) b).catOneId)));
        assertEquals("Travel", ((TextView) store.findViewById(R.id.title_bar_center)).getText().toString());

        // the same category again keeps the list, and its books still open
        store.findViewById(R.id.title_bar_right).performClick();
        ListView again = host.back(OnlineCategoryDetailList.class).chooseCatagoryListView;
        host.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3, 20000);
        AppHost.clickRow(again, 2);
        assertEquals(store, host.back(NetworkBookPhoneActivity.class));
        // Skipping the header count lands on the first book row, which must open the first travel
        // book listed before.
        AppHost.clickRow(store.onlineBookListview, store.onlineBookListview.getHeaderViewsCount());
        assertEquals(travel.get(0), bookName(host.back(OnlineBookDetailActivity.class)));
    }

    @Test
    public void searchFindsByKeywordAndPagesAll() throws Exception {
        NetworkBookPhoneActivity store = openStore();
        store.etKeyword.setText("salt");
        // The store's search button opens the result screen for the typed keyword.
        store.findViewById(R.id.online_btn_search).performClick();
        OnlineSearchResultActivity search = host.back(OnlineSearchResultActivity.class);
        assertEquals(Arrays.asList("Roads of Salt", "Salt and Pepper Hills"), found(search, 2));
        // Cover 1002 is saved to the cover path once the result rows load.
        host.waitFor(() -> new File(StoragePaths.onlineLogoPath("1002")).isFile(), 20000);

        // a keyword that finds nothing, then an author's name: its books, without the stale "nothing found"
        TextView none = (TextView) search.findViewById(R.id.search_no_textview);
        // Before the author search, a keyword with no match.
        search.inputKeyWord.setText("Zebra");
        search.findViewById(R.id.search_search_button).performClick();
        // Zero rows, then the tip text and its visibility show the "nothing found" state.
        found(search, 0);
        assertEquals(host.app.getString(R.string.no_search_book_tip), none.getText().toString());
        assertEquals(View.VISIBLE, none.getVisibility());
        search.inputKeyWord.setText("Anna Holt");
        search.findViewById(R.id.search_search_button).performClick();
        assertEquals(Arrays.asList("Winter Apples", "The Borrowed Coat"), found(search, 2));
        // A search with results hides the tip that the empty search showed.
        assertEquals(View.GONE, none.getVisibility());

        // another keyword on the result screen, with its own cover
        search.inputKeyWord.setText("Venn");
        // A third keyword, searched from the result screen itself.
        search.findViewById(R.id.search_search_button).performClick();
        assertEquals(Arrays.asList("The Lighthouse Keeper", "The Clockmaker's Cat"), found(search, 2));
        // Waiting also for downloadLogoSet to be empty lets the cover requests from this search
        // finish before the next search starts.
        host.waitFor(() -> new File(StoragePaths.onlineLogoPath("1001")).isFile() && search.downloadLogoSet.isEmpty(), 20000);

        // no keyword: every book, 20 a page
        search.inputKeyWord.setText("");
        // An empty keyword matches every book, so the first page fills to 20 and the footer loads
        // the rest.
        search.findViewById(R.id.search_search_button).performClick();
        found(search, 20);
        search.linearViewFooter.performClick();
        int total = new File("stubs/data/books").list().length;
        assertEquals("Salt and Pepper Hills", found(search, total).get(total - 1));
    }

    @Test
    public void detailShowsBookRelatedBooksAndDirectory() throws Exception {
        OnlineBookDetailActivity detail = openDetail("Roads of Salt");
        // The "finished" label of a serial shows the continuing text.
        assertEquals(host.app.getString(R.string.book_finished_continue), finished(detail)); // a serial
        // The related books arrive later than the page itself, so the wait ends at exactly five.
        host.waitFor(() -> detail.bookItemListRelated.size() == 5, 20000);
        assertEquals(Arrays.asList("North by Bus", "Desert Trains", "Harbour Cafe", "Lighthouses of the South", "The Mountain Post"),
                names(detail.bookItemListRelated));

        int[] tabs = {R.id.each_desc_message, R.id.each_desc_directory, R.id.each_desc_discussion};
        // Details is the tab chosen on arrival.
        assertEquals(Arrays.asList("Details*", "Directory", "Reviews"), tabs(detail, tabs));
        detail.findViewById(R.id.each_desc_directory).performClick();
        assertEquals(Arrays.asList("Details", "Directory*", "Reviews"), tabs(detail, tabs));
        // The directory adapter appears only after the directory tab is chosen and its reply
        // arrives.
        host.waitFor(() -> detail.expandableListviewDirectory.getExpandableListAdapter() != null, 20000);
        ExpandableListAdapter directory = detail.expandableListviewDirectory.getExpandableListAdapter();
        List<String> chapters = new ArrayList<String>();
        // Groups and their children are walked in order, flattening the directory into one list of
        // chapter names.
        for (int g = 0; g < directory.getGroupCount(); g++) {
            for (int c = 0; c < directory.getChildrenCount(g); c++) {
                chapters.add(((BookItem2) directory.getChild(g, c)).name);
            }
        }
        assertEquals(Arrays.asList("The Map", "The Well", "The Town"), chapters);
    }

    @Test
    public void favouriteAddShowsInFavouritesTabAndRemoveTakesItOut() throws Exception {
        OnlineBookDetailActivity detail = openDetail("Roads of Salt");
        // The favourite button lives inside the detail page's linearView, which holds the book's
        // own fields.
        TextView favourite = (TextView) detail.linearView.findViewById(R.id.book_favourite_addremove);
        assertEquals(host.app.getString(R.string.favourite_add), favourite.getText().toString());
        favourite.performClick();
        // The label turns to "remove" only once adding has taken effect, so the wait covers the
        // server round trip.
        host.waitFor(() -> host.app.getString(R.string.favourite_remove).equals(favourite.getText().toString()), 20000);
        detail.findViewById(R.id.common_tabbar_back).performClick();

        NetworkBookPhoneActivity store = host.back(NetworkBookPhoneActivity.class);
        store.findViewById(R.id.online_myfavourite).performClick();
        // The favourites tab lists exactly the one book just added.
        assertEquals(Arrays.asList("Roads of Salt"), shown(store, 1));

        // Index 1 because row 0 is the banner header.
        AppHost.clickRow(store.onlineBookListview, 1);
        OnlineBookDetailActivity again = host.back(OnlineBookDetailActivity.class);
        TextView remove = (TextView) again.linearView.findViewById(R.id.book_favourite_addremove);
        // A freshly opened detail page must learn from the server that the book is a favourite
        // before the label reads "remove".
        host.waitFor(() -> host.app.getString(R.string.favourite_remove).equals(remove.getText().toString()), 20000);
        remove.performClick();
        host.waitFor(() -> host.app.getString(R.string.favourite_add).equals(remove.getText().toString()), 20000);
        again.findViewById(R.id.common_tabbar_back).performClick();
        host.back(NetworkBookPhoneActivity.class);
        // The favourites list is empty again, and the store shows its empty-favourites message in
        // the notice view.
        shown(store, 0);
        assertEquals(host.app.getString(R.string.nonetwork_collection),
                ((TextView) store.findViewById(R.id.network_notitle_to_seelayout)).getText().toString());
    }

    @Test
    public void postedReviewShowsInReviewList() throws Exception {
        OnlineBookDetailActivity detail = openDetail("Roads of Salt");
        detail.findViewById(R.id.each_desc_discussion).performClick();
        // With no reviews yet, the reviews tab shows its notice instead of a list.
        host.waitFor(() -> detail.bookDetailNoTitleToSee.getVisibility() == View.VISIBLE, 20000);
        assertEquals(host.app.getString(R.string.have_none_discussion), detail.bookDetailNoTitleToSee.getText().toString());

        detail.eachDescDownload.performClick(); // "post a review" on the reviews tab
        MyDiscussActivity post = host.back(MyDiscussActivity.class);
        post.textViewDiscussion.setText("Worth every grain of salt!");
        post.ratingBarPoint.setRating(4);
        // The first attempt is made with the server stopped.
        host.server.stop(); // the first try fails; once the server is back, a second tap posts
        // tap goes through touch events, which a view that is not clickable ignores, unlike
        // performClick; so the second tap posts only if the button still takes clicks after the
        // failure.
        tap(post.postDiscussion);
        // Sixty seconds gives the failed connection time to end with the "lack" toast.
        host.waitFor(() -> host.app.getString(R.string.book_discussion_summit_errcode_lack).equals(ShadowToast.getTextOfLatestToast()), 60000);
        host.server.restart();
        tap(post.postDiscussion);

        // A successful post closes the form and returns to the same detail page.
        assertEquals(detail, host.back(OnlineBookDetailActivity.class));
        host.waitFor(() -> detail.messageBean != null && detail.messageBean.items.size() == 1, 20000);
        BookRecord review = (BookRecord) detail.messageBean.items.get(0);
        // The record carries the user in title, the text with its spaces removed in cover, and the
        // rating as text in summary.
        assertEquals(Arrays.asList("guest1", "Wortheverygrainofsalt!", "4"), Arrays.asList(review.title, review.cover, review.summary));
        assertEquals(1, detail.bookListviewFamilar.getAdapter().getCount());
        // Rendering row 0 with a null convert view builds its star bar from the record just
        // posted.
        RatingBar stars = (RatingBar) detail.bookListviewFamilar.getAdapter().getView(0, null, detail.bookListviewFamilar)
                .findViewById(R.id.bookreview_stars);
        // The bar shows as many stars as the rating, four here.
        assertEquals(4, stars.getNumStars());
        assertEquals(4f, stars.getRating(), 0f); // all four drawn filled
    }

    @Test
    public void readOnlineFromDetailAndReviewFromReader() throws Exception {
        // This book is not on the shelf.
        OnlineBookDetailActivity detail = openDetail("North by Bus"); // not on the shelf
        // A finished book shows the finished text.
        assertEquals(host.app.getString(R.string.book_finished_finished), finished(detail));
        detail.linearView.findViewById(R.id.book_bought).performClick(); // "read"
        NewReadContentActivity reader = host.back(NewReadContentActivity.class);
        // The reader is ready once its static loadState reaches 2 and at least one page exists.
        host.waitFor(() -> NewReadContentActivity.loadState == 2 && NewReadContentActivity.getPageTotal(reader) > 0, 20000);
        // Page 0's lines joined and trimmed are the whole chapter text, since it fits on one page
        // at this screen size.
        assertEquals("Seven days, four buses and one stubborn driver.",
                String.join("", NewReadContentActivity.getPageLoader(reader).getPageLines(0)).trim());

        reader.findViewById(R.id.btnDiscussion).performClick(); // the book's reviews
        OtherDiscussActivity reviews = host.back(OtherDiscussActivity.class);
        host.waitFor(() -> reviews.messageBean != null, 20000);
        // The book starts with no reviews.
        assertEquals(0, reviews.messageBean.items.size());
        reviews.findViewById(R.id.title_right).performClick(); // "write a review"
        MyDiscussActivity post = host.back(MyDiscussActivity.class);
        post.textViewDiscussion.setText("Bumpy");
        post.ratingBarPoint.setRating(3);
        // A plain performClick suffices here; only the failing path above needs the touch tap.
        post.postDiscussion.performClick();
        // Posting returns to the same review list, which then reloads with the new review.
        assertEquals(reviews, host.back(OtherDiscussActivity.class));
        host.waitFor(() -> reviews.messageBean.items.size() == 1, 20000);
        assertEquals("Bumpy", ((BookRecord) reviews.messageBean.items.get(0)).cover);
        assertEquals(1, reviews.listview.getAdapter().getCount());

        // leaving the reader asks whether the book goes on the shelf: OK keeps it there
        reviews.findViewById(R.id.title_left).performClick();
        // The review screen's left title button returns to the same reader.
        assertEquals(reader, host.back(NewReadContentActivity.class));
        // The back key on a book read online brings up a dialog instead of leaving at once.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.app.getString(R.string.online_book_to_addlocal_or_not), shadowOf(leave).getMessage().toString());
        // Confirming adds the book to the shelf and returns to the detail page.
        AppHost.confirm(leave);
        host.back(OnlineBookDetailActivity.class);
        // The shelf's store now holds the book under id 1006.
        assertEquals("North by Bus", LocalBookStore.getInstance(host.app).getBook("1006").book_name);
    }

    @Test
    public void addToShelfDownloadsFreeBookThatOpensInReader() throws Exception {
        OnlineBookDetailActivity detail = openDetail("The Lighthouse Keeper");
        // The helper waits until the shelf's record reaches its downloaded status.
        download(detail, "1001");
        // A free book of three chapters gets all three chapter files.
        assertEquals(Arrays.asList(true, true, true), chapterFiles("1001"));

        detail.findViewById(R.id.common_tabbar_back).performClick();
        // From the store, the title bar's left button returns to the shelf.
        host.back(NetworkBookPhoneActivity.class).findViewById(R.id.title_bar_left).performClick();
        tapOnShelf(host.back(LocationBookLibActivity.class), "1001");
        NewReadContentActivity reader = host.back(NewReadContentActivity.class);
        host.waitFor(() -> NewReadContentActivity.loadState == 2 && NewReadContentActivity.getPageTotal(reader) > 0, 20000);
        // A book opened from the shelf for the first time opens at chapter 1.
        assertEquals(1, NewReadContentActivity.getChapterItemId(reader));
        assertTrue(String.join("", NewReadContentActivity.getPageLoader(reader).getPageLines(0))
                .startsWith("Every evening at six the keeper climbed"));
    }

    @Test
    public void paidBookDownloadStopsAtItsFreePart() throws Exception {
        download(openDetail("Roads of Salt"), "1002"); // chapter 1 free, 2 and 3 priced
        // download_type 1 is kept for a book stored only up to its free part.
        assertEquals(1, LocalBookStore.getInstance(host.app).getBook("1002").download_type); // the free part
        // Only the free chapter 1 is written; the priced chapters 2 and 3 are not.
        assertEquals(Arrays.asList(true, false, false), chapterFiles("1002"));
    }

    @Test
    public void serialBookOnShelfPicksUpNewChapter() throws Exception {
        OnlineBookDetailActivity detail = openDetail("The Night Ferry"); // a serial book of two chapters
        download(detail, "1003");
        // The third slot is false because chapter 3 does not exist yet.
        assertEquals(Arrays.asList(true, true, false), chapterFiles("1003"));

        // the author publishes chapter 3; the next start of the shelf checks the shelf's serial books
        CatalogueRoutes.addChapter(host.server, "1003", "Landfall", "At dawn the ferry reached the far shore with ten passengers.");
        // The server has gained chapter 3; the test leaves the detail page, then the store.
        detail.findViewById(R.id.common_tabbar_back).performClick();
        host.back(NetworkBookPhoneActivity.class).findViewById(R.id.title_bar_left).performClick();
        // Finishing the shelf and launching App again makes the shelf start anew, which runs the
        // serial check.
        host.back(LocationBookLibActivity.class).finish();
        host.launch(App.class, null);
        LocationBookLibActivity shelf = host.back(LocationBookLibActivity.class);
        List<?> books = ((GridBookAdapter) ((ListView) shelf.findViewById(R.id.book_list)).getAdapter()).items;
        // The shelf marks a serial with new chapters by setting is_update to 1.
        host.waitFor(() -> books.stream().anyMatch(b -> "1003".equals(((BookItem) b).book_id) && ((BookItem) b).is_update == 1), 20000);
        tapOnShelf(shelf, "1003");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "update"
        // The update writes chapter 3 into the book's file, and the chapter table then ends with
        // the new chapter's name.
        host.waitFor(() -> chapterFiles("1003").equals(Arrays.asList(true, true, true)), 20000);
        assertEquals("Landfall", BookChapterItem.queryLastChapter(host.app.getContentResolver(), "1003").chapterName);
    }

    @Test
    public void customerServiceGetsPassportAndMoreAppsOpensBrowser() throws Exception {
        NetworkBookPhoneActivity store = openStore();
        // Menu.FIRST + 2 is the "more" item; it starts a browser view intent instead of an app
        // screen.
        shadowOf(store).clickMenuItem(Menu.FIRST + 2); // "more": another app, the browser
        Intent browser = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download list URL points at the test server with fixed query values.
        assertEquals("http://" + host.server.host() + "/mobile/softwaredownload/clientlist.action?man=google&psType=gphone",
                browser.getDataString());

        shadowOf(store).clickMenuItem(Menu.FIRST + 1); // "online service"
        Discuss service = host.back(Discuss.class);
        // The account keeps a passport value, which must be non-empty for the service page's URL.
        String passport = AuthHelper.getAccountValue(host.app, "passport");
        assertTrue(passport.length() > 0);
        // The service page loads the server's ask page with the passport and the app's from value
        // added as query parameters.
        assertEquals("http://" + host.server.host() + "/mobile/customservice/executeask.action?borqsPassport=" + passport
                + "&from=android_book", shadowOf((WebView) service.findViewById(R.id.book_web_view_element)).getLastLoadedUrl());
    }

    @Test
    public void serverDownShowsTheStoresNetworkError() throws Exception {
        // Unlike openStore, this opens the shelf without waiting for the cache clearing, since the
        // server is stopped before the store opens.
        LocationBookLibActivity shelf = host.startShelf();
        host.server.stop();
        shelf.findViewById(R.id.online_store_btn).performClick();
        NetworkBookPhoneActivity store = host.back(NetworkBookPhoneActivity.class);
        TextView notice = (TextView) store.findViewById(R.id.network_notitle_to_seelayout);
        // Sixty seconds lets the failed connection end and the notice appear.
        host.waitFor(() -> notice.getVisibility() == View.VISIBLE, 60000);
        assertEquals(host.app.getString(R.string.nonetwork), notice.getText().toString());
        // With no server and no cache, the list stays empty.
        assertEquals(0, store.initAdapter.getCount());
    }

    /** For chapters 1 to 3 of a book: whether the download put its text in the book's file. */
    private static List<Boolean> chapterFiles(String bookId) {
        // Opens the book's single file at its allBooksPath; get2 returns null for a missing entry,
        // so each slot says whether "<id>_<n>.txt" is stored, for example "1003_3.txt" for chapter
        // 3 of book 1003.
        ByteFileReader chapters = new ByteFileReader();
        chapters.open(StoragePaths.allBooksPath(bookId), false, 0);
        List<Boolean> found = new ArrayList<Boolean>();
        for (int n = 1; n <= 3; n++) {
            found.add(chapters.get2(bookId + "_" + n + ".txt") != null);
        }
        return found;
    }

    /** The detail page of a book on the store's first page. */
    private OnlineBookDetailActivity openDetail(String name) throws Exception {
        NetworkBookPhoneActivity store = openStore();
        // The +1 skips the banner header; a name missing from the first page gives index -1,
        // clicks row 0, and the wait below then times out.
        AppHost.clickRow(store.onlineBookListview, shown(store, 20).indexOf(name) + 1); // below the topic banner
        OnlineBookDetailActivity detail = host.back(OnlineBookDetailActivity.class);
        host.waitFor(() -> name.equals(bookName(detail)), 20000);
        return detail;
    }

    /** "Download" on a book's detail page, confirmed; runs until the book is on the shelf, downloaded. */
    private void download(OnlineBookDetailActivity detail, String bookId) throws Exception {
        // On the detail page this button is "download"; its dialog must be confirmed before
        // anything starts.
        detail.eachDescDownload.performClick();
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog());
        // Ends when the stored record's book_status reaches 4.
        host.waitFor(() -> LocalBookStore.getInstance(host.app).getBook(bookId).book_status == 4, 20000);
    }

    /** A tap on a book's cover on the shelf. */
    private static void tapOnShelf(LocationBookLibActivity shelf, String bookId) {
        ListView list = (ListView) shelf.findViewById(R.id.book_list);
        List<?> books = ((GridBookAdapter) list.getAdapter()).items;
        // Keeps the index of the last matching book, or -1 if the id is absent.
        int at = -1;
        for (int i = 0; i < books.size(); i++) {
            at = bookId.equals(((BookItem) books.get(i)).book_id) ? i : at;
        }
        // The shelf grid puts three covers in each row, tagged "row_column": index 4 is in row 1,
        // with tag "1_1". An index of -1 gives the tag "0_-1", which no view carries.
        assertTrue(list.getAdapter().getView(at / 3, null, list).findViewWithTag(at / 3 + "_" + at % 3).performClick());
    }

    /** Each book of the list comes no later than the next by the key (largest first). */
    private static <T extends Comparable<T>> void assertOrdered(List<?> books, java.util.function.Function<OnlineBook, T> key) {
        // Each neighbouring pair must compare greater or equal, so ties pass; a list of zero or
        // one book passes trivially.
        for (int i = 1; i < books.size(); i++) {
            assertTrue(key.apply((OnlineBook) books.get(i - 1)).compareTo(key.apply((OnlineBook) books.get(i))) >= 0);
        }
    }

    private NetworkBookPhoneActivity openStore() throws Exception {
        // Opens the shelf; the store is reached from its "online" button.
        LocationBookLibActivity shelf = host.startShelf();
        // the shelf's service first clears a week's online caches
        SharedPreferences prefs = host.app.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        // The service writes a non-empty check time once the clearing is done; waiting for it
        // keeps the clearing from running after the store has cached its fresh lists.
        host.waitFor(() -> prefs.getString("check_online_cache_time", "").length() > 0, 20000);
        shelf.findViewById(R.id.online_store_btn).performClick();
        return host.back(NetworkBookPhoneActivity.class);
    }

    /** The names the store's list shows once it holds n books. */
    private List<String> shown(NetworkBookPhoneActivity store, int n) throws Exception {
        // Waits for an exact count, so callers pass the size they expect; any other count ends in
        // a timeout after 20 seconds.
        host.waitFor(() -> store.initAdapter.getCount() == n, 20000);
        return rowNames(store.initAdapter, store.onlineBookListview);
    }

    /** The names the search shows once its latest page is in and it holds n books. */
    private List<String> found(OnlineSearchResultActivity search, int n) throws Exception {
        // currentPageIndex above 0 means at least one reply has arrived, so a count of 0 is not
        // taken from a search that has not answered yet.
        host.waitFor(() -> search.currentPageIndex > 0 && search.initAdapter.getCount() == n, 20000);
        return rowNames(search.initAdapter, search.searchListview);
    }

    /** The detail page's "Completed" or "Ongoing". */
    private static String finished(OnlineBookDetailActivity detail) {
        // Reads the book's "finished" label inside linearView.
        return ((TextView) detail.linearView.findViewById(R.id.book_isfinished)).getText().toString();
    }

    /** A finger's tap, which a view that takes no clicks ignores. */
    private static void tap(View view) {
        // A down and an up at the same point make a tap for a clickable view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click that follows the up event is posted to the main looper, so idling it runs the
        // click before tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words on a tab bar's tabs; "*" marks the chosen one, coloured unlike the others. */
    private static List<String> tabs(Activity screen, int... ids) {
        List<Integer> colours = new ArrayList<Integer>();
        for (int id : ids) {
            // The colour of each tab is the top-left pixel of its background bitmap.
            colours.add(((BitmapDrawable) screen.findViewById(id).getBackground()).getBitmap().getPixel(0, 0));
        }
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < ids.length; i++) {
            String word = ((TextView) ((ViewGroup) screen.findViewById(ids[i])).getChildAt(0)).getText().toString();
            // The one tab whose colour occurs once gets the star: colours A, B, B, B mark only the
            // first; if all are alike, none is marked.
            tabs.add(Collections.frequency(colours, colours.get(i)) == 1 ? word + "*" : word);
        }
        return tabs;
    }

    private static String bookName(OnlineBookDetailActivity detail) {
        // Reads the book's name on the detail page; it stays blank until the detail reply has
        // arrived.
        return ((TextView) detail.linearView.findViewById(R.id.book_name)).getText().toString();
    }

    /** The book names that a list's rows show. */
    private static List<String> rowNames(ListView list) {
        return rowNames(list.getAdapter(), list);
    }

    private static List<String> rowNames(ListAdapter adapter, ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh with no convert view, so rows that are not on screen are
            // read too.
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.booknormal_tv_bookname)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<String>();
        for (Object o : items) {
            // Reads bookName straight from each item, without rendering a row.
            names.add(((OnlineBook) o).bookName);
        }
        return names;
    }
}
