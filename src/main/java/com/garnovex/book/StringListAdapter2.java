/*
 * List adapter that shows each string of the given list in the shareListItemTextView of a
 * share_dialog_list_item row. Item ids are simply the positions, and rows handed back by the list
 * view are reused.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class StringListAdapter2 extends BaseAdapter {
    private List items;
    private Context context;

    public StringListAdapter2(Context context, List strings) {
        this.context = context;
        this.items = strings;
    }

    public final int getCount() {
        // The list is held by reference, not copied, so changes to it show after
        // notifyDataSetChanged.
        return items.size();
    }

    public final Object getItem(int position) {
        // The cast means a non-String element throws ClassCastException here.
        return (String) items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered.
            itemView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.share_dialog_list_item, null);
        } else {
            itemView = convertView;
        }
        ((TextView) itemView.findViewById(R.id.shareListItemTextView)).setText((CharSequence) items.get(position));
        return itemView;
    }
}
