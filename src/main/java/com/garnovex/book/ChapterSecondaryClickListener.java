/*
 * Forwards a tap on a list row's action text to the same onItemClick call as the download icon,
 * with the row's position. If the adapter's handler is null, the tap does nothing.
 */
package com.garnovex.book;

import android.view.View;

/**
 * 列表项状态按钮的点击监听
 */
final class ChapterSecondaryClickListener implements
        android.view.View.OnClickListener
{
    private ListBookAdapter adapter;
    private int             position;

    ChapterSecondaryClickListener(ListBookAdapter adapter, int position) {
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
