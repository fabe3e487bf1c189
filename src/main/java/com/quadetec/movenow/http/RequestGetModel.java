/*
 * Describes a GET call. buildPath forms the URL from FinalContent.FinalUrl, the endpoint string
 * and URL-encoded query pairs. getParam sends no body fields, and parsModel turns the JSON reply
 * into a DefMessage that getResult and getDefMessage then return. The what field is only stored
 * for callers to set and read.
 */
package com.quadetec.movenow.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetModel extends BsModel{

	private int what;
	private String interString;
	private HashMap<String, String> hashdata;
	private DefMessage message;

	public RequestGetModel(String interString, HashMap<String, String> hashdata) {
		this.interString = interString;
		this.hashdata = hashdata;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public DefMessage getDefMessage() {
		return message;
	}

	@Override
	public Object getParam() {
		// Always empty, since the GET values go into the URL in buildPath.
		AjaxParams params = new AjaxParams();
		return params;
	}

	@Override
	public Object getResult() {
		return message;
	}

	@Override
	public Object getPage() {
		return null;
	}

	@Override
	public BaseMessage parsModel(String data) {
		message = getMessage(data);
		return message;
	}

	/**
	 * Returns null when the body is not JSON or lacks msg or an int code. data is stored as a JSON
	 * object if possible and otherwise as a string. A missing data field leaves data unset, but
	 * the message is still returned.
	 */
	private DefMessage getMessage(String data) {
		DefMessage message;
		JSONObject jObj;
		try {
			message = new DefMessage();
			jObj = new JSONObject(data);
			message.setMsg(jObj.getString("msg"));
			message.setCode(jObj.getInt("code"));
		}catch (Exception e) {
			return null;
		}
		try {
			try {
				message.setData(jObj.getJSONObject("data"));
			} catch (JSONException e) {
				message.setData(jObj.getString("data"));
			}
		} catch (Throwable e) {
			
		}
		
		
		return message;
	}

	@Override
	public void buildPath() {
		// Appends key=value pairs joined by '&', values URL-encoded. For example, "user" with {id=3, n=a}
		// gives FinalUrl + "user?id=3&n=a", in HashMap iteration order.
		path = FinalContent.FinalUrl + interString;
		// A null map leaves the path with no query string at all.
		if (hashdata != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(path + "?");

			Iterator<Map.Entry<String, String>> iter = hashdata.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entity = iter.next();
				sb.append(entity.getKey() + "=");
				try {
					sb.append(URLEncoder.encode(String.valueOf(entity.getValue()), "UTF-8") + "&");
				} catch (UnsupportedEncodingException e) {
					sb.append(entity.getValue() + "&");
				}
			}
			String p = sb.toString();
			// Drops the last character, which is the trailing '&', or the '?' itself when the map
			// is empty, so {} gives FinalUrl + "user".
			path = p.substring(0, p.length() - 1);
		}
		Log.i(">>>>>>>>>>>>", ">>>>>>>>path   " + path);
	}
}
