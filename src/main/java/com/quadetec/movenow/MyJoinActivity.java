/*
 * Lists the activities the user has joined and pages through them from
 * "/app/User_common/apply_match", with an optional status filter. List replies come in as code 1.
 * Cancel and delete actions from the adapter's row handlers come in as code 2, and a successful
 * one reloads page 1. sHandler decides between replacing and appending using isFirst and
 * currentAction, and then schedules a delayed second redraw through delUpdate. Pull-to-refresh,
 * load-more, the status dialog and the "published" broadcast all restart or advance paging through
 * getData.
 */
package com.quadetec.movenow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadetec.movenow.adapter.JoinAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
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

public class MyJoinActivity extends BaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private static final int PULL_DOWN_REFRESH = 0;
    private static final int PULL_UP_DOWNLOAD = 1;
    TextView activity_status;
    TextView enroll_tv;
    private JoinAdapter listAdapter;
    private XListView query_list;
    TextView text_title;

    /**
     * -1 means no filter, and getData then leaves out the status parameter. The dialog sets it to
     * another integer.
     */
    int status=-1;
    private JoinData jd;
    /**
     * Page count from the last parsed list reply. It is 0 until then, so any load-more before that
     * reply only shows the toast.
     */
    private int total_page;
    private int total_rows;
    int totalPage=1;
    /**
     * The page last requested. onLoadMore raises it, and a failed list reply above page 1 lowers
     * it again.
     */
    private int page=1;
    /**
     * what 1 is the joined-activity list response, what 2 is the response to cancelling or
     * deleting an application.
     */
    private Handler sHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Every list reply stops the pull indicators, stamps the time and closes the
                // loading dialog, whatever the outcome.
                onLoad();
                dismissLoadingDialog();
                if (msg.arg1>0) {
                    // Cleared first so that a parse failure leaves jd null and nothing is added to
                    // the list.
                    jd=null;
                    try {
                        jd = new Gson().fromJson(msg.obj.toString(), JoinData.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if(jd!=null){
                        total_page=jd.getTotal_page();
                        total_rows=jd.getTotal_rows();
                        // The first reply, or a pull-down, replaces the list; a load-more appends
                        // to it. For example, page 2 adds its rows after page 1's.
                        if(isFirst || currentAction == PULL_DOWN_REFRESH){
                            totalList.clear();
                            isFirst = false;
                        }
                        totalList.addAll(jd.getRows());
                        listAdapter.notifyDataSetChanged();
                        // Besides the redraw just above, asks for one more adapter redraw 800 ms
                        // later.
                        delUpdate.sendEmptyMessageDelayed(1,800);
                    }
                } else if (page > 1) {
                    page -= 1;
                }
            } else if (msg.what == 2) {
                MyToast.showToast(MyJoinActivity.this, msg.obj.toString(), 2);
                if (msg.arg1>0) {
                    // Cancel and delete both return code 2. The server message is always shown,
                    // and on success the list is rebuilt from page 1 as a replacement.
                    isFirst = true;
                    page = 1;
                    getData(1,status);
                }
            }
        };
    };

    /**
     * Removes any other pending messages before redrawing, so replies that arrive close together
     * share one redraw. For example, replies 300 ms apart schedule redraws at 800 and 1100 ms; the
     * first clears the second, so only one runs.
     */
    private Handler delUpdate=new Handler(){
        public void handleMessage(Message msg) {
            delUpdate.removeCallbacksAndMessages(null);
            listAdapter.notifyDataSetChanged();
        };
    };
    private int currentAction = PULL_DOWN_REFRESH;
    private int pageCount = 10;
    private int pageStart = 0;

    private ArrayList<ActivityBean> totalList=new ArrayList<>();
    private boolean isFirst=true;

    /**
     * The "com.quadetec.movenow.published" action triggers a pull-down reload. Other actions are
     * ignored.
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
        setContentView(R.layout.activity_myjoin);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("我参与的活动");
        activity_status = (TextView) findViewById(R.id.activity_status);
        query_list = (XListView) findViewById(R.id.query_list);
        query_list.setPullLoadEnable(true);
        query_list.setXListViewListener(this);
        query_list.setOnItemClickListener(this);
        listAdapter=new JoinAdapter(this,totalList,false);
        // The adapter sends a row's apply id in msg.obj. It is posted as sp_act_apply_id to the
        // cancel endpoint, and the reply goes to sHandler as code 2.
        listAdapter.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                HashMap<String, String> param = new HashMap<>();
                param.put("token", GlobalApplication.token);
                param.put("sp_act_apply_id", msg.obj.toString());
                StartActivity.getRequest(2, sHandler, "/app/User_common/cancel_act_apply", param);
            }
        });
        // Same flow as cancel, but msg.obj is sent as "id" to the recycle endpoint. The reply is
        // also code 2.
        listAdapter.setHandlerDelete(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                HashMap<String, String> param = new HashMap<>();
                param.put("token", GlobalApplication.token);
                param.put("id", msg.obj.toString());
                StartActivity.getRequest(2, sHandler, "/app/User_common/recycle_sp_act_apply", param);
            }
        });
        query_list.setAdapter(listAdapter);
        getData(1, status);
        // The dialog is dismissed only in sHandler's code-1 branch, that is, when the first list
        // reply arrives.
        showLoadingDialog("数据加载中");
    }

    /**
     * Always sends token, page, user_id and pay_status "1", and adds status only when it is not
     * -1. Request code 1 routes the reply to the list branch of sHandler.
     */
    private void getData(int page, int status) {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", GlobalApplication.token);
        if (status != -1) {
            param.put("status", status+"");
        }
        param.put("page", page+"");
        param.put("user_id", GlobalApplication.user_id);
        param.put("pay_status", "1");
        StartActivity.getRequest(1, sHandler, "/app/User_common/apply_match", param);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent=new Intent(this,ActivityDetailActivity.class);
        Bundle bundle=new Bundle();
        // The position is one ahead of the totalList index. The bean is changed by initBean before
        // it is serialized into the intent.
        bundle.putSerializable("activitybean",initBean(totalList.get(position-1)));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Copies the joined-activity fields (match_id, the prices, time, title, address) into the
     * general fields id, the fees, activitytime, activity_name and place. It changes the list
     * element itself and returns the same object.
     */
    private ActivityBean initBean(ActivityBean ab){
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
        // Restarts at page 1 as a pull-down, so the reply replaces the list, and re-enables
        // load-more.
        page=1;
        currentAction = PULL_DOWN_REFRESH;
        query_list.setPullLoadEnable(true);
        getData(page, status);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the check. For example, with total_page 3, page 2 becomes 3
        // and is fetched; page 3 becomes 4, shows "没有更多数据" and stops both indicators without a
        // request.
        page++;
        if (page <= total_page) {
            currentAction = PULL_UP_DOWNLOAD;
            getData(page, status);
        } else {
            MyToast.showToast(MyJoinActivity.this, "没有更多数据", 2);
            query_list.stopRefresh();
            query_list.stopLoadMore();
        }
    }

    private void onLoad() {
        query_list.stopRefresh();
        query_list.stopLoadMore();
        // 显示时间
        query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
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
            case R.id.layout_status:
                ChangeStatusDialog mPaytypeDialog = new ChangeStatusDialog(
                        MyJoinActivity.this);
                mPaytypeDialog.show();
                mPaytypeDialog
                        .setPayTypeListener(new ChangeStatusDialog.OnPayTypeListener() {

                            @Override
                            public void onClick(String type, String value) {
                                activity_status.setText(type);
                                activity_status.setTag(value);
                                // The dialog value must parse as an int. The new filter is fetched
                                // from page 1.
                                status =Integer.parseInt(value);
                                page = 1;
                                getData(page,status);
                                // With isFirst true, the reply for the new filter replaces the
                                // list even if currentAction is still PULL_UP_DOWNLOAD.
                                isFirst=true;
                            }
                        });
                break;
            default:
                break;
        }
    }
}
