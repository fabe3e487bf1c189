/*
 * Cancels the activity whose id arrives in the "matchid" extra. The user picks a preset reason or,
 * with the last option, types one. Confirm posts status -1 and that reason to
 * app/Sp_activity/confirm. EnrollCallbackListener handles the reply and closes the screen when the
 * code is "1".
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 取消活动页面
 *
 */
public class CancelActivity extends BaseActivity {

	TextView text_title;
	EditText content;
	RadioGroup typeGroup;
	String id;
	/**
	 * null means no option has been chosen yet. An empty string means the free-text option rdb5,
	 * and the reason is then taken from the text box.
	 */
	String status_log = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}
	private void setupViews() {
		setContentView(R.layout.activity_cancel);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("取消活动");
	    id = getIntent().getStringExtra("matchid");

		typeGroup = (RadioGroup)findViewById(R.id.typeGroup);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rdb1){
					status_log = "临时有事";
				}else if (checkedId == R.id.rdb2){
					status_log = "参加活动人数不足";
				}else if (checkedId == R.id.rdb3){
					status_log = "场地原因，活动无法进行";
				}else if (checkedId == R.id.rdb4){
					status_log = "天气原因，影响活动进行";
				}else if (checkedId == R.id.rdb5){
					status_log = "";
				}
			}
		});
		
		content = (EditText)findViewById(R.id.tv_content);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Cancel and back both close the screen without sending anything.
		case R.id.cancel:
			finish();
			break;
		case R.id.confirm:
			startConfirmRequest();
			break;
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
	}

	private void startConfirmRequest() {
		// The request is blocked if no option is chosen, or if the free-text option is chosen with
		// an empty box.
		if(status_log == null){
			Toast.makeText(this, "请选择取消活动原因", Toast.LENGTH_SHORT).show();
			return;
		}else if("".equals(status_log) && "".equals(content.getText().toString())){
			Toast.makeText(this, "请填写取消活动原因", Toast.LENGTH_SHORT).show();
			return;
		}

		BasicHttpConnection basicHttpConnection = new BasicHttpConnection();
		// 参数格式：键,值,键,值...
		StringBuilder params = new StringBuilder("");
		params.append("token").append(",").append(GlobalApplication.token + ",");
		params.append("match_id").append(",").append(id + ",");
		params.append("status").append(",").append("-1" + ",");
		params.append("status_log").append(",");
		if("".equals(status_log))
		{
			params.append(BasicHttpConnection.escape(content.getText().toString()));
		}
		else
		{
			params.append(status_log);
		}
		basicHttpConnection.post("app/Sp_activity/confirm",
				params.toString(), new EnrollCallbackListener());
	}
	/*
	 * 取消活动请求的回调
	 */
	class EnrollCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(final String result) {
			// The string "wrong" stands for a failed network request.
			if ("wrong".equals(result)) {
				MyToast.showToast(CancelActivity.this, "网络异常", 3);
			} else {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					// Code "1" closes the screen. Any other code shows the server's msg. A reply
					// that is not a JSON object with these keys ends in the empty catch, and
					// nothing is shown.
					if ("1".equals(error)) {
						MyToast.showToast(CancelActivity.this, "取消活动成功", 3);
						CancelActivity.this.finish();
					} else {
						MyToast.showToast(CancelActivity.this,
								jo.getString("msg"), 3);
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
