/*
 * Renders activity rows from ActivityBean items: title, cover image, place, a rotated status
 * label, a start–end time range, required head count, per-gender fees and enrolment count. All
 * three constructors set the list and inflater; they differ in the extra state each takes, which
 * is either a checked-state map or a flag that hides the one-key enrol view. getView inflates a
 * new group_act_list_item row on each call and fills it from the bean at that index. Prices and
 * counts are styled by ShowPrice, and timestamps are formatted by DateUtil.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.ShowPrice;
import com.quadetec.movenow.view.CircleImageView;
import com.quadetec.movenow.view.RotateTextView;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class GroupActAdapter extends BaseAdapter {

	private List<ActivityBean> lists;
	private LayoutInflater inflater;
	private Context context;
	private AsyncImageLoader imageLoader;
	private Map<Integer, Boolean> isCheckedMap;

	/**
	 * When true, getView makes the onekey view INVISIBLE, so the row keeps its space rather than
	 * collapsing it.
	 */
	boolean isHide = false;
	String[] images = { "http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383291_6518.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383291_8239.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383290_9329.jpg"
	};

	public GroupActAdapter(Context context, List<ActivityBean> lists) {
		this.context = context;
		this.lists = lists;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}

	public GroupActAdapter(Context context, List<ActivityBean> lists, Map<Integer, Boolean> isCheckedMap) {
		this.context = context;
		this.lists = lists;
		this.isCheckedMap = isCheckedMap;
		this.inflater = LayoutInflater.from(context);
	}

	public GroupActAdapter(Context context, List<ActivityBean> lists, boolean isHide) {
		this.context = context;
		this.lists = lists;
		this.isHide = isHide;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index rather than the ActivityBean; code that needs the bean has to
		// read it from its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		ActivityBean info = lists.get(index);
		final ViewHolder holder;
		holder = new ViewHolder();
		View view1 = inflater.inflate(R.layout.group_act_list_item, null);
		holder.civ = (CircleImageView) view1.findViewById(R.id.img);
		holder.title = (TextView) view1.findViewById(R.id.title);
		// The status view is cast to RotateTextView so that setDegrees is available; the layout's
		// status id must inflate to that class, or the cast throws ClassCastException.
		holder.status = (RotateTextView) (TextView) view1.findViewById(R.id.status);
		holder.address = (TextView) view1.findViewById(R.id.address);
		holder.activitytime = (TextView) view1.findViewById(R.id.activitytime);
		holder.maxnum = (TextView) view1.findViewById(R.id.maxnum);
		holder.gethertime = (TextView) view1.findViewById(R.id.gethertime);
		holder.malefee = (TextView) view1.findViewById(R.id.malefee);
		holder.femalefee = (TextView) view1.findViewById(R.id.femalefee);
		holder.enrollstatus = (TextView) view1.findViewById(R.id.enrollstatus);
		holder.onekey = (TextView) view1.findViewById(R.id.onekey);

		// 如果需要隐藏，则一键报名消失
		if (isHide) {
			holder.onekey.setVisibility(View.INVISIBLE);
		}

		holder.title.setText(info.getActivity_name());

		String cover = info.getCover();
		// Only null selects the bundled article_default bitmap; any non-null cover, even an empty
		// one, is appended to FinalContent.FinalUrl and loaded by FinalBitmap.
		if (cover != null) {
			FinalBitmap fb = FinalBitmap.create(inflater.getContext());
			fb.display(holder.civ, FinalContent.FinalUrl + cover);
		} else {
			Drawable d = context.getResources().getDrawable(R.drawable.article_default);
			// This cast needs article_default to be a bitmap resource, because a different
			// drawable type would throw here.
			BitmapDrawable bd = (BitmapDrawable) d;
			Bitmap bm = bd.getBitmap();
			holder.civ.setImageBitmap(bm);

		}

		holder.address.setText(info.getPlace());

		// With an empty status string the label keeps its layout text and is not rotated.
		if (!TextUtils.isEmpty(info.getStatus_str())) {
			holder.status.setText(info.getStatus_str());
			holder.status.setDegrees(45);
		}

		// -1 marks a missing time. Long.parseLong throws NumberFormatException for null or
		// non-numeric text, and the catch leaves the -1 in place.
		long ti = -1;
		try {
			ti = Long.parseLong(info.getActivitytime());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		long tend = -1;
		try {
			tend = Long.parseLong(info.getEnd_time());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Both timestamps are in seconds and must be positive, and each is multiplied by 1000 for
		// DateUtil's milliseconds. If either is missing, activitytime keeps its layout text.
		if (ti > 0 && tend > 0) {
			String sT = DateUtil.getTimeyyyyMMddHHmm(1000*ti);
			String sET = DateUtil.getTimeyyyyMMddHHmm(1000*tend);
			// Each formatted string is split on spaces into a date part and a clock part;
			// startTime[0] always exists because split returns at least one element.
			String[] startTime = sT.split(" ");
			String[] sentTime = sET.split(" ");
			// If the end string does not split into exactly two parts, nothing is written to
			// activitytime.
			if (sentTime.length == 2) {
				// When both dates match, only the end clock is appended: a start of "D 09:00" and
				// an end of "D 17:30" give "D 09:00-17:30". Different dates give both full strings
				// joined by "-".
				if (startTime[0].equals(sentTime[0])) {
					String atime = sT + "-" + sentTime[1];
					holder.activitytime.setText(atime);
				} else {
					holder.activitytime.setText(sT + "-" + sET);
				}
			}
		}

		holder.maxnum.setText("共需:" + info.getMaxnum() + "人");
		// A null fee is shown as "0", but an empty fee string passes through unchanged. The
		// enrolment count below uses isEmpty instead, so both null and "" become "0".
		ShowPrice.setTextBlueYellow(context, holder.malefee, "男", (info.getMale_fee() == null ? "0" : info.getMale_fee()), "元/人");
		ShowPrice.setTextBlueYellow(context, holder.femalefee, "女", (info.getFemal_fee() == null ? "0" : info.getFemal_fee()), "元/人");
		ShowPrice.setTextBlueYellow(context, holder.enrollstatus, "已有", (TextUtils.isEmpty(info.getEnrollnum()) ? "0" : info.getEnrollnum()), "报名");

		return view1;
	}

	static class ViewHolder {
		CircleImageView civ;
		TextView title;
		RotateTextView status;
		TextView address;
		TextView activitytime;
		TextView maxnum;
		TextView gethertime;
		TextView malefee;
		TextView femalefee;
		TextView enrollstatus;
		TextView onekey;
	}
}
