package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.fragment.ActionFragment;
import com.quadetec.movenow.fragment.ActivityFragment;
import com.quadetec.movenow.fragment.DongFragment;
import com.quadetec.movenow.fragment.GroupFragment;
import com.quadetec.movenow.fragment.ProfileFragment;
import com.quadetec.movenow.fragment.VenueLaucherFragment;
import com.quadetec.movenow.view.SlidingLayout;
import com.quadetec.movenow.view.TabView;

import java.util.Map;

import movenowserver.AccountApi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: MainActivity from the manifest's launcher intent to the main screen, against the
 * server replacement. `mvn -q test -Dtest=StartTest#start` prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer();
	}

	@Before
	public void host() {
		Host.install();
		GlobalApplication.token = null;
		Host.server.store.clear();
		AccountApi.appVersion.put("version", "1.0");
	}

	private static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private static void prefs(String username, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("isFirstIn", true)
				.putString("username", username).putString("password", password).commit();
	}

	private static StartActivity main() throws Exception {
		Activity main = launch();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		StartActivity start = Host.follow(main);
		return start;
	}

	@Test
	public void start() throws Exception {
		Map<String, Object> organiser = AccountApi.addUser(Host.server.store, "13800000001", "secret");
		Host.server.store.insert("activities", "match_id", "user_id", organiser.get("user_id"), "title", "周末足球赛",
				"type", "足球", "collection_time", "1893452400", "address", "历下区体育中心", "time", "1893456000", "end_time", "1893463200", "people_num", "22",
				"join_num", "0", "male_price", "30", "female_price", "20", "cover", "");
		prefs("default", "");
		StartActivity start = main();
		Host.waitFor(() -> shown(start).contains("周末足球赛"));
		System.out.println("The main screen shows:" + shown(start));
	}

	static String shown(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
