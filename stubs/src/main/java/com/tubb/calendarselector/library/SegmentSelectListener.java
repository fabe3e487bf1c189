package com.tubb.calendarselector.library;

/**
 * Replacement for the calendarselector library's SegmentSelectListener: told about the taps of a
 * CalendarSelector in segment mode. A first tap picks the start, a second the end (the two in date
 * order), then onSegmentSelect; a tap on the start again calls selectedSameDay and clears it.
 * Returning true from an onInterceptSelect means the app handled the tap and the selection stays
 * as it was.
 */
public abstract class SegmentSelectListener {

	public abstract void onSegmentSelect(FullDay startDay, FullDay endDay);

	public boolean onInterceptSelect(FullDay selectingDay) {
		return false;
	}

	public boolean onInterceptSelect(FullDay startDay, FullDay endDay) {
		return false;
	}

	public void selectedSameDay(FullDay sameDay) {
	}
}
