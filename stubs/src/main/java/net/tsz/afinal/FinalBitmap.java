package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Replacement for afinal's FinalBitmap: loads the image at a URL into an ImageView (cached in
 * memory and on disk) by handing on to the served universal-image-loader, which it initialises
 * with its defaults if the app has not yet done so. Other views are left as they are.
 */
public class FinalBitmap {
	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, 0, 0, null, null);
	}

	/** Decodes the image down to about width x height pixels. */
	public void display(View imageView, String uri, int width, int height) {
		display(imageView, uri, width, height, null, null);
	}

	/** Shows loadingBitmap while loading and loadfailBitmap when the image can't be had. */
	public void display(View imageView, String uri, int width, int height, Bitmap loadingBitmap,
			Bitmap loadfailBitmap) {
		if (!(imageView instanceof ImageView)) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true);
		if (loadingBitmap != null) {
			options.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
		}
		if (loadfailBitmap != null) {
			BitmapDrawable fail = new BitmapDrawable(context.getResources(), loadfailBitmap);
			options.showImageOnFail(fail).showImageForEmptyUri(fail);
		}
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		loader.displayImage(uri, new ImageViewAware((ImageView) imageView), options.build(), size, null, null);
	}
}
