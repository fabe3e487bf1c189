/*
 * Server replacement: users, login, SMS codes, registration, passwords, profiles, avatars,
 * follows, the app's version and the city list.
 */
package movenowserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {

	/** The version the server offers (app/Site/app_version); a test may change it. */
	public static final Map<String, Object> appVersion = new LinkedHashMap<String, Object>();

	/** The profile keys update_user may change, as the client names them → the user's keys. */
	static final String[][] PROFILE = { { "nickname", "nickname" }, { "signature", "signature" },
			{ "address", "address" }, { "birthday", "birthday" }, { "hobby", "hobby" }, { "email", "email" },
			{ "gender", "gender" }, { "mobile", "mobile" }, { "p_id", "province_id" }, { "c_id", "city_id" },
			{ "d_id", "district_id" } };

	static final Random random = new Random();
	static final Map<String, Object> NO_USER = MoveNowServer.fail("用户不存在");

	static void register(final MoveNowServer s) {
		final Store st = s.store;
		appVersion.putAll(MoveNowServer.map(s.reference.get("app_version")));
		s.route("app/User/login", req -> {
			String m = req.missing("username", "password");
			if (m != null) {
				return MoveNowServer.fail(m);
			}
			Map<String, Object> user = st.find("users", "username", req.get("username"));
			if (user == null || !String.valueOf(user.get("password")).equals(req.get("password"))) {
				return MoveNowServer.answer(701, "用户名或密码错误", null);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("token", st.login(user));
			data.put("verify_token", st.nextId());
			data.put("user", MoveNowServer.pick(user, "user_id", "username", "nickname"));
			return MoveNowServer.answer(703, "登录成功", data);
		});
		// QQ sign-in: login_info arrives cut at its first comma (the client's form), so only its presence is checked
		s.route("app/Login_qq", req -> req.missing("login_info") != null ? MoveNowServer.fail("QQ授权信息无效")
				: MoveNowServer.answer(704, "登录成功", null));
		s.route("sms/Register_captcha", req -> {
			if (st.find("users", "username", req.get("mobile")) != null) {
				return MoveNowServer.fail("该手机号已注册");
			}
			return sendCode(st, req, "register");
		});
		s.route("sms/retrieve_pwd_captcha", req -> {
			if (st.find("users", "username", req.get("mobile")) == null) {
				return MoveNowServer.fail("该手机号未注册");
			}
			return sendCode(st, req, "retrieve");
		});
		s.route("app/User/register", req -> {
			String m = req.missing("sms_captcha", "mobile", "pwd", "pwd2");
			if (m != null) {
				return MoveNowServer.fail(m);
			}
			if (!checkCode(st, req, "register")) {
				return MoveNowServer.fail("验证码错误");
			}
			if (!req.get("pwd").equals(req.get("pwd2"))) {
				return MoveNowServer.fail("两次输入的密码不一致");
			}
			if (st.find("users", "username", req.get("mobile")) != null) {
				return MoveNowServer.fail("该手机号已注册");
			}
			Map<String, Object> user = addUser(st, req.get("mobile"), req.get("pwd"));
			Map<String, Object> data = MoveNowServer.one("token", st.login(user));
			data.put("user", MoveNowServer.pick(user, "user_id", "username", "nickname"));
			return MoveNowServer.answer(610, "注册成功", data);
		});
		s.route("app/User/reg_info", req -> req.login(user -> {
			String m = req.missing("gender", "p_id", "c_id");
			if (m != null) {
				return MoveNowServer.fail(m);
			}
			user.put("nickname", req.get("nickname", ""));
			user.put("gender", req.get("gender"));
			user.put("province_id", req.get("p_id"));
			user.put("city_id", req.get("c_id"));
			user.put("district_id", req.get("d_id", "0"));
			user.put("address", req.get("reg_addr", ""));
			user.put("email", req.get("email", ""));
			return MoveNowServer.answer(1, "资料已完善", MoveNowServer.one("token", req.get("token")));
		}));
		MoveNowServer.Route verify = req -> {
			String m = req.missing("sms_captcha", "mobile");
			if (m != null) {
				return MoveNowServer.fail(m);
			}
			Map<String, Object> user = st.find("users", "username", req.get("mobile"));
			if (user == null || !checkCode(st, req, "retrieve")) {
				return MoveNowServer.fail("验证码错误");
			}
			Map<String, Object> t = st.insert("pwd_tokens", null, "user_id", user.get("user_id"),
					"retrieve_pwd_token", Long.toHexString(random.nextLong()));
			return MoveNowServer.answer(1, "验证成功", MoveNowServer.one("retrieve_pwd_token", t.get("retrieve_pwd_token")));
		};
		s.route("app/User/retrieve_pwd_mobile_1", verify);
		s.route("app/User/change_pwd_1", verify);
		s.route("app/User/retrieve_pwd_mobile_2", req -> {
			Map<String, Object> user = pwdTokenUser(st, req.get("retrieve_pwd_token"));
			if (user == null) {
				return MoveNowServer.fail("验证已失效，请重新获取验证码");
			}
			if (req.missing("pwd") != null || !req.get("pwd").equals(req.get("pwd2"))) {
				return MoveNowServer.fail("两次输入的密码不一致");
			}
			user.put("password", req.get("pwd"));
			st.table("pwd_tokens").remove(st.find("pwd_tokens", "retrieve_pwd_token", req.get("retrieve_pwd_token")));
			return MoveNowServer.answer(620, "密码已重置", null);
		});
		s.route("app/User/change_pwd", req -> {
			Map<String, Object> user = pwdTokenUser(st, req.get("retrieve_pwd_token"));
			if (user == null || !String.valueOf(user.get("username")).equals(req.get("mobile"))) {
				return MoveNowServer.fail("验证已失效，请重新获取验证码");
			}
			if (!String.valueOf(user.get("password")).equals(req.get("password"))) {
				return MoveNowServer.fail("旧密码错误");
			}
			if (req.missing("new_password") != null || !req.get("new_password").equals(req.get("new_password2"))) {
				return MoveNowServer.fail("两次输入的密码不一致");
			}
			user.put("password", req.get("new_password"));
			st.table("pwd_tokens").remove(st.find("pwd_tokens", "retrieve_pwd_token", req.get("retrieve_pwd_token")));
			return MoveNowServer.answer(1, "密码修改成功", null);
		});
		s.route("app/User/update_user", req -> req.login(user -> {
			String gender = req.get("gender");
			if (gender != null && !gender.matches("[012]|null")) {
				return MoveNowServer.fail("性别不正确");
			}
			for (String[] k : PROFILE) {
				String v = req.get(k[0]);
				// the client sends unset fields as the text "null"
				if (v != null && !"null".equals(v)) {
					user.put(k[1], v);
				}
			}
			return MoveNowServer.answer(1, "修改成功", null);
		}));
		s.route("app/User/upload", req -> req.login(user -> {
			if (!req.files.containsKey("avatar")) {
				return MoveNowServer.fail("请选择图片");
			}
			user.put("avatar", s.keepUpload(req.files.get("avatar"), "avatar.jpg"));
			return MoveNowServer.answer(1, "上传成功", MoveNowServer.one("avatar", user.get("avatar")));
		}));
		s.route("app/User/get_details", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> user = req.get("user_id") == null ? me : st.user(req.get("user_id"));
			if (user == null) {
				return me == null ? MoveNowServer.NO_LOGIN : NO_USER;
			}
			return MoveNowServer.ok(details(st, user, me));
		});
		s.route("app/User_common/follow", req -> req.login("users", "user_id", "user_id", NO_USER, (me, other) -> {
			List<Map<String, Object>> f = st.where("follows", "user1", me.get("user_id"), "user2", other.get("user_id"));
			if (!f.isEmpty()) {
				st.table("follows").remove(f.get(0));
				return MoveNowServer.ok("已取消关注");
			}
			st.insert("follows", null, "user1", me.get("user_id"), "user2", other.get("user_id"));
			return MoveNowServer.ok("关注成功");
		}));
		// designed for FollowActivity: the users this user follows, as FriendEnrollBean rows (user2 = followed)
		s.route("app/User_common/follow_list", req -> req.login(me -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> f : st.where("follows", "user1", me.get("user_id"))) {
				Map<String, Object> u = st.user(f.get("user2"));
				if (u != null) {
					rows.add(relation(u, f));
				}
			}
			return MoveNowServer.ok(MoveNowServer.one("rows", rows));
		}));
		s.route("app/Site/app_version", req -> {
			// the download link, absolute on this server
			Map<String, Object> v = new LinkedHashMap<String, Object>(appVersion);
			v.put("url", s.url() + v.get("url"));
			return MoveNowServer.ok(v);
		});
		s.route("app/District/cities", req -> {
			List<Object> rows = new ArrayList<Object>();
			for (Object d : (List<?>) s.reference.get("districts")) {
				if ("1".equals(MoveNowServer.map(d).get("level"))) {
					rows.add(d);
				}
			}
			return MoveNowServer.ok(MoveNowServer.one("rows", rows));
		});
	}

	/** Issues a six-digit SMS code for the mobile in the query, kept in "sms_codes" for the check (and a test). */
	static Object sendCode(Store st, MoveNowServer.Request req, String type) {
		String mobile = req.get("mobile", "");
		if (!isMobile(mobile)) {
			return MoveNowServer.fail("手机号码不正确");
		}
		// No text message is sent, unlike a real SMS service, which delivers the code to the
		// phone. The code is only stored in sms_codes, where checkCode and a test can read it; the
		// client gets back just the sms_captcha_token.
		Map<String, Object> c = st.insert("sms_codes", null, "type", type, "mobile", mobile,
				"sms_captcha", String.format("%06d", random.nextInt(1000000)),
				"sms_captcha_token", Long.toHexString(random.nextLong()));
		return MoveNowServer.answer(650, "验证码已发送", MoveNowServer.one("sms_captcha_token", c.get("sms_captcha_token")));
	}

	static boolean isMobile(String text) {
		return text != null && text.matches("1[3-9]\\d{9}");
	}

	/** Whether the request's token, code and mobile match an issued code of the type; a matching code is used up. */
	static boolean checkCode(Store st, MoveNowServer.Request req, String type) {
		List<Map<String, Object>> c = st.where("sms_codes", "type", type, "sms_captcha_token",
				req.get("sms_captcha_token"), "sms_captcha", req.get("sms_captcha"), "mobile", req.get("mobile"));
		if (c.isEmpty()) {
			return false;
		}
		st.table("sms_codes").remove(c.get(0));
		return true;
	}

	static Map<String, Object> pwdTokenUser(Store st, String token) {
		Map<String, Object> t = st.find("pwd_tokens", "retrieve_pwd_token", token);
		return t == null ? null : st.user(t.get("user_id"));
	}

	/** A user as the lists of people show them: user_id, nickname, signature, avatar, gender, age. */
	static Map<String, Object> person(Map<String, Object> u) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "user_id", "nickname", "signature", "avatar", "gender" }) {
			r.put(k, u.get(k));
		}
		long birthday = MoveNowServer.toLong(u.get("birthday"));
		r.put("age", birthday <= 0 ? "保密" : String.valueOf((MoveNowServer.now() - birthday) / 31536000));
		return r;
	}

	/** The user of a relation (follow, friend request, friend, block) as the lists of people show them, with the relation's user1 and user2. */
	static Map<String, Object> relation(Map<String, Object> u, Map<String, Object> rel) {
		Map<String, Object> r = person(u);
		r.put("user1", rel.get("user1"));
		r.put("user2", rel.get("user2"));
		return r;
	}

	/** The user's nickname, or the username when none is set. */
	static String name(Map<String, Object> user) {
		String n = String.valueOf(user.get("nickname"));
		return n.isEmpty() || "null".equals(n) ? String.valueOf(user.get("username")) : n;
	}

	/** get_details: the profile (PersonalBean's keys) and what another user's page reads (GPersonalData's: the last activity applied to, a group, posts). */
	static Map<String, Object> details(Store st, Map<String, Object> user, Map<String, Object> me) {
		Map<String, Object> d = new LinkedHashMap<String, Object>(user);
		d.remove("password");
		d.putAll(person(user));
		d.put("is_follow", me != null && !st.where("follows", "user1", me.get("user_id"), "user2",
				user.get("user_id")).isEmpty() ? "1" : "0");
		d.put("is_friend", me != null && !st.where("friends", "user1", me.get("user_id"), "user2",
				user.get("user_id")).isEmpty() ? "1" : "0");
		List<Map<String, Object>> applies = st.where("applies", "user_id", user.get("user_id"));
		Map<String, Object> a = applies.isEmpty() ? null : st.find("activities", "match_id", applies.get(0).get("match_id"));
		d.put("sp_act_apply", MoveNowServer.one("title", a == null ? "" : a.get("title")));
		GroupApi.addProfile(st, d, user, me);
		return d;
	}

	/** Adds a user as registration does; returns the row. */
	public static Map<String, Object> addUser(Store st, String username, String password) {
		return st.insert("users", "user_id", "username", username, "password", password, "mobile", username,
				"nickname", "", "signature", "", "avatar", "", "gender", "0", "birthday", "0", "hobby", "",
				"email", "", "address", "", "province_id", "0", "city_id", "0", "district_id", "0");
	}
}
