/*
 * Shows one row per daily walk record with its date, step count, distance and calories. Rows are
 * recycled: a layout and ViewHolder are created only when no convertView is passed, and the holder
 * is kept in the view's tag for later calls. The date comes from a timestamp string in seconds,
 * formatted as yyyy-MM-dd.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.WalkCalendarBean;
import com.quadetec.movenow.util.AsyncImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class WalkCalendarAdapter extends BaseAdapter {

	Map<Integer, Boolean> isCheckedMap;
	boolean isHide = false;
	private Context context;
	private ArrayList<WalkCalendarBean> lists;
	private LayoutInflater inflater;

	public WalkCalendarAdapter(Context context, ArrayList<WalkCalendarBean> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}

	public WalkCalendarAdapter(Context context, ArrayList<WalkCalendarBean> lists, Map<Integer, Boolean> isCheckedMap) {
		this.context = context;
		this.lists = lists;
		this.isCheckedMap = isCheckedMap;
		inflater = LayoutInflater.from(context);
	}

	public WalkCalendarAdapter(Context context,ArrayList<WalkCalendarBean> lists,boolean isHide) {
		this.context = context;
		this.lists = lists;
		this.isHide = isHide;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}

	public int getCount() {
		return lists.size();
	}

	/**
	 * Returns the position itself, not the WalkCalendarBean, so callers read the record from the
	 * list directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private AsyncImageLoader imageLoader;
	public View getView(int index, View view, ViewGroup parent) {
		WalkCalendarBean info = lists.get(index);
		ViewHolder holder;
		// The holder stored with setTag here is what the else branch casts back, so every recycled
		// row must come from this same layout.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.fragment_walkcalend_list_item, null);
			holder.walkDateline = (TextView) view.findViewById(R.id.walk_dateline);
			holder.walkStep = (TextView) view.findViewById(R.id.walk_step);
			holder.walkDistance = (TextView) view.findViewById(R.id.walk_distance);
			holder.walkCalorie = (TextView) view.findViewById(R.id.walk_calorie);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The dateline is in seconds, so "60" becomes 60000 ms before formatting in the device's
		// default time zone. A non-numeric or null dateline throws NumberFormatException, which is
		// caught and logged, leaving the date view unchanged.
		SimpleDateFormat dayFormate = new SimpleDateFormat("yyyy-MM-dd");
		try {
			holder.walkDateline.setText(""+dayFormate.format(Long.parseLong(info.getDateline())*1000));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Concatenating with "" turns each value, null included, into text and selects setText's
		// CharSequence overload instead of the int resource-id one.
		holder.walkStep.setText(info.getStep()+"");
		holder.walkDistance.setText(info.getDistance()+"");
		holder.walkCalorie.setText(info.getCalorie()+"");
		return view;
	}

	static class ViewHolder {
		TextView walkDateline;
		TextView walkStep;
		TextView walkDistance;
		TextView walkCalorie;
	}
}
