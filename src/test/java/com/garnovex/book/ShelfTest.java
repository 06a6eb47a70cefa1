/*
 * Tests the local shelf by driving screens through clicks and menu items, the way a user would.
 * Each test gets a fresh AppHost in startHost, which stopServer stops afterwards. The tests cover
 * the default-book seed, the start picture, a .txt import through ImportBookActivity's file
 * browser, deletion in RemoveBookActivity, the list-style search and a refused login. Results are
 * read back from adapter items, rendered rows, the book database and LocalBookStore. The helpers
 * map adapter item lists to ids or names and read names from list-style rows.
 */
package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.activity.ImportBookActivity;
import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.RemoveBookActivity;
import com.garnovex.book.activity.SearchResultActivity;

import bookserver.BookServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The local shelf's jobs, run from App through the app's own screens on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /**
     * ORCHARD is book 2001 and MARSH is book 2002, as the id and name checks below pair them.
     */
    private static final String ORCHARD = "The Orchard Clock";
    private static final String MARSH = "A Walk to the Salt Marsh";
    /**
     * Assigned anew before each test, so no test sees another test's server or app state.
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
    public void firstStartListsDefaultBooksAndSeedsThemOnce() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        GridBookAdapter grid = (GridBookAdapter) bookList(shelf).getAdapter();
        // The ids are sorted because the order in which the seed lists books is not asserted.
        assertEquals(Arrays.asList("2001", "2002"), sorted(ids(grid.items)));

        // remove the Orchard Clock by a long press on its cover, as the shelf offers it
        int at = ids(grid.items).indexOf("2001");
        // The grid shows three covers per row, so item `at` sits in row at / 3 with cover tag
        // "row_column". For example, at = 4 gives row 1 and tag "1_1".
        View row = grid.getView(at / 3, null, bookList(shelf));
        assertTrue(row.findViewWithTag(at / 3 + "_" + at % 3).performLongClick());
        // Confirming the dialog that the long press opened performs the removal, after which the
        // grid holds only 2002.
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("2002"), ids(grid.items));

        // a second start, in a new process, does not seed the default books again
        AppHost.newProcess();
        host.launch(App.class, null);
        LocationBookLibActivity again = (LocationBookLibActivity) host.runUntil(LocationBookLibActivity.class, 60000);
        // A different instance shows that the shelf was rebuilt by the new launch rather than
        // reused.
        assertNotSame(shelf, again);
        assertEquals(Arrays.asList("2002"), ids(((GridBookAdapter) bookList(again).getAdapter()).items));
        assertEquals(Arrays.asList(MARSH), shelfNames(again));
        // The 2001 row stays absent from the database, so the second start did not insert it
        // again.
        assertNull(BookDbUtils.queryBookItem(host.app.getContentResolver(), "2001"));
    }

    @Test
    public void startPictureFetchedAtOneStartShowsAtTheNextUntilATap() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        // On the first start no picture is stored yet, so the splash stays GONE.
        assertEquals(View.GONE, shelf.splashViewGroup.getVisibility());
        // the server's picture for this window, fetched in the background
        host.waitFor(() -> host.app.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE)
                .getString("get_start_picture_xmlstr", "").contains("download:true"), 20000);

        AppHost.newProcess();
        host.launch(App.class, null);
        LocationBookLibActivity again = (LocationBookLibActivity) host.runUntil(LocationBookLibActivity.class, 60000);
        // After the restart the splash is shown, and its bitmap must be decoded from the path
        // StoragePaths.startFilePath gives for welcome_320x480.png.
        assertEquals(View.VISIBLE, again.splashViewGroup.getVisibility());
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) again.findViewById(R.id.start_picture)).getDrawable();
        assertEquals(StoragePaths.startFilePath("welcome_320x480.png"), shadowOf(picture.getBitmap()).getCreatedFromPath());
        again.cancelSplashView.performClick(); // "Close"
        // Closing leaves the splash INVISIBLE rather than GONE and sets flagGesture.
        assertEquals(View.INVISIBLE, again.splashViewGroup.getVisibility());
        assertTrue(again.flagGesture);
    }

    @Test
    public void importedTxtFileShowsOnShelf() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        File txt = new File(host.app.getFilesDir(), "Harbor Lights.txt");
        // The file sits under the app's files directory, so the browser can reach it by walking
        // down from the root.
        Files.write(txt.toPath(), "Chapter 1\nThe lamps came on one by one.\n".getBytes(StandardCharsets.UTF_8));

        shadowOf(shelf).clickMenuItem(Menu.FIRST); // "Import"
        ImportBookActivity importer = (ImportBookActivity) host.runUntil(ImportBookActivity.class, 20000);
        // The browser opens at "/", so the walk below starts at the root.
        assertEquals("/", importer.currentFile.getPath());
        // The leading slash is dropped and each path name is clicked in turn. For example,
        // "/a/b/Harbor Lights.txt" clicks "a", then "b", then the file.
        for (String part : txt.getAbsolutePath().substring(1).split("/")) {
            int row = -1;
            // Index 0 is never matched, so a name found only there leaves row at -1 and fails the
            // assertion. If a name appears twice, the last match wins.
            for (int i = 1; i < importer.filelist.size(); i++) {
                row = ((File) importer.filelist.get(i)).getName().equals(part) ? i : row;
            }
            assertTrue("no row " + part + " in " + importer.currentFile, row > 0);
            AppHost.clickRow((ListView) importer.findViewById(R.id.fileList), row);
        }
        // Clicking the .txt row opens a dialog whose name field is prefilled with the file name
        // minus ".txt".
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Harbor Lights", ((EditText) confirm.findViewById(R.id.importtxt_input_bookname)).getText().toString());
        AppHost.confirm(confirm);
        importer.findViewById(R.id.header_done).performClick();

        shelf = host.back(LocationBookLibActivity.class);
        // Names are compared sorted, because only membership on the shelf is checked.
        assertEquals(sorted(Arrays.asList(MARSH, "Harbor Lights", ORCHARD)), sorted(shelfNames(shelf)));
    }

    @Test
    public void removedBookLeavesShelf() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        shelf.findViewById(R.id.remove_book_btn).performClick(); // "Delete books"
        RemoveBookActivity remove = (RemoveBookActivity) host.runUntil(RemoveBookActivity.class, 20000);
        ListView rows = (ListView) remove.findViewById(R.id.del_local_book_list);
        // Both seeded books are listed before anything is selected.
        assertEquals(2, rows.getAdapter().getCount());
        AppHost.clickRow(rows, names(remove.bookItemList).indexOf(MARSH));
        // Selecting a row must enable del_btn before the click can delete anything.
        assertTrue(remove.del_btn.isEnabled());
        remove.del_btn.performClick();
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog());
        // Deletion runs while pDialog is showing. This waits up to 10 s until only one row is left
        // and the dialog is gone.
        host.waitFor(() -> remove.bookItemList.size() == 1 && !remove.pDialog.isShowing(), 10000);
        assertEquals(Arrays.asList(ORCHARD), names(remove.bookItemList));

        remove.findViewById(R.id.header_right_btn).performClick(); // back
        shelf = host.back(LocationBookLibActivity.class);
        assertEquals(Arrays.asList(ORCHARD), shelfNames(shelf));
        // The store confirms that only 2002 was removed and that 2001 is kept.
        assertFalse(LocalBookStore.getInstance(host.app).containsBook("2002"));
        assertTrue(LocalBookStore.getInstance(host.app).containsBook("2001"));
    }

    @Test
    public void shelfSearchListsJustTheMatchingBook() throws Exception {
        LocationBookLibActivity shelf = host.startShelf();
        shelf.findViewById(R.id.grid_switch_list_btn).performClick(); // list style: its search bar
        EditText keyword = (EditText) shelf.findViewById(R.id.input_keyword);
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.search_layout).getVisibility());

        // A keyword of blanks only is rejected with the inputkey toast, and no activity is
        // started.
        keyword.setText("   ");
        shelf.findViewById(R.id.search_btn).performClick();
        assertEquals(host.app.getString(R.string.inputkey), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shelf).peekNextStartedActivity());

        // "Salt" occurs only in MARSH's name, so the result list must hold that single book.
        keyword.setText("Salt");
        shelf.findViewById(R.id.search_btn).performClick();
        SearchResultActivity result = (SearchResultActivity) host.runUntil(SearchResultActivity.class, 20000);
        ListAdapter found = (ListAdapter) ((AdapterView<?>) result.findViewById(R.id.tr_search_list)).getAdapter();
        assertEquals(1, found.getCount());
        assertEquals(MARSH, ((BookItem) found.getItem(0)).book_name);
    }

    @Test
    public void refusedLoginShowsAppErrorDialog() throws Exception {
        // the phone's guest account exists, but the server knows its name with another password
        host.server.usersByImsi.put("460001234567890", new BookServer.User("7", "guest7", "sent-to-phone"));
        // The same id and name are stored with two different passwords. The assertions below
        // expect login_failed as both the title and the message of the error.
        host.server.usersByName.put("guest7", new BookServer.User("7", "guest7", "changed-since"));

        App app = host.launch(App.class, null);
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.app.getString(R.string.login_failed), shadowOf(error).getTitle().toString());
        assertEquals(host.app.getString(R.string.login_failed), shadowOf(error).getMessage().toString());
        // The login failure keeps the app on App instead of moving on to the shelf.
        assertTrue(host.current() instanceof App);

        AppHost.confirm(error);
        // Confirming the error dialog finishes App.
        assertTrue(app.isFinishing());
    }

    // ---- helpers ----

    private static ListView bookList(Activity shelf) {
        // The same book_list view serves both grid style and list style.
        return (ListView) shelf.findViewById(R.id.book_list);
    }

    /** The names the shelf shows, in list style. */
    private List<String> shelfNames(LocationBookLibActivity shelf) {
        // Names are read from list-style rows only. In grid style a row holds up to three covers,
        // so the view is switched first and the main looper is idled so the click's posted work
        // runs.
        if (!shelf.isSwitchList) {
            shelf.findViewById(R.id.grid_switch_list_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = bookList(shelf);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds every row fresh from the adapter, so rows outside
            // the visible area are counted too.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.book_shelf_name_tv)).getText().toString());
        }
        return names;
    }

    private static List<String> ids(List<?> books) {
        // Every element is cast to BookItem, so any other element type throws ClassCastException.
        return books.stream().map(b -> ((BookItem) b).book_id).collect(Collectors.toList());
    }

    private static List<String> names(List<?> books) {
        return books.stream().map(b -> ((BookItem) b).book_name).collect(Collectors.toList());
    }

    private static List<String> sorted(List<String> l) {
        // Sorting a copy leaves the caller's list unchanged, which matters because Arrays.asList
        // results cannot be resized.
        List<String> s = new ArrayList<String>(l);
        Collections.sort(s);
        return s;
    }
}
