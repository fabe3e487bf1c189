/*
 * Measures every adapter row and fixes the ListView's layout height to their sum plus the dividers
 * between them. The list then shows all rows without scrolling itself.
 */
package com.quadetec.movenow.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 把 ListView 的高度设为全部行的高度之和，用于嵌在 ScrollView 里的列表。
 */
public class ListViewAllShow {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren(listView.getAdapter(), listView);
	}

	public static void setListViewHeightBasedOnChildren(ListAdapter adapter,
			ListView listView) {
		// 已知宽度时按列表宽度量，多行文字的行才量得准
		int width = listView.getWidth();
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.AT_MOST) : View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view, so the cost grows with the item
			// count.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows need 2 dividers, and an empty adapter gives 0
		// rather than -1.
		params.height = totalHeight + listView.getDividerHeight()
				* Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
