/*
 * Calls SOAP web services through ksoap2 and turns the JSON text they return into domain objects.
 * It also reports the device's network type and downloads, downscales and recompresses images.
 * Each SOAP method returns the text of the response's first property, "" when that value is null,
 * or the string "exception" when the call or the reply's shape fails. A caller then passes that
 * text, with the name of the array key to read, to one of the parse methods. Most list parsers
 * return an empty list on malformed JSON, but the two dealer-list parsers return null. The only
 * mutable state is the public XCitem list on the shared INSTANCE.
 */
package com.eltenex.car.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.eltenex.car.domain.AllBrankInfo;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.DetailInfoCar;
import com.eltenex.car.domain.DisplacementInfo;
import com.eltenex.car.domain.EditCarInfo;
import com.eltenex.car.domain.LeiXingInfo;
import com.eltenex.car.domain.MyPublishCarInfo;
import com.eltenex.car.domain.MyXunCheInfo;
import com.eltenex.car.domain.SearchDetailCar;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.domain.XiangqingInfo;
import com.eltenex.car.domain.XunCheItemInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Final class with a private constructor, so INSTANCE is the only instance and all state on it is
 * shared by every caller.
 */
public final class NetworkProgressUtils {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this same object.
	 */
	public static final NetworkProgressUtils INSTANCE = new NetworkProgressUtils();

	/**
	 * Codes returned by getAPNType; -1 means no active network or a type other than mobile or
	 * Wi-Fi.
	 */
	public static final int WIFI = 1;
	public static final int CMWAP = 2;
	public static final int CMNET = 3;

	/**
	 * Compared case-insensitively with the mobile network's extra info; only an exact match yields
	 * CMNET.
	 */
	public static final String NET_STATE_VALUE = "cmnet";

	/*
	 * basecartype：获取车型数据 1 searchdetailcartype：检索 2 detailinfocartype：查看详 3
	 * mypublishcartype：我的 4 myfindcartype：我分享的车型 5
	 */

	public static final int BASE_CAR_TYPE = 1;
	/**
	 * Values for the whichJson argument of parseJson. CUSTOM_CAR_INFO has no branch there, so
	 * passing it yields an empty list.
	 */
	public static final int SEARCH_CAR_TYPE = 2;
	public static final int DETAIL_INFO_CAR_TYPE = 3;
	public static final int MY_PUBLISH_CAR_INFO_TYPE = 4;
	public static final int MY_SHARE_CAR_INFO_TYPE = 5;
	public static final int CUSTOM_CAR_INFO = 6;

	private NetworkProgressUtils() {
	}

	public static NetworkProgressUtils getInstance() {
		return INSTANCE;
	}

	/** 取到寻车类型数据 */
	public static Object getXcLeiXingData(String nameSpace, String methodName,
			String soapAction, String url) {
		// The request has no parameters; the method is identified only by namespace and method
		// name.
		SoapObject request = new SoapObject(nameSpace, methodName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.bodyOut = request;

		// dotNet makes ksoap2 serialize the request the way ASP.NET services expect parameters to
		// be qualified.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transport = new HttpTransportSE(url);
		SoapObject object = null;
		Object result = null;
		SoapPrimitive detail = null;
		try {
			// Blocking network call, so it must not run on the Android main thread.
			transport.call(soapAction, envelope);
			// A body that is not a SoapObject, or a first property that is not a SoapPrimitive,
			// raises ClassCastException; the catch below turns that into the "exception" result.
			object = (SoapObject) envelope.bodyIn;
			detail = (SoapPrimitive) object.getProperty(0);
			result = detail.getValue();
			if (null != result) {
				return result;
			} else {
				return "";
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// Reached after any caught failure. Callers can tell a failed call ("exception") apart
		// from an empty answer ("").
		return "exception";
	}

	/**
	 * Same call sequence as getXcLeiXingData, but each entry of params becomes a named string
	 * parameter of the request. A null map sends no parameters.
	 */
	public Object getWebservicesByData(String nameSpace, String methodName,
			String soapAction, String url, HashMap<String, String> params) {

		SoapObject request = new SoapObject(nameSpace, methodName);

		if (null != params) {
			// HashMap iteration order is unspecified, so the parameters go out in no fixed order;
			// the service must match them by name.
			Set<Map.Entry<String, String>> set = params.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> next = it.next();
				request.addProperty(next.getKey(), next.getValue());
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.bodyOut = request;

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transport = new HttpTransportSE(url);
		SoapObject object = null;
		SoapPrimitive detail = null;
		Object result = null;
		try {
			transport.call(soapAction, envelope);
			// Prints the raw response body to standard output before it is unpacked.
			System.out.println(envelope.bodyIn);
			object = (SoapObject) envelope.bodyIn;
			detail = (SoapPrimitive) object.getProperty(0);
			result = detail.getValue();
			if (null != result) {
				return result;
			} else {
				return "";
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return "exception";
	}

	// 解析Json格式车型数据
	public ArrayList<Car> parseJson(String json, String arrayName, int whichJson, boolean isMyShare) {

		// Returned as-is when parsing fails, so a caller never gets null from this method, only an
		// empty or partial list.
		ArrayList<Car> allCars = new ArrayList<Car>();
		JSONObject jsonObject = null;
		JSONArray array = null;
		try {
			// Throws JSONException for text that is not a JSON object or has no array under
			// arrayName; both end in the empty list.
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(arrayName);

			// The base type returns early. The other types fall through the if-else chain below,
			// and an unmatched whichJson leaves the list empty.
			if (BASE_CAR_TYPE == whichJson) {

				for (int i = 0; i < array.length(); i++) {
					Car c = null;
					// The cast throws ClassCastException for an element that is not an object; it
					// is not caught here and reaches the caller.
					JSONObject jsonObject2 = (JSONObject) array.get(i);
					c = new Car();
					c.setId(jsonObject2.optString("id"));
					c.setNo(jsonObject2.optString("no"));
					c.setName(jsonObject2.optString("name"));
					c.setImgUrl(jsonObject2.optString("imgname"));
					c.setColl(jsonObject2.optString("coll"));
					allCars.add(c);
				}

				return allCars;
			}

			// SearchDetailCar, DetailInfoCar and MyPublishCarInfo are all added to an
			// ArrayList<Car>, so each must be a Car subtype.
			SearchDetailCar s;
			if (SEARCH_CAR_TYPE == whichJson) {
				for (int i = 0; i < array.length(); i++) {
					s = null;
					JSONObject jsonObject2 = (JSONObject) array.get(i);

					s = new SearchDetailCar();

					s.setId(jsonObject2.optString("id"));
					s.setNo(jsonObject2.optString("no"));
					s.setName(jsonObject2.optString("name"));
					s.setAdddate(jsonObject2.optString("adddate"));
					s.setClassid(jsonObject2.optString("classid"));
					s.setCompanyname(jsonObject2.optString("companyname"));
					s.setGangkouname(jsonObject2.optString("gangkouname"));
					// The JSON key is "qhtime" while the setter is named setGhtime; the same
					// pairing appears in the other branches.
					s.setGhtime(jsonObject2.optString("qhtime"));
					s.setPinpainame(jsonObject2.optString("pinpainame"));
					s.setPress(jsonObject2.optString("press"));
					s.setVin(jsonObject2.optString("vin"));
					s.setXhorgh(jsonObject2.optString("xhorqh"));
					s.setXiliename(jsonObject2.optString("xiliename"));

					String xppz = jsonObject2.optString("xppz");
					// Replaces every U+00A4 in the option list with U+3001, the ideographic comma,
					// so items read as a comma-separated list.
					xppz = xppz.replace("\u00a4", "\u3001");

					s.setXppz(xppz);
					s.setSummary("summary");
					s.setAuthor("author");
					s.setDealerid(jsonObject2.optString("dealerid"));

					allCars.add(s);

				}
			} else if (DETAIL_INFO_CAR_TYPE == whichJson) {
				DetailInfoCar d;
				for (int i = 0; i < array.length(); i++) {
					d = null;
					JSONObject jsonObject2 = (JSONObject) array.get(i);

					d = new DetailInfoCar();

					// optString returns "" for a missing key, so absent fields end up as empty
					// strings, never null.
					d.setNo(jsonObject2.optString("no"));
					d.setId(jsonObject2.optString("id"));
					d.setName(jsonObject2.optString("name"));
					d.setPress(jsonObject2.optString("press"));
					d.setGhtime(jsonObject2.optString("qhtime"));
					d.setWsname(jsonObject2.optString("wsname"));
					d.setLunGuName(jsonObject2.optString("lgname"));
					d.setNsname(jsonObject2.optString("nsname"));
					d.setAdddate(jsonObject2.optString("adddate"));
					d.setCompanyname(jsonObject2.optString("companyname"));

					String xppz = jsonObject2.optString("xppz");
					xppz = xppz.replace("\u00a4", "\u3001");
					d.setXppz(xppz);

					d.setDealerid(jsonObject2.optString("dealerid"));
					d.setTelephone(jsonObject2.optString("registertelephone"));
					d.setGangkouname(jsonObject2.optString("gangkouname"));

					d.setVin(jsonObject2.optString("vin"));
					d.setImg(jsonObject2.optString("img"));
					d.setGuanzu(jsonObject2.optString("guanzu"));
					d.setPinpainame(jsonObject2.optString("pinpainame"));
					d.setXiliename(jsonObject2.optString("xiliename"));
					allCars.add(d);
				}
			} else if (MY_PUBLISH_CAR_INFO_TYPE == whichJson) {
				MyPublishCarInfo myPublishCarInfo;
				for (int i = 0; i < array.length(); i++) {
					myPublishCarInfo = null;
					JSONObject jsonObject2 = (JSONObject) array.get(i);

					myPublishCarInfo = new MyPublishCarInfo();

					myPublishCarInfo.setId(jsonObject2.optString("id"));

					myPublishCarInfo.setNo(jsonObject2.optString("no"));
					myPublishCarInfo.setName(jsonObject2.optString("name"));

					myPublishCarInfo
							.setAdddate(jsonObject2.optString("adddate"));
					myPublishCarInfo.setCompanyname(jsonObject2
							.optString("companyname"));
					myPublishCarInfo.setGangkouname(jsonObject2
							.optString("gangkouname"));
					myPublishCarInfo.setGhtime(jsonObject2.optString("qhtime"));
					myPublishCarInfo.setPinpainame(jsonObject2
							.optString("pinpainame"));
					myPublishCarInfo.setPress(jsonObject2.optString("press"));
					myPublishCarInfo.setVin(jsonObject2.optString("vin"));
					// In this branch the dealer id is set twice, and the later call with "userid"
					// decides the stored value.
					myPublishCarInfo.setUserId(jsonObject2.optString("userid"));

					myPublishCarInfo.setXiliename(jsonObject2
							.optString("xiliename"));
					myPublishCarInfo.setDealerid(jsonObject2
							.optString("dealerid"));
					myPublishCarInfo.setDealerid(jsonObject2
							.optString("userid"));

					String xppz = jsonObject2.optString("xppz");
					xppz = xppz.replace("\u00a4", "\u3001");

					myPublishCarInfo.setXppz(xppz);

					allCars.add(myPublishCarInfo);

				}
			} else if (MY_SHARE_CAR_INFO_TYPE == whichJson) {
				// The share list reuses DetailInfoCar but reads colour names from "waishiname" and
				// "neishiname" instead of "wsname" and "nsname".
				DetailInfoCar d;
				for (int i = 0; i < array.length(); i++) {
					d = null;
					JSONObject jsonObject2 = (JSONObject) array.get(i);

					d = new DetailInfoCar();

					d.setNo(jsonObject2.optString("no"));
					d.setId(jsonObject2.optString("id"));

					d.setPinpainame(jsonObject2.optString("pinpainame"));
					d.setXiliename(jsonObject2.optString("xiliename"));
					d.setName(jsonObject2.optString("name"));

					d.setWsname(jsonObject2.optString("waishiname"));
					d.setNsname(jsonObject2.optString("neishiname"));
					d.setPress(jsonObject2.optString("press"));
					d.setXhorgh(jsonObject2.optString("xhorqh"));
					d.setGhtime(jsonObject2.optString("qhtime"));
					d.setVin(jsonObject2.optString("vin"));

					String xppz = jsonObject2.optString("xppz");
					xppz = xppz.replace("\u00a4", "\u3001");
					d.setXppz(xppz);

					d.setCompanyname(jsonObject2.optString("companyname"));
					d.setAdddate(jsonObject2.optString("adddate"));
					d.setDealerid(jsonObject2.optString("dealerid"));
					d.setGangkouname(jsonObject2.optString("gangkouname"));

					allCars.add(d);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allCars;
	}

	/**
	 * 获取当前的网络模式 CMNET=3,CMWAP=2,WIFI=1,ERROR=-1
	 * 
	 * @param context
	 * @return
	 */
	public int getAPNType(Context context) {
		// Stays -1 when there is no active network or its type is neither mobile nor Wi-Fi.
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns null when no network is connected, which the check below maps to -1.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			Log.e("networkInfo.getExtraInfo()",
					"networkInfo.getExtraInfo() is "
							+ networkInfo.getExtraInfo());
			// equalsIgnoreCase returns false for null extra info, so a mobile network without an
			// APN name is reported as CMWAP.
			if (NET_STATE_VALUE.equalsIgnoreCase(networkInfo.getExtraInfo())) {
				netType = CMNET;
			} else {
				netType = CMWAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}

	/**
	 * Downloads and decodes the whole image at full size. Returns null if the URL is malformed,
	 * the read fails, or the data cannot be decoded.
	 */
	public Bitmap downloadImage(String download_url) {
		URL url;
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			url = new URL(download_url);
			in = url.openStream();
			bitmap = BitmapFactory.decodeStream(in, null,
					new BitmapFactory.Options());

			if (null == bitmap) {
				bitmap = null;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;

	}

	/**
	 * Loads a downscaled bitmap in four stages: decode at 1/3 size, re-encode as JPEG (at quality
	 * 50 if the quality-100 output exceeds 512 KB), downsample again to fit roughly 480x800, then
	 * pass it to compressImage. Returns null on a bad URL, an IO error or undecodable data.
	 */
	public Bitmap comp(String download_url) {

		URL url;
		InputStream in = null;
		try {
			url = new URL(download_url);
			in = url.openStream();

			BitmapFactory.Options options = new BitmapFactory.Options();

			/** 为3的时候缩放到原来的1/3. */
			options.inSampleSize = 3;

			// Returns null for data that is not a decodable image; this method then returns null
			// at once.
			Bitmap bitmapUrl = BitmapFactory.decodeStream(in, null, options);
			if (null == bitmapUrl) {
				return null;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			bitmapUrl.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			// Integer division truncates, so only output of 525,312 bytes or more (513 KB)
			// triggers the quality-50 re-encode.
			if (baos.toByteArray().length / 1024 > 512) { // 判断如果图片大于512K
															// 进行压缩避免在生成图片（BitmapFactory.
															// decodeStream）时溢出

				baos.reset();

				bitmapUrl.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());
			BitmapFactory.Options newOpts = new BitmapFactory.Options();

			// 开始读入图片，此时不把图片读如内存中
			newOpts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, the decode only fills outWidth and outHeight and
			// returns no pixels. The flag must be cleared before the second decode below, or that
			// decode would also return no bitmap.
			Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
			newOpts.inJustDecodeBounds = false;

			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			float hh = 800f;// 这里设置高度为800f
			float ww = 480f;// 这里设置宽度为480f
			// 缩放比
			int be = 1;// be=1表示不缩放
			// Example: bounds 1600x1200 are wider than tall and 1600 > 480, so be =
			// (int)(1600/480) = 3. Bounds 1200x1600 give be = (int)(1600/800) = 2. Equal width and
			// height match neither branch and keep be = 1.
			if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (newOpts.outWidth / ww);
			} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
				be = (int) (newOpts.outHeight / hh);
			}
			// Guards against a ratio below 1, for example when the cast truncates a value under 1.
			if (be <= 0) {
				be = 1;
			}
			newOpts.inSampleSize = be;// 设置缩放比例
			// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			// Decodes from a fresh stream over the same bytes because the first stream was already
			// read. RGB_565 uses 2 bytes per pixel instead of the default 4.
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
					baos.toByteArray()), null, newOpts);
			// 压缩好比例大小后再进行质量压缩
			return compressImage(bitmap);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

	/**
	 * Re-encodes the bitmap as JPEG at decreasing quality until the encoded size is at most 100
	 * KB, then decodes those bytes into a new bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Example: a 250 KB result at quality 100 is re-encoded at 90, then 80, and so on,
		// stopping at the first quality whose output divided by 1024 is 100 or less.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb
															// 大于继续压缩
			baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
			options -= 10;// 图片品质每次减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 将压缩后的图片保存到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream
																					// 中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Returns the open connection stream, or null if opening failed. The caller must read it off
	 * the main thread and close it.
	 */
	public InputStream getImageStream(String download_url) {
		URL url;
		InputStream in = null;
		try {
			url = new URL(download_url);
			in = url.openStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;

	}

	// 解析颜色
	public ArrayList<BaseColorInfo> parseJsonColor(String json,
			String arrayName, boolean isDetail) {

		// Like parseJson, returns an empty or partial list on malformed JSON instead of null.
		ArrayList<BaseColorInfo> allColors = new ArrayList<BaseColorInfo>();
		JSONObject jsonObject = null;
		JSONArray array = null;

		try {
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(arrayName);
			for (int i = 0; i < array.length(); i++) {
				BaseColorInfo b = null;
				JSONObject jsonObject2 = (JSONObject) array.get(i);
				b = new BaseColorInfo();

				b.setNo(jsonObject2.optString("no"));
				b.setId(jsonObject2.optString("id"));
				b.setDdname(jsonObject2.optString("ddname"));

				// The short name is read only for detail views; otherwise the object keeps
				// whatever default BaseColorInfo has.
				if (isDetail) {
					b.setDdshortname(jsonObject2.optString("ddshortname"));
				}

				allColors.add(b);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allColors;
	}

	// 过滤检索颜色 findByFilterColor
	public ArrayList<BaseColorInfo> parseFindByFilterColor(String json,
			String arrayName) {

		ArrayList<BaseColorInfo> allColors = new ArrayList<BaseColorInfo>();
		JSONObject jsonObject = null;
		JSONArray array = null;

		try {
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(arrayName);
			for (int i = 0; i < array.length(); i++) {
				BaseColorInfo b = null;
				JSONObject jsonObject2 = (JSONObject) array.get(i);
				b = new BaseColorInfo();

				b.setNo(jsonObject2.optString("no"));
				b.setId(jsonObject2.optString("id"));
				// Filter results carry the colour under "name", whereas parseJsonColor reads
				// "ddname".
				b.setName(jsonObject2.optString("name"));

				allColors.add(b);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allColors;
	}

	// 解析寻车类型
	public ArrayList<LeiXingInfo> parseaddxcLeiXing(String json,
			String arrayName) {

		// Same no/id/name shape as the brand and displacement parsers, each building its own
		// domain type.
		ArrayList<LeiXingInfo> allleixing = new ArrayList<LeiXingInfo>();
		JSONObject jsonObject = null;
		JSONArray array = null;

		try {
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(arrayName);
			for (int i = 0; i < array.length(); i++) {
				LeiXingInfo b = null;
				JSONObject jsonObject2 = (JSONObject) array.get(i);
				b = new LeiXingInfo();

				b.setNo(jsonObject2.optString("no"));
				b.setId(jsonObject2.optString("id"));
				b.setName(jsonObject2.optString("name"));

				allleixing.add(b);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allleixing;
	}

	// 解析所有品牌getXcpinpai
	public ArrayList<AllBrankInfo> parseAllBrank(String json, String arrayName) {

		// Returns an empty list when the key is absent or the JSON is invalid.
		ArrayList<AllBrankInfo> allBrank = new ArrayList<AllBrankInfo>();
		JSONObject jsonObject = null;
		JSONArray array = null;

		try {
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(arrayName);
			for (int i = 0; i < array.length(); i++) {
				AllBrankInfo b = null;
				JSONObject jsonObject2 = (JSONObject) array.get(i);
				b = new AllBrankInfo();

				b.setNo(jsonObject2.optString("no"));
				b.setId(jsonObject2.optString("id"));
				b.setName(jsonObject2.optString("name"));

				allBrank.add(b);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allBrank;
	}

	// 解析Xunche格式数据
	public ArrayList<XunCheItemInfo> parseXunCheItemInfos(String json,
			String arrayName) {

		// This local list, not the field of the same name declared later, is what this method
		// fills and returns.
		ArrayList<XunCheItemInfo> XCitem = new ArrayList<XunCheItemInfo>();
		JSONObject jsonObject = null;
		JSONArray array = null;
		try {
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(arrayName);

			for (int i = 0; i < array.length(); i++) {
				XunCheItemInfo xc = null;
				JSONObject jsonObject2 = (JSONObject) array.get(i);
				xc = new XunCheItemInfo();
				xc.setNo(jsonObject2.optString("no"));
				xc.setId(jsonObject2.optString("id"));
				// JSON keys are case-sensitive: "Onlyno" must arrive with a capital O, or the
				// field is set to "".
				xc.setOnlyno(jsonObject2.optString("Onlyno"));
				xc.setXtitle(jsonObject2.optString("xtitle"));
				// The key "ptitle" feeds a setter spelled setPtitile.
				xc.setPtitile(jsonObject2.optString("ptitle"));
				xc.setCltitle(jsonObject2.optString("cltitle"));
				xc.setWsname(jsonObject2.optString("wsname"));
				xc.setNsname(jsonObject2.optString("nsname"));
				xc.setAddtime(jsonObject2.optString("addtime"));
				xc.setPeopleName(jsonObject2.optString("peoplename"));
				xc.setProvincecity(jsonObject2.optString("provincecity"));
				xc.setTypename(jsonObject2.optString("typename"));
				xc.setUid(jsonObject2.optString("uid"));
				xc.setAddress(jsonObject2.optString("address"));

				XCitem.add(xc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return XCitem;
	}

	// 解析Xunche格式数据
	public ArrayList<MyXunCheInfo> parseMyXunCheItemInfos(String json,
			String arrayName) {

		// Reads the same keys as parseXunCheItemInfos but builds MyXunCheInfo objects.
		ArrayList<MyXunCheInfo> myxunche = new ArrayList<MyXunCheInfo>();
		JSONObject jsonObject = null;
		JSONArray array = null;
		try {
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(arrayName);

			for (int i = 0; i < array.length(); i++) {
				MyXunCheInfo xc = null;
				JSONObject jsonObject2 = (JSONObject) array.get(i);
				xc = new MyXunCheInfo();
				xc.setNo(jsonObject2.optString("no"));
				xc.setId(jsonObject2.optString("id"));
				xc.setOnlyno(jsonObject2.optString("Onlyno"));
				xc.setXtitle(jsonObject2.optString("xtitle"));
				xc.setPtitile(jsonObject2.optString("ptitle"));
				xc.setCltitle(jsonObject2.optString("cltitle"));
				xc.setWsname(jsonObject2.optString("wsname"));
				xc.setNsname(jsonObject2.optString("nsname"));
				xc.setAddtime(jsonObject2.optString("addtime"));
				xc.setPeopleName(jsonObject2.optString("peoplename"));
				xc.setProvincecity(jsonObject2.optString("provincecity"));
				xc.setTypename(jsonObject2.optString("typename"));
				xc.setUid(jsonObject2.optString("uid"));
				xc.setAddress(jsonObject2.optString("address"));

				myxunche.add(xc);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return myxunche;
	}

	/**
	 * This list is a field of the shared INSTANCE. Each parseXiangqingInfo call replaces it with
	 * a new list holding only the entries of that call.
	 */
	public ArrayList<XiangqingInfo> XCitem = new ArrayList<XiangqingInfo>();

	// 解析寻车详情信息把整个json传进来
	public ArrayList<XiangqingInfo> parseXiangqingInfo(String json,
			String arrayName) {
		// The local list is stored in the field before parsing starts. If parsing throws partway,
		// the field and the return value are the same partly filled list, and later changes by the
		// caller also show through the field.
		ArrayList<XiangqingInfo> XCitem = new ArrayList<XiangqingInfo>();
		this.XCitem = XCitem;
		JSONObject jsonObject = null;
		JSONArray array = null;
		try {
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(arrayName);

			for (int i = 0; i < array.length(); i++) {
				XiangqingInfo xc = null;
				JSONObject jsonObject2 = (JSONObject) array.get(i);
				xc = new XiangqingInfo();

				xc.setNo(jsonObject2.optString("no"));
				xc.setId(jsonObject2.optString("id"));
				// Unlike the item-list parsers, details also carry ids (brand, series, colours,
				// user, car type) and contact data, and read "effectivetime" instead of "Onlyno".
				xc.setEffectiveTime(jsonObject2.optString("effectivetime"));
				xc.setXtitle(jsonObject2.optString("xtitle"));
				xc.setPtitile(jsonObject2.optString("ptitle"));
				xc.setCltitle(jsonObject2.optString("cltitle"));
				xc.setWsname(jsonObject2.optString("wsname"));
				xc.setNsname(jsonObject2.optString("nsname"));
				xc.setAddtime(jsonObject2.optString("addtime"));
				xc.setPeopleName(jsonObject2.optString("peoplename"));
				xc.setProvincecity(jsonObject2.optString("provincecity"));
				xc.setTypename(jsonObject2.optString("typename"));
				xc.setUid(jsonObject2.optString("uid"));
				xc.setAddress(jsonObject2.optString("address"));
				xc.setRemark(jsonObject2.optString("remark"));
				xc.setBrandId(jsonObject2.optString("brandid"));
				xc.setXiLieId(jsonObject2.optString("xilieid"));
				xc.setSeriesId(jsonObject2.optString("seriesid"));
				xc.setWsId(jsonObject2.optString("wsid"));
				xc.setNsId(jsonObject2.optString("nsid"));
				xc.setUserId(jsonObject2.optString("userid"));
				xc.setPeoplePhone(jsonObject2.optString("peoplephone"));
				xc.setWsJCName(jsonObject2.optString("wsjcname"));
				xc.setNsJCName(jsonObject2.optString("nsjcname"));
				xc.setCarTypeId(jsonObject2.optString("cartypeid"));
				XCitem.add(xc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return XCitem;
	}

	// 解析排量
	public ArrayList<DisplacementInfo> parseJsonDisplacement(String json,
			String arrayName) {

		// Returns an empty list on invalid JSON or a missing key.
		ArrayList<DisplacementInfo> allDisplacements = new ArrayList<DisplacementInfo>();
		JSONObject jsonObject = null;
		JSONArray array = null;

		try {
			jsonObject = new JSONObject(json);
			array = jsonObject.getJSONArray(arrayName);
			for (int i = 0; i < array.length(); i++) {
				DisplacementInfo d = null;
				JSONObject jsonObject2 = (JSONObject) array.get(i);
				d = new DisplacementInfo();

				d.setNo(jsonObject2.optString("no"));
				d.setId(jsonObject2.optString("id"));
				d.setName(jsonObject2.optString("name"));

				allDisplacements.add(d);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allDisplacements;
	}

	// 上传图片，byte[] 参数以 base64Binary 发送
	public Object uploadImage(String nameSpace, String methodName,
			String soapAction, String url, HashMap<String, Object> params) {

		SoapObject request = new SoapObject(nameSpace, methodName);

		if (null != params) {

			// Each byte[] value is Base64-encoded and sent as a base64Binary primitive; any other
			// value is added to the request unchanged.
			Set<Map.Entry<String, Object>> set = params.entrySet();

			Iterator<Map.Entry<String, Object>> it = set.iterator();

			while (it.hasNext()) {

				Map.Entry<String, Object> next = it.next();

				if (next.getValue() instanceof byte[]) {

					byte[] cache = (byte[]) next.getValue();

					String value = new String(Base64.encode(cache));

					// Also writes the encoded text to test.txt in the temp directory, replacing
					// earlier contents. A failure there is only printed and does not stop the
					// upload.
					FileWriter fos = null;
					try {
						fos = new FileWriter(
								System.getProperty("java.io.tmpdir") + "/test.txt");
						fos.write(value);
						fos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// The SOAP-encoding namespace and the base64Binary type make the server read
					// the value as binary, not as a plain string.
					SoapPrimitive sp = new SoapPrimitive(
							"http://schemas.xmlsoap.org/soap/encoding/",
							"base64Binary", value);

					request.addProperty(next.getKey(), sp);

				} else {

					request.addProperty(next.getKey(), next.getValue());
				}

			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.bodyOut = request;

		envelope.dotNet = true;
		// Declares SOAP encoding for the whole envelope so the typed base64Binary parameters are
		// read as such.
		envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		envelope.setOutputSoapObject(request);

		HttpTransportSE transport = new HttpTransportSE(url);
		SoapObject object = null;
		SoapPrimitive detail = null;
		Object result = null;
		// Only HTTP, IO and XML errors are caught here; a ClassCastException from an unexpected
		// reply shape reaches the caller instead of producing "exception".
		try {
			transport.call(soapAction, envelope);
			object = (SoapObject) envelope.bodyIn;
			detail = (SoapPrimitive) object.getProperty(0);
			result = detail.getValue();
			if (null != result) {
				return result;
			} else {
				return "";
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return "exception";
	}

	/**
	 * 解析注册后返回的值
	 * 
	 * @param josn
	 * @return
	 */
	public UserInfo parseUserInfo(String josn, String pwd) {

		// Stays null if the text is not JSON or has no "data" object.
		UserInfo info = null;

		try {
			// The user fields live under a nested "data" object, unlike the dealer parsers, which
			// read a "table" array.
			JSONObject object = new JSONObject(josn).getJSONObject("data");

			info = new UserInfo();

			info.setUsername(object.optString("username"));
			info.setUserphone(object.optString("userphone"));
			// The password comes from the caller's argument, not from the JSON.
			info.setPassword(pwd);
			// The key is camel-case "userId", unlike the lowercase keys around it, and must match
			// exactly.
			info.setUserId(object.optString("userId"));

			info.setRegisterType(object.optString("registertype"));
			info.setWorkUnit(object.optString("workunit"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * 解析经销商基本信息
	 * 
	 * @param josn
	 * @return
	 */
	public DealerBaseInfo parseBaseDealerInfo(String josn, boolean isAttention) {

		DealerBaseInfo info = null;

		try {

			// An empty "table" makes getJSONObject(0) throw JSONException, so the result is null.
			// Rows after the first are ignored.
			JSONArray jsonArray = new JSONObject(josn).getJSONArray("table");

			JSONObject object = jsonArray.getJSONObject(0);

			info = new DealerBaseInfo();

			info.setNo(object.optString("no"));
			info.setId(object.optString("id"));
			info.setAddress(object.optString("address"));
			info.setCompname(object.optString("compname"));
			info.setComppeople(object.optString("comppeople"));
			info.setIntro(object.optString("intro"));
			info.setPort(object.optString("port"));
			info.setProvincecity(object.optString("provincecity"));
			info.setTelephone(object.optString("telephone"));

			info.setRegisterTelephone(object.optString("registertelephone"));

			info.setUserimg(object.optString("userimg"));

			info.setRegisterTypeRole(object.optString("parentgroup"));
			info.setWorkUnti(object.optString("workunit"));

			// Only attention views read "guanzu"; otherwise the field keeps the DealerBaseInfo
			// default.
			if (isAttention) {
				info.setGuanzu(object.optString("guanzu"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * 解析按关键字搜索到的经销商列表
	 * 
	 * @param josn
	 * @return
	 */

	public ArrayList<DealerBaseInfo> parseDealerBaseInfoBySearch(String josn) {

		// Unlike the car and colour list parsers, this returns null on any JSON error, so callers
		// must check for null. An empty "table" gives an empty list.
		ArrayList<DealerBaseInfo> list = null;

		try {

			JSONObject jsonObj = new JSONObject(josn);
			JSONArray arrays = jsonObj.getJSONArray("table");

			list = new ArrayList<DealerBaseInfo>();

			DealerBaseInfo d = null;
			JSONObject object = null;
			for (int i = 0; i < arrays.length(); i++) {
				object = arrays.getJSONObject(i);
				d = new DealerBaseInfo();
				d.setNo(object.optString("no"));
				d.setId(object.optString("id"));
				d.setCompname(object.optString("compname"));
				d.setIntro(object.optString("intro"));
				d.setUserimg(object.optString("userimg"));
				list.add(d);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Discards rows already parsed, so a failure partway never returns a partial list.
			list = null;
		}

		return list;
	}

	/**
	 * 解析经销商联系信息
	 * 
	 * @param json
	 * @return
	 */

	public DealerBaseInfo getDearlerBaseInfoByJosn(String json) {
		// The same variable first holds the whole document and then the first table row.
		JSONObject jsonObj = null;
		DealerBaseInfo dealerInfo = null;
		try {

			jsonObj = new JSONObject(json);

			JSONArray array = jsonObj.getJSONArray("table");

			jsonObj = array.getJSONObject(0);

			dealerInfo = new DealerBaseInfo();

			// 电话
			dealerInfo.setTelephone(jsonObj.optString("comptelphone"));
			// 港口
			dealerInfo.setPort(jsonObj.optString("compgangkou"));
			// 地址
			dealerInfo.setAddress(jsonObj.optString("compaddress"));
			dealerInfo.setProvincecity(jsonObj.optString("compshengshi"));

			dealerInfo.setRegisterTelephone(jsonObj
					.optString("registerphone"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dealerInfo;
	}

	/**
	 * 解析关注的经销商列表
	 * 
	 * @param josn
	 * @return
	 */

	public ArrayList<DealerBaseInfo> parseDealerAttention(String josn) {

		// Returns null on error and an empty list for an empty "table", as
		// parseDealerBaseInfoBySearch does; it also reads contact and address fields.
		ArrayList<DealerBaseInfo> list = null;

		try {

			JSONObject jsonObj = new JSONObject(josn);
			JSONArray arrays = jsonObj.getJSONArray("table");

			list = new ArrayList<DealerBaseInfo>();

			DealerBaseInfo d = null;
			JSONObject object = null;
			for (int i = 0; i < arrays.length(); i++) {
				object = arrays.getJSONObject(i);
				d = new DealerBaseInfo();
				d.setNo(object.optString("no"));
				d.setId(object.optString("id"));
				d.setCompname(object.optString("compname"));
				d.setComppeople(object.optString("comppeople"));
				d.setTelephone(object.optString("telephone"));
				d.setRegisterTelephone(object
						.optString("registertelephone"));

				d.setIntro(object.optString("intro"));
				d.setUserimg(object.optString("userimg"));

				d.setAddress(object.optString("address"));
				list.add(d);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Drops any rows parsed before the error.
			list = null;
		}

		return list;
	}

	// 读取总条数，如 { "table": [ { "no": "1", "id": "2" } ], "dataCounts": "1" }

	public int getDataCountsByJson(String josn) {
		// Stays 0 on any failure, so "no data" and "invalid reply" look the same to the caller.
		int dataCounts = 0;

		try {

			JSONObject object = new JSONObject(josn);

			// For the example above this yields 1. A missing key gives "" from optString, and
			// parseInt then throws NumberFormatException; the broad catch turns that into 0.
			dataCounts = Integer.parseInt(object.optString("dataCounts"));

		} catch (Exception e) {

		}

		return dataCounts;
	}

	/**
	 * Same as getDataCountsByJson but reads the total from "recordcount"; missing, non-numeric or
	 * invalid input returns 0.
	 */
	public int getCustomCountsByJson(String josn) {
		int dataCounts = 0;

		try {

			JSONObject object = new JSONObject(josn);

			dataCounts = Integer.parseInt(object.optString("recordcount"));

		} catch (Exception e) {

		}

		return dataCounts;
	}

	/**
	 * 解析单个车型的编辑信息
	 * 
	 * @param josn
	 * @return
	 */

	public EditCarInfo parseEditCarInfo(String josn) {

		EditCarInfo info = null;

		try {

			// Only the first row of "table" is read; an empty table or invalid JSON returns null.
			JSONArray jsonArray = new JSONObject(josn).getJSONArray("table");

			JSONObject object = jsonArray.getJSONObject(0);

			info = new EditCarInfo();

			info.setNo(object.optString("no"));
			info.setId(object.optString("id"));
			info.setName(object.optString("name"));
			info.setAdddate(object.optString("adddate"));
			info.setCompanyname(object.optString("companyname"));
			info.setDdid(object.optString("ddid"));
			info.setDealerid(object.optString("dealerid"));
			info.setImg(object.optString("img"));
			info.setLgid(object.optString("lgid"));
			info.setLgname(object.optString("lgname"));
			info.setNsid(object.optString("nsid"));
			info.setNsname(object.optString("nsname"));
			info.setPinpaiid(object.optString("pinpaiid"));
			info.setPinpainame(object.optString("pinpainame"));
			info.setPress(object.optString("press"));
			info.setQhtime(object.optString("qhtime"));
			info.setVin(object.optString("vin"));
			info.setWsid(object.optString("wsid"));
			info.setWsname(object.optString("wsname"));
			info.setXhorqh(object.optString("xhorqh"));
			info.setXilieid(object.optString("xilieid"));
			info.setXiliename(object.optString("xiliename"));
			// The option list is stored raw, without the U+00A4 to U+3001 substitution that
			// parseJson applies.
			info.setXppz(object.optString("xppz"));

			info.setIshead(object.optString("ishead"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

}
