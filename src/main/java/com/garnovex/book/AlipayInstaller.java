package com.garnovex.book;

import android.app.ProgressDialog;
import android.content.Context;

import com.garnovex.book.pay.AccountSecondActivity;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Installs the Alipay secure-pay plugin shipped in the assets when it is missing.
 */
public final class AlipayInstaller {
    private static final Logger logger = LoggerFactory.getLogger();

    public AccountSecondActivity activity;

    /** Shown while the plugin is copied; AlipayInstallTask dismisses it. */
    public ProgressDialog progressDialog;

    public AlipayInstaller(AccountSecondActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies an asset to destPath; false when the asset cannot be read or the file written.
     */
    public static boolean copyAsset(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName);
             FileOutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            logger.error("copy asset " + assetName + " failed: " + e.toString());
            return false;
        }
    }
}
