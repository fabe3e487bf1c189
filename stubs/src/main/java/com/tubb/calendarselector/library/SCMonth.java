package com.tubb.calendarselector.library;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Replacement for the calendarselector library's SCMonth: one month of the calendar (month 1-12),
 * the weekday its grid starts on (java.util.Calendar numbering, 1 = Sunday) and the days marked
 * selected in it.
 */
public class SCMonth implements Parcelable {
	private final int year;
	private final int month;
	private final int firstDayOfWeek;
	final List<FullDay> selectedDays = new ArrayList<FullDay>();

	public SCMonth(int year, int month, int firstDayOfWeek) {
		this.year = year;
		this.month = month;
		this.firstDayOfWeek = firstDayOfWeek;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	/** Days in this month. */
	int dayCount() {
		return SCDateUtils.calendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Empty cells before day 1 in the first week row. */
	int leadingBlanks() {
		int weekday = SCDateUtils.calendar(year, month, 1).get(Calendar.DAY_OF_WEEK);
		return (weekday - firstDayOfWeek + 7) % 7;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(firstDayOfWeek);
		dest.writeTypedList(selectedDays);
	}

	public static final Creator<SCMonth> CREATOR = new Creator<SCMonth>() {
		@Override
		public SCMonth createFromParcel(Parcel in) {
			SCMonth m = new SCMonth(in.readInt(), in.readInt(), in.readInt());
			in.readTypedList(m.selectedDays, FullDay.CREATOR);
			return m;
		}

		@Override
		public SCMonth[] newArray(int size) {
			return new SCMonth[size];
		}
	};
}
