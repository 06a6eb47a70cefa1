/*
 * Turns messages into long toasts: what 9, 10 and 12 each show the book name from msg.obj followed
 * by a fixed string resource, and other values are ignored. These match the what values that the
 * download, unzip and import code posts to service.messageHandler.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garnovex.book.service.DownloadService;

public final class ToastMessageHandler extends Handler {
    private DownloadService service;

    public ToastMessageHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.obj must be a String or null; a null or empty name leaves only the resource text.
        String str = (String) msg.obj;
        if (null == str || str.length() <= 0) {
            str = "";
        }
        String text;
        switch (msg.what) {
            case 9:
                text = str + service.getString(R.string.toast_download_book_failed);
                Toast.makeText(service.getBaseContext(), text, Toast.LENGTH_LONG).show();
                break;
            case 10:
                text = str + service.getString(R.string.download_over_extracting);
                Toast.makeText(service.getBaseContext(), text, Toast.LENGTH_LONG).show();
                break;
            case 12:
                text = str + service.getString(R.string.extracted_over);
                Toast.makeText(service.getBaseContext(), text, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
