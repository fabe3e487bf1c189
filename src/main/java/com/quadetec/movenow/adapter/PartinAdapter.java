/*
 * Renders PartinEntity orders into order_list_item rows, inflating a new row on every getView call
 * rather than reusing convertView. Each row shows the cover, rotated status text, times, group
 * name and prices. It then chooses which of the enrollstatus, onekey and timeout buttons appear,
 * based on the string codes pay_status and is_timeout. A button click passes the entity, stored as
 * the clicked view's tag, to the IPartin listener; cancel and delete first ask for confirmation in
 * an AlertDialog.
 */
package com.quadetec.movenow.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.entity.PartinEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.ImageUtil;
import com.quadetec.movenow.util.ShowPrice;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.CircleImageView;
import com.quadetec.movenow.view.RotateTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PartinAdapter extends BaseAdapter {

	private List<PartinEntity> list;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Read at click time, not at bind time, so a listener set through setIPartin after rows are
	 * drawn still receives clicks; while it is null, clicks and confirmations do nothing.
	 */
	private IPartin iPartin;

	public PartinAdapter(Context context, List<PartinEntity> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates the row and looks up every child again, so no state from an earlier
		// row can carry into this one.
		ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.order_list_item, null);
		vh.img = (CircleImageView) view.findViewById(R.id.img);
		vh.status = (RotateTextView) view.findViewById(R.id.status);
		vh.timeout = (TextView) view.findViewById(R.id.timeout);
		vh.title = (TextView) view.findViewById(R.id.title);
		vh.address = (TextView) view.findViewById(R.id.address);
		vh.activitytime = (TextView) view.findViewById(R.id.activitytime);
		vh.malefee = (TextView) view.findViewById(R.id.malefee);
		vh.maxnum = (TextView) view.findViewById(R.id.maxnum);
		vh.femalefee = (TextView) view.findViewById(R.id.femalefee);
		vh.gethertime = (TextView) view.findViewById(R.id.gethertime);
		vh.enrollstatus = (TextView) view.findViewById(R.id.enrollstatus);
		vh.onekey = (TextView) view.findViewById(R.id.onekey);
		vh.bottomBar = (RelativeLayout) view.findViewById(R.id.bottomBar);
		vh.order_groupname = (TextView) view.findViewById(R.id.order_groupname);

		final PartinEntity pe = list.get(position);

		// The cover is requested twice on the same URL: first through FinalBitmap at 160 by 160,
		// with GlobalApplication.dAvatar for loading and failure, then through
		// ImageUtil.displayPicImage.
		FinalBitmap fb = FinalBitmap.create(inflater.getContext());
		fb.display(vh.img, FinalContent.FinalUrl + pe.getCover(), 160,
				160, GlobalApplication.dAvatar, GlobalApplication.dAvatar);
		ImageUtil.displayPicImage(FinalContent.FinalUrl + pe.getCover(),
				vh.img);

		vh.status.setDegrees(45);
		vh.status.setText(pe.getPay_status_str());

		vh.title.setText(pe.getTitle());
		vh.address.setText(pe.getAddress());
		// The bare prefix is set before parsing, so the label still shows if either time fails to
		// parse.
		vh.activitytime.setText("时间：");
		if (!StringUtils.isEmpty(pe.getGroup_name())) {
			vh.order_groupname.setText("来自于群:" + pe.getGroup_name());
		} else {
			vh.order_groupname.setText("");
		}
		long time, endTime;
		try {
			// time and end_time are seconds. When both formatted strings split on a space into
			// exactly two parts and the first parts match, the row shows the start, a dash and
			// only the end's second part. Otherwise it shows the start and the full end on two
			// lines. If either split lacks two parts, the label keeps just the prefix.
			time = Long.parseLong(pe.getTime());
			endTime = Long.parseLong(pe.getEnd_time());
			String sTime, sEndTime;
			sTime = DateUtil.getTimeyyyyMMddHHmm(time * 1000);
			sEndTime = DateUtil.getTimeyyyyMMddHHmm(endTime * 1000);
			String[] aTime = sTime.split(" ");
			String[] aEndTime = sEndTime.split(" ");
			if (aTime.length == 2 && aEndTime.length == 2) {
				if (aTime[0].equals(aEndTime[0])) {
					vh.activitytime.setText(sTime + "-" + aEndTime[1]);
				} else {
					vh.activitytime.setText(String.format("%s\n-%s", sTime,
							sEndTime));
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		vh.gethertime.setText("集合时间：");
		// Collection time is formatted as hours and minutes only; a null or non-numeric value
		// leaves the bare prefix and prints the stack trace.
		try {
			time = Long.parseLong(pe.getCollection_time());
			vh.gethertime.setText("集合时间："
					+ DateUtil.getTimeHHmm(time * (long) 1000));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		vh.maxnum.setText("共需：" + pe.getPeople_num() + "人");

		ShowPrice.setTextBlueYellow(this.inflater.getContext(), vh.malefee, "男",
				pe.getMale_price(), "元/人");
		ShowPrice.setTextBlueYellow(this.inflater.getContext(), vh.femalefee,
				"女", pe.getFemale_price(), "元/人");

		// pay_status and is_timeout are the receivers of equals, so a null in either throws
		// NullPointerException. The outer catch swallows it, leaving any button not yet set at its
		// layout default.
		try {
			// Unpaid and not timed out: the pay button shows and the timeout view is hidden; a
			// click passes the tagged entity to toPay.
			if (pe.getPay_status().equals("0") && pe.getIs_timeout().equals("0")) {
				vh.enrollstatus.setBackgroundResource(R.drawable.btn_submit);
				vh.enrollstatus.setText("立即付款");
				vh.timeout.setVisibility(View.GONE);
				vh.enrollstatus.setVisibility(View.VISIBLE);
				vh.enrollstatus.setTag(pe);
				vh.enrollstatus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (iPartin != null) {
							iPartin.toPay((PartinEntity) v.getTag());
						}
					}
				});
			}
			// Cancel is offered whenever is_timeout is 0 and pay_status is not -1, including paid
			// orders. The dialog's positive button calls toCancel; the negative one only closes
			// it.
			if (pe.getIs_timeout().equals("0") && !pe.getPay_status().equals("-1")) {
				vh.onekey.setVisibility(View.VISIBLE);
				vh.onekey.setBackgroundResource(R.drawable.btn_submit);
				vh.onekey.setText("取消订单");
				vh.onekey.setTag(pe);
				vh.onekey.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("你是否要取消订单?")
								.setCancelable(false)
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												if (iPartin != null) {
													PartinEntity pe = (PartinEntity) v
															.getTag();
													iPartin.toCancel(pe);
												}
											}
										})
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
			}

			// && binds tighter than ||, so this reads as is_timeout 2, or pay_status 2, or
			// (is_timeout 1 and pay_status 0); any of these turns the timeout view into a delete
			// button.
			if (pe.getIs_timeout().equals("2") || pe.getPay_status().equals("2")
					|| pe.getIs_timeout().equals("1") && pe.getPay_status().equals("0")) {
				vh.timeout.setVisibility(View.VISIBLE);
				vh.timeout.setBackgroundResource(R.drawable.btn_submit);
				vh.timeout.setText("删除订单");
				vh.timeout.setTag(pe);
				vh.timeout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("你是否要删除订单?")
								.setCancelable(false)
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												if (iPartin != null) {
													iPartin.toDeleteActivity((PartinEntity) v
															.getTag());
												}
											}
										})
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
			}
			
			
			// These later checks reuse the same timeout view and overwrite it. For example,
			// pay_status 1 with is_timeout 2 first becomes delete, then ends as the completed
			// label whose listener has an empty body.
			if (pe.getPay_status().equals("-1")) {
				vh.timeout.setVisibility(View.VISIBLE);
				vh.timeout.setText("退款中");
				vh.timeout.setBackgroundResource(R.drawable.btn_complete);
				vh.timeout.setTag(pe);
				vh.timeout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						
					}
				});
			}
			if (pe.getPay_status().equals("1")) {
				vh.timeout.setVisibility(View.VISIBLE);
				vh.timeout.setText("订单完成");
				vh.timeout.setBackgroundResource(R.drawable.btn_complete);
				vh.timeout.setTag(pe);
				vh.timeout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						
					}
				});
			}

		} catch (Exception e) {
		}
		return view;
	}

	public void setIPartin(IPartin partin) {
		this.iPartin = partin;
	}

	/**
	 * Callbacks the host supplies; each receives the entity read from the clicked view's tag.
	 */
	public interface IPartin {
		public void toPay(PartinEntity entity);

		public void toCancel(PartinEntity entity);

		public void toDeleteActivity(PartinEntity entity);
	}

	private class ViewHolder {
		CircleImageView img;
		TextView title, // 标题
				address, // 地址
				activitytime, // 活动时间
				malefee, // 男费用
				femalefee, // 女费用
				maxnum,// 最大人数
				gethertime, // 集合时间
				enrollstatus,
				onekey,
				order_groupname; // 来自于那个群
		RotateTextView status;
		TextView timeout;
		RelativeLayout bottomBar;
	}

	/**
	 * Parses a seconds string and compares it, in milliseconds, with the current time. Unparsable
	 * input leaves startTime at 0, so the result is true. For "1000" the cutoff is 1000000 ms.
	 */
	private boolean isTimeout(String actTime) {
		long startTime = 0;
		try {
			startTime = Long.parseLong(actTime);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return System.currentTimeMillis() >= startTime * 1000l;
	}

}
