package com.baoyz.swipemenulistview;

/**
 * Replacement for the swipemenulistview library's SwipeMenuCreator: fills the menu of each row of
 * a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
