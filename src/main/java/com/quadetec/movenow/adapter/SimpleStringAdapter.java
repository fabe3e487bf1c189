/*
 * Shows a popup menu with one row per string, using the same row layout as the district popup but
 * filling only its name text.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;

import java.util.List;

/**
 * 弹出菜单：每行一个文字
 */
public class SimpleStringAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;

	public SimpleStringAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null, since size is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A reused row only needs its text replaced, as nothing else in the row is changed
			// here.
			view = inflater.inflate(R.layout.item_popup, null);
		}
		((TextView) view.findViewById(R.id.name)).setText(list.get(position));
		return view;
	}
}
