/*
 * Drives app start-up. Once the background service connects, it gets the user signed in, seeds the
 * local book database and hands off through a delayed handler message. onServiceConnected either
 * continues with a stored passport or walks through checkFunctionEntry, auto register and login.
 * Each of those steps is started through m_SH and resumed in onServiceCallback by its action name.
 * initUserBooks imports the user's book list once, from a local file, a downloaded backup or
 * bundled assets. For signed-in users, checkMonthExpire or checkBoughtBooks then query the server,
 * and each of their result branches, success or failure, ends in finishInit.
 */
package com.garnovex.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;

import com.garnovex.book.loginclient.BasicActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends BasicActivity {
    static final Logger logger = LoggerFactory.getLogger();
    /**
     * Receives the delayed message that finishInit posts.
     */
    private Handler handler = new AppLaunchHandler(this);
    /**
     * Holds the id of whichever user task was started last: checkFunctionEntry, auto register or
     * login. It is -1 when none is running, and a successful login cancels and resets it.
     */
    private int registerTaskId = -1;
    /**
     * Id of the backup download started by initUserBooks; onServiceCallback compares each
     * callback's task id against it, and it stays -1 until a download starts.
     */
    private int importTaskId = -1;
    private SharedPreferences prefs;
    Context context;
    public static boolean sLoginInProgress = false;

    public static boolean sDataLoading = false;
    /**
     * Books whose goods ids were sent by checkBoughtBooks; handleBoughtGoods matches the server
     * answer against this list, so it must be filled before that callback arrives.
     */
    private ArrayList boughtBooks;
    /**
     * Books from the local store's book set, gathered in checkMonthExpire and reused by
     * updateMonthExpire after the server answers.
     */
    private ArrayList expiringBooks;

    /**
     * Asks the server about the book-set books only when DateUtil.isExpired, given 24*60 and the
     * last stored check time (an empty string when none is stored), says the interval has passed.
     * When no request is sent, or it fails to start, finishInit runs at once; otherwise the
     * "action_month_expire" callback finishes start-up.
     */
    private void checkMonthExpire() {
        expiringBooks = LocalBookStore.getInstance(context).getBookSetBooks();

        String lastTimeStr = prefs.getString("check_month_expire_time", "");
        if (expiringBooks != null && expiringBooks.size() > 0) {
            try {
                boolean canStartCheck = DateUtil.isExpired(24 * 60, lastTimeStr);
                if (canStartCheck) {
                    StringBuffer goodsIds = new StringBuffer();
                    int count = expiringBooks.size();
                    for (int i = 0; i < count; i++) {
                        BookItem item = (BookItem) expiringBooks.get(i);
                        // Goods ids are joined by commas with none after the last, e.g. ids A1 and
                        // B2 give "A1,B2", which URL encoding turns into "A1%2CB2".
                        goodsIds.append(item.goods_id);
                        if (i != count - 1) {
                            goodsIds.append(",");
                        }
                    }
                    String reqGoodsIds = URLEncoder.encode(goodsIds.toString(), "UTF-8");
                    String params = "goodsId=" + reqGoodsIds;
                    int monthExpireTaskId = m_SH.requestMonthExpire(params);
                    if (monthExpireTaskId < 0) {
                        logger.error("start get book month expire failed!");
                        // A negative task id means no request is running and no callback will
                        // come, so start-up has to be finished here.
                        finishInit();
                    }
                } else {
                    finishInit();
                }
            } catch (Exception ex) {
                logger.error("ex: " + ex.toString());
                finishInit();
            }
        } else {
            finishInit();
        }
    }

    /**
     * Maps service error codes to messages: -6, -5, -4, -3 and -1 each have a string, while any
     * other code, such as -2, shows an empty message under the login-failed title. The OK button
     * is handled by ExitDialogListener.
     */
    private void showErrorDialog(int errcode) {
        String message = "";
        switch (errcode) {
        case -6:
            message = getString(R.string.error_server_return_illformed);
            break;
        case -5:
            message = getString(R.string.error_server_return_error);
            break;
        case -4:
            message = getString(R.string.error_server_maintaining);
            break;
        case -3:
            message = getString(R.string.error_network_failed);
            break;
        case -1:
            message = getString(R.string.login_failed);
            break;
        default:
            break;
        }
        
        new AlertDialog.Builder(this).setTitle(R.string.login_failed).setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok, new ExitDialogListener(this))
                .create().show();
    }

    // Records are "bookId,goodsId" pairs separated by ';'.
    public static void saveGoodsPayRecords(Context context, String result) {
        // Null or empty input saves nothing. For "12,34;56,78;" the trailing ';' is dropped, the
        // text splits into "12,34" and "56,78", and one record is saved per pair with a fixed
        // server_expire and type "payedSet". A record without exactly one comma, such as "9" or
        // "1,2,3", is skipped.
        if (result == null || result.length() <= 0) {
            return;
        }
        String goodsRecord = result;
        if (result.endsWith(";")) {
            goodsRecord = result.substring(0, result.length() - 1);
        }
        String[] records = goodsRecord.split(";");
        if (records != null && records.length > 0) {
            PurchaseRecord payItem;
            for (String record : records) {
                String[] bId_gId = record.split(",");
                if (bId_gId != null && bId_gId.length == 2 && bId_gId[0] != null
                        && bId_gId[1] != null) {
                    payItem = new PurchaseRecord();
                    payItem.book_id = bId_gId[0];
                    payItem.goods_id = bId_gId[1];
                    payItem.server_expire = "2592000";
                    payItem.payed_type = "payedSet";
                    PurchaseRecord.save(context, payItem);
                }
            }
        }
    }

    /**
     * Parses the server answer into a set of bought goods ids and saves a "payedAll" record for
     * each book in boughtBooks whose goods id is in that set; a null set saves nothing. finishInit
     * runs either way, so start-up continues even when no ids come back.
     */
    private void handleBoughtGoods(String boughtData) {
        Set goodsIdSet = GoodsInfo.parseBoughtIds(boughtData, new StringBuffer());
        if (goodsIdSet != null) {
            String goodsId, bookId;
            for (Iterator it = boughtBooks.iterator(); it.hasNext();) {
                BookItem item = (BookItem) it.next();
                if (item.goods_id != null && goodsIdSet.contains(item.goods_id)) {
                    goodsId = item.goods_id;
                    bookId = item.book_id;
                    PurchaseRecord payItem = new PurchaseRecord();
                    payItem.book_id = bookId;
                    payItem.goods_id = goodsId;
                    payItem.payed_type = "payedAll";
                    payItem.server_expire = "2592000";
                    PurchaseRecord.save(context, payItem);
                }
            }

        }
        finishInit();
    }

    /**
     * Copies one asset folder level into dir. Names containing '.' are treated as files and
     * copied, replacing any existing copy. Names without '.' are treated as folders and passed to
     * copyAssetBookDirs with dir + name + "/", so dir must end with a separator. An unreadable
     * asset folder or a directory that cannot be created stops the copy, while a failure on a
     * single file is logged and the loop moves on.
     */
    private void copyAssetFiles(String assetDir, String dir) {
        String files[] = null;
        AssetManager assetManager = getResources().getAssets();
        try {
            files = assetManager.list(assetDir);
        } catch (IOException e1) {
            logger.error("open assetDir failed, assetDir: " + assetDir);
            return;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                logger.error("mkdir failed..");
                return;
            }
        }
        for (int i = 0; i < files.length; i++) {
            try {
                String temp = files[i];
                if (temp.contains(".")) {
                    File outFile = new File(dirFile, files[i]);
                    logger.error("outFile path: " + outFile.getAbsolutePath());
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    InputStream is = null;
                    if (assetDir.length() != 0) {
                        is = getAssets().open(assetDir + "/" + files[i]);
                    } else {
                        is = getAssets().open(files[i]);
                    }
                    OutputStream os = new FileOutputStream(outFile);
                    // Copies 1 KB at a time; the loop ends on the first read that returns no
                    // bytes.
                    byte buffer[] = new byte[1024];
                    while (true) {
                        int b = is.read(buffer);
                        if (b > 0) {
                            os.write(buffer, 0, b);
                        } else {
                            break;
                        }
                    }
                    is.close();
                    os.close();
                } else {
                    String temp2 = files[i];
                    if (assetDir.length() == 0) {
                        copyAssetBookDirs(files[i], dir + temp2 + "/");
                    } else {
                        copyAssetBookDirs(assetDir + "/" + files[i], dir + temp2 + "/");
                    }
                }
            } catch (FileNotFoundException e) {
                logger.error("FileNotFoundException, e: " + e.toString());
                continue;
            } catch (IOException e) {
                logger.error("IOException, e: " + e.toString());
            }
        }
    }

    /**
     * Reads a JSON object whose values are book objects, with the keys used only for logging. Each
     * book is inserted as a new row, or updates the row with the same book_id. Missing fields fall
     * back to empty strings or 0. Text shorter than 2 characters is ignored, and a parse error
     * stops the import but keeps the rows already written.
     */
    private void importBooksJson(String jsonArrayStr, boolean isAssets) {
        if (jsonArrayStr == null || jsonArrayStr.length() < 2) {
            return;
        }
        try {
            JSONObject allBook = new JSONObject(jsonArrayStr);
            JSONArray jarray = allBook.names();
            if (jarray != null && jarray.length() > 0) {
                // Tracks the smallest numeric book id among status-6 books; it stays -1 when none
                // is lower.
                int minPrinterId = -1;
                for (int i = 0; i < jarray.length(); i++) {
                    String keyName = (String) jarray.get(i);
                    JSONObject book = allBook.getJSONObject(keyName);
                    logger.error(keyName + ", jsonValue: " + book);

                    BookItem item = new BookItem();
                    item.book_author = book.optString("book_author", "");
                    item.book_id = book.optString("book_id", "");
                    item.book_name = book.optString("book_name", "");
                    item.book_status = book.optInt("book_status", 0);
                    item.chapter_num = book.optInt("chapter_num", 0);
                    item.download_size = book.optInt("download_size", 0);
                    item.file_encode = book.optString("file_encode", "");
                    item.file_size = book.optInt("file_size", 0);
                    item.free_item = book.optInt("free_item", 0);
                    item.is_finished = book.optInt("is_finished", 0);
                    item.is_update = book.optInt("is_update", 0);
                    item.logo_default = book.optInt("logo_default", 0);
                    // Books from assets start unread, with no reading position or tutorial flag;
                    // only a user's own list carries reading progress.
                    if (isAssets) {
                        item.readed_chapter = 0;
                        item.book_off_set = 0;
                        item.show_tutorial = 0;
                    } else {
                        // A status-4 book whose file is missing locally is stored with status 5
                        // instead.
                        if (item.book_status == 4) {
                            if (!BookDbUtils.fileExists(StoragePaths.bookFilePath(item.book_id))) {
                                item.book_status = 5;
                            }
                        } else if (item.book_status == 6) {
                            // Non-numeric ids parse to -1 and so never lower the minimum.
                            int printerBookId = StringUtil.parseIntOrDefault(item.book_id, -1);
                            if (printerBookId < minPrinterId) {
                                minPrinterId = printerBookId;
                            }
                        }
                        item.readed_chapter = book.optInt("readed_chapter", 0);
                        item.book_off_set = book.optInt("book_off_set", 0);
                        item.show_tutorial = book.optInt("show_tutorial", 0);
                    }
                    item.time_stamp = book.optString("time_stamp", "");
                    item.updated_info = book.optString("updated_info", "");
                    item.updated_time = book.optString("updated_time", "");
                    item.download_time = book.optString("download_time", "");
                    item.book_set_id = book.optString("book_set_id", "");
                    item.goods_id = book.optString("goods_id", "");
                    item.price_info = book.optString("price_info", "");
                    item.charge_type = book.optInt("charge_type", 0);
                    item.download_type = book.optInt("download_type", 0);
                    item.last_chapter_id = book.optInt("last_chapter_id", 0);
                    item.last_chpater_name = book.optString("last_chpater_name", "");
                    item.isdownload_free = book.optInt("isdownload_free", 0);
                    item.isshow_purchaseinfo = book.optInt("isshow_purchaseinfo", 0);

                    BookItem temp = BookDbUtils.queryBookItem(getContentResolver(), item.book_id);
                    if (temp == null) {
                        BookDbUtils.insertBookItem(getContentResolver(), item);
                    } else {
                        BookDbUtils.updateBookItem(getContentResolver(), item);
                    }
                    // Status-7 books also get a "payedSet" purchase record, the same kind
                    // saveGoodsPayRecords writes.
                    if (item.book_status == 7) {
                        PurchaseRecord payItem = new PurchaseRecord();
                        payItem.book_id = item.book_id;
                        payItem.goods_id = item.goods_id;
                        payItem.server_expire = "2592000";
                        payItem.payed_type = "payedSet";
                        PurchaseRecord.save(context, payItem);
                    }
                }
                // For example, status-6 ids "-3" and "-7" give minPrinterId -7, and "-8" is stored
                // under generate_import_book_id. When no id is below -1, nothing is written.
                if (minPrinterId < -1) {
                    ConfigStore.setValue(context.getContentResolver(),
                            "uclient_framework_cfg", "generate_import_book_id",
                            Long.toString(minPrinterId - 1));
                }
            }
        } catch (JSONException ex) {
            logger.error("JSONException, jsonEx: " + ex.toString());
        } catch (Exception e) {
            logger.error("Exception, ex: " + e.toString());
        }
    }

    /**
     * Imports the user's book list only while the "initial_user_book" flag is unset. With
     * fromService it reads the user book file, or, when that cannot be opened, starts a backup
     * download and returns, leaving onServiceCallback to continue. Without fromService it reads
     * the bundled list from assets. The flag is set after the attempt even if reading failed, so
     * the import is not retried on later starts. Afterwards, signed-out users go straight to
     * finishInit and others to checkMonthExpire.
     */
    private void initUserBooks(boolean fromService) {
        boolean init = false;
        try {
            // A value stored under this key with another type throws ClassCastException and is
            // treated as unset.
            init = prefs.getBoolean("initial_user_book", false);
        } catch (ClassCastException classEx) {
        }
        boolean isAssets = false;
        if (!init) {
            String path = StoragePaths.userBookFilePath();
            try {
                InputStreamReader streamReader = null;
                if (fromService) {
                    InputStream is = BookDbUtils.openFileStream(path);
                    if (is == null) {
                        logger.debug("initial user save book from service");
                        String url = RequestUrls.getNewUserDataUrl();
                        String dir = StoragePaths.backupInfoUri();
                        importTaskId = m_SH.downloadFile(url, dir, false, false, null, null);
                        if (importTaskId < 0) {
                            logger.error("start get backup book info failed!");
                            // If the download cannot start, this falls back to the bundled asset
                            // list at once; the return below then skips the rest of this call,
                            // because the fallback has already run its own steps.
                            initUserBooks(false);
                        }
                        return;
                    } else {
                        logger.debug("initial user save book from sdcard");
                        streamReader = new InputStreamReader(is);
                    }
                } else {
                    logger.debug("initial default book from assets");
                    streamReader = new InputStreamReader(getResources().getAssets()
                            .open(StoragePaths.userBookListPath()));
                    isAssets = true;
                }
                if (streamReader != null) {
                    BufferedReader reader = new BufferedReader(streamReader);
                    StringBuffer buffer = new StringBuffer();
                    String next = reader.readLine();
                    while (next != null) {
                        buffer.append(next);
                        next = reader.readLine();
                    }
                    reader.close();
                    // Lines are joined without separators; content of 2 characters or fewer, such
                    // as "{}", is skipped.
                    if (buffer.length() > 2) {
                        importBooksJson(buffer.toString(), isAssets);
                    }
                }
            } catch (IOException ioe) {
                logger.error("IOException, ioe: " + ioe.toString());
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("initial_user_book", true);
            editor.commit();
        }
        // Only the asset path sets isAssets, so bundled book folders and logos are copied only
        // right after an asset import.
        if (isAssets) {
            copyAssetBookDirs(StoragePaths.filesDirName(), StoragePaths.storageRoot());
            copyAssetFiles(StoragePaths.logoDirName(), StoragePaths.logoDir());
        }
        if (AuthHelper.isAccountEmpty(context)) {
            finishInit();
        } else {
            checkMonthExpire();
        }
    }

    /**
     * Gets the book store and cover cache instances with the application context, then posts
     * message 3 to AppLaunchHandler after 200 ms.
     */
    private void finishInit() {
        LocalBookStore.getInstance(App.this.getApplication());
        BookCoverCache.getInstance(App.this.getApplication());
        handler.sendEmptyMessageDelayed(3, 200);
    }

    /**
     * Copies bundled book folders. Each entry without '.' becomes a folder under dir, and dir must
     * end with a separator because paths are built by plain concatenation. Its .xml files are
     * copied as files and fed to the chapter table. Every other file goes into a ByteFileReader
     * cache opened at the book's allBooksPath, under the key folder + "_" + file name, e.g.
     * "1001_cover.jpg". Entries containing '.' at this level are skipped, and an I/O error ends
     * only the current folder.
     */
    private void copyAssetBookDirs(String assetDir, String dir) {
        String files[] = null;
        AssetManager assetManager = getResources().getAssets();

        try {
            files = assetManager.list(assetDir);
        } catch (IOException e1) {
            logger.error("open assetDir failed, assetDir: " + assetDir);
            return;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                logger.error("mkdir failed..");
                return;
            }
        }
        for (int i = 0; i < files.length; i++) {
            String childFileStr = files[i];
            String outPath = dir + childFileStr;
            String assetPath = assetDir + "/" + childFileStr;
            if (!childFileStr.contains(".")) {
                File childFile = new File(outPath);
                if (!childFile.exists()) {
                    childFile.mkdir();
                }
                try {
                    ByteFileReader cache = new ByteFileReader();
                    String cacheKey = childFileStr;
                    String cacheFileName = StoragePaths.allBooksPath(cacheKey);
                    cache.open(cacheFileName, true, 0);

                    // xml files are copied as they are, the rest goes into the book's cache
                    String[] imageFiles = assetManager.list(assetPath);
                    for (int j = 0; j < imageFiles.length; j++) {
                        if (imageFiles[j].contains(".xml")) {
                            InputStream is = getAssets().open(assetPath + "/" + imageFiles[j]);
                            FileOutputStream os = new FileOutputStream(outPath + "/"
                                    + imageFiles[j]);
                            byte b[] = new byte[10240];
                            while (true) {
                                int len = is.read(b);
                                if (len == -1) {
                                    break;
                                }
                                os.write(b, 0, len);
                            }
                            is.close();
                            os.close();
                            // the chapter list goes into the chapter table, as BookImportTask
                            // does for a downloaded book
                            FileInputStream listStream = new FileInputStream(outPath + "/" + imageFiles[j]);
                            try {
                                BookXmlParser.saveChapterList(context, listStream, childFileStr);
                            } finally {
                                listStream.close();
                            }
                        } else {
                            String imagePath = assetPath + "/" + imageFiles[j];
                            InputStream is = getAssets().open(imagePath);
                            byte[] buffer = BookDbUtils.readStreamBytes(is);
                            cache.put2(childFileStr + "_" + imageFiles[j], buffer, 0);
                            is.close();
                        }
                    }
                } catch (IOException ioex) {
                    logger.error("IOException, e: " + ioex.toString());
                }
            }
        }
    }

    /**
     * Returns false for null data or any parse failure, so the caller treats those cases the same
     * as an unavailable answer.
     */
    private boolean isGoodsAvailable(String data) {
        boolean is_book_available = false;
        if (data != null) {
            try {
                is_book_available = BookXmlParser.parseGoodsExpire(context, data);
            } catch (Exception ex) {
                logger.error("Exception, ex: " + ex.toString());
            }
        }
        return is_book_available;
    }

    /**
     * Sends the goods ids of every stored book whose status is not 7 and whose goods id is longer
     * than one character, joined by commas. Each such book is kept in boughtBooks to match the
     * answer. With nothing to send, or when the request cannot start, start-up finishes at once;
     * otherwise the "action_goods_have_bought" callback continues it.
     */
    private void checkBoughtBooks() {
        ArrayList books = BookDbUtils.queryAllBookItems(context.getContentResolver());
        boughtBooks = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        if (books != null) {
            BookItem item;
            for (Iterator it = books.iterator(); it.hasNext(); ) {
                item = (BookItem) it.next();
                if (item.book_status != 7 && item.goods_id != null
                        && item.goods_id.length() > 1) {
                    buffer.append(item.goods_id);
                    buffer.append(",");
                    boughtBooks.add(item);
                }
            }
            // Drops the trailing comma, so "A1,B2," becomes "A1,B2".
            if (buffer.toString().endsWith(",")) {
                buffer = new StringBuffer(buffer
                        .substring(0, buffer.toString().length() - 1));
            }
        }
        if (buffer != null && buffer.toString().length() > 1) {
            String goodsArrayStr = buffer.toString();
            int checkPayTaskId = m_SH.requestGoodsBought(goodsArrayStr);
            if (checkPayTaskId < 0) {
                logger.error("start check book bought information failed.");
                finishInit();
            }
        } else {
            finishInit();
        }
    }

    /**
     * Loads the downloaded backup into the database: the file is parsed as a book list while pay
     * records are collected into buffer, then the rows are batch inserted, the file is deleted and
     * the records are saved. Returns true only when at least one book was found. An empty list
     * deletes the file and returns false, and an exception returns false with the file left in
     * place.
     */
    private boolean importBackupFile() {
        boolean chkPaidSuccess = false;
        try {
            String filePath = StoragePaths.backupInfoPath();
            File chkPayFile = new File(filePath);
            FileInputStream fis2 = new FileInputStream(chkPayFile);
            StringBuffer buffer = new StringBuffer();
            ArrayList backupInfoArray = BookXmlParser.parseBookList(fis2, buffer);
            fis2.close();
            if (backupInfoArray != null && backupInfoArray.size() > 0) {
                BookItem.insertBatch(context.getContentResolver(), backupInfoArray);
                BookDbUtils.deleteFileOrDir(filePath);
                backupInfoArray.clear();
                saveGoodsPayRecords(context, buffer.toString());
                chkPaidSuccess = true;
            } else {
                BookDbUtils.deleteFileOrDir(filePath);
            }
        } catch (Exception ex) {
            logger.error("Exception, ex: " + ex.toString());
        }
        return chkPaidSuccess;
    }

    /**
     * For each book-set book that has a purchase record, server_expire is replaced with
     * DateUtil.previousDay of its current value. The check time is then stored, so
     * checkMonthExpire waits for the next interval. Nothing happens when the list is empty.
     */
    private void updateMonthExpire() {
        if (expiringBooks != null && expiringBooks.size() > 0) {
            PurchaseRecord bookPayItem;
            BookItem item;
            for (Iterator it = expiringBooks.iterator(); it.hasNext(); ) {
                item = (BookItem) it.next();
                bookPayItem = PurchaseRecord.getByBookId(context.getContentResolver(),
                        item.book_id);
                if (bookPayItem != null) {
                    bookPayItem.server_expire = DateUtil
                            .previousDay(bookPayItem.server_expire);
                    PurchaseRecord.saveOrUpdate(context.getContentResolver(), bookPayItem);
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("check_month_expire_time", DateUtil.currentTimestamp());
            editor.commit();
        }
    }

    /**
     * A negative id means the task did not start and no auto_reg callback will come; the id is
     * stored either way, replacing any earlier task id.
     */
    private void startAutoRegister() {
        registerTaskId = m_SH.autoRegister();
        if (registerTaskId < 0) {
            logger.error("Failed to start task to auto register");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("onActivityResult: requestCode: " + requestCode + ", resultCode: "
                + resultCode + ", data: " + data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app);
        context = this;
        // Private prefs shared by every start-up step for flags and timestamps; the usage
        // timestamp below is refreshed on each creation.
        prefs = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("get_use_mobeebook_time", DateUtil.currentTimestamp());
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        logger.fine("onDestroy!");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        logger.fine("onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        logger.fine("onPause!");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.fine("onResume");
    }

    @Override
    public void onServiceCallback(Bundle data) {
        // A missing task id reads as -1111, so it can never match importTaskId's initial -1.
        String type = data.getString("__obj");
        String action = data.getString("__action");
        int taskId = data.getInt("taskid", -1111);
        int errcode = data.getInt("errcode");
        logger.trace("onServiceCallback, action: " + action + ", errCode: " + errcode);
        // The backup download is recognised by task id alone, before the type and action checks. A
        // successful, non-empty backup sets the import flag and moves on, while any failure falls
        // back to the bundled asset list.
        if (importTaskId == taskId) {
            if (errcode == 0) {
                if (importBackupFile()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("initial_user_book", true);
                    editor.commit();
                    if (AuthHelper.isAccountEmpty(context)) {
                        finishInit();
                    } else {
                        checkBoughtBooks();
                    }
                } else {
                    initUserBooks(false);
                }
            } else {
                initUserBooks(false);
            }
        }
        if ("user".equals(type)) {
            if ("login".equals(action)) {
                if (errcode != 0) {
                    showErrorDialog(errcode);
                } else {
                    // Login succeeded, so the stored task id is cancelled and cleared before the
                    // user's books are imported.
                    if (registerTaskId >= 0) {
                        m_SH.cancelTask(registerTaskId);
                        registerTaskId = -1;
                    }
                    initUserBooks(true);
                    logger.debug("loginCallback....");
                }
            } else if ("auto_reg".equals(action)) {
                if (errcode != 0) {
                    showErrorDialog(errcode);
                } else {
                    // An account "is_temp" value of "1" is passed to login as true; any other
                    // value, or none, passes false.
                    boolean s = false;
                    String username = AuthHelper
                            .getAccountValue(context, "logonname");
                    String password = AuthHelper
                            .getAccountValue(context, "userpassword");
                    String temp = AuthHelper.getAccountValue(context,
                            "is_temp");
                    s = temp != null && "1".equals(temp);
                    logger.error("sOriginalUserName = " + username);
                    registerTaskId = m_SH.login(username, password, s);
                    if (registerTaskId < 0) {
                        logger.error("Failed to start login task");
                    }
                }
            } else if (action.equalsIgnoreCase("checkfunctionentry")) {
                if (errcode != 0) {
                    showErrorDialog(errcode);
                } else {
                    startAutoRegister();
                }
            } else if (action.equalsIgnoreCase("action_month_expire")) {
                // An OK answer whose goods are still available only refreshes the check time. An
                // error or an unavailable answer ages the purchase records through
                // updateMonthExpire. Start-up then finishes in either case.
                boolean hasExpired = false;
                if (errcode == 0) {
                    String dataStr = data.getString("result_data");
                    if (isGoodsAvailable(dataStr)) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("check_month_expire_time", DateUtil.currentTimestamp());
                        editor.commit();
                    } else {
                        hasExpired = true;
                    }
                } else {
                    hasExpired = true;
                }
                if (hasExpired) {
                    updateMonthExpire();
                }
                finishInit();
            } else if (action.equalsIgnoreCase("action_goods_have_bought")) {
                // An error or an empty answer skips matching and finishes start-up directly.
                if (errcode == 0) {
                    String dataStr = data.getString("result_data");
                    if (dataStr != null && dataStr.length() > 0) {
                        handleBoughtGoods(dataStr);
                    } else {
                        finishInit();
                    }
                } else {
                    finishInit();
                }
            }
        }
    }

    @Override
    public void onServiceConnected() {
        logger.debug("onServiceConnected");
        // Defaults to "1", so the scan runs unless an empty string has been stored under this key.
        String needMergeOldBookId = prefs.getString(
                "need_merge_bookid", "1");
        if (needMergeOldBookId != null && needMergeOldBookId.length() > 0) {
            // Collect book folders that still hold .txt files besides allBooks.txt
            Context appContext = this.getApplicationContext();
            StringBuffer needMergeBookId = new StringBuffer();
            String root = StoragePaths.storageRoot();
            File file = new File(root);
            if (file.exists()) {
                String[] childs = file.list();
                // For example, a folder "1001" holding allBooks.txt and 3.txt is recorded as
                // "1001;". Folders holding only allBooks.txt, a single other file, or no other
                // .txt name are not recorded. Paths are built as root + name, so root must end
                // with a separator.
                for (int i = 0; i < childs.length; i++) {
                    File child = new File(root + childs[i]);
                    String bookId = childs[i];
                    if (child.exists() && child.isDirectory()) {
                        String[] bookFiles = child.list();
                        if (bookFiles == null || bookFiles.length != 1
                                || !bookFiles[0].equalsIgnoreCase("allBooks.txt")) {
                            if (bookFiles != null && bookFiles.length > 1) {
                                String temp = null;
                                for (int j = 0; j < bookFiles.length; j++) {
                                    temp = bookFiles[j];
                                    if (temp != null && temp.length() > 0
                                            && !temp.equalsIgnoreCase("allBooks.txt")) {
                                        if (temp.contains(".txt")) {
                                            needMergeBookId.append(bookId).append(";");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            logger.error("needMergeBookId: " + needMergeBookId.toString());
            
            // The list is stored even when it is empty because no folder matched.
            LocalBookStore.setNeedMergeBookId(appContext, needMergeBookId.toString());
        }

        String accountPassport = AuthHelper.getAccountValue(this,
                "passport");
        // A stored passport lets the book import start directly.
        if (accountPassport != null && accountPassport.length() > 0) {
            initUserBooks(true);
        } else {
            String last = ServiceConfig.getInstance(this).getEntry("logon", null);
            if (last != null && last.length() > 0) {
                String accountEmail = AuthHelper.getAccountValue(context,
                        "email");
                // Auto registration is used only when the account has neither an email nor a
                // phone; with either one, the import starts with the stored account.
                boolean autoRegister = accountEmail == null || accountEmail.length() <= 0;
                if (autoRegister) {
                    String accountPhone = AuthHelper.getAccountValue(context,
                            "phone");
                    autoRegister = accountPhone == null || accountPhone.length() <= 0;
                }

                if (autoRegister) {
                    startAutoRegister();
                } else {
                    initUserBooks(true);
                }
            } else {
                // With no stored logon entry, the chain starts with checkFunctionEntry, and its
                // callback starts auto registration; the id is kept in registerTaskId.
                registerTaskId = m_SH.checkFunctionEntry();
            }
        }
    }
}
