/*
 * Switches the purchase screen's isShowPurchaseInfo flag between 0 and 1 and swaps the checkbox
 * image to match. PurchaseClickListener later copies the flag into the stored book's
 * isshow_purchaseinfo. Only 0 turns the flag on; any other value resets it to 0.
 */
package com.garnovex.book;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/** 切换是否显示购买信息 */
public final class PurchaseInfoToggleListener implements OnClickListener {
    final OnlineBookPurchaseActivity activity;
    final ImageView selectImage;

    public PurchaseInfoToggleListener(OnlineBookPurchaseActivity activity, final ImageView selectImg) {
        this.activity = activity;
        this.selectImage = selectImg;
    }

    @Override
    public void onClick(View view) {
        if(activity.isShowPurchaseInfo == 0) {
            activity.isShowPurchaseInfo = 1;
            selectImage.setBackgroundResource(R.drawable.abc_btn_check_holo_dark);
        } else {
            activity.isShowPurchaseInfo = 0;
            selectImage.setBackgroundResource(R.drawable.abc_btn_check_holo_light);
        }
    }
}
