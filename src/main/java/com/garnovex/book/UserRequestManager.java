/*
 * Sends requests to BkService over a bound connection and routes the results back. connect binds
 * the service; when RequestServiceConnection gets the binder it registers callback through submit,
 * stores the returned id in taskId and runs onConnected. Each request method fills a Bundle with
 * __obj, __action and often a request_url, and sendRequest passes it to saveBundle with taskId,
 * filing the given handler under the returned request id. RequestCallback later offers each result
 * to handleSystemResult, then to that handler or to fallbackHandler. Requests made before the
 * binder arrives, or after binding fails, return -1.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.Toast;

import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.service.BkService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Here is all methods to provide request service.
 */
public final class UserRequestManager {
	/**
	 * Shared with RequestCallback and RequestServiceConnection, which log through it.
	 */
	static final Logger LOG = LoggerFactory.getLogger();

	/**
	 * Must be non-null for connect and unbind; handleSystemResult and showToast act only while it
	 * exists and is not paused.
	 */
	BasicActivity activity = null;
	ResultHandler fallbackHandler = null;
	/**
	 * Set from submit in RequestServiceConnection and sent with every saveBundle; stays -1 until
	 * then.
	 */
	int taskId = -1;
	/**
	 * Run once the callback is registered; if submit throws, the exception is logged and this is
	 * skipped.
	 */
	Runnable onConnected = null;
	private boolean handleErrors = false;
	/**
	 * Only says bindService accepted the request; service stays null until onServiceConnected, so
	 * isBound checks both.
	 */
	private boolean bound = false;
	IRemoteBookService service = null;
	/**
	 * Raw map from Integer request id to ResultHandler, synchronised on itself. Most request
	 * methods store a null value, and a null looked up by RequestCallback sends the result to
	 * fallbackHandler.
	 */
	Map pendingHandlers = new TreeMap();
	private ServiceConnection connection = new RequestServiceConnection(this);
	/**
	 * Both are built with this in field initialisers, so they read and write the manager's fields
	 * directly.
	 */
	BkServiceCallback callback = new RequestCallback(this);

	public UserRequestManager(BasicActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the id from saveBundle, or -1 when not bound or when saveBundle throws. The handler
	 * is filed only for ids of zero or more, so a negative id from the service is returned as is
	 * with nothing recorded. Example: bound, saveBundle returns 7, pendingHandlers gets 7 mapped
	 * to the handler, and 7 is returned.
	 */
	private int sendRequest(Bundle param, ResultHandler handler) {
		int requestId = -1;
		if (isBound()) {
			try {
				requestId = service.saveBundle(param, taskId);
			} catch (Exception ex) {
				LOG.error("Exception, ex: " + ex.toString());
				requestId = -1;
			}
			if (requestId >= 0) {
				synchronized (pendingHandlers) {
					pendingHandlers.put(new Integer(requestId), handler);
				}
			}
		}
		return requestId;
	}

	/**
	 * Shown only while the activity exists and is not paused; with args "x" the toast reads the
	 * resource string, a space, then "x", and with null or empty args just the string.
	 */
	private void showToast(int msgResId, String args, int duration) {
		if (activity != null && !activity.isPaused()) {
			String msg = null;
			msg = activity.getString(msgResId);
			if (args != null && args.length() > 0) {
				msg += " " + args;
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Compares dot-separated parts left to right and returns the first non-zero comparison, so
	 * only its sign matters. Missing parts count as "0": "1.0" equals "1", and "2.0.1" beats "2.0"
	 * since 1 > 0. A part that is not a whole number within long range, or is empty as in "1..2",
	 * makes that position compare as strings, so "10" against "9a" is negative because '1' < '9'.
	 * Trailing dots are dropped by split, and a null argument throws.
	 */
	public static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException ex) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * True only once bindService succeeded and the binder has arrived.
	 */
	private boolean isBound() {
		boolean bResult = false;
		if (bound && service != null) {
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Binds to BkService.
	 */
	public final void connect(Runnable runnable) {
		// Stored before binding because RequestServiceConnection runs it from onServiceConnected.
		// A false return from bindService leaves bound false, so every request then returns -1.
		onConnected = runnable;
		Intent intent = new Intent();
		intent.setClass(activity, BkService.class);
		bound = activity.bindService(intent, connection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds from BkService.
	 */
	public final void unbind() {
		// Unregisters the callback with the service before unbinding; exceptions from either step
		// are swallowed, so callers need no error handling.
		try {
			if (service != null) {
				try {
					if (callback != null) {
						service.cancel(callback);
					}
				} catch (Exception ex) {
				}
			}
			activity.unbindService(connection);
		} catch (Exception ex) {
		}
	}

	/**
	 * Cancel a pending task.
	 * 
	 * @param taskId
	 *            the id of the task to be canceled.
	 */
	public final void cancelTask(int taskId) {
		// The handler entry is dropped first, so a result for this id that still arrives goes to
		// fallbackHandler; the parameter shadows the taskId field, is used as a pendingHandlers
		// key and reaches setState only while bound.
		LOG.fine("Task canceled: " + taskId);
		synchronized (pendingHandlers) {
			pendingHandlers.remove(new Integer(taskId));
		}
		if (isBound()) {
			try {
				service.setState(taskId);
			} catch (Exception ex) {
				LOG.error("Exception, ex: " + ex.toString());
			}
		}
	}

	/**
	 * @param handler
	 *            : use this handler as a fallback one
	 * @param errorHandling
	 *            : true if auth and network errors should be handled in
	 *            {@link #handleSystemResult}
	 */
	public final void setCallback(ResultHandler handler, boolean errorHandling) {
		// Most request methods in this class pass a null handler, so their results that
		// handleSystemResult does not consume go to this handler.
		this.fallbackHandler = handler;
		// When true, handleSystemResult logs every non-zero errcode of results it does not
		// consume, opens the account screen on -2 and sends a follow-up request on -3.
		this.handleErrors = errorHandling;
	}

	// handles system notifications and version checks; returns true if consumed
	protected final boolean handleSystemResult(String strFormId,
			String strAction, int errCode, String errMsg, Bundle param) {
		// Returns true only for sys/ntf and sys/checkversion results, and only while the activity
		// exists and is not paused; everything else returns false, so RequestCallback passes it on
		// to the handlers even after the error handling below has run.
		boolean bHandled = false;
		if (activity != null && !activity.isPaused()) {
			if ("sys".equals(strFormId) && "ntf".equals(strAction)) {
				// A missing ntfcode reads as -1 and falls to the default case, which toasts
				// errMsg.
				int notfCode = param.getInt("ntfcode", -1);
				switch (notfCode) {
				case 1:
					showToast(R.string.msg_account_logout, null,
							Toast.LENGTH_SHORT);
					break;
				case 2:
					// Code 2 shows a connection error only when errcode is non-zero; with 0 it is
					// consumed silently.
					if (errCode != 0) {
						showToast(R.string.alert_connsvr_error,
								StringUtil.formatErrorMessage(errCode, errMsg,
										null), Toast.LENGTH_SHORT);
					}
					break;
				default:
					Toast.makeText(this.activity, errMsg, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				bHandled = true;
			} else {
				// Consumed whatever the outcome, even when errcode is non-zero or no newer version
				// is offered.
				if ("sys".equals(strFormId) && "checkversion".equals(strAction)) {
					if (errCode == 0) {
						String strCurVer = AppUtils.getVersionName(activity.getApplicationContext());
						String strNewVer = param.getString("version");
						String strUrl = param.getString("url");
						if (strUrl != null && strUrl.length() > 0
								&& strNewVer != null && strNewVer.length() > 0) {
							// Dot-separated parts are compared numerically, so 1.10 counts as
							// newer than 1.9.
							int compRet = compareVersions(strNewVer, strCurVer);
							// Prompts only for a strictly newer version; the new version is put in
							// place of {0} in the alert text and the url goes to
							// UpdateDownloadListener.
							if (compRet > 0) {
								String alertText = activity.getResources()
										.getString(R.string.alert_current_appver);
								String message = StringUtil.replaceFirstOccurrence(
										alertText, "{0}", strNewVer);
								DialogUtils.showConfirmDlg(activity, message,
										new UpdateDownloadListener(this, strUrl), null);
							}
						}
					}
					bHandled = true;
				} else if ("user".equals(strFormId)
						&& "action_sys_ntf_networkfailed".equalsIgnoreCase(strAction)) {
					// network failure notices are left to the result handlers
				}
				// Reached for every result except sys/ntf, including checkversion, whose bHandled
				// is already true.
				if (this.handleErrors) {
					// errcode -2 opens the account screen; any other non-zero code is logged.
					if (-2 == errCode) {
						LOG.error("request need auth");
						AuthHelper.startAccountActivity(activity);
					} else if (errCode != 0) {
						LOG.error(StringUtil.formatErrorMessage(errCode, errMsg,
								null));
						LOG.error("request failed..");
						// For -3 a follow-up user/action_sys_ntf_networkfailed request carrying
						// the failed result's url is queued with a null handler, so its own result
						// comes back through this method and then to fallbackHandler.
						if (-3 == errCode) {
							String requestUrl = param.getString("url");
							Bundle pmt = new Bundle(3);
							pmt.putString("__obj", "user");
							pmt.putString("__action", "action_sys_ntf_networkfailed");
							pmt.putString("url", requestUrl);
							sendRequest(pmt, null);
						}
					}
				}
			}
		}
		return bHandled;
	}

	// register an account
	public final int register(String email, String pwd) {
		// Returns the id from sendRequest, or -1 when not bound; the request methods below follow
		// the same shape.
		Bundle pmt = new Bundle(5);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "register");
		pmt.putString("name", email);
		pmt.putString("password", pwd);
		return sendRequest(pmt, null);
	}

	public final int activateRegistration(String email, String pwd,
			String actCode) {
		Bundle param = new Bundle(5);
		param.putString("__obj", "user");
		param.putString("__action", "reg_activate");
		param.putString("name", email);
		param.putString("password", pwd);
		param.putString("code", actCode);
		return sendRequest(param, null);
	}

	public final int login(String email, String pwd, boolean bTemp) {
		Bundle param = new Bundle(5);
		param.putString("__obj", "user");
		param.putString("__action", "login");
		param.putString("name", email);
		param.putString("password", pwd);
		param.putBoolean("is_tmp", bTemp);
		return sendRequest(param, null);
	}

	public final int logout() {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "logout");
		return sendRequest(pmt, null);
	}

	// request auth code
	public final int requestAuthCode(Context context, String phoneNumber) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_authcode");
		// From here most methods carry a request_url built by RequestUrls instead of separate name
		// and password fields.
		String url = RequestUrls.bindUrl(context, phoneNumber);
		pmt.putString("request_url", url);
		return sendRequest(pmt, null);
	}

	// get consume point message
	public final int requestConsumeRecords(int page) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_consume_recorde");
		// The first argument picks the record list: 0 here, 1 in requestRechargeRecords.
		String requestUrl = RequestUrls.transRecordUrl(0, page);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request recharge records
	public final int requestRechargeRecords(int page) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_recharge_recorde");
		String requestUrl = RequestUrls.transRecordUrl(1, page);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// modify nick name
	public final int modifyNick(String newName) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_modify_nick");
		String requestUrl = RequestUrls.updateNicknameUrl(newName);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// get user information
	public final int requestAccountUser() {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_user");
		String requestUrl = RequestUrls.accountUrl();
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request recharge modes
	public final int requestRechargeTypes() {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_recharge_type");
		String requestUrl = RequestUrls.rechargePageUrl();
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request bind and activate
	public final int bindAccount(Context context, String phoneNumber,
			String phoneModel, String imei, String imsi, String Code) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_binding");
		String requestUrl = RequestUrls.bindActivateUrl(context, phoneNumber,
				phoneModel, imei, imsi, Code);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}
	
	// use card recharge
	public final int recharge(String serialNumber, String cardCode) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_recharge");
		String requestUrl = RequestUrls.rechargeUrl(serialNumber, cardCode);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request admob xml
	public final int downloadAdmobXml() {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_download_admob_xml");
		return sendRequest(pmt, null);
	}

	// buy advice task
	public final int buyYoumiAdviceTask(int type) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_buy_youmi_advice_task");
		String requestUrl = RequestUrls.buyFreeVersionUrl(1);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request guess you like books
	public final int requestRelatedBooks(String bookId) {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_book_related_info");
		String requestUrl = RequestUrls.relatedBooksUrl(bookId, 5);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request book info
	public final int requestBookItemInfo(String bookId) {
		Bundle pmt = new Bundle(3);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_book_item_info");
		String requestUrl = RequestUrls.bookInfoUrl(bookId);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request favorite
	public final int requestFavourite(String sort, String boollean, String cmd,
			int page) {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_book_myfavourite_info");
		String requestUrl = RequestUrls.favListUrl(sort, boollean, cmd, page);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request books list
	public final int requestBookList(String channel, String sort,
			String callBack, int page) {
		Bundle pmt = new Bundle(6);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_book_list_info");
		String requestUrl = RequestUrls.bookListQueryUrl(channel, sort,
				callBack, page);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// add favorite
	public final int addOrRemoveFavourite(String bookid) {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_book_myfavourite_addremove_info");
		String requestUrl = RequestUrls.addFavUrl(bookid);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// delete favorite
	public final int addOrRemoveFavouriteById(String goToWhere) {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_book_myfavourite_addremove_info");
		String requestUrl = RequestUrls.delFavUrl(goToWhere);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// get category information
	public final int requestCategoryInfo() {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_book_category_info");
		String requestUrl = RequestUrls.bookCatQueryUrl();
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// check function entry
	public final int checkFunctionEntry() {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "checkfunctionentry");
		return sendRequest(pmt, null);
	}

	// request package products
	public final int requestBooksetInfo(String bookSetId) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_bookset_info");
		String requestUrl = RequestUrls.bookSetInfoUrl(bookSetId);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// get verification code
	public final int requestPasswordVcode(String passwordGet) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_password_vcode");
		String requestUrl = RequestUrls.passwordFindUrl(passwordGet);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request modify password
	public final int resetPassword(String strNewPwd, String strCurPwd,
			String strVcodeStr) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "account_reset_password");
		String requestUrl = RequestUrls.resetPhonePwdUrl(strNewPwd, strCurPwd, strVcodeStr);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// get buy copyright
	public final int requestBuyInfo(String pdata) {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_book_buy_info");
		pmt.putString("pass_data", pdata);
		String strTestUrl = RequestUrls.buyUrl();
		pmt.putString("request_url", strTestUrl);
		return sendRequest(pmt, null);
	}

	// get monthly package left day
	public final int requestMonthExpire(String userid) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_month_expire");
		String requestUrl = RequestUrls.packageUrl();
		pmt.putString("request_url", requestUrl);
		pmt.putString("pass_data", userid);
		return sendRequest(pmt, null);
	}

	// request system notice
	public final int requestSystemNotice() {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_inspirit_system_notice");
		String requestUrl = RequestUrls.noticeUrl();
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request prompt tip
	public final int requestPromptTip() {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_inspirit_prompt_tip");
		String requestUrl = RequestUrls.promptUrl();
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request consume rank
	public final int requestConsumeRank() {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_inspirit_consumerank");
		String requestUrl = RequestUrls.consumeRankPageUrl();
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request consume rank for a book
	public final int requestConsumeRankFor(String bookId) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_inspirit_consumerank");
		String requestUrl = RequestUrls.consumeRankUrl(bookId);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request invite content
	public final int requestInviteContentTask() {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_invite_content_task");
		String requestUrl = RequestUrls.inviteValueUrl();
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request alipay pay
	public final int rechargeAlipay(int financeCode) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_recharge_alipay_server");
		String requestUrl = RequestUrls.alipaySecurePayUrl(financeCode);
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request goods buyed
	public final int requestGoodsBought(String goodsId) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		pmt.putString("__action", "action_goods_have_bought");
		// Stays empty if encoding fails; UTF-8 is always supported, so goodsId "a b" becomes
		// "goodsId=a+b".
		String passData = "";
		try {
			passData = "goodsId="
					+ URLEncoder.encode(goodsId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOG.error(e.toString());
		}
		pmt.putString("pass_data", passData);
		String requestUrl = RequestUrls.boughtUrl();
		pmt.putString("request_url", requestUrl);
		return sendRequest(pmt, null);
	}

	// request 19pay service
	public final int recharge19Pay(String ip, String account, String paytype,
			int amount) {
		Bundle bundle = new Bundle();
		bundle.putString("__obj", "user");
		bundle.putString("__action", "action_recharge_19pay_recharge");
		String requestUrl = RequestUrls.speedPayUrl(ip, account, paytype,
				amount);
		bundle.putString("request_url", requestUrl);
		return sendRequest(bundle, null);
	}

	// 19pay success
	public final int recharge19PaySuccess(String drway) {
		Bundle bundle = new Bundle();
		bundle.putString("__obj", "user");
		bundle.putString("__action", "action_recharge_19pay_recharge_success");
		String requestUrl = RequestUrls.queryOrderUrl(drway);
		bundle.putString("request_url", requestUrl);
		return sendRequest(bundle, null);
	}

	// modify user
	public final int modifyUser(String token, String strRefToken) {
		Bundle pmt = new Bundle(5);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "modifyuser");
		pmt.putString("name", null);
		pmt.putString("password", strRefToken);
		return sendRequest(pmt, null);
	}

	// with action
	public final int requestWithAction(String strSucUrl, String strFailUrl) {
		Bundle pmt = new Bundle();
		pmt.putString("__obj", "user");
		// The second argument becomes __action and the first the request_url.
		pmt.putString("__action", strFailUrl);
		pmt.putString("request_url", strSucUrl);
		return sendRequest(pmt, null);
	}

	// auto register
	public final int autoRegister() {
		Bundle pmt = new Bundle(2);
		pmt.putString("__obj", "user");
		pmt.putString("__action", "auto_reg");
		return sendRequest(pmt, null);
	}

	// download file
	public final int downloadFile(String strUrl, String uri, boolean bResume,
			boolean bResult, String strUser, ResultHandler handler) {
		// Sent under __obj network; the given handler is filed for the returned id, so the result
		// goes to it instead of fallbackHandler.
		Bundle pmt = new Bundle(7);
		pmt.putString("__obj", "network");
		pmt.putString("__action", "mt_download");
		pmt.putString("url", strUrl);
		pmt.putString("uri", uri);
		pmt.putBoolean("resume_last_download", bResume);
		pmt.putBoolean("do_progress_call", false);
		pmt.putString("flowtag", null);
		return sendRequest(pmt, handler);
	}

	// upload data
	public final int uploadFile(String strUrl, String length, byte[] bookData,
			String mType, ResultHandler handler) {
		// The raw bytes travel inside the Bundle as data, and the handler is filed as in
		// downloadFile.
		Bundle pmt = new Bundle(7);
		pmt.putString("__obj", "network");
		pmt.putString("__action", "mt_upload");
		pmt.putString("url", strUrl);
		pmt.putString("content_type", mType);
		pmt.putByteArray("data", bookData);
		pmt.putString("flowtag", null);
		pmt.putBoolean("do_progress_call", false);
		return sendRequest(pmt, handler);
	}
}
