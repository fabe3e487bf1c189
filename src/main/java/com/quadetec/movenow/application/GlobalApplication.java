/*
 * Sets up process-wide state when the app starts: an optional server override from a system
 * property, the image loader, a decoded default avatar and the location service. The static fields
 * are shared session and cache data that other classes read directly, as the friend-request
 * adapter does with token.
 */
package com.quadetec.movenow.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quadetec.movenow.R;
import com.quadetec.movenow.baidu.LocationService;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.sqlite.CityMessage;
import com.quadetec.movenow.util.BasicHttpConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录会话（token 为 null 表示未登录）、城市缓存和定位服务。
 */
public class GlobalApplication extends Application {

	public static String token;
	public static String user_id;
	public static String username;
	public static String nickname;
	/** 图片加载中和加载失败时显示的默认头像 */
	public static Bitmap dAvatar;
	/** 服务器城市列表的缓存，由选择城市页面填充 */
	public static List<CityMessage> citylist = new ArrayList<CityMessage>();

	/**
	 * Created in onCreate but not started; callers register its listener and call start
	 * themselves.
	 */
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		// 系统属性 movenow.server（如 http://127.0.0.1:8080）把所有请求指向这台服务器
		String server = System.getProperty("movenow.server");
		// A missing or empty property leaves the built-in endpoints untouched.
		if (server != null && server.length() > 0) {
			if (server.endsWith("/")) {
				// One trailing slash is dropped, so baseurl ends in exactly one slash while
				// avatarurl and FinalUrl end in none, since adapters append avatar paths straight
				// to FinalUrl.
				server = server.substring(0, server.length() - 1);
			}
			BasicHttpConnection.baseurl = server + "/";
			BasicHttpConnection.avatarurl = server;
			FinalContent.FinalUrl = server;
		}
		// ImageLoader must be initialised before any display call, and Application.onCreate runs
		// before any activity is created.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getApplicationContext()));
		dAvatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_avatar);
		locationService = new LocationService(getApplicationContext());
	}

}
