package com.tubb.calendarselector.library;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement for the calendarselector library's FullDay: one date, month 1-12. Equal when the
 * year, month and day are.
 */
public class FullDay implements Parcelable {
	private final int year;
	private final int month;
	private final int day;

	public FullDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FullDay)) {
			return false;
		}
		FullDay d = (FullDay) o;
		return d.year == year && d.month == month && d.day == day;
	}

	@Override
	public int hashCode() {
		return (year * 13 + month) * 32 + day;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
	}

	public static final Creator<FullDay> CREATOR = new Creator<FullDay>() {
		@Override
		public FullDay createFromParcel(Parcel in) {
			return new FullDay(in.readInt(), in.readInt(), in.readInt());
		}

		@Override
		public FullDay[] newArray(int size) {
			return new FullDay[size];
		}
	};
}
