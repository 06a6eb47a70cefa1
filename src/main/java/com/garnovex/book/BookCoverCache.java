/*
 * Keeps book cover bitmaps in memory, keyed by book id, and draws the title onto the default cover
 * for books without one. The single instance is built on the first getInstance call, which loads
 * stored logos through loadCache and decodes the default cover. getCover prefers a cached bitmap,
 * getCoverByName always draws, and cacheFromPath adds a logo later. release recycles everything
 * and drops the instance, so the next getInstance reloads from the database.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class BookCoverCache {
	private static final Logger log = LoggerFactory.getLogger();
	
	private static BookCoverCache instance;
	private static Context context;
	
	private Map bitmaps;
	private ArrayList failedBooks;
	
	private Bitmap defaultCover;
	
	private BookCoverCache() {
		loadCache();
		defaultCover = OnlineBookUtil.decodeScaledBitmap(context, R.drawable.book_cover_default);
	}
	
	public static BookCoverCache getInstance(Context c) {
		// Each call replaces the shared context, even when the instance already exists;
		// construction uses whatever context is current at that moment.
		context = c;
		if (instance == null) {
			instance = new BookCoverCache();
		}
		return instance;
	}
	
	/**
	 * Draws onto a new RGB_565 bitmap the size of the default cover on every call, and nothing is
	 * cached. Text size is 20 on covers taller than 100 pixels, otherwise 15. If allocation runs
	 * out of memory, the shared default cover itself is returned.
	 */
	private Bitmap renderTextCover(String text) {
		int marginX;
		int marginY;
		int textWidth;
		int textColor;
		int textSize;
		int lineIndex;
		PaintFlagsDrawFilter draw;
		int width;
		int height;
		Bitmap bitmap;
		Canvas mCanvas;
		Paint paint;
		width = defaultCover.getWidth();
		height = defaultCover.getHeight();
		marginX = width / 12;
		// For a 120x160 cover, the first line may use 120 - 2*10 = 100 pixels, and its baseline is
		// 40 + 5 = 45.
		marginY = height / 4;
		
		lineIndex = 0;
		int step = 5;
		textWidth = text.length();
		textColor = 0xff32444d;
		textSize = 15;
		if (height > 100) {
			textSize = 20;
		}
		try {
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			mCanvas = new Canvas(bitmap);
		} catch (OutOfMemoryError e) {
			return defaultCover;
		}
		paint = new Paint();			
		mCanvas.drawBitmap(defaultCover, 0, 0, paint);
		paint.setColor(textColor);
		paint.setTextSize(textSize);	
		int textMesWidth = (int)paint.measureText(text);
		String current = text;
	    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
	    int fontHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	    draw = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	    
		// Wrap the text into centered lines; the horizontal margin follows the last drawn line
		do {
			int baseY;
			if (textMesWidth <= width - marginX * 2) {
				marginX = (width - textMesWidth) / 2;;
				baseY = marginY + step + lineIndex * fontHeight;
				
				mCanvas.setDrawFilter(draw);
				mCanvas.drawText(current, marginX, baseY, paint);
				textMesWidth = 0;
			} else {
				int computeSize;
				computeSize = 0;
				boolean wrapped = false;
				// Adds up glyph widths until the next character would overflow; the prefix before
				// that character is drawn, and the rest carries to the next line.
				for(int i = 0; i < current.length(); i++)
				{ 
					if(computeSize <= width - marginX * 2) {  
						int singleLen =(int)paint.measureText(current.substring(i, i + 1));					
						if(computeSize + singleLen > width - marginX * 2) {
							marginX = (width - computeSize) / 2;;
							String showTxt = current.substring(0,i);
							baseY = marginY + step + lineIndex * fontHeight;						
							mCanvas.setDrawFilter(draw);
							mCanvas.drawText(showTxt, marginX, baseY, paint);

							lineIndex++;
							current = current.substring(i);
							textMesWidth = (int)paint.measureText(current);
							wrapped = true;
							break;
						}
						computeSize += singleLen;
					}
				}
				// The per-character sum fit even though the whole-string measurement did not, so
				// the remainder is drawn as the last line.
				if (!wrapped) {
					marginX = (width - computeSize) / 2;
					baseY = marginY + step + lineIndex * fontHeight;
					mCanvas.setDrawFilter(draw);
					mCanvas.drawText(current, marginX, baseY, paint);
					textMesWidth = 0;
				}
			}
			
			// Also stops near the bottom: with height 160, marginY 40 and a fontHeight of 24, 160
			// <= 65 + 24n first holds at n = 4. At most four lines are drawn, and the rest of the
			// title is dropped.
			if (textMesWidth <= 0 || height <=  marginY * 3 / 2 + step + lineIndex * fontHeight) {
				mCanvas.save(Canvas.ALL_SAVE_FLAG);
				mCanvas.restore();
				break;
			}
		} while (textMesWidth > 0);
		return bitmap;
	}
	
	/**
	 * Only books with a non-empty id and a non-zero logo_default are considered. Each such book
	 * gets its decoded logo cached, or its id added to failedBooks when the file is missing or
	 * fails to decode. A null or empty query leaves both collections empty.
	 */
	private void loadCache() {
		ArrayList bookItems = BookDbUtils.queryAllBookItems(context.getContentResolver());
		bitmaps = new HashMap();
		failedBooks = new ArrayList();
		
		if (bookItems == null || bookItems.size() <= 0) { return; }
		for (BookItem item : (ArrayList<BookItem>) bookItems) {
			if (item != null) {
				if (item.book_id != null && item.book_id.length() > 0) {
					if (item.logo_default != 0) {
						String dest = StoragePaths.logoFilePath(item.book_id);
						if (BookDbUtils.fileExists(dest)) {
							Bitmap bitmap = BitmapFactory.decodeFile(dest);
							if (bitmap != null) {
								bitmaps.put(item.book_id, bitmap);
								continue;
							} else {
								failedBooks.add(item.book_id);
								continue;
							}
						} else {
							failedBooks.add(item.book_id);
							continue;
						}
					}
				}
			}
		}
	}
	
	/**
	 * A null item, id or name yields the shared default cover; a cache miss yields a freshly drawn
	 * cover that is not stored.
	 */
	public final Bitmap getCover(BookItem item) {
		if (item == null || item.book_id == null || item.book_name == null) {
			log.error("invalid param, bookId: " + item);
			return defaultCover;
		}
		if (bitmaps != null && bitmaps.containsKey(item.book_id)) {
			return (Bitmap) bitmaps.get(item.book_id);
		}
		return renderTextCover(item.book_name);
	}
	
	public final ArrayList getFailedBooks() {
		return failedBooks;
	}
	
	public final void cacheFromPath(String bookId) {
		String path = StoragePaths.logoFilePath(bookId);
		
		if (path == null || path.length() <= 0) { return; }
		if (BookDbUtils.fileExists(path)) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				bitmaps.put(bookId, bitmap);
			}
		}
	}
	
	public final Bitmap getCoverByName(String bookName) {
		if (bookName == null) {
			log.error("invalid param, bookName: " + bookName);
			return defaultCover;
		}
	    return renderTextCover(bookName);
	}
	
	/**
	 * Recycles every cached bitmap and the default cover, so bitmaps handed out earlier from the
	 * cache can no longer be drawn.
	 */
	public final void release() {
		if (bitmaps != null) {
			Set bitmapkeys = bitmaps.keySet();
			Iterator iter = bitmapkeys.iterator();
			while(iter.hasNext()){
				String key = (String)iter.next();
			    Bitmap bitmap = (Bitmap)bitmaps.get(key);
			    if (bitmap != null) {
			    	if (!bitmap.isRecycled()) {
				    	bitmap.recycle();
			    	}
			    }
			}
			bitmapkeys.clear();
			
			bitmaps.clear();
			bitmaps = null;
		}
		if (failedBooks != null) {
			if (failedBooks.size() > 0) {
				failedBooks.clear();
				failedBooks = null;
			}
		}
		if (defaultCover != null) {
			if (!defaultCover.isRecycled()) {
				defaultCover.recycle();
				defaultCover = null;
			}
		}
		
		instance = null;
	}
}
