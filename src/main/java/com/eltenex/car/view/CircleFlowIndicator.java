/*
 * Draws one dot per page, centered in the view, and lights the dot for the page ViewFlow reports
 * through onSwitched.
 */
package com.eltenex.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器，实心点为当前页
 */
public class CircleFlowIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int count;
	private int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
	}

	/** ViewFlow 切换到第 position 页时调用 */
	public void onSwitched(int position, int count) {
		this.count = count;
		// Wrapping maps an endless carousel position back to a dot: position 7 with 5 pages lights
		// dot 2; zero pages gives 0.
		current = count > 0 ? position % count : 0;
		invalidate();
	}

	public int getCurrent() {
		return current;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (radius * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each dot takes 3 radii: at density 2 the radius is 8 px, so 5 dots span 120 px, a 400 px
		// view starts them at 140, and the first center is at 152.
		float left = (getWidth() - count * radius * 3) / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(left + radius * (3 * i + 1.5f), getHeight() / 2f, radius, paint);
		}
	}
}
