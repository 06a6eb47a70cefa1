/*
 * Backs the banner with one entry per topic action string, but each row is a fresh view built by
 * the panel's createTopicView for that position, ignoring any recycled view.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class TopicBannerAdapter extends ArrayAdapter {
    private TopicBannerPanel panel;

    TopicBannerAdapter(TopicBannerPanel bannerPanel, Context panelContext, int resource, String[] bannerArray) {
        super(panelContext, android.R.layout.simple_list_item_1, bannerArray);
        panel = bannerPanel;
    }

    public final View getView(int index, View topicView, ViewGroup parent) {
        topicView = panel.createTopicView(index);
        return topicView;
    }
}
