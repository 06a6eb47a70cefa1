/*
 * Drives the app end to end under Robolectric against the server that AppHost holds. The first
 * test launches App and waits for the shelf screen. It then checks that the passport and user id
 * that AuthHelper stored belong to a user the server registered. Finally it downloads a cover
 * through the shelf's m_SH and compares the bytes with the stub file. The second test stops the
 * server before launch and expects the network error dialog.
 */
package com.garnovex.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.garnovex.book.activity.LocationBookLibActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Requests from a screen through UserRequestManager and BkService to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    @Test
    public void autoRegisterThenLoginStoreTheServersPassportAndADownloadLandsAtItsUri() throws Exception {
        AppHost host = new AppHost();
        host.launch(App.class, null);
        // runUntil waits up to 60000 ms for a LocationBookLibActivity, and the instanceof check
        // fails if the start sequence settled on another screen.
        Activity shelf = host.runUntil(LocationBookLibActivity.class, 60000);
        assertTrue(shelf instanceof LocationBookLibActivity);
        String passport = AuthHelper.getAccountValue(host.app, "passport");
        assertTrue(host.server.usersByPassport.containsKey(passport));
        assertEquals(host.server.usersByPassport.get(passport).id, AuthHelper.getAccountValue(host.app, "user_id"));
        assertEquals(3, AuthHelper.getAccountState(host.app));

        File target = new File(host.app.getFilesDir(), "cover1001.png");
        String url = RequestUrls.getHostUrl(host.app) + RequestUrls.downloadLogoUrl(host.app, "1001", false);
        // A return below zero fails at once. The file is written later, so the loop below runs the
        // main loop in 100 ms slices, at most 100 times (about 10 s), until target exists.
        assertTrue(((LocationBookLibActivity) shelf).m_SH.downloadFile(url, "file://" + target, false, false, null, null) >= 0);
        for (int i = 0; i < 100 && !target.isFile(); i++) {
            host.runUntil(LocationBookLibActivity.class, 100);
        }
        // Byte-for-byte equality with stubs/data/covers/1001.png shows the file came through the
        // download unchanged.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/covers/1001.png").toPath()), Files.readAllBytes(target.toPath()));
        host.stop();
    }

    @Test
    public void withTheServerDownTheStartGetsTheNetworkError() throws Exception {
        AppHost host = new AppHost();
        // Stopping before launch makes every request App sends during its start fail.
        host.stop();
        host.launch(App.class, null);
        host.runUntil(App.class, 20000);
        // Only the latest dialog is inspected, so any earlier dialog in the start sequence is
        // ignored.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(host.app.getString(R.string.error_network_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
