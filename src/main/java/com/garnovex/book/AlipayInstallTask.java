package com.garnovex.book;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands the copied plugin package to the system installer.
 */
public final class AlipayInstallTask implements Runnable {
    private AlipayInstaller installer;
    private String apkPath;

    public AlipayInstallTask(AlipayInstaller installer, String apkPath) {
        this.installer = installer;
        this.apkPath = apkPath;
    }

    @Override
    public final void run() {
        installer.progressDialog.dismiss();
        try {
            // The file lies in the private cache; the installer runs in another process and must
            // be able to read it.
            Runtime.getRuntime().exec("chmod 644 " + apkPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        installer.activity.startActivity(intent);
    }
}
