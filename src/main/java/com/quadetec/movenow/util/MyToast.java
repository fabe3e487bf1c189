/*
 * Keeps the last toast in a static field and cancels it before showing the next one. It uses the
 * application context, so the field holds no activity.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的提示：新的提示替换还在显示的旧提示，不会排队。
 */
public class MyToast {

	private static Toast toast;

	/**
	 * @param time 显示时长：1 为短，2 及以上为长
	 */
	public static void showToast(Context context, String msg, int time) {
		if (context == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), msg,
				time > 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}
}
