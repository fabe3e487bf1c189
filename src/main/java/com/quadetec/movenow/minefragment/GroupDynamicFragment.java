/*
 * Requests /app/Feed pages with the token, a page number and my_group "1", and shows the returned
 * rows in an XListView. onRefresh and the adapter's refresh callback restart from page 1.
 * onLoadMore asks for the page stored in page until that exceeds totalPage. sHandler turns each
 * reply into DynData, clears the rows when page is 1, appends the new ones, saves total_page and
 * moves page forward. A tap opens DynDetailActivity for a result, and a RESULT_OK answer reloads
 * the list.
 */
package com.quadetec.movenow.minefragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadetec.movenow.DynDetailActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.DynAdapter;
import com.quadetec.movenow.adapter.DynEntity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.entity.DynData;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feed of the user's groups (my_group), paged and refreshed the same way as the user feed.
 */
public class GroupDynamicFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Must equal the literal 234 used in click, or returning from the detail screen would not
     * match this case.
     */
    private static final int TO_EDIT = 234;
    private XListView xListView;
    private DynAdapter adapter;
    private List<DynEntity> list = new ArrayList<>();
    /**
     * Holds the next page to fetch; only onRefresh lowers it, and only a parsed reply raises it.
     */
    private int page = 1;
    /**
     * Updated from each reply's total_page; onLoadMore compares page against it.
     */
    private int totalPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action, null);
        initUI(view);
        onRefresh();
        return view;
    }

    private void initUI(View view) {
        xListView = (XListView) view.findViewById(R.id.xListView);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        adapter = new DynAdapter(getActivity(), list);
        adapter.setIDynAdapter(new DynAdapter.IDynAdapter() {
            @Override
            public void onRefreshUI() {
                onRefresh();
            }

            @Override
            public void click(String feed_id) {
                Intent intent = new Intent(getActivity(), DynDetailActivity.class);
                intent.putExtra("feed_id", feed_id);
                startActivityForResult(intent, 234);
            }

            @Override
            public void longClick(String feed_id) {

            }
        });

        xListView.setAdapter(adapter);
    }

    private void initData(int page) {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", GlobalApplication.token);
        param.put("page", page + "");
        // Unlike the personal feed request, no user_id is sent; my_group is the added key.
        param.put("my_group", "1");
        StartActivity.getRequest(1, sHandler, "/app/Feed", param);
    }

    private Handler sHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Spinners stop on any reply, including failures, so neither gesture leaves its
                // indicator running.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                if (msg.arg1 > 0) {
                    DynData dd = null;
                    try {
                        dd = new Gson().fromJson(msg.obj.toString(), DynData.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (dd != null) {
                        // Only a reply that arrives while page is 1 replaces the rows. Example:
                        // after a refresh, page 1 fills the list and page becomes 2; the next
                        // load-more sends 2, appends its rows, and page becomes 3.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(dd.getRows());
                        totalPage = dd.getTotal_page();
                        adapter.notifyDataSetChanged();
                        page++;
                    } else {
                        // Both a failed request (arg1 not above 0) and an unparseable body end in
                        // the same no-more-data toast.
                        MyToast.showToast(getActivity(), "没有更多数据了", 2);
                    }

                } else {
                    MyToast.showToast(getActivity(), "没有更多数据了", 2);
                }

            }
        }
    };

    @Override
    public void handleCallBack(Message msg) {

    }

    @Override
    public void onRefresh() {
        page = 1;
        xListView.setPullLoadEnable(true);
        initData(1);
    }

    @Override
    public void onLoadMore() {
        // page already holds the next page to fetch
        if (page <= totalPage) {
            // If total_page was 2, page is 3 after two replies, so only the footer is stopped.
            initData(page);
        } else {
            xListView.stopLoadMore();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    onRefresh();
                }
                break;
            default:
                break;
        }
    }
}
