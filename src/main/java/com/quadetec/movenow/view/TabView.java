/*
 * Builds four equal-width text tabs in code and keeps a single selected index, recolouring every
 * tab on each change. A click on any tab other than the current one, or a direct setCurrentTab
 * call, updates the index, repaints, and passes that tab's tag to the listener if one is set. No
 * tab is selected until the first setCurrentTab call.
 */
package com.quadetec.movenow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetec.movenow.R;

/**
 * 主界面底部的标签栏：场（"venue"）、动（"activity"）、懂（"dong"）、我（"mine"），下标 0-3。
 * 点一个未选中的标签或调用 setCurrentTab 都会选中它并以其 tag 回调 onTabChange；
 * getOldState 是上一次选中的下标（登录取消或退出登录时用来退回去）。
 */
public class TabView extends LinearLayout implements View.OnClickListener {
	private static final String[] TAGS = { "venue", "activity", "dong", "mine" };
	private static final String[] LABELS = { "场", "动", "懂", "我" };

	private TextView[] mTabs = new TextView[TAGS.length];
	private int mCurrent = -1;
	/**
	 * Starts at 1, and the first selection leaves it at 1 because mCurrent is still -1 then; e.g.
	 * setCurrentTab(3) followed by setCurrentTab(0) makes getOldState() return 3.
	 */
	private int mOld = 1;
	private OnTabChangeListener mListener;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.view_tab_bg));
		for (int i = 0; i < TAGS.length; i++) {
			TextView tab = new TextView(context);
			tab.setText(LABELS[i]);
			tab.setTag(TAGS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(18);
			// 48 density-independent pixels in px, e.g. 96 px at density 2.0.
			tab.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
			tab.setOnClickListener(this);
			// Width 0 with weight 1 gives each tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mTabs[i] = tab;
		}
		paint();
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		mListener = listener;
	}

	/** 选中下标为 index 的标签并通知监听 */
	public void setCurrentTab(int index) {
		if (mCurrent != -1) {
			mOld = mCurrent;
		}
		mCurrent = index;
		paint();
		if (mListener != null) {
			mListener.onTabChange(TAGS[index]);
		}
	}

	/** 上一次选中的下标 */
	public int getOldState() {
		return mOld;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			// Clicks on the already selected tab fall through, so the listener is not called
			// again.
			if (mTabs[i] == v && i != mCurrent) {
				setCurrentTab(i);
			}
		}
	}

	private void paint() {
		for (int i = 0; i < mTabs.length; i++) {
			boolean on = i == mCurrent;
			mTabs[i].setSelected(on);
			mTabs[i].setTextColor(getResources().getColor(on ? R.color.movenow_fontcolor : R.color.movenow_fontcolor_gray));
			mTabs[i].setBackgroundColor(getResources().getColor(on ? R.color.view_tab_selected_bg : R.color.view_tab_bg));
		}
	}

	public interface OnTabChangeListener {
		void onTabChange(String tag);
	}
}
