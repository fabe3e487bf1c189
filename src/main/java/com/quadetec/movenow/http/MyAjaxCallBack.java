/*
 * Adapts AjaxCallBack so that subclasses get back the BaseModel and Handler given at construction.
 * onFailure drops the throwable, error number and message and calls failure, while onSuccess
 * passes its result on to success.
 */
package com.quadetec.movenow.http;

import android.os.Handler;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class MyAjaxCallBack<T> extends AjaxCallBack<T> {

	private BaseModel baseModel;
    private Handler handler;
    public MyAjaxCallBack(BaseModel baseModel,Handler handler){
        this.baseModel=baseModel;
        this.handler=handler;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        failure(baseModel,handler);
    }

    @Override
    public void onSuccess(T t) {
        success(baseModel, handler,t);
    }

    public abstract void success(BaseModel baseModel, Handler handler,T result);
    public abstract void failure(BaseModel baseModel, Handler handler);

}
