/*
 * Switches the online book detail screen to its detail tab. It resets the shared list view to show
 * the header and the related books, reusing related items already loaded or requesting them by
 * book id.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class DetailTabClickListener implements View.OnClickListener {
    public DetailTabClickListener(OnlineBookDetailActivity ac) {
        this.activity = ac;
    }

    private final OnlineBookDetailActivity activity;

    @Override
    public final void onClick(View view) {
        // Clicking the tab that is already shown does nothing, so the list is not rebuilt.
        if (activity.detailView != DetailView.detail) {
            activity.detailView = DetailView.detail;
            activity.setViewGroupShow();
            activity.mHandler.sendEmptyMessage(6);
            if (activity.bookListviewFamilar.getFooterViewsCount() > 0) {
                activity.bookListviewFamilar.removeFooterView(activity.linearViewFooter);
            }
            // The adapter is cleared before the header is added, since older Android ListView
            // releases reject addHeaderView once an adapter is set.
            activity.bookListviewFamilar.setAdapter(null);
            activity.expandableListviewDirectory.setVisibility(View.GONE);
            activity.bookListviewFamilar.setVisibility(View.VISIBLE);

            // The count check keeps repeated switches from stacking a second header; the header is
            // added as not selectable.
            if (activity.bookListviewFamilar.getHeaderViewsCount() <= 0) {
                activity.bookListviewFamilar.addHeaderView(activity.linearView, null, false);
            }
            activity.initTextView();

            if (activity.bookItemListRelated != null && activity.bookItemListRelated.size() > 0) {
                activity.bookListviewFamilar.setAdapter(activity.onlineAdapter);
                activity.bookListviewFamilar.setVisibility(View.VISIBLE);
                activity.expandableListviewDirectory.setVisibility(View.GONE);
                activity.firstLinear.setVisibility(View.VISIBLE);
            } else {
                // With no related books cached, they are requested by the current book's id
                // instead of reattaching the adapter.
                activity.getBookListRelatedInfo(activity.onlineItem.bookId);
            }
        }
    }

}
