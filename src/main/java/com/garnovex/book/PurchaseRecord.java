/*
 * Stores and reads bought-goods records through the app's content provider under the bookPayed
 * path, addressed either by goods id or by book id. Records are converted to ContentValues on
 * write and read back from cursor rows. payed_type and server_expire are written through
 * Base64Codec2.encode and read back through decode. isPayed decides from a goods id's stored
 * record whether it counts as paid, and getGoodsIdsByBookId supplies BookPurchaseCheckRunnable
 * with the chapters already bought.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garnovex.book.core.storage.BookProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class PurchaseRecord {
    private static final Logger LOG = LoggerFactory.getLogger();
    
    /**
     * Goods id of the record; it is the last path segment of the goods-level URI and the key that
     * save and getByGoodsId look up.
     */
    public String goods_id;
    /**
     * Payment type text; "payedAll" and "payedOne" count as paid outright in isPayValid.
     */
    public String payed_type;
    /**
     * Numeric text that is checked only when payed_type is neither paid value; a parsed value
     * above 60 counts as paid.
     */
    public String server_expire;
    /**
     * Book the record belongs to, used by the book-level queries and deletes.
     */
    public String book_id;
    public String goodsId;
    public String time;
    public String expireTime;
    
    /**
     * Appends goodsId as a path segment only when it is non-null and non-empty; null or "" yields
     * the bare bookPayed path, which deleteAll passes to delete.
     */
    private static Uri buildPayItemPath(String goodsId) {
        Uri uri = Uri.withAppendedPath(BookProvider.CONTENT_URI, "bookPayed");
        if ((goodsId != null) && (goodsId.length() > 0)) {
            uri = Uri.withAppendedPath(uri, goodsId);
            LOG.fine("mkPayItemPath uri: " + uri);
        } else {
            LOG.fine("mkPayItemPath uri: " + uri);
        }
        return uri;
    }
    
    /**
     * Reads every row but keeps only the last one, so a goods id with duplicate rows returns the
     * final row. The cursor is closed in both branches, and a cursor with no rows gives null.
     */
    private static PurchaseRecord fromCursor(Cursor cursor) {
        PurchaseRecord bpi = null;
        if (cursor.moveToFirst()) {
            do {
                bpi = new PurchaseRecord();
                bpi.goods_id = cursor.getString(cursor.getColumnIndex("goods_id"));
                bpi.payed_type = new String(Base64Codec2.decode(cursor.getString(cursor.getColumnIndex("payed_type"))));
                bpi.server_expire = new String(Base64Codec2.decode(cursor.getString(cursor.getColumnIndex("server_expire"))));
                bpi.book_id = cursor.getString(cursor.getColumnIndex("book_id"));
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
            return null;
        }
        return bpi;
    }
    
    /**
     * Deletes through the bare bookPayed path and returns true only when at least one row was
     * removed; a provider exception is logged and gives false.
     */
    public static boolean deleteAll(ContentResolver cr) {
        boolean b;
        if (cr == null) {
            LOG.error("Invalid param. cr: " + cr);
            return false;
        }
        try {
            b = cr.delete(buildPayItemPath(""), null, null) > 0;
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
            b = false;
            LOG.trace("remove all goods information of old user.");
        }
        return b;
    }
    
    /**
     * Updates the row for bpi.goods_id. When the update does not touch exactly one row, everything
     * at that URI is deleted and the values are inserted fresh, which collapses duplicates into
     * one row. The result only says whether the update count was positive, so a fresh insert after
     * a zero-row update returns false, while 2 updated rows return true.
     */
    public static boolean saveOrUpdate(ContentResolver cr, PurchaseRecord bpi) {
        boolean b;
        if ((cr == null) || (bpi == null)) {
            LOG.error("Invalid param. cr: " + cr + ", PurchaseRecord: " + bpi);
            return false;
        }
        Uri uri = buildPayItemPath(bpi.goods_id);
        try {
            ContentValues cvs = toContentValues(bpi);
            int i = cr.update(uri, cvs, null, null);
            if (i != 1) {
                LOG.warn("Delete the repeated rows..goodsId=" + bpi.goods_id);
                cr.delete(uri, null, null);
                cr.insert(uri, cvs);
            }
            b = i > 0;
            LOG.fine("update PurchaseRecord data, goodsId: " + bpi.goods_id);
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
            b = false;
        }
        return b;
    }
    
    /**
     * Removes every record at the book-level URI for bookId; returns true only if at least one row
     * was removed.
     */
    public static boolean deleteByBookId(ContentResolver cr, String bookId) {
        boolean b;
        if ((cr == null) || (bookId == null)) {
            LOG.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
            return false;
        }
        try {
            b = cr.delete(buildBookPath(bookId), null, null) > 0;
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
            b = false;
        }
        return b;
    }
    
    /**
     * Writes all records in one bulkInsert at the book URI. A null resolver, book id or list, or
     * an empty list, returns false before anything is written. Otherwise it returns true without
     * checking how many rows were inserted, and an exception from bulkInsert reaches the caller.
     */
    public static boolean insertBatch(ContentResolver cr, ArrayList<PurchaseRecord> list, String bookId) {
        boolean b = true;
        if ((cr == null) || (list == null) || (list.size() <= 0) || (bookId == null)) {
            LOG.error("Invalid param.");
            return false;
        }
        Uri uri = buildBookPath(bookId);
        ContentValues[] cvaArray = null;
        if (list != null) {
            cvaArray = new ContentValues[list.size()];
            for (int i = 0; i < list.size(); i++) {
                cvaArray[i] = toContentValues((PurchaseRecord) list.get(i));
            }
        }
        cr.bulkInsert(uri, cvaArray);
        return b;
    }
    
    /**
     * Goes through saveOrUpdate when a record for the goods id already exists, and otherwise
     * inserts one at the goods URI. It returns true unless the insert throws, so the result does
     * not reflect saveOrUpdate's return value.
     */
    public static boolean save(Context context, PurchaseRecord bpi) {
        PurchaseRecord temp = getByGoodsId(context.getContentResolver(), bpi.goods_id);
        if (temp != null) {
            saveOrUpdate(context.getContentResolver(), bpi);
        } else {
            try {
                ContentResolver cr = context.getContentResolver();
                if ((cr != null) && (bpi != null) && (bpi.goods_id != null)) {
                    cr.insert(buildPayItemPath(bpi.goods_id), toContentValues(bpi));
                    LOG.fine("insert PurchaseRecord Data, goodsId: " + bpi.goods_id);
                } else {
                    LOG.error("Invalid param. cr: " + cr + ", bpi: " + bpi);
                }
            } catch (Exception ex) {
                LOG.error("Exception, ex: " + ex.toString());
                return false;
            }
        }
        return true;
    }
    
    /**
     * An empty account is never treated as paid, whatever is stored locally.
     */
    public static boolean isPayed(Context context, String goodsId) {
        if (AuthHelper.isAccountEmpty(context)) {
            return false;
        }
        return isPayValid(getByGoodsId(context.getContentResolver(), goodsId));
    }

    private static boolean isPayValid(PurchaseRecord bpi) {
      boolean isPayValid = false;
        if (bpi == null) {
            isPayValid = false;
        }else if ((bpi.payed_type.equalsIgnoreCase("payedAll")) || (bpi.payed_type.equalsIgnoreCase("payedOne"))) {
            isPayValid = true;
        } else {
            try {
                // Example: server_expire "3600" parses to 3600, which is above 60, so the goods
                // count as paid; "60" does not.
                long serTime = StringUtil.parseLongOrDefault(bpi.server_expire, 0L);
                LOG.error("interval=" + serTime);
                isPayValid = (serTime > 60L);
            } catch (NumberFormatException nfe) {
                LOG.error("parse serverExpire exception, nfe: " + nfe.toString());
            }
        }
        if (!isPayValid) {
            return false;
        }
        return true;
    }
    
    /**
     * The capacity of 5 is only an initial size hint; four columns are written.
     */
    private static ContentValues toContentValues(PurchaseRecord bpi) {
        if (bpi == null) {
            LOG.error("bpi is invalid param, PurchaseRecord: " + bpi);
            return null;
        }
        ContentValues cvs = new ContentValues(5);
        cvs.put("goods_id", bpi.goods_id);
        cvs.put("payed_type", Base64Codec2.encode(bpi.payed_type.getBytes()));
        cvs.put("server_expire", Base64Codec2.encode(bpi.server_expire.getBytes()));
        cvs.put("book_id", bpi.book_id);
        return cvs;
    }
    
    /**
     * Book-level URI used by every query and delete that is keyed by book id.
     */
    private static Uri buildBookPath(String bookId) {
        Uri uri = Uri.withAppendedPath(Uri.withAppendedPath(BookProvider.CONTENT_URI, "bookPayed"), bookId);
        if ((bookId != null) && (bookId.length() > 0)) {
            uri = Uri.withAppendedPath(uri, bookId);
            LOG.fine("mkPayItemBookPath uri: " + uri);
        } else {
            LOG.fine("mkPayItemBookPath uri: " + uri);
        }
        return uri;
    }
    
    /**
     * Deletes the record at the goods URI; returns true only if a row was removed.
     */
    public static boolean deleteByGoodsId(ContentResolver cr, String goodsId) {
        boolean b;
        if ((cr == null) || (goodsId == null)) {
            LOG.error("Invalid param. cr: " + cr + ", gooksId: " + goodsId);
            return false;
        }
        try {
            b = cr.delete(buildPayItemPath(goodsId), null, null) > 0;
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
            b = false;
        }
        return b;

    }
    /**
     * Returns true when the book-level query yields at least one row; a failed query, a null
     * cursor or zero rows give false. A non-null cursor is closed in both branches.
     */
    public static boolean existsForBook(Context context, String bookId) {
        boolean b;
        if ((context == null) || (bookId == null)) {
            LOG.error("Invalid param. context: " + context + ", bookId: " + bookId);
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(buildBookPath(bookId), null, null, null, null);
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
        }
        if (cursor == null) {
            b = false;
        } else if (cursor.getCount() <= 0) {
            cursor.close();
            b = false;
        } else {
            cursor.close();
            b = true;
        }
        return b;
    }
    
    /**
     * Returns the last of the book's rows, or null for bad parameters, a failed query or no rows.
     */
    public static PurchaseRecord getByBookId(ContentResolver cr, String bookId) {
        Cursor cursor = null;
        PurchaseRecord bpi = null;
        if ((cr == null) || (bookId == null)) {
            LOG.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
            return null;
        }
        try {
            cursor = cr.query(buildBookPath(bookId), null, null, null, null);
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
        }
        if (cursor == null) {
            bpi = null;
        } else {
            bpi = fromCursor(cursor);
        }
        return bpi;
    }
    
    /**
     * Never returns null: bad parameters, a failed query or no rows all give an empty set. The set
     * is a raw type that holds the goods_id strings.
     */
    public static Set getGoodsIdsByBookId(ContentResolver cr, String bookId) {
        Cursor cursor = null;
        Set set = new HashSet();
        if ((cr == null) || (bookId == null)) {
            LOG.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
            return set;
        }
        try {
            cursor = cr.query(buildBookPath(bookId), null, null, null, null);
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
        }
        if (cursor == null) {
        } else if (cursor.getCount() <= 0) {
            cursor.close();
        } else {
            if (cursor.moveToFirst()) {
                do {
                    set.add(cursor.getString(cursor.getColumnIndex("goods_id")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return set;
    }
    
    /**
     * Returns null for bad parameters or a failed query; otherwise returns the last matching row
     * from fromCursor, or null when no row matches.
     */
    public static PurchaseRecord getByGoodsId(ContentResolver cr, String goodsId) {
        if ((cr == null) || (goodsId == null)) {
            LOG.error("Invalid param. cr: " + cr + ", goodsId: " + goodsId);
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = cr.query(buildPayItemPath(goodsId), null, null, null, null);
        } catch (Exception ex) {
            LOG.error("Exception, ex: " + ex.toString());
        }
        if (cursor == null) {
            return null;
        }
        return fromCursor(cursor);
    }
}
