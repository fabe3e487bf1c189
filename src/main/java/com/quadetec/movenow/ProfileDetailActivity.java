/*
 * Shows a user's profile taken from the PersonalBean in the starting intent and lets the user edit
 * it field by field. Text fields open FillInfoActivity, and birthday, gender and city use dialogs.
 * Each text, birthday, gender or city edit calls startNewActivityRequest, which posts the whole
 * profile to app/User/update_user with only the edited field replaced. One of three callback
 * listeners then reports the server's message. The member strings hold the current values and are
 * updated next to their views, so each later request carries the earlier edits. Portrait choices
 * come back in onActivityResult, must be a jpg or png path, and are uploaded with UploadFileTask;
 * the new image replaces the shown one once the upload succeeds.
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.PersonalBean;
import com.quadetec.movenow.util.AlbumUtil;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.UploadFileTask;
import com.quadetec.movenow.view.ChangeAddressDialog;
import com.quadetec.movenow.view.ChangeBirthDialog;
import com.quadetec.movenow.view.ChangeGenderDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ProfileDetailActivity extends BaseActivity{

	TextView text_title;
	TextView tv_nickname;
	TextView tv_myinfo;
	TextView tv_birthday;
	TextView tv_sex;
	TextView tv_hobby;
	TextView tv_city;
	TextView tv_mobilephone;
	TextView tv_email;
	private AsyncImageLoader imageLoader;
	private ImageView imageView;
	private String picPath = null;
	Button button_forward;
	
	RelativeLayout layout_pwd;

	/**
	 * Current profile values. The ones read by startNewActivityRequest are sent with every update,
	 * so each edit path must set its member as well as its view, or a later edit of another field
	 * would send the old value back.
	 */
	String username,real_name,nickname,signature,birthday,mobile,avatar,regdate,malefee,femalefee,type,gender, 
		   email,dateline,hobby,modified,info, address,user_id,province_id,city_id,district_id;
	
	SharedPreferences sharepreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		malefee = "0";
		femalefee = "0";
		
		setupViews();
	}
	
	/**
	 * Display text indexed by the numeric gender code: "0", "1" and "2" pick the three entries in
	 * order. Integer.parseInt on any other gender text throws, or indexes out of range.
	 */
	String[] atypes = new String[]{"保密","女","男"};
	PersonalBean tempBean = null;
	
	private void setupViews(){
		setContentView(R.layout.activity_profiledetail);
		
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText("个人资料");
		
		// The views and members are only filled when the intent carries this extra. The click and
		// result handlers use the views looked up inside this branch.
		tempBean = (PersonalBean)this.getIntent().getSerializableExtra("personalbean");
		
		if(tempBean != null){
			
			this.nickname = tempBean.getNickname();
			// The server can send the literal text "null". It is turned into "" so editors and
			// later update requests get empty text instead.
			if("null".equals(nickname)){
				nickname = "";
			}
			this.signature = tempBean.getSignature();
			if("null".equals(signature)){
				signature = "";
			}
			this.birthday = tempBean.getBirthday();
			this.gender = tempBean.getGender();
			this.hobby = tempBean.getHobby();
			if("null".equals(hobby)){
				 hobby = "";
			}
			this.province_id = tempBean.getProvince_id();
			this.city_id = tempBean.getCity_id();
			this.district_id = tempBean.getDistrict_id();
			this.mobile = tempBean.getMobile();
			this.email = tempBean.getEmail();
			tv_nickname = (TextView)findViewById(R.id.tv_nickname);
			if("null".equals(tempBean.getNickname())){
				tv_nickname.setText("");
			}
			else{
				tv_nickname.setText(tempBean.getNickname());
			}
			
			tv_myinfo = (TextView)findViewById(R.id.tv_myinfo);
			if("null".equals(tempBean.getSignature())){
				tv_myinfo.setText("");
			}
			else{
				tv_myinfo.setText(tempBean.getSignature());
			}
			
			tv_birthday = (TextView)findViewById(R.id.tv_birthday);
			if(!TextUtils.isEmpty(tempBean.getBirthday()) && !"0".equals(tempBean.getBirthday())){
				// age in years from the birthday timestamp (seconds)
				long s = -1;
		        try{
		        	// The birthday is in seconds. Milliseconds elapsed are cut to seconds, then
		        	// divided by 31536000 (a 365-day year), with integer truncation. For example,
		        	// 946080000 seconds elapsed gives 30. Leap days are ignored, so the count
		        	// steps up a few days before the real birthday.
		        	s = (System.currentTimeMillis() - Long.parseLong(tempBean.getBirthday())*1000)/1000/31536000;
		        } catch (NumberFormatException e) {
		            e.printStackTrace();
		        }
		         
		        // s stays -1 only when the birthday text is not a number. In that case the view
		        // keeps its layout text.
		        if (s != -1) {
		        	tv_birthday.setText(new StringBuilder(s + "").toString());
		        }
			}
			
			tv_sex = (TextView)findViewById(R.id.tv_sex);
			if(!TextUtils.isEmpty(tempBean.getGender())){
				tv_sex.setText(atypes[Integer.parseInt(tempBean.getGender())]);				
			}
			
			tv_hobby = (TextView)findViewById(R.id.tv_hobby);
			if("null".equals(tempBean.getHobby())){
				tv_hobby.setText("");
			}
			else{
				tv_hobby.setText(tempBean.getHobby());	
			}
			
			tv_city = (TextView)findViewById(R.id.tv_city);
			// The "cityinfo" preferences map an id string to a place name and are filled by
			// CityCallbackListener after a successful city change. A missing id reads as "", so an
			// unknown place shows as "-".
			sharepreferences = getSharedPreferences("cityinfo",MODE_PRIVATE);
			String city_temp = sharepreferences.getString(tempBean.getCity_id(), "");
			String province_temp = sharepreferences.getString(tempBean.getProvince_id(), "");
			tv_city.setText(new StringBuilder(String.valueOf(province_temp) + "-" +
												String.valueOf(city_temp)));
			
			tv_mobilephone = (TextView)findViewById(R.id.tv_mobilephone);
			tv_mobilephone.setText(tempBean.getMobile());
			
			tv_email = (TextView)findViewById(R.id.tv_email);
			tv_email.setText(tempBean.getEmail());
			
			layout_pwd = (RelativeLayout)findViewById(R.id.layout_pwd);
			
			imageView = (ImageView)findViewById(R.id.iv_portrait);
			// The tag holds the same URL that is passed to loadImage. A non-null return is shown
			// at once below.
			imageView.setTag(BasicHttpConnection.avatarurl + tempBean.getAvatar());

			imageLoader = new AsyncImageLoader(context); 
			
			Bitmap bitmap = imageLoader.loadImage(imageView, 
					BasicHttpConnection.avatarurl + tempBean.getAvatar());	
			
			System.out.println(BasicHttpConnection.avatarurl + tempBean.getAvatar());
			
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Routes taps by view id. Text edits start FillInfoActivity with request code 0 and a
	 * resultcode extra. onActivityResult handles returned result codes 0, 1, 4, 6 and 7, matching
	 * signature, nickname, hobby, mobile and email.
	 */
	public void onClick(View view){
    	switch(view.getId()){
    	case R.id.button_backward:
    		finish();
    		break;
    	case R.id.layout_portrait:
    		  	
			Intent getIcon = new Intent(this, GetPicActivity.class);
			// The picker is asked for at most 512 by 512. Request code 6 is handled in
			// onActivityResult, which reads a "uri" extra.
			getIcon.putExtra("maxW", 512);
			getIcon.putExtra("maxH", 512);			
			startActivityForResult(getIcon, 6);
    		break;
    	case R.id.layout_nickname:
    		{
    			
    			Intent intent = new Intent();
    			intent.setClass(ProfileDetailActivity.this, FillInfoActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("personalbean", tempBean);
    			intent.putExtras(bundle);
    			intent.putExtra("resultcode", 1);
    			intent.putExtra("nickName", "nickName");
    			intent.putExtra("filledinfo", nickname);
    			startActivityForResult(intent,0);
    		}
    		break;
    	case R.id.layout_myinfo:
    		{
    			
    			Intent intent = new Intent();
    			intent.setClass(ProfileDetailActivity.this, FillInfoActivity.class);
    			intent.putExtra("resultcode", 0);
    			intent.putExtra("filledinfo", signature);
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("personalbean", tempBean);
    			intent.putExtras(bundle);
    			startActivityForResult(intent,0);
    		}
    		break;
    	case R.id.layout_birthday:
    		{
    			final ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
    			// The dialog opens on today's date from DateUtil.
    			mChangeBirthDialog.setDate(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getDay());
    			mChangeBirthDialog.show();
    			mChangeBirthDialog.setBirthdayListener(
    					new ChangeBirthDialog.OnBirthListener() {
							
							@Override
							public void onClick(String year, String month, String day,
									String hour, String minute) {
								// The request gets the formatted date, which it converts to a
								// timestamp itself. The member stores the timestamp so later
								// requests send it unchanged. The tag keeps the formatted text,
								// which BirthdayCallbackListener reads to recompute the age shown
								// only after the server accepts.
								startNewActivityRequest("birthday", year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00");
								birthday = DateUtil.date2TimeStamp(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00","yyyy-MM-dd HH:mm:ss");
								tv_birthday.setTag(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00");
							
							}
						});
    		}
    		break;
    	case R.id.layout_mobilephone:
    		{
    			Intent intent = new Intent();
    			intent.setClass(ProfileDetailActivity.this, FillInfoActivity.class);
    			intent.putExtra("resultcode", 6);
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("personalbean", tempBean);
    			intent.putExtras(bundle);
    			intent.putExtra("filledinfo", mobile);
    			startActivityForResult(intent, 0);
    		}
    		break;
    	case R.id.layout_email:
    		{
    			Intent intent = new Intent();
    			intent.setClass(ProfileDetailActivity.this, FillInfoActivity.class);
    			intent.putExtra("resultcode", 7);
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("personalbean", tempBean);
    			intent.putExtras(bundle);
    			intent.putExtra("filledinfo", email);
    			intent.putExtra("maxlen", 32);
    			startActivityForResult(intent, 0);
    		}
    		break;
    	case R.id.layout_sex:
    		{
    			final ChangeGenderDialog mPaytypeDialog = new ChangeGenderDialog(this);
    			mPaytypeDialog.show();
    			mPaytypeDialog.setPayTypeListener(new ChangeGenderDialog.OnPayTypeListener() {
					
					@Override
					public void onClick(String type, String value) {
						
						// value is the gender code. The view text changes at once, whatever the
						// server answers.
						startNewActivityRequest("gender", value);
						gender = value;
						tv_sex.setTag(value);
						tv_sex.setText(atypes[Integer.parseInt(value)]);	
						System.out.println("tag值" + value);
					}
				});
    		}
    		break;
    	case R.id.layout_city:
    		{
    			final ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(this);
    			mChangeAddressDialog.show();
    			mChangeAddressDialog.setAddresskListener(
    					new ChangeAddressDialog.OnAddressCListener() {
	
							@Override
							public void onClick(String province, String city, String provinceId,
										String cityId) {
								
								// Ids travel as "provinceId-cityId". The tag keeps the ids and the
								// text keeps the names in the same order, so CityCallbackListener
								// can split both on "-" and pair them.
								startNewActivityRequest("city", provinceId + "-" + cityId);
								province_id = provinceId;
								city_id = cityId;
								district_id = "0";
								tv_city.setText(province + "-" + city);
								tv_city.setTag(provinceId + "-" + cityId);
							}
						});
			}
    		break;
    	case R.id.layout_hobby:
    		{
    			Intent intent = new Intent();
    			intent.setClass(ProfileDetailActivity.this, FillInfoActivity.class);
    			intent.putExtra("resultcode", 4);
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("personalbean", tempBean);
    			intent.putExtra("filledinfo", hobby);
    			intent.putExtras(bundle);
    			startActivityForResult(intent, 0);
    		}
    		break;
    	case R.id.layout_pwd:
    	{
    		Intent intent = new Intent();
    		intent.setClass(this, ModifyPwdStep1Activity.class);
    		// Password change runs in its own screen and returns nothing here.
    		startActivity(intent);
    	}
    		break;
    	
    	}
	}
	
	/**
	 * These match the literal case labels 101, 102 and 103 in onActivityResult. Changing the
	 * fields does not change the switch.
	 */
	int SELECT_PIC_KITKAT = 101;
	int SELECT_PIC = 102;
	int SELECT_CAMERA = 103;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Request code 0 is a text editor result. 6 comes from GetPicActivity, and 101 to 103 are
    	// gallery and camera results.
    	super.onActivityResult(requestCode, resultCode, data);
    	switch(requestCode){
    	case 0:
    		switch(resultCode){
    		case 0:
    			{
    				// Missing data or a missing "bundle2" leaves both the value and the view
    				// unchanged, and no request is sent.
    				if(data == null){
    					return;
    				}

					String strFromAct2 = null;
					Bundle bundle2 = data.getBundleExtra("bundle2");
					if(bundle2 == null)
						return;

					strFromAct2 = bundle2.getString("strResult");
					// Set before the request so every later update of another field sends this new
					// signature.
					signature = strFromAct2;
					startNewActivityRequest("signature", strFromAct2);
					tv_myinfo.setText(strFromAct2);	
    			}
    			break;
    		case 1:
    			{
    				if(data == null){
    					return;
    				}

					String strFromAct2 = null;
					Bundle bundle2 = data.getBundleExtra("bundle2");
					if(bundle2 == null)
						return;

					strFromAct2 = bundle2.getString("strResult");
					nickname = strFromAct2;
					startNewActivityRequest("nickname", strFromAct2);
					tv_nickname.setText(strFromAct2);	
    			}
    			break;
    		case 4:
    			{
    				if(data == null){
    					return;
    				}

					String strFromAct2 = null;
					Bundle bundle2 = data.getBundleExtra("bundle2");
					if(bundle2 == null)
						return;

					strFromAct2 = bundle2.getString("strResult");
					hobby = strFromAct2;
					startNewActivityRequest("hobby", strFromAct2);
					tv_hobby.setText(strFromAct2);	
    			}
    			break;
    		case 6:
    			{
    				if(data == null){
    					return;
    				}

					String strFromAct2 = null;
					Bundle bundle2 = data.getBundleExtra("bundle2");
					if(bundle2 == null)
						return;

					strFromAct2 = bundle2.getString("strResult");
					mobile = strFromAct2;
					startNewActivityRequest("mobile", strFromAct2);
					tv_mobilephone.setText(strFromAct2);	
    			}
    			break;
    			
    		case 7:
    			{
    				if(data == null){
    					return;
    				}

					String strFromAct2 = null;
					Bundle bundle2 = data.getBundleExtra("bundle2");
					if(bundle2 == null)
						return;

					strFromAct2 = bundle2.getString("strResult");
					email = strFromAct2;
					startNewActivityRequest("email", strFromAct2);
					tv_email.setText(strFromAct2);	
    			}
    			break;
    		}
    		break;
    	case 6:
    		{
        		if(data == null)
        			return;
				Uri uri = (Uri)data.getParcelableExtra("uri");
				
				// The check is case-sensitive on the path's ending, so a ".JPG" path goes to
				// alert().
				String s = uri.getPath();
				if (s.endsWith("jpg") || s.endsWith("png")) 
	    		{
					picPath = s;
					// Decoded before the upload so the success listener can show it without
					// reading the file again.
					final Bitmap bitmap =  BitmapFactory.decodeFile(s);
					if (picPath != null && picPath.length() > 0) 
					{			
						UploadFileTask uploadFileTask = new UploadFileTask(this);
						uploadFileTask.setUrl("app/User/upload");
						uploadFileTask.setListener(new UploadFileTask.OnSuccessListener(){

							@Override
							public void onSuccess() {
								imageView.setImageBitmap(bitmap);
								// The old avatar URL is evicted so a later load of that URL does
								// not come from the cached image.
								imageLoader.clearImgCache(BasicHttpConnection.avatarurl + tempBean.getAvatar());
							}});
						uploadFileTask.execute(picPath);
					}
				}
	    		else
	    		{
	    			alert();
	    		}      	        		
    		}
        	
           break;	
       
        case 101:
        	
            if (resultCode == RESULT_OK)
            {
             Uri uri = data.getData();
             try
             {
            	// AlbumUtil turns the content URI into a file path. Any exception here, including
            	// a null path, is only printed.
            	String path = AlbumUtil.getPath(context, uri);
            	if (path.endsWith("jpg") || path.endsWith("png")) 
	    		{
        	    	picPath = path;
        	    	final Bitmap bitmap =  BitmapFactory.decodeFile(picPath);	    	
        	    	if (picPath != null && picPath.length() > 0) 
        	    	{			
        	    		UploadFileTask uploadFileTask = new UploadFileTask(this);
        	    		uploadFileTask.setUrl("app/User/upload");
        	    		uploadFileTask.setListener(new UploadFileTask.OnSuccessListener(){

							@Override
							public void onSuccess() {
						
								imageView.setImageBitmap(bitmap);
								imageLoader.clearImgCache(BasicHttpConnection.avatarurl + tempBean.getAvatar());
							}});
        	    		uploadFileTask.execute(picPath);
        	    	}
	    		}
	    		else
	    		{
	    			alert();
	    		}
             }
             catch (Exception e)
             {
                e.printStackTrace();
             }
            }
           break;	
           
        case 102:
        	
    		
            if (resultCode == RESULT_OK)
            {
             Uri uri = data.getData();
             try
             {
            	 String[] proj = {MediaStore.Images.Media.DATA};
                    // 好像是android多媒体数据库的封装接口，具体的看Android文档
                    Cursor cursor = managedQuery(uri, proj, null, null, null); 

                    if (cursor != null)
                    {
                    	ContentResolver cr = this.getContentResolver();
                    	int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    	cursor.moveToFirst();
                    	String path = cursor.getString(colunm_index);

                    	if (path.endsWith("jpg") || path.endsWith("png")) 
        	    		{
                    		picPath = path;
                    		// Unlike the other branches, this decodes from the URI stream and
                    		// shows the image before the upload, then sets it again on success.
                    		Bitmap bitmap =  BitmapFactory.decodeStream(cr.openInputStream(uri));
                    		
                    		imageView.setImageBitmap(bitmap);
                    		
            	    		if (picPath != null && picPath.length() > 0) 
            	    		{

            	    			final Bitmap bitmap1 = bitmap;
            	    			UploadFileTask uploadFileTask = new UploadFileTask(this);
                	    		uploadFileTask.setUrl("app/User/upload");
                	    		uploadFileTask.setListener(new UploadFileTask.OnSuccessListener(){

									@Override
									public void onSuccess() {
										imageView.setImageBitmap(bitmap1);
										imageLoader.clearImgCache(BasicHttpConnection.avatarurl + tempBean.getAvatar());
									}});
                	    		uploadFileTask.execute(picPath);
            	    		}
        	    		}
        	    		else
        	    		{
        	    			alert();
        	    		}  
                    	
                    }
                    else
                    {
                    	// No cursor means the URI could not be resolved, so it is reported as an
                    	// invalid image.
                    	alert();
                    	return;
                    }    	                	    	
             }
             catch (Exception e)
             {
                e.printStackTrace();
             }
            }
           break;
           
        case 103:	
            if (resultCode == RESULT_OK)
            {
             try
             {
            	 Bundle bundle = data.getExtras();
            	 // The camera result carries a bitmap under "data". getCameraImage writes it to a
            	 // file whose name ends in .jpg, so the type check passes for any path it returns.
            	 String path = getCameraImage(bundle);
            	 if (path.endsWith("jpg") || path.endsWith("png")) 
    	    	 {
            		
					picPath = path;
					final Bitmap bitmap =  BitmapFactory.decodeFile(path);
					if (picPath != null && picPath.length() > 0) 
					{			
						UploadFileTask uploadFileTask = new UploadFileTask(this);
						uploadFileTask.setUrl("app/User/upload");
						uploadFileTask.setListener(new UploadFileTask.OnSuccessListener(){

							@Override
							public void onSuccess() {
								imageView.setImageBitmap(bitmap);
								imageLoader.clearImgCache(BasicHttpConnection.avatarurl + tempBean.getAvatar());
							}});
						uploadFileTask.execute(picPath);	
					}
    	    		

    	    	 }
            	 else
            	 {
            		 alert();
            	 }
            } catch (Exception e)
            {
               e.printStackTrace();
            }
            }
        	break;
    	}
    }
 	
	
    /**
     * Tells the user the choice was not a valid image. Pressing the button clears picPath.
     */
    private void alert()
    {
	Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您选择的不是有效的图片")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    
		    @Override
		    public void onClick(DialogInterface dialog, int which)
		    {
		    	picPath = null;
		    }
		}).create();

	dialog.show();
    }
    
	/**
	 * 使用照相机拍照获取图片
	 */
	private String getCameraImage(Bundle bundle)
	{
		// Only logs. The write below still runs, and a failure there shows up as a caught
		// FileNotFoundException.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
		    Log.i("Test File", "SD card is not available/writealble right now!");
		}

		DateFormat p;
		p = new DateFormat();

	        // The name comes from the current local time in the given pattern, plus ".jpg", and
	        // goes in a fixed folder created on first use.
	        String name = p.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
	        // 创建新的图片路径名称
	        Bitmap photo = (Bitmap) bundle.get("data");

	        File f = new File("/sdcard/quadetec/");
	        if (!f.exists()) 
	        {
	            f.mkdirs();
	        }
	        
			name = "/sdcard/quadetec/" + name;
			FileOutputStream b = null;
			try
            {
				b = new FileOutputStream(name);
				// Written as JPEG at quality 100. The path is returned even when the stream could
				// not be opened.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e)
            {

				e.printStackTrace();
			}
			finally 
			{
			    try {  
				        if (b != null) 
				        {
						    b.flush();
						    b.close();
				        }  
				       } 
			    
				    catch (IOException e) 
			        {  
			            e.printStackTrace();  
			        }  
			}
			
		return name;

    }

    /**
     * The result "wrong" marks a network failure. On code "1", each id from the tag is stored with
     * the matching name from the text. For example, tag "3-27" and text "A-B" store 3→A and 27→B,
     * which setupViews reads on the next visit. Parse errors are dropped silently.
     */
    class CityCallbackListener implements BasicHttpConnection.CallbackListener{

		@Override
		public void callBack(String result) {
			if("wrong".equals(result))
			{
				MyToast.showToast(ProfileDetailActivity.this, "网络异常", 3);
				return;
			}
			try
			{
				JSONTokener jsonParser = new JSONTokener(result);			
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				String error = jo.getString("code");		
				if("1".equals(error))
				{
					MyToast.showToast(ProfileDetailActivity.this, jo.getString("msg"), 3);
					SharedPreferences.Editor editor = sharepreferences.edit();
					editor.putString(tv_city.getTag().toString().split("-")[0], tv_city.getText().toString().split("-")[0]);
					editor.putString(tv_city.getTag().toString().split("-")[1], tv_city.getText().toString().split("-")[1]);
					editor.commit();	
				}
				else
				{
					MyToast.showToast(ProfileDetailActivity.this, jo.getString("msg"), 3);	
				}
			}
			catch(Exception e)
			{				
			}
		}		
	}
    
    /**
     * On success, recomputes the age from the formatted date kept in the tag, with the same
     * 365-day arithmetic as setupViews. An exception only prints its message.
     */
    class BirthdayCallbackListener implements BasicHttpConnection.CallbackListener{

		@Override
		public void callBack(String result) {
			if("wrong".equals(result))
			{
				MyToast.showToast(ProfileDetailActivity.this, "网络异常", 3);
				return;
			}
			try
			{
				JSONTokener jsonParser = new JSONTokener(result);			
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				String error = jo.getString("code");		
				if("1".equals(error))
				{
					MyToast.showToast(ProfileDetailActivity.this, jo.getString("msg"), 3);
					
					Long s = (System.currentTimeMillis() - Long.parseLong(DateUtil.date2TimeStamp(tv_birthday.getTag().toString(), "yyyy-MM-dd HH:mm:ss"))*1000)/1000/31536000;
					tv_birthday.setText(s+"");
				}
				else
				{
					MyToast.showToast(ProfileDetailActivity.this, jo.getString("msg"), 3);	
				}
			}
			catch(Exception e)
			{	
				System.out.println(e.getMessage());
			}
		}
	
		
	}
    
    /**
     * Used for gender and the text fields, which already updated their views. Only the server's
     * msg is shown, whether the code says success or not.
     */
    class MyCallbackListener implements BasicHttpConnection.CallbackListener{

		@Override
		public void callBack(String result) {
			if("wrong".equals(result))
			{
				MyToast.showToast(ProfileDetailActivity.this, "网络异常", 3);
				return;
			}
			try
			{
				JSONTokener jsonParser = new JSONTokener(result);			
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				String error = jo.getString("code");		
				if("1".equals(error))
				{
					MyToast.showToast(ProfileDetailActivity.this, jo.getString("msg"), 3);	
				}
				else
				{
					MyToast.showToast(ProfileDetailActivity.this, jo.getString("msg"), 3);	
				}
			}
			catch(Exception e)
			{				
			}
			
		}
	
		
	}
    
    /**
     * Sends the whole profile on every edit as one comma-separated list of alternating keys and
     * values. The changed field comes from value and every other field from the current member
     * values. Text values go through BasicHttpConnection.escape, so a comma stays in its value. A
     * null member is appended as the text "null", the same literal that setupViews turns back into
     * "" when the profile is loaded.
     */
    private void startNewActivityRequest(String flag,String value) {
    	
		// Pairs come out as "token,<token>,nickname,<value>,…,d_id,<id>". The last value has no
		// trailing comma.
		StringBuilder str = new StringBuilder("");
		str.append("token,");
		str.append(GlobalApplication.token+",");
		str.append("nickname,");
		if(flag.equals("nickname")){
			str.append(BasicHttpConnection.escape(value)+",");	
		}
		else{
			str.append(BasicHttpConnection.escape(nickname)+",");	
		}
		
		str.append("real_name,");
		// real_name is always sent as this fixed text, not as the bean's value.
		str.append("动动吧,");
		str.append("signature,");
		if(flag.equals("signature")){
			str.append(BasicHttpConnection.escape(value)+",");	
		}
		else{
			str.append(BasicHttpConnection.escape(signature)+",");	
		}
		
		str.append("address,");
		// Address has no editor here, so the bean's value is always sent.
		str.append(BasicHttpConnection.escape(tempBean.getAddress())+",");
		
		str.append("birthday,");
		if(flag.equals("birthday")){
			// The dialog passes "yyyy-MM-dd HH:mm:ss" text, which is converted here. The birthday
			// member already holds seconds, from the bean or the dialog.
			str.append(DateUtil.date2TimeStamp(value, "yyyy-MM-dd HH:mm:ss")+",");	
		}
		else{
			str.append(birthday+",");	
		}
		
		
		str.append("hobby,");
		if(flag.equals("hobby")){
			str.append(BasicHttpConnection.escape(value)+",");	
		}
		else{
			str.append(BasicHttpConnection.escape(hobby)+",");	
		}
		
		str.append("email,");
		if(flag.equals("email")){
			str.append(BasicHttpConnection.escape(value)+",");	
		}
		else{
			str.append(BasicHttpConnection.escape(email)+",");	
		}
		
		str.append("gender,");
		if(flag.equals("gender")){
			// Gender is a numeric code, so it is appended without escaping, as is birthday.
			str.append(value+",");	
		}
		else{
			str.append(gender+",");	
		}
		
		str.append("mobile,");
		if(flag.equals("mobile")){
			str.append(BasicHttpConnection.escape(value)+",");	
		}
		else{
			str.append(BasicHttpConnection.escape(mobile)+",");	
		}
		
		// For a city edit the ids come from value, and d_id comes from the bean. Otherwise
		// province_id, city_id and district_id come from the members.
		if(flag.equals("city")){
			str.append("p_id,");
			str.append(value.split("-")[0]+",");
			
			str.append("c_id,");
			str.append(value.split("-")[1]+",");
			
			str.append("d_id,");
			str.append(tempBean.getDistrict_id());
		}
		
		else{
			str.append("p_id,");
			str.append(province_id+",");
			
			str.append("c_id,");
			str.append(city_id+",");
			
			str.append("d_id,");
			str.append(district_id);
		}
		
		// The listener is chosen by flag, so only city and birthday edits do extra work after the
		// server's reply.
		if(flag.equals("gender")){
			BasicHttpConnection httpc1 = new BasicHttpConnection();
			httpc1.post("app/User/update_user", str.toString(), new MyCallbackListener());						
		}
		else if(flag.equals("city")){
			BasicHttpConnection httpc2 = new BasicHttpConnection();
			httpc2.post("app/User/update_user", str.toString(), new CityCallbackListener());						
		}
		else if(flag.equals("birthday")){
			BasicHttpConnection httpc2 = new BasicHttpConnection();
			httpc2.post("app/User/update_user", str.toString(), new BirthdayCallbackListener());						
		}
		else{
			BasicHttpConnection httpc = new BasicHttpConnection();
			httpc.post("app/User/update_user", str.toString(), new MyCallbackListener());				
		}
	
	}
}
