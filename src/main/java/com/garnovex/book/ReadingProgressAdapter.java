/*
 * Binds local shelf books to rows that show a cover, title, author, a reading progress bar and a
 * status symbol. The bar's width is scaled from chapters read over total chapters. The symbol's
 * background and visibility are chosen by book_status; statuses 4 and 5 may consult LocalBookStore
 * for month book set expiry, and status 4 also consults PurchaseRecord. getItemAt and getItem cast
 * straight from the list, so the list must hold BookItem objects.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class ReadingProgressAdapter extends BaseAdapter {
    private List items;
    private Context context;
    
    public ReadingProgressAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }
    
    public BookItem getItemAt(int position) {
        return (BookItem) this.items.get(position);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater =(LayoutInflater)context.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.book_shelf_item, null);
        } 
        BookItem book = (BookItem) items.get(position);
        
        ImageView logo = (ImageView) view.findViewById(R.id.iv_cover);
        ImageView availSymbol = (ImageView) view.findViewById(R.id.iv_symbol);
        TextView unpublishText = (TextView) view.findViewById(R.id.tv_unpublish);
        TextView name = (TextView) view.findViewById(R.id.tv_bookname);
        TextView author = (TextView) view.findViewById(R.id.tv_book_author);
        ImageView progress = (ImageView) view.findViewById(R.id.tv_book_process);
        
        author.setText(book.book_author);
        name.setText(book.book_name);
        
        // count and chapterNum come straight from the book, and rate ends up equal to count unless
        // chapterNum is 0, in which case it is 0.
        long count = book.readed_chapter;
        long chapterNum = book.chapter_num;
        long rate = 0;
        if (chapterNum == 0) {
            rate = 0;
        } else {
            rate = count;
        }
        ViewGroup.LayoutParams lp = progress.getLayoutParams();
        // The width is the read fraction times DateUtil.computeTopOffset(context): 30 of 120
        // chapters with an offset of 400 gives 0.25 * 400 = 100. With chapterNum 0 the double
        // division is 0.0 / 0, which is NaN, and casting NaN to int yields 0, so the bar has zero
        // width.
        lp.width = (int) (rate * 1.0 / chapterNum * DateUtil.computeTopOffset(context));
        progress.setLayoutParams(lp);
        
        logo.setImageBitmap(BookCoverCache.getInstance(context).getCover(book));
        // The symbol, progress bar and unpublish text are reset to their defaults before the
        // status checks, because rows are recycled and each status branch changes only what it
        // needs.
        availSymbol.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        unpublishText.setVisibility(View.INVISIBLE);
        
        // Status values not matched below, such as 3, keep these defaults along with whatever
        // background the symbol already had.
        if (book.book_status == 5) {
            if (book.book_set_id != null && book.book_set_id.length() > 0 && 
                LocalBookStore.isMonthBookSetExpired(this.context, book.book_set_id)) {
                // month book set has expired
                availSymbol.setBackgroundResource(R.drawable.pure_green);
            } else {
                availSymbol.setBackgroundResource(R.drawable.info_tip_unfinished_inlist);
            }
        } else if (book.book_status == 6) {
            // symbol shows no background
            availSymbol.setBackgroundResource(0);
        } else if (book.book_status == 7) {
            // only the name text is shown
            unpublishText.setVisibility(View.VISIBLE);
            unpublishText.setText(book.book_name);
            progress.setVisibility(View.GONE);
            availSymbol.setVisibility(View.GONE);
        } else if (book.book_status == 4) {
            // Status 4 with a set id checks expiry first. Otherwise, and for books with no set id,
            // a download_type of 1 with a purchase record shows the unfinished tip, a finished
            // book (is_finished 1) hides the symbol, and any other book gets the gold_green
            // background.
            if (book.book_set_id != null && book.book_set_id.length() > 0) {
                if (LocalBookStore.isMonthBookSetExpired(this.context, book.book_set_id)) {
                    // expired month book set
                    availSymbol.setVisibility(View.VISIBLE);
                    availSymbol.setBackgroundResource(R.drawable.pure_green);
                } else {
                    if (book.download_type == 1 &&
                        PurchaseRecord.existsForBook(this.context, book.book_id)) {
                        availSymbol.setBackgroundResource(R.drawable.info_tip_unfinished_inlist);
                        availSymbol.setVisibility(View.VISIBLE);
                    } else {
                        if (book.is_finished == 1) {
                            // no mark if book is finished
                            availSymbol.setVisibility(View.GONE);
                        } else {
                            // unfinished book, gold green flag
                            availSymbol.setBackgroundResource(R.drawable.gold_green);
                        }
                    }
                }
            } else {
                if (book.download_type == 1 &&
                    PurchaseRecord.existsForBook(this.context, book.book_id)) {
                    availSymbol.setBackgroundResource(R.drawable.info_tip_unfinished_inlist);
                    availSymbol.setVisibility(View.VISIBLE);
                } else {
                    if (book.is_finished == 1) {
                        // no mark if book is finished
                        availSymbol.setVisibility(View.GONE);
                    } else {
                        // unfinished book, gold green flag
                        availSymbol.setBackgroundResource(R.drawable.gold_green);
                    }
                }
            }
        } else if (book.book_status == 8) {
            // Status 8 hides both the progress bar and the symbol but leaves the name and author
            // shown.
            progress.setVisibility(View.GONE);
            availSymbol.setVisibility(View.GONE);
        }
        
        return view;
    }
}
