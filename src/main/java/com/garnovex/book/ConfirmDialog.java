/*
 * A confirmation dialog whose title, icon, message and button labels are kept by setters and only
 * applied to views in onStart, so they must be set before the dialog is shown. Both buttons share
 * one ConfirmButtonListener, which matches the clicked view against positiveButton or
 * negativeButton, sends the stored Message if one exists and then dismisses the dialog. Each
 * Message comes from a PositiveClickHandler or NegativeClickHandler whose handleMessage calls the
 * caller's DialogInterface listener with -1 or -2.
 */
package com.garnovex.book;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Extends {@link Dialog} to show some infos.
 */
public final class ConfirmDialog extends Dialog {
	/**
	 * Here we deal with click event in current position.
	 */
	private View.OnClickListener clickListener = new ConfirmButtonListener(this);

	/**
	 * Resource id of R class.
	 */
	private int iconRes = -1;

	/**
	 * Message to show.
	 */
	private CharSequence message;

	/**
	 * Title to show.
	 */
	private CharSequence title;

	/**
	 * Package-visible so ConfirmButtonListener can compare the clicked view against them; both are
	 * looked up in onStart and stay null before it.
	 */
	Button positiveButton;
	Button negativeButton;
	/**
	 * Null when no listener was given, in which case a click on that button only dismisses the
	 * dialog.
	 */
	Message positiveMessage;
	Message negativeMessage;
	/**
	 * Found in onStart, so the key handlers null-check it for events that arrive earlier.
	 */
	private ScrollView scrollView;

	private CharSequence positiveText;
	private CharSequence negativeText;

	private boolean cancelable = false;

	public ConfirmDialog(Context context) {
		this(context, R.style.CustomDialog);
	}

	private ConfirmDialog(Context context, int theme) {
		super(context, R.style.CustomDialog);
	}

	/**
	 * Set CharSequence message to show in current Dialog.
	 * 
	 * @param message
	 *            to be shown.
	 */
	public final void setMessage(CharSequence message) {
		this.message = message;
	}

	/**
	 * Set a Listeners for a click event in positive text.
	 * 
	 * @param text
	 *            for positive button.
	 * @param listener
	 *            when click in this area.
	 */
	public final void setPositiveButton(CharSequence text, OnClickListener listener) {
		this.positiveText = text;
		if (listener != null) {
			// The Handler is built with the no-argument constructor, so it binds to the calling
			// thread's Looper and this setter must run on a thread that has one.
			this.positiveMessage = new PositiveClickHandler(this, listener).obtainMessage();
		} else {
			this.positiveMessage = null;
		}
	}

	/**
	 * Set a Listeners for a click event in negative text.
	 * 
	 * @param text
	 *            for negative button.
	 * @param listener
	 *            when click in this area.
	 */
	public final void setNegativeButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
		this.negativeText = text;

		if (listener != null) {
			this.negativeMessage = new NegativeClickHandler(this, listener).obtainMessage();
		} else {
			this.negativeMessage = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Lets arrow and page keys scroll a long message; when the scroll view consumes the event,
		// the dialog's default key handling is skipped.
		if ((this.scrollView != null) && (this.scrollView.executeKeyEvent(event))) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((this.scrollView != null) && (this.scrollView.executeKeyEvent(event))) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onStart() {
		setContentView(R.layout.dialog_confirm);
		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			if (params != null) {
				// Stretches the window to the full width; the height is left as the theme sets it.
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				dialogWindow.setAttributes(params);
			}
		}
		// True means the whole title panel is hidden; after the checks below it stays true only
		// when there is no icon and the title is null or empty, as for a dialog given only a
		// message.
		boolean flag = true;
		if (-1 != this.iconRes) {
			flag = false;
			ImageView iconView = (ImageView) findViewById(R.id.dialog_icon);
			if (iconView != null) {
				iconView.setImageResource(this.iconRes);
			}
		}
		if ((this.title != null) && (this.title.length() > 0)) {
			flag = false;
			TextView titleView = (TextView) findViewById(R.id.dialog_title);
			if (titleView != null) {
				titleView.setText(this.title);
				// Without an icon beside it, the title is centred.
				if (-1 == this.iconRes) {
					titleView.setGravity(Gravity.CENTER);
				}
			}
		}
		if ((-1 == this.iconRes) && (((this.title == null) || (this.title.length() <= 0)))) {
			flag = true;
		}
		if (flag) {
			LinearLayout titlePanel = (LinearLayout) findViewById(R.id.alert_title);
			if (titlePanel != null) {
				titlePanel.setVisibility(View.GONE);
			}
		}
		// Not null-checked, so the layout must contain custom_msg; an empty message hides the view
		// instead of leaving a blank gap.
		TextView msgView = (TextView) findViewById(R.id.custom_msg);
		if ((this.message != null) && (this.message.length() > 0)) {
			msgView.setText(this.message);
		} else {
			msgView.setVisibility(View.GONE);
		}
		this.positiveButton = (Button) findViewById(R.id.positiveBtn);
		this.positiveButton.setOnClickListener(this.clickListener);
		// The positive button gets focus if shown, otherwise the negative one; with neither label
		// set, nothing requests focus.
		Button defaultButton = null;
		if (TextUtils.isEmpty(this.positiveText)) {
			this.positiveButton.setVisibility(View.GONE);
		} else {
			this.positiveButton.setText(this.positiveText);
			this.positiveButton.setVisibility(View.VISIBLE);
			defaultButton = this.positiveButton;
		}
		this.negativeButton = (Button) findViewById(R.id.negativeBtn);
		this.negativeButton.setOnClickListener(this.clickListener);
		if (TextUtils.isEmpty(this.negativeText)) {
			this.negativeButton.setVisibility(View.GONE);
		} else {
			this.negativeButton.setText(this.negativeText);
			this.negativeButton.setVisibility(View.VISIBLE);
			if (defaultButton == null) {
				defaultButton = this.negativeButton;
			}
		}
		if (defaultButton != null) {
			defaultButton.requestFocus();
		}
		this.scrollView = ((ScrollView) findViewById(R.id.scrollView));
		// Kept unfocusable so focus stays on the buttons, while onKeyDown and onKeyUp still feed
		// key events to it.
		this.scrollView.setFocusable(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setTitle(CharSequence title) {
		super.setTitle(title);
		// Kept locally because onStart writes it into its own title view in the custom layout.
		this.title = title;
	}
}
