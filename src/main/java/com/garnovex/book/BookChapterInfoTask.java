package com.garnovex.book;

/**
 * Runs the chapter request for the current book with false, where the directory tab passes true.
 */
final class BookChapterInfoTask implements Runnable {

    BookChapterInfoTask(RelatedItemClickListener listener) {
        this.relatedListener = listener;
    }

    private final RelatedItemClickListener relatedListener;

    @Override
    public final void run() {
        relatedListener.detailActivity.getBookChapterInfo(relatedListener.detailActivity.onlineItem.bookId, false);
    }
}
