/*
 * Sends requests by HTTP verb through a set of shared static request objects. Each public method
 * copies the model's headers, if any, onto the instance for its verb, then passes the model and
 * the Handler to setData (or setData2). The timer methods use separate GET and POST instances with
 * a connect timeout of 6000, and they copy no headers. Every caller of one method shares a single
 * instance, so header and timeout settings are made on that object rather than on a per-call one.
 * httpPutRequest and httpDeleteRequest have no timer counterpart in use here.
 */
package com.quadetec.movenow.http;

import android.os.Handler;

import java.util.Map;
import java.util.Set;

public class HttpRequest {

	/**
	 * The timer* fields are separate objects from the plain ones, so the timeout set in
	 * timerRequest and timerPostRequest is applied to different instances from those used by
	 * getRequest, postRequest and putRequest.
	 */
	private static AsynHttpGetRequest<Object> httpRequest = new AsynHttpGetRequest<Object>();
	private static AsynHttpGetRequest<Object> timerRequest = new AsynHttpGetRequest<Object>();
	private static AsynHttpPostRequest<Object> httpPostRequest = new AsynHttpPostRequest<Object>();
	private static AsynHttpPostRequest<Object> timerPostRequest = new AsynHttpPostRequest<Object>();
	private static AsynHttpPutRequest<Object> httpPutRequest = new AsynHttpPutRequest<Object>();
	private static AsynHttpPutRequest<Object> timerPutRequest = new AsynHttpPutRequest<Object>();
	private static AsynHttpDeleteRequest<Object> httpDeleteRequest = new AsynHttpDeleteRequest<Object>();

	public static void getRequest(BsModel model, Handler handler) {
		// The loop runs only when the model has at least one header, and it adds every entry
		// before setData hands over the model and handler.
		if (model.getHeaders().size() > 0) {
			Set<Map.Entry<String, String>> entry = model.getHeaders().entrySet();
			for (Map.Entry<String, String> e : entry) {
				httpRequest.addHeader(e.getKey(), e.getValue());
			}
		}
		httpRequest.setData(model, handler);
	}

	public static void deleteRequest(BsModel model, Handler handler) {
		if (model.getHeaders().size() > 0) {
			Set<Map.Entry<String, String>> entry = model.getHeaders().entrySet();
			for (Map.Entry<String, String> e : entry) {
				httpDeleteRequest.addHeader(e.getKey(), e.getValue());
			}
		}
		httpDeleteRequest.setData(model, handler);
	}

	public static void postRequest(BsModel model, Handler handler) {
		if (model.getHeaders().size() > 0) {
			Set<Map.Entry<String, String>> entry = model.getHeaders().entrySet();
			for (Map.Entry<String, String> e : entry) {
				httpPostRequest.addHeader(e.getKey(), e.getValue());
			}
		}
		httpPostRequest.setData(model, handler);
	}

	/**
	 * Copies headers the same way as postRequest but finishes with setData2 on the same shared
	 * POST instance.
	 */
	public static void postRequest2(BsModel model, Handler handler) {
		if (model.getHeaders().size() > 0) {
			Set<Map.Entry<String, String>> entry = model.getHeaders().entrySet();
			for (Map.Entry<String, String> e : entry) {
				httpPostRequest.addHeader(e.getKey(), e.getValue());
			}
		}
		httpPostRequest.setData2(model, handler);
	}

	/**
	 * Unlike postRequest, this copies none of the model's headers before calling setData.
	 */
	public static void postImgRequest(BsModel model, Handler handler) {
		httpPostRequest.setData(model, handler);
	}

	public static void putRequest(BsModel model, Handler handler) {
		if (model.getHeaders().size() > 0) {
			Set<Map.Entry<String, String>> entry = model.getHeaders().entrySet();
			for (Map.Entry<String, String> e : entry) {
				httpPutRequest.addHeader(e.getKey(), e.getValue());
			}
		}
		httpPutRequest.setData(model, handler);
	}

	public static void timerRequest(BsModel model, Handler handler) {
		// The timeout is set again on every call, before the request is handed over.
		timerRequest.configConnectTimeout(6000);
		timerRequest.setData(model, handler);
	}

	public static void timerPostRequest(BsModel model, Handler handler) {
		timerPostRequest.configConnectTimeout(6000);
		timerPostRequest.setData(model, handler);
	}
}
