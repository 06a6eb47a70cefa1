/*
 * Registers a PadLogoCallbackAdapter as DownloadService's download listener while this activity
 * lives. onCreate installs it only when the service exists and no handler is set yet. onDestroy
 * clears it only when it is still the installed handler, so a listener set by another component is
 * neither replaced nor cleared.
 */
package com.garnovex.book.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garnovex.book.LogoDownloadCallback;
import com.garnovex.book.PadLogoCallbackAdapter;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;
import com.garnovex.book.service.DownloadService;

public class NetworkBookPadActivity extends BasicActivity {
    private static final Logger log = LoggerFactory.getLogger();
    /**
     * Created once in the constructor, so removeOnlineLogoCallback can identify its own listener
     * by reference comparison.
     */
    private LogoDownloadCallback onlineCallback;

    public NetworkBookPadActivity() {
        onlineCallback = new PadLogoCallbackAdapter(this);
    }

    /**
     * Clears the service's listener only when it is the one set in this activity.
     */
    private void removeOnlineLogoCallback() {
        if (DownloadService.getInstance() != null
                && DownloadService.getInstance().getDownloadHandler() == onlineCallback) {
            DownloadService.getInstance().setDownloadListener((LogoDownloadCallback) null);
        }
    }

    private void setOnlineLogoCallback() {
        if (DownloadService.getInstance() != null && DownloadService.getInstance().getDownloadHandler() == null) {
            DownloadService.getInstance().setDownloadListener(onlineCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnlineLogoCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(). Because of the identity check, the call is harmless when
        // setOnlineLogoCallback found another handler already in place.
        removeOnlineLogoCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onServiceCallback(Bundle param) {
        log.trace("onServiceCallback");
    }

    @Override
    public void onServiceConnected() {
        log.trace("onServiceConnected");
    }
}
