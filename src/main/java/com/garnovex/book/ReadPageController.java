package com.garnovex.book;

import android.widget.Toast;

import com.garnovex.book.activity.ReadContentActivity;

/**
 * Page drawing, page turning and page access checks for ReadContentActivity.
 */
public class ReadPageController extends PageTurnHelper {
    
    /**
     * Every method reads and writes the activity's fields directly; this class keeps no state of
     * its own.
     */
    public final ReadContentActivity activity;
    
    /**
     * The turn callback of NewTurnPageView for the old reader. Every PageTurnHelper method is
     * overridden, so the helper gets no NewReadContentActivity.
     */
    public ReadPageController(ReadContentActivity activity) {
        super(null);
        this.activity = activity;
    }
    
    /**
     * Prepare drawing for moving to previous page
     */
    public void onPrevPageTurn() {
        // Without a page-turn view there is nothing to hand bitmaps to, so nothing is drawn.
        if (activity.dragTurnPageView == null) return;
        
        // While a chapter jump is pending, both pages come from the prepared view contents and not
        // from the factory. The turn methods also skip turning the factory in that case.
        if (activity.bJumpChapter) {
            // Special handling for chapter jumping
            activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.currentViewContent);
            ReadContentActivity.log.debug("prepareDrawPreviousPage for jump");
            activity.drawBitmapText.drawContent(activity.nextPageCanvas, activity.nextViewContent);
            // Bitmaps are handed over only after both canvases are drawn, current first and target
            // second.
            activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.nextPageBitmap);
        } else {
            // Normal page turning
            activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.readBookFactory.getCurrentPageLines());
            ReadContentActivity.log.debug("prepareDrawPreviousPage for normal");
            // The previous page goes onto the next-page canvas. The view always receives the
            // current page and then the target page, whatever the direction.
            activity.drawBitmapText.drawContent(activity.nextPageCanvas, activity.readBookFactory.getPrevPageLines());
            activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.nextPageBitmap);
        }
    }
    
    /**
     * Prepare drawing for moving to next page
     */
    public void onNextPageTurn() {
        // Same guard as the previous-page case: no page-turn view, no drawing.
        if (activity.dragTurnPageView == null) return;
        
        if (activity.bJumpChapter) {
            // Special handling for chapter jumping
            activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.currentViewContent);
            ReadContentActivity.log.debug("prepareDrawNextPage for jump");
            activity.drawBitmapText.drawContent(activity.nextPageCanvas, activity.nextViewContent);
            activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.nextPageBitmap);
        } else {
            // Normal page turning
            activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.readBookFactory.getCurrentPageLines());
            ReadContentActivity.log.debug("prepareDrawNextPage for normal");
            // The target page of a forward turn is drawn onto the second bitmap, matching the
            // order setBitmaps expects.
            activity.drawBitmapText.drawContent(activity.nextPageCanvas, activity.readBookFactory.getNextPageLines());
            activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.nextPageBitmap);
        }
    }
    
    /**
     * Returns true and shows a toast on the last page of the book. Otherwise it returns false and
     * shows nothing.
     */
    public boolean handleLastPage() {
        boolean isBoughtLimit = false;
        if (activity.readBookFactory.isLastPage()) {
            Toast.makeText(activity.context, R.string.reach_bought_limit, Toast.LENGTH_SHORT).show();
            // Type 6 books get only the toast. Every other type also goes to the discussion step.
            if (activity.bookItem.book_status != 6) {
                activity.discussForBook();
            }
            isBoughtLimit = true;
        }
        return isBoughtLimit;
    }
    
    /**
     * Like handleLastPage, but it only shows a toast. Returns true on the first page of the book.
     */
    public boolean handleFirstPage() {
        boolean isDayLimit = false;
        if (activity.readBookFactory.isFirstPage()) {
            Toast.makeText(activity.context, R.string.reach_day_limit, Toast.LENGTH_SHORT).show();
            isDayLimit = true;
        }
        return isDayLimit;
    }
    
    /**
     * Turn to next page
     */
    public void turnNextPage() {
        // A pending chapter jump leaves the factory unturned. The flag is cleared right after, so
        // the next turn moves the factory normally.
        if (!activity.bJumpChapter) {
            activity.readBookFactory.nextPage();
            ReadContentActivity.log.info("turn next page");
        }
        activity.bJumpChapter = false;
        
        // The prepared contents are emptied so a later draw cannot reuse them. Null lists are
        // allowed.
        if (activity.currentViewContent != null) {
            activity.currentViewContent.clear();
        }
        if (activity.nextViewContent != null) {
            activity.nextViewContent.clear();
        }
        
        activity.processAdmobeView();
    }
    
    /**
     * Turn to previous page
     */
    public void turnPreviousPage() {
        // Mirrors turnNextPage: a pending jump skips the factory turn, and the flag is always
        // cleared.
        if (!activity.bJumpChapter) {
            activity.readBookFactory.previousPage();
            ReadContentActivity.log.info("turn previous page");
        }
        activity.bJumpChapter = false;
        
        if (activity.currentViewContent != null) {
            activity.currentViewContent.clear();
        }
        if (activity.nextViewContent != null) {
            activity.nextViewContent.clear();
        }
        
        activity.processAdmobeView();
    }
    
    /**
     * Toggle floating menu visibility
     */
    public void showMenu() {
        // Menu info is set before visibility is swapped.
        activity.setPopupMenuInfo();
        activity.swapShowFloatingMenuBar();
    }
    
    /**
     * Toggle full screen mode
     */
    public void hideMenu() {
        ReadContentActivity.log.info("switchFullScreen");
        activity.fullScreenSwitch();
    }
    
    /**
     * @return true when the page may be shown; otherwise reports the status and returns false
     */
    public boolean tryLoadNextChapter() {
        // Status 2, 4, 3, 10, 8 and 9 each get their own prompt. Any other status shows a generic
        // failure toast. Every blocked path returns false.
        if (!activity.readBookFactory.canGoNextPage()) {
            int purchaseStatus = activity.readBookFactory.getNextChapterStatus();
            if (purchaseStatus == 2) {
                activity.showChapterBought(activity.readBookFactory.getNextChapter(), false);
            } else if (purchaseStatus == 4) {
                activity.showMonthlyExpire(activity.readBookFactory.getNextChapter(), false);
            } else if (purchaseStatus == 3) {
                activity.showLoginDialog(false);
            } else if (10 == purchaseStatus) {
                Toast.makeText(activity.context, R.string.reading_page_book_not_purchased, Toast.LENGTH_SHORT).show();
            } else if (8 == purchaseStatus) {
                Toast.makeText(activity.context, R.string.reading_page_no_purchased_yet, Toast.LENGTH_SHORT).show();
            } else if (9 == purchaseStatus) {
                Toast.makeText(activity.context, R.string.readbook_chapter_can_not_read, Toast.LENGTH_SHORT).show();
            } else {
                // Unknown status
                Toast.makeText(activity.context, R.string.discuss_loading_failed, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
    
    /**
     * @return true when the page may be shown; otherwise reports the status and returns false
     */
    public boolean tryLoadPreviousChapter() {
        // Same status handling as tryLoadNextChapter, but for the previous chapter.
        if (!activity.readBookFactory.canGoPreviousPage()) {
            int purchaseStatus = activity.readBookFactory.getPrevChapterStatus();
            if (purchaseStatus == 2) {
                activity.showChapterBought(activity.readBookFactory.getPrevChapter(), false);
            } else if (purchaseStatus == 4) {
                activity.showMonthlyExpire(activity.readBookFactory.getPrevChapter(), false);
            } else if (purchaseStatus == 3) {
                activity.showLoginDialog(false);
            } else if (10 == purchaseStatus) {
                Toast.makeText(activity.context, R.string.reading_page_book_not_purchased, Toast.LENGTH_SHORT).show();
            } else if (8 == purchaseStatus) {
                Toast.makeText(activity.context, R.string.reading_page_no_purchased_yet, Toast.LENGTH_SHORT).show();
            } else if (9 == purchaseStatus) {
                Toast.makeText(activity.context, R.string.readbook_chapter_can_not_read, Toast.LENGTH_SHORT).show();
            } else {
                // Unknown status
                Toast.makeText(activity.context, R.string.discuss_loading_failed, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
    
    /**
     * Check if floating menu is currently showing
     */
    public boolean isFloatMenuShowing() {
        return activity.isShowFloatMenuBar;
    }

    public void onTouch() {
        activity.hideMenuBar();
    }
}
