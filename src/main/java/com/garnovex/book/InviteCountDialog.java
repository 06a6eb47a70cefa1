package com.garnovex.book;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class InviteCountDialog extends AlertDialog {
	private Context context;
	private TextView titleView;
	private TextView countView;
	private LinearLayout inviteBar;
	private ImageView closeButton;
	private TextView actionButton;
	private int count;
	private int total;
	private boolean hideInvite;
	
	/**
	 * The stored context is used for string lookups; count and total are only appended as text.
	 */
	public InviteCountDialog(Context context, int count, boolean hideInvte, int total) { 
		super(context); 
		this.context = context; 
		this.count = count;
		this.total = total;
		this.hideInvite = hideInvte;
	}

	@Override 
	protected final void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// The findViewById calls below return views only after setContentView has run.
		setContentView(R.layout.invite_count_show_dialog); 
		titleView = (TextView)findViewById(R.id.dialogTitle);
		// For example, a count of 42 shows the contact_count string followed by "42".
		titleView.setText(context.getString(R.string.contact_count) + count);
		
		countView = (TextView)findViewById(R.id.dialogCount);
		countView.setText(context.getString(R.string.current_contact_and_sns_total) + total + context.getString(R.string.person));
		
		inviteBar = (LinearLayout)findViewById(R.id.linearLayout01);
		// The invite bar is hidden when hideInvite is true or count is at least 100; INVISIBLE
		// keeps its layout space.
		if(hideInvite) {
			inviteBar.setVisibility(LinearLayout.INVISIBLE);	
		}
		else if(count >= 100) {
			inviteBar.setVisibility(LinearLayout.INVISIBLE);			
		} else {
			inviteBar.setVisibility(LinearLayout.VISIBLE);
		}
		
		closeButton = (ImageView)findViewById(R.id.dialogConfirmClose);
		closeButton.setOnClickListener(new DialogCloseClickListener(InviteCountDialog.this));
		actionButton = (TextView)findViewById(R.id.tvInviteNow);
		// With hideInvite set, the action text becomes a plain OK.
		if(hideInvite) {
			actionButton.setText(R.string.ok);
		} else {
			actionButton.setText(R.string.phone_invite_friends_action_now);
		}
	}
}
