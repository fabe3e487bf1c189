package com.custom.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.custom.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collection;

/**
 * Thin layer over the served universal-image-loader's ImageLoader singleton: displayImage hands
 * on to it (initialising it with its defaults if the app has not yet done so), getMemoryCache
 * shows its memory cache (null while it is not initialised).
 */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		com.nostra13.universalimageloader.core.ImageLoader served =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!served.isInited()) {
			served.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		served.displayImage(uri, imageView, options == null ? null : options.served);
	}

	public MemoryCacheAware<String, Bitmap> getMemoryCache() {
		com.nostra13.universalimageloader.core.ImageLoader served =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!served.isInited()) {
			return null;
		}
		final MemoryCache cache = served.getMemoryCache();
		return new MemoryCacheAware<String, Bitmap>() {
			@Override
			public Collection<String> keys() {
				return cache.keys();
			}
		};
	}
}
