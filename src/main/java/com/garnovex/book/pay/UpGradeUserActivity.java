/*
 * Binds the current account to a phone number and password through an authorization code. On
 * service connect it requests a prompt tip; its result sets tipView from prompt items whose where
 * value is 0. The static helpers sendAuthCode, bindAccount and loginAccount start service requests
 * through m_SH, and sendAuthCode and bindAccount also disable their button. onServiceCallback
 * re-enables that button, hides progress, and either posts message codes 0, 1, 3 or 4 to the
 * handler or shows a dialog. A "login" result always closes the screen. When this screen gets
 * result code 102 from another activity, it closes once the account is no longer temporary and has
 * an email or phone.
 */
package com.garnovex.book.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.AuthHelper;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.PromptItem;
import com.garnovex.book.R;
import com.garnovex.book.UpGradeConfirmClickListener;
import com.garnovex.book.UpGradeNoOpClickListener;
import com.garnovex.book.UpGradeToAccountConfListener;
import com.garnovex.book.UpGradeUserActivityHandler;
import com.garnovex.book.UpGradeUserClickListener;
import com.garnovex.book.XmlParser;
import com.garnovex.book.loginclient.BasicActivity;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.regex.Pattern;

public class UpGradeUserActivity extends BasicActivity {

	private static final Logger logger = LoggerFactory.getLogger();

	private TextView tipView = null;

    private EditText accountInput = null;
    private EditText authCodeInput = null;
    private EditText passwordInput = null;
    private EditText confirmInput = null;

    private Button bindButton = null;
    private Button authCodeButton = null;
    private Button cancelButton = null;

    private String account = null;
    private String phoneNumber = null;
    private String authCode = null;
    private String newPassword = null;
    private String confirmPassword = null;

    private Context context = null;
	/**
	 * The binding branch parses into this shared buffer, which getErrorBuffer also returns, while
	 * the auth code branch uses a new buffer on each call.
	 */
	private StringBuffer errorBuffer = new StringBuffer();
	
	/**
	 * The local input is visible only when the starting intent asks for a local upgrade.
	 */
	private EditText localInput;
	private boolean localUpgrade;

	private View.OnClickListener clickListener = new UpGradeUserClickListener(this);
	private Handler handler = new UpGradeUserActivityHandler(this);

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_user);

		context = this;

		TextView titleTextView = (TextView)findViewById(R.id.shelf_tip);
		TextView cancelView = (TextView)findViewById(R.id.x_cancel);
		ImageView iconView = (ImageView)findViewById(R.id.x_icon);
		TextView costTextView = (TextView)findViewById(R.id.x_text);
		
		iconView.setVisibility(View.INVISIBLE);

		titleTextView.setText(R.string.account_bind);
		cancelView.setText(R.string.text_return);
		costTextView.setText(R.string.upgrade_account_detail_info);

		cancelView.setOnClickListener(clickListener);
		// Tapping the title uses its own listener, not the shared clickListener used by the
		// buttons.
		titleTextView.setOnClickListener(new UpGradeToAccountConfListener(this));
		tipView = (TextView)findViewById(R.id.upgrade_account_tip);

		accountInput = (EditText)findViewById(R.id.remake_pwd_account);
		authCodeInput = (EditText)findViewById(R.id.upgrade_account_vcode);
		passwordInput = (EditText)findViewById(R.id.upgrade_account_new_wd);
		confirmInput = (EditText)findViewById(R.id.remake_pwd_vcode);
		bindButton = (Button)findViewById(R.id.remake_pwd_ok_button);
		cancelButton = (Button)findViewById(R.id.remake_pwd_cancel_button);
		authCodeButton = (Button)findViewById(R.id.remake_pwd_get_button);

		bindButton.setOnClickListener(clickListener);
		authCodeButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		
		String hintSuffix = getString(R.string.pwd_detail);
		passwordInput.setHint(getString(R.string.pwd) + "(" + hintSuffix + ")");

		localInput = (EditText)findViewById(R.id.upgrade_account_local);
		// The "UPGRADEUSERLOCAL" extra defaults to false, so without it the visibility of
		// localInput is left as the layout sets it.
		localUpgrade = getIntent().getBooleanExtra("UPGRADEUSERLOCAL", false);
		if (localUpgrade) {
			localInput.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 102 is handled; every other result keeps the screen open.
		if (resultCode == 102) {
			// Close only once a non-temporary account has an email or phone bound
			boolean finish = false;
			// A temporary account never closes the screen here, even if an email or phone is
			// stored.
			if (!AuthHelper.isTempAccount(context)) {
				String email = AuthHelper.getAccountValue(context, "email");
				if (email != null && email.length() > 0) {
					finish = true;
				} else {
					String phone = AuthHelper.getAccountValue(context, "phone");
					// The screen closes on a non-empty phone when the email is null or empty.
					finish = phone != null && phone.length() > 0;
				}
			}
			if (finish) {
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onServiceConnected() {
		// A negative return means the prompt request did not start. This is only logged, and
		// tipView keeps its current state.
		if (m_SH.requestPromptTip() < 0) {
			logger.error("start download prompt failed!");
		}
	}

	@Override
	public void onServiceCallback(Bundle param) {
		if (param == null) {
			return;
		}

		String action = param.getString("__action");
		String result = param.getString("result_data");
		int errCode = param.getInt("errcode", 0);
		logger.trace("action: " + action + ", errCode: " + errCode + ", param: " + param);
		// In this branch the button and progress are reset before parsing, so the dialog path
		// below also leaves the screen usable.
		if (action.equalsIgnoreCase("account_authcode")) {
			showContentProgress(false);
			authCodeButton.setEnabled(true);
			if (errCode == 0) {
				StringBuffer errDesc = new StringBuffer();
				String status = XmlParser.parseStatus(result, errDesc);
				// Only a status equal to "0" (case-insensitive) counts as success. Otherwise the
				// parser's description, with the retry-later text appended, is shown.
				if (status != null && status.length() > 0 && status.equalsIgnoreCase("0")) {
					handler.sendEmptyMessage(0);
				} else {
					showDialog(getString(R.string.tip), errDesc.toString() + getString(R.string.msg_retry_later));
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		} else if (action.equalsIgnoreCase("account_binding")) {
			bindButton.setEnabled(true);
			showContentProgress(false);
			if (errCode == 0) {
				// Success sends 3 to the handler. A failed status shows the bind-failure dialog
				// with errorBuffer's text, and a nonzero errcode sends 4.
				String status = XmlParser.parseStatus(result, errorBuffer);
				if (status != null && status.length() > 0 && status.equalsIgnoreCase("0")) {
					handler.sendEmptyMessage(3);
				} else {
					showDialog(getString(R.string.bind_failure), errorBuffer.toString());
				}
			} else {
				handler.sendEmptyMessage(4);
			}
		} else if ("login".equals(action)) {
			// The activity finishes whatever the login outcome; only success shows the
			// upgrade-success toast first.
			if (errCode != 0) {
				finish();
			} else {
				Toast.makeText(context, R.string.account_user_upgrade_success_msg, Toast.LENGTH_LONG).show();
				finish();
			}
		} else if (action.equalsIgnoreCase("action_inspirit_prompt_tip")) {
			if (errCode == 0) {
				if (result != null && result.length() > 0) {
					StringBuffer sb = new StringBuffer();
					// The result string is turned into bytes with the platform default charset and
					// then handed to PromptItem.parse.
					ByteArrayInputStream is = new ByteArrayInputStream(result.getBytes());
					List<PromptItem> tempList = PromptItem.parse(is);
					if (tempList != null && tempList.size() > 0) {
						// Each matching item overwrites the tip, so the last one wins. For
						// example, items (where 0, "A"), (where 1, "B"), (where 0, "C") leave "C"
						// shown.
						for (int i = 0; i < tempList.size(); i++) {
							PromptItem obj = tempList.get(i);
							if (obj != null && obj.where == 0 && obj.content != null && obj.content.length() > 0) {
								tipView.setText(obj.content);
								tipView.setVisibility(View.VISIBLE);
							}
						}
					} else {
						logger.error("tempList size is null!");
					}
				} else {
					logger.error("result is null");
				}
			}
		}
	}
	
	private void showDialog(String title, String message) {
		new AlertDialog.Builder(context)
		.setTitle(title).setMessage(message)
				.setPositiveButton(R.string.sure,
						new UpGradeNoOpClickListener(this))
				.show();
	}
	
	public static EditText getAccountInput(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.accountInput;
	}
	
	public static EditText getAuthCodeInput(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.authCodeInput;
	}
	
	public static EditText getPasswordInput(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.passwordInput;
	}
	
	public static EditText getConfirmInput(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.confirmInput;
	}
	
	public static void showProgress(UpGradeUserActivity upGradeUserActivity, boolean isNet, String waitString) {
		upGradeUserActivity.showContentProgress(true, waitString);
	}
	
	public static void showProgressDialog(UpGradeUserActivity upGradeUserActivity,
			boolean isNet, String waitString) {
		upGradeUserActivity.showContentProgress(true, waitString);
	}
	
	public static void showToast(UpGradeUserActivity upGradeUserActivity, String message) {
		Toast.makeText(upGradeUserActivity, message, Toast.LENGTH_LONG).show();
	}
	
	public static Context getContext(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.context;
	}
	
	public static EditText getLocalInput(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.localInput;
	}
	
	public static String getAccount(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.account;
	}
	
	public static String setAccount(UpGradeUserActivity upGradeUserActivity, String account) {
		return upGradeUserActivity.account = account;
	}
	
	public static String getPhoneNumber(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.phoneNumber;
	}

	public static String setPhoneNumber(UpGradeUserActivity upGradeUserActivity, String phoneNumber) {
		return upGradeUserActivity.phoneNumber = phoneNumber;
	}

	public static String getAuthCode(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.authCode;
	}

	public static String setAuthCode(UpGradeUserActivity upGradeUserActivity, String authCode) {
		return upGradeUserActivity.authCode = authCode;
	}

	public static String getNewPassword(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.newPassword;
	}

	public static String setNewPassword(UpGradeUserActivity upGradeUserActivity, String newPassword) {
		return upGradeUserActivity.newPassword = newPassword;
	}

	public static String getConfirmPassword(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.confirmPassword;
	}

	public static String setConfirmPassword(UpGradeUserActivity upGradeUserActivity, String confirmPassword) {
		return upGradeUserActivity.confirmPassword = confirmPassword;
	}

	public static StringBuffer getErrorBuffer(UpGradeUserActivity upGradeUserActivity) {
		return upGradeUserActivity.errorBuffer;
	}
	
	/**
	 * The bind button stays disabled until the "account_binding" callback re-enables it.
	 */
	public static void bindAccount(UpGradeUserActivity upGradeUserActivity, String account, String phoneNumber, String authCode, String newPassword, String confirmPassword) {
		upGradeUserActivity.m_SH.bindAccount(upGradeUserActivity.context, account, phoneNumber, authCode, newPassword, confirmPassword);
		upGradeUserActivity.bindButton.setEnabled(false);
	}
	
	/**
	 * The autoLogin argument is ignored: false is always passed. A negative return is only logged,
	 * so no "login" callback follows.
	 */
	public static void loginAccount(UpGradeUserActivity upGradeUserActivity, String account, String password, boolean autoLogin) {
		if (upGradeUserActivity.m_SH.login(account, password, false) < 0) {
			logger.error("Failed to start login task");
		}
	}
	
	public static void sendAuthCode(UpGradeUserActivity upGradeUserActivity, String phoneNumber) {
		// The auth code button is re-enabled by the "account_authcode" callback.
		upGradeUserActivity.m_SH.requestAuthCode(upGradeUserActivity.context, phoneNumber);
		upGradeUserActivity.authCodeButton.setEnabled(false);
	}

	/**
	 * The dialog is not cancelable, so it closes only through its confirm button, whose listener
	 * receives this activity.
	 */
	public static void showMessageDialog(UpGradeUserActivity upGradeUserActivity, String message) {
		new AlertDialog.Builder(upGradeUserActivity.context)
				.setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.sure,
						new UpGradeConfirmClickListener(upGradeUserActivity)).show();
	}
	
	/**
	 * Returns true only for digits 0 to 9. Because the pattern is "[0-9]*", "" returns true, "123"
	 * true and "12a" false. A null input throws from matcher.
	 */
	public static boolean isNumeric(String input) {  
		   Pattern pattern = Pattern.compile("[0-9]*");  
		   return pattern.matcher(input).matches();  
	} 

}
