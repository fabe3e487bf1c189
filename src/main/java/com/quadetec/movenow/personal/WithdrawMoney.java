/*
 * Shows the user's withdrawal account, holder name, fee and detail text, and submits a withdrawal
 * of the typed amount. getData requests the wallet account endpoint through
 * StartActivity.getRequest. sHandler fills the text views and the accountStr and real_nameStr
 * fields from the reply. Those two fields decide whether tapping either account row opens
 * AddEditZFBActivity to add an account or to edit one. getDataSubmit posts the amount through
 * BasicHttpConnection, and EnrollCallbackListener closes the screen on code "1" or shows the
 * server message.
 */
package com.quadetec.movenow.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WithdrawMoney extends BaseActivity implements
        android.view.View.OnClickListener {

    private Button button_forward;
    private EditText moneyTv;// 提现金额
    private TextView accountTv; // 提现帐户
    private TextView accountNameTv; // 提现姓名
    private TextView moneyFilTv;// 手续费
    private LinearLayout myenrollLinearLayout;
    private TextView withdrawDetail; // 提现详细
    private RelativeLayout ll2, ll3;
    /**
     * Both are null until the first account reply reaches sHandler, and each later reply
     * overwrites them. The ll2 and ll3 clicks pass them on unchanged.
     */
    private String accountStr, real_nameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_money_activity);
        initView();
    }

    private void initView() {
        setTitle("确认提现");
        button_forward = (Button) findViewById(R.id.button_forward);
        button_forward.setText("提现记录");
        button_forward.setTextColor(getResources().getColor(R.color.c02fefe));
        button_forward.setVisibility(View.VISIBLE);
        moneyTv = (EditText) findViewById(R.id.money_tv);
        accountTv = (TextView) findViewById(R.id.account_tv);
        accountNameTv = (TextView) findViewById(R.id.account_name_tv);
        moneyFilTv = (TextView) findViewById(R.id.money_fil_tv);
        withdrawDetail = (TextView) findViewById(R.id.withdraw_detail);
        myenrollLinearLayout = (LinearLayout) findViewById(R.id.myenrollLinearLayout);
        ll2 = (RelativeLayout) findViewById(R.id.ll2);
        ll3 = (RelativeLayout) findViewById(R.id.ll3);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        // onResume also calls getData, so the first display sends the account request twice. Each
        // reply simply overwrites the views.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here picks up an account added or edited in AddEditZFBActivity when the user
        // returns to this screen.
        getData();
    }

    void getData() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("token", GlobalApplication.token);
        StartActivity.getRequest(1, sHandler, "/app/Wallet/account", param);
    }

    void getDataSubmit() {
        String moneyTvStr = moneyTv.getText().toString().trim();
        // An empty amount, one that is not a number, such as ".", or one that parses to zero, such
        // as "0.00", only shows a prompt and sends nothing.
        if (StringUtil.empty(moneyTvStr) || parseAmount(moneyTvStr) == 0) {
            MyToast.showToast(WithdrawMoney.this, "请输入提现金额", 2);
        }else {
            // The body is a flat comma-joined list of alternating keys and values, so the trailing
            // commas here and in "token," separate the pairs. With token t1 and amount 12.5 it
            // becomes "token,t1,value,12.5".
            String tokenStr = GlobalApplication.token + ",";
            String valueStr = moneyTvStr + "";
            new BasicHttpConnection().post("app/Wallet/sub_payout",
                    "token," + tokenStr + "value," + valueStr,
                    new EnrollCallbackListener());
        }
    }

    /**
     * Returns 0 for any text Float.parseFloat rejects, so getDataSubmit treats unparseable input
     * the same as a zero amount.
     */
    private float parseAmount(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.button_forward: {
                intent = new Intent();
                intent.setClass(this, WithdrawRecordingActivity.class);
                this.startActivity(intent);
            }
            break;
            case R.id.myenrollLinearLayout: {
                // The row is disabled for 3500 ms before the request goes out, so repeated taps in
                // that window cannot post a second withdrawal. The timer re-enables it whatever
                // the reply.
                myenrollLinearLayout.setEnabled(false);
                myenrollLinearLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myenrollLinearLayout.setEnabled(true);
                    }
                }, 3500);
                getDataSubmit();
            }
            break;
            case R.id.ll2:
                // An empty account opens AddEditZFBActivity with type "0"; otherwise it uses type
                // "1". Both pass the current account and real name, and the ll3 case below behaves
                // the same way.
                if (StringUtil.empty(accountStr)) {
                    // 添加
                    Intent intent1 = new Intent();
                    intent1.putExtra("type", "0");
                    intent1.putExtra("account", accountStr);
                    intent1.putExtra("real_name", real_nameStr);
                    intent1.setClass(this, AddEditZFBActivity.class);
                    this.startActivity(intent1);
                } else {
                    // 编辑
                    Intent intent1 = new Intent();
                    intent1.putExtra("type", "1");
                    intent1.putExtra("account", accountStr);
                    intent1.putExtra("real_name", real_nameStr);
                    intent1.setClass(this, AddEditZFBActivity.class);
                    this.startActivity(intent1);

                }
                break;
            case R.id.ll3:
                if (StringUtil.empty(accountStr)) {
                    // 添加
                    Intent intent1 = new Intent();
                    intent1.putExtra("type", "0");
                    intent1.putExtra("account", accountStr);
                    intent1.putExtra("real_name", real_nameStr);
                    intent1.setClass(this, AddEditZFBActivity.class);
                    this.startActivity(intent1);
                } else {
                    // 编辑
                    Intent intent1 = new Intent();
                    intent1.putExtra("type", "1");
                    intent1.putExtra("account", accountStr);
                    intent1.putExtra("real_name", real_nameStr);
                    intent1.setClass(this, AddEditZFBActivity.class);
                    this.startActivity(intent1);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the reply to the withdrawal post. The string "wrong" marks a failed request and
     * shows a failure toast. Otherwise the JSON code "1" shows success and closes the screen, and
     * any other code shows the server's msg.
     */
    class EnrollCallbackListener implements BasicHttpConnection.CallbackListener {

        @Override
        public void callBack(String result) {
            if (!"wrong".equals(result)) {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject jo = (JSONObject) jsonParser.nextValue();
                    String error = jo.getString("code");
                    if ("1".equals(error)) {
                        MyToast.showToast(WithdrawMoney.this, "提现成功", 3);
                        finish();
                    } else {
                        MyToast.showToast(WithdrawMoney.this,
                                jo.getString("msg"), 3);
                    }
                } catch (Exception e) {
                }
            } else {
                MyToast.showToast(WithdrawMoney.this, "提现失败", 3);
            }
        }

    }

    /**
     * Receives replies delivered as Messages. Each branch parses only when arg1 is positive, and
     * parse errors are printed without a toast.
     */
    private Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The account reply must contain info, fee and row. A missing key throws before any
            // setText, so the views keep their earlier text.
            if (msg.what == 1) {
                if (msg.arg1 > 0) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj
                                .toString());
                        JSONObject jo = (JSONObject) jsonParser.nextValue();
                        String info = jo.getString("info");
                        String fee = jo.getString("fee");
                        // "row" is read as a string and parsed again as its own JSON object, which
                        // holds the account and real name.
                        String row = jo.getString("row");


                        JSONTokener jsonParser1 = new JSONTokener(row);
                        JSONObject jojo = (JSONObject) jsonParser1.nextValue();
                        accountStr = jojo.getString("account");
                        // these fields are required in the response even though they are not shown
                        jojo.getString("username");
                        jojo.getString("dateline");
                        jojo.getString("type");
                        jojo.getString("modified");
                        real_nameStr = jojo.getString("real_name");

                        accountTv.setText("" + accountStr);
                        accountNameTv.setText("" + real_nameStr);


                        moneyFilTv.setText("" + fee);
                        withdrawDetail.setText("" + info);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 获取提交表单
            if (msg.what == 2) {
                if (msg.arg1 > 0) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj
                                .toString());
                        JSONObject jo = (JSONObject) jsonParser.nextValue();
                        String msgStr = jo.getString("msg");

                        MyToast.showToast(WithdrawMoney.this, msgStr + "", 2);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.showToast(WithdrawMoney.this, "提现失败", 2);
                    }
                } else {
                    MyToast.showToast(WithdrawMoney.this, "提现失败", 2);
                }

            }

        }
    };
}
