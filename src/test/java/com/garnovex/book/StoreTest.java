package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.NetworkBookPhoneActivity;
import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookTopicActivity;
import com.garnovex.book.activity.OnlineCategoryDetailList;
import com.garnovex.book.activity.OnlineSearchResultActivity;
import com.garnovex.book.activity.StartPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The online store's jobs, run from App → shelf → "Online" through the app's own screens on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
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
    public void browseShowsTabOrderAndMoreLoadsNextPage() throws Exception {
        NetworkBookPhoneActivity store = openStore();
        // recommended: the best rated first, the more popular first among equals; 20 a page of 21
        assertEquals(Arrays.asList("Roads of Salt", "The Night Ferry", "North by Bus"), shown(store, 20).subList(0, 3));
        store.linearViewFooter.performClick(); // "more"
        assertEquals("Salt and Pepper Hills", shown(store, 21).get(20));

        store.findViewById(R.id.online_ranklist).performClick(); // popularity
        assertEquals(Arrays.asList("Roads of Salt", "The Night Ferry", "North by Bus", "Paper Lanterns"),
                shown(store, 20).subList(0, 4));
        store.findViewById(R.id.online_latest_view).performClick(); // newest
        assertEquals(Arrays.asList("The Night Ferry", "Roads of Salt", "The Lighthouse Keeper"), shown(store, 20).subList(0, 3));
        // the rows fetch the covers the server has
        host.waitFor(() -> new File(StoragePaths.onlineLogoPath("1002")).isFile(), 20000);

        // a second visit shows the cached list, even with the server gone
        store.findViewById(R.id.title_bar_left).performClick();
        LocationBookLibActivity shelf = host.back(LocationBookLibActivity.class);
        host.server.stop();
        shelf.findViewById(R.id.online_store_btn).performClick();
        assertEquals(Arrays.asList("Roads of Salt", "The Night Ferry"), shown(host.back(NetworkBookPhoneActivity.class), 20).subList(0, 2));
    }

    @Test
    public void topicBannersOpenTopicListBookAndWebPage() throws Exception {
        NetworkBookPhoneActivity store = openStore();
        TopicBannerPanel banners = store.topicViewSelector;
        host.waitFor(() -> banners.topics != null && new File(StoragePaths.topicPictureDir() + "3.jpg").isFile(), 20000);
        assertEquals(4, banners.topics.size());

        banners.createTopicView(2).findViewById(R.id.book_online_topic_name).performClick(); // a web page
        StartPictureActivity page = host.back(StartPictureActivity.class);
        assertEquals("http://" + host.server.host() + "/mobile/customservice/executeask.action",
                shadowOf(page.mWebView).getLastLoadedUrl());
        page.findViewById(R.id.header_right_btn).performClick();
        host.back(NetworkBookPhoneActivity.class);

        banners.createTopicView(1).findViewById(R.id.book_online_topic_name).performClick(); // a book
        OnlineBookDetailActivity detail = host.back(OnlineBookDetailActivity.class);
        host.waitFor(() -> "Roads of Salt".equals(bookName(detail)), 20000);
        detail.findViewById(R.id.common_tabbar_back).performClick();
        host.back(NetworkBookPhoneActivity.class);

        banners.createTopicView(0).findViewById(R.id.book_online_topic_name).performClick(); // "Stories by the Sea"
        OnlineBookTopicActivity topic = host.back(OnlineBookTopicActivity.class);
        ListView books = (ListView) topic.findViewById(R.id.topic_books);
        host.waitFor(() -> books.getAdapter() != null, 20000);
        assertEquals(Arrays.asList("The Lighthouse Keeper", "The Night Ferry", "Harbour Cafe"), rowNames(books));
        AppHost.clickRow(books, 1);
        assertEquals("The Night Ferry", bookName(host.back(OnlineBookDetailActivity.class)));
    }

    @Test
    public void categoryNarrowsTheList() throws Exception {
        NetworkBookPhoneActivity store = openStore();
        shown(store, 20);
        store.findViewById(R.id.title_bar_right).performClick(); // "Categories"
        OnlineCategoryDetailList chooser = host.back(OnlineCategoryDetailList.class);
        ListView categories = chooser.chooseCatagoryListView;
        host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3, 20000);
        assertEquals("Travel", ((CategoryItem) categories.getAdapter().getItem(2)).categoryName);
        AppHost.clickRow(categories, 2);

        assertEquals(store, host.back(NetworkBookPhoneActivity.class));
        assertEquals(Arrays.asList("Roads of Salt", "North by Bus", "Harbour Cafe", "Desert Trains", "The Mountain Post",
                "Lighthouses of the South", "River Maps", "Islands Without Names", "Salt and Pepper Hills"), shown(store, 9));
        assertEquals("Travel", ((TextView) store.findViewById(R.id.title_bar_center)).getText().toString());
    }

    @Test
    public void searchFindsByKeywordAndPagesAll() throws Exception {
        NetworkBookPhoneActivity store = openStore();
        store.etKeyword.setText("salt");
        store.findViewById(R.id.online_btn_search).performClick();
        OnlineSearchResultActivity search = host.back(OnlineSearchResultActivity.class);
        assertEquals(Arrays.asList("Roads of Salt", "Salt and Pepper Hills"), found(search, 2));
        host.waitFor(() -> new File(StoragePaths.onlineLogoPath("1002")).isFile(), 20000);

        // another keyword on the result screen, with its own cover
        search.inputKeyWord.setText("Venn");
        search.findViewById(R.id.search_search_button).performClick();
        assertEquals(Arrays.asList("The Lighthouse Keeper", "The Clockmaker's Cat"), found(search, 2));
        host.waitFor(() -> new File(StoragePaths.onlineLogoPath("1001")).isFile() && search.downloadLogoSet.isEmpty(), 20000);

        // no keyword: every book, 20 a page
        search.inputKeyWord.setText("");
        search.findViewById(R.id.search_search_button).performClick();
        found(search, 20);
        search.linearViewFooter.performClick();
        assertEquals("Salt and Pepper Hills", found(search, 21).get(20));
    }

    private NetworkBookPhoneActivity openStore() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        // the shelf's service first clears a week's online caches
        SharedPreferences prefs = host.app.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        host.waitFor(() -> prefs.getString("check_online_cache_time", "").length() > 0, 20000);
        shelf.findViewById(R.id.online_store_btn).performClick();
        return host.back(NetworkBookPhoneActivity.class);
    }

    /** The names the store's list shows once it holds n books. */
    private List<String> shown(NetworkBookPhoneActivity store, int n) throws Exception {
        host.waitFor(() -> store.initAdapter.getCount() == n, 20000);
        return rowNames(store.initAdapter, store.onlineBookListview);
    }

    /** The names the search shows once its latest page is in and it holds n books. */
    private List<String> found(OnlineSearchResultActivity search, int n) throws Exception {
        host.waitFor(() -> search.currentPageIndex > 0 && search.initAdapter.getCount() == n, 20000);
        return rowNames(search.initAdapter, search.searchListview);
    }

    private static String bookName(OnlineBookDetailActivity detail) {
        return ((TextView) detail.linearView.findViewById(R.id.book_name)).getText().toString();
    }

    /** The book names that a list's rows show. */
    private static List<String> rowNames(ListView list) {
        return rowNames(list.getAdapter(), list);
    }

    private static List<String> rowNames(ListAdapter adapter, ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.booknormal_tv_bookname)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<String>();
        for (Object o : items) {
            names.add(((OnlineBook) o).bookName);
        }
        return names;
    }
}
