/*
 * Books venue slots and pays for them through Alipay. The activity reads booking JSON and a venue
 * id from its intent and lets the user change two head counts while a running fee is shown.
 * Tapping the enroll layout posts a booking request whose reply reaches sHandler, which parses an
 * order and starts payment; payment outcomes come back to payhandler as toasts. A second path
 * posts comma-joined fields to an apply endpoint, and its callback can also start payment.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.EnrollEntity;
import com.quadetec.movenow.entity.OrderVenue;
import com.quadetec.movenow.pay.MovenowAlipay;
import com.quadetec.movenow.pay.PayResult;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class StadiumOrderActivity extends BaseActivity {
	
	TextView text_title, tv_malenum, tv_femalenum, tv_totalfee, activityname,activitytime,address;
	LinearLayout myenrollLinearLayout;
	TextView tv_zhifubao, tv_fee,tv_intro ,myenroll;
	
	TextView tv_increase, tv_increase1, tv_reduce, tv_reduce1;
	/**
	 * Read in onCreate after setupViews and used only as stadium_id when enrollRequest builds its
	 * parameters.
	 */
	private String venueid;
	/**
	 * Counts never drop below zero, because both reduce listeners check for a positive value
	 * before decrementing.
	 */
	int malenum = 0, femalenum = 0;
	/**
	 * totalfee holds the result of the last caculateFee call and is the amount that
	 * startEnrollRequest sends.
	 */
	float malefee = 0, femalefee = 0,totalfee=0;

	/**
	 * Supplies the match id in startEnrollRequest, so it must be set before that method runs.
	 */
	ActivityBean temp = null;
	/**
	 * paytype is filled from balance_type by MyCallbackListener; bookdata is the raw intent JSON
	 * that enrollRequest parses into EnrollEntity.
	 */
	String paytype = null, bookdata = null;
	
	/**
	 * Message codes that payhandler expects from the payment SDK: 1 carries a pay result string, 2
	 * a check result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Receives the booking reply, since enrollRequest passes it to postRequest with request code
	 * 1. msg.obj is logged before any check, so it must not be null.
	 */
	private Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("Stadium",msg.obj.toString());
			// Only request code 1 with a positive arg1 is treated as a usable order reply;
			// anything else is logged and dropped.
			if(msg.what==1&&msg.arg1>0){
				OrderVenue ov = null;
				try {
					ov = new Gson().fromJson(msg.obj.toString(),
							OrderVenue.class);
				} catch (JsonSyntaxException e) {
					// A parse failure leaves ov null, so no payment starts.
					e.printStackTrace();
				}
				if (ov != null) {
					// The order number serves as subject, body (both with the same label prefix)
					// and trade number, and the amount is passed unchanged from the reply.
					MovenowAlipay.getInstance(StadiumOrderActivity.this, payhandler).pay(
							"支付单号" + ov.getOrder_sn(), "支付单号" + ov.getOrder_sn(),
							ov.getAmount(), ov.getOrder_sn());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
		venueid = getIntent().getStringExtra("venueid");
	}

	private void setupViews() {
		// The layout must be inflated before any findViewById call below, or those calls return
		// null.
		setContentView(R.layout.activity_stadium_order);

		text_title = (TextView) this.findViewById(R.id.text_title);
		text_title.setText("场馆预订");
		// Kept as a string here and parsed only when the user taps enroll.
		bookdata = getIntent().getStringExtra("bookdata");
		System.out.println("----" + bookdata);
		tv_totalfee = (TextView) this.findViewById(R.id.tv_totalfee);
		tv_malenum = (TextView) this.findViewById(R.id.tv_malenum);
		tv_femalenum = (TextView) this.findViewById(R.id.tv_femalenum);
		activityname = (TextView) this.findViewById(R.id.activityname);
		activitytime = (TextView) this.findViewById(R.id.activitytime);
		address = (TextView) this.findViewById(R.id.address);
		tv_fee = (TextView) this.findViewById(R.id.tv_fee);
		tv_zhifubao = (TextView) this.findViewById(R.id.tv_zhifubao);
		tv_intro = (TextView) this.findViewById(R.id.tv_intro);
		myenroll = (TextView) this.findViewById(R.id.myenroll);
		myenrollLinearLayout = (LinearLayout) this
				.findViewById(R.id.myenrollLinearLayout);
		tv_increase = (TextView) this.findViewById(R.id.tv_increase);
		tv_increase1 = (TextView) this.findViewById(R.id.tv_increase1);
		tv_reduce = (TextView) this.findViewById(R.id.tv_reduce);
		tv_reduce1 = (TextView) this.findViewById(R.id.tv_reduce1);

		// A touch listener runs for every MotionEvent delivered to the view, not once per tap.
		// Returning false lets the view go on handling the event.
		tv_increase.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				malenum++;
				// Recomputes the total after each change, e.g. 2 male at 30.0 and 1 female at 20.0
				// gives 80.0, which is shown in both price fields.
				totalfee = caculateFee(malenum, femalenum, malefee, femalefee);
				tv_totalfee.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_zhifubao.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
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
				tv_femalenum.setText(femalenum + "");
				return false;
			}
		});
		tv_reduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (malenum > 0)
					malenum--;
				totalfee = caculateFee(malenum, femalenum, malefee, femalefee);
				tv_totalfee.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_zhifubao.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_malenum.setText(malenum + "");
				return false;
			}
		});
		tv_reduce1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (femalenum > 0)
					femalenum--;
				totalfee = caculateFee(malenum, femalenum, malefee, femalefee);
				tv_totalfee.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_zhifubao.setText(caculateFee(malenum, femalenum, malefee,
						femalefee) + "");
				tv_femalenum.setText(femalenum + "");
				return false;
			}
		});

	}

	/**
	 * Returns the weighted sum of head counts and per-head fees; zero counts or zero fees give
	 * 0.0.
	 */
	protected float caculateFee(int malenum, int femalenum, float malefee,
			float femalefee) {
		return malenum * malefee + femalenum * femalefee;
	}

	/**
	 * Dispatches by view id; ids other than back and the enroll layout do nothing.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.myenrollLinearLayout:
			enrollRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the booking request from bookdata and global login state. Invalid JSON shows a toast
	 * and sends nothing.
	 */
	private void enrollRequest(){
		EnrollEntity ee = null;
		try {
			ee = new Gson().fromJson(bookdata,
					EnrollEntity.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (ee != null) {
			HashMap<String,Object> param = new HashMap<String,Object>();
			
			// Both the name and the phone fields take GlobalApplication.username.
			param.put("customer_name", GlobalApplication.username);
			param.put("customer_phone", GlobalApplication.username);
			param.put("stadium_id", venueid);
			// The three arrays come straight from the parsed entity, so their entries line up by
			// index as the JSON listed them.
			param.put("itemidArr", ee.getItemidArr());
			param.put("starttimeArr", ee.getStarttimeArr());
			param.put("endtimeArr", ee.getEndtimeArr());
			
			// The token travels in the query string and the reply arrives asynchronously in
			// sHandler.
			StartActivity.httpS.postRequest(1, sHandler, "/app/Booking?token="+GlobalApplication.token, param);
			
			Log.i("Stadium",param.toString());
		}else{
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(this, "数据无效！", 0).show();
		}
		
	}

	private void startEnrollRequest() {
		// At least one participant of either kind is needed before anything is sent.
		if (malenum <= 0 && femalenum <= 0) {
			Toast.makeText(StadiumOrderActivity.this, "报名人数不能为0", 0).show();
		} else {
			String s = GlobalApplication.token + ",";
			String s1 = temp.getId() + ",";
			String s2 = malenum + ",";
			String s3 = femalenum + ",";
			String s4 = paytype + ",";
			String s5 = totalfee + "";
			// The body alternates keys and values separated by commas, e.g.
			// token,abc,match_id,5,male_num,2,female_num,0,pay_type,1,amount,60.0.
			new BasicHttpConnection().post("app/Sp_activity/apply", "token,"
					+ s + "match_id," + s1 + "male_num," + s2 + "female_num,"
					+ s3 + "pay_type," + s4 + "amount," + s5,
					new EnrollCallbackListener());
		}
	}

	class EnrollCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			// The string "wrong" marks a failed request, and the user sees a network error toast.
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					if ("1".equals(error)) {
						MyToast.showToast(StadiumOrderActivity.this, "报名成功", 3);
						// finish only schedules the close, so the payment code below still runs in
						// this callback.
						finish();
						// 开始支付宝支付
						String temp = jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						// Only pay_type "1" starts Alipay; other pay types end after the success
						// toast.
						if (jo1.getString("pay_type").equals("1")) {
							// 支付宝支付
							MovenowAlipay.getInstance(StadiumOrderActivity.this, payhandler).pay(
									"支付单号" + jo1.getString("order_sn"),
									"支付单号 " + jo1.getString("order_sn"),
									jo1.getString("amount"),
									jo1.getString("order_sn"));

						}
					} else if ("-1".equals(error)) {
						MyToast.showToast(StadiumOrderActivity.this, jo.getString("msg"), 3);
					}
				} catch (Exception e) {

				}
			} else {
				MyToast.showToast(StadiumOrderActivity.this, "网络异常", 3);
			}
		}
	}

	/**
	 * Gets results posted by MovenowAlipay, which receives this handler in both payment paths.
	 */
	Handler payhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// The SDK result string is parsed to get a status code, and each code maps to one
				// toast.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(StadiumOrderActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(StadiumOrderActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(StadiumOrderActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows the raw check result carried in msg.obj.
				Toast.makeText(StadiumOrderActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Parses an activity detail reply. A success code sets paytype and the notice text and may
	 * lock enrollment; other codes show the server message.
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
						String temp = jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						if (jo1.getString("is_mine").equals("1")) {
							// Disables the enroll layout when the caller started the activity and
							// replaces its label.
							myenrollLinearLayout.setEnabled(false);
							myenroll.setText("您是活动的发起人不需要报名");
						}
						// startEnrollRequest sends this value as pay_type, so it must be set
						// before that request.
						paytype = jo1.getString("balance_type");
						tv_intro.setText("活动须知\n\n"+jo1.getString("info"));
					} else {
						MyToast.showToast(StadiumOrderActivity.this, jo.getString("msg"), 2);
					}
				} catch (Exception e) {
					// Any JSON or cast error is printed and the views stay unchanged.
					System.out.println("" + e.getMessage());
				}
			} else {
				System.out.println("网络异常");
				MyToast.showToast(StadiumOrderActivity.this, "网络异常", 2);
			}
		}
	}
}
