/*
 * Draws a vertical column of string items with the selected item on a highlighted middle row, and
 * changes the selection as the finger drags by whole row heights. setCurrentItem is the only place
 * the selection changes: it wraps the index in cyclic mode or clamps it otherwise, and it notifies
 * every registered listener only when the value really changes. onMeasure fixes the height at
 * visibleItems rows, and onDraw paints the rows centred on currentItem.
 */
package com.eltenex.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：上下拖动一行的高度换一项，中间一行为选中项
 */
public class WheelView extends View {

	private ArrayWheelAdapter<String> adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float lastY;

	public WheelView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// The row height is 36 density-independent pixels; at density 2 that is 72 px, so 5
		// visible rows measure 360 px.
		itemHeight = (int) (36 * density);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(ArrayWheelAdapter<String> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// A double modulo keeps negative values in range: with 10 items, -1 becomes 9 and 12
			// becomes 2.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.LTGRAY);
		// visibleItems / 2 is the middle row; with 5 rows that is row 2, so the band starts two
		// rows down.
		int middle = itemHeight * (visibleItems / 2);
		canvas.drawRect(0, middle, getWidth(), middle + itemHeight, paint);
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < visibleItems; i++) {
			int index = currentItem - visibleItems / 2 + i;
			if (cyclic && adapter.getItemsCount() > 0) {
				index = (index % adapter.getItemsCount() + adapter.getItemsCount()) % adapter.getItemsCount();
			}
			paint.setColor(i == visibleItems / 2 ? Color.BLACK : Color.GRAY);
			// Placing the baseline at 65% of the row height puts the text roughly in the vertical
			// middle of its row.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, itemHeight * i + itemHeight * 0.65f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over a drag that starts on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Only whole rows count. Dragging up 54 px with 36 px rows gives 1 step, and lastY
			// moves by 36, so the remaining 18 px carry over into the next MOVE. Dragging down
			// gives negative steps and a lower index.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
