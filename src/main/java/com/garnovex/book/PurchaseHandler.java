/*
 * Applies purchase-screen updates chosen by each message's what code, which the screen's listeners
 * and runnables send. Code 1 reads the account's money status and balance and shows the price and
 * balance, and code 6 redraws both for the current bought type. Codes 4 and 5 show and hide the
 * purchase progress, codes 13 and 14 do the same for the open-book progress, and codes 7 and 9
 * disable the confirm button and show a failure tip.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/**
 * 消息处理
 */
public final class PurchaseHandler extends Handler {
    final OnlineBookPurchaseActivity activity;

    public PurchaseHandler(final OnlineBookPurchaseActivity activity) {
        // The no-argument constructor binds the handler to the looper of the thread that creates
        // it, so it must be created on the UI thread to touch views.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            // 收到用户信息，更新界面显示
            activity.requestBackUserStatus = AuthHelper.getAccountValue(activity.mContext, "money_status");
            activity.requestBackMoney = AuthHelper.getAccountValue(activity.mContext, "mobee_value");
            if (activity.requestBackMoney != null && activity.requestBackMoney.length() > 0) {
                // Parsed as a float and truncated, e.g. "12.8" gives 12; an empty or missing value
                // leaves userMoney unchanged.
                activity.userMoney = (int) StringUtil.parseFloatOrDefault(activity.requestBackMoney, 0.0F);
            }

            // Status "0" shows the price and balance, and fold-month purchases (type 3) show
            // foldMonthBookGoodsPrice instead of goodsPrice. Status "1" shows the frozen-account
            // tip, and any other status changes neither.
            if ("0".equalsIgnoreCase(activity.requestBackUserStatus)) {
                // 正常用户
                if(activity.boughtType != 3) {
                    // 杀死金额=消费金额
                    activity.killMoneyTips.setText("" + activity.goodsPrice);
                    // 账户余额=签约余额
                    activity.myMoneyTips.setText("" + activity.userMoney);
                } else {
                    // 杀死金额=消费金额
                    activity.killMoneyTips.setText("" + activity.foldMonthBookGoodsPrice);
                    // 账户余额=签约余额
                    activity.myMoneyTips.setText("" + activity.userMoney);
                }
            } else if ("1".equalsIgnoreCase(activity.requestBackUserStatus)) {
                // 账户被冻结
                activity.setBuyResultTip(R.string.user_status_frozen);
            }

            // 余额不足时显示提示
            if (activity.userMoney - activity.goodsPrice < 0) {
                // The check uses goodsPrice for every bought type, and this handler only ever
                // shows the hint, never hides it; e.g. a balance of 12 and a price of 15 shows it.
                activity.boughtGivemoneyTips.setVisibility(View.VISIBLE);
            }
            break;
        // Code 2 comes from PurchaseMessageRunnable, so initTextViewListener runs on this
        // handler's thread.
        case 2:
            activity.initTextViewListener();
            break;
        case 3:
            // Re-enables the confirm button that codes 7 and 9 and the buy click disable.
            activity.setBoughtConfirmState(true);
            break;
        case 4:
            // PurchaseClickListener sends code 4 just before it starts the purchase request.
            activity.showPurchaseContentProgress(true, activity.getString(R.string.string_goods_purchase));
            break;
        case 5:
            activity.showPurchaseContentProgress(false, activity.getString(R.string.string_goods_purchase));
            break;
        case 6:
            // A bought type other than 1, 2 or 3 leaves both labels as they were.
            if (activity.boughtType == 1) {
                // 杀死金额=消费金额
                activity.killMoneyTips.setText("" + activity.goodsPrice);
                // 账户余额=签约余额
                activity.myMoneyTips.setText("" + activity.userMoney);
            } else if (activity.boughtType == 2) {
                // 杀死金额=消费金额
                activity.killMoneyTips.setText("" + activity.goodsPrice);
                // 账户余额=签约余额
                activity.myMoneyTips.setText("" + activity.userMoney);
            } else if (activity.boughtType == 3) {
                // 杀死金额=消费金额
                activity.killMoneyTips.setText("" + activity.foldMonthBookGoodsPrice);
                // 账户余额=签约余额
                activity.myMoneyTips.setText("" + activity.userMoney);
            }

            if (activity.userMoney - activity.goodsPrice < 0) {
                activity.boughtGivemoneyTips.setVisibility(View.VISIBLE);
            }
            break;
        case 7:
            // Codes 7 and 9 both disable the confirm button and differ only in the tip they show.
            activity.setBoughtConfirmState(false);
            activity.setBuyResultTip(R.string.string_book_buy_fail);
            break;
        case 8:
            activity.refreshListView();
            break;
        case 9:
            activity.setBoughtConfirmState(false);
            activity.setBuyResultTip(R.string.string_buy_service_error);
            break;
        case 10:
            activity.boughtProgress.setVisibility(View.GONE);
            break;
        case 11:
            activity.dealWithRequestBookFail();
            break;
        case 12:
            activity.hideBuyResultTip();
            break;
        case 13:
            activity.showOpenProgress(false, activity.getString(R.string.string_book_waiting));
            // Hides the open progress and sets the screen's result value; this code does not
            // finish the activity.
            activity.setResultValue();
            break;
        case 14:
            activity.showOpenProgress(true, activity.getString(R.string.string_book_waiting));
            break;
        }
    }
}
