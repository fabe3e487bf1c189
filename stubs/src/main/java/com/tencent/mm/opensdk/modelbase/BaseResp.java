// Stand-in for the WeChat open SDK's BaseResp (com.tencent.mm.opensdk), which no registry serves: the answer to a request.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
	}

	public int errCode;

}
