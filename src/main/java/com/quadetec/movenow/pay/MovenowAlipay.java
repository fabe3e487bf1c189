/*
 * Starts an Alipay payment. pay builds a quoted key=value order string from the subject, body,
 * amount and order number, then calls the SDK's PayTask on a new thread, because PayTask.pay waits
 * for the payment result. The raw result string is then posted to the caller's Handler.
 */
package com.quadetec.movenow.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在子线程里调起支付，结果串以 what = SDK_PAY_FLAG 发给调用方的 Handler，由 PayResult 解析。
 */
public class MovenowAlipay {

	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private Handler handler;

	private MovenowAlipay(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Returns a new object on every call, not a shared instance.
	 */
	public static MovenowAlipay getInstance(Activity activity, Handler handler) {
		return new MovenowAlipay(activity, handler);
	}

	/**
	 * @param subject 商品名称
	 * @param body    商品详情
	 * @param amount  金额（元）
	 * @param orderSn 订单号
	 */
	public void pay(String subject, String body, String amount, String orderSn) {
		final String orderInfo = getOrderInfo(subject, body, amount, orderSn);
		new Thread() {
			@Override
			public void run() {
				// The second argument, true, asks the SDK to show its loading indicator.
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = Message.obtain(handler, SDK_PAY_FLAG, result);
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * Each value is wrapped in double quotes and the pairs are joined with &; the values are
	 * inserted exactly as given.
	 */
	private String getOrderInfo(String subject, String body, String amount, String orderSn) {
		return "out_trade_no=\"" + orderSn + "\"" + "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\"" + "&total_fee=\"" + amount + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}

	/**
	 * 金额保留两位小数，如 "30" 得 "30.00"；不是数字时原样返回
	 */
	public static String getAmount(String amount) {
		try {
			// Example: "12.5" gives "12.50". The format uses the default locale.
			return String.format("%.2f", Double.parseDouble(amount));
		} catch (Exception e) {
			return amount;
		}
	}

}
