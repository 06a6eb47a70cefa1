/*
 * Drives the online book screen: a list view with a topic banner header, a load-more footer, four
 * category tabs, keyword search and an options menu. Book lists come either from XML files cached
 * under StoragePaths.bookListDir(), named catagoryOneId_catagoryTwoId_page.xml and expired by age
 * per tab, or from tasks started through m_SH. Each started task id is kept in taskSet until
 * onServiceCallback reports it. onServiceCallback routes results by action name and by task id to
 * ShowBookList, to inline favourite parsing, to a stored topic timestamp or to topic XML parsing,
 * and ShowBookList posts SHOW_BOOK_LIST to mHandler. Topic checks, topic icons and topic parsing
 * run on new threads, and downloadBookLogo starts no new logo download while isDownloadingIcon is
 * set. onCreate must run before onServiceConnected, which reads the preferences onCreate opens and
 * starts the first page load.
 */
package com.garnovex.book.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.FileUtils;
import com.garnovex.book.BookActionDispatcher;
import com.garnovex.book.BookCategory;
import com.garnovex.book.BookDbUtils;
import com.garnovex.book.BookItemAdapter;
import com.garnovex.book.BookItemClickListener;
import com.garnovex.book.BookListPageLoader;
import com.garnovex.book.CacheFileDeleter;
import com.garnovex.book.CategoryDetailClickListener;
import com.garnovex.book.CloseActivityClickListener;
import com.garnovex.book.CollectionTabClickListener;
import com.garnovex.book.CommendTabClickListener;
import com.garnovex.book.DateUtil;
import com.garnovex.book.Discuss;
import com.garnovex.book.DownloadClickCallback;
import com.garnovex.book.InitTextViewTask;
import com.garnovex.book.ListScrollListener;
import com.garnovex.book.LoadMoreClickListener;
import com.garnovex.book.LogoDownloadCallback;
import com.garnovex.book.LogoDownloadCallback2;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.NetworkBookPhoneHandler;
import com.garnovex.book.NewestTabClickListener;
import com.garnovex.book.OnlineBook;
import com.garnovex.book.OnlineBookItem;
import com.garnovex.book.OnlineBookSet;
import com.garnovex.book.OnlineSearchClickListener;
import com.garnovex.book.PhoneLogoCallback;
import com.garnovex.book.PopularityTabClickListener;
import com.garnovex.book.R;
import com.garnovex.book.RequestUrls;
import com.garnovex.book.ServiceConfig;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.TopicBannerPanel;
import com.garnovex.book.TopicFileLoader;
import com.garnovex.book.TopicIconDownloader;
import com.garnovex.book.TopicUpdateChecker;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.pay.UserAccountActivity;
import com.garnovex.book.service.DownloadService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NetworkBookPhoneActivity extends BasicActivity {
	
	public static final Logger log = LoggerFactory.getLogger();
	
	public String catagoryOneId;
	private String catagoryOneName;
	public String catagoryTwoId;
	public BookCategory bookCata;
	private View headerLinearView;
	public ListView onlineBookListview;
	public View linearViewFooter;
	public ProgressBar networkProgress;
	private TextView titleBarCenter;
	private TextView titleBarLeft;
	private TextView titleBarRight;
	private ImageView titleBarCenterImageView;
	
	public Context context;

	/**
	 * Raw list of OnlineBookItem rows. ShowBookList and the favourite callback append each parsed
	 * page to it, and it is set to null whenever a fresh listing starts, so the next parse
	 * replaces it instead of appending.
	 */
	public List onlineBookItemList;

	public LinearLayout firstLinear;
	public LinearLayout secondLinear;
	private LinearLayout textviewCommend;
	private LinearLayout textviewPopularity;
	private LinearLayout textviewNewest;
	private LinearLayout textviewCollection;

	public BookItemAdapter initAdapter;
	
	private TextView local;
	public String keyWordSearch;
	public EditText etKeyword;
	private ImageButton btnSearch;
	public boolean isBtnSearch = false;
	/**
	 * totalPageCnt is derived from the server's total item count as (count - 1) / ITEM_CNT_OF_PAGE
	 * + 1, and removeListViewFooter resets it to 0.
	 */
	public int totalPageCnt = 0;
	public int ITEM_CNT_OF_PAGE = 20;
	/**
	 * Task id of the last uncached book-list download. It is -1 until one is started, and
	 * onServiceCallback compares it with every reported task id.
	 */
	private int bookListInfoId = -1;
	/**
	 * Message codes for mHandler. This class itself only sends SHOW_BOOK_LIST and
	 * HIDE_PROGRESS_BAR, and it removes pending AUTO_MOVE_NEXT_TOPIC messages in onDestroy.
	 */
	private final int SHOW_BOOK_LIST = 3;
	private final int INITIAL_VIEW = 1;
	private final int SHOW_TOPIC_VIEW = 2;
	private final int AUTO_MOVE_NEXT_TOPIC = 4;
	
	/**
	 * Request code for the category chooser result. RETURN_TO_ONLINE_PAGE results instead carry a
	 * popularity update and a favourites refresh flag.
	 */
	private final int onlineCatagoryChooseCode = 1000;
	private final int REFRESH_BOOK_LOGO = 5;
	public int downloadTopicIconTaskId;
	private int downloadTopicXmlTaskId;
	private final int SHOW_PROGRESS_BAR = 6;
	private final int HIDE_PROGRESS_BAR = 7;
	private final int RETURN_TO_ONLINE_PAGE = 111;
	private TextView noTitleToSee;
	public boolean flag = false;

	private SharedPreferences share;
	public String CheckTopicTime = "";

	private ViewGroup topicViewGroup;
	public TopicBannerPanel topicViewSelector;
	public ArrayList topicItemList;
	
	public int currentPageIndex = 0;
	public boolean viewIsPause = false;
	/**
	 * firstVisibleNo and visibleItemCnt bound the window of list indexes, from firstVisibleNo up
	 * to but not including firstVisibleNo + visibleItemCnt, in which logos are fetched.
	 */
	public int firstVisibleNo = 0;
	public int visibleItemCnt = 3;
	/**
	 * Set before each logo download starts. While it is true, downloadBookLogo returns at once,
	 * and nothing in this class clears it.
	 */
	public boolean isDownloadingIcon = false;
	public int lastPostion;
	/**
	 * Ids of books or book sets whose logo still has to be fetched. getNeedDownloadLogo only
	 * returns ids found here.
	 */
	public Set downloadLogoSet;
	public DownloadClickCallback logoDownload = new LogoDownloadCallback2(this);
	private LogoDownloadCallback onlineCallback = new PhoneLogoCallback(this);
	/**
	 * Ids of tasks started through m_SH that have not been reported yet. releaseMemory cancels
	 * whatever is left.
	 */
	public Set taskSet;
	public Handler mHandler = new NetworkBookPhoneHandler(this);

	private final int MENU_EXIT = Menu.FIRST;
	private final int MENU_DISCUSS = Menu.FIRST + 1;
	private final int MENU_MOREAPP = Menu.FIRST + 2;
	private final int MENU_ACCOUNT = Menu.FIRST + 3;

	private BookActionDispatcher topicSelectCallback = new BookActionDispatcher(this);

	
	/**
	 * Runs TopicUpdateChecker on a new thread, so this returns before the check does any work.
	 */
	private void checkTopicInfo() {
		new Thread(new TopicUpdateChecker(this)).start();
	}



	/**
	 * Fetches at most one logo per call: the first visible id still wanted. It shares this
	 * object's monitor with getNeedDownloadLogo, so the window and set are read under one lock.
	 */
	public final synchronized void downloadBookLogo() {
		if(isDownloadingIcon) return;

		String logoId = getNeedDownloadLogo();

		int type = 0;

		if (logoId == null || logoId.length() <= 0)
			return ;

		// The loop only decides the kind of download. A matching OnlineBook sets type 0 and a
		// matching OnlineBookSet sets type 1, so the last matching row in the window decides.
		for(int i = firstVisibleNo; (i < firstVisibleNo + visibleItemCnt) && (i < onlineBookItemList.size()); i++) {
			final OnlineBookItem c = (OnlineBookItem) onlineBookItemList.get(i);
			if (c instanceof OnlineBook) {
				if (logoId.equalsIgnoreCase(((OnlineBook) c).bookId))
					type = 0;
	        } else if(logoId.equalsIgnoreCase(((OnlineBookSet) c).bookSetId)){
	        	type = 1;
	        }
		}
		// Returning here leaves isDownloadingIcon false, so a later call can try again once the
		// service instance exists.
		if(DownloadService.getInstance() == null)
			return;
		
		isDownloadingIcon = true;
		log.trace("start download online logo: " + logoId);
		// A set id (type 1) goes through downloadBookInBackground and a book id (type 0) through
		// downloadCover. Both calls pass true as the second argument.
		if (type != 0) {
			DownloadService.getInstance().downloadBookInBackground(logoId, true);
		}
		else {
			DownloadService.getInstance().downloadCover(logoId, true);
		}
	}
	
	/**
	 * Runs TopicIconDownloader on a new thread. Its task id is expected in
	 * downloadTopicIconTaskId, which onServiceCallback checks.
	 */
	public final void downloadTopicIcon() {
		new Thread(new TopicIconDownloader(this)).start();
	}

	/**
	 * Shows the list and swaps firstLinear for secondLinear. onServiceCallback swaps them back
	 * when a list reply arrives.
	 */
	public final void exchageViewStateStart() {
		noTitleToSee.setVisibility(View.GONE);
		onlineBookListview.setVisibility(View.VISIBLE);
		firstLinear.setVisibility(View.GONE);
		secondLinear.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads one page of a category listing. A cached XML file is parsed synchronously on the
	 * calling thread; otherwise a download to that same path is started, and its result arrives in
	 * onServiceCallback under bookListInfoId.
	 */
	public final void getBookListInfoList(String keywords,String catagoryOneId, String catagoryTwoId,int currentPageIndex) {
		String httpPath = RequestUrls.bookListQueryUrl(keywords, catagoryOneId, catagoryTwoId, currentPageIndex);
		String fileName = catagoryOneId+"_"+catagoryTwoId+"_"+currentPageIndex+".xml";
		String localPath = StoragePaths.bookListDir() +fileName;
		// Expiry must run before the existence check, so a stale cache file is removed first and
		// the check falls through to a fresh download.
		judgeFileElapsedTimeAndDelete(catagoryOneId,catagoryTwoId,bookCata);
		if (BookDbUtils.fileExists(localPath)) {
			File bookFile = new File(localPath);
			FileInputStream is = null;
			try {
				is = new FileInputStream(bookFile);
				ShowBookList(is);
			} catch (FileNotFoundException e) {
				log.error(e.toString());
				bookListInfoId = m_SH.downloadFile(httpPath, localPath, false, false, null, null);
			} finally {
				FileUtils.close(is, null);
			}
		}
		else {
			bookListInfoId = m_SH.downloadFile(httpPath, localPath, false, false, null, null);
		}
		
		if(bookListInfoId < 0) {
			log.error("start download book list info failed.");
		} else {
			taskSet.add(bookListInfoId);
		}
	}
	
	/**
	 * Only a non-negative index counts as a started task and is tracked in taskSet.
	 * getMyFavouriteBook follows the same rule.
	 */
	public final void getButtonSearchBook(String keywords,String catagoryOneId, String catagoryTwoId,int currentPageIndex) {
		int index = m_SH.requestBookList(keywords, catagoryOneId, catagoryTwoId, currentPageIndex);
		if(index < 0) {
			log.error("start foldmonth book list failed");
		} else {
			taskSet.add(index);
		}
	}
	
	public final void getMyFavouriteBook(String keywords,String catagoryOneId, String catagoryTwoId,int currentPageIndex) {
		int index = m_SH.requestFavourite(keywords, catagoryOneId, catagoryTwoId, currentPageIndex);
		if(index < 0) {
			log.error("start download myfavourite book info failed");
		} else {
			taskSet.add(index);
		}
	}

	/**
	 * Returns the first id in the visible window that is still in downloadLogoSet. It returns an
	 * empty string when the list, the window or the set yields nothing. For example,
	 * firstVisibleNo 5, visibleItemCnt 3 and a 6-row list check only index 5.
	 */
	private synchronized String getNeedDownloadLogo() {
		String logoId = "";
		if(onlineBookItemList == null || onlineBookItemList.size() <= 0) {
			return logoId;
		}
		if(firstVisibleNo < 0 || firstVisibleNo >= onlineBookItemList.size()) {
			return logoId;
		}
		if(downloadLogoSet == null || downloadLogoSet.size() <= 0) {
			return logoId;
		}
		int size = 0;
		size = onlineBookItemList.size();

		for(int i = firstVisibleNo; (i < firstVisibleNo + visibleItemCnt) && (i < size); i++) {
			final OnlineBookItem c = (OnlineBookItem) onlineBookItemList.get(i);
			if (c instanceof OnlineBook) {
	             logoId = ((OnlineBook) c).bookId;
	        } else {
	        	logoId = ((OnlineBookSet) c).bookSetId;
	        }
			if(downloadLogoSet.contains(logoId)) {
				return logoId;
			}
		}
		logoId = "";
		return logoId;
	}
	
	/**
	 * Downloads the topic XML to StoragePaths.topicXmlPath(). When that task reports success and
	 * the file exists, onServiceCallback starts parseTopicXMl.
	 */
	public final void getTopicInfo() {
		String httpPath = RequestUrls.getHostUrl(context) + RequestUrls.topicQueryUrl();
		String localPath = StoragePaths.topicXmlPath();
		downloadTopicXmlTaskId = m_SH.downloadFile(httpPath, localPath, true, false, null, null);
		
		if(downloadTopicXmlTaskId < 0) {
			log.error("start download topic info failed.");
		} else {
			taskSet.add(downloadTopicXmlTaskId);
		}
	}

	/**
	 * Every listener receives this activity and reaches its fields directly. The tab, list, title
	 * and search views must already be assigned by onCreate, or these calls throw a
	 * NullPointerException.
	 */
	public final void initTextView() {
		noTitleToSee = (TextView) findViewById(R.id.network_notitle_to_seelayout);
		textviewCommend.setOnClickListener(new CommendTabClickListener(this));
		textviewPopularity.setOnClickListener(new PopularityTabClickListener(this));
		textviewNewest.setOnClickListener(new NewestTabClickListener(this));
		textviewCollection.setOnClickListener(new CollectionTabClickListener(this));
		onlineBookListview.setOnScrollListener(new ListScrollListener(this));
		onlineBookListview.setOnItemClickListener(new BookItemClickListener(this));
		linearViewFooter.setOnClickListener(new LoadMoreClickListener(this));
		titleBarRight.setOnClickListener(new CategoryDetailClickListener(this));
		btnSearch.setOnClickListener(new OnlineSearchClickListener(this));
		titleBarLeft.setOnClickListener(new CloseActivityClickListener(this));
	}
	
	/**
	 * True when the absolute gap between now and updateTimeLong exceeds validTimeLong, so a
	 * modification time in the future can also expire a file. A file 1900000 ms old against
	 * 1800000 returns true; exactly 1800000 returns false.
	 */
	private boolean isDeleteFile(long updateTimeLong,long validTimeLong) {
		Date a = new Date();
		Long c = a.getTime();
		long difTime = Math.abs(c - updateTimeLong);
		if (difTime > validTimeLong) {
			return true;
		}
		return false;
	}

	/**
	 * Age is judged only from the page-0 file of this category pair. If that file is missing,
	 * nothing is deleted, even if later pages exist. Commend expires after 1800000 ms (30 min),
	 * popularity and newest after 3600000 ms (60 min), and the collection cache is always deleted.
	 * Deletion completes before this method returns.
	 */
	private void judgeFileElapsedTimeAndDelete(String catagoryOneId, String catagoryTwoId, BookCategory bookCata) { 
		// Only the page-0 name is probed. The prefix built below (catagoryOneId_catagoryTwoId_) is
		// handed to deleteCatagoryFile together with every file in the directory.
		String fileHeadName = catagoryOneId+"_"+catagoryTwoId+"_0.xml";
		if (fileHeadName != null && fileHeadName.length() > 0) {
			String dir = StoragePaths.bookListDir();
			File readFile = new File(dir + fileHeadName);
			if (!readFile.exists()) {
				log.error("file not exist");
				return ;
			} else {
				long fileTime = readFile.lastModified();
				File dir1 = new File(dir);
				File[] files = dir1.listFiles();
				String fileName1 =catagoryOneId+"_"+catagoryTwoId+"_";
				if(bookCata == BookCategory.commend) {
					if(isDeleteFile(fileTime,1800000)) {
						deleteCatagoryFile(files, fileName1);
					}
				} else if(bookCata == BookCategory.popularity) {
					if(isDeleteFile(fileTime,3600000)) {
						deleteCatagoryFile(files, fileName1);
					}
				} else if(bookCata == BookCategory.newest) {
					if(isDeleteFile(fileTime,3600000)) {
						deleteCatagoryFile(files, fileName1);
					}
				} else if(bookCata == BookCategory.collection) {
					deleteCatagoryFile(files, fileName1);
				}
			}
		}
	}

	private void menuDiscuss() {
		Intent intent = new Intent(this, Discuss.class);
	    startActivity(intent);
	}
	
	/**
	 * The psType value depends on config.oms and config.sdkVersion. With oms, sdkVersion 3,
	 * anything below 3 and anything above 3 each give a different value; without oms one fixed
	 * value is used. The man query parameter likewise follows config.oms.
	 */
	private void menuMoreApp() {
		ServiceConfig config = ServiceConfig.getInstance(this);
		
		String type = "";
		if(config.oms) {
			if (config.sdkVersion <= 3) {
				if (config.sdkVersion == 3) {
					type = "ophone1.5";
				} else {
					type = "ophone";
				}
			} else {
				type = "ophone2.0";
			}
		} else {
			type = "gphone";
		}
		
		Intent intent = new Intent();            
		intent.setAction("android.intent.action.VIEW");    
		if(config.oms) {
			Uri content_url = Uri.parse(RequestUrls.getHostUrl(context)+"/mobile/softwaredownload/clientlist.action?man=ophone&psType="+type);  
			intent.setData(content_url);
		} else {
			Uri content_url = Uri.parse(RequestUrls.getHostUrl(context)+"/mobile/softwaredownload/clientlist.action?man=google&psType="+type);  
			intent.setData(content_url);
		}
		startActivity(intent);            
	}
	
	public final void  parseTopicXMl() {
		new Thread(new TopicFileLoader(this)).start();
	}

	/**
	 * Each task id still in taskSet is passed to m_SH.cancelTask before the set is emptied. The
	 * book list is then dropped and the pending logo ids are cleared.
	 */
	private void releaseMemory(){
		if(onlineBookItemList != null) {
			onlineBookItemList.clear();
			onlineBookItemList = null;
		}
		
		if(taskSet != null) {
			Iterator it = taskSet.iterator();
	        while (it.hasNext()) {
	        	m_SH.cancelTask(((Integer) it.next()).intValue());
	        }
			taskSet.clear();
		}

		if(downloadLogoSet != null) {
			downloadLogoSet.clear();
		}
	}

	/**
	 * Used on failed loads. It resets totalPageCnt to 0 and removes the load-more footer only if
	 * one is attached.
	 */
	private void removeListViewFooter() {
		totalPageCnt = 0;
		if(onlineBookListview.getFooterViewsCount() > 0) {
			onlineBookListview.removeFooterView(linearViewFooter);
		}
	}

	/**
	 * Clears the service handler only while it is still this activity's onlineCallback, so another
	 * screen's listener is left in place.
	 */
	private void removeOnlineLogoCallback() {
		if(DownloadService.getInstance() != null && DownloadService.getInstance().getDownloadHandler() == onlineCallback) {
			DownloadService.getInstance().setDownloadListener((LogoDownloadCallback)null);
		}
	}

	/**
	 * Highlights the tab matching bookCata and resets the other three. A bookCata outside these
	 * four values leaves every background unchanged.
	 */
	public final void setBottomMenuView() {
		if (bookCata == BookCategory.commend) {
			textviewCommend.setBackgroundResource(R.drawable.image_bottom_button);
			textviewPopularity.setBackgroundResource(R.drawable.menu_layout_bg);
			textviewNewest.setBackgroundResource(R.drawable.menu_layout_bg);
			textviewCollection.setBackgroundResource(R.drawable.menu_layout_bg);
		} else if (bookCata == BookCategory.popularity) {
			textviewPopularity.setBackgroundResource(R.drawable.image_bottom_button);
			textviewNewest.setBackgroundResource(R.drawable.menu_layout_bg);
			textviewCollection.setBackgroundResource(R.drawable.menu_layout_bg);
			textviewCommend.setBackgroundResource(R.drawable.menu_layout_bg);
		} else if (bookCata == BookCategory.newest) {
			textviewNewest.setBackgroundResource(R.drawable.image_bottom_button);
			textviewPopularity.setBackgroundResource(R.drawable.menu_layout_bg);
			textviewCollection.setBackgroundResource(R.drawable.menu_layout_bg);
			textviewCommend.setBackgroundResource(R.drawable.menu_layout_bg);
		} else if (bookCata == BookCategory.collection) {
			textviewCollection.setBackgroundResource(R.drawable.image_bottom_button);
			textviewPopularity.setBackgroundResource(R.drawable.menu_layout_bg);
			textviewNewest.setBackgroundResource(R.drawable.menu_layout_bg);
			textviewCommend.setBackgroundResource(R.drawable.menu_layout_bg);
		}
	}
	
	/**
	 * With error set, it shows the no-network text and empties the adapter. Without error, an
	 * empty or null message shows the collection-specific or general empty text and empties the
	 * adapter, while a non-empty message only hides the label.
	 */
	public final void setListViewState(boolean error, String errormessage) {
		if (error) {
			noTitleToSee.setText(R.string.nonetwork);
			noTitleToSee.setVisibility(View.VISIBLE);
			initAdapter.setItems(new ArrayList(), logoDownload);
		} else {
			if (errormessage == null || errormessage.length() <= 0) {
				if (bookCata == BookCategory.collection) {
					noTitleToSee.setText(R.string.nonetwork_collection);
				} else {
					noTitleToSee.setText(R.string.nonetwork_notitle);
				}
				noTitleToSee.setVisibility(View.VISIBLE);
				initAdapter.setItems(new ArrayList(), logoDownload);
			} else {
				noTitleToSee.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Installs onlineCallback only when the service has no handler yet, so an existing listener is
	 * never replaced.
	 */
	private void setOnlineLogoCallback() {
		if(DownloadService.getInstance() != null && DownloadService.getInstance().getDownloadHandler() == null) {
			DownloadService.getInstance().setDownloadListener(onlineCallback);
		}
	}
	
	/**
	 * Touches views, so it belongs on the UI thread, unlike the topic loaders that run on their
	 * own threads.
	 */
	public final void showTopicView() {
		topicViewGroup.setVisibility(View.VISIBLE);
		topicViewSelector.setTopics(topicItemList);
	}
	
	/**
	 * Appends the parsed page when a list already exists. A total of 45 gives (45 - 1) / 20 + 1 =
	 * 3 pages, 20 gives 1, and a missing total becomes "0", giving (-1) / 20 + 1 = 1 because
	 * integer division truncates toward zero. A non-numeric total makes parseInt throw.
	 */
	public void ShowBookList(InputStream is) {
		StringBuffer total = new StringBuffer();
		if(onlineBookItemList != null) {
			onlineBookItemList.addAll(OnlineBook.parseBookList(is,total));
		} else {
			onlineBookItemList = OnlineBook.parseBookList(is,total);
		}
		String totalCnt = total.toString();
		if(totalCnt == null || "".equals(totalCnt)) {
			totalCnt = "0";
		}
		totalPageCnt = (Integer.parseInt(totalCnt) - 1) / ITEM_CNT_OF_PAGE + 1;
		mHandler.sendEmptyMessage(SHOW_BOOK_LIST);
	}
	
	public void createOnlineXmlDir() {
		BookDbUtils.ensureDir(StoragePaths.bookListDir());
	}
	
	public void createTopicDir() {
		BookDbUtils.ensureDir(StoragePaths.topicPictureDir());
	}
	
	public void deleteCatagoryFile(File[] files, String fileName) {
		new CacheFileDeleter(this, fileName, files).run();
	}

	/**
	 * Runs for every result code, so the logo callback is reclaimed whenever the service has no
	 * handler at that moment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setOnlineLogoCallback();
		if (requestCode == onlineCatagoryChooseCode
				&& resultCode == RESULT_OK && null != data) {
			// Only a changed first-level category, compared ignoring case, resets paging and
			// reloads. The title below is refreshed either way.
			if (!catagoryOneId.equalsIgnoreCase(data.getExtras().getString("categoryOneId"))) {
				// Setting the list to null means the check below always takes the else branch and
				// gives the adapter a new empty list.
				onlineBookItemList = null;
				currentPageIndex = 0;
				if(onlineBookListview.getFooterViewsCount() > 0) {
					onlineBookListview.removeFooterView(linearViewFooter);
				}
				if(onlineBookItemList != null) {
					onlineBookItemList.clear();
				} else {
					onlineBookItemList = new ArrayList();
				}
				if(initAdapter != null){
					initAdapter.setItems(onlineBookItemList, logoDownload);
				}
				catagoryOneId = data.getExtras().getString("categoryOneId");
				catagoryOneName = data.getExtras().getString("categoryOneName");
				showContentProgress(true);
				noTitleToSee.setVisibility(View.GONE);
				onlineBookListview.setVisibility(View.VISIBLE);
				if (bookCata == BookCategory.collection) {
					getMyFavouriteBook(null, catagoryOneId,catagoryTwoId,currentPageIndex);
				} else {
					getBookListInfoList(null, catagoryOneId, catagoryTwoId, currentPageIndex);
				}
			}
			if (catagoryOneName != null && !catagoryOneName.equals("")) {
				titleBarCenter.setText(catagoryOneName);
			} else {
				titleBarCenter.setText(R.string.onlineall);
			}
		}
		
		// The bundle's position is treated as one-based relative to onlineBookItemList, so
		// position 3 updates index 2.
		if(requestCode == RETURN_TO_ONLINE_PAGE && resultCode == RESULT_OK && null != data) {
			Bundle bundle = data.getExtras();
			// update popularity to ui
			if(onlineBookItemList != null && onlineBookItemList.size() > 0) {
				((OnlineBookItem) onlineBookItemList.get(bundle.getInt("position") - 1)).popularity = bundle.getString("popularitynumber");
			}
			initAdapter.setItems(onlineBookItemList, logoDownload);
			// update online list, when disPresent status in collection-list.
			boolean isNeedToUpdate = bundle.getBoolean("is_need_refresh_fav", false);
			if(isNeedToUpdate && bookCata == BookCategory.collection){
				totalPageCnt = 0;
				currentPageIndex = 0;
				// A favourites refresh resets paging, forces catagoryTwoId to "4" and reloads from
				// offset 0 * ITEM_CNT_OF_PAGE = 0.
				catagoryTwoId = "4";
				isBtnSearch = false;
				onlineBookItemList = null;
				exchageViewStateStart();
				showContentProgress(true);
				setBottomMenuView();
				getMyFavouriteBook(null,catagoryOneId, catagoryTwoId,currentPageIndex * ITEM_CNT_OF_PAGE);
			}
		}
	}

	/**
	 * Initial state: the commend tab is highlighted, with catagoryTwoId "1" and catagoryOneId "0".
	 * The logo callback is claimed before any view is built.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setOnlineLogoCallback();
		setContentView(R.layout.online_tab);

		context = NetworkBookPhoneActivity.this;
		taskSet = new HashSet();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linearViewFooter = inflater.inflate(R.layout.list_item_loadingmore, null);
		networkProgress = (ProgressBar) linearViewFooter.findViewById(R.id.network_footer_progressBar);
		headerLinearView = inflater.inflate(R.layout.online_listview_head, null);
		topicViewGroup = (ViewGroup) headerLinearView.findViewById(R.id.topicview);
		topicViewGroup.setVisibility(View.GONE);
		topicViewSelector = new TopicBannerPanel(context, topicViewGroup, topicSelectCallback);
		onlineBookListview = (ListView) findViewById(R.id.online_book_listview);
		local = (TextView)headerLinearView.findViewById(R.id.online_local);
		local.setText(R.string.onlinelatestrecommend);
		titleBarLeft = (TextView)findViewById(R.id.title_bar_left);
		titleBarCenter = (TextView)findViewById(R.id.title_bar_center);
		titleBarRight = (TextView)findViewById(R.id.title_bar_right);
		titleBarCenterImageView = (ImageView)findViewById(R.id.title_bar_center_image);
		titleBarLeft.setText(R.string.category);
		titleBarCenter.setText(R.string.onlineall);
		titleBarRight.setText(R.string.categorychoose);
		titleBarCenterImageView.setVisibility(View.GONE);
		firstLinear = (LinearLayout)findViewById(R.id.online_first_linearlayout);
		secondLinear = (LinearLayout)findViewById(R.id.online_second_linearlayout);
		textviewCommend = (LinearLayout) findViewById(R.id.online_latest_recommend);
		textviewPopularity= (LinearLayout) findViewById(R.id.online_ranklist);
		textviewNewest = (LinearLayout) findViewById(R.id.online_latest_view);
		textviewCollection = (LinearLayout) findViewById(R.id.online_myfavourite);
		initAdapter = new BookItemAdapter(context,new ArrayList(),null);
		// The header is added before setAdapter, which older ListView versions require.
		onlineBookListview.addHeaderView(headerLinearView,null,true);
		onlineBookListview.setAdapter(initAdapter);
		bookCata = BookCategory.commend;
		textviewCommend.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_bottom_button));
		catagoryTwoId = "1";
		catagoryOneId = "0";
		btnSearch = (ImageButton)headerLinearView.findViewById(R.id.online_btn_search);
		etKeyword = (EditText)findViewById(R.id.online_et_search);
		downloadLogoSet = new HashSet();
		
		new Thread(new InitTextViewTask(this)).start();
		
		// share is opened last. onServiceConnected reads it, so that callback must not arrive
		// before onCreate returns.
		share = getSharedPreferences("serial_prefs", MODE_PRIVATE);
	}

	/**
	 * For one market value the More item is not added, so MENU_MOREAPP can be absent from the
	 * menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ServiceConfig config = ServiceConfig.getInstance(this);
		
		menu.add(0, MENU_EXIT, 1, R.string.exit).setIcon(R.drawable.ic_menu_quit);
		menu.add(0, MENU_DISCUSS, 2, R.string.online).setIcon(R.drawable.ic_menu_online);
		if(!config.market.equalsIgnoreCase("moto")) {
			menu.add(0, MENU_MOREAPP, 3, R.string.more).setIcon(R.drawable.ic_menu_more);
		}
		menu.add(0, MENU_ACCOUNT, 4, R.string.accountcenter).setIcon(R.drawable.ic_menu_account);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Queued AUTO_MOVE_NEXT_TOPIC messages are removed so none is handled after the banner panel
	 * is released. releaseMemory then cancels outstanding tasks.
	 */
	@Override
	protected void onDestroy() {
		removeOnlineLogoCallback();
		if(initAdapter != null) initAdapter.clear();
		if(topicViewSelector != null) topicViewSelector.release();
		if(mHandler != null) mHandler.removeMessages(AUTO_MOVE_NEXT_TOPIC);
		releaseMemory();
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_EXIT:
			finish();
			break;
		case MENU_DISCUSS:
			menuDiscuss();
			break;
		case MENU_MOREAPP:
			menuMoreApp();
			break;
		case MENU_ACCOUNT:
			Intent intent = new Intent(this, UserAccountActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// viewIsPause is true from onPause until the next onResume.
		this.viewIsPause = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.viewIsPause = false;
	}

	/**
	 * Each bundle carries __action, errcode (0 means success and is the default) and taskid
	 * (default -1111). The task id is removed from taskSet first, so releaseMemory will not cancel
	 * a finished task. The action branches and the task-id checks below are independent, so one
	 * callback can match both.
	 */
	@Override
	public void onServiceCallback(Bundle msg) {
		log.trace("onServiceCallback");
		if(msg != null) {
			String action = msg.getString("__action");
			int errCode = msg.getInt("errcode", 0);
			int msgTaskId = msg.getInt("taskid", -1111);
			if(taskSet.contains(msgTaskId)) {
				taskSet.remove(msgTaskId);
			}

			// An empty result_data shows the empty-list state. Otherwise the text is parsed by
			// ShowBookList, which appends to the current list.
			if(action.equalsIgnoreCase("action_book_list_info")) {
				mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
				firstLinear.setVisibility(View.VISIBLE);
				secondLinear.setVisibility(View.GONE);
				if(errCode == 0) {
					showContentProgress(false);
					String callResult = msg.getString("result_data");
					if(callResult == null || callResult.length() <= 0) {
						Toast.makeText(context, R.string.nonetwork_notitle, Toast.LENGTH_LONG).show();
						setListViewState(false,"");
					} else {
						InputStream is = new ByteArrayInputStream(callResult.getBytes());
						ShowBookList(is);
					}
				} else {
					removeListViewFooter();
					showContentProgress(false);
					setListViewState(true, "");
				}
			}else if(action.equalsIgnoreCase("action_book_myfavourite_info")) {
				mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
				firstLinear.setVisibility(View.VISIBLE);
				secondLinear.setVisibility(View.GONE);
				if (errCode == 0) {
					String callResult = msg.getString("result_data");
					if(callResult == null || callResult.length() <= 0) {
						Toast.makeText(context, R.string.nonetwork_notitle, Toast.LENGTH_LONG).show();
						setListViewState(false,"");
					} else {
						StringBuffer total = new StringBuffer();
						InputStream is = new ByteArrayInputStream(callResult.getBytes());
						if(onlineBookItemList != null) {
							onlineBookItemList.addAll(OnlineBook.parseBookList(is,total));
						} else {
							onlineBookItemList = OnlineBook.parseBookList(is,total);
						}
						String totalCnt = total.toString();
						if(totalCnt == null || "".equals(totalCnt)) {
							totalCnt = "0";
						}
						if("0".equalsIgnoreCase(totalCnt)){
							Toast.makeText(context, R.string.online_reading_noitem_show, Toast.LENGTH_LONG).show();
						}
						// With a total of 45 there are 3 pages. After the first page
						// currentPageIndex is 1 and the footer stays; after the third it is 3 and
						// the footer is removed.
						totalPageCnt = (Integer.parseInt(totalCnt) - 1) / ITEM_CNT_OF_PAGE + 1;
						currentPageIndex++;
						if(currentPageIndex < totalPageCnt) {
							if(onlineBookListview.getFooterViewsCount() <= 0) {
								onlineBookListview.addFooterView(linearViewFooter);
							}
						} else {
							if(onlineBookListview.getFooterViewsCount() > 0) {
								onlineBookListview.removeFooterView(linearViewFooter);
							}
						}
						// For example, after page 2 with the single header, setSelection receives
						// (2 - 1) * 20 + 1 = 21.
						if(onlineBookItemList != null && onlineBookItemList.size() > 0) {
							initAdapter.setItems(onlineBookItemList, logoDownload);
							// The list scrolls to the first book of the page just loaded.
							onlineBookListview.setSelection((currentPageIndex - 1) * ITEM_CNT_OF_PAGE
									+ onlineBookListview.getHeaderViewsCount());
						} else {
							setListViewState(false,"");
						}
					}
					showContentProgress(false);
				} else {
					removeListViewFooter();
					showContentProgress(false);
					setListViewState(true, "");
				}
			}
			
			// Completion of the uncached download started by getBookListInfoList. The file is read
			// back from a name built with currentPageIndex * ITEM_CNT_OF_PAGE, which matches the
			// downloaded file only when that call's page argument had the same value.
			if (bookListInfoId == msgTaskId) {
				mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
				showContentProgress(false);
				firstLinear.setVisibility(View.VISIBLE);
				secondLinear.setVisibility(View.GONE);
				if (errCode == 0) {
					String fileName = catagoryOneId + "_" + catagoryTwoId
							+ "_" + currentPageIndex * ITEM_CNT_OF_PAGE + ".xml";
					String localPath = StoragePaths.bookListDir()
							+ fileName;
					File bookFile = new File(localPath);
					FileInputStream in = null;
					try {
						in = new FileInputStream(bookFile);
						ShowBookList(in);
					} catch (FileNotFoundException e) {
						log.logException(e);
						setListViewState(false,null);
					} finally {
						FileUtils.close(in, null);
					}
				} else {
					removeListViewFooter();
					setListViewState(true,null);
				}
			}

			// Stores the time of a successful topic icon download. onServiceConnected loads this
			// value into CheckTopicTime.
			if (downloadTopicIconTaskId == msgTaskId && errCode == 0) {
				SharedPreferences.Editor editor = share.edit();
				editor.putString("check_online_topic_time", DateUtil.currentTimestamp());
				editor.commit();
			}
			
			// The file check prevents parsing when the task reported success but nothing is at
			// topicXmlPath.
			if(downloadTopicXmlTaskId == msgTaskId && errCode == 0
					&& BookDbUtils.fileExists(StoragePaths.topicXmlPath())) {
				// parse xml
				parseTopicXMl();
			}
		}		
	}
	
	/**
	 * Each connection ensures the book list directory exists, then starts BookListPageLoader and
	 * TopicUpdateChecker on new threads.
	 */
	@Override
	public void onServiceConnected() {
		log.trace("onServiceConnected");
		CheckTopicTime =share.getString("check_online_topic_time", "");
		createOnlineXmlDir();
		new Thread(new BookListPageLoader(this)).start();
		checkTopicInfo();
	}


}
