/*
 * Reads province, city and county rows from the CityRegion table of the bundled city database for
 * picker lists. Every public method builds a new DialogCityDBManager, opens the database, runs one
 * query, copies the rows into a list and closes the database before returning. The static dbm and
 * db fields are shared and overwritten by each call. A failed open or query is logged and the list
 * built so far is returned, so callers get an empty or partial list instead of an exception.
 */
package cn.eltenex.car.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltenex.car.common.Loger;
import com.eltenex.car.domain.DialogCityItem;

import java.util.ArrayList;
import java.util.List;

public class DialogCityDB {
	/**
	 * Hold the manager and handle of the latest call only.
	 */
	private static DialogCityDBManager dbm;
	private static SQLiteDatabase db;
	private static Loger log = new Loger(DialogCityDB.class.getSimpleName());

	private DialogCityDB() {
	}

	/**
	 * 
	* @Description: 提取所有省份信息（去除重复的）
	* @return List<DialogCityItem>
	 */
	public static List<DialogCityItem> getAllProInfo(Context ctx) {
		// If opening fails, getDatabase returns null, rawQuery throws inside the try, and an empty
		// list is returned.
		dbm = new DialogCityDBManager(ctx);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<DialogCityItem> allPro = new ArrayList<DialogCityItem>();
		try {
			// Several CityRegion rows share a province, so DISTINCT keeps one row per name.
			String sql = "SELECT DISTINCT (province) FROM CityRegion";
			Cursor cursor = db.rawQuery(sql, null);
			log.output("cursor:" + cursor.getCount());
			// i only feeds the log line and ends equal to the cursor count logged above.
			int i = 0;
			while (cursor.moveToNext()) {
				i++;
				String province = cursor.getString(cursor.getColumnIndex("province"));
				DialogCityItem myListItem = new DialogCityItem();
				// Only the name is set; of these methods, only getCountyInfo also fills code and
				// desc.
				myListItem.setName(province);
				allPro.add(myListItem);
			}
			cursor.close();
			log.output("i:" + i);
		} catch (Exception e) {
			log.output("提取所有省份信息异常", e);
		}
		dbm.closeDatabase();
		return allPro;
	}

	/**
	 * 
	* @Description: 提取所有省份信息（去除重复的）
	* @return List<String>
	 */
	public static List<String> getAllProInfoStr(Context ctx) {
		dbm = new DialogCityDBManager(ctx);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<String> allPro = new ArrayList<String>();
		try {
			String sql = "SELECT DISTINCT (province) FROM CityRegion";
			Cursor cursor = db.rawQuery(sql, null);
			log.output("cursor:" + cursor.getCount());
			int i = 0;
			while (cursor.moveToNext()) {
				i++;
				String province = cursor.getString(cursor.getColumnIndex("province"));
				allPro.add(province);
			}
			cursor.close();
			log.output("i:" + i);
		} catch (Exception e) {
			log.output("提取所有省份信息异常", e);
		}
		dbm.closeDatabase();
		return allPro;
	}

	/**
	 * 
	* @Description: 根据指定省份名称提取城市信息
	* @param = pro :省份名称
	* @return List<DialogCityItem>
	 */
	public static List<DialogCityItem> getCityInfo(Context ctx, String pro) {
		dbm = new DialogCityDBManager(ctx);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<DialogCityItem> allCity = new ArrayList<DialogCityItem>();
		try {
			String sql = "select DISTINCT(city) from CityRegion where province = ?";
			// The province is bound as a parameter; a name with no rows yields an empty list.
			Cursor cursor = db.rawQuery(sql, new String[] { pro });
			while (cursor.moveToNext()) {
				String city = cursor.getString(cursor.getColumnIndex("city"));
				DialogCityItem myListItem = new DialogCityItem();
				myListItem.setName(city);
				allCity.add(myListItem);
			}
			cursor.close();
		} catch (Exception e) {
			log.output("提取指定省份信息异常，省份：" + pro, e);
		}
		dbm.closeDatabase();
		// db is the handle the manager just closed; the null check covers a failed open.
		if (db != null) {
			db.close();
		}
		return allCity;
	}

	/**
	 * 
	* @Description: 根据指定省份名称提取城市信息
	* @param = pro :省份名称
	* @return List<String>
	 */
	public static List<String> getCityInfoStr(Context ctx, String pro) {
		dbm = new DialogCityDBManager(ctx);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<String> allCity = new ArrayList<String>();
		try {
			String sql = "select DISTINCT(city) from CityRegion where province = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { pro });
			while (cursor.moveToNext()) {
				String city = cursor.getString(cursor.getColumnIndex("city"));
				allCity.add(city);
			}
			cursor.close();
		} catch (Exception e) {
			log.output("提取指定省份信息异常，省份：" + pro, e);
		}
		dbm.closeDatabase();
		if (db != null) {
			db.close();
		}
		return allCity;
	}

	/**
	 * 
	* @Description: 根据指定省份名称,城市名称提取县
	* @param = pro :省份名称
	* @param = city :城市名称
	* @return List<DialogCityItem>
	 */
	public static List<DialogCityItem> getCountyInfo(Context ctx, String pro, String city) {
		dbm = new DialogCityDBManager(ctx);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<DialogCityItem> allCounty = new ArrayList<DialogCityItem>();
		try {
			// No DISTINCT here: each matching row becomes one item, so a city with three county
			// rows gives three items.
			String sql = "select code,area,desc from CityRegion where province = ? and city = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] {pro, city });
			while (cursor.moveToNext()) {
				String area = cursor.getString(cursor.getColumnIndex("area"));
				String code = cursor.getString(cursor.getColumnIndex("code"));
				String desc = cursor.getString(cursor.getColumnIndex("desc"));
				DialogCityItem myListItem = new DialogCityItem();
				myListItem.setName(area);
				// The code column is stored as pcode and area as the item name.
				myListItem.setPcode(code);
				myListItem.setDesc(desc);
				allCounty.add(myListItem);
			}
			cursor.close();
		} catch (Exception e) {
			log.output("提取指定的县级信息异常，省份：" + pro + "  城市：" + city, e);
		}
		dbm.closeDatabase();
		if (db != null) {
			db.close();
		}
		return allCounty;
	}
}
