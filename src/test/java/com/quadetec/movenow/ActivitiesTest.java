/*
 * Exercises the sport-activity screens: browsing with paging, launching with form validation,
 * enrolling and paying, the launcher's audit, start and cancel, the user's own activities and
 * orders, and search with its history. act and apply insert rows straight into the activities and
 * applies tables, with every time an offset from NOW in seconds. The screens are then walked click
 * by click, and the checks read back the same row maps. PayTask.answerPaid decides whether payment
 * ends in 支付成功 or 支付失败.
 */
package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.quadetec.movenow.fragment.ActivityFragment;
import com.quadetec.movenow.fragment.PartinFragment;
import com.quadetec.movenow.sqlite.SearchHistoryDBDao;
import com.quadetec.movenow.util.DateUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Map;

import javax.imageio.ImageIO;

import movenowserver.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sport activities: browse, launch, enrol and pay, the launcher's side, my activities, orders, search. */
public class ActivitiesTest extends Host {

	/**
	 * Seconds since the epoch, fixed once for the class so every seeded time shares one base; e.g.
	 * NOW + 86400 is one day later.
	 */
	static final long NOW = System.currentTimeMillis() / 1000;
	Map<String, Object> me, other;

	@Before
	public void users() {
		me = AccountApi.addUser(st, "13800000001", "secret");
		other = AccountApi.addUser(st, "13800000002", "secret");
	}

	/** An activity as app/Sp_activity/add stores it: AA 30/20 a head, 10 places, enrolment open for 12 hours. */
	Map<String, Object> act(Map<String, Object> owner, String title, Object... changes) {
		// Start is in 24 h and end in 26 h (93600 s); enrolment closes in 12 h (43200 s) and the
		// gathering is at 23.5 h (84600 s). All values are stored as strings.
		Map<String, Object> a = st.insert("activities", "match_id", "user_id", owner.get("user_id"), "starter", "",
				"title", title, "type_id", "1", "type", "足球", "time", "" + (NOW + 86400), "end_time", "" + (NOW + 93600),
				"off_time", "" + (NOW + 43200), "collection_time", "" + (NOW + 84600), "address", "历下区体育中心",
				"contact", "王教练", "tel", "13900000000", "is_provide", "0", "apply_verify", "0", "balance_type", "1",
				"male_price", "30", "female_price", "20", "info", "自带球鞋", "people_num", "10", "join_num", "0",
				"group_id", "", "cover", "", "status", "0", "match_status", "0", "status_log", "", "recycled", "0");
		// Name/value pairs override the defaults after the insert; String.valueOf turns numbers
		// such as NOW - 3600 into strings, and a trailing unpaired element is ignored.
		for (int i = 0; i + 1 < changes.length; i += 2) {
			a.put(String.valueOf(changes[i]), String.valueOf(changes[i + 1]));
		}
		return a;
	}

	/** An application as app/Sp_activity/apply stores it. */
	Map<String, Object> apply(Map<String, Object> user, Map<String, Object> a, int male, String status, String payStatus) {
		// Female count is always 0 and amount is 30 per male, e.g. male = 1 gives "30"; pay_type
		// is "1" only when the activity's balance_type is "1".
		return st.insert("applies", "sp_act_apply_id", "match_id", a.get("match_id"), "user_id", user.get("user_id"),
				"male_num", "" + male, "female_num", "0", "pay_type", "1".equals(a.get("balance_type")) ? "1" : "0",
				"amount", "" + 30 * male, "order_sn", "2026" + st.nextId(), "pay_status", payStatus, "status", status,
				"dateline", "" + NOW, "join_deleted", "0", "order_deleted", "0");
	}

	/** From the launcher to the main screen (the activity tab), logged in with the stored credentials. */
	static StartActivity start() throws Exception {
		return start("13800000001", "secret");
	}

	/** The fragment that the screen shows under the tag. */
	static View tab(FragmentActivity a, String tag) {
		// Idling commits pending fragment transactions first; a tag not yet added would make
		// findFragmentByTag return null here.
		ShadowLooper.idleMainLooper();
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void browsePagesRefreshesAndOpensTheDetail() throws Exception {
		// Twelve rows fill one 10-row page plus 2 more, newest first, so "活动12" is at row 0.
		for (int i = 1; i <= 12; i++) {
			act(other, "活动" + i);
		}
		StartActivity start = start();
		ListView list = start.findViewById(R.id.query_list);
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("活动12", text(row(list, 0), R.id.title));
		ActivityFragment fragment = shown(start, ActivityFragment.class);
		fragment.onLoadMore();
		waitFor(() -> rows(list).getCount() == 12);
		fragment.onLoadMore();
		toast("没有更多数据");
		// The refresh goes back to a single 10-row page with the new activity, launched by me, at
		// the top.
		apply(other, act(me, "新活动"), 1, "1", "1");
		fragment.onRefresh();
		waitFor(() -> rows(list).getCount() == 10 && "新活动".equals(text(row(list, 0), R.id.title)));

		// Row 1 is other's 活动12: not yet enrolled, 0/10 taken, and its entrant list cannot be
		// opened.
		tapRow(list, 1);
		ActivityDetailActivity detail = follow(start);
		waitFor(() -> "活动12".equals(text(detail, R.id.activity_name)));
		assertEquals("一键报名", text(detail, R.id.myenroll));
		assertEquals("0/10", text(detail, R.id.tv_enrollstate));
		assertFalse(detail.findViewById(R.id.enrolrl).isEnabled());
		detail.findViewById(R.id.introlayout).performClick();
		InfoActivity info = follow(detail);
		assertTrue(shownText(info).contains("自带球鞋"));
		// The dial bar starts ACTION_CALL with the activity's tel as a tel: URI.
		detail.findViewById(R.id.dialBar).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000000", call.getData().toString());

		// Row 0 is my own activity, whose entrant list opens and holds the one application.
		tapRow(list, 0);
		ActivityDetailActivity own = follow(start);
		waitFor(() -> own.findViewById(R.id.enrolrl).isEnabled());
		own.findViewById(R.id.enrolrl).performClick();
		ListView entrants = Host.<EnrollListActivity>follow(own).findViewById(R.id.query_list);
		waitFor(() -> rows(entrants).getCount() == 1);
	}

	/** Fills one field of the launch form through FillActivity. */
	static void fill(LaunchActivity launch, int row, String... texts) {
		// One text fills the content field; two fill the male and female fee fields. The
		// FillActivity result then goes back to the form through answer.
		launch.findViewById(row).performClick();
		Intent asked = shadowOf(launch).getNextStartedActivity();
		FillActivity fill = Robolectric.buildActivity(FillActivity.class, asked).setup().get();
		if (texts.length == 1) {
			((TextView) fill.findViewById(R.id.content)).setText(texts[0]);
		} else {
			((TextView) fill.findViewById(R.id.malefee)).setText(texts[0]);
			((TextView) fill.findViewById(R.id.femalefee)).setText(texts[1]);
		}
		fill.findViewById(R.id.button_forward).performClick();
		answer(launch, asked, fill);
	}

	/** Picks a time in the launch form's date and time dialog. */
	static void when(LaunchActivity launch, int row, long seconds) {
		// Uses the default time zone and sets date, hour and minute; seconds are dropped.
		launch.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		((DatePicker) d.findViewById(R.id.view_birth_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		TimePicker t = d.findViewById(R.id.view_birth_time);
		t.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		t.setCurrentMinute(c.get(Calendar.MINUTE));
		d.findViewById(R.id.view_birth_ok).performClick();
	}

	/** Picks a label in one of the form's choice dialogs. */
	static void choose(LaunchActivity launch, int row, String label) throws Exception {
		launch.findViewById(row).performClick();
		// The lambda returns performClick's result, so polling goes on until the dialog holds a
		// TextView with the label and a click on it is handled.
		waitFor(() -> {
			ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.view_choice_list);
			for (int i = 0; i < choices.getChildCount(); i++) {
				View v = choices.getChildAt(i);
				if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
					return v.performClick();
				}
			}
			return false;
		});
	}

	@Test
	public void launchRefusesBadFormsThenPostsOneThatTheListShows() throws Exception {
		StartActivity start = start();
		start.findViewById(R.id.enroll_tv).performClick();
		LaunchActivity launch = follow(start);
		View send = launch.findViewById(R.id.button_forward);
		// An empty form is refused for missing dates. Then start is NOW+2d, with end 1 h before
		// it, to trip the start-before-end check.
		send.performClick();
		toast("请把日期填写完整");
		when(launch, R.id.layout_terminatetime, NOW + 2 * 86400 + 3600);
		when(launch, R.id.layout_gethertime, NOW + 2 * 86400 - 1800);
		when(launch, R.id.layout_starttime, NOW + 2 * 86400);
		when(launch, R.id.layout_endtime, NOW + 2 * 86400 - 3600);
		send.performClick();
		toast("开始时间要小于结束时间");
		when(launch, R.id.layout_endtime, NOW + 2 * 86400 + 7200);
		// End is now after start, but the deadline is 1 h after start, so the
		// deadline-before-start check fails.
		send.performClick();
		toast("报名时间要小于活动开始时间");
		// The deadline is now 15 min before start but after the gathering (30 min before start),
		// which the next check refuses; the deadline NOW+1d then passes every date check.
		when(launch, R.id.layout_terminatetime, NOW + 2 * 86400 - 900);
		send.performClick();
		toast("报名时间小于集合时间");
		when(launch, R.id.layout_terminatetime, NOW + 86400);
		send.performClick();
		toast("活动标题不能为空");

		fill(launch, R.id.layout_activityname, "周末足球赛");
		choose(launch, R.id.layout_projectname, "足球");
		fill(launch, R.id.layout_address, "奥体中心");
		fill(launch, R.id.layout_maxnum, "12");
		choose(launch, R.id.layout_equipment, "提供");
		choose(launch, R.id.layout_feetype, "AA制活动");
		fill(launch, R.id.layout_starter, "李队长");
		fill(launch, R.id.layout_intro, "友谊第一");
		send.performClick();
		toast("AA制活动人均费用不能为空");
		// The AA fee check runs only after the other fields are filled; the male and female fees
		// are 30 and 20.
		fill(launch, R.id.layout_avgfee, "30", "20");
		((ToggleButton) launch.findViewById(R.id.is_review_toggle)).setChecked(true);
		File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
		// A real 8x8 JPEG written through ImageIO gives the cover upload a readable file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", cover);
		launch.findViewById(R.id.layout_img).performClick();
		shadowOf(launch).receiveResult(shadowOf(launch).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("uri", Uri.fromFile(cover)));
		send.performClick();
		toast("活动发布成功");
		assertTrue(launch.isFinishing());
		Map<String, Object> a = st.table("activities").get(0);
		assertEquals("周末足球赛", a.get("title"));
		assertEquals("足球", a.get("type"));
		assertEquals("12", a.get("people_num"));
		assertEquals("1", a.get("apply_verify"));
		assertEquals("1", a.get("balance_type"));
		assertEquals("30", a.get("male_price"));
		// tel is stored as the logged-in user's phone, which the form never asked for.
		assertEquals("13800000001", a.get("tel"));
		assertTrue(String.valueOf(a.get("cover")).startsWith("/uploads/"));
		ListView list = start.findViewById(R.id.query_list);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("周末足球赛", text(row(list, 0), R.id.title));
	}

	/** The enrol screen of the list's row, with the activity's details loaded. */
	static EnrollActivity enrolScreen(StartActivity start, int i) throws Exception {
		ListView list = start.findViewById(R.id.query_list);
		waitFor(() -> rows(list).getCount() > i);
		row(list, i).findViewById(R.id.onekey).performClick();
		EnrollActivity enroll = follow(start);
		// A newline in the intro is taken as the sign that the activity's details have loaded.
		waitFor(() -> text(enroll, R.id.tv_intro).contains("\n"));
		return enroll;
	}

	@Test
	public void enrolCountsTheFeeAndPaysWithAlipayOrWeChat() throws Exception {
		Map<String, Object> a = act(other, "周末足球赛");
		EnrollActivity enroll = enrolScreen(start(), 0);
		enroll.findViewById(R.id.myenrollLinearLayout).performClick();
		// Zero entrants is refused. Then +1, +1, -1 male and +1 female gives 30 + 20 = 50.0.
		toast("报名人数不能为0");
		touch(enroll.findViewById(R.id.tv_increase));
		touch(enroll.findViewById(R.id.tv_increase));
		touch(enroll.findViewById(R.id.tv_reduce));
		touch(enroll.findViewById(R.id.tv_increase1));
		assertEquals("50.0", text(enroll, R.id.tv_totalfee));
		enroll.findViewById(R.id.myenrollLinearLayout).performClick();
		// Without answerPaid(true) payment fails, yet the application stays with amount 50, unpaid
		// (pay_status "0") and status "1", and join_num counts both people.
		toast("支付失败");
		Map<String, Object> ap = st.table("applies").get(0);
		assertEquals("50", ap.get("amount"));
		assertEquals("0", ap.get("pay_status"));
		assertEquals("1", ap.get("status"));
		assertEquals("2", a.get("join_num"));

		act(other, "篮球友谊赛");
		act(other, "羽毛球双打");
		PayTask.answerPaid(true);
		StartActivity start = start();
		// Newest first, so row 1 is 篮球友谊赛 and row 0 is 羽毛球双打.
		EnrollActivity paid = enrolScreen(start, 1);
		touch(paid.findViewById(R.id.tv_increase));
		paid.findViewById(R.id.myenrollLinearLayout).performClick();
		toast("支付成功");

		PayTask.answerPaid(false);
		EnrollActivity wx = enrolScreen(start, 0);
		// One female at 20 with WeChat checked starts PayActivity with the order_sn, amount and
		// title checked below.
		touch(wx.findViewById(R.id.tv_increase1));
		((CheckBox) wx.findViewById(R.id.wx_ck)).setChecked(true);
		wx.findViewById(R.id.myenrollLinearLayout).performClick();
		waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
		Intent pay = shadowOf(wx).peekNextStartedActivity();
		assertEquals(st.table("applies").get(0).get("order_sn"), pay.getStringExtra("order_sn"));
		assertEquals("20", pay.getStringExtra("amount"));
		assertEquals("羽毛球双打", pay.getStringExtra("commodity"));
		follow(wx);
		toast("支付失败");
	}

	@Test
	public void enrolmentIsRefusedWhenAlreadyEnrolledFullOrOwn() throws Exception {
		// Rows show newest first: 0 is the activity already applied to, 1 is my own, 2 is the full
		// one (2 of 2 places taken).
		Map<String, Object> full = act(other, "满员的活动", "people_num", "2", "join_num", "2");
		Map<String, Object> mine = act(me, "我发起的活动");
		Map<String, Object> joined = act(other, "已报名的活动");
		apply(me, joined, 1, "1", "0");
		StartActivity start = start();
		ListView list = start.findViewById(R.id.query_list);
		waitFor(() -> rows(list).getCount() == 3);

		EnrollActivity again = enrolScreen(start, 0);
		touch(again.findViewById(R.id.tv_increase));
		again.findViewById(R.id.myenrollLinearLayout).performClick();
		toast("您已经报名");
		tapRow(list, 0);
		ActivityDetailActivity detail = follow(start);
		waitFor(() -> "已经报名".equals(text(detail, R.id.myenroll)));

		row(list, 1).findViewById(R.id.onekey).performClick();
		EnrollActivity own = follow(start);
		waitFor(() -> "您是活动的发起人不需要报名".equals(text(own, R.id.myenroll)));
		assertFalse(own.findViewById(R.id.myenrollLinearLayout).isEnabled());

		row(list, 2).findViewById(R.id.onekey).performClick();
		EnrollActivity crowded = follow(start);
		touch(crowded.findViewById(R.id.tv_increase));
		crowded.findViewById(R.id.myenrollLinearLayout).performClick();
		toast("报名人数已满");
		// Only the seeded application exists and neither join_num changed.
		assertEquals(1, st.table("applies").size());
		assertEquals("0", mine.get("join_num"));
		assertEquals("2", full.get("join_num"));
	}

	@Test
	public void theLauncherAuditsEntrantsStartsAndCancels() throws Exception {
		// a needs review and has 5 places. Both applications wait in status "0", and entry gets
		// one female as well, so approving it counts 2 people.
		Map<String, Object> a = act(me, "周末足球赛", "apply_verify", "1", "people_num", "5");
		Map<String, Object> b = act(me, "篮球友谊赛");
		Map<String, Object> refused = apply(AccountApi.addUser(st, "13800000003", "secret"), a, 1, "0", "0");
		Map<String, Object> entry = apply(other, a, 1, "0", "0");
		entry.put("female_num", "1");
		StartActivity start = start();
		MyActivityActivity mine = mine(start, R.id.layout_myactivity);
		mine.findViewById(R.id.flash_sale_nostart_text).performClick();
		// The zhishi tab, opened by that click, lists my launches newest first, so a is row 1.
		ListView list = tab(mine, "zhishi").findViewById(R.id.query_list);
		waitFor(() -> rows(list).getCount() == 2);

		View rowA = row(list, 1);
		assertEquals("审核成员", text(rowA, R.id.onekey_second));
		rowA.findViewById(R.id.onekey_second).performClick();
		EnrollListActivity entrants = follow(mine);
		TextView count = entrants.findViewById(R.id.button_forward);
		assertEquals("0/5", count.getText().toString());
		ListView people = entrants.findViewById(R.id.query_list);
		waitFor(() -> rows(people).getCount() == 2);
		row(people, 0).findViewById(R.id.agree).performClick();
		toast("审核成功");
		waitFor(() -> "已通过".equals(text(row(people, 0), R.id.status)));
		row(people, 1).findViewById(R.id.refuse).performClick();
		toast("审核成功");
		waitFor(() -> "已拒绝".equals(text(row(people, 1), R.id.status)));
		// Approving entry adds its 1 male and 1 female (2/5); refusing adds nobody. Status "1"
		// means approved and "2" refused.
		assertEquals("2/5", count.getText().toString());
		assertEquals("1", entry.get("status"));
		assertEquals("2", refused.get("status"));
		assertEquals("2", a.get("join_num"));

		tapRow(list, 1);
		MyActivityDetailActivity detail = follow(mine);
		waitFor(() -> detail.findViewById(R.id.myauditLinearLayout).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.confirm).performClick();
		ConfirmActivity confirm = follow(detail);
		confirm.findViewById(R.id.confirm).performClick();
		toast("活动成功开始");
		// Starting the activity stores status "2".
		assertEquals("2", a.get("status"));

		row(list, 0).findViewById(R.id.onekey).performClick();
		CancelActivity cancel = follow(mine);
		cancel.findViewById(R.id.confirm).performClick();
		// A reason is required, and choosing rdb5 also requires text; the cancel then stores
		// status "-1" with the text in status_log.
		toast("请选择取消活动原因");
		cancel.findViewById(R.id.rdb5).performClick();
		cancel.findViewById(R.id.confirm).performClick();
		toast("请填写取消活动原因");
		((EditText) cancel.findViewById(R.id.tv_content)).setText("场地维修,改期");
		cancel.findViewById(R.id.confirm).performClick();
		toast("取消活动成功");
		assertEquals("-1", b.get("status"));
		assertEquals("场地维修,改期", b.get("status_log"));
	}

	@Test
	public void myActivitiesCancelAndDeleteApplicationsAndDeleteAnEndedLaunch() throws Exception {
		Map<String, Object> open = act(other, "周末足球赛", "balance_type", "0");
		Map<String, Object> ended = act(other, "上周的篮球赛", "balance_type", "0", "end_time", NOW - 3600);
		Map<String, Object> endedMine = act(me, "我上周发起的", "end_time", NOW - 3600);
		apply(me, ended, 1, "1", "1");
		Map<String, Object> entry = apply(me, open, 1, "1", "1");
		// join_num is set to match the existing entry, so cancelling brings it back to 0.
		open.put("join_num", "1");
		StartActivity start = start();
		MyActivityActivity mine = mine(start, R.id.layout_myactivity);
		// The wenda tab lists my applications, newest first, so row 0 is the one on the open
		// activity.
		ListView joined = tab(mine, "wenda").findViewById(R.id.query_list);
		waitFor(() -> rows(joined).getCount() == 2);
		View row = row(joined, 0);
		assertEquals("报名成功", text(row, R.id.onekey));
		assertEquals("取消报名", text(row, R.id.onekey_second));
		row.findViewById(R.id.onekey_second).performClick();
		yes();
		toast("取消报名成功");
		// Once cancelled, the second button turns into a delete action; deleting sets join_deleted
		// and drops the row.
		waitFor(() -> "删除活动".equals(text(row(joined, 0), R.id.onekey_second)));
		assertEquals("-1", entry.get("status"));
		assertEquals("0", open.get("join_num"));
		row(joined, 0).findViewById(R.id.onekey_second).performClick();
		yes();
		toast("删除成功");
		waitFor(() -> rows(joined).getCount() == 1);
		assertEquals("1", entry.get("join_deleted"));

		mine.findViewById(R.id.flash_sale_nostart_text).performClick();
		ListView launched = tab(mine, "zhishi").findViewById(R.id.query_list);
		// Only endedMine is launched by me; deleting it sets recycled to "1".
		waitFor(() -> rows(launched).getCount() == 1);
		row(launched, 0).findViewById(R.id.onekey).performClick();
		yes();
		toast("删除成功");
		waitFor(() -> rows(launched).getCount() == 0);
		assertEquals("1", endedMine.get("recycled"));
	}

	@Test
	public void ordersListShowPayCancelAndDelete() throws Exception {
		// The order starts unpaid (pay_status "0"), so paying from the list or from the detail
		// fails without answerPaid.
		Map<String, Object> order = apply(me, act(other, "周末足球赛"), 1, "1", "0");
		StartActivity start = start();
		OrderActivity orders = mine(start, R.id.layout_order);
		ListView list = shown(orders, PartinFragment.class).getView().findViewById(R.id.listView);
		waitFor(() -> rows(list).getCount() == 1);
		row(list, 0).findViewById(R.id.enrollstatus).performClick();
		toast("支付失败");

		tapRow(list, 0);
		PartinDetailActivity detail = follow(orders);
		waitFor(() -> text(detail, R.id.amount).contains("30"));
		assertEquals("合计：¥30元", text(detail, R.id.amount));
		assertEquals("男x1(人)", text(detail, R.id.maleNum));
		// DateUtil.getTime takes milliseconds, hence the seconds value times 1000.
		assertEquals(DateUtil.getTime((NOW + 86400) * 1000), text(detail, R.id.activitytime));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay).getVisibility());
		detail.findViewById(R.id.pay).performClick();
		toast("支付失败");
		assertEquals("0", order.get("pay_status"));

		row(list, 0).findViewById(R.id.onekey).performClick();
		yes();
		// Cancelling sets pay_status "2" and turns the row's button into 删除订单; deleting then sets
		// order_deleted "1".
		toast("成功取消订单");
		waitFor(() -> "删除订单".equals(text(row(list, 0), R.id.timeout)));
		assertEquals("2", order.get("pay_status"));
		row(list, 0).findViewById(R.id.timeout).performClick();
		yes();
		toast("删除订单成功");
		waitFor(() -> rows(list).getCount() == 0);
		assertEquals("1", order.get("order_deleted"));

		// Eleven fresh unpaid orders are seeded for the paging check.
		for (int i = 0; i < 11; i++) {
			apply(me, act(other, "活动" + i), 1, "1", "0");
		}
		elevenInTwoPages(shown(orders, PartinFragment.class), list);
	}

	/** Searches from a search screen: the keyword is typed and sent with the keyboard's search key. */
	static ActivityListActivity search(SearchActivity search, String keyword) {
		EditText box = search.findViewById(R.id.search_editText);
		box.setText(keyword);
		// The search runs on the keyboard's search action, not a button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return follow(search);
	}

	@Test
	public void searchKeepsItsHistoryAndListsTheMatches() throws Exception {
		// "足球" matches two titles but not 篮球友谊赛; the group activity is newest, so it comes first,
		// and the keyword becomes the first history entry.
		act(other, "周末足球赛");
		act(other, "篮球友谊赛", "type", "篮球");
		act(other, "群里的足球训练", "group_id", "7");
		StartActivity start = start();
		start.findViewById(R.id.button_forward).performClick();
		SearchActivity search = follow(start);
		ActivityListActivity found = search(search, "足球");
		ListView list = found.findViewById(R.id.listView);
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("群里的足球训练", text(row(list, 0), R.id.title));
		assertEquals("足球", new SearchHistoryDBDao(found).getAllhistory().get(0).getHistoryname());

		// Opening search inside group 7 and tapping history row 0 reruns "足球" within that group
		// only, which matches one activity.
		Intent inGroup = new Intent(start, SearchActivity.class).putExtra("group_id", "7").putExtra("from", "act");
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, inGroup).setup().get();
		((ListView) again.findViewById(R.id.history_listview)).performItemClick(null, 0, 0);
		ActivityListActivity groupFound = follow(again);
		ListView groupList = groupFound.findViewById(R.id.listView);
		waitFor(() -> rows(groupList).getCount() == 1);
	}
}
