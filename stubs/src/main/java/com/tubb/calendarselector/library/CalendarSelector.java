package com.tubb.calendarselector.library;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the calendarselector library's CalendarSelector: the day selection over a list
 * of months shown by MonthViews. Mode 1 (segment) selects a span from a start to an end day, mode 0
 * (interval) any set of days; see the two listeners. Days added with addSelectedDayToMonth or
 * addSelectedInterval are drawn marked. bind connects a MonthView so its taps come here and its
 * RecyclerView is redrawn when the selection changes.
 */
public class CalendarSelector implements Parcelable {
	private static final int SEGMENT = 1;
	private final List<SCMonth> months;
	private final int mode;
	private final ArrayList<FullDay> intervalDays = new ArrayList<FullDay>();
	private FullDay startDay, endDay;
	private SegmentSelectListener segmentListener;
	private IntervalSelectListener intervalListener;
	private RecyclerView recyclerView;

	public CalendarSelector(List<SCMonth> months, int mode) {
		this.months = months;
		this.mode = mode;
	}

	public void setSegmentSelectListener(SegmentSelectListener listener) {
		segmentListener = listener;
	}

	public void setIntervalSelectListener(IntervalSelectListener listener) {
		intervalListener = listener;
	}

	/** Adds the days to the interval selection and marks them. */
	public void addSelectedInterval(List<FullDay> days) {
		for (FullDay day : days) {
			if (!intervalDays.contains(day)) {
				intervalDays.add(day);
				mark(day, true);
			}
		}
		refresh();
	}

	/** Marks the day in its month; a day outside the months is left out. */
	public void addSelectedDayToMonth(FullDay day) {
		mark(day, true);
		refresh();
	}

	public void bind(RecyclerView recyclerView, MonthView monthView, int position) {
		this.recyclerView = recyclerView;
		monthView.selector = this;
		monthView.setSCMonth(months.get(position));
	}

	/** A tap on a day of a bound MonthView. */
	void onDayTap(FullDay day) {
		if (mode == SEGMENT) {
			if (segmentListener != null && segmentListener.onInterceptSelect(day)) {
				return;
			}
			if (startDay == null || endDay != null) {
				startDay = day;
				endDay = null;
			} else if (day.equals(startDay)) {
				if (segmentListener != null) {
					segmentListener.selectedSameDay(day);
				}
				startDay = null;
			} else {
				boolean before = SCDateUtils.countDays(startDay.getYear(), startDay.getMonth(), startDay.getDay(),
						day.getYear(), day.getMonth(), day.getDay()) < 0;
				FullDay first = before ? day : startDay;
				FullDay last = before ? startDay : day;
				if (segmentListener != null && segmentListener.onInterceptSelect(first, last)) {
					return;
				}
				startDay = first;
				endDay = last;
				if (segmentListener != null) {
					segmentListener.onSegmentSelect(first, last);
				}
			}
		} else {
			if (intervalDays.contains(day)) {
				intervalDays.remove(day);
				mark(day, false);
			} else {
				if (intervalListener != null && intervalListener.onInterceptSelect(intervalDays, day)) {
					return;
				}
				intervalDays.add(day);
				mark(day, true);
			}
			if (intervalListener != null) {
				intervalListener.onIntervalSelect(intervalDays);
			}
		}
		refresh();
	}

	/** Whether the day is marked in its month or lies in the segment picked so far. */
	boolean isSelected(SCMonth month, FullDay day) {
		if (month.selectedDays.contains(day)) {
			return true;
		}
		if (startDay == null) {
			return false;
		}
		if (endDay == null) {
			return day.equals(startDay);
		}
		return SCDateUtils.countDays(startDay.getYear(), startDay.getMonth(), startDay.getDay(), day.getYear(),
				day.getMonth(), day.getDay()) > 0
				&& SCDateUtils.countDays(day.getYear(), day.getMonth(), day.getDay(), endDay.getYear(),
						endDay.getMonth(), endDay.getDay()) > 0;
	}

	private void mark(FullDay day, boolean selected) {
		for (SCMonth month : months) {
			if (month.getYear() == day.getYear() && month.getMonth() == day.getMonth()) {
				month.selectedDays.remove(day);
				if (selected) {
					month.selectedDays.add(day);
				}
			}
		}
	}

	private void refresh() {
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(months);
		dest.writeInt(mode);
		dest.writeTypedList(intervalDays);
		dest.writeParcelable(startDay, flags);
		dest.writeParcelable(endDay, flags);
	}

	public static final Creator<CalendarSelector> CREATOR = new Creator<CalendarSelector>() {
		@Override
		public CalendarSelector createFromParcel(Parcel in) {
			CalendarSelector s = new CalendarSelector(in.createTypedArrayList(SCMonth.CREATOR), in.readInt());
			in.readTypedList(s.intervalDays, FullDay.CREATOR);
			s.startDay = in.readParcelable(FullDay.class.getClassLoader());
			s.endDay = in.readParcelable(FullDay.class.getClassLoader());
			return s;
		}

		@Override
		public CalendarSelector[] newArray(int size) {
			return new CalendarSelector[size];
		}
	};
}
