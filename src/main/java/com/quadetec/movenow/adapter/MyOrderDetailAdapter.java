/*
 * Lists the fields booked in an order, one row per MyOrderField showing its name, its time span
 * and its price; a null list shows no rows.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.MyOrderField;

import java.util.List;

/**
 * 订单详情里订的场地：场地名、时段和价格。field可能为null。
 */
public class MyOrderDetailAdapter extends BaseAdapter {
	private List<MyOrderField> list;
	private LayoutInflater inflater;

	public MyOrderDetailAdapter(Context context, List<MyOrderField> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		// Recycled rows are fine, as name, time and price are all reset for each position.
		if (view == null) {
			view = inflater.inflate(R.layout.item_order_field, null);
		}
		MyOrderField mof = list.get(position);
		((TextView) view.findViewById(R.id.name)).setText(mof.getItemname());
		((TextView) view.findViewById(R.id.time)).setText(mof.getStarttime() + "-" + mof.getEndtime());
		((TextView) view.findViewById(R.id.price)).setText("¥" + mof.getPrice());
		return view;
	}
}
