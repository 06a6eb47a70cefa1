/*
 * Forwards a tap on a list row's download icon to the adapter's BookClickHandler, passing the row
 * position fixed when the listener was created. If no handler is set, the tap does nothing.
 */
package com.garnovex.book;

import android.view.View;

/**
 * 列表项左上角下载图标的点击监听
 */
final class ChapterPrimaryClickListener implements
        View.OnClickListener
{
    private ListBookAdapter adapter;
    private int             position;

    ChapterPrimaryClickListener(ListBookAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (this.adapter.listener != null)
            this.adapter.listener.onItemClick(position);
    }
}
