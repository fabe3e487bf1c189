/*
 * Renders the district or sort popup from CityMessage entries: each row shows the area name, and
 * an entry whose isSelect is true gets the highlight color and a visible check mark.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.sqlite.CityMessage;

import java.util.List;

/**
 * 区县/排序弹出菜单：选中的行（isSelect）显示勾和高亮文字
 */
public class PopupCityAdapter extends BaseAdapter {
	private List<CityMessage> list;
	private LayoutInflater inflater;

	public PopupCityAdapter(Context context, List<CityMessage> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// list must be non-null and is read by reference, so after toggling isSelect the owner
		// must call notifyDataSetChanged to repaint.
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
			view = inflater.inflate(R.layout.item_popup, null);
		}
		TextView name = (TextView) view.findViewById(R.id.name);
		CityMessage cm = list.get(position);
		name.setText(cm.getArea_name());
		// Both the color and the check are set on every call in both states, so a recycled row
		// never keeps the highlight of the entry it showed before.
		name.setTextColor(view.getResources().getColor(cm.isSelect()
				? R.color.movenow_fontcolor : R.color.movenow_fontdarkcolor));
		view.findViewById(R.id.check).setVisibility(cm.isSelect() ? View.VISIBLE : View.GONE);
		return view;
	}
}
