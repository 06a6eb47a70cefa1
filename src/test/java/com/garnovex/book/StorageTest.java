/*
 * Exercises the storage classes directly on Robolectric's application context. LocalBookStore
 * holds shelf entries, BookChapterItem and BookVolumeItem hold chapter and volume rows, and
 * PurchaseRecord and BookItemHelper handle purchases. ConfigStore and AuthHelper hold settings.
 * The helpers build minimal book, chapter and volume objects. signIn stores a phone number, which
 * the purchase checks accept as signed in. Every id starts with "storageTest-" so rows never
 * collide with other tests that share the store.
 */
package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Storage layer: book, chapter, volume and purchase rows, settings, as the app's callers use them. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Application ctx;
    private ContentResolver cr;
    private LocalBookStore store;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        cr = ctx.getContentResolver();
        store = LocalBookStore.getInstance(ctx); // JVM-wide singleton: ids below are unique to this class
    }

    /** A shelf entry; free_item 1 marks a paid book, 0 a free one (see BookItemHelper.jsonToBookItem). */
    private static BookItem book(String id, int status, int freeItem, String goodsId, String setId) {
        BookItem b = new BookItem();
        b.book_id = id;
        b.book_name = "Name " + id;
        b.book_author = "Author";
        b.book_status = status;
        b.free_item = freeItem;
        b.goods_id = goodsId;
        b.book_set_id = setId;
        b.updated_info = "";
        b.updated_time = ",";
        b.chapter_num = 3;
        return b;
    }

    private static BookChapterItem chapter(String bookId, String chapterId, String name, int volume) {
        SubChapter sc = new SubChapter();
        sc.itemId = chapterId;
        sc.name = name;
        // fromChapterInfo builds the row from the SubChapter's itemId and name plus the given
        // volume number.
        return BookChapterItem.fromChapterInfo(bookId, sc, volume);
    }

    private static BookVolumeItem volume(String bookId, String volumeId, String name) {
        BookItem2 info = new BookItem2();
        info.itemId = volumeId;
        info.name = name;
        // buildPayItem turns a BookItem2 carrying only an id and a name into a volume row for the
        // book.
        return BookChapterItem.buildPayItem(bookId, info);
    }

    private void signIn() {
        // Only a phone number is written. The purchase test shows that a non-empty phone or email
        // is enough for paid rows to count.
        AuthHelper.setAccountValue(ctx, "phone", "13800000000");
    }

    @Test
    public void shelvedBookIsReadBackWithChaptersAndVolumesAndDeleteRemovesRowsAndFolder() throws Exception {
        String id = "storageTest-shelf";
        assertTrue(store.addBook(book(id, 4, 1, "g-shelf", "")));
        ArrayList<BookChapterItem> chapters = new ArrayList<BookChapterItem>();
        // Chapters are inserted in the order 2, 1, 3 so that read-back order proves the query
        // sorts: One, Two in volume 1, then Three in volume 2.
        chapters.add(chapter(id, "2", "Two", 1));
        chapters.add(chapter(id, "1", "One", 1));
        chapters.add(chapter(id, "3", "Three", 2));
        assertTrue(BookChapterItem.bulkInsertChapters(cr, chapters, id));
        ArrayList<BookVolumeItem> volumes = new ArrayList<BookVolumeItem>();
        // Volume "2" is inserted before "1", so "Vol A" coming back first proves the volumes are
        // sorted by id.
        volumes.add(volume(id, "2", "Vol B"));
        volumes.add(volume(id, "1", "Vol A"));
        assertTrue(BookVolumeItem.insertVolumeItems(cr, volumes, id));
        new BookItemHelper(ctx).addPayRecord(id, "g-shelf", "payedAll");
        File folder = new File(StoragePaths.bookFilePath(id));
        folder.mkdirs();
        // createNewFile returns false when the file already exists, so the isFile fallback accepts
        // a file left over from an earlier run.
        assertTrue(new File(folder, "1.txt").createNewFile() || new File(folder, "1.txt").isFile());

        assertEquals("Name " + id, BookDbUtils.queryBookItem(cr, id).book_name);
        assertEquals(4, BookDbUtils.queryBookItem(cr, id).book_status);
        assertEquals("g-shelf", store.getBook(id).goods_id);
        ArrayList all = BookChapterItem.queryChapters(cr, id, null); // volume, then chapter order
        assertEquals(3, all.size());
        assertEquals("One", ((BookChapterItem) all.get(0)).chapterName);
        assertEquals("Three", ((BookChapterItem) all.get(2)).chapterName);
        // Passing chapter id "2" narrows the query to that single chapter.
        assertEquals(1, BookChapterItem.queryChapters(cr, id, "2").size());
        assertEquals("Two", BookChapterItem.queryChapter(cr, id, "2").chapterName);
        ArrayList vols = BookVolumeItem.queryVolumeItems(cr, id);
        assertEquals(2, vols.size());
        assertEquals("Vol A", ((BookVolumeItem) vols.get(0)).volumeName);
        assertTrue(PurchaseRecord.existsForBook(ctx, id));

        // One deleteBook call must clear the book row, the chapters, the volumes and the purchase
        // row, as the checks below show.
        assertTrue(store.deleteBook(id));
        assertNull(BookDbUtils.queryBookItem(cr, id));
        assertNull(store.getBook(id));
        assertEquals(0, BookChapterItem.queryChapters(cr, id, null).size());
        assertEquals(0, BookVolumeItem.queryVolumeItems(cr, id).size());
        assertFalse(PurchaseRecord.existsForBook(ctx, id));
        // Polls at most 100 times with 50 ms pauses, about 5 s in all.
        for (int i = 0; i < 100 && folder.exists(); i++) {
            Thread.sleep(50); // deleteBookFilesAsync runs on its own thread
        }
        assertFalse("book folder " + folder + " still there", folder.exists());
    }

    @Test
    public void purchaseCountsOnlyWithAccountAndForPaidTypeOrExpiryOver60Seconds() {
        BookItemHelper helper = new BookItemHelper(ctx);
        helper.addPayRecord("storageTest-all", "g-all", "payedAll"); // server_expire "0"
        helper.addPayedBooks("storageTest-one", "g-one");            // payedOne, 30 days
        PurchaseRecord one = PurchaseRecord.getByGoodsId(cr, "g-one");
        one.server_expire = "0"; // as BookXmlParser rewrites the remaining time: payedOne still counts
        PurchaseRecord.saveOrUpdate(cr, one);
        PurchaseRecord set = new PurchaseRecord();                   // as App saves a month set
        set.book_id = "storageTest-set";
        set.goods_id = "g-set";
        set.payed_type = "payedSet";
        set.server_expire = "61";
        PurchaseRecord.save(ctx, set);

        // No email or phone is stored yet, so even a payedAll row does not count.
        assertFalse("paid row while signed out", PurchaseRecord.isPayed(ctx, "g-all"));
        AuthHelper.setAccountValue(ctx, "email", "reader@example.com");
        assertTrue(PurchaseRecord.isPayed(ctx, "g-all"));
        AuthHelper.setAccountValue(ctx, "email", "");
        assertFalse("empty email and phone is signed out", PurchaseRecord.isPayed(ctx, "g-all"));
        signIn();
        assertTrue(PurchaseRecord.isPayed(ctx, "g-all"));
        assertTrue(PurchaseRecord.isPayed(ctx, "g-one"));
        // For payedSet the remaining time must exceed 60 s: "61" counts and "60" does not.
        // payedAll and payedOne count even with "0".
        assertTrue("payedSet with 61 s left", PurchaseRecord.isPayed(ctx, "g-set"));
        set.server_expire = "60"; // as App / BookXmlParser rewrite the remaining time
        PurchaseRecord.saveOrUpdate(cr, set);
        assertFalse("payedSet with 60 s left is expired", PurchaseRecord.isPayed(ctx, "g-set"));
        assertFalse("no row", PurchaseRecord.isPayed(ctx, "g-none"));
    }

    @Test
    public void canReadBookFollowsStatusAccountPurchaseAndMonthSet() {
        String free = "storageTest-free", imported = "storageTest-imported";
        String bought = "storageTest-bought", notBought = "storageTest-notbought";
        String inSet = "storageTest-inset", setId = "storageTest-set1";
        store.addBook(book(free, 4, 0, "g-free", ""));
        store.addBook(book(imported, 6, 1, "", ""));
        store.addBook(book(bought, 4, 1, "g-bought", ""));
        store.addBook(book(notBought, 4, 1, "g-notbought", ""));
        store.addBook(book(inSet, 4, 1, "", setId)); // no goods of its own: only the month set opens it
        BookItemHelper helper = new BookItemHelper(ctx);
        helper.addPayRecord(bought, "g-bought", "payedAll");
        // The JSON keys are the ones addBookSet reads, and the method returns true when the set
        // was added.
        assertTrue(helper.addBookSet("{\"bookSetbookSetId\":\"" + setId + "\",\"bookSetbookSetName\":\"Month\","
                + "\"bookSetbookSetGoodsId\":\"g-set1\"}")); // status 7 entry and payedSet row, 30 days

        assertTrue("free book, signed out", store.canReadBook(free));
        assertTrue("imported book, signed out", store.canReadBook(imported));
        assertFalse("bought book, signed out", store.canReadBook(bought));
        // While signed out, isMonthBookSetExpired returns false. Once signed in with a current row
        // it returns true, and only then does inSet become readable.
        assertFalse("month set, signed out", LocalBookStore.isMonthBookSetExpired(ctx, setId));
        assertFalse("book in month set, signed out", store.canReadBook(inSet));

        signIn();
        assertTrue("bought book", store.canReadBook(bought));
        assertFalse("paid book not bought", store.canReadBook(notBought));
        // The set ids may come as a comma-separated list, and "other," + setId still matches.
        assertTrue("set id in a comma list", LocalBookStore.isMonthBookSetExpired(ctx, "other," + setId));
        assertTrue("book in a current month set", store.canReadBook(inSet));

        PurchaseRecord row = PurchaseRecord.getByGoodsId(cr, "g-set1");
        // A negative remaining time stops the set from counting, so inSet becomes unreadable
        // again.
        row.server_expire = "-5"; // month ran out
        PurchaseRecord.saveOrUpdate(cr, row);
        assertFalse(LocalBookStore.isMonthBookSetExpired(ctx, setId));
        assertFalse("book in an expired month set", store.canReadBook(inSet));
        // A book with no shelf row is never readable.
        assertFalse("unknown book", store.canReadBook("storageTest-unknown"));
    }

    @Test
    public void settingRoundTripsAndLogoutNotifiesPassportObserver() {
        // A key that was never set reads back as null.
        assertNull(ConfigStore.getValue(cr, "storage_test", "k"));
        ConfigStore.setValue(cr, "storage_test", "k", "v1");
        assertEquals("v1", ConfigStore.getValue(cr, "storage_test", "k"));
        ConfigStore.setValue(cr, "storage_test", "k", "v2");
        assertEquals("second write replaces the first", "v2", ConfigStore.getValue(cr, "storage_test", "k"));

        // A one-element array lets the anonymous observer count calls through a final reference.
        final int[] changes = {0};
        cr.registerContentObserver(ConfigStore.PASSPORT_URI, false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });
        AuthHelper.setAccountValue(ctx, "passport", "reader");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a plain settings write is not announced on /observ", 0, changes[0]);

        // doWork is called directly on the test thread. Afterwards the passport is empty, the
        // state reads "2", and exactly one change has reached PASSPORT_URI.
        new LogoutTask(ctx, null).doWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
        assertEquals("", AuthHelper.getPassport(ctx));
        assertEquals("2", AuthHelper.getAccountValue(ctx, "state"));
    }
}
