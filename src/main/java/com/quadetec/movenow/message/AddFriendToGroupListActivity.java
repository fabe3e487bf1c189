/*
 * Shows the user's friends (status "1" from /app/Friend) in a checkable list and invites the
 * checked ones to the group named by the "group_id" extra. Both requests send their replies to
 * sHandler, which tells them apart by msg.what: 1 refills totalList and 2 shows the invite reply
 * as a toast. Pull-to-refresh and load-more both fetch the whole list again; neither fetches a
 * single page.
 */
package com.quadetec.movenow.message;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.AddFriendsToGroupListAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.FriendEnrollBean;
import com.quadetec.movenow.entity.FriendEnrollData;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFriendToGroupListActivity extends BaseActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    TextView text_title;
    private XListView query_list;
    String id;
    private String group_id;
    private ArrayList<FriendEnrollBean> totalList = new ArrayList<FriendEnrollBean>();
    private AddFriendsToGroupListAdapter listAdapter;
    private final static int PULL_DOWN_REFRESH = 0;
    private final static int PULL_UP_DOWNLOAD = 1;
    private int currentAction = PULL_DOWN_REFRESH;
    private String match_id;
    private boolean isFirst = true;
	TextView forward_add_tv;
	/**
	 * Positions of the checked rows. The list is rebuilt from the adapter on every tap of the add
	 * button.
	 */
	List<Integer> listItemID = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_enrolllist);
		// group_id is read once here and sent with every invite. If the extra is missing,
		// addGroupFriends sends the text "null", because null+"" gives that string.
		group_id = getIntent().getStringExtra("group_id");
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("邀请新成员");
        forward_add_tv=(TextView) findViewById(R.id.forward_add_tv);
        forward_add_tv.setVisibility(View.VISIBLE);
        forward_add_tv.setOnClickListener(this);
		query_list = (XListView) findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		listAdapter = new AddFriendsToGroupListAdapter(AddFriendToGroupListActivity.this, totalList);
		query_list.setAdapter(listAdapter);
		match_id = getIntent().getStringExtra("match_id");
		getData();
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
		case R.id.forward_add_tv:
			listItemID.clear();
			// Indexes in mChecked are used below as indexes into totalList, so the adapter's
			// checked flags must line up with totalList row for row.
			for (int i = 0; i < listAdapter.mChecked.size(); i++) {
				if (listAdapter.mChecked.get(i)) {
					listItemID.add(i);
				}
			}
			if (listItemID.size() == 0) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage("没有选中任何记录");
				builder1.show();
			} else {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < listItemID.size(); i++) {
					// The first entry has no separator, and each later one is written as
					// ",ItemID=<user2>,". For checked rows with user2 values a, b and c, this
					// gives "ItemID=a,ItemID=b,,ItemID=c,".
					if(i==0){
						sb.append("ItemID=" + totalList.get(listItemID.get(i)).getUser2());
					}else{
						sb.append(",ItemID=" + totalList.get(listItemID.get(i)).getUser2() +",");
					}					
				}
				addGroupFriends(sb);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the full friend list with status "1". The first argument to getRequest is the code
	 * that sHandler sees in msg.what.
	 */
	private void getData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("status", "1");
		StartActivity.getRequest(1, sHandler, "/app/Friend", param);
	}
	private void addGroupFriends(StringBuilder sb) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("group_id", group_id+"");
		param.put("users", sb+"");
		StartActivity.getRequest(2, sHandler, "/app/Group/invite", param);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		getData();
	}

	/**
	 * Load-more asks for the same full list. The handler replaces the rows rather than appending,
	 * so the list does not grow.
	 */
	@Override
	public void onLoadMore() {
		getData();
	}

	private void onLoad() {
		query_list.stopRefresh();
		query_list.stopLoadMore();
		query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}

	private Handler sHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Both XListView indicators are stopped for every list reply, even a failed one,
				// so a failure does not leave them spinning.
				onLoad();
				if (msg.arg1 > 0) {
					FriendEnrollData ed = null;
					try {
						Gson gson = new Gson();
						ed = gson.fromJson(msg.obj.toString(),
								FriendEnrollData.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If parsing threw, ed stays null and the previous rows are kept, but the
					// adapter is still notified.
					if (ed != null) {
						totalList.clear();
						totalList.addAll(ed.getRows());
					}
					listAdapter.notifyDataSetChanged();
				}
			}else if (msg.what == 2) {
				// Success and failure are shown the same way, as a toast with the reply object's
				// text.
				if (msg.arg1 > 0) {
					MyToast.showToast(AddFriendToGroupListActivity.this, ""+msg.obj,
							2);
				}else{
					MyToast.showToast(AddFriendToGroupListActivity.this, ""+msg.obj,
							2);
				}
			}
		}

	};
}
