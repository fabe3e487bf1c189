/*
 * Shows the info string extra as the full text of an activity introduction, below a title bar with
 * a back button.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.widget.TextView;

import com.quadetec.movenow.base.BaseActivity;

/**
 * 活动介绍：显示 extra info 的全文。
 */
public class InfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_info);
		setTitle("活动介绍");
		initTitleBackView();
		TextView info = (TextView) findViewById(R.id.info_tv);
		info.setText(getIntent().getStringExtra("info"));
	}

}
