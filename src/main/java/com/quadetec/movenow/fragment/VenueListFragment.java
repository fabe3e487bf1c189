/*
 * Shows a paged list of venues and opens a venue's detail screen when a row is tapped. setupViews
 * connects the XListView to this fragment's refresh, load-more and click callbacks and asks for
 * the first page. Every request goes through startConfirmRequest, and MyCallbackListener parses
 * the reply into VenueBean rows stored in totalList, which the adapter displays. The fields page,
 * currentAction and isFirst are set before a request and read when its reply arrives, so together
 * they decide whether the new rows replace the list or extend it.
 */
package com.quadetec.movenow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.VenueDetailActivity;
import com.quadetec.movenow.adapter.VenueAdapter;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.bean.VenueBean;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VenueListFragment extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;
	private XListView query_list;
	private VenueAdapter listAdapter;
	/**
	 * Passed to VenueAdapter in setupViews; the reply handler changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<VenueBean> totalList = new ArrayList<VenueBean>();
	/**
	 * True until the first successful reply, which replaces the list without calling onLoad.
	 */
	private boolean isFirst = true;
	/**
	 * Set by onRefresh or onLoadMore before each request; the reply handler reads it to choose
	 * between replacing and appending, and to decide whether to roll back page.
	 */
	private int currentAction = PULL_DOWN_REFRESH;
	String id;
	TextView text_title;
	/**
	 * Last page number requested. onLoadMore raises it before sending and the failure paths lower
	 * it again, so after a failed page 2 it is back at 1 and the next pull asks for page 2 again.
	 */
	int page = 1;
	ActivityBean temp = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_venuelist, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews(view);
	}

	@Override
	/** 接收数据后回调 */
	public void handleCallBack(Message msg) {

	}

	private void setupViews(View v) {
		query_list = (XListView) v.findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		listAdapter = new VenueAdapter(getActivity(), totalList);
		query_list.setAdapter(listAdapter);
		// The argument is a page number, so this asks for page 1, the constant's value;
		// currentAction is still PULL_DOWN_REFRESH here, but isFirst decides how the reply is
		// applied.
		startConfirmRequest(PULL_UP_DOWNLOAD);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	/* 请求指定页的场馆列表 */
	private void startConfirmRequest(int action) {
		StringBuilder query = new StringBuilder("");
		query.append("?");
		// Example: action 3 gives the query string ?page=3, which is sent both appended to the
		// app/Stadium path and as the POST body.
		query.append("page=" + action);
		new BasicHttpConnection().post("app/Stadium" + query.toString(),
				query.toString(), new MyCallbackListener());
	}

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		public void callBack(String result) {
			dismissLoadingDialog();
			// A reply equal to "wrong" is handled as a network failure in the final else branch;
			// anything else is parsed as JSON.
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					ArrayList<VenueBean> infolist = new ArrayList<VenueBean>();
					String error = jo.getString("code");
					// Only code "1" carries rows; any other code is shown to the user as the end
					// of the data.
					if ("1".equals(error)) {
						// data is read as text and parsed again into an object whose rows array
						// holds one entry per venue.
						String temp = jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject res = (JSONObject) jsonParser1.nextValue();
						JSONArray jsonArray = res.getJSONArray("rows");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.opt(i);
							VenueBean tempInfo = new VenueBean();
							// getString throws on a missing key, so one incomplete row abandons
							// the whole page through the catch block.
							String id = jsonObject2.getString("stadium_id");
							tempInfo.setStadium_id(id);
							tempInfo.setUser_id(jsonObject2
									.getString("user_id"));
							tempInfo.setName(jsonObject2.getString("name"));
							tempInfo.setPrice(jsonObject2.getString("price"));
							tempInfo.setType(jsonObject2.getString("type"));
							tempInfo.setUnit(jsonObject2.getString("unit"));
							tempInfo.setType_id(jsonObject2
									.getString("type_id"));
							tempInfo.setAddress(jsonObject2
									.getString("address"));
							tempInfo.setLogo(jsonObject2.getString("logo"));
							infolist.add(tempInfo);
						}
						// Replace on the first load or a pull-down refresh, append on load-more;
						// onLoad then stops the header and footer indicators and stamps the
						// refresh time.
						if (isFirst) {
							totalList.clear();
							totalList.addAll(infolist);
							listAdapter.notifyDataSetChanged();
							isFirst = false;
						} else if (currentAction == PULL_DOWN_REFRESH) {
							totalList.clear();
							totalList.addAll(infolist);
							listAdapter.notifyDataSetChanged();
							onLoad();
						} else {
							totalList.addAll(infolist);
							listAdapter.notifyDataSetChanged();
							onLoad();
						}

					} else {
						MyToast.showToast(getActivity(), "没有更多数据了", 2);
						query_list.stopRefresh();
						query_list.stopLoadMore();
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
					// Undo the increment made by onLoadMore so the same page is asked for again
					// next time.
					if (currentAction == PULL_UP_DOWNLOAD) {
						page--;
					}
				}
			} else {
				System.out.println("网络异常");
				if (currentAction == PULL_UP_DOWNLOAD) {
					page--;
				}
				query_list.stopRefresh();
				query_list.stopLoadMore();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		Intent intent = new Intent(getActivity(), VenueDetailActivity.class);
		// For example, the first venue row arrives as position 1 and maps to index 0.
		intent.putExtra("venueid", totalList.get(position - 1).getStadium_id());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Restarts paging at page 1 and turns load-more back on before fetching the first page
		// again.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		query_list.setPullLoadEnable(true);
		startConfirmRequest(1);
	}

	@Override
	public void onLoadMore() {
		// Advance before sending; the reply handler decrements page if this request fails.
		page++;
		currentAction = PULL_UP_DOWNLOAD;
		startConfirmRequest(page);
	}

	private void onLoad() {
		// Stops both the pull-down and the load-more animation, since either one may be running.
		query_list.stopRefresh();
		query_list.stopLoadMore();
		query_list
				.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}
}
