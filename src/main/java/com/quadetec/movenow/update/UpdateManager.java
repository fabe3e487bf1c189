/*
 * Compares the server's version string with the installed versionName. Only when the server's
 * version is newer does it show a dialog, whose confirm button opens the model's url with
 * ACTION_VIEW.
 */
package com.quadetec.movenow.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quadetec.movenow.bean.UpdateModel;

/**
 * 版本检查：服务器版本比已安装的新时弹框，确认后用浏览器下载新版。
 */
public class UpdateManager {

	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate(final UpdateModel model) {
		// An equal or older server version returns without any dialog.
		if (compareVersion(model.getVersion(), getVersionName()) <= 0) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(model.getName() + " " + model.getVersion())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(model.getUrl()));
						context.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the installed version counts as "0", so any server
			// version with a positive segment looks newer.
			return "0";
		}
	}

	/**
	 * 按点分的数字逐段比较，缺的段当 0："1" 与 "1.0" 相同，"1.0.1" 比 "1.0" 新
	 */
	private int compareVersion(String v1, String v2) {
		// Example: "1.10" against "1.9" compares 10 with 9 in the second segment, so 1.10 counts
		// as newer, unlike a plain string comparison.
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	private int toInt(String s) {
		try {
			// A segment that is not a whole number, such as "2b", counts as 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
