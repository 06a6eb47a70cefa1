/*
 * Handler for ChooseBookDialogActivity whose constructor keeps nothing and whose handleMessage
 * only reads msg.what into a local.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.freeobtainmoney.ChooseBookDialogActivity;

public final class ChooseBookHandler extends Handler {
    public ChooseBookHandler(ChooseBookDialogActivity activity) {
    }

    public final void handleMessage(Message msg) {
    	int i = msg.what;
    }
}
