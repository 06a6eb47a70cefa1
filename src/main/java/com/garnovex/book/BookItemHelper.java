/*
 * Converts book entries between the local BookItem record and flat JSON strings, and writes them
 * into the local book store and the purchase records. jsonToBookItem and parseBookSetJson are the
 * parsers; addOnlineBook, updateBookStatus and addBookSet run them, then copy some fields from any
 * stored entry with the same id before adding or updating it. The purchase methods record goods
 * ids against a book with a validity in seconds, and extend an existing set purchase by 30 days.
 * Static helpers derive a status code, an enabled flag and the text of a result element from an
 * XML reply, and three methods open the reader, recharge and upgrade screens.
 */
package com.garnovex.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garnovex.book.newpage.NewReadContentActivity;
import com.garnovex.book.pay.UpGradeUserActivity;
import com.garnovex.book.pay.UserAccountActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class BookItemHelper {
    /**
     * Context given at construction; every instance method uses it to reach the local book store,
     * the content resolver for purchase records, and to build intents.
     */
    private Context mContext;
    private static Logger logger = LoggerFactory.getLogger();

    public BookItemHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Maps inputs to a status code: any nonzero onlineBookStatus gives 0, whatever the other
     * arguments. With status 0, non-empty downloadInfo gives 1 when mallFlag is 0 and 2 for any
     * other flag, and a null or empty downloadInfo gives 3. For example (0, "x", 5) returns 2 and
     * (0, "", 0) returns 3.
     */
    public static int getStatus(int onlineBookStatus, String downloadInfo, int mallFlag) {
        if (onlineBookStatus == 0) {
            if (downloadInfo != null && downloadInfo.length() > 0) {
                return (mallFlag == 0) ? 1 : 2;
            } else {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Serializes a BookItem into the JSON keys that jsonToBookItem reads back, and fills the
     * fields the record does not hold with fixed empty or zero values. It returns an empty string
     * for a null item or a JSON error, so callers cannot tell these two cases apart from the
     * result.
     */
    public static String bookItemToJson(BookItem bookItem) {
        if (bookItem == null) {
            logger.error("invalid param, bookItem is null");
            return "";
        }

        JSONObject data = new JSONObject();
        try {
            data.put("bookId", bookItem.book_id);
            data.put("bookName", bookItem.book_name);
            data.put("bookCover", "" + bookItem.logo_default);
            data.put("bookSuffix", "");
            data.put("bookIsFinish", 0);
            data.put("bookAuthor", bookItem.book_author);
            data.put("catOneId", "");
            data.put("catOneName", "");
            data.put("bookDesc", "");
            data.put("bookTag", "");
            data.put("popularity", 0);
            data.put("commentScore", 0);
            data.put("uploadTime", "");
            data.put("updatetime", "");
            data.put("lastChapterId", "");
            data.put("lastChapterName", "");
            data.put("isMemberBook", 0);
            // The free flag is inverted here and inverted again in jsonToBookItem, so free_item 0
            // becomes isFreeBook 1 and reads back as free_item 0.
            data.put("isFreeBook", (bookItem.free_item == 0) ? 1 : 0);
            data.put("isVipLevel", 0);
            data.put("bookSetId", bookItem.book_set_id);
            data.put("bookIsFav", 0);
            data.put("goodsId", bookItem.goods_id);
            // price_info is text; if it does not parse as a float the price becomes 0.
            // jsonToBookItem casts the price back to int, so "12.5" goes out as 12.5 and comes
            // back as "12".
            data.put("goodsPrice", StringUtil.parseFloatOrDefault(bookItem.price_info, 0));
            data.put("totalItem", bookItem.chapter_num);
            data.put("from", "");
            data.put("chargeType", bookItem.charge_type);
            // updated_time holds "ituneProductId,ituneBought"
            boolean needDefValue = true;
            if ((bookItem.updated_time != null) && (bookItem.updated_time.contains(","))) {
                String[] results = bookItem.updated_time.split(",");
                // String.split drops trailing empty parts, so "p1,1" gives two parts, while "p1,"
                // gives one part and "," gives none; both of those fall through to the empty
                // defaults below.
                if (results != null && results.length == 2) {
                    data.put("ituneProductId", results[0]);
                    data.put("ituneBought", results[1]);
                    needDefValue = false;
                }
            }
            if (needDefValue) {
                data.put("ituneProductId", "");
                data.put("ituneBought", "");
            }
        } catch (JSONException jsonEx) {
            logger.error("Online book item format to jons exception, jsonEx: "
                    + jsonEx.toString());
            return "";
        }

        return data.toString();
    }

    /**
     * Returns the trimmed text of the last element named "result" (case-insensitive) in the XML,
     * or an empty string if there is none or parsing fails. A null context is only logged and
     * parsing still goes ahead; only a null result stops early.
     */
    public static String parseResultXml(String result, Context ctx) {
        XmlPullParser xmlPullParser;
        String resp = "";
        if (result == null || ctx == null) {
            logger.error("invalid param, result: " + result + ", Context: " + ctx);
            if (result == null) {
                return resp;
            }
        }
        ByteArrayInputStream tInputStringStream = null;
        // getBytes uses the platform default charset while the parser below is told UTF-8, so the
        // text is read correctly only when these two agree.
        tInputStringStream = new ByteArrayInputStream(result.getBytes());
        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            pullFactory.setNamespaceAware(true);
            xmlPullParser = pullFactory.newPullParser();
            xmlPullParser.setInput(tInputStringStream, "UTF-8"); // XML的编码方式，已指定
            int eventType = xmlPullParser.getEventType();
            resp = "";
            String currentTagName = "";
            // True from a start tag until the next end tag, so text that follows a closing tag is
            // not credited to the last start tag seen.
            boolean bValidTag = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    // 获取标签名
                    currentTagName = xmlPullParser.getName();
                    bValidTag = true;
                } else if (eventType == XmlPullParser.TEXT) {
                    // Each early continue still advances the parser first; without that call the
                    // loop would see the same event again and never end.
                    if (currentTagName != null && xmlPullParser.getText() != null) {
                        if (!bValidTag) {
                            eventType = xmlPullParser.next();
                            continue;
                        }
                        // A later result element overwrites an earlier one, so
                        // <a><result>1</result><result>2</result></a> returns "2".
                        if (currentTagName.equalsIgnoreCase("result")) {
                            resp = xmlPullParser.getText().trim();
                        }
                    } else {
                        eventType = xmlPullParser.next();
                        continue;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    bValidTag = false;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            logger.error("Exception, ex: " + e.toString());
        }

        return resp;
    }

    /**
     * Appends the comma-separated ids in bookSetId to the item's book_set_id, skipping those
     * already present. Returns false and leaves the item alone when bookSetId is null or empty;
     * when the item has no ids yet it takes bookSetId as given, trailing comma included.
     */
    private static boolean mergeBookSetIds(BookItem bookItem, String bookSetId) {
        if (bookSetId == null || bookSetId.length() <= 0) {
            return false;
        } else if (bookItem.book_set_id == null || bookItem.book_set_id.length() <= 0) {
            bookItem.book_set_id = bookSetId;
            return true;
        }

        String organ = bookItem.book_set_id;
        // One trailing comma is stripped from each list before splitting, so the merged result
        // never gets an empty id from it. Example: stored "a,b," plus new "b,c" gives "a,b,c".
        if (organ.endsWith(",")) {
            organ = organ.substring(0, organ.length() - 1);
        }

        if (bookSetId.endsWith(",")) {
            bookSetId = bookSetId.substring(0, bookSetId.length() - 1);
        }
        String[] organIds = organ.split(",");
        String[] newIds = bookSetId.split(",");
        // Only the original ids are checked, so a new id repeated within bookSetId itself is
        // appended each time it appears.
        ArrayList<String> alOrgId = new ArrayList<String>(organIds.length);
        for (String tempId : organIds) {
            alOrgId.add(tempId);
        }
        for (String otherId : newIds) {
            if (!alOrgId.contains(otherId)) {
                organ = organ + "," + otherId;
            }
        }
        bookItem.book_set_id = organ;
        return true;

    }

    /**
     * Serializes a book set under "bookSet"-prefixed keys, the names parseBookSetJson reads;
     * isVipLevel is the only key without that prefix.
     */
    public static String bookSetToJson(BookItem bookSetItem) {
        if (bookSetItem == null) {
            logger.error("invalid param, BookSetItemOfOnline is null");
            return "";
        }

        JSONObject data = new JSONObject();
        try {
            data.put("bookSetbookSetId", bookSetItem.book_id);
            data.put("bookSetbookCover", "" + bookSetItem.logo_default);
            data.put("bookSetcatOneId", "");
            data.put("bookSetcatOneName", "");
            data.put("bookSetisMemberBook", 0);
            data.put("bookSetpopularity", 0);
            data.put("bookSetcommentScore", 0);
            data.put("bookSetuploadTime", "");
            data.put("bookSetupdateTime", "");
            data.put("isVipLevel", 0);
            data.put("bookSetbookSetName", bookSetItem.book_name);
            data.put("bookSetbookSetDesc", "");
            data.put("bookSetbookSetGoodsId", bookSetItem.goods_id);
            data.put("bookSetbookSetGoodsPrice",
                    StringUtil.parseFloatOrDefault(bookSetItem.price_info, 0));

        } catch (JSONException jsonEx) {
            logger.error("Online book item format to jons exception, jsonEx: "
                    + jsonEx.toString());
            return "";
        }

        return data.toString();
    }

    /**
     * True only when success is non-empty and isBuy is non-empty and not "0". For example ("ok",
     * "1") gives true, while ("ok", "0") and ("", "1") give false.
     */
    public static boolean isEnabledFlag(String success, String isBuy) {
        return !(success == null || success.length() <= 0 || isBuy == null ||
                isBuy.length() <= 0) && !isBuy.equalsIgnoreCase("0");
    }

    /**
     * Creates the directory that StoragePaths gives for the book if it does not exist. The result
     * of mkdirs is not checked, so the method returns true even when the directory could not be
     * made.
     */
    private static boolean ensureBookDir(String bookId) {
        String bookPath = StoragePaths.bookFilePath(bookId);
        File bookDir = new File(bookPath);
        if (!bookDir.exists()) {
            bookDir.mkdirs();
        }
        return true;
    }

    /**
     * Builds a BookItem for a book set from JSON made by bookSetToJson, filling the fields the
     * JSON lacks with fixed defaults. It returns null for empty input or malformed JSON.
     */
    private static BookItem parseBookSetJson(String json) {
        if (json == null || json.length() <= 0) {
            logger.error("invalid param, json is null");
            return null;
        }
        BookItem bookSetItem = new BookItem();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            bookSetItem.book_id = jsonObject.optString("bookSetbookSetId", "");
            bookSetItem.book_name = jsonObject.optString("bookSetbookSetName", "");
            bookSetItem.chapter_num = 0;
            bookSetItem.download_size = 0;
            bookSetItem.book_author = "";
            bookSetItem.file_encode = "";
            bookSetItem.file_size = 0;
            bookSetItem.is_finished = 1;
            bookSetItem.is_update = 0;
            bookSetItem.time_stamp = DateUtil.currentTimestamp();
            bookSetItem.readed_chapter = 0;
            bookSetItem.book_off_set = 0;
            bookSetItem.last_chapter_id = 0;
            bookSetItem.last_chpater_name = "";
            bookSetItem.updated_info = "";
            bookSetItem.updated_time = "";
            // bookSetToJson writes the cover as a string; optInt still reads a numeric string such
            // as "12" as 12 and falls back to 0 otherwise.
            bookSetItem.logo_default = jsonObject.optInt("bookSetbookCover", 0);
            bookSetItem.book_set_id = "";
            bookSetItem.show_tutorial = 0;
            bookSetItem.download_time = "";
            bookSetItem.goods_id = jsonObject.optString("bookSetbookSetGoodsId", "");
            bookSetItem.price_info = String.valueOf((int) jsonObject.optDouble("bookSetbookSetGoodsPrice", 0));
            // bookSetToJson writes no chargeType key, so a set that goes through that round trip
            // always gets charge type 0.
            bookSetItem.charge_type = jsonObject.optInt("chargeType", 0);
            bookSetItem.free_item = 1;
            // Book sets are stored with status 7, one of the two statuses that updateBookStatus
            // keeps instead of replacing with 5.
            bookSetItem.book_status = 7;
            bookSetItem.download_type = 2;
            bookSetItem.isdownload_free = 1;
            bookSetItem.isshow_purchaseinfo = 0;
        } catch (JSONException jsonEx) {
            logger.error("json format online book item exception, jsonEx: " + jsonEx.toString());
            bookSetItem = null;
        }
        return bookSetItem;
    }

    /**
     * Parses JSON in the bookItemToJson format into a new BookItem, and returns null for empty
     * input or JSON that does not parse. Reading progress and file fields start at zero or empty;
     * the add and update methods copy stored values over them as needed.
     */
    public final BookItem jsonToBookItem(String json) {
        if (json == null || json.length() <= 0) {
            logger.error("invalid param, json is null");
            return null;
        }
        logger.error("online bookItem 2 bookItem, json: " + json);
        BookItem bookItem = new BookItem();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            bookItem.book_id = jsonObject.optString("bookId", "");
            bookItem.book_name = jsonObject.optString("bookName", "");
            bookItem.chapter_num = jsonObject.optInt("totalItem", 0);
            bookItem.download_size = 0;
            bookItem.book_author = jsonObject.optString("bookAuthor", "");
            bookItem.file_encode = "";
            bookItem.file_size = 0;
            bookItem.is_finished = jsonObject.optInt("bookIsFinish", 1);
            bookItem.is_update = 0;
            bookItem.time_stamp = DateUtil.currentTimestamp();
            bookItem.readed_chapter = 0;
            bookItem.book_off_set = 0;
            // A missing lastChapterId defaults to "1", and text that does not parse also gives 1.
            bookItem.last_chapter_id = StringUtil.parseIntOrDefault(
                    jsonObject.optString("lastChapterId", "1"), 1);
            bookItem.last_chpater_name = jsonObject.optString("lastChapterName", "");
            bookItem.updated_info = "";
            // This always contains a comma, so with both keys missing it is "," which
            // bookItemToJson later turns back into empty product and bought fields.
            bookItem.updated_time = jsonObject.optString("ituneProductId", "") + "," +
                    jsonObject.optString("ituneBought", "");
            bookItem.logo_default = jsonObject.optInt("bookCover", 0);
            // Merges into the fresh item's set ids, so at most the incoming list of set ids ends
            // up on the item.
            mergeBookSetIds(bookItem, jsonObject.optString("bookSetId", ""));
            bookItem.show_tutorial = 0;
            bookItem.download_time = "";
            bookItem.goods_id = jsonObject.optString("goodsId", "");
            bookItem.price_info = String.valueOf((int) jsonObject.optDouble("goodsPrice", 0));
            bookItem.charge_type = jsonObject.optInt("chargeType", 0);
            bookItem.free_item = (jsonObject.optInt("isFreeBook", 0) == 0 ? 1 : 0);
        } catch (JSONException jsonEx) {
            logger.error("json format online book item exception, jsonEx: " + jsonEx.toString());
            bookItem = null;
        }
        return bookItem;
    }

    /**
     * The intent is started from the passed activity with startActivityForResult, so the result
     * goes back to that activity under requestCode, whatever mContext is.
     */
    public final void openRechargePage(Activity activity, int requestCode) {
        Intent in = new Intent();
        in.setClass(mContext, UserAccountActivity.class);
        in.putExtra("account_view_type", "type_recharge");
        activity.startActivityForResult(in, requestCode);
    }

    public final void openReadPage(String bookId, boolean localOrOnline) {
        Intent intent = new Intent(mContext, NewReadContentActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("local_or_online", localOrOnline);
        mContext.startActivity(intent);
    }

    /**
     * Parses the JSON and writes the book to the local store, returning false only when parsing
     * fails. For a book that is already stored, the download-free flag, purchase-info flag, read
     * chapter and offset are copied from the stored entry, so a refresh from the server does not
     * reset reading progress.
     */
    public final boolean addOnlineBook(String json) {
        BookItem bookItem = jsonToBookItem(json);
        if (bookItem == null) {
            return false;
        }
        logger.error("bookItem is not null");
        logger.error("bookItem.bookId = " + bookItem.book_id);
        if (LocalBookStore.getInstance(mContext).containsBook(bookItem.book_id)) {
            BookItem orig = LocalBookStore.getInstance(mContext).getBook(bookItem.book_id);
            bookItem.isdownload_free = orig.isdownload_free;
            bookItem.isshow_purchaseinfo = orig.isshow_purchaseinfo;
            bookItem.readed_chapter = orig.readed_chapter;
            bookItem.book_off_set = orig.book_off_set;
            LocalBookStore.getInstance(mContext).addBook(bookItem);
            logger.error("bookItem exists");
        } else {
            // The book directory is created before the first insert, so a new book has a place for
            // its files.
            ensureBookDir(bookItem.book_id);
            LocalBookStore.getInstance(mContext).addBook(bookItem);
            logger.error("bookItem not exist");
        }
        return true;
    }

    /**
     * Unknown books and books without status 4 need a download. Status 4 needs one only when
     * auto-buy is not 1 and download_type is 1.
     */
    public final boolean needDownload(String bookId, int autoBuyBook) {
        if (!LocalBookStore.getInstance(mContext).containsBook(bookId)) {
            return true;
        }
        BookItem book = LocalBookStore.getInstance(mContext).getBook(bookId);
        if (book == null || book.book_status != 4) {
            return true;
        }
        return autoBuyBook != 1 && book.download_type == 1;
    }

    /**
     * Records each goods id in the comma-separated list as bought for this book, skipping ids that
     * already have a record for it. It returns true even when every id was already recorded and
     * nothing is inserted, and false for null or empty input or when the batch insert throws.
     */
    public final boolean addPayedBooks(String bookId, String goodsIds) {
        if (bookId == null || goodsIds == null || goodsIds.length() <= 0) {
            return false;
        }
        // Stripping one trailing comma keeps "g1,g2," from producing an empty last id.
        if (goodsIds.endsWith(",")) {
            goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
        }
        String[] results = goodsIds.split(",");
        if (results != null && results.length > 0) {
            ArrayList<PurchaseRecord> bookPayItems = new ArrayList<PurchaseRecord>(results.length);
            Set<String> payedGoodsIds = PurchaseRecord.getGoodsIdsByBookId(
                    mContext.getContentResolver(), bookId);
            if (payedGoodsIds == null) {
                payedGoodsIds = new HashSet<>();
            }
            for (int i = 0; i < results.length; i++) {
                String gid = results[i];
                if (payedGoodsIds.contains(gid)) {
                    continue;
                }
                PurchaseRecord bookPayItem = new PurchaseRecord();
                bookPayItem.book_id = bookId;
                bookPayItem.goods_id = gid;
                bookPayItem.payed_type = "payedOne";
                //30days
                bookPayItem.server_expire = (30 * 24 * 3600) + "";
                bookPayItems.add(bookPayItem);
            }
            try {
                if (bookPayItems.size() > 0) {
                    PurchaseRecord.insertBatch(mContext.getContentResolver(), bookPayItems, bookId);
                }
            } catch (Exception e) {
                logger.error("exception, ex: " + e.toString());
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves one purchase record. A "payedSet" record gets 2592000 seconds added to the expiry of
     * any record already stored for the same goods id (stored "100" gives "2592100"), or 2592000
     * when there is none. Any other type gets expiry "0". Returns false only for null arguments or
     * an empty goods id.
     */
    public final boolean addPayRecord(String bookId, String goodsId, String payedType) {
        if (bookId == null || goodsId == null || goodsId.length() <= 0 || payedType == null) {
            return false;
        }
        PurchaseRecord bookPayItem = new PurchaseRecord();
        bookPayItem.book_id = bookId;
        bookPayItem.goods_id = goodsId;
        bookPayItem.payed_type = payedType;
        if ("payedSet".equals(payedType)) {
            PurchaseRecord oldBookPayItem = PurchaseRecord.getByGoodsId(mContext.getContentResolver(), goodsId);
            if (oldBookPayItem != null) {
                // Parses the constant "2592000", so this is the 30-day value written above as a
                // product.
                int validityPeriod = StringUtil.parseIntOrDefault("2592000", 0);
                int oldValidityPeriod = StringUtil.parseIntOrDefault(oldBookPayItem.server_expire, 0);
                bookPayItem.server_expire = (oldValidityPeriod + validityPeriod) + "";
            } else {
                //30days
                bookPayItem.server_expire = (30 * 24 * 3600) + "";
            }
        } else {
            bookPayItem.server_expire = "0";
        }
        PurchaseRecord.save(mContext, bookPayItem);
        return true;
    }

    /**
     * Writes the parsed book to the store with a derived status. A stored book in status 4 or 7
     * keeps that status, any other stored book gets 5, and a new book gets its directory and
     * status 5.
     */
    public final boolean updateBookStatus(String json, String readedChapter, boolean needChapter,
                                          boolean needOffset) {
        BookItem bookItem = jsonToBookItem(json);
        if (bookItem == null) {
            return false;
        }
        logger.trace("bookStatus: " + bookItem.book_status);
        // jsonToBookItem always leaves readed_chapter at 0, so the passed readedChapter is applied
        // whatever needChapter is; text that does not parse gives chapter 1.
        if (!needChapter || bookItem.readed_chapter <= 0) {
            bookItem.readed_chapter = StringUtil.parseIntOrDefault(readedChapter, 1);
        }
        if (LocalBookStore.getInstance(mContext).containsBook(bookItem.book_id)) {
            BookItem orig = LocalBookStore.getInstance(mContext).getBook(bookItem.book_id);
            if (orig.book_status == 4 || orig.book_status == 7) {
                bookItem.book_status = orig.book_status;
            } else {
                bookItem.book_status = 5;
            }
            bookItem.isdownload_free = orig.isdownload_free;
            bookItem.isshow_purchaseinfo = orig.isshow_purchaseinfo;
            // With needOffset the stored chapter and offset replace the ones just set, so the
            // passed readedChapter is used only for books not yet stored or when needOffset is
            // false.
            if (needOffset) {
                bookItem.readed_chapter = orig.readed_chapter;
                bookItem.book_off_set = orig.book_off_set;
            }
            LocalBookStore.getInstance(mContext).updateBook(bookItem);
        } else {
            ensureBookDir(bookItem.book_id);
            bookItem.book_status = 5;
            LocalBookStore.getInstance(mContext).addBook(bookItem);
        }
        return true;
    }

    public final void openUpgradePage(Activity activity, int requestCode) {
        Intent in = new Intent(mContext, UpGradeUserActivity.class);
        activity.startActivityForResult(in, requestCode);
    }

    /**
     * Stores the book set parsed from JSON, keeping the stored download-free and purchase-info
     * flags if the set already exists. It then always saves a "payedSet" purchase record for the
     * set's goods id, even when that record already exists. Returns false only when parsing fails.
     */
    public final boolean addBookSet(String json) {
        BookItem bookSetItem = parseBookSetJson(json);
        if (bookSetItem == null) {
            return false;
        }
        if (LocalBookStore.getInstance(mContext).containsBook(bookSetItem.book_id)) {
            BookItem orig = LocalBookStore.getInstance(mContext).getBook(bookSetItem.book_id);
            bookSetItem.isdownload_free = orig.isdownload_free;
            bookSetItem.isshow_purchaseinfo = orig.isshow_purchaseinfo;
            LocalBookStore.getInstance(mContext).updateBook(bookSetItem);
        } else {
            LocalBookStore.getInstance(mContext).addBook(bookSetItem);
        }
        PurchaseRecord bookPayItem = new PurchaseRecord();
        bookPayItem.book_id = bookSetItem.book_id;
        bookPayItem.goods_id = bookSetItem.goods_id;
        bookPayItem.payed_type = "payedSet";
        PurchaseRecord oldBookPayItem = PurchaseRecord.getByGoodsId(
                mContext.getContentResolver(), bookSetItem.goods_id);
        if (oldBookPayItem != null) {
            int oldValidityPeriod = StringUtil.parseIntOrDefault(
                    oldBookPayItem.server_expire, 0);
            // A negative stored expiry is clamped to 0 before 30 days are added, so "-100" gives
            // "2592000"; addPayRecord adds to the stored value without this clamp.
            oldValidityPeriod = ((oldValidityPeriod < 0) ? 0 : oldValidityPeriod);
            // extend the remaining period by 30 days
            bookPayItem.server_expire = (oldValidityPeriod + 30 * 24 * 3600) + "";
        } else {
            //30days
            bookPayItem.server_expire = (30 * 24 * 3600) + "";
        }
        PurchaseRecord.save(mContext, bookPayItem);
        return true;
    }
}
