/*
 * Shows a list of strings one per row using the string_list_item layout, with positions as ids.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class StringListAdapter extends BaseAdapter {

    private Context context;
    private List items;

    public StringListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // items must not be null, since the size call here has no guard.
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Elements must be Strings here, while getView needs only a CharSequence; any other type
        // throws ClassCastException in the matching call.
        return (String) items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is replaced.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //通过LayoutInflater实例化内容布局
            view = mInflater.inflate(R.layout.string_list_item, null);
        }
        TextView mText1 = (TextView) view.findViewById(R.id.item_text);
        //显示内容为列表中的字符串
        mText1.setText((CharSequence) items.get(i));
        return view;
    }
}
