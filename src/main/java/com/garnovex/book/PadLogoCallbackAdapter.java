/*
 * Logo download callback for the pad activity whose failure and finish methods are both empty, so
 * logo events cause no action here.
 */
package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPadActivity;

public class PadLogoCallbackAdapter implements LogoDownloadCallback {

    public PadLogoCallbackAdapter() {
    }

    public PadLogoCallbackAdapter(NetworkBookPadActivity ac) {
        this.activity = ac;
    }

    NetworkBookPadActivity activity;

    @Override
    public final void logoFailedCallback() {

    }

    @Override
    public final void logoFinishCallback(String bookId) {

    }

}
