/*
 * Describes a PUT call whose string map is sent as AjaxParams fields, with the URL formed from the
 * base address and the endpoint. parsModel parses the JSON reply into a DefMessage that getResult
 * returns.
 */
package com.quadetec.movenow.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPutModel extends BsModel {

	private int what;
	private String interString;
	private HashMap<String, String> hashdata;
	private DefMessage message;

	public RequestPutModel(String interString, HashMap<String, String> hashdata) {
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
		Iterator<Map.Entry<String, String>> iter = hashdata.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entity = iter.next();
			// Each value is put as given, with no conversion.
			params.put(entity.getKey(), entity.getValue());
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

	/**
	 * There is no short-body shortcut here, so every reply must be JSON with msg and an int code;
	 * otherwise the stack trace is printed and null is returned. data is taken as a JSON object,
	 * falls back to a string, and stays unset if absent.
	 */
	private DefMessage getMessage(String data) {
		DefMessage message;
		JSONObject jObj;
		try {
			message = new DefMessage();
			jObj = new JSONObject(data);
			message.setMsg(jObj.getString("msg"));
			message.setCode(jObj.getInt("code"));
		} catch (Exception e) {
			e.printStackTrace();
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
		path = FinalContent.FinalUrl + interString;
	}
}
