/*
 * Walks through the venue features against the seeded server: the venue tab, the filtered,
 * searched and paged venue list, a venue's page with pictures, call, map and collecting, comments,
 * booking field hours through the booking web page, buying cards, my orders and my collection.
 * users() creates the accounts me and ann before each test, and start(boolean) opens the app
 * logged in as me or not. The helpers open screens the way a user would, and waitFor polls until
 * the asynchronous loads show. A payment is checked through PayTask or the WeChat PayActivity, and
 * VenueApi.paid marks an order paid on the server.
 */
package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.fragment.ScheduleFragment;
import com.quadetec.movenow.fragment.VenueLaucherFragment;
import com.quadetec.movenow.view.TabView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import movenowserver.VenueApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Venues, booking, cards, orders and collection, from the start against the server replacement. */
public class VenuesTest extends Host {

	/**
	 * The seeded venues in the order the server lists them; allVenues waits for exactly this list.
	 */
	static final List<String> ALL = Arrays.asList("历下羽毛球馆", "泉城篮球公园", "槐荫五人制足球场", "天桥网球中心", "奥体中心羽毛球馆");
	/**
	 * me logs in; ann writes the comment that me cannot delete.
	 */
	private Map<String, Object> me, ann;
	private String tomorrow;

	@Before
	public void users() {
		me = user("13900000001", "小明");
		ann = user("13900000002", "安娜");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow as yyyy-MM-dd, the date that the booking page's slots and the seeded order
		// hours use.
		tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The start, logged in with my stored credentials or not. */
	private static StartActivity start(boolean login) throws Exception {
		// default with an empty password starts without logging in.
		return login ? start("13900000001", "secret") : start("default", "");
	}

	private static View venueTab(StartActivity start) {
		((TabView) start.findViewById(R.id.view_tab)).setCurrentTab(0);
		// setCurrentTab(0) selects the venue tab, whose fragment is VenueLaucherFragment.
		return shown(start, VenueLaucherFragment.class).getView();
	}

	/** 全部分类 on the venue tab: the list of the city's venues. */
	private static VenueListActivity allVenues(StartActivity start) throws Exception {
		venueTab(start).findViewById(R.id.fast3Bar).performClick();
		VenueListActivity list = follow(start);
		// Returns only once all five venues are listed, so callers can pick rows by ALL's order.
		waitFor(() -> venues(list).equals(ALL));
		return list;
	}

	private static VenueDetailActivity detail(VenueListActivity list, String name) throws Exception {
		// The row index is the venue's place in the list as shown, looked up by name.
		tapRow(list.findViewById(R.id.query_list), venues(list).indexOf(name));
		VenueDetailActivity d = follow(list);
		// The details load after the activity opens, hence the wait for the name.
		waitFor(() -> text(d, R.id.tv_name).equals(name));
		return d;
	}

	private static List<String> venues(VenueListActivity list) {
		return texts(list.findViewById(R.id.query_list), R.id.venue_title);
	}

	/** The texts of one view in each row the list's adapter makes. */
	static List<String> texts(ListView list, int id) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			l.add(text(row(list, i), id));
		}
		return l;
	}

	/** The EditText with the id (a list row above it may use the same id). */
	static EditText edit(View v, int id) {
		// Depth first through the children in order; returns the first EditText with the id, or
		// null when there is none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) v).getChildAt(i), id);
			if (e != null) {
				return e;
			}
		}
		return v instanceof EditText && v.getId() == id ? (EditText) v : null;
	}

	@Test
	public void theVenueTabShowsCategoriesAndQuickEntries() throws Exception {
		StartActivity start = start(false);
		View tab = venueTab(start);
		ListView sorts = tab.findViewById(R.id.listView);
		// The four categories and the quick entries load separately, so both are awaited.
		waitFor(() -> sorts.getAdapter().getCount() == 4 && text(tab, R.id.fastIn2).equals("网球"));
		assertEquals(Arrays.asList("足球场", "篮球场", "羽毛球馆", "网球场"), texts(sorts, R.id.name));
		assertEquals("羽毛球", text(tab, R.id.fastIn0));
		// Position 1, 篮球场, opens the list with type 2 and its name as the title.
		sorts.performItemClick(null, 1, 1);
		Intent i = shadowOf(start).getNextStartedActivity();
		assertEquals("2", i.getStringExtra("type"));
		assertEquals("篮球场", i.getStringExtra("title"));
		// fast0Bar is the badminton quick entry; its list shows the two badminton venues.
		tab.findViewById(R.id.fast0Bar).performClick();
		VenueListActivity list = follow(start);
		assertEquals("羽毛球", text(list, R.id.text_title));
		waitFor(() -> venues(list).equals(Arrays.asList("历下羽毛球馆", "奥体中心羽毛球馆")));
	}

	@Test
	public void theVenueListFiltersSortsSearchesPagesAndMaps() throws Exception {
		VenueListActivity list = allVenues(start(false));
		// ball opens the sport tree; its five groups load before the child grid is used.
		list.findViewById(R.id.ball).performClick();
		ExpandableListView tree = list.findViewById(R.id.expandablelistview);
		waitFor(() -> tree.getVisibility() == View.VISIBLE);
		assertEquals(5, tree.getExpandableListAdapter().getGroupCount());
		// Group 2's grid, first item: badminton, which narrows the list to two venues.
		GridView badminton = tree.getExpandableListAdapter().getChildView(2, 0, true, null, tree).findViewById(R.id.choose_mygridview);
		badminton.performItemClick(null, 0, 0);
		waitFor(() -> venues(list).equals(Arrays.asList("历下羽毛球馆", "奥体中心羽毛球馆")));
		assertEquals("羽毛球", text(list, R.id.sortTxt));

		list.findViewById(R.id.allSort).performClick();
		// The district popup lists 全城, then four districts; item 4 is 天桥区, which has no badminton
		// venue.
		assertEquals(Arrays.asList("全城", "历下区", "市中区", "槐荫区", "天桥区"), texts(popup(), R.id.name));
		popup().performItemClick(null, 4, 4);
		waitFor(() -> venues(list).isEmpty());
		// ball, then allStyle, clears the sport filter, leaving 天桥区's one venue.
		list.findViewById(R.id.ball).performClick();
		list.findViewById(R.id.allStyle).performClick();
		waitFor(() -> venues(list).equals(Arrays.asList("天桥网球中心")));
		list.findViewById(R.id.allSort).performClick();
		// 全城 lifts the district filter again.
		popup().performItemClick(null, 0, 0);
		waitFor(() -> venues(list).equals(ALL));

		// 附近: by distance from the located position (the start's 济南 历下区)
		list.findViewById(R.id.nearby).performClick();
		popup().performItemClick(null, 1, 1);
		// Sorted by distance from the located position; the nearest is 1.01 km away.
		waitFor(() -> venues(list).equals(Arrays.asList("历下羽毛球馆", "泉城篮球公园", "天桥网球中心", "奥体中心羽毛球馆", "槐荫五人制足球场")));
		assertEquals("1.01km", text(row(list.findViewById(R.id.query_list), 0), R.id.distance));
		list.findViewById(R.id.nearby).performClick();
		// Item 2 opens the map with all five names and the current position; OverlayDemo is then
		// set up with that intent.
		popup().performItemClick(null, 2, 2);
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(OverlayDemo.class.getName(), map.getComponent().getClassName());
		assertEquals(5, map.getStringArrayListExtra("nameList").size());
		assertEquals(36.678315, ((LatLng) map.getParcelableExtra("curlatlng")).latitude, 1e-6);
		Robolectric.buildActivity(OverlayDemo.class, map).setup();

		list.findViewById(R.id.img_forward).performClick();
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals("venue", search.getStringExtra("from"));
		// The search page's answer comes back as RESULT_OK with the keyword.
		shadowOf(list).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("keyword", "网球"));
		waitFor(() -> venues(list).equals(Arrays.asList("天桥网球中心")));
		assertEquals("网球", text(list, R.id.text_title));
		list.onRefresh(); // the search stays
		// The sleep and a second of looper time let any reload land before the unchanged list is
		// checked.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("天桥网球中心"), venues(list));
		assertEquals("网球", text(list, R.id.text_title));

		// pages of 15: 35 running tracks come in three pulls, each once
		@SuppressWarnings("unchecked")
		List<Object> reference = (List<Object>) server.reference.get("venues");
		List<Object> added = new ArrayList<Object>();
		// server.reference holds the venue rows the server answers from; 35 copies of the first,
		// with ids 90 to 934 and type 5, are added.
		for (int i = 0; i < 35; i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> v = new LinkedHashMap<String, Object>((Map<String, Object>) reference.get(0));
			v.put("stadium_id", "9" + i);
			v.put("name", "跑道" + i);
			v.put("type_id", "5");
			added.add(v);
		}
		reference.addAll(added);
		try {
			// Group 4's first grid item filters to type 5, so only the 35 copies are listed.
			list.findViewById(R.id.ball).performClick();
			((GridView) tree.getExpandableListAdapter().getChildView(4, 0, true, null, tree).findViewById(R.id.choose_mygridview))
					.performItemClick(null, 0, 0);
			// Pages of 15: 15, then 30, then 35.
			waitFor(() -> venues(list).size() == 15);
			list.onLoadMore();
			waitFor(() -> venues(list).size() == 30);
			list.onLoadMore();
			waitFor(() -> venues(list).size() == 35);
			list.onLoadMore(); // the last page is in: no more pulls
			Thread.sleep(300);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals(35, venues(list).size());
			// A set of the names also has 35 entries, so no page came in twice.
			assertEquals(35, new HashSet<String>(venues(list)).size());
		} finally {
			// Removing the copies restores the shared reference list, even when a check above
			// fails.
			reference.removeAll(added);
		}
	}

	@Test
	public void aVenuesPageShowsItsDetailsAndIsCollected() throws Exception {
		// ann's comment on venue 101, the venue that me opens.
		st.insert("comments", "comment_id", "stadium_id", "101", "user_id", ann.get("user_id"), "name", "安娜",
				"title", "我的评论", "content", "灯光很亮", "dateline", "1700000000");
		VenueListActivity list = allVenues(start(true));
		// The row's image URL is kept in its tag; served() fetches it, and the result must be
		// image/png.
		assertEquals("image/png", served((String) row(list.findViewById(R.id.query_list), 0).findViewById(R.id.img).getTag()));
		VenueDetailActivity d = detail(list, "历下羽毛球馆");
		assertEquals("¥40.00", text(d, R.id.tv_cost));
		assertEquals("停车场、更衣室、淋浴", text(d, R.id.device_tv));
		assertEquals("请穿运动鞋入场，预订后不退不换。", text(d, R.id.notice_tv));
		assertEquals(Arrays.asList("灯光很亮"), texts(d.findViewById(R.id.comment_list), R.id.content));
		ViewGroup pictures = d.findViewById(R.id.goodsdetail_viewpager);
		waitFor(() -> pictures.getChildCount() == 1);
		// The pictures view holds one ViewPager with two pages, each a JPEG the server serves.
		assertEquals(2, ((android.support.v4.view.ViewPager) pictures.getChildAt(0)).getAdapter().getCount());
		for (String picture : pictures(d)) {
			assertEquals("image/jpeg", served(picture));
		}

		d.findViewById(R.id.tel).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Calling dials the venue's number straight away with ACTION_CALL.
		assertEquals("tel:0531-86000101", call.getDataString());
		d.findViewById(R.id.RelativeLayout_adress).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		// The address map gets the latitude as a string with four decimals.
		assertEquals("36.6700", map.getStringExtra("lat"));
		Robolectric.buildActivity(AdressMapActivity.class, map).setup();

		d.findViewById(R.id.button_forward).performClick();
		toast("收藏场馆成功");
		// Being collected shows as the forward button being selected; the store has one row for me
		// and venue 101.
		assertTrue(d.findViewById(R.id.button_forward).isSelected());
		assertEquals(1, st.where("collections", "user_id", me.get("user_id"), "cid", "101").size());
		d.findViewById(R.id.button_forward).performClick();
		toast("取消收藏场馆成功");
		assertTrue(st.table("collections").isEmpty());

		// collected meanwhile elsewhere: the server refuses a second one
		st.insert("collections", null, "user_id", me.get("user_id"), "cid", "101");
		// This click collects again; the server refuses the duplicate and there is still one row.
		d.findViewById(R.id.button_forward).performClick();
		toast("您已收藏过该场馆");
		assertEquals(1, st.table("collections").size());

		String token = GlobalApplication.token;
		GlobalApplication.token = null;
		// Logged out, the button leads to login with myaction collect and the venue id; the token
		// is put back afterwards.
		d.findViewById(R.id.button_forward).performClick();
		Intent login = shadowOf(d).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("collect", login.getStringExtra("myaction"));
		assertEquals("101", login.getStringExtra("venueid"));
		GlobalApplication.token = token;
	}

	@Test
	public void commentsAreListedPostedAndDeletedByTheirAuthor() throws Exception {
		st.insert("comments", "comment_id", "stadium_id", "101", "user_id", ann.get("user_id"), "name", "安娜",
				"title", "我的评论", "content", "灯光很亮", "dateline", "1700000000");
		VenueDetailActivity d = detail(allVenues(start(true)), "历下羽毛球馆");
		d.findViewById(R.id.layout_allcomment).performClick();
		CommentListActivity comments = follow(d);
		ListView list = comments.findViewById(R.id.query_list);
		waitFor(() -> texts(list, R.id.content).equals(Arrays.asList("灯光很亮")));
		// Long-pressing ann's comment opens no delete dialog, since me is not its author.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		comments.findViewById(R.id.button_forward).performClick();
		Intent asked = shadowOf(comments).getNextStartedActivity();
		// FillCommentActivity is built from the intent that the comment list started, so it gets
		// the same extras.
		FillCommentActivity fill = Robolectric.buildActivity(FillCommentActivity.class, asked).setup().get();
		fill.findViewById(R.id.button_forward).performClick();
		toast("内容不能为空");
		((TextView) fill.findViewById(R.id.content)).setText("场地干净,很大");
		fill.findViewById(R.id.button_forward).performClick();
		toast("评论成功");
		assertTrue(fill.isFinishing());
		assertEquals("场地干净,很大", st.where("comments", "user_id", me.get("user_id")).get(0).get("content"));
		// answer hands fill's result back to the list, which reloads with my comment first.
		answer(comments, asked, fill);
		waitFor(() -> texts(list, R.id.content).equals(Arrays.asList("场地干净,很大", "灯光很亮")));

		comments.onLoadMore(); // there is no second page; a delete after it still reloads the list whole
		// Position 1 is now my comment; after the delete only ann's remains, on the list and in
		// the store.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		yes("你是否要删除评价?");
		toast("删除成功！");
		waitFor(() -> texts(list, R.id.content).equals(Arrays.asList("灯光很亮")));
		assertEquals(1, st.table("comments").size());
	}

	/** The booking page's choice as its script hands it on (EnrollEntity): fields 1 and 2 tomorrow from the hour. */
	private void choose(WebView web, int hour) {
		// Both fields take the same hour tomorrow: hour 10 gives 10:00 to 11:00.
		String start = String.format("%s %02d:00", tomorrow, hour), end = String.format("%s %02d:00", tomorrow, hour + 1);
		((BookWebviewActivity.BookInterface) shadowOf(web).getJavascriptInterface("movenow")).book("{\"itemidArr\":\"1011,1012\","
				+ "\"itemnameArr\":\"1号场,2号场\",\"starttimeArr\":\"" + start + "," + start + "\",\"endtimeArr\":\"" + end + ","
				+ end + "\",\"totalprice\":\"80.00\",\"bookdate\":\"" + tomorrow + "\",\"name\":\"历下羽毛球馆\",\"stadiumtype\":\"羽毛球\"}");
		// Runs the work that book() posted, which opens ConfirmOrderActivity.
		ShadowLooper.idleMainLooper();
	}

	private static String page(WebView web) throws Exception {
		// Fetches the page the WebView last loaded straight over HTTP, to see which slots it
		// offers.
		return new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void fieldHoursAreBookedAndPaidWithTheStandIns() throws Exception {
		VenueDetailActivity d = detail(allVenues(start(true)), "历下羽毛球馆");
		d.findViewById(R.id.book).performClick();
		BookWebviewActivity book = follow(d);
		WebView web = book.findViewById(R.id.webview);
		// Field 1011's 10:00 slot tomorrow at 40, as it appears in the page's markup.
		String slot = "data-id=\"1011\" data-name=\"1号场\" data-price=\"40\" data-start=\"" + tomorrow + " 10:00\"";
		assertTrue(page(web).contains(slot));
		choose(web, 10);
		ConfirmOrderActivity confirm = follow(book);
		// Two rows, one per field, totalling ¥80.00 = 2 × 40; the phone is filled in with my
		// login.
		assertEquals("¥80.00", text(confirm, R.id.totalAll));
		assertEquals(2, rows(confirm.findViewById(R.id.listView)).getCount());
		assertEquals("13900000001", text(confirm, R.id.phone));

		// Submitting checks the contact name first, then the phone; 1390000 has only 7 digits.
		confirm.findViewById(R.id.myenrollLinearLayout).performClick();
		toast("请输入联系人");
		edit(confirm.getWindow().getDecorView(), R.id.name).setText("小明");
		((EditText) confirm.findViewById(R.id.phone)).setText("1390000");
		confirm.findViewById(R.id.myenrollLinearLayout).performClick();
		toast("您输入的手机号格式不正确!");
		((EditText) confirm.findViewById(R.id.phone)).setText("13900000001");
		confirm.findViewById(R.id.myenrollLinearLayout).performClick();
		// With the form valid, the order is stored unpaid (status 0) with its two fields, and the
		// failed payment closes the page.
		toast("支付失败");
		assertTrue(confirm.isFinishing());
		Map<String, Object> order = st.table("orders").get(0);
		assertEquals("80.00", order.get("order_amount"));
		assertEquals("0", order.get("status"));
		assertEquals(2, ((List<?>) order.get("field")).size());
		// The booked 10:00 slot is gone from the page.
		assertFalse(page(web).contains(slot));

		// the same hours again: the server refuses them; later hours go to WeChat's stand-in
		choose(web, 10);
		ConfirmOrderActivity again = follow(book);
		edit(again.getWindow().getDecorView(), R.id.name).setText("小明");
		again.findViewById(R.id.myenrollLinearLayout).performClick();
		// The refusal names the first taken field and hour; no second order is stored.
		toast("1号场 " + tomorrow + " 10:00 已不可预订");
		assertEquals(1, st.table("orders").size());
		choose(web, 14);
		ConfirmOrderActivity wx = follow(book);
		edit(wx.getWindow().getDecorView(), R.id.name).setText("小明");
		((RadioGroup) wx.findViewById(R.id.pay)).check(R.id.wx_pay);
		// WeChat pay starts PayActivity with the order number and amount; that payment fails and
		// the order stays at status 0.
		wx.findViewById(R.id.myenrollLinearLayout).performClick();
		waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
		Intent pay = shadowOf(wx).getNextStartedActivity();
		assertEquals(st.table("orders").get(0).get("order_sn"), pay.getStringExtra("order_sn"));
		assertEquals("80.00", pay.getStringExtra("amount"));
		Robolectric.buildActivity(com.quadetec.movenow.wxpay.PayActivity.class, pay).setup();
		toast("支付失败");
		assertEquals("0", st.table("orders").get(0).get("status"));
	}

	@Test
	public void venueCardsAreBoughtAfterTheChecks() throws Exception {
		VenueListActivity list = allVenues(start(true));
		// Row 3, 天桥网球中心, opens its card list.
		tapRow(list.findViewById(R.id.query_list), 3);
		VenueDetailSecondaryCardActivity cards = follow(list);
		ListView l = cards.findViewById(R.id.listView);
		waitFor(() -> texts(l, R.id.name_tv).equals(Arrays.asList("十次卡", "月卡")));
		assertEquals("¥450", text(row(l, 0), R.id.price_tv));
		row(l, 0).findViewById(R.id.book).performClick();
		VenueSecondOrderActivity order = follow(cards);
		assertEquals("十次卡", text(order, R.id.name_detail));
		((EditText) order.findViewById(R.id.phone_num)).setText("1390000000");
		// A 10-digit phone is refused.
		order.findViewById(R.id.submit_tv).performClick();
		toast("手机号无效");
		// The plus button raises the count to 2 and the total to 2 × 450 = 900.0.
		touch(order.findViewById(R.id.tv_increase));
		assertEquals("2", text(order, R.id.tv_malenum));
		assertEquals("900.0", text(order, R.id.price_total));
		((EditText) order.findViewById(R.id.phone_num)).setText("13900000001");
		order.findViewById(R.id.submit_tv).performClick();
		toast("支付失败");
		assertTrue(order.isFinishing());
		Map<String, Object> o = st.table("orders").get(0);
		// reserve 1 marks a card order: card 1041, two of them, 900.00, unpaid.
		assertEquals(Arrays.asList("1", "1041", "2", "900.00", "0"),
				Arrays.asList(o.get("reserve"), o.get("card_id"), o.get("card_num"), o.get("order_amount"), o.get("status")));

		row(l, 1).findViewById(R.id.book).performClick();
		VenueSecondOrderActivity wx = follow(cards);
		((RadioGroup) wx.findViewById(R.id.pay)).check(R.id.wx_pay);
		// With WeChat, the pay intent carries the venue name and 280.00, and pay_type 13 is
		// recorded on the order.
		wx.findViewById(R.id.submit_tv).performClick();
		waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
		Intent pay = shadowOf(wx).getNextStartedActivity();
		assertEquals("天桥网球中心", pay.getStringExtra("commodity"));
		assertEquals("280.00", pay.getStringExtra("amount"));
		assertEquals("13", st.table("orders").get(0).get("pay_type"));
	}

	/** An order of mine as booking or buying left it on the server. */
	private Map<String, Object> order(String reserve, String stadium, String amount, Object... more) {
		// insert stores the extra pairs and gives the row its order_id; the common fields are then
		// put into the same map, which later checks read for the server's changes, such as status.
		Map<String, Object> o = st.insert("orders", "order_id", more);
		// order_sn is SN plus the id, e.g. SN7 for order 7.
		for (Object[] kv : new Object[][] { { "order_sn", "SN" + o.get("order_id") }, { "user_id", me.get("user_id") },
				{ "stadium_id", stadium }, { "reserve", reserve }, { "status", "0" }, { "refund_status", "0" },
				{ "order_amount", amount }, { "dateline", "" + System.currentTimeMillis() / 1000 }, { "recycled", "0" } }) {
			o.put((String) kv[0], kv[1]);
		}
		return o;
	}

	private List<Object> hours(String itemid, String name, String price, int... hours) {
		List<Object> l = new ArrayList<Object>();
		for (int h : hours) {
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			b.put("itemid", itemid);
			b.put("itemname", name);
			b.put("price", price);
			b.put("starttime", String.format("%s %02d:00", tomorrow, h));
			// The start carries tomorrow's date and the end only the time: hour 10 gives tomorrow
			// 10:00 and 11:00.
			b.put("endtime", String.format("%02d:00", h + 1));
			l.add(b);
		}
		return l;
	}

	@Test
	public void myOrdersAreShownCancelledDeletedAndPaidForCodes() throws Exception {
		// a has two hours on field 1011 at venue 101, b one hour at 102, c a card at 104; the list
		// shows them as c, b, a.
		Map<String, Object> a = order("0", "101", "80.00", "field", hours("1011", "1号场", "40", 10, 11));
		Map<String, Object> b = order("0", "102", "60.00", "field", hours("1021", "A场", "60", 9));
		Map<String, Object> c = order("1", "104", "450.00", "card_id", "1041", "card_name", "十次卡", "card_num", "1");
		StartActivity start = start(true);
		OrderActivity orders = mine(start, R.id.layout_order);
		// tv2 shows the ScheduleFragment with the venue orders.
		orders.findViewById(R.id.tv2).performClick();
		ListView l = shown(orders, ScheduleFragment.class).getView().findViewById(R.id.listView);
		waitFor(() -> texts(l, R.id.name).equals(Arrays.asList("天桥网球中心", "泉城篮球公园", "历下羽毛球馆")));
		assertEquals(tomorrow + " 10:00", text(row(l, 2), R.id.time));
		assertEquals("x1", text(row(l, 0), R.id.card_num));

		tapRow(l, 2);
		ScheduleDetailActivity detail = follow(orders);
		waitFor(() -> text(detail, R.id.title).equals("历下羽毛球馆"));
		assertEquals("济南市历下区文化东路50号", text(detail, R.id.address));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay).getVisibility());
		// a's two hours both show field 1号场.
		assertEquals(Arrays.asList("1号场", "1号场"), texts(detail.findViewById(R.id.listView), R.id.name));
		detail.findViewById(R.id.pay).performClick();
		toast("支付失败");

		// Cancel sets a's status to -1 and turns the button into delete; the delete then drops a
		// from the list.
		row(l, 2).findViewById(R.id.cancel).performClick();
		yes("你是否要取消订单?");
		toast("成功取消订单！");
		assertEquals("-1", a.get("status"));
		waitFor(() -> text(row(l, 2), R.id.cancel).equals("删除订单"));
		row(l, 2).findViewById(R.id.cancel).performClick();
		yes("你是否要删除订单?");
		toast("成功删除订单！");
		waitFor(() -> texts(l, R.id.name).equals(Arrays.asList("天桥网球中心", "泉城篮球公园")));

		// paid meanwhile (the payment's notice reached the server): no longer cancelled
		VenueApi.paid(st, (String) b.get("order_sn"));
		row(l, 1).findViewById(R.id.cancel).performClick();
		yes("你是否要取消订单?");
		toast("订单已支付，不能取消");
		// The server keeps the paid status 20 and refuses the cancel.
		assertEquals("20", b.get("status"));

		assertEquals(View.GONE, row(l, 0).findViewById(R.id.submit_code_tv).getVisibility()); // no codes before paying
		// Payment now succeeds; VenueApi.paid marks c paid on the server, and its redemption codes
		// appear.
		PayTask.answerPaid(true);
		row(l, 0).findViewById(R.id.pay).performClick();
		VenueApi.paid(st, (String) c.get("order_sn"));
		toast("支付成功");
		waitFor(() -> row(l, 0).findViewById(R.id.submit_code_tv).getVisibility() == View.VISIBLE);
		row(l, 0).findViewById(R.id.submit_code_tv).performClick();
		CardRedemptionCodeActivity codes = follow(orders);
		String number = (String) ((Map<?, ?>) ((List<?>) c.get("codes")).get(0)).get("number");
		// c's first code as stored on the server, marked unused.
		waitFor(() -> text(codes, R.id.code).equals(number + "\n(未使用)"));
		assertEquals("天桥网球中心", text(codes, R.id.card_name));
		assertEquals("￥450.00", text(codes, R.id.cost));

		// Nine more card orders make 11 together with b and c, one more than a page of 10.
		for (int i = 0; i < 9; i++) {
			order("1", "104", "450.00", "card_id", "1041", "card_name", "十次卡", "card_num", "1");
		}
		elevenInTwoPages(shown(orders, ScheduleFragment.class), l);
		row(l, 0).findViewById(R.id.pay).performClick(); // paying reloads page 1, and paging starts again
		toast("支付成功");
		waitFor(() -> rows(l).getCount() == 10);
		shown(orders, ScheduleFragment.class).onLoadMore();
		waitFor(() -> rows(l).getCount() == 11);
	}

	@Test
	public void activityOrdersShowAfterLoggingInFromMyOrders() throws Exception {
		Map<String, Object> act = st.insert("activities", "match_id", "user_id", ann.get("user_id"), "title", "周末足球赛",
				"type", "足球", "collection_time", "1893452400", "address", "历下区体育中心", "time", "1893456000",
				"end_time", "1893463200", "people_num", "22", "join_num", "1", "male_price", "30", "female_price", "20",
				"balance_type", "1", "status", "0", "cover", "");
		Map<String, Object> ap = st.insert("applies", "sp_act_apply_id", "match_id", act.get("match_id"), "user_id",
				me.get("user_id"), "male_num", "1", "female_num", "0", "pay_type", "1", "amount", "30", "order_sn", "SN1",
				"pay_status", "0", "status", "1", "dateline", "1", "join_deleted", "0", "order_deleted", "0");
		LoginActivity login = mine(start(false), R.id.layout_order);
		// Logged out, my orders leads to login with myaction myorder, and logging in goes straight
		// on to MyOrderActivity.
		assertEquals("myorder", login.getIntent().getStringExtra("myaction"));
		MyOrderActivity orders = logIn(login, "13900000001");
		ListView l = orders.findViewById(R.id.query_list);
		waitFor(() -> texts(l, R.id.title).equals(Arrays.asList("周末足球赛")));
		// onekey on my application sets its status to -1.
		row(l, 0).findViewById(R.id.onekey).performClick();
		toast("成功");
		assertEquals("-1", ap.get("status"));
	}

	@Test
	public void myCollectionListsTheCollectedVenues() throws Exception {
		st.insert("collections", null, "user_id", me.get("user_id"), "cid", "105");
		StartActivity start = start(true);
		MyCollectionActivity mine = mine(start, R.id.layout_mycollect);
		ListView l = mine.findViewById(R.id.query_list);
		waitFor(() -> texts(l, R.id.title).equals(Arrays.asList("奥体中心羽毛球馆")));
		// The price per hour of venue 105, as the collection shows it.
		assertEquals("¥30元/小时", text(row(l, 0), R.id.cost));
		tapRow(l, 0);
		VenueDetailActivity d = follow(mine);
		waitFor(() -> text(d, R.id.tv_name).equals("奥体中心羽毛球馆"));
		// Opened from the collection, the page shows the venue as collected.
		assertTrue(d.findViewById(R.id.button_forward).isSelected());
		waitFor(() -> pictures(d) != null);
		// The picture URLs are server.url() plus /static/venue/105_1.jpg and 105_2.jpg.
		assertEquals(Arrays.asList(server.url() + "/static/venue/105_1.jpg", server.url() + "/static/venue/105_2.jpg"), pictures(d));
	}

	/** The picture URLs that the venue's page shows. */
	private static List<String> pictures(VenueDetailActivity d) {
		// mViewPicture is null until the pictures arrive, so callers wait for it.
		return ReflectionHelpers.getField(d, "mViewPicture");
	}
}
