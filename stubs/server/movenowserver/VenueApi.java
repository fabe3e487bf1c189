/*
 * Server replacement: venues, bookings, cards, orders and collections.
 * Reference data (data.json): "venue_sorts" and "venue_quick" (/app/Site type 2 and 1), "venues" (districts
 * from "districts", type_id from "sport_types", fields booked by the hour from open to close, cards).
 * Tables: collections (user_id, cid), comments (comment_id, stadium_id, user_id, name, title, content, dateline),
 * orders (order_id, order_sn, user_id, stadium_id, reserve "0" booking / "1" card, status 0 待付款 / 20 已付款 /
 * 40 已消费 / -1 已取消, refund_status, order_amount, customer_name, customer_phone, dateline, field (booked slots),
 * card_id, card_name, card_num, codes, recycled).
 */
package movenowserver;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VenueApi {

	static final Map<String, Object> NO_VENUE = MoveNowServer.fail("场馆不存在");
	static final Map<String, Object> NO_ORDER = MoveNowServer.fail("订单不存在");

	static void register(final MoveNowServer s) {
		final Store st = s.store;
		s.route("app/Site", req -> {
			String type = req.get("type", "");
			return "1".equals(type) || "2".equals(type)
					? MoveNowServer.ok(s.reference.get("1".equals(type) ? "venue_quick" : "venue_sorts"))
					: MoveNowServer.fail("缺少参数type");
		});
		s.route("app/Stadium", req -> {
			String city = req.get("city_id", ""), district = req.get("district_id", ""), type = req.get("type_id", "");
			String kw = req.get("keywords", "");
			final boolean near = req.get("lat") != null && req.get("lng") != null;
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Object o : venues(s)) {
				Map<String, Object> v = MoveNowServer.map(o);
				if ((city.isEmpty() || city.equals(v.get("city_id"))) && (district.isEmpty() || district.equals(v.get("district_id")))
						&& (type.isEmpty() || type.equals(v.get("type_id")))
						&& (kw.isEmpty() || (v.get("name") + " " + v.get("address") + " " + typeName(s, v)).contains(kw))) {
					Map<String, Object> r = venueRow(s, v);
					r.put("logo", String.valueOf(v.get("logo")).substring(1));
					r.put("distance", near ? String.valueOf(distance(req.get("lat"), req.get("lng"), v)) : "");
					rows.add(r);
				}
			}
			if (near) {
				rows.sort(Comparator.comparingInt((Map<String, Object> r) -> Integer.parseInt((String) r.get("distance"))));
			}
			return MoveNowServer.ok(req.page(rows, 15));
		});
		s.route("app/Stadium/show", req -> {
			Map<String, Object> v = venue(s, req.get("stadium_id"));
			if (v == null) {
				return NO_VENUE;
			}
			Map<String, Object> user = req.user();
			Map<String, Object> row = venueRow(s, v);
			for (String k : new String[] { "route", "facility_str", "info", "tel" }) {
				row.put(k, v.get(k));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("notice", v.get("notice"));
			data.put("row", row);
			data.put("field", v.get("fields"));
			List<Map<String, Object>> comments = comments(st, v.get("stadium_id"), user);
			data.put("comment", comments.subList(0, Math.min(3, comments.size())));
			data.put("is_collection", user != null && collection(st, user, v.get("stadium_id")) != null ? 1 : 0);
			data.put("card", v.get("cards"));
			return MoveNowServer.ok(data);
		});
		s.route("app/Stadium/pic", req -> {
			Map<String, Object> v = Store.first(venues(s), "user_id", req.get("user_id"));
			if (v == null) {
				return MoveNowServer.fail("暂无图片");
			}
			List<Object> pics = new ArrayList<Object>();
			for (Object p : (List<?>) v.get("pics")) {
				pics.add(MoveNowServer.one("pic", p));
			}
			return MoveNowServer.ok(pics);
		});
		// the booking page BookWebviewActivity shows: the free hours of each field, today and the next six days
		s.route("app/Stadium/book", req -> {
			Map<String, Object> v = venue(s, req.get("stadium_id"));
			return v == null ? "<html><body>场馆不存在</body></html>" : bookPage(s, v);
		});

		// collections
		s.route("app/Stadium/collect_stadium", req -> req.login(user -> {
			Map<String, Object> v = venue(s, req.get("stadium_id"));
			if (v == null) {
				return NO_VENUE;
			}
			if (collection(st, user, v.get("stadium_id")) != null) {
				return MoveNowServer.fail("您已收藏过该场馆");
			}
			st.insert("collections", null, "user_id", user.get("user_id"), "cid", v.get("stadium_id"));
			return MoveNowServer.ok("");
		}));
		s.route("app/User_common/drop_collection", req -> req.login(user -> {
			Map<String, Object> c = collection(st, user, req.get("cid"));
			if (c == null || !"2".equals(req.get("type"))) {
				return MoveNowServer.fail("您未收藏该场馆");
			}
			st.table("collections").remove(c);
			return MoveNowServer.ok("");
		}));
		s.route("app/User_common/collection", req -> req.login(user -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> c : st.where("collections", "user_id", user.get("user_id"))) {
				Map<String, Object> v = venue(s, c.get("cid"));
				if (v != null) {
					Map<String, Object> r = venueRow(s, v);
					r.put("cid", v.get("stadium_id"));
					rows.add(r);
				}
			}
			return MoveNowServer.ok(req.page(rows, 10));
		}));

		// comments
		s.route("app/Comment", req -> {
			if (!"stadium".equals(req.get("type")) || venue(s, req.get("id")) == null) {
				return NO_VENUE;
			}
			return MoveNowServer.ok(req.page(comments(st, req.get("id"), req.user()), 10));
		});
		s.route("app/Comment/sub_comment", req -> req.login(user -> {
			if (!"stadium".equals(req.get("type")) || venue(s, req.get("id")) == null) {
				return NO_VENUE;
			}
			if (req.missing("content") != null) {
				return MoveNowServer.fail("内容不能为空");
			}
			Map<String, Object> c = st.insert("comments", "comment_id", "stadium_id", req.get("id"),
					"user_id", user.get("user_id"), "name", req.get("name", AccountApi.name(user)),
					"title", req.get("title", ""), "content", req.get("content"),
					"dateline", String.valueOf(MoveNowServer.now()));
			return MoveNowServer.answer(1, "评论成功", c.get("comment_id"));
		}));
		s.route("app/Comment/del", req -> req.login("comments", "comment_id", "comment_id", MoveNowServer.fail("评论不存在"), (user, c) -> {
			if (!user.get("user_id").equals(c.get("user_id"))) {
				return MoveNowServer.fail("只能删除自己的评论");
			}
			st.table("comments").remove(c);
			return MoveNowServer.answer(1, "删除成功", "删除成功");
		}));

		// orders
		s.route("app/Booking", req -> req.login(user -> {
			String m = req.missing("customer_name", "customer_phone", "stadium_id", "itemidArr", "starttimeArr", "endtimeArr");
			if (m != null) {
				return MoveNowServer.fail(m);
			}
			if (!AccountApi.isMobile(req.get("customer_phone"))) {
				return MoveNowServer.fail("手机号码不正确");
			}
			Map<String, Object> v = venue(s, req.get("stadium_id"));
			if (v == null) {
				return NO_VENUE;
			}
			String[] items = req.get("itemidArr").split(","), starts = req.get("starttimeArr").split(","),
					ends = req.get("endtimeArr").split(",");
			if (items.length != starts.length || items.length != ends.length) {
				return MoveNowServer.fail("预订数据无效");
			}
			List<Object> booked = new ArrayList<Object>();
			double amount = 0;
			for (int i = 0; i < items.length; i++) {
				Map<String, Object> f = Store.first((List<?>) v.get("fields"), "itemid", items[i].trim());
				Date start = time(starts[i].trim()), end = time(ends[i].trim());
				if (f == null || start == null || end == null || !isSlot(v, start) || end.getTime() - start.getTime() != 3600000L) {
					return MoveNowServer.fail("预订数据无效");
				}
				Map<String, Object> b = new LinkedHashMap<String, Object>(f);
				b.put("starttime", starts[i].trim());
				b.put("endtime", ends[i].trim().substring(11));
				if (start.getTime() < System.currentTimeMillis() || taken(st, v, f.get("itemid"), starts[i].trim())
						|| booked.contains(b)) {
					return MoveNowServer.fail(f.get("itemname") + " " + starts[i].trim() + " 已不可预订");
				}
				booked.add(b);
				amount += Double.parseDouble((String) f.get("price"));
			}
			return MoveNowServer.ok(order(st, user, v, "0", amount, "field", booked, "customer_name", req.get("customer_name"),
					"customer_phone", req.get("customer_phone")));
		}));
		s.route("app/Booking/createOrderBycard", req -> {
			// the client shows the msg of code -1 only
			Map<String, Object> user = req.user();
			if (user == null) {
				return MoveNowServer.fail("请先登录");
			}
			Map<String, Object> v = venue(s, req.get("stadium_id"));
			if (v == null) {
				return NO_VENUE;
			}
			Map<String, Object> card = Store.first((List<?>) v.get("cards"), "card_id", req.get("card_id"));
			if (card == null) {
				return MoveNowServer.fail("该卡不存在");
			}
			if (!AccountApi.isMobile(req.get("phone"))) {
				return MoveNowServer.fail("手机号码不正确");
			}
			int num = req.getInt("num", 0);
			if (num < 1) {
				return MoveNowServer.fail("购买数量至少为1");
			}
			if (!"11".equals(req.get("pay_type")) && !"13".equals(req.get("pay_type"))) {
				return MoveNowServer.fail("请选择支付方式");
			}
			return MoveNowServer.ok(order(st, user, v, "1", num * Double.parseDouble((String) card.get("amount")),
					"card_id", card.get("card_id"), "card_name", card.get("name"), "card_num", String.valueOf(num),
					"customer_phone", req.get("phone"), "pay_type", req.get("pay_type")));
		});
		s.route("app/User_common/order", req -> req.login(user -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> o : st.where("orders", "user_id", user.get("user_id"), "recycled", "0")) {
				rows.add(orderRow(s, o));
			}
			return MoveNowServer.ok(req.page(rows, 10));
		}));
		s.route("app/User_common/order_details", req -> req.mine("orders", "order_id", "order_id", NO_ORDER, o -> {
			Map<String, Object> v = venue(s, o.get("stadium_id"));
			Map<String, Object> row = orderRow(s, o);
			row.put("address", v.get("address"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("row", row);
			data.put("field", o.containsKey("field") ? o.get("field") : new ArrayList<Object>());
			return MoveNowServer.ok(data);
		}));
		s.route("app/User_common/cancle_order", req -> req.mine("orders", "order_id", "order_id", NO_ORDER, o -> {
			if (!"0".equals(o.get("status"))) {
				return MoveNowServer.fail("-1".equals(o.get("status")) ? "订单已取消" : "订单已支付，不能取消");
			}
			o.put("status", "-1");
			return MoveNowServer.answer(1, "取消成功", "取消成功");
		}));
		s.route("app/User_common/recycle_order", req -> req.mine("orders", "order_id", "id", NO_ORDER, o -> {
			if ("0".equals(o.get("status"))) {
				return MoveNowServer.fail("订单未完成，不能删除");
			}
			o.put("recycled", "1");
			return MoveNowServer.answer(1, "删除成功", "删除成功");
		}));
		s.route("app/User_common/view_code", req -> req.mine("orders", "order_id", "order_id", NO_ORDER, o -> {
			if (!"1".equals(o.get("reserve"))) {
				return NO_ORDER;
			}
			if (!o.containsKey("codes")) {
				return MoveNowServer.fail("订单未支付");
			}
			Map<String, Object> v = venue(s, o.get("stadium_id"));
			List<Object> rows = new ArrayList<Object>();
			for (Object c : (List<?>) o.get("codes")) {
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("card_name", o.get("card_name"));
				r.put("stadium_name", v.get("name"));
				r.put("amount", o.get("order_amount"));
				r.put("logo", v.get("logo"));
				List<Object> one = new ArrayList<Object>();
				one.add(c);
				r.put("code", one);
				rows.add(r);
			}
			return MoveNowServer.ok(MoveNowServer.one("row", rows));
		}));
	}

	/**
	 * The payment's notice to the server (Alipay's or WeChat's asynchronous notify, which no client code sends):
	 * marks the unpaid order with this number paid and gives a card order one redemption code per card.
	 * Returns false when there is no such unpaid order.
	 */
	public static synchronized boolean paid(Store st, String orderSn) {
		Map<String, Object> o = st.find("orders", "order_sn", orderSn);
		if (o == null || !"0".equals(o.get("status"))) {
			return false;
		}
		o.put("status", "20");
		if ("1".equals(o.get("reserve"))) {
			List<Object> codes = new ArrayList<Object>();
			for (int i = 0; i < Integer.parseInt((String) o.get("card_num")); i++) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("number", String.format("%06d%06d", AccountApi.random.nextInt(1000000), AccountApi.random.nextInt(1000000)));
				c.put("verify", "0");
				codes.add(c);
			}
			o.put("codes", codes);
		}
		return true;
	}

	static List<?> venues(MoveNowServer s) {
		return (List<?>) s.reference.get("venues");
	}

	static Map<String, Object> venue(MoveNowServer s, Object id) {
		return Store.first(venues(s), "stadium_id", id);
	}

	static String typeName(MoveNowServer s, Map<String, Object> v) {
		return s.typeName((String) v.get("type_id"));
	}

	/** A venue as the lists read it (VenueBean, CollectionEntity, VenueRow). */
	static Map<String, Object> venueRow(MoveNowServer s, Map<String, Object> v) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "stadium_id", "user_id", "name", "logo", "address", "price", "unit", "type_id",
				"reserve", "lat", "lng" }) {
			r.put(k, v.get(k));
		}
		r.put("type", typeName(s, v));
		r.put("count", String.valueOf(freeFields(s.store, v)));
		return r;
	}

	/** Metres from the point to the venue (great circle). */
	static int distance(String lat, String lng, Map<String, Object> v) {
		double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble((String) v.get("lat")));
		double dLng = Math.toRadians(Double.parseDouble((String) v.get("lng")) - Double.parseDouble(lng));
		double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng);
		return (int) Math.round(6371000 * Math.acos(Math.min(1, c)));
	}


	static Date time(String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			f.setLenient(false);
			return text.length() == 16 ? f.parse(text) : null;
		} catch (Exception e) {
			return null;
		}
	}

	static String format(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}

	/** Whether the time is on the hour within the venue's opening hours. */
	static boolean isSlot(Map<String, Object> v, Date start) {
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		int h = c.get(Calendar.HOUR_OF_DAY);
		return c.get(Calendar.MINUTE) == 0 && h >= hour(v, "open") && h < hour(v, "close");
	}

	static int hour(Map<String, Object> v, String key) {
		return (int) Double.parseDouble(String.valueOf(v.get(key)));
	}

	/** Whether an order that is not cancelled holds the field's hour beginning at start. */
	static boolean taken(Store st, Map<String, Object> v, Object itemid, String start) {
		for (Map<String, Object> o : st.where("orders", "stadium_id", v.get("stadium_id"), "reserve", "0")) {
			for (Object b : (List<?>) o.get("field")) {
				if (!"-1".equals(o.get("status")) && MoveNowServer.map(b).get("itemid").equals(itemid)
						&& MoveNowServer.map(b).get("starttime").equals(start)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The free hours of the field on the day from now on, as "yyyy-MM-dd HH:mm" starts. */
	static List<String> freeHours(Store st, Map<String, Object> v, Object itemid, Calendar day) {
		List<String> free = new ArrayList<String>();
		Calendar c = (Calendar) day.clone();
		for (int h = hour(v, "open"); h < hour(v, "close"); h++) {
			c.set(Calendar.HOUR_OF_DAY, h);
			c.set(Calendar.MINUTE, 0);
			String start = format(c.getTime(), "yyyy-MM-dd HH:mm");
			if (c.getTimeInMillis() > System.currentTimeMillis() && !taken(st, v, itemid, start)) {
				free.add(start);
			}
		}
		return free;
	}

	/** The fields with a free hour left today (场地剩余N块). */
	static int freeFields(Store st, Map<String, Object> v) {
		int n = 0;
		for (Object f : (List<?>) v.get("fields")) {
			n += freeHours(st, v, MoveNowServer.map(f).get("itemid"), Calendar.getInstance()).isEmpty() ? 0 : 1;
		}
		return n;
	}

	/** The venue's comments, newest first, with del_right "1" on the viewer's own. */
	static List<Map<String, Object>> comments(Store st, Object stadiumId, Map<String, Object> viewer) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : st.where("comments", "stadium_id", stadiumId)) {
			Map<String, Object> r = new LinkedHashMap<String, Object>(c);
			Map<String, Object> u = st.user(c.get("user_id"));
			r.put("type", "stadium");
			r.put("avatar", u == null || u.get("avatar") == null ? "" : u.get("avatar"));
			r.put("del_right", viewer != null && viewer.get("user_id").equals(c.get("user_id")) ? "1" : "0");
			rows.add(r);
		}
		return rows;
	}

	static Map<String, Object> collection(Store st, Map<String, Object> user, Object cid) {
		List<Map<String, Object>> c = st.where("collections", "user_id", user.get("user_id"), "cid", cid);
		return c.isEmpty() ? null : c.get(0);
	}

	/** Stores a new unpaid order of the user and returns its number and amount (OrderVenue). */
	static Map<String, Object> order(Store st, Map<String, Object> user, Map<String, Object> v, String reserve,
			double amount, Object... more) {
		Map<String, Object> o = st.insert("orders", "order_id", more);
		o.put("order_sn", MoveNowServer.orderSn(o.get("order_id")));
		o.put("user_id", user.get("user_id"));
		o.put("stadium_id", v.get("stadium_id"));
		o.put("reserve", reserve);
		o.put("status", "0");
		o.put("refund_status", "0");
		o.put("order_amount", String.format("%.2f", amount));
		o.put("dateline", String.valueOf(MoveNowServer.now()));
		o.put("recycled", "0");
		Map<String, Object> data = MoveNowServer.one("order_sn", o.get("order_sn"));
		data.put("amount", o.get("order_amount"));
		return data;
	}

	/** An order as the order list reads it (OrderEntity) and the detail's row (MyOrderRows). */
	static Map<String, Object> orderRow(MoveNowServer s, Map<String, Object> o) {
		Map<String, Object> v = venue(s, o.get("stadium_id"));
		Map<String, Object> r = MoveNowServer.pick(o, "order_id", "order_sn", "reserve", "status", "refund_status",
				"order_amount", "card_name", "card_num", "customer_name", "customer_phone", "dateline");
		String status = (String) o.get("status");
		r.put("status_str", "0".equals(status) ? "待付款" : "20".equals(status) ? "已付款" : "40".equals(status) ? "已消费" : "已取消");
		r.put("pay_status", "0".equals(status) || "-1".equals(status) ? "0" : "1");
		r.put("logo", v.get("logo"));
		r.put("company_name", v.get("name"));
		r.put("stadium_name", v.get("name"));
		r.put("stadium_id", v.get("stadium_id"));
		r.put("type", typeName(s, v));
		String first = null;
		List<Object> fields = new ArrayList<Object>();
		if ("0".equals(o.get("reserve"))) {
			for (Object b : (List<?>) o.get("field")) {
				String start = (String) MoveNowServer.map(b).get("starttime");
				first = first == null || start.compareTo(first) < 0 ? start : first;
				if (!fields.contains(MoveNowServer.map(b).get("itemid"))) {
					fields.add(MoveNowServer.map(b).get("itemid"));
				}
			}
		}
		// a booking is over once its first hour has begun; its list time is that hour
		r.put("dateline_str", first != null ? first : format(new Date(Long.parseLong((String) o.get("dateline")) * 1000), "yyyy-MM-dd HH:mm"));
		r.put("is_timeout", first != null && time(first).getTime() < System.currentTimeMillis() ? "1" : "0");
		r.put("total_field", String.valueOf(fields.size()));
		return r;
	}

	/** The booking page: each day's free hours per field; the chosen ones go to movenow.book as EnrollEntity JSON. */
	static String bookPage(MoveNowServer s, Map<String, Object> v) {
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(v.get("name")).append("</title></head><body><h3>").append(v.get("name")).append("</h3>");
		Calendar day = Calendar.getInstance();
		for (int d = 0; d < 7; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			h.append("<div class=\"day\" data-date=\"").append(format(day.getTime(), "yyyy-MM-dd")).append("\"><h4>")
					.append(format(day.getTime(), "yyyy-MM-dd")).append("</h4>");
			for (Object o : (List<?>) v.get("fields")) {
				Map<String, Object> f = MoveNowServer.map(o);
				h.append("<p>").append(f.get("itemname")).append(" ¥").append(f.get("price")).append("/小时<br>");
				for (String start : freeHours(s.store, v, f.get("itemid"), day)) {
					h.append("<label><input type=\"checkbox\" data-id=\"").append(f.get("itemid")).append("\" data-name=\"")
							.append(f.get("itemname")).append("\" data-price=\"").append(f.get("price")).append("\" data-start=\"")
							.append(start).append("\">").append(start.substring(11)).append("</label> ");
				}
				h.append("</p>");
			}
			h.append("</div>");
		}
		return h.append("<button onclick=\"book()\">确定</button><script>\n")
				.append("function book(){var c=document.querySelectorAll('input:checked');if(!c.length){alert('请选择场次');return;}\n")
				.append("var e={itemidArr:[],itemnameArr:[],starttimeArr:[],endtimeArr:[],totalprice:0,name:")
				.append(new Gson().toJson(v.get("name"))).append(",stadiumtype:")
				.append(new Gson().toJson(typeName(s, v))).append("};\n")
				.append("for(var i=0;i<c.length;i++){var d=c[i].dataset,h=parseInt(d.start.substr(11,2),10)+1;\n")
				.append("e.itemidArr.push(d.id);e.itemnameArr.push(d.name);e.starttimeArr.push(d.start);\n")
				.append("e.endtimeArr.push(d.start.substr(0,11)+(h<10?'0':'')+h+':00');e.totalprice+=parseFloat(d.price);}\n")
				.append("e.bookdate=c[0].dataset.start.substr(0,10);\n")
				.append("for(var k in e){if(e[k].join){e[k]=e[k].join(',');}}e.totalprice=e.totalprice.toFixed(2);\n")
				.append("movenow.book(JSON.stringify(e));}\n</script></body></html>").toString();
	}
}
