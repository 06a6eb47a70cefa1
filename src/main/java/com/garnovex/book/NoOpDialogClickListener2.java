/*
 * Cancel-button handler for the shelf delete dialog. It does nothing, because AlertDialog
 * dismisses itself on button clicks.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class NoOpDialogClickListener2
    implements android.content.DialogInterface.OnClickListener
{

    NoOpDialogClickListener2(ChapterLongClickListener chapterLongClickListener)
    {
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
