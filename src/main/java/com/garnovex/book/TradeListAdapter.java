/*
 * Adapter that shows a list of PendingEntry rows in an item_trade layout, one row per list
 * element. setItems swaps the backing list and tells the attached view to redraw. getView reuses
 * recycled rows and fills three text fields from each entry.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class TradeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must hold only PendingEntry objects, because getItem and getView cast each element.
     */
    private List items;

    public TradeListAdapter(Context context, List items, String type) {
        this.context = context;
        this.items = items;
    }

    /**
     * The list is used as given, so a null list makes the next getCount throw.
     */
    public final void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (PendingEntry)items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they change whenever setItems swaps the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name. A new row is inflated
            // only when no recycled view is passed in.
            view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.item_trade, null);
        }

        PendingEntry entry = (PendingEntry) items.get(position);
        TextView bookNameText = (TextView) view.findViewById(R.id.item_trade_text1);
        // For lists built by XmlParser.parseTrades, text1 shows goodsName, text2 shows tradeTime
        // and text3 shows amount.
        bookNameText.setText(entry.tertiaryText);
        TextView timeText = (TextView) view.findViewById(R.id.item_trade_text2);
        TextView costText = (TextView) view.findViewById(R.id.item_trade_text3);
        timeText.setText(entry.primaryText);
        costText.setText(entry.secondaryText);
        return view;
    }
}
