/*
 * Fetches the list of cities with no parameters and parses the JSON body with Gson into a
 * GetUseCityBean. The parsed bean is both returned by parsModel and kept for getResult.
 */
package com.quadetec.movenow.model;

import com.quadetec.movenow.bean.GetUseCityBean;
import com.quadetec.movenow.http.BaseMessage;
import com.quadetec.movenow.http.BaseModel;
import com.quadetec.movenow.http.FinalContent;
import com.google.gson.Gson;

public class GetUseCityModel extends BaseModel {

	private GetUseCityBean citybean;

	@Override
	public Object getParam() {
		return null;
	}

	@Override
	public Object getResult() {
		return citybean;
	}

	@Override
	public Object getPage() {
		return null;
	}

	@Override
	public BaseMessage parsModel(String data) {
		citybean=getMessage(data);
		return citybean;
	}

	/**
	 * Any parse error is swallowed and the result is null, so getResult is null both before
	 * parsing and after a malformed reply.
	 */
	private GetUseCityBean getMessage(String data) {
		GetUseCityBean bean = null;
		try {
			bean = new Gson().fromJson(data, GetUseCityBean.class);
		} catch (Exception e) {

		}
		return bean;
	}

	@Override
	public void buildPath() {
		path=FinalContent.FinalUrl + "/app/District/cities";
	}

}
