/*
 * Forwards a buy-button click to the adapter's BoughtCallback with the group position captured at
 * bind time, and ignores the click when no callback is set.
 */
package com.garnovex.book;

import android.view.View;

final class GroupButtonClickListener2 implements View.OnClickListener {
    private ChapterExpandableAdapter adapter;
    private int groupPosition;
    
    GroupButtonClickListener2(ChapterExpandableAdapter adapter, int position) {
        this.adapter = adapter;
        this.groupPosition = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.buyVolume(groupPosition);
        }
    }

}
