/*
 * Shows the signed-in user's groups in a pull-to-refresh list and sends the create and join
 * buttons to the right screen. initData posts a request through StartActivity.getRequest with the
 * global token and request id 1. sHandler parses the JSON reply with Gson and replaces the shared
 * list that JoinGroupAdapter draws. Without a token, the buttons open LoginActivity instead, and
 * hiding or showing the fragment can empty the list. initUI must run before initData, because
 * initData notifies the adapter that initUI creates.
 */
package com.quadetec.movenow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.AddGroupActivity;
import com.quadetec.movenow.CreateGroupActivity;
import com.quadetec.movenow.GroupActivity;
import com.quadetec.movenow.LoginActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.JoinGroupAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.entity.GroupData;
import com.quadetec.movenow.entity.GroupEntity;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener{
	private View view;
	private TextView createGroup;
	private TextView joinGroup;
	private XListView listView;
	
	/**
	 * JoinGroupAdapter receives this same instance, so sHandler and onHiddenChanged change it in
	 * place and then notify the adapter; reassigning it would detach it from the adapter.
	 */
	private List<GroupEntity> list = new ArrayList<GroupEntity>();
	
	private JoinGroupAdapter adapter;
	private Bundle savedInstanceState;
	
	@Override
	public void handleCallBack(Message msg) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		// The view is inflated once and kept, so a fragment that is created again keeps its rows
		// and sends no new request from here.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_group, null);
			initUI(view);
			initData();
		}
		
		// A kept view may still be attached to its earlier container; detaching it lets the
		// framework add it again without an error.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on every hide or show. With no token and rows present, the list is emptied; in
		// every other case, including no token with an empty list, initData decides.
		if (GlobalApplication.token == null && list.size()>0) {
			list.clear();
			adapter.notifyDataSetChanged();
		}else {
			initData();
		}
	}
	
	private void initUI(View v){
		// 创建群
		createGroup = (TextView) v.findViewById(R.id.createGroup);
		createGroup.setOnClickListener(this);
		joinGroup = (TextView) v.findViewById(R.id.joinGroup);
		joinGroup.setOnClickListener(this);
		
		listView = (XListView) v.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new JoinGroupAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of list indexes, so position 0 opens nothing and
				// position 3 opens the group at index 2.
				int pos = position-1;
				if (pos >= 0) {
					Intent intent = new Intent(getActivity(), GroupActivity.class);
					intent.putExtra("group_id", list.get(pos).getGroup_id());
					intent.putExtra("group_name", list.get(pos).getName());
					startActivity(intent);
				}
			}
		});
	}
	
	private Handler sHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// what 1 matches the request id that initData sends, and arg1 above zero is taken as a
			// successful reply whose obj holds the JSON text.
			if (msg.what == 1) {
				// Both indicators stop for every reply with what 1, whether it succeeded or not.
				listView.stopRefresh();
				listView.stopLoadMore();
				if (msg.arg1 > 0) {
					GroupData gd = null;
					try {
						gd = new Gson().fromJson(msg.obj.toString(), GroupData.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					// When parsing fails, gd stays null and the rows already shown are kept.
					if (gd != null) {
						list.clear();
						list.addAll(gd.getRows());
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
	};
	
	private void initData(){
		if (GlobalApplication.token == null) {
			if (list.size()==0) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
		}else {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("token", GlobalApplication.token);
			StartActivity.getRequest(1, sHandler, "/app/Group/my_group", param);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createGroup:
			// Both buttons follow one rule: with a token they open their own screen, and without
			// one they open LoginActivity with myaction set to group.
			if (GlobalApplication.token != null) {
				Intent intent = new Intent(getActivity(),CreateGroupActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("myaction", "group");
				startActivity(intent);
			}
			break;
		case R.id.joinGroup:
			if (GlobalApplication.token != null) {
				Intent intent = new Intent(getActivity(), AddGroupActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("myaction", "group");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		// No paging happens here; initData sends no page number, so load-more only stops its
		// indicator.
		listView.stopLoadMore();
	}

	
}
