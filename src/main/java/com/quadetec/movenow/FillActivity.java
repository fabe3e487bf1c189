/*
 * A single-input screen whose layout and returned data depend on the "resultcode" extra, which it
 * also uses as its result code. Code 11 pre-fills the stored username and limits input to 11
 * digits, and code 7 limits input to digits. Code 9 swaps in two fee fields. Every other code
 * returns the text in content.
 */
package com.quadetec.movenow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetec.movenow.base.BaseActivity;

public class FillActivity extends BaseActivity {
	Button button_forward;
	TextView content;
	/**
	 * If the caller passes no "resultcode", -1 is kept and returned, which equals
	 * Activity.RESULT_OK.
	 */
	int resultCode = -1;

	TextView malefee, femalefee;
	LinearLayout layout_TABLE, layout_fee;

	SharedPreferences sharepreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();

	}

	private void setupViews() {
		setContentView(R.layout.activity_fill);

		sharepreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);

		content = (TextView) findViewById(R.id.content);
		malefee = (TextView) findViewById(R.id.malefee);
		femalefee = (TextView) findViewById(R.id.femalefee);

		button_forward = (Button) findViewById(R.id.button_forward);
		button_forward.setVisibility(View.VISIBLE);
		button_forward.setText("确定");
		resultCode = getIntent().getIntExtra("resultcode", -1);

		if (resultCode == 11) {
			content.setText(sharepreferences.getString("username", "") + "");
			content.setInputType(InputType.TYPE_CLASS_NUMBER);
			// LengthFilter caps the field at 11 characters; the prefilled username is not trimmed
			// to fit.
			content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
		}
		// Code 7 only switches the keyboard to digits and sets no length cap.
		if (resultCode == 7) {
			content.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		layout_TABLE = (LinearLayout) findViewById(R.id.layout_TABLE);
		layout_fee = (LinearLayout) findViewById(R.id.layout_fee);
		// For code 9 the single field's layout is hidden and the male and female fee inputs are
		// shown instead.
		if (resultCode == 9) {
			layout_fee.setVisibility(View.VISIBLE);
			layout_TABLE.setVisibility(View.GONE);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.button_forward:
			// Every code except 9, including -1, returns content's text under "strResult".
			if (resultCode != 9) {
				Intent intent2 = new Intent();
				Bundle bundle2 = new Bundle();
				intent2.setClass(this, LaunchActivity.class);
				bundle2.putString("strResult", content.getText().toString());
				// The values sit in a nested Bundle under "bundle2", so the caller must read that
				// bundle before reading the strings.
				intent2.putExtra("bundle2", bundle2);
				// The result code echoes the request code the caller passed in, which lets one
				// caller tell which field was edited.
				setResult(resultCode, intent2);
				finish();
			} else {
				Intent intent2 = new Intent();
				Bundle bundle2 = new Bundle();
				intent2.setClass(this, LaunchActivity.class);
				bundle2.putString("malefee", malefee.getText().toString());
				bundle2.putString("femalefee", femalefee.getText().toString());
				intent2.putExtra("bundle2", bundle2);
				setResult(resultCode, intent2);
				finish();
			}
			break;
		}

	}

}
