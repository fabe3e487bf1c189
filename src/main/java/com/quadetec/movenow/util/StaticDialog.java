/*
 * Sizes a dialog's window to wrap its content, removes the decor padding, centres it, blocks
 * cancelling by an outside touch, then shows it.
 */
package com.quadetec.movenow.util;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class StaticDialog {

	public void init_dialog( Dialog dialog){
		Window dialogWindow = dialog.getWindow();
		// lp is read before the layout changes and written back afterwards, with gravity and size
		// already set on the window.
		LayoutParams lp = dialog.getWindow().getAttributes();
		dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
