/*
 * Handles reader-screen updates chosen by each message's what code, on the looper of the thread
 * that created the handler. Most codes set the loading tip text or call a single activity method.
 * Code 34 creates the page renderer and controller on first use and then opens or loads the
 * chapter. The purchase codes 37, 40 and 43 act only for the chapter currently being read.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.garnovex.book.activity.ReadContentActivity;

public final class ReadContentHandler extends Handler {
    final ReadContentActivity activity;

    public ReadContentHandler(ReadContentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 25:
            activity.initialView();
            break;
        case 22:
            activity.showTutorial();
            break;
        case 17:
            activity.splitTipView.setText(R.string.string_spliting_chapter);
            activity.showLoadingDialog(true);
            break;
        case 35:
            activity.viewSizeChange();
            break;
        case 5:
            activity.splitTipView.setText(R.string.download_network_exception);
            break;
        case 14:
            activity.setToolbarPageInfo();
            break;
        case 27:
            activity.showAd();
            break;
        case 18:
            activity.showLoadingDialog(false);
            break;
        case 6:
            activity.loadPropertyFile(true);
            break;
        case 42:
            activity.loadPropertyFile(false);
            break;
        // Code 7 is also what ChapterFileLoadRunnable posts when parsing the chapter directory
        // fails or throws.
        case 7:
            ReadContentActivity.log.error("download property failed...");
            activity.splitTipView.setText(R.string.string_load_property_failed);
            break;
        case 46:
            activity.initAdmobePropertyFile();
            break;
        case 38:
            activity.splitTipView.setText(R.string.download_chapter_list);
            break;
        case 41:
            Toast.makeText(activity.context, R.string.string_download_failed, Toast.LENGTH_LONG).show();
            activity.splitTipView.setText(R.string.string_download_failed);
            break;
        case 44:
            activity.splitTipView.setText(R.string.update_chapter_failed);
            break;
        case 37:
            // arg1 carries a chapter id, so a reply for a chapter the reader has already left is
            // dropped.
            if (msg.arg1 == activity.nCurrentChapterItemId) {
                activity.showChapterBought(null, true);
            }
            break;
        case 43:
            if (msg.arg1 == activity.nCurrentChapterItemId) {
                activity.showLoginDialog(true);
            }
            break;
        case 40:
            if (msg.arg1 == activity.nCurrentChapterItemId) {
                activity.showMonthlyExpire(null, true);
            }
            break;
        case 34:
            // The renderer and controller are created once and reused by later code-34 messages.
            if (activity.drawBitmapText == null) {
                activity.drawBitmapText = new PageRenderer(activity.pagePropertyItem);
            }
            if (activity.readBookFactory == null) {
                activity.readBookFactory = new PageController(new ReadContentController(activity), activity);
            }
            // With chapters ready it opens nCurrentChapterItemId at curPageIndexOfChapter;
            // otherwise msg.obj must be a String, which is passed to loadChapter together with
            // arg1.
            if (activity.readBookFactory.isChaptersReady()) {
                // 章节文件已准备好，打开指定位置的书
                activity.readBookFactory.openChapter(activity.nCurrentChapterItemId, activity.curPageIndexOfChapter);
            } else {
                // 没有章节文件
                activity.readBookFactory.loadChapter((String) msg.obj, msg.arg1);
            }
            break;
        case 32:
            // arg1 is a chapter id, and zero or negative ids are ignored. The download starts even
            // when readBookFactory does not exist yet; only the page call needs it.
            if (msg.arg1 > 0) {
                activity.downloadBookChapter(String.valueOf(msg.arg1));
                if(activity.readBookFactory != null) {
                    activity.readBookFactory.setPageOfChapter(8, msg.arg1);
                }
            }
            break;
        // Posted by ChapterContentObserver when the chapter data changes.
        case 16:
            activity.setToolbarChapterInfo();
            break;
        case 39:
            if (activity.boughtViewGroup != null) {
                // The bought bar is hidden for charge state 0 or 3, or when the book's goods id is
                // recorded as paid, and shown otherwise. Nothing happens until boughtViewGroup
                // exists.
                if (activity.chargeState == 0
                        || activity.chargeState == 3
                        || PurchaseRecord.isPayed(activity.context, activity.bookItem.goods_id)) {
                    activity.boughtViewGroup.setVisibility(View.GONE);
                } else {
                    activity.boughtViewGroup.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }
}
