/*
 * Builds and sends a new activity (event) posting from a form screen. Each field is filled by one
 * of three means: a FillActivity sub-screen opened with request code 0, whose returned result code
 * selects the field in onActivityResult; a picker dialog that writes display text and a value tag
 * onto the view; or an image picker opened with request code 6. Pressing publish runs
 * startNewActivityRequest, which parses the four times and checks their order against now, then
 * checks required fields and builds a parameter map. It posts that map through
 * StartActivity.postImgRequest, and sHandler reacts to the reply. Fee strings, the review flag,
 * the cover path and the view tags are the state these steps share.
 */
package com.quadetec.movenow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.AlbumUtil;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.ChangeBirthDialog;
import com.quadetec.movenow.view.ChangeEquipmentDialog;
import com.quadetec.movenow.view.ChangePayTypeDialog;
import com.quadetec.movenow.view.GroupTypeDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *发起活动1
 */
@SuppressLint("NewApi") public class LaunchActivity extends BaseActivity implements View.OnClickListener{
	
	TextView tv_venuenum;
	/**
	 * The "username" value read from the "userinfo" preferences, or null when absent; it is copied
	 * into tv_phone as the default contact number.
	 */
	private String plusherPhone;
	SharedPreferences sharepreferences;
	TextView tv_equipment,tv_avgfee;
	/**
	 * Sent as male_price and female_price. Result code 9 sets them, and picking pay type "2" or
	 * "3" resets both to "0".
	 */
	String malefee="0";
	String femalefee="0";
	TextView tv_paytype;
	
	/**
	 * Path of the chosen cover image; when non-null it is sent as a File under "cover".
	 */
	private String picPath = null;
	Button button_forward;
	
	TextView activity_name,tv_projectname;
	TextView tv_activitytime;;
	TextView tv_endtime;	
	TextView tv_place,tv_gethertime,tv_maxnum,tv_terminatetime;
	TextView tv_starter,tv_startgroup,tv_enrollstate;
	
	TextView tv_phone,tv_introduction,tv_vehicle,tv_yard,tv_preditfee;
	TextView  text_title;
	ChangeBirthDialog mChangeBirthDialog;
	private ImageView imageView;
	
	// 设置活动审核
	private ToggleButton is_review_toggle;
	/**
	 * Flipped by is_review_toggle's listener and sent as a string under "apply_verify".
	 */
	private int apply_verify = 0;// apply_verify 0 不需要审核，1 需要审核
	
	/**
	 * The preferences are read before setupViews because setupViews writes plusherPhone into
	 * tv_phone. group_id may be null and is sent only when non-empty.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group_id = getIntent().getStringExtra("group_id");
		sharepreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		plusherPhone = sharepreferences.getString("username", null);
		setupViews();
	}
	private String group_id;
	/**
	 * Inflates activity_launch1, binds the form views and turns the forward button into a
	 * text-only "发布" (publish) button. myenrollLinearLayout is the one view given this activity as
	 * click listener here.
	 */
	private void setupViews() {
		setContentView(R.layout.activity_launch1);
		text_title=(TextView)findViewById(R.id.text_title);
		text_title.setText("发起活动");
		tv_projectname=(TextView)findViewById(R.id.tv_projectname);
		activity_name=(TextView)findViewById(R.id.activity_name);
		tv_projectname=(TextView)findViewById(R.id.tv_projectname);	
		tv_activitytime=(TextView)findViewById(R.id.tv_activitytime);;
		tv_endtime=(TextView)findViewById(R.id.tv_endtime);	
		tv_place=(TextView)findViewById(R.id.tv_place);
		tv_gethertime=(TextView)findViewById(R.id.tv_gethertime);
		tv_venuenum=(TextView)findViewById(R.id.tv_venuenum);
		tv_paytype=(TextView)findViewById(R.id.tv_paytype);
		tv_preditfee=(TextView)findViewById(R.id.tv_preditfee);
		tv_vehicle=(TextView)findViewById(R.id.tv_vehicle);
		tv_starter=(TextView)findViewById(R.id.tv_starter);
		tv_startgroup=(TextView)findViewById(R.id.tv_startgroup);
		tv_enrollstate=(TextView)findViewById(R.id.tv_enrollstate);
		tv_terminatetime=(TextView)findViewById(R.id.tv_terminatetime);	
		tv_introduction=(TextView)findViewById(R.id.tv_intro);
		tv_yard=(TextView)findViewById(R.id.tv_yard);
		tv_equipment=(TextView)findViewById(R.id.tv_equipment);
		tv_maxnum=(TextView)findViewById(R.id.tv_maxnum);
		tv_avgfee=(TextView)findViewById(R.id.tv_avgfee);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		myenrollLinearLayout= (LinearLayout)findViewById(R.id.myenrollLinearLayout);
		myenrollLinearLayout.setOnClickListener(this);
		tv_phone.setText(plusherPhone);
		button_forward = (Button)findViewById(R.id.button_forward);
		button_forward.setVisibility(View.VISIBLE);
		// setBackground exists only from API 16; older devices use the deprecated
		// setBackgroundDrawable to clear the background the same way.
		if (Build.VERSION.SDK_INT >= 16) { 
			button_forward.setBackground(null);
		} 
		else {
			button_forward.setBackgroundDrawable(null);
		}
		button_forward.setText("发布");
		imageView = (ImageView)findViewById(R.id.iv_img);
		
		is_review_toggle=(ToggleButton)findViewById(R.id.is_review_toggle);
	    is_review_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					apply_verify = 1;
				}else{
					apply_verify = 0;
				}
			}
		});
	}
	/**
	 * For request code 0, the result code the FillActivity returns picks the field that receives
	 * strResult from the "bundle2" extra. Examples: 0 goes to the title, 5 to the place, 7 to the
	 * head count and 13 to the yard. Result code 0 also equals the platform's RESULT_CANCELED, so
	 * a plain cancel reaches the title branch and is ignored only through the data and bundle null
	 * checks.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		Bundle bundle;
		String result;
		switch (requestCode) {
		case 0:
			if (resultCode == 0) {
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						activity_name.setText(result);
					}
				}
			}else if(resultCode == 1){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_activitytime.setText(result);
					}
				}			
			}else if(resultCode == 2){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_endtime.setText(result);
					}
				}			
			}
			else if(resultCode == 3){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_terminatetime.setText(result);
					}
				}			
			}
			else if(resultCode == 4){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_gethertime.setText(result);
					}
				}			
			}
			else if(resultCode == 5){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_place.setText(result);
					}
				}			
			}
			else if(resultCode == 6){
				if (data!= null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_projectname.setText(result);	
					}
					
				}
		
			}
			else if(resultCode == 7){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_maxnum.setText(result);
					}
				}			
			}
			else if(resultCode == 8){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_paytype.setText(result);
					}
				}			
			}
			else if(resultCode == 9){
				// Fee reply: if only one fee is filled, the empty one becomes "0". For example,
				// malefee "50" with femalefee "" gives femalefee "0" and the text "男50元/人;女0元/人".
				// If both are empty, the text is left unchanged but the fields keep those empty
				// values.
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						malefee=bundle.getString("malefee");
						femalefee=bundle.getString("femalefee");
						
						if(TextUtils.isEmpty(malefee) && !TextUtils.isEmpty(femalefee)){
							malefee = "0";
						}else if(!TextUtils.isEmpty(malefee) && TextUtils.isEmpty(femalefee)){
							femalefee = "0";
						}
						if(!TextUtils.isEmpty(malefee) && !TextUtils.isEmpty(femalefee)){
							tv_avgfee.setText("男" + malefee + "元/人;女"+femalefee+"元/人");	
						}
					}
				}
			}
			else if(resultCode == 10){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_starter.setText(result);
					}
				}			
			}
			else if(resultCode == 11){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_phone.setText(result);
					}
				}			
			}
			else if(resultCode == 12){
				if (data != null) {
					bundle =data.getBundleExtra("bundle2");
					if (bundle != null) {
						result = bundle.getString("strResult");
						tv_introduction.setText(result);
					}
				}			
			}
			else if(resultCode == 13){
				bundle =data.getBundleExtra("bundle2");
				if (bundle != null) {
					result = bundle.getString("strResult");
					tv_yard.setText(result);
				}
			}
			break;
		// Reply from the image picker: the "uri" extra is resolved to a file path by
		// AlbumUtil.getPath, decoded and shown as the preview, and picPath keeps that path for the
		// upload.
		case 6:
			if (data != null) {
				Uri uri = data.getParcelableExtra("uri");
				picPath = AlbumUtil.getPath(context, uri);
				Bitmap bitmap = BitmapFactory.decodeFile(picPath);
				imageView.setImageBitmap(bitmap);

				long length;
				if (picPath != null) {
					
					length = picPath.length();
				}
			}
			break;		
		}
	}
	@Override
	public void onClick(View v) {
		// Both myenrollLinearLayout and button_forward lead to the same submit path.
		switch (v.getId()) {
		case R.id.myenrollLinearLayout:
			startNewActivityRequest();
			break;
		case R.id.button_backward:
			finish();
			break;
		case R.id.layout_activityname:
			Intent intent = new Intent();
			intent.setClass(this, FillActivity.class);
			// The "resultcode" extra tells FillActivity which field to edit. The request code is
			// always 0, and the reply is told apart by its result code.
			intent.putExtra("resultcode",0);
			this.startActivityForResult(intent,0);
			break;
		case R.id.layout_img:
			Intent getIcon = new Intent(LaunchActivity.this,
					GetPicActivity.class);
			// The picker receives 512 as its maximum width and height; request code 6 routes its
			// reply to the image branch of onActivityResult.
			getIcon.putExtra("maxW", 512);
			getIcon.putExtra("maxH", 512);
			startActivityForResult(getIcon, 6);
		break;
		//报名截止时间
		case R.id.layout_terminatetime:
			// Each time field opens a new dialog preset to today's date from DateUtil. Its
			// listener writes "year-month-day hour:minute" as the visible text and the same string
			// plus ":00" as the tag. For example, hour 9 and minute 30 give "… 9:30" on screen and
			// "… 9:30:00" as the tag, which is the form date2TimeStamp parses with "yyyy-MM-dd
			// HH:mm:ss".
			mChangeBirthDialog= new ChangeBirthDialog(this);
			mChangeBirthDialog.setDate(DateUtil.getYear(),DateUtil.getMonth(),DateUtil.getDay());
			 mChangeBirthDialog.show(); 
			 mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
				  @Override public void onClick(String year,String month, String day, String hour,String minute) { 
					  // 报名结束时间
					  tv_terminatetime.setText( new StringBuilder().append(year).append("-").append(month)
							  .append("-").append(day).append(" ").append(hour).append(":").append(minute).toString());
					  tv_terminatetime.setTag( new StringBuilder().append(year).append("-").append(month)
								  .append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":00").toString());
				  } 
			});
			break;
		//集合时间
		case R.id.layout_gethertime:
			 mChangeBirthDialog= new ChangeBirthDialog(this);
			 mChangeBirthDialog.setDate(DateUtil.getYear(),DateUtil.getMonth(),DateUtil.getDay());
			 mChangeBirthDialog.show(); 
			 mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
				  @Override public void onClick(String year,String month, String day, String hour,String minute) { 
					  tv_gethertime.setText( new StringBuilder().append(year).append("-").append(month)
							  .append("-").append(day).append(" ").append(hour).append(":").append(minute).toString());
					  tv_gethertime.setTag( new StringBuilder().append(year).append("-").append(month)
								  .append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":00").toString());
				  } 
			});
			break;
			//活动开始时间
			case R.id.layout_starttime:
				 mChangeBirthDialog= new ChangeBirthDialog(this);
				 mChangeBirthDialog.setDate(DateUtil.getYear(),DateUtil.getMonth(),DateUtil.getDay());
				 mChangeBirthDialog.show(); 
				 mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
					  @Override public void onClick(String year,String month, String day, String hour,String minute) { 
						  tv_activitytime.setText(new StringBuilder().append(year).append("-").append(month)
								  .append("-").append(day).append(" ").append(hour).append(":").append(minute).toString());
						  tv_activitytime.setTag(new StringBuilder().append(year).append("-").append(month)
								  .append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":00").toString());
						  // Prints the start time's timestamp, computed from the tag with the same
						  // pattern used when sending.
						  System.out.println( DateUtil.date2TimeStamp(tv_activitytime.getTag().toString(),"yyyy-MM-dd HH:mm:ss"));
						 
					  } 
				});
				break;
			//活动结束时间
			case R.id.layout_endtime:
				 mChangeBirthDialog= new ChangeBirthDialog(this);
				 mChangeBirthDialog.setDate(DateUtil.getYear(),DateUtil.getMonth(),DateUtil.getDay());
				 mChangeBirthDialog.show(); 
				 mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
					  @Override public void onClick(String year,String month, String day, String hour,String minute) { 
						  tv_endtime.setText( new StringBuilder().append(year).append("-").append(month)
								  .append("-").append(day).append(" ").append(hour).append(":").append(minute).toString());
						  tv_endtime.setTag( new StringBuilder().append(year).append("-").append(month)
									  .append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":00").toString());
					  } 
				});
				break;
				
			case R.id.layout_address:
				Intent intent1 = new Intent();
				intent1.setClass(this, FillActivity.class);
				intent1.putExtra("resultcode",5);
				this.startActivityForResult(intent1,0);
				break;
			case R.id.layout_yard:
				intent1 = new Intent();
				intent1.setClass(this, FillActivity.class);
				intent1.putExtra("resultcode",13);
				this.startActivityForResult(intent1,0);
				break; 
			case R.id.layout_projectname:
				// The dialog's value becomes tv_projectname's tag, sent as "type", while the label
				// only fills the text.
				GroupTypeDialog mPaytypeDialog=new GroupTypeDialog(this);
				mPaytypeDialog.show();
				mPaytypeDialog.setPayTypeListener(new GroupTypeDialog.OnPayTypeListener() {
					
					@Override
					public void onClick(String type, String value) {
						tv_projectname.setTag(value);
						tv_projectname.setText(type);
						System.out.println("tag值"+value);
					}
				});
			break;
			case R.id.layout_maxnum:
				Intent intent2 = new Intent();
				intent2.setClass(this, FillActivity.class);
				intent2.putExtra("resultcode",7);
				this.startActivityForResult(intent2, 0);
			break;
			case R.id.layout_feetype:
				ChangePayTypeDialog mPaytypeDialog1=new ChangePayTypeDialog(this);
				mPaytypeDialog1.show();
				mPaytypeDialog1.setPayTypeListener(new ChangePayTypeDialog.OnPayTypeListener() {
					
					@Override
					public void onClick(String type, String value) {
						System.out.println("tag值"+value);
						tv_paytype.setText(type);
						tv_paytype.setTag(value);
						// For pay types "2" and "3" the fees are reset to "0" and the fee text is
						// blanked. Only type "1", or no choice yet, lets layout_avgfee open the
						// fee screen.
						if("2".equals(value) || "3".equals(value)){
							malefee = "0";
							femalefee = "0";
							tv_avgfee.setText("");
							tv_avgfee.setText(null);
						}
					}
				});
			break;
			case R.id.layout_avgfee:
				// The fee screen opens only while the pay type tag is "1" or still unset.
				if ("1".equals((String)tv_paytype.getTag()) || tv_paytype.getTag() == null) {
					Intent intent3 = new Intent();
					intent3.setClass(this, FillActivity.class);
					intent3.putExtra("resultcode",9);
					this.startActivityForResult(intent3, 0);
				}
				break;
			case R.id.layout_equipment:
				// The chosen value is kept as tv_equipment's tag and later sent as "is_provide".
				ChangeEquipmentDialog mEquipDialog=new ChangeEquipmentDialog(this);
				mEquipDialog.show();
				mEquipDialog.setTypeListener(new ChangeEquipmentDialog.OnTypeListener() {
					
					@Override
					public void onClick(String type, String value) {
						tv_equipment.setText(type);
						tv_equipment.setTag(value);
					}
				});
			break;
		case R.id.layout_starter:
			Intent intent4 = new Intent();
			intent4.setClass(this, FillActivity.class);
			intent4.putExtra("resultcode",10);
			this.startActivityForResult(intent4,0);
			break;
		case R.id.layout_phone:
			Intent intent5 = new Intent();
			intent5.setClass(this, FillActivity.class);
			intent5.putExtra("resultcode",11);
			this.startActivityForResult(intent5,0);
			break;
		case R.id.layout_intro:
			Intent intent6 = new Intent();
			intent6.setClass(this, FillActivity.class);
			intent6.putExtra("resultcode",12);
			this.startActivityForResult(intent6,0);
			break;
			
		case R.id.button_forward:
			startNewActivityRequest();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Validates, then submits. The date parsing and ordering checks run first, then the
	 * required-text checks in order; the first failure shows its toast and returns. Only after
	 * every check passes are the submit controls disabled and the post started.
	 */
	private void startNewActivityRequest() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		Calendar c3 = Calendar.getInstance();
		Calendar c4 = Calendar.getInstance();
		Calendar c5 = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 // Formatting now with the same pattern and parsing it back drops milliseconds, so now
		 // compares on whole seconds like the entered times.
		 Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
		String   now = formatter.format(curDate);  
		//判断日期
		String tvGethertime = tv_gethertime.getText().toString() + ":00";
		try {
			// The visible texts carry no seconds, so ":00" is appended before parsing. Any empty
			// or partial date text throws ParseException and ends here with the "请把日期填写完整" toast.
			c1.setTime(df.parse(tv_activitytime.getText().toString()+":00"));
			c2.setTime(df.parse(tv_endtime.getText().toString()+":00"));
			c3.setTime(df.parse(tv_gethertime.getText().toString()+":00"));
			c4.setTime(df.parse(tv_terminatetime.getText().toString()+":00"));
			c5.setTime(df.parse(now + ""));	
		} catch (ParseException e) {
			Toast.makeText(LaunchActivity.this, "请把日期填写完整", Toast.LENGTH_SHORT).show();
			return;
		}	
		// compareTo > 0 means the first calendar is later. Taken together, the five checks require
		// now ≤ signup deadline ≤ gathering time ≤ start ≤ end, with equal times allowed. For
		// example, a deadline one minute before now fails this first check.
		int result4 = c5.compareTo(c4);
		if (result4 > 0 ) {
			Toast.makeText(LaunchActivity.this, "报名截止日期要大于当前时间", Toast.LENGTH_SHORT).show();
			return;
		}
		int result = c1.compareTo(c2);
		if (result > 0 ) {
			Toast.makeText(LaunchActivity.this, "开始时间要小于结束时间", Toast.LENGTH_SHORT).show();
			return;
		}
		int result2 = c4.compareTo(c1);
		if (result2 > 0 ) {
			Toast.makeText(LaunchActivity.this, "报名时间要小于活动开始时间", Toast.LENGTH_SHORT).show();
			return;
		}
		int result3 = c3.compareTo(c1);
		if (result3 > 0 ) {
			Toast.makeText(LaunchActivity.this, "集合时间要小于活动开始时间", Toast.LENGTH_SHORT).show();
			return;
		}
		int result5 = c4.compareTo(c3);
		if (result5 > 0 ) {
			Toast.makeText(LaunchActivity.this, "报名时间小于集合时间", Toast.LENGTH_SHORT).show();
			return;
		}
			
		// Required-text checks, in order: title, start, end, deadline, gathering time, place, head
		// count, equipment, pay type, AA fee, starter, phone and introduction.
		if ((activity_name.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "活动标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_activitytime.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "活动开始时间不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_endtime.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "活动结束时间不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_terminatetime.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "报名截止时间不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_gethertime.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "集合时间不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_place.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "集合地点不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_maxnum.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "限定人数不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_equipment.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "活动器材不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_paytype.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "结算类型不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Pay type tag "1" is the AA case, which also needs the fee text. The tag is set together
		// with the text by the pay type dialog, so it is present once the text check above has
		// passed.
		if (tv_paytype.getTag().toString().equals("1") && (tv_avgfee.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "AA制活动人均费用不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_starter.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "发起人不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_phone.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((tv_introduction.getText().toString()).equals("")) {
			Toast.makeText(LaunchActivity.this, "活动介绍不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();					
    	// The session token comes from GlobalApplication and is sent with every field.
    	param.put("token", GlobalApplication.token);
		
		param.put("title", activity_name.getText().toString());
		// Times are sent as timestamps computed from the tags, which hold the seconds, not from
		// the visible text.
		param.put("time", DateUtil.date2TimeStamp(tv_activitytime.getTag().toString(), "yyyy-MM-dd HH:mm:ss"));
		param.put("end_time", DateUtil.date2TimeStamp(tv_endtime.getTag().toString(), "yyyy-MM-dd HH:mm:ss"));
		param.put("address", tv_place.getText().toString());
		param.put("contact", tv_starter.getText().toString());
		param.put("tel", tv_phone.getText().toString());
		param.put("is_provide", tv_equipment.getTag() + "");
		param.put("apply_verify", apply_verify + "");
		String payType = tv_paytype.getTag().toString();
		// Pay type "2" is sent as balance_type "0", and any other tag is sent unchanged; for
		// example, "3" stays "3".
		if ("2".equals(payType)) {
			param.put("balance_type", "0");
		} else {
			param.put("balance_type", tv_paytype.getTag().toString());
		}
		param.put("male_price", malefee);
		param.put("female_price", femalefee);
		// collection_time is added only when the gathering time text is non-empty.
		if(!tv_gethertime.getText().toString().equals("") ){
			param.put("collection_time", DateUtil.date2TimeStamp(tv_gethertime.getTag().toString(), "yyyy-MM-dd HH:mm:ss"));
		}
		
		// "type" is sent only when a project was chosen in GroupTypeDialog and set the tag.
		String strType = (String)tv_projectname.getTag();
		if(!TextUtils.isEmpty(strType)){
			param.put("type", strType);
		}
		param.put("off_time", DateUtil.date2TimeStamp(tv_terminatetime.getTag().toString(), "yyyy-MM-dd HH:mm:ss"));
		param.put("info", tv_introduction.getText().toString());
		if(!TextUtils.isEmpty(group_id)){
			param.put("group_id", group_id);
		}
		// 报名人数
		param.put("people_num", tv_maxnum.getText().toString());
		// The cover goes in the map as a File object rather than as text.
		if (picPath != null) {
			param.put("cover", new File(picPath));
		}
		// Both submit controls are disabled while the request runs and are enabled again by
		// sHandler when the reply reports failure.
		button_forward.setEnabled(false);
		myenrollLinearLayout.setEnabled(false);
		// sHandler acts only on messages whose what is 1, the same value passed here as the first
		// argument.
		StartActivity.postImgRequest(1, sHandler, "/app/Sp_activity/add", param);
	}
	
	/**
	 * Handles the result of the post started in startNewActivityRequest. arg1 > 0 means success:
	 * the lists hear "com.quadetec.movenow.published" and the screen closes; otherwise msg.obj
	 * holds the message to show and the form can be sent again.
	 */
	private Handler sHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 1){
				// The sign of arg1 decides success; on failure msg.obj must carry the text to
				// show.
				if(msg.arg1 > 0){
					MyToast.showToast(LaunchActivity.this, "活动发布成功", 3);
					sendBroadcast(new Intent("com.quadetec.movenow.published"));
					finish();
				}else{
					MyToast.showToast(LaunchActivity.this, msg.obj.toString(), 3);
					button_forward.setEnabled(true);
					myenrollLinearLayout.setEnabled(true);
				}
			}
		}

	};

	/**
	 * Parses a raw response body. The string "wrong" marks a network failure. Code "1" means
	 * success, which broadcasts "com.quadetec.movenow.published" so listeners can refresh, then
	 * closes the screen. Any other code shows the server's "msg".
	 */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String result) {
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					// The cast expects a top-level JSON object. A body that is not one, or that
					// lacks "code" or "msg", ends in the empty catch with nothing shown.
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String code = jo.getString("code");
					if ("1".equals(code)) {
						MyToast.showToast(LaunchActivity.this, "活动发布成功", 3);
						Intent intent = new Intent();
						intent.setAction("com.quadetec.movenow.published");
						LaunchActivity.this.sendBroadcast(intent);
						LaunchActivity.this.finish();
					} else {
						MyToast.showToast(LaunchActivity.this,
								jo.getString("msg"), 3);
					}
				} catch (Exception e) {

				}
			} else {
				System.out.println("网络异常");
				MyToast.showToast(LaunchActivity.this, "网络异常", 3);
			}
		}

		
	}
	
	

	/**
	 * Confirming the dialog clears picPath, so no cover is sent unless another image is picked.
	 */
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						picPath = null;
					}
				}).create();
		dialog.show();
	}

	/**
	 * Saves the camera bitmap in "data" as a JPEG at quality 100 under /sdcard/quadetec/. The file
	 * is named from the current time, and the full path is returned.
	 */
	private String getCameraImage(Bundle bundle) {
		// When storage is not mounted, this only logs a message and goes on to write anyway.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.i("Test File", "SD card is not available/writealble right now!");
		}
		String filename = "";
		// "hh" is the 12-hour field, so the name is eight date digits, an underscore and six time
		// digits, and morning and afternoon times can share the same digits.
		DateFormat dateFormat = new DateFormat();
		String date = dateFormat.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA)).toString();
		filename = date + ".jpg";
		Bitmap bitmap = (Bitmap) bundle.get("data");
		// The folder is created on first use; mkdirs also creates any missing parent folders.
		File f = new File("/sdcard/quadetec/");
		if (!f.exists()) {
			f.mkdirs();
		}
		FileOutputStream fos = null;
		filename = "/sdcard/quadetec/" + filename;
		try {
			fos = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed in finally, so it is released after a successful
			// compress and after a FileNotFoundException alike.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fos = null;
			}
		}
		// The built path is returned even when opening the file failed.
		return filename;
	}

	/**
	 * Second submit trigger, bound in setupViews and enabled or disabled together with
	 * button_forward.
	 */
	private LinearLayout myenrollLinearLayout;
}
