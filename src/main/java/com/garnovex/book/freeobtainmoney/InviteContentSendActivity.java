/*
 * Lets the user edit an invitation text and post it to the social accounts selected by three slip
 * switches. onCreate fills the editor from the intent and sets each switch from stored bind flags.
 * Switch changes are handled only after bindSwitchListeners has run, once the background thread
 * started here reports back. shareContent checks the text and the switches, then sends one request
 * per selected network, each with its own listener reporting the result. The static methods give
 * outside listener classes access to the private views, the Renren client and the context.
 */
package com.garnovex.book.freeobtainmoney;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.AuthHelper;
import com.garnovex.book.BindPromptListener;
import com.garnovex.book.ContentSendHandler;
import com.garnovex.book.InviteBindDialogCallback;
import com.garnovex.book.InviteContentCloseListener;
import com.garnovex.book.InviteContentDialogListener;
import com.garnovex.book.InviteContentSendListener;
import com.garnovex.book.InviteContentSendRunnable;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.OrderedBundle;
import com.garnovex.book.R;
import com.garnovex.book.RenrenAuthListener;
import com.garnovex.book.RenrenClient;
import com.garnovex.book.RenrenPermissions;
import com.garnovex.book.RenrenRequestListener;
import com.garnovex.book.SinaAuthListener;
import com.garnovex.book.SinaShareListener;
import com.garnovex.book.StatusPubData;
import com.garnovex.book.TaskRunner;
import com.garnovex.book.WeiboApiRequester;
import com.garnovex.book.WeiboAuth;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.renrenweibo.source.AuthorizationHelper;

/**
 * Posts the invitation text (extra "invite_content") to the networks whose switch is on: Sina
 * Weibo, Renren, QQ. Turning a switch on asks to bind that account first.
 */
public class InviteContentSendActivity extends BasicActivity {

	private static final Logger logger = LoggerFactory.getLogger();

	private Context context;

	/**
	 * Holds the text that shareContent sends; the user may edit what the intent supplied.
	 */
	private EditText contentEdit;

	/**
	 * Display state only; each switch is read back with isChecked when sending.
	 */
	private MiptSlipSwitch sinaSwitch;
	private MiptSlipSwitch renrenSwitch;
	private MiptSlipSwitch qqSwitch;

	/** Renren has no key in this build, so its session never becomes valid. */
	private RenrenClient renren;

	/** Message 1 (from InviteContentSendRunnable) binds the switch listeners. */
	public Handler handler = new ContentSendHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_invitecontent_send);
		context = this;
		renren = new RenrenClient("", "", "", this);

		TextView back = (TextView) findViewById(R.id.top_frame_back);
		back.setText(R.string.btn_close);
		back.setOnClickListener(new InviteContentCloseListener(this));
		((TextView) findViewById(R.id.top_frame_title)).setText(R.string.online_sociality_invite);
		findViewById(R.id.invite_send).setOnClickListener(new InviteContentSendListener(this));

		contentEdit = (EditText) findViewById(R.id.online_invite_content);
		// A missing extra gives null, which a TextView shows as empty text.
		contentEdit.setText(getIntent().getStringExtra("invite_content"));
		sinaSwitch = (MiptSlipSwitch) findViewById(R.id.invite_sina_bind);
		renrenSwitch = (MiptSlipSwitch) findViewById(R.id.invite_renren_bind);
		qqSwitch = (MiptSlipSwitch) findViewById(R.id.invite_qq_bind);
		// Runs before any switch listener is attached, so setting the starting states here cannot
		// reach the bind prompts.
		refreshSwitches(this);

		new Thread(new InviteContentSendRunnable(this)).start();
	}

	/**
	 * A switch is on when its account is bound (stored flag "1").
	 */
	public static void refreshSwitches(InviteContentSendActivity activity) {
		// Comparing with "1".equals is null-safe: an account value that was never stored leaves
		// the switch off.
		activity.sinaSwitch.setSwitchState("1".equals(AuthHelper.getAccountValue(activity.context, "sina_user_bind")));
		activity.renrenSwitch.setSwitchState("1".equals(AuthHelper.getAccountValue(activity.context, "renren_user_bind")));
		activity.qqSwitch.setSwitchState("1".equals(AuthHelper.getAccountValue(activity.context, "qq_user_bind")));
	}

	/**
	 * Each network gets its own listener class, and these are attached only once the background
	 * work reports back.
	 */
	public static void bindSwitchListeners(InviteContentSendActivity activity) {
		activity.sinaSwitch.setOnSwitchListener(new InviteContentDialogListener(activity));
		activity.renrenSwitch.setOnSwitchListener(new BindPromptListener(activity));
		activity.qqSwitch.setOnSwitchListener(new InviteBindDialogCallback(activity));
	}

	/**
	 * Posts the text to each network whose switch is on; the results come back as toasts.
	 */
	public static void shareContent(InviteContentSendActivity activity) {
		// The text is trimmed first, so text of only spaces counts as empty and nothing is sent.
		String content = activity.contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(activity.context, R.string.online_invite_content_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// At least one switch must be on; otherwise a toast is shown and no request is made.
		if (!activity.sinaSwitch.isChecked() && !activity.renrenSwitch.isChecked() && !activity.qqSwitch.isChecked()) {
			Toast.makeText(activity.context, R.string.no_invite_way_choose, Toast.LENGTH_SHORT).show();
			return;
		}
		if (activity.sinaSwitch.isChecked()) {
			// The Sina status update sends the stored access token and the trimmed text as
			// parameters by POST; the outcome goes to SinaShareListener.
			OrderedBundle params = new OrderedBundle();
			params.put("access_token", AuthHelper.getAccountValue(activity.context, "sina_access_token"));
			params.put("status", content);
			new WeiboApiRequester(WeiboAuth.getInstance()).request(activity.context,
					"https://api.weibo.com/2/statuses/update.json", params, "POST", new SinaShareListener(activity));
		}
		if (activity.renrenSwitch.isChecked()) {
			// The Renren post is built from the same trimmed text and run through a task runner on
			// the stored client.
			new TaskRunner(activity.renren).fetchWithCallback(new StatusPubData(content),
					new RenrenRequestListener(activity, activity.context), false);
		}
		// Each network is checked on its own, so with Sina and QQ both on the Sina post still goes
		// out and a failure toast is shown for QQ.
		if (activity.qqSwitch.isChecked()) {
			// No QQ sharing is in the build.
			Toast.makeText(activity.context, R.string.tencent_weibo_invite_fail, Toast.LENGTH_SHORT).show();
		}
	}

	public static void startSinaAuth(InviteContentSendActivity activity) {
		WeiboAuth.getInstance().authorize(activity, new SinaAuthListener(activity));
	}

	public static void startRenrenAuth(InviteContentSendActivity activity) {
		AuthorizationHelper.authorize(activity.renren, activity, RenrenPermissions.PERMISSIONS, new RenrenAuthListener(activity));
	}

	/**
	 * No QQ sign-in is in the build: the bind fails and the switch goes back off.
	 */
	public static void startQqAuth(InviteContentSendActivity activity) {
		Toast.makeText(activity.context, R.string.bind_failure, Toast.LENGTH_SHORT).show();
		// Re-reads every stored bind flag, so the QQ switch shows its stored state again rather
		// than the user's toggle.
		refreshSwitches(activity);
	}

	public static MiptSlipSwitch getSinaSwitch(InviteContentSendActivity activity) {
		return activity.sinaSwitch;
	}

	public static MiptSlipSwitch getRenrenSwitch(InviteContentSendActivity activity) {
		return activity.renrenSwitch;
	}

	public static MiptSlipSwitch getQqSwitch(InviteContentSendActivity activity) {
		return activity.qqSwitch;
	}

	public static RenrenClient getRenrenApi(InviteContentSendActivity activity) {
		return activity.renren;
	}

	public static Context getHostContext(InviteContentSendActivity activity) {
		return activity.context;
	}

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * "1,2" gives {"1", "2"}; null or empty text gives null.
	 */
	public static String[] splitByComma(String text) {
		// split keeps inner empty pieces but drops trailing ones: "a,,b" gives {"a", "", "b"} and
		// "a," gives {"a"}.
		return (text == null || text.length() == 0) ? null : text.split(",");
	}
}
