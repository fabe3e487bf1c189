/*
 * Shows city search results, one text row per CitySubMessage name; updata swaps in a new result
 * list and refreshes the view.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.sqlite.CitySubMessage;

import java.util.List;

/**
 * 城市搜索结果：每行一个城市名
 */
public class SubCityAdapter extends BaseAdapter {
	private List<CitySubMessage> list;
	private LayoutInflater inflater;

	public SubCityAdapter(Context context, List<CitySubMessage> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the held list rather than copying into it, then notifies the view so getCount and
	 * getView read the new results; the new list must not be null, since getCount calls size on
	 * it.
	 */
	public void updata(List<CitySubMessage> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			// A recycled row is safe to reuse because its single text is rewritten below.
			view = inflater.inflate(R.layout.item_text, null);
		}
		((TextView) view.findViewById(R.id.name)).setText(list.get(position).getName());
		return view;
	}
}
