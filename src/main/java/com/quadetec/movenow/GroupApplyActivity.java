/*
 * Lists the people waiting to join the group whose id arrives as the "group_id" extra, and lets
 * the reviewer accept or reject each one. getData asks the member endpoint for one page of 100
 * rows. sHandler then appends the rows to the shared list, or replaces it, depending on the page
 * counter, and stops both pull-to-refresh animations. Accept and reject both go through
 * confirmApply, and a successful reply to that call reloads the list from page 1. The page field
 * counts pages already loaded, so every request asks for page + 1.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadetec.movenow.adapter.GroupApplyAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.GroupMemberEntity;
import com.quadetec.movenow.entity.GroupMemeberData;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupApplyActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
private SwipeMenuListView xListView;
private GroupApplyAdapter adapter;
private List<GroupMemberEntity> list = new ArrayList<GroupMemberEntity>();
PullToRefreshView mPullToRefreshView;



private ImageView forward;
private ImageView search;
/**
 * Number of pages already merged into list; 0 means the next successful reply replaces the list
 * instead of appending to it.
 */
private int page = 0;

/**
 * Row count the server reported in the last successful reply; onFooterRefresh stops paging once
 * list holds this many rows.
 */
private int total_rows = 0;
private String group_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group_meber);
		
		group_id=getIntent().getStringExtra("group_id");
		setTitle("审核申请");
		forward = (ImageView) findViewById(R.id.forward);
		forward.setVisibility(View.GONE);

		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_detail_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		xListView = (SwipeMenuListView) this.findViewById(R.id.collect_listView);
		
		adapter = new GroupApplyAdapter(this, list);
		// The adapter callbacks pass a row position, and user_id is read from list at that
		// position, so positions must match the list the adapter currently shows.
		adapter.setIGroupApply(new GroupApplyAdapter.IGroupApply() {
			
			@Override
			public void refuse(int pos) {
				confirmApply(true,list.get(pos).getUser_id());

			}
			
			@Override
			public void agree(int pos) {
				confirmApply(false,list.get(pos).getUser_id());
			}
		});
		xListView.setAdapter(adapter);
		
		page = 0;
		getData(page + 1);
}
private Handler sHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		
	 if (msg.what == 1) {
		 if (msg.arg1 > 0) {
				GroupMemeberData gmd = null;
				try {
					gmd = new Gson().fromJson(msg.obj.toString(),
							GroupMemeberData.class);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (gmd != null) {
					total_rows = gmd.getTotal_rows();
					// With total_rows 250 and perpage 100, replies to pages 1, 2 and 3 leave 100,
					// 200 and 250 rows, and page ends at 3; a header refresh sets page back to 0,
					// so its reply clears the list first.
					if(page == 0){
						list.clear();
					}
					list.addAll(gmd.getRows());
					page ++;
					adapter.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.setOnFooterRefreshListener(GroupApplyActivity.this);
				}
			} else {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
	            // A failed first load or refresh empties the list, while a failed later page keeps
	            // the rows already shown.
	            if(page ==0){
	            	list.clear();
	            	adapter.notifyDataSetChanged();
	            }
			}
	} else if (msg.what == 2) {
			if (msg.arg1 > 0) {
				MyToast.showToast(GroupApplyActivity.this, "请求成功！", 2);
				// After a successful accept or reject, the list is fetched again from page 1, so
				// the screen reflects the server's current member rows.
				page = 0;
				getData(page + 1);

			} else {
				MyToast.showToast(GroupApplyActivity.this, "请求失败！", 2);
			}
		} 
	}
};


private void getData(int page) {
	// With no group_id nothing is sent, so sHandler never runs to end a refresh animation started
	// by a pull.
	if (!TextUtils.isEmpty(group_id)) {
	HashMap<String, String> param = new HashMap<String, String>();
	param.put("token", GlobalApplication.token);
	param.put("group_id", group_id+"");
	param.put("page",page+"");
	param.put("perpage", "100");
	// Request code 1 pairs with the msg.what == 1 branch of sHandler, and code 2 in confirmApply
	// pairs with the msg.what == 2 branch.
	StartActivity.getRequest(1, sHandler, "/app/Group/member", param);
	}
}
/**
 * Sends group_id, user_id and status to confirm a user's request to join the group.
 */
private void confirmApply(boolean flag,String user_id) {
	if (!TextUtils.isEmpty(group_id)) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("group_id", group_id+"");
		param.put("user_id", user_id);
		// The refuse callback passes true and sends status 2; the agree callback passes false and
		// sends status 1.
		if(flag){
			param.put("status", "2");
		}
		else {
			param.put("status", "1");

		}
		StartActivity.getRequest(2, sHandler, "/app/Group/confirm_member", param);
	}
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
	// Loads the next page only while fewer rows are held than the server reported; otherwise it
	// ends the footer animation at once.
	if (list.size() < total_rows) {
		getData(page + 1);
	} else {
		mPullToRefreshView.onFooterRefreshComplete();
		MyToast.showToast(this, "数据已加载完毕", 2);
	}
}
@Override
public void onHeaderRefresh(PullToRefreshView view) {
	page = 0;
	getData(page + 1);
}
}
