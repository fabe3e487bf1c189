/*
 * Shows the user's withdrawal history in a list that supports pull-to-refresh and
 * pull-to-load-more, one page per request. startRequest posts a page number. MyCallbackListener
 * turns the reply rows into WithdrawBean items, which either replace or extend totalList depending
 * on currentAction. onRefresh resets to page 1, onLoadMore advances page while it stays within
 * totalPage, and a failed load-more steps page back.
 */
package com.quadetec.movenow.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.adapter.WithdrawRecodingAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.WithdrawBean;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WithdrawRecordingActivity extends BaseActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView query_list;

    private WithdrawRecodingAdapter runCalendarAdapter;
    private static final int PULL_DOWN_REFRESH = 0;
    private static final int PULL_UP_DOWNLOAD = 1;
    /**
     * Tells the callback whether rows replace the list (refresh) or are appended (load more). It
     * starts as refresh, and onRefresh and onLoadMore set it before each request.
     */
    private int currentAction = PULL_DOWN_REFRESH;
    int page = 1;
    /**
     * Taken from the last successful reply's pagination.total_pages, and onLoadMore compares page
     * against it. It starts at 1, so before any reply a pull-up makes page 2 and shows the
     * no-more-data toast.
     */
    int totalPage = 1;
    /**
     * Passed to the adapter at creation and only changed in place with clear and addAll, each
     * followed by notifyDataSetChanged.
     */
    private ArrayList<WithdrawBean> totalList = new ArrayList<WithdrawBean>();
    /**
     * True until the first successful page arrives. That page replaces the list but, unlike later
     * pages, does not call onLoad.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_recording_activity);
        initView();
    }

    private void initView() {
        setTitle("提现记录");
        query_list = (XListView) findViewById(R.id.query_list);
        query_list.setPullLoadEnable(true);
        query_list.setXListViewListener(this);
        query_list.setOnItemClickListener(this);
        runCalendarAdapter = new WithdrawRecodingAdapter(this, totalList);
        query_list.setAdapter(runCalendarAdapter);
        startRequest(page);
        // The dialog is closed at the start of MyCallbackListener.callBack, on success and failure
        // alike.
        showLoadingDialog("数据加载中");
    }

    /**
     * Builds the flat comma-separated key,value body. With token t1 and page 2 it is
     * "token,t1,page,2", and with a null token it is just "page,2".
     */
    void startRequest(int page) {
        StringBuilder str = new StringBuilder("");
        if (GlobalApplication.token != null) {
            str.append("token,");
            str.append(GlobalApplication.token + ",");
        }
        str.append("page,");
        str.append(page + "");
        new BasicHttpConnection().post("app/Wallet/payout", str.toString(), new MyCallbackListener());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_backward:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    class MyCallbackListener implements
            BasicHttpConnection.CallbackListener {

        @Override
        public void callBack(String result) {
            // 关闭提示框
            dismissLoadingDialog();
            if (!"wrong".equals(result)) {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject jo = (JSONObject) jsonParser.nextValue();
                    ArrayList<WithdrawBean> infolist = new ArrayList<WithdrawBean>();
                    String error = jo.getString("code");
                    if ("1".equals(error)) {
                        // The whole result is parsed again to read "data" as a string. That string
                        // is then parsed once more into the object holding pagination and rows.
                        String temp = new JSONObject(result).getString("data");
                        JSONTokener jsonParser1 = new JSONTokener(temp);
                        JSONObject jo1 = (JSONObject) jsonParser1.nextValue();

                        JSONObject pagination = jo1.getJSONObject("pagination");
                        // Going through get and string concatenation accepts total_pages sent as
                        // either a number or a string: 3 and "3" both yield 3.
                        totalPage = Integer.parseInt(pagination.get("total_pages")
                                + "");

                        JSONArray jsonArray = jo1.getJSONArray("rows");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray
                                    .opt(i);
                            WithdrawBean tempInfo = new WithdrawBean();
                            tempInfo.setId(jsonObject2.getString("id"));
                            tempInfo.setValue(jsonObject2.getString("value"));
                            tempInfo.setUser_id(jsonObject2.getString("user_id"));
                            tempInfo.setDateline(jsonObject2.getString("dateline"));
                            tempInfo.setStatus(jsonObject2.getString("status"));
                            tempInfo.setModified(jsonObject2.getString("modified"));
                            infolist.add(tempInfo);
                        }
                        if (isFirst) {
                            totalList.clear();
                            totalList.addAll(infolist);
                            runCalendarAdapter.notifyDataSetChanged();
                            isFirst = false;
                        } else {
                            // A refresh discards what was shown and keeps only the newest page. A
                            // load more keeps earlier pages and adds the new rows at the end.
                            if (currentAction == PULL_DOWN_REFRESH) {
                                totalList.clear();
                                totalList.addAll(infolist);
                                runCalendarAdapter.notifyDataSetChanged();
                                onLoad();
                            } else {
                                totalList.addAll(infolist);
                                runCalendarAdapter.notifyDataSetChanged();
                                onLoad();
                            }
                        }
                    } else {
                        MyToast.showToast(WithdrawRecordingActivity.this,
                                jo.getString("msg"), 2);
                        // Stepping page back undoes the increment in onLoadMore. If loading page 2
                        // fails, page returns to 1 and the next pull-up asks for page 2 again. A
                        // failed refresh leaves page at 1.
                        if (currentAction == PULL_UP_DOWNLOAD) page -= 1;
                        query_list.stopRefresh();
                        query_list.stopLoadMore();
                    }
                } catch (Exception e) {
                    // A parse failure is printed, and the list stays unchanged.
                    System.out.println(e.getMessage());
                    if (currentAction == PULL_UP_DOWNLOAD) page -= 1;
                    query_list.stopRefresh();
                    query_list.stopLoadMore();
                }
            } else {
                System.out.println("网络异常");
                if (currentAction == PULL_UP_DOWNLOAD) page -= 1;
                query_list.stopRefresh();
                query_list.stopLoadMore();
            }
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 and turning pull-up loading on lets load more start over from the
        // first page after a refresh.
        page = 1;
        currentAction = PULL_DOWN_REFRESH;
        query_list.setPullLoadEnable(true);
        startRequest(page);
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the check. With totalPage 3 and page 3, a pull-up makes page
        // 4, so the "no more data" toast shows and no request is sent. The next refresh resets
        // page to 1. A failed load steps it back.
        page++;
        if (page <= totalPage) {
            currentAction = PULL_UP_DOWNLOAD;
            startRequest(page);
        } else {
            MyToast.showToast(WithdrawRecordingActivity.this, "没有更多数据",
                    2);
            query_list.stopRefresh();
            query_list.stopLoadMore();
        }
    }

    /**
     * Called only after a successful page that is not the first. The failure paths stop the
     * indicators themselves and do not update the refresh time.
     */
    private void onLoad() {
        query_list.stopRefresh();
        query_list.stopLoadMore();
        query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
    }

}
