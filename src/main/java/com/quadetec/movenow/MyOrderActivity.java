/*
 * Lists order entries in a pull-to-refresh XListView over totalList, drawn by OrderAdapter, with
 * two tab headers above it. onCreate wires the list and calls swpage, which restyles the tabs and
 * starts a refresh. onRefresh and onLoadMore set page and currentAction, and startConfirmRequest
 * posts to the apply_match endpoint. MyCallbackListener reads data.rows into ActivityBean objects,
 * then replaces or extends totalList according to isFirst and currentAction, and rolls page back
 * when a load-more fails. Tapping a row hands the matching bean to ActivityDetailActivity.
 */
package com.quadetec.movenow;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.adapter.OrderAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description 我的订单页面
 */
public class MyOrderActivity extends FragmentActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	TextView text_title,enroll_tv;//标题
	private XListView query_list;//待确认的活动列表
	private OrderAdapter listAdapter;
	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;//当前操作
	/**
	 * Read by the callback: PULL_DOWN_REFRESH replaces totalList, and PULL_UP_DOWNLOAD appends to
	 * it.
	 */
	private int currentAction = PULL_DOWN_REFRESH;
	private int pageCount = 10;
	private int pageStart = 0;
	/**
	 * Shared with OrderAdapter and indexed by onItemClick, so rows are changed in place and each
	 * change is followed by notifyDataSetChanged.
	 */
	private ArrayList<ActivityBean> totalList = new ArrayList<ActivityBean>();//总数据列表
	private boolean isFirst = true;//首次进入
	/**
	 * Page last requested; onLoadMore raises it, and a failed load-more lowers it again in the
	 * callback.
	 */
	int page=1;
	//上活动按钮
	private TextView pageYuTxt;
	private View pageYuLine;
	//寻活动按钮
	private TextView pageHuoText;
	private View pageHuoLine;
	/**
	 * Selected tab; -1 means none, so the first swpage call always applies its styling and
	 * refresh.
	 */
	private int cPage=-1; 
	private static final int PAGE_HUO = 0;
	private static final int PAGE_YU  = 1;
	//收到发布广播时刷新列表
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
		setContentView(R.layout.activity_myorderlist);
		//初始化分页按钮
		pageHuoText = (TextView) findViewById(R.id.pageHuoText);
		pageYuTxt = (TextView) findViewById(R.id.pageYuTxt);
		pageHuoLine = (View) findViewById(R.id.pageHuoLine);
		pageYuLine = (View) findViewById(R.id.pageYuLine);
		
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("我的订单");//设置标题
		/** 活动列表 **/
		query_list =(XListView) findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		listAdapter = new OrderAdapter(this,totalList);
		query_list.setAdapter(listAdapter);
		//默认打开预约活动
		swpage(1);
	}
	
	/**
	 * 切换预约、大厅列表
	 * */
	private void swpage(int page){
		// Choosing the tab that is already selected does nothing, so it does not reload the list.
		if(page!=cPage){
			cPage = page;
			// The chosen tab gets movenow_fontcolor and a visible underline, and the other gets
			// movenow_fontdarkcolor and an INVISIBLE underline, which still keeps its space in the
			// layout.
			if(cPage==PAGE_HUO){
				//预约活动状态
				pageHuoText.setTextColor(getResources().getColor(R.color.movenow_fontcolor));
				pageHuoLine.setVisibility(View.VISIBLE);
				//寻找活动状态
				pageYuTxt.setTextColor(getResources().getColor(R.color.movenow_fontdarkcolor));
				pageYuLine.setVisibility(View.INVISIBLE);
			}else{
				//预约活动状态
				pageHuoText.setTextColor(getResources().getColor(R.color.movenow_fontdarkcolor));
				pageHuoLine.setVisibility(View.INVISIBLE);
				//寻找活动状态
				pageYuTxt.setTextColor(getResources().getColor(R.color.movenow_fontcolor));
				pageYuLine.setVisibility(View.VISIBLE);
			}
			//获取约活动列表
			onRefresh();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler sHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int pagecount=0;
			if( msg.what == 1 ){
				//寻活动
				pagecount = msg.arg1;
			}else if(  msg.what == 2  ){
				//约活动
				pagecount = msg.arg1;
			}
		}
	};
	
	/**
	 * 获取活动列表
	 * */
	private void getData(int page){
		//我要约
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("token", GlobalApplication.token);
		param.put("page", page+"");
		if(cPage==PAGE_HUO){
			StartActivity.getRequest(1,sHandler,"/app/User_common/apply_match" , param);
		}else{
			StartActivity.getRequest(2,sHandler,"/app/User_common/order",param);
		}
	}
	
	/**
	 * 获取用户确认的活动
	 * */
    private void startConfirmRequest(int page){
    	StringBuilder str = new StringBuilder("");
    	//获取接口参数
		str.append("?");
		str.append("token="+GlobalApplication.token);
		str.append("&");
		str.append("page="+page);
		//执行活动查询
		BasicHttpConnection connection=new BasicHttpConnection();//http连接工具
		// The query string goes both onto the path and into the body, e.g.
		// "?token=<token>&page=2", and the path is apply_match whichever tab is selected.
		connection.post("app/User_common/apply_match"+str.toString(), str.toString(), new MyCallbackListener());
    }
    
	/**
	 * 服务请求回调函数
	 * */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener{
	 	@Override
		public void callBack(String result) {
	 		//解析数据
			 if(!"wrong".equals(result)){
	    		try {
	    			JSONTokener jsonParser = new JSONTokener(result);
	    	        JSONObject jo = (JSONObject) jsonParser.nextValue();//获取json对象
	    	        //解析约活动列表数据
	        		ArrayList<ActivityBean> infolist = new ArrayList<ActivityBean>();
	        		//获取Json中的状态码
	        		String error = jo.getString("code");
					if("1".equals(error)){
	        			// Here data is an object whose rows field holds the array, e.g.
	        			// {"code":"1","data":{"rows":[...]}}; it is parsed a second time from its
	        			// string form.
	        			String temp =(new JSONObject(result)).getString("data");
	        			JSONTokener jsonParser1 = new JSONTokener(temp);
	        			JSONObject jo1 = (JSONObject) jsonParser1.nextValue();//获取json对象
	        			JSONArray jsonArray = jo1.getJSONArray("rows");
	        			for(int i=0;i< jsonArray.length();i++){
	        				JSONObject jsonObject2 = (JSONObject)jsonArray.opt(i);
	        				ActivityBean tempInfo = new ActivityBean();
	        				String id = jsonObject2.getString("match_id");
	        				tempInfo.setId(id);
	        				tempInfo.setActivity_name(jsonObject2.getString("title"));
	        				tempInfo.setActivitytime(jsonObject2.getString("time"));
	        				tempInfo.setPlace(jsonObject2.getString("address"));
	        				tempInfo.setGethertime(jsonObject2.getString("collection_time"));
	        				// The venue count is fixed at "1" and is not read from the reply, and
	        				// the predicted fee is taken from male_price, the same value stored as
	        				// the male fee.
	        				tempInfo.setVenuenum("1");
	        				tempInfo.setPaytype(jsonObject2.getString("pay_type"));
	        				tempInfo.setPreditfee(jsonObject2.getString("male_price"));
	        				tempInfo.setPay_status(jsonObject2.getString("pay_status"));
	        				tempInfo.setAmount(jsonObject2.getString("amount"));
	        				tempInfo.setMale_fee(jsonObject2.getString("male_price"));
	        				tempInfo.setFemal_fee(jsonObject2.getString("female_price"));
	        				tempInfo.setMale_num(jsonObject2.getString("male_num"));
	        				tempInfo.setFemale_num(jsonObject2.getString("female_num"));
	        				tempInfo.setOrdersn(jsonObject2.getString("order_sn"));
	        				tempInfo.setMaxnum(jsonObject2.getString("people_num"));
	        				tempInfo.setEnrollnum(jsonObject2.getString("join_num"));
	        				tempInfo.setSp_act_apply_id(jsonObject2.getString("sp_act_apply_id"));
	        				
	        				// join_status is optional: org.json's getString throws when the key is
	        				// absent, and the row then gets "1". Every other field is required, so
	        				// one missing key drops the whole page through the outer catch.
	        				try {
	        					tempInfo.setJoin_status(jsonObject2.getString("join_status"));
							} catch (Exception e) {
								tempInfo.setJoin_status("1");
							}
	        				infolist.add(tempInfo);
	        			}
	        			//更新列表
	        			if(isFirst){
		        			totalList.clear();
		        			totalList.addAll(infolist);
		        			listAdapter.notifyDataSetChanged();
		        			isFirst = false;
	        			}else{
	        				// Refresh replaces the rows and load-more appends, e.g. 10 shown plus
	        				// 10 new gives 20; both then end the pull indicators.
	        				if(currentAction == PULL_DOWN_REFRESH){
	        					totalList.clear();
	        					totalList.addAll(infolist);
	        					listAdapter.notifyDataSetChanged();
	        					onLoad();
	        				}else{
	        					totalList.addAll(infolist);
	        					listAdapter.notifyDataSetChanged();
	        					onLoad();
	        				}
	        			}
	        			
	        		}else{
	        			MyToast.showToast(
	        				MyOrderActivity.this, 
	        				jo.getString("msg"), 
	        				2);
	        			// Undoes onLoadMore's increment: if page 3 fails, page goes back to 2 and
	        			// the next load-more asks for 3 again.
	        			if(currentAction == PULL_UP_DOWNLOAD) page -= 1;
	        			query_list.stopRefresh();
	        			query_list.stopLoadMore();
	        		}
	    		} catch (Exception e) {
	    			// Parse errors are only printed, and page and totalList are left unchanged.
	    			System.out.println(e.getMessage());
	    		}
		 	}else{
		 		System.out.println("网络异常");
		 		if(currentAction == PULL_UP_DOWNLOAD) page -= 1;
		 		query_list.stopRefresh();
    			query_list.stopLoadMore();
		 	}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//传递活动json至活动详情
		Intent intent=new Intent( MyOrderActivity.this,ActivityDetailActivity.class);
		Bundle bundle=new Bundle();
		// List positions run one ahead of totalList, so position 1 opens totalList.get(0); the
		// bean is passed as a Serializable extra under "activitybean".
		bundle.putSerializable("activitybean", totalList.get(position-1));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 下拉刷新至顶端
	 */
	@Override
	public void onRefresh() {
		// Resets to page 1 and re-enables load-more before the request.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		//获取约活动列表
		query_list.setPullLoadEnable(true);
		startConfirmRequest(page);
	}

	/**
	 * 上拉刷新至底部
	 */
	@Override
	public void onLoadMore() {
		page++;
		currentAction = PULL_UP_DOWNLOAD;
		//获取约活动列表
		startConfirmRequest(page);
	}
	
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		query_list.stopRefresh();
		query_list.stopLoadMore();
		query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}
	
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
	/**
	 * @Description 点击事件监听
	 * @param v 点击的组件
	 */
	public void onClick(View v) {
		// Tab clicks go through swpage, which ignores the tab that is already selected.
		switch (v.getId()) {
			//左上角返回按钮
			case R.id.button_backward:
				finish();
				break;
				
			//切换寻活动栏
			case R.id.pageHuo:
				swpage(PAGE_HUO);
				break;
			//切换约活动栏
			case R.id.pageYu:
				swpage(PAGE_YU);
				break;
		}
	}
}
