/*
 * Defines the SQLite schema for a local recently viewed store with a summary table and a detail
 * table, through Android's SQLiteOpenHelper. The framework calls onCreate when recent.db is first
 * opened and onUpgrade when DB_VERSION rises, and the public constants name the tables and their
 * columns.
 */
package cn.eltenex.car.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class RecentlyViewedDBHelper extends SQLiteOpenHelper implements
        BaseColumns {
    public static final String DB_NAME = "recent.db"; // 数据库名字
    public static final int DB_VERSION = 1; // 数据库版本
    // 表和表详细表
    public static final String RECENT_VIEW_TABLE = "recent_view";
    /**
     * Both tables share the columns from ID to ADD_DATE; the summary table adds CLASS_ID through
     * XHORQH, the detail table adds DEALER_ID and the three image paths.
     */
    public static final String RECENT_VIEW_DETAIL_TABLE = "recent_view_detail";
    // 共同
    public static final String ID = "id";
    public static final String NAME = "name";// 相应名字
    public static final String PRESS = "press";
    public static final String NO = "no";
    public static final String QHTIME = "qhtime";
    public static final String VIN = "vin";// VIN码
    public static final String XPPZ = "xppz";// 选装配置
    public static final String COMPANY_NAME = "companyname";// 公司名字
    public static final String ADD_DATE = "adddate"; // 添加本地时间
    // 首页
    public static final String CLASS_ID = "classid";// 相应的分类标识
    public static final String PIN_PAI_NAME = "pinpainame";// 相应的品牌名字
    public static final String XI_LIE_NAME = "xiliename";// 相应的系列名字
    public static final String GANG_KOU_NAME = "gangkouname";// 相应的港口名字
    public static final String XHORQH = "xhorqh";// 是否为现货或期货
    // 详细
    public static final String DEALER_ID = "dealerid";// 相应经销商ID
    public static final String IMAGE1_PATH = "image1_path";// 图片路径地址
    public static final String IMAGE2_PATH = "image2_path";// 图片路径地址
    public static final String IMAGE3_PATH = "image3_path";// 图片路径地址

    public RecentlyViewedDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Dropping first lets onCreate also serve as a full reset, which onUpgrade relies on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 删除已存在的表
        db.execSQL("DROP TABLE IF EXISTS " + RECENT_VIEW_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + RECENT_VIEW_DETAIL_TABLE);
        // 添加表的操作
        db.execSQL("CREATE TABLE IF NOT EXISTS  "
                + RECENT_VIEW_TABLE
                + "(_id  INTEGER PRIMARY KEY  not null , " + NO + " text , "
                + ID + " text ," + NAME + " text ," + CLASS_ID + " text, "
                + PRESS + " text , " + QHTIME + " text , " + VIN + " text, "
                + XPPZ + " text , " + COMPANY_NAME + " text , " + ADD_DATE
                + " text , " + PIN_PAI_NAME + " text , " + XI_LIE_NAME
                + " text , " + GANG_KOU_NAME + " text , " + XHORQH
                + " text )");

        db.execSQL("CREATE TABLE IF NOT EXISTS  "
                + RECENT_VIEW_DETAIL_TABLE
                + "(_id  INTEGER PRIMARY KEY  not null , " + NO + " text , "
                + ID + " text ," + NAME + " text ," + DEALER_ID + " text, "
                + PRESS + " text , " + QHTIME + " text , " + VIN + " text, "
                + XPPZ + " text , " + COMPANY_NAME + " text , " + ADD_DATE
                + " text , " + IMAGE1_PATH + " text , " + IMAGE2_PATH
                + " text ," + IMAGE3_PATH + " text   )");

    }

    /**
     * A version increase rebuilds both tables and deletes all stored rows; a column added to
     * onCreate reaches existing installs only after such a bump, since tables are created only
     * when absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Opening through either wrapper is what triggers onCreate or onUpgrade on first use.
     */
    public SQLiteDatabase getWritableDB() {
        return getWritableDatabase();
    }

    public SQLiteDatabase getReadableDB() {
        return getReadableDatabase();
    }

}
