/*
 * Drives the app end to end through Host's helpers. Each test seeds the server's store with users,
 * friend requests, friends, wallet rows, accounts or payouts, then starts the app as me or as a
 * guest. It opens the screen under test from the mine tab or the city button and runs the looper
 * until the seeded data shows. Results are checked on screen (toasts, row counts, texts) and again
 * in the store. Shared state is the store, which Host clears before each test, the field me, and
 * the "shared_city" preferences read through city().
 */
package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.quadetec.movenow.entity.SortMessage;
import com.quadetec.movenow.message.BlackListListActivity;
import com.quadetec.movenow.message.FriendEnrollListActivity;
import com.quadetec.movenow.message.FriendsListActivity;
import com.quadetec.movenow.message.MyMessageProfileActivity;
import com.quadetec.movenow.personal.AddEditZFBActivity;
import com.quadetec.movenow.personal.IncomePerson;
import com.quadetec.movenow.personal.WithdrawMoney;
import com.quadetec.movenow.personal.WithdrawRecordingActivity;
import com.quadetec.movenow.util.BasicHttpConnection;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import movenowserver.SocialApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Messages, friends, the wallet with withdrawals, and the city, from the start. */
public class SocialTest extends Host {

	private Map<String, Object> me;

	@Before
	public void users() {
		me = user("13800000001", "阿明");
	}

	/**
	 * A null login means a guest, using Host's "default" and "" credentials; any other user logs
	 * in with "secret", the password user() gives every user.
	 */
	private static StartActivity start(Map<String, Object> login) throws Exception {
		return login == null ? start("default", "") : start((String) login.get("username"), "secret");
	}

	/** The count of a list's own rows (without headers, footers or wrappers). */
	private static int rows(Activity a, int id) {
		// The adapter can still be null before the screen's first answer arrives; counting that as
		// 0 lets waitFor keep polling instead of throwing.
		ListAdapter ad = rows((ListView) a.findViewById(id));
		return ad == null ? 0 : ad.getCount();
	}

	/** The first view under root that shows the text. */
	private static View find(View root, String text) {
		// A depth-first search that matches the whole text exactly, so "小明" is not found inside a
		// longer text; null tells the waitFor conditions that nothing is shown yet.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The view with the id in the list row that holds the view v. */
	private static View row(View v, int id) {
		// Climbs from v to the first ancestor that contains the id, so the button returned sits in
		// the same row as the text found, not in another row.
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}

	private void request(Map<String, Object> from, Map<String, Object> to) {
		// Status "0" is a pending request; the tests expect "1" not to be counted and a refusal to
		// leave "2".
		st.insert("friend_requests", null, "user1", from.get("user_id"), "user2", to.get("user_id"), "status", "0",
				"dateline", "1700000000");
	}

	private static SharedPreferences city() {
		// Read afresh on each call, so every assertion sees what the app has committed by then.
		return RuntimeEnvironment.getApplication().getSharedPreferences("shared_city", 0);
	}

	@Test
	public void theMessageCentreCountsFriendRequests() throws Exception {
		request(user("13800000002", "小明"), me);
		request(user("13800000003", "小红"), me);
		st.insert("friend_requests", null, "user1", user("13800000004", "老王").get("user_id"), "user2", me.get("user_id"),
				"status", "1", "dateline", "1700000000"); // accepted earlier: not counted
		MyMessageProfileActivity centre = mine(start(me), R.id.layout_mymessage);
		waitFor(() -> "2".equals(text(centre, R.id.num_tv)));
		assertTrue(tap(centre, R.id.message_info_rl) instanceof FriendEnrollListActivity);
	}

	@Test
	public void systemMessagesComeAfterLoginAndArePaged() throws Exception {
		// Twelve messages make two pages: 10 on the first, 12 after load more, and back to 10
		// after a refresh.
		for (int i = 1; i <= 12; i++) {
			SocialApi.message(st, me.get("user_id"), "系统", "通知" + i, "内容" + i);
		}
		// A guest tapping the message row is sent to the login screen; logging in then leads
		// straight to the message list.
		LoginActivity login = mine(start(null), R.id.layout_mymessage);
		MyMessageActivity messages = logIn(login, "13800000001");
		waitFor(() -> rows(messages, R.id.query_list) == 10);
		messages.onLoadMore();
		waitFor(() -> rows(messages, R.id.query_list) == 12);
		assertTrue(shownText(messages).contains("通知1"));
		messages.onRefresh();
		waitFor(() -> rows(messages, R.id.query_list) == 10);
	}

	@Test
	public void anAcceptedRequestMakesBothFriendsARefusedOneDoesNot() throws Exception {
		Map<String, Object> ming = user("13800000002", "小明"), hong = user("13800000003", "小红");
		request(ming, me);
		request(hong, me);
		MyMessageProfileActivity centre = mine(start(me), R.id.layout_mymessage);
		FriendEnrollListActivity list = tap(centre, R.id.message_info_rl);
		// Waits for the name as well as the count, because row() needs the rendered view of that
		// person's row.
		waitFor(() -> rows(list, R.id.query_list) == 2 && find(list.getWindow().getDecorView(), "小明") != null);
		row(find(list.getWindow().getDecorView(), "小明"), R.id.agree).performClick();
		toast("已接受");
		waitFor(() -> rows(list, R.id.query_list) == 1);
		// Accepting stores the friendship in both directions and leaves a message for the
		// requester.
		assertEquals(1, st.where("friends", "user1", me.get("user_id"), "user2", ming.get("user_id")).size());
		assertEquals(1, st.where("friends", "user1", ming.get("user_id"), "user2", me.get("user_id")).size());
		assertEquals("好友申请已通过", st.where("messages", "user_id", ming.get("user_id")).get(0).get("title"));

		waitFor(() -> find(list.getWindow().getDecorView(), "小红") != null);
		row(find(list.getWindow().getDecorView(), "小红"), R.id.refuse).performClick();
		toast("已拒绝");
		waitFor(() -> rows(list, R.id.query_list) == 0);
		// Refusing adds no friendship and keeps the request, now with status "2".
		assertTrue(st.where("friends", "user2", hong.get("user_id")).isEmpty());
		assertEquals("2", st.where("friend_requests", "user1", hong.get("user_id")).get(0).get("status"));
	}

	@Test
	public void friendsAreListedSearchedAndDeletedAndSoIsTheBlacklist() throws Exception {
		Map<String, Object> ming = user("13800000002", "小明"), hong = user("13800000003", "小红");
		befriend(me, ming);
		befriend(me, hong);
		st.insert("blacklist", null, "user1", me.get("user_id"), "user2", user("13800000004", "老王").get("user_id"));
		FriendsListActivity list = mine(start(me), R.id.followfriends);
		waitFor(() -> rows(list, R.id.collect_listView) == 2);
		EditText keyword = list.findViewById(R.id.editText);
		keyword.setText("小红");
		// The search runs on the keyboard's search action, not on each typed letter.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(list, R.id.collect_listView) == 1);
		waitFor(() -> find(list.findViewById(R.id.collect_listView), "删除") != null);
		find(list.findViewById(R.id.collect_listView), "删除").performClick();
		toast("删除成功");
		waitFor(() -> rows(list, R.id.collect_listView) == 0);
		assertTrue(st.where("friends", "user2", hong.get("user_id")).isEmpty());
		assertTrue(st.where("friends", "user1", hong.get("user_id")).isEmpty());
		// Both of 小红's rows are gone; the two rows pairing me with 小明 remain.
		assertEquals(2, st.table("friends").size());

		BlackListListActivity black = tap(list, R.id.button_forward);
		waitFor(() -> rows(black, R.id.collect_listView) == 1 && find(black.getWindow().getDecorView(), "删除") != null);
		assertTrue(shownText(black).contains("老王"));
		find(black.getWindow().getDecorView(), "删除").performClick();
		toast("删除成功");
		waitFor(() -> rows(black, R.id.collect_listView) == 0);
		assertTrue(st.table("blacklist").isEmpty());
	}

	@Test
	public void theWalletShowsBalanceLogAndIncome() throws Exception {
		// The credits add up to 120.50; the wallet is then overwritten so that 100.50 is available
		// and 20.00 is locked.
		SocialApi.credit(st, me.get("user_id"), "100", "活动收入");
		SocialApi.credit(st, me.get("user_id"), "20.5", "活动收入");
		Map<String, Object> w = st.find("wallets", "user_id", me.get("user_id"));
		w.put("amount", "100.50"); // 20.00 in a withdrawal
		w.put("payout_lock", "20.00");
		MyCountedActivity wallet = mine(start(me), R.id.counted);
		waitFor(() -> "100.50".equals(text(wallet, R.id.total)) && rows(wallet, R.id.listView) == 2);
		// totalWeek is expected to show the credited 100 + 20.5 = 120.50, and totalMonth the 20.00
		// held in payout_lock.
		assertEquals("120.50 20.00", text(wallet, R.id.totalWeek) + " " + text(wallet, R.id.totalMonth));
		assertTrue(shownText(wallet).contains("+20.50"));
		IncomePerson income = tap(wallet, R.id.mingxi);
		waitFor(() -> rows(income, R.id.listView) == 2);
		assertTrue(shownText(income).contains("活动收入"));
	}

	@Test
	public void thePayoutAccountIsAddedThenEditedAndEmptyFieldsAreRefused() throws Exception {
		MyCountedActivity wallet = mine(start(me), R.id.counted);
		wallet.findViewById(R.id.setZfb).performClick();
		// Keeps the controller rather than using follow, so the screen can be paused and resumed
		// later to reload the account.
		ActivityController<SetZfbMainActivity> zfbScreen = open(wallet);
		SetZfbMainActivity zfb = zfbScreen.get();
		waitFor(() -> "新增".equals(text(zfb, R.id.button_forward)));
		AddEditZFBActivity add = tap(zfb, R.id.button_forward);
		// Validation runs in order: first the account, then the real name; each refused save shows
		// only a toast and stores nothing.
		add.findViewById(R.id.save).performClick();
		toast("请输入支付宝账号");
		((EditText) add.findViewById(R.id.account_et)).setText("ming@example.com");
		add.findViewById(R.id.save).performClick();
		toast("请输入真实姓名");
		((EditText) add.findViewById(R.id.real_name_et)).setText("王明");
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);
		assertEquals("ming@example.com", st.find("accounts", "user_id", me.get("user_id")).get("account"));
		assertEquals("王明", st.find("accounts", "user_id", me.get("user_id")).get("real_name"));

		// Resuming makes the screen ask the server again; its button changes from 新增 to 编辑 once an
		// account exists.
		zfbScreen.pause().resume();
		waitFor(() -> "编辑".equals(text(zfb, R.id.button_forward)));
		assertEquals(View.VISIBLE, zfb.findViewById(R.id.show_ll).getVisibility());
		AddEditZFBActivity edit = tap(zfb, R.id.button_forward);
		EditText account = edit.findViewById(R.id.account_et);
		assertEquals("ming@example.com", account.getText().toString());
		account.setText("13800000001");
		edit.findViewById(R.id.save).performClick();
		waitFor(edit::isFinishing);
		assertEquals("13800000001", st.find("accounts", "user_id", me.get("user_id")).get("account"));
		// Editing updates the existing row instead of adding a second one.
		assertEquals(1, st.table("accounts").size());
	}

	@Test
	public void aWithdrawalChecksTheAmountLowersTheBalanceAndIsRecorded() throws Exception {
		SocialApi.credit(st, me.get("user_id"), "100", "活动收入");
		st.insert("accounts", null, "user_id", me.get("user_id"), "account", "ming@example.com", "real_name", "王明",
				"username", "13800000001", "dateline", "1700000000", "type", "1", "modified", "1700000000");
		// Eleven old payouts plus the new withdrawal make 12 records: 10 on the first page and 2
		// on the next.
		for (int i = 0; i < 11; i++) {
			st.insert("payouts", null, "value", "1.00", "user_id", me.get("user_id"), "dateline", "1700000000",
					"status", "1", "modified", "1700000100");
		}
		MyCountedActivity wallet = mine(start(me), R.id.counted);
		WithdrawMoney withdraw = tap(wallet, R.id.tixian);
		waitFor(() -> "ming@example.com".equals(text(withdraw, R.id.account_tv)));
		assertEquals("0.00", text(withdraw, R.id.money_fil_tv));
		EditText money = withdraw.findViewById(R.id.money_tv);
		View submit = withdraw.findViewById(R.id.myenrollLinearLayout);
		submit.performClick();
		toast("请输入提现金额");
		// A refused submit disables the button; 4 seconds of looper time are enough to enable it
		// again.
		assertFalse(submit.isEnabled());
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertTrue(submit.isEnabled());
		// "0" and "." are refused with the same toast as an empty field.
		money.setText("0");
		submit.performClick();
		toast("请输入提现金额");
		money.setText(".");
		submit.performClick();
		toast("请输入提现金额");
		money.setText("200");
		submit.performClick();
		// 200 is more than the credited balance of 100.00.
		toast("余额不足，可提现金额为100.00元");
		money.setText("12.5");
		submit.performClick();
		toast("提现成功");
		assertTrue(withdraw.isFinishing());
		Map<String, Object> w = st.find("wallets", "user_id", me.get("user_id"));
		// The withdrawal moves 12.50 out of the balance, 100 − 12.5 = 87.50, and into payout_lock.
		assertEquals("87.50", w.get("amount"));
		assertEquals("12.50", w.get("payout_lock"));

		WithdrawRecordingActivity records = tap(withdraw, R.id.button_forward);
		waitFor(() -> rows(records, R.id.query_list) == 10);
		View more = records.findViewById(R.id.xlistview_footer_content);
		View loading = records.findViewById(R.id.xlistview_footer_progressbar);
		// The first prefix reaches a route that answers "{}", the second reaches no route; after
		// each failed load more, the footer's progress bar must hide again.
		String served = BasicHttpConnection.baseurl; // an answer that is no list, then no answer
		server.route("broken/app/Wallet/payout", req -> "{}");
		for (String broken : new String[] { "broken/", "gone/" }) {
			BasicHttpConnection.baseurl = served + broken;
			more.performClick();
			waitFor(() -> loading.getVisibility() == View.GONE);
		}
		// baseurl is static and Host's install does not reset it, so it has to be restored here
		// for this and later tests.
		BasicHttpConnection.baseurl = served;
		more.performClick();
		waitFor(() -> rows(records, R.id.query_list) == 12);
		assertTrue(shownText(records).contains("￥12.50"));
		records.onLoadMore();
		toast("没有更多数据");
	}

	@Test
	public void aChosenCityIsStoredShownAndKeptOnTheNextStart() throws Exception {
		StartActivity start = start(null);
		start.findViewById(R.id.buttonCity).performClick();
		Intent pick = shadowOf(start).getNextStartedActivity();
		SelectAllCityActivity select = Robolectric.buildActivity(SelectAllCityActivity.class, pick).setup().get();
		// The server's city list has 8 entries; the current city shows 济南市 because Host feeds no
		// location fix.
		waitFor(() -> rows(select, R.id.city_content) == 8);
		assertEquals("济南市", text(select, R.id.curCity));
		ListView list = select.findViewById(R.id.city_content);
		assertEquals("广州市", ((SortMessage) list.getItemAtPosition(0)).getName());
		assertEquals("青岛市", ((SortMessage) list.getItemAtPosition(5)).getName());
		View bar = select.findViewById(R.id.city_sidrbar); // J on the #, A–Z bar brings 济南市 to the top
		// A y of 10.5/27 of the bar's height is the middle of the 11th of 27 equal slots (#, then
		// A–Z), the slot for J.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 10.5f / 27, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("济南市", ((SortMessage) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());
		EditText search = select.findViewById(R.id.search);
		search.setText("不存在");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		toast("未找到匹配城市！");
		search.setText("青岛");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(select, R.id.city_content) == 1);
		list = select.findViewById(R.id.city_content);
		// After the 青岛 search, position 0 is the only row, so this picks 青岛市 and finishes the
		// picker.
		list.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		answer(start, pick, select);
		assertEquals("青岛市", text(start, R.id.buttonCity));
		assertEquals("229", city().getString("city_id", ""));
		assertEquals("15", city().getString("pro_id", ""));
		assertEquals("青岛市", city().getString("cityName", ""));

		// A second start builds a new StartActivity, which must read the stored choice back
		// instead of the located city.
		StartActivity again = start(null);
		assertEquals("青岛市", text(again, R.id.buttonCity));
		assertEquals("229", city().getString("city_id", ""));

		again.findViewById(R.id.buttonCity).performClick();
		Intent current = shadowOf(again).getNextStartedActivity();
		SelectAllCityActivity here = Robolectric.buildActivity(SelectAllCityActivity.class, current).setup().get();
		waitFor(() -> rows(here, R.id.city_content) == 8);
		// The current-city row chooses the located city again, 济南市 with id 228, replacing the
		// stored 青岛市.
		here.findViewById(R.id.rlCurCity).performClick();
		answer(again, current, here);
		assertEquals("济南市", text(again, R.id.buttonCity));
		assertEquals("228", city().getString("city_id", ""));
	}

	@Test
	public void theLocatedCityIsStoredAndWithNoFixTheFallback() throws Exception {
		// With no fix, the stored ids are the fallback values for 济南市.
		StartActivity start = start(null);
		assertEquals("15", city().getString("pro_id", ""));
		assertEquals("228", city().getString("city_id", ""));
		assertEquals("2518", city().getString("area_id", ""));
		assertEquals("济南市", city().getString("cityName", ""));

		BDLocation fix = new BDLocation();
		fix.setLocType(BDLocation.TypeGpsLocation);
		fix.setLatitude(36.1);
		fix.setLongitude(120.47);
		fix.setProvince("山东省");
		fix.setCity("青岛市");
		fix.setDistrict("崂山区");
		fix.setAddrStr("山东省青岛市崂山区");
		LocationClient.feed(fix);
		// Two seconds of looper time let the screen handle the fed fix and store the ids for its
		// city and district; the latitude is stored as the string "36.1".
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("229", city().getString("city_id", ""));
		assertEquals("2531", city().getString("area_id", ""));
		assertEquals("青岛市", city().getString("cityName", ""));
		assertEquals("青岛市", city().getString("locCityName", ""));
		assertEquals("36.1", city().getString("lat", ""));
		assertEquals("青岛市", text(start, R.id.buttonCity));
	}
}
