/*
 * Drives the account flows end to end through Robolectric-built activities: login from the mine
 * tab, a cancelled QQ sign-in, SMS registration with profile completion, password recovery and
 * change, profile display and edits, avatar change, logout and following a member. Each test seeds
 * accounts with AccountApi.addUser or user(...), then walks the screens by clicking views and
 * building the next activity from the intent the previous one started. The checks read
 * GlobalApplication fields, the userinfo and cityinfo preferences and the stored user maps. Any
 * check that has to wait for a request to finish goes through waitFor rather than a plain assert.
 */
package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.fragment.ProfileFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import movenowserver.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Account, profile and settings, from the start against the server replacement. */
public class AccountTest extends Host {

	@Test
	public void logInFromTheMineTab() throws Exception {
		// The map's user_id is compared later with the user that the issued token resolves to.
		Map<String, Object> user = user("13800000001", "小明");
		// Same arguments the guest test below uses, so the screen starts with nobody logged in.
		StartActivity start = start("default", "");
		Intent i = mineTab(start);
		// The mine tab's intent is passed unchanged into LoginActivity, so the myaction extra
		// arrives with it.
		assertEquals("tomine", i.getStringExtra("myaction"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		// The empty-field checks run in order: username first, then password.
		click(login, R.id.login_btn);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.usernameet, "13800000001");
		click(login, R.id.login_btn);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.passwordet, "wrong");
		click(login, R.id.login_btn);
		// A wrong password must leave no token behind.
		toast("用户名或密码错误");
		assertNull(GlobalApplication.token);

		type(login, R.id.passwordet, "secret");
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		// A successful login finishes LoginActivity with RESULT_OK and stores both the username
		// and the password in the userinfo preferences.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(user.get("user_id"), st.userByToken(GlobalApplication.token).get("user_id"));
		assertEquals("小明", GlobalApplication.nickname);
		assertEquals("13800000001", prefs("userinfo").getString("username", null));
		assertEquals("secret", prefs("userinfo").getString("password", null));
		// Passing the result back to StartActivity is what switches the shown fragment to
		// ProfileFragment.
		shadowOf(start).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(shown(start, Fragment.class) instanceof ProfileFragment);
	}

	@Test
	public void qqSignInCancelledStaysLoggedOut() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Under the test environment the QQ button reports "Authorize cancel"; the screen stays
		// open and no token is set.
		click(login, R.id.qq_btn);
		assertEquals("Authorize cancel", ShadowToast.getTextOfLatestToast());
		assertNull(GlobalApplication.token);
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerWithTheSmsCodeThenCompleteTheProfile() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("myaction", "tomine")).setup().get();
		click(login, R.id.register_btn);
		Intent ri = shadowOf(login).getNextStartedActivity();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, ri).setup().get();
		// A seven-digit number is refused before any code is sent.
		type(reg, R.id.register_mobile, "1380000");
		click(reg, R.id.register_get_code);
		assertEquals("手机号码不正确！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_mobile, "13800000009");
		click(reg, R.id.register_get_code);
		toast("验证码已发送");
		// Reads the code that was actually issued, so the test never has to predict it.
		String code = (String) st.table("sms_codes").get(0).get("sms_captcha");
		type(reg, R.id.pwd, "pass,1");
		// "123" is refused by its format alone, whereas a six-digit wrong code gets as far as the
		// code check and gets "验证码错误" instead.
		type(reg, R.id.register_code, "123");
		click(reg, R.id.register_next);
		assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code certain to differ from the issued one: 111111 when the issued
		// code is 000000, otherwise 000000.
		type(reg, R.id.register_code, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.register_next);
		toast("验证码错误");
		// A wrong code must not create any user row.
		assertTrue(st.table("users").isEmpty());

		type(reg, R.id.register_code, code);
		click(reg, R.id.register_next);
		waitFor(reg::isFinishing);
		Map<String, Object> user = st.find("users", "username", "13800000009");
		// The test relies on the map returned by find reflecting later edits, which the profile
		// checks below depend on too.
		assertEquals("pass,1", user.get("password"));
		assertEquals(user, st.userByToken(GlobalApplication.token));
		assertEquals(user.get("user_id"), GlobalApplication.user_id);
		assertEquals("13800000009", prefs("userinfo").getString("username", null));
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		// Returning RegisterActivity's result to LoginActivity makes the login screen finish with
		// RESULT_OK as well.
		shadowOf(login).receiveResult(ri, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		PerfectInfoActivity info = follow(reg);
		// Back is refused until the profile is complete; submit then checks gender, address and
		// nickname, in that order.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("请完善您的个人资料", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		click(info, R.id.submitLinearLayout);
		assertEquals("请选择性别！", ShadowToast.getTextOfLatestToast());
		click(info, R.id.layout_sex);
		// Row tag 2 is stored as gender "2".
		choose(2);
		click(info, R.id.submitLinearLayout);
		assertEquals("请选择地址！", ShadowToast.getTextOfLatestToast());
		click(info, R.id.layout_city);
		// Confirms the address dialog with its default choice. tv_city reads "province-city", so
		// split("-") gives the two names, each checked against the cityinfo entry keyed by the id
		// stored on the user.
		click(ShadowDialog.getLatestDialog(), R.id.view_address_ok);
		String[] city = ((TextView) info.findViewById(R.id.tv_city)).getText().toString().split("-");
		click(info, R.id.layout_nickname);
		fill(info, "阿强");
		click(info, R.id.submitLinearLayout);
		waitFor(info::isFinishing);
		assertEquals("阿强", user.get("nickname"));
		assertEquals("2", user.get("gender"));
		assertEquals(city[0], prefs("cityinfo").getString((String) user.get("province_id"), null));
		assertEquals(city[1], prefs("cityinfo").getString((String) user.get("city_id"), null));
	}

	@Test
	public void recoverTheForgottenPasswordThenChangeIt() throws Exception {
		// The account starts with password "old".
		Map<String, Object> user = AccountApi.addUser(st, "13800000001", "old");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forgetpwd);
		// asked keeps the request intent, because FindPwdActivity's result is later delivered to
		// login against it.
		Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
		FindPwdActivity find = follow(login);
		type(find, R.id.register_mobile, "13800000001");
		click(find, R.id.register_get_code);
		toast("验证码已发送");
		type(find, R.id.register_code, (String) st.table("sms_codes").get(0).get("sms_captcha"));
		click(find, R.id.register_next);
		waitFor(find::isFinishing);
		answer(login, asked, find);
		// Login closes once recovery has succeeded.
		assertTrue(login.isFinishing());
		FindPwdFinallyActivity last = follow(find);
		click(last, R.id.confirm);
		// The confirm checks run in order: empty new password, mismatch between the two fields,
		// then success.
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		type(last, R.id.content1, "new,1");
		type(last, R.id.content2, "new,2");
		click(last, R.id.confirm);
		toast("两次输入的密码不一致");
		type(last, R.id.content2, "new,1");
		click(last, R.id.confirm);
		toast("找回密码成功");
		LoginActivity again = follow(last);
		// After recovery the login screen is reopened with myaction "findpwd".
		assertEquals("findpwd", again.getIntent().getStringExtra("myaction"));
		type(again, R.id.usernameet, "13800000001");
		type(again, R.id.passwordet, "new,1");
		click(again, R.id.login_btn);
		waitFor(again::isFinishing);
		assertEquals(user, st.userByToken(GlobalApplication.token));

		ModifyPwdStep1Activity step1 = Robolectric.buildActivity(ModifyPwdStep1Activity.class).setup().get();
		// The first step shows the bound phone of the logged-in user, so the login just above must
		// have worked.
		assertEquals("账号绑定手机：13800000001", text(step1, R.id.register_mobile1));
		click(step1, R.id.register_get_code);
		toast("验证码已发送");
		type(step1, R.id.register_code, (String) st.table("sms_codes").get(0).get("sms_captcha"));
		click(step1, R.id.register_next);
		waitFor(step1::isFinishing);
		ModifyPwdActivity modify = follow(step1);
		// "old" was replaced by "new,1" during recovery, so it is refused here as the old
		// password.
		type(modify, R.id.content, "old");
		type(modify, R.id.content1, "new,2");
		type(modify, R.id.content2, "new,2");
		click(modify, R.id.confirm);
		toast("旧密码错误");
		type(modify, R.id.content, "new,1");
		click(modify, R.id.confirm);
		waitFor(modify::isFinishing);
		assertEquals("new,2", user.get("password"));
		assertEquals("new,2", prefs("userinfo").getString("password", null));
		// Clearing the token makes start(...) log in again, and the login succeeds only with the
		// changed password "new,2".
		GlobalApplication.token = null;
		start("13800000001", "new,2");
		assertEquals(user, st.userByToken(GlobalApplication.token));
	}

	@Test
	public void theMineTabShowsTheProfileAndAGuestSeesGuest() throws Exception {
		StartActivity guest = start("default", "");
		mineTab(guest);
		assertEquals("游客", text(guest, R.id.nickname));

		// The signature is put on the stored user before the start screen loads, so the profile
		// shows it.
		user("13800000001", "小明").put("signature", "爱跑步");
		StartActivity start = myTab("小明");
		assertEquals("爱跑步", text(start, R.id.myinfo));
	}

	@Test
	public void editTheProfileFieldByField() throws Exception {
		Map<String, Object> user = AccountApi.addUser(st, "13800000001", "secret");
		StartActivity start = myTab("13800000001");
		ProfileDetailActivity detail = tap(start, R.id.layout_myinfo);

		click(detail, R.id.layout_nickname);
		FillInfoActivity fill = follow(detail);
		// An empty nickname is refused and the editor stays open.
		click(fill, R.id.button_forward);
		assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(fill.isFinishing());
		// Each entry is {row id, stored field, value}; the loop clicks the row, fills the editor
		// it opens and waits until the stored field equals the value.
		Object[][] edits = { { R.id.layout_nickname, "nickname", "跑者" }, { R.id.layout_myinfo, "signature", "天天跑,也游泳" },
				{ R.id.layout_hobby, "hobby", "篮球" }, { R.id.layout_mobilephone, "mobile", "13900000000" },
				{ R.id.layout_email, "email", "a@b.cn" } };
		for (Object[] e : edits) {
			click(detail, (Integer) e[0]);
			fill(detail, (String) e[2]);
			waitFor(() -> e[2].equals(user.get(e[1])));
		}
		click(detail, R.id.layout_sex);
		// Row tag 1 is stored as gender "1", which the profile later shows as 女.
		choose(1);
		waitFor(() -> "1".equals(user.get("gender")));
		click(detail, R.id.layout_birthday);
		Dialog birth = ShadowDialog.getLatestDialog();
		((DatePicker) birth.findViewById(R.id.view_birth_date)).updateDate(2000, 0, 1);
		click(birth, R.id.view_birth_ok);
		waitFor(() -> !"0".equals(user.get("birthday")));
		click(detail, R.id.layout_city);
		click(ShadowDialog.getLatestDialog(), R.id.view_address_ok);
		// The stored city_id changes from "0" once the default address is confirmed.
		waitFor(() -> !"0".equals(user.get("city_id")));
		String city = text(detail, R.id.tv_city);

		detail.finish();
		// Pausing and resuming the start screen is what makes it show the edited nickname.
		startScreen.pause().resume();
		waitFor(() -> "跑者".equals(text(start, R.id.nickname)));
		ProfileDetailActivity shown = tap(start, R.id.layout_myinfo);
		assertEquals("天天跑,也游泳", text(shown, R.id.tv_myinfo));
		assertEquals("篮球", text(shown, R.id.tv_hobby));
		assertEquals("13900000000", text(shown, R.id.tv_mobilephone));
		assertEquals("a@b.cn", text(shown, R.id.tv_email));
		assertEquals("女", text(shown, R.id.tv_sex));
		assertEquals(city, text(shown, R.id.tv_city));
		assertTrue(Integer.parseInt(text(shown, R.id.tv_birthday)) >= 25);
	}

	@Test
	public void changeTheAvatar() throws Exception {
		Map<String, Object> user = AccountApi.addUser(st, "13800000001", "secret");
		StartActivity start = myTab("13800000001");
		ProfileDetailActivity detail = tap(start, R.id.layout_myinfo);
		click(detail, R.id.layout_portrait);
		Intent gi = shadowOf(detail).getNextStartedActivity();
		// The portrait request asks for a maximum width of 512.
		assertEquals(512, gi.getIntExtra("maxW", 0));
		ActivityController<GetPicActivity> camera = Robolectric.buildActivity(GetPicActivity.class, gi).setup();
		click(camera.get(), R.id.take_photo);
		Uri shot = shadowOf(camera.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// After the screen is recreated, a camera result with request code 1 must still pass on
		// the path it gave the camera as real_path.
		camera.recreate(); // the phone turns while the camera is open
		camera.get().onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), shadowOf(camera.get()).getNextStartedActivity().getStringExtra("real_path"));
		// A fresh GetPicActivity from the same intent tests the gallery route separately.
		GetPicActivity pick = Robolectric.buildActivity(GetPicActivity.class, gi).setup().get();
		click(pick, R.id.getpicture_g);
		Intent gallery = shadowOf(pick).getNextStartedActivity();
		// Writes a real 64x64 JPEG, so the gallery result points at a file that decodes.
		File photo = new File(detail.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent ti = shadowOf(pick).getNextStartedActivity();
		TailorImageActivity tailor = Robolectric.buildActivity(TailorImageActivity.class, ti).setup().get();
		click(tailor, R.id.choice);
		assertEquals("添加照片成功", ShadowToast.getTextOfLatestToast());
		// The cropping screen's result goes back to the picker, which then finishes.
		answer(pick, ti, tailor);
		assertTrue(pick.isFinishing());
		// A .gif result is refused with an alert before the picker's real result is delivered.
		shadowOf(detail).receiveResult(gi, Activity.RESULT_OK, new Intent().putExtra("uri", Uri.parse("file:///sdcard/a.gif")));
		assertEquals("您选择的不是有效的图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(detail, gi, pick);
		// avatar starts as "" and becomes a path under /uploads/ after the upload.
		waitFor(() -> !"".equals(user.get("avatar")));
		String avatar = (String) user.get("avatar");
		assertTrue(avatar.startsWith("/uploads/"));
		// The portrait must end up decoded from a .jpg file path, not from a resource.
		waitFor(() -> String.valueOf(shadowOf(bitmap(detail, R.id.iv_portrait)).getCreatedFromPath()).endsWith(".jpg"));
		detail.finish();
		startScreen.pause().resume();
		// Waits until the mine tab's image is a bitmap whose shadow reports resource id -1, i.e.
		// one not loaded by resource id.
		waitFor(() -> bitmap(start, R.id.imgiv) != null && shadowOf(bitmap(start, R.id.imgiv)).getCreatedFromResId() == -1);
	}

	@Test
	public void logOutInTheSettings() throws Exception {
		user("13800000001", "小明");
		StartActivity start = myTab("小明");
		SettingActivity setting = tap(start, R.id.toSetup);
		click(setting, R.id.logout);
		// Runs the posted logout work before the asserts.
		ShadowLooper.idleMainLooper();
		assertNull(GlobalApplication.token);
		assertNull(GlobalApplication.username);
		// Logout removes both stored credentials.
		assertNull(prefs("userinfo").getString("username", null));
		assertNull(prefs("userinfo").getString("password", null));
		assertEquals("游客", text(start, R.id.nickname));
		assertFalse(shown(start, Fragment.class) instanceof ProfileFragment);
	}

	@Test
	public void followAMemberAndListTheFollowed() throws Exception {
		AccountApi.addUser(st, "13800000001", "secret");
		Map<String, Object> other = user("13800000002", "阿花");
		StartActivity start = start("13800000001", "secret");
		GroupPersonalActivity member = Robolectric.buildActivity(GroupPersonalActivity.class,
				new Intent().putExtra("user_id", (String) other.get("user_id"))).setup().get();
		// The button reads 添加关注 while not following and 取消关注 after a successful follow.
		waitFor(() -> "添加关注".equals(text(member, R.id.attention_tv)));
		click(member, R.id.attention_tv);
		waitFor(() -> "取消关注".equals(text(member, R.id.attention_tv)));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		mineTab(start);
		click(start, R.id.followBar);
		ActivityController<FollowActivity> fc = open(start);
		FollowActivity follow = fc.get();
		ListView list = follow.findViewById(R.id.listView);
		// The follow list holds exactly the one member followed above.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("阿花", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText());

		click(member, R.id.attention_tv);
		toast("已取消关注");
		// Resuming the follow screen reloads it, so the unfollow empties the list.
		fc.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	// --- helpers ---

	/** The start with my stored login, on the mine tab once it shows me by this name. */
	private static StartActivity myTab(String nickname) throws Exception {
		// Logs in with the fixed credentials, so callers must create that account first. Callers
		// that use AccountApi.addUser pass the phone number, because that is what the tab shows
		// for such a user in these tests.
		StartActivity start = start("13800000001", "secret");
		mineTab(start);
		waitFor(() -> nickname.equals(text(start, R.id.nickname)));
		return start;
	}

	/** Picks the row with this index in the open choice dialog (gender). */
	private static void choose(int index) {
		// Rows are found by an Integer tag equal to the index; idling runs the click's posted
		// work.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_choice_list).findViewWithTag(index).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static Bitmap bitmap(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// Returns null for any drawable that is not a BitmapDrawable, so polling callers keep
		// waiting until one is set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static SharedPreferences prefs(String name) {
		// The same named preference files that the app under test writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
