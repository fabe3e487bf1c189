/*
 * Shows one row per withdrawal record: the request time, the amount prefixed with the ￥ sign, and
 * two status images. A status of "1" shows the examine image, the modified time and a gray label
 * color. Any other status shows the adopt image, hides the modified time and uses the c02fefe
 * color. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.WithdrawBean;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.DateUtil;

import java.util.ArrayList;
import java.util.Map;

public class WithdrawRecodingAdapter extends BaseAdapter {

	Map<Integer, Boolean> isCheckedMap;
	boolean isHide = false;
	private Context context;
	private ArrayList<WithdrawBean> lists;
	private LayoutInflater inflater;

	public WithdrawRecodingAdapter(Context context, ArrayList<WithdrawBean> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}

	public WithdrawRecodingAdapter(Context context, ArrayList<WithdrawBean> lists, Map<Integer, Boolean> isCheckedMap) {
		this.context = context;
		this.lists = lists;
		this.isCheckedMap = isCheckedMap;
		inflater = LayoutInflater.from(context);
	}

	public WithdrawRecodingAdapter(Context context,ArrayList<WithdrawBean> lists,boolean isHide) {
		this.context = context;
		this.lists = lists;
		this.isHide = isHide;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private AsyncImageLoader imageLoader;
	public View getView(int index, View view, ViewGroup parent) {
		WithdrawBean info = lists.get(index);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.withdraw_list_item, null);
			holder.image_one = (ImageView) view.findViewById(R.id.image_one);
			holder.image_two = (ImageView) view.findViewById(R.id.image_two);
			holder.dateline = (TextView) view.findViewById(R.id.dateline);
			holder.value = (TextView) view.findViewById(R.id.value);
			holder.modified = (TextView) view.findViewById(R.id.modified);
			holder.modified_tv = (TextView) view.findViewById(R.id.modified_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Timestamps arrive as strings in seconds and are scaled to milliseconds for
		// DateUtil.getTime. A non-numeric or null dateline throws NumberFormatException out of
		// getView.
		holder.dateline.setText(DateUtil.getTime(Long.parseLong(info.getDateline()) * 1000)+"");
		holder.value.setText("￥"+info.getValue());
		// The first image is the same for every row; only image_two varies with status.
		holder.image_one.setImageResource(R.drawable.wit_handle);
		// Compares against the literal "1", so "0", "2" or any other string falls to the else
		// branch; a null status throws NullPointerException.
		if(info.getStatus().equals("1")){
			holder.image_two.setImageResource(R.drawable.wit_examine);
			// Visibility and label color are set in both branches because a recycled row may still
			// carry the other status's settings.
			holder.modified.setVisibility(View.VISIBLE);
			// The modified time is also in seconds and is scaled to milliseconds the same way as
			// dateline.
			holder.modified.setText(DateUtil.getTime(Long.parseLong(info.getModified())*1000)+"");
			holder.modified_tv.setTextColor(context.getResources().getColor(R.color.movenow_fontcolor_gray));
		}else{
			holder.image_two.setImageResource(R.drawable.wit_adopt);
			holder.modified.setVisibility(View.GONE);
			holder.modified_tv.setTextColor(context.getResources().getColor(R.color.c02fefe));
		}
		return view;
	}

	static class ViewHolder {
		ImageView image_one;
		ImageView image_two;
		TextView dateline;
		TextView value;
		TextView modified;
		TextView modified_tv;
	}
}
