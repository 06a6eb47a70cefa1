/*
 * Reads and writes a book's chapter rows through the app's content provider. Rows are addressed by
 * paths that buildChapterUri builds as bookChapter/book/volume/chapter. Query methods turn each
 * cursor row into an instance with fromCursor. The list helpers for paid chapter IDs, goods IDs
 * and chapter IDs all start from queryChapters, ordered by volume and then chapter. Instances are
 * also built from server-side book and sub-chapter data, then stored with bulkInsertChapters or
 * partly rewritten with updatePayInfo, while canReadChapter combines a stored book record, a
 * chapter and purchase records to decide whether a chapter may be opened.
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

/**
 * 书籍章节信息对应的结构；
 *
 */
public final class BookChapterItem {
    //获取LOG输出器
    private static final Logger log = LoggerFactory.getLogger();
    //书籍ID
    public String bookId;
    //章节ID
    public int chapterId;
    //每章的时间戳
    private String timeStamp;
    //每章的名称
    public String chapterName;
    //每章计费的ID
    public String  goodsId;
    //每章对应的价格信息
    public String priceInfo;
    //每章的分卷ID
    public int volumeId =0;
    public boolean checked = false;
    
	/**
     * 生成每章的对应的Uri;
     * @param bookId
     *              书籍ID
     * @param volumeId
     *              分卷ID
     * @param chapterId
     *              章节Id
     */
    public static Uri buildChapterUri(String bookId, String volumeId, String chapterId ) {
        // Starts from CONTENT_URI/bookChapter/bookId, then adds volumeId and then chapterId, and a
        // segment is added only when every earlier one was. For ("12","3","7") the path ends
        // bookChapter/12/3/7. For ("12",null,"7") it stops at bookChapter/12, because the chapter
        // is never placed without a volume. A null or empty bookId returns null.
        Uri result = null;
        //校验参数
        if ((bookId != null ) && (bookId.length() > 0)) {  
        	result = Uri.withAppendedPath(Uri.withAppendedPath(BookProvider.CONTENT_URI, "bookChapter"), bookId);
        	
            if ( (volumeId != null) && (volumeId.length()>0))
            {
            	result = Uri.withAppendedPath(result, volumeId);
            	
            	if ( (chapterId != null) && (chapterId.length()>0))
            	{
            		result = Uri.withAppendedPath(result, chapterId);
            		log.fine("mkBookChapterPath uri: " + result);
            	}
            	else
            	{
            		log.fine("mkBookChapterPath Uri : " + result);
            	}

            }
            else
            {
            	log.fine("mkBookChapterPath Uri : " + result);
            }
        }
        else
        {
        	log.fine("invalide param, bookId: " + bookId);
        }
        return result;
    }
    
    /**
     * 根据书籍ID查询最后一章的章节信息；
     * @param cr
     * @param bookId
     * @return
     */
    public static BookChapterItem queryLastChapter(ContentResolver cr, String bookId) {
        BookChapterItem result = null;
        Cursor cursor = null;

        if (cr != null && bookId != null) {
        	// Sorting volume_id and then chaper_id in descending order makes the first row, the
        	// only one read, the highest chapter of the highest volume. A null argument or a book
        	// with no rows returns null.
        	StringBuffer orderSql = new StringBuffer(10);
        	orderSql.append("volume_id").append(" DESC, ");
        	orderSql.append("chaper_id").append(" DESC");
        	
            Uri volumeUri = buildChapterUri(bookId, null, null);
            cursor = cr.query(volumeUri, null, null, null, orderSql.toString());
            
            if (cursor != null) {
                // The cursor is closed on both branches; only a null cursor from the provider
                // skips closing.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        result = fromCursor(cursor);
                    }
                    cursor.close();
                }
                else {
                	cursor.close();
                }
            }
        }
        else {
            log.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
        }
        return result;
    }


    /**
     * 根据书籍ID和章节ID查询对应的章节信息；
     * @param cr
     * @param bookId
     * @return
     */
	public static BookChapterItem queryChapter(ContentResolver cr, String bookId, String chapterId) {
        BookChapterItem result = null;
        Cursor cursor = null;
        Uri bookuri = null;

        if (cr != null && bookId != null && chapterId!= null) {
            if ((bookId != null) && (bookId.length() > 0)) {
                // Builds the path inline rather than through buildChapterUri, so chapterId comes
                // right after bookId with no volume segment. An empty chapterId leaves the
                // whole-book path, and the first row of the book is returned.
                bookuri = Uri.withAppendedPath(Uri.withAppendedPath(BookProvider.CONTENT_URI, "bookChapter"), bookId);
                if ((chapterId != null) && (chapterId.length() > 0)) {
                    bookuri = Uri.withAppendedPath(bookuri, chapterId);
                    log.fine("mkBookChapterPath uri: " + bookuri);
                }
                else {
                    log.fine("mkBookChapterPath Uri : " + bookuri);
                }
            }
            else {
                log.fine("invalide param, bookId: " + bookId);
            }
            cursor = cr.query(bookuri, null, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        result = fromCursor(cursor);
                    }
                    cursor.close();
                }
                else {
                    cursor.close();
                }
            }
        }
        else {
            log.error("Invalid param. cr: " + cr + ", bookId: " + bookId + ", chapterId: " + chapterId);
        }
        return result;
    }
	

	   public static BookChapterItem queryChapterByVolume(ContentResolver cr, String bookId,  String volumeId, String chapterId) {
	        BookChapterItem result = null;
	        Cursor cursor = null;

	        // All four arguments must be non-null. An empty volumeId or chapterId makes
	        // buildChapterUri return a shorter path, and the first row of that wider set is
	        // returned.
	        if (cr != null && bookId != null && volumeId!= null && chapterId!= null) {
	            Uri BCuri = buildChapterUri(bookId, volumeId, chapterId);
	            cursor = cr.query(BCuri, null, null, null, null);
	            if (cursor != null) {
	                if (cursor.getCount() > 0) {
	                    if (cursor.moveToFirst()) {
	                        result = fromCursor(cursor);
	                    }
	                    cursor.close();
	                }
	                else {
	                    cursor.close();
	                }
	            }
	        }
	        else {
	            log.error("Invalid param. cr: " + cr + ", bookId: " + bookId + ", volumeId: " + volumeId + ", chapterId: " + chapterId);
	        }
	        return result;
	    }


	   
    /**
     * 由数据游标获取章节信息；
     * @param cursor
     * @return
     */

    public static BookChapterItem fromCursor(Cursor cursor) {
        // Reads each stored column by name, including the private timeStamp, so the cursor is
        // expected to carry all seven columns; checked keeps its default.
        BookChapterItem result = new BookChapterItem();
        result.bookId =  cursor.getString(cursor.getColumnIndex("book_id"));
        result.chapterId = cursor.getInt(cursor.getColumnIndex("chaper_id"));
        result.chapterName= cursor.getString(cursor.getColumnIndex("chapter_name"));
        result.timeStamp= cursor.getString(cursor.getColumnIndex("time_stamp"));
        result.goodsId= cursor.getString(cursor.getColumnIndex("goods_id"));
        result.priceInfo= cursor.getString(cursor.getColumnIndex("price_info"));
        result.volumeId= cursor.getInt(cursor.getColumnIndex("volume_id"));
        return result;
    }
    
    /**
     * 由书籍信息转换为每章信息结构；
     * @param bookId
     * @param bkInfo
     * @return
     */
    public static BookChapterItem fromBookInfo(String bookId, BookItem2 bkInfo) {
    	BookChapterItem bci = null;
    	
    	if ( bkInfo != null && bookId != null && bookId.length() > 0) {
    		bci = new BookChapterItem();
    		bci.bookId = bookId;
    		// Integer.parseInt throws NumberFormatException when itemId is not a decimal integer,
    		// so a non-numeric item aborts the conversion instead of returning null.
    		bci.chapterId = Integer.parseInt(bkInfo.itemId);
    		bci.chapterName = bkInfo.name;
    		bci.goodsId = idOrEmpty(bkInfo.goods);
    		// Always stored under volume 0, whatever bkInfo holds.
    		bci.volumeId = 0;
    		// The chapter's own goods price is stored as text, so 150 becomes "150".
    		bci.priceInfo = BookItem2.getGoodsPrice(bkInfo.goods)+"";
    		bci.timeStamp = bkInfo.updateTime;
    	}
    	return bci;
    	
    }
	
    /**
     * 将章节信息转换为数据库对应的结构；
     * @param bookId
     * @param subChapter
     * @param volId
     * @return
     */
    public static BookChapterItem fromChapterInfo(String bookId, SubChapter subChapter, int volId) {
        BookChapterItem result = null;
        // A negative volId, an empty bookId or missing subChapter yields null; itemId must parse
        // as an int or the conversion throws.
        if ((subChapter != null) && (bookId != null) && (bookId.length() > 0) && (volId >= 0)) {
            result = new BookChapterItem();
            result.bookId = bookId;
            result.chapterId = Integer.parseInt(subChapter.itemId);
            result.chapterName = subChapter.name;
            result.goodsId = idOrEmpty(subChapter.goods);
            result.volumeId = volId;
            GoodsInfo goods =  subChapter.goods;
            
            // A chapter without goods stores an empty price alongside the empty goodsId from
            // idOrEmpty, so both columns are empty together.
            if (goods == null )
            {
            	result.priceInfo= "";
            }
            else
            {
            	result.priceInfo = "" +goods.goodsPrice;
            }

            result.timeStamp=subChapter.updateTime;
        }
        return result;
    }
    
    /**
     * Missing goods become an empty ID, which queryPaidChapterIds, queryGoodsIds, queryGoodsIdList
     * and canReadChapter all treat as a chapter without a charge.
     */
    private static String idOrEmpty(GoodsInfo goods) {
    	return goods == null ? "" : goods.goodsId;
    }


    public static boolean bulkInsertChapters(ContentResolver cr, ArrayList chapterlist, String bookId) {
    	
    	boolean result = false;
    	
    	// A null or empty list is rejected before any URI is built. Each element is cast to
    	// BookChapterItem, so any other type throws ClassCastException.
    	if (cr == null || chapterlist == null || chapterlist.size()==0 || bookId == null) {
            log.error("Invalid param.");
            return false;
        }

    	Uri BCuri = buildChapterUri(bookId, null, null);
		ContentValues[] values = null;
		if (chapterlist == null) {
			values = null;
		} else {
			values = new ContentValues[chapterlist.size()];
			for (int i = 0; i < chapterlist.size(); i++) {
				BookChapterItem bci = (BookChapterItem)chapterlist.get(i);
				ContentValues cv = null;
				if (bci == null) {
					log.error("bci is invalid param, BookChapterItem: " + bci);
					cv = null;
				}
				else {
					cv = new ContentValues(8);
					cv.put("book_id", bci.bookId);
					cv.put("chaper_id", bci.chapterId);
					cv.put("chapter_name", bci.chapterName);
					cv.put("time_stamp", bci.timeStamp);
					cv.put("goods_id", bci.goodsId);
					cv.put("price_info", bci.priceInfo);
					cv.put("volume_id", bci.volumeId);
				}
				values[i] = cv;
			}
		}
		// All rows go in one bulkInsert call at the whole-book URI. Its row count is not checked,
		// so true only means the call returned without throwing.
		cr.bulkInsert(BCuri, values);
		result = true;

    	return result;
    }

       /**
     * 判断书籍的章节是否能够阅读；
     * @param context
     * @param chapterId
     *              章节ID
     * @param bookChapterItem
     * @param bookItem
     * @return
     */
    public static boolean canReadChapter(Context context, int chapterId, BookChapterItem bookChapterItem, BookItem bookItem) {

        // Negative IDs, missing arguments and IDs at or beyond the book's chapter_num are
        // rejected, so chapter IDs are treated as zero-based positions below chapter_num.
        if (chapterId >= 0 && bookItem != null && bookChapterItem != null) {
            if (chapterId >= bookItem.chapter_num) {
                return false;
            }
        }
        else {
            return false;
        }

        //1，是否整本书收费
        if (bookItem.goods_id != null && bookItem.goods_id.length() > 0) {
        	//2，是否按百分比收费
        	if (bookItem.charge_type == 0) { //按百分比设置书籍章节是否需要收费；

        		// With percentage charging, only the first tenth of the chapters can be read,
        		// whatever has been purchased. For chapter_num 25, (int)(25 * 0.1f) is 2, so
        		// chapters 0 and 1 are readable and chapter 2 onward is not.
        		if (chapterId < (int)(bookItem.chapter_num * 0.1f) ) {
        			return true;
        		}
        		else {
        			return false;
        		}
        	}
        	else {
        		// Otherwise a chapter with its own goodsId needs a purchase record, and a chapter
        		// with none is free.
        		if (bookChapterItem.goodsId != null && bookChapterItem.goodsId.length() > 0) {
        			//3，是否被购买
                    boolean getPurchase = PurchaseRecord.isPayed(context, bookChapterItem.goodsId);
                    if (getPurchase) {
                    	return true;
                    }
                    else {
                    	return false;
                    }
        		}
        		else {
        			return true;
        		}
        	}
        }
        else {
        	// A book without a whole-book goods ID uses the same per-chapter rule: a chapter
        	// goodsId means a purchase record must exist.
        	if (bookChapterItem.goodsId != null && bookChapterItem.goodsId.length() > 0) {
        		boolean getPurchase = PurchaseRecord.isPayed(context, bookChapterItem.goodsId);
                if (getPurchase) {
                	return true;
                }
                else {
                	return false;
                }
        	}
        	else {
        		return true;
        	}
        }
    }

    
    public static boolean updatePayInfo(Context context, BookChapterItem payitem) {
    	boolean result = false;
    	if (context == null || payitem == null) {
            log.error("Invalid param. context: " + context + ", PurchaseRecord: " + payitem);
            return false;
        }
    	
        // volumeId and chapterId become strings, so volume 0 becomes "0". That is non-empty, so
        // the full three-segment path is kept.
        Uri chapterUri = buildChapterUri(payitem.bookId, "" +payitem.volumeId,  "" +payitem.chapterId);
        try {
        	
        	ContentValues values = null;
    		if (payitem == null) {
    			log.error("bci is invalid param, BookChapterItem: " + payitem);
    			values = null;
    		} else {
    			// Only the book, chapter, goods and price columns are written; name, time stamp
    			// and volume keep their stored values.
    			values = new ContentValues(4);
    			values.put("book_id", payitem.bookId);
    			values.put("chaper_id", payitem.chapterId);
    			values.put("goods_id", payitem.goodsId);
    			values.put("price_info", payitem.priceInfo);
    		}
            
            int updCount = context.getContentResolver().update(chapterUri, values, null, null);
            log.fine("update BookVolumeItem data, bookId: " + payitem.bookId);
            // True only when the provider updated at least one row; any exception from the
            // resolver is logged and reported as false.
            result = updCount > 0;
        } catch (Exception e) {
            log.error("Exception, ex: " + e.toString());
            result = false;
        }

        return result;

    }

    /**
     * 根据书籍ID查询第一章的章节信息；
     * @param cr
     * @param bookId
     * @return
     */
    public static BookChapterItem queryFirstChapter(ContentResolver cr,
                                                 String bookId) {
        BookChapterItem result = null;
        StringBuffer orderSql;
        Cursor cursor = null;

        if (cr != null && bookId != null) {
        	orderSql = new StringBuffer(10);
        	// Ascending order on volume and then chapter makes the first row the lowest chapter of
        	// the lowest volume.
        	orderSql.append("volume_id").append(" ASC, ");
        	orderSql.append("chaper_id").append(" ASC");
        	
            Uri bookuri = buildChapterUri(bookId, null, null);
            cursor = cr.query(bookuri, null, null, null, orderSql.toString());
            
            if (cursor != null) {
                if (cursor.getCount() <= 0) {
                	cursor.close();
                }
                else {
                    if (cursor.moveToFirst()) {
                        result = fromCursor(cursor);
                    }
                    cursor.close();
                }
            }
        }
        else {
            log.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
        }
        return result;
    }

    
    public static BookVolumeItem buildPayItem(String bookId, BookItem2 bkInfoItem) {
    	BookVolumeItem bpi = null;
    	
    	// Copies the book ID and the item's itemId and name into a BookVolumeItem, treating the
    	// item as a volume; missing input or an empty bookId gives null.
    	if ( bkInfoItem != null && bookId != null && bookId.length() > 0) {
    		bpi = new BookVolumeItem();
    		bpi.bookId = bookId;
    		bpi.volumeId = bkInfoItem.itemId;
    		bpi.volumeName = bkInfoItem.name;
    	}
    	return bpi;
    }


    /**
     * 根据书籍ID和分卷ID查询对应的章节信息组合；
     * @param cr
     * @param bookId
     * @return
     */
    public static ArrayList queryChapters(ContentResolver cr, String bookId, String volumeId) {
    	ArrayList result = null;
    	StringBuffer orderSql;
    	Cursor cursor = null;

    	// Returns null only for a null resolver or bookId; otherwise it returns a list, empty when
    	// no rows match. A null or empty volumeId lists every chapter of the book.
    	if (cr != null && bookId != null ) { 
    		result = new ArrayList();
    		orderSql = new StringBuffer(10);
    		orderSql.append("volume_id").append(" ASC, ");
    		orderSql.append("chaper_id").append(" ASC");

    		Uri bookuri = buildChapterUri(bookId, volumeId,  null);
    		cursor = cr.query(bookuri, null, null, null, orderSql.toString());
    		if (cursor != null) {
    			if (cursor.getCount() <= 0) {
    				cursor.close();
    			}
    			else {
    				// The do-while adds the row under the cursor before advancing, so the first
    				// row is not skipped.
    				if (cursor.moveToFirst()) {
    					do {
    						result.add(fromCursor(cursor));
    					} while (cursor.moveToNext());
    				}
    				cursor.close();
    			}
    		}
    	}
    	else {
    		log.error("Invalid param. cr: " + cr + ", bookId: " + bookId + ", volumeId: " + volumeId);
    	}
    	return result;
    }


    public static ArrayList queryPaidChapterIds(ContentResolver cr, String bookId) {
    	ArrayList result = null;

    	if (cr != null && bookId != null ) { 
    		// queryChapters cannot return null here, since both of its null checks have already
    		// passed.
    		ArrayList chapterItemList =  queryChapters( cr,  bookId, null);
    		result = new  ArrayList();

    		for (int i= 0; i<chapterItemList.size(); i++)
    		{
    			BookChapterItem item =  (BookChapterItem)chapterItemList.get(i);

    			// Chapters with a null or empty goodsId are left out. The result holds chapter IDs
    			// as Integer objects in volume-then-chapter order.
    			if (item.goodsId == null || item.goodsId.length()==0)
    			{
    				continue;
    			}
    			else
    				result.add(item.chapterId);

    		}
    	}

    	else {
    		log.error("Invalid param. cr: " + cr + ", bookId: " + bookId );
    	}
    	return result;
    }



    /**
     * 删除书籍（或分卷）对应的章节数据；
     * @param cr
     * @param bookId
     * @return
     */
    public static boolean deleteChapters(ContentResolver cr,  String bookId, String volumeId) {
        boolean result = false;

        if (cr != null && bookId != null) {

            try {
                // A null volumeId deletes every chapter row of the book, and observers of the same
                // URI are then notified. True only when at least one row was removed; exceptions
                // are logged and give false.
                int delCount = cr.delete(buildChapterUri(bookId, volumeId, null), null, null);
                cr.notifyChange(buildChapterUri(bookId, volumeId, null), null);
                result = delCount > 0;
            } catch (Exception e) {
                log.error("Exception, ex: " + e.toString());
                result = false;
            }
        } else {
            log.error("Invalid param. cr: " + cr + ", BookId: "
                    + bookId);
            result = false;
        }

        return result;
    }

    /**
     * 根据书籍ID查询对应的不重复计费ID；
     * @param cr
     * @param bookId
     * @return
     */

    public static Set queryGoodsIds(ContentResolver cr, String bookId) {

    	Set result = new HashSet();

    	// Bad input yields an empty set, not null, so callers can iterate without a null check.
    	if (cr == null || bookId == null ) {
    		log.error("Invalid param. cr: " + cr + ", bookId: " + bookId );
    		return result;
    	}

    	ArrayList bookChapters = queryChapters(cr,  bookId, null);

    	for (int i=0; i< bookChapters.size(); i++)
    	{

    		BookChapterItem bci = (BookChapterItem)bookChapters.get(i);

    		// The HashSet drops repeated goods IDs, and its iteration order does not follow
    		// chapter order.
    		if (bci.goodsId != null && bci.goodsId.length() != 0)
    		{
    			result.add(bci.goodsId);
    		}
    	}
    	return result;

    }
    
    /**
     * 根据书籍ID查询对应的计费ID列表；
     * @param cr
     * @param bookId
     * @return
     */

    public static ArrayList queryGoodsIdList(ContentResolver cr, String bookId) {

    	ArrayList result = new ArrayList();

    	if (cr == null || bookId == null ) {
    		log.error("Invalid param. cr: " + cr + ", bookId: " + bookId );
    		return result;
    	}

    	ArrayList bookChapters = queryChapters(cr,  bookId, null);

    	for (int i=0; i< bookChapters.size(); i++)
    	{

    		BookChapterItem bci = (BookChapterItem)bookChapters.get(i);

    		// Keeps duplicates and volume-then-chapter order, so a goods ID shared by three
    		// chapters appears three times.
    		if (bci.goodsId != null && bci.goodsId.length() != 0)
    		{
    			result.add(bci.goodsId);
    		}
    	}
    	return result;

    }

    public static int countChapters ( ContentResolver cr,  String bookId ) {
    	 int result = 0;
     	StringBuffer orderSql;
     	Cursor cursor = null;

     	if (cr != null && bookId != null ) { 
     		orderSql = new StringBuffer(10);
     		orderSql.append("volume_id").append(" ASC, ");
     		orderSql.append("chaper_id").append(" ASC");

     		// buildChapterUri treats an empty volumeId like null, so every chapter of the book is
     		// counted; the sort order has no effect on the count.
     		Uri bookuri = buildChapterUri(bookId, "",  null);
     		cursor = cr.query(bookuri, null, null, null, orderSql.toString());
     		if (cursor != null) {
     			result = cursor.getCount();
     			cursor.close();
     		}
     	}
     	else {
     		log.error("Invalid param. cr: " + cr + ", bookId: " + bookId );
     	}
     	return result;
    	
    }

    
    /**
     * 根据书籍ID查询不重复的章节ID列表；
     * @param cr
     * @param bookId
     * @return
     */
    public static ArrayList queryChapterIds(ContentResolver cr, String bookId) {
    	ArrayList result = null;

    	if (cr != null && bookId != null ) { 
    		
    		ArrayList chapterList = queryChapters(cr, bookId, null);
    		result = new ArrayList(chapterList.size());
    		for (int i=0; i<chapterList.size(); i++) {
    			BookChapterItem cptItem = (BookChapterItem)chapterList.get(i);
    			// contains compares the autoboxed chapterId by Integer equality, so a chapter ID
    			// repeated across volumes appears once, in first-seen order. Each check scans the
    			// list, so cost grows with the square of the chapter count.
    			if (!result.contains(cptItem.chapterId)) {
    				result.add(cptItem.chapterId);
    			}
    		}
    	}
    	else {
    		log.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
    	}
    	return result;
    }

    
}
