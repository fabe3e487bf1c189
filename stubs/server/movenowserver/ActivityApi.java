/*
 * Server replacement: sport activities (launch, list and search, detail, start and cancel, recycle),
 * applications with their orders (apply, audit, cancel, delete) and the user's lists of them.
 * Tables: activities (match_id, user_id, starter, title, type_id, type, time, end_time, off_time,
 * collection_time, address, contact, tel, is_provide, apply_verify, balance_type 0 free / 1 AA / 3 我请客,
 * male_price, female_price, info, people_num, join_num, group_id, cover, status and match_status 0 / 2 started /
 * -1 cancelled, status_log, recycled),
 * applies (sp_act_apply_id, match_id, user_id, male_num, female_num, pay_type 1 to pay, amount, order_sn,
 * pay_status 0 unpaid / 1 paid or nothing to pay / 2 closed / -1 refunding, status 0 waiting / 1 passed /
 * 2 refused / -1 cancelled, dateline, join_deleted, order_deleted).
 * Times are epoch seconds. join_num counts the people of passed applications.
 */
package movenowserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityApi {

	static final String[] FIELDS = { "title", "time", "end_time", "off_time", "collection_time", "address",
			"contact", "tel", "is_provide", "apply_verify", "balance_type", "male_price", "female_price", "info",
			"people_num", "group_id" };
	static final String[] APPLY_KEYS = { "sp_act_apply_id", "status", "pay_type", "pay_status", "amount",
			"male_num", "female_num", "order_sn" };
	static final Map<String, Object> NO_MATCH = MoveNowServer.fail("活动不存在");
	static final Map<String, Object> NO_APPLY = MoveNowServer.fail("报名不存在");
	static final Map<String, Object> NOT_MINE = MoveNowServer.fail("只有发起人可以操作");

	static void register(final MoveNowServer s) {
		final Store st = s.store;
		s.route("app/Sp_activity/add", req -> req.login(user -> {
			String m = req.missing("title", "time", "end_time", "off_time", "address", "people_num");
			if (m != null) {
				return MoveNowServer.fail(m);
			}
			if (num(req.get("people_num")) <= 0) {
				return MoveNowServer.fail("限定人数不能为空");
			}
			String type = s.typeName(req.get("type", ""));
			Map<String, Object> a = st.insert("activities", "match_id", "user_id", user.get("user_id"),
					"starter", AccountApi.name(user), "join_num", "0", "status", "0", "match_status", "0", "status_log", "", "recycled", "0",
					"type_id", req.get("type", ""), "type", type == null ? "" : type,
					"cover", req.files.containsKey("cover") ? s.keepUpload(req.files.get("cover"), "cover.jpg") : "");
			for (String f : FIELDS) {
				a.put(f, req.get(f, ""));
			}
			return MoveNowServer.answer(1, "发布成功", a.get("match_id"));
		}));
		s.route("app/Sp_activity", req -> {
			Map<String, Object> user = req.user();
			String kw = req.get("keywords", ""), group = req.get("group_id", "");
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> a : st.table("activities")) {
				boolean hit = kw.isEmpty() || String.valueOf(a.get("title")).contains(kw)
						|| String.valueOf(a.get("type")).contains(kw) || String.valueOf(a.get("address")).contains(kw);
				if (hit && (group.isEmpty() || group.equals(a.get("group_id"))) && !"1".equals(a.get("recycled"))) {
					rows.add(row(st, a, user));
				}
			}
			return MoveNowServer.ok(req.page(rows, 10));
		});
		s.route("app/Sp_activity/show", req -> {
			Map<String, Object> a = st.find("activities", "match_id", req.get("match_id"));
			return a == null ? NO_MATCH : MoveNowServer.ok(row(st, a, req.user()));
		});
		s.route("app/Sp_activity/apply", req -> req.login("activities", "match_id", "match_id", NO_MATCH, (user, a) -> {
			int male = Math.max(num(req.get("male_num")), 0), female = Math.max(num(req.get("female_num")), 0);
			String refusal = user.get("user_id").equals(a.get("user_id")) ? "您是活动的发起人不需要报名"
					: "-1".equals(a.get("status")) ? "活动已取消"
					: !"0".equals(timeout(a)) || "2".equals(a.get("status")) ? "报名已截止"
					: liveApply(st, a, user) != null ? "您已经报名"
					: male + female == 0 ? "报名人数不能为0"
					: num(a.get("join_num")) + male + female > num(a.get("people_num")) ? "报名人数已满" : null;
			if (refusal != null) {
				return MoveNowServer.fail(refusal);
			}
			BigDecimal amount = price(a.get("male_price")).multiply(new BigDecimal(male))
					.add(price(a.get("female_price")).multiply(new BigDecimal(female)));
			boolean toPay = "1".equals(a.get("balance_type")) && amount.signum() > 0;
			boolean passed = !"1".equals(a.get("apply_verify"));
			Map<String, Object> ap = st.insert("applies", "sp_act_apply_id", "match_id", a.get("match_id"),
					"user_id", user.get("user_id"), "male_num", "" + male, "female_num", "" + female,
					"pay_type", toPay ? "1" : "0", "amount", amount.stripTrailingZeros().toPlainString(), "order_sn", MoveNowServer.orderSn(st.nextId()),
					"pay_status", toPay ? "0" : "1", "status", passed ? "1" : "0",
					"dateline", "" + MoveNowServer.now(), "join_deleted", "0", "order_deleted", "0");
			if (passed) {
				a.put("join_num", "" + (num(a.get("join_num")) + male + female));
			}
			return MoveNowServer.answer(1, "报名成功", MoveNowServer.pick(ap, "pay_type", "order_sn", "amount"));
		}));
		s.route("app/Sp_activity/confirm", req -> owned(req, "match_id", a -> {
			String status = req.get("status", "");
			if ("-1".equals(a.get("status"))) {
				return MoveNowServer.fail("活动已取消");
			}
			if ("2".equals(status)) {
				if ("2".equals(a.get("status"))) {
					return MoveNowServer.fail("活动已经开始");
				}
			} else if ("-1".equals(status)) {
				if (req.missing("status_log") != null) {
					return MoveNowServer.fail("请填写取消活动原因");
				}
				for (Map<String, Object> ap : st.where("applies", "match_id", a.get("match_id"))) {
					closeOrder(ap);
				}
			} else {
				return MoveNowServer.fail("状态错误");
			}
			a.put("status", status);
			a.put("match_status", status);
			a.put("status_log", req.get("status_log", ""));
			return MoveNowServer.ok("2".equals(status) ? "活动成功开始" : "取消活动成功");
		}));
		s.route("app/Sp_activity/recycle", req -> owned(req, "id", a -> {
			a.put("recycled", "1");
			return MoveNowServer.ok("删除成功");
		}));
		s.route("app/User_common/activity", req -> req.login(user -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> a : st.where("activities", "user_id", user.get("user_id"), "recycled", "0")) {
				Map<String, Object> r = row(st, a, user);
				r.put("sp_act_apply_id", "");
				rows.add(r);
			}
			return MoveNowServer.ok(req.page(rows, 10));
		}));
		s.route("app/User_common/entry_list", req -> owned(req, "match_id", a -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> ap : st.where("applies", "match_id", a.get("match_id"))) {
				if (!"-1".equals(ap.get("status"))) {
					Map<String, Object> u = st.user(ap.get("user_id"));
					Map<String, Object> r = MoveNowServer.pick(ap, "sp_act_apply_id", "user_id", "male_num", "female_num", "status");
					r.put("nickname", u == null ? "" : AccountApi.name(u));
					r.put("avatar", u == null ? "" : u.get("avatar"));
					rows.add(r);
				}
			}
			return MoveNowServer.ok(MoveNowServer.page(rows, 1, Math.max(rows.size(), 1)));
		}));
		s.route("app/User_common/entry_audit", req -> req.login("applies", "sp_act_apply_id", "sp_act_apply_id", NO_APPLY, (user, ap) -> {
			Map<String, Object> a = st.find("activities", "match_id", ap.get("match_id"));
			String status = req.get("status", "");
			int people = num(ap.get("male_num")) + num(ap.get("female_num"));
			if (!user.get("user_id").equals(a.get("user_id"))) {
				return NOT_MINE;
			}
			if (!"0".equals(ap.get("status"))) {
				return MoveNowServer.fail("该报名已审核");
			}
			if ("1".equals(status)) {
				if (num(a.get("join_num")) + people > num(a.get("people_num"))) {
					return MoveNowServer.fail("报名人数已满");
				}
				a.put("join_num", "" + (num(a.get("join_num")) + people));
			} else if ("2".equals(status)) {
				closeOrder(ap);
			} else {
				return MoveNowServer.fail("状态错误");
			}
			ap.put("status", status);
			return MoveNowServer.ok("审核成功");
		}));
		s.route("app/User_common/apply_match", req -> req.login(user -> {
			String status = req.get("status", ""), pay = req.get("pay_status", "");
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> ap : st.where("applies", "user_id", req.get("user_id", "" + user.get("user_id")),
					"join_deleted", "0")) {
				if ((status.isEmpty() || status.equals(ap.get("status"))) && (pay.isEmpty() || pay.equals(ap.get("pay_status")))) {
					rows.add(applyRow(st, ap, user));
				}
			}
			return MoveNowServer.ok(req.page(rows, 10));
		}));
		s.route("app/User_common/match_order", req -> req.login(user -> {
			// The orders are the applications that had to be paid, whatever their state now
			// (pay_status=0, which the client sends, names them: they began unpaid).
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> ap : st.where("applies", "user_id", user.get("user_id"), "pay_type", "1",
					"order_deleted", "0")) {
				rows.add(applyRow(st, ap, user));
			}
			return MoveNowServer.ok(req.page(rows, 10));
		}));
		s.route("app/User_common/apply_match_show", req -> req.mine("applies", "sp_act_apply_id", "sp_act_apply_id", NO_APPLY,
				ap -> MoveNowServer.ok(applyRow(st, ap, req.user()))));
		s.route("app/User_common/cancel_act_apply", req -> req.mine("applies", "sp_act_apply_id", "sp_act_apply_id", NO_APPLY, ap -> {
			Map<String, Object> a = st.find("activities", "match_id", ap.get("match_id"));
			if ("-1".equals(ap.get("status"))) {
				return MoveNowServer.fail("报名已取消");
			}
			if ("2".equals(timeout(a)) || "2".equals(a.get("status"))) {
				return MoveNowServer.fail("活动已开始，不能取消");
			}
			if ("1".equals(ap.get("status"))) {
				a.put("join_num", "" + (num(a.get("join_num")) - num(ap.get("male_num")) - num(ap.get("female_num"))));
			}
			ap.put("status", "-1");
			closeOrder(ap);
			return MoveNowServer.ok("取消报名成功");
		}));
		s.route("app/User_common/recycle_sp_act_apply", req -> req.mine("applies", "sp_act_apply_id", "id", NO_APPLY, ap -> {
			Map<String, Object> a = st.find("activities", "match_id", ap.get("match_id"));
			if (!"-1".equals(ap.get("status")) && !"2".equals(ap.get("status")) && !"2".equals(timeout(a))) {
				return MoveNowServer.fail("请先取消报名");
			}
			ap.put("join_deleted", "1");
			return MoveNowServer.ok("删除成功");
		}));
		s.route("app/User_common/drop_sp_act_apply", req -> req.mine("applies", "sp_act_apply_id", "id", NO_APPLY, ap -> {
			Map<String, Object> a = st.find("activities", "match_id", ap.get("match_id"));
			if (!"2".equals(ap.get("pay_status")) && "0".equals(timeout(a))) {
				return MoveNowServer.fail("请先取消订单");
			}
			ap.put("order_deleted", "1");
			return MoveNowServer.ok("删除订单成功");
		}));
	}

	/** Runs work on the activity named by the request's field when the token's user launched it. */
	static Object owned(MoveNowServer.Request req, String field, MoveNowServer.Work work) throws Exception {
		return req.login("activities", "match_id", field, NO_MATCH,
				(user, a) -> user.get("user_id").equals(a.get("user_id")) ? work.run(a) : NOT_MINE);
	}

	/** An activity as the lists and the detail read it, seen by the user (or null). */
	static Map<String, Object> row(Store st, Map<String, Object> a, Map<String, Object> user) {
		Map<String, Object> r = new LinkedHashMap<String, Object>(a);
		String label = label(a);
		r.put("is_timeout", timeout(a));
		r.put("join_status_str", label);
		r.put("status_str", label);
		r.put("match_status_str", label);
		Map<String, Object> g = st.find("groups", "group_id", a.get("group_id"));
		r.put("group_name", g == null ? "" : g.get("name"));
		boolean mine = user != null && user.get("user_id").equals(a.get("user_id"));
		Map<String, Object> ap = user == null ? null : liveApply(st, a, user);
		Map<String, Object> apply = new LinkedHashMap<String, Object>();
		apply.put("status", mine ? "2" : ap != null ? "1" : "0");
		apply.put("msg", mine ? "我发起的" : ap == null ? "我要报名" : "0".equals(ap.get("status")) ? "正在审核"
				: "1".equals(ap.get("status")) ? "报名成功" : "拒绝报名");
		r.put("is_apply", apply);
		r.put("is_mine", mine ? "1" : "0");
		return r;
	}

	/** An application with its activity, as the joined list, the orders and the order detail read it. */
	static Map<String, Object> applyRow(Store st, Map<String, Object> ap, Map<String, Object> user) {
		Map<String, Object> r = row(st, st.find("activities", "match_id", ap.get("match_id")), user);
		for (String k : APPLY_KEYS) {
			r.put(k, ap.get(k));
		}
		String pay = String.valueOf(ap.get("pay_status"));
		r.put("pay_status_str", "0".equals(pay) ? "待支付" : "1".equals(pay) ? "已支付" : "2".equals(pay) ? "已取消" : "退款中");
		return r;
	}

	/** The user's application to the activity that is waiting, passed or refused, or null. */
	static Map<String, Object> liveApply(Store st, Map<String, Object> a, Map<String, Object> user) {
		for (Map<String, Object> ap : st.where("applies", "match_id", a.get("match_id"), "user_id", user.get("user_id"))) {
			if (!"-1".equals(ap.get("status"))) {
				return ap;
			}
		}
		return null;
	}

	/** An unpaid order is closed; a paid one goes to refund. */
	static void closeOrder(Map<String, Object> ap) {
		if ("0".equals(ap.get("pay_status"))) {
			ap.put("pay_status", "2");
		} else if ("1".equals(ap.get("pay_status")) && "1".equals(ap.get("pay_type"))) {
			// A refund here only sets pay_status to -1. No payment service is called, so nothing
			// moves the order on from refunding, unlike a real payment provider, where a refund is
			// requested and later settled.
			ap.put("pay_status", "-1");
		}
	}

	/** 0 open for enrolment, 1 enrolment closed, 2 ended. */
	static String timeout(Map<String, Object> a) {
		long now = MoveNowServer.now();
		long end = MoveNowServer.toLong(a.get("end_time")), off = MoveNowServer.toLong(a.get("off_time"));
		return end > 0 && end < now ? "2" : off > 0 && off < now ? "1" : "0";
	}

	static String label(Map<String, Object> a) {
		if ("-1".equals(a.get("status"))) {
			return "活动取消";
		}
		String t = timeout(a);
		return "2".equals(t) ? "活动结束" : "2".equals(a.get("status")) ? "活动已开始" : "1".equals(t) ? "报名结束" : "报名中";
	}

	static BigDecimal price(Object o) {
		try {
			return new BigDecimal(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static int num(Object o) {
		return (int) MoveNowServer.toLong(o);
	}
}
