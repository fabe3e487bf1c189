/*
 * Confirms and submits an order for a venue card, then hands payment off to Alipay or a WeChat
 * payment screen. setupViews fills the screen from Intent extras and the phone number saved under
 * "userinfo", and wires the +/- controls that recompute the total through caculateFee.
 * initListioner keeps the field type in step with the chosen payment radio button. The submit
 * button calls startEnrollRequest, which posts a comma-joined key/value string.
 * EnrollCallbackListener parses the reply and starts the matching payment flow. Alipay results
 * come back through payhandler.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.SecondOrderEnrollResEntity;
import com.quadetec.movenow.pay.MovenowAlipay;
import com.quadetec.movenow.pay.PayResult;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtil;
import com.quadetec.movenow.wxpay.PayActivity;
import com.google.gson.Gson;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VenueSecondOrderActivity extends BaseActivity implements
		View.OnClickListener {

	TextView text_title;
	TextView tv_intro;
	TextView tv_fee;
	TextView tv_totalfee;
	TextView tv_reduce1;
	TextView tv_femalenum;
	TextView tv_zhifubao;
	ActivityBean temp = null;
	TextView activityname;
	TextView activitytime;
	TextView address;
	TextView myenroll;
	String paytype = null;
	/**
	 * Number of people ordered; starts at 1 and the reduce control never takes it below 1.
	 */
	int malenum = 1;
	int femalenum = 0;
	/**
	 * Price per person, parsed from the one_price_i extra; it stays 0 when that extra is missing,
	 * so totals show 0.0.
	 */
	float malefee = 0;
	float malefee_t = 0;
	private float femalefee = 0;
	private float totalfee = 0;

	private TextView name;
	private TextView name_detail;
	private String name_detail_i;
	private TextView one_price;
	private String one_price_i;
	private TextView price_total;
	private TextView price_total_t;
	private EditText phone_num;
	private String phone_str;
	private String id_t;
	private String id_i;
	SharedPreferences sharepreferences;
	private TextView tv_increase;
	private TextView tv_reduce;
	private TextView tv_malenum;
	private TextView submit_tv;
	private String venueName;
	private RadioGroup pay;
	private String note;
	private TextView noteTv;

	private RadioButton ali_pay;
	private RadioButton wx_pay;

	private String type = "1"; // 1 为支付宝 2为微信支付

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {

		setContentView(R.layout.activity_venue_detail_order);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("确认订单");

		pay = (RadioGroup) findViewById(R.id.pay);
		ali_pay = (RadioButton) findViewById(R.id.ali_pay);
		wx_pay = (RadioButton) findViewById(R.id.wx_pay);

		name = (TextView) findViewById(R.id.name);
		noteTv = (TextView) findViewById(R.id.note_tv);
		name_detail = (TextView) findViewById(R.id.name_detail);
		one_price = (TextView) findViewById(R.id.one_price);
		price_total = (TextView) findViewById(R.id.price_total);

		phone_num = (EditText) findViewById(R.id.phone_num);
		price_total_t = (TextView) findViewById(R.id.price_total_t);
		tv_increase = (TextView) findViewById(R.id.tv_increase);
		tv_reduce = (TextView) findViewById(R.id.tv_reduce);
		tv_malenum = (TextView) findViewById(R.id.tv_malenum);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(this);

		// Reads the "userinfo" preferences only to prefill the phone field with the saved
		// username, or an empty string if none is stored.
		sharepreferences = this.getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		phone_str = new StringBuilder(String.valueOf(sharepreferences.getString("username", "")))
				.toString();
		phone_num.setText(phone_str);

		// 获得属性值
		Intent intent = this.getIntent();

		name_detail_i = intent.getStringExtra("name_detail_i");
		id_t = intent.getStringExtra("id_t");
		venueName = intent.getStringExtra("venueName");
		note = intent.getStringExtra("note");

		// String.valueOf on a missing extra yields the text "null", so absent extras show up on
		// screen as that word.
		name_detail.setText(new StringBuilder(String.valueOf(name_detail_i)).toString());

		one_price_i = intent.getStringExtra("one_price_i");
		id_i = intent.getStringExtra("id_i");

		one_price.setText(new StringBuilder(String.valueOf(one_price_i)).toString());

		name.setText(new StringBuilder(String.valueOf(venueName)).toString());

		noteTv.setText("详情：" + note);

		price_total.setText(new StringBuilder(String.valueOf(one_price_i)).toString());
		price_total_t.setText(new StringBuilder(String.valueOf(one_price_i)).toString());

		// Parses the price only when the extra is present, is not the literal text "null" and is
		// not empty.
		if (one_price_i != null && !one_price_i.equals("null")
				&& !one_price_i.equals("")) {
			malefee = Float.parseFloat(one_price_i);
		}

		tv_increase.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				malenum++;

				// Recomputes the total from the new count; the same value is written to both total
				// labels so they stay in agreement.
				malefee_t = caculateFee(malenum, femalenum, malefee, femalefee);
				price_total.setText(new StringBuilder(String.valueOf(caculateFee(
						malenum, femalenum, malefee, femalefee))).toString());

				price_total_t.setText(new StringBuilder(String.valueOf(caculateFee(
						malenum, femalenum, malefee, femalefee))).toString());

				tv_malenum.setText(new StringBuilder(String.valueOf(malenum))
						.toString());

				return false;
			}
		});

		tv_reduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// at least one person must remain
				if (malenum >= 2) {
					// Only lowers the count when at least two remain, so pressing reduce at one
					// person changes nothing.
					malenum--;
					malefee_t = caculateFee(malenum, femalenum, malefee,
							femalefee);
					price_total.setText(new StringBuilder(String.valueOf(caculateFee(
							malenum, femalenum, malefee, femalefee)))
							.toString());
					price_total_t.setText(new StringBuilder(String.valueOf(caculateFee(
							malenum, femalenum, malefee, femalefee)))
							.toString());
					tv_malenum.setText(new StringBuilder(String.valueOf(malenum))
							.toString());
				}

				return false;
			}
		});

		initListioner();
	}

	/**
	 * Maps the checked radio button to type: "1" for Alipay and "2" for WeChat. Any other id
	 * leaves the previous value, which starts as "1".
	 */
	private void initListioner() {

		pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (ali_pay.getId() == checkedId) {
					type = "1";
				} else if (wx_pay.getId() == checkedId) {
					type = "2";
				}
			}
		});

	}

	//calculate the fee using BigDecimal
	protected float caculateFee(int malenum, int femalenum, float malefee,
			float femalefee) {
		// Each operand is built from its decimal string, so 25.5f becomes BigDecimal "25.5" rather
		// than its binary expansion. Example: malenum 3 and malefee 25.5 give 76.5; femalenum 0
		// and femalefee 0.0 give 0.0; the sum is 76.5.
		BigDecimal bigMalenum = new BigDecimal(new StringBuilder(String.valueOf(malenum))
				.toString());
		BigDecimal bigMalefee = new BigDecimal(new StringBuilder(String.valueOf(malefee))
				.toString());
		BigDecimal bigFemalenum = new BigDecimal(new StringBuilder(String.valueOf(femalenum))
				.toString());
		BigDecimal bigFemalefee = new BigDecimal(new StringBuilder(String.valueOf(femalefee))
				.toString());

		// Each product is rounded through a float and back through its string form before the two
		// are added.
		BigDecimal bigSum1 = new BigDecimal(new StringBuilder(String.valueOf(bigFemalenum.multiply(bigFemalefee).floatValue()))
				.toString());
		
		BigDecimal bigSum2 = new BigDecimal(new StringBuilder(String.valueOf(bigMalenum.multiply(bigMalefee).floatValue()))
				.toString());
		
		return bigSum1.add(bigSum2).floatValue();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// button_backward is handled here, but setupViews registers this listener only on
		// submit_tv.
		case R.id.button_backward:
			this.finish();
			break;
		case R.id.submit_tv:

			startEnrollRequest();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a body of alternating keys and values joined by commas, for example
	 * "token,abc,stadium_id,5,card_id,9,phone,13800000000,num,2,pay_type,11". The last value has
	 * no trailing comma.
	 */
	private void startEnrollRequest() {
		StringBuilder str = new StringBuilder("");
		str.append("token,");
		str.append(new StringBuilder(String.valueOf(GlobalApplication.token)).append(",").toString());

		str.append("stadium_id,");
		str.append(new StringBuilder(String.valueOf(id_t)).append(",").toString());

		str.append("card_id,");
		str.append(new StringBuilder(String.valueOf(id_i)).append(",").toString());

		str.append("phone,");
		// The phone is read from the field at submit time, so edits to the prefilled number are
		// used. Any trimmed value that is not exactly 11 characters stops the request before
		// anything is sent.
		phone_str = phone_num.getText().toString().trim();
		if (StringUtil.emptyAll(phone_str) || phone_str.length() != 11) {
			MyToast.showToast(this, "手机号无效", 3);
			return;
		}
		str.append(new StringBuilder(String.valueOf(phone_str)).append(",").toString());

		str.append("num,");
		str.append(new StringBuilder(String.valueOf(malenum)).append(",").toString());

		// Alipay (type "1") is sent as pay_type 11 and WeChat (type "2") as 13. Since type only
		// ever holds one of these, exactly one pay_type pair is appended.
		if (type.equals("2")) {
			str.append("pay_type,");
			str.append("13");
		}
		if (type.equals("1")) {
			str.append("pay_type,");
			str.append("11");
		}

		// The reply arrives in EnrollCallbackListener, which reads type again, so changing the
		// radio choice before the reply arrives changes which payment flow starts.
		BasicHttpConnection conn = new BasicHttpConnection();
		conn.post("app/Booking/createOrderBycard", str.toString(),
				new EnrollCallbackListener());
	}

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {

			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					if ("1".equals(error)) {
						String temp = jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						if (jo1.getString("is_mine").equals("1")) {
							myenroll.setText("您是活动的发起人不需要报名");
						}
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
				MyToast.showToast(VenueSecondOrderActivity.this, "网络异常",
						2);
			}
		}
	}

	class EnrollCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {

			// "wrong" is the result string that marks a failed connection; any other result is
			// treated as JSON.
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					// Code "1" means the order was created. Its "data" member holds the order
					// number and amount used for payment.
					if ("1".equals(error)) {
						// finish only schedules the activity to close; the rest of this block
						// still runs and can start payment.
						finish();

						String temp = jo.getString("data");

						SecondOrderEnrollResEntity ere = null;
						try {
							Gson gson = new Gson();
							ere = gson.fromJson(temp,
									SecondOrderEnrollResEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (ere != null) {
							if (type.equals("1")) { // 支付宝

								// Subject and body are both "支付单号" plus the order number. The
								// amount is converted by MovenowAlipay.getAmount, and the result
								// is delivered to payhandler.
								MovenowAlipay.getInstance(
										VenueSecondOrderActivity.this,
										payhandler).pay(
										"支付单号" + ere.getOrder_sn(),
										"支付单号" + ere.getOrder_sn(),
										MovenowAlipay.getAmount(ere.getAmount()),
										ere.getOrder_sn());

								finish();

							} else if (type.equals("2")) {// 微信

								// The order number, amount and venue name are passed as string
								// extras for PayActivity to complete the WeChat payment.
								Intent intent = new Intent();
								intent.putExtra("order_sn",
										new StringBuilder(String.valueOf(ere.getOrder_sn())).toString());
								intent.putExtra("amount",
										new StringBuilder(String.valueOf(ere.getAmount())).toString());
								intent.putExtra("commodity",
										new StringBuilder(String.valueOf(venueName)).toString());
								intent.setClass(VenueSecondOrderActivity.this,
										PayActivity.class);
								startActivity(intent);
							}
						}

						finish();

					} else if ("-1".equals(error)) {
						// Code "-1" shows the server's msg text; other codes fall through with no
						// message.
						MyToast.showToast(VenueSecondOrderActivity.this,
								jo.getString("msg"), 3);
					}
				} catch (Exception e) {
				}
			} else {
				MyToast.showToast(VenueSecondOrderActivity.this, "网络异常",
						3);
			}
		}
	}

	/**
	 * Message codes payhandler understands: 1 carries the Alipay result string, 2 carries a check
	 * result shown as-is.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	Handler payhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw result string so that resultStatus can be compared
				// against the codes below.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(VenueSecondOrderActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(VenueSecondOrderActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(VenueSecondOrderActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			// Shows whatever object the message carries, converted through string concatenation.
			case SDK_CHECK_FLAG: {
				Toast.makeText(VenueSecondOrderActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}
