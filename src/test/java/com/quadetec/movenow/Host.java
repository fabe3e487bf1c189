package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.http.HttpService;
import com.quadetec.movenow.stepUtils.StepService;
import com.quadetec.movenow.util.XListView;
import com.quadetec.movenow.view.TabView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import movenowserver.AccountApi;
import movenowserver.MoveNowServer;
import movenowserver.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric is the app's host: this does Android's part (starts the server replacement once and
 * points the app at it with the movenow.server setting, makes the app's data folder, binds the
 * app's services, starts the app from its launcher) and the tests' shared plumbing. Each test
 * class extends it, so runs with Robolectric and gets the server and a fresh start for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	public static MoveNowServer server;
	/** The server's store, for the rows a test needs and what it checks. */
	protected final Store st = server.store;
	/** The StartActivity of the last start(), for its lifecycle. */
	public static ActivityController<StartActivity> startScreen;

	/** Before the application is created. */
	@BeforeClass
	public static synchronized void startServer() throws Exception {
		if (server == null) {
			server = new MoveNowServer();
			System.setProperty("movenow.server", server.url());
		}
	}

	/**
	 * Android's part for the running application, and a fresh start for each test: an empty
	 * server, no session, payments that are cancelled, no position, and no location clients left
	 * running by earlier tests' screens (the stand-in keeps its started clients in a static list).
	 */
	@Before
	public void install() {
		Application app = RuntimeEnvironment.getApplication();
		new File("/data/data/com.quadetec.movenow").mkdirs();
		bind(app, HttpService.class, Robolectric.setupService(HttpService.class).onBind(new Intent()));
		bind(app, StepService.class, Robolectric.setupService(StepService.class).onBind(new Intent()));
		st.clear();
		AccountApi.appVersion.put("version", "1.0");
		GlobalApplication.token = GlobalApplication.user_id = GlobalApplication.username = GlobalApplication.nickname = null;
		GlobalApplication.citylist.clear();
		PayTask.answerPaid(false);
		WXAPIFactory.answerPaid(false);
		ShadowToast.reset();
		LocationClient.feed(null);
		for (LocationClient c : new ArrayList<LocationClient>(
				ReflectionHelpers.<List<LocationClient>>getStaticField(LocationClient.class, "started"))) {
			c.stop();
		}
	}

	private static void bind(Application app, Class<?> service, IBinder binder) {
		Intent intent = new Intent(app, service);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
	}

	/** A user on the server, password "secret", as another user would have registered. */
	public static Map<String, Object> user(String mobile, String nickname) {
		Map<String, Object> u = AccountApi.addUser(server.store, mobile, "secret");
		u.put("nickname", nickname);
		return u;
	}

	public static void befriend(Map<String, Object> a, Map<String, Object> b) {
		server.store.insert("friends", null, "user1", a.get("user_id"), "user2", b.get("user_id"));
		server.store.insert("friends", null, "user1", b.get("user_id"), "user2", a.get("user_id"));
	}

	/** MainActivity from the launcher intent, with these stored credentials (none if username is null). */
	public static Activity launch(String username, String password) {
		Application app = RuntimeEnvironment.getApplication();
		if (username != null) {
			app.getSharedPreferences("userinfo", 0).edit().clear().putBoolean("isFirstIn", true)
					.putString("username", username).putString("password", password).commit();
		}
		return Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	/** From the launcher, with these stored credentials ("default", "": a guest), to StartActivity. */
	public static StartActivity start(String username, String password) throws Exception {
		Activity main = launch(username, password);
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		startScreen = open(main);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return startScreen.get();
	}

	/**
	 * Runs the main looper, its clock 10 ms further each round, until the condition holds (the
	 * server answers on other threads).
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until actual gives expected, else fails showing what it gives. */
	public static void waitEquals(Object expected, Callable<Object> actual) throws Exception {
		try {
			waitFor(() -> expected.equals(actual.call()));
		} catch (AssertionError e) {
			assertEquals(expected, actual.call());
		}
	}

	/** Waits for the toast, then forgets it. */
	public static void toast(String text) throws Exception {
		waitEquals(text, ShadowToast::getTextOfLatestToast);
		ShadowToast.reset();
	}

	/** The next activity that the given one started, created and shown, with its controller. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity that the given one started, created and shown. */
	public static <T extends Activity> T follow(Activity from) {
		return Host.<T>open(from).get();
	}

	/** Taps the view and follows what it started. */
	public static <T extends Activity> T tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return follow(a);
	}

	/** The class name of the next activity that a started. */
	public static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Logs in on the login screen (password "secret") and follows where it leads. */
	public static <T extends Activity> T logIn(LoginActivity login, String username) throws Exception {
		type(login, R.id.usernameet, username);
		type(login, R.id.passwordet, "secret");
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}

	/**
	 * Types each text in turn into the fill screen (FillInfoActivity, FillActivity) that from
	 * opened, tapping 确定, and hands its answer back.
	 */
	public static void fill(Activity from, String... texts) {
		Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity fill = follow(from);
		for (String text : texts) {
			type(fill, R.id.content, text);
			click(fill, R.id.button_forward);
		}
		assertTrue(fill.isFinishing());
		answer(from, asked, fill);
	}

	/** Hands the answer of the screen that from asked for back to from. */
	public static void answer(Activity from, Intent asked, Activity answering) {
		shadowOf(from).receiveResult(asked, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
	}

	/** Taps the mine tab; returns what it started (the login for a guest), or null. */
	public static Intent mineTab(StartActivity start) {
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		return shadowOf(start).getNextStartedActivity();
	}

	/** A row of the mine tab, opened. */
	public static <T extends Activity> T mine(StartActivity start, int row) {
		mineTab(start);
		return tap(start, row);
	}

	/** The visible fragment of the type that the activity shows. */
	public static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
		ShadowLooper.idleMainLooper();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The texts that the activity shows, " | " before each. */
	public static String shownText(Activity activity) {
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
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Reloads the list of eleven rows: ten come, a pull brings the eleventh, the next pull no more. */
	public static void elevenInTwoPages(XListView.IXListViewListener pages, ListView list) throws Exception {
		pages.onRefresh();
		waitFor(() -> rows(list).getCount() == 10);
		pages.onLoadMore();
		waitFor(() -> rows(list).getCount() == 11);
		pages.onLoadMore();
		toast("没有更多数据");
	}

	/** The content type of what the server answers at the URL, which it must find. */
	public static String served(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		return c.getContentType();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and runs what the click posted. */
	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The list's own adapter, without the header and footer wrapper. */
	public static ListAdapter rows(AbsListView list) {
		ListAdapter a = list.getAdapter();
		while (a instanceof WrapperListAdapter) {
			a = ((WrapperListAdapter) a).getWrappedAdapter();
		}
		return a;
	}

	/** A fresh view of the list's row i, as the app's adapter makes it. */
	public static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** Taps the list's row i (after its headers). */
	public static void tapRow(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		list.performItemClick(null, p, p);
	}

	/** A finger's tap where the view is (for views that listen to touches). */
	public static void touch(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The list of the popup the screen opened last. */
	public static ListView popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
	}

	/** Answers yes to the alert that is showing. */
	public static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Answers yes to the alert, which asks this. */
	public static void yes(String question) {
		assertEquals(question, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		yes();
	}
}
