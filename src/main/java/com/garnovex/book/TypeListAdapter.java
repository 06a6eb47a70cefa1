/*
 * Adapter that shows DownloadItem entries as item_type rows. Each row shows an image loaded from
 * local storage or, failing that, the item's text label. The image path is
 * StoragePaths.rechargeTypePath applied to localPath, which XmlParser.parseTypes fills from the id
 * tag. refresh only tells the view to redraw the same list.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class TypeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds DownloadItem objects, because getItem and getView cast each element.
     */
    private List items;

    public TypeListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The list is not replaced here, so changes made to it in place appear only after this call.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (DownloadItem)items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain list positions.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new row is inflated from item_type only when no recycled view is passed in.
            view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.item_type, null);
        }

        DownloadItem item = (DownloadItem) items.get(position);
        // The image file name is derived from the item's localPath, not from its url.
        String imagePath = StoragePaths.rechargeTypePath(item.localPath);
        ImageView image = (ImageView) view.findViewById(R.id.item_type_img);
        TextView label = (TextView) view.findViewById(R.id.item_type_label);
        ImageView badge = (ImageView) view.findViewById(R.id.item_new_indicator);

        // A missing file, or one that cannot be decoded, shows the label in place of the image.
        // The label text is set in every branch, so it is correct whenever it is shown.
        if (BookDbUtils.fileExists(imagePath)) {
            // The file is decoded again each time the row is bound; nothing here caches the
            // bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                image.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
                label.setText(item.label);
                image.setImageBitmap(bitmap);
            } else {
                image.setVisibility(View.GONE);
                label.setVisibility(View.VISIBLE);
                label.setText(item.label);
            }
        } else {
            image.setVisibility(View.GONE);
            label.setVisibility(View.VISIBLE);
            label.setText(item.label);
        }

        // The new indicator is shown on every row, whatever the item.
        badge.setVisibility(View.VISIBLE);
        return view;
    }
}
