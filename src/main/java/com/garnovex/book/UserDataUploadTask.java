/*
 * Runs in the background and uploads the local book store's backup XML to the host's saveUserData
 * endpoint through m_SH. The upload happens only when both the serialized backup info and the XML
 * are non-null and longer than two characters.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class UserDataUploadTask implements Runnable {
    final LocationBookLibActivity activity;

    public UserDataUploadTask(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String userDataInfo = LocalBookStore.getInstance(activity.context).serializeBackupInfo();
        // A string of two characters or fewer counts as no data, so the upload is skipped.
        if (userDataInfo != null && userDataInfo.length() > 2) {
            String url = RequestUrls.getHostUrl(activity.context) + "/book/client/saveUserData";
            String xml = LocalBookStore.getInstance(activity.context).generateBackupXml();
            if (xml != null && xml.length() > 2) {
                // The result of the upload is not checked here.
                activity.m_SH.uploadFile(url, null, xml.getBytes(), null, null);
            }
        }
    }
}
