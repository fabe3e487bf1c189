/*
 * Shows a calendar screen with two tabs, walk and run, and places the fragment for the chosen tab
 * in the layout_content container. The "state" intent extra picks the starting tab. The tv1 and
 * tv2 click handlers switch the fragment and restyle the tab labels and their underline views. The
 * field mark remembers the selected tab, so onTabChange can show that tab's fragment again when it
 * receives the "activity" id. Each switch goes through FragmentUtils, and the fragment it returns
 * is kept in mCurrentFragment as the starting point for the next switch.
 */
package com.quadetec.movenow.sport.calendar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.base.FragmentCallback;
import com.quadetec.movenow.util.FragmentUtils;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.TabView;

public class CalendarActivity extends FragmentActivity implements
		FragmentCallback, TabView.OnTabChangeListener {
	private LinearLayout layoutItem;
	private TextView buttonBackward;
	private TextView line1;
	private TextView line2;
	private TextView tv1;
	private TextView tv2;
	/**
	 * Tab selector: 1 means walk and 2 means run. It is overwritten from the intent in initView
	 * and again by each tab click.
	 */
	private int mark=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before initView because the first fragment replacement in initView needs it.
		mFragmentManager = this.getSupportFragmentManager();
		setContentView(R.layout.activity_calendar);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		tv1=(TextView) findViewById(R.id.tv1);
		line1=(TextView) findViewById(R.id.line1);
		tv2=(TextView) findViewById(R.id.tv2);
		line2=(TextView) findViewById(R.id.line2);
		// Defaults to 1 when the extra is absent. Any value other than 1 or 2 adds no fragment
		// here and leaves both tabs in their layout styling.
		mark=this.getIntent().getIntExtra("state", 1);
		if(mark==1){
			FragmentUtils.replaceFragment(this.mFragmentManager, R.id.layout_content,
					WalkCalendarFragment.class, null, false);
			// Recorded as the current fragment that later switches start from, with this activity
			// set as its callback target.
			mCurrentFragment=new WalkCalendarFragment();
			mCurrentFragment.setCallBack(this);
		}else if(mark==2){
			// For state 2 the run tab is highlighted and the walk tab dimmed, the same styling the
			// tv2 click handler applies.
			tv2.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
			line2.setBackgroundColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
			tv1.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
			// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
			// setBackgroundDrawable. Both pass null to remove the underline.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
				line1.setBackground( null);  
			} else {  
				line1.setBackgroundDrawable(null);  
			}  
			FragmentUtils.replaceFragment(this.mFragmentManager, R.id.layout_content,
					RunCalendarFragment.class, null, false);
			mCurrentFragment=new RunCalendarFragment();
			mCurrentFragment.setCallBack(this);
		}
		layoutItem = (LinearLayout) findViewById(R.id.layout_item);
		buttonBackward = (TextView) findViewById(R.id.button_backward);
		buttonBackward.setOnClickListener(new View.OnClickListener() {
			//返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv1.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				// mark is updated so that a later onTabChange call re-shows the walk fragment.
				mark=1;
				replaceFragment2(WalkCalendarFragment.class);
				tv1.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line1.setBackgroundColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				tv2.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
					line2.setBackground( null);  
				} else {  
					line2.setBackgroundDrawable(null);  
				}
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				mark=2;
				replaceFragment2(RunCalendarFragment.class);
				tv2.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				line2.setBackgroundColor(getBaseContext().getResources().getColor(R.color.movenow_fontcolor));
				tv1.setTextColor(getBaseContext().getResources().getColor(R.color.movenow_fontdarkcolor));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
					line1.setBackground( null);  
				} else {  
					line1.setBackgroundDrawable(null);  
				}
			}
		});
	}

	private FragmentManager mFragmentManager;
	/**
	 * Fragment shown in layout_content, replaced by the return value of each FragmentUtils switch.
	 */
	private BaseFragment mCurrentFragment;

	/** 切换到指定的fragment（不加返回栈） **/
	private void replaceFragment(Class<? extends Fragment> newFragment) {
		mCurrentFragment = FragmentUtils.switchFragment(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, false);
	}

	/** 切换到指定的fragment（加返回栈） **/
	private void replaceFragment(Class<? extends Fragment> newFragment,
			boolean isAddtoStack) {
		// Passes true as the back-stack flag to switchFragment.
		mCurrentFragment = FragmentUtils.switchFragment(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, true);
	}
	/** 切换到指定的fragment（不加返回栈） **/
	private void replaceFragment2(Class<? extends Fragment> newFragment) {
		// Used by both tab click handlers and by the run case of onTabChange.
		mCurrentFragment = FragmentUtils.switchFragment2(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, false);
	}

	@Override
	public void onFragmentCallback(Fragment fragment, int commandId, Bundle data) {

	}

	@Override
	public void onFragmentToastCallback(int resultCode) {
		// Only resultCode -1 shows the network-error toast; every other code is ignored.
		if (resultCode == -1) {
			MyToast.showToast(this, "网络异常", 2);
		}
	}
	@Override
	public void onTabChange(String id) {
		// The null check comes before equals. Any other id does nothing. The walk case goes
		// through switchFragment, while the run case goes through switchFragment2.
		if (id != null && id.equals("activity")) {
			if(mark==1){
				replaceFragment(WalkCalendarFragment.class);
			}else if(mark==2){
				replaceFragment2(RunCalendarFragment.class);
			}
		}
	}
}
