/*
 * Holds process-wide state that screens share through the Application object: the chosen cars,
 * four pairs of configuration id arrays (a plain one and a dealer-marked one in each pair), colour
 * and wheel maps, custom owner choices, region strings, image lists and many flags. Almost every
 * member is a plain getter and setter that stores and returns the same reference, so a screen that
 * changes a returned list, map or array changes it for every other screen. onCreate sets up push
 * messaging and the recently-viewed database helper before any activity runs. Activities register
 * through setHistoryStack so that exitApp can finish all that are still alive.
 */
package com.eltenex.car.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;
import cn.eltenex.car.db.RecentlyViewedDBHelper;

import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.CustomCarBrandXLXingHaoInfo;
import com.eltenex.car.domain.CustomeColorInfo;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.EditCarInfo;
import com.eltenex.car.domain.LeiXingInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MyApplication extends Application{
	
	private Car mSeriesCar;//车系信息。
	private Car mCar;//配置信息对象。
	/**
	 * Car kept apart from mSeriesCar and mCar; getMxiLieCar and setMxiLieCar are the only
	 * accessors for it here.
	 */
	private Car mxiLieCar;
	/**
	 * Read and written only through getB and setB. While it is set, the Application keeps the
	 * bitmap reachable for the whole life of the process, until it is replaced or set to null.
	 */
	private Bitmap bitmap;
	public CustomCarBrandXLXingHaoInfo customCarBrandXLXingHaoInfo;//自定义车主品牌车系车型
	// 自定义配置、内饰
	// 颜色
	public boolean isCustomConfig, isCustomColor, isCustomInnerColor;// 标记是否是自定义配置,外饰颜色、内饰颜色
	/**
	 * These fields are public and also have setters, so code may assign them directly or through
	 * the setters; both ways write the same field.
	 */
	public CustomeColorInfo customColorInfo, customInnerColorInfo;// 自定义外部颜色、内部颜色
	public String customConfig;// 自定义的配置
	public String customColorId, customInnerColorId;// 外饰ID、内饰颜色id
	/**
	 * Exposed as getD and setD; it stays null until setD is called.
	 */
	private DealerBaseInfo dealerBaseInfo = null;
	
	/**
	 * Each id array stays null until its setter runs. The array is stored by reference, so later
	 * writes to the caller's array elements also change the stored selection.
	 */
	private long[] configurationOneIds;//已选配置信息集合
	//经销商标记部分配置
	private long[] dealerMarkConfigurationOneIds;//经销商标记已选配置信息集合
	private long[] configurationTwoIds;
	//经销商标记部分配置
	private long[] dealerMarkConfigurationTwoIds;
	private long[] configurationThreeIds;
	//经销商标记部分配置
	private long[] dealerMarkConfigurationThreeIds;
	private long[] configurationFourIds;
	//经销商标记部分配置
	private long[] dealerMarkConfigurationFourIds;
	
	//省，市，等后台post数据
	private String mProvinceInfo,mPortInfo,mCityInfo;
	
	/**
	 * Instance field, unlike TELL_MATCH, so it needs the Application object. It is anchored and
	 * accepts 11 digits only after prefixes 13x, 15x, 18x, 145, 147 or 17x. For example,
	 * "13812345678" matches both patterns with String.matches, but "12012345678" matches only
	 * TELL_MATCH, because this pattern rejects the prefix 12.
	 */
	public final String TELL_MATCH_1 = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[57])|(17[0-9]))\\d{8}$";
	
	//正则表达式:手机号判定
	public static final String TELL_MATCH = "[1][0-9]\\d{9}";
	// 输入的报价
	private String priceInput;
	
	//1 经销商配置车型需要二级分类id。2：关键字查找使用分类Id,数量，用一个变量控制。
	private String classId,dealerMarkClassId;
	//配置界面需要按钮颜色过滤集合
	private String filterColorValue,dealerMarkFilterColorValue,filterConfigurationValue,dealerMarkFilterConfigurationValue;
	//汽车计算界面需要此数据
	private EditCarInfo mEditCarInfo;
	//汽车计算界面需要此数据,车辆状态，未设置时为-1
	private int mCarStateValue = -1;
	//汽车计算界面需要此数据。
	private String mQHDate;
	//标己是否是是否进入车辆编辑界面
	private boolean isEditor,isSelect,isFinishLogin;
	//判定是否更新该界面的配置信息，主要用于已更改的配置。
	private boolean updateConfigState;
	//VIN码保存在该类中，主要用于配置信息中使用，其它地方(避免加入空格)使用Car对象保存。
	private String saveVin;
	/**
	 * car对象的state
	 */
	private String deadLine,detil;
	private String where;
	
	/**
	 * Starts as true, unlike the other flags, so isDefault() returns true until setDefault(false)
	 * is called.
	 */
	private boolean isDefault = true;
	/**
	 * Null until setCarArry is called; the getter hands out the caller's list itself.
	 */
	private ArrayList<Car> carArry;
	public ArrayList<Car> getCarArry() {
		return carArry;
	}

	public void setCarArry(ArrayList<Car> carArry) {
		this.carArry = carArry;
	}

	/**
	 * Read and written only through isChangeBrand and setChangeBrand.
	 */
	private boolean isChangeBrand = false;
	
	private LeiXingInfo leixing;
	
	private String leixing_name;//左边二级目录名字
	
	private String leixing_id;//右边三级目录id
	

	/**
	 * Both ids are null until set; nothing in this class ties them to mSeriesCar or leixing.
	 */
	private String brandId;
	private String xilieId;
	
    
	
	public String getLeixing_id() {
		return leixing_id;
	}

	public void setLeixing_id(String leixing_id) {
		this.leixing_id = leixing_id;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getXilieId() {
		return xilieId;
	}

	public void setXilieId(String xilieId) {
		this.xilieId = xilieId;
	}

	public Car getMxiLieCar() {
		return mxiLieCar;
	}

	public void setMxiLieCar(Car mxiLieCar) {
		this.mxiLieCar = mxiLieCar;
	}

	public String getLeixing_name() {
		return leixing_name;
	}

	public void setLeixing_name(String leixing_name) {
		this.leixing_name = leixing_name;
	}

	/**
	 * Created empty when the object is built, so getLeixing_data returns a usable map unless
	 * setLeixing_data(null) has replaced it.
	 */
	private HashMap<String,LeiXingInfo> leixing_data = new HashMap<String, LeiXingInfo>();
	
	public HashMap<String, LeiXingInfo> getLeixing_data() {
		return leixing_data;
	}

	public void setLeixing_data(HashMap<String, LeiXingInfo> leixing_data) {
		this.leixing_data = leixing_data;
	}

	public String getDetil() {
		return detil;
	}

	public void setDetil(String detil) {
		this.detil = detil;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}
	
	public LeiXingInfo getLeixing() {
		return leixing;
	}

	public void setLeixing(LeiXingInfo leixing) {
		this.leixing = leixing;
	}

	public boolean isFinishLogin() {
		return isFinishLogin;
	}

	public void setFinishLogin(boolean isFinishLogin) {
		this.isFinishLogin = isFinishLogin;
	}

	/**
	 * 车辆详情页面使用到的
	 */
	private ArrayList<String> allImageUrls = new ArrayList<String>();
	/**
	 * Lives for the whole process, so bitmaps added here stay in memory until a caller removes
	 * them or swaps the list through setAllBitmaps.
	 */
	private ArrayList<Bitmap> allBitmaps = new ArrayList<Bitmap>();//获取所有的图片
	
	public ArrayList<String> getAllImageUrls() {
		return allImageUrls;
	}

	public void setAllImageUrls(ArrayList<String> allImageUrls) {
		this.allImageUrls = allImageUrls;
	}

	public ArrayList<Bitmap> getAllBitmaps() {
		return allBitmaps;
	}

	public void setAllBitmaps(ArrayList<Bitmap> allBitmaps) {
		this.allBitmaps = allBitmaps;
	}

	/**
	 * Activities are kept in the order they were registered, held weakly so that a destroyed
	 * activity can be collected. The same activity can be added more than once; entries whose
	 * activity has been collected are dropped when a new one is registered.
	 */
	private ArrayList<WeakReference<Activity>> historyStacks = new ArrayList<WeakReference<Activity>>();
	/**
	 * Removes cleared references first and then appends, so the list grows only with live or
	 * recently added activities. For example, [A, cleared, B] becomes [A, B, C] when C registers.
	 * Registering A again gives [A, B, C, A], and exitApp then calls finish on A twice.
	 */
	public void setHistoryStack(Activity activity){
		// Removal goes through Iterator.remove; removing from historyStacks itself inside this
		// loop would throw ConcurrentModificationException.
		for (Iterator<WeakReference<Activity>> it = historyStacks.iterator(); it.hasNext();) {
			if (it.next().get() == null) {
				it.remove();
			}
		}
		this.historyStacks.add(new WeakReference<Activity>(activity));
	}
	/**
	 * Calls finish() on every registered activity still referenced, in the order they were added. The list is left
	 * unchanged, so a second call finishes the same activities again.
	 */
	public void exitApp(){
		// References that are already cleared are skipped here, but they are pruned only by the
		// next setHistoryStack call.
		for (WeakReference<Activity> ref : historyStacks) { 
		Activity activity = ref.get();
		if (activity != null) {
			activity.finish(); 
		}
		} 
	}

	/**
	 * The three colour maps start empty, and their getters return the live maps.
	 */
	private HashMap<String, String> mEnteriorColor = new HashMap<String, String>();//外观颜色集合
	private HashMap<String, String> mInnerColor = new HashMap<String, String>();//内饰颜色集合
	private HashMap<String, String> mWoodColor = new HashMap<String, String>();//木纹颜色集合
	/**
	 * Declared before its field; allConfigurations has no setter, so the map instance never
	 * changes and callers fill or clear its contents.
	 */
	public HashMap<String, ArrayList<BaseColorInfo>> getAllConfigurations() {
		return allConfigurations;
	}

	/**
	 * Map of wheel hub names; like the colour maps, it starts empty and its setter replaces the
	 * whole instance.
	 */
	private HashMap<String, String> mWheelHubName = new HashMap<String, String>();//轮毂名字
	
	private String mDisplacement;//排量的名字

	private HashMap<String, ArrayList<BaseColorInfo>> allConfigurations = new HashMap<String, ArrayList<BaseColorInfo>>();


	public long[] getConfigurationOneIds() {
		return configurationOneIds;
	}

	public void setConfigurationOneIds(long[] configurationOneIds) {
		this.configurationOneIds = configurationOneIds;
	}

	public long[] getDealerMarkConfigurationOneIds() {
		return dealerMarkConfigurationOneIds;
	}

	public void setDealerMarkConfigurationOneIds(long[] dealerMarkConfigurationOneIds) {
		this.dealerMarkConfigurationOneIds = dealerMarkConfigurationOneIds;
	}

	public long[] getConfigurationTwoIds() {
		return configurationTwoIds;
	}

	public void setConfigurationTwoIds(long[] configurationTwoIds) {
		this.configurationTwoIds = configurationTwoIds;
	}

	public long[] getDealerMarkConfigurationTwoIds() {
		return dealerMarkConfigurationTwoIds;
	}

	public void setDealerMarkConfigurationTwoIds(long[] dealerMarkConfigurationTwoIds) {
		this.dealerMarkConfigurationTwoIds = dealerMarkConfigurationTwoIds;
	}

	public long[] getConfigurationThreeIds() {
		return configurationThreeIds;
	}

	public void setConfigurationThreeIds(long[] configurationThreeIds) {
		this.configurationThreeIds = configurationThreeIds;
	}

	public long[] getDealerMarkConfigurationThreeIds() {
		return dealerMarkConfigurationThreeIds;
	}

	public void setDealerMarkConfigurationThreeIds(long[] dealerMarkConfigurationThreeIds) {
		this.dealerMarkConfigurationThreeIds = dealerMarkConfigurationThreeIds;
	}

	public long[] getConfigurationFourIds() {
		return configurationFourIds;
	}

	public void setConfigurationFourIds(long[] configurationFourIds) {
		this.configurationFourIds = configurationFourIds;
	}

	public long[] getDealerMarkConfigurationFourIds() {
		return dealerMarkConfigurationFourIds;
	}

	public void setDealerMarkConfigurationFourIds(long[] dealerMarkConfigurationFourIds) {
		this.dealerMarkConfigurationFourIds = dealerMarkConfigurationFourIds;
	}

	public Car getCar() {
		return mCar;
	}
	
	public void setCar(Car car) {
		mCar = car;
	}

	public Car getmSeriesCar() {
		return mSeriesCar;
	}

	public void setmSeriesCar(Car mSeriesCar) {
		this.mSeriesCar = mSeriesCar;
	}

	public HashMap<String, String> getmEnteriorColor() {
		return mEnteriorColor;
	}

	public void setmEnteriorColor(HashMap<String, String> mEnteriorColor) {
		this.mEnteriorColor = mEnteriorColor;
	}

	public HashMap<String, String> getmInnerColor() {
		return mInnerColor;
	}

	public void setmInnerColor(HashMap<String, String> mInnerColor) {
		this.mInnerColor = mInnerColor;
	}

	
	public HashMap<String, String> getmWoodColor() {
		return mWoodColor;
	}

	public void setmWoodColor(HashMap<String, String> mWoodColor) {
		this.mWoodColor = mWoodColor;
	}

	public HashMap<String, String> getmWheelHubName() {
		return mWheelHubName;
	}

	public void setmWheelHubName(HashMap<String, String> mWheelHubName) {
		this.mWheelHubName = mWheelHubName;
	}

	/**
	 * The accessor is named getmDisplacementName, but it reads the field mDisplacement; nothing
	 * else reads or writes that field.
	 */
	public String getmDisplacementName() {
		return mDisplacement;
	}

	public void setmDisplacementName(String mDisplacement) {
		this.mDisplacement = mDisplacement;
	}
	
	/**
	 * 车辆价格profile模块
	 */
	private HashMap<String, String> allImgPaths = new HashMap<String, String>(); //图片的Urls+本地路径
	/**
	 * allImgPaths and allImgNames have no setters, so both instances last for the process; save
	 * steps add to them, and isImgSave records the result separately.
	 */
	private ArrayList<String> allImgNames = new ArrayList<String>(); //图片名称
	private boolean isImgSave = false; //是否保存成功
	private boolean shiF = false;
    private boolean shiFchexing = false;
    private boolean xiugai_incolor = false;
    /**
     * Starts as the literal "nos" rather than null, so getValue returns that until setValue is
     * called.
     */
    private String value = "nos";

    public boolean isXiugai_incolor() {
		return xiugai_incolor;
	}

	public void setXiugai_incolor(boolean xiugai_incolor) {
		this.xiugai_incolor = xiugai_incolor;
	}

	public boolean isShiFchexing() {
			return shiFchexing;
		}

		public void setShiFchexing(boolean shiFchexing) {
			this.shiFchexing = shiFchexing;
		}

	public boolean isShiF() {
		return shiF;
	}

	public void setShiF(boolean shiF) {
		this.shiF = shiF;
	}

	/**
	 * Null until setAppxg_outcolor is called; callers must handle null before any colour has been
	 * stored.
	 */
	private String appxg_outcolor = null;

    
	/**
	 * 详细价格list中，给一个Activity之间的过度值使用
	 */
	private ArrayList<Car> allDetails = new ArrayList<Car>();

		public String getAppxg_outcolor() {
			return appxg_outcolor;
		}

		public void setAppxg_outcolor(String appxg_outcolor) {
			this.appxg_outcolor = appxg_outcolor;
		}

	public void setValue(String value){
		this.value=value;
	}
	public String getValue(){
		return this.value;
	}
	/**
	 * Returns the live map; entries put here by one screen are seen by every later reader.
	 */
	public HashMap<String, String> getAllImgPaths() {
		return allImgPaths;
	}

	public ArrayList<String> getAllImgNames() {
		return allImgNames;
	}

	public boolean isImgSave() {
		return isImgSave;
	}

	public void setImgSave(boolean isImgSave) {
		this.isImgSave = isImgSave;
	}

	public void setAllDetails(ArrayList<Car> allDetails) {
		this.allDetails = allDetails;
	}

	public ArrayList<Car> getAllDetails() {
		return allDetails;
	}
	public String getPriceInput() {
		return priceInput;
	}
	public void setPriceInput(String priceInput) {
		this.priceInput = priceInput;
	}

	/**
	 * Single-letter accessor pair for dealerBaseInfo; it returns null until setD runs.
	 */
	public DealerBaseInfo getD() {
		return dealerBaseInfo;
	}
	public void setD(DealerBaseInfo d) {
		this.dealerBaseInfo = d;
	}
	
	public Bitmap getB() {
		return bitmap;
	}

	public void setB(Bitmap b) {
		this.bitmap = b;
	}

	private RecentlyViewedDBHelper mDbHelper;
	/**
	 * Returns null before onCreate has run, because the helper is created only there.
	 */
	public RecentlyViewedDBHelper getmDbHelper() {
		return mDbHelper;
	}

	/**
	 * Android calls onCreate once per process before any activity, so the state set up here is
	 * ready for every screen.
	 */
	@Override
	public void onCreate() {
		// The superclass call must come first, as the platform expects for an Application.
		super.onCreate();
		//极光推送调试模式
JPushInterface.setDebugMode(true);
//极光推送初始化
JPushInterface.init(this);
// On Android, System.out output goes to the system log; this line only marks that startup ran.
System.out.println("app-----init--->"); 
		// The helper is built with the Application as its context, so it is not tied to the life
		// of any activity.
		mDbHelper = new RecentlyViewedDBHelper(this);
	}
	/**
	 * 车主省市联动获得数据回显
	 * @return
	 */
	public String getmProvinceInfo() {
		// The province, port and city strings are null until the matching setters run; this class
		// does not check that they are consistent with one another.
		return mProvinceInfo;
	}

	public void setmProvinceInfo(String mProvinceInfo) {
		this.mProvinceInfo = mProvinceInfo;
	}

	public String getmPortInfo() {
		return mPortInfo;
	}

	public void setmPortInfo(String mPortInfo) {
		this.mPortInfo = mPortInfo;
	}

	public String getmCityInfo() {
		return mCityInfo;
	}

	public void setmCityInfo(String mCityInfo) {
		this.mCityInfo = mCityInfo;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getDealerMarkClassId() {
		return dealerMarkClassId;
	}

	public void setDealerMarkClassId(String dealerMarkClassId) {
		this.dealerMarkClassId = dealerMarkClassId;
	}

	public String getFilterColorValue() {
		return filterColorValue;
	}

	public void setFilterColorValue(String filterColorValue) {
		this.filterColorValue = filterColorValue;
	}

	public String getDealerMarkFilterColorValue() {
		return dealerMarkFilterColorValue;
	}

	public void setDealerMarkFilterColorValue(String dealerMarkFilterColorValue) {
		this.dealerMarkFilterColorValue = dealerMarkFilterColorValue;
	}

	public String getFilterConfigurationValue() {
		return filterConfigurationValue;
	}

	public void setFilterConfigurationValue(String filterConfigurationValue) {
		this.filterConfigurationValue = filterConfigurationValue;
	}

	public String getDealerMarkFilterConfigurationValue() {
		return dealerMarkFilterConfigurationValue;
	}

	public void setDealerMarkFilterConfigurationValue(
			String dealerMarkFilterConfigurationValue) {
		this.dealerMarkFilterConfigurationValue = dealerMarkFilterConfigurationValue;
	}

	/**
	 * 车辆计算使用
	 * @return
	 */
	public EditCarInfo getmEditCarInfo() {
		return mEditCarInfo;
	}

	public void setmEditCarInfo(EditCarInfo mEditCarInfo) {
		this.mEditCarInfo = mEditCarInfo;
	}

	/**
	 * Returns -1 while no car state has been set, so callers can tell that case apart from a real
	 * state value.
	 */
	public int getmCarStateValue() {
		return mCarStateValue;
	}

	public void setmCarStateValue(int mCarStateValue) {
		this.mCarStateValue = mCarStateValue;
	}

	public String getmQHDate() {
		return mQHDate;
	}

	public void setmQHDate(String mQHDate) {
		this.mQHDate = mQHDate;
	}

	/**
	 * isEditor, isSelect and isFinishLogin all start as false, the default for boolean fields.
	 */
	public boolean isEditor() {
		return isEditor;
	}

	public void setEditor(boolean isEditor) {
		this.isEditor = isEditor;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	/**
	 * 更新配置信息
	 * @return
	 */
	public boolean isUpdateConfigState() {
		// Returns only what was last stored; this class never clears it, so a caller that acts on
		// it must reset it with setUpdateConfigState(false).
		return updateConfigState;
	}
	
	public void setUpdateConfigState(boolean updateConfigState) {
		this.updateConfigState = updateConfigState;
	}

	public String getSaveVin() {
		return saveVin;
	}

	public void setSaveVin(String saveVin) {
		this.saveVin = saveVin;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	//颜色与配置结果保存在通用list中
	private String chooseColor;

	public String getChooseColor() {
		return chooseColor;
	}

	public void setChooseColor(String chooseColor) {
		this.chooseColor = chooseColor;
	}

	public String getCustomConfig() {
		return customConfig;
	}

	public void setCustomConfig(String customConfig) {
		this.customConfig = customConfig;
	}

	public boolean isCustomConfig() {
		return isCustomConfig;
	}

	/**
	 * Named setIsCustomConfig, unlike setCustomColor and setCustomInnerColor, but it writes the
	 * same public isCustomConfig field.
	 */
	public void setIsCustomConfig(boolean isCustomConfig) {
		this.isCustomConfig = isCustomConfig;
	}

	public boolean isCustomColor() {
		return isCustomColor;
	}

	public void setCustomColor(boolean isCustomColor) {
		this.isCustomColor = isCustomColor;
	}

	public boolean isCustomInnerColor() {
		return isCustomInnerColor;
	}

	public void setCustomInnerColor(boolean isCustomInnerColor) {
		this.isCustomInnerColor = isCustomInnerColor;
	}

	public CustomeColorInfo getCustomColorInfo() {
		return customColorInfo;
	}

	public void setCustomColorInfo(CustomeColorInfo customColorInfo) {
		this.customColorInfo = customColorInfo;
	}

	public CustomeColorInfo getCustomInnerColorInfo() {
		return customInnerColorInfo;
	}

	public void setCustomInnerColorInfo(CustomeColorInfo customInnerColorInfo) {
		this.customInnerColorInfo = customInnerColorInfo;
	}

	public CustomCarBrandXLXingHaoInfo getCustomCarBrandXLXingHaoInfo() {
		return customCarBrandXLXingHaoInfo;
	}

	public void setCustomCarBrandXLXingHaoInfo(CustomCarBrandXLXingHaoInfo customCarBrandXLXingHaoInfo) {
		this.customCarBrandXLXingHaoInfo = customCarBrandXLXingHaoInfo;
	}

	public String getCustomColorId() {
		return customColorId;
	}

	public void setCustomColorId(String customColorId) {
		this.customColorId = customColorId;
	}

	public String getCustomInnerColorId() {
		return customInnerColorId;
	}

	public void setCustomInnerColorId(String customInnerColorId) {
		this.customInnerColorId = customInnerColorId;
	}

	public boolean isChangeBrand() {
		return isChangeBrand;
	}

	public void setChangeBrand(boolean isChangeBrand) {
		this.isChangeBrand = isChangeBrand;
	}

	/**
	 * Returns a boxed Boolean. Unboxing it is safe while the field holds its initial false, but it
	 * throws NullPointerException after setFinishpsw(null).
	 */
	public Boolean getFinishpsw() {
		return finishpsw;
	}

	public void setFinishpsw(Boolean finishpsw) {
		this.finishpsw = finishpsw;
	}

	/**
	 * The field is declared after its accessors, but Java runs its initializer when the object is
	 * built, so the getter never sees the unset value.
	 */
	private Boolean finishpsw = false;

	/**
	 * myclick starts as false and is changed only through setMyclick.
	 */
	public boolean isMyclick() {
		return myclick;
	}

	public void setMyclick(boolean myclick) {
		this.myclick = myclick;
	}

	private boolean myclick = false;
}
