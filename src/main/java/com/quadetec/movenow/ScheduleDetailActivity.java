/*
 * Shows one order's details and lets the user pay for it. onCreate reads order_id and requests the
 * order, and sHandler parses the reply into mod. initData then fills the venue header, total
 * amount and detail list, and shows the pay button only for status "0" or "10". Tapping pay hands
 * the order's name, number and amount to MovenowAlipay, whose result arrives in payhandler and
 * only drives a toast.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.adapter.MyOrderDetailAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.MyOrderData;
import com.quadetec.movenow.entity.MyOrderRows;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.pay.MovenowAlipay;
import com.quadetec.movenow.pay.PayResult;
import com.quadetec.movenow.util.ImageUtil;
import com.quadetec.movenow.util.ShowPrice;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class ScheduleDetailActivity extends BaseActivity implements
		View.OnClickListener {

	
	private TextView text_title;
	private ListView listView;
	private MyOrderDetailAdapter adapter;
	private ImageView img;
	private TextView title;
	private TextView sportType;
	private TextView address;
	private TextView amount;
	private TextView pay;
	/**
	 * Parsed order reply, read again by the pay click. It is reset to null before each parse, so a
	 * failed parse does not keep an older order.
	 */
	private MyOrderData mod;
	private String order_id;
	
	/**
	 * Only request code 1 with a positive arg1 is handled; other replies are ignored. A reply that
	 * Gson cannot parse, or that parses to null, is shown as a toast of the raw text.
	 */
	private Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == 1) {
            if (msg.arg1 > 0) {
            	
            	mod = null;
				try {
					mod = new Gson().fromJson(msg.obj.toString(),
							MyOrderData.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				if (mod != null) {
					initData();
				} else {
					Toast.makeText(ScheduleDetailActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
                
            }
        }
        }

    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_detail);

		// May be null when the extra is missing; it is sent unchanged in the request.
		order_id=getIntent().getStringExtra("order_id"); 
		initUI();
		getData();
	}

	private void initUI() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("订单详情");
		img = (ImageView) findViewById(R.id.img);
		title = (TextView) this.findViewById(R.id.title);
		sportType = (TextView) this.findViewById(R.id.sportType);
		address = (TextView) this.findViewById(R.id.address);
		listView = (ListView) findViewById(R.id.listView);
		amount = (TextView) findViewById(R.id.amount);
		pay = (TextView) findViewById(R.id.pay);
		pay.setOnClickListener(this);

	}

	private void initData() {
		// A reply without a row shows nothing; the pay click checks it again.
		MyOrderRows mor = mod.getRow();
		if (mor == null) {
			return;
		}

		if (TextUtils.isEmpty(mor.getLogo())) {
			img.setImageResource(R.drawable.article_default);
		} else {
			ImageUtil.displayPicImage(FinalContent.FinalUrl+mor.getLogo(),
					img);
		}
		title.setText(mor.getCompany_name());
		sportType.setText(mor.getType());
		address.setText(mor.getAddress());
		
		// ShowPrice puts the amount between the prefix and unit strings.
		ShowPrice.setTextYellow(this, amount, "合计：¥", mor.getOrder_amount(),
				"元");

		// Status is compared as a string. Only "0" and "10" show the pay button; any other value,
		// or null, hides it.
		if ("0".equals(mor.getStatus())
				|| "10".equals(mor.getStatus())) {
			pay.setVisibility(View.VISIBLE);
		} else {
			pay.setVisibility(View.GONE);
		}

		// The list rows come from mod.getField(), not from the header row.
		adapter = new MyOrderDetailAdapter(this, mod.getField());

		listView.setAdapter(adapter);
		// Must run after setAdapter, because the height is measured from the adapter's views.
		setListViewHeightBasedOnChildren(listView);

	}
	
	/**
	 * Sums each row's measured height plus the dividers between rows. For example, three rows of
	 * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. The cast means only a list backed by
	 * MyOrderDetailAdapter can be passed.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
        MyOrderDetailAdapter listAdapter = (MyOrderDetailAdapter) listView
                .getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

	private void getData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("order_id", order_id);
		
		// Request code 1 matches the check in sHandler.
		StartActivity.getRequest(1, sHandler, "/app/User_common/order_details",param);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.pay:
			// Pay uses the latest parsed order; without a row, the tap does nothing.
			if (mod!=null&&mod.getRow()!=null) {
				MyOrderRows row = mod.getRow();
				// The order number appears inside the second text and is also passed as the last
				// argument.
				MovenowAlipay.getInstance(this, this.payhandler).pay(
						row.getCompany_name(), "支付单号" + row.getOrder_sn(), row.getOrder_amount(),
						row.getOrder_sn());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Message codes payhandler expects from the pay helper: 1 for a payment result, 2 for a check
	 * result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	Handler payhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is cast to String, so the pay result must arrive as text.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知
					Toast.makeText(ScheduleDetailActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if(TextUtils.equals(resultStatus, "8000")){
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(ScheduleDetailActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(ScheduleDetailActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(ScheduleDetailActivity.this,"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
}
