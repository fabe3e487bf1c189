// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk), which no registry serves. It makes no payment:
// every PayReq is answered cancelled (errCode -2) unless a test has called answerPaid(true).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile boolean paid = false;

	/** Only for tests: true makes later payments answer paid (errCode 0). */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private BaseReq pending;

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				pending = req;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!(pending instanceof PayReq)) {
					return false;
				}
				pending = null;
				BaseResp resp = new BaseResp();
				resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
				handler.onResp(resp);
				return true;
			}
		};
	}

}
