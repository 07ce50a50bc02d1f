/*
 * A ListView whose header and footer are plain text rows used as pull-to-refresh and load-more
 * prompts. Touch handling measures the vertical distance from ACTION_DOWN. Pulling down past the
 * threshold while the first row is visible starts a refresh, and pulling up past it while the last
 * row is visible starts a load; tapping the footer also starts a load. The refreshing and loading
 * flags block repeat calls until the owner calls stopRefresh or stopLoadMore.
 */
package com.eltenex.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表：首行可见时下拉超过阈值松开刷新，末行可见时上拉超过阈值松开加载
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing, loading;
	private final TextView header, footer;
	private final int threshold;
	/**
	 * A value of -1 means no DOWN has been seen for the current gesture; UP treats that as zero
	 * movement.
	 */
	private float downY = -1;
	private String refreshTime = "";

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The threshold is 60 density-independent pixels, which is 120 px at density 2.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		// The header and footer are added as rows that cannot be selected, so the list's item
		// positions count the header as position 0.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				startLoadMore();
			}
		});
		// The list starts with loading disabled, which leaves the footer blank.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setText(enable ? "查看更多" : "");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText("");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(pullLoadEnable ? "查看更多" : "");
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && pullRefreshEnable && getFirstVisiblePosition() == 0 && ev.getY() - downY > threshold) {
				if (!refreshing) {
					header.setText("松开刷新数据\n最后更新: " + refreshTime);
				}
			} else if (!refreshing) {
				header.setText("");
			}
			break;
		case MotionEvent.ACTION_UP:
			float dy = downY < 0 ? 0 : ev.getY() - downY;
			downY = -1;
			if (!refreshing) {
				header.setText("");
			}
			// A refresh needs a downward pull past the threshold with the first row visible.
			// Otherwise, an upward drag of the same size with the last row visible asks for more,
			// and startLoadMore still checks that loading is enabled.
			if (dy > threshold && pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
				refreshing = true;
				header.setText("正在加载...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (-dy > threshold && getLastVisiblePosition() >= getCount() - 1) {
				startLoadMore();
			}
			break;
		default:
			break;
		}
		// The superclass still gets every event, so the list scrolls normally during these
		// gestures.
		return super.onTouchEvent(ev);
	}
}
