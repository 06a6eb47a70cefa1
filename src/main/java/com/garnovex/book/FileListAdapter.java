package com.garnovex.book;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.book.activity.ImportBookActivity;

import java.io.File;

/**
 * Rows of the import file browser over activity.filelist. Row 0 is the current directory and is
 * shown as "..", the way up; the selected file is highlighted.
 */
public final class FileListAdapter extends BaseAdapter {
    final ImportBookActivity activity;

    public FileListAdapter(ImportBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.filelist.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.filelist.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.mContext).inflate(R.layout.list_file_item, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.file_icon);
        TextView name = (TextView) convertView.findViewById(R.id.file_name);
        File file = (File) activity.filelist.get(position);
        if (file.isDirectory()) {
            icon.setImageResource(R.drawable.directory_nor_orange);
        } else {
            icon.setImageDrawable(null);
        }
        name.setText(position == 0 ? ".." : file.getName());
        convertView.setBackgroundColor(file.equals(activity.selectFile) ? 0xFFFFE0C0 : 0);
        return convertView;
    }
}
