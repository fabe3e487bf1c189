/*
 * Adapter for the general activity list, drawing ActivityBean rows with the same project_list_item
 * layout and ViewHolder that ActAdapter reuses. Each row shows the cover, title, place, time span,
 * gathering time, prices, enrollment count and a rotated status label. The single button enrolls
 * when is_timeout is "0" and opens the details screen otherwise. With isHide set, that button is
 * hidden instead. Enrolling without a login token sends the bean to LoginActivity together with
 * myaction "enroll".
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetec.movenow.ActivityDetailActivity;
import com.quadetec.movenow.EnrollActivity;
import com.quadetec.movenow.LoginActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.ShowPrice;
import com.quadetec.movenow.view.CircleImageView;
import com.quadetec.movenow.view.RotateTextView;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class ActivityAdapter extends BaseAdapter{
	
	private Context context;
	private List<ActivityBean> lists;
	private LayoutInflater inflater;
	/**
	 * Stored by the second constructor only; getView does not read it.
	 */
	private Map<Integer, Boolean> isCheckedMap;
	boolean isHide=false;
	
	public ActivityAdapter(Context context,List<ActivityBean> lists){
		this.context=context;
		this.lists=lists;
		inflater=LayoutInflater.from(context);
	}
	
	public ActivityAdapter(Context context,List<ActivityBean> lists,Map<Integer, Boolean> isCheckedMap){
		this.context=context;
		this.lists=lists;
		this.isCheckedMap=isCheckedMap;
		inflater=LayoutInflater.from(context);
	}
	
	public ActivityAdapter(Context context,List<ActivityBean> lists,boolean isHide){
		this.context=context;
		this.lists=lists;
		this.isHide=isHide;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the bean, so callers that need the bean must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		final ActivityBean info=lists.get(index);
		ViewHolder holder=new ViewHolder();
		// A fresh row is inflated each time and the recycled view is not reused, so earlier
		// visibility or listener state can't carry over.
		view=inflater.inflate(R.layout.project_list_item, null);
		holder.civ=(CircleImageView)view.findViewById(R.id.img);
		holder.title=(TextView)view.findViewById(R.id.title);
		holder.status=(RotateTextView)view.findViewById(R.id.status);
		holder.address=(TextView)view.findViewById(R.id.address);
		holder.activitytime=(TextView)view.findViewById(R.id.activitytime);
		holder.maxnum=(TextView)view.findViewById(R.id.maxnum);
		holder.gethertime=(TextView)view.findViewById(R.id.gethertime);
		holder.malefee=(TextView)view.findViewById(R.id.malefee);
		holder.femalefee=(TextView)view.findViewById(R.id.femalefee);
		holder.enrollstatus=(TextView)view.findViewById(R.id.enrollstatus);
		holder.onekey=(TextView)view.findViewById(R.id.onekey);

		if(isHide){
			holder.onekey.setVisibility(View.INVISIBLE);
		}else {
			// A null is_timeout is handled before equals is called and falls through to the
			// details button.
			if (info.getIs_timeout() != null) {
				if (info.getIs_timeout().equals("0")) {
					holder.onekey.setVisibility(View.VISIBLE);
					holder.onekey.setBackgroundResource(R.drawable.onekey);
					holder.onekey.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (GlobalApplication.token != null) {
								Intent intent = new Intent(context, EnrollActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("activitybean", info);
								intent.putExtras(bundle);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, LoginActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("activitybean", info);
								intent.putExtras(bundle);
								// myaction "enroll" travels with the bean into the login screen,
								// whereas ActAdapter's login paths send "".
								intent.putExtra("myaction", "enroll");
								context.startActivity(intent);
							}
						}
					});
				} else {
					holder.onekey.setVisibility(View.VISIBLE);
					holder.onekey.setBackgroundResource(R.drawable.btn_submit);
					holder.onekey.setText("活动详情");
					holder.onekey.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ActivityDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("activitybean", info);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
				}
			} else {
				holder.onekey.setVisibility(View.VISIBLE);
				holder.onekey.setBackgroundResource(R.drawable.btn_submit);
				holder.onekey.setText("活动详情");
				holder.onekey.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ActivityDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("activitybean", info);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
		}

		holder.title.setText(info.getActivity_name());
		//显示封面,没有封面时显示默认头像
		String cover=info.getCover();
		if (cover != null) {
			// The remote cover is requested at 160 by 160, with the global default avatar passed
			// as both of the extra bitmap arguments.
			FinalBitmap.create(inflater.getContext()).display(holder.civ,
			FinalContent.FinalUrl + cover,
		    160,160,
			GlobalApplication.dAvatar,
			GlobalApplication.dAvatar);
		} else {
			holder.civ.setImageResource(R.drawable.default_avatar);
		}
		holder.address.setText(info.getPlace());

		// Start and end are second strings. If either fails to parse or isn't positive, the time
		// line keeps its layout text.
		long ti = -1;
		try{ ti= Long.parseLong(info.getActivitytime());

		}catch (NumberFormatException e) { e.printStackTrace(); }
		long tend = -1;
		try{
			tend= Long.parseLong(info.getEnd_time());
		}catch (NumberFormatException e) { e.printStackTrace(); }
		if(ti > 0 && tend > 0){
			String sT = DateUtil.getTimeyyyyMMddHHmm(ti * 1000);
			String sET = DateUtil.getTimeyyyyMMddHHmm(tend * 1000);
			String[] startTime = sT.split(" ");
			String[] sentTime = sET.split(" ");
			if(sentTime.length == 2){
				// The date part, before the space, decides the format: same day gives "start-HH:mm
				// of end", and different days give both full stamps.
				if(startTime[0].equals(sentTime[0])){
					String atime = sT + "-" + sentTime[1];
					holder.activitytime.setText("时间:"+atime);
				}else {
					holder.activitytime.setText("时间:" +sT + "-" + sET);
				}
			}
		}
		holder.maxnum.setText("共需:"+info.getMaxnum()+"人");

		long gt = -1;
		// Unlike ActAdapter, the gathering time here is shown with its full date.
		try{ gt= Long.parseLong(info.getGethertime()); }
		catch (NumberFormatException e) { e.printStackTrace(); }
		if(gt > 0){
			holder.gethertime.setText("集合时间:" + DateUtil.getTimeyyyyMMddHHmm(gt * 1000));
		}
		ShowPrice.setTextBlueYellow(
		context,
		holder.malefee,
		"男",
		info.getMale_fee() == null ? "0" : info.getMale_fee(),
		"元/人");
		ShowPrice.setTextBlueYellow(
		context,
		holder.femalefee,
		"女",
		info.getFemal_fee() == null ? "0" : info.getFemal_fee(),
		"元/人");
		holder.enrollstatus.setText("已有"+info.getEnrollnum()+"人报名");

		holder.status.setDegrees(45);
		// A non-empty type takes precedence over the join status for the rotated label.
		if (!TextUtils.isEmpty(info.getType())) {
			holder.status.setText(info.getType());
		} else {
			holder.status.setText(info.getJoin_status_str());
		}
		return view;
	}

	/**
	 * Shared with ActAdapter, which also fills onekey_second, statistics and my_groupname; this
	 * adapter sets only the common fields.
	 */
	static class ViewHolder {
		LinearLayout show_btn_ll;
		TextView onekey,statistics,onekey_second,my_groupname;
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
	}
	
	String[] images= new String[]{
			"http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383291_6518.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383291_8239.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383290_9329.jpg"
	};
}
