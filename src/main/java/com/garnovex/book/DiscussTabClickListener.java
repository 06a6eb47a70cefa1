/*
 * Switches the book detail screen to its discussion panel. It marks the panel, resets paging to 0,
 * shows progress and posts message 6 to the activity handler. It then swaps the directory list for
 * the shared list view and either shows discussions already held in messageBean or fetches them
 * for the book.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class DiscussTabClickListener implements android.view.View.OnClickListener {
	final OnlineBookDetailActivity activity;

	public DiscussTabClickListener(OnlineBookDetailActivity inst) {
		activity = inst;
	}

	@Override
	public final void onClick(View view) {
		// 先判断当前是否在评论页，如果在评论页不执行任何操作
		if (activity.detailView != DetailView.discuss) {
			activity.detailView = DetailView.discuss;
			activity.setViewGroupShow();
			activity.currentPageIndex = 0;
			activity.showContentProgress(true);
			activity.mHandler.sendEmptyMessage(6);
			// If the shared list has any header, linearView is removed from it before discussion
			// rows are shown.
			if(activity.bookListviewFamilar.getHeaderViewsCount() > 0){
				activity.bookListviewFamilar.removeHeaderView(activity.linearView);
			}
			activity.expandableListviewDirectory.setVisibility(View.GONE);
			activity.bookListviewFamilar.setVisibility(View.VISIBLE);
			// 第一遍进来会看评论，先判断是否下载过，如果下载过了，直接用就可以了
			if (activity.messageBean != null && activity.messageBean.items != null && activity.messageBean.items.size() > 0) {
				activity.showContentProgress(false);
				activity.bookListviewFamilar.setAdapter(activity.discussAdapter);
				activity.expandableListviewDirectory.setVisibility(View.GONE);
				activity.bookListviewFamilar.setVisibility(View.VISIBLE);
				activity.firstLinear.setVisibility(View.VISIBLE);
				activity.secondLinear.setVisibility(View.GONE);
				activity.bookDetailNoTitleToSee.setVisibility(View.GONE);
			} else {// 没有下载过，重新获取评论
				activity.checkAllDiscussion(activity.onlineItem.bookId);
			}
		}
	}
}
