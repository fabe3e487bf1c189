/*
 * A RollViewPager whose pages come from a list of ActivityBean instead of image addresses:
 * pageCount and makePage are overridden, so the inherited adapter builds one ExecItemView per
 * activity. setDataList must be called before startDisplay, which builds the pages and starts the
 * timer.
 */
package com.quadetec.movenow.view;

import android.content.Context;
import android.view.View;

import com.quadetec.movenow.bean.ActivityBean;

import java.util.List;

/**
 * 群组页的活动轮播：每页是一条活动（ExecItemView），和 RollViewPager 一样自动翻页。翻页时回调
 * updateDot(当前页, 上一页)，点一下回调 onPagerClick(当前页)。
 */
public class MyActViewPager extends RollViewPager {
	private final OnPagerClickCallback mCallback;
	private List<ActivityBean> mList;

	public MyActViewPager(Context context, String kind, List<View> dots, int focusRes,
			int normalRes, OnPagerClickCallback callback) {
		super(context, kind, dots, focusRes, normalRes, callback);
		mCallback = callback;
	}

	public void setDataList(List<ActivityBean> list) {
		mList = list;
	}

	/** 用 setDataList 的活动建页，从第一页开始轮播 */
	public void startDisplay() {
		showPages();
		startRoll();
	}

	@Override
	protected int pageCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	protected View makePage(int position) {
		return new ExecItemView(getContext(), null, mList.get(position), false).getView();
	}

	@Override
	protected void onPageChanged(int current, int old) {
		// Calls the parent first, so the dots are repainted before the callback sees the change.
		super.onPageChanged(current, old);
		if (mCallback != null) {
			mCallback.updateDot(current, old);
		}
	}

	public interface OnPagerClickCallback extends RollViewPager.OnPagerClickCallback {
		void updateDot(int curPos, int oldPos);
	}
}
