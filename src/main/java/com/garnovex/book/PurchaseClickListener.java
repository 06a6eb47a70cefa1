/*
 * Handles the buy button. It checks that no account upgrade is pending and that the account is
 * logged in, then compares the balance with the price, stores the book locally for single-book and
 * single-chapter purchases, and starts the purchase request. Bought type 3 buys the fold-month
 * goods, type 1 the book and type 2 one chapter, each with its own display name for the request.
 */
package com.garnovex.book;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/** 购买按钮监听 */
public final class PurchaseClickListener implements OnClickListener {
    final OnlineBookPurchaseActivity activity;

    public PurchaseClickListener(OnlineBookPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When an upgrade is needed, this click does nothing.
        boolean bNeedUpgrade = activity.needUpGradeUser();
        if (!bNeedUpgrade) {
            // Only account state 3 counts as logged in; any other state opens the account screen
            // instead.
            boolean accountLogined = AuthHelper.getAccountState(activity.mContext) == 3;
            if (!accountLogined) {
                AuthHelper.startAccountActivity(activity);
            } else {
                // 判断余额是否足够消费
                int leftAmout = 0;
                if (activity.requestBackMoney != null && activity.requestBackMoney.length() > 0) {
                    // The balance string is parsed as a float and truncated; e.g. "9.9" becomes 9,
                    // so a price of 10 shows the not-enough dialog. A missing or empty balance
                    // counts as 0.
                    leftAmout = (int) StringUtil.parseFloatOrDefault(activity.requestBackMoney, 0.0F);
                }
                if (leftAmout < activity.goodsPrice) {
                    String message1 = activity.mContext.getString(R.string.account_not_enough);
                    new AlertDialog.Builder(activity.mContext).setTitle(R.string.string_tip)
                            .setMessage(message1).setPositiveButton(R.string.ensure, new BalanceDialogConfirmListener(this))
                            .setNegativeButton(R.string.cancel, new BalanceDialogCancelListener(this)).show();
                } else {
                    // 单本书，单章节购买需要保存
                    if(activity.boughtType != 3) {
                        // For book and chapter purchases the book must exist in the local store,
                        // so a missing book is built from the online item's JSON and added.
                        BookItem bookItem = LocalBookStore.getInstance(activity.mContext).getBook(activity.purchaseOnlineItem.bookId);
                        if (bookItem == null) {
                            String jsonStr = OnlineBook.toJson(activity.purchaseOnlineItem);
                            bookItem = activity.bookOnline.jsonToBookItem(jsonStr);
                            bookItem.book_status = 5;
                            bookItem.isshow_purchaseinfo = activity.isShowPurchaseInfo;
                            LocalBookStore.getInstance(activity.mContext).addBook(bookItem);
                        } else {
                            // 只要更改发送通信开关
                            if (activity.isShowPurchaseInfo == 1) {
                                // An existing book is rewritten only when the purchase-info flag
                                // is on; turning the flag off leaves the stored value unchanged.
                                bookItem.isshow_purchaseinfo = activity.isShowPurchaseInfo;
                                LocalBookStore.getInstance(activity.mContext).addBook(bookItem);
                            }
                        }
                    }

                    // Message 4 makes PurchaseHandler show the purchase progress, and the confirm
                    // button stays disabled while the request is pending.
                    activity.mHandler.sendEmptyMessage(4);
                    activity.setBoughtConfirmState(false);
                    activity.setBuyResultTip(R.string.string_buy_requesting);

                    // A bought type other than 1, 2 or 3 sends no request, even though the
                    // progress and the requesting tip are already showing.
                    if(activity.boughtType == 3) {
                        // 卷包月
                        activity.getBuyOneBook(activity.foldMonthBookGoodsId, activity.purchaseSetItem.bookSetName);
                    } else if (activity.boughtType == 1) {
                        // 单本书
                        activity.getBuyOneBook(activity.goodsId, activity.purchaseOnlineItem.bookName);
                    } else if (activity.boughtType == 2) {
                        // 单章节
                        activity.getBuyOneBook(activity.goodsId, activity.chapterName);
                    }
                }
            }
        }
    }
}
