/*
 * Sends HTTP GET requests for two model families, BaseModel through MyAjaxCallBack and BsModel
 * through NAjaxCallBack, and passes the results to a Handler. Both families take the same path:
 * execute issues the request; failure posts what 0 with the model; success logs the raw response,
 * lets the model parse it, and then posts what 1 with the model. Each family has its own follow-up
 * field, checked after a successful parse, which can chain one more request on the same handler.
 */
package com.quadetec.movenow.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import net.tsz.afinal.FinalHttp;

public class AsynHttpGetRequest<T> {
	/**
	 * Pending BaseModel follow-up; it is only read and cleared here, and it is then sent through
	 * setData instead of notifying the handler.
	 */
	private BaseModel tempmodel;
	/**
	 * Same role as tempmodel for the BsModel path; the two fields never affect each other.
	 */
	private BsModel tempmodel2;
	private static int ERROR_CODE = 0;
	private FinalHttp finalHttp = new FinalHttp();

	public AsynHttpGetRequest() {
		// Default timeout for every request from this instance; configConnectTimeout overrides it.
		finalHttp.configTimeout(15000);
	}

	/**
	 * 设置超时等待时间
	 * 
	 * @param sec
	 */
	public void configConnectTimeout(int sec) {
		finalHttp.configTimeout(sec);
	}

	/**
	 * 设置数据
	 * 
	 * @param model
	 *            Model对象
	 * @param handler
	 *            消息传递
	 */
	public void setData(BaseModel model, Handler handler) {
		execute(model, handler);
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
	private void execute(BaseModel model, Handler handler) {
		finalHttp.get(model.getPath(), new MyAjaxCallBack<T>(model,
				handler) {
			@Override
			public void failure(BaseModel tag, Handler handler) {
				doOnFailure(tag, handler);
			}

			@Override
			public void success(BaseModel tag, Handler handler, T t) {
				doOnSuccess(tag, handler, t);
			}

		});
	}

	/**
	 * 执行数据
	 * 
	 * @param model：Model
	 *            Model对象
	 * @param handler
	 *            ：消息传递
	 */
	private void execute(BsModel model, Handler handler) {
		finalHttp.get(model.getPath(), new NAjaxCallBack<T>(model,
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
	public void doOnFailure(BaseModel tag, Handler handler) {
		handler.sendMessage(Message.obtain(handler, ERROR_CODE, tag));
	}

	/** 失败 */
	public void doOnFailure(BsModel tag, Handler handler) {
		handler.sendMessage(Message.obtain(handler, ERROR_CODE, tag));
	}

	/** 成功 */
	public void doOnSuccess(BaseModel tag, Handler handler, T t) {
		// Parsing happens before the handler is notified, so receivers read the results from the
		// model in msg.obj.
		tag.parsModel(t.toString());
		Log.i("get-method", ">>>>" + t.toString());
		if (tempmodel != null) {
			BaseModel model = tempmodel;
			tempmodel = null;
			setData(model, handler);
		} else {
			handler.sendMessage(Message.obtain(handler, 1, tag));
		}
	}

	/** 成功 */
	public void doOnSuccess(BsModel tag, Handler handler, T t) {
		Log.i("get-method", ">>>>" + t.toString());
		tag.parsModel(t.toString());
		if (tempmodel2 != null) {
			BsModel model = tempmodel2;
			tempmodel2 = null;
			setData(model, handler);
		} else {
			handler.sendMessage(Message.obtain(handler, 1, tag));
		}
	}

}
