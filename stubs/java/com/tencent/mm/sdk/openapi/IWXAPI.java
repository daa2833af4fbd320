package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/** 替身（stand-in）：与设备上微信应用通信的接口，不是真正的微信 SDK。 */
public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
