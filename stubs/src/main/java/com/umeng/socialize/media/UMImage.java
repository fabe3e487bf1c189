package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for Umeng share's UMImage: the picture of a share; sent nowhere. */
public class UMImage {

	public UMImage(Context context, Bitmap bitmap) {
	}
}
