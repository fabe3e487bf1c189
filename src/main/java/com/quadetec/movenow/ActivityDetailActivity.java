/*
 * Shows the details of one sports activity and drives its sign-up button. onCreate takes the
 * ActivityBean passed in under "activitybean", then requests the full record from the server with
 * the activity id and, when logged in, the token. MyCallbackListener parses the reply, replaces
 * tempBean and lets uData fill the text views and joinStatus. It then picks the bottom button
 * label and decides whether the sign-up list can be opened. onClick reads tempBean and the
 * counters left by that reply to open the sign-up, login, phone call, introduction, cancel or
 * member list screens.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.IsApplyEntity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    /** 标题 */
    private TextView text_title;
    private TextView activity_name;// 活动名称
    private TextView tv_introduction;// 活动简介
    private TextView tv_projectname;// 活动类型
    private TextView tv_activitytime;// 活动时间
    private TextView tv_place;// 活动地点
    private TextView tv_gethertime;// 集合时间
    private TextView tv_venuenum;// 提供场地数量
    private TextView tv_paytype;// 支持付款类型
    private TextView tv_preditfee;// 预估费用
    private TextView tv_vehicle;// 提供车辆
    private TextView tv_starter;// 领队
    private TextView tv_startgroup;// 主办团队
    private TextView tv_enrollstate;// 报名情况
    private TextView tv_terminatetime;// 报名截止时间
    private LinearLayout myenrollLinearLayout, myauditLinearLayout;// 底部立即报名布局
    private TextView myenroll;
    private RelativeLayout introlayout, dialBar;
    private RelativeLayout enrolrl;// 点击查看已报名会员
    private ImageView next;// 报名列表ImageView
    /**
     * Starts as the bean passed by the caller, then is replaced by the server's copy once the
     * detail request succeeds; onClick and getMatchId read whichever is current.
     */
    private ActivityBean tempBean = null;
    private String from;
    private String joinStr;// 返回报名状态
    /**
     * Status from the reply's is_apply; "2" enables the sign-up list row. It is set by uData
     * before the callback checks it.
     */
    private String joinStatus;// 返回按钮状态
    private String startTime;
    /**
     * joinnum and totalnum are filled by uData from join_num and people_num and forwarded to the
     * sign-up list screen; they stay 0 until a reply parses.
     */
    private int joinnum = 0;
    private int totalnum = 0;
    private int is_found = 0;
    /** 活动类型 **/
    private String[] atypes = new String[] { "AA制活动", "免费活动", "我请客" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller has to supply a bean under this key, since its id is read a few lines below
        // to build the request.
        tempBean = (ActivityBean) getIntent().getSerializableExtra("activitybean");
        setupViews();
        from = getIntent().getStringExtra("myjoin");
        // Builds the query, e.g. id 12 with token abc gives "?match_id=12&token=abc"; without a
        // token only the match_id part is sent.
        StringBuilder str = new StringBuilder("");
        str.append("?");
        str.append("match_id=" + tempBean.getId());
        if (GlobalApplication.token != null) {
            str.append("&");
            str.append("token=" + GlobalApplication.token);
        }
        // The reply arrives in MyCallbackListener; until then the views keep their layout
        // defaults.
        new BasicHttpConnection().get("app/Sp_activity/show" + str.toString(), str.toString(), new MyCallbackListener());
    }

    private void setupViews() {
        setContentView(R.layout.activity_activitydetail);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("活动详情");
        next = (ImageView) findViewById(R.id.next);
        myenroll = (TextView) findViewById(R.id.myenroll);
        activity_name = (TextView) findViewById(R.id.activity_name);
        tv_projectname = (TextView) findViewById(R.id.tv_projectname);
        tv_activitytime = (TextView) findViewById(R.id.tv_activitytime);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_gethertime = (TextView) findViewById(R.id.tv_gethertime);
        tv_venuenum = (TextView) findViewById(R.id.tv_venuenum);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_preditfee = (TextView) findViewById(R.id.tv_preditfee);
        tv_vehicle = (TextView) findViewById(R.id.tv_vehicle);
        tv_starter = (TextView) findViewById(R.id.tv_starter);
        tv_startgroup = (TextView) findViewById(R.id.tv_startgroup);
        tv_enrollstate = (TextView) findViewById(R.id.tv_enrollstate);
        tv_terminatetime = (TextView) findViewById(R.id.tv_terminatetime);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        myenrollLinearLayout = (LinearLayout) findViewById(R.id.myenrollLinearLayout);
        myauditLinearLayout = (LinearLayout) findViewById(R.id.myauditLinearLayout);
        introlayout = (RelativeLayout) findViewById(R.id.introlayout);
        // Of the views handled in onClick, only these three rows get this class as listener here.
        introlayout.setOnClickListener(this);
        enrolrl = (RelativeLayout) findViewById(R.id.enrolrl);
        enrolrl.setOnClickListener(this);
        dialBar = (RelativeLayout) findViewById(R.id.dialBar);
        dialBar.setOnClickListener(this);
        // The bottom bar is shown before any reply arrives; its label is set later by the
        // callback.
        myenrollLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.myenrollLinearLayout: // 报名
                // Sign-up goes ahead only when the activity is not marked "1" (sign-up closed) and
                // the user's apply status is not "1" (already applied); otherwise the tap does
                // nothing.
                if (!"1".equals(tempBean.getIs_timeout()) && !"1".equals(tempBean.getIs_apply().getStatus())) {
                    if (GlobalApplication.token != null) {
                        intent = new Intent(ActivityDetailActivity.this, EnrollActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("activitybean", tempBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        intent = new Intent(ActivityDetailActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("activitybean", tempBean);
                        intent.putExtras(bundle);
                        intent.putExtra("myaction", "enroll");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.dialBar:// 打电话
                if (TextUtils.isEmpty(tempBean.getTel())) {
                    MyToast.showToast(ActivityDetailActivity.this, "没有留电话", 2);
                    return;
                } else {
                    Intent intent_call = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer, which on
                    // Android needs the CALL_PHONE permission.
                    intent_call.setAction(Intent.ACTION_CALL);
                    intent_call.setData(Uri.parse("tel:" + tempBean.getTel()));
                    startActivity(intent_call);
                }
                break;
            case R.id.introlayout: // 活动详情
                intent = new Intent(this, InfoActivity.class);
                // The tag holds the info text stored by uData; before a reply arrives it is null,
                // so the extra is null too.
                intent.putExtra("info", (String) (tv_introduction.getTag()));
                startActivity(intent);
                break;
            case R.id.cancel: // 取消
                Intent intent_cancel = new Intent(ActivityDetailActivity.this, CancelActivity.class);
                intent_cancel.putExtra("matchid", getMatchId());
                startActivity(intent_cancel);
                break;
            case R.id.enrolrl: // 报名列表
                Intent intent7 = new Intent(ActivityDetailActivity.this, EnrollListActivity.class);
                Bundle b = new Bundle();
                // getMatchId prefers match_id over id when choosing what to send.
                intent7.putExtra("match_id", getMatchId());
                intent7.putExtra("joinnum", joinnum);
                intent7.putExtra("totalnum", totalnum);
                intent7.putExtra("is_found", totalnum);
                startActivity(intent7);
                // This screen finishes after opening the list, so going back from the list does
                // not return here.
                finish();
                break;
        }
    }

    /**
     * Returns match_id when non-empty, else id, else "". E.g. match_id "" and id "7" gives "7"; a
     * null bean gives "".
     */
    private String getMatchId() {
        if (tempBean == null) {
            return "";
        } else if (!TextUtils.isEmpty(tempBean.getMatch_id())) {
            return tempBean.getMatch_id();
        } else if (!TextUtils.isEmpty(tempBean.getId())) {
            return tempBean.getId();
        } else {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies a parsed bean into the views and fields. Times arrive as second counts in strings and
     * are multiplied by 1000 for DateUtil, e.g. "60" becomes 60000 ms. A missing or non-numeric
     * number throws NumberFormatException, which the catch swallows, so every view after the
     * failing parse keeps its old text and joinStatus keeps its previous value.
     */
    private void uData(ActivityBean ab) {
        try {
            activity_name.setText(ab.getTitle());
            tv_projectname.setText(ab.getType());
            startTime = ab.getTime();
            tv_activitytime.setText(DateUtil.getTime(Long.parseLong(startTime) * 1000) + "-" + DateUtil.getTime(Long.parseLong(ab.getEnd_time()) * 1000));
            tv_place.setText(ab.getAddress());
            tv_gethertime.setText(DateUtil.getTime(Long.parseLong(ab.getCollection_time()) * 1000));
            tv_venuenum.setText("1");// 写死的数据
            // Any balance_type other than "0", including null, shows Alipay payment.
            if ("0".equals(ab.getBalance_type())) {
                tv_paytype.setText("免费");
            } else {
                tv_paytype.setText("支付宝付费");
            }

            tv_preditfee.setText("男" + ab.getMale_price() + "元/人;女" + ab.getFemale_price() + "元/人");
            // Likewise any is_provide other than "0" shows that a vehicle is provided.
            if ("0".equals(ab.getIs_provide())) {
                tv_vehicle.setText("不提供");
            } else {
                tv_vehicle.setText("提供");
            }
            tv_starter.setText(ab.getContact());
            tv_startgroup.setText(TextUtils.isEmpty(ab.getGroup_name()) ? "" : ab.getGroup_name());
            // Both counts must be integer strings; the shown ratio is joined over capacity, e.g. 3
            // of 10 gives "3/10".
            joinnum = Integer.parseInt(ab.getJoin_num());
            totalnum = Integer.parseInt(ab.getPeople_num());
            tv_enrollstate.setText(joinnum + "/" + totalnum);
            tv_terminatetime.setText(DateUtil.getTime(Long.parseLong(ab.getOff_time()) * 1000));
            tv_introduction.setTag(ab.getInfo());
            String is_mine = ab.getIs_mine();
            // When called from the callback, tempBean is the same object as ab, since the callback
            // assigns it first.
            tempBean.setIntroduction(ab.getInfo());
            IsApplyEntity is_apply = ab.getIs_apply();
            // These are assigned last, so they only change when every earlier parse succeeded; the
            // callback reads joinStatus right after this method returns.
            joinStatus = is_apply.getStatus();
            joinStr = is_apply.getMsg();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats actTime as seconds since the epoch and reports whether now is at or past it; an
     * unparsable value leaves 0, so it returns true.
     */
    private boolean isTimeout(String actTime) {
        long startTime = 0;
        try {
            startTime = Long.parseLong(actTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (System.currentTimeMillis() >= 1000 * startTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles the detail request reply; the string "wrong" is the value treated as a network
     * failure and shown as a toast.
     */
    class MyCallbackListener implements BasicHttpConnection.CallbackListener {

        @Override
        public void callBack(String result) {
            if (!"wrong".equals(result)) {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    // 此时还是Json的格式，所以用JSONObject来得到JSON对象
                    JSONObject jo = (JSONObject) jsonParser.nextValue();
                    String error = jo.getString("code");
                    // Only code "1" counts as success; any other code shows the server's msg text.
                    if ("1".equals(error)) {
                        String temp = jo.getString("data");
                        jsonParser = new JSONTokener(temp);
                        JSONObject object = (JSONObject) jsonParser.nextValue();
                        Gson gson = null;
                        ActivityBean ab = null;
                        try {
                            gson = new Gson();
                            // Gson maps the data fields onto ActivityBean; on failure ab stays
                            // null and the screen is left as it was.
                            ab = gson.fromJson(temp, ActivityBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ab != null) {
                            tempBean = ab;

                            // uData must run before the joinStatus check below, since it is what
                            // sets that field.
                            uData(ab);
                            if ("2".equals(joinStatus)) {
                                enrolrl.setEnabled(true);
                                next.setVisibility(View.VISIBLE);
                            } else {
                                enrolrl.setEnabled(false);
                            }
                            // is_timeout "1" means sign-up closed, "2" means the activity is over,
                            // "0" means open with the label depending on apply status; any other
                            // value leaves the label unchanged.
                            if ("1".equals(tempBean.getIs_timeout())) {
                                myenrollLinearLayout.setVisibility(View.VISIBLE);
                                myauditLinearLayout.setVisibility(View.GONE);
                                myenroll.setText("报名结束");
                            } else if ("2".equals(tempBean.getIs_timeout())) {
                                myenrollLinearLayout.setVisibility(View.VISIBLE);
                                myauditLinearLayout.setVisibility(View.GONE);
                                myenroll.setText("活动结束");
                            } else if ("0".equals(tempBean.getIs_timeout())) {
                                if (tempBean.getIs_apply().getStatus().equals("1")) {
                                    myenrollLinearLayout.setVisibility(View.VISIBLE);
                                    myauditLinearLayout.setVisibility(View.GONE);
                                    myenroll.setText("已经报名");
                                } else {
                                    myenroll.setText("一键报名");
                                    myenrollLinearLayout.setVisibility(View.VISIBLE);
                                    myauditLinearLayout.setVisibility(View.GONE);
                                }
                            }
                            // The cancellation check comes last so it overrides any label chosen
                            // above.
                            if (tempBean.getJoin_status_str().equals("活动取消")) {
                                myenrollLinearLayout.setVisibility(View.VISIBLE);
                                myauditLinearLayout.setVisibility(View.GONE);
                                myenroll.setText("活动取消");
                            }
                        }
                    } else {
                        MyToast.showToast(ActivityDetailActivity.this, jo.getString("msg"), 2);
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            } else {
                System.out.println("网络异常");
                MyToast.showToast(ActivityDetailActivity.this, "网络异常", 2);
            }
        }

    }
}
