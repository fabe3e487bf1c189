/*
 * Describes a form POST whose map can hold text and files. getParam turns the map into AjaxParams,
 * and buildPath joins the base URL and the endpoint. parsModel reads the reply into a DefMessage,
 * which it keeps as the result.
 */
package com.quadetec.movenow.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostImgModel extends BsModel {

	private int what;
	private String interString;
	private HashMap<String, Object> hashdata;
	private DefMessage message;

	public RequestPostImgModel(String interString,
			HashMap<String, Object> hashdata) {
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
		AjaxParams params = new AjaxParams();

		Iterator<Map.Entry<String, Object>> iter = hashdata.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entity = iter.next();
			// String values become text fields and File values become file parts. Values of any
			// other type are skipped, and a File that cannot be opened is logged and left out
			// while the rest are still sent.
			if ((entity.getValue()) instanceof String) {
				params.put(entity.getKey(), (String) entity.getValue());
			} else {
				if ((entity.getValue()) instanceof File) {
					try {
						params.put(entity.getKey(), (File) entity.getValue());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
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

	private DefMessage getMessage(String data) {
		DefMessage message;
		try {
			// Bodies under 10 characters are taken as plain data with code 0 and no msg, so "ok"
			// gives code 0 and data "ok". Longer bodies must be JSON with msg and an int code, or
			// null is returned, and a null body also yields null.
			if (data.length() < 10) {
				message = new DefMessage();
				message.setCode(0);
				message.setData(data);
			} else {
				message = new DefMessage();
				JSONObject jObj = new JSONObject(data);
				message.setMsg(jObj.getString("msg"));
				message.setCode(jObj.getInt("code"));
				try {
					try {
						message.setData(jObj.getJSONObject("data"));
					} catch (JSONException e) {
						message.setData(jObj.getString("data"));
					}
				} catch (Throwable e) {

				}
			}
		} catch (Exception e) {
			return null;
		}
		return message;
	}

	@Override
	public void buildPath() {
		path = FinalContent.FinalUrl + interString;
	}
}
