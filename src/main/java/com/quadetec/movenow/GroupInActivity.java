/*
 * Shows the groups that a user belongs to, for the user whose id arrives as the "user_id" extra.
 * Tapping a group opens GroupActivity for it. getData sends one my_group request with no page
 * parameter, and each successful reply in sHandler replaces the whole list. Pull-down and pull-up
 * both call getData, so the page counter here only affects the footer check.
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
import com.quadetec.movenow.adapter.InGroupAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.GroupData;
import com.quadetec.movenow.entity.GroupEntity;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupInActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
private SwipeMenuListView xListView;
private InGroupAdapter adapter;
private List<GroupEntity> list = new ArrayList<GroupEntity>();
PullToRefreshView mPullToRefreshView;



private ImageView forward;
private int page = 0;

private int total_rows = 0;
private String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group_meber);
		
		user_id=getIntent().getStringExtra("user_id");
		setTitle("所在群");
		forward = (ImageView) findViewById(R.id.forward);
		forward.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_detail_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		xListView = (SwipeMenuListView) this.findViewById(R.id.collect_listView);
		// Sends the tapped row's group id and name, read from list at the clicked position, to
		// GroupActivity.
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = position;
				if (pos >= 0) {
					Intent intent = new Intent(GroupInActivity.this,
							GroupActivity.class);
					intent.putExtra("group_id", list.get(pos).getGroup_id());
					intent.putExtra("group_name", list.get(pos).getName());
					startActivity(intent);
				}
			}
		});
		adapter = new InGroupAdapter(this, list);
		xListView.setAdapter(adapter);
		
		page = 0;
		getData(page + 1);
}
private Handler sHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		
	 // Successful replies update the list; a failed request leaves the list untouched and ends
	 // the header refresh.
	 if (msg.what == 1 && msg.arg1 > 0) {
				GroupData gd = null;
				try {
					gd = new Gson().fromJson(msg.obj.toString(),
							GroupData.class);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (gd != null) {
					
					
						// The list is cleared on every successful reply, because the request
						// carries no page and each reply holds the full set of groups.
						list.clear();
					
					list.addAll(gd.getRows());
					adapter.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
					// Ends only the header animation; a footer pull never reaches this request,
					// because onFooterRefresh takes its else branch.
					mPullToRefreshView.setOnFooterRefreshListener(GroupInActivity.this);
				} else {
					// Reached when the reply text failed to parse as GroupData; only the footer
					// refresh is ended here.
					mPullToRefreshView.onFooterRefreshComplete();
				}
	} else if (msg.what == 1) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	}
};


/**
 * token user_id
 */
private void getData(int page) {
	// The page argument is not put into the request, and with no user_id nothing is sent at all.
	if (!TextUtils.isEmpty(user_id)) {
	HashMap<String, String> param = new HashMap<String, String>();
	param.put("token", GlobalApplication.token);
	param.put("user_id", user_id);
	StartActivity.getRequest(1, sHandler, "/app/Group/my_group", param);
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
	// total_rows is never assigned in this class and stays 0, so this test is false, and a footer
	// pull only ends the animation and shows the done toast.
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
