/*
 * Calls m_SH.downloadAdmobXml when the "get_admob_xml_time" stamp in "serial_prefs" counts as
 * expired by DateUtil.isExpired(60*8, ...). Any exception is logged and the download is skipped;
 * this task only reads the stamp.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnovex.book.activity.ReadContentActivity;

public final class AdmobXmlRefreshTask implements Runnable{
	public AdmobXmlRefreshTask(final ReadContentActivity activity2){
		
		activity = activity2;
		
	}
	final ReadContentActivity activity;

	@Override
	public final void run(){
		SharedPreferences sp = activity.context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
    	String lasttime = sp.getString("get_admob_xml_time", null);
		try {
			 if(DateUtil.isExpired(60*8, lasttime))
			 {
				 activity.m_SH.downloadAdmobXml();
			 }
		} catch (Exception e) {
			ReadContentActivity.log.error("ex: "+e);
		}		
		}
}
