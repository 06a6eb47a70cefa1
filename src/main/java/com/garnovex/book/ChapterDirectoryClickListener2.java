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
        // The directory opens only for non-serial books whose chapter list has loaded.
        if (activity.isSerialMode() == false && NewReadContentActivity.loadState == 2) {
        	activity.hideMenu();
            activity.setPageIndex(activity.getPageLoader().resolvePageIndex(activity.getPageIndex()));
            Intent intent = new Intent();
            intent.putExtra("book_id", activity.getBookItem().book_id);
            // The chapter extra is one less than the current chapter id. For example, id 5 is sent
            // as 4.
            intent.putExtra("chaper_id", activity.getChapterItemId() - 1);
            intent.setClass(activity.getActivityContext(), ChapterDirectoryActivity.class);
            activity.startActivityForResult(intent, activity.getRequestChapter());
        }
	}
}
