/*
 * Picks one cache directory when the object is built and creates it if it is missing. It prefers
 * app-specific external storage when that is mounted and available, and saves JPEG files into a
 * subfolder of that directory.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存目录：有 SD 卡时用外部缓存目录，否则用内部缓存目录。
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		// getExternalCacheDir can return null even when storage reports mounted, so both checks
		// guard the choice before falling back to internal cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null) {
			cacheDir = context.getExternalCacheDir();
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public String getAbsolutePath() {
		return cacheDir.getAbsolutePath();
	}

	/**
	 * 把图片存为 uplodingPic/name（JPEG），返回该文件
	 */
	public File saveMyBitmap(Bitmap bitmap, String name) throws IOException {
		File dir = new File(cacheDir, "uplodingPic");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name);
		// The stream is closed in finally even if compress throws. An existing file with the same
		// name is overwritten.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
