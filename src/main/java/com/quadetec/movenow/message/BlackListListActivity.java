/*
 * Lists the user's blocked contacts, fetched from /app/Friend with status "-1", in a swipe-menu
 * list inside a pull-to-refresh view. Swiping a row reveals a delete item, which posts that row's
 * user2 to /app/Friend/del. sHandler receives both kinds of reply: for code 1 it refills
 * totalList, and after a successful delete it shows the reply and fetches the list again. Pulling
 * down fetches the list again, and pulling up fetches only while fewer rows are held than
 * total_rows.
 */
package com.quadetec.movenow.message;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.FriendsListAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.FriendEnrollBean;
import com.quadetec.movenow.entity.FriendEnrollData;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class BlackListListActivity extends BaseActivity implements
        View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    TextView text_title;
    private SwipeMenuListView query_list;
    String id;
    private ArrayList<FriendEnrollBean> totalList = new ArrayList<FriendEnrollBean>();
    private FriendsListAdapter listAdapter;
    private final static int PULL_DOWN_REFRESH = 0;
    private final static int PULL_UP_DOWNLOAD = 1;
    private int currentAction = PULL_DOWN_REFRESH;
	Button button_forward;
    private String match_id;
	PullToRefreshView mPullToRefreshView;
	/**
	 * page and total_rows drive the footer check in onFooterRefresh, and both start at zero.
	 */
	private int page = 0;
	private int total_rows = 0;
    private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}
	private void setupViews() {
		setContentView(R.layout.activity_black_enrolllist);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("黑名单");
		button_forward=(Button) findViewById(R.id.button_forward);
		button_forward.setVisibility(View.GONE);
		//下拉刷新上拉加载更多
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_detail_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(BlackListListActivity.this);
		mPullToRefreshView.setOnFooterRefreshListener(BlackListListActivity.this);
		query_list = (SwipeMenuListView) findViewById(R.id.collect_listView);
		listAdapter = new FriendsListAdapter(BlackListListActivity.this, totalList);
		query_list.setAdapter(listAdapter);
		match_id = getIntent().getStringExtra("match_id");
		page=0;
		getData(page+1);
		    // step 1. create a MenuCreator
		initListView();
		initListener();
	}
	
	private void initListener() {
		button_forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(BlackListListActivity.this, BlackListListActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the token and status "-1" to /app/Friend. The reply reaches sHandler as msg.what 1.
	 */
	private void getData(int page) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("token", GlobalApplication.token);
		param.put("status", "-1");
		StartActivity.postRequest(1, sHandler, "/app/Friend", param);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Fetches again only while totalList holds fewer rows than total_rows. Otherwise the
		// method closes the footer indicator itself and tells the user that everything is loaded.
		if (totalList.size() < total_rows) {
			getData(page+1);
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			MyToast.showToast(BlackListListActivity.this, "数据已加载完毕",
					2);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down restarts from page 1, and the reply replaces totalList as a whole.
		page=0;
		getData(page+1);
		
	}
	private void initListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each row gets exactly one menu item, so index 0 in onMenuItemClick is the delete
				// action.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						BlackListListActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x58,
						0x48)));
				// dp2px keeps the 90 dp width at the same physical size across screen densities.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		String ishost="1";
		// ishost is fixed to "1" here, so the delete menu creator is always attached.
		if(!StringUtils.isEmpty(ishost) && ishost.equals("1")){
			query_list.setMenuCreator(creator);
		}
		query_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("token", GlobalApplication.token);
					// position indexes straight into totalList, so the list on screen and
					// totalList must hold the same rows in the same order. The row's user2 value
					// names the contact to delete.
					param.put("user_id", totalList.get(position).getUser2()+"");
					StartActivity.postRequest(2, sHandler, "/app/Friend/del", param);
					break;
				default:
					break;
				}
			}
		});

		// set SwipeListener
		query_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

	}
	
	/**
	 * Converts dp to pixels using the display density. At a density of 2.0, 90 dp gives 180 px.
	 * The int cast drops any fraction, so 90 dp at density 1.33 gives 119.7, which is kept as 119.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	private Handler sHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Request code 1 fills the list; 2, a delete, shows its answer and reloads it.
			if (msg.what == 1) {
				// Rows are replaced only when arg1 is positive; otherwise the old rows stay on
				// screen.
				if (msg.arg1 > 0) {
					FriendEnrollData ed = null;
					try {
						Gson gson = new Gson();
						ed = gson.fromJson(msg.obj.toString(),
								FriendEnrollData.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (ed != null) {
						totalList.clear();
						totalList.addAll(ed.getRows());
					}
					listAdapter.notifyDataSetChanged();
				}
				// The header indicator is closed for every list reply, whether it failed or not.
				// The footer indicator is not closed here.
				mPullToRefreshView.onHeaderRefreshComplete();
			} else if (msg.what == 2 && msg.arg1 > 0) {
				MyToast.showToast(BlackListListActivity.this, ""+msg.obj.toString(),
						2);
				// After a successful delete, page 1 is fetched again so that the removed row
				// disappears from the list.
				getData(1);
			}
		}
	};
}
