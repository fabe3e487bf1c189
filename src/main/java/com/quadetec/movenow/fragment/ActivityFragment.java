/*
 * Loads activities page by page from "app/Sp_activity" and opens a detail screen when a row is
 * tapped. startRequest builds the query and passes it to BasicHttpConnection with a
 * MyCallbackListener. The callback parses the JSON by hand into ActivityBean rows, then replaces
 * totalList or appends to it depending on isFirst and currentAction. page moves forward before a
 * load-more request and steps back when the reply is an error. The enroll button sends users who
 * have a token to LaunchActivity and all others to LoginActivity.
 */
package com.quadetec.movenow.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.ActivityDetailActivity;
import com.quadetec.movenow.LaunchActivity;
import com.quadetec.movenow.LoginActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.adapter.ActivityAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.IsApplyEntity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Paged activity list. It reloads from page 1 when a "com.quadetec.movenow.published" broadcast
 * arrives, and each row opens its detail screen.
 */
public class ActivityFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private XListView query_list;
	private ActivityAdapter listAdapter;
	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;
	/**
	 * Set by onRefresh and onLoadMore; the callback uses it to choose between replacing and
	 * appending rows.
	 */
	private int currentAction = PULL_DOWN_REFRESH;
	int page = 1;
	/**
	 * Updated from total_page on each successful reply; onLoadMore compares page against it.
	 */
	int totalPage = 1;
	private ArrayList<ActivityBean> totalList = new ArrayList<ActivityBean>();
	/**
	 * The first successful reply always replaces the list and skips onLoad, whatever currentAction
	 * holds.
	 */
	private boolean isFirst = true;
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quadetec.movenow.published")) {
				onRefresh();
			}
		}
	};
	/**
	 * Sent 800 ms after each successful parse; it clears any other pending messages and redraws
	 * the list a second time.
	 */
	private Handler delUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			delUpdate.removeCallbacksAndMessages(null);
			listAdapter.notifyDataSetChanged();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		query_list = (XListView) view.findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		listAdapter = new ActivityAdapter(getActivity(),totalList);
		query_list.setAdapter(listAdapter);
		enroll_tv = (TextView) view.findViewById(R.id.enroll_tv);
		enroll_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (GlobalApplication.token != null) {
					Intent intent = new Intent(getActivity(), LaunchActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("myaction", "launch");
					startActivity(intent);
				}
				
			}
		});
		// The first load asks for page 1 under a loading dialog, which the callback dismisses
		// whatever the result.
		startRequest(1);
		showLoadingDialog("数据加载中");
		IntentFilter filter = new IntentFilter("com.quadetec.movenow.published");
		// Registered on the host activity, which is why onDestroy unregisters it through
		// getActivity().
		getActivity().registerReceiver(finishReceiver, filter);
	}

	@Override
	public void handleCallBack(Message msg) {

	}

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String result) {
			ActivityFragment.this.dismissLoadingDialog();
			// The literal "wrong" is handled as a network failure in the else branch below.
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					List<ActivityBean> infolist = new ArrayList<ActivityBean>();
					String error = jo.getString("code");
					// Only code "1" counts as success; any other code shows the server's msg and
					// rolls page back.
					if ("1".equals(error)) {
						JSONObject jsonObject = (JSONObject) new JSONObject(
								result);
						String temp = jsonObject.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						// total_page arrives as a string; if it isn't a number the parse throws,
						// the catch below takes over, and totalList stays as it was.
						totalPage = Integer.parseInt(jo1.getString("total_page"));
						JSONArray jsonArray = jo1.getJSONArray("rows");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.opt(i);
							ActivityBean tempInfo = new ActivityBean();
							String id = jsonObject2.getString("match_id");
							tempInfo.setId(id);
							tempInfo.setActivity_name(jsonObject2
									.getString("title"));
							tempInfo.setProjectname(jsonObject2
									.getString("type"));
							tempInfo.setActivitytime(jsonObject2
									.getString("time"));
							tempInfo.setEnd_time(jsonObject2
									.getString("end_time"));
							tempInfo.setPlace(jsonObject2.getString("address"));
							tempInfo.setGethertime(jsonObject2
									.getString("collection_time"));
							// venuenum is always "1", and male_price fills both the predicted fee
							// and the male fee.
							tempInfo.setVenuenum("1");
							tempInfo.setPreditfee(jsonObject2
									.getString("male_price"));
							tempInfo.setJoin_status_str(jsonObject2
									.getString("join_status_str"));
							tempInfo.setMale_fee(jsonObject2
									.getString("male_price"));
							tempInfo.setFemal_fee(jsonObject2
									.getString("female_price"));
							tempInfo.setMaxnum(jsonObject2
									.getString("people_num"));
							tempInfo.setEnrollnum(jsonObject2
									.getString("join_num"));
							tempInfo.setIs_timeout(jsonObject2
									.getString("is_timeout"));
							tempInfo.setCover(jsonObject2
									.getString("cover"));
							// is_apply is read as a string and then parsed again as its own JSON
							// object holding status and msg.
							JSONTokener jsonParser111 = new JSONTokener(jsonObject2.getString("is_apply"));
							JSONObject jo111 = (JSONObject) jsonParser111.nextValue();
							IsApplyEntity iae = new IsApplyEntity();
							iae.setStatus(jo111.getString("status"));
							iae.setMsg(jo111.getString("msg"));
							tempInfo.setIs_apply(iae);
							infolist.add(tempInfo);
						}
						if (isFirst) {
							
							totalList.clear();
							totalList.addAll(infolist);
							listAdapter.notifyDataSetChanged();
							 isFirst = false;
						} else {
							if (currentAction == PULL_DOWN_REFRESH) {
								totalList.clear();
								totalList.addAll(infolist);
								listAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								totalList.addAll(infolist);
								listAdapter.notifyDataSetChanged();
								onLoad();
							}

						}
						// The redraw is delayed so it runs after the immediate
						// notifyDataSetChanged above.
						delUpdate.sendEmptyMessageDelayed(1, 800);
					}else{
						MyToast.showToast(ActivityFragment.this.getActivity(), jo.getString("msg"), 2);
						// Undoes the increment made by onLoadMore; for example, a failed page 3
						// sets page back to 2, so the next load-more asks for 3 again. Page 1
						// never drops below 1.
						if (page > 1) page -= 1;
						query_list.stopRefresh();
						query_list.stopLoadMore();
					}

				} catch (Exception e) {
					
				}
			} else {// 网络异常
				System.out.println("网络异常");
				// Same rollback as the error-code branch, applied when the connection fails.
				if (page > 1) page -= 1;
				query_list.stopRefresh();
				query_list.stopLoadMore();
			}
			
		}
	}
	TextView enroll_tv;
   TextView tv1,tv2,tv3;
   TextView status;
   /**
    * 加载接口
    */
   void startRequest(int page){
	   // Builds "?token=T&page=N"; with no token the result is "?&page=N". The same string is
	   // appended to the path and also passed as the second argument.
	   StringBuilder str = new StringBuilder("");
	   str.append( "?");
	   if (GlobalApplication.token != null) {
		  str.append("token="+GlobalApplication.token);	
	   }
	   str.append("&");
	   str.append("page="+page);
	   BasicHttpConnection bhc = new BasicHttpConnection();
	   bhc.get("app/Sp_activity" + str.toString(), str.toString(), new MyCallbackListener());
   }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				ActivityDetailActivity.class);
		Bundle bundle = new Bundle(); 
		// position minus one is used to index totalList, so list position 1 maps to the first
		// bean.
		bundle.putSerializable("activitybean", totalList.get(position-1));
		intent.putExtras(bundle); 
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and marks the reply as a replacement rather than an append.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		query_list.setPullLoadEnable(true);
		startRequest(page);

	}
	@Override
	public void onLoadMore() {
		// Incremented before the bound check; for example, page 2 with totalPage 2 becomes 3,
		// fails the check, shows a toast and stops the footer with no request.
		page++;
		if (page <= totalPage ) {
			currentAction = PULL_UP_DOWNLOAD;
			startRequest(page);
		} else {
			MyToast.showToast(getActivity(), "没有更多数据", 2);
			query_list.stopRefresh();
			query_list.stopLoadMore();
		}
	}
	private void onLoad() {
		query_list.stopRefresh();
		query_list.stopLoadMore();
		// Records the time of the last completed refresh for the list header.
		query_list.setRefreshTime(DateUtil
				.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(finishReceiver);
	}
}
