/*
 * Builds a pop-up of up to three book options from a ';'-separated list of JSON strings passed in
 * the launching intent. onCreate splits the list once into bookJsons, then fills three fixed slots
 * by index. Slot i shows entry i, or is hidden when there is no entry or it does not parse. Hidden
 * slots never shift the others, so a slot's index is also its index into bookJsons. openBookItem
 * relies on that to pass the raw JSON of the picked book to the detail screen.
 */
package com.garnovex.book.freeobtainmoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.book.ChooseBookCloseListener;
import com.garnovex.book.ChooseBookHandler;
import com.garnovex.book.ChooseBookOpenAppListener;
import com.garnovex.book.ChooseBookOption0Listener;
import com.garnovex.book.ChooseBookOption1Listener;
import com.garnovex.book.ChooseBookOption2Listener;
import com.garnovex.book.OnlineBook;
import com.garnovex.book.R;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.activity.OnlineBookDetailActivity;

/**
 * Weekly "choose a book" pop-up started by the download service. Extra "GETBOOKCHOOSE" holds up
 * to three OnlineBook JSON strings, each followed by ";"; each becomes an option with its cover
 * and name.
 */
public class ChooseBookDialogActivity extends Activity {

	private Context context;

	/**
	 * Kept as raw strings, not parsed books, so the detail screen receives each entry exactly as
	 * it arrived.
	 */
	private String[] bookJsons;

	private Handler handler = new ChooseBookHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_choose_bookfrom_timer_dialog);
		context = this;

		String books = getIntent().getStringExtra("GETBOOKCHOOSE");
		// String.split drops trailing empty pieces, so "A;B;" gives two entries; entries past the
		// third are never shown.
		bookJsons = (books == null) ? new String[0] : books.split(";");

		// These four arrays are parallel: position i in each belongs to the same slot, so their
		// order must stay in step.
		int[] optionIds = { R.id.choose_book_first, R.id.choose_book_second, R.id.choose_book_third };
		int[] imageIds = { R.id.choose_book_first_image, R.id.choose_book_second_image, R.id.choose_book_third_image };
		int[] nameIds = { R.id.choose_book_first_name, R.id.choose_book_second_name, R.id.choose_book_third_name };
		View.OnClickListener[] listeners = { new ChooseBookOption0Listener(this),
				new ChooseBookOption1Listener(this), new ChooseBookOption2Listener(this) };
		// Options without a book are hidden; a cover not downloaded yet keeps the default image.
		for (int i = 0; i < optionIds.length; i++) {
			View option = findViewById(optionIds[i]);
			OnlineBook book = (i < bookJsons.length) ? OnlineBook.fromJson(bookJsons[i]) : null;
			if (book == null) {
				option.setVisibility(View.GONE);
				continue;
			}
			// decodeFile yields null for a missing or unreadable file; the cover path is derived
			// from bookId alone.
			Bitmap cover = BitmapFactory.decodeFile(StoragePaths.onlineLogoPath(book.bookId));
			if (cover != null) {
				((ImageView) findViewById(imageIds[i])).setImageBitmap(cover);
			}
			((TextView) findViewById(nameIds[i])).setText(book.bookName);
			option.setOnClickListener(listeners[i]);
		}

		findViewById(R.id.choose_book_cancel).setOnClickListener(new ChooseBookCloseListener(this));
		findViewById(R.id.choose_book_sure).setOnClickListener(new ChooseBookOpenAppListener(this));
	}

	/**
	 * Opens the store detail page of option index.
	 */
	public static void openBookItem(ChooseBookDialogActivity activity, int index) {
		Intent intent = new Intent(activity.context, OnlineBookDetailActivity.class);
		// index must be below bookJsons.length; with fewer entries than slots this holds because
		// empty slots are hidden and get no click listener.
		intent.putExtra("jsonBookItemOnline", activity.bookJsons[index]);
		activity.startActivity(intent);
	}

	public static Context getHostContext(ChooseBookDialogActivity activity) {
		return activity.context;
	}
}
