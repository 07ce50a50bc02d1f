/*
 * Two-state switch drawn from three bitmaps: setImageResource loads the on and off backgrounds and
 * the knob, onMeasure sizes the view to the on background, onDraw picks the background by state
 * and places the knob, and a finished touch flips the state.
 */
package com.eltenex.car.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关：滑块在右为开，在左为关；点按切换并通知监听
 */
public class MySlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Bitmap switchOnBkg, switchOffBkg, slipBtn;
	private boolean isSwitchOn;
	private OnSwitchListener listener;

	public MySlipSwitch(Context context) {
		super(context);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		this.switchOnBkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		this.switchOffBkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		this.slipBtn = BitmapFactory.decodeResource(getResources(), slipBtn);
		// The size depends on the new bitmaps, so layout runs again.
		requestLayout();
	}

	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		// Changes the state without calling the listener; only a touch reports changes.
		invalidate();
	}

	public boolean getSwitchState() {
		return isSwitchOn;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (switchOnBkg != null) {
			// Takes the on background's pixel size regardless of the parent's measure spec.
			setMeasuredDimension(switchOnBkg.getWidth(), switchOnBkg.getHeight());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bkg = isSwitchOn ? switchOnBkg : switchOffBkg;
		// Draws nothing until setImageResource has run.
		if (bkg == null || slipBtn == null) {
			return;
		}
		canvas.drawBitmap(bkg, null, new Rect(0, 0, getWidth(), getHeight()), null);
		// The knob sits flush right when on and at the left edge when off, centered vertically.
		int left = isSwitchOn ? getWidth() - slipBtn.getWidth() : 0;
		canvas.drawBitmap(slipBtn, left, (getHeight() - slipBtn.getHeight()) / 2f, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any gesture ending in ACTION_UP toggles once, wherever the finger moved.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setSwitchState(!isSwitchOn);
			if (listener != null) {
				listener.onSwitched(isSwitchOn);
			}
		}
		// Consuming every event, ACTION_DOWN included, is what makes the later ACTION_UP arrive
		// here.
		return true;
	}
}
