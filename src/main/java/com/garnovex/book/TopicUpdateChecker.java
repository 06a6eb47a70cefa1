/*
 * Decides where topic data comes from. Once CheckTopicTime has expired it fetches fresh topics;
 * otherwise it parses the cached XML file and fetches only when that file is missing. Any
 * exception is logged and not rethrown.
 */
package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

public final class TopicUpdateChecker implements Runnable {

    public TopicUpdateChecker(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void run() {

        try {

            // refresh topics once the cached copy is older than 1440 minutes
            if (DateUtil.isExpired(1440, activity.CheckTopicTime)) {
                activity.getTopicInfo();
            } else {
                final String saveFile = StoragePaths.topicXmlPath();
                if (BookDbUtils.fileExists(saveFile)) {
                    activity.parseTopicXMl();
                } else {
                    activity.getTopicInfo();
                }
            }

        } catch (Exception e) {

            NetworkBookPhoneActivity.log.error(e.toString());
        }

    }

}
