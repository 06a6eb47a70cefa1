/*
 * Downloads each topic banner picture not yet on disk. For every banner with a picUrl it derives a
 * topic id, a local save path and a full URL, then starts a download and records the task id in
 * the activity's taskSet.
 */
package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

public final class TopicIconDownloader implements Runnable {

    public TopicIconDownloader(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void run() {
        // The count is read once, and topicItemList must be non-null here.
        final int nCnt = activity.topicItemList.size();
        // The topic directory is created before any save path is used.
        activity.createTopicDir();
        for (int i = 0; i < nCnt; i++) {
            final TopicBanner item = (TopicBanner) activity.topicItemList.get(i);
            if (item != null && item.picUrl != null && item.picUrl.length() > 0) {

                final String topicId = TopicBannerPanel.parseTopicId(item.picUrl);

                final String downloadLogoSavePath = StoragePaths.topicPicturePath(topicId);

                String downloadLogoUrl;
                // Example: a picUrl of "/img/t.png" is prefixed with the host URL, while a full
                // URL is used as it is.
                if (item.picUrl.startsWith("/")) {
                    downloadLogoUrl = RequestUrls.getHostUrl(activity.context) + item.picUrl;
                } else {
                    downloadLogoUrl = item.picUrl;
                }

                // Existing files are skipped, so a rerun downloads only the missing pictures.
                if (!BookDbUtils.fileExists(downloadLogoSavePath)) {
                    activity.downloadTopicIconTaskId = activity.m_SH.downloadFile(downloadLogoUrl,
                            downloadLogoSavePath, true,
                            false, null, null);
                    // Only positive task ids are added to taskSet; downloadTopicIconTaskId keeps
                    // just the latest one.
                    if (activity.downloadTopicIconTaskId > 0) {
                        activity.taskSet.add(activity.downloadTopicIconTaskId);
                    }
                }
            }
        }
    }

}
