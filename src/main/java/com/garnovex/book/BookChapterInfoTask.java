/*
 * Runnable that asks the activity held by a related-item listener to fetch chapter info for its
 * current online book, passing false.
 */
package com.garnovex.book;

final class BookChapterInfoTask implements Runnable {

    BookChapterInfoTask(RelatedItemClickListener listener) {
        this.relatedListener = listener;
    }

    private final RelatedItemClickListener relatedListener;

    @Override
    public final void run() {
        relatedListener.activity.getBookChapterInfo(relatedListener.activity.onlineItem.bookId, false);
    }
}
