/*
 * Lists account entries from MyCountBean data, one row per entry showing its message, signed
 * amount and timestamp. Each getView call inflates a new income_list_item row and fills it from
 * the bean at that position.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.MyCountBean;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.DateUtil;

import java.util.ArrayList;
import java.util.Map;

public class MyCountAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyCountBean> lists;
	private LayoutInflater inflater;

	private AsyncImageLoader imageLoader;

	boolean isHide = false;

	public MyCountAdapter(Context context, ArrayList<MyCountBean> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}

	public MyCountAdapter(Context context, ArrayList<MyCountBean> lists, Map<Integer, Boolean> isCheckedMap) {
		this.context = context;
		this.lists = lists;
		this.isCheckedMap = isCheckedMap;
		inflater = LayoutInflater.from(context);
	}

	Map<Integer, Boolean> isCheckedMap;

	public MyCountAdapter(Context context, ArrayList<MyCountBean> lists, boolean isHide) {
		this.context = context;
		this.lists = lists;
		this.isHide = isHide;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.income_list_item, null);
		vh.mesTv = (TextView) view.findViewById(R.id.mes_tv);
		vh.priceTv = (TextView) view.findViewById(R.id.price_tv);
		vh.timeTv = (TextView) view.findViewById(R.id.time_tv);

		MyCountBean be = lists.get(position + 1 - 1);
		// The empty-string prefix turns a null message into the text "null" rather than throwing.
		vh.mesTv.setText("" + be.getMsg());

		// non-negative amounts get an explicit plus sign
		if (Float.parseFloat(be.getValue()) >= 0) {
			vh.priceTv.setText("+" + be.getValue());
		} else {
			vh.priceTv.setText("" + be.getValue() );
		}

		// getDateline must parse as an int number of seconds. Multiplying by 1000L makes the
		// product long, so a value like 1700000000 becomes 1700000000000 ms instead of overflowing
		// int.
		vh.timeTv.setText("" + DateUtil.getTimeyyyyMMddHHmm(Integer.parseInt(be.getDateline()) * 1000L));

		return view;
	}

	static class ViewHolder {
		TextView mesTv;
		TextView priceTv;
		TextView timeTv;
	}
}
