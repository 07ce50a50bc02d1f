package com.eltenex.car.market;

import android.app.ActivityThread;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What Robolectric's ActivityThread lacks for the tabs' LocalActivityManager: a system context. */
public final class Host {
	private Host() {
	}

	public static void prepare() {
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
	}
}
