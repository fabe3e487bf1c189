/*
 * Lists income records as rows showing a message, a signed amount and a formatted time, one
 * IncomeModel per row, inflating a new income_list_item on each getView call. Each record's value
 * must parse as a float and its dateline as an int, because neither parse is guarded and a failure
 * propagates out of getView.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.IncomeModel;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.DateUtil;

import java.util.List;

public class IncomeListAdapter extends BaseAdapter{
		
	/**
	 * getCount and getView read this list directly, so it must be non-null.
	 */
	private List<IncomeModel> list;
	private Context context;
	private LayoutInflater inflater;
	
	private AsyncImageLoader imageLoader;
	
	public IncomeListAdapter(Context context,List<IncomeModel> list) {
		this.context=context;
		this.imageLoader = new AsyncImageLoader(context.getApplicationContext());
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.income_list_item, null);
		vh.mesTv = (TextView)view.findViewById(R.id.mes_tv);
		vh.priceTv = (TextView)view.findViewById(R.id.price_tv);
		vh.timeTv = (TextView)view.findViewById(R.id.time_tv);
		
		// position+1-1 is just position, so row n shows list element n.
		IncomeModel be = list.get(position+1-1);
		// Concatenating "" turns a null message into the text "null".
		vh.mesTv.setText(be.getMsg()+"");
		
		// The value is parsed only to choose the sign: "12.5" is at least 0 and shows as "+12.5",
		// "0" shows as "+0", and "-3" shows unchanged as "-3". A null value throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		if(Float.parseFloat(be.getValue()) >= 0.0f){
			vh.priceTv.setText("+"+be.getValue());
		}else{
			vh.priceTv.setText(be.getValue()+"");
		}
		
		// dateline is in seconds; multiply as long to avoid int overflow
		vh.timeTv.setText(DateUtil.getTimeyyyyMMddHHmm(Integer.parseInt(be.getDateline())*1000L)+"");
		
		return view;
	}

	private class ViewHolder{
		TextView mesTv;
		TextView priceTv;
		TextView timeTv;
	}
}
