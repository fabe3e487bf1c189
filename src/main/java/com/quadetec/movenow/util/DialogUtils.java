/*
 * Shows a short system toast with the given text; earlier toasts are neither tracked nor
 * cancelled.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.widget.Toast;

public class DialogUtils {

	/** 短提示，如“再按一次退出程序” */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
