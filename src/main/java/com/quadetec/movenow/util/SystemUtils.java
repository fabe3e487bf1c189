/*
 * Holds app-wide values in a lazily created singleton. These are status-code label maps for two
 * order kinds and broadcast action strings. Static helpers cover time formatting, dp/px
 * conversion, a connectivity check and file copying. The first getAgency call builds the instance
 * and fills the maps; later calls return the same object, whose public fields anyone can change.
 */
package com.quadetec.movenow.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class SystemUtils {

	public int photoSelectNum = 1;

	/**
	 * Keys are numeric status codes as strings, and several codes share one label. A code not
	 * listed gives null from get.
	 */
	public HashMap<String, String> huiZhenState = null;
	public HashMap<String, String> zhuanZhenState = null;

	private Context context = null;


	public String linphoneDomain = "203.0.113.10";
	
	public int INDEX_TO_HUIZHEN_WRITE = 1000;

	public String FINISH_MAIN_ACTIVITY = "expert.action.finishMain";
	public String ACTION_DISPLAY_WORKBENCH = "expert.action.display_workbench";
	public String ACTION_DISPLAY_DOCTOR = "expert.action.display_doctor";
	public String ACTION_REFRESH_DOCTOR = "expert.action.refresh_doctor";
	public String ACTION_DISPLAY_PATIENT = "expert.action.display_patient";
	public String ACTION_REFRESH_PATIENT = "expert.action.refresh_patient";
	public String ACTION_DISPLAY_LIUYAN = "expert.action.display_liuyan";
	public String ACTION_DISPLAY_MYINFO = "expert.action.display_myinfo";
	public String ACTION_DISPLAY_HUIZHEN = "expert.action.display_huizhen";
	public String ACTION_DISPLAY_ZHUANZHEN = "expert.action.display_zhuanzhen";
	public String ACTION_DISPLAY_JIEDU = "expert.action.display_jiedu";
	public String ACTION_HIDE_WORKBENCH = "expert.action.hide_workbench";
	public String ACTION_HIDE_DOCTOR = "expert.action.hide_doctor";
	public String ACTION_HIDE_PATIENT = "expert.action.hide_patient";
	public String ACTION_HIDE_LIUYAN = "expert.action.hide_liuyan";
	public String ACTION_HIDE_MYINFO = "expert.action.hide_myinfo";
	public String ACTION_HIDE_HUIZHEN = "expert.action.hide_huizhen";
	public String ACTION_HIDE_ZHUANZHEN = "expert.action.hide_zhuanzhen";
	public String ACTION_HIDE_JIEDU = "expert.action.hide_jiedu";
	public String ACTION_USER_LOGOUT = "expert.action.logout";


	/**
	 * Private, so getAgency is the only way to obtain an instance.
	 */
	private SystemUtils() {

		huiZhenState = new HashMap<String, String>();
		huiZhenState.put("10", "\u4ee3\u5ba1\ufffd?");
		huiZhenState.put("20", "\u4ee3\u5ba1\ufffd?");
		huiZhenState.put("30", "\u4ee3\u5ba1\ufffd?");
		huiZhenState.put("31", "\u4ee3\u5ba1\ufffd?");
		huiZhenState.put("40", "\u5f85\u4f1a\ufffd?");
		huiZhenState.put("41", "\u5f85\u4f1a\ufffd?");
		huiZhenState.put("50", "\u5f85\u63d0\u4ea4\u4f1a\u8bca\u610f\ufffd?");
		huiZhenState.put("60", "\u5f85\u60a3\u8005\u786e\ufffd?");
		huiZhenState.put("70", "\u5df2\u5b8c\ufffd?");
		huiZhenState.put("0", "订单取消");

		zhuanZhenState = new HashMap<String, String>();
		zhuanZhenState.put("10", "\u4ee3\u5ba1\ufffd?");
		zhuanZhenState.put("20", "\u4ee3\u5ba1\ufffd?");
		zhuanZhenState.put("21", "\u4ee3\u5ba1\ufffd?");
		zhuanZhenState.put("30", "\u5df2\u5ba1\ufffd?");
		zhuanZhenState.put("40", "\u5df2\u5ba1\ufffd?");
		zhuanZhenState.put("50", "\u5df2\u5ba1\ufffd?");
		zhuanZhenState.put("60", "\u5df2\u5ba1\ufffd?");
		zhuanZhenState.put("0", "订单取消");



	}

	private static SystemUtils agency = null;

	public static SystemUtils getAgency() {
		if (agency == null) {
			agency = new SystemUtils();
		}

		return agency;
	}

	/**
	 * Swallows the IllegalArgumentException that unregisterReceiver throws for a receiver that is
	 * not registered, so a repeated call returns quietly.
	 */
	public void unregisterReceiverSafe(Context context, BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		}catch(IllegalArgumentException e) {
			// receiver was not registered
		}
	}

	/*
	 * java时间戳转换成日期
	 */
	public static String conversionDate(long d) {
		// d is in seconds and is scaled to milliseconds. Formatting uses the default time zone, so
		// 0 gives "1970-01-01 00:00:00" only where that zone is UTC.
		Date date = new Date(d * 1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String builder = format.format(date);

		return builder;
	}
	
	public static String conversionDateNotTime(long d) {
		// Date-only form of conversionDate: 86400 gives "1970-01-02" in UTC.
		Date date = new Date(d * 1000);
		String builder;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		builder = format.format(date);

		return builder;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds positive values half up. At density 1.5, 10dp gives
		// 15 and 11dp gives 17. Negative values truncate toward zero instead.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// At density 3, 100px gives 33.33 + 0.5 = 33.83, which truncates to 33.
		return (int) (pxValue / scale + 0.5f);
	}
	
	

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED. A null manager or a null array
		// gives false.
		if (cm != null) {
			NetworkInfo[] ni = cm.getAllNetworkInfo();
			if (ni != null) {
				for(int i=0; i<ni.length; i++) {
					if(ni[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Copies in 1024-byte chunks. It returns true only if the whole copy ran without an
	 * IOException. After a failure, dest may already be created or partly written.
	 */
	public static boolean copyFile(File source, File dest) {
		boolean done = false;
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(source);
			os = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = is.read(buffer)) > 0) os.write(buffer, 0, read);
			done = true;
		} catch (IOException e) {
		} finally {
			// Both streams are closed even when opening failed, because closeSilently ignores
			// null.
			closeSilently(is);
			closeSilently(os);
		} return done;
	}

	public static void closeSilently(Closeable c) {
		// null is a no-op, and a close failure is printed, not thrown.
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
