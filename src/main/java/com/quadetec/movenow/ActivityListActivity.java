/*
 * Searches activities by the keyword extra, limited to one group when a group_id is given, and
 * lists the results; tapping a row opens the detail screen for that row. onCreate builds the
 * request parameters and shows a loading dialog. sHandler closes the dialog, parses the JSON reply
 * into ActListData, converts each row with toBean into the list field and refreshes the adapter.
 * The list is the adapter's backing data, so it is cleared and refilled in place rather than
 * replaced.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quadetec.movenow.adapter.ActivityAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.ActListData;
import com.quadetec.movenow.entity.ActivityEntity;
import com.quadetec.movenow.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动搜索结果：按 keyword 搜索活动，group_id 不为空时只搜该群的活动。
 */
public class ActivityListActivity extends BaseActivity {

	private ListView listView;
	private List<ActivityBean> list = new ArrayList<ActivityBean>();
	private ActivityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_activity_list);
		String keyword = getIntent().getStringExtra("keyword");
		String group_id = getIntent().getStringExtra("group_id");
		setTitle(keyword);
		initTitleBackView();
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ActivityAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityListActivity.this,
						ActivityDetailActivity.class);
				Bundle bundle = new Bundle();
				// The clicked position indexes list directly, which lines up because the adapter
				// was built on this same list.
				bundle.putSerializable("activitybean", list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("keywords", keyword);
		// group_id is sent only when it is non-empty, so a null or "" extra searches across all
		// activities.
		if (!TextUtils.isEmpty(group_id)) {
			param.put("group_id", group_id);
		}
		// Only the first page of at most 100 results is asked for; nothing here requests later
		// pages.
		param.put("page", "1");
		param.put("perpage", "100");
		showLoadingDialog("数据加载中");
		// sHandler acts only on messages whose what is 1, the code passed here.
		StartActivity.getRequest(1, sHandler, "/app/Sp_activity", param);
	}

	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, so it goes away on every reply, whether it succeeded or
			// failed.
			dismissLoadingDialog();
			if (msg.what == 1 && msg.arg1 > 0) {
				ActListData data = null;
				try {
					// A parse error leaves data null, which falls through to an empty list and the
					// "nothing found" toast.
					data = new Gson().fromJson(msg.obj.toString(), ActListData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				list.clear();
				if (data != null && data.getRows() != null) {
					for (ActivityEntity ae : data.getRows()) {
						list.add(toBean(ae));
					}
				}
				adapter.notifyDataSetChanged();
				if (list.size() == 0) {
					MyToast.showToast(ActivityListActivity.this, "没有找到相关活动", 2);
				}
			} else if (msg.what == 1) {
				// A reply with what 1 but arg1 not positive is treated as a failure, and obj is
				// shown as its message.
				MyToast.showToast(ActivityListActivity.this, msg.obj.toString(), 2);
			}
		}
	};

	/** 与活动首页相同的字段对应 */
	private ActivityBean toBean(ActivityEntity ae) {
		ActivityBean ab = new ActivityBean();
		ab.setId(ae.getMatch_id());
		ab.setActivity_name(ae.getTitle());
		ab.setProjectname(ae.getType());
		ab.setActivitytime(ae.getTime());
		ab.setEnd_time(ae.getEnd_time());
		ab.setPlace(ae.getAddress());
		ab.setGethertime(ae.getCollection_time());
		// venuenum is fixed to "1" rather than taken from the entity.
		ab.setVenuenum("1");
		// preditfee is filled from the male price, so it always equals the male_fee set two lines
		// below.
		ab.setPreditfee(ae.getMale_price());
		ab.setJoin_status_str(ae.getJoin_status_str());
		ab.setMale_fee(ae.getMale_price());
		ab.setFemal_fee(ae.getFemale_price());
		ab.setMaxnum(ae.getPeople_num());
		ab.setEnrollnum(ae.getJoin_num());
		ab.setIs_timeout(ae.getIs_timeout());
		ab.setCover(ae.getCover());
		ab.setIs_apply(ae.getIs_apply());
		return ab;
	}

}
