package com.quadetec.movenow.util;

import android.content.Context;
import android.net.Uri;

/**
 * 相册选图
 */
public class AlbumUtil {

	/** 选中图片（content 或 file Uri）的文件路径，取不到时为 null */
	public static String getPath(Context context, Uri uri) {
		return GetPathFromUri4kitkat.getPath(context, uri);
	}
}
