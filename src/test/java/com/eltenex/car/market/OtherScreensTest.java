/*
 * Opens screens that no other screen starts, each from an intent as Android would, and checks them
 * against the server's data: searches, brand and filter lists, recent views, QR sharing, password
 * reset, push messages, the older editors and pickers, and company registration. Lists are read
 * through their adapters with count and the inherited row and pick helpers. Detail screens are
 * built from the intent a list recorded as started. Picker chains move on through next, and a
 * screen started for a result is answered by peeking the request, running the child and passing
 * its result intent back with receiveResult. Tests needing a user's data first log in as dealer 1
 * or 2.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.SearchDetailCar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens of the app that no other screen starts, each opened by an intent as Android would. */
public class OtherScreensTest extends AppTest {

	/**
	 * Counts adapter items of the given type, so header, footer or other rows are skipped: a list
	 * holding a header and two cars gives 2 for SearchDetailCar. A null adapter gives 0 because
	 * the guard is re-checked on each pass.
	 */
	private static int count(ListView list, Class<?> type) {
		int n = 0;
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			n += type.isInstance(list.getAdapter().getItem(i)) ? 1 : 0;
		}
		return n;
	}

	/** Taps the car's row; the detail that opens shows that car. */
	private static void opensItsDetail(android.app.Activity from, ListView list, String id, String shown) {
		// Picks the row whose car has the given id, then builds the detail screen from the intent
		// that tap recorded and waits for the expected text.
		pick(list, id, o -> o instanceof SearchDetailCar && ((SearchDetailCar) o).getId().equals(id));
		CarDetailInfoFindCarActivity detail = Robolectric
				.buildActivity(CarDetailInfoFindCarActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		await("the detail of " + id, () -> texts(detail).contains(shown));
	}

	@Test
	public void keywordSearchFindsCars() {
		CarKeyWordActivity search = Robolectric.buildActivity(CarKeyWordActivity.class).setup().get();
		type(search, R.id.searchKey, "真皮座椅");
		click(search, R.id.searchButton1);
		ListView list = search.findViewById(R.id.list1);
		// Exactly one car matches the keyword; it must then be car 2001.
		await("the car with 真皮座椅", () -> count(list, SearchDetailCar.class) == 1);
		opensItsDetail(search, list, "2001", "真皮座椅");
	}

	/** The brand screen of 奥迪 (brand 1) with its two cars. */
	private static CarTypeInfoActivity audi() {
		// The carId extra selects brand 1, and the name extra is the brand name.
		Intent intent = new Intent().putExtra("carId", "1").putExtra("name", "奥迪");
		CarTypeInfoActivity cars = Robolectric.buildActivity(CarTypeInfoActivity.class, intent).setup().get();
		ListView list = ((com.eltenex.car.view.refresh.PullToRefreshListView) cars.findViewById(R.id.list1)).getRefreshableView();
		// Waits until both of the brand's cars are loaded before handing the screen back.
		await("奥迪's cars", () -> count(list, SearchDetailCar.class) == 2);
		return cars;
	}

	@Test
	public void aBrandsCarsNarrowByTheChosenColour() {
		CarTypeInfoActivity cars = audi();
		ListView list = ((com.eltenex.car.view.refresh.PullToRefreshListView) cars.findViewById(R.id.list1)).getRefreshableView();
		click(cars, R.id.rightButton);
		// The filter is started for a result; its request is peeked before next(cars) so the
		// answer can be matched.
		Intent ask = shadowOf(cars).peekNextStartedActivityForResult().intent;
		FilterTypeActivity filter = (FilterTypeActivity) next(cars);
		android.widget.GridView colours = filter.findViewById(R.id.list1);
		// Waits for the three colours to load before laying out the grid.
		await("the colours", () -> colours.getAdapter() != null && colours.getAdapter().getCount() == 3);
		layout(colours);
		// Taps the choice button in the second colour cell (index 1).
		tap(colours.getChildAt(1).findViewById(R.id.filterBtn));
		click(filter, R.id.confrim);
		shadowOf(cars).receiveResult(ask, android.app.Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		await("the white one", () -> count(list, SearchDetailCar.class) == 1);
		// Only car 1002 is left after the filter; row finds its adapter position by predicate.
		assertEquals("1002", ((SearchDetailCar) list.getAdapter().getItem(row(list, o -> o instanceof SearchDetailCar))).getId());
	}

	@Test
	public void aViewedCarIsListedAsRecentlyViewed() {
		CarTypeInfoActivity cars = audi();
		ListView list = ((com.eltenex.car.view.refresh.PullToRefreshListView) cars.findViewById(R.id.list1)).getRefreshableView();
		opensItsDetail(cars, list, "1001", "WAU11111111111111");
		await("recorded", () -> {
			// Opening a detail writes a row to the recent_view table; try-with-resources closes
			// the cursor on each poll.
			try (android.database.Cursor c = cars.mApp.getmDbHelper().getReadableDatabase().query("recent_view", null, null, null,
					null, null, null)) {
				return c.getCount() > 0;
			}
		});
		RecentViewActivity recent = Robolectric.buildActivity(RecentViewActivity.class).setup().get();
		// The recent-view screen must list the same car and open the same detail.
		opensItsDetail(recent, recent.findViewById(R.id.list1), "1001", "WAU11111111111111");
	}

	@Test
	public void dealerSearchByName() {
		FindDealerActivity search = Robolectric.buildActivity(FindDealerActivity.class).setup().get();
		type(search, R.id.searchKey, "津港");
		click(search, R.id.searchButton1);
		ListView list = search.findViewById(R.id.list1);
		await("one dealer", () -> count(list, DealerBaseInfo.class) == 1);
		// A search on part of a name finds only dealer 1.
		assertEquals("1", ((DealerBaseInfo) list.getAdapter().getItem(row(list, o -> o instanceof DealerBaseInfo))).getId());
	}

	@Test
	public void recommendTheAppByQrCode() throws Exception {
		MoreShareActivity share = Robolectric.buildActivity(MoreShareActivity.class).setup().get();
		click(share, R.id.shareButton01);
		// The SMS body from the first share button is kept to compare with the QR code.
		String sms = shadowOf(share).getNextStartedActivity().getStringExtra("sms_body");
		click(share, R.id.shareButton03);
		MoreShare2CodeActivity code = Robolectric
				.buildActivity(MoreShare2CodeActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
		ImageView image = code.findViewById(R.id.my2code);
		await("the QR code", () -> image.getDrawable() instanceof BitmapDrawable);
		android.graphics.Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// The bitmap's ARGB pixels are decoded with ZXing to recover the URL the code holds.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String url = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))))
				.getText();
		// The SMS ends with its download label followed by the QR code's URL, so both share routes
		// carry the same link.
		assertTrue(sms, sms.endsWith("下载地址：" + url));
	}

	@Test
	public void olderForgottenPasswordFlowSendsTheNewPassword() {
		ForgetTellActivity tell = Robolectric.buildActivity(ForgetTellActivity.class).setup().get();
		type(tell, R.id.txt_tell, "13800000001");
		click(tell, R.id.btn_submit);
		await("the code page", () -> shadowOf(tell).peekNextStartedActivity() != null);
		Intent toCode = shadowOf(tell).getNextStartedActivity();
		// An empty extra here means the code is sent by SMS only.
		assertEquals("the code goes by SMS only", "", toCode.getStringExtra("sendToTelphoneCheckCode"));
		ForgetGetCodeActivity code = Robolectric.buildActivity(ForgetGetCodeActivity.class, toCode).setup().get();
		// The server records each code it sends, keyed by phone number.
		type(code, R.id.txt_code, server.codes.get("13800000001"));
		click(code, R.id.btn_submit);
		await("sent", () -> dialogMessage().startsWith("重置后的密码已经发送"));
		login("13800000001", "123456");
		// After the reset, the old password 123456 must be refused.
		await("the old password refused", () -> toast().contains("用户名或密码错误"));

		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(forget, R.id.telephone, "13800000002");
		click(forget, R.id.getCheckCode);
		// Waits until the server has issued a code for the second number before typing it.
		await("a code", () -> server.codes.containsKey("13800000002"));
		type(forget, R.id.inputCheckCode, server.codes.get("13800000002"));
		click(forget, R.id.submit);
		await("the login screen", () -> shadowOf(forget).peekNextStartedActivity() != null);
		// The newer reset flow ends by starting the login screen.
		assertEquals(LoginAndRegistActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePushMessageScreenShowsTheNotification() {
		// JPush title and alert extras stand in for a delivered notification.
		Intent intent = new Intent().putExtra(cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_TITLE, "新车源")
				.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_ALERT, "奥迪Q7到港");
		MessagePushStateActivity push = Robolectric.buildActivity(MessagePushStateActivity.class, intent).setup().get();
		// The screen joins title and content in a fixed "Title : … Content : …" line.
		assertTrue(texts(push).contains("Title : 新车源  Content : 奥迪Q7到港"));
	}

	@Test
	public void boughtCarsLoadForTheDealer() {
		loginAsDealer1();
		CostHomeByPageActivity bought = Robolectric.buildActivity(CostHomeByPageActivity.class).setup().get();
		ListView list = ((com.eltenex.car.view.refresh.PullToRefreshListView) bought.findViewById(R.id.list1)).getRefreshableView();
		// The adapter may still be null at first, so it is checked before counting.
		await("the bought car", () -> list.getAdapter() != null && count(list, SearchDetailCar.class) == 1);
		opensItsDetail(bought, list, "2002", "柴油版");
	}

	@Test
	public void homeBannerBrandsAndFilters() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView brands = home.findViewById(R.id.typeCarLists);
		await("six brands", () -> count(brands, com.eltenex.car.domain.Car.class) == 6);
		com.eltenex.car.view.ViewFlow banner = home.findViewById(R.id.viewflow);
		// The banner must have a selected view as soon as the home screen is set up.
		assertNotNull(banner.getSelectedView());
		pick(brands, "宝马", car("宝马"));
		android.app.Activity series = next(home);
		pick(series.findViewById(R.id.list1), "X5", car("X5"));
		android.app.Activity models = next(series);
		// row returns -1 while the model is missing, so >= 0 means it is listed.
		await("X5's models", () -> row(models.findViewById(R.id.list1), car("X5 3.0T 美规")) >= 0);
		FilterTypeActivity filter = Robolectric.buildActivity(FilterTypeActivity.class).setup().get();
		android.widget.GridView ports = filter.findViewById(R.id.list3);
		// The filter screen's third grid lists three ports.
		await("the ports", () -> ports.getAdapter() != null && ports.getAdapter().getCount() == 3);
	}

	@Test
	public void moreConfigurationsComeBackToTheFilterAndEachModelHasItsOwn() {
		// Models 111 and 121 each return their own second suit, ended by a semicolon.
		assertEquals("豪华套装;", secondSuit("111"));
		assertEquals("行政套装;", secondSuit("121"));
	}

	/** The model's filter, its more configurations, the second suit chosen: what comes back. */
	private static String secondSuit(String model) {
		// Builds the configuration filter for the given model id, opens more configurations for a
		// result, taps the second suit and confirms; the stringBuffer extra of the result is
		// returned.
		org.robolectric.android.controller.ActivityController<FindCarFilterConfigurationActivity> c = Robolectric
				.buildActivity(FindCarFilterConfigurationActivity.class, new Intent().putExtra("cId", model)).setup();
		FindCarFilterConfigurationActivity filter = c.get();
		click(filter, R.id.getmore_peizhi);
		Intent ask = shadowOf(filter).peekNextStartedActivityForResult().intent;
		ConfigurationActivity more = (ConfigurationActivity) next(filter);
		ListView suits = more.findViewById(R.id.list1);
		await("the suits", () -> suits.getAdapter() != null && suits.getAdapter().getCount() == 2);
		layout(suits);
		tap(suits.getChildAt(1));
		click(more, R.id.rightButton);
		// Confirming must finish the configuration screen, or its result intent would not yet be
		// final.
		assertTrue(more.isFinishing());
		shadowOf(filter).receiveResult(ask, android.app.Activity.RESULT_OK, shadowOf(more).getResultIntent());
		return shadowOf(more).getResultIntent().getStringExtra("stringBuffer");
	}

	@Test
	public void theOldPickersReturnTheChoice() {
		GetAllBrank brands = Robolectric.buildActivity(GetAllBrank.class).setup().get();
		pick(brands.findViewById(R.id.lv_getallbank), "宝马", car("宝马"));
		// The brand picker returns the picked name as brandName.
		assertEquals("宝马", shadowOf(brands).getResultIntent().getStringExtra("brandName"));

		Intent province = new Intent().putExtra("name", "广东省").putExtra("flag", "找经销商");
		GetCity city = Robolectric.buildActivity(GetCity.class, province).setup().get();
		pick(city.findViewById(R.id.list1), "深圳市", text("深圳市"));
		// Picking 深圳市 stores 深圳, without the final 市, as the app's city.
		assertEquals("深圳", city.mApp.getmCityInfo());

		Intent series = new Intent().putExtra("cId", "11").putExtra("flag", true);
		FindCarSeriseBrandActivity models = Robolectric.buildActivity(FindCarSeriseBrandActivity.class, series).setup().get();
		pick(models.findViewById(R.id.list1), "Q7 3.0T 加版", car("Q7 3.0T 加版"));
		// The series picker stores the picked model, whose id is 112.
		assertEquals("112", models.mApp.getmSeriesCar().getId());

		AddXCBrandActivity wanted = Robolectric.buildActivity(AddXCBrandActivity.class).setup().get();
		pick(wanted.findViewById(R.id.typeCarLists), "路虎", car("路虎"));
		// Its brand list hands on to the brand, series and model picker.
		MyCarBrandActivity picker = (MyCarBrandActivity) next(wanted);
		pickModel(picker, "路虎", "揽胜", "揽胜 3.0 柴油");
		// The chain ends with model 411 stored in the app.
		assertEquals("411", picker.mApp.getmSeriesCar().getId());
	}

	@Test
	public void theOlderProfileEditorSaves() {
		loginAsDealer1();
		// The controller is kept so the editor can be paused and resumed after each picker.
		org.robolectric.android.controller.ActivityController<MyBaseActivity> c = Robolectric.buildActivity(MyBaseActivity.class).setup();
		MyBaseActivity edit = c.get();
		await("the profile", () -> texts(edit).contains("王经理"));
		ListView rows = edit.findViewById(R.id.my_user_info_list1);
		layout(rows);
		// Row 7 opens the place picker and row 8 the port picker.
		tap(rows.getChildAt(7));
		PersonProvinceActivity provinces = (PersonProvinceActivity) next(edit);
		pick(provinces.findViewById(R.id.list1), "辽宁省", text("辽宁省"));
		pick(next(provinces).findViewById(R.id.list1), "沈阳市", text("沈阳市"));
		// onPause and onResume let the editor show the place picked on the child screens.
		c.pause().resume();
		await("the picked place", () -> texts(edit).contains("辽宁省-沈阳市"));
		layout(rows);
		tap(rows.getChildAt(8));
		pick(next(edit).findViewById(R.id.list1), "大连港", text("大连港"));
		c.pause().resume();
		await("the picked port", () -> texts(edit).contains("大连港"));
		layout(rows);
		// A fresh layout rebuilds the rows; both picks must still be shown afterwards.
		await("the picks kept on the next rebuild", () -> texts(edit).contains("辽宁省-沈阳市") && texts(edit).contains("大连港"));
		click(edit, R.id.my_user_sure);
		await("saved", () -> "修改成功".equals(dialogMessage()));
		// Tapping OK on the success dialog finishes the editor.
		tap(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertTrue(edit.isFinishing());
		// Clears the recorded dialogs so a later lookup cannot return this one.
		org.robolectric.shadows.ShadowAlertDialog.reset();
		MyBaseActivity reopened = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
		await("the saved place and port", () -> texts(reopened).contains("|辽宁省-沈阳市|") && texts(reopened).contains("|大连港|"));
		// A second older editor saves the same profile again; the server must still hold the place
		// and port.
		MyBaseUpdateActivity update = Robolectric.buildActivity(MyBaseUpdateActivity.class).setup().get();
		await("the profile", () -> texts(update).contains("王经理"));
		click(update, R.id.rightButton);
		await("saved again", () -> "修改成功".equals(dialogMessage()));
		assertTrue(dealerInfo("1").contains("辽宁省-沈阳市") && dealerInfo("1").contains("大连港"));
	}

	/** The third profile editor keeps the area code and the number apart, and opens for an account without a phone. */
	@Test
	public void theThirdProfileEditorKeepsThePhone() {
		LoginAndRegistActivity a = login("13800000002", "123456");
		await("login", () -> a.isFinishing() && loggedIn());
		MyBase2Activity edit = Robolectric.buildActivity(MyBase2Activity.class).setup().get();
		await("the profile", () -> texts(edit).contains("李经理"));
		click(edit, R.id.xsjl_user_sure);
		await("saved", () -> "修改成功".equals(dialogMessage()));
		// The saved record joins area code and number with a hyphen.
		assertTrue(dealerInfo("2").contains("0411-87654321"));

		register(Robolectric.buildActivity(LoginAndRegistActivity.class, new Intent().putExtra("flage", false)).setup().get(),
				"14700000006", "secret6");
		LoginAndRegistActivity b = login("14700000006", "secret6");
		await("login", () -> b.isFinishing());
		// An account without a phone must still open the editor with its save button.
		assertTrue(texts(Robolectric.buildActivity(MyBase2Activity.class).setup().get()).contains("保存"));
	}

	@Test
	public void theOlderDetailShowsTheCar() {
		// Cars carrying only an id are passed, so the detail screen has to load car 2001 itself.
		java.util.ArrayList<com.eltenex.car.domain.Car> cars = new java.util.ArrayList<>();
		for (String id : new String[] {"2001", "2002"}) {
			SearchDetailCar car = new SearchDetailCar();
			car.setId(id);
			cars.add(car);
		}
		Intent intent = new Intent().putExtra("carArray", cars).putExtra("position", 0);
		CarDetailInfoNewActivity detail = Robolectric.buildActivity(CarDetailInfoNewActivity.class, intent).setup().get();
		await("the car", () -> texts(detail).contains("真皮座椅"));
	}

	@Test
	public void theOlderPublishScreenPublishes() {
		loginAsDealer1();
		// The older publish screen is driven by MyCarsTest's helper with its own price label.
		MyCarsTest.publish(MyCarPublishActivity.class, "价　　格", "A8", "A8L 4.0T", "120");
		await("published", () -> "发布成功".equals(dialogMessage()));
		MyCarMarketActivity market = MyCarsTest.market();
		await("the new car", () -> MyCarsTest.prices(market).contains("120"));
	}

	@Test
	public void woodsArePerModelAndACustomWoodJoinsThem() {
		Intent a8 = new Intent().putExtra("cId", "121");
		WoodColorActivity wood = Robolectric.buildActivity(WoodColorActivity.class, a8).setup().get();
		ListView outer = wood.findViewById(R.id.list1);
		// The carbon-fibre wood belongs to model 121.
		assertTrue(row(inner(outer), map("name", "碳纤维")) >= 0);
		pick(inner(outer, 1), "添加自定义颜色", map("name", "添加自定义颜色"));
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.name)).setText("胡桃木");
		((TextView) dialog.findViewById(R.id.shortName)).setText("胡");
		tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		await("added", () -> toast().equals("添加成功"));

		// A fresh screen for the same model must list the added wood.
		WoodColorActivity again = Robolectric.buildActivity(WoodColorActivity.class, a8).setup().get();
		assertTrue(row(inner(again.findViewById(R.id.list1)), map("name", "胡桃木")) >= 0);
		Intent q7 = new Intent().putExtra("cId", "111");
		ListView q7Woods = inner(Robolectric.buildActivity(WoodColorActivity.class, q7).setup().get().findViewById(R.id.list1));
		// Model 111 lists neither the carbon-fibre wood nor the custom one, so woods are kept per
		// model.
		assertEquals(-1, row(q7Woods, map("name", "碳纤维")));
		assertEquals(-1, row(q7Woods, map("name", "胡桃木")));
	}

	@Test
	public void theOlderTypeAndOptionPickers() {
		PublishCarPickTypeAndStatusActivity types = Robolectric.buildActivity(PublishCarPickTypeAndStatusActivity.class).setup().get();
		pick(types.findViewById(R.id.list1), "奥迪", car("奥迪"));
		SeriesBrandActivity series = (SeriesBrandActivity) next(types);
		pick(series.findViewById(R.id.list1), "A8", car("A8"));
		CarSeriesBrandActivity models = (CarSeriesBrandActivity) next(series);
		pick(models.findViewById(R.id.list1), "A8L 4.0T", car("A8L 4.0T"));
		// The three-step picker stores model 121.
		assertEquals("121", models.mApp.getmSeriesCar().getId());

		Intent model = new Intent().putExtra("cId", "121");
		DisplacementActivity displacement = Robolectric.buildActivity(DisplacementActivity.class, model).setup().get();
		pick(inner(displacement.findViewById(R.id.list1)), "4.0T", map("name", "4.0T"));
		assertEquals("4.0T", displacement.mApp.getmDisplacementName());
		WoodColorActivity wood = Robolectric.buildActivity(WoodColorActivity.class, model).setup().get();
		pick(inner(wood.findViewById(R.id.list1)), "碳纤维", map("name", "碳纤维"));
		// Each option picker stores the picked row's map; its id field is checked.
		assertEquals("2", wood.mApp.getmWoodColor().get("id"));
		WheelHubActivity wheel = Robolectric.buildActivity(WheelHubActivity.class, model).setup().get();
		pick(inner(wheel.findViewById(R.id.list1)), "20寸轮毂", map("name", "20寸轮毂"));
		assertEquals("2", wheel.mApp.getmWheelHubName().get("id"));
	}

	/** Types into the row of the registration form whose hint is given. */
	private static void fill(ListView form, String hint, String text) {
		// Rows are laid out first so their inputs exist as child views. The hint is read with
		// String.valueOf so a missing hint compares as "null" instead of throwing. Only the first
		// matching input is filled; if no row has one, an AssertionError names the hint.
		layout(form);
		for (int i = 0; i < form.getChildCount(); i++) {
			for (android.view.View v : form.getChildAt(i).getTouchables()) {
				if (v instanceof android.widget.EditText && hint.equals(String.valueOf(((android.widget.EditText) v).getHint()))) {
					((android.widget.EditText) v).setText(text);
					return;
				}
			}
		}
		throw new AssertionError("no input " + hint);
	}

	@Test
	public void companyRegistrationThenTheDealerLogsIn() {
		RegisterActivity start = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The second registration entry opens the company form; the controller is kept for pause
		// and resume.
		click(start, R.id.relTwo);
		org.robolectric.android.controller.ActivityController<RegisterCompanyActivity> c = Robolectric
				.buildActivity(RegisterCompanyActivity.class, shadowOf(start).getNextStartedActivity()).setup();
		RegisterCompanyActivity form = c.get();
		ListView rows = form.findViewById(R.id.itemList);
		fill(rows, "请输入注册手机号", "13900000009");
		fill(rows, "请输入公司名称", "上海浦东车行");
		fill(rows, "请输入公司负责人", "陈经理");
		fill(rows, "请输入公司地址", "大连市中山区港湾街1号");
		fill(rows, "请输入联系方式，多个号码用逗号分隔", "0411-12345678");
		fill(rows, "请输入公司简介", "中规车");
		layout(rows);
		// Items 1, 2 and 3 open the province, city and port pickers; each pick is followed by a
		// pause and resume so the form takes it up.
		tap(rows.findViewById(R.id.item1));
		PersonProvinceActivity provinces = (PersonProvinceActivity) next(form);
		pick(provinces.findViewById(R.id.list1), "辽宁省", text("辽宁省"));
		c.pause().resume();
		layout(rows);
		tap(rows.findViewById(R.id.item2));
		PersonCityActivity cities = (PersonCityActivity) next(form);
		pick(cities.findViewById(R.id.list1), "大连市", text("大连市"));
		c.pause().resume();
		layout(rows);
		tap(rows.findViewById(R.id.item3));
		SelectorPortActivity ports = (SelectorPortActivity) next(form);
		pick(ports.findViewById(R.id.list1), "大连港", text("大连港"));
		c.pause().resume();
		click(form, R.id.userRegisterButton);
		await("registered", () -> dialogMessage().startsWith("注册成功"));

		// The password goes out by SMS; the server prints it, as it has no phone network.
		LoginAndRegistActivity login = login("13900000009", server.codes.get("13900000009") + "00");
		await("the new dealer logs in", () -> login.isFinishing() && loggedIn());
		MyBaseJxsActivity profile = Robolectric.buildActivity(MyBaseJxsActivity.class).setup().get();
		// The profile shows the picked province and city joined by a hyphen.
		await("the profile's city", () -> texts(profile).contains("辽宁省-大连市"));
	}
}
