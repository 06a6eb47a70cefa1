/*
 * Shows one book page by page: it loads the stored book, works out the chapter and page to reopen,
 * sizes two page bitmaps to the free screen area, and builds a PageController that opens that
 * chapter. Most UI work goes through numbered messages posted to mHander, and most background work
 * (directory, purchases, ads, chapter loading) runs on threads that receive this activity.
 * Download results arrive in onServiceCallback, which matches the task id against the ids it
 * stored and then merges, parses or opens the downloaded data. Before each re-layout,
 * nCurrentChapterItemId, curPageIndexOfChapter, offsetPosition and bSplitPage are set from the
 * controller so that the same place can be reopened. onPause writes that position and the read
 * counts back to storage.
 */
package com.garnovex.book.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.FileUtils;
import com.garnovex.book.R;
import com.garnovex.book.ChapterFileLoadRunnable;
import com.garnovex.book.MenuHideTimer;
import com.garnovex.book.ReadContentHandler;
import com.garnovex.book.TutorialAnimationListener;
import com.garnovex.book.ChapterSplitCallback;
import com.garnovex.book.ChapterContentObserver;
import com.garnovex.book.BookPurchaseCheckRunnable;
import com.garnovex.book.ChapterDirectoryClickListener;
import com.garnovex.book.OrientationToggleListener;
import com.garnovex.book.PropertySettingClickListener;
import com.garnovex.book.ReadContentSeekBarListener;
import com.garnovex.book.ReadContentNextChapterListener;
import com.garnovex.book.ReadContentPrevChapterListener;
import com.garnovex.book.ReadContentDiscussListener;
import com.garnovex.book.SdCardConfig;
import com.garnovex.book.ReadDirTask;
import com.garnovex.book.HideMenuClickListener;
import com.garnovex.book.HideMenuBarClickListener;
import com.garnovex.book.HideMenuOverlayClickListener;
import com.garnovex.book.BuyChapterClickListener;
import com.garnovex.book.AdmobSetupTask;
import com.garnovex.book.ChapterLoadTask;
import com.garnovex.book.PayedChapterSaveTask;
import com.garnovex.book.AdmobXmlRefreshTask;
import com.garnovex.book.DownloadChapterTask;
import com.garnovex.book.DownloadPropertyTask;
import com.garnovex.book.NightModeClickListener;
import com.garnovex.book.ServiceConfig;
import com.garnovex.book.BookChapterItem;
import com.garnovex.book.StartPictureUtil;
import com.garnovex.book.BookDbUtils;
import com.garnovex.book.BookItem;
import com.garnovex.book.BookXmlParser;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.ReadCounter;
import com.garnovex.book.RequestUrls;
import com.garnovex.book.ByteFileReader;
import com.garnovex.book.BookItemHelper;
import com.garnovex.book.LocalBookStore;
import com.garnovex.book.ReadSettings;
import com.garnovex.book.PageRenderer;
import com.garnovex.book.PageLayoutMetrics;
import com.garnovex.book.PageController;
import com.garnovex.book.ReadContentController;
import com.garnovex.book.FileEncodingDetector;
import com.garnovex.book.PageTurnMode;
import com.garnovex.book.AuthHelper;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.DateUtil;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;
import com.garnovex.book.OnlineBookUtil;
import com.garnovex.book.StringUtil;
import com.garnovex.book.AppUtils;
import com.garnovex.book.newpage.NewTurnPageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Set;
import java.util.Vector;

/**
 * Most fields are public because the listeners, runnables and the handler that take this activity
 * read and write them directly; changing a field's meaning affects those helpers as well.
 */
public class ReadContentActivity extends BasicActivity {
	// //////////////////////////////////////////////////////////
	public static final Logger log = LoggerFactory.getLogger();
	// //////////////////////////////////////////////////////////
	public int REQUEST_CHAPTER_CODE = 102;
	public int REQUEST_SETTING_CODE = 103;
	public int REQUEST_CODE_BOUGHT_BOOK = 104;
	/**
	 * Passed to the purchase screen by both showChapterBought and showMonthlyExpire, so a
	 * successful purchase from either path reloads the chapter in onActivityResult.
	 */
	private int REQUEST_CODE_BOUGHT_CHAPTER = 105;
	public String bookId;
	private boolean bookIsReadable = true;
	/**
	 * Set by setIsShowAdmobe; values 0 to 3 select the counting rule in setReadedChapterCnt and,
	 * with the purchase state, decide whether ads show.
	 */
	public int chargeState = 0;	// 图书的收费状态
	private ReadCounter bookStatistic;
	/**
	 * Loaded from ReadCounter when the book is opened, raised by setReadedChapterCnt, and saved in
	 * onPause only for books that were not imported.
	 */
	private int readedFreeCnt;
	private int readedChargeCnt;
	//
	public static int loadDirState = 0;// 0:开始加载目录, 1:正在下载目录, 2:已经下载完目录文件并加载完成
	// //////////////////////////////////////////////////////////
	public PageController readBookFactory;
	/**
	 * Holds the task ids of chapter downloads; onServiceCallback removes an id as soon as its
	 * result arrives, so each result is handled once.
	 */
	public Set downloadTaskId;

	/**
	 * Filled just before a chapter jump: the page being left and the first page of the target
	 * chapter.
	 */
	public Vector currentViewContent;
	public Vector nextViewContent;

	/**
	 * Page count and 0-based page index copied from the controller for the toolbar;
	 * curPageIndexOfChapter also gives the start page when a chapter is reopened.
	 */
	public int pageCntOfChapter = 0;
	public int curPageIndexOfChapter = 0;
	/**
	 * Set together with offsetPosition before a re-layout, so the reopened chapter can be placed
	 * at the same text offset after pages are split again.
	 */
	public boolean bSplitPage = false;
	public int offsetPosition = 0;
	public int nCurrentChapterItemId = 0;

	// 显示库需要的变量
	public boolean bJumpChapter = false;
	public BookItem bookItem;
	public boolean bImportBook = false;
	public PageRenderer drawBitmapText;
	public ViewGroup loadContentViewGroup;
	public NewTurnPageView dragTurnPageView;
	public ViewGroup boughtViewGroup;
	private SeekBar seekChapter;
	public TextView readedChapterInfo;
	public LinearLayout llShowMenu;
	public LinearLayout loadingView = null;
	public TextView splitTipView = null;
	private boolean showTutorial = false;		// 是否显示教程
	public LinearLayout tutorialLayout = null;	// 显示教程的容器
	//
	public PageTurnMode pageEffect;
	public Context context;
	//
	private String propertyFilepath = "";
	private CountDownTimer countDownTimer;
	/**
	 * -1 until a property download has started; onServiceCallback compares incoming task ids with
	 * it.
	 */
	public int downloadPropertyTaskId = -1;
	private int oldAudioVolumn = 0;	// 设置之前的音量值
	private AudioManager audioMng;
	/**
	 * The ring stream is the one muted while volume keys turn pages and restored in onPause.
	 */
	private int audioType = AudioManager.STREAM_RING;	// 调节铃声音量
	public Bitmap currentPageBitmap;
	public Bitmap nextPageBitmap;
	public Canvas currentPageCanvas;
	public Canvas nextPageCanvas;
	/**
	 * Page area in pixels, computed by viewSizeChange; both page bitmaps and PageLayoutMetrics use
	 * this size.
	 */
	public int contentWidth = 0;
	public int contentHeight = 0;
	private AlertDialog scoreDialog;
	private final int MSG_INIT_VIEW = 300;
	public PageLayoutMetrics pagePropertyItem = null;
	public Bitmap bookBkBitmap = null;
	public int bookBkColor = 0;
	/**
	 * True while the current chapter is being downloaded before it can be shown; a successful
	 * download then opens it, and a failure is reported instead of being marked on a page.
	 */
	private boolean bWaitingDownload = false; 	// 是否等待下载
	public boolean isShowFloatMenuBar = false;
	//
	private int statusBarHeight = 0;
	private int admobeBarHeight = 0;
	private boolean isHaveStateBar = true;
	/**
	 * Also decides the page height: getAdmobeHeight returns 0 when this is false, so toggling it
	 * requires a new page split.
	 */
	public boolean isHaveAdmobeBar = true;
	//
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * The status bar is measured only on the first getViewSize call, so later full-screen toggles
	 * do not overwrite statusBarHeight or isHaveStateBar.
	 */
	private boolean bFirstCalculate = true;
	private LinearLayout llAdmob;
	private int nDownloadDirectoryId = 0;
	
	// //////////////////////////////////////////////////////////////
	// H A N D L E R
	// //////////////////////////////////////////////////////////////
	/** The m hander. */
	public Handler mHander = new ReadContentHandler(this);
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onCreate(savedInstanceState);
		//
		Intent dataIntent = getIntent();
		// A missing or empty book_id, or a book absent from LocalBookStore, closes the activity.
		if (dataIntent != null) {
			bookId = dataIntent.getStringExtra("book_id");
			if (bookId == null || bookId.length() <= 0) {
				log.error("bookId is null");
				finish();
			}
			//
			bookItem = LocalBookStore.getInstance(getApplicationContext()).getBook(bookId);
			if (bookItem == null) {
				log.error("bookItem is null");
				finish();
				return;
			}
			// The reading position starts at the stored page offset and chapter id.
			curPageIndexOfChapter = bookItem.book_off_set;
			nCurrentChapterItemId = bookItem.readed_chapter;
			// For non-imported books, a missing saved chapter (0 or less) becomes the first
			// chapter in the content provider, or 0 when none is stored yet; imported books number
			// chapters from 1.
			if (bookItem.book_status != 6) {// 不是导入文件
				if (nCurrentChapterItemId <= 0) {
					BookChapterItem chapterItem = BookChapterItem.queryFirstChapter(this.getContentResolver(), bookId);
					if (chapterItem != null) {
						nCurrentChapterItemId = chapterItem.chapterId;
					} else {
						nCurrentChapterItemId = 0;
					}
				}
			} else {
				if (nCurrentChapterItemId <= 0) {
					nCurrentChapterItemId = 1;
				}
			}
			
			// The free and charged chapter counts continue from their stored values and are saved
			// back in onPause.
			bookStatistic = new ReadCounter(ReadContentActivity.this, bookId);
			readedFreeCnt = bookStatistic.getFreeCount();
			readedChargeCnt = bookStatistic.getChargeCount();
			
			log.debug("onCreate bookId: " + bookId + ", nCurPage: "
					+ curPageIndexOfChapter + ", nCurrentChapterItemId: "
					+ nCurrentChapterItemId);
			// 如果是TXT图书导入图书
			if (bookItem.book_status == 6)// 导入文件bookType=6
				bImportBook = true;
		}
		//
		setContentView(R.layout.read_content_page);
		this.context = ReadContentActivity.this;
		// 获取电源管理器对象
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        wl.setReferenceCounted(false);
		//
		loadContentViewGroup = (ViewGroup) findViewById(R.id.load_content_layout);
		llShowMenu = (LinearLayout) findViewById(R.id.ll_setting_content);
		// 加载内容
		loadingView = (LinearLayout) findViewById(R.id.loading);
		// The loading view starts hidden; showLoadingDialog(true) shows it when a purchase, login
		// or expiry screen is about to open.
		showLoadingDialog(false);
		splitTipView = (TextView) findViewById(R.id.page_split_tip);
		
		// 判断用户是否看过教程
		if (bookItem.show_tutorial == 0) {
			showTutorial = true;
		}
		
		tutorialLayout = (LinearLayout) findViewById(R.id.ll_tutorial);
		
		readedChapterInfo = (TextView) findViewById(R.id.read_content_toolbar_chapterinfo);
		// Placeholder until setToolbarPageInfo writes "current/total".
		readedChapterInfo.setText("../..");
		llAdmob = (LinearLayout) findViewById(R.id.read_content_admob);
		// The ad bar stays invisible until processAdmobeView or switchAdmobeState makes it
		// visible.
		llAdmob.setVisibility(View.INVISIBLE);
		//
		setScreenOrientation();
		// 获取目录和广告xml
		Thread readDirTread = new Thread(new ReadDirTask(this));
		readDirTread.start();
		setPageEffect();	// 设置翻页效果..
		//
		mHander.sendEmptyMessage(17);
	} // end of onCreate(Bundle savedInstanceState)

	/**
	 * 需要在setContentView之后调用
	 */
	private void setScreenOrientation() {
		//
		ImageView btnOrientView = (ImageView) findViewById(R.id.btn_setting_orientation);
		ReadSettings rs = new ReadSettings(this);
		int screenMode = rs.getScreenMode();
		if (screenMode == 0) {
			// portrait screen.
			btnOrientView
					.setBackgroundResource(R.drawable.read_content_toolbar_portrait);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// landscape screen.
			btnOrientView
					.setBackgroundResource(R.drawable.read_content_toolbar_landscape);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	//
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// If volume keys turn pages, the ring volume stored in onResume is restored here, so other
		// apps get their normal volume back.
		super.onPause();
		log.fine("onPause");
		ReadSettings st = new ReadSettings(context);
		if (st.getPageTurnVolume() == 1) {
			saveVolumeValue();
		}
		hideAd();
		//
		if(readBookFactory != null && bookItem != null) {
			bookItem.book_off_set = readBookFactory.getCurrentPageIndex();
			bookItem.readed_chapter = readBookFactory.getCurrentChapterId();
			bookItem.time_stamp = DateUtil.currentTimestamp();
			LocalBookStore.getInstance(getApplicationContext()).moveBookToTop(bookItem);
		}
		//
		if(bImportBook == false && bookStatistic != null) {
			bookStatistic.saveCounts(readedFreeCnt, readedChargeCnt);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// While volume keys turn pages, the ring volume is first recorded in oldAudioVolumn and
		// then set to 0; getVolumeValue must run first because it creates audioMng.
		ReadSettings st = new ReadSettings(context);
		if (st.getPageTurnVolume() == 1) {
			getVolumeValue();
			audioMng.setStreamVolume(audioType, 0, 0);
		}
		LocalBookStore localBookStore = LocalBookStore.getInstance(getApplicationContext());
		BookItem savedBookItem = localBookStore.getBook(bookId);
		// Closes the activity when the book has been removed from the store while it was in the
		// background.
		if(savedBookItem == null) {
			log.error("bookItem is null");
			finish();
		}
		//
		if(scoreDialog != null) {
			scoreDialog.isShowing();
		}
		super.onResume();
	}

	/**
	 * 恢复上一次的音量.
	 */
	private void saveVolumeValue() {
		// Writes oldAudioVolumn back to the ring stream, then drops the AudioManager so that the
		// next getVolumeValue fetches it again.
		if (audioMng == null) {
			audioMng = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		}
		audioMng.setStreamVolume(audioType, oldAudioVolumn, AudioManager.FLAG_ALLOW_RINGER_MODES);
		audioMng = null;
	}

	/**
	 * 获取音量值.
	 */
	private void getVolumeValue() {
		if (audioMng == null)
			audioMng = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		// Records the ring volume so that saveVolumeValue can restore it.
		oldAudioVolumn = audioMng.getStreamVolume(audioType);
	}
	//
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		log.debug("onStart");
		super.onStart();
	}
	//
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		log.debug("onRestart");
		super.onRestart();
	}
	//
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		log.debug("onStop");
		// Lets a home screen widget show the new reading state once the reader is no longer
		// visible.
		refreshWidgetUI();
		super.onStop();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		log.debug("onDestroy");
		// loadDirState is static, so it is reset here; otherwise the next book opened would see
		// this book's directory state.
		loadDirState = 0;
		clear();
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see com.garnovex.book.loginclient.BasicActivity#onServiceConnected()
	 */
	@Override
	public void onServiceConnected() {
		// Chapter loading starts only after the service connection is up; if onCreate finished
		// early, bookItem is null and nothing starts.
		log.trace("onServiceConnected");
		if (bookItem == null) {
			return;
		}
		Thread thread = new Thread(new ChapterLoadTask(this));
		thread.start();
	}
	
	/**
	 * 按键的监听时间
	 * @param keyCode
	 * @param event
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU refreshes the page info before toggling the menu, so the toolbar shows current
		// numbers when it appears.
		ReadSettings st = new ReadSettings(context);
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: // 显示浮动菜单
			setPopupMenuInfo();
			swapShowFloatingMenuBar();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// With volume page turning on, volume keys are consumed while the menu is visible, and
			// otherwise turn pages: down turns backward, up turns forward. Without a page view the
			// key is not consumed.
			if (st.getPageTurnVolume() == 1) {
				if (llShowMenu.getVisibility() == View.VISIBLE) {
					return true;
				}
				//
				if (dragTurnPageView == null)
					return false;
				dragTurnPageView.startBackwardTurn();
				return true;
			}
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (st.getPageTurnVolume() == 1) {
				if (llShowMenu.getVisibility() == View.VISIBLE) {
					return true;
				}
				//
				if (dragTurnPageView == null)
					return false;
				dragTurnPageView.startForwardTurn();
				return true;
			}
		case KeyEvent.KEYCODE_BACK:
			// BACK first closes a visible menu with a fade-out and consumes the key; with the menu
			// hidden it reaches the default handling.
			if (llShowMenu.getVisibility() == View.VISIBLE) {
				llShowMenu.setVisibility(View.INVISIBLE);
				isShowFloatMenuBar = false;
				Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
				llShowMenu.startAnimation(animation);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 在后台阅读时，接收到新图书后才会调用此方法.
	 * 
	 * @param intent
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Only a different book id (compared ignoring case) reloads the data; the same id keeps
		// the current position.
		log.debug("onNewIntent");
		if (intent != null) {
			String newBookId = intent.getStringExtra("book_id");
			if (newBookId == null || newBookId.length() <= 0) {
				log.error("newBookId is null");
				return ;
			}
			if(newBookId.equalsIgnoreCase(bookId) == false) {
				log.error("newBookId is bookId: " + newBookId);
				// bookId is updated before initBookData, because the queries in it use the field.
				bookId = newBookId;
				initBookData(newBookId);
			}
			super.onNewIntent(intent);
		}
	}
	
	/**
	 * 当一个新的Intent过来后，初始化书本信息
	 * @param newBookId
	 */
	private void initBookData(String newBookId) {
		// Repeats the book setup from onCreate for the new id without inflating the views again,
		// then posts message 17 and, for non-imported books, fetches the directory.
		LocalBookStore localBookStore = LocalBookStore.getInstance(getApplicationContext());
		bookItem = localBookStore.getBook(newBookId);
		if (bookItem == null) {
			log.error("bookItem is null");
			finish();
			return;
		}
		curPageIndexOfChapter = bookItem.book_off_set;
		nCurrentChapterItemId = bookItem.readed_chapter;
		if (bookItem.book_status != 6) {// 不是导入文件
			if (nCurrentChapterItemId <= 0) {
				BookChapterItem chapterItem = BookChapterItem.queryFirstChapter(this.getContentResolver(), bookId);
				if (chapterItem != null) {
					nCurrentChapterItemId = chapterItem.chapterId;
				} else {
					nCurrentChapterItemId = 1;
				}
			}
		} else {
			if (nCurrentChapterItemId <= 0) {
				nCurrentChapterItemId = 1;
			}
		}
		
		bookStatistic = new ReadCounter(ReadContentActivity.this, bookId);
		readedFreeCnt = bookStatistic.getFreeCount();
		readedChargeCnt = bookStatistic.getChargeCount();
		
		log.debug("initBookData bookId: " + newBookId + ", curPageIndexOfChapter: "	+ curPageIndexOfChapter + ", nCurrentChapterItemId: " + nCurrentChapterItemId);
		// 如果是TXT图书导入图书
		bImportBook = (bookItem.book_status == 6);// 导入文件bookType=6
		
		// Only sets the flag; a tutorial already pending for the earlier book stays pending.
		if (bookItem.show_tutorial == 0) {
			showTutorial = true;
		}
		mHander.sendEmptyMessage(17);
		//
		if (!bImportBook) {
			getChapterDir();
		}
	}
	
	//
	/* (non-Javadoc)
	 * @see com.garnovex.book.loginclient.BasicActivity#onServiceCallback(android.os.Bundle)
	 */
	@Override
	public void onServiceCallback(Bundle param) {
		// The task id is checked in turn against chapter downloads, the property download and the
		// directory download; -1111 is the default when the bundle has no task id. The
		// action-based ad and purchase handling below runs separately from that check.
		log.fine("onServiceCallback");
		if (param != null) {
			String action = param.getString("__action");
			int errCode = param.getInt("errcode", 0);
			log.fine("action: " + action + ", errCode: " + errCode + ", param: " + param);
			//
			// 下载章节成功或失败
			int downloadTaskid  = param.getInt("taskid", -1111);
			if(downloadTaskId != null && downloadTaskId.contains(downloadTaskid)) {
				downloadTaskId.remove(downloadTaskid);
				if (errCode != 0) {
					int httpCode = param.getInt("code");
					// A failure while the reader waits for the chapter: HTTP 403 posts message 37
					// with the chapter id and shows a toast, and any other failure posts message
					// 5.
					if(bWaitingDownload) {
						if(403 == httpCode) {
							Message msg = new Message();
							msg.what = 37;
							msg.arg1 = nCurrentChapterItemId;
							mHander.sendMessage(msg);
							Toast.makeText(context, R.string.downloaded_chapter_failed, Toast.LENGTH_SHORT).show();
						} else {
							mHander.sendEmptyMessage(5);
						}
						
					} else {
						// A failure in a background download: the chapter id is the file name
						// before the first dot, so ".../17.txt" gives 17. A name that is not a
						// number gives 1.
						String uri = param.getString("uri");
						String strUri = uri.substring(uri.lastIndexOf("/") + 1);
						strUri = strUri.substring(0, strUri.indexOf("."));
						if(readBookFactory != null)
							readBookFactory.setPageOfChapter(9, StringUtil.parseIntOrDefault(strUri, 1));	//通知下载失败
					}
				} else {
					// For a saved URI such as "/sd/books/42/17.txt", strUrilast is "17.txt",
					// chapterFilepath is "/sd/books/42", the book id is "42" and the chapter id is
					// "17".
					String saveUri = param.getString("uri");
					//拼接成完整的路径
					int pos2 =saveUri.lastIndexOf("/");
					String strUrilast = saveUri.substring(pos2 + 1);
					String chapterFilepath = saveUri.substring(0, pos2);
					String chapterstartIndex2 = chapterFilepath.substring(chapterFilepath.lastIndexOf("/") + 1);
					int endIndex = strUrilast.indexOf(".");
					String zhangId = strUrilast.substring(0,endIndex);
					
					log.trace("bookId: " + chapterstartIndex2 + ", chapterId: " + zhangId);
					
					// Puts the downloaded chapter's bytes into the book's combined file under the
					// merged index name for that chapter.
					ByteFileReader helper = new ByteFileReader();
					helper.open(StoragePaths.allBooksPath(chapterstartIndex2), true, 0);
					String indexName = StoragePaths.mergeChapterIndexName(chapterstartIndex2, zhangId);
					String chapterFileUri = StoragePaths.chapterFilePath(chapterstartIndex2, zhangId);
					File chapterFile = new File(chapterFileUri);
					byte[] datas = BookDbUtils.readFileBytes(chapterFile);
					helper.put2(indexName, datas, 0);	// 更新合并文件
					// 如果合并完成，删除之前的章节文件
					if(isMergedFinished()) {
						chapterFile.delete();
					}
					// If the reader was waiting, the chapter is opened 300 ms later; otherwise
					// message 34 carries the book id in obj and the chapter id in arg1. A chapter
					// name that is not a number makes Integer.valueOf throw NumberFormatException.
					if(bWaitingDownload) {
						bWaitingDownload = false;
						mHander.sendEmptyMessageDelayed(35, 300);	// 打开章节并定位
					} else {
						Message message = new Message();
						message.what = 34;
						message.obj = chapterstartIndex2;
						message.arg1 = Integer.valueOf(zhangId.substring(0, endIndex));
						mHander.sendMessage(message);
					}
				}
			} else if(downloadTaskid == downloadPropertyTaskId) {
				// 检测SD卡是否有属性配置文件
				if(BookDbUtils.fileExists(propertyFilepath) == false) {
					mHander.sendEmptyMessage(7);
					ReadContentActivity.loadDirState = 0;
				} else if (errCode != 0) {
					mHander.sendEmptyMessage(7);
					ReadContentActivity.loadDirState = 0;
				}else {
					mHander.sendEmptyMessage(6);
				}
			}else if (downloadTaskid == nDownloadDirectoryId) {
				//获取在线目录成功与否
				if(errCode == 0){
					String propertyPath = StoragePaths.propertyFilePath(bookItem.book_id);
					int httpCode = param.getInt("code");
					if(200 == httpCode){
						this.readDownloadFile(propertyPath);	// 读取文件并解析.
					}else{
						BookDbUtils.deleteFileOrDir(propertyPath);
						mHander.sendEmptyMessage(44);
					}
				}else{
					mHander.sendEmptyMessage(44);
				}
			}
			
			// 下载广告成功或失败
			if (action.equalsIgnoreCase("action_download_admob_xml")) {
				if (errCode == 0) {
					setIsShowAdmobe();
					if(isHaveAdmobeBar)
						mHander.sendEmptyMessage(27);
				}
			} else if (action.equalsIgnoreCase("action_goods_have_bought")) {//已购
				if (errCode != 0) {
					// 检查购买信息失败
					log.error("check goods bought information failed.");
				} else {
					// An empty result means nothing was bought; otherwise the result is saved on a
					// background thread.
					String result = param.getString("result_data");
					if(result == null || result.length() <= 0) {
						log.trace("don't bought any goods");
						return ;
					}
					// 处理返回结果
					processBoughtInfo(result);
				}
			}
		}
	}
	
	private void clearAdmob() {
		hideAd();
	}
	
    /**
     * 在新线程中获取广告xml.
     */
    public final void getAdmobXml() {
    	Thread thread = new Thread(new AdmobXmlRefreshTask(this));
		thread.start();
	}

    /**
     * 根据广告的配置来决定是否显示广告。
     */
    public final void initAdmobePropertyFile(){
    	// An admob value of "0" turns the feature off. Otherwise, with network and SD card, the
    	// rating layout is shown and the day span between the stored start and end times is
    	// checked.
    	ServiceConfig cfg = ServiceConfig.getInstance(this);
		if (cfg.admob.equalsIgnoreCase("0")) {
			log.debug("cfg.m_strShowAdmob:" + cfg.admob);
		} else {
			LinearLayout goodRateLayout = (LinearLayout) findViewById(R.id.rl_goodrate_layout);
			// 有网络并且有SD卡时才处理
			if (OnlineBookUtil.isNetworkAvailable(context) && SdCardConfig.HasSd()) {
				if(!SdCardConfig.fileExist())
					SdCardConfig.fileCreate();
				//
				goodRateLayout.setVisibility(View.VISIBLE);
				//
				long startTime = StartPictureUtil.parseStartTime(SdCardConfig.getOneConfig("display_start_time"));
				long endTime = StartPictureUtil.parseEndTime(SdCardConfig.getOneConfig("display_end_time"));
				// 86400000 ms is one day, and the cast truncates: 11 days gives 950400000 /
				// 86400000 = 11 > 10, which records have_enough_score and clears both times. 10.9
				// days gives 10 and changes nothing.
				int nDays = (int) ((endTime - startTime) / 86400000l);
				//
				if (nDays > 10) {//大于10天，就停止显示，并且之前的设置信息清掉
					SdCardConfig.saveOneConfig("have_enough_score", "true");
					SdCardConfig.saveOneConfig("display_start_time", "");
					SdCardConfig.saveOneConfig("display_end_time", "");
				}
			}
		}
    }
	
    /**
     * 获取目录和在线目录.
     */
    public final void getChapterDir() {
    	// Three paths: chapters already in the content provider are opened at once; a cached
    	// online directory file is parsed through message 42; otherwise the property file is
    	// downloaded and an observer waits for chapters to be inserted.
    	Cursor chaperItemCur = getContentResolver().query(BookChapterItem.buildChapterUri(bookId, null, null), null, null, null, "chaper_id ASC");
		if (chaperItemCur != null && chaperItemCur.getCount() > 0) {// 本地有目录
			// 加载新的目录
			loadDirState = 2; // 这里已经是下载完了目录的
			loadNewChapter();

			// Purchased items are checked only when an account is signed in.
			if(!AuthHelper.isAccountEmpty(context))
				checkGoodsBought();
		} else if (BookDbUtils.fileExists(StoragePaths.onlinePropertyPath(bookId))) {
			// cache directory is exist, parse directory xml file.
			log.trace("cache directory is exist, parse cache directory.");
			mHander.sendEmptyMessage(42);
		} else { // 本地没有找到目录，去下载目录文件
			propertyFilepath = StoragePaths.propertyFilePath(bookId);
			// The observer is unregistered in clear() when the activity is destroyed.
			this.getContentResolver().registerContentObserver(BookChapterItem.buildChapterUri(bookId,null, null),false,mChapterItemListOKObserver);
			mHander.sendEmptyMessage(38);
			// download property file.
			downloadPropertyFile(bookId);
		}// end of else
		// The cursor is closed on every path once the checks are done.
		if (chaperItemCur != null) {
			chaperItemCur.close();
		}
    }
    
    /**
     * Instance fields start in source order, so mHander above is already set when this observer is
     * built.
     */
    ContentObserver mChapterItemListOKObserver = new ChapterContentObserver(this, mHander);

    /**
     * 获取已购的列表.
     */
    public final void checkGoodsBought() {
    	Thread bookBoughtInfoThread = new Thread(new BookPurchaseCheckRunnable(this));
    	bookBoughtInfoThread.start();
    }
    
	/**
	 * 下载章节.
	 * 
	 * @param nextChapter
	 *            要下载的章节
	 */
	public final void downloadBookChapter(String nextChapter) {
		// The chapter argument is passed as a string id; the result is matched by task id in
		// onServiceCallback.
		Thread thread = new Thread(new DownloadChapterTask(this, nextChapter));
		thread.start();
	}
	
	/**
	 * 下载属性配置文件.
	 * 
	 * @param bookId
	 */
	private void downloadPropertyFile(String bookId) {
		Thread propertyThread = new Thread(new DownloadPropertyTask(this, bookId));
		propertyThread.start();
	}
	
	/**
	 * 下载在线目录信息.
	 * 
	 * @param bookId
	 */
	public final void getBookChapterInfo(String bookId) {
		// The returned id is kept so onServiceCallback can find this download; a negative id means
		// it did not start, which is logged.
		String url = RequestUrls.chapterQueryUrl(bookId);
		String savePath = StoragePaths.chapterInfoSavePath(bookId);
		nDownloadDirectoryId = m_SH.downloadFile(url, savePath, true, false, null, null);
		if (nDownloadDirectoryId < 0) {
			log.error("start download book chapter info failed.");
		}
	}
	
	/**
	 * 在新线程中加载属性文件.
	 * 
	 * @param isDownloaded 为true时使用下载的属性文件，否则使用缓存目录文件
	 */
	public final void loadPropertyFile(boolean isDownloaded) {
		// isDownloaded chooses between the downloaded property file and the cached online
		// directory file; parsing then runs on its own thread.
		String propertyFilepath = this.propertyFilepath;
		String filePath = !isDownloaded ? StoragePaths.onlinePropertyPath(bookId) : propertyFilepath;
		new Thread(new ChapterFileLoadRunnable(this, filePath, isDownloaded)).start();
	}
	
	/**
	 * 创建目录.
	 */
	public final boolean createNewDir(String dirName) {
		// Returns true whatever mkdirs does.
		String dirPath = StoragePaths.bookDirPath(dirName);
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return true;
	}
	
	// //////////////////////////////////////////////////////////
	// 下面的部分都是初始变量的
	// //////////////////////////////////////////////////////////

	/**
	 * 获取屏幕大小和状态栏高度
	 */
	private void getViewSize() {
		// On the first call, the top of the visible window frame gives the status bar height; 0
		// means no status bar. The ad height is read on every call because isHaveAdmobeBar can
		// change.
		Display display = getWindowManager().getDefaultDisplay();
		//
		if (bFirstCalculate) {
			Rect frame = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			isHaveStateBar = (frame.top > 0);
			statusBarHeight = frame.top;
			bFirstCalculate = false;
		}
		admobeBarHeight = getAdmobeHeight();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}
	
	private boolean isFullScreen() {
		// True only when the window's flags include FLAG_FULLSCREEN.
		return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}
	
	private boolean isNightModel() {
		ReadSettings rs = new ReadSettings(context);
		return rs.isNightMode();
	}
	
	private int getAdmobeHeight() {	
		// 50 dp in pixels, for example 75 at density 1.5; 0 when the ad bar is off.
		int height = (int) (50.0F * AppUtils.getDensity(this));
		return isHaveAdmobeBar ? height : 0;
	}

	/**
	 * The previous background bitmap is recycled and the color reset first, so at most one of
	 * bookBkBitmap and bookBkColor is set afterwards. pagePropertyItem must already exist.
	 */
	private void setColorAndBackground() {
		if (bookBkBitmap != null && !bookBkBitmap.isRecycled()) {
			bookBkBitmap.recycle();
			bookBkBitmap = null;
		}
		bookBkColor = 0;
		//
		LinearLayout rlShowBrightness = (LinearLayout) findViewById(R.id.rl_show_brightness);
		ReadSettings rs = new ReadSettings(context);
		if (rs.isNightMode()) {
			// Night text is gray taken from brightness: brightness 100 gives 100 * 144 / 200 = 72
			// (0x48), and 0x484848 OR 0xff606060 gives 0xff686868. The background is opaque black,
			// 0xff000000.
			int curColor = rs.getBrightness() * 144 / 200;
			pagePropertyItem.setTextColor(curColor << 16 | (0xff606060 | curColor | curColor << 8));// 灰度
			bookBkColor = 0xff << 24;
			pagePropertyItem.useWhiteText();
			//
			int value = rs.getBrightness();
			rlShowBrightness.setBackgroundColor(DateUtil.alphaFromOpacity(value));
			// Night mode always switches the window to full screen; fullScreenSwitch refuses to
			// change this while night mode is on.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			pagePropertyItem.useBlackText();
			int value = rs.getBrightness();
			rlShowBrightness.setBackgroundColor(DateUtil.alphaFromOpacity(value + 100));// 获取透明度.
			// Themes 0 to 2 use a plain color from settings; 3 and 4 use an image with the
			// settings text color; 5 and 6 use an image with fixed dark gray text. Any other id
			// sets no background.
			switch (rs.getThemeId()) {
			case 0:
			case 1:
			case 2:
			{
				pagePropertyItem.setTextColor(rs.getTextColor());
				bookBkColor = rs.getBackgroundColor();
				break;
			}
			case 3:
			{
				pagePropertyItem.setTextColor(rs.getTextColor());
				// After an OutOfMemoryError the page has no background picture, as in
				// PageRenderer.
				try {
					bookBkBitmap = OnlineBookUtil.decodeScaledBitmap(context, R.drawable.white_background);
				} catch (OutOfMemoryError e) {
					log.error(e.toString());
					bookBkBitmap = null;
				}
				break;
			}
			case 4:
			{
				pagePropertyItem.setTextColor(rs.getTextColor());
				try {
					bookBkBitmap = OnlineBookUtil.decodeScaledBitmap(context, R.drawable.yellow_background);
				} catch (OutOfMemoryError e) {
					log.error(e.toString());
					bookBkBitmap = null;
				}
				break;
			}
			case 5: {
				pagePropertyItem.setTextColor(0xff4f4f4f);
				try {
					bookBkBitmap = OnlineBookUtil.decodeScaledBitmap(context, R.drawable.brown_background);
				} catch (OutOfMemoryError e) {
					log.error(e.toString());
					bookBkBitmap = null;
				}
				break;
			}
			case 6: {
				pagePropertyItem.setTextColor(0xff4f4f4f);
				try {
					bookBkBitmap = OnlineBookUtil.decodeScaledBitmap(context, R.drawable.gray_background);
				} catch (OutOfMemoryError e) {
					log.error(e.toString());
					bookBkBitmap = null;
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 开始加载当前章节.
	 */
	public final void loadNewChapter() {
		// 加载新的目录
		if (bImportBook) {
			// 根据filePath是否存在，决定是否继续
			if (bookItem.updated_info == null || bookItem.updated_info.length() < 3) {
				log.error("import book file path is null");
				finish();
			}

			boolean fileExist = BookDbUtils.fileExists(bookItem.updated_info);
			// An existing file is opened 300 ms after message 17; a missing one posts 41 instead.
			if (fileExist) {
				mHander.sendEmptyMessage(17);
				mHander.sendEmptyMessageDelayed(35, 300);// 打开章节并定位
			} else { // 导入文件不存在
				mHander.sendEmptyMessage(17);
				mHander.sendEmptyMessage(41);
			}
		} else {
			// A stored chapter is counted as read and opened; a missing one is downloaded first,
			// and onServiceCallback opens it once bWaitingDownload is set.
			boolean isExist = chapterFileIsExist(String.valueOf(nCurrentChapterItemId));
			if (isExist) {
				setReadedChapterCnt();
				mHander.sendEmptyMessage(17);
				mHander.sendEmptyMessageDelayed(35, 300);	// 打开章节并定位
			} else {
				bWaitingDownload = true;
				downloadBookChapter(String.valueOf(nCurrentChapterItemId));
				mHander.sendEmptyMessage(17);
			}
		}
	}
	
	/**
	 * 判断章节文件是否存在
	 * @param strNewChapter
	 * @return
	 */
	private boolean chapterFileIsExist(String strNewChapter) {
		// After merging, chapters are looked up inside the combined file; before merging, separate
		// chapter files are checked.
		if(isMergedFinished()) {// 如果合并已经完成，从合并文件中获取是否存在
			return StoragePaths.isChapterInAllBook(
					bookItem.book_id, strNewChapter);
		}
		String chapterFileUri = StoragePaths.chapterFilePath(bookItem.book_id, String.valueOf(nCurrentChapterItemId));
		return BookDbUtils.fileExists(chapterFileUri);
	}
	
	/**
	 * 统计已读章节数.
	 */
	public final void setReadedChapterCnt() {
		// chargeState 1 counts chapters up to 10% of chapter_num as free: with 50 chapters the
		// limit is 5.0, so 0-based indexes 0 to 5 are free and 6 is charged. States 2 and 3 count
		// a chapter as free when it has no price. Nothing is counted without a controller.
		if(bImportBook == false) {
			switch(chargeState) {
			case 0: readedFreeCnt++; break;
			case 1: {								// 前10%的章节免费
				if(readBookFactory != null) {
					if(readBookFactory.getCurrentChapterIndex() <= (bookItem.chapter_num * 0.1)) {
						readedFreeCnt++;
					} else {
						readedChargeCnt++;
					}
				}
				break;
			}
			case 2:
			case 3: {								// 按章节价格统计
				if(readBookFactory != null) {
					BookChapterItem chapterItem = readBookFactory.getCurrentChapter();
					if(chapterItem.priceInfo == null || chapterItem.priceInfo.length() <= 0) {	// 没有价格
						readedFreeCnt++;
					} else {
						readedChargeCnt++;
					}
				}
				break;	
			}
			default:
				break;
			}
			
			log.trace("setReadedChapterCnt, readedFreeCnt: " + readedFreeCnt + ", readedChargeCnt: " + readedChargeCnt);
		}
	}
	
	private void loadJumpChapter(int nChapter) {
		// A jump always starts at page 0, and the page view is dropped so a new one is built for
		// the new chapter.
		nCurrentChapterItemId = nChapter;
		curPageIndexOfChapter = 0;
		//
		dragTurnPageView = null;
		loadNewChapter();
	}

	/**
	 * 根据章节节点，查找到书文件，开始章节拆分
	 */
	private void splitLine() {

		// New metrics for the current content size are built before colors are applied, since
		// setColorAndBackground writes into them.
		pagePropertyItem = new PageLayoutMetrics(contentWidth, contentHeight, context);
		setColorAndBackground();
		// Status 4 and 5 open the chapter at once. Imported books first run encoding detection
		// when the encoding or chapter count is unknown, and ChapterSplitCallback carries on from
		// there. Any other status opens nothing.
		if (bookItem.book_status == 5 || bookItem.book_status == 4) {
			this.prepareBookChapter();
			return;
		} else if (bookItem.book_status == 6) {
			// 编码或章节数未知时先检测文件编码
			if(bookItem.file_encode == null || bookItem.file_encode.length() < 2 || bookItem.chapter_num <= 0) {
				new FileEncodingDetector(bookItem, new ChapterSplitCallback(this));
				return;
			}
		} else {
			return;
		}
		//
		this.prepareBookChapter();
	}
	
	public final void prepareBookChapter() {
		// The old controller is released before a new one opens the chapter at
		// curPageIndexOfChapter; a chapter id of 0 or less is replaced by the first stored
		// chapter, or 1.
		drawBitmapText = new PageRenderer(pagePropertyItem);
		//
		if (readBookFactory != null) {
			readBookFactory.release();
		}
		if(bookItem.book_status != 6) {
			if (nCurrentChapterItemId <= 0) {
				BookChapterItem chapterItem = BookChapterItem.queryFirstChapter(this.getContentResolver(), bookId);
				if (chapterItem != null) {
					nCurrentChapterItemId = chapterItem.chapterId;
				} else {
					nCurrentChapterItemId = 1;
				}
			}
		} else {
			if (nCurrentChapterItemId <= 0) {
				nCurrentChapterItemId = 1;
			}
		}
		readBookFactory = new PageController(new ReadContentController(this), this);
		readBookFactory.openChapter(nCurrentChapterItemId, curPageIndexOfChapter);
	}

	private void setPageEffect() {
		// Setting 0 turns pages without animation, any other value uses the simulated page curl;
		// an existing page view is updated at once.
		ReadSettings readSet = new ReadSettings(context);
		int nEffect = readSet.getSpecialEffect();
		if (nEffect == 0) {
			pageEffect = PageTurnMode.None;
		} else {// 模拟翻页
			pageEffect = PageTurnMode.Simulation;
		}

		if (dragTurnPageView != null)
			dragTurnPageView.setPageEffect(pageEffect);
	}
	
	/**
	 * 设置浮动菜单信息
	 */
	public final void setPopupMenuInfo() {
		// Without a controller the menu shows 1 page at index 0.
		int pageTotal = 1;// 总页数
		int pageIndex = 0;// 当前页
		if (readBookFactory != null) {
			pageTotal = readBookFactory.getChapterPageTotal();
			pageIndex = readBookFactory.getCurrentPageIndex();
		}
		pageCntOfChapter = pageTotal;
		curPageIndexOfChapter = pageIndex;
		log.trace("setPopupMenuInfo, pageTotal: " + pageTotal + ", pageIndex: " + pageIndex);
		//
		mHander.removeMessages(14);
		mHander.sendEmptyMessage(14);
		//
		mHander.removeMessages(16);
		mHander.sendEmptyMessage(16);
	}
	
	/**
	 * 设置Toolbar页info
	 */
	public final void setToolbarPageInfo() {
		// The page is shown 1-based: 12 pages at index 4 shows "5/12", and the seek bar gets max
		// 11 and progress 4. A total of 0 gives max 0.
		int total = pageCntOfChapter;
		int current = curPageIndexOfChapter + 1;
		String strDesc = current + "/" + total;
		//
		if (readedChapterInfo != null) {
			readedChapterInfo.setText(strDesc);
		}
		//
		if (seekChapter != null) {
			seekChapter.setMax(total > 0 ? total - 1 : total);// 设置滚动条相应的最大值
			seekChapter.setProgress(0);
			seekChapter.setProgress(current - 1);
			seekChapter.requestLayout();
		}
	}

	/**
	 * 设置Toolbar章info
	 */
	public final void setToolbarChapterInfo() {
		TextView curChapterName = (TextView) findViewById(R.id.read_content_toolbar_chapter);
		TextView curChapterPercent = (TextView) findViewById(R.id.read_content_toolbar_percent);
		TextView readedInfo = (TextView) findViewById(R.id.read_content_toolbar_info);
		int curPageIndex = 0;
		// For non-imported books this is the 0-based chapter index, raised by one below for
		// display.
		if (readBookFactory != null) {
			curPageIndex = readBookFactory.getCurrentChapterIndex();
		}

		if (bImportBook) {
			if (readBookFactory != null)
				curPageIndex = readBookFactory.getCurrentChapterId();
			curChapterName.setText(bookItem.updated_info);
			// Imported books show the chapter id, which is 1-based, over chapterNum. Id 3 of 40
			// gives 3 * 100 / 40 = 7 (integer division). A chapterNum of 0 shows 0.
			String percentStr = String.format(getString(R.string.read_percent), bookItem.chapter_num > 0 ? curPageIndex * 100 / bookItem.chapter_num : 0);
			curChapterPercent.setText(percentStr);
			String info = getString(R.string.readed_chapter_info);
			readedInfo.setText(info.replace("{0}", "" + curPageIndex).replace("{1}",
							"" + bookItem.chapter_num));
		} else {// 正在加载目录,或处于刚进入页面时
			if (loadDirState == 1 || loadDirState == 0) {
				curChapterName.setText("");
				curChapterPercent.setText("0%");
				String info = getString(R.string.readed_non_info);
				readedInfo.setText(info);
			} else {
				if (readBookFactory != null) {
					String name = readBookFactory.getChapterName();
					if (name == null)
						curChapterName.setText("");
					else
						curChapterName.setText(name);
					//
					curPageIndex++;
					// Index 9 of 40 chapters becomes 10, giving 10 * 100 / 40 = 25 percent.
					if (curPageIndex > 0 && bookItem.chapter_num > 0) {
						String percentStr = String.format(getString(R.string.read_percent), (curPageIndex * 100 / bookItem.chapter_num));
						curChapterPercent.setText(percentStr);
						String info = getString(R.string.readed_chapter_info);
						readedInfo.setText(info.replace("{0}", "" + (curPageIndex))
										.replace("{1}",	"" + bookItem.chapter_num));
					} else {
						curChapterPercent.setText("0%");
					}
				}
			}
		}
	}
	
	/**
	 * 切换全屏模式.
	 */
	public final void fullScreenSwitch() {
		log.trace("fullScreenSwitch, isHaveStateBar: " + isHaveStateBar);
		// Night mode is full screen, and a screen without a status bar has nothing to toggle, so
		// both return at once.
		if(isNightModel() || !isHaveStateBar) {
			return ;
		}
		if (isFullScreen()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		//
		dragTurnPageView = null;
		curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
		offsetPosition = readBookFactory.getPageOffset(curPageIndexOfChapter);
		log.trace("offsetPosition: " + offsetPosition + ", curPageIndexOfChapter: " + curPageIndexOfChapter);
		//
		bSplitPage = true;
		nCurrentChapterItemId = readBookFactory.getCurrentChapterId();
		mHander.sendEmptyMessage(17);
		mHander.sendEmptyMessageDelayed(35, 300);// 打开章节并定位
	}

	/**
	 * 配置改变后重新拆分页面.
	 */
	public final void ConfigeChangeSplitPage() {
		// Same re-split as fullScreenSwitch but with a 900 ms delay; nothing happens until a
		// controller exists.
		dragTurnPageView = null;
		if (readBookFactory != null) {
			curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
			offsetPosition = readBookFactory.getPageOffset(curPageIndexOfChapter);
			nCurrentChapterItemId = readBookFactory.getCurrentChapterId();
			log.trace("offsetPosition: " + offsetPosition + ", curPageIndexOfChapter: " + curPageIndexOfChapter);
			//
			bSplitPage = true;
			mHander.sendEmptyMessage(17);
			mHander.sendEmptyMessageDelayed(35, 900);// 打开章节并定位
		}
	}

	/**
	 * 显示浮动菜单.
	 */
	public final void swapShowFloatingMenuBar() {
		if (llShowMenu.getVisibility() == View.VISIBLE) {
			llShowMenu.setVisibility(View.INVISIBLE);
			isShowFloatMenuBar = false;
			Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			llShowMenu.startAnimation(animation);
		} else {// 原来为隐藏时
			llShowMenu.setVisibility(View.VISIBLE);
			isShowFloatMenuBar = true;
			Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			llShowMenu.startAnimation(animation);
			//
			if (countDownTimer != null)
				countDownTimer.cancel();

			countDownTimer = new MenuHideTimer(this, 5000L, 5000L);
			countDownTimer.start();
		}
	}
	
	/**
	 * 隐藏浮动菜单bar.
	 */
	public final void hideMenuBar() {
		// Hides without animation, unlike swapShowFloatingMenuBar.
		if (llShowMenu.getVisibility() == View.VISIBLE) {
			llShowMenu.setVisibility(View.INVISIBLE);

			isShowFloatMenuBar = false;
		}
	}

	/**
	 * 切换广告条显示状态
	 */
	private void switchAdmobeState() {

		if (llAdmob.getVisibility() == View.INVISIBLE) {
			llAdmob.setVisibility(View.VISIBLE);
		} else {
			llAdmob.setVisibility(View.GONE);
		}
		// Flipping the flag changes getAdmobeHeight, so the page is split again at the saved
		// offset.
		isHaveAdmobeBar = !isHaveAdmobeBar;
		//
		dragTurnPageView = null;
		curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
		offsetPosition = readBookFactory.getPageOffset(curPageIndexOfChapter);
		log.trace("offsetPosition: " + offsetPosition + ", curPageIndexOfChapter: " + curPageIndexOfChapter);
		//
		bSplitPage = true;
		mHander.sendEmptyMessage(17);
		mHander.sendEmptyMessageDelayed(35, 300);// 打开章节并定位
	}

	public final void discussForBook() {
		Intent intent = new Intent();
		Bundle param = new Bundle();
		param.putString("book_id", bookId);
		intent.putExtras(param);
		intent.setClass(context, OtherDiscussActivity.class);
		startActivity(intent);
	}

	/**
	 * 上一章
	 */
	public final void loadPrevChapter() {
		if (readBookFactory == null) {
			log.trace("readBookFactory is null, load prev chapter failed.");
			Toast.makeText(context,	R.string.load_chapter_failed, Toast.LENGTH_SHORT).show();
		} else {
			// The page being left is kept in currentViewContent for the turn animation.
			currentViewContent = readBookFactory.getCurrentPageLines();
			int nPrevChapter = readBookFactory.getCurrentChapterIndex();
			if (nPrevChapter <= 0) {// 当前已经为第一章
				log.trace("the current chapter is first chapter.");
				Toast.makeText(context, R.string.is_first_chapter, Toast.LENGTH_SHORT).show();
			} else {
				this.bJumpChapter = true;
				// Only status 11 turns the page: the first page of the previous chapter goes into
				// nextViewContent, a forward turn starts and the controller moves. 2 opens the
				// purchase screen, 3 the login, 4 the monthly expiry screen, and 8, 9, 10 or other
				// values show a toast.
				int ret = readBookFactory.getPrevChapterStatus();	// 获取上一章的状态
				if (ret == 11) {
					nextViewContent = readBookFactory.getPrevChapterLines(0);
					dragTurnPageView.startForwardTurn();
					readBookFactory.moveToPrevChapter(false);
				} else if(ret == 2) {
					showChapterBought(readBookFactory.getPrevChapter(), false);
				} else if(ret == 3) {
					showLoginDialog(false);
				} else if(ret == 4) {
					showMonthlyExpire(readBookFactory.getPrevChapter(), false);
				} else {		// 其它
					if(10 == ret) {
						Toast.makeText(context, R.string.downloaded_forbidden_info, Toast.LENGTH_SHORT).show();
					} else if(8 == ret) {
						Toast.makeText(context, R.string.downloaded_param_info, Toast.LENGTH_SHORT).show();
					} else  if(9 == ret) {
						Toast.makeText(context, R.string.downloaded_out_of_money_info, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, R.string.load_chapter_failed, Toast.LENGTH_SHORT).show();
					}
				}
				//
				curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
				nCurrentChapterItemId = readBookFactory.getCurrentChapterId();
			}
		}
	}
	
	/**
	 * 下一章节
	 */
	public final void loadNextChapter() {
		if (readBookFactory == null) {
			log.trace("readBookFactory is null, load next chapter failed.");
			Toast.makeText(context, R.string.load_chapter_failed, Toast.LENGTH_SHORT).show();
		} else {
			currentViewContent = readBookFactory.getCurrentPageLines();
			int nNextChapter = readBookFactory.getCurrentChapterIndex();
			log.error("chapter = "+nNextChapter+" bookItem.chapter_num = "+ bookItem.chapter_num);
			// Indexes are 0-based: with 30 chapters, index 29 is the last one.
			if (nNextChapter >= bookItem.chapter_num - 1) {// 当前已经为最后一章
				log.trace("this is last chapter.");
				Toast.makeText(context, R.string.is_final_chapter, Toast.LENGTH_SHORT).show();
			} else {
				this.bJumpChapter = true;
				int ret = readBookFactory.getNextChapterStatus();	// 获取下一章节的状态
				log.error("chapterState = "+ret);
				// Mirror of loadPrevChapter: status 11 loads page 0 of the next chapter and turns
				// backward; other statuses give the same dialogs and toasts.
				if (ret == 11) {
					nextViewContent = readBookFactory.getNextChapterLines(0);
					dragTurnPageView.startBackwardTurn();
					readBookFactory.moveToNextChapter();
				} else if(ret == 2) {
					showChapterBought(readBookFactory.getNextChapter(), false);
				} else if(ret == 3) {
					showLoginDialog(false);
				} else if(ret == 4) {
					showMonthlyExpire(readBookFactory.getNextChapter(), false);	
				} else {		// 其它
					if(10 == ret) {
						Toast.makeText(context, R.string.downloaded_forbidden_info, Toast.LENGTH_SHORT).show();
					} else if(8 == ret) {
						Toast.makeText(context, R.string.downloaded_param_info, Toast.LENGTH_SHORT).show();
					} else  if(9 == ret) {
						Toast.makeText(context, R.string.downloaded_out_of_money_info, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, R.string.load_chapter_failed, Toast.LENGTH_SHORT).show();
					}
				}
				//
				curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
				nCurrentChapterItemId = readBookFactory.getCurrentChapterId();
			}
		}
	}
	
	public final void nightModelSwitch() {
		ReadSettings st = new ReadSettings(context);
		boolean bCurrentMode = st.isNightMode();
		boolean bResize = false;
		log.debug("isHaveStateBar:" + isHaveStateBar);
		// With a status bar, switching to day restores the day brightness and leaves full screen;
		// switching to night sets brightness 20 and enters full screen if not already there.
		// Either change of window size needs a re-split.
		if (isHaveStateBar) {
			if (bCurrentMode) {// 切换到白天
				st.setBrightness(st.getNonNightBrightness());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				bResize = true;
			} else {
				if (!isFullScreen()) {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					bResize = true;
				}
				st.setBrightness(20);
			}
		}
		setActivityBrightnessSetting();

		log.debug("bResize:" + bResize);
		// A resize saves the position and splits the chapter again after the mode is flipped.
		if (bResize) {
			st.setNightMode(!bCurrentMode);
			//
			dragTurnPageView = null;
			if (readBookFactory != null) {
				curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
				offsetPosition = readBookFactory.getPageOffset(curPageIndexOfChapter);
				nCurrentChapterItemId = readBookFactory.getCurrentChapterId();
				log.trace("nightModelSwitch():offsetPosition: " + offsetPosition + ", curPageIndexOfChapter: " + curPageIndexOfChapter);
				//
				bSplitPage = true;
				mHander.sendEmptyMessage(17);
				mHander.sendEmptyMessageDelayed(35, 300);// 打开章节并定位
			}
		} else {
			if (bCurrentMode) {
				st.setBrightness(st.getNonNightBrightness());
			} else {
				st.setBrightness(20);
			}
			
			// The mode is flipped before the recolor, since setColorAndBackground reads it; the
			// current page is redrawn in place with no re-split.
			st.setNightMode(!bCurrentMode);
			resetColorAndBackground();
		}
	}
	
	/**
	 * 重新设置颜色和背景.
	 */
	private void resetColorAndBackground() {
		// Colors go into the metrics, which are then passed to the controller and renderer; a
		// background image wins over a color.
		setColorAndBackground();
		if (readBookFactory != null)
			readBookFactory.setPageMetrics(pagePropertyItem);
		if(drawBitmapText != null)
			drawBitmapText.setLayoutMetrics(pagePropertyItem);
		//
		if (bookBkBitmap != null && drawBitmapText != null) {//设置背景图
			drawBitmapText.setBackground(bookBkBitmap);
		} else if(bookBkColor != 0 && drawBitmapText != null){	// 背景色
			drawBitmapText.setFillColor(bookBkColor);
		}
		//
		if(drawBitmapText != null && readBookFactory != null) {
			// The current page is redrawn onto its canvas, and the page view gets that bitmap for
			// both sides so it shows the new colors.
			drawBitmapText.drawContent(currentPageCanvas, readBookFactory.getCurrentPageLines());
		}
		//
		if (dragTurnPageView != null) {
			dragTurnPageView.setBitmaps(currentPageBitmap, currentPageBitmap);
		}
	}

	/**
	 * 刷新Widget UI界面.
	 */
	private void refreshWidgetUI() {
		// Build.VERSION.SDK is the API level as a string; the broadcast goes out only when
		// preferences say a widget exists.
		String strVersion = Build.VERSION.SDK;
		int fVersion = Integer.valueOf(strVersion);
		log.debug("strVersion: " + strVersion + ", fVersion: " + fVersion);
		boolean isHaveWidget = getSharedPreferences("serial_prefs", MODE_PRIVATE).getBoolean("is_have_widget", false);

		if (fVersion >= 3 && isHaveWidget) {// API 3及以上并且有桌面小部件时刷新
			Intent intent = new Intent();
			intent.setClassName("com.garnovex.book",	"com.garnovex.book.widget.BookWidgetS");
			intent.setAction("com.garnovex.book.widget.action.REFLESH_WIDGET_UI");
			sendBroadcast(intent);
		}
	}

	/**
	 * 设置当前章节图书文件编码
	 */
	public final void setFileEncode() {
		bookItem.file_encode = readBookFactory.getChapterTitle();
	}

	/**
	 * 设置是否显示广告条
	 */

	public final void setIsShowAdmobe() {
		// Ads need the config to allow them and isShowAdmobe() to agree. A charged book that is
		// also accessible hides them.
		boolean bMet1 = false;
		ServiceConfig cfg = ServiceConfig.getInstance(context);
		if(!cfg.admob.equalsIgnoreCase("0") && isShowAdmobe()) {
			bMet1 = true;
		}
		//
		bookIsReadable = LocalBookStore.getInstance(context).canReadBook(bookId);
		//
		new BookItemHelper(context);
		// free_item 0 (a free book) is passed to getStatus as 1, and any other value as 0. The
		// result decides both ad display and how setReadedChapterCnt counts chapters.
		chargeState = BookItemHelper.getStatus(bookItem.free_item == 0 ? 1 : 0, bookItem.goods_id, bookItem.charge_type);
		boolean payed = LocalBookStore.getInstance(context).isBookAccessible(bookId);
		boolean bMet2 = chargeState != 0 && payed;
		//
		log.trace("readable: " + bookIsReadable + ", payed: " + payed + ", chargeState: " + chargeState + ", admobe: " + bMet1 + ", buy: " + bMet2);
		if (bMet1 && !bMet2) {
			isHaveAdmobeBar = true;
		} else {
			isHaveAdmobeBar = false;
		}
		// bookIsReadable is also refreshed here, before message 39 is posted.
		mHander.sendEmptyMessage(39);
	}

	public final void processAdmobeView() {
		// On a chapter's first page the bar is made visible and, when ads are on, the ad is hidden
		// and requested again through message 27. Other pages follow isHaveAdmobeBar. Requires a
		// controller.
		if (readBookFactory.getCurrentPageIndex() == 0) {
			llAdmob.setVisibility(View.VISIBLE);
			if (isHaveAdmobeBar) {
				hideAd();
				mHander.sendEmptyMessage(27);
			}
		} else if (isHaveAdmobeBar) {
			llAdmob.setVisibility(View.VISIBLE);
		} else {
			llAdmob.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 在新线程中处理已购信息.
	 */
	private void processBoughtInfo(String result) {
		new Thread(new PayedChapterSaveTask(this, result)).start();
	}
	
	/**
	 * 清除
	 */
	private void clear() {
		// Releases in order: the ad, the chapter observer, both page bitmaps, the controller, the
		// renderer background and the dialog.
		hideAd();
		getContentResolver().unregisterContentObserver(mChapterItemListOKObserver);
		if (currentPageBitmap != null && !currentPageBitmap.isRecycled()) {
			currentPageBitmap.recycle();
			currentPageBitmap = null;
		}
		if (nextPageBitmap != null && !nextPageBitmap.isRecycled()) {
			nextPageBitmap.recycle();
			nextPageBitmap = null;
		}
		if (readBookFactory != null) {
			// 清除
			readBookFactory.release();
		}
		if (drawBitmapText != null) {
			drawBitmapText.recycleBackground();
		}
		
		if(scoreDialog != null) {
			scoreDialog.dismiss();
			scoreDialog = null;
		}
	}

	/**
	 * 初始化浮动菜单的各个控件.
	 */
	public final void initialView() {
		ImageView btnNextChapter = (ImageView) findViewById(R.id.btn_next_chapter);
		ImageView btnPrevChapter = (ImageView) findViewById(R.id.btn_prev_chapter);
		ImageView btnShowProperty = (ImageView) findViewById(R.id.btn_open_property);
		ImageView btnChapterDir = (ImageView) findViewById(R.id.btn_chapter_dir);
		boughtViewGroup = (ViewGroup) findViewById(R.id.pb_bought);
		ImageView btnOrientView = (ImageView) findViewById(R.id.btn_setting_orientation);
		ImageView btnSwitchMode = (ImageView) findViewById(R.id.btn_switch_nightmode);
		ImageView btnDiscuessView = (ImageView) findViewById(R.id.btn_discuss);
		
		// Imported books have no discussion entry.
		if(bImportBook) {
			ViewGroup llDisscuess = (ViewGroup)findViewById(R.id.ll_discuss);
			llDisscuess.setVisibility(View.GONE);
		}
		ImageView btnCloseReadContent = (ImageView) findViewById(R.id.btn_close_show_content);
		//
		seekChapter = (SeekBar) findViewById(R.id.chapter_seekbar);
		// The seek bar starts at max 1, progress 0 until setToolbarPageInfo sets real values.
		seekChapter.setMax(1);
		seekChapter.setProgress(0);
		// 设置各个按钮
		btnSwitchMode.setOnClickListener(new NightModeClickListener(this));
		btnChapterDir.setOnClickListener(new ChapterDirectoryClickListener(this));
		btnOrientView.setOnClickListener(new OrientationToggleListener(this, btnOrientView));
		btnShowProperty.setOnClickListener(new PropertySettingClickListener(this));
		seekChapter.setOnSeekBarChangeListener(new ReadContentSeekBarListener(this));
		btnNextChapter.setOnClickListener(new ReadContentNextChapterListener(this));
		btnPrevChapter.setOnClickListener(new ReadContentPrevChapterListener(this));
		btnDiscuessView.setOnClickListener(new ReadContentDiscussListener(this));
		btnCloseReadContent.setOnClickListener(new HideMenuClickListener(this));
		TextView tvToolbarLocationButton = (TextView) findViewById(R.id.tv_toolbar_location);
		tvToolbarLocationButton.setOnClickListener(new HideMenuBarClickListener(this));
		TextView tvEdgeXXX = (TextView) findViewById(R.id.tv_edge_xxx);
		tvEdgeXXX.setOnClickListener(new HideMenuOverlayClickListener(this));
		ImageView ivBoughtBook = (ImageView)findViewById(R.id.iv_bought_book);
		ivBoughtBook.setOnClickListener(new BuyChapterClickListener(this));
		
		boughtViewGroup.setVisibility(View.GONE);
		// 使用多线程来获取Admodxml数据和判断是否显示广告条
		Thread thread = new Thread(new AdmobSetupTask(this));
		thread.start();
	}
	
	public final void viewSizeChange() {
		// 获取当前View大小
		getViewSize();
		// Height is the screen minus the ad bar, and minus the status bar when one is shown (not
		// full screen and not night): 800 - 75 - 38 = 687.
		contentWidth = screenWidth;
		contentHeight = screenHeight - admobeBarHeight;	// 去掉广告条高度
		if(isHaveStateBar && !isFullScreen() && !isNightModel()) {
			contentHeight -= statusBarHeight;
		}
		//
		loadContentViewGroup.removeAllViews();
		// ////////////////////////////////////////////
		log.trace("contentWidth: " + contentWidth + ", contentHeight: "	+ contentHeight + ", isHaveStateBar: " + isHaveStateBar);
		// Old bitmaps are recycled before new ones are allocated. RGB_565 uses 2 bytes per pixel,
		// so 480 x 687 takes about 660 KB each.
		if (currentPageBitmap != null && !currentPageBitmap.isRecycled()) {
			currentPageBitmap.recycle();
			currentPageBitmap = null;
		}
		if (nextPageBitmap != null && !nextPageBitmap.isRecycled()) {
			nextPageBitmap.recycle();
			nextPageBitmap = null;
		}
		try {
			currentPageBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.RGB_565);
			nextPageBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			log.error(e.toString());
			//
			if (currentPageBitmap != null && !currentPageBitmap.isRecycled()) {
				currentPageBitmap.recycle();
				currentPageBitmap = null;
			}
			if (nextPageBitmap != null && !nextPageBitmap.isRecycled()) {
				nextPageBitmap.recycle();
				nextPageBitmap = null;
			}
			//
			currentPageBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.RGB_565);
			nextPageBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.RGB_565);
		}

		// The canvases draw into the new bitmaps, and the text is then split for the new size.
		currentPageCanvas = new Canvas(currentPageBitmap);
		nextPageCanvas = new Canvas(nextPageBitmap);
		// 对文本进行拆分
		splitLine();
	}
	
	/**
	 * 读取下载文件中目录
	 * @param strPath
	 */
	private void readDownloadFile(String strPath){
		FileInputStream input = null;
		try {
			File f = new File(strPath);
			input = new FileInputStream(f);
			log.trace("parse serial update file");
			// Chapters are saved to the content provider, and a controller is built only when the
			// saved count equals chapter_num; otherwise message 44 is posted.
			if(BookXmlParser.saveChapterList(context, input, bookId)) {
				int chapterCnt = BookChapterItem.countChapters(context.getContentResolver(), bookItem.book_id);
				log.error("cnt: " + chapterCnt + ", chapterNum: " + bookItem.chapter_num);
				if(chapterCnt != bookItem.chapter_num) {
					mHander.sendEmptyMessage(44);
				} else {
					readBookFactory = new PageController(new ReadContentController(this), this);
					readBookFactory.openChapter(nCurrentChapterItemId, curPageIndexOfChapter);
				}
			} else {
				mHander.sendEmptyMessage(44);
			}
			// The downloaded file is deleted after parsing, on failure too, and the stream is
			// closed in finally.
			BookDbUtils.deleteFileOrDir(strPath);
		} catch (Exception ex){
			log.error("Exception, ex: " + ex.toString());
			BookDbUtils.deleteFileOrDir(strPath);
			mHander.sendEmptyMessage(44);
		} finally {
			FileUtils.close(input, null);
		}
	}
	
	public boolean bookIsReadable() {
		return bookIsReadable;
	}

	public BookItem getBookItem() {
		return bookItem;
	}

	public PageLayoutMetrics getPagePropertyItem() {
		return pagePropertyItem;
	}
	
	/**
	 * 弹出购买窗口.
	 * 
	 * @param chapterItem
	 * @param isShowProgress
	 */
	public final void showChapterBought(BookChapterItem chapterItem, boolean isShowProgress) {
		if(isShowProgress) {
			showLoadingDialog(true);
			splitTipView.setText(R.string.loading_chapter_buy_info);
		}
		// Without a chapter, the controller's current chapter is used, or chapter
		// nCurrentChapterItemId of volume "1" from the content provider. No purchase screen opens
		// if that is still null.
		if(chapterItem == null) {
			if(readBookFactory != null) {
				chapterItem = readBookFactory.getCurrentChapter();
			} else {
				chapterItem = BookChapterItem.queryChapterByVolume(context.getContentResolver(), bookId, "1", "" + nCurrentChapterItemId);
			}
		}
		if(chapterItem != null) {
			OnlineBookUtil.startChapterPurchaseActivity(String.valueOf(chapterItem.chapterId), this, bookItem, chapterItem, REQUEST_CODE_BOUGHT_CHAPTER);
		}
	}
	
	/**
	 * 显示登录对话框.
	 */
	public final void showLoginDialog(boolean isShowProgress) {
		// The loading view and its text appear only when asked, before the account screen starts.
		if(isShowProgress) {
			showLoadingDialog(true);
			splitTipView.setText(R.string.loading_login_info);
		}
		//
		AuthHelper.startAccountActivity(this);
	}
	
	/**
	 * 显示包月过期对话筐.
	 */
	public final void showMonthlyExpire(BookChapterItem chapterItem, boolean isShowProgress) {
		// Expired monthly access opens the same purchase screen; with a null chapter it needs a
		// controller.
		if(isShowProgress) {
			showLoadingDialog(true);
			splitTipView.setText(R.string.loading_monthly_expired_info);
		}
		if(chapterItem == null) {
			chapterItem = readBookFactory.getCurrentChapter();
		}
		if(chapterItem != null) {
			OnlineBookUtil.startChapterPurchaseActivity(String.valueOf(chapterItem.chapterId), this, bookItem, chapterItem, REQUEST_CODE_BOUGHT_CHAPTER);
		}
	}
	
	/**
	 * 设置正在加载提示.
	 * 
	 * @param isShow
	 */
	public final void showLoadingDialog(boolean isShow) {
		// INVISIBLE keeps the view's space in the layout.
		if(isShow) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 显示教程
	 */
	public final void showTutorial() {
		// Only the first call animates: the tutorial fades from opaque to transparent over 5
		// seconds. Later calls hide it, and the book item is marked as shown either way.
		if (showTutorial) {
			showTutorial = false;
			this.tutorialLayout.setVisibility(View.VISIBLE);
			AlphaAnimation aaAnimation = new AlphaAnimation(1.0f, 0.0f);
			aaAnimation.setDuration(5000);
			aaAnimation.setAnimationListener(new TutorialAnimationListener(this));
			tutorialLayout.startAnimation(aaAnimation);

			showTutorial = false;
		} else {
			this.tutorialLayout.setVisibility(View.INVISIBLE);
		}
		bookItem.show_tutorial = 1;
	}
	
	public int getBookChargeState() {
		return chargeState;
	}
	
	/**
	 * 判断本书是否已经合并过
	 */
	public boolean isMergedFinished() {
		// A book counts as merged unless its id appears in the stored need-merge string.
		String needMergeBooks = LocalBookStore.getNeedMergeBookId(context);
		if(needMergeBooks != null && needMergeBooks.length() > 0 && needMergeBooks.contains(bookId)) {
			log.trace("this book is need merge");
			return false;
		}
		log.trace("this book is merged");
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log.debug("requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
		// Settings result: actions 0 (font size) and 1 (line spacing) re-split the chapter, 2
		// (colors) recolors in place, and the default 3 only resets the page view and applies the
		// turn effect.
		if (requestCode == REQUEST_SETTING_CODE && data != null) {
			if (dragTurnPageView != null)
				dragTurnPageView.resetState();
			
			int bTurnPage = data.getIntExtra("save_setting_action", 3);
			// 重新设置翻页效果..
			setPageEffect();
			if (bTurnPage == 0) {// 更改的为字体大小属性.
				mHander.sendEmptyMessage(17);
				dragTurnPageView = null;
				mHander.sendEmptyMessageDelayed(35, 300);// 打开章节并定位
			} else if (bTurnPage == 1) {// 更改的为行距属性.
				mHander.sendEmptyMessage(17);
				dragTurnPageView = null;
				mHander.sendEmptyMessageDelayed(35, 300);// 打开章节并定位
			} else if (bTurnPage == 2) {// 更改的为背景或者字体颜色.
				pagePropertyItem = new PageLayoutMetrics(contentWidth, contentHeight, context);
				resetColorAndBackground();
			}

		} else if (requestCode == REQUEST_CHAPTER_CODE) {
			if (data != null) {
				// A chapter choice equal to the current one is ignored; otherwise the chapter
				// opens from page 0.
				int nNewChapterId = data.getIntExtra("chaper_id", 1);
				log.fine("curChapter: " + nCurrentChapterItemId + ", newChapter: " + nNewChapterId);
				if (nNewChapterId == nCurrentChapterItemId)
					return;
				nCurrentChapterItemId = Integer.valueOf(nNewChapterId);
				loadJumpChapter(nCurrentChapterItemId);
			}
		} else if(requestCode == REQUEST_CODE_BOUGHT_CHAPTER) {
			// After a purchase the charge and ad state are worked out again before the chapter
			// reloads, so the new access status is used.
			if(resultCode == RESULT_OK) {
				setIsShowAdmobe();
				if(isHaveAdmobeBar)
					mHander.sendEmptyMessage(27);
				//
				dragTurnPageView = null;
				loadNewChapter();
			}
		}else if(requestCode == REQUEST_CODE_BOUGHT_BOOK) {
			if(resultCode == RESULT_OK) {
				log.trace("bought book successful.");
				setIsShowAdmobe();
				if(isHaveAdmobeBar)
					mHander.sendEmptyMessage(27);
				//
				dragTurnPageView = null;
				loadNewChapter();
			}
		} 
	}	// end of onActivityResult(int requestCode, int resultCode, Intent data)
}
