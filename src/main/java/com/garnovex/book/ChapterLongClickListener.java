/*
 * Handles long presses on shelf grid cells: it decodes the cell's tag into an index in the
 * adapter's items list, then asks for delete confirmation with an AlertDialog.
 */
package com.garnovex.book;

import android.app.AlertDialog;
import android.view.View;

final class ChapterLongClickListener implements android.view.View.OnLongClickListener
{

    final GridBookAdapter adapter;

    ChapterLongClickListener(GridBookAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        // tag 形如 "行_列"
        String tag = (String) v.getTag();
        if(!tag.contains("_"))
            return false;
        // The tag is "row_column", as set by GridBookAdapter.getView, and index = row * columns +
        // column. With 3 columns, tag "2_1" selects item 7.
        int pos = tag.indexOf("_");
        String line = tag.substring(0, pos);
        String column = tag.substring(pos + 1);
        GridBookAdapter.logger.trace("line: " + line + ", column: " + column);
        int lineIndex = Integer.valueOf(line);
        int columnIndex = Integer.valueOf(column);
        int index = lineIndex * adapter.columns + columnIndex;
        BookItem bookItem = (BookItem) adapter.items.get(index);
        // An item with status 8, or one that LocalBookStore reports unavailable, consumes the
        // press without showing a dialog.
        if(bookItem != null && bookItem.book_status == 8) {
            return true;
        }
        LocalBookStore.getInstance(adapter.context);
        if(!LocalBookStore.isBookAvailable(bookItem)) {
            return true;
        }
        // OK hands the item and its index to BookRemoveListener, while Cancel uses a listener that
        // does nothing.
        new AlertDialog.Builder(adapter.context).setTitle(R.string.warning).setMessage(adapter.context.getString(R.string.del_confirm)).setPositiveButton(R.string.btn_ok, new BookRemoveListener(this, bookItem, index)).setNegativeButton(R.string.btn_cancel, new NoOpDialogClickListener2(this)).show();
        return true;
    }
}
