/*
 * Launches MainActivity as the launcher would and follows it to StartActivity, checking the
 * first-start guide, login with stored credentials, the main screen's tabs, side menu and back
 * key, and the update offer. Data is put into server.store before launch, so the first screen
 * loads it. launch and start take the stored phone and password; started names the activity that
 * was started next.
 */
package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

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
import java.util.concurrent.TimeUnit;

import movenowserver.AccountApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: MainActivity from the manifest's launcher intent to the main screen, against the
 * server replacement. `mvn -q test -Dtest=StartTest#start` prints what the main screen shows.
 */
public class StartTest extends Host {

	@Test
	public void start() throws Exception {
		// The activity row refers to an organiser, so that account is created first.
		Map<String, Object> organiser = AccountApi.addUser(server.store, "13800000001", "secret");
		// Times are Unix seconds: collection 3600 s before the start, and the end 7200 s after it.
		server.store.insert("activities", "match_id", "user_id", organiser.get("user_id"), "title", "周末足球赛",
				"type", "足球", "collection_time", "1893452400", "address", "历下区体育中心", "time", "1893456000", "end_time", "1893463200", "people_num", "22",
				"join_num", "0", "male_price", "30", "female_price", "20", "cover", "");
		StartActivity start = start("default", "");
		// The list loads asynchronously; waitFor polls until the title is on screen.
		waitFor(() -> shownText(start).contains("周末足球赛"));
		String shown = shownText(start);
		System.out.println("The main screen shows:" + shown);
		assertEquals(1, rows((ListView) start.findViewById(R.id.query_list)).getCount());
		assertTrue(shown, shown.contains(" | 周末足球赛 | "));
	}

	@Test
	public void firstStartShowsTheGuideOnceThenTheMainScreen() throws Exception {
		Activity main = launch(null, null);
		ViewPager guide = main.findViewById(R.id.viewpager);
		// The guide has four pages; jumping to the last, index 3, and waiting 2 s completes it.
		assertEquals(4, guide.getAdapter().getCount());
		guide.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// isFirstIn is stored true once the guide ends, and it decides what the second launch
		// does.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getBoolean("isFirstIn", false));
		assertEquals(StartActivity.class.getName(), started(main));

		Activity later = launch(null, null);
		// On the second launch the pager gets no pages, and StartActivity follows after 3 s.
		assertEquals(0, ((ViewPager) later.findViewById(R.id.viewpager)).getChildCount());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(StartActivity.class.getName(), started(later));
	}

	@Test
	public void storedCredentialsLogInBeforeTheMainScreen() throws Exception {
		Map<String, Object> user = user("13800000002", "小明");
		Activity main = launch("13800000002", "secret");
		// Logging in is a server call, so waitFor polls until MainActivity has started its next
		// activity.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(StartActivity.class.getName(), started(main));
		assertEquals(user.get("user_id"), GlobalApplication.user_id);
		assertEquals("13800000002", GlobalApplication.username);
		assertEquals("小明", GlobalApplication.nickname);
		// The stored token belongs to the same user on the server.
		assertEquals(user.get("user_id"), server.store.userByToken(GlobalApplication.token).get("user_id"));

		GlobalApplication.token = null;
		// Wrong password: the toast, no token, and the next activity is the login page, where
		// logging in by hand reaches StartActivity.
		Activity refused = launch("13800000002", "wrong");
		waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(GlobalApplication.token);
		assertTrue(logIn(follow(refused), "13800000002") instanceof StartActivity);
	}

	@Test
	public void theMainScreenSwitchesTabsSubTabsAndSideMenu() throws Exception {
		// Of the stored city preferences, cityName 青岛市 is the one shown, not the located 济南市.
		RuntimeEnvironment.getApplication().getSharedPreferences("shared_city", 0).edit()
				.putString("city_id", "1").putString("cityName", "青岛市").putString("locCityName", "济南市").commit();
		StartActivity start = start("default", "");
		TabView tabs = start.findViewById(R.id.view_tab);
		assertEquals("青岛市", text(start, R.id.buttonCity));
		// The activity tab opens on its first sub-tab; tv1 to tv3 pick the sub-tabs.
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
		tabs.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		// Coming back to tab 1 shows GroupFragment again: the sub-tab chosen before is kept.
		assertEquals(GroupFragment.class, current(start));
		start.findViewById(R.id.tv1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityFragment.class, current(start));
		tabs.setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		assertEquals(DongFragment.class, current(start));
		tabs.setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		assertEquals(ProfileFragment.class, current(start));
		// The profile tab with nobody logged in also starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), started(start));

		SlidingLayout side = start.findViewById(R.id.slidingLayout);
		// button_backward toggles the left menu; a second of looper time lets its slide finish.
		start.findViewById(R.id.button_backward).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(side.isLeftLayoutVisible());
		start.findViewById(R.id.button_backward).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(side.isLeftLayoutVisible());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns; the second, a second later, finishes the activity.
		start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(start.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1000);
		start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(start.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedAndTheSameOneIsNot() throws Exception {
		start("default", "");
		// With the server's version unchanged, no alert appears within a second.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With 1.1 on the server, the next start offers it and names 1.1 in the message.
		AccountApi.appVersion.put("version", "1.1");
		StartActivity start = start("default", "");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1"));
		// Accepting opens the download URL, and served() then fetches it from the server.
		yes();
		ShadowLooper.idleMainLooper();
		String download = shadowOf(start).getNextStartedActivity().getDataString();
		assertEquals(server.url() + "/download/movenow.apk", download);
		served(download);
	}

	private static Class<?> current(StartActivity start) {
		// The class of the fragment shown now.
		return shown(start, Fragment.class).getClass();
	}
}
