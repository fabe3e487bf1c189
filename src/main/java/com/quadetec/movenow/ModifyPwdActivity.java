/*
 * Final password-change screen, reached from ModifyPwdStep1Activity with a retrieve_pwd_token
 * extra. It checks that the old, new and confirm fields are filled, then posts them with the token
 * and the current username to app/User/change_pwd. On a code of "1" it finishes and saves the new
 * password into the "userinfo" preferences, where MainActivity reads it for automatic login.
 */
package com.quadetec.movenow;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyPwdActivity extends BaseActivity {
	int resultCode = -1;
	TextView content, content1, content2;
	LinearLayout layout_fee, layout_TABLE;
	Button button_forward;
	String retrieve_pwd_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_modify);
		content = (TextView) findViewById(R.id.content);
		content1 = (TextView) findViewById(R.id.content1);
		content2 = (TextView) findViewById(R.id.content2);
		// The token comes from the previous step. It is null if the extra is absent, and string
		// concatenation then sends it as the text null.
		retrieve_pwd_token = getIntent().getStringExtra("retrieve_pwd_token");

		layout_TABLE = (LinearLayout) findViewById(R.id.layout_TABLE);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm: {
			startNewActivityRequest();
			break;
		}
		case R.id.button_backward: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	private void startNewActivityRequest() {
		// Fields are checked in order and only the first empty one is reported; no request is sent
		// until all three have text.
		if (content.getText().toString().equals("")) {
			Toast.makeText(ModifyPwdActivity.this, "旧密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (content1.getText().toString().equals("")) {
			Toast.makeText(ModifyPwdActivity.this, "新密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (content2.getText().toString().equals("")) {
			Toast.makeText(ModifyPwdActivity.this, "确认新密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// Every value except the last has a trailing comma, so the body alternates key and
			// value, as in "retrieve_pwd_token,<token>,mobile,<name>,password,...". The passwords
			// are escaped; the token and the name are not.
			String s0 = retrieve_pwd_token + ",";
			String s1 = GlobalApplication.username + ",";
			String s2 = BasicHttpConnection.escape(content.getText().toString()) + ",";
			String s3 = BasicHttpConnection.escape(content1.getText().toString()) + ",";
			String s4 = BasicHttpConnection.escape(content2.getText().toString());

			BasicHttpConnection connection = new BasicHttpConnection();
			connection.post("app/User/change_pwd", "retrieve_pwd_token," + s0
					+ "mobile," + s1 + "password," + s2 + "new_password," + s3
					+ "new_password2," + s4, new MyCallbackListener());
		}
	}

	// 服务器回调监听
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String s) {
			// A reply of "wrong", meaning a failed request, shows a network toast. A reply that
			// fails to parse is dropped without notice by the empty catch.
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
						MyToast.showToast(ModifyPwdActivity.this,
								jo.getString("msg"), 3);
						ModifyPwdActivity.this.finish();
						// 更新密码
						SharedPreferences sharepreferences = getSharedPreferences(
								"userinfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharepreferences.edit();
						// The raw, unescaped new password is stored, because MainActivity escapes
						// it itself before logging in.
						editor.putString("password", content1.getText().toString());
						editor.commit();
					} else {
						MyToast.showToast(ModifyPwdActivity.this,
								jo.getString("msg"), 3);
					}
				} catch (Exception e) {

				}
			} else {
				MyToast.showToast(ModifyPwdActivity.this, "网络异常", 3);
			}
		}
	}
}
