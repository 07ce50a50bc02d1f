package com.eltenex.car.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start on this host: Android (Robolectric) starts the app at the launcher activity
 * that the manifest declares, and this prints what its first screen shows.
 */
public class AppStart {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launch.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	static void print(View view, String indent) {
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view.getVisibility() == View.VISIBLE && (!name.isEmpty() || !text.isEmpty())) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void launch() {
			GuidePageActivity first = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
			System.out.println("First screen: " + first.getClass().getSimpleName());
			print(first.getWindow().getDecorView(), "  ");
		}
	}
}
