package com.quadetec.movenow.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Activity 基类：请求类的应答（what 0 失败、1 成功，obj 为 model）经 handler 交给 handleCallBack。
 */
public abstract class BaseActivity1 extends Activity {

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleCallBack(msg);
		}
	};

	public abstract void handleCallBack(Message msg);

}
