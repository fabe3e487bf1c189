/*
 * Uploads step statistics, sending the token in the URL query and distance, step count and calorie
 * as form parameters. The JSON reply is parsed into a DefaultMessage that parsModel returns and
 * getResult keeps.
 */
package com.quadetec.movenow.model;

import com.quadetec.movenow.entity.DefaultMessage;
import com.quadetec.movenow.http.BaseMessage;
import com.quadetec.movenow.http.BaseModel;
import com.quadetec.movenow.http.FinalContent;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxParams;

public class StepModel extends BaseModel {

	private String distance;
	private String step;
	private String calorie;
	private String token;
	private DefaultMessage stepMessage;
	
	public StepModel(String distance, String step, String calorie, String token) {
		super();
		this.distance = distance;
		this.step = step;
		this.calorie = calorie;
		this.token = token;
	}

	@Override
	public Object getParam() {
		AjaxParams params=new AjaxParams();
		params.put("distance", distance);
		params.put("step", step);
		params.put("calorie", calorie);
		return params;
	}

	@Override
	public Object getResult() {
		return stepMessage;
	}

	@Override
	public Object getPage() {
		return null;
	}

	@Override
	public BaseMessage parsModel(String data) {
		stepMessage=getMessage(data);
		return stepMessage;
	}

	/**
	 * Any exception from Gson is swallowed, so a malformed reply leaves stepMessage null.
	 */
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
		// Built from FinalUrl, so it goes to the same server as the other models.
		path=FinalContent.FinalUrl+"/app/Sports/sub_statistics_t2?token="+token;
	}

}
