/*
 * Uploads a finished run. The token is placed in the URL query and distance, time, speed, calorie
 * and trajectory are sent as form parameters. The JSON reply is parsed with Gson into a
 * DefaultMessage, which getResult then returns.
 */
package com.quadetec.movenow.model;

import com.quadetec.movenow.entity.DefaultMessage;
import com.quadetec.movenow.http.BaseMessage;
import com.quadetec.movenow.http.BaseModel;
import com.quadetec.movenow.http.FinalContent;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxParams;

public class RunModel extends BaseModel {
	private String distance;
	private String time_interval;
	private String speed;
	private String calorie;
	private String token;
	private String trajectory;
	private DefaultMessage runMessage;

	public RunModel(String distance, String time_interval, String speed,
			String calorie, String token, String trajectory) {
		super();
		this.distance = distance;
		this.time_interval = time_interval;
		this.speed = speed;
		this.calorie = calorie;
		this.token = token;
		this.trajectory = trajectory;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();
		params.put("distance", distance);
		params.put("time_interval", time_interval);
		params.put("speed", speed);
		params.put("calorie", calorie);
		// Wraps the trajectory text in a JSON object under the key rundata, so "[1,2]" is sent as
		// {"rundata":[1,2]}. The text is joined as is and not escaped, so it must already be valid
		// JSON.
		params.put("trajectory", "{\"rundata\":" + trajectory + "}");
		return params;
	}

	@Override
	public Object getResult() {
		return runMessage;
	}

	@Override
	public Object getPage() {
		return null;
	}

	@Override
	public BaseMessage parsModel(String data) {
		runMessage = getMessage(data);
		return runMessage;
	}

	/**
	 * Parse failures are swallowed and return null.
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
		// The token travels only in the query string and is not repeated in the form parameters.
		path = FinalContent.FinalUrl
				+ "/app/Sports/sub_statistics_t1?token=" + token;
	}

}
