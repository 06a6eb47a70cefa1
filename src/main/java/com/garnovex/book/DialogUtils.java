package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookTopicActivity;
import com.garnovex.book.service.DownloadService;

import java.util.HashSet;
import java.util.Set;

/**
 * The dialog helpers, inherited from OnlineBookDetailHelper, plus the cover download callback of
 * the topic screen.
 */
public final class DialogUtils extends OnlineBookDetailHelper implements DownloadClickCallback {
    final OnlineBookTopicActivity topicActivity;

    /**
     * Ids already requested, so each missing cover is fetched once.
     */
    private final Set<String> requestedIds = new HashSet<String>();

    public DialogUtils(OnlineBookTopicActivity activity) {
        this.topicActivity = activity;
    }

    @Override
    public final void clickDownloadCallback(String bookId) {
        OnlineBookTopicActivity.log.debug("add need download bookId: " + bookId);
        // The row shows the cover the next time it is drawn.
        if (DownloadService.getInstance() != null && requestedIds.add(bookId)) {
            DownloadService.getInstance().downloadCover(bookId, true);
        }
    }
}
