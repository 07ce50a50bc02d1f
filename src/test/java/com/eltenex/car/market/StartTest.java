/*
 * Robolectric tests of the first launch and the bottom tabs. The four-page guide, tapped on its
 * last page, starts the tab host, finishes itself and saves a flag, so a later guide launch goes
 * straight to the tabs. The tab host is also started with two other intents, and each time all
 * five tabs must switch.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.eltenex.car.market.tab.TabActivityGroup;
import com.eltenex.car.view.PicGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

	@Test
	public void guideShowsOnceThenTabsOpenOnTab0() {
		ActivityController<GuidePageActivity> guide = Robolectric.buildActivity(GuidePageActivity.class).setup();
		PicGallery gallery = guide.get().findViewById(R.id.gallery);
		// The guide gallery holds four pages, so index 3 is the last one.
		assertEquals(4, gallery.getAdapter().getCount());

		gallery.setSelection(3);
		// The gallery has to be laid out before it has a selected view whose picture can be
		// tapped.
		layout(gallery);
		tap(gallery.getSelectedView().findViewById(R.id.pic));
		Intent next = shadowOf(guide.get()).getNextStartedActivity();
		assertEquals(TabActivityGroup.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.get().isFinishing());
		// This isGuide flag is what makes the second guide launch below finish at once.
		assertTrue(guide.get().getSharedPreferences("login_guide", Context.MODE_PRIVATE).getBoolean("isGuide", false));

		// The tab host is built from the exact intent that the guide sent, so any extras in it
		// arrive too.
		TabActivityGroup tabs = Robolectric.buildActivity(TabActivityGroup.class, next).setup().get();
		assertTrue(((RadioButton) tabs.findViewById(R.id.radio_button0)).isChecked());
		tapEachTab(tabs);

		GuidePageActivity again = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(TabActivityGroup.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsSwitchAfterLoginAndAfterAddingARequest() {
		// The tab host takes these two extras when it opens after a login and after a request is
		// added; the five tabs must still switch in both cases.
		tapEachTab(Robolectric.buildActivity(TabActivityGroup.class, new Intent().putExtra("narCar", "登录")).setup().get());
		tapEachTab(Robolectric.buildActivity(TabActivityGroup.class, new Intent().putExtra("addxc_state", true)).setup().get());
	}

	/** Each bottom tab, tapped, shows its screen in the container; the others are unchecked. */
	private static void tapEachTab(TabActivityGroup tabs) {
		// Buttons and screens are paired by index, and the loop taps them in this order.
		int[] buttons = { R.id.radio_button1, R.id.radio_button3, R.id.radio_button5, R.id.radio_button2, R.id.radio_button0 };
		Class<?>[] screens = { DealerHomePageActivity.class, XunCheActivity.class, MyNavCarPublishActivity.class,
				MyInfoActivity.class, FindCarHomeBrandActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(tabs.findViewById(buttons[i]));
			assertTrue(((RadioButton) tabs.findViewById(buttons[i])).isChecked());
			// (i + 1) % length is the button tapped next, so it must still be unchecked; after
			// radio_button0 it wraps round to radio_button1.
			assertFalse(((RadioButton) tabs.findViewById(buttons[(i + 1) % buttons.length])).isChecked());
			assertEquals(screens[i], tabs.getLocalActivityManager().getCurrentActivity().getClass());
			ViewGroup container = tabs.findViewById(R.id.container);
			// The current child's decor view must be the container's first child, which proves the
			// screen is shown and not only started.
			assertEquals(tabs.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), container.getChildAt(0));
		}
	}
}
