/*
 * Shows one activity-application order fetched from the server and lets the user pay it through
 * Alipay. onCreate reads the application id from the intent, initUI binds the views and the pay
 * button, and getData sends the request with sHandler as its callback. sHandler parses the reply
 * with Gson into pde and calls initData to fill the views. The pay button reads pde, so it does
 * nothing until a reply has been parsed, and payment results come back to payhandler as toasts.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.PartinDetaiEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.pay.MovenowAlipay;
import com.quadetec.movenow.pay.PayResult;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.ImageUtil;
import com.quadetec.movenow.util.ShowPrice;
import com.quadetec.movenow.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class PartinDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * payhandler switches on msg.what against these two values.
	 */
	private static final int SDK_PAY_FLAG = 1;// 支付
	private static final int SDK_CHECK_FLAG = 2;
	private String sp_act_apply_id;
	private TextView text_title, title, address, activitytime, maxnum, gethertime,
			maleNum, malePrice, femaleNum, femalePrice, amount, pay;
	private CircleImageView img;
	private TextView malefee;
	private TextView femalefee;
	/**
	 * Null until sHandler parses a reply, and reset to null at the start of each handled reply;
	 * initData and the pay listener both read it.
	 */
	private PartinDetaiEntity pde;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partin_detail);
		// Sent as sp_act_apply_id in getData; null if the intent carries no such extra.
		sp_act_apply_id=getIntent().getStringExtra("sp_act_apply_id");
		initUI();
		// getData runs after initUI because the reply handler writes into the views bound there.
		getData();
	}

	private void initUI() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("订单详情");

		img = (CircleImageView) findViewById(R.id.img);
		title = (TextView) findViewById(R.id.title);
		address = (TextView) findViewById(R.id.address);
		activitytime = (TextView) findViewById(R.id.activitytime);
		malefee = (TextView) findViewById(R.id.malefee);
		maxnum = (TextView) findViewById(R.id.maxnum);
		femalefee = (TextView) findViewById(R.id.femalefee);
		gethertime = (TextView) findViewById(R.id.gethertime);
		maleNum = (TextView) findViewById(R.id.maleNum);
		malePrice = (TextView) findViewById(R.id.malePrice);
		femaleNum = (TextView) findViewById(R.id.femaleNum);
		femalePrice = (TextView) findViewById(R.id.femalePrice);
		amount = (TextView) findViewById(R.id.amount);
		pay = (TextView) findViewById(R.id.pay);
		pay.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Before a reply is parsed pde is null and the click is ignored; afterwards the
				// order number serves both in the subject text and as the last argument.
				if(pde!=null){					
					MovenowAlipay.getInstance(PartinDetailActivity.this, payhandler).pay(pde.getTitle(),"支付单号"+pde.getOrder_sn(),pde.getAmount(),pde.getOrder_sn());
				}
			}
		});
	}
	/**
	 * Needs a non-null pde; the time fields are second counts as strings, multiplied by 1000 to
	 * give milliseconds, and Long.parseLong throws if they are empty or not numeric.
	 */
	private void initData(){
		ImageUtil.displayPicImage(FinalContent.FinalUrl + pde.getCover(), img);
		title.setText(pde.getTitle());
		address.setText(pde.getAddress());
		activitytime.setText(DateUtil.getTime(Long.parseLong(pde.getTime()) * 1000));
		// The fee lines are only written when a price is present, so an empty price leaves the
		// view with its layout text.
		if (!TextUtils.isEmpty(pde.getMale_price())) {
			ShowPrice.setTextBlueYellow(PartinDetailActivity.this,
					malefee, "男", pde.getMale_price(), "元/人");
		}
		if (!TextUtils.isEmpty(pde.getFemale_price())) {
			ShowPrice.setTextBlueYellow(PartinDetailActivity.this,
					femalefee, "女", pde.getFemale_price(), "元/人");
		}
		maxnum.setText("共需" + pde.getPeople_num() + "人");
		gethertime.setText("集合时间：" + DateUtil.getTime(Long.parseLong(pde.getCollection_time()) * 1000));
		this.maleNum.setText("男x" + pde.getMale_num() + "(人)");
		this.femaleNum.setText("女x" + pde.getFemale_num() + "(人)");

		// empty counts or prices count as zero
		int maleCount = 0;
		double maleUnitPrice = 0.0;
		if (!TextUtils.isEmpty(pde.getMale_num())) {
			maleCount = Integer.parseInt(pde.getMale_num());
		}
		if (!TextUtils.isEmpty(pde.getMale_price())) {
			maleUnitPrice = Double.parseDouble(pde.getMale_price());
		}
		// Subtotal is count times unit price, e.g. male_num "3" and male_price "20" give 3 * 20.0
		// = 60.0, shown as "60.0元" because a double is concatenated.
		malePrice.setText(maleCount * maleUnitPrice + "元");
		int femaleCount = 0;
		double femaleUnitPrice = 0.0;
		if (!TextUtils.isEmpty(pde.getFemale_num())) {
			femaleCount = Integer.parseInt(pde.getFemale_num());
		}
		if (!TextUtils.isEmpty(pde.getFemale_price())) {
			femaleUnitPrice = Double.parseDouble(pde.getFemale_price());
		}
		femalePrice.setText(femaleCount * femaleUnitPrice + "元");

		// The total shown is the server's amount string, not the sum of the two subtotals above.
		ShowPrice.setTextYellow(PartinDetailActivity.this, amount,
				"合计：¥", pde.getAmount(), "元");
		// A timed-out order hides the button whatever its pay status; otherwise it is shown only
		// for pay_status "0".
		if("1".equals(pde.getIs_timeout())){
			pay.setVisibility(View.GONE);
		}else{
			if("0".equals(pde.getPay_status())){//未支付
				pay.setVisibility(View.VISIBLE);
			}else{
				pay.setVisibility(View.GONE);
			}
		}
		
	}
	private void getData(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", GlobalApplication.token);
		map.put("sp_act_apply_id", sp_act_apply_id);
		// Request code 1 matches the msg.what check in sHandler.
		StartActivity.getRequest(1,sHandler,"/app/User_common/apply_match_show",map);
	}
	
	private Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only messages with what 1 and a positive arg1 are handled; all others are dropped
			// silently.
			if (msg.what == 1 && msg.arg1 > 0) {
				pde = null;
				try {
					pde = new Gson().fromJson(msg.obj.toString(),
							PartinDetaiEntity.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (pde!=null) {
					initData();
				} else {					
					// When parsing fails, the raw reply text is shown to the user instead.
					Toast.makeText(PartinDetailActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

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
					Toast.makeText(PartinDetailActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 该笔订单的支付结果还有待确定
					Toast.makeText(PartinDetailActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为支付失败
					Toast.makeText(PartinDetailActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(PartinDetailActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is handled; every other id falls through to nothing.
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
	}
}
