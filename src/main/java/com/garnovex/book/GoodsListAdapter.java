/*
 * Binds GoodsItem rows to a list, showing each item's name and, depending on the mode, its price.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class GoodsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList goods;
    /**
     * A value of 3 hides the price, 1 also appends the book_pay_goods_name_for_3g string to the
     * name, and any other value shows the name and price as given.
     */
    private int mode;

    public GoodsListAdapter(Context context, ArrayList goods, int mode) {
        this.context = context;
        this.goods = goods;
        this.mode = mode;
    }

    public final void setItems(ArrayList goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return goods.size();
    }

    @Override
    public final Object getItem(int i) {
        return goods.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //通过LayoutInflater实例化内容布局
            view = mInflater.inflate(R.layout.library_download_goods_list_item, null);
        }
        GoodsItem item = (GoodsItem) goods.get(i);
        TextView nameTV = (TextView) view.findViewById(R.id.goods_name);
        TextView priceTV = (TextView) view.findViewById(R.id.goods_price);
        // Set first so that every mode except 1 shows the plain name.
        nameTV.setText(item.name);
        // No branch makes the price visible again, so recycled rows stay consistent only because
        // mode never changes for an adapter instance.
        if (mode == 3) {
            priceTV.setVisibility(View.GONE);
        } else {
            if (mode == 1) {
                nameTV.setText(item.name + context.getString(R.string.book_pay_goods_name_for_3g));
            }
            priceTV.setText(item.price);
        }
        return view;
    }
}
