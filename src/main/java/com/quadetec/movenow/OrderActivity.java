/*
 * Hosts two order tabs, tv1 and tv2, that swap PartinFragment and ScheduleFragment into
 * layout_content. setupViews shows PartinFragment first. Each tab's click listener records its
 * choice in mark, asks FragmentUtils.switchFragment2 to swap out mCurrentFragment, and restyles
 * both tabs and their underline views.
 */
package com.quadetec.movenow;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.fragment.PartinFragment;
import com.quadetec.movenow.fragment.ScheduleFragment;
import com.quadetec.movenow.util.FragmentUtils;

public class OrderActivity extends FragmentActivity implements View.OnClickListener{
	TextView tv1;
	TextView tv2;
	private TextView text_title;//标题
	/** fragment管理工具 */
	private FragmentManager mFragmentManager;
	/** 上一个显示的Fragment */
	private int mPreviousTabIndex = 1;
	/** 当前显示的Fragment */
	private int mCurrentTabIndex = 1;
	/**
	 * Passed to switchFragment2 as the fragment being left, then replaced by its return value, so
	 * each switch starts from what the previous one returned.
	 */
	private BaseFragment mCurrentFragment;// 当前显示的Fragment
	TextView line1;
	TextView line2;
	/**
	 * Selected tab: 1 for tv1 with PartinFragment, 2 for tv2 with ScheduleFragment.
	 */
	int mark =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
		mCurrentTabIndex = 1;
		mPreviousTabIndex = 1;
		setupViews();
	}
	
	private void setupViews() {
		setContentView(R.layout.activity_my_order);
		/** 标题 */
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("我的订单");
		mCurrentFragment = new PartinFragment();
		// Loads the first tab's fragment by class, which matches mark's starting value of 1.
		FragmentUtils.replaceFragment(mFragmentManager, R.id.layout_content, PartinFragment.class,null,false);
		tv1 = (TextView) findViewById(R.id.tv1);
		line1 = (TextView) findViewById(R.id.line1);
		tv1.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mark =1;
				replaceFragment2(PartinFragment.class);
				tv1.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line1.setBackgroundColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				tv2.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				// View.setBackground exists only from API 16, so older versions use
				// setBackgroundDrawable; either way null clears the other tab's underline colour.
				if(Build.VERSION.SDK_INT >= 16){
					line2.setBackground(null);
		        }else{
		        	line2.setBackgroundDrawable(null);
		        }
			}
		});
		
		tv2 = (TextView) findViewById(R.id.tv2);
		line2 = (TextView) findViewById(R.id.line2);
		tv2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mark = 2;
				replaceFragment2(ScheduleFragment.class);
				// Mirrors the first tab: it highlights tv2 and its underline, dims tv1 and clears
				// line1.
				tv2.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line2.setBackgroundColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				tv1.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if(Build.VERSION.SDK_INT >= 16){
					line1.setBackground(null);
		        }else{
		        	line1.setBackgroundDrawable(null);
		        }
			}
		});
	}
	private void replaceFragment2(Class<? extends Fragment> newFragment) {
		// The fragment that switchFragment2 returns becomes the current one for the next tab
		// switch.
		mCurrentFragment = FragmentUtils.switchFragment2(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment,null,false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上角返回按钮
			case R.id.button_backward:
				finish();
				break;

		}
	}
}
