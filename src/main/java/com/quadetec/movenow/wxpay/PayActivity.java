/*
 * Builds a WeChat pay request from the starting intent's order_sn, commodity and amount extras and
 * sends it at once. onResp shows a success or failure toast and then finishes the screen; the
 * handler is the same IWXAPI instance created in onCreate.
 */
package com.quadetec.movenow.wxpay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：按 order_sn、amount、commodity 发起支付，提示结果后关闭。
 */
public class PayActivity extends Activity implements IWXAPIEventHandler {

	/** 应用在微信开放平台的 AppID */
	private static final String APP_ID = "movenow";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);

		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = getIntent().getStringExtra("order_sn");
		// The extra data is the commodity and amount joined as text, e.g. commodity 羽毛球双打 with
		// amount 20 gives "羽毛球双打 ¥20".
		req.extData = getIntent().getStringExtra("commodity") + " ¥"
				+ getIntent().getStringExtra("amount");
		api.sendReq(req);
		// 支付结果随微信回到本页的 Intent 送达
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any code other than ERR_OK, a user cancel included, is reported as a failure.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

}
