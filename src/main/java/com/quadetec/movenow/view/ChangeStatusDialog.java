/*
 * Lists four registration-status filters through DialogUtil.setChoices. Tapping one dismisses the
 * dialog and passes the label and code at the view's tag index.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quadetec.movenow.R;

/**
 * 我参加的活动按报名状态筛选：全部 "-1"（不筛选）、正在审核 "0"、报名成功 "1"、拒绝报名 "2"。
 */
public class ChangeStatusDialog extends Dialog implements View.OnClickListener {
	private static final String[] TYPES = { "全部", "正在审核", "报名成功", "拒绝报名" };
	/**
	 * Each code is one below its index, so tag 0 gives "-1" and tag 3 gives "2".
	 */
	private static final String[] VALUES = { "-1", "0", "1", "2" };
	private OnPayTypeListener mListener;

	public ChangeStatusDialog(Context context) {
		super(context, R.style.ViewDialogStyle);
		DialogUtil.setChoices(this, "报名状态", TYPES, this);
	}

	public void setPayTypeListener(OnPayTypeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		// dismiss comes before the callback, so the listener runs after this dialog has been told
		// to close.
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
