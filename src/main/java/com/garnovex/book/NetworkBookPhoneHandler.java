/*
 * Runs UI work for the network book phone screen on the handler's thread, chosen by message code.
 * Code 1 redraws text, 2 shows topics and starts a 10-second timer, 3 shows a loaded page and
 * advances paging, and 4 drives the topic timer. Code 5 refreshes one book logo, while 6 and 7
 * show and hide the progress view. Background tasks and logo callbacks post these codes instead of
 * touching views themselves.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

import java.util.ArrayList;

public final class NetworkBookPhoneHandler extends Handler {

    public NetworkBookPhoneHandler(NetworkBookPhoneActivity ac) {
        // The no-argument Handler constructor binds to the Looper of the creating thread, so
        // messages run on whichever thread built this handler.
        super();
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.initTextView();
                break;
            case 2:// show topic picture
                activity.showTopicView();
                // Starts the 10-second cycle that case 4 keeps renewing.
                activity.mHandler.sendEmptyMessageDelayed(4, 10000);
                break;
            case 3:// show book list
                // Posts code 7 instead of hiding the view directly, so the progress view is hidden
                // on a later pass of the queue.
                activity.mHandler.sendEmptyMessage(7);
                activity.firstLinear.setVisibility(View.VISIBLE);
                activity.secondLinear.setVisibility(View.GONE);
                if (activity.onlineBookItemList != null && activity.onlineBookItemList.size() > 0) {
                    activity.initAdapter.setItems(activity.onlineBookItemList, activity.logoDownload);
                    // currentPageIndex > 0, from the last list position to continue display
                    if (activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE == 0) {
                        // The product is 0 only on the first page, which selects row 0.
                        activity.onlineBookListview.setSelection(activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE);
                    } else {
                        // Later pages select the row after lastPostion; for example, 19 gives 20.
                        activity.onlineBookListview.setSelection(activity.lastPostion + 1);
                    }
                } else {
                    // An empty result resets the adapter to an empty list and passes false and an
                    // empty string to setListViewState.
                    activity.initAdapter.setItems(new ArrayList(), activity.logoDownload);
                    activity.setListViewState(false, "");
                }
                // move on to the next page
                activity.currentPageIndex++;

                // While more pages remain, keep the loading footer; otherwise
                // remove it so only the main list stays
                if (activity.currentPageIndex < activity.totalPageCnt) {
                    // Example: with totalPageCnt 3 the index is 1 after page one and 2 after page
                    // two, so the footer stays; after page three it is 3 and the footer is
                    // removed. The count check keeps the footer from being added twice.
                    if (activity.onlineBookListview.getFooterViewsCount() <= 0) {
                        // add footer view of list
                        activity.onlineBookListview.addFooterView(activity.linearViewFooter);
                    }
                } else {
                    if (activity.onlineBookListview.getFooterViewsCount() > 0) {
                        activity.onlineBookListview.removeFooterView(activity.linearViewFooter);
                    }
                }
                activity.showContentProgress(false);
                break;
            case 4:
                // The topic view is paused only while it exists and the screen is not paused; the
                // timer is renewed either way.
                if (activity.topicViewSelector != null && !activity.viewIsPause) {
                    activity.topicViewSelector.pause();
                }
                // Removing pending code 4 messages first keeps a single 10-second timer, even when
                // case 2 runs again.
                activity.mHandler.removeMessages(4);
                activity.mHandler.sendEmptyMessageDelayed(4, 10000);
                break;
            case 5:
                // The cast assumes the list adapter is wrapped in a HeaderViewListAdapter, which
                // ListView does once header or footer views are added.
                final HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) activity.onlineBookListview
                        .getAdapter();
                if (headerAdapter != null) {
                    final ListAdapter adapter = headerAdapter.getWrappedAdapter();
                    if (adapter != null) {
                        if (adapter instanceof BookItemAdapter) {
                            // A BookItemAdapter found inside becomes initAdapter, so the logo
                            // reset reaches the adapter actually shown.
                            activity.initAdapter = (BookItemAdapter) adapter;
                        }
                        // msg.obj carries the book id posted by
                        // PhoneLogoCallback.logoFinishCallback.
                        final String bookId = (String) (msg.obj);
                        if (activity.initAdapter != null) {
                            activity.initAdapter.resetBookLogo(bookId);
                        }
                    }
                }
                break;
            case 6:
                activity.networkProgress.setVisibility(View.VISIBLE);
                break;
            case 7:// hide progress
                activity.networkProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
