/*
 * Click handler that opens ChapterDirectoryActivity from the reader, passing the book id and a
 * chapter id, and expects a result under the activity's chapter request code.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.activity.ChapterDirectoryActivity;
import com.garnovex.book.newpage.NewReadContentActivity;

public final class ChapterDirectoryClickListener2 implements View.OnClickListener {
	private NewReadContentActivity activity;
	public ChapterDirectoryClickListener2(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        // Acts only outside serial mode and once loadState is 2, the value ChapterFileLoadTask
        // sets after the chapter list has rows.
        if (NewReadContentActivity.isSerialMode(activity) == false && NewReadContentActivity.loadState == 2) {
        	NewReadContentActivity.hideMenu(activity);
            // Stores the lines of the page now shown on the activity before leaving it.
            NewReadContentActivity.setTempPageList(activity, NewReadContentActivity.getPageLoader(activity).getPageLines(NewReadContentActivity.getPageIndex(activity)));
            Intent intent = new Intent();
            intent.putExtra("book_id", NewReadContentActivity.getBookItem(activity).book_id);
            // The key is spelled "chaper_id" and the id is sent minus one, e.g. chapter item 5 is
            // sent as 4.
            intent.putExtra("chaper_id", NewReadContentActivity.getChapterItemId(activity) - 1);
            intent.setClass(NewReadContentActivity.getActivityContext(activity), ChapterDirectoryActivity.class);
            activity.startActivityForResult(intent, NewReadContentActivity.getRequestChapter(activity));
        }
	}
}
