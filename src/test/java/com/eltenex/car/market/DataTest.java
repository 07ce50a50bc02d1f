/*
 * Checks the app's JSON parsers, pinyin sort, city database and SOAP client directly, without
 * building screens. Each parser is fed hand-written JSON whose single row carries the fields it
 * reads. The SOAP test calls the test server once, then a local HttpServer that answers every
 * request with an error.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.eltenex.car.db.DialogCityDB;

import com.eltenex.car.common.CharacterParser;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.common.PinyinComparator;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.DetailInfoCar;
import com.eltenex.car.domain.MyPublishCarInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DataTest extends AppTest {
	private final NetworkProgressUtils utils = NetworkProgressUtils.getInstance();

	@Test
	public void carParsersFillTheDomainClasses() {
		// One row feeds two parsers: type 4 gives MyPublishCarInfo and type 3 gives DetailInfoCar,
		// as the casts need. dataCounts is read separately as the total.
		String json = "{\"table\":[{\"id\":\"9\",\"name\":\"外黑内米\",\"qhtime\":\"2027-01-20\",\"xppz\":\"天窗\u00a4导航\","
				+ "\"userid\":\"2\",\"dealerid\":\"7\",\"registertelephone\":\"138\",\"guanzu\":\"1\"}],\"dataCounts\":\"12\"}";
		MyPublishCarInfo mine = (MyPublishCarInfo) utils.parseJson(json, "table", 4, false).get(0);
		assertEquals("2027-01-20", mine.getQhtime());
		// The ¤ separator in xppz comes back as 、 between the items.
		assertEquals("天窗、导航", mine.getXppz());
		DetailInfoCar detail = (DetailInfoCar) utils.parseJson(json, "table", 3, false).get(0);
		assertEquals("138", detail.getTelephone());
		assertEquals(12, utils.getDataCountsByJson(json));
		// exception, the string the SOAP client returns on failure, parses to an empty list and
		// does not throw. parseUserInfo gives null for result 0.
		assertTrue(utils.parseJson("exception", "table", 1, false).isEmpty());
		assertNull(utils.parseUserInfo("{\"result\":\"0\"}", "x"));
	}

	@Test
	public void colourDealerFindCarAndEditParsers() {
		String json = "{\"table\":[{\"id\":\"5\",\"ddname\":\"黑色\",\"ddshortname\":\"黑\",\"name\":\"中东版\","
				+ "\"compname\":\"津港\",\"ptitle\":\"奥迪\",\"xilieid\":\"111\"}]}";
		assertEquals("黑", utils.parseJsonColor(json, "table", true).get(0).getDdshortname());
		assertEquals("中东版", utils.parseaddxcLeiXing(json, "table").get(0).getName());
		assertEquals("津港", utils.parseBaseDealerInfo(json, true).getCompname());
		assertEquals("津港", utils.parseDealerAttention(json).get(0).getCompname());
		assertEquals("奥迪", utils.parseXunCheItemInfos(json, "table").get(0).getPtitile());
		assertEquals("111", utils.parseEditCarInfo(json).getXilieid());
		// The call is made twice so that the second result can be checked: it must hold only its
		// own row, so nothing carries over from the first call.
		utils.parseXiangqingInfo(json, "table");
		assertEquals("a second detail holds its own row only", 1, utils.parseXiangqingInfo(json, "table").size());
		// For the same failure string, parseDealerAttention gives null where parseJson gave an
		// empty list.
		assertNull(utils.parseDealerAttention("exception"));
	}

	@Test
	public void brandsSortByPinyinInitial() {
		ArrayList<Car> cars = new ArrayList<>();
		for (String name : new String[] {"路虎", "奥迪", "宝马"}) {
			Car c = new Car();
			c.setName(name);
			// Each sort letter is the first pinyin letter, upper-cased: A for 奥迪, B for 宝马, L for
			// 路虎.
			c.setSortLetters(CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase());
			cars.add(c);
		}
		// PinyinComparator orders by those letters, so the names end up A, B, L.
		Collections.sort(cars, new PinyinComparator());
		assertEquals("奥迪", cars.get(0).getName());
		assertEquals("路虎", cars.get(2).getName());
	}

	@Test
	public void cityDatabaseGivesProvincesCitiesAndCounties() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(DialogCityDB.getAllProInfoStr(ctx).contains("广东省"));
		// The city database holds two cities for 广东省 and two counties for 深圳市.
		assertEquals(2, DialogCityDB.getCityInfoStr(ctx, "广东省").size());
		assertEquals(2, DialogCityDB.getCountyInfo(ctx, "广东省", "深圳市").size());
	}

	@Test
	public void soapClientSendsTheCallAndMarksHttpErrors() throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("adminName", "13800000001");
		params.put("adminPass", "123456");
		// This first call reaches the test server, and the op query string in the URL does not
		// stop the login reply for user 1.
		Object ok = utils.getWebservicesByData("http://www.x.example/", "GetLogin", "http://www.x.example/GetLogin",
				"http://app.x.example/AppService.asmx?op=GetLogin", params);
		assertTrue(ok.toString().contains("\"userId\":\"1\""));

		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A one-element array lets the handler lambda record the SOAPAction header, because a
		// lambda captures only effectively final locals.
		String[] action = new String[1];
		failing.createContext("/", ex -> {
			action[0] = ex.getRequestHeaders().getFirst("SOAPAction");
			// A length of -1 sends the 500 with no body. The client must turn that into the string
			// exception.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		// Pointing the HTTP proxy port at this server is what sends the second call here.
		System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
		try {
			assertEquals("exception", utils.getWebservicesByData("http://www.x.example/", "GetLogin",
					"http://www.x.example/GetLogin", "http://app.x.example/AppService.asmx", params));
			// The SOAPAction header must equal the action URI that was passed in.
			assertEquals("http://www.x.example/GetLogin", action[0]);
		} finally {
			// Stopping in finally frees the server even when an assertion fails.
			failing.stop(0);
		}
	}
}
