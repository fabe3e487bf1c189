/*
 * Lets the user get a picture by taking a photo or by picking one from the gallery. It hands the
 * image path to TailorImageActivity for cropping, then returns that screen's result to its own
 * caller. For the camera, the photo is written to a timestamped file in a cache directory. That
 * file's Uri is kept in a field and saved across instance state, because the TAKE_PHOTO branch
 * reads the path from the field rather than from the returned intent. The maximum width and height
 * from the launching intent, 1024 by default, are passed on to the cropping screen. Every result
 * arrives in onActivityResult, keyed by request code.
 */
package com.quadetec.movenow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.http.BaseModel;
import com.quadetec.movenow.util.FileCache;
import com.quadetec.movenow.util.GetPathFromUri4kitkat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 头像上传，头像选择
 */
public class GetPicActivity extends Activity {
	private static final String TAG = "UplodingActivity";
	private TextView mTakePhoto;
	private TextView mGetPictureFromG;
	private TextView mCancel;
	public static final int UPHEADICON = 2001;

	public static final String IMAGE_URI = "iamge_uri";

	public static final int GET_USER_PHOTO = 6;
	public static final int GET_SHOPPING_USER_PHOTO = 5;

	private int mount = 8;
	private File mFile;

	// 拍照
	private static final int TAKE_PHOTO = 1;
	// 相册
	private static final int GET_PICTURE_FROM_G = 2;
	private static final int PHOTOZOOM = 3;

	private String mWinningId;
	private String mShoppingId;
	private String mShoppingPeriod;

	private int maxW;
	private int maxH;

	private Uri uri;
	private FileCache mFileCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploding_picture);
		maxW=getIntent().getIntExtra("maxW", 1024);
		maxH=getIntent().getIntExtra("maxH", 1024);
		init();
	}

	private void init() {
		mTakePhoto = (TextView) this.findViewById(R.id.take_photo);
		mGetPictureFromG = (TextView) this.findViewById(R.id.getpicture_g);
		mCancel = (TextView) this.findViewById(R.id.picture_cancel);

		mFileCache = new FileCache(this);
		// Uses mkdir, so only the last level is created: FileCache's base path must already exist
		// for this folder to appear, and failures are ignored.
		makeRootDirectory(mFileCache.getAbsolutePath()+"/"+"uplodingPic");

		Bundle data = getIntent().getExtras();

		// 拍照
		mTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				 // The target Uri is stored in the field before launching, since the TAKE_PHOTO
				 // result reads uri.getPath() to find the image.
				 uri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
				// 启动摄像头
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("autofocus", true);
				intent.putExtra("fullScreen", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				GetPicActivity.this.startActivityForResult(intent,TAKE_PHOTO);

			}
		});
		// 相册选择
		mGetPictureFromG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, null);
				// The picker is asked for any image type.
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				GetPicActivity.this.startActivityForResult(i,
						GET_PICTURE_FROM_G);
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the pending camera Uri if the system destroys this activity while the camera app
		// is in front. onRestoreInstanceState puts it back so the TAKE_PHOTO branch still finds
		// the file.
		savedInstanceState.putParcelable(IMAGE_URI, uri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		uri = savedInstanceState.getParcelable(IMAGE_URI);
	}

	/**
	 * Create a file Uri for saving an image or video
	 */
	private Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Create a File for saving an image or video
	 */
	private File getOutputMediaFile(int type) {
		File mediaStorageDir;
		// Without mounted external storage the internal cache dir is used. The deleteFile call
		// goes to the override below, which removes only regular files, so this directory path is
		// left in place.
		if (!ExistSDCard()) {
			mediaStorageDir = this.getCacheDir();
			this.deleteFile(mediaStorageDir.getAbsolutePath());
		} else
			mediaStorageDir = this.getExternalCacheDir();

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		}

		return mediaFile;
	}

	private static final int MEDIA_TYPE_IMAGE = 1;

	/** 检查是否存在SDCard **/
	private boolean ExistSDCard() {
		return Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	@Override
	public boolean deleteFile(String filePath){
		boolean success = false;
		File to = new File(filePath);
		// Returns true only when the path is an existing regular file that was deleted;
		// directories and missing paths give false.
		if (to.isFile() && to.exists()) {
			success = to.delete();
			return success;
		} else {
			return success;
		}
	}

	/**
	 * 调用本地相册和调用照相机返回的路径不同的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.err.println("--------requestCode---------"+resultCode);
		if (requestCode == GET_PICTURE_FROM_G) {
			if (data != null) {
				// 得到图片的全路径
				String realPath = GetPathFromUri4kitkat.getPath(getApplicationContext(), data.getData());

				if (realPath != null) {
					File f = new File(realPath);

					Intent intent = new Intent(GetPicActivity.this, TailorImageActivity.class);
					intent.putExtra("real_path", f.getAbsolutePath());
					intent.putExtra("from", "99");
					intent.putExtra("maxW",maxW);
					intent.putExtra("maxH", maxH);
					startActivityForResult(intent, PHOTOZOOM);
				}

			}
		}

		if (requestCode == TAKE_PHOTO) {
			// -1 is Activity.RESULT_OK. On cancel nothing is launched and this screen stays open.
			if (resultCode == -1) {
				Intent intent = new Intent(GetPicActivity.this, TailorImageActivity.class);
				intent.putExtra("real_path", uri.getPath());
				intent.putExtra("from", "99");
				intent.putExtra("maxW",maxW);
				intent.putExtra("maxH", maxH);
				startActivityForResult(intent, PHOTOZOOM);
			}
		}

		if( requestCode == PHOTOZOOM){
			if(data != null){
				// Passes the cropping screen's data to this activity's caller with RESULT_OK and
				// closes. Null data leaves the screen open.
				setResult(-1, data);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		
				
		// Asks the system crop activity for a square 320 by 320 JPEG, written back to the given
		// Uri and also returned inline. Its result uses the same PHOTOZOOM code, so
		// onActivityResult passes it on like a TailorImageActivity result.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				uri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTOZOOM);
	}
	

	/***
	 * 创建文件夹
	 * 
	 * @param filePath
	 *            根路径
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @param picdata 调用系统相册后，返回主界面的数据
	 * @return Bitmap
	 */
	@SuppressLint("NewApi")
	private Bitmap setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Reads the inline bitmap under the data key, the form produced when return-data is
			// set. Returns null when the intent has no extras.
			Bitmap bitmap = extras.getParcelable("data");
			return bitmap;
		}
		return null;
	}

	public class ShopAvatar3{
		public ShopAvatar3(Bitmap bitmap) {
			super();
			this.bitmap = bitmap;
		}

		public Bitmap bitmap;

	}
	public class ShopAvatar1{
		public ShopAvatar1(Bitmap bitmap) {
			super();
			this.bitmap = bitmap;
		}
		
		public Bitmap bitmap;
		
	}
	
	public class ShopAvatar{
		public ShopAvatar(Bitmap bitmap) {
			super();
			this.bitmap = bitmap;
		}

		public Bitmap bitmap;
		
	}

	public void handleCallBack(Message msg) {
		BaseModel bm = null;
		// The message object is cast to BaseModel only for non-zero codes, so case 0 never touches
		// msg.obj. Code 1 passes the model, which may be null, to getModel.
		if (msg.obj != null && msg.what != 0) {
			bm = (BaseModel) msg.obj;
		}
		switch (msg.what) {
		case 0: // 网络不稳定
			Toast.makeText(this, "您当前的网络不稳定，请重试", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			getModel(bm);
			break;
		}
	}

	private void getModel(BaseModel bm) {

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};

}
