/*
 * getAdmobXml runs after the chapter step on the same thread, so the ad config is requested only
 * once getChapterDir or loadNewChapter has returned.
 */
package com.garnovex.book;

import com.garnovex.book.activity.ReadContentActivity;

/**
 * 加载章节目录或导入书籍的章节，并获取广告配置.
 */
public final class ChapterLoadTask implements Runnable{
	public ChapterLoadTask(final ReadContentActivity activity) {
		this.activity = activity;
	}

	final ReadContentActivity activity;

	@Override
	public final void run() {
		if(!activity.bImportBook){
			activity.getChapterDir();
			activity.getAdmobXml();
		} else {
			activity.loadNewChapter();
			activity.getAdmobXml();
		}
	}
}
