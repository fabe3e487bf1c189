/*
 * Shows the signed-in user's collection list and pages through it with pull-to-refresh and
 * load-more. getData sends a request with code 1, and sHandler receives the reply. sHandler parses
 * the JSON into CollectionData and either replaces or appends to totalList, the list that the
 * adapter also holds. The choice depends on isFirst and currentAction, which onRefresh and
 * onLoadMore set before each request. When a response fails or cannot be parsed, only a load-more
 * moves page back by one.
 */
package com.quadetec.movenow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.quadetec.movenow.adapter.CollectionAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.CollectionData;
import com.quadetec.movenow.entity.CollectionEntity;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏
 */
@SuppressLint("NewApi")
public class MyCollectionActivity extends BaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private static final int PULL_DOWN_REFRESH = 0;
    private static final int PULL_UP_DOWNLOAD = 1;
    // 按钮
    Button button_forward;
    String id;

    private CollectionAdapter listAdapter;
    private XListView query_list;
    private ArrayList<CollectionEntity> totalList=new ArrayList<>();
    /**
     * Stays true until the first parsed response arrives or onRefresh runs. While it is true, the
     * next parsed response replaces the list whatever currentAction holds.
     */
    private boolean isFirst=true;

    /**
     * Read only by sHandler: PULL_DOWN_REFRESH makes a response replace totalList, and
     * PULL_UP_DOWNLOAD makes it append.
     */
    private int currentAction = PULL_DOWN_REFRESH;

    int page=1;
    ActivityBean temp=null;

    TextView text_title;// 标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvenuelist);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("我的收藏");
        setupViews();
    }

    private void setupViews() {
        query_list = (XListView) findViewById(R.id.query_list);
        query_list.setPullLoadEnable(true);
        query_list.setXListViewListener(this);
        query_list.setOnItemClickListener(this);
        // The adapter is built on totalList itself, so sHandler changes that list in place and
        // then calls notifyDataSetChanged to redraw it.
        listAdapter=new CollectionAdapter(this,totalList);
        query_list.setAdapter(listAdapter);
        getData(1);
    }

    /**
     * Request code 1 comes back as msg.what, which is the only code sHandler handles. The page
     * argument is sent as a decimal string, so 3 becomes "3".
     */
    private void getData(int page){
        HashMap<String, String> param = new HashMap<>();
        param.put("token", GlobalApplication.token);
        param.put("page",""+page);
        param.put("type", "2");
        StartActivity.getRequest(1,sHandler,"/app/User_common/collection",param);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent=new Intent(this,VenueDetailActivity.class);
        // Subtracts one from the click position to get the totalList index; for example, position
        // 1 opens totalList.get(0).
        intent.putExtra("venueid",totalList.get(position-1).getCid());
        intent.putExtra("userid",totalList.get(position-1).getUser_id());
        intent.putExtra("isCollected",true);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Restarts paging at 1 and re-enables load-more. Clearing isFirst means the reply is
        // handled in the PULL_DOWN_REFRESH branch, which also calls onLoad.
        page=1;
        isFirst=false;
        currentAction = PULL_DOWN_REFRESH;
        query_list.setPullLoadEnable(true);
        getData(1);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and stepped back if the request fails.
        page++;
        currentAction = PULL_UP_DOWNLOAD;
        getData(page);
    }

    /**
     * Ends both the refresh and the load-more indicators and stamps the current time. It is called
     * only after a parsed response that arrives after the first one.
     */
    private void onLoad() {
        query_list.stopRefresh();
        query_list.stopLoadMore();
        // 显示时间
        query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
    }

    private Handler sHandler = new Handler() {

        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            // msg.what 1 matches getData's request code, and a positive arg1 counts as a
            // successful reply; anything else takes the failure branch.
            if (msg.what == 1) {
                if(msg.arg1>0){
                    CollectionData cd=null;
                    try {
                        // A JsonSyntaxException is printed and leaves cd null, so that reply is
                        // handled like a failed one.
                        cd = new Gson().fromJson(msg.obj.toString(), CollectionData.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if(cd!=null){
                        // The first load only fills the list. It does not call onLoad, so no
                        // refresh time is set for it.
                        if(isFirst){
                            totalList.clear();
                            totalList.addAll(cd.getRows());
                            listAdapter.notifyDataSetChanged();
                            isFirst=false;
                        }
                        else{
                            if(currentAction == PULL_DOWN_REFRESH){
                                totalList.clear();
                                totalList.addAll(cd.getRows());
                                listAdapter.notifyDataSetChanged();
                                onLoad();
                            }
                            else{
                                // A load-more appends the new page's rows after the ones already
                                // shown.
                                totalList.addAll(cd.getRows());
                                listAdapter.notifyDataSetChanged();
                                onLoad();
                            }
                        }
                    }
                    else{
                        // Undoes the increment from onLoadMore, so the next pull asks for the same
                        // page again; for example, page 3 goes back to 2.
                        if(currentAction == PULL_UP_DOWNLOAD) page -= 1;
                        query_list.stopRefresh();
                        query_list.stopLoadMore();
                    }
                }
                else{
                    if(currentAction == PULL_UP_DOWNLOAD) page -= 1;
                    query_list.stopRefresh();
                    query_list.stopLoadMore();
                }
            }
        };
    };

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_backward:
                finish();
                break;
            default:
                break;
        }
    }
}
