package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;

import com.quadetec.movenow.R;

/**
 * A small waiting dialog: a spinner and "加载中...".
 */
public class HkDialogLoading extends Dialog {

	public HkDialogLoading(Context context) {
		super(context, R.style.ViewDialogStyle);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
