/*
 * Adapts AjaxCallBack for BsModel requests, keeping the model and Handler from construction.
 * onFailure discards the error details and calls failure, and onSuccess forwards the result to
 * success.
 */
package com.quadetec.movenow.http;

import android.os.Handler;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class NAjaxCallBack<T> extends AjaxCallBack<T> {
	private BsModel baseModel;
    private Handler handler;
    public NAjaxCallBack(BsModel baseModel,Handler handler){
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

    public abstract void success(BsModel baseModel, Handler handler,T result);
    public abstract void failure(BsModel baseModel, Handler handler);
}
