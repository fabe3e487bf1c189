/*
 * Shows a ranking screen whose content area holds either StepListHeadFragment (step ranking) or
 * RunListHeadFragment (distance ranking), starting with the step list. Clicking tv1 or tv2 sets
 * mark, switches the fragment through FragmentUtils.switchFragment2 and restyles the tab labels
 * and underlines. The fragment each switch returns becomes mCurrentFragment for the next one.
 */
package com.quadetec.movenow.sport.calendar;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.util.FragmentUtils;

public class RankingSportActivity extends FragmentActivity implements
		View.OnClickListener {
	private FragmentManager mFragmentManager;
	private BaseFragment mCurrentFragment;
	private int mPreviousTabIndex = 1;
	private int mCurrentTabIndex = 1;
	TextView line1;
	TextView line2;
	/**
	 * 1 means the step tab and 2 the distance tab; it is set by the click handlers.
	 */
	int mark=1;
	private TextView text_title;
	TextView tv1;
	TextView tv2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before setupViews because setupViews makes the first fragment switch.
		mFragmentManager = this.getSupportFragmentManager();
		mCurrentTabIndex = 1;
		mPreviousTabIndex = 1;
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_bang);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setVisibility(View.GONE);
		// 步数
		mCurrentFragment = new StepListHeadFragment();
			replaceFragment2(StepListHeadFragment.class);
		tv1=(TextView) findViewById(R.id.tv1);
		line1=(TextView) findViewById(R.id.line1);
		//步数排行榜
		tv1.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mark=1;
				replaceFragment2(StepListHeadFragment.class);
				tv1.setTextColor(getBaseContext().getResources().getColor(R.color.white));
				line1.setBackgroundColor(getBaseContext().getResources().getColor(R.color.white));
				// tv2 and line2 are looked up later in setupViews, but before any click can run,
				// so they are assigned when this handler executes.
				tv2.setTextColor(getBaseContext().getResources().getColor(R.color.white));
				// setBackground needs API 16, so older devices fall back to setBackgroundDrawable.
				// Both clear the other tab's underline.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
					line2.setBackground( null);  
				} else {  
					line2.setBackgroundDrawable(null);  
				}
			}
		});
		tv2=(TextView) findViewById(R.id.tv2);
		line2=(TextView) findViewById(R.id.line2);
		//里程排行榜
		tv2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mark=2;
				replaceFragment2(RunListHeadFragment.class);
				tv2.setTextColor(getBaseContext().getResources().getColor(R.color.white));
				line2.setBackgroundColor(getBaseContext().getResources().getColor(R.color.white));
				tv1.setTextColor(getBaseContext().getResources().getColor(R.color.white));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
					line1.setBackground( null);  
				} else {  
					line1.setBackgroundDrawable(null);  
				}
			}
		});
	}
	/** 切换到指定的fragment（不加返回栈） **/
	private void replaceFragment2(Class<? extends Fragment> newFragment) {
		// Keeping the returned fragment makes the next tab switch start from the one now shown.
		mCurrentFragment = FragmentUtils.switchFragment2(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, false);
	}

	@Override
	public void onClick(View v) {
		// Only button_backward is handled here; it closes the activity. Other view ids are
		// ignored.
		switch (v.getId()) {
		// 点击返回
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
	}
}
