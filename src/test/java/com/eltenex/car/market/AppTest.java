package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Adapter;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import appservice.AppServer;

import com.eltenex.car.domain.Car;

import org.robolectric.Robolectric;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.HashMap;

/** Each test runs the app against a fresh server replacement on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer();
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// A kept-alive connection to the previous test's server would meet a closed socket.
		System.setProperty("http.keepAlive", "false");
		onWifi();
	}

	/**
	 * The host as the app sees it: on Wi-Fi, connected, with its SD card mounted, and with the app's
	 * data folder at the path that DialogCityDBManager names (on a device Android makes it at install).
	 */
	static void onWifi() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// A phone is used by touch: lists select no row of their own.
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		new java.io.File(cn.eltenex.car.db.DialogCityDBManager.DB_PATH).getParentFile().mkdirs();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's background work goes on. */
	protected static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** The message of the alert dialog shown last, or "". */
	protected static String dialogMessage() {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		CharSequence m = d == null ? null : shadowOf(d).getMessage();
		return m == null ? "" : m.toString();
	}

	protected static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t;
	}

	protected static void type(Activity a, int id, String text) {
		TextView view = a.findViewById(id);
		view.requestFocus();
		shadowOf(a).setCurrentFocus(view);
		view.setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.isShown());
		tap(v);
	}

	/** Logs in through the login screen, as the user does. */
	protected static LoginAndRegistActivity login(String phone, String password) {
		LoginAndRegistActivity a = org.robolectric.Robolectric.buildActivity(LoginAndRegistActivity.class).setup().get();
		type(a, R.id.login_userName, phone);
		type(a, R.id.login_upwd, password);
		click(a, R.id.loginButton);
		return a;
	}

	/** Registers on the register screen with the check code that the server sends. */
	protected void register(LoginAndRegistActivity a, String phone, String password) {
		type(a, R.id.regist_tell, phone);
		click(a, R.id.regist_get_code);
		await("code", () -> server.codes.containsKey(phone));
		type(a, R.id.regist_pwd, password);
		type(a, R.id.regist_surepwd, password);
		type(a, R.id.regist_code, server.codes.get(phone));
		click(a, R.id.regist_button);
		await("registered", () -> !server.codes.containsKey(phone));
	}

	protected static void loginAsDealer1() {
		LoginAndRegistActivity a = login("13800000001", "123456");
		await("login", () -> a.isFinishing() && loggedIn());
	}

	/** Taps the view as a finger does: down and up at its middle, on the window that it is in. */
	protected static void tap(View v) {
		if (v.getWidth() == 0) {
			layout(v);
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
	}

	/** The camera writes a picture into the file, and the screen gets the camera's answer (request 1). */
	protected static void photo(Activity screen, java.io.File shot) {
		shot.getParentFile().mkdirs();
		try (java.io.FileOutputStream f = new java.io.FileOutputStream(shot)) {
			android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(screen, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 1),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, null));
	}

	/** Pulls the list up with a finger from its last row, for its next page. */
	protected static void pullUp(com.eltenex.car.view.refresh.PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		layout(view);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() * 0.8f;
		long t = android.os.SystemClock.uptimeMillis();
		int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, actions[i], x, y - 150 * i, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** On a car list's configuration popup (opened by the button): 不限 or 取消 when asked, then the tab's name and 确定. */
	protected static void configure(View button, android.widget.PopupWindow pop, int clear, int tab, int list, String name) {
		View v = pop.getContentView();
		if (clear != 0) {
			tap(button);
			tap(v.findViewById(clear));
		}
		tap(button);
		tap(v.findViewById(tab));
		pick(v.findViewById(list), name, text(name));
		tap(v.findViewById(R.id.btn_config_ok));
	}

	/** The dealer's record as the server holds it (GetDealerInfo's answer). */
	protected static String dealerInfo(String dealerId) {
		HashMap<String, String> p = new HashMap<>();
		p.put("dealerId", dealerId);
		return com.eltenex.car.common.NetworkProgressUtils.getInstance().getWebservicesByData("http://www.carmarket.example/",
				"GetDealerInfo", "http://www.carmarket.example/GetDealerInfo", "http://app.carmarket.example/AppService.asmx", p)
				.toString();
	}

	/** On a brand, series and model picker: the three rows in turn. */
	protected static void pickModel(Activity screen, String brand, String series, String model) {
		pick(screen.findViewById(R.id.typeCarLists), brand, car(brand));
		pick(screen.findViewById(R.id.xiLieCarList), series, car(series));
		pick(screen.findViewById(R.id.cheXiCarList), model, car(model));
	}

	/** Taps the first row whose item matches, scrolled into view. */
	protected static void pick(ListView list, String what, Predicate<Object> item) {
		await(what, () -> row(list, item) >= 0);
		int i = row(list, item);
		if (list.getWidth() == 0 || i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
			list.setSelection(i);
			layout(list);
		}
		tap(list.getChildAt(i - list.getFirstVisiblePosition()));
	}

	protected static int row(ListView list, Predicate<Object> item) {
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null && item.test(a.getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** The list inside the first row of a colour list (the rows are lists of their own). */
	protected static ListView inner(ListView outer) {
		return inner(outer, 0);
	}

	/** The list inside the given row of a colour list. */
	protected static ListView inner(ListView outer, int row) {
		await("the colours", () -> outer.getAdapter() != null && outer.getAdapter().getCount() > row);
		layout(outer);
		ListView inner = find(outer.getChildAt(row));
		assertEquals("every row of the inner list shows", inner.getAdapter().getCount(), inner.getChildCount());
		return inner;
	}

	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	protected static Predicate<Object> car(String name) {
		return o -> o instanceof Car && name.equals(((Car) o).getName());
	}

	protected static Predicate<Object> map(String key, String value) {
		return o -> o instanceof HashMap && value.equals(((HashMap<?, ?>) o).get(key));
	}

	protected static Predicate<Object> text(String value) {
		return o -> value.equals(o.toString());
	}

	/** Builds the activity that the given one started last, as Android would start it. */
	protected static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lays out the window that the view is in, at its size, as the next frame would. */
	protected static void layout(View view) {
		View root = view.getRootView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 1600;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
	}

	/** Every text that the activity's window shows. */
	protected static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		View decor = a.getWindow().getDecorView();
		layout(decor);
		texts(decor, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	protected static boolean loggedIn() {
		return RuntimeEnvironment.getApplication().getFileStreamPath("userInfo").exists();
	}
}
