/*
 * Runs a multipart POST on the AsyncTask background thread and interprets the reply on the main
 * thread. doInBackground returns the body text only for HTTP 200 and null otherwise. onPostExecute
 * parses it as JSON and either calls the listener or shows an error toast. setUrl and setListener
 * must be called before execute: the URL is joined into the request, and a code of 1 calls the
 * listener directly.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.os.AsyncTask;

import com.quadetec.movenow.application.GlobalApplication;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 上传一个文件（如头像）。execute(文件路径) 把 token 和文件（字段 avatar）以 multipart 发到
 * setUrl 给的相对地址（接在 BasicHttpConnection.baseurl 后面）。服务器答 code 为 1 时在主线程
 * 调 OnSuccessListener.onSuccess()，否则提示服务器的 msg。
 */
public class UploadFileTask extends AsyncTask<String, Void, String> {

	public interface OnSuccessListener {
		void onSuccess();
	}

	private Context context;
	private String url;
	private OnSuccessListener listener;

	public UploadFileTask(Context context) {
		this.context = context;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setListener(OnSuccessListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpPost post = new HttpPost(BasicHttpConnection.baseurl + url);
			ContentType text = ContentType.create("text/plain", Charset.forName("UTF-8"));
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// String.valueOf turns a null token into the text "null" rather than failing.
			builder.addTextBody("token", String.valueOf(GlobalApplication.token), text);
			File file = new File(params[0]);
			// Only params[0] is read; any further paths passed to execute are ignored.
			builder.addBinaryBody("avatar", file, ContentType.DEFAULT_BINARY, file.getName());
			post.setEntity(builder.build());
			HttpResponse response = BasicHttpConnection.getHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		String msg = "上传失败";
		if (result != null) {
			try {
				JSONObject jo = new JSONObject(result);
				// optString returns "" for a missing code, which takes the failure path. A numeric
				// 1 also matches, because optString turns it into "1".
				if ("1".equals(jo.optString("code"))) {
					listener.onSuccess();
					return;
				}
				msg = jo.optString("msg", msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MyToast.showToast(context, msg, 2);
	}
}
