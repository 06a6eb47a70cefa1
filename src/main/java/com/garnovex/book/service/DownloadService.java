/*
 * Android service that runs book, cover, logo and file operations, each on a fresh Thread whose
 * task object receives the service itself. Those tasks reach the service's private state (engine,
 * notification parts, handlers, maps and callback instances) through the static accessor pairs. A
 * field is only visible to a task after its setter, or the method that fills it, has run. onCreate
 * publishes the instance through getInstance, registers storage and power-down receivers, starts
 * and binds BkService, and schedules a task one day later; onDestroy undoes the receivers and that
 * timer.
 */
package com.garnovex.book.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garnovex.book.R;
import com.garnovex.book.LogoDownloadCallback;
import com.garnovex.book.DownloadTask;
import com.garnovex.book.IRemoteBookService;
import com.garnovex.book.BkServiceCallback;
import com.garnovex.book.BookDbUtils;
import com.garnovex.book.BookItem;
import com.garnovex.book.FileUtils;
import com.garnovex.book.DownloadNotifier;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.LocalBookStore;
import com.garnovex.book.BookCoverCache;
import com.garnovex.book.NotificationDownloadTask;
import com.garnovex.book.MediaCallback;
import com.garnovex.book.LogoCallback;
import com.garnovex.book.CoverDownloadTask;
import com.garnovex.book.BookDownloadTask;
import com.garnovex.book.FileDownloadTask;
import com.garnovex.book.DownloadBinder;
import com.garnovex.book.MediaMountReceiver;
import com.garnovex.book.StartPictureDownloadCallback;
import com.garnovex.book.ToastMessageHandler;
import com.garnovex.book.BookChapterDownloadCallback;
import com.garnovex.book.LogoDownloadTask;
import com.garnovex.book.BookUnzipTask;
import com.garnovex.book.BookImportTask;
import com.garnovex.book.BookDownloadTask2;
import com.garnovex.book.DownloadServiceConnection;
import com.garnovex.book.DownloadProgressCallback;
import com.garnovex.book.OfflineBookCleanupTask;
import com.garnovex.book.NetworkChangeReceiver;
import com.garnovex.book.OnlineTopicUpdateTask;
import com.garnovex.book.BookLogoFetchTask;
import com.garnovex.book.ChooseBookResultCallback;
import com.garnovex.book.PeriodicUsageReportTask;
import com.garnovex.book.DownloadResultHandler;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service {
	
	private static final Logger logger = LoggerFactory.getLogger();
	
	private final IBinder binder = new DownloadBinder(this);
	private IRemoteBookService engine = null;
	/**
	 * Null until onCreate has run, since that is where the instance is assigned.
	 */
	private static DownloadService instance = null;
	private DownloadNotifier session = null;
	private BroadcastReceiver mediaReceiver = null;
	private BroadcastReceiver powerReceiver = null;
	private DownloadTask currentTask = null;
	/**
	 * Exposed as Map<String, Set<String>> by getFileMap; setFileMap is its only assignment here.
	 */
	private Map fileMap;
	private RemoteViews notificationView = null;
	private Notification notification = new Notification();
	private NotificationManager notificationManager = null;
	private PendingIntent contentIntent = null;
	public int notificationId = 19999;
	/**
	 * Request id to the list of book ids started for it by downloadBookFiles, which creates the
	 * map on first use.
	 */
	private Map pendingUrls;
	private Handler resultHandler = null;
	private Handler progressHandler = null;
	private BkServiceCallback errorCallback = new DownloadResultHandler(this);
	private BkServiceCallback storageCallback = new MediaCallback(this);
	private BkServiceCallback mediaCallback = new LogoCallback(this);
	private BkServiceCallback logoCallback = new StartPictureDownloadCallback(this);
	private BkServiceCallback completionCallback = new BookChapterDownloadCallback(this);
	private BkServiceCallback progressCallback = new DownloadProgressCallback(this);
	private LogoDownloadCallback downloadHandler;
	private ServiceConnection bkServiceConnection = new DownloadServiceConnection(this);
	public Handler messageHandler = new ToastMessageHandler(this);      
	private BkServiceCallback finishCallback = new ChooseBookResultCallback(this);
	
	public Handler delayHandler = new Handler();
	private Runnable dailyCheckTask = new PeriodicUsageReportTask(this);
	
	/**
	 * The static setters return the value they assign, so a caller can store and use it in one
	 * expression.
	 */
	public static PendingIntent setContentIntent(DownloadService service, PendingIntent intent) {
		service.contentIntent = intent;
		return intent;
	}
	
	public static IRemoteBookService setEngine(DownloadService service, IRemoteBookService engine) {
		service.engine = engine;
		return engine;
	}
	
	public static DownloadService getInstance() {
		return instance;
	}
	
	public static Map setFileMap(DownloadService service, Map map) {
		service.fileMap = map;
		return map;
	}
	
	public static void notifyPowerDown(DownloadService service) {
		logger.debug("onPowerDownOrSDEject");
		Toast.makeText(service, R.string.download_no_sdcard, Toast.LENGTH_LONG).show();
	}
	
	public static void showStorageFull(DownloadService service) {
		Toast.makeText(service, R.string.download_sdcard_mounted, Toast.LENGTH_LONG).show();
	}
	
	public static void notifySdEjected(DownloadService service) {
		logger.debug("onPowerDownOrSDEject");
		Toast.makeText(service, R.string.download_no_sdcard, Toast.LENGTH_LONG).show();
	}
	
	public static DownloadTask getCurrentTask(DownloadService service) {
		return service.currentTask;
	}
	
	public static RemoteViews getNotificationView(DownloadService service) {
		return service.notificationView;
	}
	
	public static Notification getNotification(DownloadService service) {
		return service.notification;
	}
	
	public static PendingIntent getContentIntent(DownloadService service) {
		return service.contentIntent;
	}
	
	public static NotificationManager getNotificationManager(DownloadService service) {
		return service.notificationManager;
	}
	
	public static Logger getLog() {
		return logger;
	}
	
	public static BkServiceCallback getErrorCallback(DownloadService service) {
		return service.errorCallback;
	}
	
	public static IRemoteBookService getEngine(DownloadService service) {
		return service.engine;
	}
	
	public static LogoDownloadCallback downloadHandlerOf(DownloadService service) {
		return service.downloadHandler;
	}
	
	public static BkServiceCallback getMediaCallback(DownloadService service) {
		return service.mediaCallback;
	}
	
	public static BkServiceCallback getStorageCallback(DownloadService service) {
		return service.storageCallback;
	}
	
	public static BkServiceCallback getLogoCallback(DownloadService service) {
		return service.logoCallback;
	}
	
	public static Map<String, Set<String>> getFileMap(DownloadService service) {
		return service.fileMap;
	}
	
	public static Map<String, ArrayList<String>> getPendingUrls(DownloadService service) {
		return service.pendingUrls;
	}
	
	public static Handler getProgressHandler(DownloadService service) {
		return service.progressHandler;
	}
	
	public static BkServiceCallback getCompletionCallback(DownloadService service) {
		return service.completionCallback;
	}
	
	public static DownloadNotifier getSession(DownloadService service) {
		return service.session;
	}
	
	public static BkServiceCallback getProgressCallback(DownloadService service) {
		return service.progressCallback;
	}
	
	public static Handler getResultHandler(DownloadService service) {
		return service.resultHandler;
	}
	
	public static BkServiceCallback getFinishCallback(DownloadService service) {
		return service.finishCallback;
	}

	/**
	 * Same field that getDownloadHandler and downloadHandlerOf return.
	 */
	public void setDownloadListener(LogoDownloadCallback callback) {
		this.downloadHandler = callback;
	}
	
	public void setSession(DownloadNotifier record) {
		this.session = record;
	}
	
	/**
	 * There are three outcomes. A logo already at logoFilePath is kept as is. Otherwise an online
	 * copy is copied there and cached through BookCoverCache. If no online copy exists or the copy
	 * fails, a cover download starts on a new thread with isAutoBackup false.
	 */
	public void downloadLogoIfMissing(String bookId) {
		String physcialPath = StoragePaths.logoFilePath(bookId);
		if(BookDbUtils.fileExists(physcialPath)) {
			logger.debug("book logo is exist, don't download!");
		} else {
			String physicalPath2 = StoragePaths.onlineLogoPath(bookId);
			if(BookDbUtils.fileExists(physicalPath2)) {
				boolean copied = FileUtils.copyFile(this.getBaseContext().getContentResolver(), physicalPath2, physcialPath);
				if(copied) {
					logger.trace("copy online logo 2 location is ok");
					BookCoverCache bsManager = BookCoverCache.getInstance(this.getBaseContext());
					bsManager.cacheFromPath(bookId);
				} else {
					this.downloadCover(bookId, false);
				}
			} else {
				this.downloadCover(bookId, false);
			}
		}
	}
	
	/**
	 * Each download method starts its task on a new, unpooled Thread and returns at once, so calls
	 * may overlap and no result is returned here.
	 */
	public void downloadBook(String bookId, int operation) {
		Thread thread1 = new Thread(new BookDownloadTask2(this, bookId, operation));
		thread1.start();
	}
	
	/**
	 * Only one result handler is held; the handler is stored before the thread starts, and a later
	 * call replaces it.
	 */
	public void downloadBookWithHandler(String bookId, int operation, Handler handler) {
		this.resultHandler = handler;
		this.downloadBook(bookId, operation);
	}
	
	/**
	 * Fills currentTask, the notification manager, the RemoteViews layout, a PendingIntent and the
	 * status icon before starting NotificationDownloadTask, so the getters used by that task
	 * return these values and not null. The view title is the app name, an underscore, then
	 * bookName.
	 */
	public void startDownloadNotification(String bookId, DownloadTask task, String bookName) {
		this.currentTask = task;
		this.notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		this.notificationView = new RemoteViews(this.getPackageName(), R.layout.notifaction_download_apk);
		this.contentIntent = PendingIntent.getService(this, 0, new Intent(), 0);
		this.notification.icon = android.R.drawable.stat_sys_download;
		this.notificationView.setTextViewText(R.id.apk_name, getString(R.string.app_name) + "_" + bookName);
		Thread notificationTask = new Thread(new NotificationDownloadTask(this, bookId));
		notificationTask.start();
	}
	
	public void downloadFile(String requestId, String referenceId) {
		Thread thread1 = new Thread(new FileDownloadTask(this, referenceId, requestId));
		thread1.start();
	}
	
	public void downloadCover(String bookId, boolean isAutoBackup) {
		Thread thread1 = new Thread(new CoverDownloadTask(this, bookId, isAutoBackup));
		thread1.start();
	}
	
	/**
	 * With a null requestId or null bookIds, only the progress handler is replaced. Otherwise one
	 * LogoDownloadTask thread starts per id, and the ids are recorded under requestId; reusing a
	 * requestId replaces its earlier list. For example, two ids start two threads and store a
	 * two-element list.
	 */
	public void downloadBookFiles(String requestId, String[] bookIds, Handler handler) {
		this.progressHandler = handler;
		if(requestId != null && bookIds != null){
			if(pendingUrls == null) {
				pendingUrls = new HashMap();
			}
			ArrayList bookList = new ArrayList(bookIds.length);
			for(String bid : bookIds) {
				Thread thread1 = new Thread(new LogoDownloadTask(this, requestId, bid));
				thread1.start();
				bookList.add(bid);
			}
			pendingUrls.put(requestId, bookList);
		}
	}
	
	/**
	 * Passes requestId to the engine, then marks a locally stored book with status 2. Returns true
	 * only when nothing threw; any exception, including one from an engine not yet set, is logged
	 * and yields false.
	 */
	public boolean cancelDownload(int requestId, String bookId) {
		boolean result = false;
		try {
			this.engine.setState(requestId);
			if(bookId != null && bookId.length() > 0) {
				BookItem bookItem = LocalBookStore.getInstance(this.getBaseContext()).getBook(bookId);
				if(bookItem != null) {
					logger.error("cancelDownloadBook bookItem.bookStatus=" + bookItem.book_status);
					bookItem.book_status = 2;
					LocalBookStore.getInstance(this.getBaseContext()).updateBook(bookItem);
				}
			}
			result = true;
		} catch(Exception ex) {
			logger.error("Exception, ex: " + ex.toString());
		}
		return result;
	}
	
	public LogoDownloadCallback getDownloadHandler(){
		return this.downloadHandler;
	}
	
	public void downloadBookInBackground(String bookId, boolean isBackup) {
		Thread thread1 = new Thread(new BookDownloadTask(this, bookId, true));
		thread1.start();
	}
	
	/**
	 * Returns false only when the stored merge-id string is non-empty and contains bookId as a
	 * substring; a null or empty string counts every book as merged.
	 */
	public boolean isBookMerged(String bookId) {
		String needMergeIds = LocalBookStore.getNeedMergeBookId(this.getBaseContext());
		if(needMergeIds != null && needMergeIds.length() > 0 && needMergeIds.contains(bookId)) {
			logger.trace("this book is need merge");
			return false;
		} else {
			logger.trace("this book is merged");
			return true;
		}
	}
	
	public DownloadNotifier getSessionRecord() {
		return this.session;
	}
	
	public void deleteBook(String bodaiId) {
		Thread thread1 = new Thread(new BookUnzipTask(this, bodaiId));
		thread1.start();
	}
	
	public void scanLocalBooks() {
		Thread thread1 = new Thread(new OfflineBookCleanupTask(this));
		thread1.start();
	}
	
	public void checkUpdates() {
		Thread thread1 = new Thread(new OnlineTopicUpdateTask(this));
		thread1.start();
	}
	
	public void deleteBookFiles(String filePath) {
		Thread thread1 = new Thread(new BookImportTask(this, filePath));
		thread1.start();
	}
	
	public void reportStatus() {
		Thread thread1 = new Thread(new BookLogoFetchTask(this));   
		thread1.start();
	}
	
	/**
	 * These static helpers delete by paths from StoragePaths and need no running instance.
	 */
	public static void deleteBookFile(String bookId) {
		BookDbUtils.deleteFileOrDir(StoragePaths.zipBookPath(bookId));
	}
	
	public static void deleteBookTempFile(String bookId) {
		BookDbUtils.deleteFileOrDir(StoragePaths.propertyFilePath(bookId));
	}
	
	/**
	 * Each of the three directories is deleted only when its path is non-null and non-empty, so a
	 * missing path skips that step without stopping the others.
	 */
	public static void deleteAllTempFiles() {
		String str = StoragePaths.bookListDir();
		if(str != null && str.length() > 0)
			BookDbUtils.deleteFileOrDir(str);

		str = StoragePaths.onlineLogoDir();
		if(str != null && str.length() > 0)
			BookDbUtils.deleteFileOrDir(str);

		str = StoragePaths.onlineDir();
		if(str != null && str.length() > 0)
			BookDbUtils.deleteFileOrDir(str);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		logger.fine("onBind");
		return binder;
	}
	
	/**
	 * Receivers are registered only while their fields are null, matching onDestroy, which
	 * unregisters them and clears the fields. startService runs before bindService because a bind
	 * with flags 0 does not create BkService by itself. The daily task is posted once, 86,400,000
	 * ms (24 hours) later.
	 */
	@Override
	public void onCreate() {
		logger.fine("onCreate");
		super.onCreate();
		instance = this;
		logger.debug("registerExternalStorageListener");
		if(mediaReceiver == null){
			mediaReceiver = new MediaMountReceiver(this);
			IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
			iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			iFilter.addDataScheme("file");
			registerReceiver(mediaReceiver, iFilter);
		}
		logger.debug("registerPowerOffListener");
		if(powerReceiver == null) {
			powerReceiver = new NetworkChangeReceiver(this);
			IntentFilter filter = new IntentFilter("oms.action.POWERDOWN");
			registerReceiver(powerReceiver, filter);
		}
		Intent startServiceIntent = new Intent();
		startServiceIntent.setClass(this, BkService.class);
		startService(startServiceIntent);
		Intent bindServiceIntent = new Intent();
		bindServiceIntent.setClass(this, BkService.class);
		bindService(bindServiceIntent, bkServiceConnection, 0);
		delayHandler.postDelayed(dailyCheckTask, 24 * 60 * 60 * 1000);
	}
	
	/**
	 * Removing the pending dailyCheckTask keeps it from running after the service is gone, and the
	 * cleared receiver fields let a later onCreate register fresh ones.
	 */
	@Override
	public void onDestroy() {
		logger.fine("onDestroy");
		super.onDestroy();
		if(this.mediaReceiver != null){
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		} 
		if(this.powerReceiver != null) {
			unregisterReceiver(powerReceiver);
			powerReceiver = null;
		}
		delayHandler.removeCallbacks(dailyCheckTask);
	}
	
	/**
	 * Only logs and calls the base implementation; start intents trigger no work here.
	 */
	@Override
	public void onStart(Intent intent, int arg1) {
		logger.fine("onStart");
		super.onStart(intent, arg1);
	}
	
}
