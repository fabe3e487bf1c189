/*
 * Shows venue photos in a pager, building one ImageView per URL on demand and removing it when the
 * pager drops the page.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadetec.movenow.util.ImageUtil;

import java.util.List;

/**
 * 场馆图片轮播：每页一张图片，url是完整地址
 */
public class ViewPaperAdapter extends PagerAdapter {
	private Context context;
	private List<String> urls;

	public ViewPaperAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new ImageView is built each time a page is instantiated, and that view is the key
		// object isViewFromObject compares against.
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Loading is handed to ImageUtil.displayPicImage with the URL exactly as stored, with no
		// base prefix added.
		ImageUtil.displayPicImage(urls.get(position), iv);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
