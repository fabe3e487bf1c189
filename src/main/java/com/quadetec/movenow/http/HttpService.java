/*
 * Bound service that wraps the request model classes. Each request method builds a model from the
 * interface path and the parameters, tags it with the caller's request code, and passes it to
 * HttpRequest together with a fresh ReplyHandler. ReplyHandler turns the raw result into the reply
 * format described above and sends it to the caller's Handler.
 */
package com.quadetec.movenow.http;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

/**
 * 绑定式网络服务。每个请求的应答发给调用方的 Handler：what = 请求码，arg1 = 服务器的 code，
 * obj = 成功（code > 0）时的 data 文本，否则为 msg；网络失败或无法解析时 arg1 = 0。
 */
public class HttpService extends Service {

	/**
	 * One binder for the service's whole life; clients reach the service through
	 * LocalBinder.getService after binding.
	 */
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		public HttpService getService() {
			return HttpService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * GET parameters are strings, while the two POST variants take Object values.
	 */
	public void getRequest(int what, Handler handler, String interString,
			HashMap<String, String> param) {
		RequestGetModel model = new RequestGetModel(interString, param);
		model.setWhat(what);
		HttpRequest.getRequest(model, new ReplyHandler(what, handler));
	}

	public void postRequest(int what, Handler handler, String interString,
			HashMap<String, Object> param) {
		RequestPostModel model = new RequestPostModel(interString, param);
		model.setWhat(what);
		HttpRequest.postRequest(model, new ReplyHandler(what, handler));
	}

	public void postImgRequest(int what, Handler handler, String interString,
			HashMap<String, Object> param) {
		RequestPostImgModel model = new RequestPostImgModel(interString, param);
		model.setWhat(what);
		HttpRequest.postImgRequest(model, new ReplyHandler(what, handler));
	}

	/**
	 * 接收请求类的结果（what 1 成功、0 失败，obj 为 model），转成调用方要的消息
	 */
	private static class ReplyHandler extends Handler {
		private int what;
		private Handler target;

		ReplyHandler(int what, Handler target) {
			// Bound to the main looper, so the reply is built on the UI thread whichever thread
			// the request class posts from.
			super(Looper.getMainLooper());
			this.what = what;
			this.target = target;
		}

		@Override
		public void handleMessage(Message msg) {
			Message answer = Message.obtain(target, what);
			DefMessage message = null;
			// The result is read only when the request class reports success (what 1) and obj is a
			// BsModel; the cast assumes getResult holds a DefMessage.
			if (msg.what == 1 && msg.obj instanceof BsModel) {
				message = (DefMessage) ((BsModel) msg.obj).getResult();
			}
			if (message == null) {
				answer.arg1 = 0;
				// A what of 1 with no parsed result reads as the server not responding; any other
				// what reads as a network error. Both give arg1 0.
				answer.obj = msg.what == 1 ? "服务器未响应！" : "网络异常";
			} else {
				answer.arg1 = message.getCode();
				// Example: code 1 with null data falls back to msg and then to the fixed
				// no-response text, so obj is never null when toString is called.
				Object obj = message.getCode() > 0 ? message.getData() : message.getMsg();
				if (obj == null) {
					obj = message.getMsg() != null ? message.getMsg() : "服务器未响应！";
				}
				answer.obj = obj.toString();
			}
			answer.sendToTarget();
		}
	}

}
