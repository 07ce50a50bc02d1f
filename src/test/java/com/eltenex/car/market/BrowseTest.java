/*
 * Drives the car-browsing screens under Robolectric against the test server. It covers the brand,
 * series and model pick on tab 0, then the model's car list with its colour, configuration and
 * price filters and its paging, then the car detail with its photos, follow, call and share
 * actions. Each screen is built from the intent the previous screen started, so a test walks the
 * path a user would. List contents are waited for with await rather than asserted straight after
 * setup. openModel, list, ids and tenMoreCars are static so the other screen tests reuse them.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.SearchDetailCar;
import com.eltenex.car.market.tab.TabActivityGroup;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowseTest extends AppTest {

	/**
	 * Collects the SearchDetailCar rows in adapter order and skips any other row type. Before an
	 * adapter is set it returns an empty list, so await conditions built on it can be checked
	 * before the first load.
	 */
	private static ArrayList<SearchDetailCar> cars(ListView list) {
		ArrayList<SearchDetailCar> cars = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof SearchDetailCar) {
				cars.add((SearchDetailCar) list.getAdapter().getItem(i));
			}
		}
		return cars;
	}

	/** Tab 0: brand, series, model, then the car list that the tabs open for it. */
	static FindCarHomePageActivity openModel(String brand, String series, String model) {
		// pickModel walks brand, series and model on a freshly built brand screen, and that walk
		// ends by starting the tabs activity.
		FindCarHomeBrandActivity brands = Robolectric.buildActivity(FindCarHomeBrandActivity.class).setup().get();
		pickModel(brands, brand, series, model);
		Intent tabs = shadowOf(brands).getNextStartedActivity();
		// The started intent must carry 找车 in findCar, which shows the pick led to the tabs and
		// not to some other screen.
		assertEquals("找车", tabs.getStringExtra("findCar"));
		// The car page is built with no intent, and the tests then expect it to list the model
		// just picked.
		return Robolectric.buildActivity(FindCarHomePageActivity.class).setup().get();
	}

	static ListView list(FindCarHomePageActivity page) {
		// Adapters and empty views belong to the inner ListView, not to the PullToRefreshListView
		// wrapper, so every lookup goes through getRefreshableView.
		return ((PullToRefreshListView) page.findViewById(R.id.list1)).getRefreshableView();
	}

	@Test
	public void aModelsListShowsItsCarsAndAColourNarrowsIt() {
		// Per the checks below, 中东版 has two cars, both with classid 111, and only car 1002 of them
		// is white.
		FindCarHomePageActivity page = openModel("奥迪", "Q7", "Q7 3.0T 中东版");
		ListView cars = list(page);
		await("the model's cars", () -> cars(cars).size() == 2);
		for (SearchDetailCar c : cars(cars)) {
			assertEquals("111", c.getClassid());
		}
		// The colour filter opens a popup. Its content view is read once and reused on the second
		// opening further down.
		tap(page.findViewById(R.id.color).findViewById(R.id.itemContent));
		android.view.View pop = page.popColor.getContentView();
		// After 白色 is picked in the first list, rb_color2 switches to the second list, so
		// lv_colorpop1 shows and lv_colorpop hides.
		pick(pop.findViewById(R.id.lv_colorpop), "白色", o -> "白色".equals(((BaseColorInfo) o).getName()));
		tap(pop.findViewById(R.id.rb_color2));
		assertTrue(pop.findViewById(R.id.lv_colorpop1).isShown());
		assertFalse(pop.findViewById(R.id.lv_colorpop).isShown());
		tap(pop.findViewById(R.id.btn_Ok));
		// The stored filter puts the ¤ separator after each chosen colour, so one colour gives 白色
		// followed by one ¤.
		assertEquals("白色\u00a4", page.mApp.getFilterColorValue());
		await("the white car", () -> cars(cars).size() == 1);
		assertEquals("1002", cars(cars).get(0).getId());

		// Reopening the popup and tapping color_btn clears the colour filter, which brings back
		// both cars.
		tap(page.findViewById(R.id.color).findViewById(R.id.itemContent));
		tap(pop.findViewById(R.id.color_btn));
		await("both again", () -> cars(cars).size() == 2);
	}

	/** In the tabs, 返回 on a model's car list brings back the brands, and another brand can be picked. */
	@Test
	public void backOnTheCarListBringsBackTheBrands() {
		// Each round starts from the activity the tab group hosts now, so the second brand is
		// picked on the brand screen that the first round's 返回 brought back.
		TabActivityGroup tabs = Robolectric.buildActivity(TabActivityGroup.class).setup().get();
		for (String[] model : new String[][] { { "奥迪", "Q7", "Q7 3.0T 中东版", "1001" }, { "宝马", "X5", "X5 3.0T 美规", "2001" } }) {
			Activity brands = tabs.getLocalActivityManager().getCurrentActivity();
			pickModel(brands, model[0], model[1], model[2]);
			// The pick starts a new TabActivityGroup whose current child is the car page, and the
			// loop keeps that group for the next step.
			tabs = (TabActivityGroup) next(brands);
			FindCarHomePageActivity page = (FindCarHomePageActivity) tabs.getLocalActivityManager().getCurrentActivity();
			// Each model's expected id, 1001 or 2001, proves the list belongs to this round's
			// model and not to the one before.
			await("the model's cars", () -> ids(list(page)).contains(model[3]));
			click(page, R.id.leftButton);
			// leftButton finishes the car page and starts another tab group whose current activity
			// must again be the brand screen.
			assertTrue(page.isFinishing());
			tabs = (TabActivityGroup) next(page);
			assertEquals(FindCarHomeBrandActivity.class, tabs.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}

	@Test
	public void aModelWithoutCarsShowsTheEmptyPage() {
		// 加版 has no cars, so the list's empty view must be both set and showing.
		FindCarHomePageActivity page = openModel("奥迪", "Q7", "Q7 3.0T 加版");
		await("the empty view", () -> list(page).getEmptyView() != null && list(page).getEmptyView().isShown());
	}

	/**
	 * With no model it opens the 中东版 list. Otherwise model holds brand, series and model, in that
	 * order. It waits for at least one car, taps the row whose id matches and builds the detail
	 * from the intent the page started.
	 */
	private CarDetailInfoFindCarActivity openDetail(String carId, String... model) {
		FindCarHomePageActivity page = model.length == 0 ? openModel("奥迪", "Q7", "Q7 3.0T 中东版") : openModel(model[0], model[1], model[2]);
		ListView cars = list(page);
		await("the model's cars", () -> cars(cars).size() > 0);
		pick(cars, carId, o -> o instanceof SearchDetailCar && ((SearchDetailCar) o).getId().equals(carId));
		Intent detail = shadowOf(page).getNextStartedActivity();
		return Robolectric.buildActivity(CarDetailInfoFindCarActivity.class, detail).setup().get();
	}

	@Test
	public void theDetailShowsTheChosenCarAndItsPhotosLarge() {
		CarDetailInfoFindCarActivity detail = openDetail("1001");
		await("the car's VIN", () -> texts(detail).contains("WAU11111111111111"));
		// Besides the VIN, the server's statistics log must record a page view for car 1001, which
		// shows the detail also reported the visit.
		await("the view counted", () -> server.statistics.contains("StatisticsDataForPage:1:0:1001"));
		com.eltenex.car.view.PicGallery photos = detail.findViewById(R.id.gallery_home);
		await("the photos", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 4);
		// Clicking position 1 of the four photos must pass position 1 on. The large-photo screen
		// then shows the same four and selects that item.
		photos.performItemClick(photos, 1, 1);
		Intent large = shadowOf(detail).getNextStartedActivity();
		assertEquals(1, large.getIntExtra("position", -1));
		PhotoLarge2Activity page = Robolectric.buildActivity(PhotoLarge2Activity.class, large).setup().get();
		android.widget.Gallery gallery = page.findViewById(R.id.gallery);
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	/**
	 * Reads the car's guanzu flag straight from the service as user 1, without any screen. Type 3
	 * in parseJson gives DetailInfoCar rows, as the cast needs, and the follow test reads 1 as
	 * followed and 0 as not.
	 */
	private String guanzu(String carId) {
		HashMap<String, String> p = new HashMap<>();
		p.put("cId", carId);
		p.put("userId", "1");
		String json = NetworkProgressUtils.getInstance().getWebservicesByData("http://www.carmarket.example/",
				"GetCarInfoByCarId", "http://www.carmarket.example/GetCarInfoByCarId",
				"http://app.carmarket.example/AppService.asmx", p).toString();
		return ((com.eltenex.car.domain.DetailInfoCar) NetworkProgressUtils.getInstance().parseJson(json, "table", 3, false)
				.get(0)).getGuanzu();
	}

	@Test
	public void followThenUnfollowACar() {
		loginAsDealer1();
		CarDetailInfoFindCarActivity detail = openDetail("2001", "宝马", "X5", "X5 3.0T 美规");
		await("the car", () -> texts(detail).contains("真皮座椅"));
		// itemBtn3 toggles the follow. This first click follows, and the second click further
		// down, on this same detail, unfollows.
		click(detail, R.id.itemBtn3);
		await("followed", () -> toast().contains("关注该车成功"));
		assertEquals("1", guanzu("2001"));

		// Another model's list is opened between the follow and the unfollow, and it must still
		// show its own two cars.
		FindCarHomePageActivity other = openModel("奥迪", "Q7", "Q7 3.0T 中东版");
		await("another model's cars", () -> cars(list(other)).size() == 2);
		// With isAttention true, CostHomePageActivity must list exactly the followed car 2001, and
		// tapping that row opens its detail.
		Intent mine = new Intent().putExtra("isAttention", true);
		CostHomePageActivity followed = Robolectric.buildActivity(CostHomePageActivity.class, mine).setup().get();
		ListView rows = ((PullToRefreshListView) followed.findViewById(R.id.list1)).getRefreshableView();
		await("the followed car", () -> cars(rows).size() == 1);
		assertEquals("2001", cars(rows).get(0).getId());
		pick(rows, "the followed car", o -> o instanceof SearchDetailCar);
		CarDetailInfoFindCarActivity itsDetail = Robolectric
				.buildActivity(CarDetailInfoFindCarActivity.class, shadowOf(followed).getNextStartedActivity()).setup().get();
		await("its detail", () -> texts(itsDetail).contains("真皮座椅"));

		// The unfollow goes to the first detail screen, which is still alive after the later
		// screens were built, and the server flag must drop back to 0.
		click(detail, R.id.itemBtn3);
		await("unfollowed", () -> toast().contains("成功取消关注此车"));
		assertEquals("0", guanzu("2001"));
	}

	@Test
	public void callTheSellerThenShareTheCar() {
		loginAsDealer1();
		CarDetailInfoFindCarActivity detail = openDetail("2001", "宝马", "X5", "X5 3.0T 美规");
		await("the car", () -> texts(detail).contains("真皮座椅"));
		// itemBtn1 starts the call screen with the seller's number. Its exitBtn0 then starts an
		// ACTION_CALL intent on a tel: URI of the same number.
		click(detail, R.id.itemBtn1);
		Intent tell = shadowOf(detail).getNextStartedActivity();
		assertEquals("13800000002", tell.getStringExtra("telNumber"));
		TellPhoneActivity phone = Robolectric.buildActivity(TellPhoneActivity.class, tell).setup().get();
		click(phone, R.id.exitBtn0);
		Intent call = shadowOf(phone).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		// rightButton starts the share screen with SMS text that names the brand. There,
		// shareButton1 reports success by a toast.
		click(detail, R.id.rightButton);
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertTrue(share.getStringExtra("smsText").contains("宝马"));
		CarInfoShareWayActivity way = Robolectric.buildActivity(CarInfoShareWayActivity.class, share).setup().get();
		click(way, R.id.shareButton1);
		await("shared", () -> toast().contains("分享成功"));
	}

	/**
	 * Car ids in list order, taken from the SearchDetailCar rows only.
	 */
	static ArrayList<String> ids(ListView list) {
		ArrayList<String> ids = new ArrayList<>();
		for (SearchDetailCar c : cars(list)) {
			ids.add(c.getId());
		}
		return ids;
	}

	/** Ten more cars of the model, from dealer 2, priced 110 to 119, so that its list has two pages. */
	static void tenMoreCars() {
		for (int i = 0; i < 10; i++) {
			HashMap<String, String> p = new HashMap<>();
			p.put("userId", "2");
			// seriesId 111 matches the classid that the model's own cars carry, which is what puts
			// these ten in the 中东版 list beside its two cars.
			p.put("seriesId", "111");
			p.put("title", "外黑内黑");
			p.put("outerExteriorID", "1");
			p.put("innerColorID", "1");
			// The price runs from 110 for i = 0 up to 119 for i = 9.
			p.put("press", String.valueOf(110 + i));
			NetworkProgressUtils.getInstance().getWebservicesByData("http://www.carmarket.example/", "AddCarsByCustom",
					"http://www.carmarket.example/AddCarsByCustom", "http://app.carmarket.example/AppService.asmx", p);
		}
	}

	/** Tab 0's list of the model with twelve cars, pulled up to its second page. */
	private static FindCarHomePageActivity twoPages() {
		tenMoreCars();
		FindCarHomePageActivity page = openModel("奥迪", "Q7", "Q7 3.0T 中东版");
		// A page holds ten rows, so the first load shows 10 of the 12 cars and the pull-up appends
		// the other 2.
		await("page 1", () -> cars(list(page)).size() == 10);
		pullUp(page.findViewById(R.id.list1));
		await("page 2", () -> cars(list(page)).size() == 12);
		return page;
	}

	@Test
	public void aCarOnTheSecondPageOpensItsOwnDetail() {
		FindCarHomePageActivity page = twoPages();
		// The pick searches all 12 rows after the pull-up, and the detail built from the started
		// intent must still be 1001's, checked by its VIN.
		pick(list(page), "1001", o -> o instanceof SearchDetailCar && ((SearchDetailCar) o).getId().equals("1001"));
		CarDetailInfoFindCarActivity detail = Robolectric
				.buildActivity(CarDetailInfoFindCarActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		await("the car's VIN", () -> texts(detail).contains("WAU11111111111111"));
	}

	@Test
	public void thePriceButtonSortsUpThenDownFromPageOne() {
		FindCarHomePageActivity page = twoPages();
		ListView cars = list(page);
		android.widget.Button price = page.findViewById(R.id.port).findViewById(R.id.itemContent);
		// The first tap sorts by price upward and reloads from page one, so the list is back to 10
		// rows led by 1001, 1002 and 5000.
		tap(price);
		await("cheapest first", () -> ids(cars).size() == 10 && ids(cars).subList(0, 3).equals(java.util.List.of("1001", "1002", "5000")));
		// The second tap reverses the order, and again only page one is shown, now with 5009
		// first.
		tap(price);
		await("dearest first", () -> ids(cars).size() == 10 && ids(cars).get(0).equals("5009"));
	}

	/** 不限 and 取消 drop the configurations ticked before: the next pick is sent alone. */
	@Test
	public void aConfigurationAfterUnrestrictedOrCancelIsSentAlone() {
		FindCarHomePageActivity page = openModel("奥迪", "Q7", "Q7 3.0T 中东版");
		ListView cars = list(page);
		android.view.View button = page.findViewById(R.id.config).findViewById(R.id.itemContent);
		await("both cars", () -> ids(cars).size() == 2);
		// The third argument is the control tapped before the pick: 0 here, config_btn next,
		// btn_config_cancel last. If 运动套装 stayed ticked, 导航 would have to match a car with both,
		// yet only 1002 is expected.
		configure(button, page.popConfig, 0, R.id.rb_config1, R.id.lv_configpop1, "运动套装");
		await("运动套装", () -> ids(cars).equals(java.util.List.of("1001")));
		configure(button, page.popConfig, R.id.config_btn, R.id.rb_config2, R.id.lv_configpop2, "导航");
		await("导航 alone", () -> ids(cars).equals(java.util.List.of("1002")));
		configure(button, page.popConfig, R.id.btn_config_cancel, R.id.rb_config1, R.id.lv_configpop1, "运动套装");
		await("运动套装 alone", () -> ids(cars).equals(java.util.List.of("1001")));
	}
}
