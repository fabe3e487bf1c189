/*
 * Shows the user's message screen: a title, a count fetched from the server, and a row that opens
 * FriendEnrollListActivity. onCreate binds the views, attaches the row listener and sends the
 * count request with the global token. sHandler later parses the reply into FriendsNumEntity and
 * writes its friend value into num_tv.
 */
package com.quadetec.movenow.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.FriendsNumEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class MyMessageProfileActivity extends BaseActivity{

	TextView text_title, num_tv;

	RelativeLayout message_info_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage_profile);

		// Order matters: initListener needs message_info_rl and the reply path needs num_tv, and
		// both are set here.
		this.initView();
		this.initListener();
		this.getDetail();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("我的消息");

		num_tv = (TextView) findViewById(R.id.num_tv);

		message_info_rl = (RelativeLayout) findViewById(R.id.message_info_rl);

	}

	/**
	 * 获取我的消息数量
	 */
	private void getDetail(){
		HashMap<String, String> param = new HashMap<>();
		param.put("token", GlobalApplication.token);
		// The first argument, 1, is the msg.what value that sHandler acts on.
		StartActivity.getRequest(1, sHandler, "/app/User_common/msg", param);
	}

	private void initListener() {
		message_info_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyMessageProfileActivity.this, FriendEnrollListActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Public with a View parameter, as an XML onClick handler must be; only the back button id
	 * does anything.
	 */
	public void onClick(View view){
		switch (view.getId()) {

			case R.id.button_backward:  //返回按钮
				this.finish();
				break;

			default:
				break;
		}

	}

	private Handler sHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 1){
				if( msg.arg1 > 0 ){
					FriendsNumEntity gmd = null;
					try {
						// A body that is not valid JSON leaves gmd null, so the count text is left
						// as it was.
						gmd = new Gson().fromJson(msg.obj.toString(), FriendsNumEntity.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}

					if(gmd != null){
						String total_rows = gmd.getFriend();
						num_tv.setText(total_rows+"");
						num_tv.setVisibility(View.VISIBLE);
					}

				}

			}else if(msg.what == 2){

			}
		}
	};

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

}
