/*
 * Shows other users' discussion of the book named by the "book_id" extra, with previous and next
 * page controls. On service connection, or when request 0 returns RESULT_OK, it checks
 * connectivity and runs OtherDiscussLoadRunnable on a new thread. A callback whose taskid equals
 * nCheckAllDiscussionId reads the XML file at StoragePaths.allDiscussionPath().
 * parseAllDiscussionXml turns that file into a BookGroup, whose items fill a ReviewAdapter and
 * whose name supplies the total count for the page text and button states. The file is deleted
 * once the list is shown.
 */
package com.garnovex.book.activity;

import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.BookGroup;
import com.garnovex.book.BookRecord;
import com.garnovex.book.DiscussCloseListener;
import com.garnovex.book.DiscussOpenClickListener;
import com.garnovex.book.DiscussReloadListener;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.OtherDiscussLoadRunnable;
import com.garnovex.book.OtherDiscussNextPageListener;
import com.garnovex.book.R;
import com.garnovex.book.ReviewAdapter;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.loginclient.BasicActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OtherDiscussActivity extends BasicActivity {
	public static final Logger log = LoggerFactory.getLogger();
	public int pos;
	public ArrayList msgItem;
	public BookGroup messageBean;
	public ProgressBar progressBarList;
	public String bookId;
	/**
	 * Task id the callback must match; -1 until it is assigned.
	 */
	public int nCheckAllDiscussionId = -1;
	public ListView listview;
	public Context context;
	public LinearLayout listviewEachPageLinear;
	/**
	 * Page count derived from the total; 0 until the first reply, which keeps the next button
	 * disabled.
	 */
	private int totalPageCnt = 0;
	public int currentPageIndex = 0;
	public int ITEM_CNT_OF_PAGE = 20;
	public TextView listviewPrevPageText;
	public TextView currentPageText;
	public TextView listviewNextPageText;
	public String messageTotal;
	public static final int cnt = 20;
	public TextView giveDiscuss;

	public final void checkAllDiscussion(String id) {
		new Thread(new OtherDiscussLoadRunnable(this, id)).start();
	}

	/**
	 * Counts the device as online whenever getActiveNetworkInfo returns a network.
	 */
	public static boolean hasNetWork(Context context) {
		return ((ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
	}

	/**
	 * Enables both buttons, then disables previous on the first page and next on the last. With 3
	 * pages and index 1 both stay on; with 0 pages and index 0 both go off, because 0 >= -1.
	 */
	private void setBtnState() {
		this.listviewPrevPageText.setEnabled(true);
		this.listviewNextPageText.setEnabled(true);

		if (0 >= currentPageIndex) {
			this.listviewPrevPageText.setEnabled(false);
		}
		if (currentPageIndex >= totalPageCnt - 1)
			this.listviewNextPageText.setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; only request code 0 reloads the discussion.
		if (resultCode == -1) {
			switch (requestCode) {
			case 0:
				if (hasNetWork(this.context)) {
					checkAllDiscussion(this.bookId);
				} else {
					Toast.makeText(this.context, R.string.checkOtherDiscussFail,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the intent has extras; a missing "book_id" leaves bookId null.
		this.bookId = getIntent().getExtras().getString("book_id");
		setContentView(R.layout.other_user_listview);
		this.context = this;
		this.listview = ((ListView) findViewById(R.id.other_discuss_textview));

		this.listviewEachPageLinear = ((LinearLayout) findViewById(R.id.other_discuss_each_page_linear));
		this.progressBarList = ((ProgressBar) findViewById(R.id.other_disscuss_progressbarlist));
		this.listviewPrevPageText = ((TextView) findViewById(R.id.other_discuss_listview_prev));
		this.listviewNextPageText = ((TextView) findViewById(R.id.other_discuss_next_page));
		this.currentPageText = ((TextView) findViewById(R.id.other_discuss_current_page_text));
		this.currentPageText.setText("");
		TextView local_right_btn = (TextView) findViewById(R.id.title_right);
		TextView local_btn = (TextView) findViewById(R.id.title_center_text);
		TextView back_btn = (TextView) findViewById(R.id.title_left);
		ImageView img = (ImageView) findViewById(R.id.title_center_img);
		img.setVisibility(View.GONE);
		local_right_btn.setText(R.string.giveDiscussContent);
		back_btn.setText(R.string.account_record_back);
		back_btn.setOnClickListener(new DiscussCloseListener(this));
		local_btn.setText(R.string.otherUserDiscuss);
		local_right_btn.setOnClickListener(new DiscussOpenClickListener(this));
		this.listviewPrevPageText.setOnClickListener(new DiscussReloadListener(
				this));

		this.listviewNextPageText
				.setOnClickListener(new OtherDiscussNextPageListener(this));

		// Runs before any data arrives, so both page buttons start disabled.
		setBtnState();
	}

	@Override
	public void onServiceCallback(Bundle param) {
		log.fine("onServiceCallback");
		if (param != null) {
			String action = param.getString("__action");
			int errCode = param.getInt("errcode", 0);
			log.fine("action: " + action + ", errCode: " + errCode
					+ ", param: " + param);
			// -1111 is the default when no taskid is present.
			int taskId = param.getInt("taskid", -1111);
			if (this.nCheckAllDiscussionId == taskId) {
				if (errCode != 0) {
					log.error("errCode=" + errCode);
					// Only errors -100 and -3 show the failure toast; other errors return after
					// logging.
					if ((errCode != -100) && (errCode != -3))
						return;
					Toast.makeText(this.context, R.string.checkOtherDiscussFail,
							Toast.LENGTH_LONG).show();
				} else {
					String messageSubPath = StoragePaths.allDiscussionPath();
					InputStream myInputStream = null;
					try {
						File file = new File(messageSubPath);
						myInputStream = new FileInputStream(file);
						this.messageBean = parseAllDiscussionXml(myInputStream,
								"UTF-8", this.context);
						this.listviewEachPageLinear.setVisibility(View.VISIBLE);
						this.progressBarList.setVisibility(View.GONE);
						this.listview.setVisibility(View.VISIBLE);
						// The XML "total" value is stored in the group's name and used as the
						// discussion count.
						this.messageTotal = this.messageBean.name;
						if (this.messageTotal == null) {
							log.error("messageTotal=null");
							this.messageTotal = "0";
						}
						// For a total of "45", (45 - 1) / 20 + 1 gives 3 pages; "0" gives 1 page.
						this.totalPageCnt = (Integer
								.parseInt(this.messageTotal) - 1)
								/ this.ITEM_CNT_OF_PAGE + 1;

						// Page numbers are shown from 1, so index 0 of 3 pages reads "1/3".
						this.currentPageText.setText(this.currentPageIndex + 1
								+ "/" + this.totalPageCnt);
						setBtnState();
						ReviewAdapter adapter = new ReviewAdapter(this.context,
								this.messageBean.items);
						adapter.setItems(this.messageBean.items);
						this.listview.setAdapter(adapter);
						// The downloaded file is removed only after its contents are on screen.
						file.delete();
					} catch (FileNotFoundException e) {
						log.error("FileNotFoundException, e: " + e.toString());
					} finally {
						if (myInputStream != null)
							try {
								myInputStream.close();
							} catch (IOException e) {
								log.error("IOException, e: " + e.toString());
							}
					}
				}
			}
		}
	}

	@Override
	public void onServiceConnected() {
		if (hasNetWork(this.context))
			checkAllDiscussion(this.bookId);
		else
			Toast.makeText(this.context, R.string.checkOtherDiscussFail, Toast.LENGTH_LONG)
					.show();
	}

	/**
	 * Pull-parses the discussion XML into a BookGroup. Within each "item", the text of "user" goes
	 * to title, "time" to author, "comment" to cover and "score" to summary, and "total" goes to
	 * the group's name. Invalid arguments are only logged, and any exception ends parsing with the
	 * records built so far.
	 */
	protected BookGroup parseAllDiscussionXml(InputStream is, String encode,
			Context context) {
		if ((is == null) || (context == null)) {
			log.error("invalid param, InputStream: " + is + ", Context: "
					+ context);
		}
		BookGroup bookGroup = new BookGroup();
		BookRecord thisBook = null;
		try {
			// Event codes below follow XmlPullParser: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG
			// and 4 TEXT.
			XmlPullParserFactory e = XmlPullParserFactory.newInstance();
			e.setNamespaceAware(true);
			XmlPullParser parser = e.newPullParser();
			if (encode != null) {
				parser.setInput(is, encode);
			} else {
				parser.setInput(is, "UTF-8");
			}
			int eventType = parser.getEventType();
			String currentTag = "";
			// isTagStart limits text to the span between a start tag and the next end tag, so
			// whitespace after an end tag does not overwrite the last field.
			for (boolean isTagStart = false; eventType != 1; eventType = parser
					.next()) {
				if (eventType == 2) {
					currentTag = parser.getName();
					isTagStart = true;
					// A record is created at each "item" start tag, and it receives the fields
					// that follow.
					if ("item".equalsIgnoreCase(currentTag)) {
						thisBook = new BookRecord();
						bookGroup.items.add(thisBook);
					}
				} else if (eventType == 4) {
					if ((currentTag == null) || (parser.getText() == null))
						continue;
					if (!isTagStart)
						continue;
					if (currentTag.equalsIgnoreCase("status")) {
						parser.getText();
					} else if (currentTag.equalsIgnoreCase("msg")) {
						parser.getText();
					} else if (currentTag.equalsIgnoreCase("total")) {
						bookGroup.name = parser.getText();
						log.error("total=" + parser.getText());
					} else if (currentTag.equalsIgnoreCase("item")) {
						// The record for an "item" tag is created at its start tag.
					} else if (currentTag.equalsIgnoreCase("user")) {
						thisBook.title = parser.getText();
					} else if (currentTag.equalsIgnoreCase("time")) {
						thisBook.author = parser.getText();
					} else if (currentTag.equalsIgnoreCase("comment")) {
						thisBook.cover = parser.getText();
					} else if (currentTag.equalsIgnoreCase("score")) {
						thisBook.summary = parser.getText();
					}
				} else if (eventType == 3) {
					// Later text, until the next start tag, is ignored.
					isTagStart = false;
				}
			}
		} catch (Exception e) {
			log.error("Exception, e: " + e.toString());
		}
		return bookGroup;
	}
}
