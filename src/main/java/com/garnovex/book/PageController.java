/*
 * Keeps a three-chapter window for the reader: slot 0 holds the previous chapter, slot 1 the
 * current one and slot 2 the next, and a page index points into slot 1. Books with status 6 are
 * read from the file named by bookItem.updated_info and chapters are addressed by number; others
 * read chapter ids through the content resolver and map each id to its list position. openChapter
 * fills the window, nextPage and previousPage move within slot 1 and shift the window at its ends,
 * and the page-line getters hand text to the renderer.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Handler;

import com.garnovex.book.activity.ReadContentActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Vector;

public final class PageController {
    static final Logger LOG = LoggerFactory.getLogger();

    /**
     * Page within chapters[1]; kept in range by setCurrentPage and setPageIndexIfValid, but
     * openChapter stores its argument as given.
     */
    private int currentPageIndex = 0;
    /**
     * Read from chapter_num before the constructor may widen chapter_num to the id list size, so
     * the two can differ.
     */
    private int chapterCount = 0;
    private long bookFileSize = 0L;
    private boolean isTxtBook = false;
    /**
     * Set when the id list is empty or shorter than chapter_num; the next openChapter with a
     * listener then resets the book factory instead of loading.
     */
    private boolean noChapters = false;
    private BookItem bookItem;
    private PageLayoutMetrics pageMetrics;
    private ChapterReadListener loadCallback;
    /**
     * Fixed three-slot window, [0] previous, [1] current, [2] next; moving between chapters shifts
     * the loader objects between slots rather than reloading them.
     */
    ChapterLoader[] chapters;
    private RandomAccessFile bookFile;
    /**
     * Chapter ids as Integer in reading order; a list position is the chapter index passed to the
     * loaders. Not filled for status-6 books.
     */
    private ArrayList chapterIds;

    Handler handler = new ControllerHandler(this);
    ReadContentController listener;
    private ReadContentActivity activity;

    public PageController(ReadContentController readController, ReadContentActivity readContent) {
        activity = readContent;
        listener = readController;

        bookItem = activity.getBookItem();
        chapterCount = bookItem.chapter_num;

        pageMetrics = activity.getPagePropertyItem();
        loadCallback = new ChapterReadListener(this);
        // Status 6 selects the file-based loadFromFile path everywhere below.
        if (bookItem.book_status == 6) {
            isTxtBook = true;
        }

        chapters = new ChapterLoader[3];
        chapters[0] = new ChapterLoader(this);
        chapters[1] = new ChapterLoader(this);
        chapters[2] = new ChapterLoader(this);

        bookFile = null;
        if (isTxtBook) {
            // On an IOException bookFile stays null and bookFileSize stays 0.
            File file = new File(bookItem.updated_info);

            try {
                bookFile = new RandomAccessFile(file, "r");
                bookFileSize = file.length();
            } catch (IOException e) {
                LOG.error("IOException, e: " + e.toString());
            }
        } else {
            chapterIds = BookChapterItem.queryChapterIds(activity.getContentResolver(), bookItem.book_id);
            LOG.trace(bookItem.chapter_num + ", chapterCnt: " + chapterIds.size());
            // When the ids cover chapter_num, chapter_num is widened to the list size, e.g.
            // chapter_num 10 with 12 ids becomes 12 while chapterCount keeps 10.
            if (chapterIds != null && chapterIds.size() > 0
                    && bookItem.chapter_num <= chapterIds.size()) {
                bookItem.chapter_num = chapterIds.size();
            } else {
                noChapters = true;
            }
        }
    }

    /**
     * Returns an empty Vector rather than null when the chapter is null or the index is outside
     * 0..pageCount-1, e.g. index 5 on a 5-page chapter.
     */
    private static Vector readPageLines(ChapterLoader chapter, int pageIndex) {
        Vector lines;
        if (chapter == null || pageIndex < 0 || pageIndex > chapter.getPageCount() - 1) {
            LOG.error("invalide param, chapterItem: " + chapter + ", pageIndex: " + pageIndex);
            lines = new Vector();
        } else {
            lines = chapter.getPageLines(pageIndex);
        }

        return lines;
    }

    /**
     * At the last page of slot 1 the window shifts forward only if chapterCount has a later
     * chapter, and moveToNextChapter resets the page to 0; on the book's final page nothing
     * changes.
     */
    public final void nextPage() {
        int currentChapterIndex = chapters[1].getChapterIndex();

        if (currentPageIndex >= chapters[1].getPageCount() - 1) {
            if (currentChapterIndex < chapterCount - 1) {
                moveToNextChapter();
            }
        } else {
            ++currentPageIndex;
        }

    }

    /**
     * At page 0 of chapter 0 the index is pinned to 0; at page 0 of a later chapter the window
     * shifts back and lands on the new current chapter's last page.
     */
    public final void previousPage() {
        int currentChapterIndex = chapters[1].getChapterIndex();
        if (currentPageIndex <= 0) {
            if (currentChapterIndex <= 0) {
                currentPageIndex = 0;
            } else {
                moveToPrevChapter(true);
            }
        } else {
            --currentPageIndex;
        }
    }

    public final int getPageOffset(int offset) {
        int pageIndex = chapters[1].findPageOfOffset(offset);
        return pageIndex;
    }

    /**
     * Clearing the listener makes pending ControllerHandler messages do nothing; if close throws,
     * the exception is only logged and bookFile keeps its reference.
     */
    public final void release() {
        listener = null;
        bookItem = null;
        pageMetrics = null;
        loadCallback = null;

        if (chapters[0] != null) {
            chapters[0].release();
        }

        if (chapters[1] != null) {
            chapters[1].release();
        }

        if (chapters[2] != null) {
            chapters[2].release();
        }

        if (chapterIds != null) {
            chapterIds.clear();
        }

        try {
            if (bookFile != null) {
                bookFile.close();
                bookFile = null;
            }
        } catch (IOException e) {
            LOG.error("IOException, e: " + e.toString());
        }
    }

    /**
     * Applies the state to the first slot whose chapter item id matches, checking 0, 1, 2 in
     * order; an id held by no slot is dropped.
     */
    public final void setPageOfChapter(int state, int chapterItemId) {
        if (chapterItemId == chapters[0].getChapterItemId()) {
            chapters[0].setLoadState(state);
        } else if (chapterItemId == chapters[1].getChapterItemId()) {
            chapters[1].setLoadState(state);
        } else if (chapterItemId == chapters[2].getChapterItemId()) {
            chapters[2].setLoadState(state);
        }
    }

    /**
     * Stores the new metrics and hands them to every non-null slot in the window.
     */
    public final void setPageMetrics(PageLayoutMetrics dimItem) {
        pageMetrics = dimItem;
        if (chapters != null) {
            ChapterLoader[] arr = chapters;
            int i = 0;
            for (int l = arr.length; i < l; i++) {
                ChapterLoader chapterItem = arr[i];
                if (chapterItem != null) {
                    chapterItem.setPageLayout(dimItem);
                }
            }

        }
    }

    /**
     * Reloads a chapter into the first slot that holds its id and is not in load state 11. The id
     * must lie in 1..chapter_num and the book id must match case-insensitively. If no slot takes
     * it and no slot is in state 11, the whole window is reopened at that chapter's page 0.
     */
    public final void loadChapter(String bookId, int chapterId) {
        if (bookId == null || chapterId <= 0 || chapterId > bookItem.chapter_num) {
            LOG.error("invalied param, bookId: " + bookId + ", chapterId: " + chapterId);
            return;
        }

        if (!bookId.equalsIgnoreCase(bookItem.book_id)) {
            return;
        }

        int chapterItemId = chapterId;
        int chapterIdIndex;
        if (!isTxtBook) {
            // indexOf gets an autoboxed Integer, so it searches for the id value, e.g. id 57 at
            // position 3 gives index 3.
            chapterIdIndex = chapterIds.indexOf(chapterId);
            if (chapterIdIndex < 0 || chapterIdIndex >= bookItem.chapter_num) {
                LOG.error("chapterIndex out of bounds.");
                return;
            }
        } else {
            // Status-6 books use the chapter number itself as the index.
            chapterIdIndex = chapterItemId;
        }

        if (chapters[0].getChapterItemId() == chapterId && chapters[0].getLoadState() != 11) {
            if (isTxtBook) {
                chapters[0].loadFromFile(bookFile, bookFileSize, chapterItemId, loadCallback);
            } else {
                chapters[0].load(chapterItemId, chapterIdIndex, loadCallback);
            }
        } else if (chapters[1].getChapterItemId() == chapterId && chapters[1].getLoadState() != 11) {
            if (isTxtBook) {
                chapters[1].loadFromFile(bookFile, bookFileSize, chapterItemId, loadCallback);
            } else {
                chapters[1].load(chapterItemId, chapterIdIndex, loadCallback);
            }
        } else if (chapters[2].getChapterItemId() == chapterId && chapters[2].getLoadState() != 11) {
            if (isTxtBook) {
                chapters[2].loadFromFile(bookFile, bookFileSize, chapterItemId, loadCallback);
            } else {
                chapters[2].load(chapterItemId, chapterIdIndex, loadCallback);
            }
        } else if (isChaptersReady()) {
            openChapter(chapterItemId, 0);
        }
    }

    /**
     * Shifts the window back: slot 2 is released, slot 1 moves to 2, slot 0 moves to 1, and a
     * fresh loader in slot 0 is loaded with the chapter before the new current one when there is
     * one. At chapter index 0 it returns false and changes nothing.
     */
    public final boolean moveToPrevChapter(boolean moveToLast) {
        int currentChapterIndex = chapters[1].getChapterIndex();
        if (currentChapterIndex <= 0) {
            return false;
        } else {
            if (chapters[2] != null) {
                chapters[2].release();
            }
            chapters[2] = chapters[1];
            chapters[1] = chapters[0];
            chapters[0] = new ChapterLoader(this);

            currentChapterIndex = this.chapters[1].getChapterIndex();
            LOG.error("move2PrevChapter currentChapterIndex: " + currentChapterIndex + ", nextChapterIndex: " + this.chapters[2].getChapterIndex());
            if (currentChapterIndex > 0) {
                if (isTxtBook) {
                    int currentChapterItemId = this.chapters[1].getChapterItemId();
                    chapters[0].loadFromFile(bookFile, bookFileSize, currentChapterItemId - 1, loadCallback);
                } else {
                    // Non-text books pass a new ChapterReadListener here, while openChapter passes
                    // the shared loadCallback.
                    chapters[0].load(((Integer) chapterIds.get(currentChapterIndex - 1)).intValue(), currentChapterIndex - 1, new ChapterReadListener(this));
                }
            }

            // The page count read here is the one the slot already had as the previous chapter,
            // e.g. 7 pages gives index 6.
            if (moveToLast) {
                currentPageIndex = this.chapters[1].getPageCount() - 1;
            } else {
                currentPageIndex = 0;
            }

            if (listener != null) {
                listener.onNewChapter();
            }
            return true;
        }
    }

    public final Vector getPageLines(int pageIndex) {
        return readPageLines(chapters[1], pageIndex);
    }

    public final void openChapter(int chapterId, int pageIndex) {
        int chapterIndex;
        // With noChapters set, this call only resets the book factory with the last listed chapter
        // id, or 0 when none is listed, and clears the flag. It loads nothing, and the flag is kept
        // if there is no listener.
        if (noChapters) {
            if (listener != null) {
                // chapterIndex holds the list size here, not a position; the last id is at size -
                // 1.
                chapterIndex = chapterIds.size();
                listener.resetBookFactory(chapterIndex > 0
                        ? ((Integer) chapterIds.get(chapterIndex - 1)).intValue() : 0);
                noChapters = false;
            }
            return;
        }

        // Non-text ids are clamped to a list position, 0 when absent; for status-6 books ids below
        // 1 become 1 and the index is id - 1, e.g. id 3 gives index 2 with neighbours 2 and 4
        // loaded into slots 0 and 2.
        if (!isTxtBook) {
            chapterIndex = chapterIds.indexOf(chapterId);
            if (chapterIndex < 0) {
                chapterIndex = 0;
            }

            // indexOf never returns the list size or more, so this applies only to an empty list
            // and yields -1.
            if (chapterIndex >= chapterIds.size()) {
                chapterIndex = chapterIds.size() - 1;
            }
        } else {
            if (chapterId <= 0) {
                chapterId = 1;
            }
            chapterIndex = chapterId - 1;
        }

        currentPageIndex = pageIndex;

        if (isTxtBook) {
            chapters[1].loadFromFile(bookFile, bookFileSize, chapterId, loadCallback);
        } else {
            chapters[1].load(chapterId, chapterIndex, loadCallback);
        }

        // Neighbours load only where they exist: a previous one when the index is above 0, a next
        // one when it is below chapterCount - 1.
        if (chapterIndex > 0) {
            if (isTxtBook) {
                chapters[0].loadFromFile(bookFile, bookFileSize, chapterId - 1, loadCallback);
            } else {
                chapters[0].load(((Integer) chapterIds.get(chapterIndex - 1)).intValue(), chapterIndex - 1, loadCallback);
            }
        }

        if (chapterIndex < chapterCount - 1) {
            if (isTxtBook) {
                chapters[2].loadFromFile(bookFile, bookFileSize, chapterId + 1, loadCallback);
            } else {
                chapters[2].load(((Integer) chapterIds.get(chapterIndex + 1)).intValue(), chapterIndex + 1, loadCallback);
            }
        }
    }

    public final boolean isBookReadable() {
        return activity.bookIsReadable();
    }

    public final PageLayoutMetrics getPageMetrics() {
        return pageMetrics;
    }

    public final Vector getNextChapterLines(int pageIndex) {
        return readPageLines(chapters[2], 0);
    }

    public final Context getContext() {
        return (Context) activity;
    }

    public final Vector getPrevChapterLines(int pageIndex) {
        return readPageLines(chapters[0], 0);
    }

    public final boolean isMergeFinished() {
        return activity.isMergedFinished();
    }

    /**
     * Clamps into 0..pageCount-1, e.g. 9 on a 6-page chapter becomes 5; on a 0-page chapter a
     * non-negative index becomes -1.
     */
    public final void setCurrentPage(int pageIndex) {
        if (pageIndex < 0) {
            currentPageIndex = 0;
        } else if (pageIndex >= chapters[1].getPageCount()) {
            currentPageIndex = chapters[1].getPageCount() - 1;
        } else {
            currentPageIndex = pageIndex;
        }
    }

    public final int getPageLineCount(int pageIndex) {
        int lineCount = chapters[1].getLineOffset(pageIndex);
        return lineCount;
    }

    public final String getChapterTitle() {
        String fileEncode = chapters[1].getFileEncode();
        return fileEncode;
    }

    public final BookItem getBookItem() {
        BookItem book = activity.getBookItem();
        return book;
    }

    /**
     * Unlike setCurrentPage, an out-of-range index is rejected and the page stays unchanged.
     */
    public final boolean setPageIndexIfValid(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= chapters[1].getPageCount()) {
            LOG.error("invalied param, pageIndex: " + pageIndex);
            return false;
        } else {
            currentPageIndex = pageIndex;
            return true;
        }
    }

    public final BookChapterItem getCurrentChapter() {
        BookChapterItem currentChapter = null;
        if (chapters[1] != null) {
            currentChapter = chapters[1].getChapterRecord();
        }
        return currentChapter;
    }

    public final int getNextChapterStatus() {
        int status = chapters[2].getLoadState();
        return status;
    }

    public final BookChapterItem getNextChapter() {
        BookChapterItem nextChapter = null;
        if (chapters[2] != null) {
            nextChapter = chapters[2].getChapterRecord();
        }
        return nextChapter;
    }

    public final int getPrevChapterStatus() {
        int status = chapters[0].getLoadState();
        return status;
    }

    public final BookChapterItem getPrevChapter() {
        BookChapterItem prevChapter = null;
        if (chapters[0] != null) {
            prevChapter = chapters[0].getChapterRecord();
        }
        return prevChapter;
    }

    /**
     * True only when none of the three slots is in load state 11.
     */
    public final boolean isChaptersReady() {
        return chapters[0].getLoadState() != 11
                && chapters[1].getLoadState() != 11
                && chapters[2].getLoadState() != 11;
    }

    /**
     * At page 0 it reads the last page of slot 0; if that slot has no pages the index is -1 and an
     * empty Vector comes back.
     */
    public final Vector getPrevPageLines() {
        Vector lines;
        if (currentPageIndex > 0) {
            lines = readPageLines(chapters[1], currentPageIndex - 1);
        } else {
            lines = readPageLines(chapters[0], chapters[0].getPageCount() - 1);
        }
        return lines;
    }

    public final Vector getCurrentPageLines() {
        Vector lines = readPageLines(chapters[1], currentPageIndex);
        return lines;
    }

    /**
     * Past the last page of slot 1 it reads page 0 of slot 2.
     */
    public final Vector getNextPageLines() {
        Vector lines;
        if (currentPageIndex < chapters[1].getPageCount() - 1) {
            lines = readPageLines(chapters[1], currentPageIndex + 1);
        } else {
            lines = readPageLines(chapters[2], 0);
        }
        return lines;
    }

    public final int getCurrentPageIndex() {
        int pageIndex = currentPageIndex;
        return pageIndex;
    }

    public final int getCurrentChapterId() {
        int chapterItemId = chapters[1].getChapterItemId();
        return chapterItemId;
    }

    public final int getCurrentChapterIndex() {
        int chapterIndex = chapters[1].getChapterIndex();
        return chapterIndex;
    }

    /**
     * Returns an empty string when slot 1 has no chapter record.
     */
    public final String getChapterName() {
        String chapterName = "";
        if (chapters[1] != null && chapters[1].getChapterRecord() != null) {
            chapterName = chapters[1].getChapterRecord().chapterName;
        }
        return chapterName;
    }

    public final int getChapterPageTotal() {
        int pageCount = chapters[1].getPageCount();
        return pageCount;
    }

    public final boolean isFirstPage() {
        boolean isFirstPage;
        int chapterIndex = chapters[1].getChapterIndex();
        if (currentPageIndex <= 0 && chapterIndex <= 0) {
            isFirstPage = true;
            LOG.trace("isFirstPage, currentPageIndex: " + currentPageIndex + ", chapterIndex: " + chapterIndex);
        } else {
            isFirstPage = false;
        }

        return isFirstPage;
    }

    /**
     * Needs both the last page of slot 1 and a chapter index at or past chapterCount - 1.
     */
    public final boolean isLastPage() {
        boolean isLastPage;
        int chapterIndex = chapters[1].getChapterIndex();
        if (currentPageIndex >= chapters[1].getPageCount() - 1 && chapterIndex >= chapterCount - 1) {
            isLastPage = true;
            LOG.trace("isLastPage, currentPageIndex: " + currentPageIndex + ", chapterIndex: "
                    + chapterIndex + ", totalPageSize: " + chapters[1].getPageCount() + ", totalChapterId: " + chapterCount);
        } else {
            isLastPage = false;
        }

        return isLastPage;
    }

    /**
     * Within the chapter this is true; at its last page it depends only on slot 2 being in load
     * state 11.
     */
    public final boolean canGoNextPage() {
        LOG.trace("isOkOfNextPage currentPageIndex: " + currentPageIndex + ", chapterIndex: " + chapters[1].getChapterIndex());
        boolean canGoNext;
        if (currentPageIndex < chapters[1].getPageCount() - 1) {
            canGoNext = true;
        } else {
            canGoNext = chapters[2].getLoadState() == 11;
        }
        return canGoNext;
    }

    /**
     * Away from page 0 this is true; at page 0 it depends only on slot 0 being in load state 11.
     */
    public final boolean canGoPreviousPage() {
        LOG.trace("isOkOfPreviousPage, currentPageIndex: " + currentPageIndex + ", chapterIndex: " + chapters[1].getChapterIndex());
        boolean fromPrev = true;
        if (currentPageIndex <= 0) {
            fromPrev = chapters[0].getLoadState() == 11;
        }
        return fromPrev;
    }

    /**
     * Mirror of moveToPrevChapter: bounded by bookItem.chapter_num, it releases slot 0, shifts
     * slots 1 and 2 down, and loads the following chapter into slot 2 when chapterCount allows.
     * The listener is notified before the page resets to 0, so onNewChapter still sees the old
     * page index.
     */
    public final boolean moveToNextChapter() {
        int currentChapterIndex = chapters[1].getChapterIndex();
        if (currentChapterIndex >= bookItem.chapter_num - 1) {
            return false;
        } else {
            if (chapters[0] != null) {
                chapters[0].release();
            }
            chapters[0] = chapters[1];
            chapters[1] = chapters[2];
            chapters[2] = new ChapterLoader(this);
            currentChapterIndex = chapters[1].getChapterIndex();

            LOG.error("move2NextChapter currentChapterIndex: " + currentChapterIndex + ", prevChapterIndex: " + this.chapters[0].getChapterIndex());
            if (currentChapterIndex < chapterCount - 1) {
                if (isTxtBook) {
                    int currentChapterId = this.chapters[1].getChapterItemId();
                    chapters[2].loadFromFile(bookFile, bookFileSize, currentChapterId + 1, loadCallback);
                } else {
                    chapters[2].load(
                            ((Integer) chapterIds.get(currentChapterIndex + 1)).intValue(),
                            currentChapterIndex + 1,
                            new ChapterReadListener(this));
                }
            }

            if (listener != null) {
                listener.onNewChapter();
            }
            currentPageIndex = 0;
            return true;
        }
    }
}
