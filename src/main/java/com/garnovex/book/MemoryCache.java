/*
 * Size-bounded bitmap cache for ImageLoader. Entries are kept in access order, and put evicts the
 * least recently used ones once the summed pixel bytes exceed a tenth of the maximum heap.
 */
package com.garnovex.book;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class MemoryCache {
	Map cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5f, true));
	private long currentSize = 0;
	private long maxSize = 1000000;
	
	/**
	 * Pixel bytes, for example 400 row bytes by 100 rows is 40000; null counts as zero.
	 */
	private static long sizeOf(Bitmap bitmap) {
		long size = 0;
		if (bitmap == null) {
			size = 0;
		} else {
			size = bitmap.getRowBytes() * bitmap.getHeight();
		}
		return size;
	}

	public MemoryCache(ImageLoader imageLoader) {
		maxSize = Runtime.getRuntime().maxMemory() / 10;
		ImageLoader.log.trace("MemoryCache will use up to " + (maxSize / 1024.0 / 1024.0)
		        + "MB");
	}
	
	public final void put(String id, Bitmap bitmap) {
		try {
			if (cache.containsKey(id)) {
				currentSize -= sizeOf((Bitmap)cache.get(id));
			}
			cache.put(id, bitmap);
		    currentSize += sizeOf(bitmap);
		    ImageLoader.log.trace("cache size: " + currentSize + " length: " + cache.size());
		    // Eviction walks from the least recently accessed entry, and it removes the new entry
		    // too if that entry alone exceeds the limit.
		    if (currentSize > maxSize) {
		    	    Iterator iter = cache.entrySet().iterator();
		    	    while (iter.hasNext()) {
		    	    	    Map.Entry entry = (Map.Entry) iter.next();
		    	    	    currentSize -= sizeOf((Bitmap) entry.getValue());
		    	    	    iter.remove();
		    	    	    if (currentSize <= maxSize) {
		    	    	    	    break;
		    	    	    }
		    	    }
		    	    ImageLoader.log.trace("Clean cache. New size " + cache.size());
		    } 
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
