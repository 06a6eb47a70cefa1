/*
 * Shows one online book's details, its chapter directory and its reader discussions, and sends the
 * user on to reading, buying, favouriting or downloading it. onCreate builds the views and takes
 * the book either as JSON or as a bare id carried with an action extra. Once the service connects,
 * requests go out through m_SH and their task ids are kept in taskSet. onServiceCallback routes
 * each returned bundle by its action name, or by matching its task id against nDownloadDirectoryId
 * or nCheckAllDiscussionId. Chapter loading, directory parsing, bought-goods parsing and
 * free/charged splitting run on new threads that hold this activity, and most UI refreshes are
 * requested by sending message codes to mHandler. Purchase and discussion screens are opened for a
 * result, and onDestroy detaches the logo listener and cancels any tasks still in taskSet.
 */
package com.garnovex.book.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.LogoDownloadCallback;
import com.garnovex.book.HandlerMessageRunnable;
import com.garnovex.book.BoughtGoonReadClickListener;
import com.garnovex.book.ChapterClickListener;
import com.garnovex.book.ChapterInfoLoader;
import com.garnovex.book.BoughtGoodsUpdater;
import com.garnovex.book.ChapterListLoader;
import com.garnovex.book.AllDiscussionDownloader;
import com.garnovex.book.DetailMessageHandler;
import com.garnovex.book.FreeChargeSplitter;
import com.garnovex.book.ExclusiveGroupExpandListener;
import com.garnovex.book.OnlineBookDetailHelper;
import com.garnovex.book.BackClickListener;
import com.garnovex.book.CancelClickListener;
import com.garnovex.book.ReadFirstChapterListener;
import com.garnovex.book.DismissClickListener;
import com.garnovex.book.DownloadConfirmListener;
import com.garnovex.book.IgnoreClickListener;
import com.garnovex.book.RelatedItemClickListener;
import com.garnovex.book.DirectoryTabClickListener;
import com.garnovex.book.DetailTabClickListener;
import com.garnovex.book.DiscussTabClickListener;
import com.garnovex.book.DiscussSendClickListener;
import com.garnovex.book.FavouriteClickListener;
import com.garnovex.book.MoreDiscussClickListener;
import com.garnovex.book.DetailView;
import com.garnovex.book.BookBuyHelper;
import com.garnovex.book.GoodsItem;
import com.garnovex.book.GroupedBookAdapter;
import com.garnovex.book.BookDbUtils;
import com.garnovex.book.BookItem;
import com.garnovex.book.BookTitleAdapter;
import com.garnovex.book.R;
import com.garnovex.book.ReviewAdapter2;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.RequestUrls;
import com.garnovex.book.BookItemHelper;
import com.garnovex.book.LocalBookStore;
import com.garnovex.book.OnlineBook;
import com.garnovex.book.BookItem2;
import com.garnovex.book.SubChapter;
import com.garnovex.book.BitmapCache;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.BookGroup;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.BookRecord;
import com.garnovex.book.Logger;
import com.garnovex.book.OnlineBookUtil;
import com.garnovex.book.service.DownloadService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * shows the detail, directory and discussion of an online book.
 * */
public class OnlineBookDetailActivity extends BasicActivity {

    public static final Logger log = LoggerFactory.getLogger();

    /**
     * The tab being shown: detail, directory or discuss. setViewGroupShow,
     * setDownloadNewVersionState and the service callback all branch on it, so it must be updated
     * before any of them is called after a tab switch.
     */
    public DetailView detailView;
    /**
     * Header inflated in onCreate that holds the book description views. It is added to
     * bookListviewFamilar as a non-selectable header, so it sits above both the related books and
     * the discussion list.
     */
    public View linearView;
    /**
     * The "more" footer for discussion paging. The discussion callback adds it only while pages
     * remain and removes it on the last page, so it is never attached twice.
     */
    public View linearViewFooter;
    public ProgressBar moreProgressBar;
    /**
     * setViewGroupShow hides firstLinear and shows secondLinear whenever a tab is switched. The
     * discussion and directory callbacks reverse this once a result or an error has arrived.
     */
    public LinearLayout firstLinear;
    public LinearLayout secondLinear;

    /**
     * onlineAdapter is built over the bookItemListRelated instance itself, so refilling that list
     * changes what the adapter shows. discussAdapter starts empty and gets messageBean.items when
     * a discussion page is parsed.
     */
    public BookTitleAdapter onlineAdapter;
    public ReviewAdapter2 discussAdapter;
    public GroupedBookAdapter expandableAdapter;

    public Context mContext;
    public ListView bookListviewFamilar;
    public ExpandableListView expandableListviewDirectory;
    public TextView bookDetailNoTitleToSee;

    public ImageView bookDescLogo;
    private ImageView bookSerial;
    private TextView bookFoldMonth;
    private TextView bookDescBookname;
    public TextView eachDescDownload;
    private TextView bookDescAuthor;
    private TextView bookDescPopularitynumber;
    private TextView bookComeFrom;
    private TextView bookFavouriteAddRemove;
    private TextView bookDescCatagory;
    private RatingBar bookDescRating;
    private TextView bookDescFinished;
    private TextView bookDescUpdatetm;
    private TextView bookDescDesc;
    private TextView bookRelatedCommend;
    private Button bookbought;

    private LinearLayout eachDescMessage;
    private LinearLayout eachDescDirectory;
    private LinearLayout eachDescDiscuss;

    /**
     * Set by getBookChapterInfo to the id whose directory was last requested.
     */
    public String requestBookId;
    public OnlineBook onlineItem;
    public String hasBoughtGoodsId;
    public List freeAndChargeSplit;
    public StringBuffer freeTotalChapterSB;
    /**
     * Shared with onlineAdapter. parseBookRelatedForUi clears and refills it in place rather than
     * replacing it, so the adapter keeps pointing at the live list. releaseMemory sets it to null,
     * after which that method does nothing.
     */
    public List bookItemListRelated = new ArrayList();
    /**
     * Result of parsing the book-info response. Only its first element is used, as the refreshed
     * onlineItem.
     */
    private List bookYourSelf = new ArrayList();

    /**
     * Task ids of the directory download and the discussion download. They start at -1 and are
     * compared with the "taskid" of every service callback to find which result has arrived.
     */
    public int nDownloadDirectoryId = -1;
    public int nCheckAllDiscussionId = -1;
    public BookGroup messageBean;
    /**
     * Number of discussion pages already merged into messageBean. It is incremented after each
     * successful page and reset to 0, together with messageBean = null, before reloading from the
     * first page.
     */
    public int currentPageIndex = 0;
    /**
     * Page size for discussions, used both to derive totalPageCnt and to scroll to the first row
     * of a newly loaded page.
     */
    public int ITEM_CNT_OF_PAGE = 20;
    private int totalPageCnt = 0;
    public String messageTotal;
    public BookItemHelper fromOnline;
    /**
     * Message codes sent to mHandler. PURCHASE_BOUGHT_RETURN_NUMBER is not a message code but the
     * request code for the purchase screen, checked in onActivityResult.
     */
    private final int MSG_READ_CHAPTER = 1;
    private final int MSG_READ_CANCEL = 2;
    private final int initTextviewListener = 3;
    private final int parseRelateBookForUi = 4;
    private final int REFRESH_BOOK_DIRECTORY  = 5;
    private final int SET_BOUGHT_BTN_STATE = 6;
    private final int SHOW_BUTTON_NOT_USE = 7;
    private final int SHOW_BUTTON_CAN_USE = 8;
    private final int SHOW_NO_TITLE_TO_SEE = 9;
    private final int SHOW_REQUEST_FAILURE = 10;
    private final int PURCHASE_BOUGHT_RETURN_NUMBER = 100;
    private final int REFRESH_BOOK_CHARGE_STATUS = 11;

    private LayoutInflater inflater = null;
    /**
     * Book ids whose cover download has already been requested, so judgeRequestLogo asks the
     * download service only once per id.
     */
    private List logoRequestList;
    private BitmapCache onlieLogoMng;
    public ArrayList msgItem;
    private String topicAction;
    /**
     * Chapter entries, cast to BookItem2 wherever they are read. isHaveSubChapter tells
     * judgeFirstChapterFree whether to look at the first entry's first sub chapter or at the entry
     * itself.
     */
    public List allChapterItemList;
    public boolean isHaveSubChapter = false;

    public boolean bookSetGoodsIsExpire;
    /**
     * Starts at 2 and is decremented once for each goods id that addHasBoughtGoodsId adds for the
     * first time.
     */
    public int unbuyGoodsCnt = 2;
    /**
     * Ids of service tasks still outstanding. Every successful request adds its id, each callback
     * removes its own id, and releaseMemory cancels whatever is left.
     */
    public Set taskSet = new HashSet();
    /**
     * Id of the first readable chapter. It stays "1" until judgeFirstChapterFree finds a non-null
     * first chapter or sub chapter.
     */
    public String firstChapterId = "1";
    public boolean goodsIsBought;
    public boolean iTuneProductBought;
    public String goodsId;
    public int goodsPrice;
    /**
     * Goods ids the user owns. It is filled by addHasBoughtGoodsId and read by
     * JudgeThisGoodsHaveBought, list2String and calculateGoodsPrice; releaseMemory sets it to
     * null, which is why those readers check for null.
     */
    public Set goodsHaveBoughtList = new HashSet();
    /**
     * Returned to the caller by back() in the "is_need_refresh_fav" extra.
     */
    public boolean isNeedRefreshFav = false;
    /**
     * Charge mode from BookItemHelper.getStatus. It is recomputed whenever isFreeBook or the goods
     * id changes: in onCreate, formatBookItemOfLine, onActivityResult and
     * refreshBookChargeFromGoods.
     */
    public int chargeState;

    /**
     * Receives the message codes above; DetailMessageHandler is given this activity.
     */
    public Handler mHandler = new DetailMessageHandler(this);
    /**
     * Set on the directory list in onCreate as its group expand listener.
     */
    private ExpandableListView.OnGroupExpandListener expandListener = new ExclusiveGroupExpandListener(this);

    @Override
    public void onServiceConnected() {
        // Requests go out only once a book exists. The storage directory is ensured first, then
        // book info, the chapter loader thread and related books are started; their results come
        // back through onServiceCallback.
        log.trace("onServiceConnected");
        if (onlineItem == null) {
            return;
        }
        createOnlineDirectory();

        getBookItemInfo(onlineItem.bookId);
        new Thread(new ChapterInfoLoader(this)).start();
        getBookListRelatedInfo(onlineItem.bookId);
    }

    @Override
    public void onServiceCallback(Bundle bundle) {

        log.trace("onServiceCallback");
        // A null bundle carries no action or task id and is ignored.
        if (bundle == null) {
            return;
        }
        // find action name.
        String szAction = bundle.getString("__action");

        int nError = bundle.getInt("errcode", 0);

        // remove task id from task list.
        int nTaskId = bundle.getInt("taskid", -1111);
        if(taskSet.contains(nTaskId)){
            taskSet.remove(nTaskId);
        }

        // Book-info result. An empty result string changes nothing, a result that parses to no
        // books shows the "no title" state, and a non-zero error shows the request-failure state.
        if (szAction.equalsIgnoreCase("action_book_item_info")) {
            if(nError == 0){
                String result = bundle.getString("result_data");
                StringBuffer errorbuf = new StringBuffer();
                if(result != null && result.length() > 0){
                    bookYourSelf = OnlineBook.parseBookList(new ByteArrayInputStream(result.getBytes()), errorbuf);
                    if(bookYourSelf != null && bookYourSelf.size() > 0){
                        if(bookYourSelf.get(0) instanceof OnlineBook && bookYourSelf.get(0) != null){
                            // The server's book replaces the one built in onCreate; when onCreate
                            // had only a bare id, this is where the name, goods and other fields
                            // arrive. Its goods id and price are copied into the fields used by
                            // the purchase screens before the views are refreshed.
                            onlineItem = (OnlineBook) bookYourSelf.get(0);
                            if(onlineItem != null && onlineItem.goods != null){
                                goodsId = onlineItem.goods.goodsId;
                                goodsPrice = onlineItem.goods.goodsPrice;
                            }
                            formatBookItemOfLine();
                            mHandler.sendEmptyMessage(initTextviewListener);
                        }
                    } else{
                        mHandler.sendEmptyMessage(SHOW_NO_TITLE_TO_SEE);
                    }
                }
            }else{
                mHandler.sendEmptyMessage(SHOW_REQUEST_FAILURE);
            }
        } else if(szAction.equalsIgnoreCase("action_book_related_info")){
            if(nError == 0){
                String result = bundle.getString("result_data");
                // A result of length 0 or 1 is ignored, so a single-character response leaves the
                // related list unchanged.
                if(result != null && result.length() > 1){
                    parseBookRelatedForUi(result);
                }
            } else {
                mHandler.sendEmptyMessage(SHOW_REQUEST_FAILURE);
            }
        } else if(szAction.equalsIgnoreCase("action_book_myfavourite_addremove_info")){
            if(nError == 0){
                String szResult = bundle.getString("result_data");
                // The request URL is passed along because parseMyfavouriteBookXml decides from it
                // whether this was an add or a remove.
                String url = bundle.getString("request_url");
                if(szResult != null && szResult.length() > 0){
                    parseMyfavouriteBookXml(szResult, url);
                }else{
                    mHandler.sendEmptyMessage(SHOW_NO_TITLE_TO_SEE);
                }
            } else{
                mHandler.sendEmptyMessage(SHOW_REQUEST_FAILURE);
            }
        } else if(szAction.equalsIgnoreCase("action_goods_have_bought")){
            // The buy button is enabled on any successful response. A non-empty body is parsed on
            // a new thread, while an empty one goes straight to splitting chapters, so the
            // directory is built in both cases. goodsIsBought is computed from goodsHaveBoughtList
            // as it stands at this moment.
            if(nError == 0){
                mHandler.sendEmptyMessage(SHOW_BUTTON_CAN_USE);
                String szResult = bundle.getString("result_data");
                if(szResult != null && szResult.length() > 0){
                    parseGoodsBoughtInfo(szResult);
                }else{
                    splitChapter2TwoLevel();
                }
                if(onlineItem.goods != null){
                    goodsIsBought = JudgeThisGoodsHaveBought(onlineItem.goods.goodsId);
                }
            } else{
                // On failure the chapters are still split so the directory can be shown, but the
                // buy button is disabled and the failure state is sent.
                splitChapter2TwoLevel();
                mHandler.sendEmptyMessage(SHOW_BUTTON_NOT_USE);
                mHandler.sendEmptyMessage(SHOW_REQUEST_FAILURE);
            }
        }

        // Directory download result. On success the cached file is parsed on a thread; on failure
        // the error text replaces the lists, but only while the directory tab is showing.
        if (nDownloadDirectoryId == nTaskId) {
            // download success, parse directory tree

            if (nError == 0) {
                parseBookDirectoryXml();
            } else {
                if(detailView == DetailView.directory){
                    bookDetailNoTitleToSee.setText(R.string.nett_protocol_exception_not_found);
                    bookDetailNoTitleToSee.setVisibility(View.VISIBLE);
                    firstLinear.setVisibility(View.VISIBLE);
                    expandableListviewDirectory.setVisibility(View.GONE);
                    bookListviewFamilar.setVisibility(View.GONE);
                    secondLinear.setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(SHOW_REQUEST_FAILURE);
                }
            }
        } else if (nCheckAllDiscussionId == nTaskId) {
            // parse discussTitle tree
            moreProgressBar.setVisibility(View.GONE);
            firstLinear.setVisibility(View.VISIBLE);
            bookDetailNoTitleToSee.setVisibility(View.GONE);
            secondLinear.setVisibility(View.GONE);
            if(nError != 0){
                // These two error codes also show the no-network toast. Every non-zero code shows
                // the not-found text in place of the lists.
                if (nError == -100 || nError == -3){
                    Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
                }
                bookListviewFamilar.setVisibility(View.GONE);
                expandableListviewDirectory.setVisibility(View.GONE);
                bookDetailNoTitleToSee.setVisibility(View.VISIBLE);
                bookDetailNoTitleToSee.setText(R.string.nett_protocol_exception_not_found);
            }else{
                InputStream in = null;
                // The downloaded page is read from the file at allDiscussionPath.
                String path = StoragePaths.allDiscussionPath();
                try {
                    File file = new File(path);
                    in = new FileInputStream(file);
                    // The first page becomes messageBean. Later pages append their items and
                    // overwrite name, which holds the total count taken from the page's total tag.
                    if (messageBean == null) {
                        messageBean = parseAllDiscussionXml(in, "UTF-8", mContext);
                    } else {
                        BookGroup temp = parseAllDiscussionXml(in, "UTF-8", mContext);
                        messageBean.name = temp.name;
                        messageBean.items.addAll(temp.items);
                    }
                    messageTotal = messageBean.name;
                    // A page without a total tag counts as zero discussions.
                    if(messageTotal == null){
                        messageTotal = "0";
                    }
                    if (detailView == DetailView.discuss) {
                        if("0".equalsIgnoreCase(messageTotal)){
                            bookListviewFamilar.setVisibility(View.GONE);
                            expandableListviewDirectory.setVisibility(View.GONE);
                            bookDetailNoTitleToSee.setVisibility(View.VISIBLE);
                            bookDetailNoTitleToSee.setText(R.string.have_none_discussion);
                        }else{
                            // Pages are counted by rounding up. For a total of 45, (45 - 1) / 20 +
                            // 1 = 3 pages; after the first load currentPageIndex is 1, which is
                            // below 3, so the footer is added, and after the third load it is 3,
                            // so the footer is removed.
                            totalPageCnt = (Integer.parseInt(messageTotal) - 1) / ITEM_CNT_OF_PAGE + 1;
                            currentPageIndex++;
                            if(currentPageIndex < totalPageCnt){
                                if(bookListviewFamilar.getFooterViewsCount() > 0){
                                }else{
                                    bookListviewFamilar.addFooterView(linearViewFooter);
                                }
                            }else{
                                if(bookListviewFamilar.getFooterViewsCount() > 0){
                                    bookListviewFamilar.removeFooterView(linearViewFooter);
                                }
                            }
                            discussAdapter.setItems(messageBean.items);
                            bookListviewFamilar.setAdapter(discussAdapter);
                            // Scrolls to the first row of the page just merged: after page 2, (2 -
                            // 1) * 20 = 20.
                            bookListviewFamilar.setSelection((currentPageIndex - 1)*ITEM_CNT_OF_PAGE);
                            firstLinear.setVisibility(View.VISIBLE);
                            bookListviewFamilar.setVisibility(View.VISIBLE);
                            secondLinear.setVisibility(View.GONE);
                        }
                        // The page file is deleted only when the discuss tab is showing; on other
                        // tabs it stays on disk.
                        file.delete();
                    }
                }catch (FileNotFoundException e) {
                    log.error("FileNotFoundException, e: " + e.toString());
                }finally {
                    if(in != null){
                        try {
                            in.close();
                        } catch (IOException e) {
                            log.error("IOException, e: " + e.toString());
                        }
                    }
                }
            }
            // Runs for both success and failure of the discussion task.
            showContentProgress(false);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is consumed because true is returned for all keys; Back finishes through
        // back() so the result extras are set.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return true;
    }

    /**
     * Logo listener installed on the download service by setOnlineLogoCallback and removed in
     * onDestroy only while it is still the service's listener.
     */
    private LogoDownloadCallback onlineCallback = new OnlineBookDetailHelper(this);

    /*
    * create the online folder.
    * */
    public void createOnlineDirectory() {
        String szDir = StoragePaths.onlineDir();
        BookDbUtils.ensureDir(szDir);
    }

    /*
    * download the directory of book.
    * */
    public final void getBookChapterInfo(String szBookId, boolean notConnectDownload) {
        // The id is stored before the request so later code can tell which book the directory
        // belongs to.
        requestBookId = szBookId;// save the book id
        String szChapterUrl = RequestUrls.chapterQueryUrl(szBookId);
        String szCatalog = StoragePaths.onlinePropertyUri(szBookId);
        String szPath = StoragePaths.onlinePropertyPath(szBookId);

        // A stale cached directory is deleted first, so the existence check below decides between
        // parsing the cached file and downloading it again. A download whose start fails (negative
        // id) is logged and not tracked.
        ifFilePassTimeDeleted(szBookId);
        if(BookDbUtils.fileExists(szPath)){
            parseBookDirectoryXml();
        }else{
            // The result arrives in onServiceCallback, where this id is matched against the
            // callback's taskid.
            nDownloadDirectoryId = m_SH.downloadFile(szChapterUrl, szCatalog, true, false, null, null);
            if (nDownloadDirectoryId < 0){
                log.error("start download book chapter info failed.");
            }else{
                taskSet.add(nDownloadDirectoryId);
            }
        }
    }

    /**
     * Deletes the cached directory file when its last-modified time differs from now by more than
     * 60, in either direction because of Math.abs. Both values are in milliseconds since the
     * epoch. A null or empty id, or a missing file, changes nothing.
     */
    private void ifFilePassTimeDeleted(String bookId) {
        if(bookId != null && bookId.length() > 0){
            String szPath = StoragePaths.onlinePropertyPath(bookId);
            File file = new File(szPath);
            if(!file.exists()){
                log.error("file not exist");
            }else{
                long timeLast = file.lastModified();
                Date dateNow = new Date();
                if(Math.abs(dateNow.getTime() - timeLast) > 60L){
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns true as soon as any id in a comma-separated list is a paid book set in
     * LocalBookStore. For "a,b," the trailing comma is removed, giving "a" and "b". Null or empty
     * input returns false.
     */
    public boolean moreBookSetHasBoughtEachOne(String bookSetIds) {
        boolean result = false;
        if(bookSetIds != null && bookSetIds.length() > 0){
            if(bookSetIds.endsWith(",")){
                bookSetIds = bookSetIds.substring(0, bookSetIds.length() - 1);
            }
            String[] bookSetArray = bookSetIds.split(",");
            if(bookSetArray != null && bookSetArray.length > 0){
                for(int i = 0; i < bookSetArray.length; i++){
                    if(LocalBookStore.getInstance(mContext).isBookSetPaid(bookSetArray[i])){
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Starts the related-books request; the result comes back under action_book_related_info, and
     * only a started request (non-negative id) is tracked.
     */
    public final void getBookListRelatedInfo(String bookId){
        int id = m_SH.requestRelatedBooks(bookId);
        if(id < 0){
            log.error("start download book related info failed.");
        }else{
            taskSet.add(id);
        }
    }

    /**
     * Starts the book-info request; the result comes back under action_book_item_info, and only a
     * started request is tracked.
     */
    public final void getBookItemInfo(String szBookId) {
        int id = m_SH.requestBookItemInfo(szBookId);
        if(id < 0){
            log.error("start download book item info failed.");
        }else{
            taskSet.add(id);
        }
    }

    /**
     * Asks the download service for a cover only while its instance exists; otherwise nothing
     * happens.
     */
    public void downloadRelatedLogo(String bookId) {
        if(DownloadService.getInstance() != null){
            log.error("book detail logo, bookId: " + bookId);
            DownloadService.getInstance().downloadCover(bookId, true);
        }
    }

    /**
     * The id is recorded before downloadRelatedLogo is called, so repeated calls for the same id
     * request nothing more.
     */
    private void judgeRequestLogo(String bookId) {
        if(bookId != null && bookId.length() > 0){
            if(!logoRequestList.contains(bookId)){
                logoRequestList.add(bookId);
                downloadRelatedLogo(onlineItem.bookId);
            }
        }
    }

    /**
     * Builds a BookGroup from a discussion page. Each item tag starts a new BookRecord. The fields
     * are reused: user goes to title, time to author, comment to cover and score to summary, while
     * total goes to the group's name. status and msg are read and dropped.
     */
    protected BookGroup parseAllDiscussionXml(InputStream input, String charsetName, Context context) {
        BookGroup group = new BookGroup();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            if (charsetName != null) {
                xpp.setInput(input, charsetName);
            } else {
                xpp.setInput(input, "UTF-8");
            }
            String curTag = "";
            BookRecord item = null;
            // isStart is cleared on every end tag, so whitespace text after a closing tag is not
            // written into the field of the previous tag.
            boolean isStart = false;
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    curTag = xpp.getName();
                    isStart = true;
                    // The record is added to the group when its tag opens, so fields set
                    // afterwards already belong to the listed item.
                    if ("item".equalsIgnoreCase(curTag)) {
                        item = new BookRecord();
                        group.items.add(item);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    isStart = false;
                } else if (eventType == XmlPullParser.TEXT) {
                    if (curTag != null && xpp.getText() != null) {
                        if (isStart) {
                            if (curTag.equalsIgnoreCase("status")) {
                                xpp.getText();
                            } else if (curTag.equalsIgnoreCase("msg")) {
                                xpp.getText();
                            } else if (curTag.equalsIgnoreCase("total")) {
                                group.name = xpp.getText();
                            } else if (curTag.equalsIgnoreCase("user")) {
                                item.title = xpp.getText();
                            } else if (curTag.equalsIgnoreCase("time")) {
                                item.author = xpp.getText();
                            } else if (curTag.equalsIgnoreCase("comment")) {
                                item.cover = xpp.getText();
                            } else if (curTag.equalsIgnoreCase("score")) {
                                item.summary = xpp.getText();
                            }
                        }
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
        }

        return group;
    }

    /*
    * parse related book info for ui display.
    * */
    private void parseBookRelatedForUi(String szBuf) {
        // The related list is refilled in place and the UI update is requested through mHandler.
        if(bookItemListRelated != null){
            StringBuffer errorbuf = new StringBuffer();
            bookItemListRelated.clear();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(szBuf.getBytes());
            bookItemListRelated.addAll(OnlineBook.parseBookList(inputStream, errorbuf));
            mHandler.sendEmptyMessage(parseRelateBookForUi);
        }
    }

    /**
     * Reads status and msg from the favourite response. The URL decides whether it answered an add
     * or a remove. Status "0" flips onlineItem.isFav, the button text and background, and shows a
     * success toast; any other non-empty status shows the failure text followed by msg; an empty
     * status shows nothing.
     */
    protected void parseMyfavouriteBookXml(String szBuf, String url) {
        if(szBuf == null || mContext == null || url == null){
            log.error("invalid param, result: " + szBuf + ", Context: " + mContext + ", url:" + url);
        }
        ByteArrayInputStream input = new ByteArrayInputStream(szBuf.getBytes());

        String curTag = "";
        String status = "";
        String msg = "";
        boolean isStart = false;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(input, "UTF-8");

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    curTag = xpp.getName();
                    isStart = true;
                } else if (eventType == XmlPullParser.END_TAG) {
                    isStart = false;
                } else if (eventType == XmlPullParser.TEXT) {
                    if (curTag != null && xpp.getText() != null) {
                        if (isStart) {
                            if (curTag.equalsIgnoreCase("status")) {
                                status = xpp.getText();
                            } else if (curTag.equalsIgnoreCase("msg")) {
                                msg = xpp.getText();
                            }
                        }
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            log.error("Exception, ex: " + e.toString());
        }

        // An add that succeeds sets isFav to 1 and turns the button into "remove"; a remove that
        // succeeds sets it to 0 and turns it back into "add".
        if (url != null && url.length() > 0) {
            if (url.contains("addfav.action")) {
                if(status != null && status.length() > 0){
                    if (status.equalsIgnoreCase("0")) {
                        onlineItem.isFav = 1;
                        bookFavouriteAddRemove.setText(R.string.favourite_remove);
                        bookFavouriteAddRemove.setBackgroundResource(R.drawable.bg_cancel_straightorange);
                        Toast.makeText(mContext, R.string.favourite_success, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, getText(R.string.favourite_fail).toString() + "," + msg, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (url.contains("delfav.action")) {
                if(status != null && status.length() > 0){
                    if (status.equalsIgnoreCase("0")) {
                        onlineItem.isFav = 0;
                        bookFavouriteAddRemove.setText(R.string.favourite_add);
                        bookFavouriteAddRemove.setBackgroundResource(R.drawable.bg_favourite_straightorange);
                        Toast.makeText(mContext, R.string.remove_success, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, getText(R.string.remove_fail).toString() + "," + msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Switches the content area to the current tab and highlights its tab background. Any value
     * other than detail or directory is treated as the discussion tab.
     */
    public final void setViewGroupShow() {

        if(detailView == DetailView.detail){
            firstLinear.setVisibility(View.GONE);
            secondLinear.setVisibility(View.VISIBLE);
            bookListviewFamilar.setVisibility(View.VISIBLE);
            expandableListviewDirectory.setVisibility(View.GONE);
            bookDetailNoTitleToSee.setVisibility(View.GONE);
            eachDescMessage.setBackgroundResource(R.drawable.message_nor_message_orange);
            eachDescDirectory.setBackgroundResource(R.drawable.directory_nor_orange);
            eachDescDiscuss.setBackgroundResource(R.drawable.discuss_nor_orange);
        }else if(detailView == DetailView.directory){
            firstLinear.setVisibility(View.GONE);
            secondLinear.setVisibility(View.VISIBLE);
            bookListviewFamilar.setVisibility(View.GONE);
            expandableListviewDirectory.setVisibility(View.VISIBLE);
            bookDetailNoTitleToSee.setVisibility(View.GONE);
            eachDescMessage.setBackgroundResource(R.drawable.message_nor);
            eachDescDirectory.setBackgroundResource(R.drawable.directory_sel);
            eachDescDiscuss.setBackgroundResource(R.drawable.discuss_nor_orange);
        }else{
            firstLinear.setVisibility(View.GONE);
            secondLinear.setVisibility(View.VISIBLE);
            bookListviewFamilar.setVisibility(View.VISIBLE);
            expandableListviewDirectory.setVisibility(View.GONE);
            bookDetailNoTitleToSee.setText(R.string.have_none_discussion);
            bookDetailNoTitleToSee.setVisibility(View.GONE);
            eachDescMessage.setBackgroundResource(R.drawable.message_nor);
            eachDescDirectory.setBackgroundResource(R.drawable.directory_nor_orange);
            eachDescDiscuss.setBackgroundResource(R.drawable.discuss_sel);
        }
    }

    /**
     * Installs this activity's logo listener only when the service is running and has no listener
     * yet, so another screen's listener is not replaced.
     */
    private void setOnlineLogoCallback() {
        if (DownloadService.getInstance() != null) {
            if (DownloadService.getInstance().getDownloadHandler() == null) {
                DownloadService.getInstance().setDownloadListener(onlineCallback);
            }
        }
    }

    /**
     * Clears the service's listener only when it is the one set in this activity.
     */
    private void removeOnlineLogoCallback() {
        if (DownloadService.getInstance() != null && DownloadService.getInstance().getDownloadHandler() == onlineCallback) {
            DownloadService.getInstance().setDownloadListener(null);
        }
    }

    /**
     * Returns true only for a non-empty id that is in goodsHaveBoughtList; a null or empty set
     * gives false.
     */
    public final boolean JudgeThisGoodsHaveBought(String goodsId) {
        boolean result = false;
        if(goodsId != null && goodsId.length() > 0){
            if (goodsHaveBoughtList != null && goodsHaveBoughtList.size() > 0) {
                result = goodsHaveBoughtList.contains(goodsId);
            }
        }
        return result;
    }

    /**
     * Passes the displayed popularity text and the favourite-refresh flag back in the launching
     * intent before finishing.
     */
    public final void back() {
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();

        bundle.putString("popularitynumber", bookDescPopularitynumber.getText().toString());
        bundle.putBoolean("is_need_refresh_fav", isNeedRefreshFav);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Wires click listeners for the back bar, related items, the three tabs, the download/send
     * button, favourite, the "more" footer, the bought button and chapter rows. Each listener is
     * given this activity.
     */
    public final void initTextviewListener() {
        TextView common_tabbar_back = (TextView) findViewById(R.id.common_tabbar_back);
        common_tabbar_back.setOnClickListener(new BackClickListener(this));
        bookListviewFamilar.setOnItemClickListener(new RelatedItemClickListener(this));
        eachDescDirectory.setOnClickListener(new DirectoryTabClickListener(this));
        eachDescMessage.setOnClickListener(new DetailTabClickListener(this));
        eachDescDiscuss.setOnClickListener(new DiscussTabClickListener(this));
        eachDescDownload.setOnClickListener(new DiscussSendClickListener(this));
        bookFavouriteAddRemove.setOnClickListener(new FavouriteClickListener(this));
        linearViewFooter.setOnClickListener(new MoreDiscussClickListener(this));
        bookbought.setOnClickListener(new BoughtGoonReadClickListener(this));
        expandableListviewDirectory.setOnChildClickListener(new ChapterClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The logo listener is installed before the layout is set, so a cover finished by the
        // service is reported to this activity.
        setOnlineLogoCallback();

        setContentView(R.layout.online_book_detail);
        this.mContext = this;
        fromOnline = new BookItemHelper(mContext);
        logoRequestList = new ArrayList<String>();
        onlieLogoMng = new BitmapCache(mContext, 3);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linearViewFooter = inflater.inflate(R.layout.detail_line_more, null);
        moreProgressBar = (ProgressBar) linearViewFooter.findViewById(R.id.discuss_more_progress_bar);
        linearView = inflater.inflate(R.layout.book_detail_desc_line, null);
        bookComeFrom = (TextView) linearView.findViewById(R.id.book_source);
        bookFoldMonth = (TextView) linearView.findViewById(R.id.bookFoldMonth);
        bookDescLogo = (ImageView) linearView.findViewById(R.id.imageView_book_logo);
        bookSerial = (ImageView) linearView.findViewById(R.id.serial);
        bookDescBookname = (TextView) linearView.findViewById(R.id.book_name);
        bookDescBookname.getPaint().setFakeBoldText(true);
        bookDescAuthor = (TextView) linearView.findViewById(R.id.book_author);
        bookDescPopularitynumber = (TextView) linearView.findViewById(R.id.book_popularitynumber);
        bookDescCatagory = (TextView) linearView.findViewById(R.id.book_category);
        bookDescRating = (RatingBar) linearView.findViewById(R.id.book_rating);
        bookDescFinished = (TextView) linearView.findViewById(R.id.book_isfinished);
        bookDescUpdatetm = (TextView) linearView.findViewById(R.id.book_updatetime);
        bookDescDesc = (TextView) linearView.findViewById(R.id.book_desc);
        bookRelatedCommend = (TextView) linearView.findViewById(R.id.book_relatedcommend);
        bookDetailNoTitleToSee = (TextView) findViewById(R.id.book_detail_no_title_to_see);
        bookbought = (Button) linearView.findViewById(R.id.book_bought);
        bookListviewFamilar = (ListView) findViewById(R.id.book_detailtitle_listview_familar_book);
        eachDescMessage = (LinearLayout) findViewById(R.id.each_desc_message);
        eachDescDirectory = (LinearLayout) findViewById(R.id.each_desc_directory);
        eachDescDiscuss = (LinearLayout) findViewById(R.id.each_desc_discussion);
        eachDescDownload = (TextView) findViewById(R.id.each_desc_download);
        bookFavouriteAddRemove = (TextView) linearView.findViewById(R.id.book_favourite_addremove);
        expandableListviewDirectory = (ExpandableListView) findViewById(R.id.book_detailtitle_expandablelistview_directory);
        expandableListviewDirectory.setOnGroupExpandListener(expandListener);

        // Starts on the detail tab, matching the highlighted tab backgrounds set below.
        detailView = DetailView.detail;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // With an "action" extra only the book id from "param" is known, and the remaining
            // fields come later from the book-info request. Without it the whole book is read from
            // JSON, and the activity finishes if that JSON gives no book.
            topicAction = bundle.getString("action");
            if (topicAction != null && topicAction.length() > 0) {
                onlineItem = new OnlineBook();
                onlineItem.bookId = bundle.getString("param");

            } else {
                String szJsonBookItem = bundle.getString("jsonBookItemOnline");
                onlineItem = OnlineBook.fromJson(szJsonBookItem);

                if (onlineItem == null) {
                    finish();
                    return;
                }
                // The goods id and price are taken only for a charged book (isFreeBook 0) that has
                // goods.
                if(onlineItem.isFreeBook == 0 && onlineItem.goods != null){
                    goodsId = onlineItem.goods.goodsId;
                    goodsPrice = onlineItem.goods.goodsPrice;
                }
            }
        }
        if(onlineItem.isFav == 0){
            bookFavouriteAddRemove.setText(R.string.favourite_add);
            bookFavouriteAddRemove.setBackgroundResource(R.drawable.bg_favourite_straightorange);
        }else{
            bookFavouriteAddRemove.setText(R.string.favourite_remove);
            bookFavouriteAddRemove.setBackgroundResource(R.drawable.bg_cancel_straightorange);
        }
        eachDescMessage.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.message_nor_message_orange));
        eachDescDirectory.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.directory_nor_orange));
        eachDescDiscuss.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.discuss_nor_orange));

        firstLinear = (LinearLayout) findViewById(R.id.firstLinear);
        secondLinear = (LinearLayout) findViewById(R.id.secondLinear);
        // The description header is added before setAdapter, which ListView requires on older
        // Android versions. It stays at the top for both related books and discussions.
        bookListviewFamilar.addHeaderView(linearView, null, false);
        onlineAdapter = new BookTitleAdapter(mContext, bookItemListRelated);
        discussAdapter = new ReviewAdapter2(mContext, new ArrayList());
        bookListviewFamilar.setAdapter(onlineAdapter);
        firstLinear.setVisibility(View.VISIBLE);
        secondLinear.setVisibility(View.GONE);
        // The charge mode and button state come from the data available now; formatBookItemOfLine
        // recomputes them after the server's book arrives.
        chargeState = BookItemHelper.getStatus(onlineItem.isFreeBook, goodsId, onlineItem.chargeType);
        iTuneProductBought = BookItemHelper.isEnabledFlag(onlineItem.ituneProductId, onlineItem.ituneBought);
        mHandler.sendEmptyMessage(SET_BOUGHT_BTN_STATE);
        // HandlerMessageRunnable is started on its own thread with this activity.
        new Thread(new HandlerMessageRunnable(this)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Return from the purchase screen. If the goods went off sale the book is marked free;
        // otherwise the returned goods ids are added and the button and chapter split are
        // refreshed. In both cases the chapter id returned is saved as the read position and the
        // reader is opened.
        if(requestCode == PURCHASE_BOUGHT_RETURN_NUMBER && resultCode == RESULT_OK){
            if(intent != null){
                Bundle bundle = intent.getExtras();

                boolean isReset = bundle.getBoolean("is_goods_off_sell");
                if(isReset){
                    onlineItem.isFreeBook = 1;
                    chargeState = BookItemHelper.getStatus(onlineItem.isFreeBook, goodsId, onlineItem.chargeType);
                    mHandler.sendEmptyMessage(REFRESH_BOOK_CHARGE_STATUS);
                }else{
                    // bought_type 1 is the whole-book purchase started by jump2BookBuyActivity, so
                    // goodsIsBought is rechecked for the book's goods id. Type 2 is a chapter
                    // purchase from showBoughtEachChapterConfirm, which only adds the id.
                    int boughtType = bundle.getInt("bought_type");
                    String boughtGoods = bundle.getString("goodsId");
                    if(boughtType == 1){
                        addHasBoughtGoodsId(boughtGoods);
                        goodsIsBought = JudgeThisGoodsHaveBought(goodsId);
                    }else if(boughtType == 2){
                        addHasBoughtGoodsId(boughtGoods);
                    }
                    mHandler.sendEmptyMessage(SET_BOUGHT_BTN_STATE);
                    splitChapter2TwoLevel();
                }

                // parseIntOrDefault keeps the stored read position when the returned chapter id
                // does not parse. A book not yet stored is first converted from onlineItem's JSON.
                String chapterId = bundle.getString("online_chapter_id");
                if(LocalBookStore.getInstance(mContext).containsBook(onlineItem.bookId)){
                    BookItem bookItem = LocalBookStore.getInstance(mContext).getBook(onlineItem.bookId);
                    bookItem.readed_chapter = OnlineBookUtil.parseIntOrDefault(chapterId, bookItem.readed_chapter);
                    LocalBookStore.getInstance(mContext).addBook(bookItem);
                    fromOnline.openReadPage(onlineItem.bookId, true);
                }else{
                    String bookJson = OnlineBook.toJson(onlineItem);
                    BookItem bookItem = fromOnline.jsonToBookItem(bookJson);
                    bookItem.readed_chapter = OnlineBookUtil.parseIntOrDefault(chapterId, bookItem.readed_chapter);
                    LocalBookStore.getInstance(mContext).addBook(bookItem);
                    fromOnline.openReadPage(onlineItem.bookId, true);
                }
            }
        }
        // Request code 0 is the discussion screen opened by sendDiscuss. After a post the pages
        // are reset and reloaded from the first page, so the merge code in onServiceCallback
        // starts a fresh messageBean.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            messageBean = null;
            currentPageIndex = 0;
            checkAllDiscussion(onlineItem.bookId);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the lists are released, so a late cover callback does not
        // reach this activity's nulled fields.
        removeOnlineLogoCallback();
        releaseMemory();
    }

    /**
     * Releases the cover cache, empties and drops the lists and adapters, and cancels outstanding
     * service tasks. Fields set to null here are guarded by null checks in the methods that read
     * them.
     */
    private void releaseMemory() {
        if (onlieLogoMng != null) {
            onlieLogoMng.release();
            onlieLogoMng = null;
        }

        if (logoRequestList != null) {
            logoRequestList.clear();
            logoRequestList = null;
        }
        if (allChapterItemList != null) {
            allChapterItemList.clear();
            allChapterItemList = null;
        }
        if (goodsHaveBoughtList != null) {
            goodsHaveBoughtList.clear();
            goodsHaveBoughtList = null;
        }
        if(freeAndChargeSplit != null){
            freeAndChargeSplit.clear();
        }
        if(allChapterItemList != null){
            allChapterItemList.clear();
        }
        if(bookItemListRelated != null){
            bookItemListRelated.clear();
            bookItemListRelated = null;
        }
        if(onlineAdapter != null){
            onlineAdapter = null;
        }
        if(msgItem != null){
            msgItem.clear();
            msgItem = null;
        }
        if(onlineAdapter != null){
            onlineAdapter = null;
        }
        if(expandableAdapter != null){
            expandableAdapter = null;
        }
        if(discussAdapter != null){
            discussAdapter = null;
        }
        if(messageBean != null){
            messageBean = null;
        }
        // Every task id still in taskSet is cancelled through m_SH, so callbacks for them are not
        // left outstanding after the activity is gone.
        if(taskSet != null){
            Iterator iterator = taskSet.iterator();
            while (iterator.hasNext()){
                Integer nTaskId = (Integer) iterator.next();
                m_SH.cancelTask(nTaskId.intValue());
            }
            taskSet.clear();
        }
    }

    private void showDownloadingConfirm() {
        // The "{0}" placeholder in the message is replaced with the book name.
        String szMsg = mContext.getString(R.string.book_cannot_download_current).replace("{0}", onlineItem.bookName);

        Toast.makeText(mContext, R.string.currently_cached, Toast.LENGTH_LONG).show();
        AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
        ad.setTitle(R.string.currently_cached)
                .setMessage(szMsg)
                .setPositiveButton(R.string.confirm, new IgnoreClickListener(this))
                .show();
    }

    /**
     * Reads the chosen chapter without the isNeedBack flag.
     */
    public void showConfirmReadOrCancelEachChapter(final String chapterId) {
        readOneChapter(chapterId, false);
    }
    /**
     * isAlreadyExist is taken before updateBookStatus so it reflects whether the book was stored
     * before this call. Only when the update succeeds are the bought goods ids recorded for the
     * book and the reader opened.
     */
    public final void readOneChapter(String chapterId, boolean isNeedBack) {
        String bookJson = OnlineBook.toJson(onlineItem);
        boolean isAlreadyExist = LocalBookStore.getInstance(mContext).containsBook(onlineItem.bookId);
        if (fromOnline.updateBookStatus(bookJson, chapterId, isNeedBack, false)) {
            fromOnline.addPayedBooks(onlineItem.bookId, list2String());
            fromOnline.openReadPage(onlineItem.bookId, isAlreadyExist);
        } else {
            log.error("add one book failed");
        }
    }

    /**
     * Confirming starts DownloadConfirmListener with the book id and position; cancelling
     * dismisses through DismissClickListener.
     */
    private void showStartDownloadConfirm(String bookId, int nPos) {
        String szMsg = mContext.getString(R.string.confirm_to_download).replace("{0}", onlineItem.bookName);

        AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
        ad.setTitle(R.string.select_to_download)
                .setMessage(szMsg)
                .setPositiveButton(R.string.confirm, new DownloadConfirmListener(this, bookId, nPos))
                .setNegativeButton(R.string.cancel, new DismissClickListener(this))
                .show();
    }

    /**
     * Asks whether to read the book; confirming goes to ReadFirstChapterListener and cancelling to
     * CancelClickListener.
     */
    public final void ShowReadOrCancelEachBook() {
        String szMsg = mContext.getString(R.string.confirm_to_read_each_book);

        new AlertDialog.Builder(mContext).setTitle(R.string.select_to_read)
                .setMessage(szMsg)
                .setPositiveButton(R.string.confirm, new ReadFirstChapterListener(this))
                .setNegativeButton(R.string.cancel_read, new CancelClickListener(this))
                .show();
    }

    /**
     * Same flow as readOneChapter, but with chapter "0" and both flags of updateBookStatus set.
     */
    public final void boughtGoonRead() {
        String bookJson = OnlineBook.toJson(onlineItem);
        boolean isAlreadyExist = LocalBookStore.getInstance(mContext).containsBook(onlineItem.bookId);
        if (fromOnline.updateBookStatus(bookJson, "0", true, true)) {
            fromOnline.addPayedBooks(onlineItem.bookId, list2String());
            fromOnline.openReadPage(onlineItem.bookId, isAlreadyExist);
        } else {
            log.error("add one book failed");
        }
    }

    /**
     * Joins bought goods ids with a comma after each one and skips null or empty ids. For the ids
     * A and B the result is "A,B," or "B,A,", since a HashSet has no fixed order. An empty or null
     * set gives "".
     */
    public final String list2String() {
        String usedId = "";
        if(goodsHaveBoughtList != null && goodsHaveBoughtList.size() > 0){
            Iterator iterator = goodsHaveBoughtList.iterator();
            while(iterator.hasNext()){
                String eachId = (String) iterator.next();
                if(eachId != null && eachId.length() > 0){
                    usedId += eachId + ",";
                }
            }
        }
        return usedId;
    }

    /**
     * Returns false when the first chapter, or in sub-chapter mode its first sub chapter, carries
     * goods, and true otherwise, including for an empty list or a null entry. As a side effect it
     * stores the id of that first chapter or sub chapter in firstChapterId.
     */
    public boolean judgeFirstChapterFree() {
        if(allChapterItemList != null && allChapterItemList.size() > 0){
            if (isHaveSubChapter) {
                // In sub-chapter mode, goods on the chapter itself already mean it is charged; the
                // sub chapter's goods count only when its goods id is non-empty.
                BookItem2 bookItem2 = (BookItem2) allChapterItemList.get(0);
                if(bookItem2 == null){
                    return true;
                }
                if(bookItem2.goods != null){
                    return false;
                }
                if(bookItem2.subChapters != null && bookItem2.subChapters.size() > 0){
                    SubChapter subChapter = (SubChapter) bookItem2.subChapters.get(0);
                    if(subChapter == null){
                        return true;
                    }
                    firstChapterId = subChapter.itemId;
                    if(subChapter.goods != null && subChapter.goods.goodsId != null && subChapter.goods.goodsId.length() > 0){
                        return false;
                    }
                }
            } else {
                BookItem2 bookItem2 = (BookItem2) allChapterItemList.get(0);
                if(bookItem2 == null){
                    return true;
                }
                firstChapterId = bookItem2.itemId;
                if(bookItem2.goods != null){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * When the stored book has isshow_purchaseinfo 1 the reader opens at once. Otherwise the
     * chapter or sub chapter is wrapped as a one-item goods JSON array and the purchase screen is
     * opened with bought_type 2, whose result is handled in onActivityResult.
     */
    public final void showBoughtEachChapterConfirm(Object item, String goodsId, int price, int chapterId) {
        BookItem dbItem = LocalBookStore.getInstance(mContext).getBook(onlineItem.bookId);
        if(dbItem != null && dbItem.isshow_purchaseinfo == 1){
            fromOnline.openReadPage(onlineItem.bookId, true);
        }else{
            if(item != null){
                // An item that is neither a SubChapter nor a BookItem2 is sent with an empty name
                // and chapter id.
                String itemName = "";
                String itemId = "";
                if(item instanceof SubChapter){
                    itemName = ((SubChapter)item).name;
                    itemId = ((SubChapter)item).itemId;
                }else if(item instanceof BookItem2){
                    itemName = ((BookItem2)item).name;
                    itemId = ((BookItem2)item).itemId;
                }
                String goodsArray = "";
                try{
                    JSONArray cover = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put(GoodsItem.NAME_KEY, itemName);
                    object.put(GoodsItem.ID_KEY, goodsId);
                    object.put(GoodsItem.PRICE_KEY, price);
                    cover.put(object);
                    goodsArray = cover.toString();
                }catch (JSONException ex){
                    log.error("jsonEx:" + ex.toString());
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                hasBoughtGoodsId = list2String();
                bundle.putString("has_bought_goodsId", hasBoughtGoodsId);
                bundle.putString("jsonBookItemOnline", OnlineBook.toJson(onlineItem));
                bundle.putString("volumed", chapterId + "");
                bundle.putInt("buy_info_from", 1);
                bundle.putString("goodsId", goodsId);
                bundle.putInt("goodsPrice", price);

                bundle.putString("bought_item_list", goodsArray);
                bundle.putInt("bought_type", 2);
                bundle.putString("online_chapter_id", itemId);
                intent.putExtras(bundle);
                intent.setClass(mContext, OnlineBookPurchaseActivity.class);
                startActivityForResult(intent, PURCHASE_BOUGHT_RETURN_NUMBER);
            }
        }
    }

    /**
     * Buying the whole book goes straight to the purchase screen with no extra confirmation.
     */
    private void showBoughtEachBookConfirm(String chapterId) {

        jump2BookBuyActivity(chapterId);

    }
    /**
     * Opens the purchase screen for the whole book, using the book's goods id and price as a
     * single goods entry and bought_type 1. The ids already bought are passed so the purchase
     * screen can see what the user owns.
     */
    public final void jump2BookBuyActivity(String chapterId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        hasBoughtGoodsId = list2String();
        bundle.putString("has_bought_goodsId", hasBoughtGoodsId);
        bundle.putString("jsonBookItemOnline", OnlineBook.toJson(onlineItem));
        bundle.putInt("buy_info_from", 1);
        bundle.putString("goodsId", goodsId);
        bundle.putInt("goodsPrice", goodsPrice);

        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try{
            object.put(GoodsItem.ID_KEY, goodsId);
            object.put(GoodsItem.NAME_KEY, onlineItem.bookName);
            object.put(GoodsItem.PRICE_KEY, goodsPrice);
            array.put(object);
        }catch (JSONException ex){
            log.error("jsonEx:" + ex.toString());
        }
        bundle.putString("bought_item_list", array.toString());
        bundle.putInt("bought_type", 1);
        bundle.putString("online_chapter_id", chapterId);
        intent.putExtras(bundle);
        intent.setClass(mContext, OnlineBookPurchaseActivity.class);
        startActivityForResult(intent, PURCHASE_BOUGHT_RETURN_NUMBER);
    }

    /**
     * The download runs on its own thread; its result is expected back in onServiceCallback under
     * nCheckAllDiscussionId.
     */
    public final void checkAllDiscussion(String bookId){
        AllDiscussionDownloader downloader = new AllDiscussionDownloader(this, bookId);
        new Thread(downloader).start();
    }

    /**
     * Parsing of the cached directory runs on a new ChapterListLoader thread rather than on the
     * caller's thread.
     */
    private void parseBookDirectoryXml() {
        ChapterListLoader loader = new ChapterListLoader(OnlineBookDetailActivity.this);
        new Thread(loader).start();
    }

    public final void isNeedDownloadFreePart() {
        // Always uses position 1.
        todoDownloadButton(onlineItem.bookId, 1);
    }

    /**
     * Picks a dialog from the stored book. A free part already downloaded (isdownload_free not 0)
     * shows nothing. Status 0 or 2 asks to start; any other status up to 3, negatives included,
     * shows the "already caching" dialog; status 5 asks to start; 4 and values above 5 show
     * nothing. A book not yet stored asks to start.
     */
    public void todoDownloadButton(String bookId, int nPos) {
        BookItem item = LocalBookStore.getInstance(mContext).getBook(bookId);
        if (item != null) {
            if (item.isdownload_free != 0) {
                return;
            }
            if(item.book_status <= 3){
                if (item.book_status == 0 || item.book_status == 2) {
                    showStartDownloadConfirm(bookId, nPos);
                }else{
                    showDownloadingConfirm();
                }
            }else{
                if(item.book_status != 5){
                    return;
                }
                showStartDownloadConfirm(bookId, nPos);
            }

        } else {
            showStartDownloadConfirm(bookId, nPos);
        }
    }

    /**
     * The bought-goods response is applied on a new BoughtGoodsUpdater thread.
     */
    private void parseGoodsBoughtInfo(String szBuf) {
        BoughtGoodsUpdater updater = new BoughtGoodsUpdater(OnlineBookDetailActivity.this, szBuf);
        new Thread(updater).start();
    }

    /**
     * Splitting chapters into free and charged groups runs on a new FreeChargeSplitter thread.
     */
    public final void splitChapter2TwoLevel() {
        FreeChargeSplitter splitter = new FreeChargeSplitter(OnlineBookDetailActivity.this);
        new Thread(splitter).start();
    }

    /*
    * sum up the price and goods of the unbought sub chapters of every chapter.
    * */
    public final void calculateGoodsPrice() {
        // Example: sub chapters A (price 10) and B (price 20), with A bought, give A selected =
        // true; cover holds only B's JSON entry, totalPrice is 20 and description is "B,".
        for (BookItem2 bookItem2 : (List<BookItem2>) allChapterItemList) {
            JSONArray goodsArray = new JSONArray();
            StringBuffer goodsIds = new StringBuffer();
            if (bookItem2 != null && bookItem2.subChapters != null && bookItem2.subChapters.size() > 0) {
                int totalPrice = 0;
                for (SubChapter subChapter : (ArrayList<SubChapter>) bookItem2.subChapters) {
                    if (subChapter.goods != null && (subChapter.goods.goodsId != null && subChapter.goods.goodsId.length() > 0)) {
                        // Bought sub chapters are flagged and left out of the totals. Sub chapters
                        // without a goods id keep their selected value unchanged.
                        if (goodsHaveBoughtList != null && goodsHaveBoughtList.contains(subChapter.goods.goodsId)) {
                            subChapter.selected = true;
                            continue;
                        }
                        try {
                            JSONObject object = new JSONObject();
                            object.put(GoodsItem.NAME_KEY, subChapter.name);
                            object.put(GoodsItem.ID_KEY, subChapter.goods.goodsId);
                            object.put(GoodsItem.PRICE_KEY, subChapter.goods.goodsPrice);
                            goodsArray.put(object);
                        } catch (JSONException ex) {
                            log.error("jsonEx:" + ex.toString());
                        }
                        totalPrice += subChapter.goods.goodsPrice;
                        goodsIds.append(subChapter.goods.goodsId + ",");
                        subChapter.selected = false;
                    }
                }
                // Chapters without sub chapters are skipped, so their cover (goods JSON), totalPrice
                // and description (goods ids) keep any earlier values.
                bookItem2.cover = goodsArray.toString();
                bookItem2.totalPrice = totalPrice;
                bookItem2.description = goodsIds.toString();
            }
        }
    }

    /**
     * Detail and directory tabs show a download state taken from the stored book's
     * isdownload_free; a book not stored shows as downloadable. The discussion tab reuses the same
     * button to publish a comment.
     */
    public final void setDownloadNewVersionState() {
        eachDescDownload.setVisibility(View.VISIBLE);
        int _left = eachDescDownload.getPaddingLeft();
        int _right = eachDescDownload.getPaddingRight();
        int _top = eachDescDownload.getPaddingTop();
        int _bottom = eachDescDownload.getPaddingBottom();

        BookItem dbItem = LocalBookStore.getInstance(mContext).getBook(onlineItem.bookId);
        if(detailView == DetailView.detail || detailView == DetailView.directory){
            if (dbItem != null) {
                if(dbItem.isdownload_free == 0){
                    eachDescDownload.setText(R.string.bookdesc_eachbook_download);
                    eachDescDownload.setBackgroundResource(R.drawable.bookdesc_btn_editable_download);
                } else{
                    eachDescDownload.setBackgroundResource(R.drawable.bookdesc_btn_butdisable_download);
                    eachDescDownload.setText(R.string.already_download);
                }
            } else {
                eachDescDownload.setText(R.string.bookdesc_eachbook_download);
                eachDescDownload.setBackgroundResource(R.drawable.bookdesc_btn_editable_download);
            }
        }else{
            eachDescDownload.setText(R.string.discuss_publish_explanation);
            eachDescDownload.setBackgroundResource(R.drawable.bookdesc_btn_editable_download);
        }

        // Setting a background resource replaces the view's padding with the drawable's own
        // padding, so the padding read before the change is applied again here.
        eachDescDownload.setPadding(_left,_top,_right,_bottom);//dont know why need set again or the right padding will exceed
    }
    /**
     * A stored book with a read position above 0 shows "go on reading"; otherwise, or when the
     * book is not stored, the button shows the first-read text.
     */
    public final void setBoughtNewVersionState() {
        BookItem dbItem = LocalBookStore.getInstance(mContext).getBook(onlineItem.bookId);
        bookbought.setVisibility(View.VISIBLE);
        if (dbItem != null) {
            int readedChapterId = dbItem.readed_chapter;
            if (readedChapterId > 0) {
                bookbought.setText(R.string.bookdesc_eachbook_goonread);
            } else {
                bookbought.setText(R.string.afterbought_eachbook_read);
            }
        } else {
            bookbought.setText(R.string.afterbought_eachbook_read);
        }
    }

    /**
     * Opened with request code 0 so onActivityResult reloads the discussions when the screen
     * returns RESULT_OK.
     */
    public final void sendDiscuss() {
        final Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("book_id", onlineItem.bookId);
        intent.putExtras(bundle);
        intent.setClass(this, MyDiscussActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * When prefetch returns true for the id, a cover download is requested once through
     * judgeRequestLogo. A failure to get the bitmap shows the cache's placeholder. After
     * releaseMemory the cache is null and nothing is set.
     */
    private void setBookLogo(ImageView imgView, String bookId, String url, String bookName) {
        if (onlieLogoMng != null) {
            if(onlieLogoMng.prefetch(bookId, url)){
                judgeRequestLogo(bookId);
            }
            if (imgView != null) {
                try {
                    imgView.setImageBitmap(onlieLogoMng.getBitmap(bookId, bookName));
                }catch (Exception e){
                    log.error("user book logo exception, ex: " + e.toString());
                    imgView.setImageBitmap(onlieLogoMng.getPlaceholder());
                }
            }
        }
    }

    /**
     * Refreshes state that depends on the server's book: charge mode, button state, favourite
     * button and the book-set label. The charge mode uses the goods id taken from onlineItem.goods
     * rather than the goodsId field.
     */
    public final void formatBookItemOfLine() {

        chargeState = BookItemHelper.getStatus(onlineItem.isFreeBook, BookItem2.getGoodsId(onlineItem.goods), onlineItem.chargeType);
        iTuneProductBought = BookItemHelper.isEnabledFlag(onlineItem.ituneProductId, onlineItem.ituneBought);
        mHandler.sendEmptyMessage(SET_BOUGHT_BTN_STATE);

        if (onlineItem.isFav == 0) {
            bookFavouriteAddRemove.setText(R.string.favourite_add);
            bookFavouriteAddRemove.setBackgroundResource(R.drawable.bg_favourite_straightorange);
        } else {
            bookFavouriteAddRemove.setText(R.string.favourite_remove);
            bookFavouriteAddRemove.setBackgroundResource(R.drawable.bg_cancel_straightorange);
        }

        // The book-set label is shown only when the book belongs to a set, with one text when any
        // of its sets is already paid and another when none is. Without a set the label stays
        // INVISIBLE, so it still takes its space.
        bookSetGoodsIsExpire = moreBookSetHasBoughtEachOne(onlineItem.bookSetId);
        if(onlineItem.bookSetId != null && onlineItem.bookSetId.length() > 0){
            if(bookSetGoodsIsExpire){
                bookFoldMonth.setText(R.string.book_particular_unit_laifenghuang);
            }else{
                bookFoldMonth.setText(R.string.book_particular_unit_fenghuang);
            }
            bookFoldMonth.setVisibility(View.VISIBLE);
        }else{
            bookFoldMonth.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty bought-goods string marks the book free and recomputes the charge mode; the refresh
     * message is sent either way.
     */
    public final void refreshBookChargeFromGoods(String boughtGoods) {
        if (boughtGoods == null || boughtGoods.length() <= 0) {
            onlineItem.isFreeBook = 1;
            chargeState = BookItemHelper.getStatus(onlineItem.isFreeBook, goodsId, onlineItem.chargeType);
        }
        mHandler.sendEmptyMessage(REFRESH_BOOK_CHARGE_STATUS);
    }

    public final void initTextView() {
        // Fills the description header from onlineItem; the cover goes through setBookLogo, so it
        // can be a placeholder until the download finishes.
        bookComeFrom.setText(onlineItem.from);

        bookDescBookname.setText(onlineItem.bookName);
        bookDescAuthor.setText(onlineItem.author);
        bookDescPopularitynumber.setText(onlineItem.popularity);
        bookDescCatagory.setText(onlineItem.catOneName);
        bookDescRating.setRating(onlineItem.commentScore);
        // isFinish 0 (a serial) shows the "continue" text and the serial icon. 1 shows "finished".
        // Other values leave the text unchanged and hide the icon.
        if (onlineItem.isFinish == 0) {
            bookDescFinished.setText(R.string.book_finished_continue);
        } else if(onlineItem.isFinish == 1) {
            bookDescFinished.setText(R.string.book_finished_finished);
        }
        setBookLogo(bookDescLogo, onlineItem.bookId, onlineItem.bookCover, onlineItem.bookName);

        if(onlineItem.isFinish == 0){
            bookSerial.setVisibility(View.VISIBLE);
        }else{
            bookSerial.setVisibility(View.GONE);
        }
        bookDescUpdatetm.setText(onlineItem.updateTime);
        bookDescDesc.setText(onlineItem.desc);
        bookRelatedCommend.setText(R.string.bookdesc_you_like);
    }

    /*
    * request which of the given goods the user has bought.
    * */
    public final void checkGoodsHaveBought(String goodsList) {

        // The result arrives under action_goods_have_bought; only a started request is tracked.
        int id = m_SH.requestGoodsBought(goodsList);
        if(id < 0){
            log.error("check good have bought failed ");
        }else{
            taskSet.add(id);
        }
    }

    public final void addMyFavouriteBookInfo(String bookId) {
        // Adding and removing call different m_SH methods. Both responses come back under
        // action_book_myfavourite_addremove_info and are told apart by their request URL.
        int id = m_SH.addOrRemoveFavourite(bookId);
        if(id < 0){
            log.error(" add book favourite info failed");
        }else{
            taskSet.add(id);
        }
    }

    public final void removeMyFavouriteBookInfo(String bookId) {
        int id = m_SH.addOrRemoveFavouriteById(bookId);
        if(id < 0){
            log.error("remove book favourite info failed");
        }else{
            taskSet.add(id);
        }
    }

    /*
    * add bought goods ids to the user bought list, the same goods will not be added twice.
    * */
    private void addHasBoughtGoodsId(String boughtGoodsId){
        if(boughtGoodsId != null && boughtGoodsId.length() > 0){
            if(boughtGoodsId.endsWith(",")){
                boughtGoodsId = boughtGoodsId.substring(0, boughtGoodsId.length() - 1);
            }
            String[] userBoughtGoods = boughtGoodsId.split(",");
            // Example: with A already owned, "A,B," becomes ["A", "B"]; only B is added and
            // unbuyGoodsCnt drops from 2 to 1.
            for(int i = 0; i < userBoughtGoods.length; i++){
                if(!JudgeThisGoodsHaveBought(userBoughtGoods[i])){
                    goodsHaveBoughtList.add(userBoughtGoods[i]);
                    unbuyGoodsCnt--;
                }
            }
        }
    }

    /**
     * Maps a charge mode and goods ids to a result code. Mode 1 depends only on chapterGood. Mode
     * 2 checks chapterGood first, then the per-chapter goods id. Mode 3 checks only the
     * per-chapter id, and an empty per-chapter id means free. Any other mode returns BOOK_IS_FREE.
     */
    public final int goodsBoughtState(int goodState, String chapterGood, int singleChargeFlag, String freeAndChargeChapterGoodsId) {
        int nResult = BOOK_IS_FREE;
        // charge mode of the book or chapter
        int bookChapterMode = BookItemHelper.getStatus(goodState, chapterGood, singleChargeFlag);
        if (bookChapterMode == 1) {
            if (JudgeThisGoodsHaveBought(chapterGood)) {
                nResult = BOOK_IS_BOUGHT;
            } else {
                nResult = BOOK_IS_NOT_BOUGHT;
            }
        } else if (bookChapterMode == 2) {
            if (JudgeThisGoodsHaveBought(chapterGood)) {
                nResult = BOOK_IS_BOUGHT;
            } else{
                // Example in mode 2: with chapterGood not owned and a per-chapter id "X" that is
                // owned, the result is CHAPTER_IS_BOUGHT; if "X" is not owned it is
                // BOOK_CHAPTER_IS_NOT_BOUGHT.
                if(freeAndChargeChapterGoodsId != null && freeAndChargeChapterGoodsId.length() > 0){
                    if (JudgeThisGoodsHaveBought(freeAndChargeChapterGoodsId)) {
                        nResult = CHAPTER_IS_BOUGHT;
                    } else{
                        nResult = BOOK_CHAPTER_IS_NOT_BOUGHT;
                    }
                }else{
                    nResult = CHAPTER_IS_FREE;
                }
            }
        } else if (bookChapterMode == 3) {
            if(freeAndChargeChapterGoodsId != null && freeAndChargeChapterGoodsId.length() > 0){
                if (JudgeThisGoodsHaveBought(freeAndChargeChapterGoodsId)) {
                    nResult = CHAPTER_IS_BOUGHT;
                } else{
                    nResult = CHAPTER_IS_NOT_BOUGHT;
                }
            }else{
                nResult = CHAPTER_IS_FREE;
            }
        }
        return nResult;
    }

    /**
     * Result codes of goodsBoughtState. The unbought results for the book, the chapter and mode 2
     * are kept apart as 4, 5 and 6.
     */
    private final int BOOK_IS_FREE = 0;
    private final int BOOK_IS_BOUGHT = 1;
    private final int CHAPTER_IS_BOUGHT = 2;
    private final int CHAPTER_IS_FREE = 3;
    private final int BOOK_IS_NOT_BOUGHT = 4;
    private final int CHAPTER_IS_NOT_BOUGHT = 5;
    private final int BOOK_CHAPTER_IS_NOT_BOUGHT = 6;


    /**
     * Created with this activity when the activity is constructed.
     */
    public BookBuyHelper boughtParamCallBack = new BookBuyHelper(this);

}
