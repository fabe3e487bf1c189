/*
 * Drives the step counter, the run recorder, the walk and run calendars and the rankings through
 * their screens under Robolectric, then checks both the views and the rows in the store st. Each
 * test starts from install(), which registers an accelerometer, creates the account me and turns
 * GPS on. dong() then logs that account in and opens the dong tab. Accelerations go in through
 * shake(), GPS positions through position(), and time moves on through idle(), which runs the main
 * looper forward. Server rows are seeded with stepsToday(), run() and group() before a screen
 * opens, so that the screen's first load sees them.
 */
package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.fragment.GroupFragment;
import com.quadetec.movenow.sport.calendar.RunCalendarFragment;
import com.quadetec.movenow.sport.calendar.WalkCalendarFragment;
import com.quadetec.movenow.view.TabView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import movenowserver.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Steps, runs, the calendars and the rankings, from the start against the server replacement. */
public class SportsTest extends Host {

	/**
	 * A two-point track, 0.001° apart in both latitude and longitude, stored as the trajectory of
	 * every seeded run; the route page test expects exactly these two points back.
	 */
	static final String TRACK = "{\"rundata\":[{\"latitude\":36.65,\"longitude\":117.0},{\"latitude\":36.651,\"longitude\":117.001}]}";
	/**
	 * The account created in install(); stored rows are checked against its user_id.
	 */
	Map<String, Object> me;

	/** The step service finds the accelerometer when install() binds it. */
	@Before
	@Override
	public void install() {
		sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		super.install();
		// Same phone and password that dong() logs in with, so every row the app uploads carries
		// this user_id.
		me = AccountApi.addUser(st, "13800000001", "secret");
		// GPS is on by default so RunActivity opens without the 请打开GPS alert; the end-dialog test
		// switches it off to get that alert.
		gps(true);
	}

	/** From the launcher to the main screen, logged in with the stored credentials, on the dong tab. */
	static StartActivity dong() throws Exception {
		StartActivity start = start("13800000001", "secret");
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(2);
		// Runs the work that the tab switch posted, so the dong tab's fragment is shown before the
		// caller looks up its views.
		idle(0);
		return start;
	}

	@Test
	public void todaysStepsAreCountedShownAndUploaded() throws Exception {
		StartActivity start = dong();
		TextView today = start.findViewById(R.id.step_today);
		// Six step() calls, each a rise to 13 and a fall to 9.8 with 140 ms between readings; the
		// count read below is 6 − 1 = 5.
		for (int i = 0; i < 6; i++) {
			step(); // the first swing only sets the level
		}
		// Half a second of looper time lets the posted update reach step_today.
		idle(500);
		assertEquals("5", today.getText().toString());
		// the day's running total is sent when the tab is left, and replaces the day's row
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(1);
		idle(2000);
		// Leaving the tab starts the upload; waitFor polls the store until the row with 5 steps is
		// there.
		waitFor(() -> !st.where("steps", "step", "5").isEmpty());
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(2);
		idle(2000); // showing the tab sends nothing
		shake(300, 10.5f, 9.8f); // too weak for a step
		shake(0, 13f, 9.8f, 13f, 9.8f); // two swings at once make one step
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(1);
		idle(2000);
		// Only the pair of swings counted, so the row now holds 5 + 1 = 6, the day's total and not
		// the steps added since the last upload.
		waitFor(() -> !st.where("steps", "step", "6").isEmpty());
		List<Map<String, Object>> rows = st.table("steps");
		// Still one row: the second upload replaced the day's row instead of adding another.
		assertEquals(1, rows.size());
		assertEquals(me.get("user_id"), rows.get(0).get("user_id"));
		// Distance in km is steps × 0.6673 m × 0.001, here 6 × 0.6673 / 1000 = 0.0040038, parsed
		// from the stored string with a 1e-9 tolerance.
		assertEquals(6 * 0.6673 * 0.001, Double.parseDouble((String) rows.get(0).get("distance")), 1e-9);
		// Calories are that distance times 64.5532: 0.0040038 × 64.5532 ≈ 0.25846.
		assertEquals(6 * 0.6673 * 0.001 * 64.5532, Double.parseDouble((String) rows.get(0).get("calorie")), 1e-9);
	}

	@Test
	public void aRunIsRecordedPausedAndSaved() throws Exception {
		RunActivity run = run(dong());
		View button = run.findViewById(R.id.run_button);
		// The start button stays disabled until the first GPS position arrives.
		assertFalse(button.isClickable());
		position(0);
		assertTrue(button.isClickable());
		button.performClick();
		// Seven more positions, 5 s of looper time apart, each 30 m north of the one before.
		for (int i = 1; i <= 7; i++) {
			idle(5000);
			position(i);
		}
		// 30 m a fix; the first leg is not counted; the speed is worked out every fourth fix
		assertEquals("0.18", text(run, R.id.run_distance));
		String time = text(run, R.id.run_time);
		// Seven 5 s idles make about 35 s of run time; the pattern accepts 34 or 35 seconds.
		assertTrue(time, time.matches("00:3[4-5]"));
		// Speed in km/h is 180 m × 3.6 over the elapsed seconds, e.g. 648 / 35 = 18.51, formatted
		// to two decimals like the screen.
		assertEquals(String.format("%.2f", 180 * 3.6 / Integer.parseInt(time.substring(3))), text(run, R.id.run_speed));

		button.performClick(); // pause: the clock stops and fixes are not taken
		idle(5000);
		position(8);
		// Neither the clock nor the distance moved while paused, even though 5 s passed and a
		// position came in.
		assertEquals(time, text(run, R.id.run_time));
		assertEquals("0.18", text(run, R.id.run_distance));
		button.performClick();
		idle(5000);
		position(30); // a jump of 690 m in 5 s is dropped
		position(8);
		// The last counted position was 7, and 8 is 30 m on from it: 0.18 + 0.03 = 0.21.
		assertEquals("0.21", text(run, R.id.run_distance));
		position(16); // after 240 m without a signal the fix is dropped at first,
		position(17); // then 270 m over 10 s is taken
		// 0.21 + 0.27 = 0.48 km, and the clock has moved on since the pause.
		assertEquals("0.48", text(run, R.id.run_distance));
		assertTrue(text(run, R.id.run_time).compareTo(time) > 0);
		time = text(run, R.id.run_time);
		run.findViewById(R.id.run_calendar).performClick();
		// The calendar button opens the run calendar, passing the extra state 2.
		assertEquals(2, shadowOf(run).getNextStartedActivity().getIntExtra("state", 0));

		run.findViewById(R.id.run_submit).performClick();
		// The confirm button of the submit dialog sends the run; the activity finishes only once
		// the server has answered, hence the waitFor.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
		waitFor(() -> run.isFinishing());
		assertEquals("跑步数据提交成功!", ShadowToast.getTextOfLatestToast());
		Map<String, Object> saved = st.table("runs").get(0);
		assertEquals(me.get("user_id"), saved.get("user_id"));
		assertEquals("0.48", saved.get("distance"));
		// time_interval is saved as the screen's mm:ss text.
		assertEquals(time, saved.get("time_interval"));
		// 0.48 km × 64.5532 = 30.985536 calories, the same per-km factor as for steps.
		assertEquals(0.48 * 64.5532, Double.parseDouble((String) saved.get("calorie")), 1e-9);
		// Splitting on the key yields one piece more than the number of times it occurs, so this
		// checks that ten points were stored.
		assertEquals(10, ((String) saved.get("trajectory")).split("latitude").length - 1);
	}

	@Test
	public void theEndDialogResumesQuitsOrAsksToLogInAndGpsIsChecked() throws Exception {
		StartActivity start = dong();
		// Clearing the token is how the tests log out; the run still records, and only submitting
		// needs an account.
		GlobalApplication.token = null; // logged out
		RunActivity run = run(start);
		position(0);
		run.findViewById(R.id.run_button).performClick();
		idle(5000);
		// Back during a run opens the end dialog instead of leaving.
		run.onBackPressed();
		String time = text(run, R.id.run_time);
		Dialog end = ShadowDialog.getLatestDialog();
		// dialog_close resumes the run: after three more seconds the clock has moved on.
		end.findViewById(R.id.dialog_close).performClick();
		idle(3000);
		assertTrue(text(run, R.id.run_time).compareTo(time) > 0);
		// Submit shows the same dialog object again, so its buttons are still reached through end.
		run.findViewById(R.id.run_submit).performClick();
		end.findViewById(R.id.dialog_determine).performClick();
		Intent login = shadowOf(run).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("loadinfo", login.getStringExtra("myaction"));
		// Going to log in does not close the dialog.
		assertTrue(end.isShowing());
		// dialog_cannel quits without saving: the activity finishes and, a second later, still no
		// run is stored.
		end.findViewById(R.id.dialog_cannel).performClick();
		assertTrue(run.isFinishing());
		idle(1000);
		assertTrue(st.table("runs").isEmpty());

		// With GPS off, a new RunActivity alerts first, and the alert's neutral button closes the
		// activity.
		gps(false);
		RunActivity off = run(start);
		assertEquals("请打开GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(off.isFinishing());
	}

	@Test
	public void aRunsPageShowsItsTrackAndShares() throws Exception {
		// One run dated now (Unix seconds) with the two-point TRACK.
		st.insert("runs", null, "user_id", me.get("user_id"), "distance", "1.23", "time_interval",
				"10:05", "speed", "7.32", "calorie", "79.40", "trajectory", TRACK, "dateline",
				String.valueOf(System.currentTimeMillis() / 1000));
		FragmentActivity calendar = calendar(dong());
		// tv2 switches the calendar screen from walks to runs.
		calendar.findViewById(R.id.tv2).performClick();
		ListView list = list(calendar, RunCalendarFragment.class);
		waitFor(() -> rows(list).getCount() == 1);
		list.performItemClick(null, 1, 1);
		// follow() takes the activity that the calendar started, the run's route page.
		RunRouteActivity page = follow(calendar);
		assertEquals("1.23", text(page, R.id.route_distance));
		assertEquals("10:05", text(page, R.id.route_time));
		// getlocs is the page's list of track points, filled from TRACK's two entries once loaded.
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(page, "getlocs")).size() == 2);

		page.findViewById(R.id.route_share).performClick();
		// Sharing is cancelled, yet a run_shares row already holds an uploaded image path under
		// /uploads/.
		toast(" 分享取消了");
		Map<String, Object> share = st.table("run_shares").get(0);
		assertTrue(((String) share.get("image")).startsWith("/uploads/"));
	}

	@Test
	public void theCalendarsListAndMarkTheDaysAndATapScrollsToTheDay() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// the thirty days before today, one walk and one run each, newest first
		for (int d = 30; d >= 1; d--) {
			// Steps are 100 × d, so yesterday (d = 1) has 100 and heads the newest-first list.
			st.insert("steps", null, "user_id", me.get("user_id"), "step", String.valueOf(100 * d),
					"distance", "0.67", "calorie", "43.0", "dateline", String.valueOf(now - d * 86400));
			run(me, "1.00", now - d * 86400);
		}
		FragmentActivity calendar = calendar(dong());
		ListView walks = list(calendar, WalkCalendarFragment.class);
		waitFor(() -> rows(walks).getCount() == 30);
		assertEquals("100", ((TextView) row(walks, 0).findViewById(R.id.walk_step)).getText());
		// The same checks run on both calendars; tv2 switches to runs before the second round.
		for (Class<? extends Fragment> type : Arrays.asList(WalkCalendarFragment.class, RunCalendarFragment.class)) {
			if (type == RunCalendarFragment.class) {
				calendar.findViewById(R.id.tv2).performClick();
			}
			ListView list = list(calendar, type);
			waitFor(() -> rows(list).getCount() == 30);
			Fragment shown = shown(calendar, type);
			int marks = 0;
			// data holds one entry per month, each with its marked selectedDays; summed over all
			// months they must give the 30 seeded days, whichever months the span crosses.
			for (Object month : (List<?>) ReflectionHelpers.getField(shown, "data")) {
				marks += ((List<?>) ReflectionHelpers.getField(month, "selectedDays")).size();
			}
			assertEquals(30, marks);

			// a tap on the day of the 21st row brings that row to the top
			Calendar day = Calendar.getInstance();
			// Dateline seconds times 1000, the same instant that the 21st row was stored with.
			day.setTimeInMillis((now - 21 * 86400) * 1000);
			RecyclerView months = shown.getView().findViewById(R.id.rvCalendar);
			// Months are counted from January 2015 with Calendar's zero-based month, so March two
			// years after 2015 sits at 2 × 12 + 2 = 26.
			int position = (day.get(Calendar.YEAR) - 2015) * 12 + day.get(Calendar.MONTH);
			// The grid holds (Y − 2014) × 12 months for the current year Y, January 2015 through
			// December of Y.
			assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 2014) * 12, months.getAdapter().getItemCount());
			// Scrolling first makes the RecyclerView bind that month, so
			// findViewHolderForAdapterPosition returns a holder for it.
			months.scrollToPosition(position);
			idle(0);
			tap(months.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ssMv), day);
			idle(0);
			assertEquals(21, list.getFirstVisiblePosition());
		}
	}

	@Test
	public void theRankingsShowTheUsersPlaceOverThePeriodsAndPages() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// me has 5500 steps today; users 1 to 11 get 1000 × k, so the six with k from 6 to 11 rank
		// above me, making me 7th.
		stepsToday(me, 5500);
		run(me, "3.50", now);
		for (int k = 1; k <= 11; k++) {
			Map<String, Object> u = user("1390000000" + k, "跑友" + k);
			stepsToday(u, 1000 * k);
			if (k == 11) {
				// Only user 11 runs today: 5.00 km against my 3.50.
				run(u, "5.00", now);
				run(u, "9.00", now - 40 * 86400); // last month's run counts in no period
			}
		}
		StartActivity start = dong();
		start.findViewById(R.id.ranking_sport).performClick();
		FragmentActivity ranking = follow(start);
		// The fragment shown first is the step ranking.
		View steps = shown(ranking, Fragment.class).getView();
		ListView list = steps.findViewById(R.id.listView);
		// The first page holds 10 of the 12 ranked users.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("5500步", text(steps, R.id.step_num));
		assertEquals("7", text(steps, R.id.my_step_mingci));
		View first = row(list, 0), fifth = row(list, 4);
		assertEquals("跑友11", text(first, R.id.nick));
		assertEquals("11000 步", text(first, R.id.stepNum));
		// pai shows on the top row.
		assertEquals(View.VISIBLE, first.findViewById(R.id.pai).getVisibility());
		assertEquals("5", text(fifth, R.id.paiming));
		// the next page, then no more
		list.setSelection(list.getCount() - 1);
		idle(0);
		// Selecting the last row brings the list's footer into view so that it can be clicked.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// The second page adds the last two, 10 + 2 = 12; the next pull finds nothing.
		waitFor(() -> rows(list).getCount() == 12);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// the month and the distance; the later of this month's 1st and this week's Monday counts in the month
		// and the week (and today only on such a day)
		Calendar early = Calendar.getInstance();
		// Today at 00:00:00; set() leaves the milliseconds as they were, which the seconds-based
		// dateline drops.
		early.set(early.get(Calendar.YEAR), early.get(Calendar.MONTH), early.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// Goes back min(day of month − 1, days since Monday), where (DAY_OF_WEEK + 5) % 7 is 0 on
		// Monday and 6 on Sunday; on a Thursday the 3rd that is min(2, 3) = 2 days, back to the
		// 1st.
		early.add(Calendar.DAY_OF_MONTH, -Math.min(early.get(Calendar.DAY_OF_MONTH) - 1, (early.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		// 6000 more steps on that day make my total 5500 + 6000 = 11500, above user 11's 11000, so
		// tv3 shows me first.
		st.insert("steps", null, "user_id", me.get("user_id"), "step", "6000", "distance", "1", "calorie", "1",
				"dateline", String.valueOf(early.getTimeInMillis() / 1000));
		steps.findViewById(R.id.tv3).performClick();
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("1", text(steps, R.id.my_step_mingci));
		ranking.findViewById(R.id.tv2).performClick();
		View km = shown(ranking, Fragment.class).getView();
		ListView runs = km.findViewById(R.id.listView);
		// Only me and user 11 ran in the default period; the 9.00 km run 40 days ago is outside
		// it.
		waitFor(() -> rows(runs).getCount() == 2);
		assertEquals("3.50km", text(km, R.id.run_distance));
		assertEquals("2", text(km, R.id.my_run_mingci));
		// A 2.00 km run on the early day; km's tv2 picks a period that holds it, giving 3.50 +
		// 2.00 = 5.50 km, ahead of 5.00.
		run(me, "2.00", early.getTimeInMillis() / 1000);
		km.findViewById(R.id.tv2).performClick();
		waitEquals("5.50km", () -> text(km, R.id.run_distance));
		assertEquals("1", text(km, R.id.my_run_mingci));
		ranking.findViewById(R.id.button_backward).performClick();
		assertTrue(ranking.isFinishing());
	}

	@Test
	public void aGroupsRankingsCountItsMembers() throws Exception {
		// host and outsider are separate accounts, and only host and me end up in the group.
		Map<String, Object> host = AccountApi.addUser(st, "13900000001", "x");
		Map<String, Object> outsider = AccountApi.addUser(st, "13900000002", "x");
		Object mine = group("晨跑团", host);
		// This member row's nickname 明明 is what the group ranking shows for me.
		st.insert("group_members", null, "group_id", mine, "user_id", me.get("user_id"), "nickname", "明明", "status", "1");
		stepsToday(me, 3000);
		stepsToday(host, 4000);
		// 9000 steps from a non-member must not count, so the ranking has two rows: host's 4000,
		// then my 3000.
		stepsToday(outsider, 9000);
		run(me, "2.00", System.currentTimeMillis() / 1000);
		StartActivity start = dong();
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(1);
		idle(0);
		// tv3 on tab 1 shows GroupFragment with the user's groups.
		start.findViewById(R.id.tv3).performClick();
		ListView groups = shown(start, GroupFragment.class).getView().findViewById(R.id.listView);
		waitFor(() -> rows(groups).getCount() == 1); // the user's groups
		groups.performItemClick(null, 1, 1);
		Activity group = follow(start);
		// gdd is set once the group's details have arrived; the ranking button is used only after
		// that.
		waitFor(() -> ReflectionHelpers.getField(group, "gdd") != null);
		group.findViewById(R.id.bangDan).performClick();
		FragmentActivity bang = follow(group);
		View steps = shown(bang, Fragment.class).getView();
		ListView list = steps.findViewById(R.id.listView);
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("3000步", text(steps, R.id.step_num));
		assertEquals("2", text(steps, R.id.my_step_mingci));
		assertEquals("明明", text(row(list, 1), R.id.nick));
		bang.findViewById(R.id.tv2).performClick();
		View km = shown(bang, Fragment.class).getView();
		ListView runs = km.findViewById(R.id.listView);
		// Only me ran, so the run ranking has a single row with me first.
		waitFor(() -> rows(runs).getCount() == 1);
		assertEquals("2.00km", text(km, R.id.run_distance));
		assertEquals("1", text(km, R.id.my_run_mingci));
	}

	@Test
	public void theScreensNeedANetworkAndALoginAndShowTheServersRefusal() throws Exception {
		StartActivity start = dong();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is what the screens read as offline; the previous info is kept so
		// it can be put back.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int button : new int[] { R.id.walk_calendar, R.id.ranking_sport }) {
			start.findViewById(button).performClick();
			assertEquals("请检查您的网络连接情况！", ShadowToast.getTextOfLatestToast());
		}
		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online but logged out: both buttons open the login page with myaction loadinfo.
		GlobalApplication.token = null;
		for (int button : new int[] { R.id.walk_calendar, R.id.ranking_sport }) {
			start.findViewById(button).performClick();
			Intent login = shadowOf(start).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("loadinfo", login.getStringExtra("myaction"));
		}

		// a session the server no longer knows
		stepsToday(me, 100);
		// A token the server does not know: the ranking still opens, toasts 请先登录 and shows zeros
		// and an empty list, although me has 100 steps today.
		GlobalApplication.token = "expired";
		start.findViewById(R.id.ranking_sport).performClick();
		FragmentActivity ranking = follow(start);
		toast("请先登录");
		View steps = shown(ranking, Fragment.class).getView();
		assertEquals("0步", text(steps, R.id.step_num));
		assertEquals("0", text(steps, R.id.my_step_mingci));
		assertEquals(0, rows((ListView) steps.findViewById(R.id.listView)).getCount());
		RunActivity run = run(start);
		position(0);
		run.findViewById(R.id.run_button).performClick();
		idle(5000);
		run.findViewById(R.id.run_submit).performClick();
		// Resetting the toasts means the check below sees only the toast from this submit.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
		toast("请先登录");
		// Refused for its session, the run stays open and nothing is stored.
		assertFalse(run.isFinishing());
		assertTrue(st.table("runs").isEmpty());
	}

	static void stepsToday(Map<String, Object> user, int steps) {
		// Unix seconds, used for both dateline and modified.
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		server.store.insert("steps", null, "user_id", user.get("user_id"), "step", String.valueOf(steps),
				"distance", "1", "calorie", "1", "dateline", now, "modified", now);
	}

	static void run(Map<String, Object> user, String km, long when) {
		// Only the user, distance and date vary; time, speed, calorie and TRACK are the same for
		// every seeded run.
		server.store.insert("runs", null, "user_id", user.get("user_id"), "distance", km, "time_interval",
				"30:00", "speed", "7.00", "calorie", "200", "trajectory", TRACK, "dateline", String.valueOf(when));
	}

	/** A group that the user hosts, as GroupApi keeps them; returns its id. */
	static Object group(String name, Map<String, Object> host) {
		// insert with the key column group_id returns the row with its generated id, which is read
		// back here.
		Object id = server.store.insert("groups", "group_id", "name", name, "logo", "", "type_id", "5", "type", "跑步",
				"description", "", "is_verify", "0", "host", host.get("user_id"), "foundername", "群主").get("group_id");
		// The host joins as a member with status 1, the same status the test later gives me.
		server.store.insert("group_members", null, "group_id", id, "user_id", host.get("user_id"), "nickname", "群主", "status", "1");
		return id;
	}

	// --- helpers ---

	/** A finger's tap on the day's cell of a month grid (seven columns from Sunday). */
	static void tap(View month, Calendar day) {
		// Cloned so that moving to the 1st leaves the caller's day untouched.
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The 1st's weekday gives the blank cells before it (Sunday 0); if the 1st is a Wednesday
		// (offset 3), day 10 is cell 3 + 9 = 12, column 5 of row 1.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
		// Rows needed, rounded up: with offset 3 and 31 days, (3 + 31 + 6) / 7 = 5.
		int rows = (first.get(Calendar.DAY_OF_WEEK) - 1 + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
		// The centre of the cell: in that example (5.5 / 7) of the width and (1.5 / 5) of the
		// height.
		float x = (cell % 7 + 0.5f) * month.getWidth() / 7, y = (cell / 7 + 0.5f) * month.getHeight() / rows;
		// Down and up at the same point make a single tap.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static RunActivity run(StartActivity start) {
		start.findViewById(R.id.step_run).performClick();
		RunActivity run = follow(start);
		// Android's part: the window is on screen (Robolectric reports it gone), so the clock ticks
		run.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		return run;
	}

	static FragmentActivity calendar(StartActivity start) {
		start.findViewById(R.id.walk_calendar).performClick();
		return follow(start);
	}

	static ListView list(FragmentActivity activity, Class<? extends Fragment> fragment) {
		return shown(activity, fragment).getView().findViewById(R.id.query_list);
	}

	static void idle(long ms) {
		// Runs the main looper's tasks that fall due within ms of virtual time.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static void gps(boolean on) {
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** A GPS fix i × 30 m north of the start. */
	static void position(int i) {
		BDLocation l = new BDLocation();
		l.setLocType(BDLocation.TypeGpsLocation);
		// One degree of latitude is taken as 111195 m, so i = 1 adds 30 / 111195 ≈ 0.00026979°;
		// with the longitude fixed, the positions lie on a line running north.
		l.setLatitude(36.65 + i * 30 / 111195.0);
		l.setLongitude(117.0);
		LocationClient.feed(l);
		// Runs whatever the location handling posted, before the caller checks the screen.
		idle(0);
	}

	static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static ShadowSensorManager sensors() {
		return shadowOf(sensorManager());
	}

	/** One step: the acceleration rises well above gravity and falls back. */
	static void step() throws Exception {
		// A reading of 13, then 9.8 after 140 ms: a peak well above gravity's 9.8 and back.
		shake(140, 13f, 9.8f);
	}

	/** The accelerations in turn, ms apart (the service spaces steps by the wall clock). */
	static void shake(long ms, float... zs) throws Exception {
		for (float z : zs) {
			// Each reading carries only a z acceleration and goes to every listener on the shadow
			// sensor manager.
			sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { 0, 0, z }).build());
			Thread.sleep(ms);
			// Lets the posted updates run after each reading, before the next one arrives.
			idle(0);
		}
	}
}
