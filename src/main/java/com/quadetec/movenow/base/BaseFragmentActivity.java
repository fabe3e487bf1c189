/*
 * Gives FragmentActivity subclasses a handler that forwards every message to handleCallBack, which
 * each subclass must implement.
 */
package com.quadetec.movenow.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity 基类：请求类的应答经 handler 交给 handleCallBack。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Created with the activity on the UI thread, so handleCallBack runs there and may touch
	 * views.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleCallBack(msg);
		}
	};

	public abstract void handleCallBack(Message msg);

}
