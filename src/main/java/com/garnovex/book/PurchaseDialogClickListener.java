/*
 * OK-button handler for the dialog shown by OnlineBookUtil.showPurchaseConfirmDialog. It keeps the
 * activity, volume, book and request code given at construction. On click it starts
 * OnlineBookPurchaseActivity for a result, using the same extras keys as OnlineBookUtil's purchase
 * launchers, but filled from the volume.
 */
package com.garnovex.book;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;
import com.garnovex.book.loginclient.BasicActivity;

final class PurchaseDialogClickListener implements DialogInterface.OnClickListener {

    private BasicActivity activity;
    private BookVolumeItem volumeItem;
    private BookItem bookItem;
    private int requestCode;

    PurchaseDialogClickListener(BasicActivity activity,
            BookVolumeItem volumeItem, BookItem bookItem, int requestCode) {
        this.activity = activity;
        this.volumeItem = volumeItem;
        this.bookItem = bookItem;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // If either item is null, nothing starts; the dialog still closes and the call is only
        // logged.
        if (volumeItem != null && bookItem != null) {
            Intent intent = new Intent();
            intent.setClass(activity, OnlineBookPurchaseActivity.class);
            Bundle bundle = new Bundle();
            // These extras come straight from volume fields: bought_item_list holds volumeTitle as
            // plain text, goodsId holds bookTitle and goodsPrice holds volumeIndex. No
            // online_chapter_id is set.
            bundle.putInt("bought_type", 2);
            bundle.putString("bought_item_list",
                    volumeItem.volumeTitle);
            bundle.putString("jsonBookItemOnline",
                    BookItemHelper.bookItemToJson(bookItem));
            bundle.putString("goodsId",
                    volumeItem.bookTitle);
            bundle.putInt("goodsPrice",
                    volumeItem.volumeIndex);
            bundle.putInt("buy_info_from", 0);
            intent.putExtras(bundle);

            activity.startActivityForResult(intent, requestCode);
        } else {
            OnlineBookUtil.logger.error("invalid param, volumeItem: " + volumeItem
                    + ", bookItem: " + bookItem);
        }
    }
}
