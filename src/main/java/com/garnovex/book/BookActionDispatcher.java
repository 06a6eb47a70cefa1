/*
 * Turns a topic's action string and parameter into an activity launch from the hosting
 * NetworkBookPhoneActivity, and restarts a delayed message on that activity's handler. Each
 * recognised action picks its own target and extras: the detail page gets action and param, the
 * topic list gets name and param, the picture page gets param under "data", and the fold-month
 * list gets a JSON book set built from param and name. Unrecognised actions and a null param start
 * nothing.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;

import com.garnovex.book.activity.NetworkBookPhoneActivity;
import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookFoldMonthActivity;
import com.garnovex.book.activity.OnlineBookTopicActivity;
import com.garnovex.book.activity.StartPictureActivity;

public class BookActionDispatcher {
    public final NetworkBookPhoneActivity activity;

    public BookActionDispatcher(NetworkBookPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Removes any pending message 4 before queuing a new one 5000 ms out, so repeated calls keep
     * at most one pending and push its delivery back each time.
     */
    public void restartIdleTimer() {
        activity.mHandler.removeMessages(4);
        activity.mHandler.sendEmptyMessageDelayed(4, 5000L);
    }

    public void dispatchAction(String name, String action, String param) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        // Checked before any action compare; action itself is dereferenced next, so it must be
        // non-null whenever param is.
        if (param == null)
            return;

        // Action names match case-insensitively, so "OPEN_BOOK_INFO" takes this branch too.
        if (action.equalsIgnoreCase("open_book_info")) {
            extras.putString("action", action);
            extras.putString("param", param);
            intent.putExtras(extras);
            intent.setClass(activity.context, OnlineBookDetailActivity.class);
            activity.startActivity(intent);
        } else if (action.equalsIgnoreCase("open_topic_list")) {
            extras.putString("name", name);
            extras.putString("param", param);
            intent.putExtras(extras);
            intent.setClass(activity.context, OnlineBookTopicActivity.class);
            activity.startActivity(intent);
        } else if (action.equalsIgnoreCase("open_webview")) {
            intent.setClass(activity.context, StartPictureActivity.class);
            extras.putString("data", param);
            intent.putExtras(extras);
            activity.startActivity(intent);
        } else if (action.equalsIgnoreCase("open_foldmonth_book")) {
            // The book set carries only id and name, then is serialised through
            // OnlineBookSet.toJson into the single extra.
            OnlineBookSet item = new OnlineBookSet();
            item.bookSetId = param;
            item.bookSetName = name;
            extras.putString("jsonBookSetItem", OnlineBookSet.toJson(item));
            intent.putExtras(extras);
            intent.setClass(activity.context, OnlineBookFoldMonthActivity.class);
            activity.startActivity(intent);
        }
    }
}
