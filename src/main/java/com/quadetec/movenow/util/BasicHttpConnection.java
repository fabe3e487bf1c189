/*
 * Runs HTTP requests away from the caller and hands each response body back to a CallbackListener
 * through the static handler. A create overload records the method, parameter string, target URL
 * and listener, then pushes the instance to ConnectionManager. run() later builds a fresh client,
 * sends a GET, a URL-encoded form POST or a multipart upload, reports the outcome through
 * sendMessage, and ends by calling didComplete. Parameters travel as one comma-separated key,value
 * string that run() splits into pairs. The static url is shared by all instances: the suffix
 * overloads rewrite it, and the other overloads send to whatever it last held.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class BasicHttpConnection implements Runnable {
	
	/**
	 * Shared by all instances; each create(Context, ...) call replaces it.
	 */
	public static Context context;
	/**
	 * Method codes stored in method; run() switches on them to pick the request type.
	 */
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int UPLOAD = 2;
	public static String baseurl = "https://www.appserver.example/";
	public static String baseurl_bk = "https://www.appserver-bk.example/";
	public static String baseurl_test = "https://www.appserver.example/";

	private HttpClient httpClient;
	private int method;
	/**
	 * The suffix overloads of create set this to baseurl + suffixUrl, and the overloads without a
	 * suffix copy its current value into requestUrl.
	 */
	public static String url = "";
	public static String avatarurl = "https://www.appserver.example";
	private String strParams;
	private String requestUrl;
	private CallbackListener listener;

	/**
	 * Values of Message.what; sendMessage sends DID_ERROR for "fail" and DID_SUCCEED for any other
	 * text.
	 */
	public final static int DID_START = 0;
	public final static int DID_ERROR = 1;
	public final static int DID_SUCCEED = 2;

	public interface CallbackListener {
		void callBack(String res);
	}

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that first
	 * initializes this class, and every callBack runs on that thread.
	 */
	private static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DID_SUCCEED:
				Bundle bundle;
				String strResult;
				CallbackListener listener = (CallbackListener) msg.obj;
				bundle = msg.getData();
				// A success message with no listener or no bundle ends here without any callback.
				if (listener != null && bundle != null) {
					strResult = bundle.getString("callbackkey");
					Log.i("info...", strResult);
					// An HTML paragraph in the response means a server error page
					if(strResult.contains("<p>")){
						((CallbackListener) msg.obj).callBack("wrong");
					}else{
						listener.callBack(strResult);
					}
					
				}
				break;
			case DID_ERROR:
				((CallbackListener) msg.obj).callBack("wrong");
				break;
			default:
				break;
			}
		}
	};

	public BasicHttpConnection() {
	}

	public void create(int method, String strParams, CallbackListener listener) {
		this.method = method;
		// Copies the URL the static field holds now, so a later change to url does not affect this
		// queued request.
		this.requestUrl = url;
		this.strParams = strParams;
		this.listener = listener;
		Log.e("info...", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e3\ufffd" + url + "\r\n\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + strParams);

		ConnectionManager.getInstance().push(this);
	}
	
	public void create(Context cter,int method, String strParams, CallbackListener listener) {
		// Replaces the shared static context for every instance, not just this one.
		context = cter;
		this.requestUrl = url;
		this.method = method;
		this.strParams = strParams;
		this.listener = listener;
		Log.e("info...", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e3\ufffd" + url + "\r\n\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + strParams);

		ConnectionManager.getInstance().push(this);
	}

	public void create(String suffixUrl, int method, String strParams,
			CallbackListener listener) {
		this.method = method;
		this.strParams = strParams;
		this.listener = listener;
		url = baseurl + suffixUrl;
		this.requestUrl = url;
		Log.e("info...", ">>>>>>>>>>" + url + strParams);

		ConnectionManager.getInstance().push(this);
	}

	/**
	 * @param strParams
	 *            comma-separated keys and values: key1,value1,key2,value2; a value that may hold
	 *            a comma goes in through escape
	 * @param listener
	 */
	public void post(String strParams, CallbackListener listener) {
		create(POST, strParams, listener);
	}
	
	public void post(Context cter,String strParams, CallbackListener listener) {
		create(cter,POST, strParams, listener);
	}

	public void post(String suffixUrl, String strParams,
			CallbackListener listener) {
		create(suffixUrl, POST, strParams, listener);
	}

	public void post(String suffixUrl, String strParams,
			CallbackListener listener, boolean isUpload) {
		// isUpload is not read; this overload always selects UPLOAD.
		create(suffixUrl, UPLOAD, strParams, listener);
	}

	public void get(String suffixUrl, String strParams, CallbackListener listener) {
		create(suffixUrl, GET, strParams, listener);
	}

	public void run() {
		// Each run gets a new client with 10-second timeouts, so no connection state carries over
		// between requests.
		this.httpClient = getHttpClient();
		String strResult = null;
		HttpResponse httpResponse = null;
		try {
			switch (this.method) {
			case UPLOAD: {
				HttpClient client = this.httpClient;
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(requestUrl);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Odd indexes pair with the entry before them: "a,1,b,2" gives (a,1),(b,2). A
				// trailing key with no value, as in "a,1,b", is dropped, and an empty string gives
				// no pairs.
				String[] s = strParams.split(",");
				for (int i = 0; i < s.length; i++) {
					if (i % 2 == 1) {
						nameValuePairs
								.add(new BasicNameValuePair(s[i - 1], unescape(s[i])));
					}
				}
				try {
					MultipartEntity multipartEntity = new MultipartEntity();
					for (int index = 0; index < nameValuePairs.size(); index++) {
						// A key matching "cover" in any letter case is read as a file path and
						// sent as a file part named "cover". Every other pair is sent as a UTF-8
						// text part.
						if (nameValuePairs.get(index).getName()
								.equalsIgnoreCase("cover")) {
							// If the key equals to "cover", we use FileBody to
							// transfer the data
							multipartEntity.addPart("cover", new FileBody(
									new File(nameValuePairs.get(index)
											.getValue())));
						} else {
							// Normal string data
							multipartEntity.addPart(nameValuePairs.get(index)
									.getName(), new StringBody(nameValuePairs
									.get(index).getValue(), Charset
									.forName("UTF-8")));
						}
					}
					httpPost.setEntity(multipartEntity);
					httpResponse = client.execute(httpPost,
							localContext);

					// Only status 200 counts as success here. Any other code, including other 2xx
					// and 3xx, sends "fail".
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("service info....", strResult);
					} else {
						sendMessage("fail");
						Log.i("info...", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					}
				} catch (Exception e) {
					sendMessage("fail");
					e.printStackTrace();
				}
				// strResult is set only after a 200 whose body was read, so a failure already
				// reported above is not followed by a second message.
				if (strResult != null) {
					sendMessage(strResult);
				}
				break;
			}
			case GET: {
				HttpGet httpRequest = new HttpGet(requestUrl);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String[] s = strParams.split(",");

				HttpClient httpclient = this.httpClient;
				try {
					httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("service info....", strResult);
					} else {
						sendMessage("fail");
						Log.i("info...", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					}
				} catch (Exception e) {
					sendMessage("fail");
					e.printStackTrace();
				}
				if (strResult != null) {
					sendMessage(strResult);
				}
				break;

			}
			case POST: {
				HttpPost httpRequest = new HttpPost(requestUrl);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String[] s = strParams.split(",");
				for (int i = 0; i < s.length; i++) {
					if (i % 2 == 1) {
						params.add(new BasicNameValuePair(s[i - 1], unescape(s[i])));
					}
				}

				try {
					// Pairs are form-encoded as UTF-8, so a value such as "x y" is sent as x+y.
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					HttpClient httpclient = this.httpClient;
					httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("service info....", strResult);
					} else {
						sendMessage("fail");
						Log.i("info...", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					}
				} catch (Exception e) {
					sendMessage("fail");
					e.printStackTrace();
				}
				if (strResult != null) {
					sendMessage(strResult);
				}
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage("fail");
		}
		// Reached after every branch, including failures caught above, so the manager is told when
		// each request finishes.
		ConnectionManager.getInstance().didComplete(this);

	}

	/** Writes a value's commas (and the % that marks them) so the comma-separated list keeps them. */
	public static String escape(String value) {
		// The % is replaced first so that the %2C it adds is not rewritten. Example: "50%,off"
		// becomes "50%25%2Coff".
		return value == null ? null : value.replace("%", "%25").replace(",", "%2C");
	}

	/**
	 * Reverses escape in the opposite order: "50%25%2Coff" becomes "50%25,off" and then "50%,off".
	 * A literal "%2C" that was escaped to "%252C" survives the first replace.
	 */
	private static String unescape(String value) {
		return value.replace("%2C", ",").replace("%25", "%");
	}

	/**
	 * The text travels in the bundle under "callbackkey", the key handleMessage reads, and the
	 * listener travels as msg.obj. A server body that is exactly "fail" is also treated as an
	 * error.
	 */
	private void sendMessage(String strResult) {
		int e = DID_SUCCEED;
		if ("fail".equals(strResult)) {
			e = DID_ERROR;
		}
		Message msg = Message.obtain(handler, e, listener);
		Bundle bundle = new Bundle();
		bundle.putString("callbackkey", strResult);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public static DefaultHttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		client.getParams().setParameter("http.connection.timeout", 10000);
		return client;
	}

	/**
	 * True for any status from 200 through 399. For example, 302 gives true and 404 gives false.
	 * run() uses its own check for 200 instead.
	 */
	public static boolean isHttpSuccessExecuted(HttpResponse res) {
		int element = res.getStatusLine().getStatusCode();
		return element > 199 && element < 400;
	}
}
