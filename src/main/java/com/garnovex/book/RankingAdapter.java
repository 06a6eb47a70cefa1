/*
 * Shows a consumption ranking, one ConsumeRankParser entry per row, filling rank, nickname and
 * total consumption from string templates. Each accessor checks for a null or empty list and for
 * an index past the end. In those cases it returns 0, null or an unfilled row instead of reading
 * the list.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class RankingAdapter extends BaseAdapter {
    private List items;
    private Context context;
    
    public RankingAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }
    
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    /**
     * A null list counts as 0 rows, so setItems(null) simply empties the display.
     */
    @Override
    public int getCount() {
        int size = 0;
        if (items != null && items.size() > 0) {
            size = items.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if (items != null && items.size() > 0) {
            // For a list of 5, positions 0 to 4 are read and position 5 returns null.
            if (position <= items.size() - 1) {
                obj = items.get(position);
            }
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        if (items != null && items.size() > 0) {
            if (position <= items.size() - 1) {
                id = position;
            }
        }
        return id;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
        LayoutInflater inflater =(LayoutInflater)context.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);
        
        // A row is inflated or reused before the checks, so out-of-range positions and null
        // entries still return a view, possibly with a recycled row's old text.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.ranking_item, null);
        }
        
        if (items != null && items.size() > 0) {
            if (p <= items.size() - 1) {
                ConsumeRankParser entity = (ConsumeRankParser) items.get(p);
                if (entity != null) {
                    TextView rank = (TextView) view.findViewById(R.id.ranking_item_tv_ordinal_num);
                    TextView nick = (TextView) view.findViewById(R.id.ranking_item_tv_nick);
                    TextView balance = (TextView) view.findViewById(R.id.ranking_item_tv_consume);
                    // The first three positions get opaque red rank text (0xffff0000) and all
                    // others opaque black; both colours are set because rows are recycled.
                    if (p < 3) {
                        rank.setTextColor(0xffff0000);
                    } else {
                        rank.setTextColor(0xff000000);
                    }
                    rank.setText("" + entity.rank);
                    // A null or empty nickname is shown as noName in the template, and a missing
                    // total consumption is shown as 0.
                    if (entity.nickname != null && entity.nickname.length() > 0) {
                        nick.setText(context.getString(R.string.ranking_nick).replace("{0}", entity.nickname));
                    } else {
                        nick.setText(context.getString(R.string.ranking_nick).replace("{0}", "noName"));
                    }
                    
                    if (entity.totalConsume != null && entity.totalConsume.length() > 0) {
                        balance.setText(context.getString(R.string.ranking_total_consume).replace("{0}", entity.totalConsume));
                    } else {
                        balance.setText(context.getString(R.string.ranking_total_consume).replace("{0}", "0"));
                    }
                } 
            }
        }
        
        return view;
    }
}
