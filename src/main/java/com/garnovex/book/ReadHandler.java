/*
 * Handler through which background tasks post work to the thread that created it, switching on
 * msg.what to update the reader's loading text and progress bar, start downloads, charging or
 * login, or rebuild the page layout. Several cases act only when msg.arg1 matches the current
 * chapter item id, so messages for any other chapter are ignored. Unknown codes reach default and
 * do nothing.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ReadHandler extends Handler {
	private NewReadContentActivity activity;
	public ReadHandler(NewReadContentActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			{
                NewReadContentActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
                NewReadContentActivity.getLoadingText(activity).setText(R.string.download_network_exception);
			}
			break;
		// Codes 6 and 42 differ only in the flag given to startDownloadTask: true here and false
		// for 42.
		case 6:
			{
                NewReadContentActivity.startDownloadTask(activity, true);
			}
			break;
		// Sent by ChapterFileLoadTask when the chapter list cannot be loaded; that task has
		// already set loadState to 0.
		case 7:
			{
                activity.getLogger().error("download property failed...");
                NewReadContentActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
                NewReadContentActivity.getLoadingText(activity).setText(R.string.download_chapter_failed);
			}
			break;
		case 14:
		{
				NewReadContentActivity.updatePageIndex(activity);
		}
			break;
		case 16:
		{
				NewReadContentActivity.updateTitleText(activity);
		}
			break;
		// Codes 17 and 28 show the loading view and 18 hides it.
		case 17:
			{
				NewReadContentActivity.setLoadingVisibleFor(activity, true);
			}
			break;
		case 18:
			{
				NewReadContentActivity.setLoadingVisibleFor(activity, false);
			}
			break;
		case 22:
		{
				NewReadContentActivity.fadeHint(activity);
		}
			break;
		case 25:
		{
				NewReadContentActivity.initViews(activity);
		}
			break;
		case 27:
			{
                NewReadContentActivity.showAdMenu(activity);
			}
			break;
		case 28:
			{
				NewReadContentActivity.setLoadingVisibleFor(activity, true);
                NewReadContentActivity.prepareBookChapter(activity);
			}
			break;
		// The chapter id comes in arg1 and is turned into a string; zero or negative ids are
		// ignored, e.g. arg1 12 starts an update for "12".
		case 32:
		{
                if (msg.arg1 > 0) {
                	NewReadContentActivity.startChapterUpdateFor(activity, String.valueOf(msg.arg1));
                }
		}
			break;
		case 35:
		{
				NewReadContentActivity.measureContent(activity);
		}
			break;
        // Acts only for the chapter currently shown. When the stored book has isshow_purchaseinfo
        // 1 and the chapter row exists, buyChapter gets that row; in every other case startCharge
        // is called with no item.
        case 37:
			{
                if (msg.arg1 == NewReadContentActivity.getChapterItemId(activity)) {
                    // The book is read again from LocalBookStore rather than taken from the
                    // activity's book item.
                    BookItem item = LocalBookStore.getInstance(NewReadContentActivity.getActivityContext(activity))
                                                  .getBook(NewReadContentActivity.getBookId(activity));
                    activity.getLogger().error("bookItem.isshowPurchaseInfo = " + item.isshow_purchaseinfo);
                    if (item.isshow_purchaseinfo == 1) {
                        BookChapterItem chapterItem = BookChapterItem.queryChapter(activity.getContentResolver(),
                                                                                   NewReadContentActivity.getBookId(activity),
                                                                                   String.valueOf(NewReadContentActivity.getChapterItemId(activity)));
                        if (chapterItem != null) {
                        	activity.getLogger().error("chapterItem is not null");
                        	NewReadContentActivity.buyChapter(activity, chapterItem);
                        } else {
                        	activity.getLogger().error("chapterItem is null");
                        	NewReadContentActivity.startCharge(activity, null, true);
                        }
                    } else {
                    	NewReadContentActivity.startCharge(activity, null, true);
                    }
                }
			}
			break;
		case 38:
			{
                NewReadContentActivity.getLoadingText(activity).setText(R.string.download_chapter_list);
			}
			break;
		// The seek panel is hidden when the charge state is 0 or 3 or when PurchaseRecord reports
		// the book's goods_id as paid; any other state without a payment shows it, e.g. state 1
		// with no payment record shows the panel.
		case 39:
			{
                // Nothing happens while the seek panel does not exist.
                if (NewReadContentActivity.getSeekPanel(activity) != null) {
                    if (NewReadContentActivity.getChargeState(activity) == 0 || 
                    	NewReadContentActivity.getChargeState(activity) == 3) {
                    	NewReadContentActivity.getSeekPanel(activity).setVisibility(View.GONE);
                    } else {
                        if (PurchaseRecord.isPayed(NewReadContentActivity.getActivityContext(activity), 
                        		NewReadContentActivity.getBookItem(activity).goods_id)) {
                        	NewReadContentActivity.getSeekPanel(activity).setVisibility(View.GONE);
                        } else {
                        	NewReadContentActivity.getSeekPanel(activity).setVisibility(View.VISIBLE);
                        }
                    }
                }
			}
			break;
		case 40:
			{
                // As with code 37, charging starts only for the chapter now being read.
                if (msg.arg1 == NewReadContentActivity.getChapterItemId(activity)) {
                	NewReadContentActivity.startChapterCharge(activity, null, true);
                }
			}
			break;
		case 41:
			{
                // The missing-book text appears both as a toast and in the loading line.
                Toast.makeText(NewReadContentActivity.getActivityContext(activity), R.string.toast_import_book_not_exist, Toast.LENGTH_LONG).show();
                NewReadContentActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
                NewReadContentActivity.getLoadingText(activity).setText(R.string.toast_import_book_not_exist);
			}
			break;
		case 42:
			{
                NewReadContentActivity.startDownloadTask(activity, false);
			}
			break;
		case 43:
			{
                // Login starts only when the message names the current chapter.
                if (msg.arg1 == NewReadContentActivity.getChapterItemId(activity)) {
                	NewReadContentActivity.startUserLogin(activity, true);
                }
			}
			break;
        // After showing the update failure, loadState is set to 0; when isSerialLoadFailed is
        // true, the recovery that ChapterFileLoadTask runs after a successful list load runs here
        // with the existing cursor, so loadState ends at 2 and the current chapter is still
        // loaded.
        case 44:
			{
                NewReadContentActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
                NewReadContentActivity.getLoadingText(activity).setText(R.string.update_chapter_failed);
                NewReadContentActivity.loadState = 0;
                if (NewReadContentActivity.isSerialLoadFailed(activity) == true) {
                    // The chapter cursor must be non-null here, since its count is read without a
                    // check.
                    if (NewReadContentActivity.getChapterCursor(activity).getCount() != NewReadContentActivity.getBookItem(activity).chapter_num) {
                    	NewReadContentActivity.getBookItem(activity).chapter_num = NewReadContentActivity.getChapterCursor(activity).getCount();
                    }
                    NewReadContentActivity.loadState = 2;
                    NewReadContentActivity.refreshChapterCursorPosition(activity);
                    NewReadContentActivity.loadCurrentChapter(activity);
                    if (!AuthHelper.isAccountEmpty(NewReadContentActivity.getActivityContext(activity))) {
                    	NewReadContentActivity.checkBoughtGoods(activity);
                    }
                }
			}
			break;
		case 46:
			{
                NewReadContentActivity.checkAdmobeScore(activity);
			}
			break;
		case 47:
			{
                NewReadContentActivity.setupPages(activity);
			}
			break;
		default:
			break;
        }
    }
}
