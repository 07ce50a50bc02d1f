/*
 * Robolectric tests of the request board screens, run against the service's seeded data. They
 * cover the board's brand filter, adding a request through the picker-driven form, editing and
 * deleting a user's own requests, refusing an empty form, and the back button on each screen. Each
 * next screen is built from the intent its parent started. Picker results are handed back to the
 * board by hand.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eltenex.car.domain.MyXunCheInfo;
import com.eltenex.car.domain.XunCheItemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class XunCheTest extends AppTest {

	/**
	 * Collects the title of each XunCheItemInfo row and skips other adapter items. While no
	 * adapter is set the list is empty, so callers can wait for a count.
	 */
	private static ArrayList<String> board(XunCheActivity a) {
		ArrayList<String> ids = new ArrayList<>();
		ListView list = a.findViewById(R.id.list_xunche);
		// The adapter is read again on every pass because the list may be filled in while the loop
		// runs.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof XunCheItemInfo) {
				ids.add(((XunCheItemInfo) list.getAdapter().getItem(i)).getPtitile());
			}
		}
		return ids;
	}

	@Test
	public void aBrandNarrowsTheBoard() {
		ActivityController<XunCheActivity> c = Robolectric.buildActivity(XunCheActivity.class).setup();
		XunCheActivity board = c.get();
		// The seeded board starts with two requests, and later checks rely on that count.
		await("the board", () -> board(board).size() == 2);
		click(board, R.id.button_pinpai);
		// The intent is only peeked, so it is still queued for next() and can also be passed back
		// with the result below.
		Intent toBrands = shadowOf(board).peekNextStartedActivityForResult().intent;
		Activity brands = next(board);
		pick(brands.findViewById(R.id.lv_getallbank), "路虎", car("路虎"));
		// Robolectric does not pass results between activities built on their own, so the brand
		// picker's result is delivered to the board here.
		shadowOf(board).receiveResult(toBrands, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
		// Only the single 路虎 request may remain after the filter.
		await("路虎 only", () -> board(board).equals(java.util.List.of("路虎")));
	}

	/** Fills the add form row by row, as the user does, and submits it. */
	private void addRequest(ActivityController<? extends Activity> c, String brand, String series, String model) {
		Activity add = c.get();
		ListView form = add.findViewById(R.id.list1);
		pick(form, "车型", map("id", "carType"));
		// Each picker is the activity that the form started last; its choice is made on that
		// screen.
		Activity brands = next(add);
		pickModel(brands, brand, series, model);
		// Pausing and resuming the form runs its resume code, as it would run when the picker
		// closes.
		c.pause().resume();
		pick(form, "外饰", map("id", "color"));
		pick(inner(next(add).findViewById(R.id.list1)), "白色", map("name", "白色"));
		c.pause().resume();
		pick(form, "内饰", map("id", "insideColor"));
		pick(inner(next(add).findViewById(R.id.list1)), "黑色", map("name", "黑色"));
		c.pause().resume();
		pick(form, "卖到哪里", map("id", "where"));
		pick(next(add).findViewById(R.id.list1), "天津", text("天津"));
		c.pause().resume();
		pick(form, "类型", map("id", "leixing"));
		pick(next(add).findViewById(R.id.addxc_leixing), "美规", text("美规"));
		c.pause().resume();
		// The form's rows exist as children only after layout; every row that holds deadline_edt
		// gets the validity text.
		layout(form);
		for (int i = 0; i < form.getChildCount(); i++) {
			View deadline = form.getChildAt(i).findViewById(R.id.deadline_edt);
			if (deadline != null) {
				((android.widget.TextView) deadline).setText("一个月");
			}
		}
		// rightButton submits the filled form.
		click(add, R.id.rightButton);
	}

	@Test
	public void anAddedRequestShowsOnTheBoardAndInMyList() {
		// Publishing needs a logged-in dealer; success shows up as the dialog message 发布成功.
		loginAsDealer1();
		ActivityController<AddXunCheActivity> c = Robolectric.buildActivity(AddXunCheActivity.class).setup();
		addRequest(c, "宝马", "X5", "X5 3.0T 美规");
		await("published", () -> "发布成功".equals(dialogMessage()));

		XunCheActivity board = Robolectric.buildActivity(XunCheActivity.class).setup().get();
		await("on the board", () -> board(board).contains("宝马"));
		MyXunChe mine = Robolectric.buildActivity(MyXunChe.class).setup().get();
		ListView list = mine.findViewById(R.id.listView_myxunceh);
		// Dealer 1 is expected to have no requests before this, so My list holds exactly the new
		// one.
		await("in my list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void addingWithNoBrandIsRefused() {
		loginAsDealer1();
		AddXunCheActivity add = Robolectric.buildActivity(AddXunCheActivity.class).setup().get();
		// Submitting the empty form must not publish. The board still shows only its two seeded
		// requests, and the form shows no success text.
		click(add, R.id.rightButton);
		XunCheActivity board = Robolectric.buildActivity(XunCheActivity.class).setup().get();
		await("the board", () -> board(board).size() == 2);
		assertTrue(!texts(add).contains("发布成功"));
	}

	/** My list, then the request's own page. */
	private MyXunCheInfoItem openMine(String requestId) {
		// This account owns the seeded requests 501 and 502 that the edit and delete tests open.
		LoginAndRegistActivity a = login("13800000002", "123456");
		await("login", () -> a.isFinishing() && loggedIn());
		MyXunChe mine = Robolectric.buildActivity(MyXunChe.class).setup().get();
		ListView list = mine.findViewById(R.id.listView_myxunceh);
		// The row chosen is the MyXunCheInfo whose id matches; tapping it starts the request page,
		// which is then built from that intent.
		pick(list, "request " + requestId, o -> o instanceof MyXunCheInfo && requestId.equals(((MyXunCheInfo) o).getId()));
		return Robolectric.buildActivity(MyXunCheInfoItem.class, shadowOf(mine).getNextStartedActivity()).setup().get();
	}

	@Test
	public void anEditChangesTheRequest() {
		MyXunCheInfoItem item = openMine("501");
		// Seeded request 501 shows 要现车 and has the validity 一个月, which the edit below changes.
		await("the request", () -> texts(item).contains("要现车"));
		click(item, R.id.button_bianji);
		Xunche_xiugai edit = Robolectric.buildActivity(Xunche_xiugai.class, shadowOf(item).getNextStartedActivity()).setup().get();
		ListView form = edit.findViewById(R.id.list_xc_xiugai);
		layout(form);
		for (int i = 0; i < form.getChildCount(); i++) {
			View deadline = form.getChildAt(i).findViewById(R.id.edit_content);
			// Only the field that reads 一个月 is changed, so the other editable rows keep their
			// values.
			if (deadline != null && "一个月".equals(((android.widget.TextView) deadline).getText().toString())) {
				((android.widget.TextView) deadline).setText("三个月");
			}
		}
		click(edit, R.id.button1);
		await("saved", () -> "修改成功".equals(dialogMessage()));
		// A new page is opened by xc_cid so that it reads the stored request, not the old page's
		// copy.
		Intent again = new Intent().putExtra("xc_cid", "501");
		MyXunCheInfoItem changed = Robolectric.buildActivity(MyXunCheInfoItem.class, again).setup().get();
		await("the new validity", () -> texts(changed).contains("三个月"));
	}

	@Test
	public void aDeleteRemovesTheRequest() {
		MyXunCheInfoItem item = openMine("502");
		await("the request", () -> texts(item).contains("两周"));
		click(item, R.id.imageButton_delete);
		android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog deletes the request and closes its page; afterwards the board
		// holds only the other seeded request, 奥迪.
		tap(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		await("deleted", () -> item.isFinishing());
		XunCheActivity board = Robolectric.buildActivity(XunCheActivity.class).setup().get();
		await("gone from the board", () -> board(board).equals(java.util.List.of("奥迪")));
	}

	private static void back(Activity screen) {
		// leftButton is the 返回 button; clicking it must leave the screen finishing.
		click(screen, R.id.leftButton);
		assertTrue(screen.isFinishing());
	}

	/** 返回 closes each 寻车 screen: a request, its edit and type, the board's pickers, the add forms, my list. */
	@Test
	public void backClosesEachScreen() {
		MyXunCheInfoItem item = openMine("501");
		await("the request", () -> texts(item).contains("要现车"));
		click(item, R.id.button_bianji);
		Activity edit = next(item);
		pick(edit.findViewById(R.id.list_xc_xiugai), "类型", map("id", "leixing"));
		// Closes the type picker opened from the edit form, then the form, then the request page,
		// in the order they were opened.
		back(next(edit));
		back(edit);
		back(item);

		XunCheActivity board = Robolectric.buildActivity(XunCheActivity.class).setup().get();
		await("the board", () -> board(board).size() == 2);
		click(board, R.id.button_pinpai);
		back(next(board));
		click(board, R.id.button_leixing);
		back(next(board));
		// The board row posted by user "2" opens that request's page.
		pick(board.findViewById(R.id.list_xunche), "my request", o -> "2".equals(((XunCheItemInfo) o).getUid()));
		back(next(board));
		click(board, R.id.tv_fabuxunche);
		Activity add = next(board);
		pick(add.findViewById(R.id.list1), "类型", map("id", "leixing"));
		back(next(add));
		back(add);

		MyXunChe mine = Robolectric.buildActivity(MyXunChe.class).setup().get();
		// rightButton on My list opens one more screen, which is closed at once.
		click(mine, R.id.rightButton);
		back(next(mine));
		back(mine);
		// GetAllBrank is also started on its own to check its back button.
		back(Robolectric.buildActivity(GetAllBrank.class).setup().get());
	}
}
