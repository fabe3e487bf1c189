/*
 * Sends HTTP PUT requests that carry a BsModel's AjaxParams and passes the outcome to a Handler.
 * On failure the handler gets what 0 with the model. On success the model first parses the
 * response text, and the handler then gets what 1 with the model. If a follow-up model is set when
 * a request succeeds, it is cleared and sent with the same handler in place of that notification.
 */
package com.quadetec.movenow.http;

import android.os.Handler;
import android.os.Message;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 发送异步请求
 * 
 */
public class AsynHttpPutRequest<T> {
	/**
	 * Only read and cleared in this class.
	 */
	private BsModel tempmodel;

	/** 错误码 */
	private static int ERROR_CODE = 0;

	/** 发送网络请求 */
	private FinalHttp finalHttp = new FinalHttp();

	public AsynHttpPutRequest() {
		// 设置连接超时
		finalHttp.configTimeout(30000);
	}

	/**
	 * 设置数据
	 * 
	 * @param model
	 *            Model对象
	 * @param handler
	 *            消息传递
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

	/**
	 * 设置超时等待时间
	 * 
	 * @param sec
	 */
	public void configConnectTimeout(int sec) {
		finalHttp.configTimeout(sec);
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
	 *            消息传递
	 */
	private void execute(BsModel model, Handler handler) {
		// The cast requires getParam to return AjaxParams or null; the default timeout here is
		// 30000.
		finalHttp.put(model.getPath(), (AjaxParams) model.getParam(),
				new NAjaxCallBack<T>(model, handler) {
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
