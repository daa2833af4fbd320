package com.tencent.mm.sdk.openapi;

/** 替身（stand-in）：设备上微信应用的命令类型，不是真正的微信 SDK。 */
public interface ConstantsAPI {
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;
}
