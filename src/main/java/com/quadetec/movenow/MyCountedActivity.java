/*
 * Shows the user's wallet figures and the list of wallet log entries on one screen, with links to
 * Alipay setup, withdrawal and income detail. getData clears the list and requests "/app/Wallet"
 * with code 1. sHandler parses the "wallet" object into the three header TextViews and rebuilds
 * totalList from the "log" array. The header view is inflated separately and added above the list
 * rows, and its three clickable areas send clicks to onClick.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.adapter.MyCountAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.MyCountBean;
import com.quadetec.movenow.personal.IncomePerson;
import com.quadetec.movenow.personal.WithdrawMoney;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyCountedActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private MyCountAdapter myCountAdapter;
    View headerView;
    private RelativeLayout tixian;
    private RelativeLayout mingxi;
    private TextView setZfb;
    private TextView total;
    private TextView totalWeek;
    private TextView totalMonth;
    /**
     * Shared with MyCountAdapter by reference, so the list is cleared and refilled in place and
     * then notifyDataSetChanged is called.
     */
    private ArrayList<MyCountBean> totalList = new ArrayList<MyCountBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counted);
        initUI();
        getData();
    }

    private void initUI() {
        setTitle("我的统计");
        initTitleBackView();
        // The totals and the three navigation rows live in this inflated header, not in the
        // activity layout, so they are looked up on headerView.
        headerView = getLayoutInflater().inflate(R.layout.activity_counted_ll, null);
        tixian = (RelativeLayout) headerView.findViewById(R.id.tixian);
        mingxi = (RelativeLayout) headerView.findViewById(R.id.mingxi);
        total = (TextView) headerView.findViewById(R.id.total);
        totalWeek = (TextView) headerView.findViewById(R.id.totalWeek);
        totalMonth = (TextView) headerView.findViewById(R.id.totalMonth);
        setZfb = (TextView) headerView.findViewById(R.id.setZfb);
        listView = (ListView) findViewById(R.id.listView);
        // The header is added before setAdapter, which is the order that older Android versions
        // require for ListView headers.
        listView.addHeaderView(headerView);
        myCountAdapter  = new MyCountAdapter(this, totalList);
        listView.setAdapter(myCountAdapter);
        setZfb.setOnClickListener(this);
        tixian.setOnClickListener(this);
        mingxi.setOnClickListener(this);
        getData();
    }
    @Override
    protected void onResume() {
        // Runs on every return to the foreground as well as after onCreate, so the figures and log
        // are fetched again, for example after the withdrawal screen closes.
        super.onResume();
        getData();
    }

    private Handler sHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only a code-1 message with positive arg1 is parsed; any other message is ignored and
            // leaves the list empty as getData left it.
            if (msg.what == 1 && msg.arg1>0) {
                try {
                    JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                    JSONObject jo = (JSONObject) jsonParser.nextValue();
                    // org.json's getString turns a nested object into its JSON text, so the value
                    // is parsed again to read the wallet fields.
                    String temp = jo.getString("wallet");
                    JSONTokener jsonParser1 = new JSONTokener(temp);
                    JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
                    String amount = jo1.getString("amount");
                    String total_amount = jo1.getString("total_amount");
                    String payout_lock = jo1.getString("payout_lock");
                    // The mapping does not follow the view names: amount goes to total,
                    // total_amount goes to totalWeek and payout_lock goes to totalMonth.
                    total.setText(amount);
                    totalWeek.setText(total_amount);
                    totalMonth.setText(payout_lock);

                    JSONArray jsonArray = jo.getJSONArray("log");
                    // 每次响应都是完整的明细列表，先清空避免多次请求叠加重复
                    totalList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry must contain all five keys. A missing key throws
                        // JSONException, which jumps to the catch, so the remaining entries and
                        // notifyDataSetChanged are skipped.
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                        MyCountBean tempInfo = new MyCountBean();
                        tempInfo.setMsg(jsonObject2.getString("msg"));
                        tempInfo.setType(jsonObject2.getString("type"));
                        tempInfo.setValue(jsonObject2.getString("value"));
                        tempInfo.setDateline(jsonObject2.getString("dateline"));
                        tempInfo.setType_str(jsonObject2.getString("type_str"));
                        totalList.add(tempInfo);
                    }
                    myCountAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    };

    private void getData() {
        // Empties the visible list at once, before the reply arrives, so stale log rows are not
        // shown while the request is in flight.
        totalList.clear();
        myCountAdapter.notifyDataSetChanged();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("token", GlobalApplication.token);
        StartActivity.getRequest(1, sHandler, "/app/Wallet", param);
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        // Each of the three header rows opens its own screen, and this activity stays on the back
        // stack underneath.
        switch (v.getId()) {
            case R.id.setZfb:
                intent = new Intent(MyCountedActivity.this, SetZfbMainActivity.class);
                startActivity(intent);
                break;
            case R.id.tixian:
                intent = new Intent();
                intent.setClass(MyCountedActivity.this, WithdrawMoney.class);
                startActivity(intent);
                break;
            case R.id.mingxi:
                intent = new Intent();
                intent.setClass(MyCountedActivity.this, IncomePerson.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
