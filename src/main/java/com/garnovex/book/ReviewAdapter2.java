/*
 * Lists book reviews from BookRecord entries, showing title, author, date, a numeric score and a
 * star bar; rows are reused across binds.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

public final class ReviewAdapter2 extends BaseAdapter {
    private List items;
    private Context context;
    
    public ReviewAdapter2(Context context, List items) {
        this.context = context;
        this.items = items;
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
        // Casts to BookRecord, so a list holding anything else fails here with a
        // ClassCastException.
        return (BookRecord) items.get(position);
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
            view = inflater.inflate(R.layout.mybookreview_item, null);
        } 
        BookRecord review = (BookRecord) items.get(position);
        
        TextView bookName = (TextView) view.findViewById(R.id.mybookreview_bookname);
        TextView author = (TextView) view.findViewById(R.id.mybookreview_bookauthor);
        TextView date = (TextView) view.findViewById(R.id.mybookreview_date);
        TextView score = (TextView) view.findViewById(R.id.mybookreview_score);
        RatingBar stars = (RatingBar) view.findViewById(R.id.bookreview_stars);
        
        bookName.setText(review.title);
        author.setText(review.author);
        // The date label is the template text followed directly by the record's cover field, with
        // no separator.
        date.setText(context.getText(R.string.mybookreview_date).toString() + review.cover);
        // The score defaults to 5 when summary is null or empty. Otherwise summary is parsed as a
        // whole number, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException. A summary of "3" fills {0} with 3 and sets the bar to 3 stars.
        int num = 5;
        if (review.summary != null && review.summary.length() > 0) {
            num = Integer.parseInt(review.summary);
        }
        score.setText(context.getText(R.string.mybookreview_score).toString().replace("{0}", "" + num));
        stars.setNumStars(num);
        return view;
    }
}
