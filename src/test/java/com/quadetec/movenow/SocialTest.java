package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.entity.SortMessage;
import com.quadetec.movenow.message.BlackListListActivity;
import com.quadetec.movenow.message.FriendEnrollListActivity;
import com.quadetec.movenow.message.FriendsListActivity;
import com.quadetec.movenow.message.MyMessageProfileActivity;
import com.quadetec.movenow.personal.AddEditZFBActivity;
import com.quadetec.movenow.personal.IncomePerson;
import com.quadetec.movenow.personal.WithdrawMoney;
import com.quadetec.movenow.personal.WithdrawRecordingActivity;
import com.quadetec.movenow.view.TabView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import movenowserver.AccountApi;
import movenowserver.SocialApi;
import movenowserver.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Messages, friends, the wallet with withdrawals, and the city (issue 14), from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private Store st;
	private Map<String, Object> me;

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer();
	}

	@Before
	public void host() {
		Host.install();
		GlobalApplication.token = null;
		GlobalApplication.citylist.clear();
		LocationClient.feed(null);
		st = Host.server.store;
		st.clear();
		AccountApi.appVersion.put("version", "1.0");
		me = user("13800000001", "阿明");
	}

	private Map<String, Object> user(String mobile, String nickname) {
		Map<String, Object> u = AccountApi.addUser(st, mobile, "secret");
		u.put("nickname", nickname);
		return u;
	}

	/** The start with stored credentials (or none), followed to the main screen. */
	private static StartActivity start(Map<String, Object> login) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("isFirstIn", true)
				.putString("username", login == null ? "default" : (String) login.get("username"))
				.putString("password", login == null ? "" : "secret").commit();
		Context app = RuntimeEnvironment.getApplication();
		Activity main = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		Host.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		return Host.follow(main);
	}

	/** Taps a row of the mine tab and follows it. */
	private static <T extends Activity> T mine(StartActivity start, int row) {
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		start.findViewById(row).performClick();
		return Host.follow(start);
	}

	private static <T extends Activity> T tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return Host.follow(a);
	}

	/** The next activity that one started, with its controller. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows of a list's own adapter (without headers, footers or wrappers). */
	private static int rows(Activity a, int id) {
		ListAdapter ad = ((ListView) a.findViewById(id)).getAdapter();
		while (ad instanceof WrapperListAdapter) {
			ad = ((WrapperListAdapter) ad).getWrappedAdapter();
		}
		return ad == null ? 0 : ad.getCount();
	}

	/** The first view under root that shows the text. */
	private static View find(View root, String text) {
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
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}

	private static void toast(String text) throws Exception {
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void request(Map<String, Object> from, Map<String, Object> to) {
		st.insert("friend_requests", null, "user1", from.get("user_id"), "user2", to.get("user_id"), "status", "0",
				"dateline", "1700000000");
	}

	private void friends(Map<String, Object> a, Map<String, Object> b) {
		st.insert("friends", null, "user1", a.get("user_id"), "user2", b.get("user_id"));
		st.insert("friends", null, "user1", b.get("user_id"), "user2", a.get("user_id"));
	}

	private static SharedPreferences city() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("shared_city", 0);
	}

	@Test
	public void theMessageCentreCountsFriendRequests() throws Exception {
		request(user("13800000002", "小明"), me);
		request(user("13800000003", "小红"), me);
		MyMessageProfileActivity centre = mine(start(me), R.id.layout_mymessage);
		Host.waitFor(() -> "2".equals(text(centre, R.id.num_tv)));
		assertTrue(tap(centre, R.id.message_info_rl) instanceof FriendEnrollListActivity);
	}

	@Test
	public void systemMessagesComeAfterLoginAndArePaged() throws Exception {
		for (int i = 1; i <= 12; i++) {
			SocialApi.message(st, me.get("user_id"), "系统", "通知" + i, "内容" + i);
		}
		StartActivity start = start(null);
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		shadowOf(start).getNextStartedActivity();
		LoginActivity login = tap(start, R.id.layout_mymessage);
		((EditText) login.findViewById(R.id.usernameet)).setText("13800000001");
		((EditText) login.findViewById(R.id.passwordet)).setText("secret");
		login.findViewById(R.id.login_btn).performClick();
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MyMessageActivity messages = Host.follow(login);
		Host.waitFor(() -> rows(messages, R.id.query_list) == 10);
		messages.onLoadMore();
		Host.waitFor(() -> rows(messages, R.id.query_list) == 12);
		assertTrue(StartTest.shown(messages).contains("通知1"));
		messages.onRefresh();
		Host.waitFor(() -> rows(messages, R.id.query_list) == 10);
	}

	@Test
	public void anAcceptedRequestMakesBothFriendsARefusedOneDoesNot() throws Exception {
		Map<String, Object> ming = user("13800000002", "小明"), hong = user("13800000003", "小红");
		request(ming, me);
		request(hong, me);
		MyMessageProfileActivity centre = mine(start(me), R.id.layout_mymessage);
		FriendEnrollListActivity list = tap(centre, R.id.message_info_rl);
		Host.waitFor(() -> rows(list, R.id.query_list) == 2 && find(list.getWindow().getDecorView(), "小明") != null);
		row(find(list.getWindow().getDecorView(), "小明"), R.id.agree).performClick();
		toast("已接受");
		Host.waitFor(() -> rows(list, R.id.query_list) == 1);
		assertEquals(1, st.where("friends", "user1", me.get("user_id"), "user2", ming.get("user_id")).size());
		assertEquals(1, st.where("friends", "user1", ming.get("user_id"), "user2", me.get("user_id")).size());
		assertEquals("好友申请已通过", st.where("messages", "user_id", ming.get("user_id")).get(0).get("title"));

		Host.waitFor(() -> find(list.getWindow().getDecorView(), "小红") != null);
		row(find(list.getWindow().getDecorView(), "小红"), R.id.refuse).performClick();
		toast("已拒绝");
		Host.waitFor(() -> rows(list, R.id.query_list) == 0);
		assertTrue(st.where("friends", "user2", hong.get("user_id")).isEmpty());
		assertEquals("2", st.where("friend_requests", "user1", hong.get("user_id")).get(0).get("status"));
	}

	@Test
	public void friendsAreListedSearchedAndDeletedAndSoIsTheBlacklist() throws Exception {
		Map<String, Object> ming = user("13800000002", "小明"), hong = user("13800000003", "小红");
		friends(me, ming);
		friends(me, hong);
		st.insert("blacklist", null, "user1", me.get("user_id"), "user2", user("13800000004", "老王").get("user_id"));
		FriendsListActivity list = mine(start(me), R.id.followfriends);
		Host.waitFor(() -> rows(list, R.id.collect_listView) == 2);
		EditText keyword = list.findViewById(R.id.editText);
		keyword.setText("小红");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitFor(() -> rows(list, R.id.collect_listView) == 1);
		Host.waitFor(() -> find(list.findViewById(R.id.collect_listView), "删除") != null);
		find(list.findViewById(R.id.collect_listView), "删除").performClick();
		toast("删除成功");
		Host.waitFor(() -> rows(list, R.id.collect_listView) == 0);
		assertTrue(st.where("friends", "user2", hong.get("user_id")).isEmpty());
		assertTrue(st.where("friends", "user1", hong.get("user_id")).isEmpty());
		assertEquals(2, st.table("friends").size());

		BlackListListActivity black = tap(list, R.id.button_forward);
		Host.waitFor(() -> rows(black, R.id.collect_listView) == 1 && find(black.getWindow().getDecorView(), "删除") != null);
		assertTrue(StartTest.shown(black).contains("老王"));
		find(black.getWindow().getDecorView(), "删除").performClick();
		toast("删除成功");
		Host.waitFor(() -> rows(black, R.id.collect_listView) == 0);
		assertTrue(st.table("blacklist").isEmpty());
	}

	@Test
	public void theWalletShowsBalanceLogAndIncome() throws Exception {
		SocialApi.credit(st, me.get("user_id"), "100", "活动收入");
		SocialApi.credit(st, me.get("user_id"), "20.5", "活动收入");
		MyCountedActivity wallet = mine(start(me), R.id.counted);
		Host.waitFor(() -> "120.50".equals(text(wallet, R.id.total)) && rows(wallet, R.id.listView) == 2);
		assertTrue(StartTest.shown(wallet).contains("+20.50"));
		IncomePerson income = tap(wallet, R.id.mingxi);
		Host.waitFor(() -> rows(income, R.id.listView) == 2);
		assertTrue(StartTest.shown(income).contains("活动收入"));
	}

	@Test
	public void thePayoutAccountIsAddedThenEditedAndEmptyFieldsAreRefused() throws Exception {
		MyCountedActivity wallet = mine(start(me), R.id.counted);
		wallet.findViewById(R.id.setZfb).performClick();
		ActivityController<SetZfbMainActivity> zfbScreen = open(wallet);
		SetZfbMainActivity zfb = zfbScreen.get();
		Host.waitFor(() -> "新增".equals(text(zfb, R.id.button_forward)));
		AddEditZFBActivity add = tap(zfb, R.id.button_forward);
		add.findViewById(R.id.save).performClick();
		toast("请输入支付宝账号");
		((EditText) add.findViewById(R.id.account_et)).setText("ming@example.com");
		add.findViewById(R.id.save).performClick();
		toast("请输入真实姓名");
		((EditText) add.findViewById(R.id.real_name_et)).setText("王明");
		add.findViewById(R.id.save).performClick();
		Host.waitFor(add::isFinishing);
		assertEquals("ming@example.com", st.find("accounts", "user_id", me.get("user_id")).get("account"));

		zfbScreen.pause().resume();
		Host.waitFor(() -> "编辑".equals(text(zfb, R.id.button_forward)));
		assertEquals(View.VISIBLE, zfb.findViewById(R.id.show_ll).getVisibility());
		AddEditZFBActivity edit = tap(zfb, R.id.button_forward);
		EditText account = edit.findViewById(R.id.account_et);
		assertEquals("ming@example.com", account.getText().toString());
		account.setText("13800000001");
		edit.findViewById(R.id.save).performClick();
		Host.waitFor(edit::isFinishing);
		assertEquals("13800000001", st.find("accounts", "user_id", me.get("user_id")).get("account"));
		assertEquals(1, st.table("accounts").size());
	}

	@Test
	public void aWithdrawalChecksTheAmountLowersTheBalanceAndIsRecorded() throws Exception {
		SocialApi.credit(st, me.get("user_id"), "100", "活动收入");
		st.insert("accounts", null, "user_id", me.get("user_id"), "account", "ming@example.com", "real_name", "王明",
				"username", "13800000001", "dateline", "1700000000", "type", "1", "modified", "1700000000");
		for (int i = 0; i < 11; i++) {
			st.insert("payouts", null, "value", "1.00", "user_id", me.get("user_id"), "dateline", "1700000000",
					"status", "1", "modified", "1700000100");
		}
		MyCountedActivity wallet = mine(start(me), R.id.counted);
		WithdrawMoney withdraw = tap(wallet, R.id.tixian);
		Host.waitFor(() -> "ming@example.com".equals(text(withdraw, R.id.account_tv)));
		assertEquals("0.00", text(withdraw, R.id.money_fil_tv));
		EditText money = withdraw.findViewById(R.id.money_tv);
		View submit = withdraw.findViewById(R.id.myenrollLinearLayout);
		submit.performClick();
		toast("请输入提现金额");
		assertFalse(submit.isEnabled());
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertTrue(submit.isEnabled());
		money.setText("0");
		submit.performClick();
		toast("请输入提现金额");
		money.setText("200");
		submit.performClick();
		toast("余额不足，可提现金额为100.00元");
		money.setText("12.5");
		submit.performClick();
		toast("提现成功");
		assertTrue(withdraw.isFinishing());
		Map<String, Object> w = st.find("wallets", "user_id", me.get("user_id"));
		assertEquals("87.50", w.get("amount"));
		assertEquals("12.50", w.get("payout_lock"));

		WithdrawRecordingActivity records = tap(withdraw, R.id.button_forward);
		Host.waitFor(() -> rows(records, R.id.query_list) == 10);
		records.onLoadMore();
		Host.waitFor(() -> rows(records, R.id.query_list) == 12);
		assertTrue(StartTest.shown(records).contains("￥12.50"));
		records.onLoadMore();
		toast("没有更多数据");
	}

	@Test
	public void aChosenCityIsStoredShownAndKeptOnTheNextStart() throws Exception {
		StartActivity start = start(null);
		start.findViewById(R.id.buttonCity).performClick();
		Intent pick = shadowOf(start).getNextStartedActivity();
		SelectAllCityActivity select = Robolectric.buildActivity(SelectAllCityActivity.class, pick).setup().get();
		Host.waitFor(() -> rows(select, R.id.city_content) == 8);
		assertEquals("济南市", text(select, R.id.curCity));
		ListView list = select.findViewById(R.id.city_content);
		assertEquals("广州市", ((SortMessage) list.getItemAtPosition(0)).getName());
		assertEquals("青岛市", ((SortMessage) list.getItemAtPosition(5)).getName());
		EditText search = select.findViewById(R.id.search);
		search.setText("不存在");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		toast("未找到匹配城市！");
		search.setText("青岛");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitFor(() -> rows(select, R.id.city_content) == 1);
		list = select.findViewById(R.id.city_content);
		list.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		shadowOf(start).receiveResult(pick, shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		assertEquals("青岛市", text(start, R.id.buttonCity));
		assertEquals("229", city().getString("city_id", ""));
		assertEquals("15", city().getString("pro_id", ""));
		assertEquals("青岛市", city().getString("cityName", ""));

		StartActivity again = start(null);
		assertEquals("青岛市", text(again, R.id.buttonCity));
		assertEquals("229", city().getString("city_id", ""));

		again.findViewById(R.id.buttonCity).performClick();
		Intent current = shadowOf(again).getNextStartedActivity();
		SelectAllCityActivity here = Robolectric.buildActivity(SelectAllCityActivity.class, current).setup().get();
		Host.waitFor(() -> rows(here, R.id.city_content) == 8);
		here.findViewById(R.id.rlCurCity).performClick();
		shadowOf(again).receiveResult(current, shadowOf(here).getResultCode(), shadowOf(here).getResultIntent());
		assertEquals("济南市", text(again, R.id.buttonCity));
		assertEquals("228", city().getString("city_id", ""));
	}

	@Test
	public void theLocatedCityIsStoredAndWithNoFixTheFallback() throws Exception {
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
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("229", city().getString("city_id", ""));
		assertEquals("2531", city().getString("area_id", ""));
		assertEquals("青岛市", city().getString("cityName", ""));
		assertEquals("青岛市", city().getString("locCityName", ""));
		assertEquals("36.1", city().getString("lat", ""));
		assertEquals("青岛市", text(start, R.id.buttonCity));
	}
}
