/*
 * A ViewPager that builds its pages through two overridable hooks, pageCount and makePage, so
 * subclasses can supply other page views while reusing the timer, dot painting, click detection
 * and tall-content measuring. showPages installs a fresh adapter over those hooks and resets to
 * page 0. startRoll posts mRoll, which advances one page and reposts itself every ROLL_DELAY ms.
 * dispatchTouchEvent pauses the timer on down and restarts it on up or cancel only if rolling was
 * started, and a tap that stays within the touch slop reports the current page.
 */
package com.quadetec.movenow.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自动轮播的图片页：每 4 秒翻到下一张，最后一张后回到第一张；手指按住时暂停。当前页的圆点用
 * focusRes、其余用 normalRes 作背景。点一下图片回调 onPagerClick(当前页)。
 * kind 是调用者给的种类（"2" 场馆图片），不影响显示。
 */
public class RollViewPager extends ViewPager {
	private static final long ROLL_DELAY = 4000;

	private final List<View> mDots;
	private final int mFocusRes, mNormalRes;
	private final OnPagerClickCallback mCallback;
	private List<String> mUris;
	/**
	 * When true, images load only for a page that becomes current, so pages never seen are not
	 * downloaded.
	 */
	private boolean mManualDownload;
	/**
	 * Whether startRoll is in effect; lets a touch resume the timer without starting one that was
	 * never asked for.
	 */
	private boolean mRolling;
	/**
	 * The page selected before the latest change, passed as old to onPageChanged.
	 */
	private int mOldPage;
	private float mDownX, mDownY;
	private final int mTouchSlop;

	private final Runnable mRoll = new Runnable() {
		@Override
		public void run() {
			// Wraps after the last page: with 3 pages, page 2 goes to 0. With one page or none it
			// only reschedules.
			int n = pageCount();
			if (n > 1) {
				setCurrentItem((getCurrentItem() + 1) % n);
			}
			// Reposted on every run, so it continues until it is removed by stopRoll, a touch or
			// detaching.
			postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, String kind, List<View> dots, int focusRes,
			int normalRes, OnPagerClickCallback callback) {
		super(context);
		mDots = dots;
		mFocusRes = focusRes;
		mNormalRes = normalRes;
		mCallback = callback;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageChanged(position, mOldPage);
				mOldPage = position;
			}
		});
	}

	/** true：图片在其页成为当前页时才下载；false：页建好就下载 */
	public void setManualDownload(boolean manual) {
		mManualDownload = manual;
	}

	/** 换上新的图片地址，从第一张开始显示 */
	public void setUriList(List<String> uris) {
		mUris = uris;
		showPages();
	}

	public void startRoll() {
		// Clears any pending run first, so repeated calls never stack timers.
		removeCallbacks(mRoll);
		mRolling = true;
		postDelayed(mRoll, ROLL_DELAY);
	}

	public void stopRoll() {
		mRolling = false;
		removeCallbacks(mRoll);
	}

	/** 重新建页并回到第一页 */
	protected void showPages() {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = makePage(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The new adapter starts at page 0 without a page-change event, so the dots and the first
		// image are set by hand here.
		mOldPage = 0;
		paintDots(0);
		if (mManualDownload) {
			loadPicture(0);
		}
	}

	protected int pageCount() {
		return mUris == null ? 0 : mUris.size();
	}

	protected View makePage(int position) {
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setTag(position);
		// In manual mode only the current page loads when it is created; the others load later in
		// onPageChanged through loadPicture.
		if (!mManualDownload || position == getCurrentItem()) {
			display(image, mUris.get(position));
		}
		return image;
	}

	private void loadPicture(int position) {
		// Finds the page by the position tag set in makePage; a page not yet created is skipped.
		View page = findViewWithTag(position);
		if (page instanceof ImageView && mUris != null && position < mUris.size()) {
			display((ImageView) page, mUris.get(position));
		}
	}

	private static void display(ImageView image, String uri) {
		ImageLoader.getInstance().displayImage(uri, image);
	}

	/** 翻页后：换圆点，手动下载时取当前页的图片 */
	protected void onPageChanged(int current, int old) {
		paintDots(current);
		if (mManualDownload) {
			loadPicture(current);
		}
	}

	private void paintDots(int current) {
		if (mDots == null) {
			return;
		}
		// Stops at the shorter of the dot list and the page count, so extra dots keep their old
		// background.
		for (int i = 0; i < mDots.size() && i < pageCount(); i++) {
			mDots.get(i).setBackgroundResource(i == current ? mFocusRes : mNormalRes);
		}
	}

	/** 在 ScrollView 里（高度不限）时取最高一页的高度 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only an unspecified height, as inside a ScrollView, is changed; a bounded height keeps
		// the normal ViewPager result.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Children are measured with free height to find their natural size, then the
				// pager is measured again at exactly the tallest.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Pauses on touch even when rolling is off; the timer resumes only if mRolling is set.
			removeCallbacks(mRoll);
			break;
		case MotionEvent.ACTION_UP:
			// A tap means the finger moved less than the touch slop on both axes between down and
			// up.
			if (Math.abs(ev.getX() - mDownX) < mTouchSlop
					&& Math.abs(ev.getY() - mDownY) < mTouchSlop && mCallback != null
					&& pageCount() > 0) {
				mCallback.onPagerClick(getCurrentItem());
			}
			// fall through: rolling goes on after the touch
		case MotionEvent.ACTION_CANCEL:
			if (mRolling) {
				startRoll();
			}
			break;
		}
		// Always passes the event on, so swiping still works.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending roll so it stops running once the view is detached.
		removeCallbacks(mRoll);
		super.onDetachedFromWindow();
	}

	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}
}
