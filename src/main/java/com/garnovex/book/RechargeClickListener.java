/*
 * When clicked, opens the account view for "type_recharge" with the localized recharge title, then
 * dismisses the dialog.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class RechargeClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;
	private AdviceDialog dialog;

	public RechargeClickListener(NewReadContentActivity activity, AdviceDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		NewReadContentActivity.openAccountView(activity, "type_recharge", activity.getString(R.string.account_recharge));
		dialog.dismiss();
	}
}
