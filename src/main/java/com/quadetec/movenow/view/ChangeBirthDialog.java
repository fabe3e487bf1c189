/*
 * Reads a DatePicker and a 24-hour TimePicker when the user confirms and passes their values to
 * the listener as strings; cancel only dismisses.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.quadetec.movenow.R;

/**
 * 日期和时间选择（生日、活动的各个时间）。确定后交给监听年、月、日、时、分，
 * 如 "2016"、"03"、"09"、"08"、"05"（月为 1-12，不足两位补 0）。
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {
	private DatePicker mDate;
	private TimePicker mTime;
	private OnBirthListener mListener;

	public ChangeBirthDialog(Context context) {
		super(context, R.style.ViewDialogStyle);
		setContentView(R.layout.dialog_change_birth);
		mDate = (DatePicker) findViewById(R.id.view_birth_date);
		mTime = (TimePicker) findViewById(R.id.view_birth_time);
		// In 24-hour mode getCurrentHour ranges from 0 to 23, which fits the two-digit hour.
		mTime.setIs24HourView(true);
		findViewById(R.id.view_birth_ok).setOnClickListener(this);
		findViewById(R.id.view_birth_cancel).setOnClickListener(this);
		DialogUtil.atBottom(this);
	}

	/** month 为 1-12 */
	public void setDate(int year, int month, int day) {
		// DatePicker months run 0-11, so March (3) is passed as 2.
		mDate.updateDate(year, month - 1, day);
	}

	public void setBirthdayListener(OnBirthListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.view_birth_ok && mListener != null) {
			// Clearing focus commits any value typed into a picker's text field before it is read.
			mDate.clearFocus();
			mTime.clearFocus();
			mListener.onClick(String.valueOf(mDate.getYear()), two(mDate.getMonth() + 1),
					two(mDate.getDayOfMonth()), two(mTime.getCurrentHour()),
					two(mTime.getCurrentMinute()));
		}
	}

	private static String two(int n) {
		// Only values below 10 are padded: 5 becomes "05" and 12 stays "12".
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	public interface OnBirthListener {
		void onClick(String year, String month, String day, String hour, String minute);
	}
}
