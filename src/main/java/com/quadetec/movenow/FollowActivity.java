/*
 * Lists the users the current user follows, and a tap opens that user's profile. The list is
 * requested again in every onResume, so coming back from a profile fetches it fresh. sHandler
 * replaces the list contents with the parsed rows and refreshes the adapter. Without a token,
 * onCreate shows a login toast and finishes, and onResume sends no request.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quadetec.movenow.adapter.FriendsListAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.FriendEnrollBean;
import com.quadetec.movenow.entity.FriendEnrollData;
import com.quadetec.movenow.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的关注：列出当前用户关注的人（user2 为被关注者），点一行看其资料。
 */
public class FollowActivity extends BaseActivity {

	private ArrayList<FriendEnrollBean> list = new ArrayList<FriendEnrollBean>();
	private FriendsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_follow);
		setTitle("我的关注");
		initTitleBackView();
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new FriendsListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FollowActivity.this, GroupPersonalActivity.class);
				// getUser2 is the followed user, so the profile opened belongs to that user and
				// not to the current one.
				intent.putExtra("user_id", list.get(position).getUser2());
				startActivity(intent);
			}
		});
		if (GlobalApplication.token == null) {
			MyToast.showToast(this, "请先登录！", 2);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The token is checked again here, so no request is ever sent without one.
		if (GlobalApplication.token != null) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("token", GlobalApplication.token);
			StartActivity.getRequest(1, sHandler, "/app/User_common/follow_list", param);
		}
	}

	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.arg1 > 0) {
				FriendEnrollData data = null;
				try {
					data = new Gson().fromJson(msg.obj.toString(), FriendEnrollData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The list is cleared even when parsing failed, so an unreadable reply empties the
				// screen instead of leaving the old rows.
				list.clear();
				if (data != null && data.getRows() != null) {
					list.addAll(data.getRows());
				}
				adapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				// A failed request shows obj's text and leaves the rows already shown unchanged.
				MyToast.showToast(FollowActivity.this, msg.obj.toString(), 2);
			}
		}
	};

}
