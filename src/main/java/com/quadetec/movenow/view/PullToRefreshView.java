/*
 * Adds a header bar above the wrapped first child and a footer bar after it, and reveals them by
 * scrolling this layout itself. Touches go through a small state machine: startPull turns IDLE
 * into PULL_DOWN or PULL_UP once the finger has moved past the touch slop while the target is at
 * its top or bottom. onTouchEvent then follows the finger at half speed, and on release it either
 * enters REFRESHING and calls the listener or springs back. No new pull starts while REFRESHING
 * until the caller calls a complete method, and both complete methods do the same reset.
 */
package com.quadetec.movenow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadetec.movenow.R;

/**
 * 包住一个列表（或 ScrollView）的下拉刷新、上拉加载：列表在顶部时往下拉出头部，拉过头部高度松手
 * 即刷新（onHeaderRefresh）；在底部时往上拉出尾部，同样松手即加载（onFooterRefresh）。
 * 调用者在数据回来后调用 onHeaderRefreshComplete / onFooterRefreshComplete 收回头尾。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * PULL_DOWN and PULL_UP mean a drag is in progress; REFRESHING holds the bar open until a
	 * complete method is called.
	 */
	private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3;

	private TextView mHeader, mFooter;
	private View mTarget;
	/**
	 * Height of each bar, 50dp in pixels; also the pull distance needed to trigger a refresh.
	 */
	private int mHeight;
	private int mTouchSlop;
	private float mLastY;
	private int mState = IDLE;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before the bars are added, while the inflated content is still child 0.
		mTarget = getChildCount() > 0 ? getChildAt(0) : null;
		mHeader = bar("下拉刷新");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		// The negative margin lifts the header fully above the top edge, so it is only seen when
		// setOffset scrolls the layout down.
		lp.topMargin = -mHeight;
		addView(mHeader, 0, lp);
		mFooter = bar("上拉加载更多");
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
	}

	private TextView bar(String text) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(getResources().getColor(R.color.movenow_fontcolor_gray));
		return t;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	private void reset() {
		mState = IDLE;
		setOffset(0);
		mHeader.setText("下拉刷新");
		mFooter.setText("上拉加载更多");
	}

	/** 头部在上沿之外、尾部在下沿之外；正数往下挪露出头部，负数往上挪露出尾部 */
	private void setOffset(int offset) {
		// Scroll and offset have opposite signs: an offset of +50 scrolls to y=-50, which moves
		// the content down by 50.
		scrollTo(0, -offset);
	}

	private int getOffset() {
		return -getScrollY();
	}

	private boolean atTop() {
		if (mTarget instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mTarget;
			// An empty list counts as being at the top, and so does a list whose first row is
			// fully visible below the padding. A target that is neither an AdapterView nor a
			// ScrollView never counts as at the top.
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return mTarget instanceof ScrollView && mTarget.getScrollY() <= 0;
	}

	private boolean atBottom() {
		if (mTarget instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mTarget;
			int n = list.getChildCount();
			return n == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (mTarget instanceof ScrollView) {
			ScrollView sv = (ScrollView) mTarget;
			// A ScrollView is at the bottom when its visible window reaches the end of its child.
			return sv.getChildCount() == 0
					|| sv.getScrollY() + sv.getHeight() >= sv.getChildAt(0).getHeight();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return startPull(e);
	}

	/** 按下记下位置；移动超过 touchSlop 且列表已到顶（或底）时开始拉头部（或尾部） */
	private boolean startPull(MotionEvent e) {
		// No new pull begins while a refresh is showing, so touches pass on to the children.
		if (mState == REFRESHING) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - mLastY;
			// A down drag is checked first, and a direction only counts when its listener is set.
			// Returning true from the intercept takes the gesture away from the child.
			if (dy > mTouchSlop && mHeaderListener != null && atTop()) {
				mState = PULL_DOWN;
			} else if (-dy > mTouchSlop && mFooterListener != null && atBottom()) {
				mState = PULL_UP;
			} else {
				break;
			}
			// Restarts the measurement here, so the slop distance is not added to the pull.
			mLastY = e.getRawY();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mState != PULL_DOWN && mState != PULL_UP) {
			// 没有子 View 接下的触摸也由这里判断要不要开始拉
			startPull(e);
			// Claims the touch unless refreshing, so the later events of the gesture reach this
			// view.
			return mState != REFRESHING;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger movement is applied, so the bar trails the finger: a 120-pixel drag
			// moves it 60.
			int offset = getOffset() + (int) ((e.getRawY() - mLastY) / 2);
			mLastY = e.getRawY();
			if (mState == PULL_DOWN) {
				// Clamps to one side, so a down pull never shows the footer; the text switches
				// once the bar is fully out.
				offset = Math.max(0, offset);
				mHeader.setText(offset >= mHeight ? "松开后刷新" : "下拉刷新");
			} else {
				offset = Math.min(0, offset);
				mFooter.setText(-offset >= mHeight ? "松开后加载" : "上拉加载更多");
			}
			setOffset(offset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Needs the full bar height exposed, which is about twice that much finger travel;
			// shorter pulls reset.
			if (mState == PULL_DOWN && getOffset() >= mHeight) {
				headerRefreshing();
			} else if (mState == PULL_UP && -getOffset() >= mHeight) {
				footerRefreshing();
			} else {
				reset();
			}
			break;
		}
		return true;
	}

	private void headerRefreshing() {
		mState = REFRESHING;
		// Holds the bar exactly fully visible while the listener works.
		setOffset(mHeight);
		mHeader.setText("正在刷新...");
		mHeaderListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mState = REFRESHING;
		setOffset(-mHeight);
		mFooter.setText("正在加载...");
		mFooterListener.onFooterRefresh(this);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
