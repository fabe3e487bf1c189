/*
 * Sends an HTTP DELETE to a BsModel's path through FinalHttp and reports the result to a Handler.
 * On failure the handler gets a Message with what 0 and the model as obj. On success the response
 * text goes to the model's parsModel first, so the handler's what 1 Message carries an already
 * parsed model.
 */
package com.quadetec.movenow.http;

import android.os.Handler;
import android.os.Message;

import net.tsz.afinal.FinalHttp;

/**
 * 发送异步请求
 * 
 */
public class AsynHttpDeleteRequest<T> {
	/**
	 * Follow-up request: if set when a request succeeds, it is cleared and sent with the same
	 * handler instead of notifying it, so only the last request in the chain reaches the handler.
	 */
	private BsModel tempmodel;

	private static int ERROR_CODE = 0;

	private FinalHttp finalHttp = new FinalHttp();

	public AsynHttpDeleteRequest() {
		// 设置连接超时
		finalHttp.configTimeout(20000);
	}

	/**
	 * 设置超时等待时间
	 * 
	 * @param sec
	 */
	public void configConnectTimeout(int sec) {
		// Passed straight to FinalHttp.configTimeout, replacing the 20000 set by the constructor.
		finalHttp.configTimeout(sec);
	}

	/**
	 * 设置数据
	 * 
	 * @param model：Model
	 *            Model对象
	 * @param handler
	 *            ：消息传递
	 */
	public void setData(BsModel model, Handler handler) {
		execute(model, handler);
	}

	/**
	 * 添加Header
	 * 
	 * @param header
	 * @param value
	 */
	public void addHeader(String header, String value) {
		finalHttp.addHeader(header, value);
	}

	// --------------------------------------------------------------------------------
	// 内部方法
	// --------------------------------------------------------------------------------
	/**
	 * 执行数据
	 * 
	 * @param model
	 *            Model对象
	 * @param handler
	 *            ：消息传递
	 */
	private void execute(BsModel model, Handler handler) {
		finalHttp.delete(model.getPath(), new NAjaxCallBack<T>(model,
				handler) {
			@Override
			public void failure(BsModel tag, Handler handler) {
				doOnFailure(tag, handler);
			}

			@Override
			public void success(BsModel tag, Handler handler, T t) {
				doOnSuccess(tag, handler, t);
			}

		});
	}

	/** 失败 */
	public void doOnFailure(BsModel tag, Handler handler) {
		handler.sendMessage(Message.obtain(handler, ERROR_CODE, tag));
	}

	/** 成功 */
	public void doOnSuccess(BsModel tag, Handler handler, T t) {
		tag.parsModel(t.toString());
		if (tempmodel != null) {
			BsModel model = tempmodel;
			tempmodel = null;
			setData(model, handler);
		} else {
			handler.sendMessage(Message.obtain(handler, 1, tag));
		}
	}

}
