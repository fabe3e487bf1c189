/*
 * Lets the user set a new password in the last step of password recovery. It reads a recovery
 * token from the launching intent, checks that both password fields are filled, and posts the
 * token and both passwords to the server. On a success reply it opens the login screen with a
 * marker extra and closes itself; otherwise it shows the server's message or a network error
 * toast.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FindPwdFinallyActivity extends BaseActivity{
	TextView content1;
	TextView content2;
	TextView setpwd_title;
	LinearLayout layout_fee;
	LinearLayout layout_TABLE;
	Button button_forward;
	TextView content;
	int resultCode = -1;
	String retrieve_pwd_token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_findpwdfinally);
		content1 = (TextView) findViewById(R.id.content1);
		content2 = (TextView) findViewById(R.id.content2);
		layout_TABLE = (LinearLayout) findViewById(R.id.layout_TABLE);
		// Read once when the views are set up. If the extra is absent this is null, and string
		// concatenation later turns it into the text "null".
		retrieve_pwd_token = this.getIntent().getStringExtra("retrieve_pwd_token");
		setpwd_title = (TextView) findViewById(R.id.text_title);
		setpwd_title.setText("设置密码");
	}

	/**
	 * The forward button and the confirm button both submit the same request; the back button
	 * closes the screen.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_backward:
				finish();
				break;
				case R.id.button_forward:
					startNewActivityRequest();
					break;
			case R.id.confirm:
				startNewActivityRequest();
				break;
		}
	}
	
	private void startNewActivityRequest(){
		// Only emptiness is checked here. Both entries are sent as pwd and pwd2, changed only by
		// escaping.
		if(content1.getText().toString().equals("")){
			Toast.makeText(FindPwdFinallyActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(content2.getText().toString().equals("")){
			Toast.makeText(FindPwdFinallyActivity.this, "确认新密码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// Comma separated key/value pairs: retrieve_pwd_token,<token>,pwd,<pwd>,pwd2,<pwd2>
			String from_str = retrieve_pwd_token;
			from_str+=",";

			from_str+="pwd,";
			from_str+=BasicHttpConnection.escape(content1.getText().toString());
			from_str+=",";

			from_str+="pwd2,";
			from_str+=BasicHttpConnection.escape(content2.getText().toString());

			BasicHttpConnection conn = new BasicHttpConnection();
			// The key retrieve_pwd_token is added here, so from_str itself starts with the bare
			// token value.
			conn.post("app/User/retrieve_pwd_mobile_2", "retrieve_pwd_token,"+from_str, new MyCallbackListener());
		}
	}
	
	/**
	 * 网络请求回调
	 *
	 */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		
		@Override
		public void callBack(String result) {
			// A result of exactly wrong is treated as a network failure; anything else is parsed
			// as a JSON object.
			if (!"wrong".equals(result)) {
				try {
					
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();

					String error = jo.getString("code");

						 // Code 620 is the success case; any other code shows the server's msg
						 // field. A missing key or a non-JSON reply throws into the empty catch,
						 // so nothing is shown.
						 if("620".equals(error)){
							MyToast.showToast(FindPwdFinallyActivity.this, "找回密码成功", 3);
							finish();
							Intent intent=new Intent(FindPwdFinallyActivity.this, LoginActivity.class);
							intent.putExtra("myaction", "findpwd");
							FindPwdFinallyActivity.this.startActivity(intent);
						 	finish();
						 }else{
							MyToast.showToast(FindPwdFinallyActivity.this, jo.getString("msg"), 3);
						 }
				} catch (Exception e) {
					
				}
				
			}else{
				MyToast.showToast(FindPwdFinallyActivity.this, "网络异常", 3);
			}
		}
	}
				
}
