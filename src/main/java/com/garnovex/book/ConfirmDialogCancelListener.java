/*
 * Negative button of showConfirmDialog. It clears bShowConfirm so DownloadMessageHandler may show
 * a confirmation again on a later message 12.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class ConfirmDialogCancelListener
	implements android.content.DialogInterface.OnClickListener
{
    final DownloadHost host;

    ConfirmDialogCancelListener(com.garnovex.book.DownloadHost downzi)
    {
        host = downzi;
       
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        host.bShowConfirm = false;
    }
}
