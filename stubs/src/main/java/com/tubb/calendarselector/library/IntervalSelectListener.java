package com.tubb.calendarselector.library;

import java.util.List;

/**
 * Replacement for the calendarselector library's IntervalSelectListener: told about the taps of a
 * CalendarSelector in interval mode, where each tap adds or removes one day of the selection.
 * Returning true from onInterceptSelect keeps the tapped day out of the selection.
 */
public abstract class IntervalSelectListener {

	public abstract void onIntervalSelect(List<FullDay> selectedDays);

	public boolean onInterceptSelect(List<FullDay> selectedDays, FullDay selectingDay) {
		return false;
	}
}
