package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.fragment.GroupFragment;

import java.util.ArrayList;
import java.util.Map;

import movenowserver.AccountApi;
import movenowserver.GroupApi;
import movenowserver.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: groups and the feed, from the start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	private Store st;
	private Map<String, Object> me, ann;

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer();
	}

	@Before
	public void host() {
		Host.install();
		st = Host.server.store;
		st.clear();
		GlobalApplication.token = null;
		me = AccountApi.addUser(st, "13900000001", "secret");
		me.put("nickname", "小明");
		ann = AccountApi.addUser(st, "13900000002", "secret");
		ann.put("nickname", "安娜");
	}

	/** The start with my stored login, on a sub-tab of the activity tab (R.id.tv2 动态, R.id.tv3 群). */
	private StartActivity start(int subTab) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("userinfo", 0).edit().putBoolean("isFirstIn", true)
				.putString("username", "13900000001").putString("password", "secret").commit();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		Host.waitFor(() -> GlobalApplication.token != null);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		StartActivity start = Host.follow(main);
		start.findViewById(subTab).performClick();
		ShadowLooper.idleMainLooper();
		return start;
	}

	private static <T extends Fragment> T shown(StartActivity start, Class<T> type) {
		for (Fragment f : start.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void myGroupsAndAGroupsPage() throws Exception {
		Map<String, Object> g = GroupApi.addGroup(st, ann, "晨跑团", "5", "跑步", "0");
		GroupApi.addMember(st, g, me, "1");
		GroupApi.addPost(st, ann, "明早六点集合", g, new ArrayList<String>());
		StartActivity start = start(R.id.tv3);
		GroupFragment groups = shown(start, GroupFragment.class);
		ListView list = (ListView) groups.getView().findViewById(R.id.listView);
		Host.waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		GroupActivity page = Host.follow(start);
		Host.waitFor(() -> text(page, R.id.groupName).length() > 0);
		assertEquals("创建者：13900000002", text(page, R.id.groupName));
		assertEquals("ID:" + g.get("group_id"), text(page, R.id.createTime));
		ListView posts = (ListView) page.findViewById(R.id.listView);
		assertEquals(1, posts.getAdapter().getCount());
	}
}
