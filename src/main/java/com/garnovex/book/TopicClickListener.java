/*
 * On a tap, reads the topic at the stored position and forwards its name, action and param to the
 * dispatcher only when all three and the dispatcher are present; a position beyond the current
 * list, as after setTopics with fewer topics, is ignored.
 */
package com.garnovex.book;

import android.view.View;

final class TopicClickListener implements View.OnClickListener {
    private int position;
    private TopicBannerPanel panel;

    TopicClickListener(TopicBannerPanel panel, int position) {
        this.panel = panel;
        this.position = position;
    }

    public final void onClick(View closeView) {
        if (panel.topics.size() > position) {
            TopicBanner topic = (TopicBanner) panel.topics.get(position);
            if (topic != null && topic.name != null
                    && topic.action != null && topic.param != null
                    && panel.navigator != null) {
                panel.navigator.dispatchAction(topic.name, topic.action, topic.param);
            }
        }
    }
}
