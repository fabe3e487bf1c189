/*
 * Shows a paged step-count ranking for a group, together with the current user's own step count,
 * avatar and rank in a header. Three tabs set `type` to 2, 1 or 0. Each tab click resets to page
 * 1, clears the list and requests again. Pull-down refresh reloads page 1, and pull-up loads the
 * next page while `page` does not pass `totalPage`. `getData` builds the GET query from the token,
 * group id, `type` and `page`, and `MyCallbackListener` parses the JSON reply. It fills the
 * header, updates `totalPage`, and then replaces or appends rows according to `isFirst` and
 * `currentAction`. All of this works through the shared fields `page`, `totalPage`, `type`,
 * `currentAction` and `list`.
 */
package com.quadetec.movenow.fragment;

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

import com.quadetec.movenow.BangActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.adapter.RankingStepHeadListAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.MyStepMessage;
import com.quadetec.movenow.bean.RankingStepBean;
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

public class StepListFragment  extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener {

	/**
	 * True until the first successful response arrives. That response always replaces the list
	 * whatever `currentAction` is; after it, `currentAction` decides between replace and append.
	 */
	private boolean isFirst=true;

	/**正常刷新*/
	private final static int PULL_DOWN_REFRESH = 0x00;
	/**上接更多*/
	private final static int PULL_UP_DOWNLOAD = 0x01;
	/**当前动作*/
	private int currentAction = PULL_DOWN_REFRESH;

	/**listView*/
	private XListView listView;
	/**
	 * Page most recently requested. `onLoadMore` increments it before checking `totalPage`, and a
	 * "wrong" response steps it back by one so the next load-more asks for the same page again.
	 * `totalPage` is overwritten from each successful response's pagination; its initial 1 makes a
	 * load-more before any reply show the no-more toast.
	 */
	int page = 1;//当前页
	int totalPage = 1;//总页数
	/**
	 * 排行类型：2、1 或 0
	 */
	private int type=2;
	/**
	 * The adapter is bound to `list`, which is changed in place, so every change must be followed
	 * by `notifyDataSetChanged`.
	 */
	private  RankingStepHeadListAdapter adapter;
	private List<RankingStepBean> list = new ArrayList<RankingStepBean>();
	private AsyncImageLoader imageLoader;

	private CircleImageView step_logo;//头像
	private TextView step_num,my_step_mingci;//步数


	/**
	 * Handler
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissLoadingDialog();
				// For message 1, an `arg1` of zero or less also stops both pull indicators; a
				// positive value only dismisses the dialog.
				if (msg.arg1 <= 0) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.step_fragment, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (XListView) view.findViewById(R.id.listView);
		// Pull-load is enabled so the footer triggers `onLoadMore`. Tab clicks and `onRefresh`
		// re-enable it each time.
		listView.setPullLoadEnable(true);
		imageLoader = new AsyncImageLoader(getActivity().getApplicationContext());
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new RankingStepHeadListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setFooterViewStyle("查看全部", getResources().getColor(R.color.ca88558), getResources().getColor(R.color.back_main));


		step_logo = (CircleImageView) view.findViewById(R.id.step_logo);
		step_num = (TextView) view.findViewById(R.id.step_num);
		my_step_mingci =(TextView) view.findViewById(R.id.my_step_mingci);
		// Runs after `listView` and `adapter` are assigned, because the tab click handlers use
		// both.
		initView(view);

		// The first request uses the initial `type` 2 and page 1. The dialog shown next is
		// dismissed in `callBack`.
		getData(1);
		showLoadingDialog("数据加载中");
	}

	/**
	 * Assigned in `initView`. Each tab's click handler also restyles the other two tabs, whose
	 * fields are all set before any click can happen.
	 */
	TextView tv1,tv2,tv3;//排名参考tab
	TextView line1,line2,line3;//排名参考tab

	@SuppressLint("NewApi")
	private void initView(View view) {
		tv1=(TextView) view.findViewById(R.id.tv1);
		line1=(TextView) view.findViewById(R.id.line1);
		// Sets `type` and resets to page 1 with `PULL_DOWN_REFRESH`, so the reply replaces rows
		// instead of appending them. The list is cleared at once so the previous ranking does not
		// stay visible while the request runs. The tapped tab is highlighted and the other two
		// underlines are removed.
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type=2;
				page=1;
				currentAction=PULL_DOWN_REFRESH;
				listView.setPullLoadEnable(true);
				list.clear();
				adapter.notifyDataSetChanged();
				getData(page);
				tv1.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line1.setBackgroundColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				tv2.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				// `setBackground` exists only from API 16; older versions use
				// `setBackgroundDrawable`.
				if(Build.VERSION.SDK_INT>=16){
					line2.setBackground(null);
				}else{
					line2.setBackgroundDrawable(null);
				}
				tv3.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT>=16){
					line3.setBackground(null);
				}else{
					line3.setBackgroundDrawable(null);
				}
			}
		});
		tv2=(TextView) view.findViewById(R.id.tv2);
		line2=(TextView) view.findViewById(R.id.line2);
		// Same reset sequence as the first tab, but with `type` 1.
		tv2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				type=1;
				page=1;
				currentAction=PULL_DOWN_REFRESH;
				listView.setPullLoadEnable(true);
				list.clear();
				adapter.notifyDataSetChanged();
				getData(page);
				//字体颜色直接赋值；背景清除在 api16 以上用新写法，低于16 用旧式写法
				tv2.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line2.setBackgroundColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));

				tv1.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT>=16){
					line1.setBackground(null);
				}else{
					line1.setBackgroundDrawable(null);
				}
				tv3.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT>=16){
					line3.setBackground(null);
				}else{
					line3.setBackgroundDrawable(null);
				}
			}
		});


		tv3=(TextView) view.findViewById(R.id.tv3);
		line3=(TextView) view.findViewById(R.id.line3);
		// Same reset sequence with `type` 0. This is the only type whose rows and header read
		// "dateline" instead of "modified".
		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 type=0;
				page=1;
				currentAction=PULL_DOWN_REFRESH;
				listView.setPullLoadEnable(true);
				list.clear();
				adapter.notifyDataSetChanged();
				getData(page);
				tv3.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line3.setBackgroundColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontcolor));

				tv1.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT>=16){
					line1.setBackground(null);
				}else{
					line1.setBackgroundDrawable(null);
				}

				tv2.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT>=16){
					line2.setBackground(null);
				}else{
					line2.setBackgroundDrawable(null);
				}
			}
		});


	}

	/**
	 * 网络请求
	 *
	 * @param page
	 *            页码
	 */
	void getData(int page) {//步数排行榜
		// For example, token "abc", group 5, `type` 2 and page 3 give
		// "?token=abc&group_id=5&type=2&page=3". With a null token the string starts
		// "?&group_id=".
		StringBuilder query = new StringBuilder("");
		query.append("?");
		if(GlobalApplication.token!=null){
			query.append("token=");
			query.append(GlobalApplication.token);
		}
		query.append("&");
		query.append("group_id=");
		query.append(BangActivity.group_id+"");
		query.append("&");
		query.append("type=");
		query.append(type+"");
		query.append("&");
		query.append("page=");
		query.append(page+"");

		BasicHttpConnection request = new BasicHttpConnection();
		// The endpoint path with the query appended is the URL; the query is also passed
		// separately. The reply reaches a new `MyCallbackListener`.
		request.get("app/Sports/top_grouplist_t2"+query.toString(),query.toString(), new MyCallbackListener());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	@Override
	public void onRefresh() {
		// Unlike a tab click, the list is not cleared here, so the old rows stay until the reply
		// replaces them.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		listView.setPullLoadEnable(true);
		getData(page);
	}

	@Override
	public void onLoadMore() {
		// For example, with `page` 3 and `totalPage` 3, `page` becomes 4, which is greater than 3,
		// so the toast shows and the indicators stop. `page` stays at 4 until a refresh or a tab
		// click resets it.
		page++;
		if (page <= totalPage) {
			currentAction = PULL_UP_DOWNLOAD;
			getData(page);
		}else {
			MyToast.showToast(getActivity(), "没有更多数据", 2);
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	/**
	 * Used after a non-first successful load: it stops both indicators and stamps the current time
	 * as the refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleCallBack(Message msg) {

	}
	//===============================网络请求  回调接口====================================

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			// The dialog is dismissed for every reply, including failures.
			dismissLoadingDialog();
			// The literal "wrong" marks a failed request. Any other text is parsed as JSON.
			if (!"wrong".equals(result)) {

				try {
					JSONTokener jsonParser = new JSONTokener(result);
					// 此时还是Json格式的。要转化成Json对象
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					List<RankingStepBean> infolist = new ArrayList<RankingStepBean>();

					String error = jo.getString("code");
					// A code of "1" means success. Any other code shows the server's "msg" and
					// resets the list and header.
					if("1".equals(error)){
						JSONObject jsonObject = new JSONObject(result);

						// "data" is read as a string and tokenized again, so it must hold a JSON
						// object.
						String temp = jsonObject.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						// 此时还是Json格式的。要转化成Json对象
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						//我的步数
						JSONObject myme = jo1.getJSONObject("person");
						MyStepMessage mystep = new MyStepMessage();
						mystep.setStep(myme.getString("step"));
						mystep.setUser_id(myme.getString("user_id"));
						// Types 1 and 2 take the user's time from "modified" and type 0 from
						// "dateline"; the rows below follow the same split.
						if(type>0){
							mystep.setModified(myme.getString("modified"));
						}else{
							mystep.setModified(myme.getString("dateline"));
						}
						mystep.setNickname(myme.getString("group_nickname"));
						mystep.setAvatar(myme.getString("avatar"));
						mystep.setMingci(myme.getString("mingci"));
						step_num.setText(mystep.getStep() + "步");
						if(!StringUtils.isEmpty(mystep.getAvatar())){
							// The avatar URL is the base URL plus the relative avatar path. A
							// bitmap returned right away is set at once.
							Bitmap bitmap = imageLoader.loadImage(step_logo, new StringBuilder(String.valueOf(BasicHttpConnection.baseurl)).append(mystep.getAvatar()).toString());
							if (bitmap != null) {
								step_logo.setImageBitmap(bitmap);
							}
						}else{
							Drawable d=getActivity().getResources().getDrawable(R.drawable.article_default);
							step_logo.setImageDrawable(d);
						}

						my_step_mingci.setText(mystep.getMingci());
						JSONObject pagination = jo1.getJSONObject("pagination");
						// Concatenating with an empty string lets "total_pages" parse whether it
						// is a JSON number or a string. A non-integer value throws into the catch
						// below, leaving the list unchanged.
						totalPage =  Integer.parseInt(""+pagination.get("total_pages"));

						JSONArray jsonArray = jo1.getJSONArray("rows");
						for (int i = 0; i < jsonArray.length(); i++) {
							// A row missing any of the read keys throws, which drops the whole
							// page, not just that row.
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							RankingStepBean tempInfo = new RankingStepBean();
							tempInfo.setUser_id(jsonObject2.getString("user_id")+"");
							tempInfo.setNickname(jsonObject2.getString("group_nickname")+"");

							if(type==0){
								tempInfo.setDateline(jsonObject2.getString("dateline")+"");
							}else{
								tempInfo.setDateline(jsonObject2.getString("modified")+"");
							}


							tempInfo.setStep(jsonObject2.getString("step")+"");
							tempInfo.setAvatar(jsonObject2.getString("avatar")+"");

							infolist.add(tempInfo);
						}
						//第一次加载
						if(isFirst){
							list.clear();
							list.addAll(infolist);
							adapter.notifyDataSetChanged();
							isFirst = false;
						}else{
							//下拉刷新
							if(currentAction==PULL_DOWN_REFRESH){
								list.clear();
								list.addAll(infolist);
								adapter.notifyDataSetChanged();
								onLoad();
								//上拉加载
							}else{
								// Appending after the existing rows keeps earlier pages in order
								// during load-more.
								list.addAll(infolist);
								adapter.notifyDataSetChanged();
								onLoad();
							}
						}

					}else{
						MyToast.showToast(getActivity(), jo.getString("msg"), 2);
						listView.stopRefresh();
						listView.stopLoadMore();
						//清理所有数据并刷新
						if(list!=null){
							list.clear();
						}
						adapter.notifyDataSetChanged();
						step_num.setText("0步");
						Drawable d=getActivity().getResources().getDrawable(R.drawable.article_default);
						step_logo.setImageDrawable(d);
						my_step_mingci.setText("0");
					}
				} catch (Exception e) {
					// Parse failures are only printed.
					System.out.println(e.getMessage());

				}
			} else {
				System.out.println("网络异常");
				// Page 1 is never decremented, so a failed first page is simply retried as page 1.
				if (page > 1) page -= 1;
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}
	}

}
