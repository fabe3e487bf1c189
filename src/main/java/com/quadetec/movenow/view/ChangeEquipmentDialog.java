/*
 * Builds a choice list through DialogUtil.setChoices and uses the tapped view's tag as an index,
 * mapping it to the label and server value at the same position.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quadetec.movenow.R;

/**
 * 活动器材：提供 "1"、不提供 "0"（即 is_provide）。
 */
public class ChangeEquipmentDialog extends Dialog implements View.OnClickListener {
	private static final String[] TYPES = { "提供", "不提供" };
	private static final String[] VALUES = { "1", "0" };
	private OnTypeListener mListener;

	public ChangeEquipmentDialog(Context context) {
		super(context, R.style.ViewDialogStyle);
		DialogUtil.setChoices(this, "活动器材", TYPES, this);
	}

	public void setTypeListener(OnTypeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The tag is read before dismiss; a tag of 1 gives the second label and the value "0".
		int i = (Integer) v.getTag();
		dismiss();
		if (mListener != null) {
			mListener.onClick(TYPES[i], VALUES[i]);
		}
	}

	public interface OnTypeListener {
		/** type: the label shown, value: the code sent to the server */
		void onClick(String type, String value);
	}
}
