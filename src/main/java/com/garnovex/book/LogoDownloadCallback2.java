/*
 * Queues a book's logo for download on click: the book id is added to the phone activity's
 * downloadLogoSet and the download routine is run.
 */
package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

public class LogoDownloadCallback2 implements DownloadClickCallback {

    /**
     * This constructor leaves activity null; the callback dereferences it, so the constructor that
     * takes an activity is needed.
     */
    public LogoDownloadCallback2() {

    }

    public LogoDownloadCallback2(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    NetworkBookPhoneActivity activity;

    @Override
    public final void clickDownloadCallback(String bookId) {

        NetworkBookPhoneActivity.log.debug("add need download bookId: " + bookId);
        activity.downloadLogoSet.add(bookId);
        activity.downloadBookLogo();
    }
}
