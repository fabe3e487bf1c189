package com.iflytek.cloud;

/** Stand-in for iFlytek speech's InitListener: told that the synthesizer is ready (code 0). */
public interface InitListener {
	void onInit(int code);
}
