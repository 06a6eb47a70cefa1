/*
 * Shows book covers in ImageViews, from a local logo file or else a title cover drawn by
 * BookCoverCache, and caches them by URL in a MemoryCache. showImage runs on the caller's thread,
 * while displayImage hands an ImageRequest to a five-thread pool. viewUrls records the last URL
 * asked for each view, which isViewReused checks.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	static final Logger log = LoggerFactory.getLogger();
	
	/**
	 * Static, so each new loader replaces the context that every instance passes to
	 * BookCoverCache.
	 */
	private static Context context;
	private ExecutorService executor;
	/**
	 * Weak keys let a view be collected once nothing else holds it; the synchronized wrapper
	 * serialises each access.
	 */
	private Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
	MemoryCache memoryCache;
	
	public ImageLoader(Context c) {
		context = c;
		memoryCache = new MemoryCache(this);
		executor = Executors.newFixedThreadPool(5);
	}
	
	// Gives classes outside this one access to the private local-file decoder
	static Bitmap decodeLocal(ImageLoader loader, String url) {
		return loader.decodeLocalFile(url);
	}
	
	/**
	 * Reads the bounds first, then halves while both halved sides stay at least 70. A 600x800 file
	 * goes 300x400, 150x200, 75x100, then stops since 37 < 70, so inSampleSize is 8. A missing
	 * file gives null.
	 */
	private static Bitmap decodeSampledFile(File file) {
		FileInputStream stream1 = null;
		FileInputStream stream2 = null;
		
		BitmapFactory.Options bitOptions = null;
		Bitmap bitmap = null;
		try {
			bitOptions = new BitmapFactory.Options();
			bitOptions.inJustDecodeBounds = true;
			stream1 = new FileInputStream(file);
			BitmapFactory.decodeStream(stream1, null, bitOptions);
			int width = bitOptions.outWidth;
			int height = bitOptions.outHeight;
			
			int scale = 1;          
			while (true) {                
				if (width / 2 < 70 || height / 2 < 70) {                    
					break;                
				}                  
				width /= 2;               
				height /= 2;                
				scale *= 2;            
			}  
			
	        BitmapFactory.Options options = new BitmapFactory.Options();          
	        options.inSampleSize = scale;         
	        stream2 = new FileInputStream(file);       
	        bitmap = BitmapFactory.decodeStream(stream2, null, options);  
		} catch (FileNotFoundException e) {
			bitmap = null;
		} finally {
			FileUtils.close(stream1, null);
			FileUtils.close(stream2, null);
		}
   
        return bitmap;
	}
	
	private Bitmap decodeLocalFile(String url) {
		String name = StoragePaths.onlineLogoPath(url);
		if (BookDbUtils.fileExists(name)) {
			return decodeSampledFile(new File(name));
		} else {
			return null;
		}
	}

	public final void displayImage(String url, ImageView icon) {
		ImageRequest imageRequest = new ImageRequest(this, url, icon);
		executor.submit(new ImageLoadTask(this, imageRequest));
	}
	
	/**
	 * A cached bitmap is shown at once. Otherwise, with media not "0", the local file is tried; on
	 * a miss a title cover is shown and the view is registered with the callback. With media "0"
	 * only the title cover is used. The title cover is cached under the URL, so later calls reuse
	 * it.
	 */
	public final void showImage(final String imageUrl, final ImageView imageView, String media, String bookName, ImageLoadCallback imageLoadCallback) {
		 viewUrls.put(imageView, imageUrl);
         Bitmap bitmap;
         if (!memoryCache.cache.containsKey(imageUrl)) {
             bitmap = null;
         } else {
             bitmap = (Bitmap) memoryCache.cache.get(imageUrl);
         }
         
         if (bitmap != null) {
             imageView.setImageBitmap(bitmap);
         }  else { 
        	if (!media.equalsIgnoreCase("0")) {
     		    bitmap = decodeLocalFile(imageUrl);
     		    if (bitmap != null) {
            		memoryCache.put(imageUrl, bitmap);
    	            imageView.setImageBitmap(bitmap);
     		    } else {
            		bitmap = BookCoverCache.getInstance(context).getCoverByName(bookName);
            		memoryCache.put(imageUrl, bitmap);
    	            imageView.setImageBitmap(bitmap);
            		if (imageLoadCallback != null) {
            			imageLoadCallback.registerDownloadView(imageUrl, imageView);
            		}
     		    }
        	} else {
        		bitmap = BookCoverCache.getInstance(context).getCoverByName(bookName);
        		memoryCache.put(imageUrl, bitmap);
                imageView.setImageBitmap(bitmap);
        	}
         }
	}
	
	/**
	 * True when the view has no recorded URL or was last asked for a different one.
	 */
	public final boolean isViewReused(ImageRequest request) {
		String url = (String)viewUrls.get(request.imageView);
		if (url != null && url.equals(request.url)) {
			return false;
		}
		return true;
	}
}
