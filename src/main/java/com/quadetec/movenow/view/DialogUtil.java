package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetec.movenow.R;

public class DialogUtil {

	/** 请求等待提示框：转圈和“加载中...”，由调用者 show / hide / dismiss */
	public static Dialog createDialog(Context context) {
		return new HkDialogLoading(context);
	}

	/**
	 * Fills a choice dialog of this package: the title, one row per label (its tag is the
	 * index, a tap goes to onItem) and 取消, which closes the dialog. The dialog sits at the
	 * bottom, full width. Called again, it shows the new labels.
	 */
	static void setChoices(final Dialog dialog, String title, String[] labels,
			View.OnClickListener onItem) {
		dialog.setContentView(R.layout.dialog_choice);
		((TextView) dialog.findViewById(R.id.view_choice_title)).setText(title);
		LinearLayout list = (LinearLayout) dialog.findViewById(R.id.view_choice_list);
		float density = dialog.getContext().getResources().getDisplayMetrics().density;
		for (int i = 0; i < labels.length; i++) {
			TextView item = new TextView(dialog.getContext());
			item.setText(labels[i]);
			item.setTag(i);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(16);
			item.setTextColor(dialog.getContext().getResources().getColor(R.color.movenow_fontdarkcolor));
			item.setOnClickListener(onItem);
			list.addView(item, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
			View line = new View(dialog.getContext());
			line.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.line_gray));
			list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		dialog.findViewById(R.id.view_choice_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		atBottom(dialog);
	}

	/** Full width at the bottom of the screen. */
	static void atBottom(Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
