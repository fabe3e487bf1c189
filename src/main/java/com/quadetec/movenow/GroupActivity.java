/*
 * Shows one group's page. On creation it reads the group id and name from the intent and requests
 * the group details. sHandler parses the JSON reply into gdd and then fills the header, the
 * activity pager and the post list in that order. The membership flags in gdd (is_host, is_member,
 * is_regular) decide which icon toJoin shows and, through isValid, which clicks may open other
 * screens. Screens opened for a result lead onActivityResult to reload the details or send a join
 * request. Three handlers split the work: sHandler handles replies, delRefresh and delayHandler
 * run deferred scrolling, pager rebuilds and header redraws.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.adapter.DynAdapter;
import com.quadetec.movenow.adapter.DynEntity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.ActListData;
import com.quadetec.movenow.entity.ActivityEntity;
import com.quadetec.movenow.entity.GroupDetailData;
import com.quadetec.movenow.entity.GroupDetailEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.ListViewAllShow;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.CircleImageView;
import com.quadetec.movenow.view.MyActViewPager;
import com.quadetec.movenow.view.MyScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GroupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; TO_EDIT_NICK_BACK is also passed to the nickname
	 * screen as "resultcode" and compared with the result code it returns.
	 */
	private final static int TO_EDIT_NICK = 122;
	private final static int TO_EDIT_NICK_BACK = 123;
	private final static int TO_MORE = 125;
	private final static int TO_PUBLISH_DYN = 126;
	private final static int TO_MANAGER = 129;
	private final static int TO_DYN_EDIT = 131;

	/**
	 * Read from the launching intent with a default of 0, and sent as a string in every request.
	 */
	private int group_id;
	private String group_name;

	/**
	 * Parsed group detail reply. It is null until a load succeeds and is reset to null at the
	 * start of each reply, so readers must check it, as isValid does.
	 */
	private GroupDetailData gdd;

	/**
	 * Nickname typed before applying to join; filled from the TO_EDIT_NICK result and sent by
	 * toJoin().
	 */
	private String group_nickname = "";

	// 标题栏
	private ImageView button_forward;
	private RelativeLayout forward;
	private CircleImageView photo;
	private TextView groupName, groupId, createTime, ageBoy, ageGirl;
	private RelativeLayout search_group_act;
	private ImageView toMore, toJoin;
	private RelativeLayout toManager;
	private LinearLayout vpContains;
	private RelativeLayout vpDot, bangDan, huodong, member;
	private ListView listView;

	private MyActViewPager mViewPager; // 活动信息viewpager
	private LinearLayout dotContains;
	/**
	 * dots and dotsList hold the same ImageViews, one per activity; initDots rebuilds both on
	 * every pager refresh.
	 */
	private ImageView[] dots;
	private List<View> dotsList;

	private MyScrollView scrollView;

	// 动态
	private DynAdapter dynAdapter;
	/**
	 * Shared with dynAdapter and cleared and refilled in place, so the adapter keeps seeing the
	 * same list object.
	 */
	private List<DynEntity> dynList = new ArrayList<DynEntity>();

	/**
	 * Activities shown in the pager; pager clicks index into it by position, so it must match what
	 * the pager displays.
	 */
	private List<ActivityBean> actList = new ArrayList<ActivityBean>();

	/**
	 * Deferred UI work: what 1 scrolls back to the top after the post list is resized, what 2
	 * rebuilds the pager after the activities load.
	 */
	private Handler delRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				scrollView.scrollTo(0, 0);
				break;
			case 2:
				showViewPaper(actList);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives network replies keyed by msg.what: 1 group details, 2 join application, 3 praise, 4
	 * activity list. arg1 above zero marks success and obj carries the JSON body or an error text.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 详情
				if (msg.arg1 > 0) {
					// Cleared first so a parse failure leaves gdd null instead of keeping the
					// previous group's data.
					gdd = null;
					try {
						gdd = new Gson().fromJson(msg.obj.toString(),
								GroupDetailData.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (gdd != null) {
						// Order matters: getActivity reads gdd.getActivity() and showDynList reads
						// gdd.getPost(), both only valid once gdd is set.
						showUI();
						getActivity();
						showDynList(gdd.getPost());

						// 判定是否显示发布+号按钮
						toJoin.setVisibility(View.VISIBLE);
						if (gdd.getRow().getIs_host() == 1) {
							toJoin.setImageResource(R.drawable.publish);
						}
						if (gdd.getRow().getIs_member() == 0) {
							// 非成员，成员状态为0（显示加入群）
							toJoin.setImageResource(R.drawable.join);
						} else if (gdd.getRow().getIs_member() == 1) {
							if (gdd.getRow().getIs_regular() == 1) {
								// 成员状态为1且已审信息为1（显示发布群的信息）
								toJoin.setImageResource(R.drawable.publish);
							} else {
								toJoin.setVisibility(View.GONE);
							}
						}
						// Redraws the header again 800 ms later through delayHandler.
						delayHandler.sendEmptyMessageDelayed(1, 800);
					}
				}

				// Also runs after a failed load, so the post list is hidden when gdd is null or
				// the user is neither host nor approved member; isValid may show a toast here.
				if (!isValid()) {
					listView.setVisibility(View.GONE);
				}
			} else if (msg.what == 2) { // 申 请 加 入 群
				if (msg.arg1 > 0) {
					// On success the screen closes before the toast; on failure the toast text is
					// the obj string from the reply.
					finish();
					MyToast.showToast(GroupActivity.this, "已申请加入群组！", 2);
				} else {
					MyToast.showToast(GroupActivity.this, msg.obj.toString(), 2);
				}
			} else if (msg.what == 3) { // 点赞
				int ret = msg.arg1;
			} else if (msg.what == 4) {
				if (msg.arg1 > 0) {
					// Unlike the details branch, this parse is not wrapped in a
					// JsonSyntaxException catch.
					ActListData vld = new Gson().fromJson(msg.obj.toString(),
							ActListData.class);
					if (vld != null) {
						List<ActivityEntity> rows = vld.getRows();
						List<ActivityBean> ab = changeData(rows);
						// Refilled in place because the pager click callback reads actList by
						// position.
						actList.clear();
						actList.addAll(ab);
						showViewPaper(actList);
						delRefresh.sendEmptyMessageDelayed(2, 800);
					}
				}

				// Also reached when the reply failed, so the pager area is torn down whenever
				// actList is empty.
				if (actList.size() == 0) { // 活动列表数据为空
					mViewPager = null;
					vpDot.setVisibility(View.GONE);
					vpContains.removeAllViews();
					vpContains.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Ignores the message contents and only redraws the header from the current gdd.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showUI();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		// When the extras are missing group_id becomes 0 and group_name null.
		group_id = getIntent().getIntExtra("group_id", 0);
		group_name = getIntent().getStringExtra("group_name");
		initUI();
		// initUI must run first so every view exists before the reply reaches sHandler.
		getDetail();
	}

	private void initUI() {
		setTitle(group_name);

		scrollView = (MyScrollView) findViewById(R.id.scrollView);

		button_forward = (ImageView) findViewById(R.id.button_forward);
		button_forward.setBackgroundResource(R.drawable.more);
		forward = (RelativeLayout) findViewById(R.id.forward);
		forward.setOnClickListener(this);

		vpContains = (LinearLayout) findViewById(R.id.vpContains);

		photo = (CircleImageView) findViewById(R.id.photo);
		groupName = (TextView) findViewById(R.id.groupName);
		groupId = (TextView) findViewById(R.id.groupId);
		createTime = (TextView) findViewById(R.id.createTime);
		ageBoy = (TextView) findViewById(R.id.ageBoy);
		ageGirl = (TextView) findViewById(R.id.ageGirl);

		vpDot = (RelativeLayout) findViewById(R.id.vpDot);

		search_group_act = (RelativeLayout) findViewById(R.id.search_group_act);
		search_group_act.setOnClickListener(this);

		toMore = (ImageView) findViewById(R.id.toMore);
		toManager = (RelativeLayout) findViewById(R.id.toManager);
		toManager.setOnClickListener(this);
		toJoin = (ImageView) findViewById(R.id.toJoin);
		toJoin.setOnClickListener(this);

		bangDan = (RelativeLayout) findViewById(R.id.bangDan);
		huodong = (RelativeLayout) findViewById(R.id.huodong);
		member = (RelativeLayout) findViewById(R.id.member);
		bangDan.setOnClickListener(this);
		huodong.setOnClickListener(this);
		member.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		dynAdapter = new DynAdapter(this, dynList);
		// onRefreshUI reloads the details; click opens the post detail only when isValid allows
		// it.
		dynAdapter.setIDynAdapter(new DynAdapter.IDynAdapter() {

			@Override
			public void onRefreshUI() {
				getDetail();
			}

			@Override
			public void longClick(String feed_id) {
			}

			@Override
			public void click(String feed_id) {
				// 查看修改详情
				if (isValid()) {
					Intent intent = new Intent(GroupActivity.this,
							DynDetailActivity.class);
					intent.putExtra("feed_id", feed_id);
					// On RESULT_OK from this screen onActivityResult reloads the group details.
					startActivityForResult(intent, TO_DYN_EDIT);
				}
			}
		});
		listView.setAdapter(dynAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	/**
	 * Does nothing while gdd is null; the logo path from the reply is appended to
	 * FinalContent.FinalUrl to build the image URL.
	 */
	private void showUI() {
		if (gdd != null) {
			GroupDetailEntity gde = gdd.getRow();
			// 头像
			String url = FinalContent.FinalUrl + gde.getLogo();
			FinalBitmap.create(GroupActivity.this).display(photo, url);

			// groupName
			groupName.setText("创建者：" + gde.getFoundername());
			createTime.setText("ID:" + gde.getGroup_no());
		}
	}

	/**
	 * A null list changes nothing, and an empty one hides the list without clearing dynList.
	 * Otherwise the list is refilled, sized to show all rows inside the scroll view, and scrolled
	 * to the top 500 ms later.
	 */
	private void showDynList(List<DynEntity> list) {
		if (list != null) {
			if (list.size() == 0) {
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				dynList.clear();
				dynList.addAll(list);
				dynAdapter.notifyDataSetChanged();
				ListViewAllShow.setListViewHeightBasedOnChildren(listView);
				delRefresh.sendEmptyMessageDelayed(1, 500);
			}
		}
	}

	/**
	 * Three paths: an empty list tears down the pager area, an existing pager is refilled if
	 * isValid allows it or torn down otherwise, and without a pager a new one is built and added
	 * to vpContains.
	 */
	private void showViewPaper(List<ActivityBean> list) {
		if (list == null || list.size() == 0) {
			mViewPager = null;
			vpDot.setVisibility(View.GONE);
			vpContains.removeAllViews();
			vpContains.setVisibility(View.GONE);
			return;
		}
		// Dots are built first because the new pager receives dotsList and updateDot indexes dots.
		initDots(list);
		if (mViewPager != null) {
			if (!isValid()) {
				listView.setVisibility(View.GONE);
				mViewPager = null;
				vpDot.setVisibility(View.GONE);
				vpContains.removeAllViews();
				vpContains.setVisibility(View.GONE);
				return;
			} else {
				// Rolling stops before old pages are removed and the new data is set, then
				// restarts.
				mViewPager.stopRoll();
				mViewPager.removeAllViews();
				mViewPager.setDataList(list);
				mViewPager.startDisplay();
				vpContains.setVisibility(View.VISIBLE);
			}

		} else {
			mViewPager = new MyActViewPager(GroupActivity.this, "1", dotsList,
					R.drawable.dot_focus, R.drawable.dot_normal,
					new MyActViewPager.OnPagerClickCallback() {

						@Override
						public void updateDot(int curPos, int oldPos) {
							Log.i("asfawfwe", "curPos=" + curPos + "   oldPos="
									+ oldPos);
							// Selects only the dot at curPos; with 3 activities and curPos 2, dots
							// 0 and 1 are cleared and dot 2 selected.
							for (int i = 0; i < dots.length; i++) {
								if (curPos == i) {
									dots[i].setSelected(true);
								} else {
									dots[i].setSelected(false);
								}
							}
							Log.i("aewafwef", "oldPos= " + oldPos
									+ "    curPos=" + curPos);
						}

						@Override
						public void onPagerClick(int position) {
							if (isValid()) {
								Intent intent = new Intent(GroupActivity.this,
										ActivityDetailActivity.class);
								Bundle bundle = new Bundle();
								// Every call in this class passes actList, so position indexes the
								// same list the pager shows.
								bundle.putSerializable("activitybean",
										actList.get(position));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
			mViewPager.setDataList(list);
			mViewPager.startDisplay();
			vpContains.addView(mViewPager);
			vpContains.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only reached with a non-empty list, because showViewPaper returns early on empty, which
	 * dots[0] relies on.
	 */
	private void initDots(List<ActivityBean> list) {
		dotContains = (LinearLayout) findViewById(R.id.dotLayout);
		dotContains.removeAllViews();
		dots = new ImageView[list.size()];
		dotsList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < list.size(); i++) {
			View dotView = inflater.inflate(R.layout.viewpage_dot_item, null);
			ImageView mDot = (ImageView) dotView;
			dots[i] = mDot;
			dotsList.add(mDot);
			dots[i].setSelected(false);
			// Adding at the current child count places each dot after the previous one.
			dotContains.addView(dotView, dotContains.getChildCount());
		}
		dots[0].setSelected(true);
	}

	/**
	 * The token is put into the map as it is, even when no user is logged in.
	 */
	private void getDetail() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("group_id", "" + group_id);
		param.put("token", GlobalApplication.token);
		// Request code 1 routes the reply to sHandler's details branch.
		StartActivity.getRequest(1, sHandler, "/app/Group/show", param);
	}

	/**
	 * Copies each activity in gdd into an ActivityBean, setting both the reply-style fields and a
	 * second set of field names; the fixed values in between are the same for every item.
	 */
	private void getActivity() {
		actList.clear();
		for (int i = 0; i < gdd.getActivity().size(); i++) {
			ActivityBean ab = new ActivityBean();
			ab.setMatch_id(gdd.getActivity().get(i).getMatch_id());
			ab.setTitle(gdd.getActivity().get(i).getTitle());
			ab.setType(gdd.getActivity().get(i).getType());
			ab.setAddress(gdd.getActivity().get(i).getAddress());
			ab.setTime(gdd.getActivity().get(i).getTime());
			ab.setEnd_time(gdd.getActivity().get(i).getEnd_time());
			ab.setPeople_num(gdd.getActivity().get(i).getPeople_num());
			ab.setJoin_num(gdd.getActivity().get(i).getJoin_num());
			ab.setCover(gdd.getActivity().get(i).getCover());
			ab.setMale_price(gdd.getActivity().get(i).getMale_price());
			ab.setFemale_price(gdd.getActivity().get(i).getFemale_price());
			ab.setIs_timeout(gdd.getActivity().get(i).getIs_timeout());
			ab.setJoin_status(gdd.getActivity().get(i).getJoin_status());
			ab.setJoin_status_str(gdd.getActivity().get(i).getJoin_status_str());
			ab.setIs_apply(gdd.getActivity().get(i).getIs_apply());
			ab.setIs_verify(gdd.getActivity().get(i).getIs_verify());

			ab.setOff_time("0");
			ab.setCollection_time("0");
			ab.setBalance_type("0");
			ab.setStatus("1");
			ab.setGroup_name("null");
			ab.setGroup_id("null");
			ab.setCity_id("0");
			ab.setProvince_id("0");
			ab.setVenuenum("1");

			ab.setPlace(gdd.getActivity().get(i).getAddress());
			ab.setGethertime("0");
			ab.setCover(gdd.getActivity().get(i).getCover());
			ab.setEnd_time(gdd.getActivity().get(i).getEnd_time());
			ab.setMale_fee(gdd.getActivity().get(i).getMale_price());
			ab.setId(gdd.getActivity().get(i).getMatch_id());
			ab.setFemal_fee(gdd.getActivity().get(i).getFemale_price());
			ab.setActivitytime(gdd.getActivity().get(i).getTime());
			ab.setActivity_name(gdd.getActivity().get(i).getTitle());
			ab.setEnrollnum(gdd.getActivity().get(i).getJoin_num());
			ab.setProjectname(gdd.getActivity().get(i).getType());
			ab.setPreditfee(gdd.getActivity().get(i).getMale_price());
			ab.setJoin_status(gdd.getActivity().get(i).getJoin_status());
			ab.setJoin_status_str(gdd.getActivity().get(i).getJoin_status_str());
			ab.setMaxnum(gdd.getActivity().get(i).getPeople_num());
			// getIs_apply() is dereferenced, so each activity in the reply must carry that object.
			ab.setApply_status(gdd.getActivity().get(i).getIs_apply().getStatus());
			// Replaces the type set earlier with the join status text, so the bean's type ends up
			// holding join_status_str.
			ab.setType(gdd.getActivity().get(i).getJoin_status_str());

			actList.add(ab);
		}
		// The pager is built now and rebuilt 800 ms later through delRefresh message 2.
		showViewPaper(actList);
		delRefresh.sendEmptyMessageDelayed(2, 800);
		if (actList.size() == 0) { // 活动列表数据为空
			mViewPager = null;
			vpDot.setVisibility(View.GONE);
			vpContains.removeAllViews();
			vpContains.setVisibility(View.GONE);
		}
	}

	private void getPraise() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("group_id", "" + group_id);
		param.put("token", GlobalApplication.token);
		// Request code 3 routes the reply to sHandler's praise branch.
		StartActivity.getRequest(3, sHandler, "/app/Group/praise", param);
	}

	/**
	 * Posts the join application with the stored nickname; the reply goes to sHandler's what 2
	 * branch.
	 */
	private void toJoin() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("group_id", "" + group_id);
		param.put("token", GlobalApplication.token);
		param.put("group_nickname", group_nickname);
		StartActivity.postRequest(2, sHandler, "/app/Group/apply", param);
	}

	/**
	 * Maps an activity list reply to beans; unlike getActivity it takes gethertime from
	 * collection_time and keeps type as the activity type.
	 */
	private List<ActivityBean> changeData(List<ActivityEntity> rows) {
		List<ActivityBean> tList = new ArrayList<ActivityBean>();
		for (ActivityEntity ae : rows) {
			ActivityBean ab = new ActivityBean();
			ab.setPlace(ae.getAddress());
			ab.setGethertime(ae.getCollection_time());
			ab.setCover(ae.getCover());
			ab.setEnd_time(ae.getEnd_time());
			ab.setMale_fee(ae.getMale_price());
			ab.setId(ae.getMatch_id());
			ab.setFemal_fee(ae.getFemale_price());
			ab.setActivitytime(ae.getTime());
			ab.setActivity_name(ae.getTitle());
			ab.setEnrollnum(ae.getJoin_num());
			ab.setProjectname(ae.getType());
			ab.setPreditfee(ae.getMale_price());
			ab.setJoin_status(ae.getJoin_status());
			ab.setJoin_status_str(ae.getJoin_status_str());
			ab.setMaxnum(ae.getPeople_num());
			ab.setVenuenum("1");
			ab.setApply_status(ae.getIs_apply().getStatus());
			ab.setType(ae.getType());
			tList.add(ab);
		}
		return tList;
	}

	// 编辑群内昵称
	private void editNickname() {
		// The nickname comes back in onActivityResult inside the "bundle2" bundle under
		// "strResult".
		Intent intent = new Intent();
		intent.setClass(this, FillInfoActivity.class);
		intent.putExtra("resultcode", TO_EDIT_NICK_BACK);
		intent.putExtra("filledinfo", "");// 填写区域的内容
		intent.putExtra("title", "请输入昵称");
		startActivityForResult(intent, TO_EDIT_NICK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.forward: // 更多信息
			if (isValid()) {
				// Host code for the next screen: 0 for non-member or pending member, 1 for
				// approved member, 2 for host (checked last, so it wins), and -1 if is_member is
				// neither 0 nor 1.
				int can = -1;
				if (gdd.getRow().getIs_member() == 0) {
					// 非成员，成员状态为0（显示加入群）
					can = 0;
				} else if (gdd.getRow().getIs_member() == 1) {
					if (gdd.getRow().getIs_regular() == 1) {
						// 成员状态为1且已审信息为1（显示发布群的信息）
						can = 1;
					} else {
						can = 0;
					}
				}
				if (gdd.getRow().getIs_host() == 1) {
					can = 2;
				}
				Intent intent = new Intent(GroupActivity.this,
						GroupOtherActivity.class);
				intent.putExtra("group_id", "" + group_id);
				intent.putExtra("host", "" + can);
				if (gdd.getRow() != null) {
					intent.putExtra("sign", gdd.getRow().getDescription());
				}
				startActivityForResult(intent, TO_MORE);
			}
			break;
		case R.id.toJoin:
			// is_member 1 alone opens publishing even while is_regular is 0; any other value
			// starts nickname entry, which leads to the join request.
			if (gdd.getRow().getIs_member() == 1) {
				// 已经加入群组
				Intent intent = new Intent(GroupActivity.this,
						DynPublishActivity.class);
				intent.putExtra("group_id", "" + group_id);
				startActivityForResult(intent, TO_PUBLISH_DYN);
			} else { // 未加入群
				editNickname();
			}
			break;
		case R.id.toManager: // 群管理
			// Opens management only once details have loaded, passing the host and verify flags as
			// strings.
			if (gdd != null && gdd.getRow() != null) {
				Intent intent = new Intent(GroupActivity.this,
						GroupManagerActivity.class);
				intent.putExtra("group_id", "" + group_id);
				intent.putExtra("ishost", "" + gdd.getRow().getIs_host());
				intent.putExtra("is_verify", "" + gdd.getRow().getIs_verify());
				startActivityForResult(intent, TO_MANAGER);
			}
			break;
		case R.id.bangDan:
			if (isValid()) {
				Intent intent = new Intent(GroupActivity.this,
						BangActivity.class);
				intent.putExtra("group_id", group_id);
				startActivity(intent);
			}
			break;
		case R.id.huodong:
			if (isValid()) {
				if (gdd == null || gdd.getRow() != null) {
					Intent intent = new Intent(GroupActivity.this,
							GroupActActivity.class);
					// addable is 1 for a host, 2 for an approved member and 0 for non-member or
					// pending states; it stays unset if is_member has another value.
					if (gdd.getRow().getIs_host() == 1) {
						intent.putExtra("addable", 1);
					} else if (gdd.getRow().getIs_member() == 0) {
						// 非群成员无法添加活动
						intent.putExtra("addable", 0);
					} else if (gdd.getRow().getIs_member() == 1) {
						if (gdd.getRow().getIs_regular() == 1) {
							intent.putExtra("addable", 2);
						} else {// 申请中
							intent.putExtra("addable", 0);
						}
					}
					intent.putExtra("group_id", group_id);
					startActivity(intent);
				}
			}
			break;
		case R.id.member:
			if (isValid()) {
				// Login is checked after isValid, so the membership toast can show before this
				// one.
				if (GlobalApplication.token == null) {
					MyToast.showToast(GroupActivity.this, "请先登录！", 3);
					return;
				}
				if (gdd != null && gdd.getRow() != null) {
					Intent intent = new Intent(GroupActivity.this,
							GroupMemberActivity.class);
					intent.putExtra("group_id", "" + group_id);
					intent.putExtra("ishost", "" + gdd.getRow().getIs_host());
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True for a host, or for a member with is_regular 1. Otherwise false, with a toast for a
	 * non-member or pending member; there is no toast when details are missing or is_member is
	 * neither 0 nor 1.
	 */
	private boolean isValid() {
		if (gdd == null || gdd.getRow() == null) {
			return false;
		}
		if (gdd.getRow().getIs_host() == 1) { // 群主
			return true;
		}
		if (gdd.getRow().getIs_member() == 0) {
			// 非成员，成员状态为0
			MyToast.showToast(GroupActivity.this, "请先加入群！", 3);
			return false;
		} else if (gdd.getRow().getIs_member() == 1) {
			if (gdd.getRow().getIs_regular() == 1) {
				return true;
			} else {
				MyToast.showToast(GroupActivity.this, "请等待审核通过后进入！", 3);
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_EDIT_NICK) { // 编辑群内昵称（申请加入群组）
			// The result code must match the TO_EDIT_NICK_BACK value passed to the nickname
			// screen; an empty nickname shows a toast instead of sending the request.
			if (resultCode == TO_EDIT_NICK_BACK && data != null) {
				Bundle nickBundle = data.getBundleExtra("bundle2");
				if (nickBundle != null) {
					group_nickname = nickBundle.getString("strResult");
					if (!TextUtils.isEmpty(group_nickname)) {
						toJoin();
					} else {
						MyToast.showToast(this, "请输入有效的昵称！", 2);
					}
				}
			}
		} else if (requestCode == TO_MORE) {
			// -1 equals Activity.RESULT_OK; this result closes the group page.
			if (resultCode == -1) { // 退出
				finish();
			}
		} else if (TO_PUBLISH_DYN == requestCode) {
			if (resultCode == -1) { // 发布成功
				getDetail();
			}
		} else if (TO_MANAGER == requestCode) {
			if (resultCode == -1) {
				if (data != null) {
					// A new title from the manager screen updates group_name and the title bar
					// before the reload.
					String title = data.getStringExtra("title");
					if (!TextUtils.isEmpty(title)) {
						group_name = title;
						setTitle(group_name);
					}
				}
				getDetail();
			}
		} else if (TO_DYN_EDIT == requestCode) { // 修改某条动态返回后
			if (resultCode == -1) {
				getDetail();
			}
		}
	}

}
