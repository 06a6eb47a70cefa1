/*
 * Binds BookRecord entries to review rows, putting title and author on the first two lines and the
 * cover field after the review_item_time label. The summary field is read as a star count for both
 * a text line and a RatingBar.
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

public final class ReviewAdapter extends BaseAdapter {

    private Context context;
    private List items;

    public ReviewAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return (BookRecord) items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //通过LayoutInflater实例化内容布局
            view = mInflater.inflate(R.layout.review_list_item, null);
        }
        BookRecord item = (BookRecord) items.get(i);
        TextView mText1 = (TextView) view.findViewById(R.id.text1);
        TextView mText2 = (TextView) view.findViewById(R.id.text2);
        TextView mText3 = (TextView) view.findViewById(R.id.text3);
        TextView mText4 = (TextView) view.findViewById(R.id.text4);
        RatingBar mRatingBar = (RatingBar) view.findViewById(R.id.rating);
        //显示内容为BookRecord每个属性的值
        mText1.setText(item.title);
        mText2.setText(item.author);
        mText3.setText(context.getText(R.string.review_item_time).toString() + item.cover);
        // A missing or empty summary defaults to 5 stars; a non-numeric one makes parseInt throw
        // NumberFormatException, so the row fails to bind.
        int rating = 5;
        if (item.summary != null && item.summary.length() > 0) {
            rating = Integer.parseInt(item.summary);
        }
        // Replaces {0} in the review_item_star text with the rating, so a summary of "3" shows 3.
        mText4.setText(context.getText(R.string.review_item_star).toString().replace("{0}", "" + rating));
        // setNumStars changes how many stars the bar draws, not how many are filled, so a rating
        // of 3 gives a three-star bar.
        mRatingBar.setNumStars(rating);
        return view;
    }
}
