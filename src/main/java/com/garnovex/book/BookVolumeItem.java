/*
 * Stores and loads per-book volume rows through a ContentResolver, with every public method
 * building its URI through buildVolumeItemUri before it queries, bulk-inserts or deletes. Rows map
 * to and from objects through only the book_id, volume_id and volume_name columns, so the title,
 * index and range fields are never read or written here. Null arguments are logged and answered
 * with null or false.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garnovex.book.core.storage.BookProvider;

import java.util.ArrayList;

public final class BookVolumeItem {
	private final static Logger LOG = LoggerFactory.getLogger();
	
	public String bookId;
	public String volumeId;
	public String volumeName;
	public String bookTitle;
	public String volumeTitle;
	public int volumeIndex;
	public String chapterRange;
	
	//***********************************mkVolumeItemPath********************************
	private static Uri buildVolumeItemUri(String bookId, String volumeId) {
		Uri uri = Uri.withAppendedPath(BookProvider.a, "bookVolume");
		if(bookId != null && bookId.length() > 0) {
			uri = Uri.withAppendedPath(uri, bookId);
		} else {
			LOG.fine("mkVolumeItemPath uri: " + uri);
			return uri;
		}
		if(volumeId != null && volumeId.length() > 0) {
			uri = Uri.withAppendedPath(uri, volumeId);
		} else {
			return uri;
		}
		LOG.fine("mkVolumeItemPath uri: " + uri);
		return uri;
	}
	
	public static BookVolumeItem queryFirstVolumeItem(ContentResolver cr, String bookId) {
		if(cr == null || bookId == null) {
			LOG.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
			return null;
		}
		BookVolumeItem bci = new BookVolumeItem();
		StringBuffer sb = new StringBuffer(10);
		// Casting volume_id to int sorts numerically, so "10" ranks above "9"; in descending order
		// the row with the largest volume number comes first and is the one returned.
		sb.append("cast (volume_id as int)").append(" DESC");
		
		final String sortOrder = sb.toString();
		Uri uri = buildVolumeItemUri(bookId, null);
		Cursor cursor = cr.query(uri, null, null, null, sortOrder);
		if(cursor == null) {
			return null;
		}
		// No rows is treated like a missing cursor: the cursor is closed and null is returned.
		if(cursor.getCount() <= 0) {
			cursor.close();
			return null;
		}
		if(cursor.moveToFirst()) {
			bci = readVolumeItem(cursor);
			cursor.close();
		} else {
			cursor.close();
			return null;
		}
		return bci;		
	}
	
	/**
	 * Reads the row the cursor is already positioned on; the caller moves the cursor and closes
	 * it.
	 */
	private static BookVolumeItem readVolumeItem(Cursor cursor) {
		BookVolumeItem volumeItem = new BookVolumeItem();
		volumeItem.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
		volumeItem.volumeId = cursor.getString(cursor.getColumnIndex("volume_id"));
		volumeItem.volumeName = cursor.getString(cursor.getColumnIndex("volume_name"));
		
		return volumeItem;
	}
	
	//***********************************deleteVolumeItem********************************/
	public static boolean deleteVolumeItem(ContentResolver cr, String bookId, String volumeId) {
		boolean result = false;
		if(cr == null || bookId == null) {
			LOG.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
			return result;
		}
		try {
		    // A null or empty volumeId leaves the URI at book level, bookVolume/<bookId>.
		    Uri uri = buildVolumeItemUri(bookId, volumeId);
			int ret = cr.delete(uri, null, null);
			// True only when at least one row was removed; any exception is logged and reported as
			// false.
			result = ret > 0;
		} catch (Exception ex) {
		    LOG.error("Exception, ex: " + ex.toString());
		}
		
		return result;
	}
	
	//***********************************insertVolumeItems********************************/
	public static boolean insertVolumeItems(ContentResolver cr, ArrayList bookVolumes, String bookId) {
		boolean result = false;
		
		// An empty list is rejected along with nulls, so bulkInsert is never called with zero
		// rows.
		if(cr == null || bookVolumes == null || bookVolumes.size() <= 0 || bookId == null) {
			LOG.error("Invalid param.");
			return result;
		}
		Uri uri = buildVolumeItemUri(bookId, null);
		
		ContentValues[] contentValues =
			toContentValuesArray(bookVolumes);
		cr.bulkInsert(uri, contentValues);
		
		// The reply is true once bulkInsert returns, whatever row count it reports.
		result = true;
		
		return result;
	}
	
	private static ContentValues[] toContentValuesArray(ArrayList list) {
		if(list == null)
			return null;
		// Each element must be a BookVolumeItem or the cast throws; a null element leaves a null
		// entry in the array.
		ContentValues[] contentValues = new ContentValues[list.size()];
		for(int i = 0; i < list.size(); i++) {
			BookVolumeItem bvi = (BookVolumeItem)list.get(i);
			ContentValues cv = contentValueFromBookVolumeItem(bvi);
			contentValues[i] = cv;
		}
		
		return contentValues;
	}
	
	private static ContentValues contentValueFromBookVolumeItem(BookVolumeItem bvi) {
		ContentValues contentValues = null;
		if(bvi == null) {
			LOG.error("bci is invalid param, BookVolumeItem: " + bvi);
			return null;
		}
		contentValues = new ContentValues(3);
		contentValues.put("book_id", bvi.bookId);
		contentValues.put("volume_id", bvi.volumeId);
		contentValues.put("volume_name", bvi.volumeName);
		return contentValues;
	}
	
	public static ArrayList queryVolumeItems(ContentResolver cr, String bookId) {
		if(cr == null || bookId == null) {
			LOG.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
			return null;
		}
		ArrayList ret = new ArrayList();
		StringBuffer sb = new StringBuffer(10);
		// Ascending numeric order: volume ids "10" and "2" come back as 2 then 10, not in string
		// order.
		sb.append("cast (volume_id as int)").append(" ASC");
		
		final String sortOrder = sb.toString();
		Uri uri = buildVolumeItemUri(bookId, null);
		Cursor cursor = cr.query(uri, null, null, null, sortOrder);
		// Null arguments give null, but a missing cursor or no rows give an empty list, so callers
		// must handle both.
		if(cursor == null) {
			return ret;
		}
		if(cursor.getCount() <= 0) {
			cursor.close();
			return ret;
		}
		if(cursor.moveToFirst()) {
			do {
				BookVolumeItem bvi = readVolumeItem(cursor);
				ret.add(bvi);
			} while(cursor.moveToNext());
		}
		cursor.close();
		return ret;		
	}
}
