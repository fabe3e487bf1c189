/*
 * Shows bill entries as a timeline grouped into consecutive runs of the same area: the area name
 * appears once at the top of each run, and the divider type marks where a run ends.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.BillEnitity;

import java.util.List;

public class BillAdapter extends BaseAdapter {
	private List<BillEnitity> list;
	private LayoutInflater inflater;
	public BillAdapter(Context context,List<BillEnitity> list) {
		super();
		this.list = list;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHodler vh=new ViewHodler();
		view=inflater.inflate(R.layout.bill_list_item, null);
		vh.name=(TextView) view.findViewById(R.id.name);
		vh.time=(TextView) view.findViewById(R.id.time);
		vh.lineHalf=view.findViewById(R.id.lineHalf);
		vh.lineAll=view.findViewById(R.id.lineAll);
		BillEnitity be=list.get(pos);
		vh.name.setText(be.getArea());
		vh.time.setText(be.getDate());
		
		// The name uses INVISIBLE rather than GONE, so later rows in a run keep its space. getArea
		// must be non-null because equals is called on it.
		if (pos==0||!be.getArea().equals(list.get(pos-1).getArea())) {
			vh.name.setVisibility(View.VISIBLE);
		}else {
			vh.name.setVisibility(View.INVISIBLE);
		}
		
		// Example with areas A, A, B: row 0 gets lineHalf, row 1 ends the A run and gets lineAll,
		// and row 2 is last and gets lineAll.
		if (pos==(list.size()-1)||!be.getArea().equals(list.get(pos+1).getArea())) {
			vh.lineAll.setVisibility(View.VISIBLE);
		}else {
			vh.lineHalf.setVisibility(View.VISIBLE);
		}
		return view;
	}
	private class ViewHodler{
		TextView name;
		TextView time;
		View lineAll;
		View lineHalf;
	}

}
