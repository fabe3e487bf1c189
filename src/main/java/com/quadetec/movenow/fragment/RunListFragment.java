/*
 * Shows a paged ranking of running distances for a group, with the user's own distance, avatar and
 * rank above the list. The three tabs (tv1, tv2, tv3) set type to 2, 1 or 0, go back to page 1 and
 * fetch again. Pull-down refresh reloads page 1, and pull-up asks for the next page until
 * totalPage is reached. getData builds the request and hands the reply to MyCallbackListener. That
 * listener parses the JSON, fills the header views, sets totalPage, and then either replaces or
 * appends rows in the list the adapter shares, depending on isFirst and currentAction.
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

public class RunListFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{

	
	/**
	 * Values of currentAction: the callback replaces the list on a refresh and appends to it on a
	 * load-more.
	 */
	private final static int PULL_DOWN_REFRESH = 0;// 下拉刷新
	private final static int PULL_UP_DOWNLOAD = 1;// 上滑加载更多

	private XListView listView;// listView控件
	
	private RankingHeadListAdapter adapter;

	private AsyncImageLoader imageLoader;
	
	private CircleImageView run_logo;
	private TextView run_distance;
	private TextView my_run_mingci;
	
	
	/**
	 * Page last requested; tabs and refresh reset it to 1, and onLoadMore increases it.
	 */
	int page = 1;
	
	/**
	 * Taken from pagination.total_pages of the last successful reply; onLoadMore checks page
	 * against it.
	 */
	int totalPage = 1;

	/**
	 * The adapter is built on this same instance, so it is changed in place and then followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private List<RankingBean> list = new ArrayList<RankingBean>();
	
	/**
	 * Sent as the type parameter: 2 for tv1 (the default tab), 1 for tv2 and 0 for tv3.
	 */
	private int type = 2;

	/**
	 * Stays true until the first successful reply, which always replaces the list whatever
	 * currentAction holds.
	 */
	private boolean isFirst = true;
	
	TextView tv1;
	TextView line1;
	TextView tv2;
	TextView line2;
	TextView tv3;
	TextView line3;
	
	String group_id = "";
	
	 /**
	  * Acts only on PULL_UP_DOWNLOAD: it closes the loading dialog and stops both list indicators
	  * when arg1 is zero or less.
	  */
	 private Handler sHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PULL_UP_DOWNLOAD://加载更多
					//完成加载
					dismissLoadingDialog();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.run_fragment, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		listView = (XListView) view.findViewById(R.id.listView);

		// Enables the footer so that scrolling to the end calls onLoadMore.
		listView.setPullLoadEnable(true);
		
		imageLoader = new AsyncImageLoader(getActivity().getApplicationContext());
		
		listView.setXListViewListener(this);
		
		listView.setOnItemClickListener(this);
		
		adapter = new RankingHeadListAdapter(getActivity(), list);
		
		listView.setAdapter(adapter);
		
		listView.setFooterViewStyle("查看全部",getResources().getColor(R.color.ca88558),getResources().getColor(R.color.back_main));
		
		
		run_distance = (TextView) view.findViewById(R.id.run_distance);
		
		//我的缩略头像
		run_logo = (CircleImageView)view.findViewById(R.id.run_logo);
		
		//我的跑步名次
		my_run_mingci = (TextView) view.findViewById(R.id.my_run_mingci);

		initView(view);
		
		
		// First load is page 1 with type 2; the dialog shown next is closed at the start of
		// callBack.
		getData(1);
		showLoadingDialog("数据加载中");
	}
	
	@SuppressLint("NewApi")
	private void initView(View view){
		tv1 = (TextView) view.findViewById(R.id.tv1);
		line1 = (TextView) view.findViewById(R.id.line1);
		// Clears the rows at once so the old ranking is not shown while the new one loads, and
		// sets PULL_DOWN_REFRESH so the reply replaces the list. It then highlights tv1 and its
		// underline and dims the other two tabs.
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 2;
				page = 1;
				currentAction = PULL_DOWN_REFRESH;
				listView.setPullLoadEnable(true);
				list.clear();
				adapter.notifyDataSetChanged();
				getData(page);
				tv1.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontcolor));
				line1.setBackgroundColor(getActivity().getBaseContext()
						.getResources().getColor(R.color.movenow_fontcolor));
				tv2.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				
				
				// setBackground exists from API 16; older systems use setBackgroundDrawable, and
				// passing null to either removes the underline.
				if (Build.VERSION.SDK_INT >= 16) {
					line2.setBackground(null);
				} else {
					line2.setBackgroundDrawable(null);
				}
				
				tv3.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= 16) {
					line3.setBackground(null);
				} else {
					line3.setBackgroundDrawable(null);
				}
				
			}
			
		});
		
		
		tv2 = (TextView) view.findViewById(R.id.tv2);
		line2 = (TextView) view.findViewById(R.id.line2);
		
		// Same steps as the first tab, with type 1 and tv2/line2 highlighted.
		tv2.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				type = 1;
				page = 1;
				currentAction = PULL_DOWN_REFRESH;
				listView.setPullLoadEnable(true);
				list.clear();
				adapter.notifyDataSetChanged();
				getData(page);
				tv2.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontcolor));
				
				line2.setBackgroundColor(getActivity().getBaseContext()
						.getResources().getColor(R.color.movenow_fontcolor));
				tv1.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= 16) {
					line1.setBackground(null);
				} else {
					line1.setBackgroundDrawable(null);
				}
				
				tv3.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= 16) {
					line3.setBackground(null);
				} else {
					line3.setBackgroundDrawable(null);
				}
			}

		});
		
		
		tv3 = (TextView) view.findViewById(R.id.tv3);
		line3 = (TextView) view.findViewById(R.id.line3);
		
		// Same steps again, with type 0 and tv3/line3 highlighted.
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 0;
				page = 1;
				currentAction = PULL_DOWN_REFRESH;
				listView.setPullLoadEnable(true);
				list.clear();
				adapter.notifyDataSetChanged();
				getData(page);
				tv3.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontcolor));
				
				line3.setBackgroundColor(getActivity().getBaseContext()
						.getResources().getColor(R.color.movenow_fontcolor));
				
				tv1.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				
				if (Build.VERSION.SDK_INT >= 16) {
					line1.setBackground(null);
				} else {
					line1.setBackgroundDrawable(null);
				}
				
				
				tv2.setTextColor(getActivity().getBaseContext().getResources()
						.getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= 16) {
					line2.setBackground(null);
				} else {
					line2.setBackgroundDrawable(null);
				}
			}
		});
	}
	
	
	/**
	 * Builds the query string. For example, token abc, group 5, type 2 and page 3 give
	 * "?token=abc&group_id=5&type=2&page=3". With no token it starts "?&group_id=". The group
	 * comes from BangActivity.group_id, and the page parameter hides the field of the same name.
	 */
	void getData(int page){
		StringBuilder params = new StringBuilder("");
		params.append("?");
		if (GlobalApplication.token != null) {
		params.append("token=");
		params.append(GlobalApplication.token);
		}
		params.append("&");
		params.append("group_id=");
		params.append(""+BangActivity.group_id);
		params.append("&");
		params.append("type=");
		params.append(""+type);
		params.append("&");
		params.append("page=");
		params.append(""+page);
		new BasicHttpConnection().get("app/Sports/top_grouplist_t1"+params.toString(),params.toString(), new MyCallbackListener());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	
	/**
	 * Must be set before each getData call, because the callback reads it to decide between
	 * replacing and appending.
	 */
	private int currentAction = PULL_DOWN_REFRESH;

	/**
	 * Does not clear the list, so the old rows stay visible until the reply for page 1 replaces
	 * them.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		currentAction = PULL_DOWN_REFRESH;// 下拉刷新
		listView.setPullLoadEnable(true);
		getData(page);
		
		
		
	}

	@Override
	public void onLoadMore() {
		// Page goes up before the check. With totalPage 3 and page 3 it becomes 4, which fails the
		// check, so a toast is shown. Page stays past the end until a refresh or a tab resets it.
		page++;
		if (page <= totalPage) {
			currentAction = PULL_UP_DOWNLOAD;// 上滑加载
			getData(page);
			
		} else {
			MyToast.showToast(getActivity(), "没有更多数据", 2);
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	/**
	 * Stops both indicators and stamps the current time as the last refresh time.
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

	
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			
			dismissLoadingDialog();
			
			// The string "wrong" marks a failed request; anything else is treated as JSON.
			if(!"wrong".equals(result))
			{
		     try
		     {
	 JSONTokener jsonParser = new JSONTokener(result);
	  JSONObject jo = (JSONObject) jsonParser.nextValue();  
	  ArrayList<RankingBean> infolist = new ArrayList<RankingBean>();
	  // Code "1" means success; any other code shows msg and resets the views below.
	  String error = jo.getString("code");
	  
    //json 无错误，请求成功
	  if("1".equals(error)){
		  // Parses the reply again, then reads data as text and tokenizes it once more to get the
		  // nested object.
		  JSONObject jsonObject = new JSONObject(result);
		  String temp = jsonObject.getString("data");
		  JSONTokener jsonParser1 = new JSONTokener(temp);
		  JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
		  
		  //我的名次的实体类
		  JSONObject myme = jo1.getJSONObject("person");
		  RunMyMessage runme =  new RunMyMessage();
		  runme.setDistance(myme.getString("distance"));
		  runme.setUser_id(myme.getString("user_id"));
		  runme.setModified(myme.getString("modified"));
		  runme.setNickname(myme.getString("group_nickname"));
		  runme.setAvatar(myme.getString("avatar"));
		  runme.setMingci(myme.getString("mingci"));
		  
		  //更新我的跑步距离
		  run_distance.setText(runme.getDistance()+"km");
		  
		  // An empty avatar path shows the default picture; otherwise only a bitmap returned here
		  // is set on the view.
		  if(!StringUtils.isEmpty(runme.getAvatar())){
			  //载入缩略图
		 	 Bitmap bitmap = imageLoader.loadImage(run_logo, BasicHttpConnection.baseurl + runme.getAvatar());
				if (bitmap != null) {
		 			run_logo.setImageBitmap(bitmap);
		 		}
		  }else{
			  Drawable d = getActivity().getResources().getDrawable(R.drawable.article_default);
			  run_logo.setImageDrawable(d);
		  }
		  
		  //更新我的跑步名次
		  my_run_mingci.setText(runme.getMingci());
		  
		  JSONObject pagination = jo1.getJSONObject("pagination");
		  // Going through get() and string concatenation lets a number or a string parse the same
		  // way, so 4 and "4" both give 4. A non-numeric value throws and ends in the catch below.
		  totalPage = Integer.parseInt(pagination.get("total_pages")+"");
		  
		  JSONArray jsonArray= jo1.getJSONArray("rows");
		  for(int i=0;i<jsonArray.length();i++){
			  // The cast expects every row to be a JSON object.
			  JSONObject jsonObject2 =(JSONObject)jsonArray.opt(i);
			  RankingBean tempInfo = new RankingBean();
			  tempInfo.setUser_id(jsonObject2.getString("user_id")+"" );
			  tempInfo.setDistance(jsonObject2.getString("distance")+"");
			  tempInfo.setNickname(jsonObject2.getString("group_nickname")+"");
			  tempInfo.setModified(jsonObject2.getString("modified")+"");
			  tempInfo.setAvatar(jsonObject2.getString("avatar")+"");
			  infolist.add(tempInfo);
		  }
		  
		  
		  // The first reply skips onLoad, so no refresh time is stamped for it.
		  if(isFirst){
			  list.clear();
			  list.addAll(infolist);
			  adapter.notifyDataSetChanged();
			  isFirst = false;
		  }else{
			  
			  // Refresh and tab switches replace the rows; load-more appends them. For example,
			  // page 1 with 10 rows and then page 2 with 10 rows leaves 20.
			  if(currentAction==PULL_DOWN_REFRESH){
					list.clear();
					list.addAll(infolist);
					adapter.notifyDataSetChanged();
					onLoad();
			  } else{
					list.addAll(infolist);
					adapter.notifyDataSetChanged();
					onLoad();
				}
		  }
				
	  }else{
		  
		  // Shows the server message, empties the ranking and puts the header back to 0km, the
		  // default avatar and rank "0".
		  MyToast.showToast(getActivity(), jo.getString("msg"), 2);
		  //防止极端的情况
		  listView.stopRefresh();
		  listView.stopLoadMore();
		  if(list!=null)
			  list.clear();
		  adapter.notifyDataSetChanged();
		  adapter.notifyDataSetChanged();
		  
		  //恢复为默认
		  run_distance.setText("0km");
		  Drawable d = getActivity().getResources().getDrawable(R.drawable.article_default);
		  run_logo.setImageDrawable(d);
		  my_run_mingci.setText("0");
	  }
				
		     }catch (Exception e) {
		    	 System.out.println(e.getMessage());
			}
			}
			else
			{
				// On network failure only the indicators stop; the rows and header keep their last
				// values.
				System.out.println("网络异常");
				 //防止极端的情况
				  listView.stopRefresh();
				  listView.stopLoadMore();
			}
		}
	}


	/**
	 * Message hook from BaseFragment that this fragment leaves empty.
	 */
	@Override
	public void handleCallBack(Message msg) {
	
		
	}

}
