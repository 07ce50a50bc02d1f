/*
 * Drives the account screen, the dealer and manager profile editors and the settings screens under
 * Robolectric, checking screen text, dialogs, toasts, files and the state the server object
 * records. The profile tests follow one route: log in, build MyInfoActivity, tap the name row,
 * then build the editor from the intent the account screen recorded as started. Robolectric
 * records started activities without running them, so each test builds the next screen itself.
 * Screens started for a result are answered by peeking the pending request, running the child
 * screen and handing its result intent back with receiveResult. The row, tapRow, deleteAll and
 * answer helpers serve these tests; the other helpers and the server field are inherited from
 * AppTest.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.market.tab.TabActivityGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MyInfoTest extends AppTest {

	/**
	 * Measures the list 480 pixels wide (height spec 0 is UNSPECIFIED) and lays it out 2000 high
	 * so its adapter rows become child views. A freshly built ListView has no children, so
	 * getChildAt would return null without this pass. The position counts laid-out children, which
	 * matches the adapter position only while the list sits at its first row.
	 */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position);
	}

	@Test
	public void profileEditIsStoredAndShown() {
		// Before any login, the account screen offers login and register and no logout entry.
		MyInfoActivity out = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertTrue(texts(out).contains("|登录|注册|"));
		assertFalse(texts(out).contains("退出登录"));
		loginAsDealer1();
		// A new instance is built after logging in because the first one was created while logged
		// out.
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		await("the overview", () -> texts(my).contains("王经理"));
		assertTrue(texts(my).contains("退出登录"));
		assertFalse(texts(my).contains("|登录|"));
		tap(my.findViewById(R.id.detailName));
		// The name row only records its intent, so the editor is built from that intent to receive
		// the same extras.
		MyBaseJxsActivity edit = Robolectric.buildActivity(MyBaseJxsActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		await("the profile", () -> texts(edit).contains("王经理"));
		type(edit, R.id.jxs_name, "赵经理");
		click(edit, R.id.jxs_user_sure);
		// The test waits for any showing dialog as the sign that the save has been answered.
		await("saved", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		// A fresh account screen must load the profile again, so the new name appearing here shows
		// the edit was stored, not just left in the editor's views.
		MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		await("the new name", () -> texts(again).contains("赵经理"));
	}

	@Test
	public void aDealerWithoutAPictureSavesItsProfile() throws Exception {
		// Blanking the user's picture on the server makes the editor save with no existing image.
		server.users.get("1").put("userimg", "");
		loginAsDealer1();
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		await("the overview", () -> texts(my).contains("王经理"));
		tap(my.findViewById(R.id.detailName));
		MyBaseJxsActivity edit = Robolectric.buildActivity(MyBaseJxsActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		await("the profile", () -> texts(edit).contains("王经理"));
		click(edit, R.id.jxs_user_sure);
		await("saved", () -> "修改成功".equals(dialogMessage()));
	}

	@Test
	public void aNewDealerSavesItsProfileAndIsListed() {
		// Registers a new number so the profile starts empty, then logs in with it.
		register(Robolectric.buildActivity(LoginAndRegistActivity.class, new Intent().putExtra("flage", false)).setup().get(),
				"14700000008", "secret8");
		LoginAndRegistActivity login = login("14700000008", "secret8");
		await("login", () -> login.isFinishing() && loggedIn());
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// A new account has no name to wait for, so the test waits for the name row to be shown.
		await("the overview", () -> my.findViewById(R.id.detailName).isShown());
		tap(my.findViewById(R.id.detailName));
		org.robolectric.android.controller.ActivityController<MyBaseJxsActivity> c = Robolectric
				.buildActivity(MyBaseJxsActivity.class, shadowOf(my).getNextStartedActivity()).setup();
		MyBaseJxsActivity edit = c.get();
		// The editor's picture drawable being set is the sign that it has finished loading an
		// empty profile.
		await("the profile", () -> ((android.widget.ImageView) edit.findViewById(R.id.jxs_img)).getDrawable() != null);
		int[] fields = { R.id.jxs_name, R.id.jxs_compName, R.id.jxs_tell_item_content1, R.id.jxs_tell_item_content2 };
		String[] hints = { "真实姓名", "公司名称", "区号", "电话号码" };
		// Each empty field must show its hint, in the same order as the hints array.
		for (int i = 0; i < fields.length; i++) {
			assertEquals(hints[i], ((android.widget.TextView) edit.findViewById(fields[i])).getHint().toString());
		}
		assertTrue(texts(edit).contains("|公司名称|"));
		type(edit, R.id.jxs_name, "孙经理");
		type(edit, R.id.jxs_compName, "大连新港车行");
		type(edit, R.id.jxs_tell_item_content1, "0411");
		type(edit, R.id.jxs_tell_item_content2, "12345678");
		// A camera photo on a phone with no compressed photos yet (Robolectric can't start the
		// camera's intent, so its answer is handed to the screen).
		deleteAll(new File(PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT));
		photo(edit, new File(MyBaseJxsActivity.IMG_CACHE_PATH, "car_add_tmp_pic"));
		// Waits until a compressed photo is registered under DEALER_KEY and exists on disk; its
		// file name is used to build the upload URL below.
		await("compressed", () -> edit.mApp.getAllImgPaths().get(MyBaseJxsActivity.DEALER_KEY) != null
				&& new File((String) edit.mApp.getAllImgPaths().get(MyBaseJxsActivity.DEALER_KEY)).exists());
		answer(edit, R.id.jxs_zyfw, "中东版现车");
		answer(edit, R.id.jxs_xxdz, "大连市港湾街9号");
		click(edit, R.id.jxs_szss);
		PersonProvinceActivity provinces = (PersonProvinceActivity) next(edit);
		pick(provinces.findViewById(R.id.list1), "辽宁省", text("辽宁省"));
		pick(next(provinces).findViewById(R.id.list1), "大连市", text("大连市"));
		click(edit, R.id.jxs_port);
		pick(next(edit).findViewById(R.id.list1), "大连港", text("大连港"));
		// Cycles the editor through onPause and onResume, as returning from the pickers would on a
		// device, before saving.
		c.pause().resume();
		click(edit, R.id.jxs_user_sure);
		await("saved", () -> "修改成功".equals(dialogMessage()));
		// The expected upload path is the compressed file's name plus ".png" under images/compImg;
		// a fetchable image stream there shows the photo reached the server.
		String uploaded = "http://www.autotrade.example/images/compImg/"
				+ new File((String) edit.mApp.getAllImgPaths().get(MyBaseJxsActivity.DEALER_KEY)).getName() + ".png";
		await("the photo uploaded", () -> com.eltenex.car.common.NetworkProgressUtils.getInstance().getImageStream(uploaded) != null);

		// A newly built dealer list shows the saved company name.
		DealerHomePageActivity dealers = Robolectric.buildActivity(DealerHomePageActivity.class).setup().get();
		await("listed", () -> texts(dealers).contains("大连新港车行"));
	}

	/** A new 经理人 picks the company; the saved profile holds the company's phone that the screen shows. */
	@Test
	public void aNewManagerSavesTheCompanysPhone() {
		LoginAndRegistActivity reg = Robolectric.buildActivity(LoginAndRegistActivity.class, new Intent().putExtra("flage", false))
				.setup().get();
		// The second radio button picks the manager account kind named in the test's javadoc.
		click(reg, R.id.regist_radio02);
		register(reg, "14700000007", "secret7");
		LoginAndRegistActivity login = login("14700000007", "secret7");
		await("login", () -> login.isFinishing() && loggedIn());
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		await("the overview", () -> my.findViewById(R.id.detailName).isShown());
		tap(my.findViewById(R.id.detailName));
		// For this account kind, the name row opens MyBaseXsjlActivity rather than the dealer
		// editor.
		MyBaseXsjlActivity edit = (MyBaseXsjlActivity) next(my);
		await("the profile", () -> ((android.widget.ImageView) edit.findViewById(R.id.xsjl_img)).getDrawable() != null);
		assertEquals("真实姓名", ((android.widget.TextView) edit.findViewById(R.id.xsjl_name)).getHint().toString());
		type(edit, R.id.xsjl_name, "周经理");
		answer(edit, R.id.xsjl_zyfw, "中东版现车");
		click(edit, R.id.xsjl_compName);
		// The request is peeked before next(edit) so its intent is still at hand for
		// receiveResult, which matches a result to its pending request.
		Intent ask = shadowOf(edit).peekNextStartedActivityForResult().intent;
		android.app.Activity companies = next(edit);
		ListView list = ((com.eltenex.car.view.refresh.PullToRefreshListView) companies.findViewById(R.id.company_list)).getRefreshableView();
		pick(list, "大连海港车行", o -> o instanceof DealerBaseInfo && "大连海港车行".equals(((DealerBaseInfo) o).getCompname()));
		shadowOf(edit).receiveResult(ask, android.app.Activity.RESULT_OK, shadowOf(companies).getResultIntent());
		await("the company's phone", () -> texts(edit).contains("0411-87654321"));
		click(edit, R.id.xsjl_user_sure);
		// The user id read from the stored userInfo object selects the server record to check.
		String me = ((UserInfo) edit.readObject("userInfo")).getUserId();
		await("saved with the phone", () -> dealerInfo(me).contains("0411-87654321"));
	}

	private static void tapRow(ListView list, int position) {
		// The list is laid out first so that the row exists as a child view before it is tapped.
		layout(list);
		tap(list.getChildAt(position));
	}

	private static void deleteAll(File f) {
		// listFiles returns null for a plain file or a missing path, which the loop guard turns
		// into no iterations.
		File[] inside = f.listFiles();
		for (int i = 0; inside != null && i < inside.length; i++) {
			deleteAll(inside[i]);
		}
		// Children are deleted first because File.delete fails on a non-empty directory; failures
		// are ignored.
		f.delete();
	}

	/** Types the text on the input screen that the button opens, and hands it back. */
	private static void answer(android.app.Activity form, int button, String text) {
		click(form, button);
		// Peeked before next(form) so the request intent is kept for receiveResult.
		Intent ask = shadowOf(form).peekNextStartedActivityForResult().intent;
		android.app.Activity input = next(form);
		type(input, R.id.update_edittext, text);
		click(input, R.id.rightButton);
		shadowOf(form).receiveResult(ask, android.app.Activity.RESULT_OK, shadowOf(input).getResultIntent());
	}

	@Test
	public void pushOffThenOnReachesTheServer() {
		loginAsDealer1();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Row 0 of the first settings list holds the push switch.
		View slip = row(more.findViewById(R.id.list1), 0).findViewById(R.id.main_myslipswitch);
		// A down then up at the same point, with rising event times, toggles the switch once.
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 1, 1, 0));
		// The server records "1" for pushes off and "0" for on, keyed by user id.
		await("off", () -> "1".equals(server.pushState.get("1")));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_DOWN, 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, 1, 1, 0));
		await("on", () -> "0".equals(server.pushState.get("1")));
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		File cache = new File(PublishCarPickPhotoActivity.IMG_CACHE_PATH);
		cache.mkdirs();
		// 2 × 1024 × 1024 = 2097152 bytes, which the settings screen shows as "2M".
		java.nio.file.Files.write(new File(cache, "a.jpg").toPath(), new byte[2 * 1024 * 1024]);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertTrue(texts(more).contains("2M"));
		ListView list = more.findViewById(R.id.list1);
		// Row 1 of the first list clears the cache.
		tapRow(list, 1);
		assertEquals("成功清除缓存信息", toast());
		// The cache directory is kept but must be left empty.
		assertEquals(0, cache.list().length);
	}

	@Test
	public void feedbackReachesTheServerAndBlankIsRefused() {
		loginAsDealer1();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Text of only spaces counts as blank: a toast appears and nothing reaches the server.
		type(feedback, R.id.feedback, "   ");
		click(feedback, R.id.rightButton);
		assertFalse(toast().isEmpty());
		assertTrue(server.feedback.isEmpty());
		type(feedback, R.id.feedback, "希望增加更多车型");
		click(feedback, R.id.rightButton);
		// The server stores feedback as the user id, a colon and the text.
		await("sent", () -> server.feedback.contains("1:希望增加更多车型"));
	}

	@Test
	public void aboutShowsTheVersion() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = more.findViewById(R.id.list2);
		// Row 2 of the second list opens the about page.
		tapRow(list, 2);
		Intent about = shadowOf(more).getNextStartedActivity();
		AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertTrue(texts(page).contains("当前版本：1.0"));
	}

	@Test
	public void backOnATabAsksBeforeLeaving() {
		TabActivityGroup tabs = Robolectric.buildActivity(TabActivityGroup.class).setup().get();
		// The back key on the tab group must raise a confirmation dialog instead of leaving.
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void recommendTheApp() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = more.findViewById(R.id.list2);
		tapRow(list, 1);
		Intent way = shadowOf(more).getNextStartedActivity();
		// The recommend row opens the share-way screen with "my" as its sharedetil extra.
		assertEquals("my", way.getStringExtra("sharedetil"));
		MoreShareWayActivity share = Robolectric.buildActivity(MoreShareWayActivity.class, way).setup().get();
		click(share, R.id.shareButton5);
		// The test only checks that the share screen finishes after the fifth share button is
		// tapped.
		await("shared to QZone", () -> share.isFinishing());
	}
}
