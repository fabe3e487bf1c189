/*
 * Shows the entry list for one match, with the match id and the joined and total counts supplied
 * as Intent extras. getData sends the token and match_id to the entry-list endpoint and hands
 * sHandler as the reply target. The handler stops the pull indicators, parses the JSON into
 * EnrollData, and refills totalList in place. totalList is shared with EnrollAdapter.
 * Pull-to-refresh, load-more and the adapter's audit callback all fetch the list again the same
 * way.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.quadetec.movenow.adapter.EnrollAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.EnrollBean;
import com.quadetec.movenow.entity.EnrollData;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class EnrollListActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	TextView text_title;
	String id;
	Button button_forward;

	private EnrollAdapter listAdapter;
	private String match_id;
	private XListView query_list;

	/**
	 * The adapter holds this same list instance, so replies must clear and refill it rather than
	 * assign a new list, or the view would stop updating.
	 */
	private ArrayList<EnrollBean> totalList = new ArrayList<EnrollBean>();
	private boolean isFirst = true;
	private int currentAction = PULL_DOWN_REFRESH;
	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;
	int joinnum = 0;
	int totalnum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_enrolllist);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("报名情况");
		joinnum=getIntent().getIntExtra("joinnum", 0);
		// Both counts default to 0 when the extras are absent, so the header reads "0/0".
		totalnum=getIntent().getIntExtra("totalnum", 0);
		button_forward = (Button) findViewById(R.id.button_forward);
		button_forward.setVisibility(View.VISIBLE);
		// The forward button only shows the joined/total counter; it is not clickable.
		button_forward.setClickable(false);
		button_forward.setText(joinnum+"/"+totalnum);
		query_list = (XListView) findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		listAdapter = new EnrollAdapter(EnrollListActivity.this, totalList);
		listAdapter.setAuditListener(new EnrollAdapter.AuditListener() {
			
			@Override
			public void callback(int num) {
				// The num from the adapter is added as given, e.g. joinnum 3, totalnum 10, num 1
				// gives "4/10"; the list is then fetched again from the server.
				joinnum+=num;
				button_forward.setText(joinnum+"/"+totalnum);
				//重新加载下数据
				getData();
			}
		});
		query_list.setAdapter(listAdapter);
		// Read before the first getData, which sends it; if the extra is missing, null goes into
		// the parameter map.
		match_id = getIntent().getStringExtra("match_id");
		getData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.button_backward:
			finish();
			break;

		}
	}

	private void getData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("match_id", match_id);
		// sHandler only acts on msg.what == 1, so replies to this call must arrive with that
		// value.
		StartActivity.getRequest(1, sHandler, "/app/User_common/entry_list",
				param);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	  public void onRefresh() {  
	    	getData();
	  
	  }  
	  
	  /**
	   * Sends no page parameter and fetches the same full list as onRefresh, and the reply
	   * replaces totalList.
	   */
	  public void onLoadMore() {  
		  	getData();
	  
	  }  
	  
	  /**
	   * Stops both the refresh and load-more indicators whichever one started the request, then
	   * stamps the refresh time.
	   */
	  private void onLoad(){  
	        this.query_list.stopRefresh();
	        this.query_list.stopLoadMore();
	        this.query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss")); 
	  }  


	/**
	 * Created on the main thread at field initialisation, so handleMessage runs there and may
	 * update views directly.
	 */
	private Handler sHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Called before the success check, so the indicators stop even when the request
				// fails.
				onLoad();
				// Only a positive arg1 is treated as a usable reply; otherwise the current rows
				// stay as they are.
				if (msg.arg1 > 0) {
					EnrollData ed = null;
					try {
						ed = new Gson().fromJson(msg.obj.toString(),
								EnrollData.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If parsing threw, ed stays null and the old rows are kept, though the
					// adapter is still notified.
					if (ed != null) {
						totalList.clear();
						totalList.addAll(ed.getRows());
					}

					listAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}

		}

	};
}
