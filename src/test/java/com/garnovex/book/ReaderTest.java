package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garnovex.book.activity.ChapterDirectoryActivity;
import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.OnlineBookPurchaseActivity;
import com.garnovex.book.activity.OtherDiscussActivity;
import com.garnovex.book.activity.PropertySettingActivity;
import com.garnovex.book.activity.ReadContentActivity;
import com.garnovex.book.newpage.NewReadContentActivity;
import com.garnovex.book.widget.BookWidgetS;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The reader's jobs, run from App → shelf → reader through the app's own screens on the
 * replacement server. Native graphics: the reader measures text with the paint's font metrics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ReaderTest {
    /** A free store book of three chapters, several pages each. */
    private static final String FERRY = "1101";
    /** A paid store book: chapter 1 free, chapters 2 and 3 priced. */
    private static final String SALT = "1002";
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
    public void pagesTurnAndTheBookReopensWhereItWasLeft() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        NewReadContentActivity reader = read(shelf, FERRY);
        assertEquals(1, NewReadContentActivity.getChapterItemId(reader));
        assertTrue(NewReadContentActivity.getPageTotal(reader) >= 3);
        assertTrue(text(reader).startsWith("The ferry at Oxbow Bend was a flat raft"));

        reader.findViewById(R.id.turn_next_page_view).performClick(); // the right tap zone
        assertEquals(1, turned(reader));
        drag(NewReadContentActivity.getPageView(reader), NewReadContentActivity.getFrontBitmap(reader), 0.9f, 0.1f); // right to left: the next page
        assertEquals(2, turned(reader));
        reader.findViewById(R.id.turn_prev_page_view).performClick(); // the left tap zone
        assertEquals(1, turned(reader));
        String page = text(reader);

        AppHost.key(reader, KeyEvent.KEYCODE_BACK);
        shelf = host.back(LocationBookLibActivity.class);
        NewReadContentActivity again = read(shelf, FERRY);
        assertEquals(1, NewReadContentActivity.getChapterItemId(again));
        assertEquals(1, NewReadContentActivity.getPageIndex(again));
        assertEquals(page, text(again));
    }

    @Test
    public void chapterPickedInTheDirectoryOpensAndChaptersStepByButton() throws Exception {
        NewReadContentActivity reader = read(host.startShelf(), FERRY);
        reader.findViewById(R.id.choiceChapter).performClick(); // "directory" in the reader's menu
        ChapterDirectoryActivity directory = host.back(ChapterDirectoryActivity.class);
        host.waitFor(() -> directory.baseExpandAdapter != null, 10000);
        ExpandableListView chapters = directory.listView;
        assertEquals(3, chapters.getExpandableListAdapter().getChildrenCount(0));
        View third = chapters.getExpandableListAdapter().getChildView(0, 2, true, null, chapters);
        assertEquals("The Rope", ((TextView) third.findViewById(R.id.item_listitem_chapterName)).getText().toString());
        chapters.performItemClick(third, chapters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 2);

        host.back(NewReadContentActivity.class);
        opens(reader, 3, "The flood lasted a week.");
        assertEquals("The Rope", ((TextView) reader.findViewById(R.id.chapterInfo)).getText().toString());

        reader.findViewById(R.id.btnPrevChapter).performClick();
        opens(reader, 2, "It rained in the hills for three days");
        SeekBar seek = (SeekBar) reader.findViewById(R.id.chapterSeek); // the page slider: its last page
        seek.setProgress(seek.getMax());
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        int last = NewReadContentActivity.getPageTotal(reader) - 1;
        assertEquals(last, turned(reader));
        reader.findViewById(R.id.btnNextChapter).performClick();
        opens(reader, 3, "The flood lasted a week.");
        reader.findViewById(R.id.btnDiscussion).performClick(); // the chapter end row: the book's reviews
        Intent reviews = shadowOf(reader).peekNextStartedActivity();
        assertEquals(OtherDiscussActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals(FERRY, reviews.getStringExtra("book_id"));
    }

    @Test
    public void largerFontLaysThePageOutAgainAndTheCurlTurnsOnTheVolumeKey() throws Exception {
        NewReadContentActivity reader = read(host.startShelf(), FERRY);
        int linesBefore = reader.getPageStyle().linesPerPage;
        int pagesBefore = NewReadContentActivity.getPageTotal(reader);

        reader.findViewById(R.id.btnSetting).performClick();
        PropertySettingActivity settings = host.back(PropertySettingActivity.class);
        SeekBar size = (SeekBar) settings.findViewById(R.id.font_size_seekBar);
        size.setProgress(size.getProgress() + 10); // a drag of the font-size slider
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        settings.findViewById(R.id.setting_on_listView).performClick(); // page-turn effect: on
        settings.findViewById(R.id.setting_on_turn_page).performClick(); // volume keys turn pages: on
        settings.findViewById(R.id.header_right_btn).performClick(); // back to the book
        host.back(NewReadContentActivity.class);
        host.waitFor(() -> shown(reader) && reader.getPageStyle().linesPerPage < linesBefore, 20000);
        assertTrue(NewReadContentActivity.getPageTotal(reader) > pagesBefore);
        assertTrue(text(reader).startsWith("The ferry at Oxbow Bend"));

        AppHost.key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, NewReadContentActivity.getPageIndex(reader));
        View page = NewReadContentActivity.getPageView(reader);
        Bitmap frame = copy(NewReadContentActivity.getFrontBitmap(reader));
        page.draw(new Canvas(frame)); // mid-turn: the curl shows a folded mix of both pages, neither alone
        assertFalse(frame.sameAs(copy(NewReadContentActivity.getFrontBitmap(reader))));
        assertFalse(frame.sameAs(copy(NewReadContentActivity.getBackBitmap(reader))));
        assertEquals(1, turned(reader));
        AppHost.key(reader, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, turned(reader));

        reader.findViewById(R.id.btnNight).performClick(); // the reader's own toggles: night mode
        assertTrue(new ReadSettings(reader).isNightMode());
        reader.findViewById(R.id.landPort).performClick(); // and landscape
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        host.back(NewReadContentActivity.class);
        opens(reader, 1, "The ferry at Oxbow Bend");
    }

    @Test
    public void missingOnlineChapterIsFetchedFromTheServerAndShown() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        assertFalse(StoragePaths.hasMergedChapter(SALT, "1"));
        NewReadContentActivity reader = read(shelf, SALT);
        assertTrue(text(reader).startsWith("The map was drawn on the back of a menu"));
        assertTrue(StoragePaths.hasMergedChapter(SALT, "1"));
        // the directory came with it: three chapters, the priced ones with their goods
        List<?> chapters = BookChapterItem.queryChapters(host.app.getContentResolver(), SALT, "");
        assertEquals(3, chapters.size());
        assertEquals("The Well", ((BookChapterItem) chapters.get(1)).chapterName);
        assertEquals("C1002_2", ((BookChapterItem) chapters.get(1)).goodsId);
        assertEquals("", ((BookChapterItem) chapters.get(0)).goodsId);

        // its directory: the free chapter, then the priced ones once each
        reader.findViewById(R.id.choiceChapter).performClick();
        ChapterDirectoryActivity directory = host.back(ChapterDirectoryActivity.class);
        host.waitFor(() -> directory.baseExpandAdapter != null, 10000);
        ExpandableListAdapter groups = directory.listView.getExpandableListAdapter();
        assertEquals(Arrays.asList(1, 2), Arrays.asList(groups.getChildrenCount(0), groups.getChildrenCount(1)));
    }

    @Test
    public void chapterNeitherFreeNorPaidIsNotShownButGoesToTheChargePath() throws Exception {
        NewReadContentActivity reader = read(host.startShelf(), SALT);
        reader.findViewById(R.id.btnNextChapter).performClick();
        host.waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null
                || host.current() instanceof OnlineBookPurchaseActivity, 20000);
        Activity charge = host.current();
        assertTrue("on " + charge, charge instanceof OnlineBookPurchaseActivity);
        assertEquals("C1002_2", charge.getIntent().getStringExtra("goodsId"));
        assertEquals("2", charge.getIntent().getStringExtra("online_chapter_id"));
        assertEquals(2, NewReadContentActivity.getChapterItemId(reader));
        assertFalse(StoragePaths.hasMergedChapter(SALT, "2"));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.loading_show_layout).getVisibility());
    }

    @Test
    public void serverDownWhileFetchingAChapterGivesTheLoadFailedState() throws Exception {
        NewReadContentActivity reader = read(host.startShelf(), FERRY); // chapter 1 and, ahead, chapter 2
        host.server.stop();
        reader.findViewById(R.id.choiceChapter).performClick();
        ChapterDirectoryActivity directory = host.back(ChapterDirectoryActivity.class);
        host.waitFor(() -> directory.baseExpandAdapter != null, 10000);
        ExpandableListView chapters = directory.listView;
        chapters.performItemClick(chapters.getExpandableListAdapter().getChildView(0, 2, true, null, chapters),
                chapters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 2);
        host.back(NewReadContentActivity.class);
        host.waitFor(() -> NewReadContentActivity.getChapterLoadFailed(reader), 60000);
        assertEquals(reader.getString(R.string.download_network_exception), ((TextView) reader.findViewById(R.id.book_operation_progress_tip)).getText().toString());
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.loading_progress_bar).getVisibility());

        reader.findViewById(R.id.loading_prev_page).performClick(); // back to the chapter already here
        opens(reader, 2, "It rained in the hills for three days");
    }

    @Test
    public void oldReaderOpensABookAndTurnsAPage() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        // nothing in the app starts the old reader: the host starts it as the shelf starts the new one, on a default book
        shelf.startActivity(new Intent(shelf, ReadContentActivity.class).putExtra("book_id", "2001"));
        ReadContentActivity old = host.back(ReadContentActivity.class);
        host.waitFor(() -> old.readBookFactory != null && old.readBookFactory.getChapterPageTotal() > 0
                && old.dragTurnPageView != null, 20000);
        host.back(ReadContentActivity.class); // settled: a touch right after the page view is made is not taken
        assertEquals(1, old.readBookFactory.getCurrentChapterId());
        assertTrue(String.join("", old.readBookFactory.getCurrentPageLines()).startsWith("The Broken Hand"));

        drag(old.dragTurnPageView, old.currentPageBitmap, 0.9f, 0.1f);
        host.back(ReadContentActivity.class);
        assertEquals(1, old.readBookFactory.getCurrentPageIndex());
        assertTrue(String.join("", old.readBookFactory.getCurrentPageLines()).startsWith(
                String.join("", old.readBookFactory.getPageLines(1))));
    }

    @Test
    public void widgetShowsTheBookAfterTheReaderStops() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        // the home screen puts the widget on (the first one enables the provider, then it is updated)
        int widget = shadowOf(AppWidgetManager.getInstance(host.app)).createWidget(BookWidgetS.class, R.layout.book_widget_view_small);
        host.back(LocationBookLibActivity.class);
        assertTrue(host.app.getSharedPreferences("serial_prefs", 0).getBoolean("is_have_widget", false));
        assertTrue(widgetText(widget).length() > 0); // a book of the shelf

        NewReadContentActivity reader = read(shelf, FERRY);
        AppHost.key(reader, KeyEvent.KEYCODE_BACK);
        host.back(LocationBookLibActivity.class);
        assertEquals("The Ferry at Oxbow Bend", widgetText(widget));
    }

    private String widgetText(int widget) {
        View shown = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widget);
        return ((TextView) shown.findViewById(R.id.widget_book_name)).getText().toString();
    }

    // ---- helpers ----

    /** Puts a store book on the shelf as the detail page's "read" does, then opens it from the shelf. */
    private NewReadContentActivity read(LocationBookLibActivity shelf, String bookId) throws Exception {
        if (!LocalBookStore.getInstance(host.app).containsBook(bookId)) {
            try (InputStream in = new URL("http://" + host.server.host() + "/book/client/bookinfo.action?bookid=" + bookId)
                    .openStream()) {
                List<OnlineBookItem> found = OnlineBook.parseBookList(in, new StringBuffer());
                assertTrue(new BookItemHelper(host.app).updateBookStatus(OnlineBook.toJson((OnlineBook) found.get(0)), "0", true, true));
            }
        }
        shelf.findViewById(R.id.all_books_tab).performClick();
        ListView list = (ListView) shelf.findViewById(R.id.book_list);
        host.waitFor(() -> position(list, bookId) >= 0, 10000);
        int at = position(list, bookId);
        View row = list.getAdapter().getView(at / 3, null, list);
        assertTrue(row.findViewWithTag(at / 3 + "_" + at % 3).performClick());
        if (LocalBookStore.getInstance(host.app).getBook(bookId).book_status == 5) {
            AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog()); // "read online"
        }
        NewReadContentActivity reader = host.back(NewReadContentActivity.class);
        host.waitFor(() -> shown(reader), 20000);
        host.back(NewReadContentActivity.class); // settled: a touch right after the page view is made is not taken
        return reader;
    }

    private static int position(ListView list, String bookId) {
        List<?> items = ((GridBookAdapter) list.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            if (((BookItem) items.get(i)).book_id.equals(bookId)) {
                return i;
            }
        }
        return -1;
    }

    /** A page is laid out and the loading layer is gone. */
    private static boolean shown(NewReadContentActivity reader) {
        return NewReadContentActivity.loadState == 2 && NewReadContentActivity.getPageTotal(reader) > 0
                && NewReadContentActivity.getProgressBar(reader).getVisibility() != View.VISIBLE;
    }

    /** Runs until the chapter shows the page that starts with the given text. */
    private void opens(NewReadContentActivity reader, int chapter, String start) throws Exception {
        host.waitFor(() -> NewReadContentActivity.getChapterItemId(reader) == chapter && shown(reader)
                && text(reader).startsWith(start), 20000);
    }

    /** The page shown once the turn has run its course. */
    private int turned(NewReadContentActivity reader) throws Exception {
        host.back(NewReadContentActivity.class);
        return NewReadContentActivity.getPageIndex(reader);
    }

    /** The lines of the page on screen, joined. */
    private static String text(NewReadContentActivity reader) {
        return String.join("", NewReadContentActivity.getPageLoader(reader)
                .getPageLines(NewReadContentActivity.getPageIndex(reader)));
    }

    /** A page bitmap drawn flat, as the page view draws a page that is not turning. */
    private static Bitmap copy(Bitmap page) {
        Bitmap flat = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(flat).drawBitmap(page, 0, 0, null);
        return flat;
    }

    /**
     * A finger drag across the page from one fraction of its width to another, low on the page
     * (the page bitmap gives the size that the page view turns within).
     */
    private static void drag(View page, Bitmap size, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = size.getHeight() * 0.8f;
        float x0 = size.getWidth() * from;
        float x1 = size.getWidth() * to;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 4; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
    }
}
