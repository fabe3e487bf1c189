/*
 * Shows another user's profile, with follow and friend actions on it. onCreate reads the target
 * user_id from the intent, binds the views and requests the profile. Every request goes through
 * StartActivity.getRequest with a code from 1 to 4 and sHandler as the callback, so the code
 * chooses the branch that handles the reply. Code 1 parses the JSON into gpd and fills the views
 * through initData. Codes 2 to 4 update the follow or friend state and show the server's message.
 * gpd is shared by all click handlers, and is_friends mirrors its friend flag.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.adapter.DynAdapter;
import com.quadetec.movenow.adapter.DynEntity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.GPersonalData;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.ListViewAllShow;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.CircleImageView;
import com.quadetec.movenow.view.MyScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 用户的个人资料
 */
public class GroupPersonalActivity extends BaseActivity implements
		View.OnClickListener {
	private CircleImageView photo;
	private TextView groupName;
	private LinearLayout typeContains;
	private TextView content;
	private ImageView guanzuImg;
	private TextView boyTxt;
	private TextView girlTxt;
	private TextView add_friends_tv;
	private TextView attention_tv;
	private TextView qiuAgeTxt;
	private TextView inGroupTxt;
	private TextView joinTxt;
	private ListView listView;

	private DynAdapter dynAdapter;

	private RelativeLayout inGroup;
	private RelativeLayout inHuodong;
	
	private MyScrollView scrollView;

	private int group_id;
	/**
	 * Id of the profile being viewed, taken from the "user_id" extra. It is sent as the user_id
	 * parameter of all four requests.
	 */
	private String user_id;
	/**
	 * 1 when gpd marks the user as a friend, otherwise 0. Only showFriend writes it, and onClick
	 * reads it to choose between applying and deleting.
	 */
	private int is_friends = 0;

	/**
	 * Backing list handed to dynAdapter by reference. initData refills it in place, so the adapter
	 * sees the new items after notifyDataSetChanged.
	 */
	private List<DynEntity> dynList = new ArrayList<DynEntity>();
	
	/**
	 * Stays null until the first details reply parses. It is reset to null before each reparse.
	 */
	private GPersonalData gpd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_personal);

		group_id = getIntent().getIntExtra("group_id", 0);
		user_id = getIntent().getStringExtra("user_id");
		initUI();
		// Must run after initUI, because the reply's initData writes into the views bound there.
		getData();
	}

	private void initUI() {
		setTitle("个人资料");
		initTitleBackView();

		inGroup = (RelativeLayout) findViewById(R.id.inGroup);
		inHuodong = (RelativeLayout) findViewById(R.id.inHuodong);
		inGroup.setOnClickListener(this);
		inHuodong.setOnClickListener(this);
		
		scrollView = (MyScrollView) findViewById(R.id.scrollView);

		photo = (CircleImageView) findViewById(R.id.photo);
		guanzuImg = (ImageView) findViewById(R.id.guanzuImg);
		groupName = (TextView) findViewById(R.id.groupName);
		typeContains = (LinearLayout) findViewById(R.id.typeContains);

		content = (TextView) findViewById(R.id.content);
		boyTxt = (TextView) findViewById(R.id.boyTxt);
		girlTxt = (TextView) findViewById(R.id.girlTxt);
		add_friends_tv = (TextView) findViewById(R.id.add_friends_tv);
		attention_tv = (TextView) findViewById(R.id.attention_tv);
		qiuAgeTxt = (TextView) findViewById(R.id.qiuAgeTxt);
		inGroupTxt = (TextView) findViewById(R.id.inGroupTxt);
		joinTxt = (TextView) findViewById(R.id.joinTxt);
		listView = (ListView) findViewById(R.id.listView);

		guanzuImg.setOnClickListener(this);
		add_friends_tv.setOnClickListener(this);
		attention_tv.setOnClickListener(this);

		dynAdapter = new DynAdapter(this, dynList);
		dynAdapter.setIDynAdapter(new DynAdapter.IDynAdapter() {

			@Override
			public void onRefreshUI() {
				// A refresh request from an item reloads the whole profile, which also rebuilds
				// the feed list.
				getData();
			}

			@Override
			public void longClick(String feed_id) {
			}

			@Override
			public void click(String feed_id) {
				Intent intent = new Intent(GroupPersonalActivity.this, DynDetailActivity.class);
				intent.putExtra("feed_id", feed_id);
				startActivity(intent);
			}

		});
		listView.setAdapter(dynAdapter);
	}

	/**
	 * Called by sHandler only when gpd is non-null. It copies every profile field into the views
	 * and redraws the follow and friend controls.
	 */
	private void initData() {

		FinalBitmap.create(GroupPersonalActivity.this).display(photo,
				FinalContent.FinalUrl + gpd.getAvatar());

		groupName.setText(gpd.getNickname());

		String sinfo = gpd.getSignature();
		// A missing signature and the literal text "null" both show as empty.
		if(TextUtils.isEmpty(sinfo)||"null".equals(sinfo)){
			content.setText("");
		}else{
			content.setText(sinfo);
		}

		// Gender "1" shows the age on girlTxt and "2" shows it on boyTxt. An age of "保密" is
		// displayed as "0" in either case.
		if (("1".equals(gpd.getGender()))) {
			boyTxt.setVisibility(View.GONE);
			girlTxt.setVisibility(View.VISIBLE);
			if("保密".equals(gpd.getAge())){
				girlTxt.setText("0");
			}else{
				girlTxt.setText(gpd.getAge() );
			}
			
		} else if (("2".equals(gpd.getGender()))) {
			boyTxt.setVisibility(View.VISIBLE);
			girlTxt.setVisibility(View.GONE);
			if("保密".equals(gpd.getAge())){
				boyTxt.setText("0");
			}else{
				boyTxt.setText(gpd.getAge());
			}
		} else {
			// Any other gender value, null included, falls back to the boyTxt badge, the same as
			// "2".
			boyTxt.setVisibility(View.VISIBLE);
			girlTxt.setVisibility(View.GONE);
			if("保密".equals(gpd.getAge())){
				boyTxt.setText("0");
			}else{
				boyTxt.setText(gpd.getAge());
			}
		}

		inGroupTxt.setText(gpd.getGroup().getName());
		joinTxt.setText(gpd.getSp_act_apply().getTitle());

		dynList.clear();
		// dynList was cleared just above, so an empty feed leaves the list empty.
		if (gpd.getFeed().size() > 0) {
			dynList.addAll(gpd.getFeed());
		}
		dynAdapter.notifyDataSetChanged();
		ListViewAllShow.setListViewHeightBasedOnChildren(listView);
		
		// After a 500 ms delay, delRefresh scrolls back to the top once the list has been resized.
		// The message code 1 is ignored by that handler.
		delRefresh.sendEmptyMessageDelayed(1, 500);

		showFollow();
		showFriend();

	}
	
	// 列表高度调整后滚回顶部
	private Handler delRefresh = new Handler () {
		public void handleMessage(Message msg) {
			// Reacts the same way to any message, scrolling the outer scroll view to its top-left
			// corner.
			scrollView.scrollTo(0, 0);
		}
	};

	private void showFollow() {
		// 1 - 已关注
		if ("1".equals(gpd.getIs_follow())) {
			guanzuImg.setImageResource(R.drawable.yiguanzhu);
			attention_tv.setText("取消关注");
		} else {
			guanzuImg.setImageResource(R.drawable.weiguanzhu);
			attention_tv.setText("添加关注");
		}
	}

	private void showFriend() {
		// 1 - 好友
		if ("1".equals(gpd.getIs_friend())) {
			add_friends_tv.setText("删除好友");
			is_friends = 1;
		} else {
			add_friends_tv.setText("加为好友");
			is_friends = 0;
		}

	}

	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed first for every code, whether the request succeeded
			// or failed. arg1 > 0 means success, and obj carries either the JSON body or the
			// server's message.
			dismissLoadingDialog();
			if (msg.what == 1) {
				// 获取用户信息
				if (msg.arg1 > 0) {
					// Clearing gpd first means a failed parse skips initData, and the inGroup and
					// inHuodong clicks do nothing until a later load succeeds.
					gpd = null;
					try {
						gpd = new Gson().fromJson(msg.obj.toString(),
								GPersonalData.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}

					if (gpd != null) {
						initData();
					}

				}

			} else if (msg.what == 2) {
				// 关注操作

				if (msg.arg1 > 0 && gpd != null) {
					// The follow flag is flipped locally instead of refetching the profile: "1"
					// becomes "0", and any other value becomes "1".
					if ("1".equals(gpd.getIs_follow())) {
						gpd.setIs_follow("0");
					} else {
						gpd.setIs_follow("1");
					}
					showFollow();
					MyToast.showToast(GroupPersonalActivity.this, msg.obj.toString(), 2);

				} else {
					MyToast.showToast(GroupPersonalActivity.this, msg.obj.toString(), 2);
				}

			} else if (msg.what == 3) {
				// 加为好友操作

				if (msg.arg1 > 0) {
					showFriend();
					MyToast.showToast(GroupPersonalActivity.this, msg.obj.toString(), 2);

				} else {
					MyToast.showToast(GroupPersonalActivity.this, msg.obj.toString(), 2);
				}

			} else if (msg.what == 4) {
				// 删除好友操作
				if (msg.arg1 > 0) {
					// The friend flag is flipped the same way, then showFriend recomputes
					// is_friends from it.
					if ("1".equals(gpd.getIs_friend())) {
						gpd.setIs_friend("0");
					} else {
						gpd.setIs_friend("1");
					}
					showFriend();
					MyToast.showToast(GroupPersonalActivity.this, msg.obj.toString(), 2);

				} else {
					MyToast.showToast(GroupPersonalActivity.this, msg.obj.toString(), 2);
				}

			}

		}
	};

	

	// 获取用户信息
	private void getData() {
		// The dialog opened here is closed in sHandler. The four request methods differ only in
		// their code and path.
		showLoadingDialog("数据加载中");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("user_id", user_id);

		StartActivity.getRequest(1, sHandler, "/app/User/get_details", param);
	}

	private void addFollow() {
		showLoadingDialog("数据加载中");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("user_id", user_id);

		// The same endpoint serves both follow and unfollow, and code 2's branch toggles the local
		// flag to match.
		StartActivity.getRequest(2, sHandler, "/app/User_common/follow", param);
	}

	private void addFriends() {
		showLoadingDialog("数据加载中");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("user_id", user_id);

		StartActivity.getRequest(3, sHandler, "/app/Friend/apply", param);
	}

	private void deleFriends() {
		showLoadingDialog("数据加载中");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("user_id", user_id);

		StartActivity.getRequest(4, sHandler, "/app/Friend/del", param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The image and the attention text both call the same follow toggle.
		case R.id.guanzuImg:
			addFollow();
			break;
		// 加入的组
		case R.id.inGroup:
			// Opens the next screen only once a profile has loaded, and passes the user id from
			// the profile rather than from the intent.
			if (null != gpd) {
				Intent intent = new Intent(this, GroupInActivity.class);
				intent.putExtra("user_id", gpd.getUser_id());
				startActivity(intent);
			}
			break;
		case R.id.inHuodong:
			if (null != gpd) {
				Intent intent = new Intent(this, GroupPartInActivity.class);
				intent.putExtra("user_id", gpd.getUser_id());
				startActivity(intent);
			}
			break;
		case R.id.add_friends_tv:
			// is_friends comes from the last showFriend call, so 0 sends a friend request and 1
			// deletes the friendship.
			if (is_friends == 0) {
				addFriends();
			} else if (is_friends == 1) {
				deleFriends();
			}

			break;
		case R.id.attention_tv:
			addFollow();
			break;
		default:
			break;
		}
	}
}
