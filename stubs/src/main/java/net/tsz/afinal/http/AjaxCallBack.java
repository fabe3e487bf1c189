package net.tsz.afinal.http;

/**
 * Replacement for afinal's AjaxCallBack: what FinalHttp hands the answer to, on the main thread.
 * onSuccess gets the response body as a String; onFailure gets the error, the HTTP status (0 when
 * no answer came) and a message.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
