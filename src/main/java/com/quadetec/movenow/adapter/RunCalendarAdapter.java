/*
 * Binds RunCalendarBean run records to list rows showing the run date, time interval, speed,
 * distance and calories. getView reuses convertView through a ViewHolder kept in the view's tag.
 * It formats the dateline, a count of seconds, as yyyy-MM-dd and writes each other field as plain
 * text. The three constructors differ only in which extra value they store and in whether they
 * create an AsyncImageLoader.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.RunCalendarBean;
import com.quadetec.movenow.util.AsyncImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class RunCalendarAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RunCalendarBean> lists;
	private LayoutInflater inflater;
	
	private AsyncImageLoader imageLoader;
	
	Map<Integer,Boolean> isCheckedMap;
	boolean isHide=false;
	
	
	public RunCalendarAdapter(Context context,ArrayList<RunCalendarBean> lists){
		this.context=context;
		this.lists=lists;
		this.inflater=LayoutInflater.from(context);
		this.imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}
	
	public RunCalendarAdapter(Context context,ArrayList<RunCalendarBean> lists,Map<Integer,Boolean> isCheckedMap){
		this.context=context;
		this.lists=lists;
		this.isCheckedMap=isCheckedMap;
		this.inflater=LayoutInflater.from(context);
	}
	
	public RunCalendarAdapter(Context context,ArrayList<RunCalendarBean> lists,boolean isHide){
		this.context=context;
		this.lists=lists;
		this.isHide=isHide;
		this.inflater=LayoutInflater.from(context);
		this.imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}
	
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the RunCalendarBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {

		final RunCalendarBean info = lists.get(index);
		ViewHolder holder;
		// A new row is inflated and its holder stored in the tag only when there is no view to
		// recycle. Otherwise the holder is read back from the recycled view.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.fragment_runcalend_list_item, null);
			holder.timeInterval = (TextView) view.findViewById(R.id.time_interval);
			holder.speed = (TextView) view.findViewById(R.id.speed);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			holder.calorie = (TextView) view.findViewById(R.id.calorie);
			holder.dateline = (TextView) view.findViewById(R.id.dateline);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A new formatter is built on each call and uses the device's default time zone.
		SimpleDateFormat dayFormate = new SimpleDateFormat("yyyy-MM-dd");
		
		// The seconds are multiplied by 1000 because format takes milliseconds. A null or
		// non-numeric dateline throws, the exception is printed, and the date text is left
		// unchanged, so a recycled row keeps its earlier date.
		try {
			// dateline is in seconds
			 holder.dateline.setText(""+ dayFormate.format(Long.parseLong(info.getDateline()) * 1000));
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// Appending "" turns each getter result into text whatever its type; a null reference
		// shows as "null".
		holder.timeInterval.setText(info.getTime_interval()+"");
		holder.speed.setText(info.getSpeed()+"");
		holder.distance.setText(info.getDistance()+"");
		holder.calorie.setText(info.getCalorie()+"");
		
		return view;
	}

	/**
	 * Holds the five text views of one row so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView dateline;
		TextView timeInterval;
		TextView speed;
		TextView distance;
		TextView calorie;
	}
}
