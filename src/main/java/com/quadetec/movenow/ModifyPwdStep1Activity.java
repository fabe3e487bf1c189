/*
 * First step of a password change, verifying the account's phone with an SMS code. The phone is
 * the saved username from the "userinfo" preferences. Tapping get-code posts to
 * sms/retrieve_pwd_captcha and starts a 60-second countdown, and MyCallbackListener keeps the
 * sms_captcha_token from a code "650" reply. Tapping next posts that token, the typed code and the
 * phone to app/User/change_pwd_1. On code "1", RegCallbackListener opens ModifyPwdActivity with
 * the returned retrieve_pwd_token and closes this screen. A code has to be requested before next,
 * or the token is not set.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyPwdStep1Activity extends Activity {

	private EditText register_code, pwd;
	private TextView register_get_code, register_next, register_title,
			register_mobile, register_mobile1;
	private ImageView register_back;
	private String phone;
	String code;
	// 短信验证后的token
	String sms_captcha_token = null;
	SharedPreferences sharepreferences;
	private TimerTask timerTask;
	String username;
	private Timer timer;
	/**
	 * Seconds left on the resend countdown; it is reset to 60 when the countdown ends.
	 */
	int count = 60;
	String from;
	private Dialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_step1);
		register_get_code = (TextView) findViewById(R.id.register_get_code);
		register_mobile = (TextView) findViewById(R.id.register_mobile);
		register_mobile1 = (TextView) findViewById(R.id.register_mobile1);
		register_code = (EditText) findViewById(R.id.register_code);
		sharepreferences = getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		phone = sharepreferences.getString("username", "");

		register_mobile.setText("正在帮您修改账号" + phone + "的密码");

		register_mobile1.setText("账号绑定手机：" + phone);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.register_get_code: {
			startCodeRequest(this.phone);
			// The countdown disables the get-code view, so no further request can be made until it
			// finishes.
			startCount();
			break;
		}
		case R.id.register_next:
			{
				String s0 = sms_captcha_token + ",";
				// checkcode copies the typed code into the code field, which s2 reads, so it has
				// to run first.
				checkcode();
				String s2 = code + ",";
				String s1 = phone;

				BasicHttpConnection connection = new BasicHttpConnection();
				connection.post("app/User/change_pwd_1", "sms_captcha_token,"
						+ s0 + "sms_captcha," + s2 + "mobile," + s1,
						new RegCallbackListener());
			}

			break;
		default:
			break;
		}
	}

	private boolean checkmobile() {
		phone = register_mobile.getText().toString();
		return true;
	}

	private boolean checkcode() {
		code = register_code.getText().toString();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child activity returning 123 is passed up as 124 before this screen closes.
		if (resultCode == 123) {
			Intent intent = new Intent();
			setResult(124, intent);
			finish();
		}
	}

	/**
	 * Each tick runs on the UI thread because the Timer fires on its own thread. Example: the
	 * first tick at 0 ms shows 60 and leaves count at 59; the 61st tick, about 60 s later, sees 0,
	 * restores the label, cancels the task and resets count to 60.
	 */
	public void startCount() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@SuppressWarnings("deprecation")
					public void run() {
						if (count > 0) {
							register_get_code.setTextColor(getResources()
									.getColor(R.color.white));
							register_get_code.setText("等待" + count + "秒");
							register_get_code.setEnabled(false);
							System.out.println("count" + count);
							count--;
						} else {
							register_get_code.setTextColor(getResources()
									.getColor(R.color.white));
							register_get_code.setText("获取验证码");
							timerTask.cancel();
							register_get_code.setEnabled(true);
							count = 60;
						}

					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param mobilephone
	 */
	private void startCodeRequest(String mobilephone) {

		StringBuilder query = new StringBuilder("");

		// The query is both appended to the path and sent as the body. For example, phone 123
		// gives the path sms/retrieve_pwd_captcha?mobile=123 and the body ?mobile=123.
		query.append("?");
		query.append("mobile=" + mobilephone);
		String send_url = "sms/retrieve_pwd_captcha" + query.toString();

		BasicHttpConnection connection = new BasicHttpConnection();
		connection.post(send_url, query.toString(), new MyCallbackListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 服务器回调监听
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String s) {
			if (!"wrong".equals(s)) {
				try {
					JSONTokener jsonParser = new JSONTokener(s);
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					// 如果此时的读取位置在"name" : 了，那么nextValue 就是"Coree"（String），
					// 如果接下来的文本是{开始的，如本例则nextValue
					// 就是一个JSONObject对象，依此类推
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					if ("650".equals(error)) {
						MyToast.showToast(ModifyPwdStep1Activity.this,
								jo.getString("msg"), 3);
						// data arrives as a JSON string and is parsed again to read the token.
						String temp = jo.getString("data");
						jsonParser = new JSONTokener(temp);
						jo = (JSONObject) jsonParser.nextValue();
						sms_captcha_token = jo.getString("sms_captcha_token");
					} else {
						MyToast.showToast(ModifyPwdStep1Activity.this,
								jo.getString("msg"), 3);
					}
				} catch (Exception e) {

				}
			} else {
				MyToast.showToast(ModifyPwdStep1Activity.this, "网络异常", 3);
			}
		}
	}

	// 服务器回调监听
	class RegCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String s) {
			if (!"wrong".equals(s)) {
				try {
					JSONTokener jsonParser = new JSONTokener(s);
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					// 如果此时的读取位置在"name" : 了，那么nextValue 就是"Coree"（String），
					// 如果接下来的文本是{开始的，如本例则nextValue
					// 就是一个JSONObject对象，依此类推
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					if ("1".equals(error)) {
						MyToast.showToast(ModifyPwdStep1Activity.this,
								jo.getString("msg"), 3);
						String temp = jo.getString("data");
						jsonParser = new JSONTokener(temp);
						jo = (JSONObject) jsonParser.nextValue();
						// This token is the only state passed to ModifyPwdActivity, which has to
						// send it back with the new password.
						String retrieve_pwd_token = jo.getString("retrieve_pwd_token");
						Intent intent = new Intent(ModifyPwdStep1Activity.this,
								ModifyPwdActivity.class);
						intent.putExtra("retrieve_pwd_token", retrieve_pwd_token);
						startActivity(intent);
						ModifyPwdStep1Activity.this.finish();
					} else {
						MyToast.showToast(ModifyPwdStep1Activity.this,
								jo.getString("msg"), 3);
					}
				} catch (Exception e) {

				}
			} else {
				MyToast.showToast(ModifyPwdStep1Activity.this, "网络异常", 3);
			}
		}
	}
}
