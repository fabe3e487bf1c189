/*
 * A dialog with a title, a content area and up to three buttons, all looked up once from
 * R.layout.dialog_common when it is built. The content starts as the message TextView and can be
 * swapped for any inflated layout, after which setMessage writes into the first TextView found in
 * that layout by a depth-first search. The button row and each button become visible only when a
 * text or listener is set for them. Each listener is wrapped so it receives this dialog and the
 * matching DialogInterface button constant.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadetec.movenow.R;

/**
 * 基础页面的提示框和 loading 框：标题、内容（一句话，或 setContentLayout 换上的布局）和按钮。
 * 按钮只在设了文字或监听后出现：确定（positive）、取消（cancel）、单按钮形式用的 prepare。
 */
public class CommonDialog extends Dialog {
	private TextView mTitle;
	private FrameLayout mContent;
	/**
	 * Points at the layout's own message view until setContentLayout replaces it. It becomes null
	 * if the new layout holds no TextView, and setMessage then does nothing.
	 */
	private TextView mMessage;
	private View mButtons;
	private Button mPositive, mCancel, mPrepare;

	public CommonDialog(Context context) {
		super(context, R.style.ViewDialogStyle);
		setContentView(R.layout.dialog_common);
		mTitle = (TextView) findViewById(R.id.view_common_title);
		mContent = (FrameLayout) findViewById(R.id.view_common_content);
		mMessage = (TextView) findViewById(R.id.view_common_message);
		mButtons = findViewById(R.id.view_common_buttons);
		mPositive = (Button) findViewById(R.id.view_common_positive);
		mCancel = (Button) findViewById(R.id.view_common_cancel);
		mPrepare = (Button) findViewById(R.id.view_common_prepare);
	}

	/** 不显示标题 */
	public void setTitleDismiss() {
		mTitle.setVisibility(View.GONE);
	}

	/** 用 layoutId 的布局替换内容；之后 setMessage 写进该布局里的第一个 TextView */
	public void setContentLayout(int layoutId) {
		mContent.removeAllViews();
		// Inflated with mContent as parent only for its layout params (attachToRoot false), then
		// added by hand so it is added exactly once.
		View v = LayoutInflater.from(getContext()).inflate(layoutId, mContent, false);
		mContent.addView(v);
		mMessage = firstTextView(v);
	}

	/**
	 * Searches depth-first in child order: the view itself if it is a TextView, else the first hit
	 * among its children, or null when there is none. A Button counts too, since it is a TextView.
	 */
	private static TextView firstTextView(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = firstTextView(g.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	public void setMessage(String msg) {
		if (mMessage != null) {
			mMessage.setText(msg);
		}
	}

	public void setPositiveBtnTxt(String text) {
		show(mPositive).setText(text);
	}

	public void setCancelBtnTxt(String text) {
		show(mCancel).setText(text);
	}

	public void setPrepareBtnTxt(String text) {
		show(mPrepare).setText(text);
	}

	public void setPositiveBtnListener(DialogInterface.OnClickListener l) {
		listen(show(mPositive), l, DialogInterface.BUTTON_POSITIVE);
	}

	public void setCancelBtnListener(DialogInterface.OnClickListener l) {
		listen(show(mCancel), l, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setPrepareBtnListener(DialogInterface.OnClickListener l) {
		listen(show(mPrepare), l, DialogInterface.BUTTON_NEUTRAL);
	}

	/**
	 * Shows both the shared button row and the one button, so setting any one button reveals the
	 * row; buttons never set stay as the layout leaves them.
	 */
	private Button show(Button b) {
		mButtons.setVisibility(View.VISIBLE);
		b.setVisibility(View.VISIBLE);
		return b;
	}

	/**
	 * Positive, cancel and prepare map to BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL. The
	 * dialog is not dismissed here, so the listener must do that if it wants the dialog closed.
	 */
	private void listen(Button b, final DialogInterface.OnClickListener l, final int which) {
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(CommonDialog.this, which);
			}
		});
	}
}
