/*
 * Shows the user's orders as a paged pull-to-refresh list and lets each row start payment,
 * cancellation or deletion. Each request goes through StartActivity.getRequest with the token and
 * an id of 1, 2 or 3, and sHandler branches on msg.what with the same values: 1 fills totalList,
 * while 2 and 3 reload page 1 after a cancel or delete. Paging state (page, totalPage,
 * currentAction, isFirst) is shared by the list callbacks and the handler. Payment results come
 * back separately through payhandler.
 */
package com.quadetec.movenow.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quadetec.movenow.R;
import com.quadetec.movenow.ScheduleDetailActivity;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.ScheduleAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.entity.OrderData;
import com.quadetec.movenow.entity.OrderEntity;
import com.quadetec.movenow.pay.MovenowAlipay;
import com.quadetec.movenow.pay.PayResult;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.quadetec.movenow.view.IsOkDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {


	/**
	 * msg.what values that payhandler handles, one for a payment result and one for a check
	 * result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private XListView listView;
	private ScheduleAdapter listAdapter;
	private static final int PULL_DOWN_REFRESH = 0;// 下拉刷新
	private static final int PULL_UP_DOWNLOAD = 1;// 上拉刷新
	/**
	 * Tells sHandler whether a response replaces the rows (pull-down) or appends them (load-more).
	 */
	private int currentAction = PULL_DOWN_REFRESH;
	/**
	 * page is the last page asked for; totalPage is taken from each parsed response and caps
	 * onLoadMore.
	 */
	private int page = 1;
	private int totalPage = 1;
	private IsOkDialog delete;
	private IsOkDialog deleteOrder;
	private List<OrderEntity> totalList = new ArrayList<OrderEntity>();
	/**
	 * While true, the next successful list response replaces totalList whatever currentAction
	 * says. It starts true and is set again before each reload after a cancel, delete or payment.
	 */
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		return inflater.inflate(R.layout.partin_activity,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The adapter is given this same totalList, so the handler changes the list in place and
		// then only calls notifyDataSetChanged.
		listAdapter = new ScheduleAdapter(getActivity(), totalList);
		listAdapter.setISchedule(new ScheduleAdapter.ISchecule() {
			@Override
			public void toPay(OrderEntity oe) {
				// The order number is used twice, inside the description text and as the last
				// argument, and the result is posted to payhandler, not sHandler.
				MovenowAlipay.getInstance(getActivity(),payhandler).pay(oe.getCompany_name(),"支付单号"+oe.getOrder_sn(), MovenowAlipay.getAmount(oe.getOrder_amount()), oe.getOrder_sn());
			}

			@Override
			public void toCancel(OrderEntity oe) {
				// The chosen order is also kept in the order_id field, which the confirm dialog
				// reads when it cancels.
				order_id = oe.getOrder_id();
				cancelRequest(order_id);
			}

			@Override
			public void toDelectOrder(OrderEntity oe) {
				order_id = oe.getOrder_id();
				cancelRequestOrder(order_id);
			}
		});
		listView.setAdapter(listAdapter);
		delete = new IsOkDialog(getActivity(), R.style.MyDialogStyle,
				new IsOkDialog.DiaLogListener() {

					@Override
					public void onclick(View view) {
						switch (view.getId()) {
							case R.id.dialog_determine:
								cancelRequest(order_id);
								delete.dismiss();
								break;
							case R.id.dialog_cannel:
								delete.dismiss();
								break;
						}
					}
				});
		delete.setText("是否取消订单？");
		// The loading dialog opened here is dismissed by sHandler when the list response arrives,
		// whether it succeeded or not.
		startRequest(1);
		showLoadingDialog("数据加载中");
	}

	@Override
	public void handleCallBack(Message msg) {

	}

	private String order_id;
	private Handler sHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dismissLoadingDialog();
				onLoad();
				// arg1 above zero marks a successful request; a body that Gson cannot parse leaves
				// od null and takes the failure path.
				if (msg.arg1 > 0) {// 成功
					OrderData od = null;
					try {
						od = new Gson().fromJson(msg.obj.toString(),
								OrderData.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (od != null) {
						totalPage = od.getTotal_page();
						if (isFirst) {
							totalList.clear();
							totalList.addAll(od.getRows());
							listAdapter.notifyDataSetChanged();
							isFirst = false;
						} else {
							// Once isFirst is false, a pull-down reply replaces the rows and a
							// load-more reply appends them.
							if (currentAction == PULL_DOWN_REFRESH) {
								totalList.clear();
								totalList.addAll(od.getRows());
								listAdapter.notifyDataSetChanged();
							} else {
								totalList.addAll(od.getRows());
								listAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// Steps page back so the next load-more asks for the same page again: a
						// failed page 3 leaves page at 2, and the next pull asks for 3 again. Rows
						// already shown stay, except on a first load, where the list is emptied.
						if (page > 1) page -= 1;
						if (isFirst) {
							totalList.clear();
							listAdapter.notifyDataSetChanged();
						}
					}
				} else {
					if (page > 1) page -= 1;
					if (isFirst) {
						totalList.clear();
						listAdapter.notifyDataSetChanged();
					}
				}
			} else if (msg.what == 2) {
				if (msg.arg1 > 0) {
					// Resets paging and forces a full replace, because currentAction may still be
					// PULL_UP_DOWNLOAD from an earlier load-more.
					isFirst = true;
					page = 1;
					startRequest(1);
					MyToast.showToast(getActivity(), "成功取消订单！",
							2);
				} else {
					// On failure, msg.obj carries the text shown to the user.
					MyToast.showToast(getActivity(), msg.obj.toString(),
							2);
				}
			} else if (msg.what == 3) {
				if (msg.arg1 > 0) {
					isFirst = true;
					page = 1;
					startRequest(1);
					MyToast.showToast(getActivity(), "成功删除订单！",
							2);
				} else {
					MyToast.showToast(getActivity(), msg.obj.toString(),
							2);
				}
			}
		}

	};

	/**
	 * The parameter hides the page field, so callers must update the field themselves to keep
	 * paging in step.
	 */
	void startRequest(int page) {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("page", "" + page);
		StartActivity.getRequest(1, sHandler, "/app/User_common/order", param);
	}

	void cancelRequest(String order_id) {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("order_id", "" + order_id);

		StartActivity.getRequest(2, sHandler,
				"/app/User_common/cancle_order", param);
	}

	void cancelRequestOrder(String order_id) {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		// Deletion sends the order under the key id, while cancellation uses order_id.
		param.put("id", "" + order_id);

		StartActivity.getRequest(3, sHandler,
				"/app/User_common/recycle_order", param);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Position 0 is not an order row, so list position n maps to totalList index n - 1.
		if (position > 0) {
			OrderEntity oe = totalList.get(position - 1);
			Intent intent = new Intent(getActivity(), ScheduleDetailActivity.class);
			intent.putExtra("order_id", oe.getOrder_id());
			startActivity(intent);
		}
	}


	@Override
	public void onRefresh() {
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		// Re-enables load-more and restarts at page 1, and currentAction makes the reply replace
		// the rows.
		listView.setPullLoadEnable(true);
		startRequest(page);
	}

	@Override
	public void onLoadMore() {
		// page grows before the check. With totalPage 2, one pull asks for page 2; the next makes
		// page 3 and shows the toast instead.
		page++;
		if (page <= totalPage) {
			currentAction = PULL_UP_DOWNLOAD;
			startRequest(page);

		} else {
			MyToast.showToast(getActivity(), "没有更多数据",
					2);
			// No request is sent on this path, so onLoad never runs and both indicators are
			// stopped here instead.
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Stamps the list with the time of the last list response.
		listView.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A broadcast with this action reloads from page 1 through onRefresh.
			if (action.equals("com.quadetec.movenow.published")) {
				onRefresh();
			}
		}
	};



	Handler payhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SDK_PAY_FLAG: {

					PayResult payResult = new PayResult((String) msg.obj);

					payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
						// Same reset as after a cancel or delete, so the paid order shows its new
						// state on a fresh page 1.
						isFirst = true;
						page = 1;
						startRequest(1);
					} else {
						// "8000"代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							// 其他值判断为支付失败
							Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					// Shows msg.obj as the check result text.
					Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}
	};

}
