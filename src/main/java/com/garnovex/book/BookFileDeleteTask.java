/*
 * Runnable that deletes a book's file on a background thread and, when deleteChapterFiles is true,
 * also deletes the book's logo file.
 */
package com.garnovex.book;

final class BookFileDeleteTask implements Runnable
{
	private String bookId = "";
	private boolean deleteChapterFiles;
	
	BookFileDeleteTask(String bookId, boolean deleteChapterFiles) {
		this.bookId = bookId;
		this.deleteChapterFiles = deleteChapterFiles;
	}

	@Override
	public final void run()
	{
		BookDbUtils.deleteFileOrDir(StoragePaths.bookFilePath(bookId));
		if (deleteChapterFiles) {
			BookDbUtils.deleteFileOrDir(StoragePaths.logoFilePath(bookId));
		}
	}
}
