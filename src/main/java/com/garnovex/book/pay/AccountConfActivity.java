/*
 * Shows the current account and the bind state of three social networks, and sends each account
 * action to its own screen. onCreate wires every text row and switch to an outside listener class.
 * onResume starts a background thread for reloading, and refreshBindStatesOf sets the displayed
 * values from storage. Turning the Sina or Renren switch on starts that network's authorization,
 * and turning it off asks for confirmation in a dialog. The QQ switch only shows a failure or
 * clears its stored values. The static methods give the listener classes access to private fields
 * and actions.
 */
package com.garnovex.book.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.AccountConfBooleanCallbackOne;
import com.garnovex.book.AccountConfBooleanCallbackThree;
import com.garnovex.book.AccountConfBooleanCallbackTwo;
import com.garnovex.book.AccountConfClearDialogListener;
import com.garnovex.book.AccountConfClickListenerFive;
import com.garnovex.book.AccountConfClickListenerFour;
import com.garnovex.book.AccountConfClickListenerOne;
import com.garnovex.book.AccountConfClickListenerThree;
import com.garnovex.book.AccountConfClickListenerTwo;
import com.garnovex.book.AccountConfConfirmDialogListener;
import com.garnovex.book.AccountConfDismissDialogListener;
import com.garnovex.book.AccountConfFinishListener;
import com.garnovex.book.AccountConfHandler;
import com.garnovex.book.AccountConfLogoutDialogListener;
import com.garnovex.book.AccountConfNoOpClickListener;
import com.garnovex.book.AccountConfRenrenAuthListener;
import com.garnovex.book.AccountConfRunnable;
import com.garnovex.book.AccountConfSetPasswordListener;
import com.garnovex.book.AccountConfSinaAuthListener;
import com.garnovex.book.AuthHelper;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.PhoneLogoCallback;
import com.garnovex.book.R;
import com.garnovex.book.RenrenClient;
import com.garnovex.book.RenrenPermissions;
import com.garnovex.book.WeiboAuth;
import com.garnovex.book.freeobtainmoney.MiptSlipSwitch;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.renrenweibo.source.AuthorizationHelper;

/**
 * Account settings: log in, log out, register, activate, retake or set the password, and bind
 * or unbind Sina, Renren and QQ. The static helpers let the AccountConf* listener classes reach it.
 */
public class AccountConfActivity extends BasicActivity {

	private static final Logger logger = LoggerFactory.getLogger();

	/**
	 * Set in onCreate and read by every static helper, so none of them may run before onCreate.
	 */
	private Context context;

	/**
	 * This row and the two nickname rows below are written only by refreshBindStatesOf.
	 */
	private TextView accountText;
	private TextView sinaText;
	private TextView renrenText;
	private MiptSlipSwitch sinaSwitch;
	private MiptSlipSwitch renrenSwitch;
	private MiptSlipSwitch qqSwitch;

	/** Renren has no key in this build, so its session never becomes valid. */
	private RenrenClient renren;

	/** Message 1 reloads the stored account and bind states. */
	public Handler accountHandler = new AccountConfHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager);
		context = this;
		// Passed to the Renren authorization when its switch is turned on.
		renren = new RenrenClient("", "", "", this);

		TextView back = (TextView) findViewById(R.id.top_frame_back);
		back.setText(R.string.back);
		back.setOnClickListener(new AccountConfFinishListener(this));
		((TextView) findViewById(R.id.top_frame_title)).setText(R.string.account_manager);

		accountText = (TextView) findViewById(R.id.account_manage_firstlinear_tempuser_text);
		accountText.setOnClickListener(new AccountConfNoOpClickListener(this));
		// Each account row gets its own listener class; the open* helpers below are what such
		// listeners can call to start the matching screen.
		findViewById(R.id.account_manage_secondlinear_logoutaccount_text).setOnClickListener(new AccountConfClickListenerOne(this));
		findViewById(R.id.account_manage_thirdlinear_accountlogin_text).setOnClickListener(new AccountConfClickListenerTwo(this));
		findViewById(R.id.account_manage_secondlinear_retakepassword_text).setOnClickListener(new AccountConfClickListenerThree(this));
		findViewById(R.id.account_manage_secondpart_registernewaccount_text).setOnClickListener(new AccountConfClickListenerFour(this));
		findViewById(R.id.account_manage_secondpart_activenewaccount_text).setOnClickListener(new AccountConfClickListenerFive(this));
		findViewById(R.id.account_manage_secondlinear_setpassword_text).setOnClickListener(new AccountConfSetPasswordListener(this));

		sinaText = (TextView) findViewById(R.id.authorise_sina_bind_text);
		renrenText = (TextView) findViewById(R.id.authorise_renren_bind_text);
		sinaSwitch = (MiptSlipSwitch) findViewById(R.id.authorise_sina_bind);
		renrenSwitch = (MiptSlipSwitch) findViewById(R.id.authorise_renren_bind);
		qqSwitch = (MiptSlipSwitch) findViewById(R.id.authorise_qq_bind);
		// The listener numbering does not follow the field order: One goes to Sina, Two to QQ and
		// Three to Renren.
		sinaSwitch.setOnSwitchListener(new AccountConfBooleanCallbackOne(this));
		qqSwitch.setOnSwitchListener(new AccountConfBooleanCallbackTwo(this));
		renrenSwitch.setOnSwitchListener(new AccountConfBooleanCallbackThree(this));
	}

	@Override
	protected void onResume() {
		// The switches and texts are first filled in here, not in onCreate, so until the first
		// reload finishes they show the layout's defaults.
		super.onResume();
		// Also runs on return from the login, logout and register screens.
		new Thread(new AccountConfRunnable(this)).start();
	}

	public static void openLogout(AccountConfActivity activity) {
		// Each open* helper starts its screen with a plain intent carrying no extras.
		activity.startActivity(new Intent(activity.context, LogoutActivity.class));
	}

	public static void openLogin(AccountConfActivity activity) {
		activity.startActivity(new Intent(activity.context, LoginActivity.class));
	}

	public static void openRegister(AccountConfActivity activity) {
		activity.startActivity(new Intent(activity.context, RegisterActivity.class));
	}

	public static void openRetakePassword(AccountConfActivity activity) {
		activity.startActivity(new Intent(activity.context, RetakePasswordActivity.class));
	}

	public static void openRegActivate(AccountConfActivity activity) {
		activity.startActivity(new Intent(activity.context, RegActivateActivity.class));
	}

	public static void openSetPassword(AccountConfActivity activity) {
		activity.startActivity(new Intent(activity.context, SetPasswordActivity.class));
	}

	/**
	 * On starts Sina authorization; off asks before unbinding.
	 */
	public static void onSinaSwitchChanged(AccountConfActivity activity, boolean on) {
		if (on) {
			// The authorization result goes to AccountConfSinaAuthListener; this method itself
			// changes no stored value.
			WeiboAuth.getInstance().authorize(activity, new AccountConfSinaAuthListener(activity));
		} else {
			// Turning the switch off only shows the dialog; any clearing of stored Sina values is
			// left to the dialog button listeners.
			new AlertDialog.Builder(activity).setTitle(R.string.sina_weibo).setMessage(R.string.unbind_sina_auth)
					.setPositiveButton(R.string.dialog_btn_ok, new AccountConfClearDialogListener(activity))
					.setNegativeButton(R.string.dialog_btn_cancel, new AccountConfDismissDialogListener(activity)).show();
		}
	}

	/**
	 * On starts Renren authorization; off asks before unbinding.
	 */
	public static void onRenrenSwitchChanged(AccountConfActivity activity, boolean on) {
		if (on) {
			// Uses the shared Renren client and the fixed permission set; the result goes to
			// AccountConfRenrenAuthListener.
			AuthorizationHelper.authorize(activity.renren, activity, RenrenPermissions.PERMISSIONS,
					new AccountConfRenrenAuthListener(activity));
		} else {
			new AlertDialog.Builder(activity).setTitle(R.string.renren_weibo).setMessage(R.string.unbind_renren_auth)
					.setPositiveButton(R.string.dialog_btn_ok, new AccountConfConfirmDialogListener(activity))
					.setNegativeButton(R.string.dialog_btn_cancel, new AccountConfLogoutDialogListener(activity)).show();
		}
	}

	/**
	 * No QQ sign-in is in the build: turning the switch on fails, turning it off clears the QQ
	 * values.
	 */
	public static void onQqSwitchChanged(AccountConfActivity activity, boolean on) {
		if (on) {
			Toast.makeText(activity.context, R.string.bind_failure, Toast.LENGTH_SHORT).show();
		} else {
			PhoneLogoCallback.clearTencentWeiboAll(activity.context);
		}
		// Runs on both paths, so right after the toggle the QQ switch and the other rows are set
		// again from stored values.
		refreshBindStatesOf(activity);
	}

	public static void unbindSina(AccountConfActivity activity) {
		// Clears the stored Sina values through PhoneLogoCallback without refreshing the screen.
		PhoneLogoCallback.clearSinaWeiboAll(activity.context);
	}

	public static void unbindRenren(AccountConfActivity activity) {
		// Works like unbindSina but for Renren; no refresh follows.
		PhoneLogoCallback.clearRenrenWeiboAll(activity.context);
	}

	/**
	 * Shows the account (email, else phone, else guest) and sets each switch from its stored bind
	 * flag ("1" = bound); bound Sina and Renren rows also show the nickname.
	 */
	public static void refreshBindStatesOf(AccountConfActivity activity) {
		// A value that is null or empty falls through to the next choice: with no email and phone
		// "p", the row reads the tip, a space and "p".
		String account = AuthHelper.getAccountValue(activity.context, "email");
		if (account == null || account.length() <= 0) {
			account = AuthHelper.getAccountValue(activity.context, "phone");
		}
		if (account == null || account.length() <= 0) {
			account = activity.getString(R.string.title_temp_user);
		}
		activity.accountText.setText(activity.getString(R.string.user_account_tip) + " " + account);

		// Bound means exactly "1"; a missing or other value leaves the switch off.
		boolean sinaBound = "1".equals(AuthHelper.getAccountValue(activity.context, "sina_user_bind"));
		boolean renrenBound = "1".equals(AuthHelper.getAccountValue(activity.context, "renren_user_bind"));
		activity.sinaSwitch.setSwitchState(sinaBound);
		activity.renrenSwitch.setSwitchState(renrenBound);
		// QQ has a switch but no text row, so no nickname is shown for it.
		activity.qqSwitch.setSwitchState("1".equals(AuthHelper.getAccountValue(activity.context, "qq_user_bind")));
		String sinaNick = AuthHelper.getAccountValue(activity.context, "sina_user_nickname");
		String renrenNick = AuthHelper.getAccountValue(activity.context, "renren_user_nickname");
		// A nickname is added only when the network is bound and a nickname is stored; an empty
		// stored nickname still adds a trailing space.
		activity.sinaText.setText(activity.getString(R.string.sina_weibo) + (sinaBound && sinaNick != null ? " " + sinaNick : ""));
		activity.renrenText.setText(activity.getString(R.string.renren_weibo) + (renrenBound && renrenNick != null ? " " + renrenNick : ""));
	}

	public static Logger getLogger(AccountConfActivity activity) {
		return logger;
	}

	/**
	 * Returns the context set in onCreate; it is null if called before that.
	 */
	public static Context getContextOf(AccountConfActivity activity) {
		return activity.context;
	}

	public static RenrenClient getRenrenApi(AccountConfActivity activity) {
		return activity.renren;
	}
}
