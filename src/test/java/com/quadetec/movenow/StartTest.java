package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	@Test
	public void firstStartShowsTheGuideOnceThenTheMainScreen() throws Exception {
		Activity main = launch();
		ViewPager guide = main.findViewById(R.id.viewpager);
		assertEquals(4, guide.getAdapter().getCount());
		guide.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getBoolean("isFirstIn", false));
		assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Activity later = launch();
		assertEquals(0, ((ViewPager) later.findViewById(R.id.viewpager)).getChildCount());
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(StartActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedCredentialsLogInBeforeTheMainScreen() throws Exception {
		Map<String, Object> user = AccountApi.addUser(Host.server.store, "13800000002", "right");
		prefs("13800000002", "right");
		Activity main = launch();
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(user.get("user_id"), GlobalApplication.user_id);
		assertEquals("13800000002", GlobalApplication.username);
		assertEquals(user.get("user_id"), Host.server.store.userByToken(GlobalApplication.token).get("user_id"));

		GlobalApplication.token = null;
		prefs("13800000002", "wrong");
		Activity refused = launch();
		Host.waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(GlobalApplication.token);
		Intent next = shadowOf(refused).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("main", next.getStringExtra("myaction"));
	}

	@Test
	public void theMainScreenSwitchesTabsSubTabsAndSideMenu() throws Exception {
		prefs("default", "");
		StartActivity start = main();
		TabView tabs = start.findViewById(R.id.view_tab);
		assertTrue(shown(start), shown(start).contains("济南市"));
		assertEquals(ActivityFragment.class, current(start));
		start.findViewById(R.id.tv2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ActionFragment.class, current(start));
		start.findViewById(R.id.tv3).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(GroupFragment.class, current(start));
		tabs.setCurrentTab(0);
		ShadowLooper.idleMainLooper();
		assertEquals(VenueLaucherFragment.class, current(start));
		tabs.setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		assertEquals(DongFragment.class, current(start));
		tabs.setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		assertEquals(ProfileFragment.class, current(start));
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		SlidingLayout side = start.findViewById(R.id.slidingLayout);
		start.findViewById(R.id.button_backward).performClick();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(side.isLeftLayoutVisible());
		start.findViewById(R.id.button_backward).performClick();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(side.isLeftLayoutVisible());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(start.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(start.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedAndTheSameOneIsNot() throws Exception {
		prefs("default", "");
		main();
		long settled = System.currentTimeMillis() + 1000;
		Host.waitFor(() -> System.currentTimeMillis() > settled);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AccountApi.appVersion.put("version", "1.1");
		main();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1"));
	}

	private static Class<?> current(StartActivity start) {
		for (Fragment f : start.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f.getClass();
			}
		}
		return null;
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
