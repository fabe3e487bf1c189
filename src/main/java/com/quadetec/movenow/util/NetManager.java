/*
 * Wraps the system ConnectivityManager taken from the application context. Both checks look only
 * at the currently active network.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetManager {

	private ConnectivityManager cm;

	public NetManager(Context context) {
		cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** 是否有可用的网络（任意类型） */
	public boolean isOpenNetwork() {
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/** 是否连着 WIFI */
	public boolean isOpenWifi() {
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A Wi-Fi network that is available but not yet connected gives false here.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
				&& info.isConnected();
	}
}
