/*
 * Drives sign-in for a stored or new account. onCreate reads saved account values through
 * AuthHelper and picks one of two layouts: register_login with name and password fields, or
 * register_enter with a register button and status text. The loginPageShown flag records which one
 * is up. Click listeners built in the constructor start service work whose id is kept in taskId.
 * onServiceCallback accepts only the callback whose taskid matches, re-enables the form and
 * reports errors by toast or status text. On success it sets RESULT_OK with logonname and passport
 * extras before cancelTaskAndFinish ends the activity.
 */
package com.garnovex.book.pay;

import com.garnovex.book.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.AppUtils;
import com.garnovex.book.AuthHelper;
import com.garnovex.book.AutoRegisterCheckListener;
import com.garnovex.book.LoginButtonListener;
import com.garnovex.book.LoginHandler;
import com.garnovex.book.LoginSubmitListener;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.OpenActivateListener;
import com.garnovex.book.OpenRegisterListener;
import com.garnovex.book.ScrambledBase64Codec;
import com.garnovex.book.loginclient.BasicActivity;

/**
 * 登录界面
 */
public class LoginActivity extends BasicActivity {

	/**
	 * Name reported back in the result Intent by finishWithResult. It stays empty unless
	 * setLogonName or the auto_reg callback fills it, and it is separate from loginName, which
	 * only holds what was read from storage.
	 */
	private String logonName = "";
	/**
	 * Static accessors like this one expose private fields to any code holding an instance.
	 * Setters return the value they store, as an assignment expression would.
	 */
	public static String getLogonName(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.logonName;
	}
	public static String setLogonName(LoginActivity paramRegisterActivity,
			String paramString) {
		paramRegisterActivity.logonName = paramString;
		return paramString;
	}

	private String passport = "";
	public static String getPassport(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.passport;
	}
	public static String setPassport(LoginActivity paramRegisterActivity,
			String paramString) {
		paramRegisterActivity.passport = paramString;
		return paramString;
	}

	/**
	 * Account name loaded by loadAccount and shown in the name field. onCreate also compares it
	 * with the device or subscriber id to pick the layout.
	 */
	private String loginName = "";
	public static String getLoginName(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.loginName;
	}

	/**
	 * Password decoded by loadAccount from the stored userpassword value and placed in the
	 * password field by initViews.
	 */
	private String password = "";
	public static String getPassword(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.password;
	}

	/**
	 * True only when the stored is_temp value is exactly "1". While it is set, initViews shows the
	 * loginName_hint string instead of the stored name.
	 */
	private boolean isTemp = false;
	public static boolean isTempPassword(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.isTemp;
	}

	/**
	 * Id of the pending service task, or -1 when none. Callbacks are matched against it, and it
	 * goes back to -1 as soon as the matching one arrives or the task is cancelled.
	 */
	private int taskId = -1;
	public static int getTaskId(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.taskId;
	}
	public static int setTaskId(LoginActivity paramRegisterActivity,
			int paramInt) {
		paramRegisterActivity.taskId = paramInt;
		return paramInt;
	}
	public static void cancelAndFinish(LoginActivity paramRegisterActivity) {
		paramRegisterActivity.cancelTaskAndFinish();
	}

	private EditText logonNameInput;
	public static EditText getLogonNameInput(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.logonNameInput;
	}

	private EditText passwordInput;
	public static EditText getPasswordInput(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.passwordInput;
	}

	private Button registerButton;
	public static Button getRegisterButton(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.registerButton;
	}

	private Button loginButton;
	public static Button getLoginButton(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.loginButton;
	}

	/**
	 * True while the register_enter layout is shown and false once register_login is set.
	 * loginButton and the two inputs exist only in the false state, and registerButton and
	 * statusText only in the true state. For that reason onServiceCallback checks this flag before
	 * touching them.
	 */
	private boolean loginPageShown = true;
	public static boolean isLoginPageShown(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.loginPageShown;
	}


	private Button enterButton;
	private TextView registerLink;

	private TextView forgetPasswordView;

	private ProgressBar progressBar;
	public static ProgressBar getProgressBar(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.progressBar;
	}

	private TextView statusText;
	public static TextView getStatusText(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.statusText;
	}

	/**
	 * Set in onCreate when the starting Intent carries the boolean extra autologin as true. Only
	 * then can a stored name equal to the device id lead to the register_enter layout.
	 */
	private boolean autoLogin = false;
	public static boolean isAutoLogin(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.autoLogin;
	}

	private Context context;
	public static Context getActivityContext(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.context;
	}

	private Handler handler;
	private View.OnClickListener enterClickListener;
	private View.OnClickListener registerClickListener;
	private View.OnClickListener loginClickListener;
	private View.OnClickListener forgetClickListener;
	private View.OnClickListener registerLinkListener;

	public static View.OnClickListener getLoginClickListener(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.loginClickListener;
	}

	public static View.OnClickListener getRegisterClickListener(LoginActivity paramRegisterActivity) {
		return paramRegisterActivity.registerClickListener;
	}

	public static final Logger logger = LoggerFactory.getLogger();

	/**
	 * The handler and all listeners are built here, before onCreate, and each receives this
	 * activity. They are attached to views later, in onCreate or initViews.
	 */
	public LoginActivity() {
		this.handler = new LoginHandler(this);
		this.enterClickListener = new LoginButtonListener(this);
		this.registerClickListener = new AutoRegisterCheckListener(this);
		this.loginClickListener = new LoginSubmitListener(this);
		this.forgetClickListener = new OpenRegisterListener(this);
		this.registerLinkListener = new OpenActivateListener(this);
	}

	/**
	 * Cancels the pending task through m_SH when one exists and clears taskId so a late callback
	 * for it no longer matches, then finishes. Callers set any result first, because finish
	 * delivers whatever result was set before it.
	 */
	private void cancelTaskAndFinish() {
		if (this.taskId >= 0) {
			this.m_SH.cancelTask(this.taskId);
			this.taskId = -1;
		}
		finish();
	}

	/**
	 * 从本地读取帐号信息
	 */
	private void loadAccount() {
		// Name preference is stored email, then phone, then logonname. Example: an empty email and
		// phone "123" give loginName "123"; if both are empty it falls back to the logonname
		// value, which may be null.
		String email = AuthHelper.getAccountValue(this.context, "email");
		if ((email == null) || (email.length() <= 0)) {
			String phone = AuthHelper.getAccountValue(this.context, "phone");
			if ((phone != null) && (phone.length() > 0)) email = phone;
		}
		if ((email != null) && (email.length() > 0)) {
			this.loginName = email;
		} else {
			this.loginName = AuthHelper.getAccountValue(this.context, "logonname");
		}
		// The stored password is kept encoded and goes through ScrambledBase64Codec.decode before
		// use.
		this.password = ScrambledBase64Codec.decode(AuthHelper.getAccountValue(this.context, "userpassword"));

		// Reset first so a reload on the auto_reg path does not keep a stale true value. A missing
		// or any other is_temp value leaves it false.
		this.isTemp = false;
		String strIsTemp = AuthHelper.getAccountValue(this.context, "is_temp");
		if ((strIsTemp != null) && ("1".equals(strIsTemp)))
			this.isTemp = true;
	}

	private void initViews() {
		// Every lookup here must find its view, so the register_login layout has to be the content
		// view already. onCreate and the auto_reg path call setContentView with it first.
		this.logonNameInput = ((EditText)findViewById(R.id.logonName));
		this.logonNameInput.setKeyListener(TextKeyListener.getInstance());
		this.passwordInput = ((EditText)findViewById(R.id.password));
		this.loginButton = ((Button)findViewById(R.id.loginBtn));
		this.loginButton.setOnClickListener(this.loginClickListener);
		this.enterButton = ((Button)findViewById(R.id.cancelBtn));
		this.enterButton.setOnClickListener(this.enterClickListener);
		this.forgetPasswordView = ((TextView)findViewById(R.id.forgetPassword));
		this.forgetPasswordView.setOnClickListener(this.forgetClickListener);
		this.registerLink = ((TextView)findViewById(R.id.registerLink));
		this.registerLink.setOnClickListener(this.registerLinkListener);
		this.progressBar = ((ProgressBar)findViewById(R.id.progressBar));

		// A temporary account shows the hint string in place of its stored name. selectAll then
		// lets the first keystroke replace the whole text.
		this.logonNameInput.setText(this.isTemp ? getString(R.string.loginName_hint) : this.loginName);
		this.logonNameInput.selectAll();
		this.passwordInput.setText(this.password);
	}

	private void finishWithResult(boolean paramBoolean) {
		Intent intent = new Intent();
		// The passport comes from AuthHelper storage, not from this class's passport field. The
		// extras go out with RESULT_OK (-1), and the activity is left open for the caller to
		// finish.
		String passport = AuthHelper.getPassport(this.context);
		intent.putExtra("logonname", this.logonName);
		intent.putExtra("passport", passport);
		setResult(-1, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加到Activity集合
		AuthHelper.activeActivities.add(getClass());

		// context must be set before loadAccount, which reads storage through it.
		this.context = this;
		loadAccount();

		// A null id becomes the empty string so the equals test below stays valid. A non-empty
		// loginName never equals it, so without an id the login layout is chosen.
		String devIdOrSubscriberId = AppUtils.getSubscriberIdOrDeviceId(this);
		if (devIdOrSubscriberId == null) devIdOrSubscriberId = "";

		Intent localIntent = getIntent();
		if ((localIntent != null) && (localIntent.getBooleanExtra("autologin", false)))
			this.autoLogin = true;

		logger.trace("m_bAutoLogin: " + this.autoLogin);

		this.loginPageShown = true;

		// 登录名存在，且不等于设备标识或非自动登录时显示登录页
		if ((this.loginName != null) && (this.loginName.length() > 0) &&
				((!this.loginName.equals(devIdOrSubscriberId)) || (!this.autoLogin))) {
			// Example: stored name "abc" with device id "abc" and autologin true skips this block
			// and shows register_enter. The same name without autologin, or any name that differs
			// from the id, lands here.
			setContentView(R.layout.register_login);
			this.loginPageShown = false;
			initViews();
		}

		if (this.loginPageShown) {
			// Reached when no name is stored, or when an auto-login name matches the device id.
			// This layout has no name or password inputs.
			setContentView(R.layout.register_enter);
			this.enterButton = ((Button)findViewById(R.id.cancelBtn));
			this.enterButton.setOnClickListener(this.enterClickListener);
			this.registerButton = ((Button)findViewById(R.id.registerBtn));
			this.registerButton.setOnClickListener(this.registerClickListener);
			this.progressBar = ((ProgressBar)findViewById(R.id.progressBar));
			this.statusText = ((TextView)findViewById(R.id.statusText));
		}

		// Width -1 is MATCH_PARENT, so the window spans the screen. This runs after setContentView
		// in both branches.
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams localLayoutParams = window.getAttributes();
			if (localLayoutParams != null) {
				localLayoutParams.width = -1;
				window.setAttributes(localLayoutParams);
			}
		}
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
		logger.fine("onResume");
	}

	@Override
	public void onServiceCallback(Bundle bundle) {
		// __obj and __action name the request that finished. errmsg is only used, as toast text,
		// for code -1.
		String msgObj = bundle.getString("__obj");
		String msgAction = bundle.getString("__action");
		String msg = bundle.getString("errmsg");
		// The default -1111 differs from the idle value -1, so a bundle without taskid never
		// matches, even when no task is pending.
		int msgTaskId = bundle.getInt("taskid", -1111);
		// errcode defaults to 0 when absent, which counts as success.
		int msgErrCode = bundle.getInt("errcode");

		// Callbacks for any other task are ignored entirely.
		if (msgTaskId == this.taskId) {
			this.taskId = -1;

			// Only the register_login layout has these controls, and they are re-enabled whatever
			// the outcome.
			if (!this.loginPageShown) {
				this.progressBar.setVisibility(View.INVISIBLE);
				this.loginButton.setEnabled(true);
				this.logonNameInput.setEnabled(true);
				this.passwordInput.setEnabled(true);
			}

			if (msgErrCode != 0) {
				// In the register_enter layout any error reads as a network failure. The progress
				// bar disappears and the register button returns for another try.
				if (this.loginPageShown) {
					this.progressBar.setVisibility(View.GONE);
					this.registerButton.setVisibility(View.VISIBLE);
					this.statusText.setText(getString(R.string.neterror_hint));
					return;
				}

				// -3 shows the fixed errcode_wrong_password text, -1 shows the server's errmsg,
				// and any other non-zero code shows the errcode_parameters_wrong text.
				if (-3  == msgErrCode) {
					Toast.makeText(this.context, R.string.errcode_wrong_password, Toast.LENGTH_LONG).show();
				} else if (-1  == msgErrCode) {
					Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this.context, R.string.errcode_parameters_wrong, Toast.LENGTH_LONG).show();
				}
				return;
			} else {
				// Successful callbacks for other objects or actions fall through with taskId
				// already cleared and nothing else done.
				if ("user".equals(msgObj)) {
					if ("login".equals(msgAction)) {
						finishWithResult(true);
						cancelTaskAndFinish();
						return;
					} else if ("auto_reg".equals(msgAction)) {
						// Auto-registration counts as complete only when AuthHelper holds both a
						// non-empty passport and a non-empty logonname. The name is copied to
						// logonName so the result Intent carries it.
						String passport = AuthHelper.getPassport(this.context);
						String logonname = AuthHelper.getAccountValue(this.context, "logonname");
						if ((passport != null) && (passport.length() > 0) && (logonname != null) && (logonname.length() > 0)) {
							this.logonName = logonname;
							finishWithResult(true);
							cancelTaskAndFinish();
							return;
						}
						// Otherwise the activity switches to the login layout, reloads the freshly
						// stored account and submits it at once. onClick receives null as its
						// view, so this path relies on the submit listener not reading that
						// argument.
						setContentView(R.layout.register_login);
						this.loginPageShown = false;
						loadAccount();
						initViews();
						this.loginClickListener.onClick(null);
						return;
					}
				}
			}
		}
	}

	@Override
	public void onServiceConnected() {
		super.onServiceConnected();
		logger.fine("onServiceConnected");
		// Posts empty message 0 to LoginHandler 700 ms after the service connects. How that
		// message is handled is decided in LoginHandler.
		this.handler.sendEmptyMessageDelayed(0, 700L);
	}
}
