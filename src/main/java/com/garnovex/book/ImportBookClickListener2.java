package com.garnovex.book;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garnovex.book.activity.ImportBookActivity;

/**
 * OK button of the import dialog: adds the .txt file to the shelf as an imported book (status 6),
 * named from the edit field or, when that is empty, from the file name. A file already on the
 * shelf (hasPendingUpdate) is not added twice.
 */
public final class ImportBookClickListener2 implements DialogInterface.OnClickListener {
    final ImportBookActivity activity;
    final boolean hasPendingUpdate;
    final String path;
    final String filename;
    final EditText editBookName;

    public ImportBookClickListener2(ImportBookActivity activity, boolean hasPendingUpdate, String path,
            String filename, EditText editBookName) {
        this.activity = activity;
        this.hasPendingUpdate = hasPendingUpdate;
        this.path = path;
        this.filename = filename;
        this.editBookName = editBookName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!hasPendingUpdate) {
            BookItem item = BookItem.createImported(activity.mContext, path, path, filename);
            String name = editBookName.getText().toString().trim();
            if (name.length() > 0) {
                item.book_name = name;
            }
            LocalBookStore.getInstance(activity.mContext).addBook(item);
        }
        activity.bSuccessImportBook = true;
    }
}
