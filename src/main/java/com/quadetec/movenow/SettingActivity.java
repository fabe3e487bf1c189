/*
 * A settings screen whose logout button appears only when a token is present. logout clears the
 * session fields held statically in GlobalApplication and removes the saved username, password and
 * nickname from the userinfo preferences. It then sends the logout broadcast, shows a toast and
 * closes the screen.
 */
package com.quadetec.movenow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.MyToast;

/**
 * 设置：退出登录清掉会话和保存的账号密码，并广播 com.quadetec.movenow.logout。
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting);
		setTitle("设置");
		initTitleBackView();
		Button logout = (Button) findViewById(R.id.logout);
		// 未登录时不显示退出按钮
		logout.setVisibility(GlobalApplication.token != null ? View.VISIBLE : View.GONE);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	private void logout() {
		GlobalApplication.token = null;
		GlobalApplication.user_id = null;
		GlobalApplication.username = null;
		GlobalApplication.nickname = null;
		// 只删账号信息，保留 isFirstIn，下次启动不再显示引导页
		getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.remove("username").remove("password").remove("nickname").commit();
		// commit writes synchronously, so the saved credentials are already removed before any
		// receiver gets this broadcast.
		Intent intent = new Intent("com.quadetec.movenow.logout");
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		MyToast.showToast(this, "已退出登录", 2);
		finish();
	}

}
