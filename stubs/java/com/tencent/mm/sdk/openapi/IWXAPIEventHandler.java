package com.tencent.mm.sdk.openapi;

/** 替身（stand-in）：接收设备上微信应用的请求与应答，不是真正的微信 SDK。 */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
