package com.tubb.calendarselector.library;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Replacement for the calendarselector library's SCDateUtils: the months of a span of years, and
 * day counts, from java.util.Calendar.
 */
public class SCDateUtils {

	/**
	 * Every month from January of startYear to December of endYear, in order, each grid starting
	 * on firstDayOfWeek (1 = Sunday, 2 = Monday, as in java.util.Calendar).
	 */
	public static List<SCMonth> generateMonths(int startYear, int endYear, int firstDayOfWeek) {
		List<SCMonth> months = new ArrayList<SCMonth>();
		for (int year = startYear; year <= endYear; year++) {
			for (int month = 1; month <= 12; month++) {
				months.add(new SCMonth(year, month, firstDayOfWeek));
			}
		}
		return months;
	}

	/**
	 * The days from the first date to the second, both counted: the same day gives 1, 2016-03-01
	 * to 2016-03-10 gives 10. Negative when the second date comes first.
	 */
	public static int countDays(int startYear, int startMonth, int startDay, int endYear, int endMonth,
			int endDay) {
		long ms = calendar(endYear, endMonth, endDay).getTimeInMillis()
				- calendar(startYear, startMonth, startDay).getTimeInMillis();
		int days = (int) (ms / (24L * 60 * 60 * 1000));
		return days >= 0 ? days + 1 : days - 1;
	}

	static Calendar calendar(int year, int month, int day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, day);
		return c;
	}
}
