/*
 * A base activity that supplies a title bar and places each subclass's layout in a content frame
 * below it. onCreate installs the bar's layout through super.setContentView. The overridden
 * setContentView then inflates subclass layouts into mContentLayout. Subclasses must therefore
 * call super.onCreate before setContentView, or the frame is still null.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 带标题栏的 Activity：setContentView 的内容放在标题栏下面；返回键关闭页面，右侧按钮调 onForward。
 */
public class TitleActivity extends Activity {

	private TextView mTitleTextView;
	private Button mForwardButton;
	private FrameLayout mContentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super is required here: the overridden version would try to inflate into the frame,
		// which has not been looked up yet.
		super.setContentView(R.layout.screen_title);
		mTitleTextView = (TextView) findViewById(R.id.text_title);
		mForwardButton = (Button) findViewById(R.id.button_forward);
		mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
		findViewById(R.id.button_backward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onForward(v);
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// Clearing first makes a second call replace the content instead of adding to it.
		mContentLayout.removeAllViews();
		getLayoutInflater().inflate(layoutResID, mContentLayout);
	}

	/** 设置标题文字及是否显示 */
	protected void setTitleText(String title, boolean show) {
		mTitleTextView.setText(title);
		// INVISIBLE rather than GONE keeps the title's space, so the rest of the bar does not
		// shift.
		mTitleTextView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/** 设置右侧按钮文字（字符串资源 id，0 为无文字）及是否显示 */
	protected void setRightBtnDisplay(int textId, boolean show) {
		if (textId != 0) {
			mForwardButton.setText(textId);
		}
		mForwardButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Empty by default; subclasses override it to react to the right-hand button.
	 */
	protected void onForward(View v) {
	}

}
