/*
 * Shows one adapter item at a time, filling the whole view, and moves between items on horizontal
 * swipes or on a repeating timer. setSelection is the single path for every page change: it clamps
 * the position, asks the adapter for a view (offering the current one as convertView), swaps the
 * child only when a different view comes back, and tells the indicator. The auto-flow runnable
 * reposts itself on a main-thread handler every timeSpan milliseconds. Detaching from the window
 * stops it, and attaching restarts it if it was started before.
 */
package com.eltenex.car.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 横向翻页的视图：显示适配器的当前页，左右滑动或定时自动翻页，并通知圆点指示器
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter adapter;
	private int current;
	private int mSideBuffer = 1;
	private long timeSpan = 3000;
	private CircleFlowIndicator indicator;
	private View currentView;
	private float downX;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoFlowStarted;
	/**
	 * Advances one page while a next page exists; on the last page it does not wrap, but it still
	 * reposts itself, so the timer keeps running until the view is detached.
	 */
	private final Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			if (adapter != null && current + 1 < adapter.getCount()) {
				setSelection(current + 1);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Resetting to position 0 also builds the first child; with a null or empty adapter
		// setSelection returns at once, so the old child and index stay in place.
		setSelection(0);
	}

	/** 指示器的页数 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		// Syncs the indicator at once, because otherwise it only hears about later page changes.
		indicator.onSwitched(current, mSideBuffer);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlowStarted = true;
		// Removing pending callbacks before posting keeps a second call from running two timers;
		// the flag set above lets onAttachedToWindow restart the timer after a detach.
		handler.removeCallbacks(autoFlow);
		handler.postDelayed(autoFlow, timeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlowStarted) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoFlow);
		super.onDetachedFromWindow();
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public int getSelectedItemPosition() {
		return current;
	}

	@Override
	public void setSelection(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Example: with 4 items, position 5 becomes 3 and -1 becomes 0, so a swipe past either end
		// stays on the edge page.
		current = Math.max(0, Math.min(adapter.getCount() - 1, position));
		View view = adapter.getView(current, currentView, this);
		// When the adapter reuses currentView, the child stays attached and only its content has
		// changed.
		if (view != currentView) {
			removeAllViewsInLayout();
			addViewInLayout(view, 0, generateDefaultLayoutParams(), true);
			currentView = view;
		}
		if (indicator != null) {
			indicator.onSwitched(current, mSideBuffer);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (currentView != null) {
			currentView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (currentView != null) {
			// The single child is laid out at local coordinates and at the view's full size.
			currentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// A swipe counts only if it covers more than a quarter of the width; on a 480 px view
			// dx must exceed 120. A leftward swipe (negative dx) goes to the next page.
			if (Math.abs(dx) > getWidth() / 4f) {
				setSelection(dx < 0 ? current + 1 : current - 1);
			} else if (getOnItemClickListener() != null) {
				// A shorter movement is handled as a tap on the current page, and the position is
				// also passed as the item id.
				performItemClick(currentView, current, current);
			}
		}
		// Consuming every event, including DOWN, keeps the MOVE and UP of the gesture coming to
		// this view.
		return true;
	}
}
