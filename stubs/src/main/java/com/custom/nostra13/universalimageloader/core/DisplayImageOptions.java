/*
 * Wraps the library's own DisplayImageOptions builder: each Builder call sets the same option on
 * it (cacheOnDisc sets cacheOnDisk), and build keeps the result in served for ImageLoader.
 */
package com.custom.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.custom.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.custom.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Thin layer over the served universal-image-loader's DisplayImageOptions: the Builder sets the
 * same options on the served builder, and ImageLoader displays with the served options it built.
 */
public final class DisplayImageOptions {
	final com.nostra13.universalimageloader.core.DisplayImageOptions served;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions served) {
		this.served = served;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder showImageForEmptyUri(int imageRes) {
			b.showImageForEmptyUri(imageRes);
			return this;
		}

		public Builder showImageOnFail(int imageRes) {
			b.showImageOnFail(imageRes);
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			b.imageScaleType(imageScaleType.served);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			b.bitmapConfig(bitmapConfig);
			return this;
		}

		public Builder resetViewBeforeLoading(boolean reset) {
			b.resetViewBeforeLoading(reset);
			return this;
		}

		public Builder displayer(RoundedBitmapDisplayer displayer) {
			b.displayer(displayer);
			return this;
		}

		public Builder cacheInMemory(boolean cache) {
			b.cacheInMemory(cache);
			return this;
		}

		public Builder cacheOnDisc(boolean cache) {
			b.cacheOnDisk(cache);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(b.build());
		}
	}
}
