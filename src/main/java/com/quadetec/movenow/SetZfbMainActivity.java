/*
 * Shows the user's wallet account details and opens AddEditZFBActivity to add or edit them.
 * getData sends the token to "/app/Wallet/account", and the reply arrives in sHandler. sHandler
 * parses it and sets type to "0" when there is no account or "1" when one exists. onClick then
 * passes type, and in edit mode the stored account and real name, to that screen. getData runs
 * from setupViews and again from onResume, so the panel refreshes after returning.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.personal.AddEditZFBActivity;
import com.quadetec.movenow.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SetZfbMainActivity extends BaseActivity {

	private LinearLayout show_ll;
	private Button button_forward;
	/**
	 * Mode flag. "0" means no account is on file and the forward button adds one; "1" means one
	 * exists and the button edits it.
	 */
	private String type = "0";
	private TextView accountTv, realNameTv;
	private String real_name, account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_zfb_main);
		setTitle("我的支付宝账号");
		button_forward = (Button) findViewById(R.id.button_forward);
		show_ll = (LinearLayout) findViewById(R.id.show_ll);
		accountTv = (TextView) findViewById(R.id.account_tv);
		realNameTv = (TextView) findViewById(R.id.real_name_tv);
		button_forward.setText("编辑");
		button_forward.setTextColor(getResources().getColor(R.color.c02fefe));
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}


	void getData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		StartActivity.getRequest(1, sHandler, "/app/Wallet/account", param);
	}

	private Handler sHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// A reply is only handled when what is 1 and arg1 is positive; other replies leave the
			// screen unchanged.
			if (msg.what == 1 && msg.arg1 > 0) {
				try {
					JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String info = jo.getString("info");
					String fee = jo.getString("fee");
					// row is itself JSON text and is parsed a second time to read the account
					// fields.
					String row = jo.getString("row");
					JSONTokener jsonParsers = new JSONTokener(row);
					JSONObject jos = (JSONObject) jsonParsers.nextValue();
					String username = jos.getString("username");
					// An empty username means there is no account yet, so the screen switches to
					// add mode and the button is labelled for adding.
					if (StringUtil.empty(username)) {
						type = "0";
						button_forward.setVisibility(View.VISIBLE);
						button_forward.setText("新增");
					} else {
						JSONTokener jsonParser1 = new JSONTokener(row);
						JSONObject jojo = (JSONObject) jsonParser1.nextValue();
						String username1 = jojo.getString("username");
						String dateline = jojo.getString("dateline");
						String type1 = jojo.getString("type");
						String modified = jojo.getString("modified");
						// For an existing account, keeps the account and real name for onClick and
						// shows them in the panel.
						type = "1";
						button_forward.setText("编辑");
						button_forward.setVisibility(View.VISIBLE);

						show_ll.setVisibility(View.VISIBLE);
						account = jojo.getString("account");
						real_name = jojo.getString("real_name");
						accountTv.setText(jojo.getString("account") + "");
						realNameTv.setText(jojo.getString("real_name") + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					type = "0";
					show_ll.setVisibility(View.GONE);
				}

			}
		}
	};

	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.button_backward:

				finish();
				break;
			case R.id.button_forward:
				// Add mode passes only the type. Edit mode also passes the current account and
				// real name.
				if (type.equals("0")) {
					intent = new Intent();
					intent.putExtra("type", type);
					intent.setClass(this, AddEditZFBActivity.class);
					startActivity(intent);
				} else if (type.equals("1")) {
					intent = new Intent();
					intent.putExtra("type", type);
					intent.putExtra("account", account);
					intent.putExtra("real_name", real_name);
					intent.setClass(this, AddEditZFBActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}
