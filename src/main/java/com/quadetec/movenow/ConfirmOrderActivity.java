/*
 * Confirms a venue booking and starts payment for it. The booking JSON from the launching intent
 * is parsed into ee, which fills the header fields and a sorted list of booked time slots. When
 * the name and phone are valid, the booking is posted to the server. The reply comes back to
 * sHandler, which opens Alipay or the WeChat pay screen based on the radio choice stored in type.
 * Alipay results are then reported by payhandler. ee and type are shared by these steps, so ee
 * must be parsed before a booking can be sent.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.adapter.BillAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.BillEnitity;
import com.quadetec.movenow.entity.EnrollEntity;
import com.quadetec.movenow.entity.OrderVenue;
import com.quadetec.movenow.pay.MovenowAlipay;
import com.quadetec.movenow.pay.PayResult;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.CheckedIsPhoneNumUtil;
import com.quadetec.movenow.util.MyToast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfirmOrderActivity extends BaseActivity {

    private ListView listView;
    private TextView text_title;
    private TextView venue;
    private TextView venueAddr;
    private TextView date;
    private TextView total;
    private TextView totalAll;
    private TextView confirm;
    private BillAdapter adapter;
    private List<BillEnitity> list;
    private EditText name;
    private EditText phone;

    private RadioButton ali_pay ;
    private RadioButton wx_pay ;
    private RadioGroup pay ;

    private String venueid;
    int malenum = 0;
    int femalenum = 0;
    float malefee = 0;
    float femalefee = 0;
    float totalfee = 0;
    ActivityBean temp = null;
    String paytype = null;
    String bookdata = null;

    private EnrollEntity ee = null;

    /**
     * Message codes that payhandler switches on; payment result messages must use these values in
     * what.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Selected payment method, where "1" is Alipay and "2" is WeChat pay. It starts as "1", so
     * Alipay is used until the radio group reports a change.
     */
    private String type = "1";

    /**
     * Receives the booking reply; what 1 matches the request code that enrollRequest passes to
     * postRequest. A positive arg1 means the order was created and obj holds its JSON. Otherwise
     * obj is shown as an error toast.
     */
    private Handler sHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.i("Stadium", msg.obj.toString());
            if (msg.what == 1) {
                if (msg.arg1 > 0) {
                    OrderVenue ov = null;
                    try {
                        // A malformed body leaves ov null, so no payment is started and no message
                        // is shown.
                        ov = new Gson().fromJson(msg.obj.toString(),OrderVenue.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (null != ov) {
                        if (type.equals("1")) {
                            // The amount comes from the booking's total price, not from the server
                            // reply, and the order number is used as both the description suffix
                            // and the trade id. The activity finishes right after handing off to
                            // Alipay.
                            MovenowAlipay.getInstance(ConfirmOrderActivity.this, payhandler).pay(ee.getName(), "支付单号" + ov.getOrder_sn(), MovenowAlipay.getAmount(ee.getTotalprice()), ov.getOrder_sn());
                            ConfirmOrderActivity.this.finish();
                        } else if (type.equals("2")) {
                            // WeChat pay runs in a separate activity; the order number, amount and
                            // item name are passed as strings, and this screen stays open.
                            Intent intent = new Intent();
                            intent.putExtra("order_sn", ov.getOrder_sn() + "");
                            intent.putExtra("amount", ee.getTotalprice() + "");
                            intent.putExtra("commodity", ee.getName() + "");
                            intent.setClass(ConfirmOrderActivity.this, com.quadetec.movenow.wxpay.PayActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(ConfirmOrderActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    };

    SharedPreferences sharepreferences;
    private String venueName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be loaded before setupViews, which reads the stored username from it.
        sharepreferences = getSharedPreferences("userinfo",
                Activity.MODE_PRIVATE);
        setupViews();
        venueid = getIntent().getStringExtra("venueid");
        venueName = getIntent().getStringExtra("venue");
        // Runs after setupViews because it parses bookdata, which setupViews reads from the
        // intent.
        initData();
    }

    private void setupViews() {
        setContentView(R.layout.activity_confirm_order);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("确认订单");

        pay = (RadioGroup)findViewById(R.id.pay);
        ali_pay = (RadioButton)findViewById(R.id.ali_pay);
        wx_pay = (RadioButton)findViewById(R.id.wx_pay);


        venue = (TextView) findViewById(R.id.venue);
        venueAddr = (TextView) findViewById(R.id.venueAddr);
        date = (TextView) findViewById(R.id.date);
        total = (TextView) findViewById(R.id.total);
        totalAll = (TextView) findViewById(R.id.totalAll);
        confirm = (TextView) findViewById(R.id.confirm);
        listView = (ListView) findViewById(R.id.listView);

        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);

        String username = sharepreferences.getString("username", "default");
        // Pre-fills the phone field with the stored username; if none is stored, the field shows
        // "default".
        phone.setText(username+"");

        bookdata = getIntent().getStringExtra("bookdata");
        System.out.println("----"+bookdata);

        initListioner();
    }
    private void initListioner(){
        // Keeps type in step with the checked radio button; checking any other id leaves type
        // unchanged.
        pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (ali_pay.getId()==checkedId){
                    type = "1";
                }else if (wx_pay.getId()==checkedId){
                    type = "2";
                }
            }
        });
    }

    private void initData() {
        ee = null;
        try {
            // Invalid or absent JSON leaves ee null, so the header stays empty and enrollRequest
            // later refuses with an invalid-data toast.
            ee = new Gson().fromJson(bookdata, EnrollEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (null != ee) {
            venue.setText(ee.getName());
            venueAddr.setText(ee.getStadiumtype());
            date.setText(ee.getBookdate());
            total.setText("¥" + ee.getTotalprice());
            totalAll.setText("¥" + ee.getTotalprice());
            getList();
        }
    }

    /**
     * Builds one bill row per booked item from three parallel comma-separated strings. The same
     * index in each string is taken as the same slot, so the start and end strings need at least
     * as many entries as the item names.
     */
    private void getList() {
        list = new ArrayList<>();
        String[] item = ee.getItemnameArr().split(",");
        String[] start = ee.getStarttimeArr().split(",");
        String[] end = ee.getEndtimeArr().split(",");

        for (int i = 0; i < item.length; i++) {
            BillEnitity be = new BillEnitity();
            be.setArea(item[i].trim());
            // Each time is split on its single space. The part after it is kept, so a start of "D
            // 09:00" and an end of "D 10:00" produce the slot "09:00-10:00". Entries that do not
            // split into exactly two parts are dropped.
            String[] startTime = start[i].split(" ");
            String[] endTime = end[i].split(" ");
            if (startTime.length == 2 && endTime.length == 2) {
                be.setDate(startTime[1] + "-" + endTime[1]);
                list.add(be);
            }
        }
        if (list.size() > 0) {
            // Sorts by area name as plain strings, so "10" comes before "2".
            Collections.sort(list, new Comparator<BillEnitity>() {
                public int compare(BillEnitity bill1, BillEnitity bill2) {
                    return bill1.getArea().compareTo(bill2.getArea());
                }
            });

            // The adapter is only set when there is at least one row, which also keeps the divider
            // count below non-negative.
            adapter = new BillAdapter(this, list);
            listView.setAdapter(adapter);
            setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * 动态设置listview的高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        BillAdapter listAdapter = (BillAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();

        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Zero for both specs is MeasureSpec.UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Dispatches by view id: the enroll area submits the booking and the back button closes the
     * screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myenrollLinearLayout:
                enrollRequest();
                break;
            case R.id.button_backward://返回
                this.finish();
                break;
        }
    }

    // 报名请求
    private void enrollRequest() {
        String strName = name.getText().toString();
        String strPhone = phone.getText().toString();
        if (StringUtils.isEmpty(strName)) {
            Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.isEmpty(strPhone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (!CheckedIsPhoneNumUtil.checkphone(strPhone)) {
            Toast.makeText(this, "您输入的手机号格式不正确!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (null != ee) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("customer_name",strName);
                param.put("customer_phone",strPhone);
                param.put("stadium_id",venueid);
                param.put("itemidArr",ee.getItemidArr());
                param.put("starttimeArr",ee.getStarttimeArr());
                param.put("endtimeArr",ee.getEndtimeArr());
                // Request code 1 routes the reply to the what == 1 branch of sHandler.
                StartActivity.httpS.postRequest(1,sHandler,"/app/Booking?token="+ GlobalApplication.token,param);
                Log.i("Stadium",param.toString());
            } else {
                Toast.makeText(this, "数据无效！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Turns a comma-separated list of "yyyy-MM-dd HH:mm" times into comma-separated Unix seconds.
     * Entries that fail to parse are skipped, so the result can hold fewer values than the input.
     * An input with no valid entry gives an empty string.
     */
    private String getTime(String s) {
        StringBuilder sb = new StringBuilder();
        String[] arr = s.split(",");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (String sd : arr) {
            Date date = null;
            try {
                date = sdf.parse(sd);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(date.getTime() / 1000);
            }
        }
        return sb.toString();
    }

    /* 报名回调 */
    class EnrollCallbackListener implements BasicHttpConnection.CallbackListener {

        @Override
        public void callBack(String result) {
            if (!"wrong".equals(result)) {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject jo = (JSONObject) jsonParser.nextValue();
                    String error = jo.getString("code");
                    // Code "1" means success: a toast is shown, the screen closes and payment is
                    // started from the nested data object. Code "-1" shows the server message, and
                    // any other code shows nothing.
                    if ("1".equals(error)) {
                        MyToast.showToast(ConfirmOrderActivity.this, "报名成功", 3);
                        ConfirmOrderActivity.this.finish();

                        String temp = jo.getString("data");
                        JSONTokener jsonParser1 = new JSONTokener(temp);
                        JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
                        // Only pay_type "1" starts Alipay here, using the order number in both
                        // subject and description and the server's amount string. Any parsing
                        // error ends the callback silently because the catch below is empty.
                        if (jo1.getString("pay_type").equals("1")) {
                            MovenowAlipay.getInstance(ConfirmOrderActivity.this, payhandler).pay("支付单号" + jo1.getString("order_sn"), "支付单号 " + jo1.getString("order_sn"), jo1.getString("amount"), jo1.getString("order_sn"));
                        }
                    } else if ("-1".equals(error)) {
                        MyToast.showToast(ConfirmOrderActivity.this,
                                jo.getString("msg"), 3);
                    }
                } catch (Exception e) {
                }
            } else {
                MyToast.showToast(ConfirmOrderActivity.this, "网络异常",
                        3);
            }
        }
    }

    /**
     * Reports an Alipay result from the status code in the result string. "9000" is shown as
     * success, "8000" as still being confirmed, and anything else as failure.
     */
    Handler payhandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if(TextUtils.equals(resultStatus, "8000")){
                            Toast.makeText(ConfirmOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(ConfirmOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                // Shows the check result text carried in obj without interpreting it.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(ConfirmOrderActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
