/*
 * Shows a two-row menu for earning currency and routes row clicks to other screens. onCreate sets
 * up the title bar and starts a background thread. The rows are only added when bindListeners
 * runs, so the list stays empty until then. The static methods give outside listener and handler
 * classes access to the private context and helper.
 */
package com.garnovex.book.freeobtainmoney;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.BookItemHelper;
import com.garnovex.book.FreeObtainCloseListener;
import com.garnovex.book.FreeObtainItemClickListener;
import com.garnovex.book.FreeObtainMainHandler;
import com.garnovex.book.FreeObtainRefresher;
import com.garnovex.book.R;
import com.garnovex.book.StringListAdapter;
import com.garnovex.book.loginclient.BasicActivity;

import java.util.ArrayList;

/**
 * "Earn free Mobee": row 0 opens the Youmi offers wall, row 1 the friend invitations.
 */
public class FreeObtainMainActivity extends BasicActivity {

	private Context context;

	private ListView listView;

	/** Opens the account upgrade page when a guest picks the offers wall. */
	private BookItemHelper dataManager;

	/** Message 1 (from FreeObtainRefresher) binds the list. */
	public Handler handler = new FreeObtainMainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_freeobtain_money_main);
		context = this;
		// Created here, before the background thread starts, so it is ready whenever a row click
		// asks for it through getDataManager.
		dataManager = new BookItemHelper(this);

		TextView back = (TextView) findViewById(R.id.top_frame_back);
		back.setText(R.string.btn_close);
		back.setOnClickListener(new FreeObtainCloseListener(this));
		((TextView) findViewById(R.id.top_frame_title)).setText(R.string.title_free_obtain_mobee);
		listView = (ListView) findViewById(R.id.obtain_mobeemoney_list);

		new Thread(new FreeObtainRefresher(this)).start();
	}

	/**
	 * The row order must match FreeObtainItemClickListener: 0 offers wall, 1 invitations.
	 */
	public static void bindListeners(FreeObtainMainActivity activity) {
		// Row text comes from string resources, so the list follows the device language; the click
		// listener acts on row positions, not on the text.
		ArrayList items = new ArrayList();
		items.add(activity.getString(R.string.install_soft_obtain_money));
		items.add(activity.getString(R.string.invite_friend_obtain_money));
		activity.listView.setAdapter(new StringListAdapter(activity.context, items));
		activity.listView.setOnItemClickListener(new FreeObtainItemClickListener(activity));
	}

	/**
	 * Opens the invitation screen with no extras, since that screen requests its own text.
	 */
	public static void openInviteFriends(FreeObtainMainActivity activity) {
		activity.startActivity(new Intent(activity.context, InviteSomeFriendsActivity.class));
	}

	public static Context getHostContext(FreeObtainMainActivity activity) {
		return activity.context;
	}

	public static BookItemHelper getDataManager(FreeObtainMainActivity activity) {
		return activity.dataManager;
	}
}
