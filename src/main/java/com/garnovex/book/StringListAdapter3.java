/*
 * ListView adapter that shows each string of the supplied list in the name TextView of a
 * layout_item_row4 row. Item ids are the positions, and a row is inflated only when no recycled
 * view is passed in.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 字符串列表的适配器
 */
public final class StringListAdapter3 extends BaseAdapter {


    private Context context;
    private List items;


    public StringListAdapter3(Context context, List items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public final int getCount() {
        // items must be non-null, and its size is the row count.
        return items.size();
    }


    @Override
    public final Object getItem(int position) {
        // Elements must be Strings, or the cast throws ClassCastException.
        return (String) items.get(position);
    }


    @Override
    public final long getItemId(int position) {
        return position;
    }


    @Override
    public final View getView(int position, View item, ViewGroup parent) {
        // Recycled rows are reused with only their text replaced, so every row handed back must
        // have come from layout_item_row4.
        if (item == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = inflater.inflate(R.layout.layout_item_row4, null);
        }
        TextView name = (TextView) item.findViewById(R.id.name);
        String itemText = (String) items.get(position);
        name.setText(itemText);
        return item;
    }
}
