/*
 * A vertical LinearLayout that wraps one content view, made by the subclass, between a header
 * prompt and a footer prompt, both hidden at first. onInterceptTouchEvent takes over a gesture
 * only when it moves toward an edge that the mode allows and the subclass reports the content at
 * that edge. onTouchEvent then shows the matching prompt, and on release past the threshold it
 * marks the view refreshing and calls the listener. While refreshing, every gesture is swallowed
 * until the owner calls onRefreshComplete, which also hides both prompts.
 */
package com.eltenex.car.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载的容器：内容在顶部时下拉，或在底部时上拉，超过阈值松开即按模式通知监听
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private final T refreshableView;
	private final TextView header, footer;
	private final int threshold;
	private float downY;
	private boolean pulling, refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = label(context);
		footer = label(context);
		// This abstract call runs inside the superclass constructor, before any subclass field
		// initialisers, so overrides must not rely on their own fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// This runs after the content view exists, because the list subclass puts the prompts
		// inside that view instead of into this layout.
		addLoadingViews(header, footer);
	}

	/** 放入下拉与上拉的提示 */
	protected void addLoadingViews(View header, View footer) {
		// Index 0 puts the header above the content, and the footer goes last.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView label(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setVisibility(GONE);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 内容已在底部 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = event.getY() - downY;
			// This is recomputed on every MOVE before takeover, so a gesture that first scrolls
			// the content and later reaches the edge can still be taken over.
			pulling = (dy > 0 && mode.showHeader() && isReadyForPullStart())
					|| (dy < 0 && mode.showFooter() && isReadyForPullEnd());
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return true;
		}
		// downY comes from the DOWN seen in onInterceptTouchEvent, so dy is measured from where
		// the finger first touched.
		float dy = event.getY() - downY;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The direction picks the prompt: a positive dy (finger moved down) shows the header.
			TextView label = dy > 0 ? header : footer;
			label.setVisibility(VISIBLE);
			label.setText(Math.abs(dy) > threshold ? "松开刷新" : (dy > 0 ? "下拉刷新" : "上拉加载更多"));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			pulling = false;
			// A release within the threshold, such as 100 px against the 120 px limit at density
			// 2, or a release with no listener, only hides the prompts.
			if (Math.abs(dy) <= threshold || listener == null) {
				onRefreshComplete();
			} else if (dy > 0 && mode.showHeader()) {
				refreshing = true;
				header.setText("正在刷新...");
				listener.onPullDownToRefresh(this);
			} else if (dy < 0 && mode.showFooter()) {
				refreshing = true;
				footer.setText("正在加载...");
				listener.onPullUpToRefresh(this);
			}
		}
		// Consumes every event so the rest of the gesture keeps coming here.
		return true;
	}
}
