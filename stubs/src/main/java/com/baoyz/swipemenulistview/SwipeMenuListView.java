/*
 * Wraps the app's adapter in a MenuAdapter, whose getView puts each row view in a Row and binds
 * it, so every bind builds a new SwipeMenu from the creator. Touches go through swipe both while
 * intercepting and while handling. swipe keeps the touched and the open Row between events and
 * moves a Row by changing its offset, which setOffset holds between zero and the menu's measured
 * width.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Replacement for the swipemenulistview library's SwipeMenuListView: a ListView whose rows, once a
 * SwipeMenuCreator is set, each hold the adapter's row view with that row's menu (built by the
 * creator) beside it on the right. Dragging a row left slides the menu in; let go past half the
 * menu and it stays open, until a touch on another row. Tapping a menu item closes the row and
 * calls onMenuItemClick(position in the adapter, the row's menu, index of the item). Header views
 * get no menu.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private final int touchSlop;
	private float downX, downY;
	private int startOffset;
	private boolean swiping;
	private Row touchRow, openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** Rows built before are rebuilt with their menus. */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** Follows a horizontal drag on a row with a menu; true while the drag is the swipe's. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchRow = v instanceof Row && ((Row) v).menu != null ? (Row) v : null;
			if (openRow != null && openRow != touchRow) {
				openRow.setOffset(0);
				openRow = null;
			}
			startOffset = touchRow == null ? 0 : touchRow.offset;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touchRow == null) {
				return false;
			}
			float dx = ev.getX() - downX;
			if (!swiping) {
				if (Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY)) {
					return false;
				}
				swiping = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeStart(touchRow.position);
				}
			}
			touchRow.setOffset(startOffset - (int) dx);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			boolean open = touchRow.offset > touchRow.menuView.getWidth() / 2;
			touchRow.setOffset(open ? Integer.MAX_VALUE : 0);
			openRow = open ? touchRow : null;
			if (onSwipeListener != null) {
				onSwipeListener.onSwipeEnd(touchRow.position);
			}
			return true;
		default:
			return false;
		}
	}

	/** A row: the adapter's view at full width, its menu to the right, both shifted left by offset. */
	private class Row extends ViewGroup {
		final View content;
		final LinearLayout menuView;
		SwipeMenu menu;
		int position;
		int offset;

		Row(Context context, View content) {
			super(context);
			this.content = content;
			menuView = new LinearLayout(context);
			addView(content);
			addView(menuView);
		}

		void bind(int position) {
			this.position = position;
			offset = 0;
			menu = null;
			menuView.removeAllViews();
			if (menuCreator != null) {
				menu = new SwipeMenu();
				menuCreator.create(menu);
				List<SwipeMenuItem> items = menu.getMenuItems();
				for (int i = 0; i < items.size(); i++) {
					SwipeMenuItem item = items.get(i);
					TextView button = new TextView(getContext());
					button.setText(item.getTitle());
					button.setGravity(Gravity.CENTER);
					if (item.getTitleSize() > 0) {
						button.setTextSize(item.getTitleSize());
					}
					button.setTextColor(item.getTitleColor());
					button.setBackground(item.getBackground());
					final int index = i;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							setOffset(0);
							if (onMenuItemClickListener != null) {
								onMenuItemClickListener.onMenuItemClick(Row.this.position, menu, index);
							}
						}
					});
					menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
							LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}
			requestLayout();
		}

		void setOffset(int offset) {
			this.offset = Math.max(0, Math.min(offset, menuView.getMeasuredWidth()));
			place();
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			place();
		}

		private void place() {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			content.layout(-offset, 0, w - offset, h);
			menuView.layout(w - offset, 0, w - offset + menuView.getMeasuredWidth(), h);
		}
	}

	/** Hands every call on to the app's adapter and puts each of its row views into a Row. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : null;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null || row.content != content) {
				row = new Row(getContext(), content);
			}
			row.bind(position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
