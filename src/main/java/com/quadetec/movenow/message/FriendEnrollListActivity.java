/*
 * Shows pending friend requests, fetched from /app/Friend with status "0", in an XListView. The
 * adapter reports each audit through its AuditListener, and the activity responds by fetching the
 * list again. Every list reply arrives in sHandler, which stops the refresh indicators and
 * replaces totalList.
 */
package com.quadetec.movenow.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.FriendEnrollListAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.FriendEnrollBean;
import com.quadetec.movenow.entity.FriendEnrollData;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendEnrollListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	TextView text_title;
	private XListView query_list;
	String id;
	private ArrayList<FriendEnrollBean> totalList = new ArrayList<FriendEnrollBean>();
	private FriendEnrollListAdapter listAdapter;
	private final static int PULL_DOWN_REFRESH = 0;
	private final static int PULL_UP_DOWNLOAD = 1;
	private int currentAction = PULL_DOWN_REFRESH;
	private String match_id;
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_enrolllist);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("好友申请");
		query_list = (XListView) findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		listAdapter = new FriendEnrollListAdapter(FriendEnrollListActivity.this,
				totalList);
		// Whatever count the adapter passes in, the callback reloads the whole list so that
		// handled requests drop out.
		listAdapter.setAuditListener(new FriendEnrollListAdapter.AuditListener() {

			@Override
			public void callback(int num) {
				getData();
			}

		});
		query_list.setAdapter(listAdapter);
		match_id = getIntent().getStringExtra("match_id");
		getData();
	}

	public void onClick(View view) {
		switch (view.getId()) {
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
	 * Requests pending entries with status "0". The reply reaches sHandler as msg.what 1.
	 */
	private void getData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("token", GlobalApplication.token);
		param.put("status", "0");
		StartActivity.postRequest(1, sHandler, "/app/Friend", param);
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
	 * Load-more fetches the same full list. The handler replaces the rows, so the list does not
	 * grow.
	 */
	@Override
	public void onLoadMore() {
		getData();
	}

	/**
	 * Stops both XListView indicators and stamps the refresh time with the current date and time
	 * in yyyy-MM-dd HH:mm:ss form.
	 */
	private void onLoad() {
		query_list.stopRefresh();
		query_list.stopLoadMore();
		query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}

	private Handler sHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The indicators are stopped before the success check, so a failed reply still
				// ends the spinner.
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
					// If parsing threw, ed stays null and the old rows stay in place, but the
					// adapter is still notified.
					if (ed != null) {
						totalList.clear();
						totalList.addAll(ed.getRows());
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		}

	};
}
