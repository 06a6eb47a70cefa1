package com.garnovex.book;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdviceDialog extends AlertDialog {
	private Context context;
	private TextView moneyView;
	private TextView daysView;
	private LinearLayout notEnoughBar;
	private ImageView closeButton;
	private TextView actionButton;
	private int mobeeMoney;
	private int days;
	private boolean show;
	
	/**
	 * The ad-free offer of the reader: show is true while the ad-free window is running, days are
	 * the days left in it. The stored context is used for string lookups.
	 */
	public AdviceDialog(Context context, int mobeeMoney, boolean show, int days) { 
		super(context); 
		this.context = context; 
		this.mobeeMoney = mobeeMoney;
		this.days = days;
		this.show = show;
	}

	@Override 
	protected final void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// The findViewById calls below return views only after setContentView has run.
		setContentView(R.layout.advice_dialog); 
		moneyView = (TextView)findViewById(R.id.user_hasmoney_in_dialog);
		// For example, 42 points show the my_all_score string followed by "42".
		moneyView.setText(context.getString(R.string.my_all_score) + mobeeMoney);
		
		daysView = (TextView)findViewById(R.id.user_hasday_in_dialog);
		daysView.setText(context.getString(R.string.release_advice_time) + days + context.getString(R.string.release_advice_time_day));
		
		notEnoughBar = (LinearLayout)findViewById(R.id.has_notenought_in_dialog);
		// The earn and recharge bar is hidden while the window runs or with at least 100 points;
		// INVISIBLE keeps its layout space.
		if(show) {
			notEnoughBar.setVisibility(LinearLayout.INVISIBLE);	
		}
		else if(mobeeMoney >= 100) {
			notEnoughBar.setVisibility(LinearLayout.INVISIBLE);			
		} else {
			notEnoughBar.setVisibility(LinearLayout.VISIBLE);
		}
		
		closeButton = (ImageView)findViewById(R.id.image_close_in_dialog);
		closeButton.setOnClickListener(new DialogCloseClickListener(AdviceDialog.this));
		actionButton = (TextView)findViewById(R.id.text_buy_in_dialog);
		// While the window runs the action earns points; otherwise it redeems 100 points.
		if(show) {
			actionButton.setText(R.string.obtain_score);
		} else {
			actionButton.setText(R.string.duihuan_score);
		}
	}
}
