/*
 * Finishes the PhoneRechargeActivity passed at construction whenever the view this listener is set
 * on is clicked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.modifypurchase.PhoneRechargeActivity;

public final class FinishClickListener2 implements View.OnClickListener {

	private PhoneRechargeActivity activity ;

	public FinishClickListener2(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
