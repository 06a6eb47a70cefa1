/*
 * Lists categories as selectable options, marking the one whose id matches selectedId; rows are
 * reused across binds.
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

public final class OptionListAdapter extends BaseAdapter {
    private Context context;
    private List items;
    /**
     * Set once in the constructor; nothing here changes it.
     */
    private String selectedId;
    
    public OptionListAdapter(Context context, List items, String selectedId) {
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
            view = inflater.inflate(R.layout.option_item, null);
        } 
        // A null entry makes getView return null instead of a row, even when a view was just
        // inflated for it.
        CategoryItem category = (CategoryItem) items.get(position);
        if (category == null) {
            view = null;
        } else {
            TextView optionName  = (TextView) view.findViewById(R.id.option_item_tv_name);
            ImageView optionMark  = (ImageView) view.findViewById(R.id.option_iv_mark);
            
            // The comparison ignores case, so a selectedId of "abc" marks a category whose id is
            // "ABC". With a null or empty selectedId neither background is set, so a recycled row
            // keeps whatever mark it showed before.
            if (selectedId != null && selectedId.length() > 0) {
                if (selectedId.equalsIgnoreCase(category.categoryId)) {
                    optionMark.setBackgroundResource(R.drawable.selected);
                } else {
                    optionMark.setBackgroundResource(R.drawable.unselected);
                }
            }
            
            optionName.setText(category.categoryName);
        }
        return view;
    }
}
