package com.garnovex.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garnovex.book.activity.LocationBookLibActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs that the shelf and the services run in the background as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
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
    public void newerServerVersionIsOfferedDownloadedWithNotificationAndInstalled() throws Exception {
        host.server.offeredVersion = "1.1";
        LocationBookLibActivity shelf = host.startShelf();
        host.waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).contains("1.1"), 20000);
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog()); // download the new version
        String install = host.app.getString(R.string.install_new_version_apk);
        host.waitFor(() -> install.equals(message(ShadowAlertDialog.getLatestAlertDialog())), 20000);

        File apk = new File(StoragePaths.newVersionApkPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getNotification(19999);
        assertNotNull(done.contentView); // the progress bar's view, set while it downloaded
        assertEquals(android.R.drawable.stat_sys_download_done, done.icon);
        assertEquals(apk, new File(shadowOf(done.contentIntent).getSavedIntent().getData().getPath()));
        AppHost.confirm(ShadowAlertDialog.getLatestAlertDialog()); // install
        Intent installer = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk, new File(installer.getData().getPath()));
    }

    private static String message(AlertDialog dialog) {
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }
}
