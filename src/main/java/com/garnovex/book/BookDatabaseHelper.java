/*
 * Creates and migrates the SQLite schema for the book store: four tables, book_item, book_chapter,
 * book_payed and book_volume, each keyed by an integer _id. The helper opens the database at
 * schema version 4 with the default cursor factory. onCreate builds all four tables in their
 * version-4 layout in one pass. onUpgrade brings an older database to the same layout by adding
 * columns and tables one version at a time, and it keeps the existing rows.
 */
package com.garnovex.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnovex.book.core.storage.BookProvider;

public final class BookDatabaseHelper extends SQLiteOpenHelper {
    public BookDatabaseHelper(BookProvider bookProvider, Context context, String DATABASE_NAME, SQLiteDatabase.CursorFactory factory, int currDbVer) {
        // SQLiteOpenHelper compares this fixed version 4 with the stored version to decide between
        // onCreate and onUpgrade, so raising it needs a matching case in onUpgrade.
        super(context, DATABASE_NAME, null, 4);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        BookProvider.getLogger().fine("SQL created");
        // These column names must match the names BookItem reads and writes, including the
        // spellings last_chpater_name and readed_chapter. The ALTER steps in onUpgrade must end up
        // with the same set of columns.
        db.execSQL("CREATE TABLE book_item (_id INTEGER NOT NULL PRIMARY KEY,book_name TEXT DEFAULT\"\",book_author TEXT DEFAULT\"\",book_id TEXT DEFAULT\"\",book_status INTEGER DEFAULT0,chapter_num INTEGER DEFAULT0,download_size INTEGER DEFAULT0,file_encode TEXT DEFAULT\"\",file_size INTEGER DEFAULT0,free_item INTEGER DEFAULT0,is_finished INTEGER DEFAULT0,is_update INTEGER DEFAULT0,readed_chapter INTEGER DEFAULT0,book_off_set INTEGER DEFAULT0,logo_default INTEGER DEFAULT0,show_tutorial INTEGER DEFAULT0,time_stamp TEXT DEFAULT\"\",updated_info TEXT DEFAULT\"\",download_time TEXT DEFAULT\"\",goods_id TEXT DEFAULT\"\",book_set_id TEXT DEFAULT\"\",price_info TEXT DEFAULT\"\",charge_type INTEGER DEFAULT0,download_type INTEGER DEFAULT0,last_chapter_id INTEGER DEFAULT0,last_chpater_name TEXT DEFAULT\"\",isdownload_free INTEGER DEFAULT0,isshow_purchaseinfo INTEGER DEFAULT0,updated_time TEXT DEFAULT\"\");");
        db.execSQL("CREATE TABLE book_chapter (_id INTEGER NOT NULL PRIMARY KEY,book_id TEXT DEFAULT\"\",chaper_id INTEGER DEFAULT0,chapter_name TEXT DEFAULT\"\",goods_id TEXT DEFAULT\"\",price_info TEXT DEFAULT\"\",volume_id INTEGER DEFAULT0,time_stamp TEXT DEFAULT\"\");");
        db.execSQL("CREATE TABLE book_payed (_id INTEGER NOT NULL PRIMARY KEY,goods_id TEXT DEFAULT\"\",payed_type TEXT DEFAULT\"\",server_expire TEXT DEFAULT\"\",book_id TEXT DEFAULT\"\");");
        db.execSQL("CREATE TABLE book_volume (_id INTEGER NOT NULL PRIMARY KEY,volume_id TEXT DEFAULT\"\",volume_name TEXT DEFAULT\"\",book_id TEXT DEFAULT\"\");");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BookProvider.getLogger().error("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will save all old data");
        // The cases have no break, so they fall through: a version-1 database runs the steps for
        // 1, 2 and 3 in order, while a version-3 database runs only the last two ALTERs.
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE book_item ADD download_time TEXT DEFAULT \"\";");
            case 2:
                db.execSQL("ALTER TABLE book_item ADD goods_id TEXT DEFAULT \"\";");
                db.execSQL("ALTER TABLE book_item ADD book_set_id TEXT DEFAULT \"\";");
                db.execSQL("ALTER TABLE book_item ADD price_info TEXT DEFAULT \"\";");
                db.execSQL("ALTER TABLE book_item ADD charge_type INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE book_item ADD download_type INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE book_item ADD last_chapter_id INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE book_item ADD last_chpater_name TEXT DEFAULT \"\";");
                db.execSQL("ALTER TABLE book_chapter ADD goods_id TEXT DEFAULT \"\";");
                db.execSQL("ALTER TABLE book_chapter ADD price_info TEXT DEFAULT \"\";");
                db.execSQL("ALTER TABLE book_chapter ADD volume_id INTEGER DEFAULT 0;");
                // book_payed and book_volume do not exist before version 3, so this step creates
                // them with the same statements as onCreate.
                db.execSQL("CREATE TABLE book_payed (_id INTEGER NOT NULL PRIMARY KEY,goods_id TEXT DEFAULT\"\",payed_type TEXT DEFAULT\"\",server_expire TEXT DEFAULT\"\",book_id TEXT DEFAULT\"\");");
                db.execSQL("CREATE TABLE book_volume (_id INTEGER NOT NULL PRIMARY KEY,volume_id TEXT DEFAULT\"\",volume_name TEXT DEFAULT\"\",book_id TEXT DEFAULT\"\");");
            case 3:
                db.execSQL("ALTER TABLE book_item ADD isdownload_free INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE book_item ADD isshow_purchaseinfo INTEGER DEFAULT 0;");
            default:
        }
    }
}
