/*
 * Shared mutable statics; API_TIME holds seconds since the epoch, fixed once at class
 * initialization and fed into Tools.getSign.
 */
package com.evvilix.manager;

/**
 * 全局常量
 */
public class Const {
	public static int isFirstLogin = 0;// 1为第一次启动
	// 接口调用时间及应用凭证
	public static String API_TIME = String.valueOf(System.currentTimeMillis() / 1000);
	public static String access_token = "YOUR_ACCESS_TOKEN";
	public static String token_secret = "YOUR_TOKEN_SECRET";
}
