/*
 * Turns a click on a shelf grid cell into an action, using the cell's tag to find an item index in
 * the adapter's list. A placeholder entry with status 8 opens the library. Any other entry,
 * including a null one, is passed on by position.
 */
package com.garnovex.book;

import android.view.View;

/**
 * Cell tags read "line_column". With columns 3, tag "2_1" maps to item index 2*3+1 = 7.
 */
final class ShelfItemClickListener implements View.OnClickListener {
    private GridBookAdapter shelf;

    ShelfItemClickListener(GridBookAdapter shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        // The tag must be a String; tags without an underscore are ignored.
        String line = (String) tag;
        if (line.contains("_")) {
            int splitIndex = line.indexOf("_");
            String lineId = line.substring(0, splitIndex);
            String columnId = line.substring(splitIndex + 1);
            GridBookAdapter.logger.trace("line: " + lineId + ", column: " + columnId);
            try {
                int lineInt = Integer.valueOf(lineId);
                int columnInt = Integer.valueOf(columnId);
                int tagPos = lineInt * shelf.columns + columnInt;
                GridBookAdapter.logger.trace("itemIndex: " + tagPos);
                // Only NumberFormatException is caught, so the computed index must lie inside
                // items.
                BookItem bi = (BookItem) shelf.items.get(tagPos);
                if ((bi == null) || (bi.book_status != 8)) {
                    if ((tagPos >= 0) && (shelf.listener != null)) {
                        shelf.listener.chooseBookShelf(tagPos);
                    }
                } else if (shelf.listener != null) {
                    shelf.listener.openLibrary();
                }
            } catch (NumberFormatException nfe) {
                GridBookAdapter.logger.error("parse number format exception, nfe: " + nfe.toString());
            }
        }
    }
}
