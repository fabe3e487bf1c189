/*
 * Leaner fragment base. A handler forwards each message to the abstract handleCallBack, and a
 * package-visible callback is set through setFragmentCallback; it has no touch or dialog helpers.
 */
package com.quadetec.movenow.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

public abstract class BaseFragment1 extends Fragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}


	
	FragmentCallback callback;
	
	/**
	 * 用于handler处理
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			handleCallBack(msg);
		};
	};
	/**
	 * 用于handler处理
	 */
	public abstract void handleCallBack(Message msg);

	public void setFragmentCallback(FragmentCallback callback){
		this.callback=callback;
	}
	

}
