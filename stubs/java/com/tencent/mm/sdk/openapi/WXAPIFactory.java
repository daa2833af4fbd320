package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 替身（stand-in）：与设备上微信应用（包 com.tencent.mm）通信，不是真正的微信 SDK。
 * 消息经 Intent 交给该应用；它的应答是带 "wx_errcode" 附加值的 Intent，由 handleIntent 读出。
 */
public class WXAPIFactory {
	static final String WX_PACKAGE = "com.tencent.mm";

	/**
	 * appId and checkSignature are ignored in this stub, unlike the WeChat SDK, which uses the app
	 * id and, when checkSignature is true, checks the WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
					return false;
				}
				WXMediaMessage message = ((SendMessageToWX.Req) req).message;
				Intent intent = new Intent(WX_PACKAGE + ".action.SEND").setPackage(WX_PACKAGE);
				intent.putExtra("wx_text", message.mediaObject != null ? message.mediaObject.text : message.description);
				intent.putExtra("wx_scene", ((SendMessageToWX.Req) req).scene);
				intent.putExtra("wx_transaction", req.transaction);
				intent.putExtra("wx_caller", context.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_errcode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
