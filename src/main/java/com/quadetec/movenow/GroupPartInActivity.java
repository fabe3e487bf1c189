/*
 * Lists the activities a user has joined with payment status 1, fetched 20 per page from the
 * applied-match endpoint, and opens the detail screen for a tapped row. Requests go through
 * StartActivity.getRequest tagged 1. sHandler decodes each reply, converts its rows with
 * changeData into the ActivityBean objects the adapter draws, and either replaces the shared list
 * or appends to it. Here page holds the next page to fetch: it starts at 1, a header refresh
 * resets it to 1, and each decoded reply advances it.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadetec.movenow.adapter.GroupActAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.ActListData;
import com.quadetec.movenow.entity.ActivityEntity;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.PullToRefreshView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupPartInActivity extends BaseActivity implements View.OnClickListener,
PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private SwipeMenuListView xListView;
	private GroupActAdapter adapter;
	/**
	 * Shared with the adapter; positions from the list view index straight into it.
	 */
	private List<ActivityBean> list = new ArrayList<ActivityBean>();
	/**
	 * Whose activities are listed; with no user id, getData sends nothing.
	 */
	private String user_id; 
	PullToRefreshView mPullToRefreshView;
	private int page=1;
	/**
	 * With this start value, a footer pull before any reply sees 0 < 1 and requests a page.
	 */
	private int total_rows=1;
	private int maxPage=1;
	private ImageView forward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_meber);
		user_id = getIntent().getStringExtra("user_id");
		setTitle("正在参与");
		forward = (ImageView) findViewById(R.id.forward);
		forward.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_detail_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		xListView = (SwipeMenuListView) findViewById(R.id.collect_listView);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pos=position;
				if(pos>=0){
					Intent intent = new Intent(GroupPartInActivity.this,ActivityDetailActivity.class);
					Bundle bundle = new Bundle();
	    			// The whole bean is passed under the key activitybean as a Serializable extra.
	    			bundle.putSerializable("activitybean",(Serializable) list.get(pos));
	    			intent.putExtras(bundle);
	    			startActivity(intent);
				}
			}});

		adapter = new GroupActAdapter(this, list,true);
			xListView.setAdapter(adapter);
		getData(page);
		showLoadingDialog("数据加载中");
	
	}
	private void getData(int page){
		if(!TextUtils.isEmpty(user_id)){
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("token", GlobalApplication.token);
		param.put("user_id", user_id+"");
		param.put("pay_status", "1");
		param.put("page", page+"");
		param.put("perpage", "20");
		StartActivity.getRequest(1, sHandler, "/app/User_common/apply_match",param);
	}
	}
	/**
	 * Copies each server entity into a new ActivityBean, renaming fields along the way; an empty
	 * rows list yields an empty result.
	 */
	private List<ActivityBean> changeData(List<ActivityEntity> rows) {
		List<ActivityBean> tList=new ArrayList<ActivityBean>();
		for (ActivityEntity ae: rows) {
			ActivityBean ab = new ActivityBean();
			ab.setPlace(ae.getAddress());
			ab.setId(ae.getMatch_id());
			ab.setActivity_name(ae.getTitle());
			ab.setActivitytime(ae.getTime());
			ab.setEnd_time(ae.getEnd_time());
			ab.setProjectname(ae.getType());
			ab.setGethertime(ae.getCollection_time());
			ab.setMale_fee(ae.getMale_price());
			ab.setFemal_fee(ae.getFemale_price());
			ab.setJoin_status(ae.getJoin_status());
			ab.setJoin_status_str(ae.getJoin_status_str());
			ab.setMatch_status_str(ae.getMatch_status_str());
			ab.setStatus_str(ae.getStatus_str());
			ab.setMaxnum(ae.getPeople_num());
			ab.setEnrollnum(ae.getJoin_num());
			ab.setCover(ae.getCover());
			// Venue count and starter flag are fixed at "1" and "0" for every row rather than read
			// from the entity.
			ab.setVenuenum("1");
			// A row with no is_apply object gets a null apply status instead of failing.
			if(ae.getIs_apply()!=null){
				ab.setApply_status(ae.getIs_apply().getStatus());
			}else{
				ab.setApply_status(null);
			}
			ab.setStarter("0");
			tList.add(ab);
		}
		return tList;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			
			break;
		default:
			
			break;
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With 20 per page and a total of 55, two loads leave 40 < 55, so page 3 is fetched; at 55
		// the pull only shows the all-loaded toast.
		if(list.size()<total_rows){
			// page already points at the next page after each load
			getData(page);
		}else{
			mPullToRefreshView.onFooterRefreshComplete();
			MyToast.showToast(this, "数据已加载完毕", 2);
		}
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 1 makes the next reply clear the list before adding rows.
		page=1;
		getData(page);
		
	}
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			if (msg.what == 1) {

				if (msg.arg1 > 0) {
					ActListData vld;
						vld = new Gson().fromJson(msg.obj.toString(),
								ActListData.class);
				
					
					if (vld != null) {
						maxPage = vld.getTotal_page();	
						total_rows=vld.getTotal_rows();
						List<ActivityEntity> rows = vld.getRows();
						List<ActivityBean> ab=changeData(rows);
						// page == 1 means a first load or a header refresh, so old rows are
						// dropped; otherwise the rows are appended as the next page.
						if(page==1){
							list.clear();
							list.addAll(ab);
							adapter.notifyDataSetChanged();
						}else{
							list.addAll(ab);
							adapter.notifyDataSetChanged();
						}	
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.setOnFooterRefreshListener(GroupPartInActivity.this);
						// Advanced only after a decoded reply, so a failed or empty reply leaves
						// the same page to be requested again.
						page++;
					} else {
						// When Gson yields no object, a first page shows an empty list and the
						// user is told there is no more data.
						if(page==1){
							list.clear();
							adapter.notifyDataSetChanged();
						}
						MyToast.showToast(GroupPartInActivity.this, "没有更多数据了",
								2);
						mPullToRefreshView.onFooterRefreshComplete();
					}
				} else {
					// Failed request: end both spinners and, on page 1, clear the old rows.
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
					if(page==1){
						list.clear();
						adapter.notifyDataSetChanged();
					}
					// Logs a network error message to standard output only; the user sees no
					// toast.
					System.out.println("网络异常");
				}	
				

			}
		}
	};
}
