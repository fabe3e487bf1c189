/*
 * Server replacement: groups, their members and the feed, and the type tree (/app/Type, built
 * from the reference "sport_types").
 * Tables: groups (group_id, name, logo, type_id, type, description, is_verify, host, foundername),
 * group_members (group_id, user_id, nickname, status 0 waiting / 1 member / 2 refused),
 * feeds (feed_id, user_id, content, dateline, group_id, group_name, paths, lng, lat),
 * feed_praises (feed_id, user_id), feed_comments (feed_comment_id, feed_id, user_id, username, content).
 */
package movenowserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupApi {

	static final Map<String, Object> NO_GROUP = MoveNowServer.fail("群组不存在");
	static final Map<String, Object> NO_FEED = MoveNowServer.fail("动态不存在");
	static final Map<String, Object> NOT_MEMBER = MoveNowServer.fail("请先加入群！");

	static void register(final MoveNowServer s) {
		final Store st = s.store;
		s.route("app/Type", req -> {
			List<Object> tree = new ArrayList<Object>();
			for (Object o : (List<?>) s.reference.get("sport_types")) {
				Map<String, Object> main = MoveNowServer.one("type_id", Integer.parseInt(String.valueOf(MoveNowServer.map(o).get("id"))));
				main.put("name", MoveNowServer.map(o).get("name"));
				Map<String, Object> node = new LinkedHashMap<String, Object>(main);
				node.put("main", main);
				node.put("child", new ArrayList<Object>());
				tree.add(node);
			}
			return MoveNowServer.ok(tree);
		});

		// groups
		s.route("app/Group", req -> {
			String kw = req.get("keywords", ""), type = req.get("type_id", ""), hot = req.get("hot", "0");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : st.table("groups")) {
				if (String.valueOf(g.get("name")).contains(kw) && (type.isEmpty() || type.equals(g.get("type_id")))) {
					found.add(g);
				}
			}
			// 热门: most members first; 活跃度: most posts first; else newest first
			if (!"0".equals(hot)) {
				found.sort(Comparator.comparingInt((Map<String, Object> g) -> -("1".equals(hot) ? members(st, g)
						: st.where("feeds", "group_id", g.get("group_id"))).size()));
			}
			return MoveNowServer.ok(req.page(groupRows(st, found), 20));
		});
		s.route("app/Group/my_group", req -> req.login(user -> {
			List<Map<String, Object>> in = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : st.where("group_members", "user_id", req.get("user_id", "" + user.get("user_id")), "status", "1")) {
				in.add(st.find("groups", "group_id", m.get("group_id")));
			}
			return MoveNowServer.ok(MoveNowServer.one("rows", groupRows(st, in)));
		}));
		s.route("app/Group/show", req -> {
			Map<String, Object> user = req.user();
			Map<String, Object> g = st.find("groups", "group_id", req.get("group_id"));
			if (g == null) {
				return NO_GROUP;
			}
			Map<String, Object> m = user == null ? null : member(st, g, user.get("user_id"));
			Map<String, Object> row = new LinkedHashMap<String, Object>(g);
			row.put("group_no", g.get("group_id"));
			row.put("is_host", m != null && m.get("user_id").equals(g.get("host")) ? 1 : 0);
			row.put("is_member", m != null && !"2".equals(m.get("status")) ? 1 : 0);
			row.put("is_regular", m != null && "1".equals(m.get("status")) ? 1 : 0);
			row.put("is_verify", Integer.parseInt("" + g.get("is_verify")));
			List<Object> acts = new ArrayList<Object>();
			for (Map<String, Object> a : st.where("activities", "group_id", g.get("group_id"))) {
				Map<String, Object> r = ActivityApi.row(st, a, user);
				r.put("join_status", a.get("match_status"));
				r.put("is_verify", a.get("apply_verify"));
				acts.add(r);
			}
			Map<String, Object> data = MoveNowServer.one("row", row);
			data.put("activity", acts);
			data.put("post", feedRows(st, st.where("feeds", "group_id", g.get("group_id")), user));
			return MoveNowServer.ok(data);
		});
		s.route("app/Group/add", req -> req.login(user -> {
			String refusal = refusal(s, req);
			if (refusal != null) {
				return MoveNowServer.fail(refusal);
			}
			Map<String, Object> g = addGroup(st, user, "", "", "", "");
			g.put("foundername", req.get("foundername", "" + user.get("username")));
			set(s, req, g);
			return MoveNowServer.answer(1, "创建群成功！", g.get("group_id"));
		}));
		s.route("app/Group/edit", req -> host(st, req, (g, m) -> {
			String refusal = refusal(s, req);
			if (refusal != null) {
				return MoveNowServer.fail(refusal);
			}
			set(s, req, g);
			return MoveNowServer.answer(1, "修改成功！", g.get("group_id"));
		}));
		s.route("app/Group/apply", req -> group(req, (user, g) -> {
			if (req.missing("group_nickname") != null) {
				return MoveNowServer.fail("请输入有效的昵称！");
			}
			Map<String, Object> m = member(st, g, user.get("user_id"));
			if (m != null && !"2".equals(m.get("status"))) {
				return MoveNowServer.fail("1".equals(m.get("status")) ? "你已是群成员" : "你已申请过，请等待审核");
			}
			st.table("group_members").remove(m);
			String status = "1".equals(g.get("is_verify")) ? "0" : "1";
			addMember(st, g, user, status).put("nickname", req.get("group_nickname").trim());
			return MoveNowServer.answer(1, "0".equals(status) ? "已申请，请等待群主审核" : "已加入群组", status);
		}));
		// with a status, the members in it (host included); without, the applications and their outcome
		s.route("app/Group/member", req -> group(req, (user, g) -> {
			String status = req.get("status", "");
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> m : st.where("group_members", "group_id", g.get("group_id"))) {
				if (status.isEmpty() ? !m.get("user_id").equals(g.get("host")) : status.equals(m.get("status"))) {
					Map<String, Object> u = st.user(m.get("user_id"));
					Map<String, Object> r = AccountApi.person(u);
					r.put("nickname", "".equals(m.get("nickname")) ? AccountApi.name(u) : m.get("nickname"));
					r.put("status", m.get("status"));
					rows.add(r);
				}
			}
			return MoveNowServer.ok(req.page(rows, 20));
		}));
		s.route("app/Group/confirm_member", req -> host(st, req, (g, m) -> {
			String status = req.get("status", "");
			if (m == null || !"0".equals(m.get("status")) || !status.matches("[12]")) {
				return MoveNowServer.fail("没有待审核的申请");
			}
			m.put("status", status);
			return MoveNowServer.answer(1, "请求成功！", status);
		}));
		s.route("app/Group/del_member", req -> host(st, req, (g, m) -> {
			if (m == null) {
				return MoveNowServer.fail("该用户不是群成员");
			}
			if (m.get("user_id").equals(g.get("host"))) {
				return MoveNowServer.fail("群主不能踢出！");
			}
			st.table("group_members").remove(m);
			return MoveNowServer.answer(1, "踢出成功！", m.get("user_id"));
		}));
		s.route("app/Group/dissolve", req -> host(st, req, (g, m) -> {
			st.table("groups").remove(g);
			st.table("group_members").removeAll(st.where("group_members", "group_id", g.get("group_id")));
			return MoveNowServer.answer(1, "已解散该群", g.get("group_id"));
		}));
		s.route("app/Group/quit", req -> group(req, (user, g) -> {
			Map<String, Object> m = member(st, g, user.get("user_id"));
			if (m == null) {
				return MoveNowServer.fail("你不是群成员");
			}
			if (user.get("user_id").equals(g.get("host"))) {
				return MoveNowServer.fail("群主不能退出，请解散该群");
			}
			st.table("group_members").remove(m);
			return MoveNowServer.answer(1, "退出群成功！", g.get("group_id"));
		}));
		// users = "ItemID=5,ItemID=7,,ItemID=9,": each invited friend becomes a member
		s.route("app/Group/invite", req -> group(req, (user, g) -> {
			if (!regular(st, g, user.get("user_id"))) {
				return NOT_MEMBER;
			}
			int added = 0;
			Matcher ids = Pattern.compile("ItemID=(\\d+)").matcher(req.get("users", ""));
			while (ids.find()) {
				Map<String, Object> u = st.user(ids.group(1));
				if (u != null && SocialApi.isFriend(st, user.get("user_id"), ids.group(1)) && !regular(st, g, ids.group(1))) {
					st.table("group_members").remove(member(st, g, ids.group(1)));
					addMember(st, g, u, "1");
					added++;
				}
			}
			return added == 0 ? MoveNowServer.fail("没有可邀请的好友") : MoveNowServer.ok("已邀请" + added + "位好友入群");
		}));

		// feed: all posts, or one user's (user_id), or those of the viewer's groups (my_group=1)
		s.route("app/Feed", req -> {
			Map<String, Object> user = req.user();
			String uid = req.get("user_id", "");
			boolean myGroups = "1".equals(req.get("my_group")) && user != null;
			List<Map<String, Object>> feeds = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : st.table("feeds")) {
				Map<String, Object> g = myGroups ? st.find("groups", "group_id", f.get("group_id")) : null;
				if ((uid.isEmpty() || uid.equals(f.get("user_id"))) && (!myGroups || g != null && regular(st, g, user.get("user_id")))) {
					feeds.add(f);
				}
			}
			return MoveNowServer.ok(req.page(feedRows(st, feeds, user), 10));
		});
		s.route("app/Feed/show", req -> {
			Map<String, Object> user = req.user();
			Map<String, Object> f = st.find("feeds", "feed_id", req.get("feed_id"));
			if (f == null) {
				return NO_FEED;
			}
			Map<String, Object> row = feedRow(st, f, user);
			List<Object> comments = new ArrayList<Object>();
			for (Map<String, Object> c : st.where("feed_comments", "feed_id", f.get("feed_id"))) {
				Map<String, Object> r = MoveNowServer.pick(c, "feed_comment_id", "username", "content");
				r.put("del_right", user != null && mayDelete(user, c, f) ? "1" : "0");
				comments.add(0, r);
			}
			row.put("comment", comments);
			return MoveNowServer.ok(row);
		});
		s.route("app/Feed/add", req -> req.login(user -> {
			if (req.missing("content") != null) {
				return MoveNowServer.fail("请输入动态内容!");
			}
			Map<String, Object> g = req.get("group_id") == null ? null : st.find("groups", "group_id", req.get("group_id"));
			if (req.get("group_id") != null && g == null) {
				return NO_GROUP;
			}
			if (g != null && !regular(st, g, user.get("user_id"))) {
				return NOT_MEMBER;
			}
			// pic[i], i = the grid place 0-8
			TreeMap<Integer, String> pics = new TreeMap<Integer, String>();
			for (Map.Entry<String, java.io.File> e : req.files.entrySet()) {
				Matcher i = Pattern.compile("pic\\[(\\d)\\]").matcher(e.getKey());
				if (i.matches()) {
					pics.put(Integer.valueOf(i.group(1)), s.keepUpload(e.getValue(), "pic" + i.group(1) + ".jpg"));
				}
			}
			Map<String, Object> f = addPost(st, user, req.get("content"), g, new ArrayList<String>(pics.values()));
			f.put("lng", req.get("lng", ""));
			f.put("lat", req.get("lat", ""));
			return MoveNowServer.answer(1, "成功发布动态!", f.get("feed_id"));
		}));
		s.route("app/Feed/del", req -> feed(req, (user, f) -> {
			if (!user.get("user_id").equals(f.get("user_id"))) {
				return MoveNowServer.fail("只能删除自己的动态");
			}
			st.table("feeds").remove(f);
			st.table("feed_comments").removeAll(st.where("feed_comments", "feed_id", f.get("feed_id")));
			st.table("feed_praises").removeAll(st.where("feed_praises", "feed_id", f.get("feed_id")));
			return MoveNowServer.answer(1, "删除成功！", f.get("feed_id"));
		}));
		s.route("app/Feed/praise", req -> feed(req, (user, f) -> {
			List<Map<String, Object>> mine = st.where("feed_praises", "feed_id", f.get("feed_id"), "user_id", user.get("user_id"));
			if (!mine.isEmpty()) {
				st.table("feed_praises").removeAll(mine);
				return MoveNowServer.ok("已取消点赞");
			}
			st.insert("feed_praises", null, "feed_id", f.get("feed_id"), "user_id", user.get("user_id"));
			return MoveNowServer.ok("点赞成功");
		}));
		s.route("app/Feed/sub_comment", req -> feed(req, (user, f) -> {
			if (req.missing("content") != null) {
				return MoveNowServer.fail("请输入评论！");
			}
			Map<String, Object> c = st.insert("feed_comments", "feed_comment_id", "feed_id", f.get("feed_id"),
					"user_id", user.get("user_id"), "username", req.get("username", AccountApi.name(user)), "content", req.get("content"),
					"reply_user_id", req.get("reply_user_id", ""));
			return MoveNowServer.answer(1, "成功", c.get("feed_comment_id"));
		}));
		s.route("app/Feed/del_comment", req -> req.login(user -> {
			Map<String, Object> c = st.find("feed_comments", "feed_comment_id", req.get("comment_id"));
			if (c == null) {
				return MoveNowServer.fail("评论不存在");
			}
			if (!mayDelete(user, c, st.find("feeds", "feed_id", c.get("feed_id")))) {
				return MoveNowServer.fail("没有权限删除该评论");
			}
			st.table("feed_comments").remove(c);
			return MoveNowServer.answer(1, "成功", c.get("feed_comment_id"));
		}));
	}

	/** Adds a group as its host makes it (the host is its first member); returns the row. */
	public static Map<String, Object> addGroup(Store st, Map<String, Object> host, String name, String typeId, String type,
			String verify) {
		Map<String, Object> g = st.insert("groups", "group_id", "name", name, "logo", "", "type_id", typeId, "type", type,
				"description", "", "is_verify", verify, "host", host.get("user_id"), "foundername", host.get("username"));
		addMember(st, g, host, "1");
		return g;
	}

	/** Adds the user to the group with the status (0 waiting, 1 member, 2 refused); returns the row. */
	public static Map<String, Object> addMember(Store st, Map<String, Object> g, Map<String, Object> user, String status) {
		return st.insert("group_members", null, "group_id", g.get("group_id"), "user_id", user.get("user_id"),
				"nickname", user.get("nickname"), "status", status);
	}

	/** Adds a post of the user (in the group, or null) with the pictures' paths; returns the row. */
	public static Map<String, Object> addPost(Store st, Map<String, Object> user, String content, Map<String, Object> g,
			List<String> paths) {
		return st.insert("feeds", "feed_id", "user_id", user.get("user_id"), "content", content,
				"dateline", "" + MoveNowServer.now(), "group_id", g == null ? "" : g.get("group_id"),
				"group_name", g == null ? "" : g.get("name"), "paths", paths);
	}

	/** What a user's profile (app/User/get_details with user_id) shows of this area: a group they are in and their posts. */
	public static void addProfile(Store st, Map<String, Object> data, Map<String, Object> user, Map<String, Object> viewer) {
		List<Map<String, Object>> in = st.where("group_members", "user_id", user.get("user_id"), "status", "1");
		Map<String, Object> g = in.isEmpty() ? null : st.find("groups", "group_id", in.get(0).get("group_id"));
		data.put("group", MoveNowServer.one("name", g == null ? "" : g.get("name")));
		data.put("feed", feedRows(st, st.where("feeds", "user_id", user.get("user_id")), viewer));
	}

	/** Why add and edit refuse the request's group fields, or null. */
	static String refusal(MoveNowServer s, MoveNowServer.Request req) {
		return req.missing("name") != null ? "请输入群组名称！" : s.typeName(req.get("type_id")) == null ? "请选择群组类型！" : null;
	}

	/** Sets the group fields that add and edit send (the logo only when one came). */
	static void set(MoveNowServer s, MoveNowServer.Request req, Map<String, Object> g) throws Exception {
		g.put("name", req.get("name").trim());
		g.put("type_id", req.get("type_id"));
		g.put("type", s.typeName(req.get("type_id")));
		g.put("description", req.get("description", ""));
		g.put("is_verify", "0".equals(req.get("is_verify")) ? "0" : "1");
		if (req.files.containsKey("logo")) {
			g.put("logo", s.keepUpload(req.files.get("logo"), "logo.jpg"));
		}
	}

	/** Works on the token's user and the group of group_id. */
	static Object group(MoveNowServer.Request req, MoveNowServer.Pair work) throws Exception {
		return req.login("groups", "group_id", "group_id", NO_GROUP, work);
	}

	/** Works, when the token's user hosts group_id, on the group and user_id's membership (or null). */
	static Object host(Store st, MoveNowServer.Request req, MoveNowServer.Pair work) throws Exception {
		return group(req, (user, g) -> !user.get("user_id").equals(g.get("host")) ? MoveNowServer.fail("只有群主可以操作")
				: work.run(g, member(st, g, req.get("user_id", ""))));
	}

	/** Works on the token's user and the post of feed_id. */
	static Object feed(MoveNowServer.Request req, MoveNowServer.Pair work) throws Exception {
		return req.login("feeds", "feed_id", "feed_id", NO_FEED, work);
	}

	static Map<String, Object> member(Store st, Map<String, Object> g, Object userId) {
		List<Map<String, Object>> m = st.where("group_members", "group_id", g.get("group_id"), "user_id", userId);
		return m.isEmpty() ? null : m.get(0);
	}

	/** Whether the user is a member (status 1) of the group. */
	static boolean regular(Store st, Map<String, Object> g, Object userId) {
		Map<String, Object> m = member(st, g, userId);
		return m != null && "1".equals(m.get("status"));
	}

	static List<Map<String, Object>> members(Store st, Map<String, Object> g) {
		return st.where("group_members", "group_id", g.get("group_id"), "status", "1");
	}

	/** Comments may be deleted by their writer and by the post's. */
	static boolean mayDelete(Map<String, Object> user, Map<String, Object> comment, Map<String, Object> feed) {
		Object uid = user.get("user_id");
		return uid.equals(comment.get("user_id")) || feed != null && uid.equals(feed.get("user_id"));
	}

	static List<Object> groupRows(Store st, List<Map<String, Object>> groups) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> g : groups) {
			Map<String, Object> r = MoveNowServer.one("group_id", Integer.parseInt("" + g.get("group_id")));
			r.put("name", g.get("name"));
			r.put("logo", g.get("logo"));
			r.put("member_num", "" + members(st, g).size());
			rows.add(r);
		}
		return rows;
	}

	static List<Object> feedRows(Store st, List<Map<String, Object>> feeds, Map<String, Object> viewer) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> f : feeds) {
			rows.add(feedRow(st, f, viewer));
		}
		return rows;
	}

	/** A post as the lists read it, seen by the viewer (or null). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> feedRow(Store st, Map<String, Object> f, Map<String, Object> viewer) {
		Map<String, Object> u = st.user(f.get("user_id"));
		Object vid = viewer == null ? "" : viewer.get("user_id");
		Map<String, Object> r = MoveNowServer.pick(f, "feed_id", "user_id", "content", "dateline", "group_name");
		r.put("user_name", u == null ? "" : AccountApi.name(u));
		r.put("avatar", u == null ? "" : u.get("avatar"));
		r.put("praise_count", "" + st.where("feed_praises", "feed_id", f.get("feed_id")).size());
		r.put("comment_count", "" + st.where("feed_comments", "feed_id", f.get("feed_id")).size());
		r.put("is_praise", st.where("feed_praises", "feed_id", f.get("feed_id"), "user_id", vid).isEmpty() ? 0 : 1);
		r.put("is_mine", vid.equals(f.get("user_id")) ? 1 : 0);
		List<Object> pics = new ArrayList<Object>();
		for (String p : (List<String>) f.get("paths")) {
			pics.add(MoveNowServer.one("pic", p));
		}
		r.put("pics", pics);
		return r;
	}
}
