/*
 * Loads an image file named by the launching intent, downsampled toward the window size, into a
 * CropImageView, and when the user confirms takes the cropped bitmap. The "from" extra picks the
 * crop setup: "4" gives a fixed 640x175 frame with moving disabled, and any other value caps the
 * frame at the maxW/maxH extras. Only for "from" equal to "99" is the crop saved as a JPEG through
 * FileCache and its file Uri returned as the activity result. Decoding first reads bounds only to
 * choose inSampleSize, then decodes the pixels in RGB_565.
 */
package com.quadetec.movenow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.util.CommonTools;
import com.quadetec.movenow.util.FileCache;
import com.quadetec.movenow.view.CropImageView;
import com.quadetec.movenow.view.HkDialogLoading;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TailorImageActivity extends TitleActivity {
	private static final String TAG = "TailorImageActivity";
	private CropImageView mPhotoView;

	private TextView mCancel;
	private TextView mChoice;
	private FileCache mFileCache;
	private Bitmap mTailoredBitmap;
	private String mRealPath;
	private Context mContext;
	String mDescriptionPicture;

	private String mFrom = null;
	private File mFile;
	long totalSize = 0;

	private HkDialogLoading mLoadingDialog;
	/**
	 * Defaults only; onCreate replaces both from the "maxW"/"maxH" extras, and they reach the view
	 * through setMaxSize on the non-"4" path.
	 */
	int maxW = 1024;				//最大宽度
	int maxH = 1024;				//最大高度
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "TailorImageActivity[onCreate] is invoked!");
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_tailor_image);
		maxW = getIntent().getIntExtra("maxW", 1024);		//1024
		maxH = getIntent().getIntExtra("maxH", 1024);		//1024
		initUI();
		// 在initui后面
		initTitle();
	}

	private void initUI() {
		mContext = this;
		mFileCache = new FileCache(mContext);
		mPhotoView = (CropImageView) findViewById(R.id.image_need_tailor);
		mCancel = (TextView) findViewById(R.id.cancel);
		mChoice = (TextView) findViewById(R.id.choice);
		mLoadingDialog = new HkDialogLoading(TailorImageActivity.this);

		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading();
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mRealPath = bundle.getString("real_path");
				mFrom = bundle.getString("from");
			}
		}

		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// The window size is the target that setBitmapOption divides the picture size by to pick a
		// sample size.
		mTailoredBitmap = readBitmapAutoSize(mRealPath, width ,height);
		BitmapDrawable bd = new BitmapDrawable(getResources(),
				mTailoredBitmap);
		if (mFrom != null && mFrom.equals("4")) {// 裁剪照片
			mPhotoView.setMoveState(false);
			mPhotoView.setDrawable(bd, 640, 175);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			dm = getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			mPhotoView.setMaxSize(maxW,maxH);
			// Both sides must reach two thirds of the screen: on a 1080x1920 screen the limits are
			// 720 and 1280, so an 800x1300 image gets a 300x300 frame while a 700x1300 one is
			// framed at its own size.
			if (bd.getIntrinsicWidth() >= screenWidth * 2 / 3
					&& bd.getIntrinsicHeight() >= screenHeight * 2 / 3) {
				mPhotoView.setDrawable(bd, 300, 300);
			} else {
				mPhotoView
						.setDrawable(bd, bd.getIntrinsicWidth(),
								bd.getIntrinsicHeight());
			}

		}

	}

	/**
	 * Decodes at full resolution with sample size 1, returning null when decoding fails or throws.
	 */
	public static Bitmap getImage(String imgPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(imgPath, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	private void initTitle() {
			setTitleText("编辑图片", true);
			setRightBtnDisplay(0, false);
	}

	@Override
	protected void onForward(View v) {
		super.onForward(v);
		loading();
	}

	public void loading() {
		// The crop is taken before anything else so finish99 can save it; the toast appears for
		// every source.
		final Bitmap photo = mPhotoView.getCropImage();
		Toast.makeText(TailorImageActivity.this, "添加照片成功", 0).show();

		// The result is set before finish() because an activity result set after finishing is not
		// delivered to the caller.
		if (mFrom != null && mFrom.equals("99")) {
			finish99(photo);
		}
		finish();
	}



	/**
	 * 保存裁剪后的图片并返回其Uri
	 */

	private void finish99(Bitmap photo)
	{
		try {
			// The file name is the string from CommonTools.dataOne() followed by ".jpg".
			String currentTime = CommonTools.dataOne();
			String name=currentTime+".jpg";
			mFile = mFileCache.saveMyBitmap(photo, name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// mFile is still null when saving threw, which is reported as RESULT_CANCELED with no Uri.
		if (mFile!=null)
		{
			setResult(RESULT_OK,new Intent().putExtra("uri", Uri.fromFile(mFile)));
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog is dismissed if still showing so its window does not outlive the
		// activity.
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}

	/**
	 * 自适应 图片处理
	 *
	 * @param filePath
	 * @param outWidth
	 * @param outHeight
	 * @return
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth,
			int outHeight) {
		// outWidth和outHeight是目标图片的最大宽度和高度，用作限制
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		Bitmap bitmap = null;
		try {
			fs = new FileInputStream(filePath);
			bs = new BufferedInputStream(fs);
			// The options come from a separate bounds-only decode of the same path, done before
			// the stream is decoded.
			BitmapFactory.Options options = setBitmapOption(filePath, outWidth,
					outHeight);
			bitmap = BitmapFactory.decodeStream(bs, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bs.close();
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	private static BitmapFactory.Options setBitmapOption(String file,
			int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With only bounds requested the decoder fills outWidth and outHeight without allocating
		// pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);

		// 获取到这个图片的原始宽度和高度
		int picWidth = opt.outWidth;
		int picHeight = opt.outHeight;

		// 不进行图片抖动处理
		opt.inDither = false;
		// 设置图片颜色显示优化方式
		// ALPHA_8 每个像素占用1byte内存（8位）
		// ARGB_4444 每个像素占用2byte内存（16位）
		// ARGB_8888 每个像素占用4byte内存（32位）
		// RGB_565 每个像素占用2byte内存（16位）
		// 这里采用RGB_565以节省内存。
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// 设置缩放比例，小于等于1时按原始尺寸解码
		opt.inSampleSize = 1;
		// 设置大小，视具体情况而定
		if (picWidth != 0 && picHeight != 0 && width != 0 && height != 0) {
			// 原始图片的宽和高分别除以目标宽高，取平均值作为缩放比例
			int inSampleSize = (picWidth / width + picHeight / height) / 2;
			// Integer division per side, then averaged: a 4000x3000 picture for a 1080x1920 target
			// gives (3 + 1) / 2 = 2, so half width and height; a 1000x800 picture gives 0 and
			// decodes at full size.
			opt.inSampleSize = inSampleSize;
		}
		// Cleared so the returned options decode real pixels instead of bounds only.
		opt.inJustDecodeBounds = false;

		return opt;
	}

	/**
	 * Non-static inner holder for one bitmap, so creating it needs an enclosing
	 * TailorImageActivity instance.
	 */
	public class ShopAvatar
	{
		public Bitmap bitmap;
		public ShopAvatar(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	/**
	 * Same single-bitmap holder shape as ShopAvatar, also bound to an activity instance.
	 */
	public class ShopAvatar1
	{
		public Bitmap bitmap;
		public ShopAvatar1(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	public class ShopAvatar3
	{
		public Bitmap bitmap;
		public ShopAvatar3(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	/**
	 * Another inner single-bitmap holder, identical in form to ShopAvatar.
	 */
	public class ShopAvatar5
	{
		public Bitmap bitmap;
		public ShopAvatar5(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}





}
