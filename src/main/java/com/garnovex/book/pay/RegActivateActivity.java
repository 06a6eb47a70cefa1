/*
 * Collects an account name, password and verify code for activating a registration. onCreate fills
 * the inputs from stored account values and wires the listeners. When the service connects, a
 * prompt tip is requested, and its result can reveal tipText. The task whose id sits in the public
 * taskId field reports back through onServiceCallback, which re-enables the form. It then shows
 * either a failure alert or a non-cancelable dialog built from the parsed status text.
 * finishWithResult sets RESULT_OK with logonname and passport extras but leaves finishing to
 * cancelAndFinish.
 */
package com.garnovex.book.pay;

import com.garnovex.book.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovex.book.AuthHelper;
import com.garnovex.book.ActivateButtonListener;
import com.garnovex.book.ActivateSubmitListener;
import com.garnovex.book.AutoLoginDialogListener;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;
import com.garnovex.book.NoopDialogListener2;
import com.garnovex.book.OpenLoginListener;
import com.garnovex.book.OpenRegisterFromActivateListener;
import com.garnovex.book.PromptItem;
import com.garnovex.book.XmlParser;
import com.garnovex.book.loginclient.BasicActivity;

import java.io.ByteArrayInputStream;
import java.util.List;

public class RegActivateActivity extends BasicActivity {
	/**
	 * Name sent back in the result Intent. Within this class only setLogonName assigns it; the
	 * text in emailInput does not change it.
	 */
	private String logonName = "";

	public static String getLogonName(RegActivateActivity paramRegActivateActivity) {
		return paramRegActivateActivity.logonName;
	}

	private String passport = "";

	public static String getPassport(RegActivateActivity paramRegActivateActivity) {
		return paramRegActivateActivity.passport;
	}

	public static String setPassport(RegActivateActivity paramRegActivateActivity,
			String paramString) {
		paramRegActivateActivity.passport = paramString;
		return paramString;
	}

	private String verifyCode = "";

	public static String getVerifyCode(RegActivateActivity paramRegActivateActivity) {
		return paramRegActivateActivity.verifyCode;
	}

	public static String setVerifyCode(RegActivateActivity paramRegActivateActivity,
			String paramString) {
		paramRegActivateActivity.verifyCode = paramString;
		return paramString;
	}

	/**
	 * Public and writable from outside. -1 means no task is pending, and it is restored when the
	 * matching callback arrives or cancelAndFinish cancels the task.
	 */
	public int taskId = -1;

	/**
	 * Cancels a pending task (taskId >= 0) through m_SH and resets taskId to -1 before finishing.
	 * With no task pending it only finishes.
	 */
	public static void cancelAndFinish(RegActivateActivity paramRegActivateActivity) {
		if (paramRegActivateActivity.taskId >= 0) {
			paramRegActivateActivity.m_SH.cancelTask(
					paramRegActivateActivity.taskId);
			paramRegActivateActivity.taskId = -1;
		}
		paramRegActivateActivity.finish();
	}

	private ProgressBar progressBar;

	public static ProgressBar getProgressBar(RegActivateActivity paramRegActivateActivity) {
		return paramRegActivateActivity.progressBar;
	}

	/**
	 * Holds whichever of email, phone or logonname onCreate found. getLogonNameInput returns this
	 * field.
	 */
	private EditText emailInput;

	public static EditText getLogonNameInput(RegActivateActivity paramRegActivateActivity) {
		return paramRegActivateActivity.emailInput;
	}

	public static String setLogonName(RegActivateActivity paramRegActivateActivity,
			String paramString) {
		paramRegActivateActivity.logonName = paramString;
		return paramString;
	}

	private EditText passwordInput;

	public static EditText getPasswordInput(RegActivateActivity paramRegActivateActivity) {
		return paramRegActivateActivity.passwordInput;
	}

	private EditText codeInput;

	public static EditText getCodeInput(RegActivateActivity paramRegActivateActivity) {
		return paramRegActivateActivity.codeInput;
	}

	private TextView tipText;

	private Button confirmButton;

	public static Button getConfirmButton(RegActivateActivity paramRegActivateActivity) {
		return paramRegActivateActivity.confirmButton;
	}

	private Button cancelButton;

	private TextView agreementLink;

	private TextView helpLink;

	private Context context;

	public static Context getActivityContext(RegActivateActivity paramRegActivateActivity) {
		return paramRegActivateActivity.context;
	}

	private View.OnClickListener cancelClickListener;
	private View.OnClickListener confirmClickListener;
	private View.OnClickListener helpClickListener;
	private View.OnClickListener agreementClickListener;

	private static final Logger logger = LoggerFactory.getLogger();

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Listeners receive this activity before any view exists, and onCreate attaches them.
	 */
	public RegActivateActivity() {
		this.cancelClickListener = new ActivateButtonListener(this);
		this.confirmClickListener = new ActivateSubmitListener(this);
		this.helpClickListener = new OpenRegisterFromActivateListener(this);
		this.agreementClickListener = new OpenLoginListener(this);
	}

	/**
	 * Builds the OK result (-1) from the stored logonName and the passport read through
	 * AuthHelper. The activity stays open until it is finished separately.
	 */
	public static void finishWithResult(RegActivateActivity paramRegActivateActivity,
			boolean paramBoolean) {
		if (1 != 0) {
			Intent localIntent = new Intent();
			String passport = AuthHelper.getPassport(paramRegActivateActivity.context);
			localIntent.putExtra("logonname", paramRegActivateActivity.logonName);
			localIntent.putExtra("passport", passport);
			paramRegActivateActivity.setResult(-1, localIntent);
		} else {
			paramRegActivateActivity.setResult(0, new Intent());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before every findViewById below, since each lookup depends on it.
		setContentView(R.layout.register_activate_login);

		// context is assigned before AuthHelper reads through it and before the dialogs later use
		// it.
		this.context = this;

		// 添加到Activity集合
		AuthHelper.activeActivities.add(getClass());

		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams localLayoutParams = window.getAttributes();
			if (localLayoutParams != null) {
				// Width -1 is MATCH_PARENT, so the window spans the screen width.
				localLayoutParams.width = -1;
				window.setAttributes(localLayoutParams);
			}
		}

		this.tipText = ((TextView)findViewById(R.id.prompt_content));
		this.emailInput = ((EditText)findViewById(R.id.activate_logonName));
		this.emailInput.setKeyListener(TextKeyListener.getInstance());
		this.passwordInput = ((EditText)findViewById(R.id.activate_password));
		this.codeInput = ((EditText)findViewById(R.id.verifyCode));
		this.cancelButton = ((Button)findViewById(R.id.cancelBtn));
		this.cancelButton.setOnClickListener(this.cancelClickListener);
		this.confirmButton = ((Button)findViewById(R.id.confirmBtn));
		this.confirmButton.setOnClickListener(this.confirmClickListener);
		this.agreementLink = ((TextView)findViewById(R.id.agreementLink));
		this.agreementLink.setOnClickListener(this.agreementClickListener);
		this.helpLink = ((TextView)findViewById(R.id.helpLink));
		this.helpLink.setOnClickListener(this.helpClickListener);
		this.progressBar = ((ProgressBar)findViewById(R.id.progressBar));
		this.confirmButton.requestFocus();

		// Same preference as LoginActivity.loadAccount: email, then phone, then logonname. For
		// example, an empty email and phone "123" show "123".
		String email = AuthHelper.getAccountValue(this.context, "email");
		if ((email == null) || (email.length() <= 0)) {
			String phone = AuthHelper.getAccountValue(this.context, "phone");
			if ((phone != null) && (phone.length() > 0)) email = phone;
		}
		if ((email == null) || (email.length() <= 0)) {
			email = AuthHelper.getAccountValue(this.context, "logonname");
		}
		this.emailInput.setText(email);

		// The stored userpassword value goes into the field exactly as AuthHelper returns it.
		String password = AuthHelper.getAccountValue(this.context, "userpassword");
		this.passwordInput.setText(password);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 从Activity集合中移除自身
		AuthHelper.activeActivities.remove(getClass());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onServiceCallback(Bundle bundle) {
		// A null bundle is ignored.
		if (bundle != null) {
			// The default -1111 never equals the idle value -1, so a bundle without taskid cannot
			// match when no task is pending. errcode defaults to 0, meaning success.
			int taskId = bundle.getInt("taskid", -1111);
			int result = bundle.getInt("errcode");
			// Prompt tip responses are recognised by action, ignoring case, and handled before the
			// task check below.
			if (bundle.getString("__action").equalsIgnoreCase("action_inspirit_prompt_tip")) {
				if (result == 0) {
					String str = bundle.getString("result_data");
					// An empty or missing result_data logs and returns, which skips the task check
					// for this callback.
					if ((str != null) && (str.length() > 0)) {
						new StringBuffer();
						// result_data is turned into bytes in the platform default charset and
						// parsed into a raw List of PromptItem objects.
						List buffer = PromptItem.parse(
								new ByteArrayInputStream(str.getBytes()));
						// A null or empty list also returns before the task check.
						if (buffer == null || buffer.size() <= 0) {
							logger.error("tempList size is null!");
							return;
						}
						// Each item with where equal to 0 and non-empty content overwrites the
						// tip, so the last such item wins. Items with other where values are
						// skipped.
						for (int i = 0; i < buffer.size(); i++) {
							PromptItem item = (PromptItem) buffer.get(i);
							if (item != null && item.where == 0 && item.content != null && item.content.length() > 0) {
								tipText.setText(item.content);
								tipText.setVisibility(View.VISIBLE);
							}
						}
					} else {
						logger.error("result is null");
						return;
					}
				}
			}
			// Every non-null callback reaches this point, including a prompt tip that was shown.
			// Only the one carrying the stored task id resets the form.
			if (taskId == this.taskId) {
				this.taskId = -1;
				this.progressBar.setVisibility(View.INVISIBLE);
				this.confirmButton.setEnabled(true);
				this.emailInput.setEnabled(true);
				this.passwordInput.setEnabled(true);
				this.codeInput.setEnabled(true);

				// A non-zero errcode shows the fixed activate_failed_hint alert; the server's own
				// text is not displayed.
				if (result != 0) {
					String title = getString(R.string.hint_title);
					String message = getString(R.string.activate_failed_hint);
					new AlertDialog.Builder(this.context).setTitle(title).setMessage(message).setPositiveButton(
							R.string.OkBtnStr,
							new NoopDialogListener2(this)).show();
					return;
				}

				logger.error("param = " + bundle);
				String str = bundle.getString("result_data");
				logger.error("result = " + str);
				StringBuffer msgBuf = new StringBuffer();
				// XmlParser.parseStatus fills msgBuf from result_data, and its text becomes the
				// dialog message. setCancelable(false) means the dialog closes only through OK,
				// which hands control to AutoLoginDialogListener.
				XmlParser.parseStatus(str, msgBuf);
				String msg = msgBuf.toString();
				new AlertDialog.Builder(this.context).setMessage(msg).setCancelable(false).setPositiveButton(
						R.string.OkBtnStr,
						new AutoLoginDialogListener(this)).show();
			}
		}
	}

	@Override
	public void onServiceConnected() {
		// A negative return from requestPromptTip means the request did not start. This is only
		// logged, and the tip view stays as the layout defines it.
		if (this.m_SH.requestPromptTip() < 0)
			logger.error("start download prompt failed!");
	}
}
