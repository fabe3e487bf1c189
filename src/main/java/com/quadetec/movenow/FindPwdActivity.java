/*
 * Runs the first step of password recovery by mobile: the user asks for an SMS code, waits through
 * a 60-second countdown, then submits mobile and code. The code request's reply stores
 * sms_captcha_token, which the submit sends back, so a code must be requested first. A successful
 * submit opens FindPwdFinallyActivity with the returned retrieve_pwd_token and closes this screen.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

public class FindPwdActivity extends Activity {
	private EditText register_mobile;
	String username;
	private EditText pwd;
	private EditText register_code;
	String code;
	private ImageView register_back;
	private TextView register_next;
	private TextView register_title;
	private TextView register_get_code;
	String from;
	private Dialog myDialog;
	/**
	 * Null until a code reply with 650 arrives; MyCallbackListener writes it and the register_next
	 * case reads it.
	 */
	String sms_captcha_token = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		register_get_code = (TextView) findViewById(R.id.register_get_code);
		register_mobile = (EditText) findViewById(R.id.register_mobile);
		register_code = (EditText) findViewById(R.id.register_code);
		register_title = (TextView)findViewById(R.id.text_title);
		register_title.setText("找回密码");
	}
	/**
	 * Shared across timer ticks: counts down from 60 and is reset to 60 once the countdown ends.
	 */
	int count = 60;
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.register_get_code:

			// The countdown starts right after the request is sent, whatever the reply turns out
			// to be.
			startCodeRequest(register_mobile.getText().toString());

			startCount();
			break;
		case R.id.register_next:
			// This local shadows the field, hence this.sms_captcha_token. Example with token K,
			// code 1234 and mobile 123: "sms_captcha_token,K,sms_captcha,1234,mobile,123,"
			// including the trailing comma.
			StringBuilder sms_captcha_token = new StringBuilder();
			sms_captcha_token.append(this.sms_captcha_token);
			sms_captcha_token.append(",");

			StringBuilder mobile = new StringBuilder();
			mobile.append(register_mobile.getText().toString());
			mobile.append(",");
			new BasicHttpConnection().post("app/User/retrieve_pwd_mobile_1",
					"sms_captcha_token," + sms_captcha_token + "sms_captcha,"
					+ register_code.getText().toString()
					+"," + "mobile,"
					+ mobile,
					new RegCallbackListener());
			break;

		case R.id.button_close:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	private boolean checkmobile() {
		username = register_mobile.getText().toString();
		return true;
	}
	private boolean checkcode() {
		code = register_code.getText().toString();
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private Timer timer;
	private TimerTask timerTask;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child result of 123 is passed on to this screen's caller as 124, closing both screens.
		if (resultCode == 123) {
			Intent intent = new Intent();
			setResult(124, intent);
			finish();
		}
	}
	/**
	 * Ticks run on the Timer thread, so each one posts to runOnUiThread before touching the view.
	 * The first tick fires at once and shows 60; ticks down to 1 keep the button disabled, and the
	 * 61st tick, about 60 seconds in, restores the label, re-enables the button and cancels the
	 * task.
	 */
	public void startCount() {
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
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
		// tick once per second to update the countdown
		timer.schedule(timerTask, 0, 1000);
	}
	private void startCodeRequest(String mobilephone) {
		// For mobile 123 the request goes to "sms/retrieve_pwd_captcha?mobile=123", and the same
		// "?mobile=123" text is sent as the body.
		StringBuilder query = new StringBuilder("");
		query.append("?");
		query.append("mobile" + "=" + mobilephone);
		new BasicHttpConnection().post("sms/retrieve_pwd_captcha" + query.toString(), query.toString(),
				new MyCallbackListener());
	}
	class RegCallbackListener implements BasicHttpConnection.CallbackListener {
		public void callBack(String result) {
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = (String) jo.getString("code");
					// On code "1" the data field is read as a string and parsed a second time to
					// pull out retrieve_pwd_token.
					if ("1".equals(error)) {
						MyToast.showToast(FindPwdActivity.this, jo.getString("msg"),
								3);
						String temp = (String) jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						String retrieve_pwd_token = (String) jo1.getString("retrieve_pwd_token");
						Intent intent = new Intent(FindPwdActivity.this, FindPwdFinallyActivity.class);
						intent.putExtra("retrieve_pwd_token", retrieve_pwd_token);
						startActivity(intent);
						setResult(RESULT_OK);
						finish();

					} else {
						MyToast.showToast(FindPwdActivity.this, jo.getString("msg"),
								3);
					}
				} catch (Exception e) {
				}
			} else {
				MyToast.showToast(FindPwdActivity.this, "网络异常", 3);
			}
		}
	}

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String result) {
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = (String) jo.getString("code");
					if ("650".equals(error)) { // 发送验证码成功
						MyToast.showToast(FindPwdActivity.this, jo.getString("msg"),
								3);
						String temp = (String) jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						// Saved for the register_next submit, which sends it back together with
						// the typed code.
						sms_captcha_token = (String) jo1.getString("sms_captcha_token");
					} else {
						MyToast.showToast(FindPwdActivity.this, jo.getString("msg"),
								3);
					}
				} catch (Exception e) {
				}
			} else {
				MyToast.showToast(FindPwdActivity.this, "网络异常", 3);
			}
		}
	}
}
