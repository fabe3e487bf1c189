/*
 * Shows a group's signature passed in by the launching intent and offers one button that either
 * dissolves the group, when the host extra is "2", or quits it otherwise. Both requests are tagged
 * 1 and share sHandler, which on success reports it, returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.MyToast;

import java.util.HashMap;

/**
 * 更多：显示群签名，退出或解散群
 * 
 */
public class GroupOtherActivity extends BaseActivity implements View.OnClickListener{
	private String sign,group_id,host;

	private TextView tvSign,singOut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_other);
		group_id = getIntent().getStringExtra("group_id");
		sign = getIntent().getStringExtra("sign");
		host = getIntent().getStringExtra("host");
		setTitle("更多");
		singOut=(TextView) findViewById(R.id.singOut);
		singOut.setOnClickListener(this);
		tvSign=(TextView) findViewById(R.id.sign);
		tvSign.setText(sign);
		// The same host value "2" picks the dissolve request in onClick, so the label and the
		// action stay in step.
		if("2".equals(host)){
			singOut.setText("解散该群");
		}
	}

	private void sOut() {

		if(!TextUtils.isEmpty(group_id)){

			HashMap<String,String> param = new HashMap<String,String>();
			param.put("token", GlobalApplication.token);
			param.put("group_id", group_id+"");
			StartActivity.getRequest(1, sHandler, "/app/Group/quit",param);

		}

	}
	private void sGroupOut() {
		if(!TextUtils.isEmpty(group_id)){	
			HashMap<String,String> param = new HashMap<String,String>();
			param.put("token", GlobalApplication.token);
			param.put("group_id", group_id+"");
			StartActivity.getRequest(1, sHandler, "/app/Group/dissolve",param);

		}

	}
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Quit and dissolve replies are handled alike, so a successful dissolve also shows the
			// quit-success toast.
			if (msg.what == 1) {
				// arg1 > 0 marks success; anything else shows a generic failure toast and keeps
				// the screen open.
				if (msg.arg1 > 0) {
					MyToast.showToast(GroupOtherActivity.this,"退出群成功！", 2);
					setResult(RESULT_OK);
					finish();

				} else {
					MyToast.showToast(GroupOtherActivity.this,"操作失败！", 2);	
				}

			}

		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();

			break;
		case R.id.singOut:
			if("2".equals(host)){
				MyToast.showToast(GroupOtherActivity.this,"解散该群", 2);
				sGroupOut();
			}else{
				sOut();
			}
			
			
			break;
		}

	}


}
