/*
 * Caches cover bitmaps by string key, each held through a SoftReference in a WeakHashMap, while
 * keyOrder lists keys oldest first so that a full cache recycles and drops its oldest entry before
 * adding a new one. getBitmap loads missing, cleared or recycled entries through BookCoverCache,
 * and prefetch decodes a logo file into the cache without touching existing keys. release recycles
 * everything and nulls both collections, so getBitmap and prefetch must not be called after it.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Bitmap缓存
 */
public final class BitmapCache
{
    /**
     * 日志
     */
    private static final Logger LOG = LoggerFactory.getLogger();

    /**
     * 最大容量
     */
    private int maxSize = 20;

    /**
     * 上下文
     */
    private Context context;

    /**
     * Bitmap缓存
     */
    private WeakHashMap cache;

    /**
     * 插入顺序记录
     */
    private ArrayList keyOrder;

    /**
     * 占位图Bitmap
     */
    private Bitmap placeholder;

    /**
     * 获得占位Bitmap
     * @return placeholder image bitmap
     */
    public Bitmap getPlaceholder()
    {
        return placeholder;
    }

    /**
     * Constructor.
     * @param ctx Context
     * @param maxSize 最大容量
     */
    public BitmapCache(Context ctx, int maxSize)
    {
        context = ctx;
        cache = new WeakHashMap();
        keyOrder = new ArrayList();
        this.maxSize = maxSize;
        // Decoded once here and handed out by getPlaceholder; release recycles it.
        placeholder = OnlineBookUtil.decodeScaledBitmap(context, R.drawable.store_default_cover);
    }

    /**
     * 尝试将最旧（最先）入队的图缓存（Bitmap）释放。
     */
    private synchronized void evictOldest()
    {
        // Acts only when the cache is full, for example on the 21st key with maxSize 20; the
        // bitmap is recycled only if still held and unrecycled, but the key leaves both structures
        // in every case.
        if (keyOrder != null && keyOrder.size() >= maxSize)
        {
            String removeKey = (String) keyOrder.get(0);
            if (cache != null && cache.get(removeKey) != null && ((SoftReference) cache.get(removeKey)).get() != null)
            {
                Bitmap cachedBmp = (Bitmap) ((SoftReference) cache.get(removeKey)).get();
                if (cachedBmp != null && !cachedBmp.isRecycled())
                {
                    cachedBmp.recycle();
                }
            }
            cache.remove(removeKey);
            keyOrder.remove(0);
        }
    }

    /**
     * 同步获取Bitmap
     * @param key Bitmap内存缓存键
     * @param imageName 封面名
     * @return bitmap
     */
    public synchronized Bitmap getBitmap(String key, String imageName)
    {
        Bitmap bmp;
        if (!cache.containsKey(key))
        {
            bmp = BookCoverCache.getInstance(context).getCoverByName(imageName);
            evictOldest();
            keyOrder.add(key);
            // A null cover is stored too, so the next call finds the key, sees a null bitmap and
            // loads it again.
            cache.put(key, new SoftReference(bmp));
        }
        else
        {
            bmp = (Bitmap) ((SoftReference) cache.get(key)).get();
            // Reloads when the soft reference was cleared, the stored cover was null, or the
            // bitmap was recycled.
            if (bmp == null || bmp.isRecycled())
            {
                bmp = BookCoverCache.getInstance(context).getCoverByName(imageName);
                // Removing the key before evictOldest keeps it from being evicted or listed twice,
                // and re-adding it at the end makes the reloaded entry the newest.
                keyOrder.remove(key);
                evictOldest();
                keyOrder.add(key);
                cache.put(key, new SoftReference(bmp));
            }
        }
        return bmp;
    }

    /**
     * 释放
     */
    public final void release()
    {
        if (keyOrder != null)
        {
            Bitmap cachedBmp;
            for (Iterator it = keyOrder.iterator(); it.hasNext();)
            {
                String removeKey = (String) it.next();
                if (cache.containsKey(removeKey))
                {
                    cachedBmp = (Bitmap) ((SoftReference) cache.get(removeKey)).get();
                    cache.remove(removeKey);
                    if (cachedBmp != null && !cachedBmp.isRecycled())
                    {
                        cachedBmp.recycle();
                    }
                }
            }
            keyOrder.clear();
        }
        keyOrder = null;
        cache = null;
        if (placeholder != null && !placeholder.isRecycled())
        {
            placeholder.recycle();
            placeholder = null;
        }
    }

    /**
     * 同步预取Bitmap
     * @param key Bitmap内存缓存键
     * @param bookLogo 封面标记，"0"表示无封面
     * @return 是否有错误
     */
    public synchronized boolean prefetch(String key, String bookLogo)
    {
        boolean result;
        // An already cached key reports no error and triggers no decode.
        if (cache.containsKey(key))
        {
            result = false;
        }
        else
        {
            Bitmap bmp = null;
            // A logo flag of "0" means no cover, which is not an error.
            if ("0".equalsIgnoreCase(bookLogo))
            {
                result = false;
            }
            else
            {
                String path = StoragePaths.onlineLogoPath(key);
                if (!BookDbUtils.fileExists(path))
                {
                    // A missing logo file counts as an error, as does a file BitmapFactory cannot
                    // decode.
                    result = true;
                }
                else
                {
                    try
                    {
                        bmp = BitmapFactory.decodeFile(path);
                        if (bmp == null)
                        {
                            result = true;
                        }
                        else
                        {
                            result = false;
                        }
                    }
                    catch (OutOfMemoryError e)
                    {
                        // Running out of memory while decoding is logged but reported as no error,
                        // and nothing is cached.
                        LOG.error(e.toString());
                        result = false;
                    }
                }
            }
            if (bmp != null)
            {
                // Only a successfully decoded bitmap enters the cache, after the oldest entry is
                // evicted when full.
                evictOldest();
                keyOrder.add(key);
                cache.put(key, new SoftReference(bmp));
            }
        }
        return result;
    }
}
