/*
 * Tests the dealer screens. These are the dealer list with its keyword and city filters, a
 * dealer's showroom with paging, price sort and configuration filter, following and unfollowing
 * dealers, and the owner's buttons on a car's detail. Each screen is built from the intent the
 * previous one started. ids reads the rows of one type, so the same helper serves the dealer list
 * and the showroom's car list. Where a picker changes a choice, the test pauses and resumes the
 * screen that started it and then expects the new choice to show.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class DealerTest extends AppTest {

	/**
	 * Both list1 and list2 sit in a PullToRefreshListView, so the cast holds for either id.
	 */
	private static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The ids of the rows of the given type, in order. */
	private static ArrayList<String> ids(ListView list, Class<?> type) {
		ArrayList<String> ids = new ArrayList<>();
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (type.isInstance(o)) {
				// A matching row that is not a DealerBaseInfo is cast to Car, so type must be
				// DealerBaseInfo, Car or a subtype of one of them.
				ids.add(o instanceof DealerBaseInfo ? ((DealerBaseInfo) o).getId() : ((Car) o).getId());
			}
		}
		return ids;
	}

	private DealerHomePageActivity home() {
		DealerHomePageActivity home = Robolectric.buildActivity(DealerHomePageActivity.class).setup().get();
		// There are two dealers, so home returns only once both are listed.
		await("all dealers", () -> ids(list(home, R.id.list1), DealerBaseInfo.class).size() == 2);
		return home;
	}

	@Test
	public void keywordNarrowsTheDealerList() {
		DealerHomePageActivity home = home();
		type(home, R.id.ed_seach, "大连");
		EditText search = home.findViewById(R.id.ed_seach);
		// Both halves of the Enter key press are sent. The search for 大连 must then leave only
		// dealer 2.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		await("one dealer", () -> ids(list(home, R.id.list1), DealerBaseInfo.class).equals(java.util.List.of("2")));
	}

	@Test
	public void aCityNarrowsTheDealerList() {
		org.robolectric.android.controller.ActivityController<DealerHomePageActivity> c = Robolectric
				.buildActivity(DealerHomePageActivity.class).setup();
		DealerHomePageActivity home = c.get();
		await("all dealers", () -> ids(list(home, R.id.list1), DealerBaseInfo.class).size() == 2);
		// The city filter opens the province list, and the province pick opens the city list.
		tap(home.findViewById(R.id.city).findViewById(R.id.itemContent));
		PersonProvinceActivity provinces = (PersonProvinceActivity) next(home);
		pick(provinces.findViewById(R.id.list1), "辽宁省", text("辽宁省"));
		PersonCityActivity cities = (PersonCityActivity) next(provinces);
		pick(cities.findViewById(R.id.list1), "大连市", text("大连市"));
		// The home screen is paused and resumed as on a return from the pickers. After that, only
		// the dealer in 大连市 may be listed.
		c.pause().resume();
		await("the 大连 dealer", () -> ids(list(home, R.id.list1), DealerBaseInfo.class).equals(java.util.List.of("2")));
	}

	private DealerMarketActivity showroom(DealerHomePageActivity home, String dealerId) {
		return Robolectric.buildActivity(DealerMarketActivity.class, toShowroom(home, dealerId)).setup().get();
	}

	/**
	 * Taps the dealer's row by id and checks that the started intent carries that id as bId.
	 */
	private Intent toShowroom(DealerHomePageActivity home, String dealerId) {
		ListView dealers = list(home, R.id.list1);
		pick(dealers, dealerId, o -> o instanceof DealerBaseInfo && ((DealerBaseInfo) o).getId().equals(dealerId));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(dealerId, intent.getStringExtra("bId"));
		return intent;
	}

	@Test
	public void theShowroomShowsThatDealersCars() {
		DealerMarketActivity market = showroom(home(), "2");
		await("dealer 2's cars", () -> ids(list(market, R.id.list2), Car.class).size() == 2);
		// Dealer 2's showroom lists its cars with 2002 before 2001.
		assertEquals(java.util.List.of("2002", "2001"), ids(list(market, R.id.list2), Car.class));
		ListView cars = list(market, R.id.list2);
		pick(cars, "the X5", o -> o instanceof Car && ((Car) o).getId().equals("2001"));
		CarDetailInfoDealerMarketActivity detail = Robolectric
				.buildActivity(CarDetailInfoDealerMarketActivity.class, shadowOf(market).getNextStartedActivity()).setup().get();
		await("the X5's detail", () -> texts(detail).contains("真皮座椅"));
	}

	@Test
	public void followADealerThenUnfollowItFromMyFollowedDealers() {
		loginAsDealer1();
		DealerMarketActivity market = showroom(home(), "2");
		// actionButton follows the shown dealer and reports it by toast.
		click(market, R.id.actionButton);
		await("followed", () -> toast().contains("已成功收录"));

		MySelfAttentionDealerPageActivity mine = Robolectric.buildActivity(MySelfAttentionDealerPageActivity.class).setup().get();
		ListView followed = list(mine, R.id.list1);
		await("the followed dealer", () -> ids(followed, DealerBaseInfo.class).equals(java.util.List.of("2")));
		layout(followed);
		// Child views run one ahead of dealer positions, as the self index below shows, so the
		// only followed dealer, at position 0, is child 1.
		tap(followed.getChildAt(1).findViewById(R.id.attentionBtn));
		await("unfollowed", () -> toast().contains("已取消关注"));
		await("the list is empty", () -> ids(followed, DealerBaseInfo.class).isEmpty());
	}

	@Test
	public void followingOneselfIsRefused() {
		loginAsDealer1();
		DealerHomePageActivity home = home();
		ListView dealers = list(home, R.id.list1);
		layout(dealers);
		// The child index is the dealer's position plus one; for example, if dealer 1 is at
		// position 0 its row is child 1.
		int self = ids(dealers, DealerBaseInfo.class).indexOf("1") + 1;
		tap(dealers.getChildAt(self).findViewById(R.id.attentionBtn));
		// Following one's own row is refused by toast, and one's own showroom hides the call
		// button.
		assertEquals("不能关注自己！", toast());
		DealerMarketActivity own = showroom(home, "1");
		assertFalse(own.findViewById(R.id.telButton).isShown());
	}

	/** One's own car offers 刷新/删除/分享 on tab 0's detail and on the showroom's. */
	@Test
	public void ownCarShowsRefreshDeleteShareOnEachDetail() {
		loginAsDealer1();
		FindCarHomePageActivity page = BrowseTest.openModel("奥迪", "Q7", "Q7 3.0T 中东版");
		pick(BrowseTest.list(page), "1001", o -> o instanceof Car && ((Car) o).getId().equals("1001"));
		android.app.Activity found = next(page);
		// The expected text needs the three labels next to each other and in this order, once on
		// the tab 0 detail and once on the showroom detail of dealer 1's car 1001.
		await("the owner's buttons", () -> texts(found).contains("|刷新|删除|分享|"));
		DealerMarketActivity own = showroom(home(), "1");
		pick(list(own, R.id.list2), "1001", o -> o instanceof Car && ((Car) o).getId().equals("1001"));
		android.app.Activity shown = next(own);
		await("the owner's buttons", () -> texts(shown).contains("|刷新|删除|分享|"));
	}

	/** A car on the showroom's second page opens its own detail; Back and 价格 start again from page 1. */
	@Test
	public void theShowroomPagesAndStartsAgainFromPageOne() {
		// Dealer 2 gets ten more cars, twelve in all, so the showroom has a second page.
		BrowseTest.tenMoreCars();
		ActivityController<DealerMarketActivity> c = Robolectric.buildActivity(DealerMarketActivity.class, toShowroom(home(), "2")).setup();
		DealerMarketActivity market = c.get();
		ListView cars = list(market, R.id.list2);
		await("page 1", () -> ids(cars, Car.class).size() == 10);
		pullUp(market.findViewById(R.id.list2));
		await("page 2", () -> ids(cars, Car.class).size() == 12);
		pick(cars, "2001", o -> o instanceof Car && ((Car) o).getId().equals("2001"));
		CarDetailInfoDealerMarketActivity detail = Robolectric
				.buildActivity(CarDetailInfoDealerMarketActivity.class, shadowOf(market).getNextStartedActivity()).setup().get();
		await("its own detail", () -> texts(detail).contains("真皮座椅"));
		// After a pause and resume the list is back to page one with 10 rows, and the next pull-up
		// reaches 12 again, so paging restarts rather than piling onto the old pages.
		c.pause().resume();
		await("page 1 again", () -> ids(cars, Car.class).size() == 10);
		pullUp(market.findViewById(R.id.list2));
		await("page 2 again", () -> ids(cars, Car.class).size() == 12);
		// The price button reloads from page one too, with 2002 the cheapest.
		tap(market.findViewById(R.id.jxs_port).findViewById(R.id.jxs_itemContent));
		await("page 1, cheapest first", () -> ids(cars, Car.class).size() == 10 && ids(cars, Car.class).get(0).equals("2002"));
	}

	/** In the showroom too, 不限 and 取消 drop the configurations ticked before. */
	@Test
	public void aShowroomConfigurationAfterUnrestrictedOrCancelIsSentAlone() {
		ActivityController<DealerMarketActivity> c = Robolectric.buildActivity(DealerMarketActivity.class, toShowroom(home(), "1")).setup();
		DealerMarketActivity market = c.get();
		// The showroom's type button opens the brand pickers, and the resume that follows applies
		// the picked model, narrowing the list to its two cars.
		tap(market.findViewById(R.id.jxs_type).findViewById(R.id.jxs_itemContent));
		android.app.Activity brands = next(market);
		pickModel(brands, "奥迪", "Q7", "Q7 3.0T 中东版");
		c.pause().resume();
		ListView cars = list(market, R.id.list2);
		await("the model's cars", () -> ids(cars, Car.class).size() == 2);
		android.view.View button = market.findViewById(R.id.jxs_config).findViewById(R.id.jxs_itemContent);
		// Same order of clearing controls as on tab 0: none, then config_btn, then
		// btn_config_cancel, each followed by a pick that must be applied alone.
		configure(button, market.popConfig, 0, R.id.rb_config1, R.id.lv_configpop1, "运动套装");
		await("运动套装", () -> ids(cars, Car.class).equals(java.util.List.of("1001")));
		configure(button, market.popConfig, R.id.config_btn, R.id.rb_config2, R.id.lv_configpop2, "导航");
		await("导航 alone", () -> ids(cars, Car.class).equals(java.util.List.of("1002")));
		configure(button, market.popConfig, R.id.btn_config_cancel, R.id.rb_config1, R.id.lv_configpop1, "运动套装");
		await("运动套装 alone", () -> ids(cars, Car.class).equals(java.util.List.of("1001")));
	}
}
