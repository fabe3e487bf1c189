/*
 * Offers three settlement types through DialogUtil.setChoices and returns the label and value
 * found at the tapped view's tag index.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quadetec.movenow.R;

/**
 * 活动结算类型：AA制活动 "1"、免费活动 "2"（发送时作 balance_type "0"）、我请客 "3"。
 */
public class ChangePayTypeDialog extends Dialog implements View.OnClickListener {
	private static final String[] TYPES = { "AA制活动", "免费活动", "我请客" };
	/**
	 * Values start one above their index, so tag 0 gives "1". This dialog returns VALUES[i]
	 * unchanged, and any remapping to another code happens in the caller.
	 */
	private static final String[] VALUES = { "1", "2", "3" };
	private OnPayTypeListener mListener;

	public ChangePayTypeDialog(Context context) {
		super(context, R.style.ViewDialogStyle);
		DialogUtil.setChoices(this, "结算类型", TYPES, this);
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
