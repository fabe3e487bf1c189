/*
 * Sets a TextView to three strings joined together. The first and last parts get one text
 * appearance and the middle part gets another. The three methods differ only in which style
 * resources they apply.
 */
package com.quadetec.movenow.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.quadetec.movenow.R;

public class ShowPrice {
	public static void setTextYellow(Context c, TextView tv, String str1,
			String str2, String str3) {
		// Spans are computed from the string lengths. Example: "¥", "12", ".50" give [0,1), [1,3)
		// and [3,6). An empty part gives a zero-width span, and a null part throws on length().
		int bstart = 0;
		int bend = bstart + str1.length();
		int mstart = bend + 0;
		int mend = mstart + str2.length();
		int eend = mend + 0 + str3.length();

		SpannableString ss = new SpannableString(str1 + str2 + str3);

		ss.setSpan(new TextAppearanceSpan(c, R.style.price_yellow_h), bstart,
				bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(c, R.style.price_yellow_m), mstart,
				mend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(c, R.style.price_yellow_h), mend,
				eend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss, TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Same layout as setTextYellow, using the h2 and m2 styles.
	 */
	public static void setTextYellow2(Context c, TextView tv, String str1,
			String str2, String str3) {
		int bstart = 0;
		int bend = bstart + str1.length();
		int mstart = bend + 0;
		int mend = mstart + str2.length();
		int eend = mend + 0 + str3.length();

		SpannableString ss = new SpannableString(str1 + str2 + str3);

		ss.setSpan(new TextAppearanceSpan(c, R.style.price_yellow_h2), bstart,
				bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(c, R.style.price_yellow_m2), mstart,
				mend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(c, R.style.price_yellow_h2), mend,
				eend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Same layout again, with the blue-yellow styles for the outer and middle parts.
	 */
	public static void setTextBlueYellow(Context c, TextView tv, String str1,
			String str2, String str3) {
		int bstart = 0;
		int bend = bstart + str1.length();
		int mstart = bend + 0;
		int mend = mstart + str2.length();
		int eend = mend + 0 + str3.length();

		SpannableString ss = new SpannableString(str1 + str2 + str3);

		ss.setSpan(new TextAppearanceSpan(c, R.style.price_blue_yellow_h),
				bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(c, R.style.price_blueyellow_m),
				mstart, mend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(c, R.style.price_blue_yellow_h), mend,
				eend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss, TextView.BufferType.SPANNABLE);
	}
}
