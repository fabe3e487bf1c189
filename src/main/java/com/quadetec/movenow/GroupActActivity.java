/*
 * Shows a paged list of one group's activities fetched from the server, with pull-down to reload
 * and pull-up to load more. onResume empties the list and requests page 1. Each reply lands in
 * sHandler, which parses it with Gson, maps the rows to ActivityBean objects through changeData,
 * and either replaces or extends the list shared with the adapter. The page field tracks the last
 * requested page and is rolled back when a request fails. Tapping a row opens its detail screen,
 * and the title-bar buttons open the launch and search screens for the same group.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadetec.movenow.adapter.ActivityAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.ActListData;
import com.quadetec.movenow.entity.ActivityEntity;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.PullToRefreshView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群活动
 */
public class GroupActActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private SwipeMenuListView xListView;

    private List<ActivityBean> list = new ArrayList<ActivityBean>();

    private ActivityAdapter adapter;
    private ImageView forward, search;
    PullToRefreshView mPullToRefreshView;
    private int group_id;
    private int addable;
    private int page = 1;
    private int maxPage = 1;
    private int maxCell = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_meber);
        group_id = getIntent().getIntExtra("group_id", -1);
        // An addable of 0 hides the forward button; any other value, including the missing-extra
        // default -1, shows it.
        addable = getIntent().getIntExtra("addable", -1);
        setTitle("群活动");
        initTitleBackView();
        forward = (ImageView) findViewById(R.id.forward);
        search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        if (addable == 0) {
            forward.setVisibility(View.GONE);
        } else {
            forward.setVisibility(View.VISIBLE);
        }
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_detail_refresh_view);

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        xListView = (SwipeMenuListView) findViewById(R.id.collect_listView);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // The whole ActivityBean at the tapped position is passed to the detail screen as
                // a Serializable extra under activitybean.
                if (pos >= 0) {
                    Intent intent = new Intent(GroupActActivity.this,
                            ActivityDetailActivity.class);
                    list.get(pos).getIs_timeout();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("activitybean", (Serializable) list.get(pos));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        });
        adapter = new ActivityAdapter(GroupActActivity.this, list);
        xListView.setAdapter(adapter);
        // onResume resets this field to 1 and requests page 1 before each load.
        page = 0;
        showLoadingDialog("数据加载中");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is emptied before each resume load, which starts again from page 1.
        list.clear();
        page = 1;
        getData(page);
        // getData only posts an asynchronous request, so this refresh shows the emptied list until
        // sHandler fills it.
        adapter.notifyDataSetChanged();
    }

    private void getData(int page) {
        // A missing group_id extra (default -1) or a value of 0 sends no request. Each page asks
        // for 100 rows.
        if (group_id > 0) {
            HashMap<String, String> param = new HashMap<>();
            param.put("token", GlobalApplication.token);
            param.put("group_id", "" + group_id);
            param.put("page", "" + page);
            param.put("perpage", "100");

            StartActivity.getRequest(1, sHandler, "/app/Sp_activity", param);
        }
    }

    private Handler sHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    // Only what 1 with a positive arg1 updates data; otherwise the refresh views are
                    // completed and a message is shown.
                    if (msg.arg1 > 0) {
                        ActListData vld = new Gson().fromJson(msg.obj.toString(), ActListData.class);
                        if (vld != null) {
                            // total_page and total_rows are stored here; onFooterRefresh compares
                            // the row count against maxCell to decide whether another page exists.
                            maxPage = vld.getTotal_page();
                            maxCell = vld.getTotal_rows();
                            List<ActivityEntity> rows = vld.getRows();
                            List<ActivityBean> ab = changeData(rows);
                            // Page 1, from a resume or a header pull, replaces the contents; later
                            // pages append. For example, 100 rows and then 40 give 140 entries.
                            if (page == 1) {
                                list.clear();
                                list.addAll(ab);
                            } else {
                                list.addAll(ab);
                            }

                            mPullToRefreshView.onHeaderRefreshComplete();
                            mPullToRefreshView.setOnFooterRefreshListener(GroupActActivity.this);
                        } else {
                            // A reply that Gson parses to null is treated as no more data; on page
                            // 1 it still clears the old rows.
                            if (page == 1) {
                                list.clear();
                            }
                            mPullToRefreshView.onFooterRefreshComplete();
                            MyToast.showToast(GroupActActivity.this, "没有更多数据了", 2);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Rolling back the page number makes the next footer pull request the same
                        // page again. A failure on page 3 sets page to 2, and the next pull
                        // increments it back to 3.
                        if (page > 1) page -= 1;
                        mPullToRefreshView.onHeaderRefreshComplete();
                        mPullToRefreshView.onFooterRefreshComplete();
                        MyToast.showToast(GroupActActivity.this, "数据加载失败", 2);
                    }
                    break;
            }
        }
    };


    private List<ActivityBean> changeData(List<ActivityEntity> rows) {
        List<ActivityBean> tList = new ArrayList<ActivityBean>();
        // Empty rows produce an empty list; each entity becomes one bean, in the same order.
        for (ActivityEntity ae : rows) {
            ActivityBean ab = new ActivityBean();
            ab.setPlace(ae.getAddress());
            ab.setId(ae.getMatch_id());
            ab.setActivity_name(ae.getTitle());
            ab.setActivitytime(ae.getTime());
            ab.setEnd_time(ae.getEnd_time());
            ab.setProjectname(ae.getType());
            ab.setGethertime(ae.getCollection_time());
            ab.setMale_fee(ae.getMale_price());
            ab.setFemal_fee(ae.getFemale_price());
            // The join status fields come from the nested is_apply object only when it is present.
            // Otherwise apply_status is set to null explicitly, and join_status keeps the bean's
            // default.
            if(ae.getIs_apply()!= null){
                ab.setJoin_status(ae.getIs_apply().getStatus());
                ab.setJoin_status_str(ae.getIs_apply().getMsg());
            }
            ab.setType(ae.getJoin_status_str());
            ab.setMaxnum(ae.getPeople_num());
            ab.setEnrollnum(ae.getJoin_num());
            ab.setCover(ae.getCover());
            ab.setIs_timeout(ae.getIs_timeout());
            // venuenum is always the fixed text 1, and both projectname and status_str take the
            // entity's type.
            ab.setVenuenum("1");
            ab.setStatus_str(ae.getType());
            if(ae.getIs_apply()!= null){
                ab.setApply_status(ae.getIs_apply().getStatus());
            }else{
                ab.setApply_status(null);
            }
            tList.add(ab);
        }
        return tList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.forward:
                Intent intent = new Intent(GroupActActivity.this,
                        LaunchActivity.class);
                // The group id is sent as a String extra here, although this screen receives it as
                // an int.
                intent.putExtra("group_id", "" + group_id);
                startActivity(intent);
                break;
            case R.id.search:
                Intent intent_se = new Intent(GroupActActivity.this,
                        SearchActivity.class);
                intent_se.putExtra("group_id", "" + group_id);
                intent_se.putExtra("from", "act");
                startActivity(intent_se);

                break;

            default:

                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Another page is requested only while fewer rows are shown than the server's total. With
        // maxCell 250 and 200 rows, page goes from 2 to 3; at 250 rows the refresh ends with a
        // toast.
        if (list.size() < maxCell) {
            page++;
            getData(page);
        } else {
            mPullToRefreshView.onFooterRefreshComplete();
            MyToast.showToast(GroupActActivity.this, "数据已加载完毕", 2);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads from page 1, and sHandler then replaces the list rather than
        // appending to it.
        page = 1;
        getData(page);
    }
}
