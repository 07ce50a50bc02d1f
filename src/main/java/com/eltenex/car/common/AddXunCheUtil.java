/*
 * Fetches a type list from a SOAP web service and turns its JSON payload into LeiXingInfo objects.
 * getLeiXingList sends a SOAP 1.1 request for GetFindCarForCarType on a separate thread, waits for
 * the reply, and passes the JSON text of the result property to parseaddxcLeiXing, which reads the
 * array named table.
 */
package com.eltenex.car.common;

import com.eltenex.car.domain.LeiXingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AddXunCheUtil {

	/** 命名空间 */
	final static String SERVICE_NS = "http://www.carapp.example/";
	/** 服务地址 */
	final static String SERVICE_URL = "http://www.carapp.example/";

	/**
	 * Reads the array under arrayName. For table:[{no:1,id:7,name:A}] with arrayName table, it
	 * returns one entry with no 1, id 7 and name A. A key missing from an element becomes an empty
	 * string through optString.
	 */
	public static ArrayList<LeiXingInfo> parseaddxcLeiXing(String json,
			String arrayName) {
		ArrayList<LeiXingInfo> allleixing = new ArrayList<LeiXingInfo>();
		try {
			JSONObject jsonobj = new JSONObject(json);
			JSONArray jsonarray = jsonobj.getJSONArray(arrayName);
			for (int i = 0; i < jsonarray.length(); i++) {
				LeiXingInfo leixings = new LeiXingInfo();
				JSONObject jsondetails = (JSONObject) jsonarray.get(i);
				leixings.setNo(jsondetails.optString("no"));
				leixings.setId(jsondetails.optString("id"));
				leixings.setName(jsondetails.optString("name"));
				allleixing.add(leixings);
			}
		} catch (JSONException e) {
			// On malformed JSON or a missing array, the entries built so far are returned. The
			// result may be empty but is never null.
			e.printStackTrace();
		}
		return allleixing;
	}

	/***
	 * 获取询车订阅类型列表
	 * 
	 * @return 类型列表，请求失败或无响应时为null
	 */
	public static ArrayList<LeiXingInfo> getLeiXingList() {
		ArrayList<LeiXingInfo> list = null;
		final String methodName = "GetFindCarForCarType";
		final String namespace = SERVICE_NS;
		final String url = ConstantUtils.GET_FIND_CAR_FOR_CAR_TYPE_URL;
		// 创建HttpTransportSE对象，传递WebService服务器地址
		final HttpTransportSE transport = new HttpTransportSE(url);
		transport.debug = true;
		int envelopeversion = SoapEnvelope.VER11;
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				envelopeversion);

		final SoapObject object = new SoapObject(namespace, methodName);
		envelope.bodyOut = object;
		envelope.dotNet = true;
		FutureTask<List<LeiXingInfo>> task = new FutureTask<List<LeiXingInfo>>(
				new Callable<List<LeiXingInfo>>() {

					@Override
					public List<LeiXingInfo> call() throws Exception {
						ArrayList<LeiXingInfo> list = null;
						// The SOAPAction is the namespace followed by the method name. The dotNet
						// flag set above makes ksoap2 write the envelope in the form ASP.NET
						// services expect.
						transport.call(namespace + methodName, envelope);
						if (envelope.getResponse() != null) {
							String allcustoms = "";
							SoapObject detail = (SoapObject) envelope.bodyIn;
							allcustoms = detail
									.getProperty("GetFindCarForCarTypeResult")
									.toString();
							list = parseaddxcLeiXing(allcustoms, "table");
						}
						return list;
					}
				});
		new Thread(task).start();
		try {
			// get blocks the calling thread until the call ends. Any failure, including a network
			// error, leaves list null.
			list = (ArrayList<LeiXingInfo>) task.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
