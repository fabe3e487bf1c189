/*
 * Shows a paged feed from "/app/Feed", where pull-to-refresh reloads page 1 and load-more asks for
 * the next page. initData records which page it asked for and has StartActivity.getRequest deliver
 * the reply to sHandler. The handler parses the body with Gson into DynData, replaces the list for
 * page 1 or appends for later pages, then moves page forward. A reload from page 1 runs on every
 * onStart, when the adapter asks for it, and when the detail screen returns RESULT_OK.
 */
package com.quadetec.movenow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadetec.movenow.DynDetailActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.DynAdapter;
import com.quadetec.movenow.adapter.DynEntity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.entity.DynData;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActionFragment extends BaseFragment implements XListView.IXListViewListener{
	private XListView xListView;
	private DynAdapter adapter;
	/**
	 * Shared with the adapter: the handler changes it and then calls notifyDataSetChanged.
	 */
	private List<DynEntity> list = new ArrayList<DynEntity>();
	/**
	 * Next page to fetch; it moves forward only after a response parses, so a failed load-more
	 * asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Taken from the last parsed response; for example, with 3 pages, loading page 3 sets page to
	 * 4, and 4 <= 3 fails, so onLoadMore only stops the footer.
	 */
	private int totalPage = 1;
	/** The page most recently requested; the next response is handled as this page. */
	private int requestedPage = 1;
	/**
	 * Request code that lets onActivityResult recognise the return from the detail screen.
	 */
	private static final int TO_EDIT = 234;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_action, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	private void initViews(View view) {
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		adapter = new DynAdapter(getActivity(), list);
		adapter.setIDynAdapter(new DynAdapter.IDynAdapter() {
			
			@Override
			public void onRefreshUI() {
				onRefresh();
				
			}

			@Override
			public void click(String feed_id) {
				Intent intent = new Intent(getActivity(),DynDetailActivity.class);
				intent.putExtra("feed_id", feed_id);
				startActivityForResult(intent, TO_EDIT);
				
			}

			@Override
			public void longClick(String feed_id) {

				
			}
		});
		xListView.setAdapter(adapter);
	}

	
	@Override
	public void onStart() {
		// Reloads page 1 each time the fragment starts, so returning to it shows fresh rows.
		onRefresh();
		super.onStart();
	}
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The value 1 matches the first argument that initData passes to getRequest.
			if (msg.what == 1) {
				// Both indicators stop whatever the outcome, so a failure doesn't leave the
				// spinner running.
				xListView.stopRefresh();
				xListView.stopLoadMore();
				if (msg.arg1 > 0) {
					DynData dd = null;
					try {
						dd = new Gson().fromJson(msg.obj.toString(), DynData.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (dd != null) {
						// Uses requestedPage rather than page, because onRefresh resets page
						// before the reply arrives; a page 1 reply drops the old rows.
						if (requestedPage == 1) {
							list.clear();
						}
						list.addAll(dd.getRows());
						totalPage = dd.getTotal_page();
						adapter.notifyDataSetChanged();
						// For example, a reply for page 2 sets page to 3 for the next load-more.
						page = requestedPage + 1;
					} else {
						MyToast.showToast(getActivity(), "没有更多数据了", 2);
					}
				} else {
					MyToast.showToast(getActivity(), "没有更多数据了", 2);
				}
			}
		}
	};
	
	@Override
	public void handleCallBack(Message msg) {
	}

	private void initData(int page)
	{
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("page", "" + page);
		// Stored before sending so the handler can tell a first page from an appended one.
		requestedPage = page;
		StartActivity.getRequest(1, sHandler, "/app/Feed", param);
	}
	@Override
	public void onRefresh() {
		page = 1;
		xListView.setPullLoadEnable(true);
		initData(1);
	}
	@Override
	public void onLoadMore() {
		// page already holds the next page to fetch
		if (page <= totalPage) {
			initData(page);
		} else {
			xListView.stopLoadMore();
		}
		
	}
	/**
	 * 返回码
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_EDIT:
			if (resultCode == Activity.RESULT_OK) {
				// The list is rebuilt from page 1 only when the detail screen reports RESULT_OK.
				onRefresh();
			}
			break;
		default:
			break;
		}
	}
	
	
	
}
