/*
 * Shows the user's activities from app/User_common/activity in a paged XListView and lets the
 * adapter delete one. Requests go through BasicHttpConnection with a comma-joined key/value
 * string. MyCallbackListener parses the JSON, stores total_page, and replaces or appends rows
 * according to isFirst and currentAction; delUpdate then repaints the list 800 ms later. A delete
 * goes to /app/Sp_activity/recycle, and its answer on sHandler triggers onRefresh. Tapping a row
 * turns its ActEntity into an ActivityBean for MyActivityDetailActivity.
 */
package com.quadetec.movenow.minefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.MyActivityDetailActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.ActAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.ActData;
import com.quadetec.movenow.entity.ActEntity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyFaqiActivityFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private ActAdapter listAdapter;
	private XListView query_list;
	/**
	 * currentAction holds one of these two; the reply callback reads it to decide whether to clear
	 * the rows first.
	 */
	private static final int PULL_DOWN_REFRESH = 0, PULL_UP_DOWNLOAD = 1;
	TextView enroll_tv;
	int page = 1;
	private int currentAction = PULL_DOWN_REFRESH;//当前刷新模式
	int totalPage = 1;
	private int pageCount = 10;//每页显示数量
	private int pageStart = 0;//数据起始点
	private ArrayList<ActEntity> totalList = new ArrayList<ActEntity>();
	/**
	 * True until the first successful reply, which always replaces the rows and, unlike later
	 * replies, does not call onLoad.
	 */
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_myactivity, null);
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		query_list = (XListView) view.findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);

		listAdapter = new ActAdapter(getActivity(), totalList, false);
		listAdapter.setIPartins(new ActAdapter.IPartins() {
			@Override
			public void toDeleteActivitys(String id) {
				HashMap<String, String> param = new HashMap<>();
				param.put("token", GlobalApplication.token);
				param.put("id", id);
				// sHandler answers what 1: a toast, and the list is loaded again on success.
				StartActivity.getRequest(1, sHandler, "/app/Sp_activity/recycle", param);
			}
		});

		query_list.setAdapter(listAdapter);

		// The first load bypasses onRefresh, so page stays 1 and currentAction keeps its
		// PULL_DOWN_REFRESH default.
		startRequest(1);
		// The dialog is closed at the top of the reply callback, whatever the result.
		showLoadingDialog("数据加载中");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are one ahead of totalList indexes; position 0 maps to -1 and is ignored.
		int pos = position - 1;
		if (pos >= 0) {
			Intent intent = new Intent(getActivity(), MyActivityDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("activitybean", changeData(totalList.get(pos)));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Builds the ActivityBean that MyActivityDetailActivity receives under the "activitybean" extra.
	 * The venue number is always "1".
	 */
	private ActivityBean changeData(ActEntity ae) {
		ActivityBean ab = new ActivityBean();
		ab.setId(ae.getMatch_id());
		ab.setActivity_name(ae.getTitle());
		ab.setActivitytime(ae.getTime());
		ab.setEnd_time(ae.getEnd_time());
		ab.setProjectname(ae.getTitle());
		ab.setPlace(ae.getAddress());
		ab.setGethertime(ae.getCollection_time());

		// The predicted fee reuses the male price.
		ab.setPreditfee(ae.getMale_price());
		ab.setJoin_status(ae.getStatus());
		ab.setJoin_status_str(ae.getStatus_str());
		ab.setMale_fee(ae.getMale_price());
		ab.setFemal_fee(ae.getFemale_price());
		ab.setMaxnum(ae.getPeople_num());
		ab.setEnrollnum(ae.getJoin_num());
		ab.setCover(ae.getCover());
		ab.setMatch_status(ae.getMatch_status_str());
		ab.setVenuenum("1");
		// When the entity has no is_apply object, the bean gets a null apply status instead of
		// throwing.
		if (ae.getIs_apply() != null) {
			ab.setApply_status(ae.getIs_apply().getStatus());
		} else {
			ab.setApply_status(null);
		}
		return ab;
	}

	@Override
	public void onRefresh() {
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		query_list.setPullLoadEnable(true);
		startRequest(page);
	}

	@Override
	public void onLoadMore() {
		// page grows before the check, unlike in onRefresh. Example: with totalPage 2 and page 2,
		// a load-more makes page 3, shows the no-more-data toast and stops both spinners; page
		// stays 3 until onRefresh.
		page++;
		if (page <= totalPage) {
			currentAction = PULL_UP_DOWNLOAD;
			startRequest(page);
		} else {
			MyToast.showToast(getActivity(), "没有更多数据", 2);
			query_list.stopRefresh();
			query_list.stopLoadMore();
		}
	}

	private void onLoad() {

		query_list.stopRefresh();
		query_list.stopLoadMore();
		query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}


	void startRequest(int page) {
		// Builds alternating key and value fields: page 3 with token abc gives "page,3,token,abc".
		String s = page + ",";
		String token = GlobalApplication.token;
		BasicHttpConnection bhc = new BasicHttpConnection();
		bhc.post("app/User_common/activity", "page," + s + "token," + token, new MyCallbackListener());
	}

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			dismissLoadingDialog();
			// The literal result "wrong" counts as a failed connection: only the spinners are
			// stopped, and the rows stay.
			if ("wrong".equals(result)) {
				System.out.println("网络异常");
				query_list.stopRefresh();
				query_list.stopLoadMore();
			} else {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					List<ActEntity> infolist = new ArrayList<>();
					// A code of "1" marks success; any other code shows the server's msg text
					// instead.
					String error = jo.getString("code");
					if ("1".equals(error)) {
						String temp = new JSONObject(result).getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						// A missing or non-numeric total_page throws here; the outer catch only
						// prints it, so the rows stay as they were.
						totalPage = Integer.parseInt(jo1.getString("total_page"));
						// The array is not kept; this call throws when rows is missing or not an
						// array, before the list is touched.
						jo1.getJSONArray("rows");

						ActData ad = null;
						try {
							// If Gson fails, infolist stays empty, so a refresh empties the list
							// and a load-more adds nothing.
							ad = new Gson().fromJson(temp, ActData.class);
						}catch (Exception e){
							e.printStackTrace();
						}
						if(ad != null){
							infolist = ad.getRows();
						}

						if (isFirst) {
							totalList.clear();
							totalList.addAll(infolist);
							listAdapter.notifyDataSetChanged();
							isFirst = false;
						} else {
							if (currentAction == PULL_DOWN_REFRESH) {
								totalList.clear();
								totalList.addAll(infolist);
								listAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								totalList.addAll(infolist);
								listAdapter.notifyDataSetChanged();
								onLoad();
							}

						}
						delUpdate.sendEmptyMessageDelayed(1, 800);
					} else {
						MyToast.showToast(getActivity(), jo.getString("msg"), 2);
						query_list.stopRefresh();
						query_list.stopLoadMore();
					}

				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "com.quadetec.movenow.published" broadcast reloads from page 1.
			if (intent.getAction().equals("com.quadetec.movenow.published")) {
				onRefresh();
			}
		}
	};

	private Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A failed delete shows the text in msg.obj; a success shows the success toast and
				// reloads from page 1, so the deleted row is gone.
				MyToast.showToast(getActivity(), msg.arg1 > 0 ? "删除成功" : msg.obj.toString(), 2);
				if (msg.arg1 > 0) {
					onRefresh();
				}
			} else if (msg.what == 2) {

			}
		}
	};

	private Handler delUpdate = new Handler() {
		public void handleMessage(Message msg) {
			// Clearing the queue first means several pending repaint messages collapse into this
			// one notify.
			delUpdate.removeCallbacksAndMessages(null);
			listAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleCallBack(Message msg) {

	}
}
