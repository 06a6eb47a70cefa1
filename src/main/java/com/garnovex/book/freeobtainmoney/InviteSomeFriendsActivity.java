/*
 * Offers three ways to send an invitation text: a text message, an e-mail chooser, or the posting
 * screen for social accounts. The text is requested from the service once it connects. It arrives
 * later in onServiceCallback, which stores it and shows it. Every share path reads that stored
 * field at click time. The method list is filled by bindListeners separately from the text, so the
 * list and the text can arrive in either order.
 */
package com.garnovex.book.freeobtainmoney;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.CloseClickListener2;
import com.garnovex.book.InviteFriendsHandler;
import com.garnovex.book.InviteMethodClickListener;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.R;
import com.garnovex.book.SendFriendsMessageRunnable;
import com.garnovex.book.StringListAdapter;
import com.garnovex.book.loginclient.BasicActivity;

import java.util.ArrayList;

/**
 * Invite friends by SMS, e-mail or a social network post. The invitation text comes from the
 * server (action_invite_content_task) once the service connects.
 */
public class InviteSomeFriendsActivity extends BasicActivity {

	private static final Logger logger = LoggerFactory.getLogger();

	private Context context;

	private ListView listView;

	private TextView contentView;

	/** Empty until the server's text arrives. */
	private String inviteContent = "";

	/** Message 1 (from SendFriendsMessageRunnable) binds the list. */
	public Handler handler = new InviteFriendsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_invite_somefriend_main);
		context = this;

		TextView back = (TextView) findViewById(R.id.top_frame_back);
		back.setText(R.string.btn_close);
		back.setOnClickListener(new CloseClickListener2(this));
		((TextView) findViewById(R.id.top_frame_title)).setText(R.string.online_invite);
		contentView = (TextView) findViewById(R.id.online_invite_content);
		listView = (ListView) findViewById(R.id.online_invite_friend_list);

		// Only the list depends on this thread; the invitation text is requested in
		// onServiceConnected.
		new Thread(new SendFriendsMessageRunnable(this)).start();
	}

	@Override
	public void onServiceConnected() {
		// A negative return means the request was not sent; this is only logged, and the text
		// stays empty.
		if (m_SH.requestInviteContentTask() < 0) {
			logger.error("request invite content failed");
		}
	}

	@Override
	public void onServiceCallback(Bundle result) {
		// The reply body is the invitation text itself.
		if ("action_invite_content_task".equals(result.getString("__action"))
				&& result.getInt("errcode", 0) == 0 && result.getString("result_data") != null) {
			inviteContent = result.getString("result_data");
			contentView.setText(inviteContent);
		}
	}

	/**
	 * The row order must match InviteMethodClickListener: 0 SMS, 1 e-mail, 2 social networks.
	 */
	public static void bindListeners(InviteSomeFriendsActivity activity) {
		ArrayList items = new ArrayList();
		items.add(activity.getString(R.string.online_message_invite));
		items.add(activity.getString(R.string.online_email_invite));
		items.add(activity.getString(R.string.online_sociality_invite));
		activity.listView.setAdapter(new StringListAdapter(activity.context, items));
		activity.listView.setOnItemClickListener(new InviteMethodClickListener(activity));
	}

	public static void shareBySms(InviteSomeFriendsActivity activity) {
		// The smsto: URI has no number, so only the body is filled in; the body is empty if the
		// text has not arrived yet.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", activity.inviteContent);
		activity.startActivity(intent);
	}

	public static void shareByEmail(InviteSomeFriendsActivity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.online_invite));
		intent.putExtra(Intent.EXTRA_TEXT, activity.inviteContent);
		// Wrapped in a chooser so the user picks the mail app; the subject reuses the invite title
		// string.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.online_email_invite)));
	}

	public static void openContentSend(InviteSomeFriendsActivity activity) {
		Intent intent = new Intent(activity.context, InviteContentSendActivity.class);
		// Passes the current text, which may still be empty, as the starting content for editing.
		intent.putExtra("invite_content", activity.inviteContent);
		activity.startActivity(intent);
	}
}
