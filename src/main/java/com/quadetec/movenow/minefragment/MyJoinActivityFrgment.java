/*
 * Shows a paged list of the user's paid event applications and lets the user filter it by status,
 * open details, cancel or delete an entry. Every request goes through StartActivity.getRequest
 * with sHandler as the callback. List loads use code 1 and cancel or delete use code 2, and
 * sHandler branches on msg.what with the same values. The fields page, currentAction, isFirst and
 * status are shared between the refresh, load-more and filter paths and sHandler. They decide
 * whether a response replaces or extends totalList, which the adapter displays directly.
 */
package com.quadetec.movenow.minefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.ActivityDetailActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.JoinAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.JoinData;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.quadetec.movenow.view.ChangeStatusDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

public class MyJoinActivityFrgment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Status filter sent to the server; -1 means no filter, so getData leaves the parameter out.
     */
    int status=-1;
    int totalPage=1;
    private int page = 1;
    TextView activity_status;
    TextView enroll_tv;
    private XListView query_list;

    /**
     * Runs on the main thread, so it can touch the list, the adapter and totalList directly.
     */
    private Handler sHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                onLoad();
                dismissLoadingDialog();
                // A non-positive arg1 skips parsing. A failed load-more then undoes its page++, so
                // the next pull asks for the same page again: a failure on page 3 sets page back
                // to 2.
                if (msg.arg1 > 0) {
                    jd = null;
                    try {
                         jd = new Gson().fromJson(msg.obj.toString(), JoinData.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (jd != null) {
                        total_page = jd.getTotal_page();
                        total_rows=jd.getTotal_rows();
                        // A first load, a refresh or a new filter replaces the list, while a
                        // load-more only appends. currentAction keeps its last value until
                        // onRefresh or onLoadMore changes it.
                        if (isFirst || currentAction == PULL_DOWN_REFRESH) {
                            totalList.clear();
                            isFirst = false;
                        }
                        totalList.addAll(jd.getRows());
                        listAdapter.notifyDataSetChanged();
                        // Notifies the adapter a second time 800 ms after the data changed.
                        delUpdate.sendEmptyMessageDelayed(1, 800);
                    }
                    
                } else if (page > 1) {
                    page -= 1;
                }


            }else if(msg.what==2){
            	MyToast.showToast(getActivity(), msg.obj.toString(), 2);
            	// After a successful cancel or delete, the list is reloaded from page 1 and
            	// replaced, keeping the current filter.
            	if(msg.arg1>0){
            		isFirst=true;
            		page = 1;
            		getData(1,status);
            	}
            }

        }
    };

    private Handler delUpdate = new Handler() {
        public void handleMessage(Message msg) {
            // Clears any other pending delayed messages, so several quick loads end in a single
            // extra notify.
            delUpdate.removeCallbacksAndMessages(null);
            listAdapter.notifyDataSetChanged();
        }
    };

    private static final int PULL_DOWN_REFRESH = 0;
    private static final int PULL_UP_DOWNLOAD = 1;

    private int currentAction = PULL_DOWN_REFRESH;

    private int pageCount = 10;
    private int pageStart = 0;
    private JoinData jd;
    private JoinAdapter listAdapter;
    private int total_page;
	private int total_rows;
    /**
     * Backing list shared with the adapter. It is changed in place and never reassigned, so the
     * adapter always sees the current rows.
     */
    private ArrayList<ActivityBean> totalList = new ArrayList<ActivityBean>();
    private boolean isFirst=true;
    @Override
    public void handleCallBack(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_myjoin, null);
        initUI(view);
        return view;
    }

    private void initUI(View v) {
        activity_status = (TextView) v.findViewById(R.id.activity_status);
        query_list = (XListView) v.findViewById(R.id.query_list);
        query_list.setPullLoadEnable(true);
        query_list.setXListViewListener(this);
        query_list.setOnItemClickListener(this);
        // The two handlers set below receive the row's id as msg.obj when the user cancels or
        // deletes an entry in the adapter.
        listAdapter = new JoinAdapter(getActivity(), totalList, false);
        /*取消参赛通知*/
        listAdapter.setHandler(new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		HashMap<String, String> param=new HashMap<String, String>();
        		param.put("token", GlobalApplication.token);
        		param.put("sp_act_apply_id", msg.obj.toString());
        		StartActivity.getRequest(2, sHandler,"/app/User_common/cancel_act_apply",param);
        	}
        });
        
        /*删除通知*/
        listAdapter.setHandlerDelete(new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		HashMap<String, String> param=new HashMap<String, String>();
        		param.put("token", GlobalApplication.token);
        		param.put("id", msg.obj.toString());
        		StartActivity.getRequest(2, sHandler, "/app/User_common/recycle_sp_act_apply", param);
        		
        	}
        });
        query_list.setAdapter(listAdapter);
        getData(1, status);
        // The dialog is dismissed in sHandler's code-1 branch.
        showLoadingDialog("数据加载中");
    }

    private void getData(int s,int status) {
    	
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("token", GlobalApplication.token);
        if(status!=-1){
        param.put("status", status+"");
        }
        param.put("page", s + "");
        param.put("user_id", GlobalApplication.user_id);
        // Only applications with pay_status 1 are requested; page is the 1-based page number.
        param.put("pay_status", "1");
        StartActivity.getRequest(1, sHandler,"/app/User_common/apply_match",param);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(), ActivityDetailActivity.class);
        Bundle b = new Bundle();
        // Subtracts one to turn the list row position into the totalList index, so row 1 opens
        // element 0.
        ActivityBean ab = initBean(totalList.get(position - 1));
        b.putSerializable("activitybean", ab);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Copies the match-specific fields onto the general activity fields of the same object, which
     * changes the element stored in totalList.
     */
    private ActivityBean initBean(ActivityBean ab) {
        ab.setId(ab.getMatch_id());
        ab.setMale_fee(ab.getMale_price());
        ab.setFemal_fee(ab.getFemale_price());
        ab.setActivitytime(ab.getTime());
        ab.setActivity_name(ab.getTitle());
        ab.setPlace(ab.getAddress());
        return ab;
    }

    @Override
    public void onRefresh() {
        // The list is not cleared here. It is replaced only when the page-1 response arrives,
        // because currentAction is PULL_DOWN_REFRESH.
        page = 1;
        currentAction = PULL_DOWN_REFRESH;
        query_list.setPullLoadEnable(true);
        getData(page, status);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.quadetec.movenow.published")) {
                onRefresh();
            }
        }
    };

    @Override
    public void onLoadMore() {
        // The page is incremented before the check. With total_page 3 and page 3, page becomes 4,
        // no request is sent, the toast is shown and both indicators are stopped.
        page++;
        if (page <= total_page) {
            currentAction = PULL_UP_DOWNLOAD;
            getData(page,status);
        } else {
            MyToast.showToast(getActivity(), "没有更多数据", 2);
            query_list.stopRefresh();
            query_list.stopLoadMore();
        }

    }

    /**
     * Stops both pull indicators and stamps the refresh time on every code-1 response, whether it
     * succeeded or failed.
     */
    private void onLoad() {
        query_list.stopRefresh();
        query_list.stopLoadMore();
        query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	/**
	 * 点击监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_status://活动状态
			ChangeStatusDialog mPaytypeDialog = new ChangeStatusDialog(getActivity());
			mPaytypeDialog.show();
			mPaytypeDialog.setPayTypeListener(new ChangeStatusDialog.OnPayTypeListener() {
				@Override
				public void onClick(String type,String value) {
					activity_status.setText(type);
					activity_status.setTag(value);
					// value must be an integer string, or parseInt throws.
					status=Integer.parseInt(value);
					page = 1;
					getData(page, status);
					isFirst=true;
				}
			});
			break;
		}

	}

}
