package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

/**
 * Replacement for afinal's FinalHttp: real HTTP (HttpURLConnection) on a worker thread. The body
 * of a 2xx answer goes to the callback's onSuccess as a UTF-8 String; any other status, or an
 * error before an answer, goes to onFailure(error, status or 0, answer text or message). Both are
 * called on the main thread. Form fields and files travel as AjaxParams.getEntity() makes them.
 */
public class FinalHttp {
	private int timeout = 15000;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Sent with every later request of this FinalHttp. */
	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		send("GET", url, null, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("POST", url, params == null ? null : params.getEntity(), null, callBack);
	}

	/** Posts the entity as it is, under the given Content-Type. */
	public <T> void post(String url, HttpEntity entity, String contentType, AjaxCallBack<T> callBack) {
		send("POST", url, entity, contentType, callBack);
	}

	public <T> void put(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("PUT", url, params == null ? null : params.getEntity(), null, callBack);
	}

	public <T> void delete(String url, AjaxCallBack<T> callBack) {
		send("DELETE", url, null, null, callBack);
	}

	private <T> void send(final String method, final String url, final HttpEntity entity,
			final String contentType, final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final Map<String, String> sent = new LinkedHashMap<String, String>(headers);
		final int ms = timeout;
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
					conn.setConnectTimeout(ms);
					conn.setReadTimeout(ms);
					conn.setRequestMethod(method);
					for (Map.Entry<String, String> h : sent.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
					if (entity != null) {
						String type = contentType;
						if (type == null && entity.getContentType() != null) {
							type = entity.getContentType().getValue();
						}
						if (type != null) {
							conn.setRequestProperty("Content-Type", type);
						}
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						entity.writeTo(out);
						out.close();
					}
					status = conn.getResponseCode();
					final String body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
					final int code = status;
					final String reason = conn.getResponseMessage();
					conn.disconnect();
					main.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							if (code >= 200 && code < 300) {
								callBack.onSuccess((T) body);
							} else {
								callBack.onFailure(new IOException("HTTP " + code + " " + reason), code, body);
							}
						}
					});
				} catch (final Exception e) {
					final int code = status;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, code, e.toString());
						}
					});
				}
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}

	/** Percent-encodes (UTF-8) the characters a URL may not hold as they are, e.g. spaces and Chinese. */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
