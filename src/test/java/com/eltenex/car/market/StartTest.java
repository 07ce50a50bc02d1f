package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
		assertEquals(4, gallery.getAdapter().getCount());

		gallery.setSelection(3);
		gallery.getAdapter().getView(3, null, gallery).findViewById(R.id.pic).performClick();
		Intent next = shadowOf(guide.get()).getNextStartedActivity();
		assertEquals(TabActivityGroup.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.get().isFinishing());
		assertTrue(guide.get().getSharedPreferences("login_guide", Context.MODE_PRIVATE).getBoolean("isGuide", false));

		TabActivityGroup tabs = Robolectric.buildActivity(TabActivityGroup.class, next).setup().get();
		assertTrue(((RadioButton) tabs.findViewById(R.id.radio_button0)).isChecked());

		GuidePageActivity again = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(TabActivityGroup.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
