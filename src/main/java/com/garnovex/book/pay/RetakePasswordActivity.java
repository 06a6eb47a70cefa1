/*
 * Runs the password reset screen for the stored account. onCreate shows the account read-only,
 * taking the stored email and falling back to the stored phone, and wires four buttons to one
 * shared click listener. requestVerifyCode and resetPassword start service requests through m_SH
 * and disable their button. onServiceCallback routes each result by its "__action" value: it
 * parses the XML status, then posts a message code to the handler or shows a dialog, and finally
 * hides progress and re-enables the button. A successful reset starts a login with the encoded
 * newPassword, so setNewPassword must be called before that result arrives.
 */
package com.garnovex.book.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.AuthHelper;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.R;
import com.garnovex.book.RetakePasswordClickListener;
import com.garnovex.book.RetakePasswordHandler;
import com.garnovex.book.RetakePasswordNoOpListener;
import com.garnovex.book.ScrambledBase64Codec;
import com.garnovex.book.XmlParser;
import com.garnovex.book.loginclient.BasicActivity;

public class RetakePasswordActivity extends BasicActivity{
	
	private static final Logger logger = LoggerFactory.getLogger();
	private TextView tipView = null;
	private TextView cancelButton = null;
	private ImageView iconView = null;
	private TextView titleView = null;

	private EditText accountInput = null;
	private EditText codeInput = null;
	private EditText newPasswordInput = null;
	private EditText confirmPasswordInput = null;
	
	private TextView getCodeButton = null;
	private TextView resetButton = null;
	private TextView backButton = null;

	private String account = null;
	private String verifyCode = null;
	private String newPassword = null;
	private String confirmPassword = null;

	private String hintSuffix = null;
	private Context context = null;
	
	/**
	 * Both objects receive this activity, so their behaviour depends on the state it exposes
	 * through the static accessors below.
	 */
	private Handler handler = new RetakePasswordHandler(this);
	private View.OnClickListener clickListener = new RetakePasswordClickListener(this);


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remake_pwd_page);
		
		context = this;
		tipView = (TextView)findViewById(R.id.shelf_tip);
		cancelButton = (TextView)findViewById(R.id.x_cancel);
		iconView = (ImageView)findViewById(R.id.x_icon);
		titleView = (TextView)findViewById(R.id.x_text);

		iconView.setVisibility(View.INVISIBLE);
		tipView.setVisibility(View.INVISIBLE);
		cancelButton.setText(R.string.text_return);
		titleView.setText(R.string.forget_passwd_title);
		
		accountInput = (EditText)findViewById(R.id.remake_pwd_account);
		codeInput = (EditText)findViewById(R.id.remake_pwd_vcode);
		newPasswordInput = (EditText)findViewById(R.id.remake_pwd_new_wd);
		confirmPasswordInput = (EditText)findViewById(R.id.remake_pwd_repeat_wd);
		getCodeButton = (TextView)findViewById(R.id.remake_pwd_get_button);
		resetButton = (TextView)findViewById(R.id.remake_pwd_ok_button);
		backButton = (TextView)findViewById(R.id.remake_pwd_cancel_button);
		
		cancelButton.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);

		// The email is preferred; the phone is used only when the email is null or empty. If both
		// are empty, account keeps the email value, which is null or "".
		String email = AuthHelper.getAccountValue(context, "email");
		if (email == null || email.length() <= 0) {
			String phone = AuthHelper.getAccountValue(context, "phone");
			if (phone != null && phone.length() > 0) {
				email = phone;
			}
		}
		account = email;
		accountInput.setText(account);
		// The account is fixed for this flow, so the field is shown but cannot be edited.
		accountInput.setEnabled(false);
		
		hintSuffix = getString(R.string.pwd_detail);
		// The hint reads as the password label followed by the detail in parentheses, e.g.
		// "<pwd>(<pwd_detail>)"; hintSuffix is kept for getHintSuffix.
		newPasswordInput.setHint(getString(R.string.pwd) + "(" + hintSuffix + ")");
	}

	@Override
	public void onServiceConnected() {
		
	}

	@Override
	public void onServiceCallback(Bundle param) {
		// A null bundle is ignored. A non-null bundle must carry "__action", because it is
		// compared directly with equalsIgnoreCase.
		if (param != null) {
			String action = param.getString("__action");
			String result = param.getString("result_data");
			// A missing errcode reads as 0, so the result is treated as a transport success and
			// its XML status decides the outcome.
			int errCode = param.getInt("errcode", 0);
			logger.trace("action: " + action + ", errCode: " + errCode + ", param: " + param);
			// Message codes sent here are 0 (code sent) and 1 (request failed). The reset branch
			// sends 3 (reset done and login started) and 4 (request failed).
			if (action.equalsIgnoreCase("account_password_vcode")) {
				if (errCode == 0) {
					StringBuffer errDesc = new StringBuffer();
					String status = XmlParser.parseStatus(result, errDesc);
					// Only a status equal to "0" (case-insensitive) counts as success. Null, empty
					// or any other status shows the description that parseStatus wrote into
					// errDesc.
					if (status != null && status.length() > 0 && status.equalsIgnoreCase("0")) {
						handler.sendEmptyMessage(0);
					} else {
						showDialog(getString(R.string.tip), errDesc.toString());
					}
				} else {
					handler.sendEmptyMessage(1);
				}
				// This runs on every path of this branch, so the spinner never stays up and the
				// button is usable again after any result.
				showContentProgress(false);
				getCodeButton.setEnabled(true);
			} else if (action.equalsIgnoreCase("account_reset_password")) {
				if (errCode == 0) {
					StringBuffer errDesc = new StringBuffer();
					String status = XmlParser.parseStatus(result, errDesc);
					if (status != null && status.length() > 0 && status.equalsIgnoreCase("0")) {
						// The stored plain newPassword is encoded before the login. The third
						// argument is false here.
						String encodedPasswordString = ScrambledBase64Codec.encode(newPassword);
						// If the login task cannot be started, no message is sent; the progress is
						// still hidden and resetButton re-enabled below.
						if (m_SH.login(account, encodedPasswordString, false) < 0) {
							logger.error("Failed to start login task");
						} else {
							handler.sendEmptyMessage(3);
						}
					} else {
						showDialog(getString(R.string.pwd_retake), errDesc.toString());
					}
				} else {
					handler.sendEmptyMessage(4);
				}
				showContentProgress(false);
				resetButton.setEnabled(true);
			} 
		}
	}
	
	/**
	 * Dialog with a single confirm button whose listener is built around this activity.
	 */
	private void showDialog(String title, String message) {
		new AlertDialog.Builder(context)
		.setTitle(title).setMessage(message)
				.setPositiveButton(R.string.sure,
						new RetakePasswordNoOpListener(this))
				.show();
	}
	
	public static EditText getCodeInput(RetakePasswordActivity retakePasswordActivity) {
		return retakePasswordActivity.codeInput;
	}
	
	public static EditText getNewPasswordInput(RetakePasswordActivity retakePasswordActivity) {
		return retakePasswordActivity.newPasswordInput;
	}
	
	public static EditText getConfirmPasswordInput(RetakePasswordActivity retakePasswordActivity) {
		return retakePasswordActivity.confirmPasswordInput;
	}
	
	/**
	 * Disabling the button blocks repeat requests until the "account_password_vcode" callback
	 * enables it again.
	 */
	public static void requestVerifyCode(RetakePasswordActivity retakePasswordActivity, String account) {
		retakePasswordActivity.m_SH.requestPasswordVcode(account);
		retakePasswordActivity.getCodeButton.setEnabled(false);
	}
	
	/**
	 * resetButton stays disabled until the "account_reset_password" callback re-enables it.
	 */
	public static void resetPassword(RetakePasswordActivity retakePasswordActivity, String account, String verifyCode, String newPassword) {
		retakePasswordActivity.m_SH.resetPassword(account, verifyCode, newPassword);
		retakePasswordActivity.resetButton.setEnabled(false);
	}
	
	/**
	 * isNet is not used. This method and showProgressDialog both only show content progress with
	 * waitString.
	 */
	public static void showProgress(RetakePasswordActivity retakePasswordActivity, boolean isNet, String waitString) {
		retakePasswordActivity.showContentProgress(true, waitString);
	}
	
	public static void showProgressDialog(RetakePasswordActivity retakePasswordActivity,
			boolean isNet, String waitString) {
		retakePasswordActivity.showContentProgress(true, waitString);
	}
	
	public static void showToast(RetakePasswordActivity retakePasswordActivity, String message) {
		Toast.makeText(retakePasswordActivity, message, Toast.LENGTH_LONG).show();
	}
	
	public static Context getContext(RetakePasswordActivity retakePasswordActivity) {
		return retakePasswordActivity.context;
	}
	
	public static String getAccount(RetakePasswordActivity retakePasswordActivity) {
		return retakePasswordActivity.account;
	}
	
	public static String getHintSuffix(RetakePasswordActivity retakePasswordActivity) {
		return retakePasswordActivity.hintSuffix;
	}
	
	/**
	 * Each setter returns the value it just assigned, so a call can be used as an expression.
	 */
	public static String setVerifyCode(RetakePasswordActivity retakePasswordActivity, String verifyCode) {
		return retakePasswordActivity.verifyCode = verifyCode;
	}
	
	public static String getVerifyCode(RetakePasswordActivity retakePasswordActivity) {
		return retakePasswordActivity.verifyCode;
	}
	
	public static String getNewPassword(RetakePasswordActivity retakePasswordActivity) {
		return retakePasswordActivity.newPassword;
	}
	
	public static String setNewPassword(RetakePasswordActivity retakePasswordActivity, String newPassword) {
		return retakePasswordActivity.newPassword = newPassword;
	}
	
	public static String getConfirmPassword(RetakePasswordActivity retakePasswordActivity) {
		return retakePasswordActivity.confirmPassword;
	}
	
	public static String setConfirmPassword(RetakePasswordActivity retakePasswordActivity, String confirmPassword) {
		return retakePasswordActivity.confirmPassword = confirmPassword;
	}

}
