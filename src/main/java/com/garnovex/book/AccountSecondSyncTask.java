/*
 * Checks each recharge-type config file on the background thread. A download starts for a file
 * that is missing, or for one older than a fixed cutoff time, which is deleted first. Files that
 * are present and new enough are left as they are.
 */
package com.garnovex.book;

import com.garnovex.book.pay.AccountSecondActivity;

import java.io.File;
import java.text.ParseException;

/**
 * 账户二级界面数据加载
 */
public final class AccountSecondSyncTask implements Runnable{
	private AccountSecondActivity activity;
	public AccountSecondSyncTask(AccountSecondActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run(){
		// The list size is read once, so items added to the list during the loop are not visited.
		int count = AccountSecondActivity.getRechargeTypes(activity).size();
		for (int i = 0; i < count; ++i) {
			DownloadItem item = (DownloadItem) AccountSecondActivity.getRechargeTypes(activity).get(i);
			String localPath = StoragePaths.rechargeTypePath(item.localPath);

			if (!BookDbUtils.fileExists(localPath)) {
				String localUri = StoragePaths.rechargeTypeUri(item.localPath);
				int taskId = activity.m_SH.downloadFile(item.url, localUri, false, false,
						null, null);
				// setTaskId is called once for each download that starts.
				AccountSecondActivity.setTaskId(activity, taskId);
			} else {
				File file = new File(localPath);
				// If the cutoff cannot be parsed, expectedTime stays 0. An existing file then
				// never counts as out of date, so nothing is deleted or downloaded again.
				long expectedTime = 0;
				try {
					expectedTime = AccountSecondActivity.getDateFormat(activity)
							.parse(("2012-08-31 12:00:00")).getTime();
				} catch (ParseException e) {
					AccountSecondActivity.getLogger().error(e.toString());
				}
				// delete and redownload out-of-dated recharge type config files 
				if (file.lastModified() < expectedTime) {
					file.delete();
					
					String localUri = StoragePaths.rechargeTypeUri(item.localPath);
					int taskId = activity.m_SH.downloadFile(item.url, localUri, false, false,
							null, null);
					AccountSecondActivity.setTaskId(activity, taskId);
				}

			}
		}
	}
}
