/*
 * Builds and submits a request to create a group from a name, a type, an optional introduction, an
 * optional logo image and an is_verify flag. The name comes back from FillInfoActivity (request
 * 0), the type from a GroupTypeDialog, and the logo from GetPicActivity (request 6) or from the
 * gallery and camera branches, which accept only paths ending in "jpg" or "png". The fields
 * groupName, type_id, picPath and is_review carry these choices from the result handlers to
 * submit. submit validates, disables the confirm button and posts through
 * StartActivity.postImgRequest with request id 1, whose reply reaches sHandler, where a failed
 * reply re-enables the button.
 */
package com.quadetec.movenow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.AlbumUtil;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.GroupTypeDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateGroupActivity extends BaseActivity {
	TextView text_title;
	SharedPreferences sharepreferences;
	RelativeLayout layout_pwd;
	private ImageView imageView;
	/**
	 * Path of the chosen logo image; while null or empty, submit sends no "logo" entry, and the
	 * alert's confirm button resets it to null.
	 */
	private String picPath = null;
	private String groupName;
	Button button_forward;
	TextView tv_nickname, tv_type, tv_introduce, tv_projectname;
	private AsyncImageLoader imageLoader;
	String malefee = "0";
	String femalefee = "0";
	/**
	 * Result codes handled in onActivityResult alongside 0 (name) and 6 (GetPicActivity), which
	 * are the codes onClick starts activities with.
	 */
	final int SELECT_PIC_KITKAT = 101;
	final int SELECT_PIC = 102;
	final int SELECT_CAMERA = 103;
	private ToggleButton group_is_review_toggle;
	/**
	 * Mirrors the review toggle as 0 or 1 and is sent as the "is_verify" value.
	 */
	private int is_review = 0;
	private String groupIntro;
	private EditText etGroupIntro;
	/**
	 * Set only by the GroupTypeDialog listener; submit refuses to send while it is empty.
	 */
	private String type_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_create_group);
		
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("创建群");
		button_forward = (Button) findViewById(R.id.button_forward);
		button_forward.setText("确定");
		button_forward.setVisibility(View.VISIBLE);
		
		etGroupIntro = (EditText) findViewById(R.id.etGroupIntro);
		
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		// Both labels start blank and are filled only by the name result and the type dialog.
		tv_nickname.setText("");
		tv_type = (TextView) findViewById(R.id.tv_myinfo);
		tv_type.setText("");
		sharepreferences = getSharedPreferences("cityinfo", 0);
		layout_pwd = (RelativeLayout) findViewById(R.id.layout_pwd);
		
		imageView = (ImageView) findViewById(R.id.iv_portrait);
		imageLoader = new AsyncImageLoader(context);
		
		group_is_review_toggle = (ToggleButton)findViewById(R.id.group_is_review_toggle);
		// Checked maps to is_review 1 and unchecked to 0, so the flag always matches the toggle's
		// last state.
		group_is_review_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					is_review = 1;
				}else{
					is_review = 0;
				}
			}
		});
	}
	
	/**
	 * 提交数据
	 */
	private void submit() {
		// The name is checked before the type, so with both missing only the name prompt is shown.
		if (TextUtils.isEmpty(groupName)) {
			MyToast.showToast(this, "请输入群组名称！", 1);
			return;
		} else if (TextUtils.isEmpty(type_id)) {
			MyToast.showToast(this, "请选择群组类型！", 1);
			return;
		}else {
			HashMap<String, Object> param = new HashMap<String, Object>();
			// Trimmed first, so an introduction of only spaces is left out of the request rather
			// than sent empty.
			groupIntro = etGroupIntro.getText().toString().trim();
			
			if(!TextUtils.isEmpty(groupIntro)){
				param.put("description", groupIntro);
			}
			
			Log.i("picPath", String.valueOf(picPath));
			// The logo goes into the map as a File object, not a path string, only when a picture
			// was picked.
			if (!TextUtils.isEmpty(picPath)) {
				File logoFile = new File(picPath);
				param.put("logo", logoFile);
			}
			if (!TextUtils.isEmpty(GlobalApplication.username)){
				param.put("foundername", GlobalApplication.username);
			}
			
			param.put("type_id", type_id);
			param.put("name", groupName);
			// Converted to text, so a checked toggle sends "1" and an unchecked one "0".
			param.put("is_verify", is_review+"");
			// Disabled to stop repeated submits; sHandler turns it back on only when the reply
			// reports failure, since success finishes the screen.
			button_forward.setEnabled(false);
			String url = "/app/Group/add?token="
					+ GlobalApplication.token;
			// Request id 1 is the value sHandler matches on msg.what.
			StartActivity.postImgRequest(1, sHandler, url, param);
		}
	}

	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		
		// Sends resultcode 1 and the current name for prefilling; the case 0 branch of
		// onActivityResult accepts only resultCode 1 and reads "strResult" from the "bundle2"
		// bundle.
		case R.id.layout_nickname:
			intent = new Intent();
			intent.setClass(CreateGroupActivity.this, FillInfoActivity.class);
			intent.putExtra("resultcode", 1);
			intent.putExtra("filledinfo", groupName);
			startActivityForResult(intent, 0);
			break;
		case R.id.button_backward:
			finish();
			break;
		case R.id.layout_portrait:
			intent = new Intent(CreateGroupActivity.this,GetPicActivity.class);
			// The picker is asked for at most 512 by 512; its reply, request 6, is read by the
			// block after the switch.
			intent.putExtra("maxW", 512);
			intent.putExtra("maxH", 512);
			startActivityForResult(intent, 6);
			break;
		case R.id.layout_myinfo:
			final GroupTypeDialog mPaytypeDialog = new GroupTypeDialog(this);
			mPaytypeDialog.show();
			// The listener is attached after show; a choice stores its value as type_id and as the
			// label's tag, and its display text as the label text.
			mPaytypeDialog.setPayTypeListener(new GroupTypeDialog.OnPayTypeListener() {
				@Override
				public void onClick(String type, String value) {
					type_id = value;
					tv_type.setTag(value);
					tv_type.setText(type);
					System.out.println("tag值"+value);
				}
			});
			break;
		case R.id.button_forward:
			submit();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases 0, SELECT_PIC_KITKAT, SELECT_PIC and default return; only 6 and SELECT_CAMERA
		// break out to the shared block after the switch.
		switch (requestCode) {
		case 0:
			if (resultCode == 1) {
				if (data != null) {
					Bundle bun = data.getBundleExtra("bundle2");
					if (bun != null) {
						String gotString = bun.getString("strResult");
						groupName = gotString;
						tv_nickname.setText(gotString);
					}
				}
			}
			return;
		case 6:
			break;
		case SELECT_PIC_KITKAT:
			if (resultCode == RESULT_OK) {
				Uri imageUri = data.getData();
				String imagePath = null;
				try {
					imagePath = AlbumUtil.getPath(context, imageUri);
					// The extension test is case-sensitive and literal: "a.jpeg" and "a.JPG" both
					// fail it and show the alert, while "a.png" passes.
					if (!imagePath.endsWith("jpg")
							&& !imagePath.endsWith("png")) {
						alert();
						return;
					}
					picPath = imagePath;
					Bitmap bit = BitmapFactory.decodeFile(imagePath);
					imageView.setImageBitmap(bit);
					if (picPath != null) {
						long size = picPath.length();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		case SELECT_PIC:
			if (resultCode == RESULT_OK) {
				Uri imageUri = data.getData();
				String imagePath = null;
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// The file path is taken from the MediaStore DATA column for the extension
					// test and for picPath, while the preview is decoded from the content URI
					// through the ContentResolver.
					Cursor actualimagecursor = managedQuery(imageUri, proj,
							null, null, null);
					if (actualimagecursor != null) {
						ContentResolver cr = this.getContentResolver();
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path = actualimagecursor
								.getString(actual_image_column_index);
						if (!img_path.endsWith("jpg")
								&& !img_path.endsWith("png")) {
							alert();
							return;
						}
						picPath = img_path;
						Bitmap bit = BitmapFactory.decodeStream(cr
								.openInputStream(imageUri));
						imageView.setImageBitmap(bit);
						if (picPath != null) {
							long size = picPath.length();
						}
					} else {
						alert();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		// The camera bitmap is written to a file by getCameraImage, whose name always ends in
		// ".jpg", so this branch's extension test passes whenever a name is returned.
		case SELECT_CAMERA:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				try {
					String fileImage = getCameraImage(bundle);
					if (!fileImage.endsWith("jpg")
							&& !fileImage.endsWith("png")) {
						alert();
						break;
					}
					picPath = fileImage;
					Bitmap bit = BitmapFactory.decodeFile(fileImage);
					imageView.setImageBitmap(bit);
					if (picPath != null) {
						long size = picPath.length();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			break;
		default:
			return;
		}

		// Reached only for request 6 and the camera request; the "uri" extra's path is used as the
		// logo file and decoded for the preview.
		if (data != null) {
			if (data != null) {
				Uri uri = data.getParcelableExtra("uri");
				picPath = uri.getPath();
				Bitmap bit = BitmapFactory.decodeFile(picPath);
				imageView.setImageBitmap(bit);
				imageView.setImageBitmap(bit);
			}
		}
	}

	/**
	 * Confirming the dialog clears any logo chosen earlier, so submit then sends no image.
	 */
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						picPath = null;
					}
				}).create();
		dialog.show();
	}

	/**
	 * Saves the camera "data" bitmap as a JPEG at quality 100 under /sdcard/quadetec/ and returns
	 * the path. The path is returned even if the write failed.
	 */
	private String getCameraImage(Bundle extras) {
		// The storage state is only logged; the directory creation and write below are attempted
		// whether or not the media is mounted.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the media
		} else {
			Log.i("Test File", "SD card is not available/writealble right now!");
		}
		// Create an image file name
		FileOutputStream fOut = null;
		DateFormat df = new DateFormat();
		String currentTime = df.format("yyyyMMdd_hhmmss", Calendar
				.getInstance(Locale.CHINA)) + ".jpg";
		// The camera returns its picture as a Bitmap in the "data" extra.
		Bitmap photo = (Bitmap) extras.get("data");
		File dir1 = new File("/sdcard/quadetec/");
		if (!dir1.exists()) {
			dir1.mkdirs();
		}
		// The timestamp name is turned into an absolute path, which is both the write target and
		// the return value.
		currentTime = "/sdcard/quadetec/" + currentTime;
		try {
			fOut = new FileOutputStream(new File(currentTime));
			photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Flush and close run in finally so the stream is released even when compress is
			// skipped by an exception.
			if (fOut != null) {
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return currentTime;
	}
	/**
	 * A "wrong" reply means the request failed. Code "1" broadcasts
	 * "com.quadetec.movenow.published" and closes the screen. Any other code shows the server
	 * "msg". Parse errors produce no message.
	 */
	private class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String jsonStr) {
			String str = jsonStr;
			// "wrong" is the connection's failure marker; any other text is treated as a JSON
			// reply.
			if (!"wrong".equals(jsonStr)) {

				try {
					JSONTokener jsonParser = new JSONTokener(str);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String code = jsonObj.getString("code");

					// The code is compared as text, so only the string "1" counts as success.
					if ("1".equals(code)) {
						MyToast.showToast(CreateGroupActivity.this, "创建群成功！",
								2);
						Intent intent = new Intent();
						intent.setAction("com.quadetec.movenow.published");
						sendBroadcast(intent);
						finish();

					} else {
						String errorInfo = jsonObj.getString("msg");

						MyToast.showToast(CreateGroupActivity.this, errorInfo,
								2);
					}

				} catch (Exception e) {
				}

			} else {
				System.out.println("网络异常");
				MyToast.showToast(CreateGroupActivity.this, "网络异常",
						2);
			}

		}

	}

	/**
	 * Request 1 closes the screen when arg1 > 0, otherwise it re-enables the confirm button.
	 * Nothing else is handled.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only request id 1 from submit is handled; any other what value is ignored.
			if (msg.what == 1) {
				if (msg.arg1 > 0) {
					finish();
				} else {
					button_forward.setEnabled(true);
				}
			}
		}
	};
}
