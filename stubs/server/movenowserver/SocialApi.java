/*
 * Server replacement: messages, friends, the wallet and withdrawals.
 * Tables: messages (message_id, user_id, from, title, content),
 * friend_requests (user1 applicant, user2 asked, status 0 waiting / 1 accepted / 2 refused, dateline),
 * friends (one row each way: user1 the owner of the list, user2 the friend),
 * blacklist (user1 the owner of the list, user2 the blocked user),
 * wallets (user_id, amount balance, total_amount all income, payout_lock in withdrawals not yet paid),
 * wallet_log (user_id, msg, type 1 income / 2 withdrawal, value signed, dateline, type_str),
 * accounts (user_id, account, real_name, username, dateline, type, modified),
 * payouts (id, value, user_id, dateline, status 0 waiting / 1 paid, modified).
 * Lists of people give user1 and user2 as stored: a request's applicant is user1, a friend or
 * blocked user is user2. Money is kept as text with two decimals; times are epoch seconds.
 * Paths designed where the first commit names none: app/Friend/audit (FriendEnrollListAdapter) and
 * app/Wallet/set_account (AddEditZFBActivity).
 */
package movenowserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocialApi {

	static void register(final MoveNowServer s) {
		final Store st = s.store;
		final Map<String, Object> wallet = MoveNowServer.map(s.reference.get("wallet"));

		// messages
		s.route("app/User_common/message", req -> req.login(user -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> m : st.where("messages", "user_id", user.get("user_id"))) {
				rows.add(MoveNowServer.pick(m, "message_id", "from", "title", "content"));
			}
			return MoveNowServer.ok(req.page(rows, 10).get("rows"));
		}));
		s.route("app/User_common/msg", req -> req.login(user -> MoveNowServer.ok(MoveNowServer.one("friend",
				"" + st.where("friend_requests", "user2", user.get("user_id"), "status", "0").size()))));

		// friends
		s.route("app/Friend", req -> req.login(user -> {
			String status = req.get("status", "");
			String kw = req.get("keyword", "");
			if (!status.matches("0|1|-1")) {
				return MoveNowServer.fail("状态错误");
			}
			List<Map<String, Object>> found = "0".equals(status)
					? st.where("friend_requests", "user2", user.get("user_id"), "status", "0")
					: st.where("1".equals(status) ? "friends" : "blacklist", "user1", user.get("user_id"));
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> f : found) {
				Map<String, Object> u = st.user(f.get("0".equals(status) ? "user1" : "user2"));
				if (u != null && (String.valueOf(u.get("nickname")).contains(kw)
						|| String.valueOf(u.get("username")).contains(kw))) {
					rows.add(AccountApi.relation(u, f));
				}
			}
			return MoveNowServer.ok(MoveNowServer.one("rows", rows));
		}));
		s.route("app/Friend/apply", req -> other(req, (user, other) -> {
			Object me = user.get("user_id"), id = other.get("user_id");
			String refusal = me.equals(id) ? "不能添加自己为好友"
					: isFriend(st, me, id) ? "你们已经是好友了"
					: !st.where("blacklist", "user1", id, "user2", me).isEmpty() ? "对方拒绝添加你为好友"
					: !st.where("friend_requests", "user1", me, "user2", id, "status", "0").isEmpty()
							? "已发送过申请，请等待对方同意" : null;
			if (refusal != null) {
				return MoveNowServer.fail(refusal);
			}
			st.insert("friend_requests", null, "user1", me, "user2", id, "status", "0", "dateline", "" + MoveNowServer.now());
			return MoveNowServer.ok("好友申请已发送");
		}));
		s.route("app/Friend/audit", req -> other(req, (user, other) -> {
			String status = req.get("status", "");
			List<Map<String, Object>> r = st.where("friend_requests", "user1", other.get("user_id"), "user2",
					user.get("user_id"), "status", "0");
			if (r.isEmpty()) {
				return MoveNowServer.fail("好友申请不存在");
			}
			if (!status.matches("[12]")) {
				return MoveNowServer.fail("状态错误");
			}
			for (Map<String, Object> q : r) {
				q.put("status", status);
			}
			boolean accept = "1".equals(status);
			if (accept && !isFriend(st, user.get("user_id"), other.get("user_id"))) {
				st.insert("friends", null, "user1", user.get("user_id"), "user2", other.get("user_id"));
				st.insert("friends", null, "user1", other.get("user_id"), "user2", user.get("user_id"));
			}
			message(st, other.get("user_id"), AccountApi.name(user), accept ? "好友申请已通过" : "好友申请被拒绝",
					AccountApi.name(user) + (accept ? "同意了你的好友申请" : "拒绝了你的好友申请"));
			return MoveNowServer.ok(accept ? "已同意" : "已拒绝");
		}));
		// one path for both lists: unfriends (both ways) and unblocks
		s.route("app/Friend/del", req -> other(req, (user, other) -> {
			Object me = user.get("user_id"), id = other.get("user_id");
			List<Map<String, Object>> gone = st.where("friends", "user1", me, "user2", id);
			gone.addAll(st.where("friends", "user1", id, "user2", me));
			gone.addAll(st.where("blacklist", "user1", me, "user2", id));
			if (gone.isEmpty()) {
				return MoveNowServer.fail("对方不在你的好友或黑名单中");
			}
			st.table("friends").removeAll(gone);
			st.table("blacklist").removeAll(gone);
			return MoveNowServer.ok("删除成功");
		}));

		// wallet
		s.route("app/Wallet", req -> req.login(user -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("wallet", MoveNowServer.pick(wallet(st, user.get("user_id")), "amount", "total_amount", "payout_lock"));
			List<Object> log = new ArrayList<Object>();
			for (Map<String, Object> l : st.where("wallet_log", "user_id", user.get("user_id"))) {
				log.add(MoveNowServer.pick(l, "msg", "type", "value", "dateline", "type_str"));
			}
			data.put("log", log);
			return MoveNowServer.ok(data);
		}));
		s.route("app/Wallet/account", req -> req.login(user -> {
			Map<String, Object> a = st.find("accounts", "user_id", user.get("user_id"));
			Map<String, Object> data = new LinkedHashMap<String, Object>(wallet);
			data.put("row", MoveNowServer.pick(a == null ? new LinkedHashMap<String, Object>() : a, "account", "real_name",
					"username", "dateline", "type", "modified"));
			return MoveNowServer.ok(data);
		}));
		s.route("app/Wallet/set_account", req -> req.login(user -> {
			if (req.missing("account") != null) {
				return MoveNowServer.fail("请输入支付宝账号");
			}
			if (req.missing("real_name") != null) {
				return MoveNowServer.fail("请输入真实姓名");
			}
			Map<String, Object> a = st.find("accounts", "user_id", user.get("user_id"));
			if (a == null) {
				a = st.insert("accounts", null, "user_id", user.get("user_id"), "username", user.get("username"),
						"type", "1", "dateline", "" + MoveNowServer.now());
			}
			a.put("account", req.get("account").trim());
			a.put("real_name", req.get("real_name").trim());
			a.put("modified", "" + MoveNowServer.now());
			return MoveNowServer.ok("保存成功");
		}));
		s.route("app/Wallet/sub_payout", req -> req.login(user -> {
			Map<String, Object> w = wallet(st, user.get("user_id"));
			BigDecimal value = money(req.get("value")), fee = money(wallet.get("fee"));
			if (value == null || value.signum() <= 0 || value.scale() > 2) {
				return MoveNowServer.fail("请输入正确的提现金额");
			}
			if (st.find("accounts", "user_id", user.get("user_id")) == null) {
				return MoveNowServer.fail("请先设置支付宝账号");
			}
			if (value.add(fee).compareTo(money(w.get("amount"))) > 0) {
				return MoveNowServer.fail("余额不足，可提现金额为" + w.get("amount") + "元");
			}
			w.put("amount", text(money(w.get("amount")).subtract(value).subtract(fee)));
			w.put("payout_lock", text(money(w.get("payout_lock")).add(value)));
			st.insert("payouts", null, "value", text(value), "user_id", user.get("user_id"), "dateline", "" + MoveNowServer.now(),
					"status", "0", "modified", "0");
			log(st, user.get("user_id"), "提现", "2", value.add(fee).negate(), "提现");
			return MoveNowServer.ok("提现申请已提交");
		}));
		s.route("app/Wallet/payout", req -> req.login(user -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> p : st.where("payouts", "user_id", user.get("user_id"))) {
				rows.add(MoveNowServer.pick(p, "id", "value", "user_id", "dateline", "status", "modified"));
			}
			return MoveNowServer.ok(req.page(rows, 10));
		}));
	}

	/** Adds income to the user's wallet and log (as the server does when the user is paid). */
	public static void credit(Store st, Object userId, String value, String msg) {
		Map<String, Object> w = wallet(st, userId);
		w.put("amount", text(money(w.get("amount")).add(money(value))));
		w.put("total_amount", text(money(w.get("total_amount")).add(money(value))));
		log(st, userId, msg, "1", money(value), "收入");
	}

	/** Leaves a system message for the user. */
	public static void message(Store st, Object userId, String from, String title, String content) {
		st.insert("messages", "message_id", "user_id", userId, "from", from, "title", title, "content", content);
	}

	static Map<String, Object> wallet(Store st, Object userId) {
		Map<String, Object> w = st.find("wallets", "user_id", userId);
		return w != null ? w : st.insert("wallets", null, "user_id", userId, "amount", "0.00", "total_amount", "0.00",
				"payout_lock", "0.00");
	}

	static void log(Store st, Object userId, String msg, String type, BigDecimal value, String typeStr) {
		st.insert("wallet_log", null, "user_id", userId, "msg", msg, "type", type, "value", text(value), "dateline",
				"" + MoveNowServer.now(), "type_str", typeStr);
	}

	static boolean isFriend(Store st, Object me, Object other) {
		return !st.where("friends", "user1", me, "user2", other).isEmpty();
	}

	/** Works on the token's user and the user named by user_id. */
	static Object other(MoveNowServer.Request req, MoveNowServer.Pair work) throws Exception {
		return req.login("users", "user_id", "user_id", AccountApi.NO_USER, work);
	}

	static BigDecimal money(Object o) {
		try {
			return new BigDecimal(String.valueOf(o).trim());
		} catch (Exception e) {
			return null;
		}
	}

	static String text(BigDecimal b) {
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
