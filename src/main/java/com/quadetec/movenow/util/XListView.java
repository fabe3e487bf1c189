/*
 * Extends ListView with two drag-driven states. Touch moves resize the header's inner view and the
 * footer's bottom margin, and the release decides whether to start refreshing or loading.
 * refreshing blocks further header drags and any load-more start, and loading blocks footer drags
 * and repeat loads, until stopRefresh or stopLoadMore clears the flag.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadetec.movenow.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 
 * 头部（下拉刷新）是第 0 行，所以数据行从 1 开始；尾部（加载更多）在最后，setPullLoadEnable(true)
 * 后才显示。列表在顶部时下拉超过头部高度再松开会刷新，在底部时上拉超过尾部高度再松开、点击尾部、
 * 或滚动停在最底部都会加载更多；加载的结果由调用者用 stopRefresh / stopLoadMore 收起。
 * 外部用 setOnScrollListener 设的监听照常收到滚动事件。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 拉动的阻尼：手指移动的距离除以它才是头尾变化的距离 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Raw screen Y of the previous touch event, or -1 when no gesture is active.
	 */
	private float lastY = -1;
	private OnScrollListener scrollListener;
	private IXListViewListener listViewListener;

	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	/**
	 * The pixel height the header must be pulled past to refresh, and the height it holds while
	 * refreshing.
	 */
	private int headerHeight;
	private boolean refreshing = false;

	private LinearLayout footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	/**
	 * The bottom margin the footer must be pulled past to trigger loading more.
	 */
	private int footerHeight;
	/**
	 * Keeps a second setAdapter call from adding the footer twice.
	 */
	private boolean footerAdded = false;
	private boolean pullLoadEnable = false;
	private boolean loading = false;
	private String footerNormalText;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// super is called directly because this class's own setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：外层包一层，内容的高度就是露出的高度，初始为 0
		LinearLayout headerView = new LinearLayout(context);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headerContent = inflater.inflate(R.layout.xlistview_header, headerView, false);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerHint = (TextView) headerContent.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerContent.findViewById(R.id.xlistview_header_time);
		headerProgress = (ProgressBar) headerContent
				.findViewById(R.id.xlistview_header_progressbar);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		// Passing false makes the header not selectable, so no item click is reported for it.
		addHeaderView(headerView, null, false);

		// 尾部：setAdapter 时加到最后
		footerView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.xlistview_footer_progressbar);
		footerHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_footer_height);
		footerNormalText = getResources().getString(R.string.xlistview_footer_hint_normal);
		// Only the content is hidden; the footer row itself stays in the list once added.
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter so the list wraps the adapter together with
		// the footer.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	/** 打开或关闭上拉加载更多，关闭时尾部不显示 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			// Enabling resets any unfinished loading state so the footer starts out idle.
			loading = false;
			footerProgress.setVisibility(View.GONE);
			footerHint.setText(footerNormalText);
			footerContent.setVisibility(View.VISIBLE);
		} else {
			setFooterMargin(0);
			footerContent.setVisibility(View.GONE);
		}
	}

	/** 尾部的文字（平时显示的那句）、文字颜色和背景色 */
	public void setFooterViewStyle(String text, int textColor, int backgroundColor) {
		footerNormalText = text;
		// While loading, the footer shows the loading text, so the new idle text is only stored
		// and appears after stopLoadMore.
		if (!loading) {
			footerHint.setText(text);
		}
		footerHint.setTextColor(textColor);
		footerContent.setBackgroundColor(backgroundColor);
	}

	/** 头部显示的上次更新时间 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderVisibleHeight(0);
	}

	/** 加载更多结束，尾部恢复 */
	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(footerNormalText);
	}

	private void startRefresh() {
		refreshing = true;
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		// Holds the header at full height so the progress bar stays visible while the listener
		// works.
		setHeaderVisibleHeight(headerHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards all three entry points (footer tap, release and idle scroll), so onLoadMore fires
		// once until stopLoadMore resets loading.
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_loading);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Clamped at 0 because an upward drag can push the computed height below zero.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent
				.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		footerContent.setLayoutParams(lp);
	}

	private boolean atBottom() {
		// True when the last position is visible; once the footer is added, that last position is
		// the footer.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gives a baseline if a move arrives before any down event was recorded.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a 36 px downward move grows the header by 36 / 1.8 = 20 px.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header also shrinks on an upward move while partly shown, because a visible
			// height above 0 lets negative deltas through.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 顶部下拉：头部跟着露出
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				headerHint.setText(getHeaderVisibleHeight() > headerHeight
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Pins the list to the top while the header grows.
				setSelection(0);
			} else if (pullLoadEnable && !loading && atBottom()
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 底部上拉：尾部下面拉出空白
				setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RADIO));
				footerHint.setText(getFooterMargin() > footerHeight
						? getResources().getString(R.string.xlistview_footer_hint_ready)
						: footerNormalText);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A header pulled past its threshold starts a refresh; otherwise it snaps closed,
			// unless a refresh is already holding it open.
			if (!refreshing && getHeaderVisibleHeight() > headerHeight) {
				startRefresh();
			} else if (!refreshing) {
				setHeaderVisibleHeight(0);
			}
			// The margin is reset in both branches. Only a pull past footerHeight while idle
			// starts loading, and startLoadMore still checks pullLoadEnable and refreshing.
			if (getFooterMargin() > footerHeight && !loading) {
				setFooterMargin(0);
				startLoadMore();
			} else {
				setFooterMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最底部（已经滚过头部，即内容超出一屏）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0 && atBottom()) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
