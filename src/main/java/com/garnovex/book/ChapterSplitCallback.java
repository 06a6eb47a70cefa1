package com.garnovex.book;

import com.garnovex.book.activity.ReadContentActivity;

/**
 * 拆分章节完成后的回调
 */
public class ChapterSplitCallback implements ChapterSplitCallback2 {
    /**
     * The no-argument constructor leaves this null, and splitChapterOfImportBook dereferences it,
     * so only the public constructor gives a usable callback.
     */
    final ReadContentActivity activity;

    ChapterSplitCallback() {
        activity = null;
    }

    public ChapterSplitCallback(ReadContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void splitChapterOfImportBook(boolean ok, String encoding, int chapterNum) {
        if (ok) {
            // The encoding and chapter count are stored on the book item before prepareBookChapter
            // runs.
            activity.bookItem.file_encode = encoding;
            activity.bookItem.chapter_num = chapterNum;
            activity.prepareBookChapter();
        } else {
            // On failure only a log line is written, and nothing is prepared.
            ReadContentActivity.log.error("split import book chapter failed.");
        }
    }

    /**
     * Creates the dialog listener for the user-agent authorization flow.
     * @param renrenClient the client passed to the listener
     * @param listener the authorization listener
     * @param scope the requested scope
     * @return the dialog listener
     */
    public static RenrenDialogListener genUserAgentFlowRenrenDialogListener(RenrenClient renrenClient, RenrenAuthListener3 listener, String scope) {
        return new UserAgentFlowDialogListener(listener, scope, renrenClient);
    }
}
