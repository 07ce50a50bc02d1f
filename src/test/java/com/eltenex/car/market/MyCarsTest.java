/*
 * Tests the screens where a logged-in dealer manages their own cars. It covers publishing through
 * the multi-step form, listing, editing, deleting and sharing their cars, the hourly batch
 * refresh, their brands and custom models. publish fills the form row by row: a row tap opens a
 * picker taken with next, the form is paused and resumed after each picker, and rightButton
 * submits at the end. Dealer 1 starts with three listings, including 1002 and 1003, so one
 * published car makes four.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.MyPublishCarInfo;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class MyCarsTest extends AppTest {

	/** Types into the input of the form row whose hint is given. */
	static void typeInRow(ListView form, String hint, String text) {
		// The layout is done first so the rows exist as child views. Only those children are
		// searched, and a hint that none of them shows fails the test.
		layout(form);
		for (int i = 0; i < form.getChildCount(); i++) {
			View v = form.getChildAt(i).findViewById(R.id.itemContent);
			// String.valueOf turns a null hint into the text null, so rows without a hint are
			// skipped rather than causing a throw.
			if (v instanceof android.widget.EditText && hint.equals(String.valueOf(((TextView) v).getHint()))) {
				((TextView) v).setText(text);
				return;
			}
		}
		throw new AssertionError("no input in the form");
	}

	/** My listings as MyCarMarketActivity shows them: the car ids. */
	static ArrayList<String> listings(MyCarMarketActivity market) {
		// Only Car rows count. Before an adapter exists the result is empty, so await can check it
		// early.
		ListView list = ((PullToRefreshListView) market.findViewById(R.id.list1)).getRefreshableView();
		ArrayList<String> ids = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Car) {
				ids.add(((Car) list.getAdapter().getItem(i)).getId());
			}
		}
		return ids;
	}

	static ArrayList<String> prices(MyCarMarketActivity market) {
		ListView list = ((PullToRefreshListView) market.findViewById(R.id.list1)).getRefreshableView();
		ArrayList<String> prices = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof MyPublishCarInfo) {
				// getPress is the price as the server stores it; a typed 12.5, for example, comes
				// back as 12.50.
				prices.add(((MyPublishCarInfo) list.getAdapter().getItem(i)).getPress());
			}
		}
		return prices;
	}

	static MyCarMarketActivity market() {
		// userId and workUnit of 1 open dealer 1's listings.
		Intent intent = new Intent().putExtra("userId", "1").putExtra("workUnit", "1");
		return Robolectric.buildActivity(MyCarMarketActivity.class, intent).setup().get();
	}

	/** Tab 5: the type, state, price and colours, then 完成. */
	private void publish(String series, String model, String price) {
		publish(MyNavCarPublishActivity.class, "价格(不输为电议)", series, model, price, false);
	}

	/**
	 * The camera answers with a picture in the file that the screen names for it. (Robolectric can't
	 * start the camera intent, so the answer is handed to the screen as Android hands it back.)
	 */
	private static void takePhoto(PublishCarPickPhotoActivity pick, int button) {
		// The click names the file; the answer is then delivered, and the screen compresses the
		// picture into the app's shared list of image paths.
		click(pick, button);
		photo(pick, new java.io.File(PublishCarPickPhotoActivity.IMG_CACHE_PATH, "car_add_tmp_pic"));
		// A non-empty list proves only the first picture, so the caller waits for four once all
		// buttons are done.
		await("compressed", () -> pick.mApp.getAllImgPaths().size() > 0);
	}

	/**
	 * Each shorter overload passes false or null for the options it leaves out, so all of them end
	 * in the eight-argument form.
	 */
	static void publish(Class<? extends Activity> screen, String priceHint, String series, String model, String price) {
		publish(screen, priceHint, series, model, price, false);
	}

	static void publish(Class<? extends Activity> screen, String priceHint, String series, String model, String price,
			boolean photos) {
		publish(screen, priceHint, series, model, price, photos, null);
	}

	static void publish(Class<? extends Activity> screen, String priceHint, String series, String model, String price,
			boolean photos, String[] customColour) {
		publish(screen, priceHint, series, model, price, photos, customColour, null);
	}

	/** With typedConfig, the configuration is typed after 自定义配置 instead of picked. */
	static void publish(Class<? extends Activity> screen, String priceHint, String series, String model, String price,
			boolean photos, String[] customColour, String typedConfig) {
		// The controller is kept so that the form can be paused and resumed after each picker, as
		// on a real return from it.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
		Activity form = c.get();
		ListView list1 = form.findViewById(R.id.list1);
		// Rows are found by the id value in each row's map: typeAndStatus opens the brand pickers,
		// carState the state screen, color and insideColor the colour lists.
		pick(list1, "车源类型", map("id", "typeAndStatus"));
		Activity brands = next(form);
		pickModel(brands, "奥迪", series, model);
		c.pause().resume();
		pick(list1, "车源状态", map("id", "carState"));
		// The state screen is confirmed with its default choice.
		click(next(form), R.id.btn_Ok);
		c.pause().resume();
		// The price goes into the row whose hint is priceHint, since the hint differs between the
		// publishing screens.
		typeInRow(list1, priceHint, price);
		pick(list1, "外饰颜色", map("id", "color"));
		Activity exterior = next(form);
		// Without customColour a preset 银色 is picked. With it, 自定义 opens an input where index 0 is
		// the full colour name and index 1 the short name.
		if (customColour == null) {
			pick(inner(exterior.findViewById(R.id.list1)), "银色", map("name", "银色"));
		} else {
			pick(inner(exterior.findViewById(R.id.list1)), "自定义", map("name", "自定义"));
			Activity input = next(exterior);
			type(input, R.id.ed_color, customColour[0]);
			type(input, R.id.ed_color_jiancheng, customColour[1]);
			click(input, R.id.exitBtn0);
		}
		c.pause().resume();
		pick(list1, "内饰颜色", map("id", "insideColor"));
		pick(inner(next(form).findViewById(R.id.list1)), "棕色", map("name", "棕色"));
		c.pause().resume();
		// With photos, the 图片 row in list3 opens the photo screen, all four buttons are used, and
		// rightButton confirms.
		if (photos) {
			pick(form.findViewById(R.id.list3), "图片", map("id", "photo"));
			PublishCarPickPhotoActivity pick = (PublishCarPickPhotoActivity) next(form);
			for (int button : new int[] {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4}) {
				takePhoto(pick, button);
			}
			await("four photos", () -> pick.mApp.getAllImgPaths().size() == 4);
			click(pick, R.id.rightButton);
			c.pause().resume();
		}
		pick(form.findViewById(R.id.list2), "车源配置", map("id", "peizhi"));
		Activity config = next(form);
		ListView suits = config.findViewById(R.id.list1);
		// The configuration screen lists two suites.
		await("the configurations", () -> suits.getAdapter() != null && suits.getAdapter().getCount() == 2);
		if (typedConfig == null) {
			layout(suits);
			// Without typedConfig the first suite is ticked, the one that later shows as 运动套装 in
			// the listing.
			tap(suits.getChildAt(0));
			click(config, R.id.rightButton);
		} else {
			// btn_chooseOther opens a free-text input instead, and exitBtn0 confirms what was
			// typed.
			click(config, R.id.btn_chooseOther);
			Activity input = next(config);
			type(input, R.id.ed_contnet, typedConfig);
			click(input, R.id.exitBtn0);
		}
		c.pause().resume();
		// rightButton on the form submits the car.
		click(form, R.id.rightButton);
	}

	@Test
	public void aTypedConfigurationIsPublished() {
		loginAsDealer1();
		publish(MyNavCarPublishActivity.class, "价格(不输为电议)", "Q7", "Q7 3.0T 加版", "95", false, null, "全景天窗");
		// The typed configuration must show on the listing, which has grown to four cars.
		await("published", () -> "发布成功".equals(dialogMessage()));
		MyCarMarketActivity market = market();
		await("the new car", () -> listings(market).size() == 4);
		assertTrue(texts(market).contains("全景天窗"));
	}

	/** Opens the picker that the button starts, taps the row and hands the answer back. */
	private static void choose(Activity from, int button, int list, java.util.function.Predicate<Object> item) {
		// These pickers start with a request for a result. The request intent is read with peek
		// before next, and the picker's result intent is handed back with RESULT_OK.
		click(from, button);
		Intent ask = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity picker = next(from);
		pick(picker.findViewById(list), "the choice", item);
		shadowOf(from).receiveResult(ask, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void anotherBrandDropsTheSeriesChosenBefore() {
		loginAsDealer1();
		MyCarMarketActivity market = market();
		await("my cars", () -> listings(market).size() == 3);
		// 奥迪 narrows dealer 1's three cars to two, and Q7 then picks a series under it.
		choose(market, R.id.pinpaiButton, R.id.typeCarLists, car("奥迪"));
		await("奥迪's cars", () -> listings(market).size() == 2);
		choose(market, R.id.xilieButton, R.id.list1, car("Q7"));
		// Picking 丰田 afterwards must drop the Q7 series, or its own car 1003 would be filtered
		// out.
		choose(market, R.id.pinpaiButton, R.id.typeCarLists, car("丰田"));
		await("丰田's car", () -> listings(market).equals(java.util.List.of("1003")));
	}

	@Test
	public void aPublishedCarShowsInMyListings() {
		loginAsDealer1();
		publish("Q7", "Q7 3.0T 加版", "96");
		await("published", () -> "发布成功".equals(dialogMessage()));
		MyCarMarketActivity market = market();
		await("the new car", () -> listings(market).size() == 4);
		assertTrue(prices(market).contains("96"));
		assertTrue(texts(market).contains("运动套装"));
		// The configuration picked for the car leaves tab 0's own configuration filter as it was.
		FindCarHomePageActivity page = BrowseTest.openModel("奥迪", "Q7", "Q7 3.0T 中东版");
		await("找车's list unfiltered", () -> BrowseTest.ids(BrowseTest.list(page)).size() == 2);
	}

	@Test
	public void publishingWithNoModelIsRefused() {
		loginAsDealer1();
		MyNavCarPublishActivity form = Robolectric.buildActivity(MyNavCarPublishActivity.class).setup().get();
		// Submitting the empty form is refused by toast, and the listing count stays at three.
		click(form, R.id.rightButton);
		await("refused", () -> toast().equals("没有确定车源类型或车源系列，不能发布车源"));
		MyCarMarketActivity market = market();
		await("my cars", () -> listings(market).size() == 3);
	}

	/** The page of a detail pager that is showing. */
	static View page(Activity detail) {
		// Returns the child whose left edge equals the pager's scroll offset, which is the page in
		// view; for example, with scrollX 0 it is the child at left 0.
		android.view.ViewGroup pager = detail.findViewById(R.id.vpWaCheckBill);
		layout(pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// With no child at the scroll offset, the loop ends and the test fails.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shows");
	}

	/** My listings, then the chosen car's detail. */
	private CarDetailInfoMyCarActivity myCar(String carId) {
		// 编辑 on screen marks the owner's detail as loaded.
		MyCarMarketActivity market = market();
		await("my cars", () -> listings(market).contains(carId));
		ListView list = ((PullToRefreshListView) market.findViewById(R.id.list1)).getRefreshableView();
		pick(list, carId, o -> o instanceof Car && ((Car) o).getId().equals(carId));
		CarDetailInfoMyCarActivity detail = Robolectric
				.buildActivity(CarDetailInfoMyCarActivity.class, shadowOf(market).getNextStartedActivity()).setup().get();
		await("the car", () -> texts(detail).contains("编辑"));
		return detail;
	}

	@Test
	public void aReturnAfterTheSecondPageListsEachCarOnce() {
		BrowseTest.tenMoreCars();
		// Dealer 2 logs in here, and with tenMoreCars it has 12 cars, one page of 10 plus 2.
		LoginAndRegistActivity a = login("13800000002", "123456");
		await("login", () -> a.isFinishing() && loggedIn());
		ActivityController<MyCarMarketActivity> c = Robolectric.buildActivity(MyCarMarketActivity.class,
				new Intent().putExtra("userId", "2").putExtra("workUnit", "1")).setup();
		MyCarMarketActivity market = c.get();
		await("page 1", () -> listings(market).size() == 10);
		pullUp(market.findViewById(R.id.list1));
		await("page 2", () -> listings(market).size() == 12);
		c.pause().resume();
		// After the resume, page one must again hold 10 distinct ids, so the reload replaced the
		// two pages rather than adding to them.
		await("page 1 again", () -> listings(market).size() == 10 && new java.util.HashSet<>(listings(market)).size() == 10);
	}

	@Test
	public void anEditChangesTheListing() {
		loginAsDealer1();
		CarDetailInfoMyCarActivity detail = myCar("1003");
		// The edit button sits on the pager page that is in view, so the page, not the activity,
		// is searched.
		tap(page(detail).findViewById(R.id.rightButton));
		// The test waits until an intent has been started before taking it.
		await("the edit screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
		ActivityController<MyCarUpdatePublishActivity> c = Robolectric.buildActivity(MyCarUpdatePublishActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		MyCarUpdatePublishActivity edit = c.get();
		typeInRow(edit.findViewById(R.id.list1), "请输入价格", "79");
		pick(edit.findViewById(R.id.list1), "车源状态", map("id", "carState"));
		Activity state = next(edit);
		// rb_qihuo selects a state that carries a date. DatePicker months count from zero, so
		// month 2 is stored as 03 and qhtime ends in -03-15.
		tap(state.findViewById(R.id.rb_qihuo));
		((android.widget.DatePicker) state.findViewById(R.id.datePicker)).updateDate(2027, 2, 15);
		click(state, R.id.btn_Ok);
		c.pause().resume();
		click(edit, R.id.rightButton);
		await("saved", () -> "修改成功".equals(dialogMessage()));
		MyCarMarketActivity market = market();
		await("the new price", () -> prices(market).contains("79"));
		// The old price 75 must be gone, so the edit replaced the listing's price rather than
		// adding a row.
		assertTrue(!prices(market).contains("75"));
		ListView list = ((PullToRefreshListView) market.findViewById(R.id.list1)).getRefreshableView();
		// The edited car is found by its name 外银内棕 and not by its id.
		MyPublishCarInfo edited = (MyPublishCarInfo) list.getAdapter().getItem(row(list, car("外银内棕")));
		assertEquals("2027-03-15", edited.getQhtime());
	}

	@Test
	public void aDecimalPriceEditIsSavedAndTwoPointsAreRefused() {
		loginAsDealer1();
		CarDetailInfoMyCarActivity detail = myCar("1003");
		tap(page(detail).findViewById(R.id.rightButton));
		await("the edit screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
		MyCarUpdatePublishActivity edit = Robolectric.buildActivity(MyCarUpdatePublishActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// 1..2 has two points and is refused by a dialog. The 12.5 typed next is saved and listed
		// as 12.50.
		typeInRow(edit.findViewById(R.id.list1), "请输入价格", "1..2");
		click(edit, R.id.rightButton);
		await("refused", () -> "请输入正确的价格或电议".equals(dialogMessage()));
		typeInRow(edit.findViewById(R.id.list1), "请输入价格", "12.5");
		click(edit, R.id.rightButton);
		await("saved", () -> "修改成功".equals(dialogMessage()));
		MyCarMarketActivity market = market();
		await("the new price", () -> prices(market).contains("12.50"));
	}

	@Test
	public void aDeleteRemovesTheListing() {
		loginAsDealer1();
		CarDetailInfoMyCarActivity detail = myCar("1002");
		// A second detail of the same car is opened before the delete.
		CarDetailInfoMyCarActivity again = myCar("1002");
		// itemBtn2 on the owner's page is 删除.
		View delete = page(detail).findViewById(R.id.itemBtn2);
		assertEquals("删除", ((TextView) delete).getText().toString());
		tap(delete);
		await("deleted", () -> detail.isFinishing());
		MyCarMarketActivity market = market();
		await("my cars", () -> listings(market).size() == 2);
		assertTrue(!listings(market).contains("1002"));

		// Deleting from the second detail finds the car already gone, so a failure toast shows and
		// that screen stays open.
		tap(page(again).findViewById(R.id.itemBtn2));
		await("refused", () -> toast().equals("操作失败，请稍候再试"));
		assertFalse(again.isFinishing());
	}

	@Test
	public void theSecondBatchRefreshWaitsForTheHourlyAlarm() {
		loginAsDealer1();
		MyCarMarketActivity market = market();
		// The listing screen starts TimerService. Robolectric records started services without
		// running them, so the test builds and starts it itself.
		Intent service = shadowOf(market).getNextStartedService();
		assertEquals(com.eltenex.car.service.TimerService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(com.eltenex.car.service.TimerService.class, service).create().startCommand(0, 1);

		// The first refresh succeeds, and a second one within the hour is refused by a dialog.
		click(market, R.id.reflushButton);
		await("refreshed", () -> toast().equals("刷新成功"));
		click(market, R.id.reflushButton);
		await("refused", () -> dialogMessage().contains("每小时只能使用一次"));

		android.app.AlarmManager alarms = (android.app.AlarmManager) market.getSystemService(android.content.Context.ALARM_SERVICE);
		// The service has scheduled a repeating alarm with an hourly interval.
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm hourly = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(android.app.AlarmManager.INTERVAL_HOUR, hourly.interval);
		// Reopening the screen and running the service again must neither add a second alarm nor
		// move the first one's trigger time.
		MyCarMarketActivity reopened = market();
		Robolectric.buildService(com.eltenex.car.service.TimerService.class, shadowOf(reopened).getNextStartedService()).create()
				.startCommand(0, 1);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(hourly.triggerAtTime, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		try {
			// Firing the alarm by hand must mark refresh as allowed again in the saved reflush
			// state, which readObject reads back.
			hourly.operation.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		await("allowed again", () -> {
			Object state = market.readObject("reflush");
			return state != null && ((com.eltenex.car.domain.ReflushStateInfo) state).isReflush();
		});
		// The earlier 刷新成功 toast is cleared, so the next await can only match a new one.
		org.robolectric.shadows.ShadowToast.reset();
		click(market, R.id.reflushButton);
		await("refreshed again", () -> toast().equals("刷新成功"));
	}

	@Test
	public void aBrandAddedToMyBrandsShowsInTheTypeList() {
		loginAsDealer1();
		MyCarAddOperateActivity mine = Robolectric.buildActivity(MyCarAddOperateActivity.class).setup().get();
		ListView brands = mine.findViewById(R.id.my_car_operate_lv);
		await("all brands", () -> row(brands, car("宝马")) >= 0);
		layout(brands);
		// row gives 宝马's adapter position. Only visible rows have child views, so the child index
		// is that position minus the first visible position.
		int row = row(brands, car("宝马"));
		tap(brands.getChildAt(row - brands.getFirstVisiblePosition()).findViewById(R.id.itemBtn));
		// Once added, the same adapter row reads coll 1.
		await("added", () -> "1".equals(((Car) brands.getAdapter().getItem(row)).getColl()));
		click(mine, R.id.leftButton);
		assertTrue(mine.isFinishing());

		// The type list built afterwards must include 宝马.
		MyCarOperateBrandActivity types = Robolectric.buildActivity(MyCarOperateBrandActivity.class).setup().get();
		ListView list = types.findViewById(R.id.typeCarLists);
		await("宝马 in my types", () -> row(list, car("宝马")) >= 0);
	}

	@Test
	public void aCustomModelCanThenBeChosen() {
		loginAsDealer1();
		// The extras give the brand and series that the custom model is added under.
		Intent custom = new Intent().putExtra("inputTitle", "自定义型号").putExtra("inputPinPai", "奥迪")
				.putExtra("pinPaiId", "1").putExtra("inputXiLie", "Q7").putExtra("xiLieId", "11");
		CustomActivity form = Robolectric.buildActivity(CustomActivity.class, custom).setup().get();
		click(form, R.id.btnCustomXingHao);
		click(form, R.id.input_xinghao);
		// input_xinghao asks for a result, so the typed model name is handed back as in choose.
		Intent ask = shadowOf(form).peekNextStartedActivityForResult().intent;
		InputCustomActivity input = (InputCustomActivity) next(form);
		type(input, R.id.ed_contnet, "Q7 3.0T 美规");
		click(input, R.id.exitBtn0);
		shadowOf(form).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
		click(form, R.id.rightButton);
		await("added", () -> form.isFinishing());
		// Saving finishes the screen and leaves the new model as the app's current series car.
		assertEquals("Q7 3.0T 美规", form.mApp.getmSeriesCar().getName());

		MyCarBrandActivity brands = Robolectric.buildActivity(MyCarBrandActivity.class).setup().get();
		// The custom model can then be found among 奥迪 Q7's models on the brand screen.
		pickModel(brands, "奥迪", "Q7", "Q7 3.0T 美规");
		assertEquals("Q7 3.0T 美规", brands.mApp.getmSeriesCar().getName());
	}

	@Test
	public void aCarPublishedWithPhotosShowsThemFromTheServer() {
		loginAsDealer1();
		publish(MyNavCarPublishActivity.class, "价格(不输为电议)", "Q7", "Q7 3.0T 加版", "97", true);
		await("published", () -> "发布成功".equals(dialogMessage()));
		// Clearing dialogs keeps the second await from matching the first 发布成功.
		org.robolectric.shadows.ShadowAlertDialog.reset();
		publish(MyNavCarPublishActivity.class, "价格(不输为电议)", "Q7", "Q7 3.0T 加版", "98", true);
		await("published again", () -> "发布成功".equals(dialogMessage()));
		MyCarMarketActivity market = market();
		await("the new cars", () -> listings(market).size() == 5);
		// The first listing is a car just published with photos, as the four image URLs below
		// require.
		String id = listings(market).get(0);
		java.util.HashMap<String, String> p = new java.util.HashMap<>();
		p.put("cId", id);
		p.put("userId", "1");
		String json = com.eltenex.car.common.NetworkProgressUtils.getInstance().getWebservicesByData("http://www.carmarket.example/",
				"GetCarInfoByCarId", "http://www.carmarket.example/GetCarInfoByCarId", "http://app.carmarket.example/AppService.asmx", p)
				.toString();
		String img = ((com.eltenex.car.domain.DetailInfoCar) com.eltenex.car.common.NetworkProgressUtils.getInstance()
				.parseJson(json, "table", 3, false).get(0)).getImg();
		// The detail's img holds the photo URLs joined by ;, four for four photos.
		String[] urls = img.split(";");
		assertEquals(4, urls.length);
		// The last URL must still return an image stream from the server.
		await("the photos served back", () -> com.eltenex.car.common.NetworkProgressUtils.getInstance().getImageStream(urls[3]) != null);
	}

	@Test
	public void shareSeveralOfMyCars() {
		loginAsDealer1();
		MyCarShareActivity share = Robolectric.buildActivity(MyCarShareActivity.class).setup().get();
		ListView cars = share.findViewById(R.id.my_car_share_lv);
		await("my cars", () -> cars.getAdapter() != null && cars.getAdapter().getCount() == 3);
		// Sharing with nothing selected asks for a choice by toast.
		click(share, R.id.rightButton);
		assertEquals("请选择分享的车辆", toast());
		// selectAll ticks all three cars, so the SMS text includes the 丰田 car.
		click(share, R.id.selectAll);
		click(share, R.id.rightButton);
		Intent way = shadowOf(share).getNextStartedActivity();
		assertTrue(way.getStringExtra("smsText").contains("丰田"));
		CarInfoShareWayActivity channels = Robolectric.buildActivity(CarInfoShareWayActivity.class, way).setup().get();
		// shareButton4 finishes the share screen.
		click(channels, R.id.shareButton4);
		await("shared to QQ", () -> channels.isFinishing());
	}

	@Test
	public void aCustomExteriorColourIsAddedAndPublished() {
		loginAsDealer1();
		// Index 0 is the custom name, and index 1 is its short form 珠.
		publish(MyNavCarPublishActivity.class, "价格(不输为电议)", "Q7", "Q7 3.0T 加版", "99", false, new String[] {"珍珠白", "珠"});
		await("published", () -> "发布成功".equals(dialogMessage()));
		MyCarMarketActivity market = market();
		await("the new car", () -> listings(market).size() == 4);
		ListView list = ((PullToRefreshListView) market.findViewById(R.id.list1)).getRefreshableView();
		// The listing's name is 外 plus the short exterior colour, then 内 plus the short interior
		// one, so 珠 and 棕 give 外珠内棕.
		assertEquals("外珠内棕", ((Car) list.getAdapter().getItem(1)).getName());
	}
}
