/*
 * Sends HTTP POST requests and reports each outcome to a Handler as a Message. BaseModel and
 * BsModel requests post the model's AjaxParams through MyAjaxCallBack or NAjaxCallBack. setData2
 * instead turns the params into an HttpEntity and posts it with an explicit form-encoded content
 * type. On success the model parses the response before the handler gets what 1 with the model,
 * and a pending follow-up model, if one is set, is sent in place of that notification.
 */
package com.quadetec.movenow.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

/**
 * 发送异步请求
 * 
 */
public class AsynHttpPostRequest<T> {
	/**
	 * Pending follow-ups for the BaseModel and BsModel paths; each is cleared before it is sent,
	 * so it goes out at most once.
	 */
	private BaseModel tempmodel;
	private BsModel tempmodel2;

	/** 错误码 */
	private static int ERROR_CODE = 0;

	/** 发送网络请求 */
	private FinalHttp finalHttp = new FinalHttp();

	/**
	 * 15000 is the default for every request; configConnectTimeout replaces it.
	 */
	public AsynHttpPostRequest() {
		// 设置连接超时
		finalHttp.configTimeout(15000);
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
	 * 设置数据
	 * 
	 * @param model：Model
	 *            Model对象
	 * @param handler
	 *            ：消息传递
	 */
	public void setData2(BsModel model, Handler handler) {
		// Goes through execute2, which sends the params as a raw entity with a form content type
		// rather than through the AjaxParams overload.
		execute2(model, handler);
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
	private void execute(BaseModel model, Handler handler) {
		// getParam must return AjaxParams or null here; any other type fails with a
		// ClassCastException before the request starts.
		finalHttp.post(model.getPath(), (AjaxParams) model.getParam(),
				new MyAjaxCallBack<T>(model, handler) {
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
		finalHttp.post(model.getPath(), (AjaxParams) model.getParam(),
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

	/**
	 * 执行数据
	 * 
	 * @param model：Model
	 *            Model对象
	 * @param handler
	 *            ：消息传递
	 */
	private void execute2(BsModel model, Handler handler) {
		// 设置form类型
		finalHttp.post(model.getPath(),
				paramsToEntity(((AjaxParams) model.getParam())),
				"application/x-www-form-urlencoded; charset=utf-8",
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

	public void doOnFailure(BaseModel tag, Handler handler) {
		// Unlike the BsModel path, this failure Message carries a fixed no-connection text instead
		// of the model, so receivers cannot read the model from msg.obj.
		handler.sendMessage(Message.obtain(handler, ERROR_CODE, "无网络连接"));
	}

	public void doOnSuccess(BaseModel tag, Handler handler, T t) {
		tag.parsModel(t.toString());
		Log.i("post-method", ">>>>>>>>>>" + t.toString());
		if (tempmodel != null) {
			BaseModel model = tempmodel;
			tempmodel = null;
			setData(model, handler);
		} else {
			handler.sendMessage(Message.obtain(handler, 1, tag));
		}
	}

	/**
	 * 将AjaxParams转换成HttpEntity
	 * 
	 * @return HttpEntity
	 */
	private HttpEntity paramsToEntity(AjaxParams params) {
		// Stays null when the model has no params, and that null entity is passed on to the post.
		HttpEntity entity = null;

		if (params != null) {
			entity = params.getEntity();
		}

		return entity;
	}

	/** 失败 */
	public void doOnFailure(BsModel tag, Handler handler) {
		handler.sendMessage(Message.obtain(handler, ERROR_CODE, tag));
	}

	/** 成功 */
	public void doOnSuccess(BsModel tag, Handler handler, T t) {
		tag.parsModel(t.toString());
		if (tempmodel2 != null) {
			BsModel model = tempmodel2;
			tempmodel2 = null;
			// The follow-up is sent through setData, not setData2, so it uses the AjaxParams form
			// even when the first request came from setData2.
			setData(model, handler);
		} else {
			handler.sendMessage(Message.obtain(handler, 1, tag));
		}
	}
}
