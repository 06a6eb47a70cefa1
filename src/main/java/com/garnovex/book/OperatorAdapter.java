/*
 * Supplies OperatorInfo items to an AdapterView, drawing each as a row inflated from
 * moboxs_operators_item that shows the operator's name. setItems swaps the backing list.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class OperatorAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List items;

	private Context context;

	public OperatorAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List listBean) {
		this.items = listBean;
		// Tells the attached view to re-read counts and rows for the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items != null && items.size() > 0) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (items != null && items.size() > 0 && position <= items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (items != null && items.size() > 0 && position <= items.size()) {
			return position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as is; only a missing one is inflated.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.moboxs_operators_item, null);
		}

		// Guards the lookup. With 3 items, position 3 fails because 3 is not at least 4, and the
		// row keeps whatever text it had, as it also does for a null item.
		if (items != null && items.size() > 0 && items.size() >= (position + 1)) {
			OperatorInfo info = (OperatorInfo) items.get(position);
			if (info != null) {
				TextView tv = (TextView) convertView.findViewById(R.id.id_telop);
				tv.setText(info.name);
			}
		}
		return convertView;
	}
}
