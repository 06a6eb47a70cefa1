package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.garnovex.book.newpage.NewReadContentActivity;

/**
 * Runs reader UI updates for numbered messages, so worker tasks such as the chapter file loader
 * never touch views directly. Unknown codes are ignored.
 */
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
                activity.getProgressBar().setVisibility(View.INVISIBLE);
                activity.getLoadingText().setText(2131296416);
			}
			break;
		case 6:
			{
                activity.startDownloadTask(true);
			}
			break;
		// The chapter file loader sends this code when the chapter list cannot be loaded.
		case 7:
			{
                activity.getLogger().e("download property failed...");
                activity.getProgressBar().setVisibility(View.INVISIBLE);
                activity.getLoadingText().setText(2131296402);
			}
			break;
		case 14:
		{
				activity.initViews();
		}
			break;
		case 16:
		{
				activity.measureContent();
		}
			break;
		case 17:
			{
				activity.setLoadingVisibleFor(true);
			}
			break;
		case 18:
			{
				activity.setLoadingVisibleFor(false);
			}
			break;
		case 22:
		{
				activity.setupPages();
		}
			break;
		case 25:
		{
				activity.updatePageIndex();
		}
			break;
		case 27:
			{
                activity.updateTitleText();
			}
			break;
		case 28:
			{
				activity.setLoadingVisibleFor(true);
                activity.prepareBookChapter();
			}
			break;
		case 32:
		{
                // arg1 carries a chapter id. Zero or negative ids are ignored.
                if (msg.arg1 > 0) {
                	activity.startChapterUpdateFor(String.valueOf(msg.arg1));
                }
		}
			break;
		case 35:
		{
				activity.showAdMenu();
		}
			break;
        case 37:
			{
                // Replies for any chapter other than the one now shown are dropped.
                if (msg.arg1 == activity.getChapterItemId()) {
                    BookItem item = LocalBookStore.getInstance(activity.getActivityContext())
                                                  .getBook(activity.getBookId());
                    activity.getLogger().e("bookItem.isshowPurchaseInfo = " + item.isshow_purchaseinfo);
                    // Purchase info is shown unless the stored flag is 1 and the chapter row
                    // exists locally.
                    if (item.isshow_purchaseinfo == 1) {
                        BookChapterItem chapterItem = BookChapterItem.queryChapter(activity.getContentResolver(),
                                                                                   activity.getBookId(),
                                                                                   String.valueOf(activity.getChapterItemId()));
                        if (chapterItem != null) {
                        	activity.getLogger().e("chapterItem is not null");
                        	activity.setChapterItem(chapterItem);
                        } else {
                        	activity.getLogger().e("chapterItem is null");
                        	activity.showPurchaseInfo(null, true);
                        }
                    } else {
                    	activity.showPurchaseInfo(null, true);
                    }
                }
			}
			break;
		case 38:
			{
                activity.getLoadingText().setText(2131296401);
			}
			break;
		case 39:
			{
                if (activity.getSeekPanel() != null) {
                    // Charge states 0 and 3, or a paid book, hide the seek panel. Otherwise the
                    // panel is shown.
                    if (activity.getChargeState() == 0 || 
                    	activity.getChargeState() == 3) {
                    	activity.getSeekPanel().setVisibility(View.GONE);
                    } else {
                        if (PurchaseRecord.isPayed(activity.getActivityContext(), 
                        		activity.getBookItem().goods_id)) {
                        	activity.getSeekPanel().setVisibility(View.GONE);
                        } else {
                        	activity.getSeekPanel().setVisibility(View.VISIBLE);
                        }
                    }
                }
			}
			break;
		case 40:
			{
                // This uses the same current-chapter check as message 37.
                if (msg.arg1 == activity.getChapterItemId()) {
                	activity.refreshPurchaseInfo(null, true);
                }
			}
			break;
		case 41:
			{
                Toast.makeText(activity.getActivityContext(), 2131296353, Toast.LENGTH_LONG).show();
                activity.getProgressBar().setVisibility(View.INVISIBLE);
                activity.getLoadingText().setText(2131296353);
			}
			break;
		case 42:
			{
                activity.startDownloadTask(false);
			}
			break;
		case 43:
			{
                // Login starts only for the chapter currently shown.
                if (msg.arg1 == activity.getChapterItemId()) {
                	activity.startUserLogin(true);
                }
			}
			break;
        case 44:
			{
                activity.getProgressBar().setVisibility(View.INVISIBLE);
                activity.getLoadingText().setText(2131296320);
                // State is first reset to 0. When the serial load failed, the existing cursor is
                // reused and state returns to 2, the same path as a successful chapter list load.
                NewReadContentActivity.loadState = 0;
                if (activity.isSerialLoadFailed() == true) {
                    if (activity.getChapterCursor().getCount() != activity.getBookItem().chapter_num) {
                    	activity.getBookItem().chapter_num = activity.getChapterCursor().getCount();
                    }
                    NewReadContentActivity.loadState = 2;
                    activity.refreshChapterCursorPosition();
                    activity.loadCurrentChapter();
                    if (!AuthHelper.isAccountEmpty(activity.getActivityContext())) {
                    	activity.checkBoughtGoods();
                    }
                }
			}
			break;
		case 46:
			{
                activity.checkAdmobeScore();
			}
			break;
		case 47:
			{
                activity.fadeHint();
			}
			break;
		default:
			break;
        }
    }
}
