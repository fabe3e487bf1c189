/*
 * Loads a bitmap by URL in three tiers. The shared memory cache is checked on the caller's thread;
 * on a miss, a background task tries the disk file and then downloads. A downloaded image is saved
 * to disk as PNG and put in memory, and setting it on the view is posted to the main thread. A
 * caller uses the returned bitmap when there is one and otherwise waits for the later update.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片。图片缓存在内存和 cache/images 目录里，两者都按 URL 存取，所有实例共用。
 */
public class AsyncImageLoader {

	/**
	 * The limit is one eighth of the maximum heap in bytes, matching sizeOf, which counts each
	 * bitmap's byte size.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * At most three images load at once; later requests wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public AsyncImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
	}

	/**
	 * 缓存里有这张图就直接返回；否则返回 null，在后台下载，下载好后设给 imageView
	 * （imageView 的 tag 已换成别的 URL 时不设，行被复用了）。
	 */
	public Bitmap loadImage(final ImageView imageView, final String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = loadFromDisk(url);
				if (loaded == null) {
					loaded = download(url);
				}
				if (loaded == null) {
					return;
				}
				final Bitmap bitmap = loaded;
				// Stored in memory before posting, so a later request for the same URL is served
				// from the cache.
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Object tag = imageView.getTag();
						// Example: if the view was reused for url B while A was still loading, its
						// tag is B and A is skipped; a view with no tag always gets the image.
						if (tag == null || url.equals(tag)) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
		return null;
	}

	/** 删掉这个 URL 的缓存，下次重新下载 */
	public void clearImgCache(String url) {
		memoryCache.remove(url);
		cacheFile(url).delete();
	}

	private File cacheFile(String url) {
		// The file name is the URL's hashCode, so two URLs with the same hash share one file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private Bitmap loadFromDisk(String url) {
		File file = cacheFile(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any response other than 200 returns null and nothing is cached.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				// The images directory is created on first write, since it may not exist yet.
				cacheDir.mkdirs();
				FileOutputStream out = new FileOutputStream(cacheFile(url));
				// PNG is lossless and ignores the quality value of 100.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
