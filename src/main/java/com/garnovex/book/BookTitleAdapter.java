/*
 * Shows one title per row for a list of online books and book sets, reusing recycled rows;
 * setItems replaces the list and redraws.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class BookTitleAdapter extends BaseAdapter {
    private List items;
    private Context context;
    
    public BookTitleAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it need another
     * notifyDataSetChanged before they show.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return (OnlineBookItem) this.items.get(position);
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.book_title, null);
        } 
        
        OnlineBookItem item =(OnlineBookItem) this.items.get(position);
        // The text starts empty, so a null item, or one that is neither a book nor a book set,
        // clears a recycled row's earlier title instead of keeping it.
        String text = "";
        if (item != null && item instanceof OnlineBook) {
            text = ((OnlineBook) item).bookName; 
        } else if (item != null && item instanceof OnlineBookSet) {
            text = ((OnlineBookSet) item).bookSetName;
        }
        TextView tv = (TextView) view.findViewById(R.id.booktitle_name);
        tv.setText(text);
        
        return view;
    }
}
