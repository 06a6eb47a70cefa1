/*
 * Keeps an in-memory, ordered list of the user's books loaded from the book database, an
 * index-aligned list of their ids used for every lookup, and a map from book id to a pending
 * backup action ("download", "update" or "deleted"). Mutating methods change both lists at the
 * same index, write the matching database rows and record the backup action. The action map is
 * persisted as "id:type" pairs in the "serial_prefs" preferences and turned into an XML upload
 * document by generateBackupXml. Static helpers decide whether a book can be read or accessed from
 * its status, its purchase records and the status-7 book-set entries. saveAndRelease writes the
 * list to a JSON file, clears all state and drops the singleton, so the next getInstance reloads
 * from the database.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/** 本地书籍列表管理 */
public final class LocalBookStore 
{
	private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Overwritten by every getInstance call and used by both static and instance methods, so
	 * getInstance must run before any call that reaches the database or preferences.
	 */
	private static Context appContext = null;
	/**
	 * Created lazily by the first getInstance and reset to null by saveAndRelease.
	 */
	private static LocalBookStore instance = null;
	/**
	 * Book items in display order; addBook and moveBookToTop insert at index 0, so the most
	 * recently added or moved book comes first.
	 */
	private ArrayList bookList;
	/**
	 * Position i holds the book_id of bookList position i, so an indexOf result here is used
	 * directly as an index into bookList.
	 */
	private ArrayList bookIds; // 保持书的id表必须与书的列表相一致
	/**
	 * Maps book id to its pending backup action; a later action for the same id replaces the
	 * earlier one, e.g. updateBook after addBook turns "download" into "update".
	 */
	private Map backupInfo;
	
	private LocalBookStore() {
		// Runs with the appContext that getInstance stored just before construction.
		loadBooks();
	}
	
	/**
	 * Stores the given context even when the instance already exists, so the most recent caller's
	 * context is used by all later database and preference access.
	 */
	public static LocalBookStore getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new LocalBookStore();
		}
		return instance;
	}
	
	/**
	 * Starts a new thread per call; null is the only rejected id, and an empty id still starts the
	 * task.
	 */
	public static void deleteBookFilesAsync(String bookId, boolean deleteChapterFiles) {
		if (bookId == null) {
			logger.error("invalid param, bookId: " + bookId);
		} else {
			new Thread(new BookFileDeleteTask(bookId, deleteChapterFiles)).start();
		}
	}
	
	/** 包月书籍中 server_expire 小于 0 的是否包含给定的 bookSetId（逗号分隔） */
	public static boolean isMonthBookSetValid(Context context, String bookSetId) {
		if (context != null && bookSetId != null && bookSetId.length() > 0) {
			// Returns false whenever no account is logged in; the check uses the static
			// appContext, not the context argument.
			if (AuthHelper.isAccountEmpty(appContext)) {
				return false;
			} else {
				LocalBookStore localStore = LocalBookStore.getInstance(context);
				ArrayList bookSetBooks = localStore.getBookSetBooks();
				if (bookSetBooks == null || bookSetBooks.size() <= 0) {
					return false;
				} else {
					// Collects ids of status-7 books whose purchase record's server_expire parses
					// below zero; books without a purchase record are skipped.
					ArrayList monthBookSetIdList = new ArrayList(bookSetBooks.size());
					Iterator iter = bookSetBooks.iterator();
					while (iter.hasNext()) {
						BookItem item = (BookItem) iter.next();
						PurchaseRecord purchaseRecord = PurchaseRecord.getByGoodsId(
								context.getContentResolver(), item.goods_id);
						if (purchaseRecord != null) {
							long serverExpire = StringUtil.parseLongOrDefault(purchaseRecord.server_expire, 80L);
							if (serverExpire < 0L) {
								monthBookSetIdList.add(item.book_id);
							}
						}
					}
					if (monthBookSetIdList.size() <= 0) {
						return false;
					} else {
						// bookSetId may list several ids, e.g. "s1,s2"; the result is true as soon
						// as one of them is among the collected ids.
						String bookSetIds[] = bookSetId.split(",");
						if (bookSetIds == null || bookSetIds.length <= 0) {
							return false;
						} else {
							logger.trace("monthBookSetId: " + monthBookSetIdList.toString() + 
									", bookSetId: " + bookSetId);
							for (int index = 0; index < bookSetIds.length; index ++) {
								if (monthBookSetIdList.contains(bookSetIds[index])) {
									return true;
								}
							}
							return false;
						}
					}
				}
			}
		} else {
			logger.trace("invalid param, context: " + context + ", bookSetId: " + bookSetId);
			return false;
		}
	}
	
	/** 按书籍状态判断是否可用 */
	public static boolean isBookAvailable(BookItem bookItem) {
		if (bookItem == null) {
			return false; // invalid book item;
		}
		// Status 2 is available; any other status below 4 is not; status 7 is available only while
		// its goods are unpaid; every other status from 4 up is available. E.g. status 5 gives
		// true, status 3 false, and status 7 with a paid record false.
		if (bookItem.book_status == 2) {
			return true;
		}
		if (bookItem.book_status < 4) {
			return false;
		} 
		if (bookItem.book_status == 7) {
			if (PurchaseRecord.isPayed(appContext, bookItem.goods_id)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null only if setNeedMergeBookId has never run, because the setter stores null as an
	 * empty string.
	 */
	public static String getNeedMergeBookId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		return sp.getString("need_merge_bookid", null);
	}

	/** 构造备份XML */
	private String buildBookXml(String bookId, boolean needReadSerial) {
		BookItem bookItem = getBook(bookId);
		// With needReadSerial, a status-6 book is left out entirely by returning null; without it,
		// the result is only the id element, e.g. "<book><id>b1</id></book>".
		if (needReadSerial && bookItem != null && bookItem.book_status == 6) {
			return null;
		}
		// If getBook found nothing, as after deleteBook removed the book, only the id element is
		// written even when needReadSerial is true.
		StringBuilder bookResult = new StringBuilder("<book>");
		bookResult = bookResult.append("<id>");
		bookResult = bookResult.append(bookId);
		bookResult = bookResult.append("</id>");
		if (needReadSerial && bookItem != null) { // 附带阅读进度
			bookResult = bookResult.append("<chapter>");
			bookResult = bookResult.append(bookItem.readed_chapter);
			bookResult = bookResult.append("</chapter>");
			bookResult = bookResult.append("<offset>");
			bookResult = bookResult.append(bookItem.book_off_set);
			bookResult = bookResult.append("</offset>");
		}
		bookResult = bookResult.append("</book>");
		logger.fine("download: " + bookResult.toString());
		return bookResult.toString();
	}
	
	/**
	 * Records or overwrites the pending action in memory; it reaches preferences only when
	 * saveBackupInfo runs.
	 */
	private void putBackupType(String bookId, String backupType) {
		backupInfo.put(bookId, backupType);
	}
	
	/** 包月书籍中 server_expire 大于 0 的是否包含给定的 bookSetId（逗号分隔） */
	public static boolean isMonthBookSetExpired(Context context, String bookSetId) {
		if (context != null && bookSetId != null && bookSetId.length() > 0) {
			if (AuthHelper.isAccountEmpty(appContext)) {
				return false;
			} else {
				LocalBookStore localStore = LocalBookStore.getInstance(context);
				ArrayList bookSetBooks = localStore.getBookSetBooks();
				if (bookSetBooks == null || bookSetBooks.size() <= 0) {
					return false;
				} else {
					// Same walk as isMonthBookSetValid, but collects status-7 book ids whose
					// server_expire parses above zero; isBookAccessible and canReadBook use this
					// result as their book-set entitlement test.
					ArrayList monthBookSetIdList = new ArrayList(bookSetBooks.size());
					Iterator iter = bookSetBooks.iterator();
					while (iter.hasNext()) {
						BookItem item = (BookItem) iter.next();
						PurchaseRecord purchaseRecord = PurchaseRecord.getByGoodsId(
								context.getContentResolver(), item.goods_id);
						if (purchaseRecord != null) {
							long serverExpire = StringUtil.parseLongOrDefault(purchaseRecord.server_expire, 80L);
							if (serverExpire > 0L) {
								monthBookSetIdList.add(item.book_id);
							}
						}
					}
					if (monthBookSetIdList.size() <= 0) {
						return false;
					} else {
						String bookSetIds[] = bookSetId.split(",");
						if (bookSetIds == null || bookSetIds.length <= 0) {
							return false;
						} else {
							logger.trace("monthBookSetId: " + monthBookSetIdList.toString() + 
									", bookSetId: " + bookSetId);
							for (int index = 0; index < bookSetIds.length; index ++) {
								if (monthBookSetIdList.contains(bookSetIds[index])) {
									return true;
								}
							}
							return false;
						}
					}
				}
			}
		} else {
			logger.trace("invalid param, context: " + context + ", bookSetId: " + bookSetId);
			return false;
		}
	}

	public static void setNeedMergeBookId(Context context, String bookId) {
		// A null id is stored as an empty string; commit writes synchronously before returning.
		if (bookId == null) {
			bookId = "";
		}
		SharedPreferences sp = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("need_merge_bookid", bookId);
		editor.commit();
	}
	
	/** 收集已下载的章节范围信息 */
	private String buildChapterRanges(BookItem bookItem) {
		new BookItemHelper(appContext);
		String ranges = "";
		// Only helper statuses 2 and 3 produce ranges, and every other status returns an empty
		// string. The first argument is 1 when free_item is 0, otherwise 0.
		switch (BookItemHelper.getStatus(bookItem.free_item == 0 ? 1 : 0, bookItem.goods_id, bookItem.charge_type)) {
		case 2:
		case 3:
			String bookId = bookItem.book_id;
			Integer itemValue;
			Integer previousValue;
			StringBuffer chapterIdBuff = new StringBuffer();
			ArrayList chapterIdList = BookChapterItem.queryPaidChapterIds(appContext.getContentResolver(), bookId);
			if (chapterIdList != null && chapterIdList.size() > 0) {
				logger.trace("chapterIdList.size: " + chapterIdList.size());
				int total = chapterIdList.size();
				previousValue = (Integer) chapterIdList.get(0);
				// One id is written alone, e.g. "7"; two ids are joined by a comma whether or not
				// they are consecutive.
				if (total == 1) {
					chapterIdBuff.append(previousValue + "");
				} else if (total == 2) {
					chapterIdBuff.append(chapterIdList.get(0) + "," + chapterIdList.get(1));
				} else {
					// The run detection assumes the ids come back in ascending order. Runs of
					// three or more are written as "start-end", runs of two as "a,b", and a lone
					// final id as itself: [1,2,3,5,6,9] gives "1-3,5,6,9".
					int incrementRangeStart = previousValue;
					for (int index = 1; index < total; index ++) {
						itemValue = (Integer) chapterIdList.get(index);
						// A gap closes the run that ended at previousValue and starts a new one at
						// the current id.
						if (previousValue + 1 != itemValue) {
							if (incrementRangeStart + 1 == previousValue) {
								chapterIdBuff.append(incrementRangeStart + "," + previousValue + ",");
							} else {
								chapterIdBuff.append(incrementRangeStart + "-" + previousValue + ",");
							}
							incrementRangeStart = (Integer)chapterIdList.get(index);
							// A gap at the final id leaves that id as a run of one, written alone
							// with no trailing comma.
							if (index == total - 1) {
								chapterIdBuff.append(itemValue + "");
							}
						} else {
							// At the final id of an unbroken run the run is closed here, again
							// without a trailing comma.
							if (index == total - 1) {
								if (incrementRangeStart + 1 == itemValue) {
									chapterIdBuff.append(incrementRangeStart + "," + itemValue);
								} else {
									chapterIdBuff.append(incrementRangeStart + "-" + itemValue);
								}
							}
						}
						previousValue = (Integer) chapterIdList.get(index);
					}
				}
			}
			ranges = chapterIdBuff.toString();
			break;
		}
		return ranges;
	}
	
	private void loadBooks() {
		// bookIds is rebuilt from this fresh query so both lists stay index-aligned; backupInfo
		// starts empty and is then filled from preferences.
		bookList = BookDbUtils.queryAllBookItems(appContext.getContentResolver());
		bookIds = new ArrayList();
		backupInfo = new HashMap();
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem bookItem = (BookItem) iter.next();
				bookIds.add(bookItem.book_id);
			}
		}
		loadBackupInfo();
	}
	
	private void loadBackupInfo() {
		SharedPreferences sp = appContext.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		String bookBackupInfo = sp.getString("backup_upload_book_info", null);
		boolean isFirstBackup = sp.getBoolean("is_first_upload_backup", true);
		logger.debug("isFirstBackup: " + isFirstBackup + ", bookBackupInfo: " + bookBackupInfo);
		if (isFirstBackup) { // 第一次备份时把状态为 4、5 的书都记为 update，然后将 is_first_upload_backup 置为 false
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem bookItem = (BookItem) iter.next();
				if (bookItem != null && bookItem.book_id != null && (bookItem.book_status == 4
						|| bookItem.book_status == 5)) {
					backupInfo.put(bookItem.book_id, "update");
				}
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("is_first_upload_backup", false);
			editor.commit();
			// Saves the seeded map at once, so the "update" marks are stored even if
			// saveAndRelease never runs.
			saveBackupInfo();
		} else {
			// A stored value of zero or one characters cannot hold an "id:type" pair, so nothing
			// is loaded.
			if (bookBackupInfo == null || bookBackupInfo.length() <= 1) {
				return;
			}
			String bookInfo[] = bookBackupInfo.split(",");
			if (bookInfo.length > 0) {
				for (String infoItem : bookInfo) {
					// An entry must split into exactly two parts on ':', e.g. "b1:update"; an id
					// or type that contains ':' drops the entry.
					String[] valueList = infoItem.split(":");
					if (valueList.length == 2) {
						try {
							if (valueList[0] != null && valueList[0].length() > 0) {
								backupInfo.put(valueList[0], valueList[1]);
							}
						} catch (Exception ex) {
							logger.error("Exception, ex: " + ex.toString());
						}						
					}
				}
			}
		}		
	}
	
	/** 保存书籍列表和备份信息，然后释放内存，清除对象引用 */
	public final void saveAndRelease() {
		// Each book becomes an object keyed by its book_id, so a repeated id keeps only the last
		// one, and putOpt skips a book whose book_id is null.
		if (bookList != null && bookList.size() > 0) {
			JSONObject jsonObject = new JSONObject();
			Iterator itr = bookList.iterator();
			while (itr.hasNext()) {
				BookItem bookItem = (BookItem) itr.next();
				try {
					JSONObject jsonBookItem = new JSONObject();
					logger.trace("bookId: " + bookItem.book_id);
					jsonBookItem.put("book_id", bookItem.book_id);
					jsonBookItem.put("book_name", bookItem.book_name);
					jsonBookItem.put("book_author", bookItem.book_author);
					jsonBookItem.put("book_status", bookItem.book_status);
					jsonBookItem.put("chapter_num", bookItem.chapter_num);
					jsonBookItem.put("download_size", bookItem.download_size);
					jsonBookItem.put("file_encode", bookItem.file_encode);
					jsonBookItem.put("file_size", bookItem.file_size);
					jsonBookItem.put("free_item", bookItem.free_item);
					jsonBookItem.put("is_finished", bookItem.is_finished);
					jsonBookItem.put("is_update", bookItem.is_update);
					jsonBookItem.put("time_stamp", bookItem.time_stamp);
					jsonBookItem.put("readed_chapter", bookItem.readed_chapter);
					jsonBookItem.put("book_off_set", bookItem.book_off_set);
					jsonBookItem.put("updated_info", bookItem.updated_info);
					jsonBookItem.put("updated_time", bookItem.updated_time);
					jsonBookItem.put("logo_default", bookItem.logo_default);
					jsonBookItem.put("show_tutorial", bookItem.show_tutorial);
					jsonBookItem.put("download_time", bookItem.download_time);
					jsonBookItem.put("book_set_id", bookItem.book_set_id);
					jsonBookItem.put("goods_id", bookItem.goods_id);
					jsonBookItem.put("price_info", bookItem.price_info);
					jsonBookItem.put("charge_type", bookItem.charge_type);
					jsonBookItem.put("download_type", bookItem.download_type);
					jsonBookItem.put("isdownload_free", bookItem.isdownload_free);
					jsonBookItem.put("isshow_purchaseinfo", bookItem.isshow_purchaseinfo);
					jsonObject.putOpt(bookItem.book_id, jsonBookItem);
				} catch (JSONException jsonEx) {
					logger.error("JSONException, jsonEx: " + jsonEx.toString());
				}
			}
			String bookInfoJson = jsonObject.toString();
			if (bookInfoJson != null) {
				String filePath = StoragePaths.userBookFilePath(); // 做书序列化列表保存
				try {
					File userBookFile = new File(filePath);
					if (!BookDbUtils.fileExists(filePath)) { // if file does not exist then creates it 
						userBookFile.createNewFile();
					}
					RandomAccessFile RAFile = new RandomAccessFile(userBookFile, "rw");
					try {
						// setLength(0) truncates the existing file first, so a shorter JSON leaves
						// no old bytes behind.
						RAFile.setLength(0);
						RAFile.write(bookInfoJson.getBytes("UTF-8"));
					} finally {
						RAFile.close();
					}
				} catch (IOException ioEx) {
					logger.error("IOException, ex: " + ioEx.toString());
				}
			}
		} else {
			// An empty or missing list deletes the saved file instead of writing an empty object.
			BookDbUtils.deleteFileOrDir(StoragePaths.userBookFilePath());
			logger.error("user book list is null, delete userSaveList.txt file");
		}
		// Must run before backupInfo is cleared below, because it serializes the current map.
		saveBackupInfo();
		if (bookList != null) {
			bookList.clear();
			bookList = null;
		}
		if (bookIds != null) {
			bookIds.clear();
			bookIds = null;
		}
		if (backupInfo != null) {
			backupInfo.clear();
			backupInfo = null;
		}
		// Dropping the singleton makes the next getInstance reload from the database; this
		// object's fields are now null, so callers must fetch a new instance rather than keep this
		// one.
		instance = null;
	}
	
	/** 检查包是否已购买 */
	public final boolean isBookSetPaid(String bookSetId) {
		if (bookSetId != null) {
			// Compares bookSetId case-insensitively with the book_id of status-7 books and answers
			// with the paid state of the first match's goods; no match gives false.
			Iterator iter = getBookSetBooks().iterator();
			while (iter.hasNext()) {
				BookItem item = (BookItem) iter.next();
				if (item.book_id.equalsIgnoreCase(bookSetId)) {
					return PurchaseRecord.isPayed(appContext, item.goods_id);
				}
			}
		} else {
			logger.error("invalid param, bookSetId: " + bookSetId);
		}
		return false;
	}
	
	/** 从列表中删除，并删除购买记录 */
	public final boolean removeBook(String bookId, String goodsId) {
		// Both ids must be non-empty. Unlike deleteBook, this leaves backupInfo, chapter rows and
		// files untouched, and removes the purchase record by goods id.
		if (bookId != null && bookId.length() > 0 && goodsId != null && goodsId.length() > 0) {
			int idx = bookIds.indexOf(bookId);
			if (idx >= 0) {
				bookList.remove(idx);
				bookIds.remove(idx);
				BookDbUtils.deleteBookItem(appContext.getContentResolver(), bookId);
				PurchaseRecord.deleteByGoodsId(appContext.getContentResolver(), goodsId);
				return true;
			}
		} else {
			logger.error("invalid param, bookId: " + bookId + ", goodsId: " + goodsId);
		}
		return false;
	}
	
	/** 根据 bookId 获得书籍 */
	public final BookItem getBook(String bookId) {
		if (bookId != null && bookId.length() > 0) {
			// Returns the stored object itself, so field changes made on it change the list;
			// persist them with updateBook.
			int idx = bookIds.indexOf(bookId);
			BookItem bookItem = null;
			if (idx >= 0) {
				bookItem = (BookItem) bookList.get(idx);
			}
			return bookItem;
		} else {
			logger.error("invalid param, bookId: " + bookId);
			return null;
		}
	}
	
	/** free_item 为 1 且状态不是 6、7 的书籍的 bookId 清单，逗号分隔 */
	public final String getActiveBookIds()
	{
		StringBuffer strBuf = new StringBuffer();
		String ids = "";
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem bookItem = (BookItem) iter.next();
				// Keeps only books with free_item 1 outside statuses 6 and 7, giving e.g. "b1,b3";
				// an empty list gives "".
				if (bookItem.free_item == 1) {
					if (bookItem.book_status != 6 &&
							bookItem.book_status != 7) {
						strBuf.append(bookItem.book_id + ",");
					}
				}
			}
			ids = strBuf.toString();
			if (ids.endsWith(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}
		}
		return ids;
	}
	
	/** 更新项对象 */
	public final boolean updateBook(BookItem bookItem) {
		if (bookItem != null && bookItem.book_id != null) {
			// Only books already present are replaced, in place at the same index; an unknown id
			// returns false without inserting. A status other than 6 or 7 overwrites any pending
			// action with "update".
			int idx = bookIds.indexOf(bookItem.book_id);
			if (idx >= 0) {
				bookList.set(idx, bookItem);
				BookDbUtils.updateBookItem(appContext.getContentResolver(), bookItem);
				if (bookItem.book_status != 6 &&
						bookItem.book_status != 7) {
					putBackupType(bookItem.book_id, "update");
				}
				return true;
			}
		} else {
			logger.error("invalid param, BookItem: " + bookItem);
		}
		return false;
	}
	
	/** 获得未完成书籍列表 */
	public final ArrayList getUnfinishedBooks()
	{
		ArrayList rezList = new ArrayList();
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem b = (BookItem) iter.next();
				// Unfinished means is_finished 0 with status 4 or 5; getFinishedBooks uses
				// is_finished 1 with the same statuses.
				if (b.is_finished == 0 && 
					(b.book_status == 4 || 
					 b.book_status == 5)) {
					rezList.add(b);
				}
			}
		}
		return rezList;
	}
	
	/** 添加书籍 */
	public final boolean addBook(BookItem bookItem) {
		if (bookItem != null && bookItem.book_id != null) {
			// An entry with the same id is first removed from both lists and the database, so
			// re-adding moves the book to the front with a fresh time_stamp.
			int idx = bookIds.indexOf(bookItem.book_id);
			if (idx >= 0) {
				bookList.remove(idx);
				bookIds.remove(idx);
				BookDbUtils.deleteBookItem(appContext.getContentResolver(), bookItem.book_id);
			}
			bookItem.time_stamp = DateUtil.currentTimestamp();
			bookList.add(0, bookItem);
			bookIds.add(0, bookItem.book_id);
			if (bookItem.book_status != 6 &&
					bookItem.book_status != 7) {
				putBackupType(bookItem.book_id, "download");
			}
			// A failed insert is only logged; the book stays in memory and the method still
			// returns true.
			try {
				BookDbUtils.insertBookItem(appContext.getContentResolver(), bookItem);
			} catch (Exception ex) {
				logger.error("Exception, ex: " + ex.toString());
			}
			return true;
		} else {
			logger.error("invalid param, BookItem: " + bookItem);
		}
		return false;
	}
	
	/** 判断列表中是否包含给定的bookId */
	public final boolean containsBook(String bookId)
	{
		if (bookId != null && bookId.length() > 0) {
			return bookIds.indexOf(bookId) >= 0;
		} else {
			logger.error("invalid param, bookId: " + bookId);
			return false;
		}
	}
	
	/** 获得续集信息连串 */
	public final String getSerialInfo()
	{
		String serialInfo = "";
		BookItem bookItem;
		ArrayList list = getUnfinishedBooks();
		if (list != null && list.size() > 0) {
			int len = list.size();
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < len; i ++) {
				bookItem = (BookItem) list.get(i);
				// The stored last_chapter_id is used when it is positive and at least chapter_num;
				// otherwise the last chapter row is queried and cached back through updateBook,
				// which also marks the book for "update". Output looks like "b1:120;b2:45".
				if (bookItem.last_chapter_id > 0 && bookItem.last_chapter_id >= bookItem.chapter_num) {
					strBuf.append(bookItem.book_id + ":" + bookItem.last_chapter_id + ";");
				} else {
					BookChapterItem lastBookChapter = BookChapterItem.queryLastChapter(
								appContext.getContentResolver(), bookItem.book_id);
					if (lastBookChapter != null) {
						strBuf.append(bookItem.book_id + ":" + lastBookChapter.chapterId + ";");
						BookItem item = getBook(bookItem.book_id);
						if (item != null) {
							item.last_chapter_id = lastBookChapter.chapterId;
							item.last_chpater_name = lastBookChapter.chapterName;
							logger.error("bookId = "+bookItem.book_id+":"+lastBookChapter.chapterId+";");
							updateBook(item);
						}
					} else {
						logger.trace("last chapter is null");
					}
				}
			}
			serialInfo = strBuf.toString();
			if (serialInfo.endsWith(";")) {
				serialInfo = serialInfo.substring(0, serialInfo.length() - 1);
			}
			logger.debug("serialnfo: " + serialInfo);
		}
		return serialInfo;
	}
	
	/** 把书籍移到最前面 */
	public final boolean moveBookToTop(BookItem bookItem) {
		if (bookItem != null && bookItem.book_id != null) {
			// Replaces the stored object with the one passed in and moves it to index 0 in both
			// lists; backupInfo and time_stamp are not changed.
			int idx = bookIds.indexOf(bookItem.book_id);
			if (idx >= 0) {
				bookList.remove(idx);
				bookIds.remove(idx);
				bookList.add(0, bookItem);
				bookIds.add(0, bookItem.book_id);
				BookDbUtils.updateBookItem(appContext.getContentResolver(), bookItem);
				return true;
			} else {
				logger.warn("[schedullBookItem] bookId index < 0");
			}
		} else {
			logger.error("[schedullBookItem] invalid param, BookItem: " + bookItem);
		}
		return false;
	}
	
	/** 列表中是否有状态为 6 且 updated_info 与给定值相同的书籍 */
	public final boolean hasPendingUpdate(String token) {
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem bookItem = (BookItem) iter.next();
				// updated_info is compared with token case-insensitively.
				if (bookItem.book_status == 6 &&
						bookItem.updated_info.equalsIgnoreCase(token)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/** 获取已下载的章节编号范围信息，各书之间以分号分隔 */
	public final String getDownloadedChapterRanges() {
		StringBuffer strBuf = new StringBuffer();
		String rangeStr, ranges = "";
		Iterator iter;
		if (bookList != null && bookList.size() > 0) {
			iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem bookItem = (BookItem) iter.next();
				// Only status 4 and 5 books are included, and only when buildChapterRanges returns
				// text, e.g. "b1:1-3,5,6,9;b2:4".
				if (bookItem.book_status == 4 ||
						bookItem.book_status == 5) {
					rangeStr = buildChapterRanges(bookItem);
					if (rangeStr != null && rangeStr.length() > 0) {
						strBuf.append(bookItem.book_id + ":").append(rangeStr).append(";");
					}
				}
			}
			ranges = strBuf.toString();
			// strip trailing semicolon
			if (ranges.endsWith(";")) 
				ranges = ranges.substring(0, ranges.length() - 1);
		}
		return ranges;
	}
	
	/** 从列表中删除1个，并在文件中删除对应文件 */
	public final boolean deleteBook(String bookId) {
		if (bookId == null || bookId.length() <= 0) {
			logger.error("invalid param, bookId: " + bookId);
			return false;
		} else {
			// Cleanup order: list entries, the "deleted" backup mark, the book row, chapter and
			// volume rows, files on a background thread (logo included, since the flag is true),
			// then purchase records by book id.
			int idx = bookIds.indexOf(bookId);
			if (idx >= 0) {
				bookList.remove(idx);
				bookIds.remove(idx);
				putBackupType(bookId, "deleted"); // 入删除组列
				BookDbUtils.deleteBookItem(appContext.getContentResolver(), bookId);
				BookChapterItem.deleteChapters(appContext.getContentResolver(), bookId, null);
				BookVolumeItem.deleteVolumeItem(appContext.getContentResolver(), bookId, "");
				deleteBookFilesAsync(bookId, true);
				PurchaseRecord.deleteByBookId(appContext.getContentResolver(), bookId);
				return true;
			}
			return false;
		}
	}

	/** 按 isBookAvailable 过滤后的书籍列表 */
	public final ArrayList getAvailableBooks()
	{
		ArrayList resultList = new ArrayList();
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem bookItem = (BookItem) iter.next();
				if (LocalBookStore.isBookAvailable(bookItem)) {
					resultList.add(bookItem);
				}
			}
		}
		return resultList;
	}
	
	/** 已登录时，按 updated_time 标志、购买记录或包月判断书籍是否可访问 */
	public final boolean isBookAccessible(String bookId) {
		if (bookId != null && bookId.length() > 0) {
			BookItem bookItem = getBook(bookId);
			if (bookItem == null) {
				return false;
			}  
			// A missing account denies access before any flag or purchase check.
			if (AuthHelper.isAccountEmpty(appContext)) {
				return false;
			} 
			
			new BookItemHelper(appContext);
			// updated_time 格式为 "xxx,yyy"
			if (bookItem.updated_time != null && bookItem.updated_time.contains(",")) {
				String[] timestampAndFlag = bookItem.updated_time.split(",");
				if (timestampAndFlag != null && timestampAndFlag.length == 2 && 
						BookItemHelper.isEnabledFlag(timestampAndFlag[0], timestampAndFlag[1])) {
					return true;
				}
			}
			
			// Otherwise any purchase record for the book grants access; without one, a non-empty
			// book_set_id that passes isMonthBookSetExpired does.
			if (!PurchaseRecord.existsForBook(appContext, bookId)) {
				if (!(bookItem.book_set_id != null && bookItem.book_set_id.length() > 0 && 
						isMonthBookSetExpired(appContext, bookItem.book_set_id))) {
					return false;
				}
			}
			return true;
		} else {
			logger.error("invalid param, bookId: " + bookId);
			return false;
		}
	}

	public final ArrayList getDownloadedBooks() {
		ArrayList resultList = new ArrayList();
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem book = (BookItem) iter.next();
				// Status 4 and above counts as downloaded, which includes statuses 6 and 7.
				if (book.book_status >= 4) {
					resultList.add(book);
				}
			}
		}
		return resultList;
	}
	
	/** 在线看是否能打开判断 */
	public final boolean canReadBook(String bookId) {
		if (bookId != null && bookId.length() > 0) {
			BookItem bookItem = getBook(bookId);
			if (bookItem == null) {
				return false;
			} 
			// Status 6 opens even without an account.
			if (bookItem.book_status == 6) {
				return true;
			}
			
			new BookItemHelper(appContext);
			// updated_time 格式为 "xxx,yyy"
			if (bookItem.updated_time != null && bookItem.updated_time.contains(",")) {
				String[] timestampAndFlag = bookItem.updated_time.split(",");
				if (timestampAndFlag != null && timestampAndFlag.length == 2 && 
						BookItemHelper.isEnabledFlag(timestampAndFlag[0], timestampAndFlag[1])) {
					// The enabled flag grants reading only when an account exists; otherwise the
					// helper status below decides.
					if (!AuthHelper.isAccountEmpty(appContext)) {
						return true;
					}
				}
			}
			
			// free_item 0 is passed to the helper as 1 and any other value as 0, the same mapping
			// buildChapterRanges uses.
			int freeItemFlag = bookItem.free_item == 0 ? 1 : 0;
			int statusValue = BookItemHelper.getStatus(freeItemFlag, bookItem.goods_id, bookItem.charge_type);
			// 状态不为 0 且未登录时不能看
			if (statusValue != 0 && AuthHelper.isAccountEmpty(appContext)) {
				return false;
			}
			// Helper status 0 is open to all; 1 and 2 need a paid goods_id or a book-set
			// entitlement; 3 needs the book-set entitlement alone; any other value returns false.
			switch (statusValue) {
			case 0:
				return true;
			case 1:
			case 2:
				if (bookItem.goods_id != null && PurchaseRecord.isPayed(appContext, bookItem.goods_id)) {
					return true;
				}
				if (bookItem.book_set_id != null && bookItem.book_set_id.length() > 0) { // 包月
					if (isMonthBookSetExpired(appContext, bookItem.book_set_id)) {
						return true;
					}
				} 
				break;
			case 3:
				if (isMonthBookSetExpired(appContext, bookItem.book_set_id)) {
					return true;
				}
				break;
			}
			return false;
		} else {
			logger.error("invalid param, bookId: " + bookId);
			return false;
		}
	}
	
	/** 清除旧用户数据 */
	public final boolean clearUserData() {
		// Iterates a copy from getAllBooks because each branch removes the book from bookList
		// during the loop.
		ArrayList list = getAllBooks();
		if (list != null) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				BookItem bookItem = (BookItem) iter.next();
				// Status 6 loses only its list entry and book row; status 7 also loses its
				// purchase record by goods id; every other status goes through the full deleteBook
				// cleanup.
				if (bookItem.book_status == 6) {
					removeBookRecord(bookItem.book_id);
				} else if (bookItem.book_status == 7) {
					// 删除书籍记录、包
					removeBook(bookItem.book_id, bookItem.goods_id);
				} else {
					deleteBook(bookItem.book_id);
				}
			}
		}
		// Discards the "deleted" marks just added by deleteBook, so saveAndRelease stores an empty
		// action map and, with the list now empty, deletes the saved book file.
		clearBackupInfo();
		saveAndRelease();
		logger.trace("clear old user data successful");
		return true;
	}
	
	/** 删除book记录 */
	public final boolean removeBookRecord(String bookId) {
		// Only null is rejected; an empty id simply finds no match and returns false.
		if (bookId == null) {
			logger.error("invalid param, bookId: " + bookId);
			return false;
		} else {
			int idx = bookIds.indexOf(bookId);
			if (idx >= 0) {
				bookList.remove(idx);
				bookIds.remove(idx);
				BookDbUtils.deleteBookItem(appContext.getContentResolver(), bookId);
				return true;
			} 
			return false;
		}
	}

	/** 获得所有图书 */
	public final ArrayList getAllBooks()
	{
		// Returns a new list holding the same item objects, so a caller can iterate it while books
		// are removed from the store.
		ArrayList resultList = new ArrayList();
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				resultList.add((BookItem) iter.next());
			}
		}
		return resultList;
	}
	
	/** 获得已完成书籍列表 */
	public final ArrayList getFinishedBooks()
	{
		ArrayList rezList = new ArrayList();
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem b = (BookItem) iter.next();
				if (b.is_finished == 1 && 
					(b.book_status == 4 || 
					 b.book_status == 5)) {
					rezList.add(b);
				}
			}
		}
		return rezList;
	}
	
	/** 所有包月书籍（状态为 7） */
	public final ArrayList getBookSetBooks()
	{
		ArrayList rezList = new ArrayList();
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem b = (BookItem) iter.next();
				if (b.book_status == 7) {
					rezList.add(b);
				}
			}
		}
		return rezList;
	}
	
	/** 状态为 1 或 3 且下载时间超过1小时的书籍置为状态 2 */
	public final void expireStaleBooks() {
		long downloadTime;
		if (bookList != null && bookList.size() > 0) {
			Iterator iter = bookList.iterator();
			while (iter.hasNext()) {
				BookItem b = (BookItem) iter.next();
				if (b.book_status == 1 ||
						b.book_status == 3) {
					try {
						downloadTime = Long.parseLong(b.download_time);
					} catch (NumberFormatException exception) {
						downloadTime = System.currentTimeMillis();
						b.download_time = String.valueOf(downloadTime);
						updateBook(b);
					}
					// Status 1 or 3 books whose download_time is more than 3,600,000 ms (one hour)
					// old are set to status 2 and saved. An unparseable download_time is reset to
					// now and saved, so that book cannot expire on this pass. updateBook replaces
					// items with ArrayList.set, which does not make this iterator fail.
					if (System.currentTimeMillis() - downloadTime > 60*60*1000) {
						b.book_status = 2;
						updateBook(b);
					}
				}
			}
		}
	}
	
	/** 保存备份信息到配置文件 */
	public final void saveBackupInfo() {
		SharedPreferences sp = appContext.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The value is the "id:type" string from serializeBackupInfo, written with a synchronous
		// commit.
		editor.putString("backup_upload_book_info", serializeBackupInfo());
		editor.commit();	
	}
	
	public final void clearBackupInfo() {
		// Clears memory only; the stored preference keeps its old value until saveBackupInfo runs.
		backupInfo.clear();
	}
	
	/** 序列化备份信息 */
	public final String serializeBackupInfo() {
		String result = "";
		Set keySet = backupInfo.keySet();
		Iterator iter = keySet.iterator();
		boolean isFirst = true;
		// Produces "id:type" pairs joined by commas, e.g. "b1:update,b2:deleted", in HashMap
		// iteration order; an empty map gives "". loadBackupInfo parses this format back.
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) backupInfo.get(key);
			if (!isFirst) {
				result += ",";
			}
			result += key + ":" + value;
			isFirst = false;
		}
		logger.debug("result: " + result);
		return result;
	}
	
	/** 构建备份XML */
	public final String generateBackupXml() {
		String deleteBookList = "";
		String downloadBookList = "";
		String updateBookList = "";
		String deletedExp = "deleted";
		String downloadExp = "download";
		String updateExp = "update";
		// Entries are grouped by action, compared case-insensitively, and unknown actions are
		// skipped. Deleted books carry only their id; download and update books carry reading
		// progress, and status-6 books in those two groups are left out.
		Iterator iter = backupInfo.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) backupInfo.get(key);
			logger.warn("generateXmlForBackupInfo, key: " + key + ", backupType: " + value);
			if (value.equalsIgnoreCase(deletedExp)) {
				String deleteBookInfo = buildBookXml(key, false);
				if (deleteBookInfo != null) {
					deleteBookList += deleteBookInfo;
				}
			} else if (value.equalsIgnoreCase(downloadExp)) {
				String downloadBookInfo = buildBookXml(key, true);
				if (downloadBookInfo != null) {
					downloadBookList += downloadBookInfo;
				}
			} else if (value.equalsIgnoreCase(updateExp)) {
				String updateBookInfo = buildBookXml(key, true);
				if (updateBookInfo != null) {
					updateBookList += updateBookInfo;
				}
			} else {
				continue;
			}
		}
		
		String head = "";
		// The groups are emitted in the order download, delete, update, each only when it has
		// content, and then wrapped in a result element with type 1.
		if (downloadBookList != null && downloadBookList.length() > 2) {
			head = head + "<downloadbooklist>" + downloadBookList + "</downloadbooklist>";
		}
		if (deleteBookList != null && deleteBookList.length() > 2) {
			head = head + "<deletebooklist>" + deleteBookList + "</deletebooklist>";
		}
		if (updateBookList != null && updateBookList.length() > 2) {
			head = head + "<updatebooklist>" + updateBookList + "</updatebooklist>";
		}
		if (head != null && head.length() > 2) {
			head = "<?xml version='1.0' encoding='utf-8'?>" + "<result><type>1</type>" + head + "</result>";
			logger.warn("head: " + head);
		} else {
			logger.warn("head: " + "<?xml version='1.0' encoding='utf-8'?>");
			// No entries at all yields null rather than an empty document.
			head = null;
		}
		return head;
	}

}
