/*
 * Lays the menu out to the left of x=0 and the content across the view, then shows the menu by
 * scrolling this view to a negative x equal to the menu width, animated by a Scroller and
 * computeScroll. mLeftVisible records the target side and is set before the animation starts, so
 * layout and touch handling follow the target even mid-slide. Both layout methods do nothing with
 * fewer than two children.
 */
package com.quadetec.movenow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左侧菜单加右侧内容：第一个子 View 是左侧菜单（宽度取其 layout_width，match_parent 时为本身宽度的
 * 70%），第二个是占满本身的内容。scrollToLeftLayout 把内容右移露出菜单，scrollToRightLayout 收回；
 * 菜单露出时点一下内容也会收回。
 */
public class SlidingLayout extends ViewGroup {
	private final Scroller mScroller;
	private boolean mLeftVisible;
	private int mLeftWidth;

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		if (getChildCount() < 2) {
			return;
		}
		View left = getChildAt(0);
		int lw = left.getLayoutParams().width;
		// A positive layout_width is used, capped at the view width; match_parent, wrap_content or
		// zero fall back to 70%, so a width of 720 gives 504.
		mLeftWidth = lw > 0 ? Math.min(lw, w) : w * 7 / 10;
		left.measure(MeasureSpec.makeMeasureSpec(mLeftWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() < 2) {
			return;
		}
		int h = b - t;
		getChildAt(0).layout(-mLeftWidth, 0, 0, h);
		getChildAt(1).layout(0, 0, r - l, h);
		// Layout snaps the scroll to the resting side only when no slide is running, so a relayout
		// does not cut an animation short.
		if (mScroller.isFinished()) {
			scrollTo(mLeftVisible ? -mLeftWidth : 0, 0);
		}
	}

	public boolean isLeftLayoutVisible() {
		return mLeftVisible;
	}

	/** 露出左侧菜单 */
	public void scrollToLeftLayout() {
		mLeftVisible = true;
		slideTo(-mLeftWidth);
	}

	/** 收回菜单，只显示内容 */
	public void scrollToRightLayout() {
		mLeftVisible = false;
		slideTo(0);
	}

	private void slideTo(int x) {
		mScroller.forceFinished(true);
		// Starts from the current scroll, so a second call mid-slide turns around smoothly over
		// 300 ms.
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/** 菜单露出时，落在内容上的触摸归本身：抬起时收回菜单 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touch x plus the scroll is its x in content coordinates; 0 or more means it fell on the
		// content, not the menu.
		return mLeftVisible && ev.getX() + getScrollX() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mLeftVisible) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Any other action is just consumed, so the content underneath does not react while
			// the menu is out.
			scrollToRightLayout();
		}
		return true;
	}
}
