/*
 * Hosts the app's main screen: a bottom TabView chooses which fragment fills layout_content, and
 * under the activity tab three text sub-tabs pick one of three more fragments, with the choice
 * kept in mark. At startup the activity binds HttpService, registers a logout receiver, resolves
 * the current city from the shared location service and checks for an app update. The city is kept
 * in the "shared_city" preferences, which both saveLoc and the city-picker result in
 * onActivityResult write, while locHandler calls saveLoc again once a location fix arrives. The
 * static request helpers forward to the bound service and drop the call while no service is bound.
 */
package com.quadetec.movenow;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.baidu.LocationEntity;
import com.quadetec.movenow.baidu.LocationService;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.base.FragmentCallback;
import com.quadetec.movenow.bean.UpdateModel;
import com.quadetec.movenow.fragment.ActionFragment;
import com.quadetec.movenow.fragment.ActivityFragment;
import com.quadetec.movenow.fragment.DongFragment;
import com.quadetec.movenow.fragment.GroupFragment;
import com.quadetec.movenow.fragment.ProfileFragment;
import com.quadetec.movenow.fragment.VenueLaucherFragment;
import com.quadetec.movenow.http.HttpService;
import com.quadetec.movenow.sqlite.CityMessage;
import com.quadetec.movenow.sqlite.DBCityUtils;
import com.quadetec.movenow.update.UpdateManager;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DialogUtils;
import com.quadetec.movenow.util.FragmentUtils;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.SlidingLayout;
import com.quadetec.movenow.view.TabView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("NewApi")
public class StartActivity extends FragmentActivity implements
		TabView.OnTabChangeListener, FragmentCallback {

	/**
	 * Request code for the LoginActivity started from the mine tab; onActivityResult matches it to
	 * put the tab bar back when login does not return RESULT_OK.
	 */
	private static final int TO_MINE = 0x7B;

	private TabView mTabView;

	private FragmentManager mFragmentManager;

	private BaseFragment mCurrentFragment;

	private TextView mTitleTextView;

	/**
	 * Tab indices set by onTabChange: 0 venue, 1 dong, 2 activity (or mine while login is
	 * pending), 3 mine with a token or settings.
	 */
	private int mPreviousTabIndex = 1;

	/**
	 * onClick reads this together with mark to choose what the forward button opens; only index 2
	 * gives the publish or search actions.
	 */
	private int mCurrentTabIndex = 1;

	LinearLayout layout_item;

	TextView tv1, tv2, tv3, line1, line2, line3, button_backward;

	ImageView button_forward;

	RelativeLayout rlt;
	private TextView buttonCity;
	private SlidingLayout slidingLayout;

	FrameLayout layout_content;

	/**
	 * Selected sub-tab under the activity tab: 1 ActivityFragment, 2 ActionFragment, 3
	 * GroupFragment. It survives tab switches, so returning to the activity tab reopens the same
	 * sub-page.
	 */
	int mark = 1;

	private PushAgent mPushAgent;
	/**
	 * Time of the last back press that showed the exit hint; starting at zero makes the first
	 * press show the hint.
	 */
	private long exitTime = 0;

	private UpdateModel updateModel = new UpdateModel();
	/**
	 * City resolved from the location lookup in saveLoc or chosen in the city picker; its name is
	 * written to the preferences as cityName and locCityName.
	 */
	private CityMessage locCity = new CityMessage();
	private SharedPreferences shared_city;

	private String cityName, pro_id, lat, lng, city;
	/**
	 * Filled by saveLoc only on the branches that write the first-run preference values.
	 */
	private int city_id,area_id;

	/**
	 * Static so the static request helpers can reach it; set when the service connects and cleared
	 * in stopServerConn.
	 */
	public static HttpService httpS;
	private ServiceConnection mServerConn;

	

	/**
	 * Order matters: the fragment manager must exist before setupViews places the first fragment,
	 * and shared_city and buttonCity must both exist before saveLoc reads and writes them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFragmentManager = getSupportFragmentManager();

		mCurrentTabIndex = 1;
		mPreviousTabIndex = 1;

		// Starts the push agent for this launch and enables it.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable();
		shared_city = getSharedPreferences("shared_city",
				Context.MODE_PRIVATE);

		setupViews();
		initServerConn();

		// Matches the finishReceiver below; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("com.quadetec.movenow.logout");
		registerReceiver(finishReceiver, filter);

		saveLoc();
		getUpdate();
	}

	/**
	 * Inflates the layout and wires the tab bar and the three sub-tab labels. ActivityFragment is
	 * shown first, so the screen opens on sub-tab 1.
	 */
	private void setupViews() {
		setContentView(R.layout.activity_start);
		mTitleTextView = (TextView) findViewById(R.id.text_title);
		buttonCity = (TextView) findViewById(R.id.buttonCity);
		mTabView = (TabView) findViewById(R.id.view_tab);
		mTabView.setOnTabChangeListener(this);
		mTabView.setCurrentTab(mCurrentTabIndex);

		// Seeds mCurrentFragment so that later switchFragment calls have a current fragment to
		// switch from.
		mCurrentFragment = new ActivityFragment();
		mCurrentFragment.setCallBack(this);
		FragmentUtils.replaceFragment(mFragmentManager,
				R.id.layout_content, ActivityFragment.class,
				null, false);
		slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
		rlt = (RelativeLayout) findViewById(R.id.rlt);
		layout_item = (LinearLayout) findViewById(R.id.layout_item);
		button_backward = (TextView) findViewById(R.id.button_backward);
		button_forward = (ImageView) findViewById(R.id.button_forward);

		tv1 = (TextView) findViewById(R.id.tv1);
		line1 = (TextView) findViewById(R.id.line1);
		// Sub-tab 1: the forward button becomes the search icon, and tv1 with its underline is
		// highlighted while the other two labels are dimmed. tv2 and tv3 are assigned further
		// down, but they are set before any click can run.
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mark = 1;
				button_forward.setVisibility(View.VISIBLE);
				button_forward.setBackground(getResources().getDrawable(
						R.drawable.searchvenue));
				replaceFragment2(ActivityFragment.class);
				tv1.setTextColor(getBaseContext().getResources().getColor(
						R.color.movenow_fontcolor));
				line1.setBackgroundColor(getBaseContext().getResources()
						.getColor(R.color.movenow_fontcolor));
				tv2.setTextColor(getBaseContext().getResources().getColor(
						R.color.movenow_fontdarkcolor));
				// setBackground exists only from API 16; older devices use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16) {
					line2.setBackground(null);
				} else {
					line2.setBackgroundDrawable(null);
				}
				tv3.setTextColor(getBaseContext().getResources().getColor(
						R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= 16) {
					line3.setBackground(null);
				} else {
					line3.setBackgroundDrawable(null);
				}

			}
		});
		tv2 = (TextView) findViewById(R.id.tv2);
		line2 = (TextView) findViewById(R.id.line2);
		// Sub-tab 2: the forward button shows the release icon, and on tab 2 with mark 2 onClick
		// turns it into the publish action.
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mark = 2;
				button_forward.setVisibility(View.VISIBLE);
				button_forward.setBackground(getResources().getDrawable(
						R.drawable.release));
				replaceFragment2(ActionFragment.class);
				tv2.setTextColor(getBaseContext().getResources().getColor(
						R.color.movenow_fontcolor));
				line2.setBackgroundColor(getBaseContext().getResources()
						.getColor(R.color.movenow_fontcolor));
				tv1.setTextColor(getBaseContext().getResources().getColor(
						R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= 16) {
					line1.setBackground(null);
				} else {
					line1.setBackgroundDrawable(null);
				}
				tv3.setTextColor(getBaseContext().getResources().getColor(
						R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= 16) {
					line3.setBackground(null);
				} else {
					line3.setBackgroundDrawable(null);
				}
			}
		});
		tv3 = (TextView) findViewById(R.id.tv3);
		line3 = (TextView) findViewById(R.id.line3);
		// Sub-tab 3 hides the forward button; a later tv1 or tv2 click makes it visible again.
		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mark = 3;
				button_forward.setVisibility(View.GONE);
				replaceFragment2(GroupFragment.class);
				tv3.setTextColor(getBaseContext().getResources().getColor(
						R.color.movenow_fontcolor));
				line3.setBackgroundColor(getBaseContext().getResources()
						.getColor(R.color.movenow_fontcolor));
				tv1.setTextColor(getBaseContext().getResources().getColor(
						R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= 16) {
					line1.setBackground(null);
				} else {
					line1.setBackgroundDrawable(null);
				}
				tv2.setTextColor(getBaseContext().getResources().getColor(
						R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= 16) {
					line2.setBackground(null);
				} else {
					line2.setBackgroundDrawable(null);
				}
			}
		});

	}

	/**
	 * Builds the query "?token=..." and passes it both appended to the path and as the second
	 * argument; a null token is appended as the text null. The reply arrives in
	 * MyCallbackListenerUpdate.
	 */
	private void getUpdate() {
		StringBuilder builder = new StringBuilder("");
		builder.append("?");
		builder.append("token=" + GlobalApplication.token);
		BasicHttpConnection connection = new BasicHttpConnection();
		connection.get("app/Site/app_version"
				+ builder.toString(), builder.toString(),
				new MyCallbackListenerUpdate());

	}

	/**
	 * Treats the reply "wrong" as a failed request. Otherwise it expects JSON whose code "1"
	 * carries a data object with version, url and name for UpdateManager.checkUpdate; any other
	 * code shows msg. A parse error is swallowed, so a malformed reply shows nothing.
	 */
	class MyCallbackListenerUpdate implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {// 结果回调
			if (!"wrong".equals(result)) {
				JSONTokener jsonParser;
				try {
					jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");

					if ("1".equals(error)) {

						// data is read as text and parsed a second time; for an object value,
						// getString returns its JSON text, so the second parse yields the same
						// object.
						String temp = jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						updateModel.setVersion(jo1.getString("version"));
						updateModel.setUrl(jo1.getString("url"));
						updateModel.setName(jo1.getString("name"));
						UpdateManager manager = new UpdateManager(
								StartActivity.this);
						manager.checkUpdate(updateModel);
					} else {

						MyToast.showToast(StartActivity.this, jo.getString("msg"),
								3);
					}
				} catch (Exception e) {
				}
			} else {
				MyToast.showToast(StartActivity.this, "更新失败", 3);
			}
		}

	}

	@Override
	public void onFragmentCallback(Fragment sender, int requestCode,
			Bundle data) {
	}

	@Override
	public void onTabChange(String tag) {
		if (tag != null) {
			// 动
			if (tag.equals("activity")) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 2;
				// Looks these views up again by the same ids used in setupViews.
				layout_item = (LinearLayout) findViewById(R.id.layout_item);
				layout_item.setVisibility(View.VISIBLE);
				rlt = (RelativeLayout) findViewById(R.id.rlt);
				rlt.setVisibility(View.VISIBLE);
				mTitleTextView.setBackground(getResources().getDrawable(
						R.drawable.logo));
				mTitleTextView.setClickable(false);
				button_forward = (ImageView) findViewById(R.id.button_forward);
				// The background is cleared and set to release, then replaced below according to
				// mark. Example: with mark 1 the icon ends as searchvenue and ActivityFragment is
				// shown through replaceFragment.
				if (Build.VERSION.SDK_INT >= 16) {
					button_forward.setBackground(null);
				} else {
					button_forward.setBackgroundDrawable(null);
				}
				button_forward.setBackground(getResources().getDrawable(
						R.drawable.release));
				if (mark == 1) {
					button_forward.setBackground(getResources().getDrawable(
							R.drawable.searchvenue));
					replaceFragment(ActivityFragment.class);
				} else if (mark == 2) {
					button_forward.setBackground(getResources().getDrawable(
							R.drawable.release));
					replaceFragment2(ActionFragment.class);
				} else if (mark == 3) {
					button_forward.setBackground(getResources().getDrawable(
							R.drawable.release));
					button_forward.setVisibility(View.GONE);
					replaceFragment2(GroupFragment.class);
				}

			} // 场
			else if ("venue".equals(tag)) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 0;
				rlt.setVisibility(View.VISIBLE);
				mTitleTextView.setBackground(getResources().getDrawable(
						R.drawable.search_venue));
				mTitleTextView.setClickable(true);
				if (Build.VERSION.SDK_INT >= 16) {
					button_forward.setBackground(null);
				} else {
					button_forward.setBackgroundDrawable(null);
				}
				button_forward.setBackground(getResources().getDrawable(
						R.drawable.setup));
				layout_item.setVisibility(View.GONE);
				replaceFragment(VenueLaucherFragment.class);
			}
			else if (tag.equals("mine")) {
				mTitleTextView.setClickable(false);
				if (GlobalApplication.token != null) {
					mPreviousTabIndex = mCurrentTabIndex;
					mCurrentTabIndex = 3;
					if (Build.VERSION.SDK_INT >= 16) {
						mTitleTextView.setBackground(null);
					} else {
						mTitleTextView.setBackgroundDrawable(null);
					}
					button_forward.setBackground(getResources().getDrawable(
							R.drawable.setup));
					layout_item.setVisibility(View.GONE);
					rlt.setVisibility(View.GONE);
					replaceFragment(ProfileFragment.class);
				} else {
					mPreviousTabIndex = mCurrentTabIndex;
					mCurrentTabIndex = 2;
					if (Build.VERSION.SDK_INT >= 16) {
						mTitleTextView.setBackground(null);
					} else {
						mTitleTextView.setBackgroundDrawable(null);
					}
					button_forward.setBackground(getResources().getDrawable(
							R.drawable.setup));
					layout_item.setVisibility(View.GONE);
					rlt.setVisibility(View.GONE);
					replaceFragment(ProfileFragment.class);
					// 跳转到登录页面
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("myaction", "tomine");
					startActivityForResult(intent, TO_MINE);
				}
			} // 设置
			else if (tag.equals("settings")) {

				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 3;
				replaceFragment(ActionFragment.class);

			} // 懂
			else if(tag.equals("dong")){
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 1;
				layout_item.setVisibility(View.GONE);
				rlt.setVisibility(View.GONE);  
				replaceFragment(DongFragment.class);
			}

		}
	}

	/**
	 * FragmentUtils.switchFragment returns the fragment now shown, and it becomes the new current
	 * one; false is passed as the last argument.
	 */
	private void replaceFragment(Class<? extends Fragment> newFragment) {
		mCurrentFragment = FragmentUtils.switchFragment(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, false);
	}

	/**
	 * Same as the one-argument form except that true is passed as the last argument to
	 * switchFragment.
	 */
	private void replaceFragment(Class<? extends Fragment> newFragment,
			boolean isAddtoStack) {
		mCurrentFragment = FragmentUtils.switchFragment(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, true);
	}

	/**
	 * Goes through switchFragment2 instead; the sub-tab clicks use it, and the activity tab uses
	 * it for marks 2 and 3.
	 */
	private void replaceFragment2(Class<? extends Fragment> newFragment) {
		mCurrentFragment = FragmentUtils.switchFragment2(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, false);
	}

	/**
	 * TO_MINE without RESULT_OK puts the tab bar back to its previous state. Request 1236 is the
	 * city picker: its province id, city id (-1 if absent) and name are stored and shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_MINE) {
			if (resultCode != RESULT_OK) {
				mTabView.setCurrentTab(mTabView.getOldState());
			}
		}else if(requestCode == 1236 && resultCode == RESULT_OK){
			locCity.setArea_parent_id(data.getStringExtra("provinceId"));
			locCity.setArea_id(data.getIntExtra("cityid", -1));
			locCity.setArea_name(data.getStringExtra("cityName"));
			SharedPreferences.Editor editor = shared_city.edit();
			editor.putString("pro_id", locCity.getArea_parent_id());
			// After a pick, cityName can differ from locCityName, and that difference stops
			// saveLoc from overwriting the chosen city on later fixes.
			editor.putString("city_id", "" + locCity.getArea_id());
			editor.putString("cityName", "" + locCity.getArea_name());
			editor.commit();
			buttonCity.setText(locCity.getArea_name());
		}
	}

	/**
	 * Back must be pressed twice within 2000 ms to finish. Example: a press at t=10000 with
	 * exitTime 0 gives 10000 > 2000, so the hint shows and exitTime becomes 10000; a press at
	 * 11500 gives 1500, so the activity finishes. The back key is reported as consumed either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				DialogUtils.showToast(StartActivity.this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Dispatches clicks by view id. The forward button opens publishing on tab 2 with mark 2 (or
	 * login when there is no token), opens search with from "act" on tab 2 with mark 1, and opens
	 * SettingActivity in every other case.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_title:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("group_id", "");
			intent.putExtra("from", "");
			startActivity(intent);
			break;
		case R.id.button_backward:
			if (slidingLayout.isLeftLayoutVisible()) {
				slidingLayout.scrollToRightLayout();
			} else {
				slidingLayout.scrollToLeftLayout();
			}
			break;
		case R.id.button_forward:
			if (mCurrentTabIndex == 2 && mark == 2) {
				if (GlobalApplication.token != null) {
					Intent intent1 = new Intent(this, DynPublishActivity.class);
					startActivity(intent1);
				} else {
					Intent intent2 = new Intent(this, LoginActivity.class);
					intent2.putExtra("myaction", "");
					startActivity(intent2);
				}
			}
			else if (mCurrentTabIndex == 2 && mark == 1) {
				Intent intent3 = new Intent(this, SearchActivity.class);
				intent3.putExtra("group_id", "");
				intent3.putExtra("from", "act");
				startActivity(intent3);
			} else {
				Intent intent4 = new Intent(this, SettingActivity.class);
				startActivity(intent4);
			}

			break;
		case R.id.buttonCity:
			Intent intent_city = new Intent(this, SelectAllCityActivity.class);
			intent_city.putExtra("from", "home");
			// Sends the located city name, falling back to locCity's name when none is stored; the
			// pick comes back to onActivityResult as request 1236.
			String locCityName = shared_city.getString("locCityName",
					locCity.getArea_name());
			intent_city.putExtra("locCity", locCityName);
			startActivityForResult(intent_city, 1236);
			break;
		}
	}

	/**
	 * Only type -1 shows the network error toast; other types are ignored.
	 */
	@Override
	public void onFragmentToastCallback(int type) {

		if (type == -1) {
			MyToast.showToast(this, "网络异常", 2);
		}
	}

	/**
	 * Undoes what onCreate and saveLoc set up: the receiver, pending location polls and the
	 * service binding; it also stops the shared location service.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		locHandler.removeCallbacksAndMessages(null);
		stopServerConn();
		LocationService locationService = ((GlobalApplication) getApplication()).locationService;
		locationService.stop();
		super.onDestroy();
		
	}

	/**
	 * On the logout broadcast it puts the tab bar back to its previous state on the UI thread. The
	 * null check covers a broadcast that arrives before setupViews has run.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("com.quadetec.movenow.logout")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(mTabView!=null){
							mTabView.setCurrentTab(mTabView.getOldState());
						}
					}
				});
				
			}
		}
	};
	
	/**
	 * Resolves the current city from the shared LocationEntity, writes it to shared_city and
	 * updates the city button. An entity that has no address or city yet is first given fixed
	 * default values.
	 */
	private void saveLoc() {

		LocationService locationService = ((GlobalApplication) getApplication()).locationService;

		LocationEntity loc = locationService.loc;

		// Fall back to a default location until the real one is known
		if (loc.getAddr() == null || loc.getCity() == null) {
			loc.setLatitude("36.678315");
			loc.setLongitude("117.055434");
			loc.setProvince("山东省");
			loc.setCity("济南市");
			loc.setDistrict("历下区");
			loc.setStreet("");
			loc.setAddr("");
			loc.setPro_id("15");
			loc.setCity_id("228");
			loc.setArea_id("2518");
		}
		// The 市 suffix is stripped before the database lookup. When it matches, the first row
		// supplies the city, and the district is matched within that city.
		String cc = loc.getCity().replace("市", "");
		ArrayList<CityMessage> cityList = DBCityUtils.getSearchCityID(
				StartActivity.this, cc);
		if (cityList != null && cityList.size() > 0) {
			ArrayList<CityMessage> areaList = DBCityUtils.getSearchAreaID(
					StartActivity.this, cityList.get(0).getArea_id() + "",
					loc.getDistrict());
			locCity.setArea_parent_id(cityList.get(0).getArea_parent_id());
			// No stored city_id means first launch: the matched city, its parent id and city id
			// fill the fields, while area_id is parsed from the location entity.
			if (shared_city.getString("city_id", "").equals("")) {
				city = cityList.get(0).getArea_name();
				pro_id = cityList.get(0).getArea_parent_id() + "";
				city_id = cityList.get(0).getArea_id();
				area_id = Integer.parseInt(loc.getArea_id());
				
			} else {
				// A city is already stored: locCity takes the matched district, if any, and the
				// matched city's id, letter, name and parent id.
				if (areaList.size() > 0) {
					locCity.setArea_child_id(areaList.get(0).getArea_id() + "");
					locCity.setArea_child_name(areaList.get(0).getArea_name());
				} else {
					locCity.setArea_name("");
				}
				locCity.setArea_id(cityList.get(0).getArea_id());
				locCity.setLetter(cityList.get(0).getLetter());
				locCity.setArea_name(cityList.get(0).getArea_name());
				locCity.setArea_parent_id(cityList.get(0).getArea_parent_id());
				
			}
		} else {
			// No database match falls back to the same default ids used for the default location.
			city = "济南市";
			pro_id = 15 + "";
			city_id = 228;
			area_id = 2518;
		}
		String saveCid = shared_city.getString("city_id", "");
		lat = loc.getLatitude();
		lng = loc.getLongitude();
		// First launch writes every key, including locCityName, so cityName and locCityName start
		// equal.
		if ("".equals(saveCid)) {
			SharedPreferences.Editor editor = shared_city.edit();
			editor.putString("pro_id", new StringBuilder(String.valueOf(pro_id)).toString());
			editor.putString("city_id",new StringBuilder(String.valueOf(city_id)).toString());
			editor.putString("area_id", new StringBuilder(String.valueOf(area_id)).toString());
			editor.putString("cityName", new StringBuilder(String.valueOf(city )).toString());
			editor.putString("locCityName", city);
			editor.putString("lat", lat);
			editor.putString("lng", lng);
			editor.commit();

		} else {

			SharedPreferences.Editor editor = shared_city.edit();
			// The stored city follows the location until the user picks another one
			if (cityList != null && cityList.size() > 0
					&& shared_city.getString("cityName", "").equals(shared_city.getString("locCityName", ""))) {
				editor.putString("pro_id", locCity.getArea_parent_id());
				editor.putString("city_id", locCity.getArea_id() + "");
				if (locCity.getArea_child_id() != null) {
					editor.putString("area_id", locCity.getArea_child_id());
					editor.putString("area_name", locCity.getArea_child_name() + "");
				}
				editor.putString("cityName", locCity.getArea_name() + "");
			}
			// locCityName tracks the located city even after the user picks another one, so the
			// picker can still offer it.
			if (cityList != null && cityList.size() > 0) {
				editor.putString("locCityName", locCity.getArea_name() + "");
			}

			editor.putString("lat", lat);
			editor.putString("lng", lng);
			editor.commit();
		}
		cityName = city;
		// The button shows the stored cityName, falling back to the entity's city name.
		buttonCity.setText(shared_city.getString("cityName", loc.getCity()));
		// Starts polling only when the entity still reports no fix; locHandler calls this method
		// again once it does.
		if (!loc.isLocated()) {
			locHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	// Polls once a second until the location service has a fix
	private Handler locHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LocationService locationService = ((GlobalApplication) getApplication()).locationService;
			LocationEntity loc = locationService.loc;
			// Clearing pending messages first keeps at most one poll queued, and saveLoc does not
			// re-arm once the fix exists.
			locHandler.removeCallbacksAndMessages(null);
			if (loc.isLocated()) {
				saveLoc();
			} else {
				locHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	/**
	 * Binds HttpService through the application context with BIND_AUTO_CREATE; onServiceConnected
	 * stores the service in the static httpS.
	 */
	private void initServerConn() {

		mServerConn = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i("httpserver", "service connected");
				httpS = ((HttpService.LocalBinder) service).getService();

			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("httpserver", "service connected");
			}

		};

		Intent service = new Intent(this.getApplicationContext(),
				HttpService.class);
		bindService(service, mServerConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 断开 Http Server service
	 */
	private void stopServerConn() {
		// Cleared before unbinding so the static helpers stop forwarding.
		httpS = null;
		unbindService(mServerConn);
	}

	/**
	 * The request is dropped without notice while httpS is null, that is, before the service
	 * connects or after onDestroy.
	 */
	public static void getRequest(int what, Handler sHandler,
			String interString, HashMap<String, String> param) {
		if (httpS != null)
			httpS.getRequest(what, sHandler, interString, param);
	}

	public static void postRequest(int what, Handler sHandler,
			String interString, HashMap<String, Object> param) {
		if (httpS != null)
			httpS.postRequest(what, sHandler, interString, param);
	}

	/**
	 * Sends the task to the background before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
		super.onBackPressed();

	}
	
	/**
	 * Same null guard as the other helpers, forwarding to postImgRequest.
	 */
	public static void postImgRequest(int what, Handler sHandler,
			String interString, HashMap<String, Object> param) {
		if (httpS != null)
			httpS.postImgRequest(what, sHandler, interString, param);
	}
	
	/**
	 * Analytics session timing is paired here and in onPause.
	 */
	@Override
	protected void onResume() {

		MobclickAgent.onResume(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);

		super.onPause();
	}

}
