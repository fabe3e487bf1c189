package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's UMShareAPI: third-party sign-in (QQ, WeChat, Weibo) can't be had, so
 * doOauthVerify answers as if the user cancelled: the listener's onCancel(platform, 0).
 */
public class UMShareAPI {
	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		if (listener != null) {
			listener.onCancel(platform, 0);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
