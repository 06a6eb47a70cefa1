/*
 * Runs a keyword book search through the service and shows the results in a ListView with a
 * footer. onCreate takes the keyword from the "online_search_keyword" extra, sets up the views and
 * adapter, and registers the logo callback with DownloadService. onServiceConnected then requests
 * page 0. The reply arrives in onServiceCallback, where ShowBookList appends the parsed books to
 * onlineBookItemList, computes totalPageCnt and sends SHOW_BOOK_LIST to the SearchResultHandler.
 * Logo downloads run one at a time behind isDownloadingIcon, choosing ids from downloadLogoSet
 * among the rows in the visible window. onDestroy unregisters the callback and cancels open tasks.
 */
package com.garnovex.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.BookItemAdapter;
import com.garnovex.book.DownloadClickCallback;
import com.garnovex.book.LogoDownloadCallback;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.OnlineBook;
import com.garnovex.book.OnlineBookItem;
import com.garnovex.book.OnlineBookSet;
import com.garnovex.book.R;
import com.garnovex.book.SearchBackClickListener;
import com.garnovex.book.SearchButtonClickListener;
import com.garnovex.book.SearchDataLoader;
import com.garnovex.book.SearchDownloadCallback;
import com.garnovex.book.SearchFooterClickListener;
import com.garnovex.book.SearchItemClickListener;
import com.garnovex.book.SearchResultHandler;
import com.garnovex.book.SearchScrollListener;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.service.DownloadService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OnlineSearchResultActivity extends BasicActivity {

	public static final Logger log = LoggerFactory.getLogger();

	private TextView titleBarLeft;

	private TextView titleBarCenter;

	private TextView titleBarRight;

	private ImageView titleBarCenterImageView;

	private ImageButton searchButton;

	private TextView textLocal;

	public EditText inputKeyWord;

	private TextView searchNoText;

	public LinearLayout secondLinear;

	/**
	 * Ids of book-list requests still open; each is removed when its reply arrives, and the rest
	 * are cancelled in releaseMemory.
	 */
	private Set taskSet;
	public int totalPageCnt;
	/**
	 * Ids whose logos are still wanted; getNeedDownloadLogo only returns ids found in this set.
	 */
	public Set downloadLogoSet;
	/**
	 * Page size, set to 20 in the constructor and used to derive totalPageCnt.
	 */
	public int ITEM_CNT_OF_PAGE;
	public int currentPageIndex;
	public List onlineBookItemList;
	public String keyWordSearch;
	public LinearLayout firstLinear;
	public ListView searchListview;
	public BookItemAdapter initAdapter;
	public View linearViewFooter;
	public Context mContext;
	public ProgressBar networkProgress;
	public int lastPostion;
	private String transportStr;

	private final int INIT_VIEW_LISTENER = 1;
	private final int SHOW_BOOK_LIST = 2;
	private final int SHOW_PROGRESS_BAR = 3;
	private final int HIDE_PROGRESS_BAR = 4;

	/**
	 * While true, downloadBookLogo starts no new download.
	 */
	public boolean isDownloadingIcon = false;
	/**
	 * firstVisibleNo and visibleItemCnt define the row window searched for logos; the defaults 0
	 * and 3 cover rows 0 to 2.
	 */
	public int firstVisibleNo = 0;
	public int visibleItemCnt = 3;

	private final int RETURN_TO_ONLINE_PAGE = 111;

	public Handler mHandler = new SearchResultHandler(this);

	public DownloadClickCallback logoDownload = new SearchDownloadCallback(this);

	public OnlineSearchResultActivity() {
		this.totalPageCnt = 0;
		this.ITEM_CNT_OF_PAGE = 20;
		this.currentPageIndex = 0;
	}

	/**
	 * Later pages are appended to the existing list rather than replacing it, and the parser
	 * writes the total book count into totalBookCount.
	 */
	private void ShowBookList(InputStream inputStream) {
		StringBuffer totalBookCount = new StringBuffer();
		if (onlineBookItemList != null) {
			onlineBookItemList.addAll(OnlineBook.parseBookList(inputStream, totalBookCount));
		} else {
			onlineBookItemList = OnlineBook.parseBookList(inputStream, totalBookCount);
		}
		String totalCnt = totalBookCount.toString();
		// A missing count is treated as zero, so parseInt below gets a number.
		if (totalCnt == null || "".equals(totalCnt)) {
			totalCnt = "0";
		}
		// Rounds up to whole pages: 45 books at 20 per page gives 44 / 20 + 1 = 3, and 40 gives 39
		// / 20 + 1 = 2. A count of 0 gives -1 / 20 + 1 = 1, because integer division truncates
		// toward zero.
		totalPageCnt = (Integer.parseInt(totalCnt) - 1) / ITEM_CNT_OF_PAGE + 1;
		this.mHandler.sendEmptyMessage(SHOW_BOOK_LIST);
	}

	/**
	 * Starts at most one logo download, for the first wanted id in the visible window. The window
	 * is scanned again to learn whether that id belongs to an OnlineBookSet, which is fetched with
	 * downloadBookInBackground, or to a book, which is fetched with downloadCover. Without a
	 * DownloadService instance, nothing starts and the flag stays false.
	 */
	public final synchronized void downloadBookLogo() {
		if (!isDownloadingIcon) {
			String logoId = getNeedDownloadLogo();
			if (logoId != null && logoId.length() > 0) {
				boolean isBookSet = false;
				// A non-empty id implies getNeedDownloadLogo found onlineBookItemList non-null, so
				// size() is reached only on a list.
				for (int i = firstVisibleNo;(i < firstVisibleNo + visibleItemCnt) && (i < onlineBookItemList.size()); i++) {
					OnlineBookItem obj = (OnlineBookItem) onlineBookItemList.get(i);
					if (obj instanceof OnlineBook) {
						if (logoId.equalsIgnoreCase(((OnlineBook) obj).bookId)) {
							isBookSet = false;
						}
					} else if (logoId.equalsIgnoreCase(((OnlineBookSet) obj).bookSetId)) {
						isBookSet = true;
					}
				}

				// isDownloadingIcon is set only when a service instance exists to take the
				// request.
				if (DownloadService.getInstance() != null) {
					isDownloadingIcon = true;
					log.trace("start download online logo: " + logoId);
					if (isBookSet) {
						DownloadService.getInstance().downloadBookInBackground(logoId, true);
					} else {
						DownloadService.getInstance().downloadCover(logoId, true);
					}
				}
			}
		}
	}

	public final void getButtonSearchBook(String keyWord, String categoryId, String discountStatus, int pageNo) {
		// A negative task id means the request did not start, so nothing is added to taskSet.
		int taskId = this.m_SH.requestBookList(keyWord, categoryId, discountStatus, pageNo);
		if (taskId < 0) {
			log.error("start foldmonth book list failed");
		} else {
			taskSet.add(taskId);
		}
	}

	/**
	 * Returns the first id in rows firstVisibleNo to firstVisibleNo + visibleItemCnt - 1 that is
	 * in downloadLogoSet, or "" when none matches. With firstVisibleNo 4, visibleItemCnt 3 and
	 * five items, only row 4 is checked.
	 */
	private synchronized String getNeedDownloadLogo() {
		String logoId = "";
		if ((onlineBookItemList != null) && (onlineBookItemList.size() > 0)) {
			if (firstVisibleNo >= 0 && firstVisibleNo < onlineBookItemList.size()) {
				if ((downloadLogoSet != null) && (downloadLogoSet.size() > 0)) {
					int listCnt = onlineBookItemList.size();
					for (int i = firstVisibleNo;(i < firstVisibleNo + visibleItemCnt) && (i < listCnt); i++) {
						OnlineBookItem obj = (OnlineBookItem) onlineBookItemList.get(i);
						logoId = obj instanceof OnlineBook ? ((OnlineBook) obj).bookId : ((OnlineBookSet) obj).bookSetId;
						if (downloadLogoSet.contains(logoId)) {
							return logoId;
						}
					}
					// Reset so that the id of the last row checked, which was not wanted, is not
					// returned.
					logoId = "";
				}
			}
		}
		return logoId;
	}

	/**
	 * Requires the views from initViews and linearViewFooter from onCreate to be set, or these
	 * calls hit null fields.
	 */
	public final void initViewListener() {
		this.titleBarLeft.setOnClickListener(new SearchBackClickListener(this));
		this.searchButton.setOnClickListener(new SearchButtonClickListener(this));
		this.searchListview.setOnScrollListener(new SearchScrollListener(this));
		this.searchListview.setOnItemClickListener(new SearchItemClickListener(this));
		this.linearViewFooter.setOnClickListener(new SearchFooterClickListener(this));
	}

	private void initViews() {
		this.firstLinear = ((LinearLayout) findViewById(R.id.online_search_linear));
		this.secondLinear = ((LinearLayout) findViewById(R.id.online_search_progressbarlinear_linear));
		this.searchListview = ((ListView) findViewById(R.id.online_keyword_search_listview));
		this.searchNoText = ((TextView) findViewById(R.id.search_no_textview));
		this.titleBarLeft = ((TextView) findViewById(R.id.title_left));
		this.titleBarCenter = ((TextView) findViewById(R.id.title_center_text));
		this.titleBarRight = ((TextView) findViewById(R.id.title_right));
		this.titleBarCenterImageView = ((ImageView) findViewById(R.id.title_center_img));
		this.titleBarLeft.setText(R.string.search);
		this.titleBarCenter.setText(R.string.search_title);
		this.titleBarCenterImageView.setVisibility(View.GONE);
		this.titleBarRight.setVisibility(View.INVISIBLE);
		this.searchButton = ((ImageButton) findViewById(R.id.search_search_button));
		this.inputKeyWord = ((EditText) findViewById(R.id.search_name_edittxt));
		this.textLocal = ((TextView) findViewById(R.id.title_local_text));
		this.textLocal.setText(R.string.local);
	}

	/**
	 * Empties the book list, cancels every task still in taskSet and clears the wanted-logo ids.
	 */
	private void releaseMemory() {
		if (onlineBookItemList != null) {
			onlineBookItemList.clear();
			onlineBookItemList = null;
		}

		if (taskSet != null) {
			Integer taskId = null;
			for (Iterator it = taskSet.iterator(); it.hasNext();) {
				taskId = (Integer) it.next();
				this.m_SH.cancelTask(taskId.intValue());
			}
			taskSet.clear();
		}

		if (downloadLogoSet != null) {
			downloadLogoSet.clear();
		}
	}

	public final void removeListViewFooter() {
		// Resetting totalPageCnt to 0 happens even when no footer is attached; the count check
		// skips removal when there is nothing to remove.
		this.totalPageCnt = 0;
		if (this.searchListview.getFooterViewsCount() > 0)
			this.searchListview.removeFooterView(this.linearViewFooter);
	}

	private void removeOnlineLogoCallback() {
		// Clears the listener only while it is still this activity's callback, so a listener set
		// by another screen is left alone.
		if (DownloadService.getInstance() != null && DownloadService.getInstance().getDownloadHandler() == (LogoDownloadCallback) logoDownload) {
			DownloadService.getInstance().setDownloadListener(null);
		}
	}

	/**
	 * Either flag shows the text for the string resource showState and empties the adapter; with
	 * both false, the text is hidden. Every case shows firstLinear and hides secondLinear.
	 */
	public final void setListViewState(boolean bNostate, boolean bNoNetState,
			int showState) {
		this.firstLinear.setVisibility(View.VISIBLE);
		this.secondLinear.setVisibility(View.GONE);
		if (bNostate) {
			this.searchNoText.setText(showState);
			this.searchNoText.setVisibility(View.VISIBLE);
			this.initAdapter.setItems(new ArrayList(), this.logoDownload);
		} else if (bNoNetState) {
			this.searchNoText.setText(showState);
			this.searchNoText.setVisibility(View.VISIBLE);
			this.initAdapter.setItems(new ArrayList(), this.logoDownload);
		} else {
			this.searchNoText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_search_main);
		this.mContext = this;
		initViews();

		// The footer is inflated without a parent and kept so that it can be added and removed
		// later.
		this.linearViewFooter = ((LayoutInflater)getSystemService(
						LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.my_review_listview_footer, null);

		this.networkProgress = ((ProgressBar) this.linearViewFooter
				.findViewById(R.id.review_progress));
		// Older ListView versions accept footers only before setAdapter, so the footer is added
		// first; removeListViewFooter at the end of onCreate detaches it again.
		this.searchListview.addFooterView(this.linearViewFooter);
		this.initAdapter = new BookItemAdapter(this.mContext, new ArrayList(),
				null);
		this.searchListview.setAdapter(this.initAdapter);
		new Thread(new SearchDataLoader(this)).start();
		Intent intent = getIntent();
		this.transportStr = intent.getStringExtra("online_search_keyword");
		this.downloadLogoSet = new HashSet();
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().setDownloadListener((LogoDownloadCallback) logoDownload);
		}
		// The keyword only fills the input field and the footer's keyWordSearch. The search itself
		// starts in onServiceConnected,
		// once the service is bound.
		if ((this.transportStr != null) && (this.transportStr.length() > 0)) {
			this.inputKeyWord.setText(this.transportStr);
			this.keyWordSearch = this.transportStr;
		} else {
			// Without a keyword, the empty list shows the book_store text.
			setListViewState(false, true, R.string.book_store);
		}
		this.taskSet = new HashSet();
		// Also resets totalPageCnt to 0 before any results arrive.
		removeListViewFooter();
	}

	@Override
	protected void onDestroy() {
		removeOnlineLogoCallback();
		if (initAdapter != null) {
			initAdapter.clear();
		}
		releaseMemory();
		super.onDestroy();
	}

	@Override
	public void onServiceCallback(Bundle param) {
		if (param == null) {
			log.error("param is null");
			return;
		}
		String action = param.getString("__action");
		int errCode = param.getInt("errcode", 0);
		// -1111 is the default when the reply carries no task id; it matches no id in taskSet.
		int taskId = param.getInt("taskid", -1111);
		// The id is dropped before the action is checked, so replies of any action clear their
		// task.
		if (taskSet.contains(Integer.valueOf(taskId))) {
			taskSet.remove(Integer.valueOf(taskId));
		}

		if (action.equalsIgnoreCase("action_book_list_info")) {
			if (errCode == 0) {
				showContentProgress(false);
				String xmlBookStr = param.getString("result_data");
				// An empty reply shows both a toast and the no-result text in place of the list.
				if ((xmlBookStr == null) || (xmlBookStr.length() <= 0)) {
					Toast.makeText(this.mContext, R.string.no_search_book_result,
							Toast.LENGTH_LONG).show();
					setListViewState(false, true,
							R.string.no_search_book_result);
					return;
				}
				InputStream inputStream = new ByteArrayInputStream(
						xmlBookStr.getBytes());
				ShowBookList(inputStream);
			} else {
				// On a service error the footer is removed and totalPageCnt reset, so no further
				// pages are offered.
				removeListViewFooter();
				showContentProgress(false);
				setListViewState(true, false, R.string.server_error);
			}
		}
	}

	@Override
	public void onServiceConnected() {
		if ((this.transportStr != null) && (this.transportStr.length() > 0))
			getButtonSearchBook(this.transportStr, "", "", 0);
	}
}
