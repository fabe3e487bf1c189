package com.quadetec.movenow.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface FragmentCallback {

	/**
	 * 处理fragment的交互事件
	 * @param fragment
	 * @param errorCode
	 * @param args
	 */
	
	public void onFragmentCallback(Fragment fragment, int errorCode, Bundle args);

	/**
	 * 用于显示toast
	 * @param resource
	 */
	public void onFragmentToastCallback(int resource);
}
