/*
 * Registers a new account from a name and password form. onCreate builds the register_register
 * layout and wires four listeners. Once the service connects, a prompt tip is requested and can
 * fill tipText. The callback for the task stored in taskId re-enables the form. On success it
 * either finishes with RESULT_OK and opens LoginActivity with autologin, or shows a ConfirmDialog
 * about activation whose OK button goes to RegisterActivateDialogListener.
 */
package com.garnovex.book.pay;

import com.garnovex.book.R;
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
import com.garnovex.book.ConfirmDialog;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.PromptItem;
import com.garnovex.book.RegisterActivateDialogListener;
import com.garnovex.book.RegisterSubmitListener;
import com.garnovex.book.RegisterSubmitListener2;
import com.garnovex.book.RegisterToActivateListener;
import com.garnovex.book.RegisterToLoginListener;
import com.garnovex.book.loginclient.BasicActivity;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * 客户注册页面
 */
public class RegisterActivity extends BasicActivity {
	/**
	 * Name used in the result Intent and in the '@' check that picks the activation hint. Within
	 * this class only setLogonName assigns it.
	 */
	private String logonName = "";

	public static String getLogonName(RegisterActivity paramRegisterActivity) {
		return paramRegisterActivity.logonName;
	}

	public static String setLogonName(RegisterActivity paramRegisterActivity,
			String paramString) {
		paramRegisterActivity.logonName = paramString;
		return paramString;
	}

	private String passport = "";

	public static String getPassport(RegisterActivity paramRegisterActivity) {
		return paramRegisterActivity.passport;
	}

	public static String setPassport(RegisterActivity paramRegisterActivity,
			String paramString) {
		paramRegisterActivity.passport = paramString;
		return paramString;
	}

	private Context context;

	public static Context getActivityContext(RegisterActivity paramRegisterActivity) {
		return paramRegisterActivity.context;
	}

	private TextView tipText;

	private EditText logonNameInput;

	public static EditText getLogonNameInput(RegisterActivity paramRegisterActivity) {
		return paramRegisterActivity.logonNameInput;
	}

	private EditText passwordInput;

	public static EditText getPasswordInput(RegisterActivity paramRegisterActivity) {
		return paramRegisterActivity.passwordInput;
	}

	private ProgressBar progressBar;

	public static ProgressBar getProgressBar(RegisterActivity paramRegisterActivity) {
		return paramRegisterActivity.progressBar;
	}

	private Button nextButton;

	public static Button getNextButton(RegisterActivity paramRegisterActivity) {
		return paramRegisterActivity.nextButton;
	}

	private Button cancelButton;

	private TextView loginLink;

	private TextView helpLink;

	/**
	 * Public pending task id, -1 when none. It is reset when the matching callback arrives or the
	 * task is cancelled.
	 */
	public int taskId = -1;

	private View.OnClickListener nextClickListener;
	private View.OnClickListener loginClickListener;
	private View.OnClickListener cancelClickListener;
	private View.OnClickListener helpClickListener;

	private static final Logger logger = LoggerFactory.getLogger();

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Listeners receive this activity at construction, and onCreate attaches them to views.
	 */
	public RegisterActivity() {
		this.nextClickListener = new RegisterSubmitListener2(this);
		this.loginClickListener = new RegisterToLoginListener(this);
		this.cancelClickListener = new RegisterSubmitListener(this);
		this.helpClickListener = new RegisterToActivateListener(this);
	}

	public static void cancelAndFinish(RegisterActivity paramRegisterActivity) {
		paramRegisterActivity.cancelTaskAndFinish();
	}

	/**
	 * Cancels any pending task through m_SH and clears taskId before finishing. With taskId at -1
	 * it only finishes.
	 */
	private void cancelTaskAndFinish() {
		if (this.taskId >= 0) {
			this.m_SH.cancelTask(this.taskId);
			this.taskId = -1;
		}
		finish();
	}

	/**
	 * Routes to finishWithResult(true), the RESULT_OK branch with extras.
	 */
	public static void finishWithSuccess(RegisterActivity paramRegisterActivity,
			boolean paramBoolean) {
		paramRegisterActivity.finishWithResult(true);
	}

	/**
	 * true sets RESULT_OK (-1) with logonname and the passport read through AuthHelper. false sets
	 * RESULT_CANCELED (0) with an empty Intent. Neither branch finishes the activity.
	 */
	private void finishWithResult(boolean paramBoolean) {
		if (paramBoolean) {
			Intent localIntent = new Intent();
			String passport = AuthHelper.getPassport(this.context);
			localIntent.putExtra("logonname", this.logonName);
			localIntent.putExtra("passport", passport);
			setResult(-1, localIntent);
		} else {
			setResult(0, new Intent());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes first because every findViewById below depends on it.
		setContentView(R.layout.register_register);
		this.context = this;

		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams localLayoutParams = window.getAttributes();
			if (localLayoutParams != null) {
				// Width -1 is MATCH_PARENT, so the window spans the screen width.
				localLayoutParams.width = -1;
				window.setAttributes(localLayoutParams);
			}
		}

		this.tipText = ((TextView)findViewById(R.id.register_prompt_content));
		this.logonNameInput = ((EditText)findViewById(R.id.register_logonName));
		this.logonNameInput.setKeyListener(TextKeyListener.getInstance());
		this.passwordInput = ((EditText)findViewById(R.id.register_password));
		this.nextButton = ((Button)findViewById(R.id.nextBtn));
		this.nextButton.setOnClickListener(this.nextClickListener);
		this.cancelButton = ((Button)findViewById(R.id.cancelBtn));
		this.cancelButton.setOnClickListener(this.cancelClickListener);
		this.loginLink = ((TextView)findViewById(R.id.loginLink));
		this.loginLink.setOnClickListener(this.loginClickListener);
		this.helpLink = ((TextView)findViewById(R.id.register_helpLink));
		this.helpLink.setOnClickListener(this.helpClickListener);
		this.progressBar = ((ProgressBar)findViewById(R.id.progressBar));
		this.nextButton.requestFocus();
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
		// The default -1111 keeps a bundle without taskid from matching the idle value -1. errcode
		// defaults to 0, meaning success.
		int taskId = bundle.getInt("taskid", -1111);
		int result = bundle.getInt("errcode");
		// Prompt tip results, recognised by action ignoring case, are shown before the task check.
		if (bundle.getString("__action").equalsIgnoreCase("action_inspirit_prompt_tip")) {
			if (result == 0) {
				String str = bundle.getString("result_data");
				// Empty or missing result_data, or a parse that yields no items, logs and returns
				// without reaching the task check.
				if ((str != null) && (str.length() > 0)) {
					new StringBuffer();
					List buffer = PromptItem.parse(new ByteArrayInputStream(str.getBytes()));
					if (buffer == null || buffer.size() <= 0) {
						logger.error("tempList size is null!");
						return;
					}
					// The last item with where 0 and non-empty content wins, since each one
					// overwrites tipText.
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
		// Only the callback for the stored task resets the form. A non-zero errcode stops after
		// that, with the form re-enabled and nothing else shown.
		if (taskId == this.taskId) {
			this.taskId = -1;
			this.progressBar.setVisibility(View.INVISIBLE);
			this.nextButton.setEnabled(true);
			this.logonNameInput.setEnabled(true);
			this.passwordInput.setEnabled(true);
			if (result == 0) {
				// need_act defaults to true, so a bundle lacking it is treated as needing
				// activation.
				if (!bundle.getBoolean("need_act", true)) {
					finishWithResult(true);
					// Without activation the result is set and LoginActivity opens with autologin
					// true. taskId is already -1 at this point, so cancelTaskAndFinish only
					// finishes.
					Intent localIntent = new Intent(this.context, LoginActivity.class);
					localIntent.putExtra("autologin", true);
					startActivity(localIntent);
					cancelTaskAndFinish();
				} else {
					String str = getResources().getString(R.string.reg_hint_1);
					// The logonName field, not the input text, decides the hint. "a@b" gives
					// reg_hint_1, while "abc" or the initial empty string gives reg_hint_2.
					String alertMsg = logonName.indexOf('@') < 0 ? getResources().getString(R.string.reg_hint_2) : str;
					RegisterActivateDialogListener listener = new RegisterActivateDialogListener(this);
					ConfirmDialog dialog = new ConfirmDialog(this);
					dialog.setTitle("");
					dialog.setMessage(alertMsg);
					dialog.setPositiveButton(getResources().getString(R.string.OkBtnStr), listener);
					dialog.show();
				}
			}
		}
	}

	@Override
	public void onServiceConnected() {
		// A negative return means the tip request did not start, and it is only logged.
		if (this.m_SH.requestPromptTip() < 0)
			logger.error("start download prompt failed!");
	}
}
