/*
 * Shows a step-count ranking: a paged, pull-to-refresh list of users plus a header with the
 * current user's steps, avatar and rank. Three tab labels choose the ranking type (2, 1 or 0) and
 * restart from page 1. getData builds a query from the shared token, type and page and sends it
 * through BasicHttpConnection. MyCallbackListener parses the JSON reply and either replaces or
 * appends rows depending on isFirst and currentAction. onRefresh and onLoadMore set page and
 * currentAction before calling getData, so the callback acts on whatever values those fields hold
 * when the reply arrives.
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

public class StepListHeadFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/**
	 * Static, so every instance shares the one list view last assigned in onViewCreated.
	 */
	public static XListView listView;
	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;

	private RankingStepHeadListAdapter adapter;
	private AsyncImageLoader imageLoader;
	/**
	 * The first successful reply always replaces the rows whatever currentAction holds; only later
	 * replies consult currentAction. Tab clicks do not set it back to true.
	 */
	private boolean isFirst = true;
	/**
	 * Written by onRefresh and onLoadMore and read in the callback to choose between replacing and
	 * appending rows.
	 */
	private int currentAction = PULL_DOWN_REFRESH;
	/**
	 * onLoadMore increments this before checking it against totalPage, and a failed request rolls
	 * it back by one.
	 */
	int page = 1;
	/**
	 * Taken from pagination.total_pages of the latest reply; starting at 1 means load-more before
	 * any reply goes straight to the "no more data" toast.
	 */
	int totalPage =1;
	/**
	 * Sent as the type parameter; the default 2 matches the tv1 tab. In the callback, a type above
	 * 0 reads the "modified" field and type 0 reads "dateline".
	 */
	private int type=2;
	/**
	 * The adapter holds this same list, so it is only changed in place with clear and addAll,
	 * followed by notifyDataSetChanged.
	 */
	private List<RankingStepBean> list = new ArrayList<RankingStepBean>();

	private CircleImageView step_logo;
	private TextView step_num;
	private TextView my_step_mingci;
	/**
	 * tv1/line1 select type 2, tv2/line2 type 1, and tv3/line3 type 0; the underline TextViews
	 * mark the active tab by background colour.
	 */
	TextView tv1, tv2, tv3, line1, line2, line3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.step_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		imageLoader = new AsyncImageLoader(getActivity().getApplicationContext());
		adapter = new RankingStepHeadListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setFooterViewStyle("查看全部", getResources().getColor(
				R.color.ca88558), getResources().getColor(R.color.back_main));
		
		step_logo = (CircleImageView) view.findViewById(R.id.step_logo);
		step_num = (TextView) view.findViewById(R.id.step_num);
		my_step_mingci = (TextView) view.findViewById(R.id.my_step_mingci);

		initView(view);
		// Requests page 1 with the default type 2; every callback starts by dismissing the loading
		// dialog shown next.
		getData(1);
		
		showLoadingDialog("数据加载中");	
	}

	@SuppressLint("NewApi")
	private void initView(View view) {
		tv1 = (TextView) view.findViewById(R.id.tv1);
		line1 = (TextView) view.findViewById(R.id.line1);
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 2;
				page = 1;
				// The list is emptied here, so the reply fills it correctly whether currentAction
				// says refresh or load-more.
				list.clear();
				adapter.notifyDataSetChanged();
				getData(page);
				tv1.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontcolor));
				line1.setBackgroundColor(getActivity().getBaseContext()
						.getResources().getColor(R.color.movenow_fontcolor));
				tv2.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT >= 16){
					line2.setBackground(null);
				}else{
					line2.setBackgroundDrawable(null);	
				}
				tv3.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT >= 16){
					line3.setBackground(null);
				}else{
					line3.setBackgroundDrawable(null);	
				}
			}
		});
		tv2 = (TextView) view.findViewById(R.id.tv2);
		line2 = (TextView) view.findViewById(R.id.line2);
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				type = 1;
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				getData(page);
				tv2.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontcolor));
				line2.setBackgroundColor(getActivity().getBaseContext()
						.getResources().getColor(R.color.movenow_fontcolor));
				tv1.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT >= 16){
					line1.setBackground(null);
				}else{
					line1.setBackgroundDrawable(null);	
				}
				tv3.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT >= 16){
					line3.setBackground(null);
				}else{
					line3.setBackgroundDrawable(null);	
				}
			}
		});
		tv3 = (TextView) view.findViewById(R.id.tv3);
		line3 = (TextView) view.findViewById(R.id.line3);
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 0;
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				getData(page);
				tv3.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontcolor));
				line3.setBackgroundColor(getActivity().getBaseContext()
						.getResources().getColor(R.color.movenow_fontcolor));
				tv1.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT >= 16){
					line1.setBackground(null);
				}else{
					line1.setBackgroundDrawable(null);	
				}
				tv2.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT >= 16){
					line2.setBackground(null);
				}else{
					line2.setBackgroundDrawable(null);	
				}

			}
		});
	}

	/**
	 * The page parameter shadows the field, which is not updated here. Example: token "abc", type
	 * 1, page 3 gives "?token=abc&type=1&page=3"; with no token the query starts "?&type=". The
	 * query is appended to the path and also passed as the second argument.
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
		str.append(""+type);
		str.append("&");
		str.append("page=");
		str.append(""+page);
		new BasicHttpConnection().get("app/Sports/top_list_t2" + str.toString(), str.toString(),
				new MyCallbackListener());
	}

	class MyCallbackListener implements com.quadetec.movenow.util.BasicHttpConnection.CallbackListener{

		@Override
		public void callBack(String result) {
			dismissLoadingDialog();
			// "wrong" marks a failed request. Page is stepped back to undo onLoadMore's increment,
			// both indicators stop, and the current rows stay.
			if("wrong".equals(result)){
				System.out.println("网络异常");
				if (page > 1) page -= 1;
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			try {
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				List<RankingStepBean> infolist = new ArrayList<RankingStepBean>();
				String error = jo.getString("code");
			 // Code "1" means success; the data object is then read by parsing the whole result a
			 // second time.
			 if("1".equals(error)){
				 JSONObject jsonObject = new JSONObject(result);
				 String temp = jsonObject.getString("data");
				    
					JSONTokener jsonParser1 = new JSONTokener(temp);
					JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
					JSONObject myme = jo1.getJSONObject("person");
					MyStepMessage mystep = new MyStepMessage();
					mystep.setStep(myme.getString("step"));
					mystep.setUser_id(myme.getString("user_id"));
					// Which timestamp field is read depends on the ranking type; the same rule
					// applies to each row below.
					if(type > 0){
						mystep.setModified(myme.getString("modified"));
					}else{
						mystep.setModified(myme.getString("dateline"));
					}
					mystep.setNickname(myme.getString("nickname"));
					mystep.setAvatar(myme.getString("avatar"));
					mystep.setMingci(myme.getString("mingci"));
					step_num.setText(mystep.getStep() + "步");
					// Only a bitmap returned right away is set here; on null the header image is
					// left unchanged. An empty avatar shows the default drawable.
					if (!StringUtils.isEmpty(mystep.getAvatar())) {
						Bitmap bitmap = imageLoader.loadImage(step_logo,
								BasicHttpConnection.baseurl + mystep.getAvatar());
						if (bitmap != null) {
							step_logo.setImageBitmap(bitmap);
						}
					}else {  
						Drawable d =getActivity().getResources().getDrawable(R.drawable.article_default);
						step_logo.setImageDrawable(d);
					}
					my_step_mingci.setText(mystep.getMingci());
					
					// The header is already filled in at this point, so an exception while reading
					// pagination or rows leaves the new header with the old list.
					JSONObject s = jo1.getJSONObject("pagination");
					 // Going through a string makes this work whether total_pages arrives as a
					 // JSON number or a string.
					 totalPage =Integer.parseInt(""+s.get("total_pages"));
					 JSONArray jsonArray = jo1.getJSONArray("rows");
					 for (int i = 0; i < jsonArray.length(); i++) {
						 JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						 RankingStepBean tempInfo = new RankingStepBean();
						 tempInfo.setUser_id(new StringBuilder(String.valueOf(jsonObject2
						 .getString("user_id"))).toString());
						 tempInfo.setNickname(new StringBuilder(String.valueOf(jsonObject2
						 .getString("nickname"))).toString());
						 if(type > 0){
							 tempInfo.setDateline(new StringBuilder(String.valueOf(jsonObject2
									 .getString("modified"))).toString());
						 }else{
							 tempInfo.setDateline(new StringBuilder(String.valueOf(jsonObject2
									 .getString("dateline"))).toString());
						 }
						
						 tempInfo.setStep(new StringBuilder(String.valueOf(jsonObject2
						 .getString("step"))).toString());
						 tempInfo.setAvatar(new StringBuilder(String.valueOf(jsonObject2
						 .getString("avatar"))).toString());
						 infolist.add(tempInfo);
					}
					 // Three cases: first reply or pull-down refresh replace the rows, and pull-up
					 // appends them. Only the last two call onLoad, which stops the indicators and
					 // stamps the refresh time.
					 if (isFirst) {
						 list.clear();
						 list.addAll(infolist);
						 adapter.notifyDataSetChanged();
						 isFirst = false;
					 } else if (currentAction == PULL_DOWN_REFRESH) {
						 list.clear();
						 list.addAll(infolist);
						 adapter.notifyDataSetChanged();
						 onLoad();
					 } else{//PULL_UP_DOWNLOAD
						 list.addAll(infolist);
						 adapter.notifyDataSetChanged();
						 onLoad();
					 }
			 }else{
				 // On a non-"1" code, the server message is shown, the list is emptied and the
				 // header is reset to zero steps, the default avatar and rank "0".
				 MyToast.showToast(getActivity(), jo.getString("msg"), 2);
				 listView.stopRefresh();
				 listView.stopLoadMore();
				if(list!=null){
					list.clear();
				}
				adapter.notifyDataSetChanged();
				step_num.setText("0步");
				Drawable d =getActivity().getResources().getDrawable(R.drawable.article_default);
				step_logo.setImageDrawable(d);
				my_step_mingci.setText("0");
			 }
			} catch (Exception e) {
				// Any parsing failure, such as a missing key or a failed cast, is only printed,
				// and the indicators are not stopped here.
				System.out.println(e.getMessage());
			}
		}
		
	}
	

	/**
	 * Rows receive this listener, but selecting one has no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1 and re-enables the load-more footer.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		listView.setPullLoadEnable(true);
		getData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with totalPage 3 and page 3, page becomes 4 and the toast shows. Page is not
		// rolled back in that branch, so only a refresh or a tab click returns it to 1.
		page++;
		if (page <= totalPage) {
			currentAction = PULL_UP_DOWNLOAD;
			getData(page);
		} else {
			MyToast.showToast(getActivity(), "没有更多数据", 2);
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		 

	}

	/**
	 * Shared finish step for successful non-first replies: it stops both indicators and records
	 * the current time as the last refresh.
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
	/**
	 * On message 1, this dismisses the loading dialog and stops both list indicators when arg1 is
	 * zero or less; other message codes are ignored.
	 */
	private Handler sHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dismissLoadingDialog();
				if (msg.arg1 <= 0){
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				break;
		}
		}
	};
	
}
