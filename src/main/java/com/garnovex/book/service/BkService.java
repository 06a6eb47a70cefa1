/*
 * Long-running Android service that routes command bundles keyed by "__obj" and "__action".
 * Transfer actions go to the download manager; everything else goes to per-object action handlers,
 * and results are reported back to bound clients. onCreate builds one shared AppState, hands it to
 * every collaborator (connection manager, HTTP manager, scheduler, download manager, flow tracker)
 * and registers each back on it, so onCreate must run before any dispatch, getInfo or setInfo.
 * Results travel through broadcastCallback, either to one callback looked up by id or to every
 * entry in the RemoteCallbackList. Commands arrive through onStart extras, the static dispatch
 * entry point and checkFunctionEntry.
 */
package com.garnovex.book.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;

import com.garnovex.book.BkServiceCallback;
import com.garnovex.book.ConfigStore;
import com.garnovex.book.StateKeys;
import com.garnovex.book.ProxyKeys;
import com.garnovex.book.ServiceConfig;
import com.garnovex.book.BookUris;
import com.garnovex.book.TaskCallback;
import com.garnovex.book.FunctionScheduler;
import com.garnovex.book.DownloadManager;
import com.garnovex.book.HttpManager;
import com.garnovex.book.ActionHandler;
import com.garnovex.book.CachedDownloadHandler;
import com.garnovex.book.ActionDispatcher;
import com.garnovex.book.AppState;
import com.garnovex.book.PrimaryIdCounter;
import com.garnovex.book.SecondaryIdCounter;
import com.garnovex.book.ServiceMessageHandler;
import com.garnovex.book.UserChangeObserver;
import com.garnovex.book.AccountPrefsObserver;
import com.garnovex.book.FlowTracker;
import com.garnovex.book.CallbackSource;
import com.garnovex.book.BkServiceReceiver;
import com.garnovex.book.ServiceStopper;
import com.garnovex.book.BkServiceBinder;
import com.garnovex.book.ShutdownFlag;
import com.garnovex.book.BkServiceProxy2;
import com.garnovex.book.DataConnectionManager;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;
import com.garnovex.book.NotificationHelper;
import com.garnovex.book.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ClientConnectionManager;


public class BkService extends Service {
	
	private static final Logger logger = LoggerFactory.getLogger();
	
	private static PowerManager.WakeLock wakeLock = null;
	private static WifiManager.WifiLock wifiLock = null;

	private static int downloadIdBase = 100001;
	private static int uploadIdBase = 200000;
	private static int callbackVersion = 1;
	private static int batchIdBase = 100000;
	
	public int nextRequestId = 1;
	/**
	 * Maps Integer ids to BkServiceCallback objects; every access here synchronizes on the map
	 * itself, so code adding entries should hold the same lock.
	 */
	public Map callbacksById = new HashMap();
	public RemoteCallbackList callbackList = new RemoteCallbackList();
	
	private AppState taskQueue = null;
	private DataConnectionManager statusListener = null;
	/**
	 * Keyed by the "__obj" value of a command bundle; onCreate fills it with "network", "user" and
	 * "sys", where "sys" shares the very same handler instance as "user".
	 */
	private Map actionHandlers = new HashMap(10);

	/**
	 * Cleared by the first savedState query in getInfo; after that setInfo ignores savedState
	 * values, so a restore only takes effect if it arrives before the state is read.
	 */
	private boolean canRestoreFlow = true;

	private boolean needsUpdateCheck = true;
	private boolean versionCheckPending = true;
	
	private CallbackSource statusSource = new PrimaryIdCounter(this);
	private CallbackSource schedulerSource = new SecondaryIdCounter(this);
	private NotificationHelper notifier = null;
	
	public FunctionScheduler scheduler = null;
	public HttpManager networkManager = null;
	public DownloadManager downloadManager = null;
 	
	private FlowTracker flowTracker = null;
	private BkServiceProxy2 messageListener = new BkServiceProxy2(this);
	private ShutdownFlag functionEntryChecker = null;
	private Handler workerHandler = new ServiceMessageHandler(this);
	private ContentObserver settingsObserver = new UserChangeObserver(this, workerHandler);
	private ContentObserver fetchObserver = new AccountPrefsObserver(this, workerHandler);
	private BroadcastReceiver mediaReceiver =  new BkServiceReceiver(this);
	
	public BkService() {
		new ArrayList();
	}
	
	private static synchronized void releaseWakeLocks() {
	}
	
	/**
	 * Runs only while needsUpdateCheck is false and sets it back to true, so repeated calls do
	 * nothing until it is reset. It notifies observers of firstConnectUri, may queue a
	 * "checkfunctionentry" action with sid -1, and may queue a "checkversion" action with sid 0.
	 */
	public final void checkFunctionEntry() {
		Context appContext = this.getApplicationContext();
		if(!this.needsUpdateCheck) {
			this.needsUpdateCheck = true;
			ContentResolver resolver = appContext.getContentResolver();
			resolver.notifyChange(BookUris.firstConnectUri, null);
			long currentTime = System.currentTimeMillis();
			
			String tmp_str = ConfigStore.getValue(appContext.getContentResolver(), "functionentry", "_LastFetchTime");
			// A missing or empty "_LastFetchTime" counts as 0, so 0 + 14,400,000 ms (four hours)
			// is below the current time and the fetch is queued; a value fetched one hour ago is
			// still within the window and skips it.
			long lastTime = (tmp_str != null && tmp_str.length() > 0) ? Long.parseLong(tmp_str) : 0;
			if(lastTime + 4 * 60 * 60 * 1000 < currentTime) {
				Bundle param = new Bundle(2);
				param.putString("__obj", "sys");
				param.putString("__action", "checkfunctionentry");
				this.dispatchAction(param, null, -1);
			}
			
			// Guarded like needsUpdateCheck: the version check is queued once, and
			// versionCheckPending then stays true until something resets it.
			if(!this.versionCheckPending) {
				this.versionCheckPending = true;
				Bundle bundle1 = new Bundle(2);
				bundle1.putString("__obj", "sys");
				bundle1.putString("__action", "checkversion");
				this.dispatchAction(bundle1, null, 0);
			}
		}
	}
	
	/**
	 * Posts an "ntf" bundle for id 0 through the worker handler; when errmsg is non-empty it is
	 * also shown through the notifier with 0 and 5000 as the further arguments.
	 */
	public final void notifyStatus(int code, int errcode, String errmsg) {
		Bundle bundle = new Bundle(5);
		bundle.putString("__obj", "sys");
		bundle.putString("__action", "ntf");
		bundle.putInt("ntfcode", code);
		bundle.putInt("errcode", errcode);
		bundle.putString("errmsg", errmsg);
		this.postMessage(bundle, 0);
		if(errmsg != null && errmsg.length() > 0)
			this.notifier.showNotification(errmsg, 0, 5000);		
	}
	
	public final void postMessage(Bundle bundle, int id) {
		// Negative ids are dropped without sending anything; accepted bundles become message
		// what=1 with the id in arg1, so the worker handler processes them in order on its own
		// thread.
		if(id >= 0) {
			Message msg = this.workerHandler.obtainMessage(1);
			msg.setData(bundle);
			msg.arg1 = id;
			this.workerHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Answers one key per call: connection flags come from the connection manager and AppState,
	 * and the host comes from ServiceConfig. savedState packs the current flow as a "cur_flow"
	 * entry via StringUtil.buildCookieString. Unknown keys return an empty Bundle, and null or
	 * empty keys are only logged.
	 */
	public final Bundle getInfo(String param) {  
		Bundle result = new Bundle();
		if(param != null && param.length() > 0) {
			ServiceConfig config = ServiceConfig.getInstance(this);
			if(StateKeys.networkConnected.equals(param)) {
				result.putBoolean(param, statusListener.isConnected());
			} else if(StateKeys.modeOnline.equals(param)) {
				result.putBoolean(param, this.taskQueue.isConnected());
			} else if(StateKeys.serverHost.equals(param)) {
				result.putString(param, config.host);
			} else if(StateKeys.networkCurrentFlow.equals(param)) {
				// Reads flowTracker directly, so this key needs onCreate to have run.
				result.putLong(StateKeys.networkCurrentFlow, flowTracker.currentFlow);
			} else if(StateKeys.savedState.equals(param)) {
				this.canRestoreFlow = false;
				Map map = new HashMap();
				if(flowTracker != null)
					map.put("cur_flow", Long.toString(flowTracker.currentFlow));
				String value = StringUtil.buildCookieString(null, map);
				result.putString(StateKeys.savedState, value);
			}
		} else {
			logger.error("getInfo. Invalid param: " + param);
		}
		return result;
	}
	
	/**
	 * Returns true for any non-empty key, recognized or not; only a null or empty key yields
	 * false. For savedState a cur_flow of 42 sets the tracker to 42, while an unparsable or
	 * missing value falls back to -1 and is ignored.
	 */
	public final boolean setInfo(String param, String id) {
		boolean isGood = false;
		if(param != null && param.length() > 0) {
			ServiceConfig config = ServiceConfig.getInstance(this);
			if(ProxyKeys.proxyPingPongContent.equals(param)) {
				config.pendingValue = id;
				config.saveToProvider(this.getContentResolver());
			} else if(ProxyKeys.modeOnline.equals(param)) {
				this.taskQueue.setConnected(StringUtil.parseBooleanOrDefault(id, false));
			} else if(ProxyKeys.savedState.equals(param) && this.canRestoreFlow) {
				Map map = StringUtil.parseKeyValuePairs(id);
				if(map != null && flowTracker != null) {
					long longValue_cur = StringUtil.parseLongOrDefault((String)map.get("cur_flow"), -1);
					if(longValue_cur >= 0) {
						logger.fine("restore current flow: " + longValue_cur);
						flowTracker.setCurrentFlow(longValue_cur);
					}
				}
			}
			isGood = true;
		} else {
			logger.error("Invalid param. name = " + param + ", value = " + id);
		}
		return isGood;
	}

	/**
	 * A positive sid targets the single callback registered under that id; if its process has died
	 * the call throws DeadObjectException and the entry is removed so later calls skip it. A zero
	 * or negative sid fans out to every callback in callbackList.
	 */
	public final void broadcastCallback(Bundle result, int sid) {
		if(sid > 0) {
			BkServiceCallback callback = null;
			try {
				synchronized(this.callbacksById) {
					callback = (BkServiceCallback)this.callbacksById.get(new Integer(sid));
				}

				if(callback != null) {
					callback.onStatusChanged(result);
				}
			} catch (DeadObjectException e) {
				logger.error("Callback DEADED!!!! remove it. id: " + sid + ", cb: " + callback);
				synchronized(this.callbacksById) {
					this.callbacksById.remove(new Integer(sid));
				}
			} catch (Exception e) {
				logger.error("Exception " + e.toString());
			}
		} else {
			// beginBroadcast and finishBroadcast must be paired; errors from one listener are
			// caught inside the loop, so the remaining listeners still get the result and
			// finishBroadcast still runs.
			int beginBroadcast = this.callbackList.beginBroadcast();
			for(int i = 0; i < beginBroadcast; i++) {
				try {
					((BkServiceCallback)this.callbackList.getBroadcastItem(i)).onStatusChanged(result);
				} catch(Throwable e) {
					logger.error("Exception " + e.toString());
				}
			}
			this.callbackList.finishBroadcast();
		}
	}

	public final boolean hasCallbacks() {
		synchronized(this.callbacksById) {
			return !this.callbacksById.isEmpty();
		}
	}
	
	// Transfer actions go straight to the download manager; anything else is
	// handed to the action handler registered for the "__obj" key.
	private int dispatchAction(Bundle param, Runnable callback, int sid) {
		// Returns -1 for a missing bundle, a missing "__obj", an unknown object or a throwing
		// handler. Transfer actions return whatever the download manager gives, and a result of -3
		// or lower falls through to the handler for "__obj". For example,
		// {"__obj":"sys","__action":"checkversion"} takes the -3 path and runs on the handler
		// shared by "user" and "sys".
		int result = -1;
		if(param != null) {
			String obj = param.getString("__obj");
			if(obj != null && obj.length() > 0) {
				String action = param.getString("__action");
				if("mt_download".equals(action)) {
					result = this.downloadManager.download(param.getString("url"), param.getString("uri"),
							param.getBoolean("resume_last_download", false),
							param.getBoolean("do_progress_call", false), sid, param.getString("flowtag"),
							param.getBoolean("always_recheck", false));
				} else if("mt_batch_download".equals(action)) {
					result = this.downloadManager.batchDownload(param.getString("url"), param.getString("uri"),
							param.getInt("id_start", 0), param.getInt("id_end", -1), param.getInt("id_width", 1),
							param.getBoolean("resume_last_download", false),
							param.getBoolean("do_progress_call", false),
							param.getBoolean("do_progress_call_2", false), sid, param.getString("flowtag"),
							param.getBoolean("always_recheck", false));
				} else if("mt_upload".equals(action)) {
					result = this.downloadManager.upload(param.getString("url"), param.getString("content_type"),
							param.getString("uri"), param.getByteArray("data"),
							param.getBoolean("do_progress_call", false), sid, param.getString("flowtag"));
				} else {
					result = -3;
				}
				if(result <= -3) {
					ActionHandler handler = (ActionHandler)this.actionHandlers.get(obj);
					if(handler == null) {
						logger.error("No action obj map for: " + obj);
						result = -1;
					} else {
						TaskCallback tracker = new TaskCallback(this, param, sid, callback);
						try {
							result = handler.execute(param, tracker);
						} catch (Exception e) {
							logger.error("Exception " + e.toString());
							result = -1;
						}

						// On a negative result the tracker is delivered null at once, so the
						// request is closed out here instead of being left open.
						if(result < 0) {
							tracker.deliver(null);
						}
					}
				}
			} else {
				logger.error("No obj in message args ");
			}
		} else {
			logger.error("invalid param. param: " + param);
		}
		return result;
	}

	/**
	 * Static entry point: dispatches with callbackId as the sid and no completion Runnable.
	 */
	public static int dispatch(BkService service, Bundle extra, Runnable callback, int callbackId) {
		return service.dispatchAction(extra, null, callbackId);
	}

	public static int getDownloadIdBase() {
		return downloadIdBase;
	}

	public static int getUploadIdBase() {
		return uploadIdBase;
	}

	public static int getCallbackVersion() {
		return callbackVersion;
	}

	public static int getBatchIdBase() {
		return batchIdBase;
	}

	public static Logger getLogger() {
		return BkService.logger;  
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return new BkServiceBinder(this);
	}
	
	/**
	 * AppState is built first because each collaborator takes it, and each is then registered back
	 * on it. fetchObserver.onChange(true) is called once by hand so passport-based state loads
	 * without waiting for a change. The "file" data scheme is needed because mount intents carry
	 * file URIs, and a filter without it would not match them.
	 */
	@Override
	public void onCreate() {
		long startTime = System.currentTimeMillis();
		Context appContext = getApplicationContext();
		ServiceConfig.reload(appContext);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
		
		this.taskQueue = new AppState(appContext);
		this.statusListener = new DataConnectionManager(this, this.taskQueue);
		this.taskQueue.setConnectionManager(this.statusListener);		
		this.notifier = new NotificationHelper(appContext);
		
		this.taskQueue.setDataStore(this.messageListener);
		this.networkManager = new HttpManager(this.taskQueue);
		this.taskQueue.setImageLoader(this.networkManager);
		
		this.scheduler = new FunctionScheduler(this.schedulerSource);
		this.taskQueue.setEventBus(this.scheduler);
		this.downloadManager = new DownloadManager(this.statusSource, this.taskQueue);
		this.taskQueue.setNetworkConfig(this.downloadManager);
		this.flowTracker = new FlowTracker(this.taskQueue);
		this.taskQueue.setStateListener(this.flowTracker);
		
		this.functionEntryChecker = new ShutdownFlag(this.taskQueue);
		this.taskQueue.setOptionalListener(this.functionEntryChecker);
		
		ContentResolver resolver = appContext.getContentResolver();
		resolver.registerContentObserver(ConfigStore.USER_ID_URI, false, this.settingsObserver);
		resolver.registerContentObserver(ConfigStore.PASSPORT_URI, false, this.fetchObserver);
		this.fetchObserver.onChange(true);
		
		this.actionHandlers.put("network", new CachedDownloadHandler(this.taskQueue));
		this.actionHandlers.put("user", new ActionDispatcher(this.taskQueue));
		this.actionHandlers.put("sys", this.actionHandlers.get("user"));
		
		logger.fine("BkService created in " + (System.currentTimeMillis() - startTime) + "ms");
		super.onCreate();
	}
	
	/**
	 * Reverses onCreate: receivers and observers are removed, the scheduler, transfers and checker
	 * are stopped, and the HTTP connection manager is shut down with errors ignored before
	 * httpClient is cleared. callbackList.kill then unregisters all remote callbacks.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(mediaReceiver);
		ContentResolver resolver = getContentResolver();
		resolver.unregisterContentObserver(this.settingsObserver);
		resolver.unregisterContentObserver(this.fetchObserver);
		this.scheduler.shutdown();
		this.downloadManager.stopAll();
		this.functionEntryChecker.stop();
		HttpManager manager = this.networkManager;
		if(manager.httpClient != null) {
			try {
				ClientConnectionManager connectionManager = manager.httpClient.getConnectionManager();
				if(connectionManager != null) {
					connectionManager.shutdown();
				}
			} catch (Exception e) {
				// ignored while shutting down
			}
			manager.httpClient = null;
		}
		manager.logger.fine("NetworkMgr killed");
		this.statusListener.destroy();
		this.callbackList.kill();
		this.notifier.cancelAll();
		releaseWakeLocks();
		super.onDestroy();
	}
	
	/**
	 * A start intent carries its command bundle in the extras, which is dispatched with sid -1 and
	 * a ServiceStopper as the completion callback; intents without extras do nothing.
	 */
	@Override
	public void onStart(Intent intent, int arg1) {
		super.onStart(intent, arg1);
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				this.dispatchAction(bundle, new ServiceStopper(this), -1);
			}
		}
		
	}

}
