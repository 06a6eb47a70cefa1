/*
 * Shows the user's account screen: a header with avatar, account identifier, nickname and coin
 * balance sits above a list of five menu entries. The listener and handler classes live outside
 * this class and get the activity as a parameter, so the static accessors below let them read and
 * change its private state. Account data comes in through onServiceCallback and is stored with
 * XmlParser and AuthHelper. The views are then refreshed by reading the values back from
 * AuthHelper. Message 36 is posted to the handler on create, on every resume, and after returning
 * from request codes 100 to 102.
 */
package com.garnovex.book.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.AuthHelper;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.R;
import com.garnovex.book.UserAccountCloseListener;
import com.garnovex.book.UserAccountConfListener;
import com.garnovex.book.UserAccountHandler;
import com.garnovex.book.UserAccountItemClickListener;
import com.garnovex.book.UserAccountNickNameListener;
import com.garnovex.book.UserAccountUpgradeListener;
import com.garnovex.book.XmlParser;
import com.garnovex.book.charge.MyConsumeRankActivity;
import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;
import com.garnovex.book.loginclient.BasicActivity;

import java.util.ArrayList;

public class UserAccountActivity extends BasicActivity {
	
	private static final Logger logger = LoggerFactory.getLogger();
	
	private ListView listView;
	
	private TextView bindTip;
	private TextView accountText;
	private TextView nicknameView;
	private TextView moneyText;
	private ImageView avatar = null;
    
    /**
     * onCreate overwrites this from the "account_view_type" extra and falls back to
     * "type_account_info" for any other value.
     */
    private String viewType = "";
	
	/**
	 * onCreate fills this with five titles in a fixed order, and other classes reach it through
	 * getMenuTitles.
	 */
	private ArrayList menuTitles;
	
	/**
	 * Set through setPendingNickname before a nickname change is sent, and written to AuthHelper
	 * only when the reply's status is "0".
	 */
	private String pendingNickname;	//新的昵称，用于更新本地
	
    /**
     * Placed between each label and its value in the header texts.
     */
    private String separator = " ";
	
	private Context context;
	
	/**
	 * The listener and the handler are both built during field initialization, before onCreate has
	 * bound any view.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new UserAccountItemClickListener(this);
	
	private Handler handler = new UserAccountHandler(this);
	
	/**
	 * The static accessors take the activity as an argument and read or write its private fields
	 * directly, so outside listener and handler classes can work on them.
	 */
	public static ListView getListView(UserAccountActivity activity) {
		return activity.listView;
	}
	
	public static Logger getLogger() {
		return logger;
	}
	
	/**
	 * Returns the value it stored, so a caller can assign it and use it in one expression.
	 */
	public static String setViewType(UserAccountActivity activity, String viewType) {
		activity.viewType = viewType;
		return viewType;
	}
	
	public static void launchAccountPage(UserAccountActivity activity, String viewType, String title) {
		activity.openAccountPage(viewType, title);
	}
	
	public static void showProgress(UserAccountActivity activity, boolean show, String message) {
		activity.showContentProgress(true, message);
	}
	
	public static String getViewType(UserAccountActivity activity) {
		return activity.viewType;
	}
	
	public static String setPendingNickname(UserAccountActivity activity, String nickname) {
		activity.pendingNickname = nickname;
		return nickname;
	}
	
	public static void openFreeObtain(UserAccountActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity.context, FreeObtainMainActivity.class);
		activity.startActivity(intent);
	}
	
	public static void openConsumeRank(UserAccountActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity.context, MyConsumeRankActivity.class);
		activity.startActivity(intent);
	}
	
	public static Context getContext(UserAccountActivity activity) {
		return activity.context;
	}
	
	/**
	 * Returns true when the account is treated as a guest, as decided by refreshAccountViews.
	 */
	public static boolean refreshAccount(UserAccountActivity activity) {
		return activity.refreshAccountViews();
	}
	
	public static ImageView getAvatar(UserAccountActivity activity) {
		return activity.avatar;
	}
	
	public static ArrayList getMenuTitles(UserAccountActivity activity) {
		return activity.menuTitles;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.trace("requestCode: " + requestCode + ", resultCode: " + resultCode);
		
		// Request code 101 is the recharge page opened by openAccountPage. On return from codes
		// 100 to 102, message 36 is posted and the account is requested again from the service.
		if (requestCode == 100 || 
		requestCode == 101 || 
		requestCode == 102) {
			handler.sendEmptyMessage(36);
			m_SH.requestAccountUser();
		}
	}
	
	@Override
    protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.user_account_activity);
		context = this;
		
        Intent intent = getIntent();
        if (intent != null) {
        	// getStringExtra gives null when the extra is absent, and calling equalsIgnoreCase on
        	// the literals tolerates that, so a null value falls through to the account-info
        	// default.
        	viewType = intent.getStringExtra("account_view_type");
        	// For the three direct-entry types, the second page is opened and this activity
        	// finishes. finish() does not return, so the view setup below still runs.
        	if ("type_recharge".equalsIgnoreCase(viewType)) {	//直接打开充值页面
        		openAccountPage(viewType, getString(R.string.title_recharge));
        		
        		finish();
        	} else if ("type_recharge_record".equalsIgnoreCase(viewType)) {
        		openAccountPage(viewType, getString(R.string.title_recharge_record));
        		
        		finish();
        	} else if ("type_consume_record".equalsIgnoreCase(viewType)) {
        		openAccountPage(viewType, getString(R.string.title_consume_record));
        		
        		finish();
        	} else {
                viewType = "type_account_info";
        	}
        } else {
        	viewType = "type_account_info";
        }
        
        

		TextView sendBack = (TextView) findViewById(R.id.top_frame_back);
		TextView titleView = (TextView) findViewById(R.id.top_frame_title);
		TextView cancelBack = (TextView) findViewById(R.id.top_frame_close);
		ImageView freeBook = (ImageView) findViewById(R.id.top_frame_titlebar2);
		
		freeBook.setVisibility(View.GONE);

		cancelBack.setText(R.string.btn_close);
		cancelBack.setOnClickListener(new UserAccountCloseListener(this));
		sendBack.setText(R.string.btn_recharge);
		titleView.setText(R.string.title_useraccount);
		sendBack.setOnClickListener(new UserAccountConfListener(this));
		
		listView = (ListView) findViewById(R.id.user_account_listView);
		
		// The header is added as not selectable, so it takes no clicks. List positions passed to
		// the item click listener still count it, so the first menu title arrives as position 1.
		View headerView = LayoutInflater.from(context).inflate(R.layout.user_account_item_header, null);
		listView.addHeaderView(headerView, null, false);
		
		bindTip = (TextView) findViewById(R.id.user_account_bind_tips);
		bindTip.setOnClickListener(new UserAccountUpgradeListener(this));
		
		avatar = (ImageView) findViewById(R.id.user_account_photo);
		accountText = (TextView) findViewById(R.id.user_account_value);
		nicknameView = (TextView) findViewById(R.id.user_account_nick);
		moneyText = (TextView) findViewById(R.id.user_account_money);
		
		menuTitles = new ArrayList();
		menuTitles.add(getString(R.string.title_recharge));	//充值
		menuTitles.add(getString(R.string.title_free_obtain_mobee));	//免费赚取米币
		menuTitles.add(getString(R.string.title_mobee_consume_rank));	//米币消耗排行
		menuTitles.add(getString(R.string.title_recharge_record));	//充值记录
		menuTitles.add(getString(R.string.title_consume_record));	//消费记录
		

		// Posted after every view is bound, so the handler can safely use them. onResume posts the
		// same message again.
		handler.sendEmptyMessage(36);
		
		listView.setOnItemClickListener(itemClickListener);

		nicknameView.setClickable(true);
		nicknameView.setOnClickListener(new UserAccountNickNameListener(this));
	}
	
	/**
	 * Only the recharge page is started for a result (code 101), so only returning from it
	 * triggers a refetch in onActivityResult.
	 */
	private void openAccountPage(String viewType, String title) {
		Intent intent = new Intent();
		intent.setClass(context, AccountSecondActivity.class);
		intent.putExtra("account_view_type", viewType);
		intent.putExtra("account_view_title", title);
		
		if ("type_recharge".equalsIgnoreCase(viewType)) {
			startActivityForResult(intent, 101);
		} else {
			startActivity(intent);
		}
	}
	
	/**
	 * Reads the balance and unit from AuthHelper. A missing balance shows as "0" and a missing
	 * unit as nothing. For value "120" and no unit, the text is the coin label, a space, then
	 * "120" rendered in red by Html.fromHtml.
	 */
	public static void refreshMoneyText(UserAccountActivity activity) {
        String value = AuthHelper.getAccountValue(activity.context, "mobee_value");
        if (value == null || value.length() <= 0) {
        	value = "0";
        }
        
        String until = AuthHelper.getAccountValue(activity.context, "money_unit");
        logger.error("value: " + value + ", until: " + until);
        if (until == null || until.length() <= 0) until = "";
        activity.moneyText.setText(Html.fromHtml(activity.getString(R.string.title_mobee) + activity.separator + "<font color='#ff0000'>" + value + "</font>" + until));
	}
	
	/*
	 * 是否为游客
	 */
	private boolean refreshAccountViews() {
        String tipText = getString(R.string.user_account_tip);
        
        String tmp = "";
        boolean tempUser = true;
        // The identifier is picked in this order: the guest label for a temp account, then email,
        // then phone, then the guest label again. For example, an empty email with a phone set
        // shows the phone and returns false.
        if (AuthHelper.isTempAccount(context)) {
        	tmp = getString(R.string.title_temp_user);
        	tempUser = true;
        } else {
        	tmp = AuthHelper.getAccountValue(context, "email");
        	if (tmp == null || tmp.length() <= 0) {
        		tmp = AuthHelper.getAccountValue(context, "phone");
        		if (tmp == null || tmp.length() <= 0) {
        			tmp = getString(R.string.title_temp_user);
        			
        			tempUser = true;
        		} else {
        			tempUser = false;
        		}
        	} else {
        		tempUser = false;
        	}
        }
        
        String nick = AuthHelper.getAccountValue(context, "nickname");
        
        logger.trace("isTemp: " + tempUser + ", nick: " + nick);
        
        // Guests see the bind tip instead of a nickname. Other users see the nickname and no tip.
        if (tempUser) {
        	nicknameView.setVisibility(View.GONE);
        	bindTip.setVisibility(View.VISIBLE);
        } else {
        	bindTip.setVisibility(View.GONE);
        	// A null nickname becomes empty, so the label shows the prefix and separator rather
        	// than "null".
        	if (nick == null) nick = "";
        	
        	nicknameView.setVisibility(View.VISIBLE);
        	nicknameView.setText(getString(R.string.title_nick) + separator + nick);
        }
        
        accountText.setText(tipText + separator + tmp);
        
        return tempUser;
	}
	
    @Override
    public void onServiceCallback(Bundle result) {
    	if (result != null) {
        	String action = result.getString("__action");
        	String content = result.getString("result_data");
        	// A missing errcode defaults to 0, so the reply is then handled as a success.
        	int errCode = result.getInt("errcode", 0);
        	
        	logger.trace("action: " + action + ", errCode: " + errCode + ", param: " + result);
        	
        	if (action.equalsIgnoreCase("account_user")) {
        		if (errCode == 0) {
                	// The boolean from saveAccountInfo picks message 0 or 1. A nonzero errCode
                	// also posts 1.
                	if (XmlParser.saveAccountInfo(this.context, content)) {
                		handler.sendEmptyMessage(0);
                	} else {
                		handler.sendEmptyMessage(1);
                	}
        		} else {
        			//网络连接错误
        			handler.sendEmptyMessage(1);
        		}
        	} else if (action.equalsIgnoreCase("account_modify_nick")) {
        		showContentProgress(false);	//关闭进度条
        		
        		if (errCode == 0) {	//更新本地用户信息
        			StringBuffer tips = new StringBuffer();
        			// parseStatus fills tips with the server's message. Status "0" means success,
        			// and the message is toasted either way.
        			String status = XmlParser.parseStatus(content, tips);
                	
        			if (status != null && status.length() > 0 && status.equalsIgnoreCase("0")) {
        				Toast.makeText(this.context, tips.toString(), Toast.LENGTH_SHORT).show();
        				// Only on success is the new nickname stored locally and the header
        				// redrawn from AuthHelper.
        				AuthHelper.setAccountValue(this.context, "nickname", pendingNickname);
        				
            			logger.trace("verifyCode: " + status + ", parseMsg: " + tips + ", nickname: " + pendingNickname);
        				
            			refreshAccountViews();
        			} else {
        				Toast.makeText(this.context, tips.toString(), Toast.LENGTH_SHORT).show();
            			logger.trace("verifyCode: " + status + ", parseMsg: " + tips + ", nickname: " + pendingNickname);
        			}
        		} else {
        			//网络连接错误
        			Toast.makeText(this.context, R.string.message_connect_error, Toast.LENGTH_SHORT).show();
        			
        			logger.error("errCode: " + errCode);
        		}
        	}

    	}
    }
    
	@Override
	public void onServiceConnected() {
		// Requests account data each time the service connects. onServiceCallback handles the
		// "account_user" reply.
		m_SH.requestAccountUser();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		handler.sendEmptyMessage(36);
	}
	
}
