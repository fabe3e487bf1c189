/*
 * Shows the message list for GlobalApplication.token in a pull-to-refresh XListView backed by
 * totalList, which MessageAdapter draws. onCreate asks for page 1; onRefresh and onLoadMore set
 * page and currentAction, then startConfirmRequest posts the query and MyCallbackListener parses
 * the reply. The callback uses isFirst and currentAction to decide whether the new page replaces
 * or extends totalList. On failure it rolls page back so that a later load-more asks for the same
 * page again.
 */
package com.quadetec.movenow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.adapter.MessageAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.Message;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description 我的消息页面
 */
public class MyMessageActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	TextView text_title,enroll_tv;//标题
	private XListView query_list;//消息列表
	private MessageAdapter listAdapter;
	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;//当前操作
	/**
	 * Read by the callback: PULL_DOWN_REFRESH makes the new page replace totalList, and
	 * PULL_UP_DOWNLOAD appends it.
	 */
	private int currentAction = PULL_DOWN_REFRESH;
	private int pageCount = 10;
	private int pageStart = 0;
	/**
	 * The adapter holds this same list, so it is changed in place with clear and addAll rather
	 * than reassigned, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<Message> totalList = new ArrayList<Message>();//总数据列表
	/**
	 * True until the first successful reply, which replaces the list and does not call onLoad.
	 */
	private boolean isFirst = true;//首次进入
	/**
	 * Page last requested, starting at 1; onLoadMore raises it and the callback lowers it again
	 * when that request fails.
	 */
	int page=1;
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
		setContentView(R.layout.activity_mymessage);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("我的消息");//设置标题
		/** 消息列表 **/
		query_list =(XListView) findViewById(R.id.query_list);
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		listAdapter = new MessageAdapter(this,totalList);
		query_list.setAdapter(listAdapter);
		//获取消息列表
		startConfirmRequest(1);
		// The callback closes this dialog first, whatever the outcome.
		showLoadingDialog("数据加载中");
	}
	
	/**
	 * 获取消息列表
	 * */
    private void startConfirmRequest(int page){
    	StringBuilder str = new StringBuilder("");
    	//获取接口参数
		str.append("?");
		// The same query string is appended to the path and also passed as the post body, e.g.
		// "?token=<token>&page=2".
		str.append("token="+GlobalApplication.token);
		str.append("&");
		str.append("page="+page);
		//执行消息查询
		BasicHttpConnection connection=new BasicHttpConnection();//http连接工具
		connection.post("app/User_common/message"+str.toString(), str.toString(), new MyCallbackListener());
    }
    
	/**
	 * 服务请求回调函数
	 * */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener{
	 	@Override
		public void callBack(String result) {
	 		dismissLoadingDialog();
	 		//解析数据
			 if(!"wrong".equals(result)){
	    		try {
	    			JSONTokener jsonParser = new JSONTokener(result);
	    	        JSONObject jo = (JSONObject) jsonParser.nextValue();//获取json对象
	    	        //解析消息列表数据
	        		ArrayList<Message> infolist = new ArrayList<Message>();
	        		//获取Json中的状态码
	        		String error = jo.getString("code");
					// Only code "1" counts as success; any other code shows the server's msg text
					// in a toast.
					if("1".equals(error)){
	        			JSONObject jsonObj =new JSONObject(result);
	        			// Here data is read directly as an array of message objects; if one
	        			// element lacks a field, getString throws and the whole page is dropped by
	        			// the catch below.
	        			JSONArray jsonArray = jsonObj.getJSONArray("data"); //得到相应正文中数组
	        			for(int i=0;i< jsonArray.length();i++){
	        				JSONObject jsonObject2 = (JSONObject)jsonArray.opt(i);
	        				Message tempInfo = new Message();
	        				String id = jsonObject2.getString("message_id");
	        				tempInfo.setMessage_id(id);
	        				tempInfo.setFrom(jsonObject2.getString("from"));
	        				tempInfo.setTitle(jsonObject2.getString("title"));
	        				tempInfo.setContent(jsonObject2.getString("content"));
	        				infolist.add(tempInfo);
	        			}
	        			//更新列表
	        			if(isFirst){
		        			totalList.clear();
		        			totalList.addAll(infolist);
		        			listAdapter.notifyDataSetChanged();
		        			isFirst = false;
	        			}else{
	        				// Refresh replaces the rows, while load-more adds to them: 10 rows
	        				// plus a page of 10 gives 20.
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
	        				MyMessageActivity.this, 
	        				jo.getString("msg"), 
	        				2);
	        			// Undoes onLoadMore's increment: if page 3 fails, page returns to 2 and
	        			// the next load-more asks for 3 again.
	        			if(currentAction == PULL_UP_DOWNLOAD) page -= 1;
	        			query_list.stopRefresh();
	        			query_list.stopLoadMore();
	        		}
	    		} catch (Exception e) {
	    			// Parse errors are only printed, and page and totalList stay as they were.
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
	}

	/**
	 * 下拉刷新至顶端
	 */
	@Override
	public void onRefresh() {
		// Starts again from page 1 and turns load-more back on before the request goes out.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		//获取消息列表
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
		//获取消息列表
		startConfirmRequest(page);
	}
	
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Runs only after a successful page; it stops both the header and footer indicators and
		// stamps the refresh time.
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
		switch (v.getId()) {
			//左上角返回按钮
			case R.id.button_backward:
				finish();
				break;
		}
	}
}
