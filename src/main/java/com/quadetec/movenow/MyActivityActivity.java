/*
 * Two-tab screen that switches between a joined-activities fragment and an initiated-activities
 * fragment inside fl_content. The starting tab comes from the intent's "type" extra, and taps on
 * the two header labels recolor the tabs through setCurrentTab. loadFragment adds each fragment
 * once under its tag and after that only shows and hides them. currentFragmentType records the
 * visible tab and is saved, so a recreated activity reloads the same tab.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadetec.movenow.base.BaseFragmentActivity;
import com.quadetec.movenow.minefragment.MyFaqiActivityFragment;
import com.quadetec.movenow.minefragment.MyJoinActivityFrgment;

public class MyActivityActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Button my_activity_back;
	/**
	 * The tab chosen by header taps; it starts at 1 regardless of the intent's type.
	 */
	private int currentTab = 1; // 当前Tab页面索引
	private TextView flash_sale_started_text, flash_sale_nostart_text,
			start_line, no_start_line;
	private static final int EVALUATION_JOIN = 1; // 参与的活动

	private static final int EVALUATION_FAQI = 2; // 发起的活动

	public int currentFragmentType = -1;
	MyJoinActivityFrgment myjoin;
	MyFaqiActivityFragment myfaqi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_my_activity);

		my_activity_back = (Button) findViewById(R.id.my_activity_back);
		my_activity_back.setOnClickListener(this);
		flash_sale_started_text = (TextView) findViewById(R.id.flash_sale_started_text);
		flash_sale_started_text.setOnClickListener(this);
		flash_sale_nostart_text = (TextView) findViewById(R.id.flash_sale_nostart_text);
		flash_sale_nostart_text.setOnClickListener(this);
		start_line = (TextView) findViewById(R.id.start_line);
		no_start_line = (TextView) findViewById(R.id.no_start_line);

		// The extra is a string, and Integer.parseInt throws if it is missing or not a number, so
		// callers need to pass "1" or "2". Other numbers load no fragment.
		currentFragmentType = Integer.parseInt(getIntent()
				.getStringExtra("type"));
		if (savedInstanceState != null) {
			int type = savedInstanceState.getInt("currentFragmentType");
			// After recreation the fragment manager already holds the fragments, so they are
			// looked up by tag and reused; otherwise loadFragment would add duplicates.
			myjoin = (MyJoinActivityFrgment) fragmentManager
					.findFragmentByTag("wenda");
			myfaqi = (MyFaqiActivityFragment) fragmentManager
					.findFragmentByTag("zhishi");
			if (type > 0) {
				loadFragment(type);
			}
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment collectFragment = fragmentManager
					.findFragmentByTag("goods");
			// If a fragment tagged "goods" is found, it is placed into fl_content with replace
			// instead of loading a tab.
			if (collectFragment != null) {
				transaction.replace(R.id.fl_content, collectFragment);
				transaction.commit();
			} else if (currentFragmentType == 1) {
				loadFragment(1);
			} else if (currentFragmentType == 2) {
				loadFragment(2);
			}
		}
	}

	@Override
	public void handleCallBack(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_activity_back:
			finish();
			break;
		case R.id.flash_sale_started_text:
			currentTab = 1;
			setCurrentTab();
			break;
		case R.id.flash_sale_nostart_text:
			currentTab = 2;
			setCurrentTab();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置选项卡的切换
	 */
	private void setCurrentTab() {
		// Each tab is handled on its own, so the unselected tab is dimmed and its underline
		// hidden; only the selected tab calls loadFragment.
		if (currentTab == 1) {
			flash_sale_started_text.setTextColor(getResources().getColor(
					R.color.movenow_fontcolor));
			start_line.setVisibility(View.VISIBLE);
			loadFragment(EVALUATION_JOIN);
		} else {
			flash_sale_started_text.setTextColor(getResources().getColor(
					R.color.movenow_fontdarkcolor));
			start_line.setVisibility(View.INVISIBLE);
		}
		if (currentTab == 2) {
			flash_sale_nostart_text.setTextColor(getResources().getColor(
					R.color.movenow_fontcolor));
			no_start_line.setVisibility(View.VISIBLE);
			loadFragment(EVALUATION_FAQI);
		} else {
			flash_sale_nostart_text.setTextColor(getResources().getColor(
					R.color.movenow_fontdarkcolor));
			no_start_line.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fragment状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this back as type, and a value above zero reloads that tab.
		outState.putInt("currentFragmentType", currentFragmentType);
	}

	/**
	 * 根据类型显示或添加对应的Fragment，并隐藏另一个
	 * 
	 * @param type
	 */
	private void loadFragment(int type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Example: type 1 with both fragments present shows myjoin and hides myfaqi. Any type
		// other than 1 is treated as type 2.
		if (type == EVALUATION_JOIN) {
			if (myjoin == null) {
				myjoin = new MyJoinActivityFrgment();
				transaction.add(R.id.fl_content, myjoin, "wenda");
			} else {		
				transaction.show(myjoin);
			}
			if (myfaqi != null) {
				transaction.hide(myfaqi);
			}
			currentFragmentType = EVALUATION_JOIN;
		} else {
			if (myfaqi == null) {
				myfaqi = new MyFaqiActivityFragment();
				transaction.add(R.id.fl_content, myfaqi, "zhishi");
			} else {
				transaction.show(myfaqi);
			}
			if (myjoin != null) {
				transaction.hide(myjoin);
			}
			currentFragmentType = EVALUATION_FAQI;
		}
		// commitAllowingStateLoss avoids the exception a plain commit throws after the state has
		// been saved, but this change is lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}

}
