// Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk), which no registry serves. No WeChat app is behind it:
// a sent PayReq is answered by handleIntent with errCode -2 (user cancelled), or 0 (paid) if a test called WXAPIFactory.answerPaid(true).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** Delivers the answer to the last request sent; false when there is none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

}
