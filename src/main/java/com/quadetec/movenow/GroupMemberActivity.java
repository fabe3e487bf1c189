/*
 * Shows the members of one group in a pull-to-refresh list, fetching them 100 per page from the
 * group member endpoint and letting a host swipe a row to kick that member. onCreate reads the
 * group id and host flag from the launching intent, wires up the list, the refresh view and the
 * swipe menu, then requests page 1. Replies arrive on sHandler, which decodes them into the shared
 * list that the adapter draws. The page field counts pages already loaded, so every fetch asks for
 * page + 1, and a header refresh resets it to 0 so that the next reply replaces rows rather than
 * appending them.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadetec.movenow.adapter.GroupMemberAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.GroupMemberEntity;
import com.quadetec.movenow.entity.GroupMemeberData;
import com.quadetec.movenow.message.AddFriendToGroupListActivity;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMemberActivity extends BaseActivity implements
		View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private SwipeMenuListView xListView;
	private GroupMemberAdapter adapter;
	/**
	 * Shared with the adapter and the click listeners; positions from the list view index straight
	 * into it.
	 */
	private List<GroupMemberEntity> list = new ArrayList<GroupMemberEntity>();
	private String group_id; 
	PullToRefreshView mPullToRefreshView;
	/**
	 * Number of pages loaded so far; 0 means nothing is loaded yet, and sHandler clears the list
	 * when a reply lands while it is still 0.
	 */
	private int page=0;
	/**
	 * Total member count reported by the server; onFooterRefresh compares list.size() against it
	 * to decide whether another page exists.
	 */
	private int total_rows=0;
	/**
	 * Host flag from the intent; only the string "1" enables the swipe kick menu.
	 */
	private String ishost;
	private ImageView forward;
	private TextView forward_add_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_meber);
		group_id = getIntent().getStringExtra("group_id");
		ishost = getIntent().getStringExtra("ishost");
		setTitle("群成员");
		forward = (ImageView) findViewById(R.id.forward);
		forward.setVisibility(View.GONE);
		forward_add_tv = (TextView) findViewById(R.id.forward_add_tv);
		forward_add_tv.setVisibility(View.VISIBLE);
		forward_add_tv.setOnClickListener(this);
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
					// Opens the tapped member's page, passing both the group id and that member's
					// user id.
					Intent intent = new Intent(GroupMemberActivity.this,GroupPersonalActivity.class);
					intent.putExtra("group_id", group_id);
					intent.putExtra("user_id", list.get(pos).getUser_id());
					startActivity(intent);
				}
			}});

		adapter = new GroupMemberAdapter(this, list);
		xListView.setAdapter(adapter);
		page=0;
		// Requests page 1; the loading dialog shown next is dismissed by sHandler on whatever
		// reply arrives.
		getData(page + 1);
		showLoadingDialog("数据加载中");

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "kick" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						GroupMemberActivity.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(255, 88,
						72)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("踢出");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// The creator is installed only for a host, so for everyone else rows carry no kick item
		// and the menu click listener below has nothing to fire.
		if(!StringUtils.isEmpty(ishost)&&ishost.equals("1"))
		xListView.setMenuCreator(creator);
		xListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						// Index 0 is the only item the creator adds, the kick button.
						case 0:
							String user_id = list.get(position).getUser_id();
							if(!StringUtils.isEmpty(user_id)){
								// Kicking the row whose user id equals GlobalApplication.user_id
								// is refused with a toast saying the host cannot be kicked.
								if(GlobalApplication.user_id.equals(user_id)){
									Toast.makeText(GroupMemberActivity.this.getApplicationContext(), "群主不能踢出！",
											Toast.LENGTH_SHORT).show();
								}else{
									// The row is removed locally right away, without waiting for
									// the what == 4 reply; a failed request only shows the
									// server's message in sHandler.
									deleteMember(user_id);
									adapter.getList().remove(position);
									adapter.notifyDataSetChanged();
								}
								
							}
							break;
						}
					}
				});
		xListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
					@Override
					public void onSwipeStart(int position) {
						// swipe start
					}

					@Override
					public void onSwipeEnd(int position) {
						// swipe end
					}

				});

	}
	/**
	 * Converts dp to whole pixels for the current screen, truncating; at density 2.0, dp2px(90)
	 * gives 180.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**
	 * Sends the kick request tagged 4, so its reply reaches the what == 4 branch of sHandler;
	 * nothing is sent without a group id.
	 */
	private void deleteMember(String user_id){
		if(!StringUtils.isEmpty(group_id)){
			HashMap<String,String> param = new HashMap<String,String>();
			param.put("token", GlobalApplication.token);
			param.put("group_id", group_id+"");
			param.put("user_id", user_id+"");
			StartActivity.getRequest(4, sHandler, "/app/Group/del_member",param);
		}
	}
	/**
	 * Requests one page of 100 members with status 1, tagged 1 so the reply reaches the list
	 * branch of sHandler; nothing is sent without a group id.
	 */
	private void getData(int page){
		if(!StringUtils.isEmpty(group_id)){
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("token", GlobalApplication.token);
		param.put("group_id", group_id+"");
		param.put("page", page+"");
		param.put("perpage", "100");
		param.put("status", "1");
		StartActivity.getRequest(1, sHandler, "/app/Group/member",param);
	}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			
			break;
		case R.id.forward_add_tv:
			Intent intent = new Intent();
			intent.putExtra("group_id", group_id);
			intent.setClass(GroupMemberActivity.this, AddFriendToGroupListActivity.class);
			startActivity(intent);
			break;
		default:
			
			break;
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Another page exists while fewer rows are held than total_rows; for example, with a total
		// of 250 after two pages, 200 < 250, so page 3 is requested.
		if(list.size()<total_rows){
			getData(page + 1);
		}else{
			mPullToRefreshView.onFooterRefreshComplete();
			MyToast.showToast(this, "数据已加载完毕", 2);
		}
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 0 makes the reply clear the list and makes page + 1 ask for page 1 again.
		page=0;
		getData(page + 1);
		
	}
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// arg1 > 0 marks a successful request. Other list replies only end the refresh indicators.
			if (msg.what == 1 && msg.arg1 > 0) {
				GroupMemeberData gmd=null;
				try {
					gmd = new Gson().fromJson(msg.obj.toString(),
							GroupMemeberData.class);
				} catch (JsonSyntaxException e) {
					mPullToRefreshView.onFooterRefreshComplete();
					e.printStackTrace();
				}
				if (gmd != null) {	
					total_rows=gmd.getTotal_rows();
					// page is still 0 only for the first load or after a header refresh, so those
					// replies replace the list and later ones append to it.
					if(page==0){
						list.clear();	
					}
					list.addAll(gmd.getRows());	
					// Counts the page just applied, so the next footer refresh asks for the one
					// after it.
					page++;
					adapter.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.setOnFooterRefreshListener(GroupMemberActivity.this);
				} else {
					// An undecodable reply only ends the footer spinner; page and list stay as
					// they were.
					mPullToRefreshView.onFooterRefreshComplete();
				}
			} else if (msg.what == 1) {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}
			
			if(msg.what==4){
				if (msg.arg1 > 0) {
					MyToast.showToast(GroupMemberActivity.this, "踢出成功！", 1);
				}else {
					// On failure the reply object carries the message text shown to the user.
					MyToast.showToast(GroupMemberActivity.this, msg.obj.toString(), 1);

				}
			}
		}
	};

}
