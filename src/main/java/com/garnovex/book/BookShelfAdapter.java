/*
 * Binds online books and book sets to bookshelf rows, reusing recycled rows where it can and
 * drawing covers from a BitmapCache built with maxCnt. For every row, getView calls loadLogo.
 * loadLogo first asks the cache to prefetch the cover and, when prefetch returns true, reports the
 * key through the DownloadClickCallback; it then sets whatever bitmap getBitmap returns. Text
 * fields are written on every bind, so each bind overwrites what a recycled row showed before.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class BookShelfAdapter extends BaseAdapter {
    private static final Logger log = LoggerFactory.getLogger();
    
    private List items;
    private Context context;
    private BitmapCache bitmapCache;
    private DownloadClickCallback callback;
    private static final int maxCnt = 40; // max count of cached bitmaps

    public BookShelfAdapter(Context context, List items, DownloadClickCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.bitmapCache = new BitmapCache(this.context, maxCnt);
        log.trace("maxCnt: " + maxCnt);
    }
    
    /**
     * prefetch runs before getBitmap, so the callback hears about a key in the same bind that
     * requests its cover. A null or recycled bitmap clears the ImageView instead of leaving a
     * recycled row's old cover on screen. Any exception from the cache is logged and the image is
     * left as it was.
     */
    private void loadLogo(ImageView img, String key, String logoUrl, String logo) {
        if (this.bitmapCache.prefetch(key, logoUrl)) {
            if (callback != null) {
                this.callback.clickDownloadCallback(key);
            }
        }
        
        try {
            Bitmap bm = this.bitmapCache.getBitmap(key, logo);
            if (bm == null || bm.isRecycled()) {
                img.setImageBitmap(null);
            } else {
                img.setImageBitmap(bm); 
            }
        } catch (Exception ex) {
            log.error("user book logo exception, ex: " + ex.toString());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (OnlineBookItem) items.get(position);
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        OnlineBookItem item =(OnlineBookItem) items.get(position);
        LayoutInflater inflater =(LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Null items and items of any other type skip both branches and return convertView as
        // given.
        if (item != null && item instanceof OnlineBook) {
            // A recycled view is reused only when it came from bookshelf_booknormal, which the
            // lookups below expect.
            if (view == null || view.findViewById(R.id.booknormal_tv_author) == null) {
                view = inflater.inflate(R.layout.bookshelf_booknormal, null);
            }
            
            OnlineBook book = (OnlineBook) item;
            ImageView logo = (ImageView) view.findViewById(R.id.iv_cover);
            ImageView endmark = (ImageView) view.findViewById(R.id.booknormal_iv_mark_1);
            
            // The book id is the cache key, bookCover the address and bookName the logo argument,
            // matching the loadLogo parameters in order.
            loadLogo(logo, book.bookId, book.bookCover, book.bookName);
            
            // An isFinish of 0 shows the mark and anything else hides it; both cases are set
            // because the row may be recycled.
            if (book.isFinish == 0) {
                endmark.setVisibility(View.VISIBLE);
            } else {
                endmark.setVisibility(View.GONE);
            }
            
            TextView name = (TextView) view.findViewById(R.id.booknormal_tv_bookname);
            TextView author = (TextView) view.findViewById(R.id.booknormal_tv_author);
            TextView desc = (TextView) view.findViewById(R.id.booknormal_tv_bookdesc);
            TextView chapter = (TextView) view.findViewById(R.id.booknormal_tv_lastchapter);
            TextView extra = (TextView) view.findViewById(R.id.booknormal_tv_bookinfo);
            TextPaint paint = name.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true);
            }
            name.setText(book.bookName);  
            author.setText(context.getText(R.string.book_store_author).toString().replace("{0}", book.author));
            desc.setText(book.desc);
            // A null or empty last chapter still shows the template, with {0} replaced by an empty
            // string.
            if (book.lastChapterName != null && book.lastChapterName.length() > 0) {
                chapter.setText(context.getText(R.string.book_store_last_chapter).toString().replace("{0}", book.lastChapterName));
            } else {
                chapter.setText(context.getText(R.string.book_store_last_chapter).toString().replace("{0}", ""));
            }
            extra.setText(book.popularity);
        } else if (item != null && item instanceof OnlineBookSet) {
            // Any non-null convertView is reused in this branch, and the name and description
            // lookups below are null-checked before use.
            if (view == null) {
                view = inflater.inflate(R.layout.bookitem_bookset, null);
            }
            
            OnlineBookSet bookSet = (OnlineBookSet) item;
            
            ImageView logo = (ImageView) view.findViewById(R.id.iv_cover);
            ImageView unbind = (ImageView) view.findViewById(R.id.booknormal_iv_mark_1);
            loadLogo(logo, bookSet.bookSetId, bookSet.bookCover, bookSet.bookSetName);
            // The mark is always hidden for book sets.
            unbind.setVisibility(View.GONE);
            
            TextView name = (TextView) view.findViewById(R.id.online_reading_foldMonth_title);
            TextView desc = (TextView) view.findViewById(R.id.online_reading_foldMonth_desccontent);
            // The name and description are written on each bind, so a recycled row drops the
            // earlier set's text.
            if (name != null) {
                name.setText(OnlineBookUtil.firstNonEmpty(bookSet.bookSetName, ""));  
            }
            if (desc != null) {
                desc.setText(OnlineBookUtil.firstNonEmpty(bookSet.bookSetDesc, ""));
            }
        }
        return view;
    }      
}
