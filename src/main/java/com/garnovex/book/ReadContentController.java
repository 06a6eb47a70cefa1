/*
 * Handles page-view setup and chapter events for a ReadContentActivity, working directly on its
 * public fields and sending numbered messages to its mHander.
 */
package com.garnovex.book;

import android.os.Message;

import com.garnovex.book.activity.ReadContentActivity;
import com.garnovex.book.newpage.NewTurnPageView;

public class ReadContentController {
	public final ReadContentActivity activity;

	public ReadContentController(ReadContentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds the page view only on the first call, while dragTurnPageView is still null. The read
	 * count update, messages 18 and 22, the popup menu info and processAdmobeView run on every
	 * call.
	 */
	public void initPageView() {
		activity.setFileEncode();
		if (activity.dragTurnPageView == null) {
			activity.dragTurnPageView = new NewTurnPageView(activity.context, activity.contentWidth, activity.contentHeight, activity.pageEffect);
			activity.loadContentViewGroup.addView(activity.dragTurnPageView);
			activity.dragTurnPageView.setTurnPageCallback(new ReadPageController(activity));
			// A background bitmap wins over a colour, and a colour of 0 is treated as not set.
			if (activity.bookBkBitmap != null) {
				activity.drawBitmapText.setBackground(activity.bookBkBitmap);
			} else if (activity.bookBkColor != 0) {
				activity.drawBitmapText.setFillColor(activity.bookBkColor);
			}
			// The saved character offset is turned into a page index only once, after which
			// bSplitPage is cleared.
			if (activity.bSplitPage) {
				int pageIndex = activity.readBookFactory.getPageOffset(activity.offsetPosition);
				activity.curPageIndexOfChapter = pageIndex;
				activity.readBookFactory.setCurrentPage(pageIndex);
				ReadContentActivity.log.error("bSplitPage: " + activity.bSplitPage + ", pageIndex: " + pageIndex);
				activity.bSplitPage = false;
			}
			// Keeps the current page within 0 to the chapter's page total minus 1 before anything
			// is drawn.
			int currentPage = activity.readBookFactory.getCurrentPageIndex();
			if (currentPage < 0) {
				activity.readBookFactory.setCurrentPage(0);
			} else if (currentPage > activity.readBookFactory.getChapterPageTotal() - 1) {
				activity.readBookFactory.setCurrentPage(activity.readBookFactory.getChapterPageTotal() - 1);
			}
			activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.readBookFactory.getCurrentPageLines());
			// Both bitmaps are given the same page, so the view starts without another page drawn.
			activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.currentPageBitmap);
		}
		activity.setReadedChapterCnt();
		activity.mHander.sendEmptyMessage(18);
		activity.mHander.sendEmptyMessage(22);
		activity.setPopupMenuInfo();
		activity.processAdmobeView();
	}

	/**
	 * Deletes the book's chapter rows, reloads the chapter info, then releases the page factory
	 * and sets it to null.
	 */
	public void resetBookFactory(int status) {
		BookChapterItem.deleteChapters(activity.context.getContentResolver(), activity.bookId, "");
		activity.getBookChapterInfo(activity.bookId);
		if (activity.readBookFactory != null) {
			activity.readBookFactory.release();
			activity.readBookFactory = null;
		}
	}

	/**
	 * Turns a status into a handler message: 1 sends 7 with no argument, 2 sends 37, 4 sends 40, 3
	 * sends 43 and 5 sends 32, each with value in arg1. Statuses 6 and 7 are logged as errors, and
	 * any other status is logged as read ok.
	 */
	public void handleChapterStatus(int status, int value) {
		Message message = new Message();
		if (status == 1) {
			activity.mHander.sendEmptyMessage(7);
		} else if (status == 2) {
			message.what = 37;
			message.arg1 = value;
			activity.mHander.sendMessage(message);
		} else if (status == 4) {
			message.what = 40;
			message.arg1 = value;
			activity.mHander.sendMessage(message);
		} else if (status == 3) {
			message.what = 43;
			message.arg1 = value;
			activity.mHander.sendMessage(message);
		} else if (status == 5) {
			message.what = 32;
			message.arg1 = value;
			activity.mHander.sendMessage(message);
		} else if (status == 6) {
			ReadContentActivity.log.error("detect encode failed.");
		} else if (status == 7) {
			ReadContentActivity.log.error("read chapter failed.");
		} else {
			ReadContentActivity.log.error("read chapter ok.");
		}
	}

	/**
	 * Updates the count of chapters read, then sends message 16.
	 */
	public void onNewChapter() {
		ReadContentActivity.log.trace("switch new chapter");
		activity.setReadedChapterCnt();
		activity.mHander.sendEmptyMessage(16);
	}
}
