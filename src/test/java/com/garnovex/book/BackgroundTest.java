/*
 * Drives the app under Robolectric against the local book server that AppHost holds, and checks
 * work that starts without a tap. That work covers the new-version offer and its download
 * notification, the upload of reading counts and the shelf backup, the weekly and daily file
 * cleanup with its chapter merge, the move to a backup host, storage broadcasts to the download
 * service, and the weekly choose-a-book pop-up. Each test seeds preferences, files, config values
 * or server fields first, then starts the shelf and checks the outcome through host.waitFor
 * conditions. The private helpers write seed files, read raw server pages over HTTP, and read an
 * alert's message.
 */
package com.garnovex.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.freeobtainmoney.ChooseBookDialogActivity;
import com.garnovex.book.service.DownloadService;

import bookserver.BookServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that the shelf and the services run in the background as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * The app, its server and helpers for one test. startHost builds a new one before each test.
     */
    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    /**
     * JUnit runs this even when the test throws, so what AppHost started is stopped after every
     * test.
     */
    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void newerServerVersionIsOfferedDownloadedWithNotificationAndInstalled() throws Exception {
        // This is the version the server offers. The offer dialog is matched on this same text,
        // "1.1".
        host.server.offeredVersion = "1.1";
        LocationBookLibActivity shelf = host.startShelf();
        // message() gives "" while no alert is up, so the condition stays false instead of
        // throwing until the offer appears.
        host.waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).contains("1.1"), 20000);
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog()); // download the new version
        String install = host.app.getString(R.string.install_new_version_apk);
        // The whole message is compared, not a part of it, so the offer that names "1.1" cannot
        // pass for the install prompt.
        host.waitFor(() -> install.equals(message(ShadowAlertDialog.getLatestAlertDialog())), 20000);

        File apk = new File(StoragePaths.newVersionApkPath());
        // The file saved at the app's new-version path must equal the server's stub package byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both this check and the one after the progress report below read the notification with
        // id 19999.
        Notification done = shadowOf(nm).getNotification(19999);
        assertNotNull(done.contentView); // the progress bar's view, set while it downloaded
        assertEquals(android.R.drawable.stat_sys_download_done, done.icon);
        // The finished notification's pending intent points at the same file the download wrote.
        assertEquals(apk, new File(shadowOf(done.contentIntent).getSavedIntent().getData().getPath()));
        // 127 << 19 is 127 × 524,288 = 66,584,576 bytes. Divided by 1,048,576 bytes per MB that is
        // exactly 63.5. Current equals total, so the expected share is 100%.
        Bundle bigger = new Bundle(); // a bigger download's last progress, as the engine reports it: 63.5 MB of 63.5 MB
        bigger.putString("__action", "download_progress_ntf");
        bigger.putInt("current_size", 127 << 19);
        bigger.putInt("total_size", 127 << 19);
        // The bundle goes straight to the callback that DownloadService exposes, with the
        // "__action" key naming a progress report. The notification is then rebuilt from these two
        // sizes.
        DownloadService.getErrorCallback(DownloadService.getInstance()).onStatusChanged(bigger);
        // The notification's RemoteViews are inflated into real views so the texts the service set
        // can be read.
        View bar = shadowOf(nm).getNotification(19999).contentView.apply(host.app, null);
        assertEquals("100%", ((TextView) bar.findViewById(R.id.status_text)).getText().toString());
        assertEquals("63.5MB", ((TextView) bar.findViewById(R.id.status_size)).getText().toString());
        // The install prompt is still the latest alert. Confirming it starts an activity from the
        // shelf, which is read next.
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog()); // install
        Intent installer = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk, new File(installer.getData().getPath()));
    }

    @Test
    public void readingCountsAndShelfBackupReachTheServer() throws Exception {
        // Three and two are stored for book 1001 as counts not yet sent. The server's popularity
        // should therefore grow by their sum, 5.
        new ReadCounter(host.app, "1001").saveCounts(3, 2); // as the reader keeps them
        // The popularity is read before the shelf starts, so the later difference comes from this
        // upload alone.
        int popularity = popularity("1001");
        host.startShelf();
        // the counts are cleared once the server took them
        host.waitFor(() -> ReadCounter.readStatusSummary(host.app).isEmpty(), 20000);
        // The counts summary was empty before this line, so the server has taken them; 3 + 2 = 5
        // more.
        assertEquals(popularity + 5, popularity("1001"));
        // This is the server's user under the passport the app stored at sign-in. Its shelf map
        // fills as the backup arrives.
        BookServer.User user = host.server.usersByPassport.get(AuthHelper.getAccountValue(host.app, "passport"));
        host.waitFor(() -> user.shelf.size() == 2, 20000);
        // The backup must carry exactly these two ids. Checking the size first gives the upload
        // time to finish before the keys are compared.
        assertEquals(new HashSet<String>(Arrays.asList("2001", "2002")), user.shelf.keySet());
    }

    @Test
    public void housekeepingRemovesOldTempFilesKeepsFreshOnesAndMergesOldChapterFiles() throws Exception {
        // serial_prefs holds the stamps that the housekeeping compares with. The stamp written
        // below uses the "yy-MM-dd HH:mm:ss" format, and 8 × 86,400,000 ms = 691,200,000 ms sets
        // the last weekly cleanup eight days back.
        SharedPreferences prefs = host.app.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        // the last weekly cleanup was eight days ago; chapters of an older version lie loose
        prefs.edit().putString("check_online_cache_time", new SimpleDateFormat("yy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 8 * 86400000L))).commit();
        // An old book list and a start picture, both expected to go in the first, weekly pass.
        File old = write(StoragePaths.bookListDir() + "old.xml", "<r/>");
        File startPicture = write(StoragePaths.cacheDir() + "1.jpg", "jpg");
        // Loose chapter files under book 3001's folder. The merge should fold them into one file
        // and remove them.
        write(StoragePaths.storageRoot() + "3001/1.txt", "Chapter one.");
        write(StoragePaths.storageRoot() + "3001/2.txt", "Chapter two.");

        host.startShelf();
        // Both seeds gone means the weekly pass has run. The fresh files are written only after
        // that, so that pass cannot remove them.
        host.waitFor(() -> !old.exists() && !startPicture.exists(), 20000);
        File fresh = write(StoragePaths.bookListDir() + "fresh.xml", "<r/>");
        File topicPicture = write(StoragePaths.topicPictureDir() + "1.png", "png"); // daily: no store visit stamps it

        // A second launch while the services still run brings on the daily cleanup and the merge.
        host.launch(App.class, null); // the app again, while its services run
        host.back(LocationBookLibActivity.class);
        // The topic picture and chapter 1's loose file must go, while the list written after the
        // weekly pass must stay.
        host.waitFor(() -> !topicPicture.exists() && !new File(StoragePaths.storageRoot() + "3001/1.txt").exists(), 20000);
        assertTrue(fresh.exists());
        ByteFileReader merged = new ByteFileReader();
        // The merged file is read with the app's own reader, opened the way the app opens it.
        merged.open(StoragePaths.allBooksPath("3001"), false, 0);
        // get2 fetches an entry by the name that mergeChapterIndexName builds from book and
        // chapter. Chapter 2's text must come back intact.
        assertEquals("Chapter two.", new String(merged.get2(StoragePaths.mergeChapterIndexName("3001", "2")), StandardCharsets.UTF_8));
        // After the merge, the book is no longer in the list of books waiting for a merge.
        assertFalse(LocalBookStore.getNeedMergeBookId(host.app).contains("3001"));
    }

    @Test
    public void failingHostSwitchesToBackupHostWhoseFunctionEntriesAreFetched() throws Exception {
        // A second server on the same stub data acts as the backup host.
        BookServer backup = BookServer.start(new File("stubs/data"));
        // The socket is created before the try, so the finally block can close it whatever fails.
        ServerSocket silent = new ServerSocket();
        try {
            // the device's settings: its host has failed for two hours and three times; a backup
            // host and a reachability page are known
            ContentResolver cr = host.app.getContentResolver();
            // 7,200,000 ms is two hours. This time, with a count of 3, goes into the config store
            // under uclient_framework_cfg.
            ConfigStore.setValue(cr, "uclient_framework_cfg", "host_failed_ts", "" + (System.currentTimeMillis() - 7200000L));
            ConfigStore.setValue(cr, "uclient_framework_cfg", "host_failed_cnt", "3");
            // The backup list names the backup server's host and port in the host=value form that
            // the config uses.
            ConfigStore.setValue(cr, "uclient_framework_cfg", "back_host_list", backup.host() + "=0");
            ConfigStore.setValue(cr, "uclient_framework_cfg", "host_reach_check_url", "http://" + backup.host() + "/phone/services");
            AppHost.newProcess();
            host.startShelf();

            // the host gets blocked: it takes requests and answers none; the app is started again
            host.server.stop();
            silent.setReuseAddress(true);
            silent.bind(new InetSocketAddress("127.0.0.1", host.server.port()));
            // Each connection is accepted, read once and closed with no reply, so the first host
            // takes requests and answers none. Closing silent makes accept throw and ends the
            // loop.
            Thread blocked = new Thread(() -> {
                while (!silent.isClosed()) {
                    try (Socket s = silent.accept()) {
                        s.getInputStream().read(new byte[8192]);
                    } catch (IOException e) {
                        // closed
                    }
                }
            });
            // As a daemon, the thread cannot keep the JVM alive if it is still blocked in accept
            // when the test ends.
            blocked.setDaemon(true);
            blocked.start();
            host.launch(App.class, null);
            // The move is finished once the function entries name the backup host. This wait has
            // the longer limit of 30000 ms.
            host.waitFor(() -> backup.host().equals(ConfigStore.getValue(cr, "functionentry", "server_host")), 30000);
            assertEquals(backup.host(), ConfigStore.getValue(cr, "uclient_framework_cfg", "server_host"));
            // This entry could only have been fetched from the backup, so the entries came from
            // there, not only the host setting.
            assertEquals("/mservices/phone/secure/logon.action", ConfigStore.getValue(cr, "functionentry", "logon"));
        } finally {
            // Closing the socket ends the accepting thread. The backup server is stopped here
            // because it was started by this test, not by AppHost.
            silent.close();
            backup.stop();
        }
    }

    @Test
    public void downloadServiceNoticesAnEjectedCardAndAPowerDown() throws Exception {
        host.startShelf();
        String notice = host.app.getString(R.string.download_no_sdcard); // after the system's broadcasts
        // A media-eject broadcast for the card's path. Idling the main looper lets the receiver
        // run before the toast is read.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        // The toast record is cleared, so the second check can pass only on a new toast from the
        // power-down broadcast.
        ShadowToast.reset();
        // A platform-specific power-down action. The download service must show the same no-card
        // notice for it.
        host.app.sendBroadcast(new Intent("oms.action.POWERDOWN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weeklyChooseABookPopUpListsServerBooksAndAPickLandsOnTheShelf() throws Exception {
        host.startShelf();
        // a week without opening the app; the service's daily check comes round
        host.app.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit().putString("get_use_mobeebook_time",
                new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 8 * 86400000L))).commit();
        // Under Robolectric's paused looper, idleFor moves the clock 24 hours on and runs every
        // task that falls due. That includes a check posted with a daily delay, which then reads
        // the eight-day-old stamp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        ChooseBookDialogActivity popUp = host.back(ChooseBookDialogActivity.class);
        // The same list query that the pop-up fills from, with pos=0 and cnt=3: the first three
        // entries.
        String list = get("/book/client/booklistquery.action?catone=0&cattwo=1&pos=0&cnt=3");
        int[] names = {R.id.choose_book_first_name, R.id.choose_book_second_name, R.id.choose_book_third_name};
        for (int i = 0; i < 3; i++) {
            // Splitting on "<name>" leaves the text before the first tag in element 0, so the i-th
            // name sits in element i + 1. For "x<name>A</name><name>B</name>" and i = 1 this gives
            // "B".
            String name = list.split("<name>")[i + 1].split("</name>")[0];
            assertEquals(name, ((TextView) popUp.findViewById(names[i])).getText().toString());
        }
        // The first book's id. Picking the first row should put that book on the shelf.
        String firstId = list.split("<id>")[1].split("</id>")[0];

        popUp.findViewById(R.id.choose_book_first).performClick();
        OnlineBookDetailActivity detail = host.back(OnlineBookDetailActivity.class);
        detail.findViewById(R.id.each_desc_download).performClick();
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog()); // add to the shelf and download
        // The book is on the shelf as soon as the confirm returns, before its download ends.
        assertTrue(LocalBookStore.getInstance(host.app).containsBook(firstId));
        String extracted = host.app.getString(R.string.extracted_over); // downloaded and taken in whole
        // String.valueOf turns a missing toast into "null", so the condition is false instead of
        // throwing. endsWith allows text, such as the book's name, ahead of the notice.
        host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(extracted), 20000);
    }

    private static File write(String path, String text) throws Exception {
        File f = new File(path);
        // Missing parent folders are made first. Files.write then creates the file or overwrites
        // one already there.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private String get(String path) throws Exception {
        // Fetches a server page over plain HTTP and decodes it as UTF-8.
        return new String(new URL("http://" + host.server.host() + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The popularity the server lists for a book. */
    private int popularity(String bookId) throws Exception {
        String info = get("/book/client/bookinfo.action?bookid=" + bookId);
        // The (?s) flag lets .* cross line breaks, and the whole body is replaced by the digits.
        // With no popularity tag the text stays as it is, and parseInt throws.
        return Integer.parseInt(info.replaceAll("(?s).*<popularity>(\\d+)</popularity>.*", "$1"));
    }

    private static String message(AlertDialog dialog) {
        // Returns "" when there is no alert or no message view, so it can sit inside polled
        // conditions.
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }
}
