/*
 * Posts a trajectory string in the same rundata-wrapped form that RunModel uses, but to a fixed
 * path that is not built from FinalUrl. The reply is parsed into a DefaultMessage.
 */
package com.quadetec.movenow.model;

import com.quadetec.movenow.entity.DefaultMessage;
import com.quadetec.movenow.http.BaseMessage;
import com.quadetec.movenow.http.BaseModel;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxParams;

public class TestPostModel extends BaseModel {

	private DefaultMessage posttest;

	public TestPostModel(String value) {
		super();
		this.value = value;
	}

	String value;

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();
		// value is inserted into the JSON unescaped, so it must itself be valid JSON.
		params.put("trajectory", "{\"rundata\":" + value + "}");
		return params;
	}

	@Override
	public Object getResult() {
		return posttest;
	}

	@Override
	public Object getPage() {
		return null;
	}

	@Override
	public BaseMessage parsModel(String data) {
		posttest = getMessage(data);
		return posttest;
	}

	private DefaultMessage getMessage(String data) {
		DefaultMessage message = null;
		try {
			message = new Gson().fromJson(data, DefaultMessage.class);
		} catch (Exception e) {

		}
		return message;
	}

	@Override
	public void buildPath() {
		// No token or query string is added here, unlike the run and step uploads.
		path = "http://192.168.1.70/app/stadium/send/";

	}

}
