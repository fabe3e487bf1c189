/*
 * Shows two tabs, a step list and a run list, inside R.id.layout_content.
 * FragmentUtils.switchFragment2 returns the fragment now shown, and that result is stored back in
 * mCurrentFragment for the next switch. The group_id extra is copied into a public static field on
 * each setup, so code running in the fragments can read it without arguments. Tapping a tab
 * records it in mark and restyles both tab labels and underlines.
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
import com.quadetec.movenow.fragment.RunListFragment;
import com.quadetec.movenow.fragment.StepListFragment;
import com.quadetec.movenow.util.FragmentUtils;

public class BangActivity extends FragmentActivity implements View.OnClickListener {
	private BaseFragment mCurrentFragment;
	private FragmentManager mFragmentManager;

	private int mPreviousTabIndex = 1;
	private int mCurrentTabIndex = 1;
	private TextView text_title;
	TextView tv1,tv2;
	TextView line1,line2;
	/**
	 * This field is static, so the value is shared by every instance and is overwritten each time
	 * the screen is set up.
	 */
	public static int group_id=0;
	int mark=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();

		/* 设置默认Fragment为1 */
		mCurrentTabIndex = 1;
		mPreviousTabIndex = 1;
		setupViews();
	}
	
	private void setupViews() {
        setContentView(R.layout.activity_bang);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setVisibility(View.GONE);
        group_id = getIntent().getIntExtra("group_id", 0);
        // The field is seeded with a new StepListFragment before the first switch, so
        // switchFragment2 already has a current fragment when it is first called.
        mCurrentFragment = new StepListFragment();
    	replaceFragment2(StepListFragment.class);
    	
    	tv1=(TextView) findViewById(R.id.tv1);
    	line1=(TextView) findViewById(R.id.line1);
    	// The listener uses tv2 and line2, which are assigned further down. setupViews finishes
    	// before any click can arrive, so they are set by then.
    	tv1.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mark=1;
				replaceFragment2(StepListFragment.class);
				tv1.setTextColor(getBaseContext().getResources().getColor(R.color.white));
	    		line1.setBackgroundColor(getBaseContext().getResources().getColor(R.color.white));
	    		tv2.setTextColor(getBaseContext().getResources().getColor(R.color.white));
	    		// setBackground exists only from API 16. Older devices use setBackgroundDrawable.
	    		// Passing null clears the other tab's underline.
	    		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
		    		line2.setBackground(null);
				}else{
					line2.setBackgroundDrawable(null);
				}
			}
		});
    	
    	tv2=(TextView) findViewById(R.id.tv2);
    	line2=(TextView) findViewById(R.id.line2);
    	
    	tv2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mark=2;
				replaceFragment2(RunListFragment.class);
				tv2.setTextColor(getBaseContext().getResources().getColor(R.color.white));
	    		line2.setBackgroundColor(getBaseContext().getResources().getColor(R.color.white));
	    		tv1.setTextColor(getBaseContext().getResources().getColor(R.color.white));
	    		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
		    		line1.setBackground(null);
				}else{
					line1.setBackgroundDrawable(null);
				}
			}
		});
	}
	
	private void replaceFragment2(Class<? extends Fragment> newFragment) {
		mCurrentFragment = FragmentUtils.switchFragment2(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        /* back callback */
        case R.id.button_backward:{
        	finish();
        	break;
        }
        default:
        	break;
		}
	}
}
