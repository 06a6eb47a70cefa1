/*
 * Handles the confirm button of the custom-amount dialog. Non-empty text is turned into an int and
 * passed to the activity's payment-URL request, and then the dialog is dismissed and its stored
 * reference cleared. Empty text leaves the dialog open and shows a toast.
 */
package com.garnovex.book;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 输入金额对话框，按下确定
 */
public final class AccountAmountInputListener implements View.OnClickListener {


    private AccountSecondActivity activity;
    private EditText input;


    public AccountAmountInputListener(AccountSecondActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }


    @Override
    public final void onClick(View v) {
        String amount = input.getText().toString();
        if (amount != null && amount.length() > 0) {
            // 获取用户输入的金额，进行充值流程
            int m = OnlineBookUtil.parseIntOrDefault(amount, 0);
            // m is whatever parseIntOrDefault returns for the text, with 0 given as its fallback,
            // and that value is passed on as the amount.
            AccountSecondActivity.requestAlipayUrl(activity, m);
            AccountSecondActivity.getInputDialog(activity).dismiss();
            AccountSecondActivity.clearInputDialog(activity, (Dialog) null);
        } else {
            // With empty input the dialog stays open so the user can try again, and only a long
            // toast is shown.
            Toast.makeText(AccountSecondActivity.getActivityContext(activity), R.string.feedback_empty_tip, Toast.LENGTH_LONG).show();
        }
    }
}
