// Replacement for the app's .NET SOAP web service AppService.asmx, which can't be had: a small
// working server on com.sun.net.httpserver with an in-memory store seeded from seed.json. The app
// reaches it through Java's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so
// it answers every host and namespace that the app names, dispatching on the body element's local
// name, trimmed; GETs serve the images that it stores. Run alone: java appservice.AppServer PORT.
package appservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

public class AppServer {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String HOST = "http://www.carmarket.example";

	final JSONObject seed;
	public final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Map<String, JSONObject> brands = new LinkedHashMap<>();
	final Map<String, JSONObject> series = new LinkedHashMap<>();
	final Map<String, JSONObject> models = new LinkedHashMap<>();
	final Map<String, JSONObject> cars = new LinkedHashMap<>();
	final Map<String, JSONObject> findCars = new LinkedHashMap<>();
	final List<JSONObject> exteriors = new ArrayList<>();
	final List<JSONObject> interiors = new ArrayList<>();
	/** Custom woods (ms), wheel hubs (lg) and displacements (pl) that users add to a model. */
	final List<JSONObject> extras = new ArrayList<>();
	public final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	/** Feedback and page/phone statistics that the app sends. */
	public final List<String> feedback = new ArrayList<>();
	public final List<String> statistics = new ArrayList<>();
	public final Map<String, String> aliases = new HashMap<>();
	public final Map<String, String> pushState = new HashMap<>();
	final Random random = new Random();
	int nextId = 5000;
	HttpServer http;

	public AppServer() throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/appservice/seed.json")), StandardCharsets.UTF_8));
		index(seed.getJSONArray("users"), "userId", users);
		index(seed.getJSONArray("brands"), "id", brands);
		index(seed.getJSONArray("series"), "id", series);
		index(seed.getJSONArray("models"), "id", models);
		index(seed.getJSONArray("cars"), "id", cars);
		index(seed.getJSONArray("findCars"), "id", findCars);
		addAll(seed.getJSONArray("exteriors"), exteriors);
		addAll(seed.getJSONArray("interiors"), interiors);
		String now = now();
		for (JSONObject u : users.values()) {
			u.put("follows", new JSONArray()).put("followCars", new JSONArray());
			if (!u.has("bought")) {
				u.put("bought", new JSONArray());
			}
		}
		for (JSONObject c : cars.values()) {
			c.put("adddate", now);
		}
		for (JSONObject f : findCars.values()) {
			f.put("addtime", now);
		}
		// The picture that the app shows for a car without photos, which also stands for the
		// seeded dealers' photos.
		byte[] placeholder = Files.readAllBytes(Paths.get("stubs/appservice/zwtp3.png"));
		files.put("zwtp3.png", placeholder);
		for (JSONObject u : users.values()) {
			String img = u.optString("userimg").split("\u00a4")[0];
			files.put(img.substring(img.lastIndexOf('/') + 1), placeholder);
		}
	}

	static void index(JSONArray a, String key, Map<String, JSONObject> into) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			into.put(a.getJSONObject(i).getString(key), a.getJSONObject(i));
		}
	}

	static void addAll(JSONArray a, List<JSONObject> into) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			into.add(a.getJSONObject(i));
		}
	}

	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = new AppServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("AppService replacement on 127.0.0.1:" + port);
	}

	void handle(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		String type = "text/xml; charset=utf-8";
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				String path = ex.getRequestURI().getPath();
				out = files.get(path.substring(path.lastIndexOf('/') + 1));
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
						.getDocumentElement();
				Element call = first((Element) env.getElementsByTagNameNS(ENV, "Body").item(0));
				Map<String, String> p = new HashMap<>();
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						Element e = (Element) n;
						p.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
					}
				}
				String op = call.getLocalName().trim();
				String ns = call.getNamespaceURI();
				String answer;
				synchronized (this) {
					answer = answer(op, p);
				}
				out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><" + op
						+ "Response xmlns=\"" + ns + "\"><" + op + "Result>" + escape(answer) + "</" + op + "Result></" + op
						+ "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = ("<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Element first(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String std(boolean ok, String marker) {
		return "{\"result\":\"" + (ok ? "1" : "0") + "\",\"returnval\":\"" + marker + "\"}";
	}

	/** Deletes, follows and unfollows: 操作失败 when nothing changed. */
	static String done(boolean ok) {
		return std(ok, ok ? "操作成功" : "操作失败");
	}

	static String v(Map<String, String> p, String key) {
		String s = p.get(key);
		return s == null ? "" : s.trim();
	}

	String id() {
		return String.valueOf(nextId++);
	}

	static JSONObject row(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
		}
		return o;
	}

	static String table(List<JSONObject> rows) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			a.put(rows.get(i).put("no", String.valueOf(i + 1)));
		}
		return new JSONObject().put("table", a).put("dataCounts", String.valueOf(rows.size())).toString();
	}

	static String page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
		int size = parse(v(p, "pageSize"), 10);
		int now = parse(v(p, "nowPage").isEmpty() ? v(p, "pageIndex") : v(p, "nowPage"), 1);
		List<JSONObject> part = rows.subList(Math.min(rows.size(), (now - 1) * size), Math.min(rows.size(), now * size));
		JSONObject t = new JSONObject(table(new ArrayList<>(part)));
		return t.put("dataCounts", String.valueOf(rows.size())).toString();
	}

	static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	// ----- reference data -----

	List<JSONObject> brandRows(JSONObject dealer) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject b : brands.values()) {
			boolean sells = dealer != null && list(dealer.getJSONArray("brands")).contains(b.getString("id"));
			rows.add(row("id", b.get("id"), "name", b.get("name"), "imgname", b.optString("imgname"), "coll", sells ? "1" : "0"));
		}
		return rows;
	}

	static List<String> list(JSONArray a) throws JSONException {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getString(i));
		}
		return l;
	}

	List<JSONObject> children(Map<String, JSONObject> of, String parentKey, String parent) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : of.values()) {
			if (o.getString(parentKey).equals(parent)) {
				rows.add(row("id", o.get("id"), "name", o.get("name")));
			}
		}
		return rows;
	}

	List<JSONObject> named(JSONArray a, String nameKey) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			rows.add(row("id", o.get("id"), nameKey, o.get(o.has("name") ? "name" : "ddname")));
		}
		return rows;
	}

	/**
	 * The options that the seed keeps for the model's series (configuration groups 20/16/43/44,
	 * woods, wheels, displacements), with what users added to the model.
	 */
	List<JSONObject> options(String modelId, String kind, String nameKey) throws JSONException {
		JSONObject of = seed.getJSONObject("options").optJSONObject(model(modelId).getString("seriesId"));
		List<JSONObject> rows = named(of == null || !of.has(kind) ? new JSONArray() : of.getJSONArray(kind), nameKey);
		for (JSONObject e : extras) {
			if (e.getString("kind").equals(kind) && e.getString("modelId").equals(modelId)) {
				rows.add(row("id", e.get("id"), nameKey, e.get("ddname")));
			}
		}
		return rows;
	}

	List<JSONObject> colours(List<JSONObject> of, String model, boolean asName) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : of) {
			if (!c.has("modelId") || c.getString("modelId").equals(model)) {
				rows.add(asName ? row("id", c.get("id"), "name", c.get("ddname"))
						: row("id", c.get("id"), "ddname", c.get("ddname"), "ddshortname", c.get("ddshortname")));
			}
		}
		return rows;
	}

	JSONObject colour(List<JSONObject> of, String id) throws JSONException {
		for (JSONObject c : of) {
			if (c.getString("id").equals(id)) {
				return c;
			}
		}
		return row("id", id, "ddname", "", "ddshortname", "");
	}

	String custom(Map<String, JSONObject> of, String parentKey, String parent, String name, String userId) throws JSONException {
		for (JSONObject o : of.values()) {
			if (o.getString("name").equals(name) && (parentKey == null || o.getString(parentKey).equals(parent))) {
				return o.getString("id");
			}
		}
		String id = id();
		JSONObject o = row("id", id, "name", name, "custom", userId);
		if (parentKey != null) {
			o.put(parentKey, parent);
		}
		of.put(id, o);
		return id;
	}

	// ----- cars -----

	JSONObject model(String id) throws JSONException {
		JSONObject m = models.get(id);
		return m != null ? m : row("id", id, "seriesId", "", "name", "");
	}

	/** All the keys that the app's car parsers read. */
	JSONObject carRow(JSONObject c, String viewer) throws JSONException {
		JSONObject m = model(c.getString("modelId"));
		JSONObject s = series.containsKey(m.getString("seriesId")) ? series.get(m.getString("seriesId")) : row("name", "", "brandId", "");
		JSONObject b = brands.containsKey(s.getString("brandId")) ? brands.get(s.getString("brandId")) : row("name", "");
		JSONObject d = users.get(c.getString("dealerId"));
		JSONObject ws = colour(exteriors, c.getString("wsid"));
		JSONObject nsc = colour(interiors, c.getString("nsid"));
		String title = "外" + ws.getString("ddshortname") + "内" + nsc.getString("ddshortname");
		JSONObject viewerRow = users.get(viewer);
		boolean followed = viewerRow != null && list(viewerRow.getJSONArray("followCars")).contains(c.getString("id"));
		return row("id", c.get("id"), "name", title, "classid", m.get("id"), "adddate", c.get("adddate"), "companyname",
				d.get("compname"), "gangkouname", d.get("port"), "qhtime", c.get("qhtime"), "pinpainame", b.get("name"),
				"xiliename", s.get("name") + " " + m.get("name"), "press", c.get("press"), "vin", c.get("vin"), "xhorqh",
				c.get("type"), "xppz", c.get("xppz"), "dealerid", d.get("userId"), "userid", d.get("userId"),
				"registertelephone", d.get("phone"), "wsname", ws.get("ddname"), "nsname", nsc.get("ddname"), "waishiname",
				ws.get("ddname"), "neishiname", nsc.get("ddname"), "lgname", "", "img", c.optString("img"), "guanzu",
				followed ? "1" : "0", "ddid", c.get("ddid"), "wsid", c.get("wsid"), "nsid", c.get("nsid"), "lgid", "0",
				"pinpaiid", b.optString("id"), "xilieid", m.get("id"), "ishead", c.optString("img").isEmpty() ? "0" : "1");
	}

	List<JSONObject> carRows(Predicate<JSONObject> filter, String viewer) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		List<JSONObject> all = new ArrayList<>(cars.values());
		Collections.reverse(all);
		for (JSONObject c : all) {
			if (filter.test(c)) {
				rows.add(carRow(c, viewer));
			}
		}
		return rows;
	}

	/** The list filters: model, colour "外¤内" names, configuration names "a;b;", price order. */
	List<JSONObject> filtered(Map<String, String> p, String dealer) throws JSONException {
		String classId = v(p, "classId");
		String[] colour = v(p, "color").split("\u00a4", -1);
		List<JSONObject> rows = carRows(c -> dealer == null || c.optString("dealerId").equals(dealer), "");
		rows.removeIf(r -> {
			if (!classId.isEmpty() && !r.optString("classid").equals(classId)) {
				return true;
			}
			if (!colour[0].isEmpty() && !r.optString("wsname").equals(colour[0])) {
				return true;
			}
			if (colour.length > 1 && !colour[1].isEmpty() && !r.optString("nsname").equals(colour[1])) {
				return true;
			}
			for (String n : v(p, "deploy").split(";")) {
				if (!n.isEmpty() && !r.optString("xppz").contains(n)) {
					return true;
				}
			}
			return false;
		});
		String order = v(p, "pressType");
		if ("asc".equals(order) || "desc".equals(order)) {
			Comparator<JSONObject> byPrice = Comparator.comparingDouble(r -> Double.parseDouble(r.optString("press", "0")));
			rows.sort("asc".equals(order) ? byPrice : byPrice.reversed());
		}
		return rows;
	}

	void putCar(JSONObject c, Map<String, String> p) throws JSONException {
		String title = v(p, "title");
		c.put("modelId", v(p, "seriesId"));
		c.put("wsid", colourId(exteriors, v(p, "outerExteriorID"), title, 1, v(p, "seriesId")));
		c.put("nsid", colourId(interiors, v(p, "innerColorID"), title, 3, v(p, "seriesId")));
		c.put("vin", v(p, "vin"));
		String conf = v(p, "configuration");
		c.put("xppz", conf.isEmpty() ? v(p, "countent") : conf);
		c.put("ddid", v(p, "configurationIDs").replaceAll("^,+|,+$", "").replaceAll(",+", ","));
		if (p.containsKey("press") || !c.has("press")) {
			c.put("press", v(p, "press").isEmpty() ? "0" : v(p, "press"));
		}
		// The edit screen sends the state as its label, 期货-date-到港.
		boolean future = v(p, "type").startsWith("期货");
		c.put("type", future ? "期货" : "现货");
		c.put("qhtime", future ? v(p, "typeTime") : "");
		StringBuilder img = new StringBuilder();
		for (String name : v(p, "smallImg").split(";")) {
			if (!name.isEmpty()) {
				img.append(HOST).append("/aodi/uploadfiles/").append(name).append(';');
			}
		}
		c.put("img", img.toString());
		c.put("adddate", now());
	}

	/** A colour id from the request; "custom" and unknown ids take the short name from the title 外X内Y. */
	String colourId(List<JSONObject> of, String id, String title, int at, String model) throws JSONException {
		for (JSONObject c : of) {
			if (c.getString("id").equals(id)) {
				return id;
			}
		}
		String shortName = title.length() > at ? title.substring(at, at + 1) : "";
		for (JSONObject c : of) {
			if (c.getString("ddshortname").equals(shortName)) {
				return c.getString("id");
			}
		}
		String nid = id();
		of.add(row("id", nid, "ddname", shortName, "ddshortname", shortName, "modelId", model));
		return nid;
	}

	// ----- dealers -----

	JSONObject dealerRow(JSONObject u, String viewer) throws JSONException {
		JSONObject viewerRow = users.get(viewer);
		boolean followed = viewerRow != null && list(viewerRow.getJSONArray("follows")).contains(u.getString("userId"));
		return row("id", u.get("userId"), "address", u.get("address"), "compname", u.get("compname"), "comppeople",
				u.get("comppeople"), "intro", u.get("intro"), "port", u.get("port"), "provincecity", u.get("provincecity"),
				"telephone", u.get("telephone"), "registertelephone", u.get("phone"), "userimg", u.get("userimg"),
				"parentgroup", u.get("registertype"), "workunit", u.get("workunit"), "guanzu", followed ? "1" : "0",
				"comptelphone", u.get("telephone"), "compgangkou", u.get("port"), "compaddress", u.get("address"),
				"compshengshi", u.get("provincecity"), "registerphone", u.get("phone"));
	}

	List<JSONObject> dealers(Predicate<JSONObject> filter, String viewer) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject u : users.values()) {
			if (!u.optString("compname").isEmpty() && filter.test(u)) {
				rows.add(dealerRow(u, viewer));
			}
		}
		return rows;
	}

	JSONObject byPhone(String phone) {
		for (JSONObject u : users.values()) {
			if (u.optString("phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	String sendCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": check code " + code);
		return code;
	}

	static boolean toggle(JSONObject u, String key, String id, boolean on) throws JSONException {
		List<String> l = list(u.getJSONArray(key));
		if (on == l.contains(id)) {
			return false;
		}
		if (on) {
			l.add(id);
		} else {
			l.remove(id);
		}
		u.put(key, new JSONArray(l));
		return true;
	}

	// ----- find-car requests -----

	JSONObject findCarRow(JSONObject f) throws JSONException {
		JSONObject m = model(f.getString("seriesId"));
		JSONObject s = series.containsKey(m.getString("seriesId")) ? series.get(m.getString("seriesId")) : row("id", "", "name", "", "brandId", "");
		JSONObject b = brands.containsKey(s.getString("brandId")) ? brands.get(s.getString("brandId")) : row("id", "", "name", "");
		JSONObject ws = colour(exteriors, f.getString("wsid"));
		JSONObject nsc = colour(interiors, f.getString("nsid"));
		String wsShort = "0".equals(f.getString("wsid")) ? "不限" : ws.getString("ddshortname");
		String nsShort = "0".equals(f.getString("nsid")) ? "不限" : nsc.getString("ddshortname");
		JSONObject u = users.get(f.getString("uid"));
		String type = "";
		JSONArray types = seed.getJSONArray("findCarTypes");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("id").equals(f.getString("typeId"))) {
				type = types.getJSONObject(i).getString("name");
			}
		}
		return row("id", f.get("id"), "Onlyno", f.get("id"), "xtitle", s.get("name") + " " + m.get("name"), "ptitle", b.get("name"),
				"cltitle", "外" + wsShort + "内" + nsShort, "wsname", ws.get("ddname"), "nsname", nsc.get("ddname"), "addtime",
				f.get("addtime"), "peoplename", u == null ? "" : u.get("username"), "provincecity", u == null ? "" : u.get("provincecity"),
				"typename", type, "uid", f.get("uid"), "userid", f.get("uid"), "address", f.get("address"), "effectivetime",
				f.get("typeTime"), "remark", f.get("countent"), "brandid", b.get("id"), "xilieid", s.get("id"), "seriesid",
				m.get("id"), "wsid", f.get("wsid"), "nsid", f.get("nsid"), "peoplephone", u == null ? "" : u.get("phone"),
				"wsjcname", wsShort, "nsjcname", nsShort, "cartypeid", f.get("typeId"));
	}

	List<JSONObject> findCarRows(Predicate<JSONObject> filter) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		List<JSONObject> all = new ArrayList<>(findCars.values());
		Collections.reverse(all);
		for (JSONObject f : all) {
			JSONObject r = findCarRow(f);
			if (filter.test(r)) {
				rows.add(r);
			}
		}
		return rows;
	}

	void putFindCar(JSONObject f, Map<String, String> p) throws JSONException {
		f.put("seriesId", v(p, "seriesId"));
		f.put("uid", v(p, "userId"));
		f.put("wsid", v(p, "outerExteriorID").isEmpty() ? "0" : v(p, "outerExteriorID"));
		f.put("nsid", v(p, "innerColorID").isEmpty() ? "0" : v(p, "innerColorID"));
		f.put("address", v(p, "provinceCity").replaceAll(",0$", ""));
		f.put("typeId", v(p, "typeId"));
		f.put("typeTime", v(p, "typeTime"));
		f.put("countent", v(p, "countent"));
		f.put("addtime", now());
	}

	// ----- dispatch -----

	String answer(String op, Map<String, String> p) throws JSONException {
		JSONObject u;
		switch (op) {
		case "GetBrand":
		case "GetBrandNew":
			return table(brandRows(null));
		case "GetSeriesByBrandId":
		case "GetSeriesByBrandIdNew":
			return table(children(series, "brandId", v(p, "bId")));
		case "GetModelBySeriesIdNew":
			return table(children(models, "seriesId", v(p, "seriesId")));
		case "GetCarAllColor":
			return table(named(seed.getJSONArray("exteriors"), "name"));
		case "GetCarTypeOfGoods":
			return table(named(seed.getJSONArray("goodsTypes"), "name"));
		case "GetCarAllPorts":
			return table(named(seed.getJSONArray("ports"), "name"));
		case "GetOuterExteriorBySeriesId":
			return table(colours(exteriors, v(p, "seriesId"), false));
		case "GetInnerColorBySeriesId":
			return table(colours(interiors, v(p, "seriesId"), false));
		case "GetCarColorByClassId":
			return table(colours(exteriors, v(p, "classId"), true));
		case "GetCarInnerColorByClassId":
			return table(colours(interiors, v(p, "classId"), true));
		case "GetWoodColorBySeriesId":
			return table(options(v(p, "seriesId"), "ms", "ddname"));
		case "GetWheelHubBySeriesId":
			return table(options(v(p, "seriesId"), "lg", "ddname"));
		case "GetDisplacementBySeriesId":
			return table(options(v(p, "seriesId"), "pl", "name"));
		case "GetSuitBySeriesId":
			return table(options(v(p, "seriesId"), "20", "ddname"));
		case "GetConfigurationBySeriesId":
			return table(options(v(p, "seriesId"), "16", "ddname"));
		case "GetConfigurationGXHBySeriesId":
			return table(options(v(p, "seriesId"), "43", "ddname"));
		case "GetConfigurationLMBySeriesId":
			return table(options(v(p, "seriesId"), "44", "ddname"));
		case "GetCarDeployByClassId": {
			List<JSONObject> rows = new ArrayList<>();
			for (String group : new String[] {"20", "16", "43", "44"}) {
				rows.addAll(options(v(p, "classId"), group, "name"));
			}
			return table(rows);
		}
		case "ExistThingsBySeriesId": {
			String oper = v(p, "oper");
			List<JSONObject> rows = "ns".equals(oper) || "ws".equals(oper)
					? colours("ns".equals(oper) ? interiors : exteriors, v(p, "seriesId"), true)
					: options(v(p, "seriesId"), oper, "name");
			for (JSONObject c : rows) {
				if (c.getString("name").equals(v(p, "name"))) {
					return "1";
				}
			}
			return "0";
		}
		case "AddOuterExteriorBySeriesId":
		case "AddCustomColor": {
			String oper = v(p, "oper");
			String model = p.containsKey("modelId") ? v(p, "modelId") : v(p, "seriesId");
			String nid = id();
			JSONObject added = row("id", nid, "ddname", v(p, "name"), "ddshortname", v(p, "shortName"), "modelId", model);
			if (List.of("ms", "lg", "pl").contains(oper)) {
				extras.add(added.put("kind", oper));
			} else {
				("ns".equals(oper) || "1".equals(oper) ? interiors : exteriors).add(added);
			}
			return op.equals("AddCustomColor") ? new JSONObject(std(true, "添加成功")).put("countIds", nid).toString() : "1";
		}
		case "GetCustomExamineBrand":
		case "GetCustomSeriesByBrandId":
		case "GetCustomModelByBrandId": {
			List<JSONObject> rows = op.equals("GetCustomExamineBrand") ? brandRows(null)
					: op.equals("GetCustomSeriesByBrandId") ? children(series, "brandId", v(p, "brandId"))
							: children(models, "seriesId", v(p, "seriesId"));
			return new JSONObject(table(rows)).put("recordcount", String.valueOf(rows.size())).toString();
		}
		case "AddCustomBrandForNew":
		case "AddCustomSeriesForNew":
		case "AddCustomModelForNew": {
			String brand = op.equals("AddCustomBrandForNew") ? custom(brands, null, null, v(p, "brandName"), v(p, "userId")) : v(p, "brandId");
			String ser = op.equals("AddCustomModelForNew") ? v(p, "seriesId") : custom(series, "brandId", brand, v(p, "seriesName"), v(p, "userId"));
			String mod = custom(models, "seriesId", ser, v(p, "modelName"), v(p, "userId"));
			return new JSONObject(std(true, "添加成功")).put("countIds", brand + "\u00a4" + ser + "\u00a4" + mod).toString();
		}
		case "GetPageDataCars": {
			// flag 1 (CarTypeInfoActivity): keyWords is the brand id, filtered by colour, state and
			// port names; otherwise keyWords is typed text matched against brand, series, model,
			// colours and configuration.
			String key = v(p, "keyWords");
			boolean byBrand = "1".equals(v(p, "flag"));
			List<JSONObject> rows = carRows(c -> true, "");
			rows.removeIf(r -> byBrand ? !r.optString("pinpaiid").equals(key)
					|| !r.optString("wsname").contains(v(p, "color")) || !r.optString("xhorqh").contains(v(p, "type"))
					|| !r.optString("gangkouname").contains(v(p, "port"))
					: !(r.optString("pinpainame") + r.optString("xiliename") + r.optString("wsname") + r.optString("nsname")
							+ r.optString("xppz")).contains(key));
			return page(rows, p);
		}
		case "GetPageDataCarsNewByThree":
			return page(filtered(p, null), p);
		case "GetCarsInDealersByKeyWordsByThree":
			return page(filtered(p, v(p, "dealerId")), p);
		case "GetCarInfoByCarId":
		case "GetCarByEditId": {
			JSONObject c = cars.get(op.equals("GetCarInfoByCarId") ? v(p, "cId") : v(p, "carId"));
			return table(c == null ? new ArrayList<>() : new ArrayList<>(List.of(carRow(c, v(p, "userId")))));
		}
		case "AddCarsByCustom": {
			if (!users.containsKey(v(p, "userId")) || !models.containsKey(v(p, "seriesId"))) {
				return std(false, "发布失败");
			}
			JSONObject c = row("id", id(), "dealerId", v(p, "userId"));
			putCar(c, p);
			cars.put(c.getString("id"), c);
			return std(true, "添加成功");
		}
		case "UpdateCarsByCarIdForCustomNew": {
			JSONObject c = cars.get(v(p, "carId"));
			if (c == null) {
				return std(false, "修改失败");
			}
			putCar(c, p);
			return std(true, "修改成功");
		}
		case "DeleteCarByCarId":
			return done(cars.remove(v(p, "carId")) != null);
		case "GetBatchRefreshByCarId":
		case "GetBatchRefresh": {
			boolean any = false;
			for (JSONObject c : cars.values()) {
				if (c.getString("id").equals(v(p, "carId")) || c.getString("dealerId").equals(v(p, "userId"))) {
					c.put("adddate", now());
					any = true;
				}
			}
			return std(any, any ? "刷新成功" : "刷新失败");
		}
		case "AttentionToCar":
		case "CancelAttentionToCar":
			u = users.get(v(p, "fromDealersId"));
			return done(u != null && cars.containsKey(v(p, "carId")) && toggle(u, "followCars", v(p, "carId"), op.startsWith("Attention")));
		case "GetCarsByUserIdForThree": {
			List<JSONObject> rows = carRows(c -> c.optString("dealerId").equals(v(p, "userId")), "");
			rows.removeIf(r -> !v(p, "pinPaiName").isEmpty() && !r.optString("pinpainame").equals(v(p, "pinPaiName"))
					|| !v(p, "xiLieName").isEmpty() && !r.optString("xiliename").startsWith(v(p, "xiLieName")));
			return page(rows, p);
		}
		case "ShareDealersAllCars":
			return table(carRows(c -> c.optString("dealerId").equals(v(p, "dealerId")), ""));
		case "GetAlreadyCarsByDealerId": {
			u = users.get(v(p, "dealerId"));
			List<String> bought = u == null ? new ArrayList<>() : list(u.getJSONArray("bought"));
			return table(carRows(c -> bought.contains(c.optString("id")), v(p, "dealerId")));
		}
		case "GetAttentionCarsByDealerId": {
			u = users.get(v(p, "dealerId"));
			List<String> followed = u == null ? new ArrayList<>() : list(u.getJSONArray("followCars"));
			return table(carRows(c -> followed.contains(c.optString("id")), v(p, "dealerId")));
		}
		case "GetDealerByDealerId":
		case "GetDealerInfo":
			u = users.get(v(p, "dealerId"));
			return table(u == null ? new ArrayList<>() : new ArrayList<>(List.of(dealerRow(u, v(p, "nowUserId")))));
		case "UpdateDealerIntro": {
			u = users.get(v(p, "dealerId"));
			if (u == null) {
				return std(false, "修改失败");
			}
			String img = v(p, "userImg");
			u.put("port", v(p, "ports")).put("provincecity", v(p, "city")).put("compname", v(p, "compName"))
					.put("comppeople", v(p, "compPeople")).put("telephone", v(p, "telPhone")).put("address", v(p, "compAddress"))
					.put("intro", v(p, "intro")).put("userimg", img.isEmpty() || img.startsWith("/") ? img : "/images/compImg/" + img);
			if (p.containsKey("registerType")) {
				u.put("registertype", v(p, "registerType"));
			}
			u.put("workunit", "1");
			return std(true, "修改成功");
		}
		case "GetCompInfoByCompName":
			return table(dealers(d -> d.optString("compname").equals(v(p, "CompName")), ""));
		case "GetDealersByKeyWords":
		case "GetAllDealersByKeyWords":
		case "GetDealersByKeyWordsForNew":
			return page(dealers(d -> d.optString("compname").contains(v(p, "keyWords"))
					&& d.optString("provincecity").contains(v(p, "city")) && d.optString("port").contains(v(p, "port")), v(p, "userId")), p);
		case "GetDealersBySelf": {
			u = users.get(v(p, "dealerId"));
			List<String> follows = u == null ? new ArrayList<>() : list(u.getJSONArray("follows"));
			return page(dealers(d -> follows.contains(d.optString("userId")), v(p, "dealerId")), p);
		}
		case "AttentionToDealers":
		case "CancelAttentionToDealers":
			u = users.get(v(p, "fromDealersId"));
			return done(u != null && users.containsKey(v(p, "toDealersId")) && !v(p, "toDealersId").equals(v(p, "fromDealersId"))
					&& toggle(u, "follows", v(p, "toDealersId"), op.startsWith("Attention")));
		case "GetDealersBrand": {
			List<JSONObject> rows = brandRows(users.get(v(p, "userId")));
			rows.removeIf(r -> !"1".equals(r.optString("coll")));
			return table(rows);
		}
		case "SetUpDealersBrand":
			return table(brandRows(users.get(v(p, "userId"))));
		case "SetUpDealersBrandByAdd":
		case "SetUpDealersBrandByDel": {
			u = users.get(v(p, "userId"));
			boolean add = op.endsWith("Add");
			boolean ok = u != null && brands.containsKey(v(p, "brandId")) && toggle(u, "brands", v(p, "brandId"), add);
			return std(ok, ok ? (add ? "添加成功" : "移除成功") : "操作失败");
		}
		case "GetLogin":
			u = byPhone(v(p, "adminName"));
			if (u == null || !u.getString("password").equals(v(p, "adminPass"))) {
				return std(false, "用户名或密码错误");
			}
			return new JSONObject().put("data", row("username", u.get("username"), "userphone", u.get("phone"), "userId",
					u.get("userId"), "registertype", u.get("registertype"), "workunit", u.get("workunit"))).toString();
		case "GetCheckCodeByRegister":
			sendCode(v(p, "telphone"));
			return std(true, "获取验证码成功");
		case "DealerEegisterInfoByThree":
		case "DealerEegisterInfoByNews": {
			String phone = v(p, "telphone");
			if (byPhone(phone) != null) {
				return std(false, "该手机号已被注册");
			}
			boolean byCode = op.endsWith("Three");
			if (byCode && (!codes.containsKey(phone) || !codes.get(phone).equals(v(p, "checkCode")))) {
				return std(false, "验证码错误");
			}
			codes.remove(phone);
			String nid = id();
			u = row("userId", nid, "phone", phone, "password", byCode ? v(p, "password") : sendCode(phone) + "00", "username", phone,
					"registertype", v(p, "txtRegisterType"), "workunit", byCode ? "0" : "1", "compname", v(p, "compName"),
					"comppeople", v(p, "compPeople"), "telephone", v(p, "compTelphone"), "address", v(p, "compAddress"), "intro",
					v(p, "compIntro"), "port", v(p, "compPort"), "provincecity", v(p, "proviCity"), "userimg",
					String.join("\u00a4", java.util.Collections.nCopies(3, "/images/compImg/zwtp3.png")));
			u.put("brands", new JSONArray()).put("follows", new JSONArray()).put("followCars", new JSONArray()).put("bought", new JSONArray());
			users.put(nid, u);
			if (!byCode) {
				System.out.println("SMS to " + phone + ": password " + u.getString("password"));
			}
			return std(true, "注册成功");
		}
		case "GetDealerPassInfo":
		case "UpdateSelfPasswordByCheckCode": {
			String phone = v(p, "telphone");
			if (byPhone(phone) == null) {
				return std(false, "该手机号未注册");
			}
			sendCode(phone);
			return new JSONObject(std(true, "手机验证码已经发送到您的手机，请注意查收！")).put("telphone", phone).toString();
		}
		case "GetDealerPassInfoTwo": {
			String phone = p.containsKey("telphone") ? v(p, "telphone") : phoneOf(v(p, "checkcode"));
			if (phone == null || !v(p, "checkcode").equals(codes.get(phone))) {
				return std(false, "验证码错误");
			}
			String password = String.format("%06d", random.nextInt(1000000));
			byPhone(phone).put("password", password);
			System.out.println("SMS to " + phone + ": password " + password);
			return new JSONObject(std(true, "重置后的密码已经发送到您的手机，请注意查收！")).put("msg", "验证码正确").toString();
		}
		case "GetDealerPassInfoThree": {
			u = byPhone(v(p, "telphone"));
			if (u == null || !v(p, "checkcode").equals(codes.get(v(p, "telphone"))) || v(p, "pass").length() < 6) {
				return std(false, "密码重置失败");
			}
			codes.remove(v(p, "telphone"));
			u.put("password", v(p, "pass"));
			return std(true, "密码重置成功");
		}
		case "UpdateSelfPassword": {
			u = byPhone(v(p, "telphone"));
			if (u == null || !u.getString("password").equals(v(p, "oldPwd")) || !v(p, "checkcode").equals(codes.get(v(p, "telphone")))) {
				return std(false, "修改失败");
			}
			codes.remove(v(p, "telphone"));
			u.put("password", v(p, "newPwd"));
			return std(true, "修改成功");
		}
		case "SendMessagesForAndroidToButton":
			return "{\"returnval\":\"获取别名成功，别名为:u" + v(p, "userId") + "\"}";
		case "SendMessagesForAndroid":
			aliases.put(v(p, "userId"), v(p, "alias"));
			return std(true, "操作成功");
		case "SendMessagesIsExist":
			pushState.put(v(p, "userId"), v(p, "state"));
			return "{\"result\":\"1\"}";
		case "GetFindCarForCarType":
			return table(named(seed.getJSONArray("findCarTypes"), "name"));
		case "GetAllFindCars":
			return page(findCarRows(r -> r.optString("ptitle").contains(v(p, "brandName"))
					&& r.optString("typename").contains(v(p, "carTypeName")) && r.optString("address").contains(v(p, "toAddress"))), p);
		case "GetFindCarsByUid":
			return page(findCarRows(r -> r.optString("uid").equals(v(p, "uid"))), p);
		case "GetFindCarByCarId": {
			JSONObject f = findCars.get(v(p, "cId"));
			return table(f == null ? new ArrayList<>() : new ArrayList<>(List.of(findCarRow(f))));
		}
		case "AddFindCar": {
			if (!users.containsKey(v(p, "userId")) || !models.containsKey(v(p, "seriesId"))) {
				return std(false, "发布失败");
			}
			JSONObject f = row("id", id());
			putFindCar(f, p);
			findCars.put(f.getString("id"), f);
			return std(true, "添加成功");
		}
		case "UpdateFindCar": {
			JSONObject f = findCars.get(v(p, "carId"));
			if (f == null) {
				return std(false, "修改失败");
			}
			putFindCar(f, p);
			return std(true, "修改成功");
		}
		case "DeleteFindCar":
			return done(findCars.remove(v(p, "carId")) != null);
		case "UploadFile":
		case "UploadFileTwo":
			files.put(v(p, "fileName"), java.util.Base64.getMimeDecoder().decode(v(p, "base64String")));
			return "1";
		case "StatisticsDataForPage":
		case "StatisticsDataForPhone":
			statistics.add(op + ":" + v(p, "pageType") + ":" + v(p, "fromId") + ":" + v(p, "toId"));
			return "1";
		case "FeedbackInfo":
			if (v(p, "messages").isEmpty()) {
				return std(false, "操作失败");
			}
			feedback.add(v(p, "userId") + ":" + v(p, "messages"));
			return std(true, "操作成功");
		default:
			throw new IllegalArgumentException("unknown operation " + op);
		}
	}

	String phoneOf(String code) {
		for (Map.Entry<String, String> e : codes.entrySet()) {
			if (e.getValue().equals(code)) {
				return e.getKey();
			}
		}
		return null;
	}
}
