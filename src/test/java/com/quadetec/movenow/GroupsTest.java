/*
 * Drives the app's group and feed screens end to end under Robolectric, seeding rows straight into
 * the store st through GroupApi and st.insert, then tapping views and checking both what the
 * screen shows and what the store holds. Every test logs in as the first user through start, opens
 * a sub-tab of StartActivity, and follows the activities each tap launches. The list helpers turn
 * adapter items into plain label strings by reflection, so assertions compare ordered string
 * lists. The app loads its data asynchronously, so list and text checks poll through waitFor,
 * waitRows and waitEquals instead of asserting at once.
 */
package com.quadetec.movenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quadetec.movenow.fragment.ActionFragment;
import com.quadetec.movenow.fragment.GroupFragment;
import com.quadetec.movenow.message.AddFriendToGroupListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import movenowserver.GroupApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Groups and the feed, from the start against the server replacement. */
public class GroupsTest extends Host {

	/**
	 * Picture list for addPost when a post has none; one instance is shared by every test, so
	 * nothing may add to it.
	 */
	private static final List<String> NONE = new ArrayList<String>();
	/**
	 * The three users, recreated by users() before every test; me carries the phone that start
	 * logs in with.
	 */
	private Map<String, Object> me, ann, bob;

	@Before
	public void users() {
		// Phone numbers act as login names, and group pages show the host's phone after 创建者：, e.g.
		// ann's 13900000002 in myGroupsAndAGroupsPage.
		me = user("13900000001", "小明");
		ann = user("13900000002", "安娜");
		bob = user("13900000003", "阿波");
	}

	/** The start with my stored login, on a sub-tab of the activity tab (R.id.tv2 动态, R.id.tv3 群). */
	private static StartActivity start(int subTab) throws Exception {
		// The sub-tab is clicked before returning, so callers can look up its fragment with shown
		// right away.
		StartActivity start = start("13900000001", "secret");
		click(start, subTab);
		return start;
	}

	/** A group of My groups, opened by a tap on its row. */
	private GroupActivity myGroup(StartActivity start, String name) throws Exception {
		ListView list = list(shown(start, GroupFragment.class).getView(), R.id.listView);
		// The group list fills asynchronously, so the tap waits until the named row has arrived.
		waitFor(() -> names(list).contains(name));
		// names reads the adapter without the header row while the ListView counts it, hence +1:
		// the first group, adapter index 0, is tapped at position 1.
		list.performItemClick(null, names(list).indexOf(name) + 1, 0);
		GroupActivity page = follow(start);
		// A non-empty groupName is the sign that the group's details have loaded.
		waitFor(() -> text(page, R.id.groupName).length() > 0);
		return page;
	}

	/** The rows' names of a list (the app's adapter behind headers and menus). */
	private static List<String> names(AbsListView list) {
		// Reads through rows rather than list.getAdapter(), so header wrappers do not shift
		// indexes.
		ListAdapter a = rows(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			names.add(label(a.getItem(i)));
		}
		return names;
	}

	/**
	 * Tries the getters in order and returns the first that exists on the row's class, so an item
	 * with getName but no getActivity_name yields its name; a getter that exists but returns null
	 * still gives "null".
	 */
	private static String label(Object row) {
		for (String getter : new String[] { "getActivity_name", "getName", "getNickname", "getContent" }) {
			try {
				// An exception thrown inside the getter arrives as InvocationTargetException, a
				// ReflectiveOperationException, so it also falls through to the next getter.
				return String.valueOf(row.getClass().getMethod(getter).invoke(row));
			} catch (ReflectiveOperationException e) {
				// the next getter
			}
		}
		// With none of the getters present, the row's toString is its label.
		return String.valueOf(row);
	}

	private static ListView list(Object in, int id) {
		// Takes either an Activity or a view root such as a fragment's getView(), so one helper
		// serves both; the cast fails if the id is not a ListView.
		return (ListView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
	}

	private static String toast() {
		// Robolectric keeps the last toast's text, so after a click that shows no toast this still
		// returns the earlier one.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitRows(AbsListView list, String... names) throws Exception {
		// Compares the whole ordered list, so both row count and order must match exactly.
		waitEquals(Arrays.asList(names), () -> names(list));
	}

	/** The picture picker (GetPicActivity) that from opened answers with a picture file. */
	private static void pick(Activity from) throws Exception {
		// Consumes the most recent start-for-result from this activity; with none pending this is
		// null and .intent throws.
		Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
		// Writes a small fixed PNG into a temporary file so that the upload code has a real image
		// to read.
		File f = File.createTempFile("pic", ".png");
		Files.write(f.toPath(), java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		// Answers the captured request with RESULT_OK and the file's Uri under the extra "uri".
		shadowOf(from).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(f)));
	}

	/** Confirms the app's IsOkDialog that is showing. */
	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails at once if the confirmation dialog was never shown or has already closed.
		assertTrue(d.isShowing());
		click(d, R.id.dialog_determine);
	}

	private Map<String, Object> membership(Map<String, Object> g, Map<String, Object> u) {
		// Returns the first group_members row for the pair, or null. Status values seen in these
		// tests: "1" a member, "0" waiting for review, "2" refused.
		List<Map<String, Object>> m = st.where("group_members", "group_id", g.get("group_id"), "user_id", u.get("user_id"));
		return m.isEmpty() ? null : m.get(0);
	}

	private Map<String, Object> activity(Map<String, Object> g, String title) {
		// The first name after the table is the id column that insert fills; the row is hosted by
		// the group's host and tied to it through group_id.
		return st.insert("activities", "match_id", "user_id", g.get("host"), "title", title, "type", "跑步",
				"collection_time", "1893452400", "address", "玄武湖", "time", "1893456000", "end_time", "1893463200",
				"people_num", "20", "join_num", "0", "male_price", "0", "female_price", "0", "cover", "",
				"group_id", g.get("group_id"), "apply_verify", "0");
	}

	// My groups and a group's page
	@Test
	public void myGroupsAndAGroupsPage() throws Exception {
		// The last argument is the review flag, stored as is_verify; "0" lets applicants in at
		// once.
		Map<String, Object> g = GroupApi.addGroup(st, ann, "晨跑团", "5", "跑步", "0");
		// Status "1" makes me a full member without going through review.
		GroupApi.addMember(st, g, me, "1");
		GroupApi.addPost(st, ann, "明早六点集合", g, NONE);
		activity(g, "环湖十公里");
		GroupApi.addGroup(st, bob, "别人的群", "5", "跑步", "0");
		StartActivity start = start(R.id.tv3);
		GroupActivity page = myGroup(start, "晨跑团");
		assertEquals(Arrays.asList("晨跑团"), names(list(shown(start, GroupFragment.class).getView(), R.id.listView)));
		assertEquals("创建者：13900000002", text(page, R.id.groupName));
		// The createTime view shows the group id after "ID:".
		assertEquals("ID:" + g.get("group_id"), text(page, R.id.createTime));
		// Only the group's own post appears on its page.
		assertEquals(Arrays.asList("明早六点集合"), names(list(page, R.id.listView)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.vpContains).getVisibility());
		click(page, R.id.huodong);
		// As a member, the activities button opens GroupActActivity directly.
		assertEquals(GroupActActivity.class.getName(), started(page));
	}

	// Find groups: keyword, category, order
	@Test
	public void findGroups() throws Exception {
		Map<String, Object> ball = GroupApi.addGroup(st, ann, "篮球之家", "2", "篮球", "0");
		GroupApi.addMember(st, ball, bob, "1");
		// The same host but with review on ("1"), which the later ordering checks depend on.
		GroupApi.addGroup(st, ann, "羽毛球俱乐部", "3", "羽毛球", "1");
		StartActivity start = start(R.id.tv3);
		shown(start, GroupFragment.class).getView().findViewById(R.id.joinGroup).performClick();
		AddGroupActivity find = follow(start);
		ListView list = list(find, R.id.listView);
		// In the default order the group added later comes first.
		waitRows(list, "羽毛球俱乐部", "篮球之家");

		EditText search = (EditText) find.findViewById(R.id.searchEdit);
		// A keyword search for 篮球 keeps only the group whose name contains it.
		search.setText("篮球");
		click(find, R.id.toSearch);
		waitRows(list, "篮球之家");
		// The keyword is cleared so that the category and order checks below run on the full set.
		search.setText("");

		click(find, R.id.sort);
		ExpandableListView types = (ExpandableListView) find.findViewById(R.id.expandablelistview);
		// The category adapter loads asynchronously; five category groups mark it as ready, and
		// index 2 is 羽毛球.
		waitFor(() -> types.getExpandableListAdapter() != null && types.getExpandableListAdapter().getGroupCount() == 5);
		assertEquals("羽毛球", types.getExpandableListAdapter().getGroup(2));
		// Builds the category's first child view straight from the adapter and taps its first grid
		// cell, which picks 羽毛球, as sortTxt then shows.
		View child = types.getExpandableListAdapter().getChildView(2, 0, true, null, types);
		((AbsListView) child.findViewById(R.id.choose_mygridview)).performItemClick(null, 0, 0);
		waitRows(list, "羽毛球俱乐部");
		assertEquals("羽毛球", text(find, R.id.sortTxt));

		click(find, R.id.sort);
		// allStyle drops the category filter, bringing both groups back.
		click(find, R.id.allStyle);
		waitFor(() -> names(list).size() == 2);
		click(find, R.id.hot);
		// Popup entry 1 is the 热门 order; the group with an extra member (bob) then leads,
		// reversing the default order.
		popup().performItemClick(null, 1, 0);
		waitRows(list, "篮球之家", "羽毛球俱乐部");
		assertEquals("热门", text(find, R.id.hotTxt));
	}

	// Apply to join: review off makes a member at once, review on waits for the host
	@Test
	public void applyToJoin() throws Exception {
		Map<String, Object> open = GroupApi.addGroup(st, ann, "篮球之家", "2", "篮球", "0");
		Map<String, Object> strict = GroupApi.addGroup(st, ann, "羽毛球俱乐部", "3", "羽毛球", "1");
		StartActivity start = start(R.id.tv3);
		shown(start, GroupFragment.class).getView().findViewById(R.id.joinGroup).performClick();
		AddGroupActivity find = follow(start);
		ListView list = list(find, R.id.listView);
		// The found list holds the strict group first and the open one second.
		waitFor(() -> names(list).size() == 2);

		// Position 2 is adapter index 1, the open group, because of the header row.
		list.performItemClick(null, 2, 0);
		GroupActivity page = follow(find);
		waitFor(() -> text(page, R.id.groupName).length() > 0);
		click(page, R.id.member);
		// Before joining, the members button is blocked with a toast.
		assertEquals("请先加入群！", toast());
		click(page, R.id.toJoin);
		fill(page, "", "小明");
		toast("已申请加入群组！");
		// Applying finishes the group page.
		assertTrue(page.isFinishing());
		// With review off, me is stored at once as member "1" under the nickname entered.
		assertEquals(Arrays.asList("1", "小明"), Arrays.asList(membership(open, me).get("status"), membership(open, me).get("nickname")));

		// Position 1 is the strict group, with review on.
		list.performItemClick(null, 1, 0);
		GroupActivity second = follow(find);
		waitFor(() -> text(second, R.id.groupName).length() > 0);
		click(second, R.id.toJoin);
		fill(second, "明明");
		toast("已申请加入群组！");
		// With review on, the application waits at status "0".
		assertEquals("0", membership(strict, me).get("status"));
		list.performItemClick(null, 1, 0);
		GroupActivity waiting = follow(find);
		waitFor(() -> text(waiting, R.id.groupName).length() > 0);
		// While the application is pending, the join button is hidden.
		assertEquals(View.GONE, waiting.findViewById(R.id.toJoin).getVisibility());
		click(waiting, R.id.huodong);
		assertEquals("请等待审核通过后进入！", toast());
		// The blocked activities tap must start nothing.
		assertNull(shadowOf(waiting).getNextStartedActivity());
	}

	// Create a group; it shows in My groups
	@Test
	public void createGroup() throws Exception {
		StartActivity start = start(R.id.tv3);
		GroupFragment groups = shown(start, GroupFragment.class);
		groups.getView().findViewById(R.id.createGroup).performClick();
		CreateGroupActivity create = follow(start);
		click(create, R.id.button_forward);
		// Saving checks the name first, then the type, each with its own toast.
		assertEquals("请输入群组名称！", toast());
		click(create, R.id.layout_nickname);
		fill(create, "周末骑行");
		click(create, R.id.button_forward);
		assertEquals("请选择群组类型！", toast());
		click(create, R.id.layout_myinfo);
		Dialog types = ShadowDialog.getLatestDialog();
		// The type picker fills its ten options asynchronously; index 8 is 跑步.
		waitFor(() -> ((ViewGroup) types.findViewById(R.id.view_choice_list)).getChildCount() == 10);
		((ViewGroup) types.findViewById(R.id.view_choice_list)).getChildAt(8).performClick();
		assertEquals("跑步", text(create, R.id.tv_myinfo));
		type(create, R.id.etGroupIntro, "每周六骑车");
		click(create, R.id.layout_portrait);
		pick(create);
		((ToggleButton) create.findViewById(R.id.group_is_review_toggle)).setChecked(true);
		click(create, R.id.button_forward);
		// A successful save finishes the create page.
		waitFor(() -> create.isFinishing());

		Map<String, Object> g = st.find("groups", "name", "周末骑行");
		assertEquals(Arrays.asList("5", "跑步", "每周六骑车", "1", "13900000001"),
				Arrays.asList(g.get("type_id"), g.get("type"), g.get("description"), g.get("is_verify"), g.get("foundername")));
		// The picked picture is uploaded and the logo path stored under /uploads/.
		assertTrue(String.valueOf(g.get("logo")).startsWith("/uploads/"));
		// Reloads My groups so that the new group's row can appear; myGroup would otherwise wait
		// on the old list.
		groups.onRefresh();
		assertEquals("创建者：13900000001", text(myGroup(start, "周末骑行"), R.id.groupName));
	}

	// Manage a group as its host; a member sees it read-only
	@Test
	public void manageGroup() throws Exception {
		Map<String, Object> mine = GroupApi.addGroup(st, me, "夜跑团", "5", "跑步", "1");
		// ann's application is pending, which is what makes the newNum badge visible for the host.
		GroupApi.addMember(st, mine, ann, "0");
		Map<String, Object> theirs = GroupApi.addGroup(st, ann, "足球队", "1", "足球", "0");
		GroupApi.addMember(st, theirs, me, "1");
		StartActivity start = start(R.id.tv3);
		GroupActivity page = myGroup(start, "夜跑团");
		click(page, R.id.toManager);
		// The request intent is peeked before follow, so answer can later hand the manager's
		// result back to page.
		Intent asked = shadowOf(page).peekNextStartedActivityForResult().intent;
		GroupManagerActivity manager = follow(page);
		waitFor(() -> text(manager, R.id.txtGroupName).equals("夜跑团")
				&& manager.findViewById(R.id.newNum).getVisibility() == View.VISIBLE);
		assertEquals("跑步", text(manager, R.id.txtType));
		type(manager, R.id.groupIntro, "");
		click(manager, R.id.button_forward);
		// An emptied description is rejected before anything is sent.
		assertEquals("请选群组描述！", toast());
		click(manager, R.id.layout_txtGroupName);
		fill(manager, "夜跑俱乐部");
		type(manager, R.id.groupIntro, "每晚八点");
		((ToggleButton) manager.findViewById(R.id.group_is_review_toggle)).setChecked(false);
		click(manager, R.id.photo);
		pick(manager);
		click(manager, R.id.button_forward);
		toast("修改成功！");
		// The row maps from st are live, so mine already reflects the edits, including is_verify
		// back to "0".
		assertEquals(Arrays.asList("夜跑俱乐部", "每晚八点", "0"),
				Arrays.asList(mine.get("name"), mine.get("description"), mine.get("is_verify")));
		assertTrue(String.valueOf(mine.get("logo")).startsWith("/uploads/"));
		answer(page, asked, manager);
		// Once the result reaches the group page, its title shows the new name.
		assertEquals("夜跑俱乐部", text(page, R.id.text_title));

		click(start, R.id.tv2);
		click(start, R.id.tv3);
		GroupActivity other = myGroup(start, "足球队");
		click(other, R.id.toManager);
		GroupManagerActivity readOnly = follow(other);
		waitFor(() -> text(readOnly, R.id.txtGroupName).equals("足球队"));
		// For a plain member the save button is invisible and the name row cannot be tapped.
		assertEquals(View.INVISIBLE, readOnly.findViewById(R.id.button_forward).getVisibility());
		assertFalse(readOnly.findViewById(R.id.layout_txtGroupName).isClickable());
	}

	// Applications, members, invitations
	@Test
	public void applicationsMembersAndInvitations() throws Exception {
		Map<String, Object> g = GroupApi.addGroup(st, me, "夜跑团", "5", "跑步", "1");
		// Both are pending applicants of a group with review on.
		GroupApi.addMember(st, g, ann, "0");
		GroupApi.addMember(st, g, bob, "0");
		Map<String, Object> cat = user("13900000004", "小猫");
		// cat is a friend of me but not in the group, so cat is the one to invite.
		befriend(me, cat);
		StartActivity start = start(R.id.tv3);
		GroupActivity page = myGroup(start, "夜跑团");
		click(page, R.id.toManager);
		GroupManagerActivity manager = follow(page);
		waitFor(() -> text(manager, R.id.txtGroupName).length() > 0);

		click(manager, R.id.layout_txtApply);
		GroupApplyActivity apply = follow(manager);
		ListView applications = list(apply, R.id.collect_listView);
		waitFor(() -> names(applications).size() == 2);
		// Rows are found by label, so the test does not depend on the order of the applications.
		row(applications, names(applications).indexOf("安娜")).findViewById(R.id.agree).performClick();
		toast("请求成功！");
		waitEquals("已同意", () -> status(applications, "安娜"));
		row(applications, names(applications).indexOf("阿波")).findViewById(R.id.refuse).performClick();
		waitEquals(Arrays.asList("已同意", "已拒绝"), () -> Arrays.asList(status(applications, "安娜"), status(applications, "阿波")));
		// Agreeing stores status "1", refusing stores "2".
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(membership(g, ann).get("status"), membership(g, bob).get("status")));

		click(manager, R.id.layout_txtMember);
		GroupMemberActivity members = follow(manager);
		ListView list = list(members, R.id.collect_listView);
		// Two names: the host, who has a membership row of their own, and the agreed applicant;
		// the refused one is not listed.
		waitFor(() -> names(list).size() == 2);
		kick(list, names(list).indexOf("小明"));
		// The host's own row cannot be kicked.
		assertEquals("群主不能踢出！", toast());
		kick(list, names(list).indexOf("安娜"));
		toast("踢出成功！");
		assertEquals(Arrays.asList("小明"), names(list));
		// Kicking deletes the membership row rather than changing its status.
		assertNull(membership(g, ann));

		click(members, R.id.forward_add_tv);
		AddFriendToGroupListActivity invite = follow(members);
		ListView friends = list(invite, R.id.query_list);
		waitRows(friends, "小猫");
		click(invite, R.id.forward_add_tv);
		// Inviting with no friend checked shows an alert instead of sending.
		assertEquals("没有选中任何记录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((CheckBox) row(friends, 0).findViewById(R.id.add_group_cb)).setChecked(true);
		assertTrue(((CheckBox) row(friends, 0).findViewById(R.id.add_group_cb)).isChecked());
		click(invite, R.id.forward_add_tv);
		toast("已邀请1位好友入群");
		// An invited friend becomes a member with status "1" directly, even though this group has
		// review on.
		assertEquals("1", membership(g, cat).get("status"));
	}

	private static String status(ListView applications, String name) {
		// Reads the status text (已同意, 已拒绝) from the row whose label is name.
		return ((TextView) row(applications, names(applications).indexOf(name)).findViewById(R.id.status)).getText().toString();
	}

	/** Swipes the member row open and taps 踢出. */
	private static void kick(ListView list, int i) {
		// The row is built fresh from the adapter with no recycled view; its second child holds
		// the swipe menu, whose first child is the kick button.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
	}

	// Leave a group, dissolve one's own
	@Test
	public void leaveAndDissolve() throws Exception {
		Map<String, Object> theirs = GroupApi.addGroup(st, ann, "足球队", "1", "足球", "0");
		GroupApi.addMember(st, theirs, me, "1");
		Map<String, Object> mine = GroupApi.addGroup(st, me, "夜跑团", "5", "跑步", "0");
		GroupApi.addMember(st, mine, ann, "1");
		StartActivity start = start(R.id.tv3);
		// theirs comes first, to test leaving, then mine, to test dissolving, through the same
		// button.
		for (Map<String, Object> g : Arrays.asList(theirs, mine)) {
			GroupActivity page = myGroup(start, (String) g.get("name"));
			click(page, R.id.forward);
			// Peeked before follow so that answer can return the result of GroupOtherActivity to
			// page.
			Intent asked = shadowOf(page).peekNextStartedActivityForResult().intent;
			GroupOtherActivity more = follow(page);
			assertEquals(g == mine, "解散该群".equals(text(more, R.id.singOut)));
			click(more, R.id.singOut);
			// Leaving and dissolving show the same success toast.
			toast("退出群成功！");
			answer(page, asked, more);
			assertTrue(page.isFinishing());
		}
		assertNull(membership(theirs, me));
		assertNull(st.find("groups", "name", "夜跑团"));
		// Four membership rows at the start, host plus member in each group; leaving removes one
		// and dissolving removes mine's two, leaving only the host row of theirs.
		assertEquals(1, st.table("group_members").size());
	}

	// A member's profile, their groups and activities; a group's activities
	@Test
	public void memberProfileAndGroupActivities() throws Exception {
		Map<String, Object> g = GroupApi.addGroup(st, me, "夜跑团", "5", "跑步", "0");
		GroupApi.addMember(st, g, ann, "1");
		Map<String, Object> run = activity(g, "环湖十公里");
		// An activity of another group of mine, which this group's activity list must leave out.
		activity(GroupApi.addGroup(st, me, "小明的群", "5", "跑步", "0"), "别的群的活动");
		// A paid, accepted application that makes ann a participant of run, shown later on her
		// profile.
		st.insert("applies", "sp_act_apply_id", "match_id", run.get("match_id"), "user_id", ann.get("user_id"),
				"male_num", "1", "female_num", "0", "pay_type", "0", "amount", "0", "order_sn", "1", "pay_status", "1",
				"status", "1", "dateline", "1893450000", "join_deleted", "0", "order_deleted", "0");
		StartActivity start = start(R.id.tv3);
		GroupActivity page = myGroup(start, "夜跑团");

		click(page, R.id.huodong);
		GroupActActivity acts = follow(page);
		ListView actList = list(acts, R.id.collect_listView);
		waitFor(() -> names(actList).size() == 1);
		// The host sees the forward button on the group's activity list.
		assertEquals(View.VISIBLE, acts.findViewById(R.id.forward).getVisibility());
		// This list has no header, so position 0 is the first activity.
		actList.performItemClick(null, 0, 0);
		assertEquals(ActivityDetailActivity.class.getName(), started(acts));

		click(page, R.id.member);
		GroupMemberActivity members = follow(page);
		ListView list = list(members, R.id.collect_listView);
		waitFor(() -> names(list).size() == 2);
		list.performItemClick(null, names(list).indexOf("安娜"), 0);
		GroupPersonalActivity profile = follow(members);
		waitFor(() -> text(profile, R.id.groupName).equals("安娜"));
		// The profile shows the member's group and the activity they joined.
		assertEquals(Arrays.asList("夜跑团", "环湖十公里"), Arrays.asList(text(profile, R.id.inGroupTxt), text(profile, R.id.joinTxt)));
		assertEquals("添加关注", text(profile, R.id.attention_tv));
		click(profile, R.id.attention_tv);
		toast("关注成功");
		assertEquals("取消关注", text(profile, R.id.attention_tv));
		assertEquals("加为好友", text(profile, R.id.add_friends_tv));
		click(profile, R.id.add_friends_tv);
		toast("好友申请已发送");
		// Sending a request leaves the label unchanged; only the stored friend_requests row shows
		// it was sent.
		assertEquals("加为好友", text(profile, R.id.add_friends_tv));
		assertEquals(1, st.where("friend_requests", "user1", me.get("user_id"), "user2", ann.get("user_id")).size());

		// Once they are friends, reopening the profile shows 删除好友, and tapping it removes the
		// friends row.
		befriend(me, ann);
		list.performItemClick(null, names(list).indexOf("安娜"), 0);
		GroupPersonalActivity friend = follow(members);
		waitFor(() -> text(friend, R.id.add_friends_tv).equals("删除好友"));
		click(friend, R.id.add_friends_tv);
		waitFor(() -> text(friend, R.id.add_friends_tv).equals("加为好友"));
		assertTrue(st.where("friends", "user1", me.get("user_id"), "user2", ann.get("user_id")).isEmpty());

		click(friend, R.id.inGroup);
		GroupInActivity in = follow(friend);
		ListView groups = list(in, R.id.collect_listView);
		waitRows(groups, "夜跑团");
		click(friend, R.id.inHuodong);
		GroupPartInActivity partIn = follow(friend);
		ListView joined = list(partIn, R.id.collect_listView);
		// Reads the title view of the single row, returning null while the list is empty so
		// waitEquals keeps polling.
		waitEquals("环湖十公里", () -> rows(joined).getCount() == 1 ? ((TextView) row(joined, 0).findViewById(R.id.title)).getText().toString() : null);
	}

	// The feed: pages, pull, more, praise, delete own posts only
	@Test
	public void feed() throws Exception {
		// Eleven posts by ann plus one of mine make twelve, more than the ten that one page shows.
		for (int i = 1; i <= 11; i++) {
			GroupApi.addPost(st, ann, "安娜的动态" + i, null, NONE);
		}
		GroupApi.addPost(st, me, "我的动态", null, NONE);
		StartActivity start = start(R.id.tv2);
		ActionFragment feed = shown(start, ActionFragment.class);
		ListView list = list(feed.getView(), R.id.xListView);
		waitFor(() -> names(list).size() == 10);
		// Mine is added last and is listed first.
		assertEquals("我的动态", names(list).get(0));
		feed.onLoadMore();
		// Loading more appends the remaining two; refreshing goes back to the first page of ten.
		waitFor(() -> names(list).size() == 12);
		feed.onRefresh();
		waitFor(() -> names(list).size() == 10);

		// Row 1 is a post by ann, since mine sits at row 0.
		row(list, 1).findViewById(R.id.dianzan).performClick();
		toast("点赞成功");
		waitFor(() -> "1".equals(((TextView) row(list, 1).findViewById(R.id.dianzan)).getText().toString()));
		// Delete is hidden on posts by others.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.delete).getVisibility());

		// A long press on another user's post still asks for confirmation, then is refused.
		row(list, 1).findViewById(R.id.itemTitle).performLongClick();
		confirm();
		toast("只能删除自己的动态");
		row(list, 0).findViewById(R.id.delete).performClick();
		confirm();
		toast("删除成功！");
		// After my post is deleted the first page still fills ten rows from the eleven that are
		// left.
		waitFor(() -> names(list).size() == 10 && !names(list).contains("我的动态"));
		assertEquals(11, st.table("feeds").size());
	}

	// Publish a post with pictures, from the feed and from a group
	@Test
	public void publish() throws Exception {
		Map<String, Object> g = GroupApi.addGroup(st, ann, "晨跑团", "5", "跑步", "0");
		GroupApi.addMember(st, g, me, "1");
		GroupApi.addPost(st, ann, "早", null, NONE);
		StartActivity start = start(R.id.tv2);
		ActionFragment feed = shown(start, ActionFragment.class);
		click(start, R.id.button_forward);
		DynPublishActivity publish = follow(start);
		click(publish, R.id.button_forward);
		assertEquals("请输入动态内容!", toast());
		AbsListView grid = (AbsListView) publish.findViewById(R.id.gridView);
		// Cell 0 and then cell 1 each open the picker; two pictures plus the add cell make the
		// three counted below.
		grid.performItemClick(null, 0, 0);
		pick(publish);
		grid.performItemClick(null, 1, 0);
		pick(publish);
		assertEquals(3, grid.getAdapter().getCount());
		type(publish, R.id.edit, "今天跑了十公里");
		click(publish, R.id.button_forward);
		toast("成功发布动态!");
		assertTrue(publish.isFinishing());
		// The feed is refreshed so the new post is listed.
		feed.onRefresh();
		ListView list = list(feed.getView(), R.id.xListView);
		waitRows(list, "今天跑了十公里", "早");
		// Both picked pictures are stored as paths on the new post.
		assertEquals(2, ((List<?>) st.find("feeds", "content", "今天跑了十公里").get("paths")).size());

		click(start, R.id.tv3);
		GroupActivity page = myGroup(start, "晨跑团");
		// For a member, the toJoin button opens the post form for this group.
		click(page, R.id.toJoin);
		Intent asked = shadowOf(page).peekNextStartedActivityForResult().intent;
		DynPublishActivity inGroup = follow(page);
		type(inGroup, R.id.edit, "群里的第一条");
		// The membership is removed after the form opened, so the server refuses the post and the
		// send button must be enabled again.
		st.table("group_members").remove(membership(g, me));
		click(inGroup, R.id.button_forward);
		toast("请先加入群！");
		assertTrue(inGroup.findViewById(R.id.button_forward).isEnabled());
		GroupApi.addMember(st, g, me, "1");
		click(inGroup, R.id.button_forward);
		toast("成功发布动态!");
		// Returns the form's result code to the group page by hand, after which its post list
		// shows and reloads.
		shadowOf(page).receiveResult(asked, shadowOf(inGroup).getResultCode(), null);
		ListView posts = list(page, R.id.listView);
		waitRows(posts, "群里的第一条");
		assertEquals(View.VISIBLE, posts.getVisibility());
	}

	// A post's page: comments, delete own comment, pictures, delete own post only
	@Test
	public void postPage() throws Exception {
		GroupApi.addPost(st, me, "我的", null, NONE);
		// Added after mine, so it is row 0 of the feed and mine is row 1.
		Map<String, Object> post = GroupApi.addPost(st, ann, "看我的照片", null, Arrays.asList("/uploads/a.jpg", "/uploads/b.jpg"));
		st.insert("feed_comments", "feed_comment_id", "feed_id", post.get("feed_id"), "user_id", ann.get("user_id"),
				"username", "安娜", "content", "真好看", "reply_user_id", ann.get("user_id"));
		StartActivity start = start(R.id.tv2);
		ListView list = list(shown(start, ActionFragment.class).getView(), R.id.xListView);
		waitFor(() -> names(list).size() == 2);
		row(list, 0).findViewById(R.id.pinglun).performClick();
		DynDetailActivity detail = follow(start);
		ListView comments = list(detail, R.id.xListView);
		waitRows(comments, "真好看");

		click(detail, R.id.send);
		assertEquals("请输入评论！", toast());
		type(detail, R.id.edit, "谢谢");
		click(detail, R.id.send);
		waitRows(comments, "真好看", "谢谢");
		// The empty-comment toast comes first; a successful send then shows 成功.
		assertEquals("成功", toast());

		// Long-pressing ann's comment, index 0, opens no dialog; only my own comment, index 1,
		// asks to delete.
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 1, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你是否要删除评价?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(comments, "真好看");
		// With the post taken out of feeds the comment is refused, and the post is added back for
		// the steps below.
		st.table("feeds").remove(post);
		type(detail, R.id.edit, "再见");
		click(detail, R.id.send);
		toast("动态不存在");
		assertTrue(detail.findViewById(R.id.send).isEnabled());
		st.table("feeds").add(post);

		((AbsListView) detail.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		ShowPhotoActivity photos = follow(detail);
		assertEquals("2/2", text(photos, R.id.page_tv));
		ViewPager pager = photos.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals("1/2", text(photos, R.id.page_tv));

		// On another user's post the detail page also refuses deletion after confirming.
		detail.findViewById(R.id.itemTitle).performLongClick();
		confirm();
		toast("只能删除自己的动态");
		row(list, 1).findViewById(R.id.pinglun).performClick();
		DynDetailActivity mine = follow(start);
		waitFor(() -> mine.findViewById(R.id.delete).getVisibility() == View.VISIBLE);
		click(mine, R.id.delete);
		confirm();
		waitFor(() -> mine.isFinishing());
		// Deleting my own post ends the page with RESULT_OK and leaves only ann's post stored.
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
		assertEquals(1, st.table("feeds").size());
	}

	// My posts: mine and my groups'
	@Test
	public void myPosts() throws Exception {
		Map<String, Object> g = GroupApi.addGroup(st, ann, "晨跑团", "5", "跑步", "0");
		GroupApi.addMember(st, g, me, "1");
		GroupApi.addPost(st, ann, "群里的", g, NONE);
		GroupApi.addPost(st, bob, "别人的", null, NONE);
		GroupApi.addPost(st, me, "我的", null, NONE);
		StartActivity start = start(R.id.tv2);
		((ViewGroup) start.findViewById(R.id.view_tab)).getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		click(start, R.id.layout_myjoin);
		MyDynamicActivity mine = follow(start);
		ListView list = list(mine, R.id.xListView);
		// Only my own post is listed; bob's and the group's are not.
		waitRows(list, "我的");
		click(mine, R.id.flash_group_dynamic_text);
		ShadowLooper.idleMainLooper();
		ListView groups = (ListView) shown(mine, com.quadetec.movenow.minefragment.GroupDynamicFragment.class).getView()
				.findViewById(R.id.xListView);
		waitRows(groups, "群里的");
	}
}
