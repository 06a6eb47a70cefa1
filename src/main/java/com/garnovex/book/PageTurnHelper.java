package com.garnovex.book;

import android.widget.Toast;

import com.garnovex.book.newpage.NewReadContentActivity;

/**
 * Page drawing, page turning and edge checks for NewReadContentActivity. NewTurnPageView and its
 * gesture listeners call it; ReadPageController plays the same part for ReadContentActivity.
 */
public class PageTurnHelper {
    private NewReadContentActivity activity;

    public PageTurnHelper(NewReadContentActivity activity) {
        this.activity = activity;
    }

    /**
     * Draws the current page and the previous one for a backward turn. Before a chapter's first
     * page the back page stays empty until the previous chapter is loaded.
     */
    public void onPrevPageTurn() {
        drawPages(NewReadContentActivity.getPageIndex(activity) - 1);
    }

    public void onNextPageTurn() {
        drawPages(NewReadContentActivity.getPageIndex(activity) + 1);
    }

    private void drawPages(int target) {
        ChapterPaginator loader = NewReadContentActivity.getPageLoader(activity);
        PageRenderer drawer = NewReadContentActivity.getPageDrawer(activity);
        drawer.drawContent(NewReadContentActivity.getFrontCanvas(activity),
                loader.getPageLines(NewReadContentActivity.getPageIndex(activity)));
        drawer.drawContent(NewReadContentActivity.getBackCanvas(activity), loader.getPageLines(target));
        NewReadContentActivity.getPageView(activity).setBitmaps(NewReadContentActivity.getFrontBitmap(activity),
                NewReadContentActivity.getBackBitmap(activity));
    }

    /**
     * Moves one page on; from a chapter's last page the next chapter opens at its first page.
     */
    public void turnNextPage() {
        if (NewReadContentActivity.incrementPageIndex(activity) >= NewReadContentActivity.getPageTotal(activity) - 1) {
            NewReadContentActivity.goNextChapter(activity);
        } else {
            NewReadContentActivity.showPageInfo(activity);
        }
    }

    /**
     * Moves one page back; from a chapter's first page the previous chapter opens at its last page.
     */
    public void turnPreviousPage() {
        if (NewReadContentActivity.decrementPageIndex(activity) <= 0) {
            NewReadContentActivity.setLastPageFlag(activity, true);
            NewReadContentActivity.goPrevChapter(activity);
        } else {
            NewReadContentActivity.showPageInfo(activity);
        }
    }

    /**
     * @return true, after a toast, on the first page of the first chapter
     */
    public boolean handleFirstPage() {
        if (NewReadContentActivity.getPageIndex(activity) <= 0 && NewReadContentActivity.getChapterIndex(activity) <= 0) {
            Toast.makeText(NewReadContentActivity.getActivityContext(activity), R.string.first_chapter, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * @return true, after a toast, on the last page of the last chapter
     */
    public boolean handleLastPage() {
        if (NewReadContentActivity.getPageIndex(activity) >= NewReadContentActivity.getPageTotal(activity) - 1
                && NewReadContentActivity.getChapterIndex(activity)
                        >= NewReadContentActivity.getBookItem(activity).chapter_num - 1) {
            Toast.makeText(NewReadContentActivity.getActivityContext(activity), R.string.last_chapter, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Pages turn only once the chapter directory is ready and the current chapter is paginated
     * (state 9); the chapter opened past an edge checks its own purchase state when it loads.
     */
    public boolean tryLoadPreviousChapter() {
        return NewReadContentActivity.loadState == 2 && NewReadContentActivity.getPageLoader(activity).getStatus() == 9;
    }

    public boolean tryLoadNextChapter() {
        return NewReadContentActivity.loadState == 2 && NewReadContentActivity.getPageLoader(activity).getStatus() == 9;
    }

    public void showMenu() {
        NewReadContentActivity.showPageInfo(activity);
        NewReadContentActivity.toggleMenu(activity);
    }

    /**
     * A double tap in the centre switches full screen, as in the old reader.
     */
    public void hideMenu() {
        NewReadContentActivity.fullScreenSwitch(activity);
    }

    public void onTouch() {
        NewReadContentActivity.hideMenu(activity);
    }
}
