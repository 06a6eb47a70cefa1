/*
 * Binds BookItem rows for a list of books, showing title, author, a cover from BookCoverCache and
 * a delete checkbox. An overlay mask is chosen from the book's status and purchase state. The
 * checked array runs parallel to items, and setItems replaces both together.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class BookListAdapter extends BaseAdapter {

    private Context context;
    private List items;
    /**
     * Indexed by row position, so it must be at least as long as items or getView throws.
     */
    private boolean[] checked;

    public BookListAdapter(Context context, List items, boolean[] checked) {
        this.context = context;
        this.items = items;
        this.checked = checked;
    }

    public final void setItems(List items, boolean[] checked) {
        this.items = items;
        this.checked = checked;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return (BookItem) items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        // Recycled rows come back with the previous row's state, so every view below is set again
        // on each call.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //通过LayoutInflater实例化内容布局
            view = mInflater.inflate(R.layout.book_item_layout, null);
        }
        BookItem item = (BookItem) items.get(i);
        ImageView bitmap = (ImageView) view.findViewById(R.id.imageview);
        ImageView bg = (ImageView) view.findViewById(R.id.bg);
        TextView lableView = (TextView) view.findViewById(R.id.lable);
        TextView mText1 = (TextView) view.findViewById(R.id.book_name);
        TextView mText2 = (TextView) view.findViewById(R.id.book_author);
        CheckBox delete = (CheckBox) view.findViewById(R.id.del);
        mText2.setText(item.book_author);
        mText1.setText(item.book_name);
        // Reset to hidden first because only the status 7 branch shows the label.
        lableView.setVisibility(View.INVISIBLE);
        Bitmap temp = BookCoverCache.getInstance(context).getCover(item);
        bitmap.setImageBitmap(temp);
        delete.setChecked(checked[i]);
        // choose the cover mask by the book's status
        if (item.book_status == 2) {
            bg.setVisibility(View.VISIBLE);
            bg.setBackgroundResource(R.drawable.book_mask_bg1);
        } else if (item.book_status == 7) {
            lableView.setVisibility(View.VISIBLE);
            lableView.setText(item.book_name);
            bg.setVisibility(View.INVISIBLE);
        } else if (item.book_status == 5) {
            bg.setVisibility(View.VISIBLE);
            bg.setBackgroundResource(R.drawable.book_mask_bg);
        } else if (item.download_type == 1 && PurchaseRecord.existsForBook(context, item.book_id)) {
            bg.setBackgroundResource(R.drawable.book_mask_bg);
            bg.setVisibility(View.VISIBLE);
        } else if (item.is_finished == 1) {
            bg.setVisibility(View.INVISIBLE);
        } else {
            bg.setBackgroundResource(R.drawable.book_mask_bg3);
            bg.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
