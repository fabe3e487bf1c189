/*
 * Shows each saved search as one text row, taking the name from HistoryMessage.getHistoryname in
 * list order.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.HistoryMessage;

import java.util.List;

/**
 * 搜索历史，最近的在前；没有历史时列表为null
 */
public class HistorySearchAdapter extends BaseAdapter {
	private List<HistoryMessage> list;
	private LayoutInflater inflater;

	public HistorySearchAdapter(List<HistoryMessage> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView and getItem are never called while it is
		// null.
		return list == null ? 0 : list.size();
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
		// A recycled row is reused as it is, because every call overwrites the only text the row
		// shows.
		if (view == null) {
			view = inflater.inflate(R.layout.item_text, null);
		}
		((TextView) view.findViewById(R.id.name)).setText(list.get(position).getHistoryname());
		return view;
	}
}
