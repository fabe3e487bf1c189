/*
 * Static helpers over the ImageLoader singleton: they load a URL into an ImageView with one of the
 * Options presets, and check whether a URI already sits in the loader's memory cache.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.custom.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.custom.nostra13.universalimageloader.core.DisplayImageOptions;
import com.custom.nostra13.universalimageloader.core.ImageLoader;
import com.custom.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Collection;
import java.util.Iterator;

public class ImageUtil {

	public static void displayUserImage(String url, ImageView imageview) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = Options.getUserOptions();
		imageLoader.displayImage(url, imageview, options);
	}

	public static void displayPicImage(String url, ImageView imageview) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = Options.getPicOptions();
		imageLoader.displayImage(url, imageview, options);
	}

	public static void displayhomeImage(String url, ImageView imageview) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = Options.getPichomeOptions();
		imageLoader.displayImage(url, imageview, options);
	}

	public static ImageLoader getImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		return imageLoader;
	}

	/**
	 * Scans every memory-cache key and returns true on the first one that contains uri as a
	 * substring. It returns false when there is no cache or no key matches. context is not read.
	 */
	public static boolean isCache(final Context context, final String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		MemoryCacheAware<String, Bitmap> memory = loader.getMemoryCache();
		if (memory == null) {
			return false;
		} else {

			Collection<String> col = memory.keys();
			Iterator<String> iter = col.iterator();
			if(iter==null){
				return false;
			}else{
				while (iter.hasNext()) {
					String me = iter.next();
					if (me.contains(uri)) {
						return true;
					}
				}
				return false;
			}
			
		}

	}

	private static ImageSize getMaxImageSize(final Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();

		// width and height start at 0, so the checks always take the screen size; the result is
		// the full display in pixels.
		int width = 0;
		if (width <= 0)
			width = displayMetrics.widthPixels;
		int height = 0;
		if (height <= 0)
			height = displayMetrics.heightPixels;

		return new ImageSize(width, height);
	}

}
