/*
 * Runs the app's first screens as a console program. main starts the server replacement, routes
 * HTTP through it as a proxy, runs the nested Launch test with JUnit, prints any failure traces
 * and exits with 0 or 1. Launch builds each screen from the intent the previous one started, waits
 * on the main looper for the data, lays out the window and prints its view tree through print.
 */
package com.eltenex.car.market;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import appservice.AppServer;

import com.eltenex.car.market.tab.TabActivityGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start on this host: it starts the server replacement, points the app's URLs at it
 * through the proxy setting, and Android (Robolectric, on Wi-Fi) starts the app at the launcher
 * activity that the manifest declares. It prints what the first screen shows, then taps 立即体验
 * and prints the tabs, then taps 经销商 and prints what that tab shows.
 */
public class AppStart {

	public static void main(String[] args) throws Exception {
		// start returns the port that is then used as the proxy port.
		int port = new AppServer().start(0);
		// The standard JVM proxy properties send every plain HTTP request the app makes, whatever
		// host it names, to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Result result = new JUnitCore().run(Launch.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// Exits with 1 if any step failed, so a calling script can tell the outcome.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	static void print(View view, String indent) {
		// Views without a positive id get an empty name, since getResourceEntryName needs a real
		// resource id.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Only visible views with a name or text are printed, but every view group's children are
		// still visited, each one level deeper.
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
			AppTest.onWifi();
			GuidePageActivity first = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
			System.out.println("First screen: " + first.getClass().getSimpleName());
			print(first.getWindow().getDecorView(), "  ");
			// The tap only records the started intent, so the tab host is built from that intent
			// on the next lines.
			AppTest.tap(first.findViewById(R.id.registerButton));
			Intent next = shadowOf(first).getNextStartedActivity();
			TabActivityGroup tabs = Robolectric.buildActivity(TabActivityGroup.class, next).setup().get();
			// contentActivity0 is the key under which the tab host holds its first tab's activity.
			android.app.Activity tab0 = tabs.getLocalActivityManager().getActivity("contentActivity0");
			AppTest.await("the brands", () -> {
				ListView brands = tab0.findViewById(R.id.typeCarLists);
				return brands.getAdapter() != null && brands.getCount() > 0;
			});
			// Lays out again after the data has arrived, so the printed tree includes the list
			// rows.
			AppTest.layout(tabs.getWindow().getDecorView());
			System.out.println("Then: " + tabs.getClass().getSimpleName());
			print(tabs.getWindow().getDecorView(), "  ");
			ListView brands = tab0.findViewById(R.id.typeCarLists);
			StringBuilder names = new StringBuilder("  brands:");
			for (int i = 0; i < brands.getAdapter().getCount(); i++) {
				// The brand rows are Car items, and their names are printed on one line.
				names.append(' ').append(((com.eltenex.car.domain.Car) brands.getAdapter().getItem(i)).getName());
			}
			System.out.println(names);
			// After this tap, the tab host's current activity is the tab that the button selects.
			AppTest.tap(tabs.findViewById(R.id.radio_button1));
			android.app.Activity tab1 = tabs.getLocalActivityManager().getCurrentActivity();
			AppTest.await("the dealers", () -> {
				ListView dealers = ((com.eltenex.car.view.refresh.PullToRefreshListView) tab1.findViewById(R.id.list1)).getRefreshableView();
				// The count must be more than two because the adapter wrapped by the list also
				// counts the pull-to-refresh header and footer rows.
				return dealers.getAdapter() != null && dealers.getAdapter().getCount() > 2;
			});
			AppTest.layout(tabs.getWindow().getDecorView());
			System.out.println("Tapped 经销商: " + tab1.getClass().getSimpleName());
			print(tab1.getWindow().getDecorView(), "  ");
		}
	}
}
