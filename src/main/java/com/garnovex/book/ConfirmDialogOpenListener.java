/*
 * Positive button of showConfirmDialog. It clears bShowConfirm, so later message 12 notifications
 * can show a dialog again, then opens the reader for the stored book id.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class ConfirmDialogOpenListener
        implements android.content.DialogInterface.OnClickListener
{
    final DownloadHost host;
    final  String bookId;

    ConfirmDialogOpenListener(DownloadHost downzi, String s)
    {
        host = downzi;
        bookId = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        host.bShowConfirm = false;
        host.openReader(bookId);
    }
}
