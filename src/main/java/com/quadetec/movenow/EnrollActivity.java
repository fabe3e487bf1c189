/*
 * Shows an activity's details, lets the user pick how many male and female participants to enroll,
 * and keeps the total cost in step with those counts. It then posts an enrollment and may start a
 * payment. Setup reads an ActivityBean from the launching Intent, fills the views, wires the
 * counters and payment checkboxes, and sends a GET; that reply (MyCallbackListener) sets paytype
 * and may disable enrolling. Tapping the enroll layout posts the counts and amount.
 * EnrollCallbackListener then closes the screen and, when the reply's pay_type is "1", hands the
 * order to Alipay or to the WeChat PayActivity, as payType chooses.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.EnrollResEntity;
import com.quadetec.movenow.pay.MovenowAlipay;
import com.quadetec.movenow.pay.PayResult;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.google.gson.Gson;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.json.JSONTokener;

public class EnrollActivity extends BaseActivity {
	TextView text_title;
	TextView activityname;
	TextView activitytime;
	TextView address;
	TextView tv_fee;
	TextView tv_increase, tv_increase1, tv_reduce, tv_reduce1;
	TextView tv_totalfee;

	TextView tv_malenum, tv_femalenum, tv_zhifubao;
	private TextView tv_wx;
	/**
	 * Participant counts changed by the plus and minus views; the minus handlers never take them
	 * below 0.
	 */
	int malenum = 0;
	int femalenum = 0;
	/**
	 * Per-person prices parsed in setupViews; they stay 0 when the bean has neither the fee field
	 * nor the price field.
	 */
	float malefee = 0;
	private float femalefee = 0;
	/**
	 * Last computed total, recalculated on each counter change and again just before the enroll
	 * POST.
	 */
	private float totalfee = 0;

	/**
	 * Activity passed in under the Intent extra "activitybean"; its id, or else its match_id,
	 * identifies the activity in both server requests.
	 */
	ActivityBean temp = null;
	TextView tv_intro;
	TextView myenroll;
	LinearLayout myenrollLinearLayout;
	/**
	 * Server's balance_type from the details reply; it is null until that reply arrives, and then
	 * startEnrollRequest sends pay_type 0.
	 */
	String paytype = null;

	private CheckBox zfb_ck;

	private CheckBox wx_ck;
	/**
	 * Payment channel set by the checkboxes: 0 from the zfb_ck listener (Alipay path), 1 from the
	 * wx_ck listener (WeChat PayActivity path).
	 */
	private int payType = 0;

	/**
	 * Message codes for payhandler: 1 carries the Alipay result string, 2 a check result that is
	 * shown verbatim.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * 支付返回处理
	 */
	Handler payhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Maps the Alipay resultStatus: 9000 shows success, 8000 shows the result is still
			// being confirmed, and any other status shows failure.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(EnrollActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(EnrollActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EnrollActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(EnrollActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Name sent to the WeChat payment screen: the activity name, or a fixed default when that name
	 * is empty.
	 */
	private String commodity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_enroll);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("活动报名");

		tv_totalfee = (TextView) findViewById(R.id.tv_totalfee);
		tv_malenum = (TextView) findViewById(R.id.tv_malenum);
		tv_femalenum = (TextView) findViewById(R.id.tv_femalenum);
		activityname = (TextView) findViewById(R.id.activityname);
		activitytime = (TextView) findViewById(R.id.activitytime);
		address = (TextView) findViewById(R.id.address);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
		tv_wx = (TextView) findViewById(R.id.tv_wx);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		myenroll = (TextView) findViewById(R.id.myenroll);
		myenrollLinearLayout = (LinearLayout) findViewById(R.id.myenrollLinearLayout);
		zfb_ck = (CheckBox) findViewById(R.id.zfb_ck);
		wx_ck = (CheckBox) findViewById(R.id.wx_ck);

		// Each listener clears the other box and sets payType whether its own box was checked or
		// unchecked, so payType holds the value from whichever listener ran last.
		zfb_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				wx_ck.setChecked(false);
				payType = 0;

			}
		});

		wx_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				zfb_ck.setChecked(false);
				payType = 1;
			}
		});

		temp = (ActivityBean) getIntent().getSerializableExtra("activitybean");
		if (temp != null) {
			// Fee text wins over price text when both exist; Float.parseFloat needs numeric text,
			// e.g. "30.5" gives 30.5f.
			if (!TextUtils.isEmpty(temp.getMale_fee())) {
				malefee = Float.parseFloat(temp.getMale_fee());
			} else if (!TextUtils.isEmpty(temp.getMale_price())) {
				malefee = Float.parseFloat(temp.getMale_price());
			}

			if (!TextUtils.isEmpty(temp.getFemal_fee())) {
				femalefee = Float.parseFloat(temp.getFemal_fee());
			} else if (!TextUtils.isEmpty(temp.getFemale_price())) {
				femalefee = Float.parseFloat(temp.getFemale_price());
			}
		}
		if (!TextUtils.isEmpty(temp.getActivity_name())) {
			commodity = temp.getActivity_name();
		} else {
			commodity = "动动吧商品";
		}
		if (!TextUtils.isEmpty(temp.getActivity_name())) {
			activityname.setText(temp.getActivity_name());
		} else if (!TextUtils.isEmpty(temp.getTitle())) {
			activityname.setText(temp.getTitle());
		}

		if (!TextUtils.isEmpty(temp.getActivitytime())) {
			// Timestamps are in seconds and are scaled to milliseconds for DateUtil, e.g.
			// 1500000000 becomes 1500000000000.
			activitytime.setText(DateUtil.getTime(Long.parseLong(temp
					.getActivitytime()) * 1000));
		} else if (!TextUtils.isEmpty(temp.getTime())) {
			activitytime.setText(DateUtil.getTime(Long.parseLong(temp.getTime())
					* 1000));
		}

		if (!TextUtils.isEmpty(temp.getPlace())) {
			address.setText(temp.getPlace());
		} else {
			address.setText(temp.getAddress());
		}

		// Shows the male and female amounts from the same field pair, e.g. "男30元;女20元".
		if (!TextUtils.isEmpty(temp.getMale_fee())) {
			tv_fee.setText("男" + temp.getMale_fee() + "元;女" + temp.getFemal_fee()
					+ "元");
		} else if (!TextUtils.isEmpty(temp.getMale_price())) {
			tv_fee.setText("男" + temp.getMale_price() + "元;女"
					+ temp.getFemale_price() + "元");
		}

		tv_intro.setText("活动须知" + temp.getIntroduction());
		tv_increase = (TextView) findViewById(R.id.tv_increase);
		tv_increase1 = (TextView) findViewById(R.id.tv_increase1);
		tv_reduce = (TextView) findViewById(R.id.tv_reduce);
		tv_reduce1 = (TextView) findViewById(R.id.tv_reduce1);
		// Each of the four handlers changes one count and recomputes the total. It writes the
		// total to the total, Alipay and WeChat amount views, and updates the count view;
		// returning false lets the view's own touch handling run as well.
		tv_increase.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				malenum++;
				totalfee = caculateFee(malenum, femalenum, malefee, femalefee);
				tv_totalfee.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_zhifubao.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_wx.setText(caculateFee(malenum, femalenum, malefee, femalefee)
						+ "");
				tv_malenum.setText(malenum + "");

				return false;
			}
		});

		tv_increase1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				femalenum++;
				totalfee = caculateFee(malenum, femalenum, malefee, femalefee);
				tv_totalfee.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_zhifubao.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_wx.setText(caculateFee(malenum, femalenum, malefee, femalefee)
						+ "");
				tv_femalenum.setText(femalenum + "");
				return false;
			}
		});
		tv_reduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The decrement is skipped at 0, so the count never goes negative.
				if (malenum > 0) {
					malenum--;
				}
				totalfee = caculateFee(malenum, femalenum, malefee, femalefee);
				tv_totalfee.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_zhifubao.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_wx.setText(caculateFee(malenum, femalenum, malefee, femalefee)
						+ "");
				tv_malenum.setText(malenum + "");
				return false;
			}
		});
		tv_reduce1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (femalenum > 0) {
					femalenum--;
				}
				totalfee = caculateFee(malenum, femalenum, malefee, femalefee);
				tv_totalfee.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_zhifubao.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_wx.setText(caculateFee(malenum, femalenum, malefee, femalefee)
						+ "");
				tv_femalenum.setText(femalenum + "");
				return false;
			}
		});
		// Builds "?match_id=<id>&token=<token>", preferring id over match_id and leaving out the
		// token part when no token is set.
		StringBuilder query = new StringBuilder("");
		query.append("?");
		if (!TextUtils.isEmpty(temp.getId())) {
			query.append("match_id=" + String.valueOf(temp.getId()));
		} else {
			query.append("match_id=" + String.valueOf(temp.getMatch_id()));
		}

		if (GlobalApplication.token != null) {
			query.append("&");
			query.append("token=" + String.valueOf(GlobalApplication.token));
		}

		// The reply arrives in MyCallbackListener, which sets paytype and may disable enrolling.
		new BasicHttpConnection().get("app/Sp_activity/show" + query.toString(),
				query.toString(),
				new MyCallbackListener());
	}

	/**
	 * Multiplies count by fee for each sex and adds the two products. BigDecimal is built from
	 * decimal strings, so a fee such as 0.1f enters as 0.1 rather than its binary expansion. Each
	 * product is turned back into a float and reparsed before the sum. Example: 2 males at 30.5
	 * and 1 female at 20 gives 61.0 + 20.0 = 81.0.
	 */
	protected float caculateFee(int malenum, int femalenum, float malefee,
			float femalefee) {
		BigDecimal bigMalenum = new BigDecimal(malenum + "");
		BigDecimal bigMalefee = new BigDecimal(malefee + "");
		BigDecimal bigFemalenum = new BigDecimal(femalenum + "");
		BigDecimal bigFemalefee = new BigDecimal(femalefee + "");

		BigDecimal bigSum1 = new BigDecimal(bigFemalenum.multiply(bigFemalefee)
				.floatValue() + "");
		BigDecimal bigSum2 = new BigDecimal(bigMalenum.multiply(bigMalefee)
				.floatValue() + "");

		return bigSum1.add(bigSum2).floatValue();
	}

	/**
	 * Dispatches by view id: the enroll layout starts the request, button_backward closes the
	 * screen, and other ids are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myenrollLinearLayout:
			startEnrollRequest();
			break;
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
	}

	private void startEnrollRequest() {

		// At least one participant is required before anything is sent.
		if (malenum <= 0 && femalenum <= 0) {
			Toast.makeText(EnrollActivity.this, "报名人数不能为0", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// Parameters form a comma-separated list of alternating names and values, e.g.
			// "token,T,match_id,5,male_num,2,female_num,1,pay_type,1,amount,81.0", with no comma
			// after the last value.
			StringBuilder params = new StringBuilder("");
			params.append("token,");
			params.append(String.valueOf(GlobalApplication.token) + ",");
			params.append("match_id,");

			if (!TextUtils.isEmpty(temp.getId())) {
				params.append(String.valueOf(temp.getId()) + ",");
			} else {
				params.append(String.valueOf(temp.getMatch_id()) + ",");
			}
			params.append("male_num,");
			params.append(String.valueOf(malenum) + ",");
			params.append("female_num,");
			params.append(String.valueOf(femalenum) + ",");
			params.append("pay_type,");

			// Only a server balance_type of "1" sends pay_type 1; "2", "3", null and any other
			// value send 0.
			if ("2".equals(paytype)) {
				params.append(String.valueOf(0) + ",");
			} else if ("3".equals(paytype)) {
				params.append(String.valueOf(0) + ",");
			} else if ("1".equals(paytype)) {
				params.append(String.valueOf(1) + ",");
			} else {
				params.append(String.valueOf(0) + ",");
			}

			// Recomputed here so the amount sent matches the counts being sent.
			totalfee = caculateFee(malenum, femalenum, malefee, femalefee);
			params.append("amount,");
			params.append(String.valueOf(totalfee));
			new BasicHttpConnection().post("app/Sp_activity/apply",
					params.toString(),
					new EnrollCallbackListener());
		}
	}

	/**
	 * Handles the details GET reply; "wrong" marks a failed request, and anything else is parsed
	 * as JSON with a code field.
	 */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String result) {
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					if ("1".equals(error)) {
						// data holds a nested JSON object that is read with a second tokener; a
						// non-object or a missing key throws, and the exception is only printed.
						String temp = jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						// When is_mine is "1" the user started this activity, so the enroll layout
						// is disabled and its label explains why.
						if (jo1.getString("is_mine").equals("1")) {
							myenrollLinearLayout.setEnabled(false);
							myenroll.setText("您是活动的发起人不需要报名");
						}
						// balance_type later decides the pay_type sent in startEnrollRequest.
						paytype = jo1.getString("balance_type");
						tv_intro.setText("活动须知\n\n" + jo1.getString("info"));
					} else if ("-2".equals(error)) {
					} else if ("-1".equals(error)) {

					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}

			} else {
				System.out.println("网络异常");
				MyToast.showToast(EnrollActivity.this, "网络异常", 2);
			}
		}
	}

	/**
	 * Handles the enroll POST reply: code 1 reports success, closes the screen and may start
	 * payment, and code -1 shows the server's msg. Other codes and parse errors show nothing.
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
						MyToast.showToast(EnrollActivity.this, "报名成功", 3);
						finish();
						String temp = jo.getString("data");
						EnrollResEntity ere = null;
						try {
							// A Gson failure leaves ere null, which skips payment.
							ere = new Gson().fromJson(temp, EnrollResEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (ere != null) {
							// Payment starts only when the reply's pay_type is "1"; payType then
							// picks Alipay (0), which is given payhandler for its results, or the
							// WeChat PayActivity (1).
							if ("1".equals(ere.getPay_type()) && payType == 0) {
								MovenowAlipay alipay = MovenowAlipay
										.getInstance(EnrollActivity.this,
												payhandler);
								// The order number serves as subject, body and order id, and the
								// reply's amount goes through MovenowAlipay.getAmount before the
								// call.
								alipay.pay("支付单号" + ere.getOrder_sn(), "支付单号"
										+ ere.getOrder_sn(), MovenowAlipay
										.getAmount(ere.getAmount()),
										ere.getOrder_sn());
							} else if ("1".equals(ere.getPay_type())
									&& payType == 1) {
								Intent p = new Intent();
								// Extras are concatenated with "", so a null value arrives as the
								// text "null".
								p.putExtra("order_sn", ere.getOrder_sn() + "");
								p.putExtra("amount", ere.getAmount() + "");
								p.putExtra("commodity", commodity + "");
								p.setClass(EnrollActivity.this,
										com.quadetec.movenow.wxpay.PayActivity.class);
								startActivity(p);
							}
						}
						finish();

					} else if ("-1".equals(error)) {
						MyToast.showToast(EnrollActivity.this,
								jo.getString("msg"), 3);
					}

				} catch (Exception e) {
				}
			} else {
				MyToast.showToast(EnrollActivity.this, "网络异常", 3);
			}
		}
	}
}
