/*
 * Holds one bookshelf entry as public fields that mirror the book_item columns, and converts it to
 * and from database form. fromCursor reads a row, toContentValues builds the values for an insert,
 * and insertBatch sends a whole list through one ContentResolver bulk insert. createDefault builds
 * the placeholder entry for the new-book slot. createImported builds an entry for a local file and
 * takes its id from a counter kept in ConfigStore; for numeric file names it also takes the
 * display name from a second counter.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public final class BookItem {
    private static final Logger LOG = LoggerFactory.getLogger();
    
    public int book_off_set;
    public int logo_default;
    public int show_tutorial;
    /**
     * Status codes used in this code: 8 marks the createDefault placeholder, which the shelf click
     * handler treats as the open-library cell, and 6 marks imported books. BookRemoveListener
     * gives 2 and 7 their own removal paths.
     */
    public int book_status;
    public String book_name;
    public String book_id;
    public String book_author;
    public int download_size;
    public String download_time;
    public String updated_info;
    public String updated_time;
    public int file_size;
    public String file_encode;
    public int free_item;
    public int chapter_num;
    public int is_finished;
    public int readed_chapter;
    public int is_update;
    public String time_stamp;
    public String book_set_id;
    public String goods_id;
    public String price_info;
    
    public int charge_type;
    public int download_type;
    public int last_chapter_id;
    public String last_chpater_name;
    //免费下载商品
    public int isdownload_free;// 0-付费 1-免费
    //购买信息是否确认
    public int isshow_purchaseinfo;//0-未确认 1-已确认
    
    /**
     * The display name and author come from string resources. book_id is "0" and book_status is 8,
     * the value the shelf click handler checks to open the online library instead of a book.
     */
    public static BookItem createDefault(Context context) {
        BookItem bi = new BookItem();
        bi.book_off_set = 0;
        bi.logo_default = 0;
        bi.book_status = 8;
        bi.book_name = context.getString(R.string.book_book_name_new_book);
        bi.book_id = "0";
        bi.book_author = context.getString(R.string.book_book_author_anonymity);
        bi.download_size = 0;
        bi.download_time = "";
        bi.updated_info = "";
        bi.updated_time = "";
        bi.file_size = 0;
        bi.file_encode = "";
        bi.free_item = 0;
        bi.chapter_num = 1;
        bi.is_finished = 1;
        bi.readed_chapter = 0;
        bi.is_update = 0;
        bi.time_stamp = "";
        bi.show_tutorial = 0;
        
        bi.book_set_id = "";
        bi.goods_id = "";
        bi.price_info = "";
        bi.charge_type = 0;
        bi.download_type = 0;
        bi.last_chapter_id = 0;
        bi.last_chpater_name = "";
        
        bi.isdownload_free = 0;
        bi.isshow_purchaseinfo = 0;
        return bi;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must position it first. Every column
     * must be in the projection, because getColumnIndex returns -1 for a missing column.
     */
    public static BookItem fromCursor(Cursor cursor) {
        BookItem bi = new BookItem();
        bi.book_off_set = cursor.getInt(cursor.getColumnIndex("book_off_set"));
        bi.logo_default = cursor.getInt(cursor.getColumnIndex("logo_default"));
        bi.show_tutorial = cursor.getInt(cursor.getColumnIndex("show_tutorial"));
        bi.book_status = cursor.getInt(cursor.getColumnIndex("book_status"));
        bi.book_name = cursor.getString(cursor.getColumnIndex("book_name"));
        bi.book_id = cursor.getString(cursor.getColumnIndex("book_id"));
        bi.book_author = cursor.getString(cursor.getColumnIndex("book_author"));
        bi.download_size = cursor.getInt(cursor.getColumnIndex("download_size"));
        bi.download_time = cursor.getString(cursor.getColumnIndex("download_time"));
        bi.updated_info = cursor.getString(cursor.getColumnIndex("updated_info"));
        bi.updated_time = cursor.getString(cursor.getColumnIndex("updated_time"));
        bi.file_size = cursor.getInt(cursor.getColumnIndex("file_size"));
        bi.file_encode = cursor.getString(cursor.getColumnIndex("file_encode"));
        bi.free_item = cursor.getInt(cursor.getColumnIndex("free_item"));
        bi.chapter_num = cursor.getInt(cursor.getColumnIndex("chapter_num"));
        bi.is_finished = cursor.getInt(cursor.getColumnIndex("is_finished"));
        bi.readed_chapter = cursor.getInt(cursor.getColumnIndex("readed_chapter"));
        bi.is_update = cursor.getInt(cursor.getColumnIndex("is_update"));
        bi.time_stamp = cursor.getString(cursor.getColumnIndex("time_stamp"));
        
        bi.book_set_id = cursor.getString(cursor.getColumnIndex("book_set_id"));
        bi.goods_id = cursor.getString(cursor.getColumnIndex("goods_id"));
        bi.price_info = cursor.getString(cursor.getColumnIndex("price_info"));        
        bi.charge_type = cursor.getInt(cursor.getColumnIndex("charge_type"));
        bi.download_type = cursor.getInt(cursor.getColumnIndex("download_type"));
        bi.last_chapter_id = cursor.getInt(cursor.getColumnIndex("last_chapter_id"));
        bi.last_chpater_name = cursor.getString(cursor.getColumnIndex("last_chpater_name"));
        
        bi.isdownload_free = cursor.getInt(cursor.getColumnIndex("isdownload_free"));
        bi.isshow_purchaseinfo = cursor.getInt(cursor.getColumnIndex("isshow_purchaseinfo"));
        return bi;
    }

    /**
     * Puts 28 columns, one for every BookItem field; the 13 passed to ContentValues is only an
     * initial size. _id is not included, so the database assigns it on insert. A null item is
     * logged and yields null.
     */
    public static ContentValues toContentValues(BookItem bi) {
        if (bi == null) {
            LOG.error("bi is invalid param, BookItem: " + bi);
            return null;
        }
        ContentValues cv = new ContentValues(13);
        cv.put("book_author", bi.book_author);
        cv.put("book_id", bi.book_id);
        cv.put("book_name", bi.book_name);
        cv.put("book_status", bi.book_status);
        cv.put("chapter_num", bi.chapter_num);
        cv.put("download_size", bi.download_size);
        cv.put("file_encode", bi.file_encode);
        cv.put("file_size", bi.file_size);
        cv.put("free_item", bi.free_item);
        cv.put("is_finished", bi.is_finished);
        cv.put("is_update", bi.is_update);
        cv.put("time_stamp", bi.time_stamp);
        cv.put("readed_chapter", bi.readed_chapter);
        cv.put("book_off_set", bi.book_off_set);
        cv.put("updated_info", bi.updated_info);
        cv.put("updated_time", bi.updated_time);
        cv.put("logo_default", bi.logo_default);
        cv.put("show_tutorial", bi.show_tutorial);
        cv.put("download_time", bi.download_time);
        
        cv.put("book_set_id", bi.book_set_id);
        cv.put("goods_id", bi.goods_id);
        cv.put("price_info", bi.price_info);
        cv.put("charge_type", bi.charge_type);
        cv.put("download_type", bi.download_type);
        cv.put("last_chapter_id", bi.last_chapter_id);
        cv.put("last_chpater_name", bi.last_chpater_name);
        cv.put("isdownload_free", bi.isdownload_free);
        cv.put("isshow_purchaseinfo", bi.isshow_purchaseinfo);
        return cv;
    }

    /**
     * Returns null when context is null, or when either path is null or shorter than 2 characters.
     * fileName is not checked here but must be non-null, because generateBookName calls indexOf on
     * it.
     */
    public static BookItem createImported(Context context, String filePath, String fileAbsolutePath, String fileName) {
        if ((context == null) || (filePath == null) || (filePath.length() < 2) || (fileAbsolutePath == null) || (fileAbsolutePath.length() < 2)) {
            LOG.error("invalid param fileAbsolutePath: " + filePath + ", fileName: " + fileAbsolutePath + ", context: " + context);
            return null;
        }
        BookItem bi = new BookItem();
        bi.book_off_set = 0;
        bi.logo_default = 0;
        bi.book_status = 6;//the download status.
        bi.book_author = context.getString(R.string.book_book_author_import);
        bi.file_size = 0;
        bi.free_item = 0;
        bi.download_size = 0;
        bi.download_time = "";
        // For imported books, updated_info carries the file path passed in.
        bi.updated_info = filePath;
        bi.updated_time = "";
        bi.show_tutorial = 0;
        bi.file_encode = "";
        bi.is_finished = 1;
        bi.chapter_num = 1;
        bi.readed_chapter = 0;
        bi.is_update = 0;
        bi.time_stamp = "";
        
        // Generate local book id.
        long id = StringUtil.parseLongOrDefault(ConfigStore.getValue(context.getContentResolver(), "uclient_framework_cfg", "generate_import_book_id"), -1L);
        ConfigStore.setValue(context.getContentResolver(), "uclient_framework_cfg", "generate_import_book_id", Long.toString(id - 1L));
        bi.book_id = String.valueOf(id);
        bi.book_name = generateBookName(context, fileName);
        
        bi.book_set_id = "";
        bi.goods_id = "";
        bi.price_info = "";
        bi.charge_type = 0;
        bi.download_type = 0;
        bi.last_chapter_id = 0;
        bi.last_chpater_name = "";
        
        bi.isdownload_free = 1;//book import is set to be downloaded free.
        bi.isshow_purchaseinfo = 0;
        return bi;
    }

    /**
     * Strips the first ".txt" and a leading prefix taken from a string resource, then replaces a
     * purely numeric result with the prefix plus a counter. With prefix P, "P12.txt" becomes "P12"
     * and then "12"; that is numeric, so the result is "P1" on first use. "Notes.txt" simply
     * becomes "Notes".
     */
    private static String generateBookName(Context context, String fileName) {
        int dotIndex = fileName.indexOf(".txt");
        String prifix = context.getString(R.string.book_book_name_new_import);
        String name = null;
        // Because dotIndex must be above 0, a name that starts with ".txt" stays whole, while a
        // name like "a.txt.bak" is cut to "a".
        if (dotIndex > 0) {
            name = fileName.substring(0, dotIndex);
        } else {
            name = fileName;
        }
        int index = name.indexOf(prifix);
        if (index == 0) {
            if (prifix.length() == name.length()) {
                // The file name is prefix only.
                name = null;
            } else {
                name = name.substring(index + prifix.length());
            }
        }
        if ((name != null) && (name.length() > 0)) {
            ;
        }
        // Any parse failure counts as not numeric, including a null name, so a file named exactly
        // the prefix comes back as null. Signed values such as "-5" count as numeric.
        boolean isNumber = false;
        try {
            Long.parseLong(name);
            isNumber = true;
        } catch (Exception e) {
        }
        // A purely numeric name is replaced by the prefix and a running index.
        if (isNumber) {
            // The index counter starts at 1 when unset and is saved back incremented, so
            // successive numeric names become P1, P2 and so on.
            long id = StringUtil.parseLongOrDefault(ConfigStore.getValue(context.getContentResolver(), "uclient_framework_cfg", "generate_import_book_index"), 1L);
            ConfigStore.setValue(context.getContentResolver(), "uclient_framework_cfg", "generate_import_book_index", Long.toString(id + 1L));
            return prifix + id;
        }
        return name;
    }

    /**
     * Returns false without inserting for a null resolver or a null or empty list. Otherwise it
     * returns true whatever row count bulkInsert reports. A null element in the list becomes a
     * null entry in the array.
     */
    public static boolean insertBatch(ContentResolver resolver, ArrayList<BookItem> list) {
        if ((resolver == null) || (list == null) || (list.size() == 0)) {
            LOG.error("Invalid param.");
            return false;
        }

        Uri uri = BookDbUtils.buildBookItemUri((String) null);
        ContentValues[] cvs = null;
        if (list != null) {
            cvs = new ContentValues[list.size()];
            for (int i = 0; i < list.size(); i++) {
                cvs[i] = toContentValues((BookItem) list.get(i));
            }
        }

        // One bulkInsert call sends every row; how the rows are applied is up to the provider
        // behind the URI.
        resolver.bulkInsert(uri, cvs);
        return true;
    }
}
