/*
 * Applies the search result screen's UI updates posted as messages. Code 2 hides network progress
 * and either fills the adapter or shows the empty-result tip. It then scrolls, advances
 * currentPageIndex, and adds or removes the load-more footer depending on whether more pages
 * remain.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnovex.book.activity.OnlineSearchResultActivity;

import java.util.ArrayList;

/**
 * Message codes: 1 sets up view listeners, 2 shows a freshly loaded page of results, 3 shows and 4
 * hides the network progress bar, 5 redraws the cover of the book id in obj.
 */
public final class SearchResultHandler extends Handler {
	final OnlineSearchResultActivity activity;

	public SearchResultHandler(OnlineSearchResultActivity inst) {
		activity = inst;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.initViewListener();
			break;
		case 2:// 循环展示图书列表
			// Sending 4 queues the hide to run after this message is handled, instead of hiding
			// the bar now.
			activity.mHandler.sendEmptyMessage(4);
			activity.firstLinear.setVisibility(View.VISIBLE);
			activity.secondLinear.setVisibility(View.GONE);
			if (activity.onlineBookItemList != null && activity.onlineBookItemList.size() > 0) {
				activity.setListViewState(false, false, 0); // hides an earlier search's "nothing found"
				activity.initAdapter.setItems(activity.onlineBookItemList, activity.logoDownload);
				// When currentPageIndex * ITEM_CNT_OF_PAGE is 0, as on the first page, row 0 is
				// selected. Later pages select the row after lastPostion, so lastPostion 19
				// selects row 20.
				if ((activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE) == 0) {
					activity.searchListview.setSelection(activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE);
				} else {
					activity.searchListview.setSelection(activity.lastPostion + 1);
				}
			} else {
				activity.initAdapter.setItems(new ArrayList<OnlineBookItem>(), activity.logoDownload);
				activity.setListViewState(false, true, R.string.no_search_book_tip);
			}
			// Incremented in both branches, so an empty result still counts as a loaded page. With
			// totalPageCnt 3 the footer stays after pages 1 and 2 and is removed after page 3.
			activity.currentPageIndex++;
			OnlineSearchResultActivity.log.error("currentPageIndex = " + activity.currentPageIndex + " totalPageCnt = "
					+ activity.totalPageCnt);
			if (activity.currentPageIndex < activity.totalPageCnt) { // 说明下边还有数据要继续加载

				OnlineSearchResultActivity.log.error("1");
				// The footer-count check keeps the footer from being added a second time on later
				// pages.
				if (activity.searchListview.getFooterViewsCount() <= 0) {
					OnlineSearchResultActivity.log.error("2");
					activity.searchListview.addFooterView(activity.linearViewFooter);
				}
			} else {// 要销毁掉这个查看更多的footer
				if (activity.searchListview.getFooterViewsCount() > 0) {
					activity.searchListview.removeFooterView(activity.linearViewFooter);
				}
			}
			activity.showContentProgress(false);
			break;
		case 3:// 联网以后
			activity.networkProgress.setVisibility(View.VISIBLE);
			break;
		case 4:// 联网结束
			activity.networkProgress.setVisibility(View.INVISIBLE);
			break;
		case 5:
			activity.initAdapter.resetBookLogo((String) msg.obj);
			break;
		}
	}

}
