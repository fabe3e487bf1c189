/*
 * Server replacement: steps, runs, their lists for the calendars, rankings and shared run pages.
 * Tables: steps (user_id, day yyyy-MM-dd, step, distance km, calorie, dateline = first upload of the day,
 * modified = latest; one row per user and day, replaced by the day's latest total),
 * runs (id, user_id, distance km, time_interval, speed km/h, calorie, trajectory {"rundata":[...]}, dateline),
 * run_shares (id, run_id, user_id, image).
 * Rankings sum what was stored over the period of "type": 2 today, 1 this week (from Monday), 0 this month;
 * the group rankings count the group's members (group_members with status 1, as GroupApi keeps them).
 * Times are epoch seconds.
 */
package movenowserver;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportApi {

	static final Map<String, Object> NO_RUN = MoveNowServer.fail("跑步记录不存在");
	static final String NUMBER = "\\d+(\\.\\d+)?([eE]-?\\d+)?";
	static final int PER_PAGE = 10;

	static void register(final MoveNowServer s) {
		final Store st = s.store;
		s.route("app/Sports/sub_statistics_t2", req -> req.login(user -> {
			String m = req.missing("step", "distance", "calorie");
			if (m != null) {
				return MoveNowServer.fail(m);
			}
			if (!req.get("step").matches("\\d+") || !req.get("distance").matches(NUMBER)
					|| !req.get("calorie").matches(NUMBER)) {
				return MoveNowServer.fail("步数数据有误");
			}
			long now = MoveNowServer.now();
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now * 1000));
			List<Map<String, Object>> today = st.where("steps", "user_id", user.get("user_id"), "day", day);
			Map<String, Object> row = today.isEmpty() ? st.insert("steps", null, "user_id", user.get("user_id"),
					"day", day, "dateline", String.valueOf(now)) : today.get(0);
			row.put("step", req.get("step"));
			row.put("distance", req.get("distance"));
			row.put("calorie", req.get("calorie"));
			row.put("modified", String.valueOf(now));
			return MoveNowServer.answer(1, "步数已上传", null);
		}));
		s.route("app/Sports/sub_statistics_t1", req -> req.login(user -> {
			String m = req.missing("distance", "time_interval", "speed", "calorie", "trajectory");
			if (m != null) {
				return MoveNowServer.fail(m);
			}
			if (!req.get("distance").matches(NUMBER) || !req.get("speed").matches(NUMBER)
					|| !req.get("calorie").matches(NUMBER) || !req.get("time_interval").matches("\\d+:\\d\\d(:\\d\\d)?")
					|| !track(req.get("trajectory"))) {
				return MoveNowServer.fail("跑步数据有误");
			}
			st.insert("runs", null, "user_id", user.get("user_id"), "distance", req.get("distance"),
					"time_interval", req.get("time_interval"), "speed", req.get("speed"),
					"calorie", req.get("calorie"), "trajectory", req.get("trajectory"), "dateline", String.valueOf(MoveNowServer.now()));
			return MoveNowServer.answer(1, "跑步数据已保存", null);
		}));
		s.route("app/Sports/recv", req -> req.mine("runs", "id", "id", NO_RUN, run -> MoveNowServer.ok(run)));
		// the calendars: the user's records, newest first (walks one row a day)
		s.route("app/Sports", req -> req.login(user -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> r : st.where("steps", "user_id", user.get("user_id"))) {
				rows.add(MoveNowServer.pick(r, "user_id", "step", "distance", "calorie", "dateline"));
			}
			return MoveNowServer.ok(req.page(rows, 31));
		}));
		s.route("app/Sports/run_monthly_t1", req -> req.login(user -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> r : st.where("runs", "user_id", user.get("user_id"))) {
				rows.add(MoveNowServer.pick(r, "id", "time_interval", "speed", "distance", "calorie", "dateline"));
			}
			return MoveNowServer.ok(req.page(rows, 31));
		}));
		s.route("app/Sports/top_list_t2", req -> req.login(user -> ranking(st, req, user, "step", false)));
		s.route("app/Sports/top_list_t1", req -> req.login(user -> ranking(st, req, user, "distance", false)));
		s.route("app/Sports/top_grouplist_t2", req -> req.login(user -> ranking(st, req, user, "step", true)));
		s.route("app/Sports/top_grouplist_t1", req -> req.login(user -> ranking(st, req, user, "distance", true)));
		s.route("app/Sports/share", req -> req.mine("runs", "id", "id", NO_RUN, run -> {
			if (!req.files.containsKey("userfile")) {
				return MoveNowServer.fail("请选择图片");
			}
			Map<String, Object> share = st.insert("run_shares", null, "run_id", run.get("id"), "user_id",
					run.get("user_id"), "image", s.keepUpload(req.files.get("userfile"), "run.png"));
			return MoveNowServer.answer(1, "分享成功", "/app/Sports/run_page?id=" + share.get("id"));
		}));
		// the page a share points to: the run's figures and its picture
		s.route("app/Sports/run_page", req -> {
			Map<String, Object> share = st.find("run_shares", "id", req.get("id"));
			Map<String, Object> run = share == null ? null : st.find("runs", "id", share.get("run_id"));
			if (run == null) {
				return MoveNowServer.fail("分享不存在");
			}
			return "<html><body><h1>" + run.get("distance") + " km</h1><p>" + run.get("time_interval") + " · "
					+ run.get("speed") + " km/h · " + run.get("calorie") + " kcal</p><img src=\"" + share.get("image")
					+ "\"/></body></html>";
		});
	}

	/** P6-P9: type 2 today, 1 this week, 0 this month; the key summed ("step" or "distance"), best first. */
	static Object ranking(Store st, MoveNowServer.Request req, Map<String, Object> user, String key, boolean inGroup) {
		Map<String, Object> group = null;
		if (inGroup) {
			group = st.find("groups", "group_id", req.get("group_id"));
			if (group == null) {
				return MoveNowServer.fail("群组不存在");
			}
		}
		int type = req.getInt("type", -1);
		if (type < 0 || type > 2) {
			return MoveNowServer.fail("排行类型不正确");
		}
		long from = periodStart(type);
		// user_id → {user_id, total, modified}, in the order first met
		Map<String, Map<String, Object>> totals = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> r : st.table("step".equals(key) ? "steps" : "runs")) {
			if (MoveNowServer.toLong(r.get("dateline")) < from || group != null && !GroupApi.regular(st, group, r.get("user_id"))) {
				continue;
			}
			Map<String, Object> t = totals.computeIfAbsent(String.valueOf(r.get("user_id")), id -> total(r.get("user_id")));
			t.put("total", (Double) t.get("total") + Double.parseDouble(String.valueOf(r.get(key))));
			long time = MoveNowServer.toLong(r.containsKey("modified") ? r.get("modified") : r.get("dateline"));
			t.put("modified", Math.max((Long) t.get("modified"), time));
		}
		List<Map<String, Object>> order = new ArrayList<Map<String, Object>>(totals.values());
		// best first; on a tie, who got there first
		order.sort((a, b) -> a.get("total").equals(b.get("total"))
				? Long.compare((Long) a.get("modified"), (Long) b.get("modified"))
				: Double.compare((Double) b.get("total"), (Double) a.get("total")));
		List<Object> rows = new ArrayList<Object>();
		Map<String, Object> person = null;
		for (Map<String, Object> t : order) {
			Map<String, Object> row = rankRow(st, t, key, group);
			rows.add(row);
			if (t.get("user_id").equals(user.get("user_id"))) {
				person = new LinkedHashMap<String, Object>(row);
				person.put("mingci", String.valueOf(rows.size()));
			}
		}
		if (person == null) {
			person = rankRow(st, total(user.get("user_id")), key, group);
			person.put("mingci", "0");
		}
		Map<String, Object> data = req.page(rows, PER_PAGE);
		data.put("person", person);
		return MoveNowServer.ok(data);
	}

	/** A user's total so far: nothing, never modified. */
	static Map<String, Object> total(Object userId) {
		Map<String, Object> t = MoveNowServer.one("user_id", userId);
		t.put("total", 0.0);
		t.put("modified", 0L);
		return t;
	}

	/** A ranking row: user_id, step or distance, nickname (group_nickname in a group), modified, dateline, avatar. */
	static Map<String, Object> rankRow(Store st, Map<String, Object> t, String key, Map<String, Object> group) {
		Map<String, Object> u = st.user(t.get("user_id"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_id", t.get("user_id"));
		double total = (Double) t.get("total");
		row.put(key, "step".equals(key) ? String.valueOf(Math.round(total)) : String.format("%.2f", total));
		String nickname = u == null ? "" : AccountApi.name(u);
		if (group != null) {
			Map<String, Object> m = GroupApi.member(st, group, t.get("user_id"));
			row.put("group_nickname", m == null ? nickname : m.get("nickname"));
		} else {
			row.put("nickname", nickname);
		}
		row.put("modified", String.valueOf(t.get("modified")));
		row.put("dateline", String.valueOf(t.get("modified")));
		// relative to the client's base URL, which ends with "/"
		row.put("avatar", u == null || u.get("avatar") == null ? "" : String.valueOf(u.get("avatar")).replaceFirst("^/+", ""));
		return row;
	}

	/** The start of today (type 2), of this week from Monday (1) or of this month (0), in epoch seconds. */
	static long periodStart(int type) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (type == 1) {
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		} else if (type == 0) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis() / 1000;
	}

	/** Whether the text is {"rundata":[...]}. */
	static boolean track(String text) {
		try {
			return new JsonParser().parse(text).getAsJsonObject().get("rundata").isJsonArray();
		} catch (Exception e) {
			return false;
		}
	}
}
