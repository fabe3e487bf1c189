/*
 * Registers a new account by mobile number. The user requests an SMS code, waits out a 60-second
 * countdown, then submits the code and a password. startCodeRequest posts the number, and
 * MyCallbackListener keeps the returned sms_captcha_token, which the register request must send
 * back along with the typed code. On success RegCallbackListener stores the token, user id and
 * username in GlobalApplication, saves the credentials to the userinfo preferences, opens
 * PerfectInfoActivity and finishes with RESULT_OK.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.CheckedIsPhoneNumUtil;
import com.quadetec.movenow.util.MyToast;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterActivity extends Activity{
	private ImageView register_back;
	String username,from;
	private TextView register_title,register_get_code,register_next;
	private EditText register_mobile,register_code,pwd;
	private Timer timer;
	private TimerTask timerTask;
	private Dialog myDialog;
	String code;
	/**
	 * Set only by a successful code request (code 650); the register body sends it back unchanged.
	 */
	String sms_captcha_token =null;
	private long pcode = 18012345600l;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		register_get_code=(TextView)findViewById(R.id.register_get_code);
		register_mobile=(EditText)findViewById(R.id.register_mobile);
		register_code=(EditText)findViewById(R.id.register_code);
		pwd=(EditText)findViewById(R.id.pwd);
		register_title=(TextView)findViewById(R.id.text_title);
		register_title.setText("注册");
		
	}
	
	
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.button_backward:
			setResult(0);
			finish();
			break;
		case R.id.register_get_code:
			// The number is checked locally first, so an invalid number neither sends a code
			// request nor starts the countdown.
			if(!CheckedIsPhoneNumUtil.checkphone(register_mobile.getText().toString()))
			{
				Toast.makeText(RegisterActivity.this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
				return;
			}				
			startCodeRequest(register_mobile.getText().toString());			
			startCount();
			break;
		case R.id.register_next:
			
			String strCode = register_code.getText().toString();
			// Codes shorter than six characters are rejected before sending. Longer ones pass
			// through unchanged.
			if(TextUtils.isEmpty(strCode)||strCode.length()<6)
			{
				Toast.makeText(RegisterActivity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
				return;
			}				
			// The request body is a comma-separated list of alternating keys and values
			StringBuilder str=new StringBuilder("");
			str.append("sms_captcha_token,");				
			str.append(sms_captcha_token+",");
			str.append("sms_captcha,");
			str.append(strCode+",");
			str.append("mobile,");
			str.append(register_mobile.getText().toString()+",");
			str.append("pwd,");
			// pwd and pwd2 carry the same escaped password from one field, so both always match.
			str.append(BasicHttpConnection.escape(pwd.getText().toString())+",");
			str.append("pwd2,");
			str.append(BasicHttpConnection.escape(pwd.getText().toString()));
            BasicHttpConnection con=new  BasicHttpConnection();
            con.post("app/User/register",str.toString(), new RegCallbackListener());//register
			break;
		case R.id.button_close:
						// -1 is the value of RESULT_OK, while button_backward returns 0, which is
						// RESULT_CANCELED.
						setResult(-1);
						finish();
			break;
		default :
			break;
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // A child result of 123 is passed up as RESULT_OK and closes this screen too.
	    if(resultCode==123)
	    {
        	Intent intent=new Intent();
	    	setResult(RESULT_OK, intent);
	    	finish();
	    }
	}

	
	/**
	 * Seconds left in the resend wait. The timer ticks share it, and it is reset to 60 when it
	 * reaches zero.
	 */
	int count =60;
	
	/**
	 * Ticks once per second, starting at once. The first tick shows 60 and the button stays
	 * disabled down to 1. The 61st tick, about a minute after the tap, re-enables it and cancels
	 * the task.
	 */
	public void startCount(){
		timer=new Timer();
		timerTask=new TimerTask() {		
			@Override
			public void run() {
				// TimerTask runs on a background thread, so view changes are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						if(count>0){
							register_get_code.setTextColor(getResources().getColor(R.color.white));
							register_get_code.setText("等待"+count+"秒");
							register_get_code.setEnabled(false);
							System.out.println("count"+count);
							count--;
						}
						else{							
							register_get_code.setTextColor(getResources().getColor(R.color.white));
							register_get_code.setText("获取验证码");
							// Cancelling the task stops further ticks. count returns to 60 so the
							// next tap starts a full wait again.
							timerTask.cancel();
							register_get_code.setEnabled(true);
							count=60;
						}
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	

	private void startCodeRequest(String mobilephone)
	{
		StringBuilder str=new StringBuilder("");
		// The number goes both into the path as a query string, e.g.
		// "sms/Register_captcha?mobile=NUMBER", and into the body.
		str.append("?");
		str.append("mobile="+mobilephone);
        BasicHttpConnection con=new  BasicHttpConnection();
        con.post("sms/Register_captcha"+str.toString(),str.toString(), new MyCallbackListener());//Register_captcha
	}
	
	class MyCallbackListener implements BasicHttpConnection.CallbackListener{
		@Override
		public void callBack(String result) {
			if("wrong".equals(result))
			{
				MyToast.showToast(RegisterActivity.this, "网络异常", 3);
			}
			else
			{
				try {
					//转化为json对象
					JSONTokener jsonParser= new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error =jo.getString("code");
					// Code 650 marks a sent SMS. Its nested data string holds the
					// sms_captcha_token that the register request needs.
					if("650".equals(error)){
				      MyToast.showToast(RegisterActivity.this, jo.getString("msg"), 3);
				      String temp=jo.getString("data");
	                  JSONTokener jsonParser1= new JSONTokener(temp);
	                  JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
	                  sms_captcha_token=jo1.getString("sms_captcha_token");
					} else{
						MyToast.showToast(RegisterActivity.this, jo.getString("msg"), 3);
					}
				} catch (Exception e) {
				}
			}
		}
	}
	

	/**
	 * Message 1 sends the same register request as the register_next branch, then queues message 0
	 * two seconds later. Message 0 clears every pending message and callback on this handler.
	 */
	private Handler mmsfHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
			mmsfHandler.removeCallbacksAndMessages(null);
			break;	
			case 1:
				String strCode = register_code.getText().toString();
				if(TextUtils.isEmpty(strCode)||strCode.length()<6)
				{
					Toast.makeText(RegisterActivity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
					return;
				}				
				StringBuilder str=new StringBuilder("");
				str.append("sms_captcha_token,");				
				str.append(sms_captcha_token+",");
				str.append("sms_captcha,");
				str.append(strCode+",");
				str.append("mobile,");
				str.append(register_mobile.getText().toString()+",");
				str.append("pwd,");
				str.append(BasicHttpConnection.escape(pwd.getText().toString())+",");
				str.append("pwd2,");
				str.append(BasicHttpConnection.escape(pwd.getText().toString()));
	            BasicHttpConnection con=new  BasicHttpConnection();
	            con.post("app/User/register",str.toString(), new RegCallbackListener());//register
				mmsfHandler.sendEmptyMessageDelayed(0, 2000);
				break;
			}
		}
	};
	
	class RegCallbackListener implements BasicHttpConnection.CallbackListener{
		@Override
		public void callBack(String result) {
			if("wrong".equals(result))
			{
				MyToast.showToast(RegisterActivity.this, "网络异常", 3);
			}
			else
			{
				try {
					//转化为json对象
					JSONTokener jsonParser= new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error =jo.getString("code");
					// Code 610 marks a successful registration. The nested data string yields the
					// token and user.user_id.
					if("610".equals(error)){
				      MyToast.showToast(RegisterActivity.this, jo.getString("msg"), 3);
				      String temp=jo.getString("data");
	                  JSONTokener jsonParser1= new JSONTokener(temp);
	                  JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
	                  String token=jo1.getString("token");
	                  GlobalApplication.token=token;
	                  GlobalApplication.user_id=jo1.getJSONObject("user").getString("user_id");
	                  // The typed mobile becomes the global username, which PerfectInfoActivity
	                  // then sends as its username field.
	                  GlobalApplication.username=register_mobile.getText().toString();	
				      SharedPreferences sharepreferences=getSharedPreferences("userinfo", MODE_PRIVATE);
				      SharedPreferences.Editor editor=sharepreferences.edit();
				      editor.putString("username", register_mobile.getText().toString());
				      // The raw password is stored here, not the escaped form sent to the server.
				      editor.putString("password", pwd.getText().toString());
				      editor.commit();
				      // PerfectInfoActivity is started directly rather than for a result, and this
				      // screen finishes at once with RESULT_OK.
				      startActivity(new Intent(RegisterActivity.this, PerfectInfoActivity.class));
				      setResult(RESULT_OK);
				      finish();
				    
					} else{
						MyToast.showToast(RegisterActivity.this, jo.getString("msg"), 3);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
