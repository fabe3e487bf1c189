package com.tubb.calendarselector.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Replacement for the calendarselector library's MonthView: draws one SCMonth as a grid of seven
 * columns (week rows starting on the month's first weekday), each day's number in its cell, the
 * selected days on a green disc. A tap on a day goes to the CalendarSelector it is bound to.
 */
public class MonthView extends View {
	CalendarSelector selector;
	private SCMonth month;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downX, downY;

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		markPaint.setColor(0xFF20D463);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSCMonth(SCMonth month) {
		this.month = month;
		requestLayout();
		invalidate();
	}

	private int rows() {
		return month == null ? 0 : (month.leadingBlanks() + month.dayCount() + 6) / 7;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(rows() * width / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (month == null || rows() == 0) {
			return;
		}
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / (float) rows();
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		for (int day = 1; day <= month.dayCount(); day++) {
			int cell = month.leadingBlanks() + day - 1;
			float cx = (cell % 7 + 0.5f) * cellW;
			float cy = (cell / 7 + 0.5f) * cellH;
			FullDay d = new FullDay(month.getYear(), month.getMonth(), day);
			boolean selected = selector != null ? selector.isSelected(month, d) : month.selectedDays.contains(d);
			if (selected) {
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, markPaint);
			}
			textPaint.setColor(selected ? 0xFFFFFFFF : 0xFF333333);
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (month == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
				FullDay day = dayAt(event.getX(), event.getY());
				if (day != null && selector != null) {
					selector.onDayTap(day);
				}
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	/** The day in the cell under the point, or null on a blank cell. */
	private FullDay dayAt(float x, float y) {
		if (getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		int col = (int) (x * 7 / getWidth());
		int row = (int) (y * rows() / getHeight());
		int day = row * 7 + col - month.leadingBlanks() + 1;
		return col < 7 && day >= 1 && day <= month.dayCount() ? new FullDay(month.getYear(), month.getMonth(), day) : null;
	}
}
