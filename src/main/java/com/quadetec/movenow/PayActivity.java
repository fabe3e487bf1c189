/*
 * Payment page for an activity passed in as the "activitybean" intent extra. setupViews fills the
 * views from that bean, then asks the server for the activity's details; MyCallbackListener uses
 * the reply to mark the user as organizer, store the balance type and replace the notice text. A
 * tap on the enroll layout starts an Alipay payment with the bean's order number and amount, and
 * payhandler toasts the result. startEnrollRequest posts an enrollment built from the count, fee
 * and paytype fields, and EnrollCallbackListener closes the page on success.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.pay.MovenowAlipay;
import com.quadetec.movenow.pay.PayResult;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PayActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;// 支付
	private static final int SDK_CHECK_FLAG = 2;

	TextView tv_malenum, tv_femalenum, tv_fee, tv_totalfee, tv_zhifubao,
			tv_intro, tv_reduce, tv_increase, tv_reduce1, tv_increase1,
			activityname, activitytime, address;
	TextView text_title;
	TextView myenroll;
	LinearLayout myenrollLinearLayout;

	int malenum = 0;
	int femalenum = 0;
	float malefee = 0f;
	float femalefee = 0f;
	float totalfee = 0f;
	ActivityBean temp = null;

	/**
	 * Filled from balance_type in the details reply; until then it is null and would be sent as
	 * the text "null" by startEnrollRequest.
	 */
	String paytype = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_pay);

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("活动费用支付");

		tv_totalfee = (TextView) findViewById(R.id.tv_totalfee);
		tv_malenum = (TextView) findViewById(R.id.tv_malenum);
		tv_femalenum = (TextView) findViewById(R.id.tv_femalenum);
		activityname = (TextView) findViewById(R.id.activityname);
		activitytime = (TextView) findViewById(R.id.activitytime);
		address = (TextView) findViewById(R.id.address);

		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
		tv_intro = (TextView) findViewById(R.id.tv_intro);

		myenroll = (TextView) findViewById(R.id.myenroll);
		myenrollLinearLayout = (LinearLayout) findViewById(R.id.myenrollLinearLayout);

		temp = (ActivityBean) getIntent().getSerializableExtra("activitybean");
		if (temp != null) {
			// Float.parseFloat throws on a null or non-numeric fee string.
			malefee = Float.parseFloat(temp.getMale_fee());
			femalefee = Float.parseFloat(temp.getFemal_fee());

			tv_malenum.setText(temp.getMale_num());
			tv_femalenum.setText(temp.getFemale_num());
			tv_totalfee.setText(temp.getAmount());
			tv_zhifubao.setText(temp.getAmount());
		}

		activityname.setText(temp.getActivity_name());
		// The activity time is a seconds value; multiplying by 1000L gives milliseconds for
		// DateUtil.
		activitytime.setText(DateUtil.getTime(Long.parseLong(temp
				.getActivitytime()) * 1000L));
		address.setText(temp.getPlace());

		tv_fee.setText("男" + temp.getMale_fee() + "元;" + "女"
				+ temp.getFemal_fee() + "元");
		tv_intro.setText("活动须知" + "\n\n" + temp.getIntroduction());

		// Builds "?match_id=<id>" and appends "&token=<token>" only when a token exists, e.g. id
		// 12 and token abc give "?match_id=12&token=abc"; the same string goes both onto the path
		// and in as the second argument.
		StringBuilder str = new StringBuilder("");
		str.append("?");
		str.append("match_id=" + temp.getId());
		if (GlobalApplication.token != null) {
			str.append("&");
			str.append("token=" + GlobalApplication.token);
		}
		BasicHttpConnection bhc = new BasicHttpConnection();
		bhc.get("app/Sp_activity/show" + str.toString(), str.toString(),
				new MyCallbackListener());
	}

	/**
	 * Sums count times fee per sex, e.g. 2 men at 50 and 1 woman at 40 give 2*50 + 1*40 = 140.0.
	 */
	protected float caculateFee(int malenum, int femalenum, float malefee,
			float femalefee) {
		return malenum * malefee + femalenum * femalefee;
	}

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			// The literal "wrong" is how a failed request arrives; everything else is treated as
			// JSON.
			if ("wrong".equals(result)) {
				System.out.println("网络异常");
				MyToast.showToast(PayActivity.this, "网络异常", 2);
			} else {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					// Code "1" means success; data is read as a string and parsed a second time to
					// reach its fields.
					if ("1".equals(error)) {
						String temp = jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						if (jo1.getString("is_mine").equals("1")) {
							// A disabled view does not dispatch clicks, so the organizer cannot
							// reach the payment branch of onClick through this layout.
							myenrollLinearLayout.setEnabled(false);
							myenroll.setText("您是活动的发起人不需要报名");
						}
						paytype = jo1.getString("balance_type");

						tv_intro.setText("活动须知" + "\n\n" + jo1.getString("info"));
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

	public void onClick(View view) {

		// Dispatches on the id of the tapped view; ids other than the two below are ignored.
		switch (view.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.myenrollLinearLayout:
			// The subject is a fixed order name; the order number and amount come from the bean,
			// and the outcome arrives in payhandler.
			MovenowAlipay.getInstance(PayActivity.this, payhandler).pay("动动吧订单",
					 "支付单号 " + temp.getOrdersn(), temp.getAmount(),temp.getOrdersn());
			break;
		default:
			break;
		}
	}

	private void startEnrollRequest() {
		BasicHttpConnection bhc = new BasicHttpConnection();
		String token = GlobalApplication.token + ",";
		String id = temp.getId() + ",";
		String malenum1 = malenum + ",";
		String femalenum2 = femalenum + ",";
		String paytype3 = paytype + ",";
		String totalfee4 = totalfee + "";
		// The body is one comma-separated list of alternating keys and values, e.g.
		// "token,abc,match_id,12,male_num,0,female_num,0,pay_type,1,amount,0.0".
		bhc.post("app/Sp_activity/apply", "token," + token + "match_id," + id
				+ "male_num," + malenum1 + "female_num," + femalenum2
				+ "pay_type," + paytype3 + "amount," + totalfee4,
				new EnrollCallbackListener());
	}

	class EnrollCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			try {
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				String error = jo.getString("code");
				// Code "1" toasts and closes the page, "-1" shows the server's msg, and other
				// codes or parse errors change nothing.
				if ("1".equals(error)) {
					MyToast.showToast(PayActivity.this, "报名成功", 3);
					finish();
				} else if ("-1".equals(error)) {
					MyToast.showToast(PayActivity.this, jo.getString("msg"),
							3);
				}
			} catch (Exception e) {

			}
		}
	}

	Handler payhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be a String here or the cast throws.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 该笔订单的支付结果还有待确定
					Toast.makeText(PayActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为支付失败
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			// The check result is shown by concatenating msg.obj, so a null object prints as
			// "null".
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}
