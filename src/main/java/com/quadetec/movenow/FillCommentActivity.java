/*
 * Collects a comment and posts it for a venue. The request body is one comma-separated string of
 * alternating keys and values: token, type "stadium", the escaped nickname, the venue id from the
 * Intent, a fixed title and the escaped content. MyCallbackListener reads the JSON reply. On code
 * "1" it shows the message, returns result code 2306 and closes. Otherwise it only shows the
 * server's message.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.PersonalBean;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FillCommentActivity extends BaseActivity {
	Button button_forward;
	TextView content;
	int resultCode = -1;
	PersonalBean tempBean;
	TextView malefee, femalefee;
	LinearLayout layout_TABLE, layout_fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();

	}

	private void setupViews() {
		setContentView(R.layout.activity_fillinfo);
		content = (TextView) findViewById(R.id.content);

		button_forward = (Button) findViewById(R.id.button_forward);
		button_forward.setVisibility(View.VISIBLE);
		button_forward.setText("确定");
		layout_TABLE = (LinearLayout) findViewById(R.id.layout_TABLE);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.button_forward:
			startNewActivityRequest();
			break;
		}

	}

	private void startNewActivityRequest() {
		// Only an exactly empty string is rejected; whitespace-only text is still posted.
		if (content.getText().toString().equals("")) {
			Toast.makeText(FillCommentActivity.this, "内容不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// The nickname and content pass through BasicHttpConnection.escape, but the token and
			// venue id are added raw.
			String type = "token," + GlobalApplication.token + "," + "type,"
					+ "stadium" + "," + "name," + BasicHttpConnection.escape(GlobalApplication.nickname)
					+ ",";
			// If the "venueid" extra is missing, string concatenation inserts the text "null".
			type += "id,"
					+ getIntent().getStringExtra("venueid") + ","
					+ "title,我的评论" + "," + "content,"
					+ BasicHttpConnection.escape(content.getText().toString());
			BasicHttpConnection request = new BasicHttpConnection();
			request.post("app/Comment/sub_comment", type,
					new MyCallbackListener());
		}
	}

	class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String result) {
			// The literal "wrong" marks a failed connection and gets the network-error toast; any
			// other text is parsed as JSON.
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					// The code is read as a string and compared with "1", so a numeric or string 1
					// both match.
					String error = jo.getString("code");
					if ("1".equals(error)) {
						MyToast.showToast(FillCommentActivity.this,
								jo.getString("msg"), 3);
						Intent intent = new Intent();
						// Returns result code 2306 with an empty Intent; the comment itself is not
						// passed back.
						setResult(2306, intent);
						finish();
					} else {
						// A reply that fails to parse or lacks "code" or "msg" ends in the empty
						// catch, and no toast is shown.
						MyToast.showToast(FillCommentActivity.this,
								jo.getString("msg"), 3);
					}
				} catch (Exception e) {
				}
			} else {
				// 网络异常
				MyToast.showToast(FillCommentActivity.this, "网络异常",
						3);
			}
		}

	}
}
