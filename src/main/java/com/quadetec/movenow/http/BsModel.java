/*
 * Base class for the request descriptions that the BsModel overloads of the request senders use
 * through getPath, getParam and parsModel. getPath rebuilds the URL from the shared base on each
 * call, and subclasses supply the path, the params and the parsing. The class also keeps a header
 * map and an error message object, which showError reads.
 */
package com.quadetec.movenow.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <BsModel>
 * 
 */
public abstract class BsModel {
	/** 路径 */
	protected String path = FinalContent.USED_CAR_URL;
	/**
	 * Starts with a form-encoded Content-Type; calling addHeader with an existing name replaces
	 * its value.
	 */
	private Map<String, String> headers = new HashMap<String, String>();// HTTP头

	/** 错误信息对象 */
	private DefMessage baseMessage;

	public BsModel() {
		this.headers
				.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
	}

	/**
	 * 获取路径
	 * 
	 * @return String 路径
	 */
	public String getPath() {
		// Reset before buildPath so that repeated calls never append to a path that was already
		// built.
		path = FinalContent.USED_CAR_URL;
		buildPath();
		Log.d("whstest", "BaseModel che path:" + path);
		return path;
	}

	/** 设置路径 */
	public abstract void buildPath();

	/**
	 * 获取参数
	 * 
	 * @return Object 参数
	 */
	public abstract Object getParam();

	/**
	 * 获取页面
	 * 
	 * @return Object 页面
	 */
	public abstract Object getPage();

	/**
	 * 获取结果
	 * 
	 * @return Object 结果
	 */
	public abstract Object getResult();

	/** 解析Model */
	public abstract BaseMessage parsModel(String msg);

	public Map<String, String> getHeaders() {
		// Returns the live map, so changes made by the caller affect this model.
		return this.headers;
	}

	/**
	 * 添加Header
	 * 
	 * @param header
	 * @param value
	 */
	public void addHeader(String header, String value) {
		this.headers.put(header, value);
	}

	public DefMessage getBaseMessage() {
		return this.baseMessage;
	}

	public void setBaseMessage(DefMessage baseMessage) {
		this.baseMessage = baseMessage;
	}

	/** 显示错误信息 */
	public void showError(Context ctx) {
		// Falls back to a generic no-response text when no message object or no message text is
		// set.
		DefMessage errMsg = getBaseMessage();
		if (errMsg != null && errMsg.getMsg() != null)
			Toast.makeText(ctx, errMsg.getMsg(), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(ctx, "服务器未响应！", Toast.LENGTH_LONG).show();
	}
}
