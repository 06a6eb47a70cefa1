/*
 * Collects a new password in a full-width window and applies it through a two-step service chain.
 * The public taskId holds the one task whose callback is currently expected; callbacks with any
 * other taskid are ignored. A successful "login" result starts modifyUser with the encoded
 * newPassword and records the new task id. A successful "modifyuser" result opens LoginActivity
 * with autologin and closes this screen. setLoading locks or unlocks the form around these steps.
 */
package com.garnovex.book.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.OnlineBookDetailHelper;
import com.garnovex.book.R;
import com.garnovex.book.ScrambledBase64Codec;
import com.garnovex.book.SetPasswordClickListener;
import com.garnovex.book.SetPasswordSubmitListener;
import com.garnovex.book.StringUtil;
import com.garnovex.book.loginclient.BasicActivity;

public class SetPasswordActivity extends BasicActivity {

	private static final Logger logger = LoggerFactory.getLogger();

	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private EditText accountInput;
	private Button submitButton;
	private Button cancelButton;
	private ProgressBar progressBar;
	private Context context;

	/**
	 * -1 means no task is pending. It must hold the id of the login task before that task's
	 * callback arrives, or the callback is dropped.
	 */
	public int taskId = -1;
	/**
	 * newPassword is read on login success. If it is empty there, no modify request is made and
	 * the form is unlocked.
	 */
	public String newPassword = "";

	private View.OnClickListener cancelListener = new SetPasswordClickListener(this);
	
	private View.OnClickListener submitListener = new SetPasswordSubmitListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);

		setContentView(R.layout.set_password_activity);
		context = this;

		Window w = getWindow(); 
		if (w != null) {
		      WindowManager.LayoutParams lp = w.getAttributes();
		      if (lp != null) {
		              // Only the width is forced to MATCH_PARENT; the window's height attribute is
		              // left as it was.
		              lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		              w.setAttributes(lp);
		      }
		}
		
		newPasswordInput = (EditText) findViewById(R.id.NewPasswordInput);
		confirmPasswordInput = (EditText) findViewById(R.id.ConfirmPasswordInput);
		accountInput = (EditText) findViewById(R.id.AccountInput);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(submitListener);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(cancelListener);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		submitButton.requestFocus();
	}

	/**
	 * The cancel button is not touched, so the user can still leave while a request is running.
	 */
	public final void setLoading(boolean isLoading) {
		progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
		submitButton.setEnabled(!isLoading);
		newPasswordInput.setEnabled(!isLoading);
		confirmPasswordInput.setEnabled(!isLoading);
		accountInput.setEnabled(!isLoading);
	}

	@Override
	public void onServiceCallback(Bundle param) {
		// The default -1111 never equals a real id or -1, so a bundle without "taskid" is always
		// ignored, even when nothing is pending.
		int taskId = param.getInt("taskid", -1111);
		int errCode = param.getInt("errcode");
		String errMsg = param.getString("errmsg");
		String action = param.getString("__action");

		if (taskId != this.taskId) {
			return;
		}
		// Clearing the id before handling means a second callback for the same task fails the
		// check above.
		this.taskId = -1;
		
		if ("login".equals(action)) {
			if (errCode == 0) {
				if (newPassword != null && newPassword.length() > 0) {
					// The chain continues: modifyUser's task id replaces the cleared one. A
					// negative id means the task did not start, so the form is unlocked.
					this.taskId = m_SH.modifyUser(null, ScrambledBase64Codec.encode(newPassword));
					if (this.taskId < 0) {
						logger.error("Failed to start task tskUserModify");
						setLoading(false);
					}
				} else {
					setLoading(false);
					logger.error("Invalid new password=" + newPassword);
				}
			} else {
				// A failed login shows the incorrect-password error and returns focus to the new
				// password field.
				OnlineBookDetailHelper.showErrorDlg(this, getResources().getString(R.string.error_password_incorrect), null);
				setLoading(false);
				newPasswordInput.requestFocus();
			}
		} else if ("modifyuser".equals(action)) {
			if (errCode == 0) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("autologin", true);
				startActivity(intent);
				// taskId was already reset to -1 above and no new task was started, so this call
				// only finishes the activity.
				cancelTaskAndFinish();
			} else {
				setLoading(false);
				OnlineBookDetailHelper.showErrorDlg(this, StringUtil.formatErrorMessage(errCode, errMsg, null), null);
			}
		}
	}

	/**
	 * Cancels the pending service task, if any, so no callback is awaited after the screen closes.
	 */
	private void cancelTaskAndFinish() {
		if (taskId >= 0) {
			m_SH.cancelTask(taskId);
			taskId = -1;
		}
		finish();
	}
	
	public static void finishSafely(SetPasswordActivity setPasswordActivity) {
		setPasswordActivity.cancelTaskAndFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public static Logger getLogger() {
		return logger;
	}

	public static Button getSubmitButton(SetPasswordActivity setPasswordActivity) {
		return setPasswordActivity.submitButton;
	}

	public static EditText getNewPasswordInput(SetPasswordActivity setPasswordActivity) {
		return setPasswordActivity.newPasswordInput;
	}

	public static EditText getConfirmPasswordInput(SetPasswordActivity setPasswordActivity) {
		return setPasswordActivity.confirmPasswordInput;
	}

	public static EditText getAccountInput(SetPasswordActivity setPasswordActivity) {
		return setPasswordActivity.accountInput;
	}

	public static Context getContext(SetPasswordActivity setPasswordActivity) {
		return setPasswordActivity.context;
	}
}
