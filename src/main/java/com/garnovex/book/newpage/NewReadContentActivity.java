/*
 * Runs the reading screen for one book, either an online book with a chapter table or a book
 * imported from a file (book_status 6). onCreate loads the BookItem and the saved chapter and
 * page, starts ChapterLoadTask2 on a worker thread and posts numbered messages to uiHandler. To
 * draw a page, measureContent must have sized the bitmaps and PageLayoutMetrics, initViews must
 * have built the paginator, renderer and turn view, prepareBookChapter must have asked
 * ChapterPaginator for a chapter, and setupPages then draws the current page. Helper classes reach
 * the private state through the static methods that take the activity as their first argument.
 * Chapter files, chapter lists, purchases and ad-point trades report back through
 * onServiceCallback, which matches task ids and action names and posts further messages.
 */
package com.garnovex.book.newpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.R;
import com.garnovex.book.AuthHelper;
import com.garnovex.book.AdRefreshTask;
import com.garnovex.book.PageTurnClickListener;
import com.garnovex.book.AdviceDialog;
import com.garnovex.book.DialogConfirmListener;
import com.garnovex.book.ChargeConfirmListener;
import com.garnovex.book.DisplayAdviceDismissListener;
import com.garnovex.book.ReadMenuDialogListener;
import com.garnovex.book.NoOpDialogListenerB;
import com.garnovex.book.RequestUrls;
import com.garnovex.book.BookChapterItem;
import com.garnovex.book.BookItem;
import com.garnovex.book.BookItemHelper;
import com.garnovex.book.LocalBookStore;
import com.garnovex.book.BookXmlParser;
import com.garnovex.book.ByteFileReader;
import com.garnovex.book.ChapterCallback;
import com.garnovex.book.ChapterDirectoryClickListener2;
import com.garnovex.book.ChapterDownloadTask;
import com.garnovex.book.ChapterEndClickListener;
import com.garnovex.book.ChapterFileLoadTask;
import com.garnovex.book.ChapterObserver;
import com.garnovex.book.ChapterPaginator;
import com.garnovex.book.CheckBookBoughtTask;
import com.garnovex.book.DateUtil;
import com.garnovex.book.ContentClickListener;
import com.garnovex.book.ContentTurnClickListener;
import com.garnovex.book.AppUtils;
import com.garnovex.book.NotEnoughScoreDialogListener;
import com.garnovex.book.DialogDismissAndActionListener;
import com.garnovex.book.DialogDismissListener;
import com.garnovex.book.ExitDialogCancelListener;
import com.garnovex.book.ExitDialogConfirmListener;
import com.garnovex.book.FileEncodingDetector;
import com.garnovex.book.BookDbUtils;
import com.garnovex.book.HideAfterAnimationListener;
import com.garnovex.book.HideControlsTimer;
import com.garnovex.book.ImportSplitListener;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.NoOpCancelListener;
import com.garnovex.book.ChargeCancelListener;
import com.garnovex.book.NextChapterClickListener;
import com.garnovex.book.OffersCallback;
import com.garnovex.book.OnlineBookUtil;
import com.garnovex.book.OpenSettingsClickListener;
import com.garnovex.book.OrientationToggleListener2;
import com.garnovex.book.PageClickListener;
import com.garnovex.book.PageLayoutMetrics;
import com.garnovex.book.PageLoadTask;
import com.garnovex.book.PageRenderer;
import com.garnovex.book.PageTurnHelper;
import com.garnovex.book.PageTurnMode;
import com.garnovex.book.PrevPageClickListener;
import com.garnovex.book.PreviousChapterClickListener;
import com.garnovex.book.PropertyDownloadTask;
import com.garnovex.book.PurchasedChaptersSaveTask;
import com.garnovex.book.ReadCounter;
import com.garnovex.book.ReadHandler;
import com.garnovex.book.ChapterLoadTask2;
import com.garnovex.book.ReadProgressSeekListener;
import com.garnovex.book.ReadSettings;
import com.garnovex.book.ReadToolbarClickListener;
import com.garnovex.book.RechargeClickListener;
import com.garnovex.book.SdCardConfig;
import com.garnovex.book.NextPageClickListener;
import com.garnovex.book.ServiceConfig;
import com.garnovex.book.PageRefreshTask;
import com.garnovex.book.ShareClickListener;
import com.garnovex.book.StartPictureUtil;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.StringUtil;
import com.garnovex.book.ToggleMenuClickListener;
import com.garnovex.book.TurnPageClickListener;
import com.garnovex.book.ViewportClickListener;
import com.garnovex.book.activity.OtherDiscussActivity;
import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.pay.AccountSecondActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.Vector;

import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class NewReadContentActivity extends BasicActivity {
    private static final Logger logger = LoggerFactory.getLogger();
    /**
     * Static, so every instance shares it. Value 2 is set once a chapter list or an imported file
     * is ready, and onKeyDown needs it before volume keys turn pages; 0 and 1 make updateTitleText
     * show the loading text. onDestroy sets it back to 0 for the next reader.
     */
    public static int loadState = 0;
    private ViewGroup contentFrame;
    private ProgressBar loadingBar;
    private CountDownTimer menuHideTimer;
    private Context activityContext;
    private AudioManager audioManager;
    private NewTurnPageView pageView;
    private PageTurnMode pageEffect;
    /**
     * Page images of contentWidth by contentHeight in RGB_565, rebuilt on each measureContent.
     * setupPages and resetColorAndBackground draw into frontCanvas and hand frontBitmap to the
     * view as both of its pages.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private Canvas frontCanvas;
    private Canvas backCanvas;
    private ChapterPaginator pageLoader;
    private PageRenderer pageDrawer;
    private Vector tempPageList;
    private Vector cachedPages;
    private AlertDialog adviceDialog;
    /**
     * Ids of chapter downloads still awaited. onServiceCallback removes an id when its result
     * arrives, and only results whose id is in this set are stored into the book archive.
     */
    private Set pendingTaskIds;
    private ViewGroup seekPanel;
    private ReadCounter readProgress;
    private BookItemHelper chargeHelper;
    private String goodsId;
    private String userId;
    private String bookId;
    private BookItem bookItem;
    private boolean isLocalBook;
    private SeekBar pageSeekBar;
    private TextView pageIndexText;
    private LinearLayout admobeBar;
    private LinearLayout menuLayout;
    private ViewGroup pageContainer;
    private ViewGroup effectLayer;
    /**
     * Request codes that onActivityResult routes on: 102 chapter list, 103 settings, 104
     * whole-book purchase, 105 chapter purchase. The purchase codes are passed to the purchase
     * screens by startCharge and startChapterCharge.
     */
    private int requestChapter = 102;
    private int requestSettings = 103;
    private int requestBuy = 104;
    private int requestPay = 105;
    /**
     * Set together with offsetPosition before the pages are split again. setupPages then maps that
     * character offset back to a page index and clears the flag, so the reader stays on the same
     * text after the page size changes.
     */
    private boolean needSplitPage = false;
    private int offsetPosition = 0;
    /**
     * chapterItemId is the chapter's id in the chapter table, chapterIndex its row position in
     * chapterCursor (sorted by id). For imported books onCreate derives chapterIndex as
     * chapterItemId minus one, and the chapter steps move both together.
     */
    private int chapterItemId = 0;
    private int chapterIndex = 0;
    private int pageTotal = 0;
    private int pageIndex = 0;
    private Cursor chapterCursor = null;
    private boolean isPreparing = false;
    private boolean isImportedBook = false;
    private TextView loadingText = null;
    private boolean showFadeHint = false;
    private LinearLayout hintLayout = null;
    private String downloadPath = "";
    /**
     * Task ids matched in onServiceCallback: chapterTaskId for the file at downloadPath,
     * downloadTaskId for the chapter list fetched again when the stored list and chapter_num
     * disagree.
     */
    private int chapterTaskId = -1;
    /**
     * streamType 2 is AudioManager.STREAM_RING. When volume keys turn pages, onResume stores that
     * stream's volume here and sets it to 0; onPause puts it back.
     */
    private int savedVolume = 0;
    private int streamType = 2;
    private int contentWidth = 0;
    private int contentHeight = 0;
    private PageLayoutMetrics pageStyle = null;
    private Bitmap backgroundBitmap = null;
    private int backgroundColor = 0;
    /**
     * Top edge of the visible window frame, read once and subtracted from the page height while
     * the status bar shows.
     */
    private int stateBarHeight = 0;
    private int admobeHeight = 0;
    private boolean isHaveStateBar = true;
    private boolean isHaveAdmobeBar = true;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private boolean isFirstMeasure = true;
    private boolean isReadable = true;
    /**
     * Result of BookItemHelper.getStatus. setupPages counts each shown chapter by it (0 always
     * free, 1 by position in the book, 2 and 3 by the chapter's goodsId), and startCharge opens a
     * whole-book purchase for 1 and a chapter purchase for 2 or 3.
     */
    private int chargeState = 0;
    private int readedFreeCnt = 0;
    private int readedChargeCnt = 0;
    private int downloadTaskId = 0;
    /**
     * Set by setLastPageFlag and consumed once by setupPages, which then opens the chapter on its
     * final page.
     */
    private boolean goLastPage = false;
    private boolean chapterLoadFailed = false;
    private boolean serialLoadFailed = false;
    /**
     * Account balance read in onCreate. onResume compares it with 100, and a successful
     * action_buy_youmi_advice_task result subtracts 100 and stores the new value.
     */
    private int mobeeMoney = 0;
    private View.OnClickListener exitTap = new TurnPageClickListener(this);
    private View.OnClickListener bookshelfTap = new ContentTurnClickListener(this);
    private View.OnClickListener settingsTap = new ToggleMenuClickListener(this);
    private View.OnClickListener chapterClickListener = new NextPageClickListener(this);
    private View.OnClickListener prevPageTap = new PrevPageClickListener(this);
    /**
     * Each UI step in this class is a numbered message to ReadHandler; the numbers used here must
     * match the ones ReadHandler handles.
     */
    public Handler uiHandler = new ReadHandler(this);
    /**
     * Registered on the book's chapter URI by queryChapterDirectory when no chapters are stored
     * yet, and unregistered in onDestroy.
     */
    private ContentObserver chapterObserver = new ChapterObserver(this, uiHandler);
    private ChapterCallback loaderCallback = new ChapterCallback(this);
    private PageTurnHelper turnPageCallback = new PageTurnHelper(this);

    public static boolean getChapterLoadFailed(NewReadContentActivity activity) {
        return activity.chapterLoadFailed;
    }

    public static void showPageInfo(NewReadContentActivity activity) {
        activity.setPopupMenuInfo();
    }

    public static void toggleMenu(NewReadContentActivity activity) {
        activity.toggleMenuVisible();
    }

    public static LinearLayout getMenuLayout(NewReadContentActivity activity) {
        return activity.menuLayout;
    }

    /**
     * With ads switched on the bar always shows; with ads off it still shows on the first page
     * (pageIndex 0) and is removed from layout (GONE) on every other page.
     */
    public static void updateAdmobeBar(NewReadContentActivity activity) {
        if (activity.isHaveAdmobeBar) {
            activity.admobeBar.setVisibility(View.VISIBLE);
        } else if (activity.pageIndex == 0) {
            activity.admobeBar.setVisibility(View.VISIBLE);
        } else {
            activity.admobeBar.setVisibility(View.GONE);
        }
    }

    public static void loadChapterDirectory(NewReadContentActivity activity) {
        activity.queryChapterDirectory();
    }

    public static void loadCurrentChapter(NewReadContentActivity activity) {
        activity.loadChapterContent();
    }

    public static void startBackgroundLoad(NewReadContentActivity activity) {
        new Thread(new AdRefreshTask(activity)).start();
    }

    public static Set getPendingTaskIds(NewReadContentActivity activity) {
        return activity.pendingTaskIds;
    }

    public static int getChapterTaskId(NewReadContentActivity activity) {
        return activity.chapterTaskId;
    }

    public static Cursor getChapterCursor(NewReadContentActivity activity) {
        return activity.chapterCursor;
    }

    public static void refreshChapterCursorPosition(NewReadContentActivity activity) {
        activity.findChapterPosition();
    }

    public static void checkBoughtGoods(NewReadContentActivity activity) {
        activity.checkBoughtGoodsAsync();
    }

    public static void checkAdmobeScore(NewReadContentActivity activity) {
        ServiceConfig cfg = ServiceConfig.getInstance(activity);
        // A server setting of "0" turns ads off; nothing else is touched then.
        if (cfg.admob.equalsIgnoreCase("0")) {
            logger.debug("cfg.m_strShowAdmob:" + cfg.admob);
        } else {
            LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.display_advice_linearlayout);
            // Needs both a network and an SD card, since the ad-point state is kept in
            // SdCardConfig on the card; the config file is created if missing.
            if (OnlineBookUtil.isNetworkAvailable(activity.activityContext) && SdCardConfig.HasSd()) {
                if (!SdCardConfig.fileExist()) {
                    SdCardConfig.fileCreate();
                }
                adLayout.setVisibility(View.VISIBLE);
                long start = StartPictureUtil.parseStartTime(SdCardConfig.getOneConfig("display_start_time"));
                long end = StartPictureUtil.parseEndTime(SdCardConfig.getOneConfig("display_end_time"));
                // Whole days between the stored start and end, at 86,400,000 ms per day. A span of
                // 11 days gives 11, which is over 10, so have_enough_score is set and both times
                // are cleared; 10 days or fewer leaves them as stored.
                int num = (int) ((end - start) / 86400000L);
                if (num > 10) {
                    SdCardConfig.saveOneConfig("have_enough_score", "true");
                    SdCardConfig.saveOneConfig("display_start_time", "");
                    SdCardConfig.saveOneConfig("display_end_time", "");
                }
            }
        }
    }

    public static void showAdMenu(NewReadContentActivity activity) {
        activity.showAd();
    }

    public static void initViews(NewReadContentActivity activity) {
        activity.effectLayer = (ViewGroup) activity.findViewById(R.id.click_turn_page_layout);
        // Imported books keep no read counters; onPause also saves them only for online books.
        if (!activity.isImportedBook) {
            activity.readProgress = new ReadCounter(activity.activityContext, activity.bookId);
            activity.readedFreeCnt = activity.readProgress.getFreeCount();
            activity.readedChargeCnt = activity.readProgress.getChargeCount();
        }
        // The paginator reports back through loaderCallback. measureContent pushes new metrics
        // into these objects only once pageLoader exists, so until this runs a measure just
        // prepares bitmaps and pageStyle.
        activity.pageLoader = new ChapterPaginator(activity, activity.loaderCallback);
        activity.pageDrawer = new PageRenderer(activity.pageStyle);
        activity.pageView = new NewTurnPageView(activity.activityContext, activity.contentWidth,
                activity.contentHeight, activity.pageEffect);
        activity.pageView.setTurnPageCallback(activity.turnPageCallback);
        // Runs after pageView exists so the chosen mode also reaches the view through
        // setPageEffect, not just the pageEffect field.
        activity.applyPageEffect();
        ImageView nextChapter = (ImageView) activity.findViewById(R.id.btnNextChapter);
        ImageView prevChapter = (ImageView) activity.findViewById(R.id.btnPrevChapter);
        ImageView openSettings = (ImageView) activity.findViewById(R.id.btnSetting);
        ImageView viewChapterList = (ImageView) activity.findViewById(R.id.choiceChapter);
        activity.seekPanel = (ViewGroup) activity.findViewById(R.id.book_bought_layout);
        ImageView toggleOrientation = (ImageView) activity.findViewById(R.id.landPort);
        ImageView openToolBar = (ImageView) activity.findViewById(R.id.btnNight);
        ImageView viewLastChapter = (ImageView) activity.findViewById(R.id.btnDiscussion);
        // Imported books have no chapter-end row, so it is hidden.
        if (activity.isImportedBook) {
            ViewGroup chapterEndRow = (ViewGroup) activity.findViewById(R.id.send_discucc_layout);
            chapterEndRow.setVisibility(View.GONE);
        }
        ImageView whole = (ImageView) activity.findViewById(R.id.btnAdvice);
        activity.pageSeekBar = (SeekBar) activity.findViewById(R.id.chapterSeek);
        // Placeholder range of 0..1 until updatePageIndex sets the maximum to pageTotal - 1.
        activity.pageSeekBar.setMax(1);
        activity.pageSeekBar.setProgress(0);
        ((TextView) activity.findViewById(R.id.turn_next_page_view)).setOnClickListener(activity.chapterClickListener);
        ((TextView) activity.findViewById(R.id.turn_prev_page_view)).setOnClickListener(activity.prevPageTap);
        ((TextView) activity.findViewById(R.id.show_menu_view)).setOnClickListener(activity.settingsTap);
        ((TextView) activity.findViewById(R.id.loading_next_page)).setOnClickListener(activity.exitTap);
        ((TextView) activity.findViewById(R.id.loading_prev_page)).setOnClickListener(activity.bookshelfTap);
        ((TextView) activity.findViewById(R.id.loading_show_menu)).setOnClickListener(activity.settingsTap);
        // The remaining buttons each get a listener class holding this activity; those classes act
        // through the static methods of this class.
        openToolBar.setOnClickListener(new ReadToolbarClickListener(activity));
        viewChapterList.setOnClickListener(new ChapterDirectoryClickListener2(activity));
        toggleOrientation.setOnClickListener(new OrientationToggleListener2(activity, toggleOrientation));
        openSettings.setOnClickListener(new OpenSettingsClickListener(activity));
        activity.pageSeekBar.setOnSeekBarChangeListener(new ReadProgressSeekListener(activity));
        nextChapter.setOnClickListener(new NextChapterClickListener(activity));
        prevChapter.setOnClickListener(new PreviousChapterClickListener(activity));
        viewLastChapter.setOnClickListener(new ChapterEndClickListener(activity));
        whole.setOnClickListener(new ViewportClickListener(activity));
        ((TextView) activity.findViewById(R.id.up_part_cancel_menu_bar)).setOnClickListener(new ContentClickListener(activity));
        ((TextView) activity.findViewById(R.id.down_part_cancel_menu_bar)).setOnClickListener(new PageClickListener(activity));
        ((ImageView) activity.findViewById(R.id.btnBought)).setOnClickListener(new ShareClickListener(activity));
        // The seek panel starts hidden, and PageLoadTask then runs on its own thread.
        activity.seekPanel.setVisibility(View.GONE);
        new Thread(new PageLoadTask(activity)).start();
    }

    public static ViewGroup getSeekPanel(NewReadContentActivity activity) {
        return activity.seekPanel;
    }

    public static int getChargeState(NewReadContentActivity activity) {
        return activity.chargeState;
    }

    public static TextView getLoadingText(NewReadContentActivity activity) {
        return activity.loadingText;
    }

    public static void measureContent(NewReadContentActivity activity) {
        logger.trace("getViewSize");
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The status bar height is read only on the first measure and kept; later calls reuse it
        // even if the window has gone full screen since.
        if (activity.isFirstMeasure) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            activity.isHaveStateBar = rect.top > 0;
            activity.stateBarHeight = rect.top;
            activity.isFirstMeasure = false;
        }
        // The ad bar is 50 dp: at density 1.5 that is 75 px. Without an ad bar nothing is
        // reserved.
        int admobeHeightPx = (int) (50.0F * AppUtils.getDensity(activity));
        if (!activity.isHaveAdmobeBar) {
            admobeHeightPx = 0;
        }
        logger.error("admobe height: " + admobeHeightPx);
        activity.admobeHeight = admobeHeightPx;
        activity.screenWidth = display.getWidth();
        activity.screenHeight = display.getHeight();
        activity.contentWidth = activity.screenWidth;
        activity.contentHeight = activity.screenHeight - activity.admobeHeight;
        // Example: a 480 x 800 screen with a 75 px ad bar and a 25 px status bar gives 800 - 75 -
        // 25 = 700 px of page height. In full screen or night mode the status bar is not
        // subtracted, giving 725.
        if (activity.isHaveStateBar && !activity.isFullScreen() && !activity.isNightMode()) {
            activity.contentHeight -= activity.stateBarHeight;
        }
        activity.pageContainer.removeAllViews();
        logger.trace("contentWidth: " + activity.contentWidth + ", contentHeight: "
                + activity.contentHeight + ", isHaveStateBar: " + activity.isHaveStateBar);
        // Old bitmaps are recycled before new ones are made, so two sets of full-page bitmaps are
        // not held at once.
        if (activity.frontBitmap != null && !activity.frontBitmap.isRecycled()) {
            activity.frontBitmap.recycle();
            activity.frontBitmap = null;
        }
        if (activity.backBitmap != null && !activity.backBitmap.isRecycled()) {
            activity.backBitmap.recycle();
            activity.backBitmap = null;
        }
        // At 480 x 700 each RGB_565 bitmap takes 672,000 bytes. On OutOfMemoryError any bitmap
        // already made is recycled and both are created once more; a second failure is not caught
        // here.
        try {
            activity.frontBitmap = Bitmap.createBitmap(activity.contentWidth, activity.contentHeight, Bitmap.Config.RGB_565);
            activity.backBitmap = Bitmap.createBitmap(activity.contentWidth, activity.contentHeight, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            logger.error(e.toString());
            if (activity.frontBitmap != null && !activity.frontBitmap.isRecycled()) {
                activity.frontBitmap.recycle();
                activity.frontBitmap = null;
            }
            if (activity.backBitmap != null && !activity.backBitmap.isRecycled()) {
                activity.backBitmap.recycle();
                activity.backBitmap = null;
            }
            activity.frontBitmap = Bitmap.createBitmap(activity.contentWidth, activity.contentHeight, Bitmap.Config.RGB_565);
            activity.backBitmap = Bitmap.createBitmap(activity.contentWidth, activity.contentHeight, Bitmap.Config.RGB_565);
        }
        activity.frontCanvas = new Canvas(activity.frontBitmap);
        activity.backCanvas = new Canvas(activity.backBitmap);
        logger.trace("splitLine, contentHeight: " + activity.contentHeight);
        // A fresh PageLayoutMetrics is built from the new size on every call, so font and spacing
        // settings are read again too.
        activity.pageStyle = new PageLayoutMetrics(activity.contentWidth, activity.contentHeight, activity.activityContext);
        if (activity.pageLoader != null) {
            activity.pageLoader.setPageLayout(activity.pageStyle);
            activity.pageDrawer.setLayoutMetrics(activity.pageStyle);
            activity.pageView.setViewSize(activity.contentWidth, activity.contentHeight);
            activity.resetBackground();
            // An imported book with a known encoding of at least two characters and a positive
            // chapter count goes on to message 28; otherwise a FileEncodingDetector is built with
            // ImportSplitListener and no message is sent here. Online books always send 28.
            if (activity.isImportedBook) {
                if (activity.bookItem.file_encode != null && activity.bookItem.file_encode.length() >= 2
                        && activity.bookItem.chapter_num > 0) {
                    activity.uiHandler.sendEmptyMessage(28);
                } else {
                    new FileEncodingDetector(activity.bookItem, new ImportSplitListener(activity));
                }
            } else {
                activity.uiHandler.sendEmptyMessage(28);
            }
        }
    }

    public static void updateTitleText(NewReadContentActivity activity) {
        TextView chapterTitleText = (TextView) activity.findViewById(R.id.chapterInfo);
        TextView percentText = (TextView) activity.findViewById(R.id.progressInfo);
        TextView footerText = (TextView) activity.findViewById(R.id.book_tip);
        // For imported books updated_info, the same field loadChapterContent treats as the file
        // path, is the title. Percent is chapterIndex * 100 / chapter_num in integer math, so
        // index 3 of 8 gives 37; a chapter count of 0 gives 0.
        if (activity.isImportedBook) {
            chapterTitleText.setText(activity.bookItem.updated_info);
            percentText.setText(String.format(activity.getString(R.string.ebook_percent),
                    Integer.valueOf(activity.bookItem.chapter_num > 0 ? activity.chapterIndex * 100 / activity.bookItem.chapter_num : 0)));
            footerText.setText(activity.getString(R.string.progress_book_tip).replace("{0}", "" + activity.chapterIndex)
                    .replace("{1}", "" + activity.bookItem.chapter_num));
        } else if (loadState != 1 && loadState != 0) {
            BookChapterItem currentChapter = activity.pageLoader.getChapterItem();
            if (currentChapter != null) {
                String chapterTitle = currentChapter.chapterName;
                if (chapterTitle == null) {
                    chapterTitleText.setText("");
                } else {
                    chapterTitleText.setText(chapterTitle);
                }
            } else {
                chapterTitleText.setText("");
            }
            // Shown one-based: index 2 of 8 chapters reads as chapter 3 and 3 * 100 / 8 = 37
            // percent. Without a chapter count only "0%" is set and the footer keeps its old text.
            int displayChapter = activity.chapterIndex + 1;
            if (displayChapter > 0 && activity.bookItem.chapter_num > 0) {
                percentText.setText(String.format(activity.getString(R.string.ebook_percent),
                        Integer.valueOf(displayChapter * 100 / activity.bookItem.chapter_num)));
                footerText.setText(activity.getString(R.string.progress_book_tip).replace("{0}", "" + displayChapter)
                        .replace("{1}", "" + activity.bookItem.chapter_num));
            } else {
                percentText.setText("0%");
            }
        } else {
            chapterTitleText.setText("");
            percentText.setText("0%");
            footerText.setText(activity.getString(R.string.progress_loading));
        }
    }

    public static void updatePageIndex(NewReadContentActivity activity) {
        // Example: 5 pages with pageIndex 2 shows "3/5", a seek maximum of 4 and progress 2. With
        // 0 pages the maximum stays 0 and the text reads "1/0".
        int pages = activity.pageTotal;
        int firstPageIndex = activity.pageIndex + 1;
        String pageIndexString = firstPageIndex + "/" + pages;
        if (activity.pageIndexText != null) {
            activity.pageIndexText.setText(pageIndexString);
        }
        if (activity.pageSeekBar != null) {
            activity.pageSeekBar.setMax(pages > 0 ? pages - 1 : pages);
            activity.pageSeekBar.setProgress(0);
            activity.pageSeekBar.setProgress(firstPageIndex - 1);
            activity.pageSeekBar.requestLayout();
        }
    }

    public static void fadeHint(NewReadContentActivity activity) {
        // The tutorial shows only while showFadeHint is set, which onCreate and onNewIntent do for
        // books whose show_tutorial is 0. It fades from full to no opacity over 5 seconds and
        // HideAfterAnimationListener handles the end.
        if (activity.showFadeHint) {
            activity.showFadeHint = false;
            activity.hintLayout.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(5000L);
            alphaAnimation.setAnimationListener(new HideAfterAnimationListener(activity));
            activity.hintLayout.startAnimation(alphaAnimation);
            activity.showFadeHint = false;
        } else {
            activity.hintLayout.setVisibility(View.INVISIBLE);
        }
        // Marked as seen on the BookItem; onPause passes this item to updateBook.
        activity.bookItem.show_tutorial = 1;
    }

    public static void prepareBookChapter(NewReadContentActivity activity) {
        logger.trace("prepareBookChapter");
        // Until a chapter has been shown no page is measured (message 35), and measuring sends
        // this message again.
        if (activity.pageStyle == null) {
            activity.uiHandler.sendEmptyMessage(35);
            return;
        }
        // Drops the previous chapter's pages before another chapter is loaded.
        if (activity.pageLoader != null) {
            activity.pageLoader.clear();
        }
        activity.pageContainer.removeAllViews();
        if (!activity.isImportedBook) {
            // An online book with no saved chapter starts at the first stored chapter, or at id 1
            // when the table has none; an imported book starts at id 1.
            if (activity.chapterItemId <= 0) {
                BookChapterItem first = BookChapterItem.queryFirstChapter(activity.getContentResolver(), activity.bookId);
                if (first != null) {
                    activity.chapterItemId = first.chapterId;
                } else {
                    activity.chapterItemId = 1;
                }
            }
        } else if (activity.chapterItemId <= 0) {
            activity.chapterItemId = 1;
        }
        if (activity.pageLoader == null) {
            logger.error("loadOneChapter is null");
        } else {
            activity.pageLoader.loadChapter(activity.chapterItemId, activity.chapterIndex);
            // prefetch the chapters next to the current one
            if (!activity.isImportedBook && activity.chapterCursor != null && !activity.chapterCursor.isClosed()) {
                // The cursor must already sit on the current chapter, as findChapterPosition
                // leaves it. It is stepped forward to read the next row and back again, so its
                // position is kept; a neighbour not yet cached starts a ChapterDownloadTask.
                // Nothing is fetched past the last chapter.
                if (activity.chapterIndex < activity.bookItem.chapter_num - 1 && activity.chapterCursor.moveToNext()) {
                    BookChapterItem next = BookChapterItem.fromCursor(activity.chapterCursor);
                    if (next != null) {
                        int chapterId = next.chapterId;
                        if (!activity.isChapterCached(String.valueOf(chapterId))) {
                            activity.startChapterTask(String.valueOf(chapterId));
                        }
                    }
                    activity.chapterCursor.moveToPrevious();
                }
                // moveToPosition(index - 1) followed by moveToNext returns the cursor to index. At
                // index 0 there is no previous chapter and the cursor is left alone.
                if (activity.chapterIndex > 0 && activity.chapterCursor.moveToPosition(activity.chapterIndex - 1)) {
                    BookChapterItem previous = BookChapterItem.fromCursor(activity.chapterCursor);
                    if (previous != null) {
                        int chapterId = previous.chapterId;
                        if (!activity.isChapterCached(String.valueOf(chapterId))) {
                            activity.startChapterTask(String.valueOf(chapterId));
                        }
                    }
                    activity.chapterCursor.moveToNext();
                }
            }
        }
    }

    public static boolean isSerialLoadFailed(NewReadContentActivity activity) {
        return activity.serialLoadFailed;
    }

    public static void setupPages(NewReadContentActivity activity) {
        activity.pageTotal = activity.pageLoader.getPageCount();
        // Clamps the saved page into 0..pageTotal-1: a saved index 12 in a 10-page chapter becomes
        // 9, a negative one becomes 0.
        if (activity.pageIndex < 0) {
            activity.pageIndex = 0;
        }
        if (activity.pageIndex >= activity.pageTotal) {
            activity.pageIndex = activity.pageTotal - 1;
        }
        if (activity.goLastPage) {
            activity.pageIndex = activity.pageTotal - 1;
            activity.goLastPage = false;
        }
        // The encoding found by the paginator is kept on the BookItem; measureContent checks it
        // for imported books to skip detection next time.
        activity.bookItem.file_encode = activity.pageLoader.getEncoding();
        if (activity.pageContainer.getChildCount() > 0) {
            activity.pageContainer.removeAllViews();
        }
        activity.pageContainer.addView(activity.pageView);
        // A background picture wins over a plain color; a color of 0 means none is set and the
        // renderer keeps what it had.
        if (activity.backgroundBitmap != null) {
            activity.pageDrawer.setBackground(activity.backgroundBitmap);
        } else if (activity.backgroundColor != 0) {
            activity.pageDrawer.setFillColor(activity.backgroundColor);
        }
        // After a size change the page holding the saved character offset replaces the index, and
        // the result is clamped again below.
        if (activity.needSplitPage) {
            activity.pageIndex = activity.pageLoader.getPageFromOffset(activity.offsetPosition);
            logger.error("bSplitPage: " + activity.needSplitPage);
            activity.needSplitPage = false;
        }
        if (activity.pageIndex < 0) {
            activity.pageIndex = 0;
        }
        if (activity.pageIndex >= activity.pageTotal) {
            activity.pageIndex = activity.pageTotal - 1;
        }
        activity.pageDrawer.drawContent(activity.frontCanvas, activity.pageLoader.getPageLines(activity.pageIndex));
        // The same bitmap is passed as both pages of the turn view.
        activity.pageView.setBitmaps(activity.frontBitmap, activity.frontBitmap);
        // Counting example for chargeState 1: with chapter_num 50 the threshold is (int) 5.0 = 5,
        // so chapterIndex 5 and later count as charged reads and indexes 0 to 4 as free. onPause
        // saves these counts.
        if (!activity.isImportedBook) {
            switch (activity.chargeState) {
                case 0:
                    activity.readedFreeCnt++;
                    break;
                case 1:
                    if (activity.chapterIndex >= (int) (activity.bookItem.chapter_num * 0.1)) {
                        activity.readedChargeCnt++;
                        break;
                    }
                    activity.readedFreeCnt++;
                    break;
                case 2:
                case 3:
                    if (activity.pageLoader != null) {
                        BookChapterItem item = activity.pageLoader.getChapterItem();
                        if (item.goodsId == null || item.goodsId.length() <= 0) {
                            activity.readedFreeCnt++;
                            break;
                        }
                        activity.readedChargeCnt++;
                    }
                    break;
                default:
                    break;
            }
            logger.trace("setReadedChapterCnt, readedFreeCnt: " + activity.readedFreeCnt + ", readedChargeCnt: "
                    + activity.readedChargeCnt);
        }
        logger.debug("chargeState = " + activity.chargeState);
        activity.uiHandler.sendEmptyMessage(18);
        activity.uiHandler.sendEmptyMessage(22);
        // Queues fresh page info for the popup menu, refreshes the ad bar, and clears the failure
        // flag that onServiceCallback sets when the current chapter could not be downloaded.
        activity.setPopupMenuInfo();
        activity.refreshAdmobeBar();
        activity.chapterLoadFailed = false;
    }

    public static int setPageIndex(NewReadContentActivity activity, int pageIndex) {
        activity.pageIndex = pageIndex;
        return pageIndex;
    }

    public static AlertDialog clearAdviceDialog(NewReadContentActivity activity, AlertDialog dialog) {
        activity.adviceDialog = null;
        return null;
    }

    public static Cursor setChapterCursor(NewReadContentActivity activity, Cursor cursor) {
        activity.chapterCursor = cursor;
        return cursor;
    }

    public static String getBookId(NewReadContentActivity activity) {
        return activity.bookId;
    }

    public static Set setPendingTaskIds(NewReadContentActivity activity, Set taskIds) {
        activity.pendingTaskIds = taskIds;
        return taskIds;
    }

    public static Vector setTempPageList(NewReadContentActivity activity, Vector vector) {
        activity.tempPageList = vector;
        return vector;
    }

    /**
     * Starts the chosen chapter on its first page. findChapterPosition runs first so chapterIndex
     * and the cursor match the new id before the load begins.
     */
    private void jumpToChapter(int chapterItemId) {
        this.chapterItemId = chapterItemId;
        pageIndex = 0;
        findChapterPosition();
        loadChapterContent();
    }

    public static void buyChapter(NewReadContentActivity activity, BookChapterItem chapter) {
        // Nothing else happens while the login dialog is up; showLoginDialog returns true when it
        // showed one.
        if (!activity.showLoginDialog()) {
            // Any account state other than 3 sends the user to the account screen instead of
            // buying.
            if (AuthHelper.getAccountState(activity.activityContext) != 3) {
                AuthHelper.startAccountActivity(activity);
            } else {
                String money = AuthHelper.getAccountValue(activity.activityContext, "mobee_value");
                // The balance is kept as text: "12.5" becomes 12, missing or empty becomes 0. It
                // is compared with the chapter price parsed as an int, 0 when unparsable; a
                // smaller balance offers to recharge.
                if ((money != null && money.length() > 0 ? (int) StringUtil.parseFloatOrDefault(money, 0.0F) : 0)
                        < OnlineBookUtil.parseIntOrDefault(chapter.priceInfo, 0)) {
                    String message = activity.activityContext.getString(R.string.you_havenot_enough_money_givemoney);
                    new AlertDialog.Builder(activity.activityContext).setTitle(R.string.confirm_choice).setMessage(message)
                            .setPositiveButton(R.string.btn_ok, new ChargeConfirmListener(activity))
                            .setNegativeButton(R.string.not_sure, new NoOpCancelListener(activity)).show();
                } else {
                    // goodsId is kept so that a "200" result for action_book_buy_info in
                    // onServiceCallback records this purchase with addPayedBooks.
                    activity.goodsId = chapter.goodsId;
                    String goods = chapter.goodsId;
                    String goodsName = chapter.chapterName;
                    if (goods != null && goods.length() > 0) {
                        logger.error("goodId = " + goods);
                        String params;
                        try {
                            // Parameters are URL-encoded as UTF-8, so a space in the chapter name
                            // is sent as "+". If encoding fails the request is sent with empty
                            // parameters.
                            params = "goodsId=" + URLEncoder.encode(goods, "UTF-8") + "&goodsName="
                                    + URLEncoder.encode(goodsName, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            logger.error("UnsupportedEncodingException, e: " + e.toString());
                            params = "";
                        }
                        // A negative return is only logged; the result of a started request
                        // arrives in onServiceCallback.
                        if (activity.m_SH.requestBuyInfo(params) < 0) {
                            logger.error("start buy one book info failed");
                        }
                    }
                }
            }
        }
    }

    public static void startCharge(NewReadContentActivity activity, BookChapterItem chapter, boolean z) {
        BookChapterItem current = null;
        if (1 != 0) {
            // The loading frame is shown with its spinner hidden, as a panel carrying the
            // not-bought message; setLoadingVisible clears the text, so the message is set after
            // it.
            activity.setLoadingVisible(true);
            activity.loadingBar.setVisibility(View.INVISIBLE);
            activity.loadingText.setText(R.string.can_not_read_for_not_bought);
        }
        if (0 == 0) {
            if (activity.pageLoader != null) {
                current = activity.pageLoader.getChapterItem();
            }
            // A reader reopened at a chapter it could not load holds none: the stored row is used.
            if (current == null) {
                current = BookChapterItem.queryChapter(activity.activityContext.getContentResolver(), activity.bookId,
                        "" + activity.chapterItemId);
            }
        }
        // getStatus receives 1 when free_item is 0 and 0 otherwise, together with the book's goods
        // id and charge type.
        int free = activity.bookItem.free_item == 0 ? 1 : 0;
        activity.chargeState = BookItemHelper.getStatus(free, activity.bookItem.goods_id,
                activity.bookItem.charge_type);
        switch (activity.chargeState) {
            // Both purchase screens return to onActivityResult, which refreshes the read state and
            // reloads the chapter on RESULT_OK.
            case 1:
                OnlineBookUtil.startPurchaseActivity(String.valueOf(current.chapterId), activity, activity.bookItem,
                        activity.requestBuy);
                break;
            case 2:
            case 3:
                if (current != null) {
                    OnlineBookUtil.startChapterPurchaseActivity(String.valueOf(current.chapterId), activity, activity.bookItem,
                            current, activity.requestPay);
                }
                break;
            default:
                break;
        }
    }

    public static void openAccountView(NewReadContentActivity activity, String viewType, String viewTitle) {
        Intent intent = new Intent();
        intent.setClass(activity.activityContext, AccountSecondActivity.class);
        intent.putExtra("account_view_type", viewType);
        intent.putExtra("account_view_title", viewTitle);
        activity.startActivity(intent);
    }

    /**
     * Both states clear loadingText, so callers that want a message set it afterwards, as
     * startCharge does.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            contentFrame.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            contentFrame.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        }
        loadingText.setText("");
    }

    private void showAdviceDialog(boolean show, int days) {
        // show and days come from showAdviceIfNeeded: whether a stored ad-point window is running
        // and how many of its days remain.
        AdviceDialog dialog = new AdviceDialog(activityContext, mobeeMoney, show, days);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.text_buy_in_dialog)).setOnClickListener(new PageTurnClickListener(this, show, dialog));
        ((TextView) dialog.findViewById(R.id.obtain_mobeemoney_in_dialog)).setOnClickListener(new DialogConfirmListener(this, dialog));
        ((TextView) dialog.findViewById(R.id.recharge_in_dialog)).setOnClickListener(new RechargeClickListener(this, dialog));
    }

    public static boolean createChapterDir(NewReadContentActivity activity, String chapterId) {
        // Always returns true; mkdirs runs only when the directory is absent.
        String path = StoragePaths.chapterDirPath(chapterId);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return true;
    }

    public static boolean setPreparing(NewReadContentActivity activity, boolean preparing) {
        activity.isPreparing = preparing;
        return preparing;
    }

    private boolean isChapterCached(String chapterId) {
        // A merged book keeps its chapters inside one archive, which onServiceCallback fills, so a
        // chapter counts as cached when hasMergedChapter finds it; otherwise the loose chapter
        // file must exist.
        return isMerged() ? StoragePaths.hasMergedChapter(bookItem.book_id, chapterId)
                : BookDbUtils.fileExists(StoragePaths.chapterFilePath(bookItem.book_id, chapterId));
    }

    public static LinearLayout getHintLayout(NewReadContentActivity activity) {
        return activity.hintLayout;
    }

    public static int getChapterIndex(NewReadContentActivity activity) {
        return activity.chapterIndex;
    }

    public static boolean isPreparing(NewReadContentActivity activity) {
        return activity.isPreparing;
    }

    public static Canvas getFrontCanvas(NewReadContentActivity activity) {
        return activity.frontCanvas;
    }

    public static Vector getTempPageList(NewReadContentActivity activity) {
        return activity.tempPageList;
    }

    public static PageRenderer getPageDrawer(NewReadContentActivity activity) {
        return activity.pageDrawer;
    }

    public static Canvas getBackCanvas(NewReadContentActivity activity) {
        return activity.backCanvas;
    }

    public static Vector getCachedPages(NewReadContentActivity activity) {
        return activity.cachedPages;
    }

    public static Bitmap getFrontBitmap(NewReadContentActivity activity) {
        return activity.frontBitmap;
    }

    public static Bitmap getBackBitmap(NewReadContentActivity activity) {
        return activity.backBitmap;
    }

    public static void fullScreenSwitch(NewReadContentActivity activity) {
        logger.trace("fullScreenSwitch, isHaveStateBar: " + activity.isHaveStateBar);
        // Nothing happens in night mode, where resetBackground already forces full screen, or when
        // no status bar was found.
        if (!activity.isNightMode() && activity.isHaveStateBar) {
            // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; the window flips between full
            // screen and showing the status bar.
            if (activity.isFullScreen()) {
                activity.getWindow().clearFlags(1024);
            } else {
                activity.getWindow().setFlags(1024, 1024);
            }
            // Page breaks depend on the page height, so the first character offset of the current
            // page is saved and needSplitPage set; setupPages maps it back to a page after message
            // 17 and message 35, the latter sent 300 ms later.
            activity.offsetPosition = activity.pageLoader.getPageCharOffset(activity.pageIndex);
            logger.trace("offsetPosition: " + activity.offsetPosition + ", curPageIndexOfChapter: " + activity.pageIndex);
            activity.needSplitPage = true;
            activity.uiHandler.sendEmptyMessage(17);
            activity.uiHandler.sendEmptyMessageDelayed(35, 300L);
        }
    }

    public static void showYoumiOffers(NewReadContentActivity activity) {
        YoumiOffersManager.showOffers(activity.activityContext, 0, new OffersCallback());
    }

    public static void cutYoumiAdvice(NewReadContentActivity activity) {
        // A negative return means the request did not start and is only logged.
        if (activity.m_SH.buyYoumiAdviceTask(1) < 0) {
            logger.error("start cut youmi adivce 100 mobeeMoney");
        }
    }

    public static void openFreeObtain(NewReadContentActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity.activityContext, FreeObtainMainActivity.class);
        activity.startActivity(intent);
    }

    public static BookItemHelper getChargeHelper(NewReadContentActivity activity) {
        return activity.chargeHelper;
    }

    public static int setChapterTaskId(NewReadContentActivity activity, int taskId) {
        activity.chapterTaskId = taskId;
        return taskId;
    }

    public static Vector setCachedPages(NewReadContentActivity activity, Vector vector) {
        activity.cachedPages = vector;
        return vector;
    }

    public static void hideMenu(NewReadContentActivity activity) {
        // 0 is View.VISIBLE. Unlike toggleMenuVisible, no fade animation runs.
        if (activity.menuLayout.getVisibility() == 0) {
            activity.menuLayout.setVisibility(View.INVISIBLE);
        }
    }

    public static void startChapterCharge(NewReadContentActivity activity, BookChapterItem chapter, boolean z) {
        BookChapterItem current = null;
        // Like startCharge but always a chapter purchase, with the expiry message. It needs
        // pageLoader, and when the paginator holds no chapter only the message panel is shown.
        if (1 != 0) {
            activity.setLoadingVisible(true);
            activity.loadingBar.setVisibility(View.INVISIBLE);
            activity.loadingText.setText(R.string.can_not_read_for_expire);
        }
        if (0 == 0) {
            current = activity.pageLoader.getChapterItem();
        }
        if (current != null) {
            OnlineBookUtil.startChapterPurchaseActivity(String.valueOf(current.chapterId), activity, activity.bookItem, current,
                    activity.requestPay);
        }
    }

    public static void startPropertyDownloadFor(NewReadContentActivity activity, String id) {
        activity.startPropertyDownload(id);
    }

    private void startChapterTask(String chapterId) {
        new Thread(new ChapterDownloadTask(this, chapterId)).start();
    }

    public static boolean setChapterLoadFailed(NewReadContentActivity activity, boolean failed) {
        activity.chapterLoadFailed = failed;
        return failed;
    }

    public static int setChargeState(NewReadContentActivity activity, int state) {
        activity.chargeState = state;
        return state;
    }

    public static void nightModeSwitch(NewReadContentActivity activity) {
        ReadSettings readSettings = new ReadSettings(activity.activityContext);
        // nightMode is the state before the switch; the saved setting is flipped further down.
        boolean nightMode = readSettings.isNightMode();
        logger.debug("isHaveStateBar:" + activity.isHaveStateBar);
        boolean resize;
        // With a status bar, entering night mode goes full screen, which changes the page height
        // unless the window was already full screen; leaving night mode clears full screen and
        // always changes it. Without a status bar the height never changes.
        if (activity.isHaveStateBar) {
            if (nightMode) {
                readSettings.setBrightness(readSettings.getNonNightBrightness());
                activity.getWindow().clearFlags(1024);
                resize = true;
            } else {
                if (activity.isFullScreen()) {
                    resize = false;
                } else {
                    activity.getWindow().setFlags(1024, 1024);
                    resize = true;
                }
                // Night mode dims to brightness 20; leaving it restores the stored day brightness.
                readSettings.setBrightness(20);
            }
        } else {
            resize = false;
        }
        activity.setActivityBrightnessSetting();
        logger.debug("bResize:" + resize);
        // When the height changes the pages are split again from the current character offset;
        // otherwise only the colors and background of the current page are redrawn.
        if (resize) {
            readSettings.setNightMode(!nightMode);
            if (activity.pageLoader != null) {
                activity.offsetPosition = activity.pageLoader.getPageCharOffset(activity.pageIndex);
                logger.trace("nightModelSwitch():offsetPosition: " + activity.offsetPosition
                        + ", curPageIndexOfChapter: " + activity.pageIndex);
                activity.needSplitPage = true;
                activity.uiHandler.sendEmptyMessage(17);
                activity.uiHandler.sendEmptyMessageDelayed(35, 300L);
            }
        } else {
            // Brightness is set here for the no-resize case, which also covers the
            // already-full-screen case above.
            if (nightMode) {
                readSettings.setBrightness(readSettings.getNonNightBrightness());
            } else {
                readSettings.setBrightness(20);
            }
            readSettings.setNightMode(!nightMode);
            activity.resetColorAndBackground();
        }
    }

    public static void startChapterUpdateFor(NewReadContentActivity activity, String chapterId) {
        activity.startChapterTask(chapterId);
    }

    public static void setLoadingVisibleFor(NewReadContentActivity activity, boolean visible) {
        activity.setLoadingVisible(visible);
    }

    private void startPropertyDownload(String id) {
        new Thread(new PropertyDownloadTask(this, id)).start();
    }

    public static void startDownloadTask(NewReadContentActivity activity, boolean z) {
        String originPropertyLocation = activity.downloadPath;
        // With z false the file goes to the book's online property path; with z true to
        // downloadPath, which queryChapterDirectory sets to the chapter list path.
        String targetLocation = !z ? StoragePaths.onlinePropertyPath(activity.bookId) : originPropertyLocation;
        new Thread(new ChapterFileLoadTask(activity, targetLocation, z)).start();
    }

    public static boolean isSerialMode(NewReadContentActivity activity) {
        return activity.isImportedBook;
    }

    public static int getPageIndex(NewReadContentActivity activity) {
        return activity.pageIndex;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void startUserLogin(NewReadContentActivity activity, boolean z) {
        if (1 != 0) {
            activity.setLoadingVisible(true);
            activity.loadingBar.setVisibility(View.INVISIBLE);
            activity.loadingText.setText(R.string.state_notlogin);
        }
        AuthHelper.startAccountActivity(activity);
    }

    public static ChapterPaginator getPageLoader(NewReadContentActivity activity) {
        return activity.pageLoader;
    }

    private void applyPageEffect() {
        // Setting 0 turns the animation off (PageTurnMode.None) and shows effectLayer
        // (click_turn_page_layout); any other value uses PageTurnMode.Simulation and hides that
        // layer.
        if (new ReadSettings(activityContext).getSpecialEffect() == 0) {
            pageEffect = PageTurnMode.None;
            effectLayer.setVisibility(View.VISIBLE);
        } else {
            pageEffect = PageTurnMode.Simulation;
            effectLayer.setVisibility(View.INVISIBLE);
        }
        if (pageView != null) {
            pageView.setPageEffect(pageEffect);
        }
    }

    public static boolean setLastPageFlag(NewReadContentActivity activity, boolean z) {
        activity.goLastPage = true;
        return true;
    }

    public static BookItem getBookItem(NewReadContentActivity activity) {
        return activity.bookItem;
    }

    private boolean isFullScreen() {
        // 0x400 and 1024 are the same FLAG_FULLSCREEN bit; the result is true only while the
        // window has it set.
        return (getWindow().getAttributes().flags & 0x400) == 1024;
    }

    public static int getChapterItemId(NewReadContentActivity activity) {
        return activity.chapterItemId;
    }

    private void loadChapterContent() {
        if (isImportedBook) {
            // updated_info holds the imported file's path here; a path shorter than three
            // characters ends the activity.
            if (bookItem.updated_info == null || bookItem.updated_info.length() < 3) {
                logger.error("import book file path is null");
                finish();
            }
            // A present file sets loadState 2 and sends 17, then 35 after 300 ms; a missing file
            // sends 17 and 41.
            if (BookDbUtils.fileExists(bookItem.updated_info)) {
                loadState = 2;
                uiHandler.sendEmptyMessage(17);
                uiHandler.sendEmptyMessageDelayed(35, 300L);
            } else {
                uiHandler.sendEmptyMessage(17);
                uiHandler.sendEmptyMessage(41);
            }
        } else if (isChapterCached(String.valueOf(chapterItemId))) {
            uiHandler.sendEmptyMessage(17);
            uiHandler.sendEmptyMessageDelayed(35, 300L);
        } else {
            startChapterTask(String.valueOf(chapterItemId));
            uiHandler.sendEmptyMessage(17);
        }
    }

    public static Context getActivityContext(NewReadContentActivity activity) {
        return activity.activityContext;
    }

    private void toggleMenuVisible() {
        // Each opening cancels the previous HideControlsTimer, so only one 5-second hide countdown
        // runs at a time.
        if (menuLayout.getVisibility() == 0) {
            menuLayout.setVisibility(View.INVISIBLE);
            menuLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            if (menuHideTimer != null) {
                menuHideTimer.cancel();
            }
            menuHideTimer = new HideControlsTimer(this, 5000L, 5000L);
            menuHideTimer.start();
        }
    }

    public static int getRequestChapter(NewReadContentActivity activity) {
        return activity.requestChapter;
    }

    private void queryChapterDirectory() {
        // Rows are sorted by the chaper_id column, so cursor position and chapterIndex stay in
        // step with chapter order.
        chapterCursor = getContentResolver().query(BookChapterItem.buildChapterUri(bookId, null, null), null, null, null,
                "chaper_id ASC");
        if (chapterCursor != null && chapterCursor.getCount() > 0) {
            logger.error("chapterDirectoryCursor.getCount() =" + chapterCursor.getCount());
            // A count that differs from chapter_num fetches the chapter list again; the reply
            // comes to onServiceCallback under downloadTaskId, which queries again and continues
            // the load from there.
            if (chapterCursor.getCount() != bookItem.chapter_num) {
                String id = bookItem.book_id;
                String url = RequestUrls.chapterQueryUrl(id);
                String path = StoragePaths.chapterListTempPath(id);
                downloadTaskId = m_SH.downloadFile(url, path, true, false, null, null);
                if (downloadTaskId < 0) {
                    logger.error("start download book chapter info failed.");
                }
            } else {
                // The stored list matches: the reader is ready (loadState 2), the cursor is placed
                // on the current chapter and the chapter is loaded; bought goods are checked only
                // for a non-empty account.
                loadState = 2;
                findChapterPosition();
                loadChapterContent();
                if (!AuthHelper.isAccountEmpty(activityContext)) {
                    checkBoughtGoodsAsync();
                }
            }
        } else {
            // No stored chapters: a cached property file is parsed through message 42; otherwise
            // chapterObserver watches the chapter table, message 38 is sent and the book's
            // property file is downloaded.
            logger.error("chapterDirectoryCursor.getCount() is null");
            if (BookDbUtils.fileExists(StoragePaths.onlinePropertyPath(bookId))) {
                logger.trace("cache directory is exist, parse cache directory.");
                uiHandler.sendEmptyMessage(42);
            } else {
                downloadPath = StoragePaths.chapterListPath(bookId);
                getContentResolver().registerContentObserver(BookChapterItem.buildChapterUri(bookId, null, null), false,
                        chapterObserver);
                uiHandler.sendEmptyMessage(38);
                startPropertyDownload(bookId);
            }
            // The cursor was empty, so it is closed here; findChapterPosition and
            // prepareBookChapter check isClosed before use.
            if (chapterCursor != null) {
                chapterCursor.close();
            }
        }
    }

    // moves the cursor to the current chapter and updates its index
    private void findChapterPosition() {
        // Walks from the first row until the id matches; if none does, the cursor stays on the
        // last row and chapterIndex is its position. A chapterItemId of 0 or less takes the first
        // row's id. Example: ids 10, 11, 12 with chapterItemId 11 leave cursor and chapterIndex at
        // 1.
        if (chapterCursor != null && chapterCursor.getCount() > 0 && !chapterCursor.isClosed()
                && chapterCursor.moveToFirst()) {
            BookChapterItem chapter;
            do {
                chapter = BookChapterItem.fromCursor(chapterCursor);
                chapterIndex = chapterCursor.getPosition();
                if (chapterItemId <= 0) {
                    chapterItemId = chapter.chapterId;
                    return;
                }
            } while (chapter.chapterId != chapterItemId && chapterCursor.moveToNext());
        }
    }

    public static void resetOffsetAndReload(NewReadContentActivity activity) {
        // Same re-split as fullScreenSwitch, but with a 900 ms delay before message 35 and only
        // when a paginator exists.
        if (activity.pageLoader != null) {
            activity.offsetPosition = activity.pageLoader.getPageCharOffset(activity.pageIndex);
            logger.trace("offsetPosition: " + activity.offsetPosition + ", curPageIndexOfChapter: " + activity.pageIndex);
            activity.needSplitPage = true;
            activity.uiHandler.sendEmptyMessage(17);
            activity.uiHandler.sendEmptyMessageDelayed(35, 900L);
        }
    }

    public static int getRequestSettings(NewReadContentActivity activity) {
        return activity.requestSettings;
    }

    private boolean isNightMode() {
        return new ReadSettings(activityContext).isNightMode();
    }

    public static int getPageTotal(NewReadContentActivity activity) {
        return activity.pageTotal;
    }

    private void resetColorAndBackground() {
        // Redraws the current page in place with new colors and background; the page split is not
        // redone, since pageStyle is passed back unchanged.
        logger.trace("resetColorAndBackground");
        resetBackground();
        if (pageLoader != null) {
            pageLoader.setPageLayout(pageStyle);
        }
        if (pageDrawer != null) {
            pageDrawer.setLayoutMetrics(pageStyle);
        }
        if (backgroundBitmap != null && pageDrawer != null) {
            pageDrawer.setBackground(backgroundBitmap);
        } else if (backgroundColor != 0 && pageDrawer != null) {
            pageDrawer.setFillColor(backgroundColor);
        }
        if (pageDrawer != null && pageLoader != null) {
            pageDrawer.drawContent(frontCanvas, pageLoader.getPageLines(pageIndex));
        }
        if (pageView != null) {
            pageView.setBitmaps(frontBitmap, frontBitmap);
        }
    }

    public static TextView getPageIndexText(NewReadContentActivity activity) {
        return activity.pageIndexText;
    }

    private void resetBackground() {
        // The old picture is recycled first; each call sets backgroundColor or backgroundBitmap
        // anew from the settings.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        backgroundColor = 0;
        contentFrame.setBackgroundDrawable(null);
        LinearLayout layout = (LinearLayout) findViewById(R.id.back_transparent);
        ReadSettings readSettings = new ReadSettings(activityContext);
        if (readSettings.isNightMode()) {
            // Text gray follows brightness: brightness 100 gives 100 * 144 / 200 = 72 (0x48), and
            // OR-ing 0x48 into each channel of 0xff606060 gives 0xff686868.
            int gray = readSettings.getBrightness() * 144 / 200;
            pageStyle.setTextColor(gray << 16 | (0xff606060 | gray | gray << 8));
            // -16777216 is 0xFF000000, opaque black.
            backgroundColor = -16777216;
            pageStyle.useWhiteText();
            // The back_transparent overlay takes its color from the brightness through
            // DateUtil.alphaFromOpacity; day mode passes brightness plus 100.
            layout.setBackgroundColor(DateUtil.alphaFromOpacity(readSettings.getBrightness()));
            // Night mode always forces FLAG_FULLSCREEN, which is why measureContent does not
            // subtract the status bar then.
            getWindow().setFlags(1024, 1024);
            contentFrame.setBackgroundColor(backgroundColor);
        } else {
            pageStyle.useBlackText();
            layout.setBackgroundColor(DateUtil.alphaFromOpacity(readSettings.getBrightness() + 100));
            // Themes 0 to 2 are plain colors from the settings; themes 3 to 6 use a picture that
            // also becomes the frame's background resource. An unknown theme leaves no color and
            // no picture.
            switch (readSettings.getThemeId()) {
                case 0:
                case 1:
                case 2:
                    pageStyle.setTextColor(readSettings.getTextColor());
                    backgroundColor = readSettings.getBackgroundColor();
                    contentFrame.setBackgroundColor(backgroundColor);
                    break;
                case 3:
                    pageStyle.setTextColor(readSettings.getTextColor());
                    contentFrame.setBackgroundResource(R.drawable.parchment);
                    // A failed decode is logged and leaves no background picture; the frame keeps
                    // its background resource.
                    try {
                        backgroundBitmap = OnlineBookUtil.decodeScaledBitmap(activityContext, R.drawable.parchment);
                        break;
                    } catch (OutOfMemoryError e) {
                        logger.error(e.toString());
                        backgroundBitmap = null;
                        break;
                    }
                case 4:
                    pageStyle.setTextColor(readSettings.getTextColor());
                    contentFrame.setBackgroundResource(R.drawable.plantash);
                    try {
                        backgroundBitmap = OnlineBookUtil.decodeScaledBitmap(activityContext, R.drawable.plantash);
                        break;
                    } catch (OutOfMemoryError e) {
                        logger.error(e.toString());
                        backgroundBitmap = null;
                        break;
                    }
                case 5:
                    // Themes 5 and 6 use a fixed text color instead of the stored one.
                    pageStyle.setTextColor(-11579569);
                    contentFrame.setBackgroundResource(R.drawable.marine);
                    try {
                        backgroundBitmap = OnlineBookUtil.decodeScaledBitmap(activityContext, R.drawable.marine);
                        break;
                    } catch (OutOfMemoryError e) {
                        logger.error(e.toString());
                        backgroundBitmap = null;
                        break;
                    }
                case 6:
                    pageStyle.setTextColor(-11579569);
                    contentFrame.setBackgroundResource(R.drawable.graphite);
                    try {
                        backgroundBitmap = OnlineBookUtil.decodeScaledBitmap(activityContext, R.drawable.graphite);
                        break;
                    } catch (OutOfMemoryError e) {
                        logger.error(e.toString());
                        backgroundBitmap = null;
                        break;
                    }
                default:
                    break;
            }
        }
    }

    public static NewTurnPageView getPageView(NewReadContentActivity activity) {
        return activity.pageView;
    }

    private void refreshAdmobeBar() {
        logger.debug("isHaveAdmobeBar = " + isHaveAdmobeBar);
        // With ads on, the bar is shown and message 27 is sent after hideAd; with ads off it is
        // kept INVISIBLE, which still reserves its space in the layout.
        if (isHaveAdmobeBar) {
            hideAd();
            admobeBar.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessage(27);
        } else {
            admobeBar.setVisibility(View.INVISIBLE);
        }
        if (pageIndex == 0 && isHaveAdmobeBar) {
            admobeBar.setVisibility(View.VISIBLE);
        }
    }

    public static int decrementPageIndex(NewReadContentActivity activity) {
        // Returns the index as it was before the change.
        return activity.pageIndex--;
    }

    private void setPopupMenuInfo() {
        logger.trace("setPopupMenuInfo, pageTotal: " + pageTotal + ", pageIndex: " + pageIndex);
        // Removing before sending keeps at most one message 14 and one message 16 queued, however
        // often this is called.
        uiHandler.removeMessages(14);
        uiHandler.sendEmptyMessage(14);
        uiHandler.removeMessages(16);
        uiHandler.sendEmptyMessage(16);
    }

    public static int incrementPageIndex(NewReadContentActivity activity) {
        // Returns the index as it was before the change.
        return activity.pageIndex++;
    }

    private void refreshReadState() {
        // Ads need the server setting not to be "0" and isShowAdmobe to agree.
        boolean admobe = !ServiceConfig.getInstance(activityContext).admob.equalsIgnoreCase("0") && isShowAdmobe();
        isReadable = LocalBookStore.getInstance(activityContext).canReadBook(bookId);
        int free = bookItem.free_item == 0 ? 1 : 0;
        chargeState = BookItemHelper.getStatus(free, bookItem.goods_id, bookItem.charge_type);
        boolean payed = LocalBookStore.getInstance(activityContext).isBookAccessible(bookId);
        // buy is true only for a charged book (chargeState not 0) that the store reports as
        // accessible; such books show no ad bar.
        boolean buy = chargeState != 0 && payed;
        logger.trace("readable: " + isReadable + ", payed: " + payed + ", chargeState: " + chargeState + ", admobe: "
                + admobe + ", buy: " + buy);
        isHaveAdmobeBar = admobe && !buy;
        // Message 39 follows every refresh, with isReadable and chargeState already updated.
        uiHandler.sendEmptyMessage(39);
    }

    private void checkBoughtGoodsAsync() {
        new Thread(new CheckBookBoughtTask(this)).start();
    }

    public static void goNextChapter(NewReadContentActivity activity) {
        // The last-chapter check uses chapter_num: with 8 chapters, index 7 is the last and shows
        // a toast instead.
        if (activity.chapterIndex >= activity.bookItem.chapter_num - 1) {
            logger.trace("this is last chapter.");
            Toast.makeText(activity.activityContext, R.string.last_chapter, Toast.LENGTH_SHORT).show();
        } else if (!activity.isImportedBook) {
            // Online books step the cursor to read the next row's id; if the cursor cannot move
            // nothing changes. Imported books count both values up, and message 28 follows with
            // pageIndex 0.
            if (activity.chapterCursor != null && !activity.chapterCursor.isClosed()
                    && activity.chapterCursor.moveToNext()) {
                activity.chapterIndex = activity.chapterCursor.getPosition();
                activity.chapterItemId = BookChapterItem.fromCursor(activity.chapterCursor).chapterId;
                activity.pageIndex = 0;
                activity.uiHandler.sendEmptyMessage(28);
            }
        } else {
            activity.chapterIndex++;
            activity.chapterItemId++;
            activity.pageIndex = 0;
            activity.uiHandler.sendEmptyMessage(28);
        }
    }

    public static void refreshPageInfo(NewReadContentActivity activity) {
        activity.refreshAdmobeBar();
    }

    private boolean showLoginDialog() {
        boolean shown;
        // Returns true when a dialog asking an empty account to upgrade was shown; callers stop
        // their own work then.
        if (AuthHelper.isAccountEmpty(activityContext)) {
            String message = activityContext.getString(R.string.to_update_normal_user);
            new AlertDialog.Builder(activityContext).setTitle(R.string.confirm_choice).setMessage(message)
                    .setPositiveButton(R.string.btn_ok, new ChargeCancelListener(this))
                    .setNegativeButton(R.string.not_sure, new NoOpCancelListener(this)).show();
            shown = true;
        } else {
            shown = false;
        }
        return shown;
    }

    public static void goPrevChapter(NewReadContentActivity activity) {
        if (activity.chapterIndex <= 0) {
            logger.trace("this is first chapter.");
            Toast.makeText(activity.activityContext, R.string.first_chapter, Toast.LENGTH_SHORT).show();
        } else if (!activity.isImportedBook) {
            // The cursor is stepped back to read the previous row's id; if it cannot move nothing
            // changes.
            if (activity.chapterCursor != null && activity.chapterCursor.moveToPrevious()) {
                activity.chapterIndex = activity.chapterCursor.getPosition();
                activity.chapterItemId = BookChapterItem.fromCursor(activity.chapterCursor).chapterId;
                activity.pageIndex = 0;
                activity.uiHandler.sendEmptyMessage(28);
            }
        } else {
            activity.chapterIndex--;
            activity.chapterItemId--;
            activity.pageIndex = 0;
            // chapterItemId never goes below 1 for imported books.
            if (activity.chapterItemId <= 0) {
                activity.chapterItemId = 1;
            }
            activity.uiHandler.sendEmptyMessage(28);
        }
    }

    public static void openDiscuss(NewReadContentActivity activity) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("book_id", activity.bookId);
        intent.putExtras(bundle);
        intent.setClass(activity.activityContext, OtherDiscussActivity.class);
        activity.startActivity(intent);
    }

    public static void showAdviceIfNeeded(NewReadContentActivity activity) {
        if (!activity.showLoginDialog()) {
            long startTime = StartPictureUtil.parseStartTime(SdCardConfig.getOneConfig("display_start_time"));
            long endTime = StartPictureUtil.parseEndTime(SdCardConfig.getOneConfig("display_end_time"));
            // Days left in a 10-day window: a start 3.5 days ago gives 10 - 3 = 7.
            int num = 10 - (int) ((System.currentTimeMillis() - startTime) / 86400000L);
            String show;
            // Outside the stored window both times are cleared and the dialog opens with show
            // false and 0 days.
            if (startTime < System.currentTimeMillis() && System.currentTimeMillis() < endTime) {
                show = "true";
            } else {
                SdCardConfig.saveOneConfig("display_start_time", "");
                SdCardConfig.saveOneConfig("display_end_time", "");
                num = 0;
                show = "false";
            }
            if (!show.equals("false")) {
                activity.showAdviceDialog(true, num);
            } else {
                activity.showAdviceDialog(false, num);
            }
        }
    }

    public static int getRequestBuy(NewReadContentActivity activity) {
        return activity.requestBuy;
    }

    public static void refreshReadStateFor(NewReadContentActivity activity) {
        activity.refreshReadState();
    }

    public static boolean isHaveAdmobeBarFor(NewReadContentActivity activity) {
        return activity.isHaveAdmobeBar;
    }

    public static ProgressBar getProgressBar(NewReadContentActivity activity) {
        return activity.loadingBar;
    }

    public final boolean getIsReadable() {
        return isReadable;
    }

    public final BookItem getBookItem() {
        return bookItem;
    }

    public final PageLayoutMetrics getPageStyle() {
        return pageStyle;
    }

    public final boolean isMerged() {
        // A null id list gives true; any non-empty list gives false, whatever ids it holds.
        String ids = LocalBookStore.getNeedMergeBookId(activityContext);
        boolean merged;
        if (ids != null && (ids.length() > 0 || ids.contains(bookId))) {
            logger.trace("this book is need merge");
            merged = false;
        } else {
            logger.trace("this book is merged");
            merged = true;
        }
        return merged;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        // Settings results stop any running turn animation and apply the chosen turn mode first.
        if (requestCode == requestSettings && data != null) {
            if (pageView != null) {
                NewTurnPageView.abortScrollAnimation(pageView);
            }
            // Action 3, the default when the extra is missing, changes nothing more; 0 and 1 split
            // the pages again (17 and 35 after 300 ms); 2 rebuilds the metrics and redraws the
            // current page in place.
            int action = data.getIntExtra("save_setting_action", 3);
            applyPageEffect();
            if (action != 3) {
                if (action == 0) {
                    uiHandler.sendEmptyMessage(17);
                    uiHandler.sendEmptyMessageDelayed(35, 300L);
                } else if (action == 1) {
                    uiHandler.sendEmptyMessage(17);
                    uiHandler.sendEmptyMessageDelayed(35, 300L);
                } else if (action == 2) {
                    pageStyle = new PageLayoutMetrics(contentWidth, contentHeight, activityContext);
                    resetColorAndBackground();
                }
            }
        } else if (requestCode == requestChapter) {
            if (data != null) {
                // Missing extra gives chapter 1. The read state is refreshed even when the same
                // chapter was picked; only a different id jumps.
                int newChapter = data.getIntExtra("chaper_id", 1);
                logger.info("curChapter: " + chapterItemId + ", newChapter: " + newChapter);
                refreshReadState();
                if (isHaveAdmobeBar) {
                    uiHandler.sendEmptyMessage(27);
                }
                if (newChapter != chapterItemId) {
                    jumpToChapter(newChapter);
                }
            }
        } else if (requestCode == requestPay) {
            // -1 is Activity.RESULT_OK; after a paid chapter the read state is refreshed and the
            // chapter reloaded.
            if (resultCode == -1) {
                refreshReadState();
                if (isHaveAdmobeBar) {
                    uiHandler.sendEmptyMessage(27);
                }
                loadChapterContent();
            }
        } else if (requestCode == requestBuy && resultCode == -1) {
            logger.trace("bought book successful.");
            refreshReadState();
            if (isHaveAdmobeBar) {
                uiHandler.sendEmptyMessage(27);
            }
            loadChapterContent();
        }
    }

    /**
     * Reads the book to open from the intent and restores its saved chapter and page. Loading
     * itself happens on ChapterLoadTask2's thread and through uiHandler.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // 5 is SCREEN_ORIENTATION_NOSENSOR until the screen-mode setting below picks portrait (1)
        // or landscape (0).
        setRequestedOrientation(5);
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        activityContext = this;
        isLocalBook = intent.getBooleanExtra("local_or_online", true);
        bookId = intent.getStringExtra("book_id");
        if (bookId == null || bookId.length() <= 0) {
            logger.error("bookId is null");
            finish();
        }
        bookItem = LocalBookStore.getInstance(getApplicationContext()).getBook(bookId);
        if (bookItem == null) {
            logger.error("bookItem is null");
            finish();
            return;
        }
        // book_off_set is the page within the chapter and readed_chapter the chapter id, both
        // stored by onPause.
        pageIndex = bookItem.book_off_set;
        chapterItemId = bookItem.readed_chapter;
        logger.debug("onCreate bookId: " + bookId + ", nCurPage: " + pageIndex + ", nCurrentChapterItemId: "
                + chapterItemId + " nCurrentChapterIndex = " + chapterIndex);
        // book_status 6 marks a book imported from a file.
        if (bookItem.book_status == 6) {
            isImportedBook = true;
        }
        if (isImportedBook) {
            // Example: readed_chapter 4 gives chapterIndex 3; a saved 0 or 1 gives index 0.
            chapterIndex = chapterItemId - 1;
            if (chapterIndex <= 0) {
                chapterIndex = 0;
            }
        }
        setContentView(R.layout.new_read_content_layout);
        chargeHelper = new BookItemHelper(activityContext);
        ((PowerManager) getSystemService("power")).newWakeLock(10, getClass().getName()).setReferenceCounted(false);
        pageContainer = (ViewGroup) findViewById(R.id.dynamic_layout);
        menuLayout = (LinearLayout) findViewById(R.id.show_menu);
        loadingText = (TextView) findViewById(R.id.book_operation_progress_tip);
        contentFrame = (ViewGroup) findViewById(R.id.loading_show_layout);
        loadingBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        if (bookItem.show_tutorial == 0) {
            showFadeHint = true;
        }
        hintLayout = (LinearLayout) findViewById(R.id.tutorialView);
        pageIndexText = (TextView) findViewById(R.id.readedChapterInfo);
        pageIndexText.setText("../..");
        admobeBar = (LinearLayout) findViewById(R.id.show_admob);
        admobeBar.setVisibility(View.INVISIBLE);
        ImageView orientationView = (ImageView) findViewById(R.id.landPort);
        if (new ReadSettings(this).getScreenMode() == 0) {
            orientationView.setBackgroundResource(R.drawable.btn_read_land);
            setRequestedOrientation(1);
        } else {
            orientationView.setBackgroundResource(R.drawable.btn_read_port);
            setRequestedOrientation(0);
        }
        // ChapterLoadTask2 runs on its own thread while the rest of onCreate sets the frame
        // background. That background follows the theme like resetBackground, but with resources
        // only and no decoded pictures.
        new Thread(new ChapterLoadTask2(this)).start();
        contentFrame.setBackgroundDrawable(null);
        ReadSettings readSettings = new ReadSettings(activityContext);
        if (readSettings.isNightMode()) {
            contentFrame.setBackgroundColor(-16777216);
        } else {
            switch (readSettings.getThemeId()) {
                case 0:
                case 1:
                case 2:
                    contentFrame.setBackgroundColor(readSettings.getBackgroundColor());
                    break;
                case 3:
                    contentFrame.setBackgroundResource(R.drawable.parchment);
                    break;
                case 4:
                    contentFrame.setBackgroundResource(R.drawable.plantash);
                    break;
                case 5:
                    contentFrame.setBackgroundResource(R.drawable.marine);
                    break;
                case 6:
                    contentFrame.setBackgroundResource(R.drawable.graphite);
                    break;
                default:
                    break;
            }
        }
        // Message 17 is queued after the views are found, so the handler can use them.
        uiHandler.sendEmptyMessage(17);
        // An unparsable or missing balance counts as 0.
        mobeeMoney = OnlineBookUtil.parseIntOrDefault(AuthHelper.getAccountValue(activityContext, "mobee_value"), 0);
        userId = AuthHelper.getAccountValue(activityContext, "user_id");
        YoumiPointsManager.setUserID(userId);
    }

    @Override
    protected void onDestroy() {
        logger.debug("onDestroy");
        // loadState is static, so it is reset here for the next reader.
        loadState = 0;
        hideAd();
        getContentResolver().unregisterContentObserver(chapterObserver);
        // Bitmaps, cursor, dialog, paginator and renderer are released and their fields nulled;
        // later access to these fields has to check for null.
        if (frontBitmap != null && !frontBitmap.isRecycled()) {
            frontBitmap.recycle();
            frontBitmap = null;
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
            backBitmap = null;
        }
        if (pageLoader != null) {
            pageLoader.clear();
            pageLoader = null;
        }
        if (pageDrawer != null) {
            pageDrawer.recycleBackground();
            pageDrawer = null;
        }
        if (adviceDialog != null) {
            adviceDialog.dismiss();
            adviceDialog = null;
        }
        if (chapterCursor != null) {
            chapterCursor.close();
        }
        if (readProgress != null) {
            readProgress = null;
        }
        if (pageStyle != null) {
            pageStyle = null;
        }
        if (pageView != null) {
            pageView.releaseBitmaps();
            pageView = null;
        }
        if (tempPageList != null) {
            tempPageList.clear();
            tempPageList = null;
        }
        if (cachedPages != null) {
            cachedPages.clear();
            cachedPages = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ReadSettings readSettings = new ReadSettings(activityContext);
        // Key codes: 25 volume down, 24 volume up, 4 back, 82 menu.
        switch (keyCode) {
            case 25:
                // When volume keys turn pages the key is always consumed, so the volume does not
                // change; a turn happens only with loadState 2, paginator status 9 and the menu
                // hidden. Volume down turns backward.
                if (readSettings.getPageTurnVolume() == 1) {
                    if (loadState != 2) {
                        return true;
                    }
                    if (pageLoader.getStatus() != 9) {
                        logger.trace("loading data,please wait");
                        return true;
                    }
                    if (menuLayout.getVisibility() != 0) {
                        if (pageView == null) {
                            return true;
                        }
                        pageView.startBackwardTurn();
                    }
                    return true;
                }
            case 24:
                // Volume up turns forward under the same conditions as volume down.
                if (readSettings.getPageTurnVolume() == 1) {
                    if (loadState != 2) {
                        return true;
                    }
                    if (pageLoader.getStatus() != 9) {
                        logger.trace("loading data,please wait");
                        return true;
                    }
                    if (menuLayout.getVisibility() != 0) {
                        if (pageView == null) {
                            return true;
                        }
                        pageView.startForwardTurn();
                    }
                    return true;
                }
            case 4:
                // Back first closes an open menu and goes no further.
                if (menuLayout.getVisibility() == 0) {
                    menuLayout.setVisibility(View.INVISIBLE);
                    menuLayout.startAnimation(AnimationUtils.loadAnimation(activityContext, android.R.anim.fade_out));
                    return true;
                }
                // For an online book whose current chapter has no goodsId, back asks about adding
                // the book locally (online_book_to_addlocal_or_not); the dialog's listeners decide
                // what follows and the key is consumed.
                if (!isLocalBook) {
                    logger.error("onkeydown bookItem.isdownload = " + bookItem.isdownload_free);
                    BookChapterItem chapter = BookChapterItem.queryChapter(activityContext.getContentResolver(), bookId,
                            String.valueOf(chapterItemId));
                    if (chapter != null && (chapter.goodsId == null || chapter.goodsId.length() <= 0)) {
                        new AlertDialog.Builder(activityContext).setTitle(R.string.online_activity_tips).setMessage(R.string.online_book_to_addlocal_or_not)
                                .setPositiveButton(R.string.btn_ok, new ExitDialogConfirmListener(this))
                                .setNegativeButton(R.string.not_sure, new ExitDialogCancelListener(this))
                                .create().show();
                        return true;
                    }
                }
                break;
            case 82:
                // The menu key refreshes page info before showing or hiding the menu.
                setPopupMenuInfo();
                toggleMenuVisible();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        logger.debug("onNewIntent");
        if (intent != null) {
            String newBookId = intent.getStringExtra("book_id");
            if (newBookId != null && newBookId.length() > 0) {
                // A different id (case ignored) replaces the book; the same id changes nothing.
                if (!newBookId.equalsIgnoreCase(bookId)) {
                    logger.error("newBookId is bookId: " + newBookId);
                    bookId = newBookId;
                    bookItem = LocalBookStore.getInstance(getApplicationContext()).getBook(newBookId);
                    if (bookItem == null) {
                        logger.error("bookItem is null");
                        finish();
                        return;
                    }
                    pageIndex = bookItem.book_off_set;
                    chapterItemId = bookItem.readed_chapter;
                    logger.debug("initBookData bookId: " + newBookId + ", curPageIndexOfChapter: " + pageIndex
                            + ", nCurrentChapterItemId: " + chapterItemId);
                    // Status 6 marks an imported book; its chapter id is kept at 1 or more.
                    isImportedBook = (bookItem.book_status == 6);
                    if (isImportedBook) {
                        if (chapterItemId <= 0) {
                            chapterItemId = 1;
                        }
                    }
                    if (bookItem.show_tutorial == 0) {
                        showFadeHint = true;
                    }
                    if (!isImportedBook) {
                        readProgress = new ReadCounter(this, bookId);
                        readedFreeCnt = readProgress.getFreeCount();
                        readedChargeCnt = readProgress.getChargeCount();
                    }
                    uiHandler.sendEmptyMessage(17);
                    // Online books load their chapter list first; imported books load the file
                    // straight away.
                    if (!isImportedBook) {
                        queryChapterDirectory();
                    } else {
                        loadChapterContent();
                    }
                }
                super.onNewIntent(intent);
            } else {
                logger.error("newBookId is null");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.info("onPause");
        // Restores the ring volume that onResume stored, only when volume keys turn pages.
        if (new ReadSettings(activityContext).getPageTurnVolume() == 1) {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService("audio");
            }
            audioManager.setStreamVolume(streamType, savedVolume, 2);
            audioManager = null;
        }
        hideAd();
        // The reading position is stored here: page index in book_off_set, chapter id in
        // readed_chapter, with a fresh timestamp. onCreate and onNewIntent read these back.
        if (bookItem != null) {
            bookItem.book_off_set = pageIndex;
            bookItem.readed_chapter = chapterItemId;
            bookItem.time_stamp = DateUtil.currentTimestamp();
            LocalBookStore.getInstance(getApplicationContext()).updateBook(bookItem);
        }
        // Counts from setupPages are saved only for online books, which own a ReadCounter.
        if (!isImportedBook && readProgress != null) {
            readProgress.saveCounts(readedFreeCnt, readedChargeCnt);
        }
    }

    @Override
    protected void onRestart() {
        logger.debug("onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        if (new ReadSettings(activityContext).getPageTurnVolume() == 1) {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService("audio");
            }
            savedVolume = audioManager.getStreamVolume(streamType);
            audioManager.setStreamVolume(streamType, 0, 0);
        }
        // A book removed from the store ends the activity.
        if (LocalBookStore.getInstance(activityContext).getBook(bookId) == null) {
            logger.error("bookItem is null");
            finish();
        }
        // The advice dialog appears only if none is showing, ads are on, no login dialog was
        // needed (showLoginDialog may show one itself), network and SD card exist and isShowAdmobe
        // agrees.
        if ((adviceDialog == null || !adviceDialog.isShowing()) && !ServiceConfig.getInstance(this).admob.equalsIgnoreCase("0")
                && !showLoginDialog() && OnlineBookUtil.isNetworkAvailable(activityContext) && SdCardConfig.HasSd()
                && isShowAdmobe()) {
            // With 100 or more points and have_enough_score set, a dialog offers to spend them
            // (will_cost_score).
            if (mobeeMoney >= 100) {
                if ("true".equals(SdCardConfig.getOneConfig("have_enough_score"))) {
                    adviceDialog = new AlertDialog.Builder(activityContext).setTitle(R.string.will_cost_score)
                            .setMessage(getText(R.string.my_all_score).toString() + mobeeMoney + "\n" + getText(R.string.my_all_score_end).toString())
                            .setPositiveButton(R.string.duihuan_score, new DialogDismissAndActionListener(this))
                            .setNegativeButton(R.string.display_advice_yes, new DialogDismissListener(this))
                            .setNeutralButton(R.string.display_advice_no, new NotEnoughScoreDialogListener(this)).create();
                    adviceDialog.show();
                }
            } else {
                String isDisplay = SdCardConfig.getOneConfig("isdisplay_advice_readbook");
                long startTime = StartPictureUtil.parseStartTime(SdCardConfig.getOneConfig("display_start_time"));
                // Days left in the window: started 3 days ago gives 7. A start in the future (over
                // 10) or more than 10 days ago (below 0) resets the window and counts 0 days.
                int days = 10 - (int) ((System.currentTimeMillis() - startTime) / 86400000L);
                if (days > 10 || days < 0) {
                    SdCardConfig.saveOneConfig("have_enough_score", "true");
                    SdCardConfig.saveOneConfig("display_start_time", "");
                    SdCardConfig.saveOneConfig("display_end_time", "");
                    days = 0;
                }
                if ("true".equals(isDisplay)) {
                    adviceDialog = new AlertDialog.Builder(this).setTitle(R.string.display_advice_tip)
                            .setMessage(getText(R.string.display_advice_message).toString() + "\n" + getText(R.string.my_all_score).toString() + mobeeMoney
                                    + "\n" + getText(R.string.release_advice_time).toString() + days + getText(R.string.release_advice_time_day).toString())
                            .setPositiveButton(R.string.obtain_score, new ReadMenuDialogListener(this))
                            .setNeutralButton(R.string.display_advice_yes, new NoOpDialogListenerB(this))
                            .setNegativeButton(R.string.display_advice_no, new DisplayAdviceDismissListener(this)).create();
                    adviceDialog.show();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onServiceCallback(Bundle bundle) {
        logger.info("onServiceCallback");
        if (bundle != null) {
            String action = bundle.getString("__action");
            int errCode = bundle.getInt("errcode", 0);
            logger.info("action: " + action + ", errCode: " + errCode + ", param: " + bundle);
            // -1111 stands for a bundle without a task id, which matches none of the ids below.
            int taskId = bundle.getInt("taskid", -1111);
            if (pendingTaskIds != null && pendingTaskIds.contains(taskId)) {
                pendingTaskIds.remove(taskId);
                String uri = bundle.getString("uri");
                // The uri ends in "<book id>/<chapter id>.<ext>": for "a/b/123/45.txt" the file
                // name is "45.txt", the book id "123" and the chapter id "45".
                int lastIndexOf = uri.lastIndexOf("/");
                String fileName = uri.substring(lastIndexOf + 1);
                String parentPath = uri.substring(0, lastIndexOf);
                String uriBookId = parentPath.substring(parentPath.lastIndexOf("/") + 1);
                String chapterId = fileName.substring(0, fileName.indexOf("."));
                logger.trace("bookId: " + uriBookId + ", chapterId: " + chapterId + ", nCurrentChapterItemId: "
                        + chapterItemId);
                // Results for another book are dropped, which also skips the action handling
                // below.
                if (!bookItem.book_id.equalsIgnoreCase(uriBookId)) {
                    return;
                }
                // A failed download matters only for the current chapter: 403 sends message 37
                // with the chapter id in arg1, other errors send message 5, and chapterLoadFailed
                // is set until setupPages clears it.
                if (errCode != 0) {
                    int code = bundle.getInt("code");
                    if (StringUtil.parseIntOrDefault(chapterId, 1) == chapterItemId) {
                        if (code == 403) {
                            Message message = new Message();
                            message.what = 37;
                            message.arg1 = chapterItemId;
                            uiHandler.sendMessage(message);
                        } else {
                            uiHandler.sendEmptyMessage(5);
                        }
                        chapterLoadFailed = true;
                    }
                } else {
                    // store the downloaded chapter in the book archive
                    ByteFileReader archive = new ByteFileReader();
                    // The loose chapter file's bytes go into the book's merged archive under the
                    // chapter's entry name; the loose file is deleted only when isMerged is true,
                    // matching where isChapterCached looks.
                    archive.open(StoragePaths.mergedFilePath(uriBookId), true, 0L);
                    String entryName = StoragePaths.chapterEntryName(uriBookId, chapterId);
                    String filePath = StoragePaths.chapterFilePath(uriBookId, chapterId);
                    File file = new File(filePath);
                    archive.put2(entryName, BookDbUtils.readFileBytes(file), 0);
                    if (isMerged()) {
                        file.delete();
                    }
                    // Only the current chapter triggers a redraw, through message 35 after 300 ms;
                    // prefetched neighbours just stay stored.
                    if (StringUtil.parseIntOrDefault(chapterId, 1) == chapterItemId) {
                        uiHandler.sendEmptyMessageDelayed(35, 300L);
                    }
                }
            } else if (taskId == chapterTaskId) {
                // A missing file at downloadPath or an error both send message 7 and reset
                // loadState to 0; otherwise message 6 follows.
                if (!BookDbUtils.fileExists(downloadPath)) {
                    uiHandler.sendEmptyMessage(7);
                    loadState = 0;
                } else if (errCode != 0) {
                    uiHandler.sendEmptyMessage(7);
                    loadState = 0;
                } else {
                    uiHandler.sendEmptyMessage(6);
                }
            } else if (taskId == downloadTaskId) {
                // The chapter list reply: with HTTP 200 the XML is saved into the chapter table,
                // queried again and the load continues as in queryChapterDirectory.
                if (errCode == 0) {
                    String path = StoragePaths.chapterListPath(bookItem.book_id);
                    if (200 == bundle.getInt("code")) {
                        try {
                            File file = new File(path);
                            FileInputStream stream = new FileInputStream(file);
                            logger.trace("parse serial update file");
                            boolean saved;
                            try {
                                saved = BookXmlParser.saveChapterList(activityContext, stream, bookId);
                            } finally {
                                stream.close();
                            }
                            if (saved) {
                                chapterCursor = getContentResolver().query(BookChapterItem.buildChapterUri(bookId, null, null),
                                        null, null, null, "chaper_id ASC");
                                if (chapterCursor != null && chapterCursor.getCount() > 0) {
                                    // The stored row count replaces chapter_num when the two
                                    // differ, so later checks agree with the cursor.
                                    if (chapterCursor.getCount() != bookItem.chapter_num) {
                                        bookItem.chapter_num = chapterCursor.getCount();
                                    }
                                    loadState = 2;
                                    findChapterPosition();
                                    loadChapterContent();
                                    if (!AuthHelper.isAccountEmpty(activityContext)) {
                                        checkBoughtGoodsAsync();
                                    }
                                } else {
                                    loadState = 0;
                                    uiHandler.sendEmptyMessage(44);
                                    if (chapterCursor != null) {
                                        chapterCursor.close();
                                    }
                                }
                            } else {
                                uiHandler.sendEmptyMessage(44);
                            }
                            // The downloaded list file is deleted in every outcome, including
                            // failures.
                            BookDbUtils.deleteFileOrDir(path);
                        } catch (Exception e) {
                            logger.error("Exception, ex: " + e.toString());
                            BookDbUtils.deleteFileOrDir(path);
                            if (chapterCursor != null) {
                                chapterCursor.close();
                            }
                            uiHandler.sendEmptyMessage(44);
                        }
                    } else {
                        BookDbUtils.deleteFileOrDir(path);
                        uiHandler.sendEmptyMessage(44);
                        serialLoadFailed = true;
                    }
                } else {
                    serialLoadFailed = true;
                    uiHandler.sendEmptyMessage(44);
                }
            }
            // Actions are handled after the task-id checks, for any task id.
            if (action.equalsIgnoreCase("action_download_admob_xml")) {
                if (errCode == 0) {
                    refreshReadState();
                    if (isHaveAdmobeBar) {
                        uiHandler.sendEmptyMessage(27);
                    }
                }
            } else if (action.equalsIgnoreCase("action_goods_have_bought")) {
                if (errCode != 0) {
                    logger.error("check goods bought information failed.");
                } else {
                    String resultData = bundle.getString("result_data");
                    if (resultData != null && resultData.length() > 0) {
                        new Thread(new PurchasedChaptersSaveTask(this, resultData)).start();
                    } else {
                        logger.trace("don't bought any goods");
                    }
                }
            } else if (action.equalsIgnoreCase("action_book_buy_info")) {
                if (errCode == 0) {
                    String resultData = bundle.getString("result_data");
                    // Only a "200" result records the goods in goodsId as paid and reloads the
                    // chapter.
                    if ("200".equalsIgnoreCase(BookItemHelper.parseResultXml(resultData, activityContext))) {
                        chargeHelper.addPayedBooks(bookId, goodsId);
                        loadChapterContent();
                    }
                }
            } else if (action.equalsIgnoreCase("action_buy_youmi_advice_task")) {
                if (errCode == 0) {
                    String resultData = bundle.getString("result_data");
                    String resultCode = BookItemHelper.parseResultXml(resultData, activityContext);
                    if ("200".equalsIgnoreCase(resultCode)) {
                        // 864,000,000 ms is 10 days, so the stored window ends 10 days from now;
                        // the ad bar and isHaveAdmobeBar are flipped, and pages are split again
                        // from the current offset because the content height depends on the bar.
                        mobeeMoney -= 100;
                        AuthHelper.setAccountValue(activityContext, "mobee_value", String.valueOf(mobeeMoney));
                        long currentTimeMillis = System.currentTimeMillis();
                        long endTime = System.currentTimeMillis() + 864000000L;
                        SdCardConfig.saveOneConfig("display_start_time", "" + SdCardConfig.setStartTime(currentTimeMillis));
                        SdCardConfig.saveOneConfig("display_end_time", "" + SdCardConfig.setEndTime(endTime));
                        // 4 is View.INVISIBLE; an invisible bar becomes visible, any other state
                        // is removed from layout.
                        if (admobeBar.getVisibility() == 4) {
                            admobeBar.setVisibility(View.VISIBLE);
                        } else {
                            admobeBar.setVisibility(View.GONE);
                        }
                        isHaveAdmobeBar = !isHaveAdmobeBar;
                        offsetPosition = pageLoader.getPageCharOffset(pageIndex);
                        logger.trace("offsetPosition: " + offsetPosition + ", curPageIndexOfChapter: " + pageIndex);
                        needSplitPage = true;
                        uiHandler.sendEmptyMessage(17);
                        uiHandler.sendEmptyMessageDelayed(35, 300L);
                    } else if ("300".equalsIgnoreCase(resultCode)) {
                        Toast.makeText(activityContext, R.string.online_bought_failed_notenoughmoney, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activityContext, R.string.buy_youmi_advice_failed, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activityContext, R.string.buy_youmi_advice_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onServiceConnected() {
        logger.trace("onServiceConnected");
        // PageRefreshTask runs on a new thread each time the service connects.
        new Thread(new PageRefreshTask(this)).start();
    }

    @Override
    protected void onStart() {
        logger.debug("onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        logger.debug("onStop");
        // Build.VERSION.SDK is the API level as a string, such as "8", parsed to an int here.
        String version = Build.VERSION.SDK;
        int sdkVersion = Integer.valueOf(version);
        logger.debug("strVersion: " + version + ", fVersion: " + sdkVersion);
        boolean haveWidget = getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).getBoolean("is_have_widget", false);
        // The widget refresh broadcast is sent only when the serial_prefs flag says a widget
        // exists.
        if (sdkVersion >= 3 && haveWidget) {
            Intent intent = new Intent();
            intent.setClassName("com.garnovex.book", "com.garnovex.book.widget.BookWidgetS");
            intent.setAction("com.garnovex.book.widget.action.REFLESH_WIDGET_UI");
            sendBroadcast(intent);
        }
        super.onStop();
    }
}
