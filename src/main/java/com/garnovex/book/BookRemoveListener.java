/*
 * Handles the confirm click of a remove-book dialog. It deletes the book's stored data in a way
 * chosen by its status, then drops the book from the grid adapter's list and refreshes the view.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class BookRemoveListener implements DialogInterface.OnClickListener {
    private ChapterLongClickListener page;
    private BookItem book;
    private int position;

    BookRemoveListener(ChapterLongClickListener page, BookItem book, int position) {
        this.page = page;
        this.book = book;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Status 6, set on imported books, removes only the record, and 2 also deletes the book's
        // zip file. 7 passes goods_id as well, and any other status takes the plain delete.
        if (book.book_status == 6) {
            LocalBookStore.getInstance(page.adapter.context).removeBookRecord(book.book_id);
        } else if (book.book_status == 2) {
            LocalBookStore.getInstance(page.adapter.context).deleteBook(book.book_id);
            BookDbUtils.deleteFileOrDir(StoragePaths.zipBookPath(book.book_id));
        } else if (book.book_status == 7) {
            LocalBookStore.getInstance(page.adapter.context).removeBook(book.book_id, book.goods_id);
        } else {
            LocalBookStore.getInstance(page.adapter.context).deleteBook(book.book_id);
        }

        // position must still point at this book in items when the click arrives, because removal
        // is by index.
        page.adapter.items.remove(position);
        page.adapter.notifyDataSetChanged();
        GridBookAdapter.logger.error("remove book id: " + book.book_id);
    }
}
