/*
 * Shows three gender choices through DialogUtil.setChoices. The tapped view's tag is an index
 * shared by TYPES and VALUES, so both arrays must keep the same order and length.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quadetec.movenow.R;

/**
 * 性别选择：保密 "0"、女 "1"、男 "2"（值即调用者 atypes 的下标）。
 */
public class ChangeGenderDialog extends Dialog implements View.OnClickListener {
	private static final String[] TYPES = { "保密", "女", "男" };
	/**
	 * Each value equals its index, so tag 2 gives "2" for the third choice.
	 */
	private static final String[] VALUES = { "0", "1", "2" };
	private OnPayTypeListener mListener;

	public ChangeGenderDialog(Context context) {
		super(context, R.style.ViewDialogStyle);
		DialogUtil.setChoices(this, "选择性别", TYPES, this);
	}

	public void setPayTypeListener(OnPayTypeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		dismiss();
		if (mListener != null) {
			mListener.onClick(TYPES[i], VALUES[i]);
		}
	}

	public interface OnPayTypeListener {
		/** type: the label shown, value: the code sent to the server */
		void onClick(String type, String value);
	}
}
