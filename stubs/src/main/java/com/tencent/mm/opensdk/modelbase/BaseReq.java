// Stand-in for the WeChat open SDK's BaseReq (com.tencent.mm.opensdk), which no registry serves: a request sent by IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
}
