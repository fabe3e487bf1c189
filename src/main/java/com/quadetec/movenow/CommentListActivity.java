/*
 * Lists the comments for one venue page by page in a pull-to-refresh list, and lets the user open
 * the comment form or delete their own comments. startConfirmRequest sends every load with the
 * venue id from the "venueid" extra. The shared page and currentAction fields tell the single
 * callback whether to replace or extend infolist, which the adapter then shows. onCreate loads
 * page 1 and onResume refreshes again. A successful delete, result code 2306 from the form, or the
 * published broadcast also reloads page 1.
 */
package com.quadetec.movenow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.quadetec.movenow.adapter.CommentAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("NewApi")
public class CommentListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Values of currentAction: 0 makes the callback replace the list with the reply, and 1 makes
	 * it append.
	 */
	private final static int PULL_DOWN_REFRESH = 0;
	private final static int PULL_UP_DOWNLOAD = 1;

	TextView text_title;

	Button button_forward;
	TextView enroll_tv;

	private XListView query_list;
	private CommentAdapter listAdapter;

	/**
	 * Receives delete results. The what value 2 matches the request code passed in
	 * deleteEvaluation. An arg1 above zero counts as success and reloads page 1; otherwise obj
	 * carries the message to show.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (msg.arg1 > 0) {
					onRefresh();
					MyToast.showToast(CommentListActivity.this, "删除成功！", 2);
				} else
					MyToast.showToast(CommentListActivity.this,
							msg.obj.toString(), 2);
			}
		}
	};

	/**
	 * 1-加载更多 0-刷新
	 */
	private int currentAction = 0;
	private int pageCount = 10;
	private int pageStart = 0;

	private List<ActivityBean> totalList = new ArrayList<ActivityBean>();
	private boolean isFirst = true;

	/**
	 * The page last requested, starting at 1. It is the only page counter the requests use.
	 */
	int page = 1;

	/**
	 * Reloads the first page when the published action arrives, so a newly posted comment appears.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quadetec.movenow.published")) {
				onRefresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment);

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("全部评论");

		button_forward = (Button) findViewById(R.id.button_forward);
		button_forward.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= 16)
			button_forward.setBackground(null);
		else
			button_forward.setBackgroundDrawable(null);
		button_forward.setText("我要评论");

		query_list = (XListView) findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long rowId) {
						// The clicked position is reduced by one to index infolist, and only rows
						// whose del_right is "1" offer deletion. Returning true consumes every
						// long press, so no item click follows it.
						if (infolist.get(position - 1).getDel_right()
								.equals("1")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setMessage("你是否要删除评价?")
									.setCancelable(false)
									.setPositiveButton(
											"是",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Without a token no delete request is sent, and the
													// dialog simply closes.
													if (GlobalApplication.token != null) {
														deleteEvaluation(infolist
																.get(position - 1)
																.getComment_id());
													}
												}
											})
									.setNegativeButton(
											"否",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
						return true;
					}
				});
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		// The adapter starts on the empty totalList; the callback later swaps in infolist through
		// changeList.
		listAdapter = new CommentAdapter(this, totalList);
		query_list.setAdapter(listAdapter);
		startConfirmRequest(1);
	}

	/**
	 * The rows currently shown. The callback clears or extends it, and the long-click handler
	 * indexes into it.
	 */
	final ArrayList<ActivityBean> infolist = new ArrayList<ActivityBean>();

	private void deleteEvaluation(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("comment_id", id);
		StartActivity.getRequest(2, sHandler, "/app/Comment/del", param);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void startConfirmRequest(int page) {
		// Builds a query such as "?page=2&type=stadium&id=7&token=T". The same string is both
		// appended to the path and passed as the params argument.
		StringBuilder str = new StringBuilder("");
		str.append("?");
		str.append("page=" + page);
		str.append("&");
		str.append("type=stadium");
		str.append("&");
		str.append("id=" + getIntent().getStringExtra("venueid"));
		// The token lets the server mark the user's own comments (del_right) for deletion.
		str.append("&token=" + GlobalApplication.token);
		new BasicHttpConnection().get("app/Comment" + str.toString(),
				str.toString(), new MyCallbackListener());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 with action 0 makes the callback replace the list rather than append
		// to it.
		page = 1;
		currentAction = 0;
		// A refresh re-enables load-more.
		query_list.setPullLoadEnable(true);
		startConfirmRequest(page);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and is stepped back if it fails.
		page++;
		currentAction = 1;
		startConfirmRequest(page);
	}

	private void onLoad() {
		query_list.stopRefresh();
		query_list.stopLoadMore();

		query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2306 from the comment form means a comment was posted and the list should be
		// reloaded.
		if (resultCode == 2306)
			onRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.button_forward:
			Intent intent = new Intent(this, FillCommentActivity.class);
			intent.putExtra("venueid", getIntent().getStringExtra("venueid"));
			// onActivityResult checks only the result code, not this request code 2301.
			startActivityForResult(intent, 2301);
			break;
		}
	}

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			// The loading dialog is dismissed before any branch, so it closes on success, server
			// error and network failure alike.
			dismissLoadingDialog();
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					ArrayList<ActivityBean> infolist1 = new ArrayList<ActivityBean>();
					// Only a code of "1" counts as success. Each row field is then read with
					// getString, so a missing key throws and the whole page falls into the catch.
					String error = jo.getString("code");
					if ("1".equals(error)) {

						JSONObject json = new JSONObject(result);
						JSONArray jsonArray = json.getJSONObject("data")
								.getJSONArray("rows");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.opt(i);
							ActivityBean tempInfo = new ActivityBean();
							String id = jsonObject2.getString("comment_id");
							tempInfo.setComment_id(id);
							tempInfo.setUser_id(jsonObject2
									.getString("user_id"));
							tempInfo.setName(jsonObject2.getString("name"));
							tempInfo.setType(jsonObject2.getString("type"));

							tempInfo.setTitle(jsonObject2.getString("title"));
							tempInfo.setContent(jsonObject2
									.getString("content"));
							tempInfo.setDateline(jsonObject2
									.getString("dateline"));
							tempInfo.setAvatar(jsonObject2.getString("avatar"));
							tempInfo.setDel_right(jsonObject2
									.getString("del_right"));
							infolist1.add(tempInfo);
						}

						// The first successful reply replaces the list and returns before onLoad,
						// so it neither stops the indicators nor sets the refresh time. Later
						// replies are handled according to currentAction.
						if (isFirst) {
							infolist.clear();
							infolist.addAll(infolist1);
							listAdapter.changeList(infolist);
							listAdapter.notifyDataSetChanged();
							isFirst = false;
							return;

						}
						if (currentAction == PULL_DOWN_REFRESH) {
							infolist.clear();
							infolist.addAll(infolist1);
							listAdapter.changeList(infolist);
							listAdapter.notifyDataSetChanged();
							onLoad();
						} else {
							// Load-more appends the new page after the rows already shown.
							infolist.addAll(infolist1);
							listAdapter.changeList(infolist);
							listAdapter.notifyDataSetChanged();
							onLoad();
						}
					} else {

						MyToast.showToast(CommentListActivity.this,
								jo.getString("msg"), 2);
						// A failed load-more undoes the increment from onLoadMore, so page 3 goes
						// back to 2. A failed refresh keeps page at 1.
						if(currentAction == PULL_UP_DOWNLOAD) page -= 1;
						query_list.stopRefresh();
						query_list.stopLoadMore();

					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} else {
				System.out.println("网络异常");
				MyToast.showToast(CommentListActivity.this, "网络异常", 2);
				// The same rollback applies on a network failure, so the next load-more asks for
				// the same page again.
				if(currentAction == PULL_UP_DOWNLOAD) page -= 1;
				query_list.stopRefresh();
				query_list.stopLoadMore();
			}
		}
	}
}
