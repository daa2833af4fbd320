/*
 * Called on goLink's worker thread, not on the main thread.
 */
package com.evvilix.util;

// 账号接口的回调，请求失败时id为250、result为null
public interface HttpConnectionListener {
	void receiveData(int httpInterfaceID, String result);
}
