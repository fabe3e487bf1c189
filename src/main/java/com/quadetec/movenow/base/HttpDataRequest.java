/*
 * Static entry points that hand a model and a Handler to one of four shared request objects: GET
 * and POST, each with a default variant and a 6000 ms connect-timeout variant. Every call to the
 * same method reuses one object, so its configuration is shared by all callers.
 */
package com.quadetec.movenow.base;

import android.os.Handler;

import com.quadetec.movenow.http.AsynHttpGetRequest;
import com.quadetec.movenow.http.AsynHttpPostRequest;
import com.quadetec.movenow.http.BaseModel;

public class HttpDataRequest {
	
	private static AsynHttpGetRequest<Object> httpRequest = new AsynHttpGetRequest<Object>();
	private static AsynHttpGetRequest<Object> timerRequest = new AsynHttpGetRequest<Object>();
	private static AsynHttpPostRequest<Object> httpPostRequest = new AsynHttpPostRequest<Object>();
	private static AsynHttpPostRequest<Object> timerPostRequest = new AsynHttpPostRequest<Object>();
	
	public static void getRequest(BaseModel model, Handler handler){
		httpRequest.setData(model, handler);
	}
	/**
	 * 发送POST请求
	 * @param model
	 * @param handler
	 */
	public static void postRequest(BaseModel model, Handler handler){
		httpPostRequest.setData(model, handler);
	}
	
	public static void timerRequest(BaseModel model, Handler handler){
		// The timeout is set again just before each setData, so the timer objects carry 6000 ms
		// whenever a request is sent through them.
		timerRequest.configConnectTimeout(6000);
		timerRequest.setData(model, handler);
	}
	/**
	 * 以6秒连接超时发送POST请求
	 * @param model
	 * @param handler
	 */
	public static void timerPostRequest(BaseModel model, Handler handler){
		timerPostRequest.configConnectTimeout(6000);
		timerPostRequest.setData(model, handler);
	}
}
