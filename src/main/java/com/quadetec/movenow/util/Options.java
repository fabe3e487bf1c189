/*
 * Builds the DisplayImageOptions presets used by ImageUtil, each as a new object on every call.
 * All three stretch the image to the view, decode as RGB_565 and clear the view before loading.
 * The avatar preset falls back to mine_photo and rounds corners by 8. The two picture presets fall
 * back to article_default, and only the home one caches in memory and on disk.
 */
package com.quadetec.movenow.util;

import android.graphics.Bitmap;

import com.quadetec.movenow.R;
import com.custom.nostra13.universalimageloader.core.DisplayImageOptions;
import com.custom.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.custom.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Options {

	public static DisplayImageOptions getUserOptions() {
		// The same placeholder shows for an empty URI and for a failed load.
		DisplayImageOptions useroptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.mine_photo)
				.showImageOnFail(R.drawable.mine_photo)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(8)).build();
		return useroptions;
	}

	public static DisplayImageOptions getPicOptions() {
		DisplayImageOptions useroptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.article_default)
				.showImageOnFail(R.drawable.article_default)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
		return useroptions;
	}

	public static DisplayImageOptions getPichomeOptions() {
		// The only preset that turns on memory and disk caching, so repeated home images can load
		// without a new download.
		DisplayImageOptions useroptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.article_default)
				.showImageOnFail(R.drawable.article_default).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
		return useroptions;
	}
}
