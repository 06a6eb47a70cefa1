/*
 * Shows the books in one monthly-subscription book set, loading the list a page at a time and
 * showing whether the set has been bought and how many days are left. onCreate reads the set from
 * the intent and takes the purchase state from LocalBookStore and the stored PurchaseRecord.
 * onServiceConnected then requests the first page and the goods' expiry from m_SH, and
 * onServiceCallback handles both answers. Each page is appended to bookSetList, and a footer stays
 * attached while more pages remain. The expiry answer is parsed on a worker thread into
 * PurchaseRecords, which refreshFoldTimeExpire uses to update the tip text and stored expiry.
 * Cover images are fetched one at a time for the rows on screen.
 */
package com.garnovex.book.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.RequestUrls;
import com.garnovex.book.BookItemAdapter;
import com.garnovex.book.BookItemHelper;
import com.garnovex.book.OnlineBookItem;
import com.garnovex.book.LocalBookStore;
import com.garnovex.book.PurchaseRecord;
import com.garnovex.book.BookSetLoadClickListener;
import com.garnovex.book.BookLogoScrollListener;
import com.garnovex.book.BuyFoldMonthClickListener;
import com.garnovex.book.DownloadClickCallback;
import com.garnovex.book.ExpireBookDetailDialogListener;
import com.garnovex.book.AddBookToShelfDialogListener;
import com.garnovex.book.ExpireFoldMonthParser;
import com.garnovex.book.FinishClickListener;
import com.garnovex.book.FoldMonthItemClickListener;
import com.garnovex.book.FoldMonthDownloadCallback;
import com.garnovex.book.FoldMonthHandler;
import com.garnovex.book.InitTextViewTask2;
import com.garnovex.book.LogoDownloadCallback;
import com.garnovex.book.LogoDownloadCallback3;
import com.garnovex.book.OnlineBook;
import com.garnovex.book.OnlineBookSet;
import com.garnovex.book.PurchaseRecord;
import com.garnovex.book.R;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.service.DownloadService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OnlineBookFoldMonthActivity extends BasicActivity {
    public static final Logger log = LoggerFactory.getLogger();

    /**
     * Request code for the reader screen; when it returns RESULT_OK its result is passed up and
     * this screen finishes.
     */
    private final int REQUEST_ONLINE_READ = 101;
    /**
     * Request code for the purchase flow; an OK return re-requests the expiry and refreshes the
     * bought label.
     */
    private final int PURCHASE_BOUGHT_RETURN_NUMBER = 861026;

    /**
     * Book set parsed from the intent's JSON; onCreate finishes when it is null, and most methods
     * dereference it.
     */
    public OnlineBookSet setItem;

    /**
     * Every page loaded so far, held as OnlineBookItem entries (OnlineBook or OnlineBookSet); null
     * until the first page arrives.
     */
    public List bookSetList;

    private View linearViewFooter;

    public Context mContext;
    private LinearLayout firstLinear, secondLinear;
    private TextView noTitleToSee;

    /**
     * Paging state: totalPageCnt is derived from the server's record count, nCurentIndex counts
     * pages already loaded, and the next offset is nCurentIndex * ITEM_CNT_OF_PAGE.
     */
    private int totalPageCnt = 0;
    public int ITEM_CNT_OF_PAGE = 20;
    public int nCurentIndex = 0;

    public BookItemAdapter foldMonthAdapter;
    public ListView foldmonthBooklistListView;
    private TextView foldmonthTips;
    public TextView rightTextView;

    public BookItemHelper bookItemFromOnline;

    /**
     * Message codes for mHandler; FoldMonthHandler decides what each one does.
     */
    private final int INITTEXTVIEWLISTENER = 1;
    private final int SHOW_BOUGHT_BUTTON = 2;
    private final int HIDE_BOUGHT_BUTTON = 3;
    private final int REFRESH_BOOK_LOGO = 4;
    private final int REFRESH_FOLDMONTH_EXPIRETIME = 5;

    /**
     * Ids of booklist requests still outstanding; each is removed when its callback arrives, and
     * any left are cancelled in releaseMemory.
     */
    private Set taskSet = new HashSet();

    /**
     * Holds isBookSetPaid's result; true selects the bought label and the days-left tip.
     */
    public boolean bookSetGoodsIsExpire;

    /**
     * Window of rows scanned for a missing cover: firstVisibleNo is the first row on screen, and
     * visibleItemCnt is how many rows from there are checked.
     */
    public int firstVisibleNo = 0;
    public int visibleItemCnt = 3;

    /**
     * Keys (book ids or set ids) whose cover still has to be downloaded.
     */
    public Set downloadLogoSet;

    /**
     * Guard so that at most one cover download is started at a time; it is set in downloadBookLogo
     * and cleared outside this class.
     */
    public boolean isDownloadingIcon = false;

    public int buyComefrom;

    /**
     * Layout of the time and expire strings in the expiry XML.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Registered with DownloadService only when the service has no handler yet, and removed only
     * while it is still the registered one.
     */
    private LogoDownloadCallback onlineCallback = new LogoDownloadCallback3(OnlineBookFoldMonthActivity.this);

    private DownloadClickCallback logoDownload = new FoldMonthDownloadCallback(OnlineBookFoldMonthActivity.this);



    public Handler mHandler = new FoldMonthHandler(OnlineBookFoldMonthActivity.this);

    /**
     * Needs the views found in onCreate and the inflated footer, since it dereferences each of
     * them.
     */
    public void initTextView() {
        rightTextView.setOnClickListener(new BuyFoldMonthClickListener(OnlineBookFoldMonthActivity.this));
        linearViewFooter.setOnClickListener(new BookSetLoadClickListener(OnlineBookFoldMonthActivity.this));
        foldmonthBooklistListView.setOnScrollListener(new BookLogoScrollListener(OnlineBookFoldMonthActivity.this));
        foldmonthBooklistListView.setOnItemClickListener(new FoldMonthItemClickListener(OnlineBookFoldMonthActivity.this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // finish() does not return, so the rest of this method still runs after the result is
        // forwarded.
        if (requestCode == REQUEST_ONLINE_READ && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        // The callback is installed only when the service's handler slot is empty, so calling this
        // on every return claims the slot again if it was cleared meanwhile.
        setOnlineLogoCallback();

        if (requestCode == PURCHASE_BOUGHT_RETURN_NUMBER && resultCode == RESULT_OK) {
            // A set opened from a banner has an empty goods id, so the id is taken from the
            // purchase result.
            if (data != null && setItem.goods.goodsId.length() == 0) {
                setItem.goods.goodsId = data.getExtras().getString("goodsId"); // a banner's set comes without its goods
            }
            checkFoldMonthGood(setItem.goods.goodsId);

            if (data != null) {
                Bundle resultBundle = data.getExtras();
                String goodsId = resultBundle.getString("goodsId");

                if (goodsId != null && goodsId.equalsIgnoreCase(setItem.goods.goodsId)) {
                    // The purchase state is read again from local storage, because the purchase
                    // may have just completed.
                    bookSetGoodsIsExpire = LocalBookStore.getInstance(mContext).isBookSetPaid(setItem.bookSetId);
                    PurchaseRecord payItem = PurchaseRecord.getByBookId(getContentResolver(), setItem.bookSetId);

                    long days = 0;
                    if (payItem != null) {
                        String serverExpire = payItem.server_expire;
                        // server_expire holds seconds
                        days = Long.parseLong(serverExpire) / 86400L;
                        log.error("onActivityResult = " + serverExpire + " days = " + days);
                    }

                    if (bookSetGoodsIsExpire) {
                        rightTextView.setText(R.string.online_reading_foldmonth_item_hasbought);
                        foldmonthTips.setText(getString(R.string.online_reading_foldmonth_item_tips_leavingdays).replace("{0}", "" + days));
                    } else {
                        foldmonthTips.setText(R.string.online_reading_foldmonth_item_tips);
                        rightTextView.setText(R.string.online_reading_foldmonth_item_bought);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so cover callbacks can be routed to this screen
        // from the start.
        setOnlineLogoCallback();

        setContentView(R.layout.online_reading_native_item_foldmonth_list);
        mContext = this;

        bookItemFromOnline = new BookItemHelper(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated here but attached to the list only when onServiceCallback sees
        // that more pages remain.
        linearViewFooter = inflater.inflate(R.layout.online_reading_native_footer, null);

        firstLinear = (LinearLayout) findViewById(R.id.loading_books);
        secondLinear = (LinearLayout) findViewById(R.id.server_timetout);
        noTitleToSee = (TextView) findViewById(R.id.foldmonth_none);

        noTitleToSee.setVisibility(View.GONE);
        firstLinear.setVisibility(View.GONE);
        // The server_timetout panel stays visible until the first booklist callback swaps it for
        // loading_books.
        secondLinear.setVisibility(View.VISIBLE);

        downloadLogoSet = new HashSet();

        Intent i = getIntent();
        if (i != null) {
            Bundle bundle = i.getExtras();
            // Expects the extras "jsonBookSetItem" (set JSON) and "buy_info_from" (an int).
            setItem = OnlineBookSet.fromJson(bundle.getString("jsonBookSetItem"));

            if(setItem == null){
                // Returns right after finish() so that no view is set up for a missing set.
                finish();
                return;
            }

            buyComefrom = bundle.getInt("buy_info_from");

        }

        bookSetGoodsIsExpire = LocalBookStore.getInstance(mContext).isBookSetPaid(setItem.bookSetId);

        PurchaseRecord payItem = PurchaseRecord.getByBookId(getContentResolver(), setItem.bookSetId);

        long days = 0;
        if (payItem != null) {
            String serverExpire = payItem.server_expire;
            // Same seconds-to-days rule as in onActivityResult; a non-numeric server_expire makes
            // parseLong throw.
            days = Long.parseLong(serverExpire) / 86400L;
        }

        rightTextView = (TextView) findViewById(R.id.item_book_commit_mybook);
        TextView tv = (TextView) findViewById(R.id.leftTextView);
        TextView bkNameInTitle = (TextView) findViewById(R.id.title_storename);
        ImageView gotoShelfArrow = (ImageView) findViewById(R.id.goto_shelf_arrow);
        gotoShelfArrow.setVisibility(View.GONE);
        bkNameInTitle.setText(R.string.account_record_back);
        bkNameInTitle.setOnClickListener(new FinishClickListener(OnlineBookFoldMonthActivity.this));
        foldmonthTips = (TextView) findViewById(R.id.foldmonth_left_remind);
        foldmonthBooklistListView = (ListView) findViewById(R.id.foldmonth_books);

        tv.setText(setItem.bookSetName);

        if (bookSetGoodsIsExpire) {
            rightTextView.setText(R.string.online_reading_foldmonth_item_hasbought);
            foldmonthTips.setText(getString(R.string.online_reading_foldmonth_item_tips_leavingdays).replace("{0}", "" + days));
        } else {
            foldmonthTips.setText(R.string.online_reading_foldmonth_item_tips);
            rightTextView.setText(R.string.online_reading_foldmonth_item_bought);
        }

        // The buy button starts hidden; SHOW_BOUGHT_BUTTON is sent only once a non-empty page has
        // been shown.
        mHandler.sendEmptyMessage(HIDE_BOUGHT_BUTTON);

        new Thread(new InitTextViewTask2(OnlineBookFoldMonthActivity.this)).start();
    }

    /**
     * URL-encodes the goods id and asks m_SH for its expiry; a negative task id is only logged,
     * and this id is not added to taskSet.
     */
    private void checkFoldMonthGood(String goodsId) {
        try {
            goodsId = URLEncoder.encode(goodsId, "UTF-8");
            int taskId = m_SH.requestMonthExpire("goodsId=" + goodsId);
            if (taskId < 0) {
                log.error("start get book month expire failed!");
            }
        } catch (UnsupportedEncodingException e) {
            log.error(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The download callback is detached before releaseMemory clears the lists it reads.
        removeOnlineLogoCallback();
        releaseMemory();
    }

    /**
     * Scans rows firstVisibleNo through firstVisibleNo + visibleItemCnt - 1 and returns the first
     * key still in downloadLogoSet, or "" if there is none; for example, with firstVisibleNo 5,
     * visibleItemCnt 3 and 6 rows, only row 5 is checked.
     */
    private synchronized String getNeedDownloadLogo() {
        String ret = "";
        if(bookSetList != null && bookSetList.size() > 0 && firstVisibleNo >= 0 && firstVisibleNo < bookSetList.size()){
            if(downloadLogoSet != null && downloadLogoSet.size() > 0){
                int bookSize = bookSetList.size();
                for (int i = firstVisibleNo; i < (firstVisibleNo + visibleItemCnt) && i < bookSize; i++) {
                    OnlineBookItem item = (OnlineBookItem) bookSetList.get(i);
                    String tempKey = "";
                    // Books are keyed by bookId and nested sets by bookSetId, matching the keys
                    // stored in downloadLogoSet.
                    if (item instanceof OnlineBook) {
                        tempKey = ((OnlineBook) item).bookId;
                    } else {
                        tempKey = ((OnlineBookSet) item).bookSetId;
                    }

                    if (downloadLogoSet.contains(tempKey)) {
                        ret = tempKey;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Synchronized with getNeedDownloadLogo, and the flag is raised only when a download is really
     * started, so a missing service leaves it clear for a later retry.
     */
    public final synchronized void downloadBookLogo(){
        if(!isDownloadingIcon){
            String logoId = getNeedDownloadLogo();
            if(logoId != null && logoId.length() > 0){
                if(DownloadService.getInstance() != null) {
                    isDownloadingIcon = true;
                    DownloadService.getInstance().downloadCover(logoId, true);
                }
            }
        }
    }

    @Override
    public void onServiceCallback(Bundle resultData) {
        log.trace("onServiceCallback");
        if (resultData != null) {
            String action = resultData.getString("__action");
            int errCode = resultData.getInt("errcode", 0);
            // If "taskid" is missing the default -1111 is used; it matches no tracked id, so
            // nothing is removed.
            int taskId = resultData.getInt("taskid", -1111);

            if(taskSet.contains(taskId)){
                taskSet.remove(taskId);
            }

            if (action.equalsIgnoreCase("action_bookset_list_info")) {
                // The first booklist answer, success or failure, replaces the server_timetout
                // panel with loading_books.
                firstLinear.setVisibility(View.VISIBLE);
                secondLinear.setVisibility(View.GONE);
                if (errCode == 0) {
                    String bookListResult = resultData.getString("result_data");
                    ByteArrayInputStream bis = new ByteArrayInputStream(bookListResult.getBytes());
                    // Filled by parseBookList with the server's total record count.
                    StringBuffer totalCnt = new StringBuffer();

                    // A later page is appended to the rows already loaded, so positions stay
                    // continuous across pages.
                    if (bookSetList != null) {
                        List tempList = OnlineBook.parseBookList(bis, totalCnt);
                        bookSetList.addAll(tempList);
                    } else {
                        bookSetList = OnlineBook.parseBookList(bis, totalCnt);
                    }

                    String tempStr = totalCnt.toString();
                    if (null == tempStr || "".equals(tempStr)) {
                        // An empty total is read as 0, which still gives (0 - 1) / 20 + 1 = 1
                        // page, because Java integer division truncates -1/20 to 0.
                        tempStr = "0";
                    }
                    int nRecordCnt = Integer.parseInt(tempStr);
                    // Ceiling division; for example 45 records give 44 / 20 + 1 = 3 pages, and 40
                    // records give 2.
                    totalPageCnt = (nRecordCnt - 1) / ITEM_CNT_OF_PAGE + 1;
                    nCurentIndex++;

                    //handler page load
                    if (nCurentIndex < totalPageCnt) {
                        // The footer is added only when more pages remain and removed on the last
                        // page, and the count checks keep it from being attached twice or removed
                        // when absent.
                        if (foldmonthBooklistListView.getFooterViewsCount() <= 0) {
                            foldmonthBooklistListView.addFooterView(linearViewFooter);
                        }
                    } else {
                        if (foldmonthBooklistListView.getFooterViewsCount() > 0) {
                            foldmonthBooklistListView.removeFooterView(linearViewFooter);
                        }
                    }

                    if (bookSetList != null && bookSetList.size() > 0) {
                        // The adapter is rebuilt over the whole list, and the selection moves to
                        // the first row of the new page; after page 2 that is (2 - 1) * 20 = 20.
                        foldMonthAdapter = new BookItemAdapter(mContext, bookSetList, logoDownload);
                        foldmonthBooklistListView.setAdapter(foldMonthAdapter);
                        foldmonthBooklistListView.setSelection((nCurentIndex - 1) * ITEM_CNT_OF_PAGE);
                        mHandler.sendEmptyMessage(SHOW_BOUGHT_BUTTON);
                    } else {
                        noTitleToSee.setVisibility(View.VISIBLE);
                        foldmonthBooklistListView.setVisibility(View.GONE);
                    }
                } else {
                    noTitleToSee.setText(R.string.request_failure);
                    noTitleToSee.setVisibility(View.VISIBLE);
                    foldmonthBooklistListView.setVisibility(View.GONE);
                }
            } else if (action.equalsIgnoreCase("action_month_expire")) {
                if(errCode == 0){
                    String expireList = resultData.getString("result_data");
                    if(expireList != null && expireList.length() > 0){
                        // Parsed off the main thread; see parseFoldMonthExpireXml.
                        parseFoldMonthExpireXml(expireList);
                    }
                }
            }
        }
    }

    @Override
    public void onServiceConnected() {
        // Requests the page at offset nCurentIndex * 20, which is 0 on the first connect; the
        // expiry is requested only when the set carries a non-empty goods id.
        getBooklistOfEachBookset(setItem.bookSetId, nCurentIndex * ITEM_CNT_OF_PAGE);
        if(setItem != null && setItem.goods != null && setItem.goods.goodsId != null && setItem.goods.goodsId.length() > 0)
            checkFoldMonthGood(setItem.goods.goodsId);
    }

    public final void getBooklistOfEachBookset(String bookSetId, int offset) {
        String strURL = RequestUrls.bookSetQueryUrl(bookSetId, offset);
        // A negative task id means the request did not start; only started requests are tracked
        // for cancellation.
        int taskId = m_SH.requestWithAction(strURL, "action_bookset_list_info");
        if (taskId < 0) {
            log.error("start download booklist of each bookset failed");
        } else {
            taskSet.add(taskId);
        }
    }

    /**
     * Clears the adapter and rows, cancels every task still in taskSet, and empties the
     * pending-cover keys.
     */
    private void releaseMemory() {
        if (foldMonthAdapter != null) {
            foldMonthAdapter.clear();
            foldMonthAdapter = null;
        }

        if(bookSetList != null){
            bookSetList.clear();
            bookSetList = null;
        }

        if(taskSet != null){
            Iterator iter = taskSet.iterator();
            while(iter.hasNext()){
                Integer taskId = (Integer)iter.next();
                m_SH.cancelTask(taskId.intValue());
            }
            taskSet.clear();
        }

        if(downloadLogoSet != null){
            downloadLogoSet.clear();
        }
    }

    private void parseFoldMonthExpireXml(String xmlStr){
        // Runs ExpireFoldMonthParser on a new thread with the raw XML.
        Thread myThread = new Thread(new ExpireFoldMonthParser(OnlineBookFoldMonthActivity.this, xmlStr));
        myThread.start();
    }

    /**
     * Returns one PurchaseRecord per goods element: the most recent time text is copied into each
     * goods that follows it, and id and expire fill in the goods currently open. A null stream
     * gives an empty list. An id or expire outside a goods meets a null record; the exception is
     * caught and the records gathered so far are returned.
     */
    public final List parseExpireFoldMonthGood(InputStream stream) {
        List records = new ArrayList();
        if (stream == null) {
            log.error("invalid param, InputStream: " + stream);
            return records;
        }

        try {
            // 创建一个新的XmlPullParserFactory
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // 设置使其具有名称空间意识
            factory.setNamespaceAware(true);
            // 创建一个XmlPullParser
            XmlPullParser xpp = factory.newPullParser();
            // 设置输入源
            xpp.setInput(stream, "UTF-8");

            // 开始读取
            int eventType = xpp.getEventType();
            // 读取元素标签
            String text = "";
            PurchaseRecord record = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if ("time".equalsIgnoreCase(name)) {
                            text = xpp.nextText().trim();
                        } else if ("goods".equalsIgnoreCase(name)) {
                            record = new PurchaseRecord();
                            // The time read before this goods element is shared by every goods
                            // that follows until another time tag appears.
                            record.time = text;
                        } else if ("id".equalsIgnoreCase(name)) {
                            record.goodsId = xpp.nextText().trim();
                        } else if ("expire".equalsIgnoreCase(name)) {
                            record.expireTime = xpp.nextText().trim();
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        // A record is added only when its goods element closes, so a document cut
                        // off mid-goods drops that last record.
                        if ("goods".equalsIgnoreCase(name)) {
                            if (record != null) {
                                records.add(record);
                                record = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            log.error("Exception, ex: " + e.toString());
        }

        return records;
    }

    /**
     * Expiry records read by refreshFoldTimeExpire; assigned outside this class.
     */
    public List listFoldExpire;

    /**
     * Returns the whole days between the two times, truncated; for example a 36-hour gap gives 1.
     * As a side effect it saves the gap in seconds as server_expire, the unit onCreate divides by
     * 86400. If either time fails to parse, the method returns 0 and saves nothing.
     */
    private int getIntervalFromTime(String startTime, String expireTime) {
        int days = 0;

        try {
            Date startDate = sdf.parse(startTime);
            Date expireDate = sdf.parse(expireTime);
            long diff = expireDate.getTime() - startDate.getTime();
            days = (int) (diff / 86400000L);

            PurchaseRecord payItem = PurchaseRecord.getByBookId(mContext.getContentResolver(), setItem.bookSetId);
            if (payItem != null) {
                payItem.server_expire = (int) ((expireDate.getTime() - startDate.getTime()) / 1000) + "";
                PurchaseRecord.saveOrUpdate(mContext.getContentResolver(), payItem);
            }
        } catch (ParseException e) {
            log.error(e.toString());
        }

        return days;
    }

    /**
     * Touches views, so it must run on the main thread. For each record whose goods id matches the
     * set's (ignoring case), a positive day count shows the bought label with the days left; zero
     * or less shows the buy label.
     */
    public final void refreshFoldTimeExpire() {
        if (listFoldExpire != null && listFoldExpire.size() > 0) {
            for (int i = 0; i < listFoldExpire.size(); i++) {
                PurchaseRecord record = (PurchaseRecord) listFoldExpire.get(i);
                if (record == null || record.goodsId == null || setItem == null ||
                        setItem.goods == null || setItem.goods.goodsId == null) {
                    continue;
                }

                if (record.goodsId.equalsIgnoreCase(setItem.goods.goodsId)) {
                    int days = getIntervalFromTime(record.time, record.expireTime);

                    if (days > 0) {
                        foldmonthTips.setText(getString(R.string.online_reading_foldmonth_item_tips_leavingdays).replace("{0}", "" + days));
                        rightTextView.setText(R.string.online_reading_foldmonth_item_hasbought);

                    } else {
                        rightTextView.setText(R.string.online_reading_foldmonth_item_bought);
                        foldmonthTips.setText(R.string.online_reading_foldmonth_item_tips);
                    }
                }
            }
        }
    }

    private void removeOnlineLogoCallback() {
        // The listener is cleared only while the registered handler is this screen's, so another
        // screen's handler is left in place.
        if(DownloadService.getInstance() != null && DownloadService.getInstance().getDownloadHandler() == onlineCallback){
            DownloadService.getInstance().setDownloadListener(null);
        }
    }

    private void setOnlineLogoCallback() {
        if(DownloadService.getInstance() != null){
            // An existing handler is never replaced.
            if(DownloadService.getInstance().getDownloadHandler() == null){
                DownloadService.getInstance().setDownloadListener(onlineCallback);
            }
        }
    }

    /**
     * Asks what to do with a book that is already covered by the monthly subscription: the
     * positive button goes to AddBookToShelfDialogListener, and the negative button goes to
     * ExpireBookDetailDialogListener.
     */
    public void ShowReadOrCancelEachBook(final OnlineBook book, final String purchaseToken, int position) {
        final Context ctx = mContext;

        String message = ctx.getString(R.string.this_book_has_foldmonth);

        new AlertDialog.Builder(ctx).setTitle(R.string.confirm_choice).setMessage(message).setPositiveButton(R.string.go_to_book_reading,
                new AddBookToShelfDialogListener(OnlineBookFoldMonthActivity.this, book)).setNegativeButton(R.string.go_to_book_detail, new ExpireBookDetailDialogListener(OnlineBookFoldMonthActivity.this, book)).show();

    }

}
