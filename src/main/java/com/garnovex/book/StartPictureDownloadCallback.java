/*
 * Records the outcome of a start-picture download in the serial_prefs string
 * get_start_picture_xmlstr, where the entry is found by the text url:<url>. A failure tags the
 * entry download:false only if it has no download tag yet. A success tags an untagged entry
 * download:true, or turns download:false into download:true. The string is written back whenever
 * one of these replace branches ran.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.garnovex.book.service.DownloadService;

public final class StartPictureDownloadCallback extends BkServiceCallbackStub {
    private DownloadService service;

    public StartPictureDownloadCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(Bundle param) {
        if (null == param) {
            return;
        }

        String action = param.getString("__action");
        int errCode = param.getInt("errcode", 0);
        DownloadService.getLog().trace("action: " + action + ", errCode: " + errCode
                + ", param: " + param);

        SharedPreferences sharePrefs;
        sharePrefs = service.getSharedPreferences("serial_prefs",
                Context.MODE_PRIVATE);
        String up = sharePrefs.getString("get_start_picture_xmlstr", "");

        // An empty result means no branch ran, so nothing is written.
        String result = "";
        String url = param.getString("url");
        DownloadService.getLog().error("url=" + url);
        // Marks the picture entry in the stored list with its download outcome
        if (0 != errCode) {
        	DownloadService.getLog().error("download start picture failed!");
        	if(up != null && up.length() > 0 
        			&& !up.contains("url:" + url + ";download:")) {
                	// For example, url:a.png with a failed download becomes
                	// url:a.png;download:false, and a later success turns it into
                	// url:a.png;download:true.
                	result = up.replace("url:" + url,
            				"url:" + url + ";download:false");     		
        	}
        }
        else {
        	DownloadService.getLog().info("download start picture sucess!");
        	if(up != null && up.length() > 0 ) {
                	if(!up.contains("url:" + url + ";download:")) {
                    	result = up.replace("url:" + url,
                				"url:" + url + ";download:true");                		
                	}
                	else if(up.contains("url:" + url + ";download:false")){
                    	result = up.replace("url:" + url + ";download:false",
                				"url:" + url + ";download:true");                	
                	}
        	}
        }
        if (result != null && result.length() > 0) {
			SharedPreferences.Editor editor = sharePrefs.edit();
			editor.putString("get_start_picture_xmlstr", result);
			editor.commit();
        }
    }
}
