/*
 * Starts PhoneRechargeActivity's recharge submission whenever the view this listener is attached
 * to is clicked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.modifypurchase.PhoneRechargeActivity;

public final class SubmitClickListener implements View.OnClickListener {

	private PhoneRechargeActivity activity;

	public SubmitClickListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PhoneRechargeActivity.submitRecharge(activity);
	}
	
}
