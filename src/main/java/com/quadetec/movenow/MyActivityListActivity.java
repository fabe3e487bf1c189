/*
 * Shows a paged, pull-to-refresh list of activities backed by totalList, which the ActAdapter
 * reads. Requests post a page number and the token to app/User_common/activity. MyCallbackListener
 * either replaces totalList or appends to it depending on currentAction, and keeps totalPage from
 * the response to stop paging. The adapter's delete callback sends a recycle request whose answer
 * comes back on sHandler, which reloads from page 1 on success. Tapped rows are converted to an
 * ActivityBean and handed to the detail screen.
 */
package com.quadetec.movenow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.adapter.ActAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.ActData;
import com.quadetec.movenow.entity.ActEntity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A paged list of the activities the user has launched. Tapping a row opens its detail screen;
 * an ended one can be deleted.
 */
public class MyActivityListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	
	private XListView query_list;
	TextView enroll_tv;
	private ActAdapter listAdapter;
	TextView text_title;
	/**
	 * The last page requested; a failed load-more steps it back so the same page is retried.
	 */
	int page = 1;
	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;
	/**
	 * Tells the callback whether to replace the list (refresh) or append to it (load more).
	 */
	private int currentAction = PULL_DOWN_REFRESH;
	
	/**
	 * Set from "total_page" in each successful response; load-more stops once page passes it.
	 */
	int totalPage = 1;
	
	private int pageCount = 10;
	private int pageStart = 0;
	
	/**
	 * The same list object the adapter displays, so it is changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ActEntity> totalList = new ArrayList<ActEntity>();
	/**
	 * The first response always replaces the list and skips onLoad, since no pull gesture is
	 * active for it.
	 */
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myactivity);
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText("我发起的活动");
		query_list = (XListView)findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);

		listAdapter = new ActAdapter(MyActivityListActivity.this, totalList,false);
		listAdapter.setIPartins(new ActAdapter.IPartins() {
			@Override
			public void toDeleteActivitys(String id) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("token", GlobalApplication.token);
				param.put("id", id);
				StartActivity.getRequest(1, sHandler, "/app/Sp_activity/recycle", param);
			}
		});
		query_list.setAdapter(listAdapter); 
		
		// The loading dialog shown next is dismissed at the start of every callback, whether it
		// succeeded or failed.
		startRequest(1);
		showLoadingDialog("数据加载中");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position = position -1;//XListView产生header导致
		if(position >=0){
			Intent intent = new Intent(MyActivityListActivity.this, MyActivityDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("activitybean", changeData(totalList.get(position)));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**
	 * The bean's id is taken from match_id, which the detail screen then sends as match_id. Venue
	 * number is always "1", and apply status is null when the entry has no is_apply.
	 */
	private ActivityBean changeData(ActEntity ae) {
		ActivityBean ab = new ActivityBean();
		ab.setId(ae.getMatch_id());
		ab.setActivity_name(ae.getTitle());
		
		ab.setActivitytime(ae.getTime());
		ab.setEnd_time(ae.getEnd_time());
		ab.setProjectname(ae.getTitle());
		ab.setActivity_name(ae.getTime());
		ab.setPlace(ae.getAddress());
		ab.setGethertime(ae.getCollection_time());
		ab.setPreditfee(ae.getMale_price());
		ab.setJoin_status(ae.getStatus());
		ab.setJoin_status_str(ae.getStatus_str());
		ab.setMale_fee(ae.getMale_price());
		ab.setFemal_fee(ae.getFemale_price());
		ab.setMaxnum(ae.getPeople_num());
		ab.setEnrollnum(ae.getJoin_num());
		ab.setCover(ae.getCover());
		ab.setVenuenum("1");
		
		if(ae.getIs_apply() != null) {
			ab.setApply_status(ae.getIs_apply().getStatus());
		} else {
			ab.setApply_status(null);
		}
		
		return ab;
	}
	
	@Override
	public void onRefresh() {
		// Going back to page 1 and re-enabling pull-up undoes an earlier run past the last page.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		query_list.setPullLoadEnable(true);
		startRequest(page);
	}
	
	@Override
	public void onLoadMore() {
		// page is incremented even when no request is sent. A request goes out only while the new
		// page is within totalPage.
		page += 1;
		// With totalPage 3 and page 3, page becomes 4 and only the toast appears. Further pulls
		// keep raising page until a refresh resets it to 1.
		if(page <= totalPage){
			currentAction = PULL_UP_DOWNLOAD;
			startRequest(page);
		}else{
			MyToast.showToast(this, "没有更多数据", 2);
			query_list.stopRefresh();
			query_list.stopLoadMore();
		}
	}

	/**
	 * 得到网络数据之后,及时更新显示时间
	 */
	private void onLoad() {
		query_list.stopRefresh();
		query_list.stopLoadMore();
		query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}
	
	/**
	 * 根据page number 请求数据
	 * @param page
	 */
	void startRequest(int page) {
		// Parameters are comma-separated key,value pairs; page 2 with token "abc" gives
		// "page,2,token,abc", and a null token is appended as "null".
		String s = page+",";
		
		String token = GlobalApplication.token;
		String params = "page,"+s+"token,"+token;
		BasicHttpConnection mBasicHttpConnection = new BasicHttpConnection();
		mBasicHttpConnection.post("app/User_common/activity", params, new MyCallbackListener());

	}
	
	/**
	 * A "com.quadetec.movenow.published" broadcast reloads the list from page 1.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quadetec.movenow.published")) {
				onRefresh();
			}
		}
	};

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			dismissLoadingDialog();
			if(!"wrong".equals(result)){
				JSONTokener jsonParser;
				try {
					jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					List<ActEntity> infolist = new ArrayList<ActEntity>();
					String error = jo.getString("code");
					
					if("1".equals(error)){
						// The raw result is parsed again to pull out the "data" object as a string
						// for Gson.
						String temp = new JSONObject(result).getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						//totalpage
						totalPage = Integer.parseInt(jo1.getString("total_page"));
						//内容
						jo1.getJSONArray("rows");
						ActData ad = null;

						Gson mGson = new Gson();
						try {
							// When Gson fails, infolist stays empty, so a refresh then clears the
							// list.
							ad = mGson.fromJson(temp, ActData.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(ad != null) {
							infolist = ad.getRows();
						}
						
						if(isFirst){
							totalList.clear();
							totalList.addAll(infolist);
							listAdapter.notifyDataSetChanged();
							isFirst = false;
						}else {
							if(currentAction == PULL_DOWN_REFRESH){
								totalList.clear();
								totalList.addAll(infolist);
								listAdapter.notifyDataSetChanged();
								onLoad();
							} else{
								totalList.addAll(infolist);
								listAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
						
						// A second redraw is scheduled 800 ms later through delUpdate.
						delUpdate.sendEmptyMessageDelayed(1, 800);
						
					}else{
						MyToast.showToast(MyActivityListActivity.this, jo.getString("msg"), 2);
						// Undoes the increment from onLoadMore, so page 2 failing puts page back
						// to 1 for the retry.
						if(currentAction == PULL_UP_DOWNLOAD) page -= 1;
						query_list.stopRefresh();
						query_list.stopLoadMore();
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}

			}else{
				System.out.println("网络异常");
				if(currentAction == PULL_UP_DOWNLOAD) page -= 1;
				query_list.stopRefresh();
				query_list.stopLoadMore();
			}
		} 
	}
	
	/** The answer to a delete: the list is loaded again when it went through. */
	private Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 above 0 means the delete went through; otherwise obj carries the message to
			// show and must not be null.
			MyToast.showToast(MyActivityListActivity.this, msg.arg1 > 0 ? "删除成功" : msg.obj.toString(), 2);
			if (msg.arg1 > 0) {
				onRefresh();
			}
		}
	};

	private Handler delUpdate = new Handler(){
		public void handleMessage(Message msg) {
			// Clearing the queue here drops any redraws still pending, so several responses within
			// 800 ms cause one extra redraw.
			delUpdate.removeCallbacksAndMessages(null);
			listAdapter.notifyDataSetChanged();
		};
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The back button closes the screen; no other view id is handled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;

		default:
			break;
		}
	}
}
