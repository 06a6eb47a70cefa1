/*
 * Loads operators from the local recharge operator file and appends them to the activity's type
 * beans list. It then sends message 2 so the handler refreshes the operator display.
 */
package com.garnovex.book;

import com.garnovex.book.modifypurchase.PhoneRechargeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public final class LoadOperatorsRunnable implements Runnable{
	
	private PhoneRechargeActivity activity ;
	
	
	public LoadOperatorsRunnable(PhoneRechargeActivity activity){
		this.activity = activity ;
	}

	@Override
	public void run() {
		
		try{
			//加载本地文件数据
			String operatorPath = StoragePaths.rechargeOperatorPath() ;
			File file = new File(operatorPath);
			FileInputStream fileInputStream = new FileInputStream(file);
			List list = OperatorInfo.parseOperators(PhoneRechargeActivity.getContext(activity), fileInputStream) ;
			fileInputStream.close();
			PhoneRechargeActivity.getTypeBeans(activity).addAll(list);
			activity.checkHandler.sendEmptyMessage(2);
		}catch (IOException e) {
			// A missing or unreadable file is only logged, and message 2 is not sent.
			PhoneRechargeActivity.getLogger().error(e.toString());
		}
	}
}
