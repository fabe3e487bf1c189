/*
 * Requests route data for one id, passing the token and the id in the URL. The raw response body
 * is stored in the static runStr instead of being parsed.
 */
package com.quadetec.movenow.model;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.http.BaseMessage;
import com.quadetec.movenow.http.BaseModel;
import com.quadetec.movenow.http.FinalContent;

public class GetRouteDateModel extends BaseModel {

	private String id;
	public static String runStr;
	public GetRouteDateModel(String id){
		this.id=id;
	}
	@Override
	public Object getParam() {
		return null;
	}

	@Override
	public Object getResult() {
		return null;
	}

	@Override
	public Object getPage() {
		return null;
	}

	@Override
	public BaseMessage parsModel(String data) {
		// Returns null, so callers must read the result from runStr, which every instance
		// overwrites.
		runStr=data;
		return null;
	}

	@Override
	public void buildPath() {
		path=FinalContent.FinalUrl + "/app/Sports/recv?token=" +GlobalApplication.token+"&id="+id;
	}

}
