/*
 * Binds a list of online books and book sets to list rows, inflating a fresh row on every call to
 * getView and filling in the cover, title, author, description, last chapter and popularity.
 * Covers are requested from an ImageLoader with logoCallback, which is built with this adapter.
 * resetBookLogo later redraws a cover using the view stored in logoViews under a book id, then
 * drops that entry. setItems swaps the list and callback and redraws, while clear empties and
 * releases both the list and the view map.
 */
package com.garnovex.book;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookItemAdapter extends BaseAdapter {
    private static final Logger log = LoggerFactory.getLogger();
    
    private List items;
    private Context context;
    /**
     * Maps a book id to the cover ImageView that resetBookLogo redraws; it is package-visible, and
     * entries leave it only through resetBookLogo or clear.
     */
    Map logoViews;
    private ImageLoader imageLoader;
    private ImageLoadCallback logoCallback = new ImageLoadCallback(this);
    DownloadClickCallback callback;

    public BookItemAdapter(Context context, List items, DownloadClickCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        logoViews = new HashMap();
        this.imageLoader = new ImageLoader(context);
    }
    
    /**
     * The caller's list is cleared in place before the reference is dropped, so the list that was
     * passed in is emptied too. Afterwards items is null and getCount reads items.size(), so
     * setItems must supply a list before the adapter is asked for rows again.
     */
    public void clear() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        
        if (logoViews != null) {
            logoViews.clear();
        }
    }
    
    public void resetBookLogo(String bookId) {
        // Lookup, display and removal run in this order so the entry for bookId is used once and
        // then forgotten; an id with no entry hands a null view to displayImage.
        ImageView logoView = (ImageView) logoViews.get(bookId);
        imageLoader.displayImage(bookId, logoView);
        logoViews.remove(bookId);
        log.trace("reset book logo, bookId: " + bookId);
    }
    
    public void setItems(List items, DownloadClickCallback callback) {
        this.callback = callback;
        this.items = items;
        notifyDataSetChanged();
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

        // convertView is never reused here: each OnlineBook or OnlineBookSet row gets a freshly
        // inflated layout. Any other item, including null, falls through and returns convertView
        // unchanged, which may itself be null.
        if (item != null && item instanceof OnlineBook) {
            view = inflater.inflate(R.layout.bookshelf_booknormal, null);
            OnlineBook book = (OnlineBook) item;
            ImageView logo = (ImageView) view.findViewById(R.id.iv_cover);
            ImageView endmark = (ImageView) view.findViewById(R.id.booknormal_iv_mark_1);
            
            imageLoader.showImage(book.bookId, logo, book.bookCover, book.bookName, logoCallback);
            
            // An isFinish of 0 shows the mark and any other value hides it.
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
            // A null or empty last chapter still shows the template, with its {0} placeholder
            // replaced by an empty string.
            if (book.lastChapterName != null && book.lastChapterName.length() > 0) {
                chapter.setText(context.getText(R.string.book_store_last_chapter).toString().replace("{0}", book.lastChapterName));
            } else {
                chapter.setText(context.getText(R.string.book_store_last_chapter).toString().replace("{0}", ""));
            }
            extra.setText(book.popularity);
        } else if (item != null && item instanceof OnlineBookSet) {
            view = inflater.inflate(R.layout.bookitem_bookset, null);
            OnlineBookSet bookSet = (OnlineBookSet) item;
            ImageView logo = (ImageView) view.findViewById(R.id.iv_cover);
            ImageView endmark = (ImageView) view.findViewById(R.id.booknormal_iv_mark_1);
            // Book sets never show the mark.
            endmark.setVisibility(View.GONE);
            
            imageLoader.showImage(bookSet.bookSetId, logo, bookSet.bookCover, bookSet.bookSetName, logoCallback);
            
            TextView name = (TextView) view.findViewById(R.id.online_reading_foldMonth_title);
            TextView desc = (TextView) view.findViewById(R.id.online_reading_foldMonth_desccontent);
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
