// Stand-in for the WeChat open SDK's PayReq (com.tencent.mm.opensdk), which no registry serves: a payment request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String prepayId;
	public String extData;

}
