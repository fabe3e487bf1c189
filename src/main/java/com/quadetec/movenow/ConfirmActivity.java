/*
 * Asks the user to confirm starting the activity named by the "matchid" extra. The confirm button
 * posts the confirmation, and the screen closes once the server accepts it. Cancel and back close
 * it without sending a request.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfirmActivity extends BaseActivity {

	TextView text_title;

	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_confirm);

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("确认活动");

		id = getIntent().getStringExtra("matchid");

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.confirm:
			startConfirmRequest();
			break;
		case R.id.button_backward:
			finish();
			break;
		}
	}

	private void startConfirmRequest() {
		// The body reads "token,T,match_id,M,status,2,status_log,确定" as comma-separated key,value
		// pairs, with status fixed at 2.
		String tokenPart = GlobalApplication.token + ",";
		String matchPart = id + ",";
		new BasicHttpConnection()
				.post("app/Sp_activity/confirm", "token," + tokenPart
						+ "match_id," + matchPart + "status,2,status_log,确定",
						new EnrollCallbackListener());
	}

	class EnrollCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					// Code "1" shows a started message and finishes. Any other code shows the
					// server's msg and keeps the screen open so the user can try again.
					if ("1".equals(error)) {
						MyToast.showToast(ConfirmActivity.this, "活动成功开始", 3);
						finish();
					} else {
						MyToast.showToast(ConfirmActivity.this,
								jo.getString("msg"), 3);

					}
				} catch (Exception e) {
				}
			} else {
				MyToast.showToast(ConfirmActivity.this, "网络异常", 3);
			}
		}
	}
}
