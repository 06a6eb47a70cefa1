/*
 * Stores the chosen row as the activity's selected index when the position names an existing,
 * non-null entry of its type beans list. Out-of-range positions are logged.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.modifypurchase.PhoneRechargeActivity;

public final class PositionSelectedListener implements AdapterView.OnItemSelectedListener{
	
	private PhoneRechargeActivity activity ;
	
	public PositionSelectedListener(PhoneRechargeActivity activity){
		this.activity = activity ;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Valid positions run from 0 to size minus 1. With 3 operators, position 3 is logged and
		// the index is left unchanged.
		if(PhoneRechargeActivity.getTypeBeans(activity)!=null && PhoneRechargeActivity.getTypeBeans(activity).size()>0 && position<=(PhoneRechargeActivity.getTypeBeans(activity).size()-1) ){
			
			OperatorInfo operatorInfo = (OperatorInfo) (PhoneRechargeActivity.getTypeBeans(activity).get(position));
			if(operatorInfo != null){
				PhoneRechargeActivity.setSelectedIndex(activity,position);
			}
		}else{
			PhoneRechargeActivity.getLogger().error("wrong position!");
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
	

}
