/*
 * Drives the app's custom widgets with synthetic touches and checks the state they report. The
 * pull-to-refresh list calls its down or up listener only for a long enough pull in a mode that
 * allows it. The wheel moves by drag distance and reports the old and new index. The slip switch
 * flips on a tap, and the circle indicator follows the flow's selection.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltenex.car.view.ArrayWheelAdapter;
import com.eltenex.car.view.CircleFlowIndicator;
import com.eltenex.car.view.MySlipSwitch;
import com.eltenex.car.view.ViewFlow;
import com.eltenex.car.view.WheelView;
import com.eltenex.car.view.refresh.PullToRefreshBase;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ViewsTest extends AppTest {

	private static void drag(View v, float fromY, float toY) {
		// Three events at x = 10, 10 ms apart; when fromY equals toY the gesture is a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void pullPastTheThresholdCallsTheListenerByMode() {
		DealerHomePageActivity a = Robolectric.buildActivity(DealerHomePageActivity.class).setup().get();
		PullToRefreshListView pull = a.findViewById(R.id.list1);
		pull.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[] {"a"}));
		ArrayList<String> calls = new ArrayList<>();
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
				calls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
				calls.add("up");
			}
		});
		// The list needs a real size before it can tell how far a pull went.
		pull.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 320, 480);
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A 10-pixel pull is expected to stay under the refresh threshold, while a 300-pixel pull
		// passes it, so only one "down" is recorded.
		drag(pull, 100, 110);
		drag(pull, 100, 400);
		assertEquals("[down]", calls.toString());
		// The pending refresh must be completed before another pull can fire; in PULL_FROM_START
		// mode an upward drag still calls nothing.
		pull.onRefreshComplete();
		drag(pull, 400, 50);
		assertEquals("[down]", calls.toString());
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		// Under BOTH, the same upward drag from 400 to 50 now reaches onPullUpToRefresh.
		drag(pull, 400, 50);
		assertEquals("[down, up]", calls.toString());
	}

	@Test
	public void wheelSwitchAndIndicatorReportTheirState() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(a);
		new android.widget.FrameLayout(a).addView(wheel);
		wheel.setAdapter(new ArrayWheelAdapter<>(new String[] {"a", "b", "c"}, 20));
		int[] changed = {-1, -1};
		wheel.addChangingListener((w, oldValue, newValue) -> {
			changed[0] = oldValue;
			changed[1] = newValue;
		});
		wheel.measure(0, 0);
		// The test counts a fifth of the measured height as one item, so an upward drag of two
		// fifths plus one pixel should move the wheel from item 0 to item 2.
		drag(wheel, 200, 200 - wheel.getMeasuredHeight() / 5f * 2 - 1);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(0, changed[0]);
		assertEquals(2, changed[1]);

		MySlipSwitch slip = new MySlipSwitch(a);
		slip.setSwitchState(true);
		boolean[] state = {true};
		slip.setOnSwitchListener(on -> state[0] = on);
		// A tap with no movement flips the switch from on to off, so the listener gets false.
		drag(slip, 0, 0);
		assertFalse(state[0]);

		ViewFlow flow = new ViewFlow(a);
		CircleFlowIndicator dots = new CircleFlowIndicator(a, null);
		flow.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[] {"1", "2", "3", "4", "5", "6", "7"}));
		// With seven items, a side buffer of 3 and selection 4, the indicator is expected to
		// report 1, not the adapter index 4.
		flow.setmSideBuffer(3);
		flow.setFlowIndicator(dots);
		flow.setSelection(4);
		assertEquals(1, dots.getCurrent());
		assertTrue(flow.getSelectedView() != null);
	}
}
