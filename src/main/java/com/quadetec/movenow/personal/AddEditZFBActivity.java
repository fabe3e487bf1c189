/*
 * Lets the user enter an Alipay account and a real name, prefilled from intent extras when
 * editing, and posts both with the stored token to the wallet set_account interface under request
 * code 1. Both fields are trimmed and must be non-empty before any request goes out. The save
 * button stays disabled until the reply arrives. A positive arg1 shows a success toast and closes
 * the screen; otherwise the server's text is shown.
 */
package com.quadetec.movenow.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtil;

import java.util.HashMap;

/**
 * 新增（type "0"）或编辑（type "1"，带 account、real_name）提现用的支付宝账号，保存成功后关闭。
 */
public class AddEditZFBActivity extends BaseActivity {

	private EditText accountEt, realNameEt;
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_add_edit_zfb);
		String type = getIntent().getStringExtra("type");
		// Any type other than "1", including a missing extra, is treated as adding a new account.
		setTitle("1".equals(type) ? "编辑支付宝账号" : "新增支付宝账号");
		initTitleBackView();
		accountEt = (EditText) findViewById(R.id.account_et);
		realNameEt = (EditText) findViewById(R.id.real_name_et);
		if ("1".equals(type)) {
			accountEt.setText(getIntent().getStringExtra("account"));
			realNameEt.setText(getIntent().getStringExtra("real_name"));
		}
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String account = accountEt.getText().toString().trim();
		String realName = realNameEt.getText().toString().trim();
		// Validation stops at the first empty field, so only one toast shows at a time.
		if (StringUtil.empty(account)) {
			MyToast.showToast(this, "请输入支付宝账号", 2);
			return;
		}
		if (StringUtil.empty(realName)) {
			MyToast.showToast(this, "请输入真实姓名", 2);
			return;
		}
		// Disabling the button stops repeated taps from sending duplicate saves before the reply
		// comes back.
		save.setEnabled(false);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("token", GlobalApplication.token);
		param.put("account", account);
		param.put("real_name", realName);
		StartActivity.postRequest(1, sHandler, "/app/Wallet/set_account", param);
	}

	/**
	 * Created while the activity is constructed on the main thread, so replies are handled on the
	 * UI thread.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies with other request codes are ignored and leave the button as it is.
			if (msg.what != 1) {
				return;
			}
			save.setEnabled(true);
			if (msg.arg1 > 0) {
				MyToast.showToast(AddEditZFBActivity.this, "保存成功", 2);
				finish();
			} else {
				MyToast.showToast(AddEditZFBActivity.this, msg.obj.toString(), 2);
			}
		}
	};

}
