/*
 * Renders order rows for a schedule list and picks one of two layouts from the order's reserve
 * value: "0" builds a venue booking row, and any other value builds a card purchase row. Every
 * call inflates a new row. The pay, cancel and delete buttons carry their OrderEntity as a tag and
 * pass taps to the ISchecule listener installed through setISchedule. Cancel and delete first ask
 * for confirmation in a non-cancelable AlertDialog. The adapter does not change orders itself; it
 * only calls the listener, and nothing happens if no listener is set. Card rows can also open
 * CardRedemptionCodeActivity for the order.
 */
package com.quadetec.movenow.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.CardRedemptionCodeActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.OrderEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.ImageUtil;
import com.quadetec.movenow.util.StringUtil;
import com.quadetec.movenow.view.RotateTextView;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

	/**
	 * The caller's list, held by reference.
	 */
	private List<OrderEntity> list;
	private LayoutInflater inflater;
	private Context context;

	public ScheduleAdapter(Context context, List<OrderEntity> list) {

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

	private class ViewHolder {
		ImageView img;
		RotateTextView sportStatus;
		TextView name;
		TextView time;
		TextView yard;
		TextView cost;
		TextView status;
		TextView pay;
		TextView cancel;
		TextView submit_code_tv;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// The holder is local to this call and is never stored on the row, and the incoming view v
		// is not reused.
		ViewHolder vh = new ViewHolder();
		View view = null;
		final OrderEntity oe = list.get(position);

		// getReserve, getStatus, getIs_timeout and getRefund_status must return non-null strings
		// on this path, since equals is called on each of them.
		if (oe.getReserve().equals("0")) {
			view = inflater.inflate(R.layout.schedule_item, null);
			vh.img = (ImageView) view.findViewById(R.id.img);
			vh.sportStatus = (RotateTextView) view
					.findViewById(R.id.sportStatus);
			vh.name = (TextView) view.findViewById(R.id.name);
			vh.time = (TextView) view.findViewById(R.id.time);
			vh.yard = (TextView) view.findViewById(R.id.yard);
			vh.cost = (TextView) view.findViewById(R.id.cost);
			vh.status = (TextView) view.findViewById(R.id.status);
			vh.pay = (TextView) view.findViewById(R.id.pay);
			vh.cancel = (TextView) view.findViewById(R.id.cancel);

			// This type text is replaced later in this branch by getStatus_str, so the badge ends
			// up showing the status string rotated 45 degrees.
			vh.sportStatus.setText(oe.getType());
			vh.sportStatus.setDegrees(45);

			ImageUtil.displayPicImage(FinalContent.FinalUrl + oe.getLogo(),
					vh.img);
			vh.name.setText(oe.getCompany_name());
			vh.time.setText(oe.getDateline_str());
			// The field count is followed by "块场地" (fields), e.g. 2 becomes "2块场地".
			vh.yard.setText(oe.getTotal_field() + "块场地");
			vh.cost.setText("¥" + oe.getOrder_amount());

			try {
				Integer.parseInt(oe.getStatus());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Only status "0" shows the pay button. The click handler reads the order back from
			// the button's tag instead of using the captured variable.
			if (oe.getStatus().equals("0")) {
				vh.pay.setTag(oe);
				vh.pay.setVisibility(View.VISIBLE);
				vh.pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						OrderEntity oee = (OrderEntity) v.getTag();

						// With no listener set, the tap does nothing.
						if (iSch != null) {
							iSch.toPay(oee);
						}
					}

				});
			}

			// When is_timeout is "0", the cancel button is shown with the text "取消订单" (cancel
			// order) behind a confirmation dialog.
			if (oe.getIs_timeout().equals("0")) {

				vh.cancel.setText("取消订单");
				vh.cancel.setVisibility(View.VISIBLE);
				vh.cancel.setTag(oe);
				vh.cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// The clicked view is copied into a final local so that the dialog's
						// button handler can read its tag after the dialog closes.
						final View vv=v;

						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						// setCancelable(false) means the dialog closes only through its "是" (yes)
						// or "否" (no) buttons.
						builder.setMessage("你是否要取消订单?")
								.setCancelable(false)
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												OrderEntity oee = (OrderEntity) vv
														.getTag();

												if (iSch != null) {
													iSch.toCancel(oee);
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

			// This check runs after the cancel check and reuses the same button. If both match,
			// delete wins because its text and listener are set last, e.g. is_timeout "0" with
			// status "-1" shows "删除订单" (delete order).
			if (oe.getRefund_status().equals("2") || oe.getStatus().equals("-1")
					|| oe.getStatus().equals("20")) {

				vh.cancel.setText("删除订单");
				vh.cancel.setVisibility(View.VISIBLE);
				vh.cancel.setTag(oe);
				vh.cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						final View vv=v;

					
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("你是否要删除订单?")
								.setCancelable(false)
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												OrderEntity oee = (OrderEntity) vv
														.getTag();
												if (iSch != null) {
													iSch.toDelectOrder(oee);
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

			// Sets the final badge text and angle for booking rows.
			vh.sportStatus.setDegrees(45);
			vh.sportStatus.setText(oe.getStatus_str());
			return view;

		} else {

			// The card layout reuses the time and yard holder slots for the card name and card
			// count views, and adds the redemption-code button.
			view = inflater.inflate(R.layout.card_second_schedule_item, null);
			vh.img = (ImageView) view.findViewById(R.id.img);
			vh.sportStatus = (RotateTextView) view
					.findViewById(R.id.sportStatus);
			vh.name = (TextView) view.findViewById(R.id.name);
			vh.time = (TextView) view.findViewById(R.id.card_name);
			vh.yard = (TextView) view.findViewById(R.id.card_num);
			vh.cost = (TextView) view.findViewById(R.id.cost);
			vh.status = (TextView) view.findViewById(R.id.status);
			vh.pay = (TextView) view.findViewById(R.id.pay);
			vh.cancel = (TextView) view.findViewById(R.id.cancel);
			vh.submit_code_tv = (TextView) view
					.findViewById(R.id.submit_code_tv);

			// On card rows the order type goes into the status text, not the rotated badge.
			vh.status.setText(oe.getType());
			vh.sportStatus.setDegrees(45);

			ImageUtil.displayPicImage(FinalContent.FinalUrl + oe.getLogo(),
					vh.img);
			vh.name.setText(oe.getStadium_name());
			vh.time.setText(oe.getCard_name());
			// The card count gets an "x" prefix, e.g. 3 becomes "x3".
			vh.yard.setText("x" + oe.getCard_num());
			vh.cost.setText("¥" + oe.getOrder_amount());

			try {
				Integer.parseInt(oe.getStatus());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (oe.getStatus().equals("0")) {
				vh.pay.setTag(oe);
				vh.pay.setVisibility(View.VISIBLE);
				vh.pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						OrderEntity oee = (OrderEntity) v.getTag();

						if (iSch != null) {
							iSch.toPay(oee);
						}
					}

				});
			}

			// The cancel button becomes a status label, "未消费" (not consumed), or "已消费" (consumed)
			// when status is "40". Its click handler is empty, so tapping it does nothing.
			if (oe.getIs_timeout().equals("2") || oe.getStatus().equals("20") || oe.getStatus().equals("40")) {

				vh.cancel.setText("未消费");
				if(oe.getStatus().equals("40")){
					
					vh.cancel.setText("已消费");
				}
				vh.cancel.setBackgroundResource(R.drawable.btn_complete);
				vh.cancel.setVisibility(View.VISIBLE);
				vh.cancel.setTag(oe);
				vh.cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

				}

			// A refund_status of "2" or a status of "-1" hides the cancel label and turns the pay
			// button into "删除订单" (delete order). This replaces any pay listener set above.
			if (oe.getRefund_status().equals("2") || oe.getStatus().equals("-1")) {

				vh.pay.setText("删除订单");
				vh.cancel.setVisibility(View.GONE);
				vh.pay.setVisibility(View.VISIBLE);
				vh.pay.setTag(oe);
				vh.pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						final View vv=v;

					
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("你是否要删除订单?")
								.setCancelable(false)
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												OrderEntity oee = (OrderEntity) vv
														.getTag();
												if (iSch != null) {
													iSch.toDelectOrder(oee);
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
			
			// The redemption-code button appears only for status "20" when is_timeout is empty or
			// anything other than "1", as judged by StringUtil.emptyAll.
			if((StringUtil.emptyAll(oe.getIs_timeout())||!oe.getIs_timeout().equals("1"))&&!StringUtil.emptyAll(oe.getStatus())&&oe.getStatus().equals("20")){
				
				vh.submit_code_tv.setVisibility(View.VISIBLE);
				
			}

			vh.sportStatus.setDegrees(45);
			vh.sportStatus.setText(oe.getStatus_str());
			
			// The tag and click listener are installed whether or not the button is visible.
			vh.submit_code_tv.setTag(oe);

			vh.submit_code_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					OrderEntity tag=(OrderEntity) v.getTag();
					
					Intent intent=new Intent();
					// The order id is sent as a string extra named "order_id", taken from the
					// order captured when the row was built.
					intent.putExtra("order_id", oe.getOrder_id()+"");
					intent.setClass(context, CardRedemptionCodeActivity.class);
					context.startActivity(intent);
				}
			});
			return view;

		}

	}

	/**
	 * Replaces any earlier listener. Passing null makes the pay, cancel and delete taps do
	 * nothing.
	 */
	public void setISchedule(ISchecule sch) {

		iSch = sch;
	}

	private ISchecule iSch;

	/**
	 * Callbacks through which the adapter hands pay, cancel and delete requests for an order to
	 * its host.
	 */
	public static interface ISchecule {

		public void toPay(OrderEntity oe);

		public void toCancel(OrderEntity oe);

		public void toDelectOrder(OrderEntity oe);
	}

}
