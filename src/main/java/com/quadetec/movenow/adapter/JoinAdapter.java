/*
 * Fills each row of a list of the user's activity sign-ups from ActivityBean data: title, group,
 * cover image, address, time span, meeting time, head count, per-gender prices and join count. Two
 * string codes drive the row's buttons: getStatus sets the first button's label, and getIs_timeout
 * together with getStatus turns the second button into either a cancel or a delete action. Both
 * actions ask for confirmation. If GlobalApplication.token is set, they post the row's apply id to
 * a Handler the host supplies through setHandler or setHandlerDelete; if it is null, they open
 * LoginActivity.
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
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetec.movenow.LoginActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.ShowPrice;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.CircleImageView;
import com.quadetec.movenow.view.RotateTextView;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class JoinAdapter extends BaseAdapter {

	private Context context;
	private List<ActivityBean> lists;
	private LayoutInflater inflater;
	/**
	 * Receives confirmed cancel requests; msg.obj is the apply id read from the clicked button's
	 * tag.
	 */
	private Handler handler;
	/**
	 * Receives confirmed delete requests, with the same apply-id payload as handler.
	 */
	private Handler handlers;

	private AsyncImageLoader imageLoader;
	boolean isHide = false;

	/**
	 * Must be set before a cancel is confirmed, or the confirmed cancel posts nothing.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Must be set before a delete is confirmed, or the confirmed delete posts nothing.
	 */
	public void setHandlerDelete(Handler handlers) {
		this.handlers = handlers;
	}

	public JoinAdapter(Context context, List<ActivityBean> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
	}

	public JoinAdapter(Context context, List<ActivityBean> lists, Map<Integer, Boolean> isCheckedMap) {
		this.context = context;
		this.lists = lists;
		this.isCheckedMap = isCheckedMap;
		inflater = LayoutInflater.from(context);
	}

	Map<Integer, Boolean> isCheckedMap;

	public JoinAdapter(Context context, List<ActivityBean> lists, boolean isHide) {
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
		// Returns the position boxed as an Integer, not the ActivityBean, so callers needing the
		// bean must index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	String[] images = { "http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg", "http://img.my.csdn.net/uploads/201407/26/1406383291_6518.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383291_8239.jpg", "http://img.my.csdn.net/uploads/201407/26/1406383290_9329.jpg" };

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		final ActivityBean info = lists.get(index);

		ViewHolder holder;

		holder = new ViewHolder();
		view = inflater.inflate(R.layout.project_list_item, null);
		holder.civ = (CircleImageView) view.findViewById(R.id.img);
		holder.show_btn_ll = (LinearLayout) view.findViewById(R.id.show_btn_ll);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.status = (RotateTextView) (TextView) view.findViewById(R.id.status);
		holder.address = (TextView) view.findViewById(R.id.address);
		holder.activitytime = (TextView) view.findViewById(R.id.activitytime);
		holder.maxnum = (TextView) view.findViewById(R.id.maxnum);
		holder.gethertime = (TextView) view.findViewById(R.id.gethertime);
		holder.malefee = (TextView) view.findViewById(R.id.malefee);
		holder.femalefee = (TextView) view.findViewById(R.id.femalefee);
		holder.enrollstatus = (TextView) view.findViewById(R.id.enrollstatus);
		holder.onekey = (TextView) view.findViewById(R.id.onekey);
		holder.onekey_second = (TextView) view.findViewById(R.id.onekey_second);
		holder.my_groupname = (TextView) view.findViewById(R.id.my_groupname);

		holder.title.setText(info.getTitle());
		// A non-empty group name gets a "from group" label; an empty one clears the text.
		if (!StringUtils.isEmpty(info.getGroup_name())) {
			holder.my_groupname.setText("来自于群:" + info.getGroup_name());
		} else {
			holder.my_groupname.setText("");
		}

		String cover = info.getCover();
		// Only a null cover falls back to the bundled default drawable; any non-null value, even
		// an empty one, is appended to FinalContent.FinalUrl and loaded through FinalBitmap.
		if (cover != null) {
			FinalBitmap.create(inflater.getContext()).display(holder.civ, FinalContent.FinalUrl + cover);
		} else {
			Drawable d = context.getResources().getDrawable(R.drawable.article_default);
			Bitmap bm = ((BitmapDrawable) d).getBitmap();
			holder.civ.setImageBitmap(bm);

		}

		holder.address.setText(info.getAddress());

		// getIs_timeout must not be null, since equals is called on it. Code "0" makes the second
		// button a cancel-registration button, tagged with the row's apply id.
		if (info.getIs_timeout().equals("0")) {
			holder.onekey_second.setVisibility(View.VISIBLE);
			holder.onekey_second.setText("取消报名");
			// The tag is read back inside the confirm callback and sent as msg.obj.
			holder.onekey_second.setTag(info.getSp_act_apply_id());
			holder.onekey_second.setBackgroundResource(R.drawable.btn_submit);

			holder.onekey_second.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// setCancelable(false) means the dialog closes only through its yes or no
					// buttons, not through the back key.
					builder.setMessage("你是否要取消活动?").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// With a token, the request goes to the host's handler. Without one,
							// nothing is posted; the user is sent to LoginActivity with the bean
							// under "activitybean" and an empty "myaction" extra.
							if (GlobalApplication.token != null) {

								if (handler != null) {
									Message msg = Message.obtain();
									msg.obj = v.getTag();
									handler.sendMessage(msg);
								}
							} else {

								Intent intent = new Intent(context, LoginActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("activitybean", info);
								intent.putExtras(bundle);
								intent.putExtra("myaction", "");
								context.startActivity(intent);
							}
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}

		// Status codes "0", "1" and "2" set the first button's label (under review, signed up,
		// rejected) and give it an empty click listener, so the button shows state but does
		// nothing when tapped. Other codes leave it as inflated.
		if (info.getStatus().equals("0")) {
			holder.onekey.setBackgroundResource(R.drawable.btn_complete);
			holder.onekey.setText("正在审核");
			holder.onekey.setVisibility(View.VISIBLE);

			holder.onekey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		if (info.getStatus().equals("2")) {
			holder.onekey.setBackgroundResource(R.drawable.btn_complete);
			holder.onekey.setText("拒绝报名");
			holder.onekey.setVisibility(View.VISIBLE);

			holder.onekey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		if (info.getStatus().equals("1")) {
			holder.onekey.setBackgroundResource(R.drawable.btn_complete);
			holder.onekey.setText("报名成功");
			holder.onekey.setVisibility(View.VISIBLE);

			holder.onekey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}

		// This block runs after the cancel block and writes to the same button, so it wins. For
		// example, is_timeout "0" with status "2" first sets up cancel, then this block replaces
		// the text, tag, background and listener with delete.
		if (info.getStatus().equals("-1") || info.getStatus().equals("2") || info.getIs_timeout().equals("2")) {
			holder.onekey_second.setVisibility(View.VISIBLE);
			holder.onekey_second.setText("删除活动");
			holder.onekey_second.setTag(info.getSp_act_apply_id());
			holder.onekey_second.setBackgroundResource(R.drawable.btn_submit);

			holder.onekey_second.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("你是否要删除活动?").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							if (GlobalApplication.token != null) {

								if (handlers != null) {
									Message msg = Message.obtain();
									msg.obj = v.getTag();
									// Uses handlers rather than handler, so cancel and delete
									// reach different host code with the same apply-id payload.
									handlers.sendMessage(msg);
								}
							} else {

								Intent intent = new Intent(context, LoginActivity.class);

								Bundle bundle = new Bundle();
								bundle.putSerializable("activitybean", info);
								intent.putExtras(bundle);
								intent.putExtra("myaction", "");
								context.startActivity(intent);
							}

						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}

		// The corner badge is a RotateTextView turned 45 degrees, showing the match status text
		// supplied in the bean.
		holder.status.setVisibility(View.VISIBLE);
		holder.status.setDegrees(45);
		holder.status.setText(info.getMatch_status_str());

		// -1 marks a failed parse. Long.parseLong throws NumberFormatException on null or
		// non-numeric text, so a missing time skips the time line instead of crashing.
		long ti = -1;
		try {
			ti = Long.parseLong(info.getTime());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		long tend = -1;
		try {
			tend = Long.parseLong(info.getEnd_time());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (ti > 0 && tend > 0) {

			// Times are in seconds, so they are multiplied by 1000 for the millisecond formatter.
			// The product stays long because ti and tend are long.
			String sT = DateUtil.getTimeyyyyMMddHHmm(1000 * ti);
			String sET = DateUtil.getTimeyyyyMMddHHmm(1000 * tend);

			// show the start date/time followed by only the end time
			String[] sentTime = sET.split(" ");
			// Only when the formatted end splits on spaces into exactly two parts is the part
			// after the space appended to the full start, after a dash; otherwise the time line
			// keeps its layout text.
			if (sentTime.length == 2) {
				String atime = sT + "-" + sentTime[1];
				holder.activitytime.setText("时间:" + atime);
			}
		}

		holder.maxnum.setText("共需:" + info.getPeople_num() + "人");

		long gt = -1;
		try {
			gt = Long.parseLong(info.getCollection_time());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// A zero, negative or unparsable collection time leaves the meeting-time line untouched.
		if (gt > 0) {
			holder.gethertime.setText("集合时间:" + DateUtil.getTimeHHmm(1000 * gt));
		}
		// TextUtils.isEmpty is true for both null and "", so either kind of missing price reaches
		// ShowPrice as "0".
		ShowPrice.setTextBlueYellow(context, holder.malefee, "男", TextUtils.isEmpty(info.getMale_price()) ? "0" : info.getMale_price(), "元/人");
		ShowPrice.setTextBlueYellow(context, holder.femalefee, "女", TextUtils.isEmpty(info.getFemale_price()) ? "0" : info.getFemale_price(), "元/人");
		holder.enrollstatus.setText("已有" + info.getJoin_num() + "人报名");
		return view;
	}

	/**
	 * Holds the row's views only for the current getView call; it is never attached to the view
	 * with setTag.
	 */
	static class ViewHolder {
		CircleImageView civ;
		LinearLayout show_btn_ll;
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
		TextView onekey_second;
		TextView my_groupname;
	}
}
