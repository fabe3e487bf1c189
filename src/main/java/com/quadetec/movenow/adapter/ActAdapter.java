/*
 * Builds one list row per ActEntity from project_list_item and fills in its title, group, cover,
 * times, head count and prices. The row's two buttons change with the entity's is_timeout and
 * status strings. For "0" they offer cancelling the activity and reviewing members. For "1" the
 * second button opens enrollment statistics. For "2" the first button asks to delete, and the
 * deletion itself is handed to the IPartins callback registered through setIPartins. Actions that
 * need a login check GlobalApplication.token first, and without a token they open LoginActivity
 * carrying the entity instead.
 */
package com.quadetec.movenow.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.CancelActivity;
import com.quadetec.movenow.EnrollListActivity;
import com.quadetec.movenow.LoginActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.entity.ActEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.ShowPrice;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.CircleImageView;
import com.quadetec.movenow.view.RotateTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Row adapter backed directly by the caller's list, so getCount and getView reflect whatever that
 * list holds when the list view asks.
 */
public class ActAdapter extends BaseAdapter {
	private List<ActEntity> list;
	private LayoutInflater inflater;
	/**
	 * Receives delete requests from the confirmation dialog; while it is null, confirming a delete
	 * does nothing.
	 */
	private IPartins iPartins;
	/**
	 * When true, the first button starts invisible, but the is_timeout "0" and "2" branches below
	 * make it visible again.
	 */
	private boolean isHide;
	
	/**
	 * The context is kept because the click handlers use it to start activities and to build the
	 * delete dialog.
	 */
	public ActAdapter(Context context, List<ActEntity> lists, boolean isHide) {
		this.list = lists;
		this.inflater = LayoutInflater.from(context);
		this.isHide = isHide;
		this.context = context;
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
	

	private Context context;
	private Handler handler;
	public void setHandler(Handler handler){
		this.handler=handler;
	}
	private Handler handlers;
	public void setHandlerDelete(Handler handlers){
		this.handlers=handlers;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		final ActEntity info = list.get(index);
		ActivityAdapter.ViewHolder holder = new ActivityAdapter.ViewHolder();
		// A new row is inflated on every call and the recycled view is ignored, so no visibility
		// or listener set for an earlier row can leak into this one.
		view = inflater.inflate(R.layout.project_list_item, null);
		holder.civ = (CircleImageView) view.findViewById(R.id.img);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.status = (RotateTextView) view.findViewById(R.id.status);
		holder.address = (TextView) view.findViewById(R.id.address);
		holder.activitytime = (TextView) view.findViewById(R.id.activitytime);
		holder.maxnum = (TextView) view.findViewById(R.id.maxnum);
		holder.gethertime = (TextView) view.findViewById(R.id.gethertime);
		holder.malefee = (TextView) view.findViewById(R.id.malefee);
		holder.femalefee = (TextView) view.findViewById(R.id.femalefee);
		holder.enrollstatus = (TextView) view.findViewById(R.id.enrollstatus);
		holder.onekey = (TextView) view.findViewById(R.id.onekey);
		holder.statistics = (TextView) view.findViewById(R.id.statistics);
		holder.onekey_second = (TextView) view.findViewById(R.id.onekey_second);
		holder.my_groupname = (TextView) view.findViewById(R.id.my_groupname);

		/**
		 * 如果是发布的活动全部活动页,隐藏掉状态按钮
		 */
		if (isHide) {
			holder.onekey.setVisibility(View.INVISIBLE);
		}
		holder.title.setText(info.getTitle());
		// The group line is cleared explicitly when there is no group name, leaving an empty line
		// rather than a stale label.
		if(!StringUtils.isEmpty(info.getGroup_name())){
			holder.my_groupname.setText("来自于群:" + info.getGroup_name());
		}else{
			holder.my_groupname.setText("");
		}
		
		// 如果没有封面显示默认图
		String cover=info.getCover();
		// Only null falls back to the bundled image; an empty string still goes to FinalBitmap,
		// with the base URL prefixed.
		if (cover != null) {
			FinalBitmap.create(inflater.getContext()).display(holder.civ,
					FinalContent.FinalUrl + info.getCover());
		} else {
			Drawable d = inflater.getContext().getResources().getDrawable(R.drawable.article_default);
			Bitmap bm = ((BitmapDrawable)d).getBitmap();
			holder.civ.setImageBitmap(bm);
		}
		holder.address.setText(info.getAddress());
		holder.status.setText(info.getJoin_status_str());
		holder.status.setDegrees(45);

		//活动未结束时显示取消活动按钮
		if (info.getIs_timeout().equals("0")) {
			holder.onekey.setVisibility(View.VISIBLE);
			holder.onekey.setText("取消活动");
			// The tag carries the apply id, while the cancel screen is given the match id instead.
			holder.onekey.setTag(info.getSp_act_apply_id());
			holder.onekey.setBackgroundResource(R.drawable.btn_submit);
			holder.onekey.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
							if (GlobalApplication.token != null) { 
								
								Intent intent = new Intent(context,
										CancelActivity.class);
								// getMatchId never returns null, so the cancel screen gets "" when
								// the entity has no match id.
								intent.putExtra("matchid", getMatchId(info));
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										LoginActivity.class);
								Bundle bundle = new Bundle();
								// Without a token the entity is serialized into the login intent,
								// and myaction is empty, unlike the enroll flow in
								// ActivityAdapter.
								bundle.putSerializable("activitybean", info);
								intent.putExtras(bundle);
								intent.putExtra("myaction", "");
								context.startActivity(intent);
							}
						}
						
			});
		}
		
		/**
		 * 审核成员按钮,跳转到成员审核页面EnrollListActivity
		 */
		if(info.getIs_timeout().equals("0")){
			holder.onekey_second.setVisibility(View.VISIBLE);
			holder.onekey_second.setText("审核成员");
			holder.onekey_second.setTag(info.getSp_act_apply_id());
			holder.onekey_second.setBackgroundResource(R.drawable.btn_submit);
			holder.onekey_second.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,EnrollListActivity.class);
					Bundle bundle=new Bundle();
					intent.putExtra("match_id", getMatchId(info));
					// Join and people counts are parsed only when the button is clicked, not while
					// the row is drawn.
					intent.putExtra("joinnum", Integer.parseInt(info.getJoin_num()));
					intent.putExtra("totalnum", Integer.parseInt(info.getPeople_num()));
					context.startActivity(intent);
				}
			});
		}
		

		// The "2" branch reuses the first button for delete, replacing any hiding applied through
		// isHide.
		if(info.getIs_timeout().equals("2")){
			holder.onekey.setBackgroundResource(R.drawable.btn_submit);
			holder.onekey.setText("删除活动");
			holder.onekey.setVisibility(View.VISIBLE);
			holder.onekey.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("你是否要删除活动?")
					       .setCancelable(false)
					       .setPositiveButton("是", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
									if(GlobalApplication.token!=null){
										// Deletion is delegated with the raw match id; the adapter
										// does not remove the row from its list itself.
										if (iPartins != null) {
											iPartins.toDeleteActivitys(info.getMatch_id());
										}
									}else{
										Intent intent = new Intent(context,
												LoginActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("activitybean", info);
										intent.putExtras(bundle);
										intent.putExtra("myaction", "");
										context.startActivity(intent);
									}
					           }
					       })
					       .setNegativeButton("否", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					final AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
		
		/**
		 * 如果用户发布的活动超时，则不能进入活动详情界面进行操作
		 */
		if(info.getStatus().equals("-1") || info.getIs_timeout().equals("2")){
			holder.onekey_second.setBackgroundResource(R.drawable.btn_submit);
			holder.onekey_second.setText("活动详情");
			holder.onekey_second.setVisibility(View.GONE);
			holder.onekey_second.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		// For "1" no branch touches the first button, so it keeps its layout defaults unless
		// isHide hid it.
		if(info.getIs_timeout().equals("1")){
			holder.onekey_second.setBackgroundResource(R.drawable.btn_submit);
			holder.onekey_second.setText("报名统计");
			holder.onekey_second.setVisibility(View.VISIBLE);
			holder.onekey_second.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,EnrollListActivity.class);
					Bundle bundle=new Bundle();
					intent.putExtra("match_id", getMatchId(info));
					intent.putExtra("joinnum", Integer.parseInt(info.getJoin_num()));
					intent.putExtra("totalnum", Integer.parseInt(info.getPeople_num()));
					context.startActivity(intent);
				}
			});
		}


		// Times are stored as second strings; an unparsable value stays -1 and the time line is
		// skipped.
		long ti = -1;
		try{ ti= Long.parseLong(info.getTime()); }
		catch (NumberFormatException e) { e.printStackTrace(); }
		long tend = -1;
		try{
			tend= Long.parseLong(info.getEnd_time());
		}catch (NumberFormatException e) { e.printStackTrace(); }
		if(ti > 0 && tend > 0){
			String sT = DateUtil.getTimeyyyyMMddHHmm(ti * 1000);
			String sET = DateUtil.getTimeyyyyMMddHHmm(tend * 1000);
			String[] sentTime = sET.split(" ");
			// With one space in the formatted end, the row shows the full start plus the part
			// after the space, for example start "A B" and end "C D" give "A B-D".
			if(sentTime.length == 2){
				String atime = sT + "-" + sentTime[1];
				holder.activitytime.setText("时间:"+atime);
			}
		}
		holder.maxnum.setText("共需:" + info.getPeople_num() + "人");

		long gt = -1;
		// Only the hour and minute of the gathering time are shown, again converted from seconds
		// to milliseconds.
		try{ gt= Long.parseLong(info.getCollection_time()); }
		catch (NumberFormatException e) { e.printStackTrace(); }
		if(gt > 0){
			holder.gethertime.setText("集合时间:" + DateUtil.getTimeHHmm(gt * 1000));
		}
		// A missing price is shown as "0" so ShowPrice always receives a non-null amount.
		ShowPrice.setTextBlueYellow(
				inflater.getContext(),
				holder.malefee,
				"男",
				info.getMale_price() == null ? "0" : info.getMale_price(),
				"元/人");
		ShowPrice.setTextBlueYellow(
				inflater.getContext(),
				holder.femalefee,
				"女",
				info.getFemale_price() == null ? "0" : info.getFemale_price(),
				"元/人");
		holder.enrollstatus.setText("已有" + info.getJoin_num() + "人报名");
		
		return view;
	}
	
	public void setIPartins(IPartins pins) {
		this.iPartins = pins;
	}

	
	/**
	 * Returns "" for a null entity or an empty match id, so intent extras are never null.
	 */
	private String getMatchId(ActEntity info) {
		if(info == null){
			return "";
		}
		if (!TextUtils.isEmpty(info.getMatch_id())) {
			return info.getMatch_id();
		}
		return "";
	}

	/**
	 * The start time is in seconds. An unparsable value counts as 0 and therefore as already timed
	 * out, so "abc" returns true.
	 */
	private boolean isTimeout(String actTime) {
        long startTime = 0;
		try{ startTime = Long.parseLong(actTime); }
		catch (NumberFormatException e){ e.printStackTrace(); }
		return (System.currentTimeMillis() >= startTime * 1000);
    }

	/**
	 * Implemented by the host screen to carry out deletion for a given match id.
	 */
	public interface IPartins {
		void toDeleteActivitys(String matchId);
	}
}
