/*
 * Loads topic banners from the cached topic XML file into the activity's topicItemList. When any
 * are found, it posts message 2 to show them and starts the topic icon download.
 */
package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class TopicFileLoader implements Runnable {

    public TopicFileLoader(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void run() {
        final String saveFile = StoragePaths.topicXmlPath();
        File file = new File(saveFile);
        try {
            FileInputStream fs = new FileInputStream(file);

            try {
                activity.topicItemList = TopicBanner.parseBanners(fs);
            } finally {
                // Closing in finally releases the stream even if parsing throws.
                FileUtils.close(fs, null);
            }

            if (activity.topicItemList != null && activity.topicItemList.size() > 0) {
                // show topic view
                activity.mHandler.sendEmptyMessage(2);
                // download topic logo
                activity.downloadTopicIcon();
            }
        } catch (FileNotFoundException e) {
            // Only a missing file is caught; topicItemList is then left as it was.
            NetworkBookPhoneActivity.log.error(e.toString());
        }
    }
}
