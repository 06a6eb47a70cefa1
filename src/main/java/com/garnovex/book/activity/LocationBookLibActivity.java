/*
 * Runs the home shelf screen in a fixed order. onCreate starts DownloadService, shows the
 * start-picture splash and starts two worker threads, then posts message 25 so that the shelf is
 * built by initView through mHander. When the service connects, onServiceConnected starts one
 * thread per check or upload. Their replies reach onServiceCallback, which tells them apart by
 * matching the callback's taskid against the n...TaskId fields. Results found on worker threads
 * reach the screen as mHander messages (23, 29, 1000, 1001). viewFilterSelector stays null until
 * initView runs, so code that can run earlier checks for it.
 */
package com.garnovex.book.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.AboutActivity;
import com.garnovex.book.ApkDownloadClickListener;
import com.garnovex.book.AppUtils;
import com.garnovex.book.BookCategory2;
import com.garnovex.book.BookDbUtils;
import com.garnovex.book.BookItem;
import com.garnovex.book.BookLibHandler;
import com.garnovex.book.BookLogoDownloadTask;
import com.garnovex.book.BookMetaCheckTask;
import com.garnovex.book.BookMetaFileReader;
import com.garnovex.book.BookXmlParser;
import com.garnovex.book.ChargeCheckTask;
import com.garnovex.book.CheckStartPictureRunnable;
import com.garnovex.book.ClearBookCacheTask;
import com.garnovex.book.DateUtil;
import com.garnovex.book.DismissDialogListener;
import com.garnovex.book.DownloadHost;
import com.garnovex.book.DownloadPictureRunnable;
import com.garnovex.book.DownloadTask;
import com.garnovex.book.GridSearchClickListener;
import com.garnovex.book.GridStyleClickListener;
import com.garnovex.book.InstallApkClickListener;
import com.garnovex.book.ListStyleClickListener;
import com.garnovex.book.LoadDownloadedPicturesRunnable;
import com.garnovex.book.LocalBookStore;
import com.garnovex.book.LocationDialogClickListener;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.MergeBookRunnable;
import com.garnovex.book.NoticeParseTask;
import com.garnovex.book.OpenNetworkBookClickListener;
import com.garnovex.book.R;
import com.garnovex.book.ReadCounter;
import com.garnovex.book.RemoveBookClickListener;
import com.garnovex.book.ResumeDownloadRunnable;
import com.garnovex.book.SearchClickListener;
import com.garnovex.book.SearchResult;
import com.garnovex.book.SerialUpdateCheckTask;
import com.garnovex.book.ShelfTabClickListener;
import com.garnovex.book.SplashDismissClickListener;
import com.garnovex.book.SplashMoreClickListener;
import com.garnovex.book.StartPictureUtil;
import com.garnovex.book.StatisticsUploadTask;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.StringUtil;
import com.garnovex.book.SwitchListClickListener;
import com.garnovex.book.SwitchListClickListener2;
import com.garnovex.book.UpgradeUserClickListener;
import com.garnovex.book.UserDataUploadTask;
import com.garnovex.book.UserRequestManager;
import com.garnovex.book.VersionCheckTask;
import com.garnovex.book.VersionFileReader;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.pay.UserAccountActivity;
import com.garnovex.book.service.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地书架: the home screen. Shows the shelf through DownloadHost in list or grid style, and on
 * start runs the background jobs of the shelf: version check, start pictures, system notice,
 * serial-update and charge checks, statistics and backup upload, covers.
 */
public class LocationBookLibActivity extends BasicActivity {
    public static final Logger log = LoggerFactory.getLogger();
    /**
     * Read and cleared by AuthHelper.startAccountActivity: the first login screen logs in with the
     * saved account by itself.
     */
    public static boolean isFirstRegister = true;

    /**
     * Menu ids count up from Menu.FIRST, one per option. onOptionsItemSelected switches on them,
     * so they must stay distinct.
     */
    private static final int MENU_IMPORT = Menu.FIRST;
    private static final int MENU_ONLINE = Menu.FIRST + 1;
    private static final int MENU_ACCOUNT = Menu.FIRST + 2;
    private static final int MENU_BIND = Menu.FIRST + 3;
    private static final int MENU_ABOUT = Menu.FIRST + 4;
    private static final int MENU_EXIT = Menu.FIRST + 5;

    /**
     * Set to this in onCreate and null before it.
     */
    public Context context;
    /**
     * The serial_prefs file, from which deleteOldTopicPic reads the time of the last start-picture
     * fetch.
     */
    public SharedPreferences shared;
    /**
     * Built when the activity is constructed, so it already exists when onCreate posts message 25.
     */
    public Handler mHander = new BookLibHandler(this);
    /** Notices parsed by NoticeParseTask, shown on message 1000. */
    public List tempList;
    /**
     * Null until initView runs from message 25. handlerRefresh, onResume, onDestroy and the serial
     * branch of onServiceCallback all use it.
     */
    public DownloadHost viewFilterSelector;
    /** true: list style, false: grid style. */
    public boolean isSwitchList = false;
    /**
     * Stored by downloadNewVersionApk when it offers an update.
     */
    public String downVersionUrl;
    /**
     * Set by readVersionFile before it posts message 23. downloadNewVersionApk puts it into the
     * dialog text and passes it to the OK listener.
     */
    private String newVersionName;
    public DownloadTask apkCallback = new DownloadTask(this);

    public ViewGroup splashViewGroup;
    public Animation myAnimation_in;
    public View moreContentView;
    public View cancelSplashView;
    /** false while the start-picture splash is shown. */
    public boolean flagGesture = true;

    /**
     * Ids of service tasks, matched in turn against each callback's taskid. At -1 a field matches
     * none of the ids actually reported, thanks to the -1111 default in onServiceCallback.
     */
    public int nChargeBookMetaTaskId = -1;
    public int nCheckVersionTaskId = -1;
    public int nUploadStatisticTaskId = -1;
    public int nChargeCheckTaskId = -1;
    public int nCheckStartPictureTaskId = -1;
    public int nSerialTaskId = -1;

    /**
     * Both bars are set only in initView, so setSearchBarBk must not run before it.
     */
    private View searchBar;
    private View gridSearchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_book_lib_list);
        context = this;
        // A private preferences file, visible only to this app.
        shared = getSharedPreferences("serial_prefs", MODE_PRIVATE);

        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        startService(intent);

        splashViewGroup = (ViewGroup) findViewById(R.id.splash_frame);
        moreContentView = findViewById(R.id.look_more_content);
        cancelSplashView = findViewById(R.id.cancel_start_splash);
        myAnimation_in = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        cancelSplashView.setOnClickListener(new SplashDismissClickListener(this));
        // Shown before the shelf is built. When no picture file is ready, nothing changes and
        // flagGesture stays true.
        showStartPicture();

        // Both jobs run on their own threads, so onCreate returns without waiting for the merge or
        // the download resume.
        new Thread(new MergeBookRunnable(this)).start();
        new Thread(new ResumeDownloadRunnable(this)).start();
        // the shelf itself is built by message 25, after the splash is up
        mHander.sendEmptyMessage(25);
    }

    /**
     * Shows a downloaded start picture, chosen by its rate, over the shelf. "More" is offered
     * when the picture's action opens a web page.
     */
    private void showStartPicture() {
        String key = StartPictureUtil.pickStartPictureKey(context);
        String url = StartPictureUtil.findStartPictureValue(context, key, "url");
        // The path is built even for a null url, because pictureFileName turns null into an empty
        // name; the url check below then skips the splash.
        String picturePath = StoragePaths.startFilePath(pictureFileName(url));
        // All three conditions must hold: a url, a non-empty one, and its file already saved. A
        // picture not yet downloaded is skipped on this start.
        if (url != null && url.length() > 0 && BookDbUtils.fileExists(picturePath)) {
            ((ImageView) findViewById(R.id.start_picture)).setImageBitmap(BitmapFactory.decodeFile(picturePath));
            String data = StartPictureUtil.findStartPictureValue(context, key, "data");
            // optype is compared without case. data must be non-empty, since it is what
            // SplashMoreClickListener receives.
            if ("open_webview".equalsIgnoreCase(StartPictureUtil.findStartPictureValue(context, key, "optype"))
                    && data != null && data.length() > 0) {
                moreContentView.setOnClickListener(new SplashMoreClickListener(this, data));
            } else {
                moreContentView.setVisibility(View.GONE);
            }
            splashViewGroup.setVisibility(View.VISIBLE);
            // Cleared only after the splash has been made visible.
            flagGesture = false;
        }
    }

    /** A picture is saved under the last part of its url. */
    private static String pictureFileName(String url) {
        // For a url ending in "/a/b.jpg" the name is "b.jpg". A url with no slash gives
        // lastIndexOf -1, so the whole url is the name, and null gives an empty name.
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Builds the shelf: the list through DownloadHost, the two search bars, the style buttons,
     * the category tabs and the store and delete buttons.
     */
    public void initView() {
        ListView listView = (ListView) findViewById(R.id.book_list);
        TextView empty = (TextView) findViewById(R.id.book_empty_tip);
        // Every later shelf refresh, serial update and the teardown in onDestroy go through this
        // object.
        viewFilterSelector = new DownloadHost(this, listView, empty);

        searchBar = findViewById(R.id.search_layout);
        gridSearchBar = findViewById(R.id.search_grid_layout);
        EditText etKeyword = (EditText) findViewById(R.id.input_keyword);
        EditText etGridKeyword = (EditText) findViewById(R.id.grid_input_keyword);
        // Each search button is given its own keyword field: the list bar's field or the grid
        // bar's field.
        findViewById(R.id.search_btn).setOnClickListener(new SearchClickListener(this, etKeyword));
        findViewById(R.id.grid_search_btn).setOnClickListener(new GridSearchClickListener(this, etGridKeyword));
        findViewById(R.id.switch_grid_btn).setOnClickListener(new GridStyleClickListener(this));
        findViewById(R.id.switch_list_btn).setOnClickListener(new ListStyleClickListener(this));
        findViewById(R.id.grid_switch_grid_btn).setOnClickListener(new SwitchListClickListener(this));
        findViewById(R.id.grid_switch_list_btn).setOnClickListener(new SwitchListClickListener2(this));
        // The three tabs share one listener class and differ only in the category they pass.
        findViewById(R.id.all_books_tab).setOnClickListener(new ShelfTabClickListener(this, BookCategory2.all));
        findViewById(R.id.serial_books_tab).setOnClickListener(new ShelfTabClickListener(this, BookCategory2.serial));
        findViewById(R.id.finished_books_tab).setOnClickListener(new ShelfTabClickListener(this, BookCategory2.finish));
        findViewById(R.id.online_store_btn).setOnClickListener(new OpenNetworkBookClickListener(this));
        findViewById(R.id.remove_book_btn).setOnClickListener(new RemoveBookClickListener(this));

        // The shelf opens on the all-books tab, in the style held by isSwitchList, which is false
        // (grid) unless changed before message 25.
        viewFilterSelector.setViewType(BookCategory2.all, isSwitchList);
        // Must come after searchBar and gridSearchBar are looked up, because setSearchBarBk uses
        // both.
        setSearchBarBk();
    }

    /** Shows the search bar of the current style. */
    public void setSearchBarBk() {
        // Exactly one bar is visible: list style shows searchBar and grid style shows
        // gridSearchBar.
        searchBar.setVisibility(isSwitchList ? View.VISIBLE : View.GONE);
        gridSearchBar.setVisibility(isSwitchList ? View.GONE : View.VISIBLE);
    }

    /**
     * Old start pictures are cleared once the saved picture list is a week old; the list and its
     * pictures are fetched again when the service connects.
     */
    public void deleteOldTopicPic() {
        // The check reads the saved fetch time. The clearing runs on its own thread, away from the
        // caller's thread.
        if (DateUtil.isExpired(10080, shared.getString("get_start_myphone_picture_time", ""))) {
            new Thread(new ClearBookCacheTask(this)).start();
        }
    }

    public void showSystemNoticeDialog() {
        // With no parsed notices nothing is shown, so message 1000 on an empty list does nothing.
        if (tempList == null || tempList.size() <= 0) {
            return;
        }
        StringBuffer content = new StringBuffer();
        // Each notice adds its content and a newline, and trim then drops the last one. Two
        // notices with contents a and b give the message "a\nb".
        for (Iterator it = tempList.iterator(); it.hasNext();) {
            SearchResult notice = (SearchResult) it.next();
            content.append(notice.content).append("\n");
        }
        // Only the first notice's title is used for the dialog.
        new AlertDialog.Builder(this).setTitle(((SearchResult) tempList.get(0)).title)
                .setMessage(content.toString().trim())
                .setPositiveButton(R.string.btn_ok, new DismissDialogListener(this)).show();
    }

    public void handlerRefresh() {
        // Requires initView to have run, since viewFilterSelector is null before it.
        viewFilterSelector.refreshListView();
    }

    /**
     * Called with false by apkCallback when the new APK is downloaded (off the UI thread), which
     * posts message 29; message 29 calls it with true to ask before installing.
     */
    public void installNewVersionApk(boolean ask) {
        // A dialog can only be shown from the UI thread, so the worker's call only posts message
        // 29 and returns.
        if (!ask) {
            mHander.sendEmptyMessage(29);
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.title_tip)
                .setMessage(R.string.install_new_version_apk)
                .setPositiveButton(R.string.btn_ok, new InstallApkClickListener(this))
                .setNegativeButton(R.string.btn_cancel, new LocationDialogClickListener(this)).show();
    }

    /** Offers the new version found by readVersionFile; OK starts the download. */
    public void downloadNewVersionApk(String url) {
        // Stored before the dialog appears, while the OK listener is given only the version name.
        downVersionUrl = url;
        // Only the first "{0}" in the alert text is replaced. With newVersionName "2.1", "... {0}
        // ..." becomes "... 2.1 ...".
        String message = StringUtil.replaceFirstOccurrence(getString(R.string.alert_current_appver), "{0}", newVersionName);
        new AlertDialog.Builder(this).setTitle(R.string.title_tip).setMessage(message)
                .setPositiveButton(R.string.btn_ok, new ApkDownloadClickListener(this, newVersionName))
                .setNegativeButton(R.string.btn_cancel, new DismissDialogListener(this)).show();
    }

    public void skipToInstallApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type makes the system hand the file at newVersionApkPath to its package
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(StoragePaths.newVersionApkPath())),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /** Applies the downloaded book meta to the shelf books, then redraws the shelf. */
    public void readBookMetaFile(String path) {
        try {
            FileInputStream in = new FileInputStream(new File(path));
            try {
                // The finally below closes the stream whether or not parsing throws.
                BookXmlParser.updateBookMeta(in, context);
            } finally {
                in.close();
            }
            // Sent only when both parsing and closing succeeded, so a failed parse leaves the
            // shelf drawn as it was.
            mHander.sendEmptyMessage(1001);
        } catch (Exception ex) {
            // Any failure, a missing file included, is only logged, and no message is sent.
            log.error("Exception, ex: " + ex.toString());
        }
    }

    /** A version newer than the installed one (compared part by part) is offered through message 23. */
    public void readVersionFile(String path) {
        try {
            FileInputStream in = new FileInputStream(new File(path));
            StringBuffer info = new StringBuffer();
            // The installed version name is given to the parser and is also the value compared
            // against below.
            String curVersion = AppUtils.getVersionName(context);
            int ret;
            try {
                // The parser fills info; only ret 0 can lead to an offer.
                ret = BookXmlParser.parseVersionInfo(in, curVersion, info);
            } finally {
                in.close();
            }
            // info is "version@url@desc"
            String[] values = info.toString().split("@");
            // With info "2.1@u@d" and installed "2.0", values is [2.1, u, d] and compareVersions
            // is positive, so "2.1" is kept and message 23 carries "u". An equal or older version,
            // an empty or missing url part, or a nonzero ret offers nothing.
            if (ret == 0 && values.length >= 2 && values[1].length() > 0 && UserRequestManager.compareVersions(values[0], curVersion) > 0) {
                // Set before the message is sent, so the name is in place when the dialog text is
                // built.
                newVersionName = values[0];
                Message msg = mHander.obtainMessage(23, values[1]);
                mHander.sendMessage(msg);
            }
        } catch (Exception ex) {
            log.error("Exception, ex: " + ex.toString());
        }
    }

    /** The size the start pictures are chosen for, as in their size tag, e.g. "480x800". */
    public String getWindowHeightWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        // The width comes first, then the height, both in pixels of the default display.
        return display.getWidth() + "x" + display.getHeight();
    }

    public void downloadServicePicture(String size, String url) {
        // The file is saved under pictureFileName(url), the same name showStartPicture looks for,
        // so a picture fetched now can appear on a later start.
        new Thread(new DownloadPictureRunnable(this, pictureFileName(url), url)).start();
    }

    @Override
    public void onServiceConnected() {
        // Each check runs on its own thread. Replies come back through onServiceCallback and are
        // told apart by task id.
        new Thread(new VersionCheckTask(this)).start();
        new Thread(new CheckStartPictureRunnable(this)).start();
        // A negative return is logged and the remaining checks still start. Replies with action
        // action_inspirit_system_notice are handled in the last branch of onServiceCallback.
        if (m_SH.requestSystemNotice() < 0) {
            log.error("start get system notice failed!");
        }
        LocalBookStore store = LocalBookStore.getInstance(context);
        String serialInfo = store.getSerialInfo();
        // The serial check starts only when the store reports serial info, and the two charge
        // tasks only when it reports active book ids, so an empty shelf starts neither.
        if (serialInfo.length() > 0) {
            new Thread(new SerialUpdateCheckTask(this, serialInfo)).start();
        }
        String chargeBookIds = store.getActiveBookIds();
        if (chargeBookIds.length() > 0) {
            // The charge check and the book meta check receive the same id list.
            new Thread(new ChargeCheckTask(this, chargeBookIds)).start();
            new Thread(new BookMetaCheckTask(this, chargeBookIds)).start();
        }
        new Thread(new StatisticsUploadTask(this)).start();
        new Thread(new UserDataUploadTask(this)).start();

        // covers of shelf books that have one on the server but not on the card
        ArrayList logoBookIds = new ArrayList();
        for (Iterator it = store.getAllBooks().iterator(); it.hasNext();) {
            BookItem item = (BookItem) it.next();
            // A book qualifies when logo_default is nonzero and no file exists at its
            // logoFilePath. Two such books, for example, give one task carrying both ids.
            if (item.logo_default != 0 && !BookDbUtils.fileExists(StoragePaths.logoFilePath(item.book_id))) {
                logoBookIds.add(item.book_id);
            }
        }
        if (logoBookIds.size() > 0) {
            // A single thread fetches every missing cover.
            new Thread(new BookLogoDownloadTask(this, logoBookIds)).start();
        }
    }

    @Override
    public void onServiceCallback(Bundle data) {
        String action = data.getString("__action");
        // The -1111 default keeps a callback without a taskid from matching a field that is still
        // -1.
        int taskId = data.getInt("taskid", -1111);
        // getInt gives 0 when errcode is absent, so such a callback counts as a success.
        int errcode = data.getInt("errcode");
        log.trace("onServiceCallback, action: " + action + ", errCode: " + errcode);
        // A failed task is dropped here, before its id is matched, so none of the follow-up work
        // below runs for it.
        if (errcode != 0) {
            return;
        }
        // Task ids are checked before the action, so the notice branch is reached only when taskid
        // matches none of the fields.
        if (taskId == nCheckVersionTaskId) {
            new Thread(new VersionFileReader(this)).start();
        } else if (taskId == nCheckStartPictureTaskId) {
            new Thread(new LoadDownloadedPicturesRunnable(this)).start();
        } else if (taskId == nChargeBookMetaTaskId) {
            new Thread(new BookMetaFileReader(this)).start();
        } else if (taskId == nUploadStatisticTaskId) {
            // Read counters are cleared only after the statistics upload reports success.
            ReadCounter.clearStore(context);
        } else if (taskId == nSerialTaskId) {
            try {
                FileInputStream in = new FileInputStream(new File(StoragePaths.serialPath()));
                StringBuffer changedBooks = new StringBuffer();
                try {
                    // The shelf redraws only the books the parser reports as changed, and only
                    // when the parser returns true.
                    if (BookXmlParser.parseChapterUpdate(context, in, changedBooks)) {
                        viewFilterSelector.refreshSerialUpdateBook(changedBooks.toString());
                    }
                } finally {
                    in.close();
                }
            } catch (Exception ex) {
                // A failure here is logged and leaves the shelf untouched.
                log.error("Exception, ex: " + ex.toString());
            }
        } else if (taskId == nChargeCheckTaskId) {
            try {
                FileInputStream in = new FileInputStream(new File(StoragePaths.chargePath()));
                try {
                    // The charge file is parsed only after its task reported success.
                    BookXmlParser.parseCharges(in, context);
                } finally {
                    in.close();
                }
            } catch (Exception ex) {
                log.error("Exception, ex: " + ex.toString());
            }
        } else if ("action_inspirit_system_notice".equalsIgnoreCase(action)) {
            String result = data.getString("result_data");
            // A missing or empty result starts no parse thread.
            if (result != null && result.length() > 0) {
                new Thread(new NoticeParseTask(this, result)).start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // books may have changed in the store, the reader or the delete screen
        if (viewFilterSelector != null) {
            viewFilterSelector.refreshListView();
        }
    }

    @Override
    protected void onDestroy() {
        if (viewFilterSelector != null) {
            // Skipped when the screen closes before the shelf was built.
            viewFilterSelector.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Order values 0 to 5 keep the items in the sequence they are added.
        menu.add(0, MENU_IMPORT, 0, R.string.importtxt_confirm_exit).setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, MENU_ONLINE, 1, R.string.online).setIcon(R.drawable.ic_menu_online);
        menu.add(0, MENU_ACCOUNT, 2, R.string.accountcenter).setIcon(R.drawable.ic_menu_account);
        menu.add(0, MENU_BIND, 3, R.string.account_bind).setIcon(android.R.drawable.ic_menu_edit);
        menu.add(0, MENU_ABOUT, 4, R.string.about_title).setIcon(R.drawable.ic_menu_more);
        menu.add(0, MENU_EXIT, 5, R.string.exit).setIcon(R.drawable.ic_menu_quit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One intent serves every option; its target class is set per option.
        Intent intent = new Intent();
        switch (item.getItemId()) {
        case MENU_IMPORT:
            intent.setClass(this, ImportBookActivity.class);
            // Import and store screens are started for a result with request codes 103 and 101.
            startActivityForResult(intent, 103);
            break;
        case MENU_ONLINE:
            intent.setClass(this, NetworkBookPhoneActivity.class);
            startActivityForResult(intent, 101);
            break;
        case MENU_ACCOUNT:
            intent.setClass(this, UserAccountActivity.class);
            startActivity(intent);
            break;
        case MENU_BIND:
            // Binding asks first, and only OK reaches UpgradeUserClickListener.
            new AlertDialog.Builder(this).setTitle(R.string.account_bind)
                    .setMessage(R.string.upgrade_account_detail_info)
                    .setPositiveButton(R.string.btn_ok, new UpgradeUserClickListener(this))
                    .setNegativeButton(R.string.btn_cancel, new DismissDialogListener(this)).show();
            break;
        case MENU_ABOUT:
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
            break;
        case MENU_EXIT:
            finish();
            break;
        default:
            break;
        }
        // super is called for every item, handled or not, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
