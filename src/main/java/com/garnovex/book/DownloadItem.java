/*
 * Plain holder for one downloadable entry. AccountSecondSyncTask reads its url and localPath.
 */
package com.garnovex.book;

public final class DownloadItem {
	public String tag;
	public String label;
	public String localPath;
	public String url;
}
