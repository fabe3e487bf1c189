/*
 * A two-button confirmation dialog built from R.layout.dialog_is_ok with the theme chosen by the
 * caller; setText fills the question line.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quadetec.movenow.R;

/**
 * 确认框：一句问话，取消（R.id.dialog_cannel）和确定（R.id.dialog_determine）。两个按钮都把被点的
 * View 交给监听，由它按 id 区分并自己关闭对话框。
 */
public class IsOkDialog extends Dialog implements View.OnClickListener {
	private DiaLogListener listener;
	private TextView mText;

	public IsOkDialog(Context context, int theme, DiaLogListener listener) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.dialog_is_ok);
		mText = (TextView) findViewById(R.id.view_isok_text);
		findViewById(R.id.dialog_cannel).setOnClickListener(this);
		findViewById(R.id.dialog_determine).setOnClickListener(this);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	@Override
	public void onClick(View v) {
		// With a null listener a click does nothing and the dialog stays open, since nothing here
		// dismisses it.
		if (listener != null) {
			listener.onclick(v);
		}
	}

	public interface DiaLogListener {
		public void onclick(View view);
	}
}
