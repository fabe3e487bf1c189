/*
 * Lists the user's activity orders page by page, with pull-to-refresh, load-more, and pay, cancel
 * and delete actions on each row. startRequest sends request id 1 through
 * StartActivity.getRequest. sHandler parses the reply with Gson into totalList, which
 * PartinAdapter draws, and either replaces or appends rows depending on isFirst and currentAction.
 * Cancel and delete send ids 2 and 3 to the same handler, and a successful one reloads page 1.
 * Payment runs through MovenowAlipay, whose result arrives on payhandler, and a successful payment
 * also reloads page 1.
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

import com.quadetec.movenow.PartinDetailActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.PartinAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.entity.PartinData;
import com.quadetec.movenow.entity.PartinEntity;
import com.quadetec.movenow.pay.MovenowAlipay;
import com.quadetec.movenow.pay.PayResult;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartinFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private PartinAdapter listAdapter;
	private XListView listView;
	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;
	/**
	 * Set by onRefresh and onLoadMore before each list request; sHandler reads it to choose
	 * between replacing the rows and appending to them.
	 */
	private int currentAction = PULL_DOWN_REFRESH;
	/**
	 * page is the last page requested. totalPage is taken from each parsed reply and limits how
	 * far onLoadMore goes.
	 */
	int page = 1;
	int totalPage = 1;
	private List<PartinEntity> totalList = new ArrayList<PartinEntity>();
	/**
	 * While true, the next list reply replaces totalList whatever currentAction holds. It starts
	 * true and is set again after a cancel, delete or payment, so the page 1 reload replaces the
	 * rows instead of adding them.
	 */
	private boolean isFirst=true;
	@Override
	public void handleCallBack(Message msg) {
		
	}

	private Handler sHandler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				// The loading dialog is dismissed on every list reply, whether it succeeded or
				// failed.
				dismissLoadingDialog();
				if (msg.arg1>0) {
					PartinData od = null;
					try {
						od = new Gson().fromJson(msg.obj.toString(), PartinData.class);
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
							// 第一次加载或下拉刷新都要先清空列表
							if (currentAction == PULL_DOWN_REFRESH) {
								totalList.clear();
								totalList.addAll(od.getRows());
								listAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								// 上拉加载更多相应
								totalList.addAll(od.getRows());
								listAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
						// A second adapter refresh is scheduled 800 ms later through delUpdate.
						delUpdate.sendEmptyMessageDelayed(1, 800);
					}else {
						// On a reply that cannot be parsed, the page advanced by onLoadMore is
						// rolled back; for example, a failed load of page 3 leaves page at 2, so
						// the next load-more asks for 3 again, and page 1 is never lowered.
						if (page > 1) page -= 1;
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				}else{
					if (page > 1) page -= 1;
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}else if (msg.what==2 || msg.what==3) {
				// When arg1 is at or below zero, the server's message in obj is shown. Otherwise
				// what 2 shows the cancel-success text and what 3 shows the delete-success text.
				MyToast.showToast(getActivity(), msg.arg1 <= 0 ? msg.obj.toString() : msg.what == 2 ? "成功取消订单" : "删除订单成功", 2);
				if (msg.arg1>0) {
					isFirst=true;
					page=1;
					startRequest(1);
				}
			}
		}
	};
	
	private Handler delUpdate = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Removing pending messages first means that several replies within 800 ms end in a
			// single refresh.
			delUpdate.removeCallbacksAndMessages(null);
			listAdapter.notifyDataSetChanged();
		};
	};
	

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	Handler payhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is read as the raw result string of the payment call, and the value
				// returned by getResult is not used.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getActivity(),
							"支付成功", Toast.LENGTH_SHORT).show();
					isFirst=true;
					page=1;
					startRequest(1);
				} else if(TextUtils.equals(resultStatus, "8000")){
					//支付结果确认中
					Toast.makeText(getActivity(),
							"支付结果确认中", Toast.LENGTH_SHORT).show();	
				}else {
					// Any other status, null included, is reported as a failure.
					Toast.makeText(getActivity(),
							"支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(getActivity(),
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The published broadcast triggers the same page 1 reload as a pull-down refresh.
			if (intent.getAction().equals("com.quadetec.movenow.published")) {
				onRefresh();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.partin_activity, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listAdapter = new PartinAdapter(getActivity(), totalList);
		listAdapter.setIPartin(new PartinAdapter.IPartin() {
			@Override
			public void toPay(PartinEntity pe) {
				MovenowAlipay m = MovenowAlipay.getInstance(getActivity(), payhandler);
				// The order number goes both into the description text and into the order id, and
				// the amount passes through MovenowAlipay.getAmount first.
				m.pay(pe.getTitle(), "支付单号"+pe.getOrder_sn(), MovenowAlipay.getAmount(pe.getAmount()), pe.getOrder_sn());
			}
			
			@Override
			public void toCancel(PartinEntity pe) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("token", GlobalApplication.token);
				// Cancel and delete both send the row's sp_act_apply_id, under the key
				// sp_act_apply_id for cancel and under id for delete.
				param.put("sp_act_apply_id", pe.getSp_act_apply_id());
				StartActivity.getRequest(2, sHandler, "/app/User_common/cancel_act_apply", param);
			}
			
			@Override
			public void toDeleteActivity(PartinEntity pe) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("token", GlobalApplication.token);
				param.put("id", pe.getSp_act_apply_id());
				StartActivity.getRequest(3, sHandler, "/app/user_common/drop_sp_act_apply", param);
			}
		});
		listView.setAdapter(listAdapter);
		// Page 1 is requested while isFirst is still true, so its reply fills the list, and
		// sHandler dismisses the dialog shown next.
		startRequest(1);
		showLoadingDialog("数据加载中");
	}
	
	/**
	 * i is sent as the page parameter in decimal form, pay_status is always 0, and the request is
	 * sent with id 1 so that sHandler treats it as a list reply.
	 */
	void startRequest(int i){
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("page", i+"");
		param.put("pay_status", "0");
		StartActivity.getRequest(1, sHandler, "/app/User_common/match_order", param);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Rows sit one position after their totalList index; for example, position 1 opens the
		// entry at index 0.
		PartinEntity pe = totalList.get(position-1);
		Intent intent = new Intent(getActivity(), PartinDetailActivity.class);
		intent.putExtra("sp_act_apply_id", pe.getSp_act_apply_id());
		startActivity(intent);
	}

	
	@Override
	public void onRefresh() {
		// Resetting page and turning load-more back on lets paging start again from page 1, and
		// the reply replaces the rows.
		page=1;
		currentAction=PULL_DOWN_REFRESH;
		listView.setPullLoadEnable(true);
		startRequest(page);
	}

	
	@Override
	public void onLoadMore() {
		// page advances even when no request follows; onRefresh resets it to 1. Another page is
		// requested while the new number is at most totalPage, e.g. page 2 with totalPage 2.
		this.page++;
		if (page <= totalPage) {
			currentAction = PULL_UP_DOWNLOAD;
			startRequest(page);
		} else {
			MyToast.showToast(getActivity(), "没有更多数据", 2);
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	
	/**
	 * Stops both indicators and sets the shown refresh time to the current date and time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
