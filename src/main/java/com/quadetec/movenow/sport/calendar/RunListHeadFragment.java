/*
 * Shows a paged ranking of run distances under a header with the current user's own distance,
 * avatar and rank. Three tabs pick the ranking type; each tab click resets to page 1, clears the
 * rows and requests again. getData sends token, type and page through BasicHttpConnection, and
 * MyCallbackListener parses the JSON reply. The reply fills the header, records totalPage, and
 * replaces or appends rows depending on isFirst and currentAction. XListView pull-down and pull-up
 * gestures drive page and currentAction through onRefresh and onLoadMore.
 */
package com.quadetec.movenow.sport.calendar;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.adapter.RankingHeadListAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.RankingBean;
import com.quadetec.movenow.bean.RunMyMessage;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.util.XListView;
import com.quadetec.movenow.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RunListHeadFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private XListView listView;// 列表框

	/**
	 * Read by the callback to choose between replacing the rows (0, PULL_DOWN_REFRESH) and
	 * appending them (1, PULL_UP_DOWNLOAD).
	 */
	private int currentAction = 0;// 0下拉刷新 1上拉加载
	/**
	 * Last page requested; onLoadMore increments it before comparing with totalPage, and a failed
	 * network reply steps it back by one when above 1.
	 */
	int page = 1;
	/**
	 * Taken from pagination.total_pages of the latest successful reply; the initial 1 means that
	 * before any reply, a load-more past page 1 only shows the no-more-data toast.
	 */
	int totalPage = 1;
	TextView tv1;
	TextView line1;
	TextView tv2;
	TextView line2;
	TextView tv3;
	TextView line3;
	private RankingHeadListAdapter adapter;
	private TextView run_distance;
	private CircleImageView run_logo;
	private AsyncImageLoader imageLoader;
	/**
	 * Shared with the adapter, so every change here is followed by notifyDataSetChanged.
	 */
	private List<RankingBean> list = new ArrayList<RankingBean>();
	private TextView my_run_mingci;
	/**
	 * Sent as the type query parameter; tv1 sets 2, tv2 sets 1, tv3 sets 0, so the starting value
	 * matches the tv1 tab.
	 */
	private int type = 2;
	/**
	 * The first successful reply replaces the rows and returns before onLoad, because the initial
	 * load is not started by a pull gesture.
	 */
	private boolean isFirst = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.run_fragment, container, false);
	}

	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (XListView) view.findViewById(R.id.listView);
		// Without this, XListView would not call onLoadMore on pull-up.
		listView.setPullLoadEnable(true);// 设置需要上拉处理
		imageLoader = new AsyncImageLoader(getActivity().getApplicationContext());
		listView.setXListViewListener(this);// 设置监听
		listView.setOnItemClickListener(this);
		
		adapter = new RankingHeadListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setFooterViewStyle("查看全部", getResources()
				.getColor(R.color.ca88558), getResources().getColor(
				R.color.back_main));
		run_distance = (TextView)view.findViewById(R.id.run_distance);
		run_logo = (CircleImageView)view.findViewById(R.id.run_logo);
		my_run_mingci = (TextView)view.findViewById(R.id.my_run_mingci);
		initView(view);
		// 初始化载入
		getData(1);
		// The dialog is dismissed at the start of every callback, whatever the reply was.
		showLoadingDialog("数据加载中");
	}

	@SuppressLint("NewApi")
	private void initView(View view) {
	    tv1=(TextView) view.findViewById(R.id.tv1);
	    line1=(TextView) view.findViewById(R.id.line1);
	    tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting page and currentAction makes the coming reply replace the rows;
				// clearing first hides the previous type's rows while the request runs.
				type=2;
				page = 1;
    			currentAction= 0;
    			listView.setPullLoadEnable(true);

    			list.clear();
    			adapter.notifyDataSetChanged();
    			getData(page);
    			
				tv1.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line1.setBackgroundColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				tv2.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				// setBackground exists only from API 16, so older versions use
				// setBackgroundDrawable; passing null removes the underline of the unselected tab.
				if (Build.VERSION.SDK_INT>=16) {
					line2.setBackground(null);
				}else {
					line2.setBackgroundDrawable(null);
				}
				tv3.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT>=16) {
					line3.setBackground(null);
				}else {
					line3.setBackgroundDrawable(null);
				}
			
			}
		});
	    tv2=(TextView) view.findViewById(R.id.tv2);
	    line2=(TextView) view.findViewById(R.id.line2);
	    tv2.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Same reset as tv1, but for type 1; the selected tab gets the highlight colour
				// and the others the dark colour.
				type=1;
				page = 1;
    			currentAction= 0;
    			listView.setPullLoadEnable(true);

    			list.clear();
    			adapter.notifyDataSetChanged();
    			getData(page);
				tv2.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line2.setBackgroundColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				tv1.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT>=16) {
					line1.setBackground(null);
				}else {
					line1.setBackgroundDrawable(null);
				}
				tv3.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT>=16) {
					line3.setBackground(null);
				}else {
					line3.setBackgroundDrawable(null);
				}
			
			}
		});
	    tv3=(TextView) view.findViewById(R.id.tv3);
	    line3=(TextView) view.findViewById(R.id.line3);
	    tv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same reset for type 0.
				type=0;
				page = 1;
    			currentAction= 0;
    			listView.setPullLoadEnable(true);
    			list.clear();
    			adapter.notifyDataSetChanged();
    			getData(page);
				tv3.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line3.setBackgroundColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				tv1.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT>=16) {
					line1.setBackground(null);
				}else {
					line1.setBackgroundDrawable(null);
				}
				tv2.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT>=16) {
					line2.setBackground(null);
				}else {
					line2.setBackgroundDrawable(null);
				}
			}
		});
	    
	
	}

	/**
	 * Builds the query "?token=T&type=X&page=P"; for example token abc, type 1, page 3 gives
	 * "?token=abc&type=1&page=3", and a null token gives "?&type=1&page=3". The parameter page
	 * hides the field of the same name.
	 */
	void getData(int page) {
		StringBuilder str = new StringBuilder("");
		str.append("?");
		if (GlobalApplication.token != null) {
			str.append("token=");
			str.append(GlobalApplication.token);
		}
		str.append("&");
		str.append("type=");
		str.append("" + type);
		str.append("&");
		str.append("page=");
		str.append("" + page);
		BasicHttpConnection connection = new BasicHttpConnection();
		// The query string is both appended to the path and passed as the second argument.
		connection.get("app/Sports/top_list_t1"+str.toString(), str.toString(),
				new MyCallbackListener());
	}

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			dismissLoadingDialog();
			// The string "wrong" is treated as a network failure and handled in the else branch at
			// the end.
			if (!"wrong".equals(result)) {

				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					ArrayList<RankingBean> infolist = new ArrayList<RankingBean>();
					String error = jo.getString("code");
					// Code "1" means success; the data object is expected to hold person,
					// pagination and rows, and any missing key throws into the catch below.
					if ("1".equals(error)) {
						JSONObject jsonObject = new JSONObject(result);
						String temp = jsonObject.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						JSONObject myme = jo1.getJSONObject("person");
						RunMyMessage runme = new RunMyMessage();
						runme.setDistance(myme.getString("distance"));
						runme.setUser_id(myme.getString("user_id"));
						runme.setModified(myme.getString("modified"));
						runme.setNickname(myme.getString("nickname"));
						runme.setAvatar(myme.getString("avatar"));
						runme.setMingci(myme.getString("mingci"));
						// The distance is shown as received, with a "km" suffix, e.g. "12.5"
						// becomes "12.5km".
						run_distance.setText(runme.getDistance()+"km");
						if (!StringUtils.isEmpty(runme.getAvatar())) {
							// The avatar path is appended to BasicHttpConnection.baseurl; the
							// bitmap is set here only when loadImage returns one at once.
							Bitmap bitmap = imageLoader
									.loadImage(
											run_logo,
											new StringBuilder(
													String.valueOf(BasicHttpConnection.baseurl))
													.append(runme.getAvatar())
													.toString());
							if (bitmap != null) {
								run_logo.setImageBitmap(bitmap);
							}
						} else {
							Drawable d = getActivity().getResources()
									.getDrawable(R.drawable.article_default);
							run_logo.setImageDrawable(d);
						}
						
						my_run_mingci.setText(runme.getMingci());
						
						JSONObject s = jo1.getJSONObject("pagination");
						// Concatenating with "" lets this parse total_pages whether the JSON holds
						// a number or a string, e.g. 5 gives "5" and then 5.
						totalPage = Integer.parseInt("" + s.get("total_pages"));

						JSONArray jsonArray = jo1.getJSONArray("rows");
						// Rows are collected into infolist first, so a row that fails to parse
						// leaves the shown list unchanged.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							RankingBean tempInfo = new RankingBean();
							tempInfo.setUser_id(new StringBuilder(jsonObject2.getString("user_id")).toString()); 
							tempInfo.setDistance(new StringBuilder(jsonObject2.getString("distance")).toString());
							tempInfo.setNickname(new StringBuilder(jsonObject2.getString("nickname")).toString());
							tempInfo.setModified(new StringBuilder(jsonObject2.getString("modified")).toString());
							tempInfo.setAvatar(new StringBuilder(jsonObject2.getString("avatar")).toString());
							infolist.add(tempInfo);
						}
						if (isFirst) {
							list.clear();
							list.addAll(infolist);
							adapter.notifyDataSetChanged();
							
							isFirst = false;
							return;
						}
						// A refresh replaces the rows; a load-more appends them, e.g. page 2 rows
						// follow the page 1 rows already shown.
						switch (currentAction) {
						case PULL_DOWN_REFRESH:
							list.clear();
							list.addAll(infolist);
							adapter.notifyDataSetChanged();

							onLoad();
							break;
						default:
							list.addAll(infolist);
							adapter.notifyDataSetChanged();
							onLoad();
							break;
						}

					} else {
						// On a non-success code, shows the server message, stops both indicators,
						// empties the list and resets the header to 0km, the default image and
						// rank 0.
						MyToast.showToast(getActivity(), jo.getString("msg"),2);//显示提示信息
						listView.stopRefresh();// 停止刷新
						listView.stopLoadMore();// 停止加载
						if (list != null) {
							list.clear();
						}
						adapter.notifyDataSetChanged();
						run_distance.setText("0km");
						Drawable d = getActivity().getResources()
								.getDrawable(R.drawable.article_default);
						run_logo.setImageDrawable(d);
						my_run_mingci.setText("0");
					}
				} catch (Exception e) {
					// Parse errors are only printed; the refresh and load indicators are not
					// stopped on this path.
					System.out.println(e.getMessage());
				}
			} else {
				System.out.println("网络异常");
				// Stepping back lets the next load-more request the same page again.
				if (page > 1) page -= 1;
				listView.stopRefresh();// 停止刷新
				listView.stopLoadMore();// 停止加载
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		// Pull-down always restarts from page 1 and re-enables pull-up.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		listView.setPullLoadEnable(true);
		getData(page);
	}

	@Override
	public void onLoadMore() {
		// page is incremented before the check, so with totalPage 3 a pull from page 3 makes page
		// 4 and shows the toast; page stays at 4 until onRefresh or a tab click resets it.
		page++;
		if (page <= totalPage) {
			currentAction = PULL_UP_DOWNLOAD;
			getData(page);
		} else {
			MyToast.showToast(getActivity(), "没有更多数据",2);// 显示提示信息
			listView.stopRefresh();// 停止刷新
			listView.stopLoadMore();// 停止加载
		}
	}

	/**
	 * Called only after rows were applied for a pull gesture; it stops both indicators and stamps
	 * the current time as the refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();// 停止刷新
		listView.stopLoadMore();// 停止加载
		listView.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));// 设置刷新的时间
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleCallBack(Message msg) {

	}

	private Handler sHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message what 1 closes the loading dialog and, when arg1 is zero or below, also stops
			// both list indicators.
			if (msg.what == 1) {
				dismissLoadingDialog();
				if (msg.arg1 <= 0) {
					listView.stopRefresh();// 停止刷新
					listView.stopLoadMore();// 停止加载
				}
			}
		}
	};
}
