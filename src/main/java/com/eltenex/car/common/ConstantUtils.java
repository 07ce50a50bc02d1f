/*
 * Gathers the fixed values the app's web-service code works with: a full request address for each
 * service operation, the SOAP namespace, two third-party app IDs, support contact numbers and a
 * set of message key names. Each operation address is the service base followed by ?op= and the
 * operation name. The class is final and every member is static, so it needs no instance. Its one
 * piece of runtime state is ALL_METHROD_NAME, a list of operation names that the static
 * initializer fills once while the class is initialized. NAME_SPACE holds the same text as
 * SERVICE_NS in AddXunCheUtil.
 */
package com.eltenex.car.common;

import java.util.ArrayList;

/**
 * 常量工具类
 * 
 * 需要用到的常量全部在这里面放着
 */

public final class ConstantUtils {

	/**
	 * Filled by the static block below in the order of its add calls. The declaration must stay
	 * above that block: a static block that uses this simple name before its declaration is an
	 * illegal forward reference, which the compiler rejects. Class initialization finishes before
	 * another thread can use the class, so every entry added there is visible to all readers, even
	 * though ArrayList itself is not synchronized.
	 */
	public static final ArrayList<String> ALL_METHROD_NAME = new ArrayList<String>();

	/**
	 * Every address here that contains ?op= starts with this prefix and ends in an operation name;
	 * for example, this value followed by GetBrand equals GET_BRAND_URL. The other addresses are
	 * written out in full rather than built from this field, so changing the prefix alone moves
	 * none of them. All these String fields are compile-time constants that Java copies into each
	 * class reading them, so after a value changes those classes must be recompiled.
	 */
	public static final String WEB_SERVICES_BASE_URL = "http://app.carapp.example/AppService.asmx?op=";
	// 获取所有颜色接口
	public static final String GET_CAR_ALL_COLOR_URL = "http://app.carapp.example/AppService.asmx?op=GetCarAllColor";
	/**
	 * The final segment, GetCarAllPorts, is the operation name. AddXunCheUtil shows how such an
	 * address is used: it posts to GET_FIND_CAR_FOR_CAR_TYPE_URL, sends GetFindCarForCarType as
	 * the SOAP method name, and forms the action from the namespace plus that same name.
	 */
	public static final String GET_CAR_ALL_PORTS_URL = "http://app.carapp.example/AppService.asmx?op=GetCarAllPorts";
	/**
	 * Its operation name, GetCarTypeOfGoods, is also the fourth entry added to ALL_METHROD_NAME,
	 * so its index there is 3.
	 */
	public static final String GET_CAR_TYPE_OF_GOODS = "http://app.carapp.example/AppService.asmx?op=GetCarTypeOfGoods";
	// 获取所有品牌接口
	public static final String GET_BRAND_URL = "http://app.carapp.example/AppService.asmx?op=GetBrand";
	// 获取新的品牌接口
	public static final String GET_BRAND_NEW = "http://app.carapp.example/AppService.asmx?op=GetBrandNew";
	// 根据品牌ID获取车系列表
	public static final String GET_SERIES_BY_BRAND_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetSeriesByBrandId";
	// 获取新的获取品牌ID获取车系列表接口
	public static final String GET_SERIES_BY_BRANDID_NEW = "http://app.carapp.example/AppService.asmx?op=GetSeriesByBrandIdNew";
	// 获取新的获取车系ID获取车型列表接口
	public static final String GET_MODEL_BY_SERIESID_NEW = "http://app.carapp.example/AppService.asmx?op=GetModelBySeriesIdNew";
	// 获取所有经销商列表接口
	public static final String GET_ALL_DEALERS_BY_KEYWORDS = "http://app.carapp.example/AppService.asmx?op=GetAllDealersByKeyWords";
	// 根据经销商ID获取经销商信息接口
	public static final String GET_DEALER_BY_DEALER_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetDealerByDealerId";
	// 获取车源信息列表
	public static final String GET_PAGE_DATA_CARS_URL = "http://app.carapp.example/AppService.asmx?op=GetPageDataCars";
	// 获取车源信息列表(新增车系ID车型ID)
	public static final String GET_PAGE_DATA_CARS_NEW_URL = "http://app.carapp.example/AppService.asmx?op=GetPageDataCarsNewByThree";
	// 根据车源ID获取车源详情
	public static final String GET_CAR_INFO_BY_CAR_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetCarInfoByCarId";
	// 根据用户名密码登录
	public static final String GET_LOGIN_URL = "http://app.carapp.example/AppService.asmx?op=GetLogin";
	// 批量刷新
	public static final String GET_BATCH_REFRESH_URL = "http://app.carapp.example/AppService.asmx?op=GetBatchRefresh";
	// 根据用户获取车辆信息
	public static final String GET_CAR_BY_USER_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetCarsByUserId";
	// 根据车系Id获取配置信息
	public static final String GET_CONFIGURATION_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetConfigurationBySeriesId";
	// 根据车系Id获取外观颜色列表
	public static final String GET_OUTER_EXTERIOR_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetOuterExteriorBySeriesId";
	// 根据车系Id获取内饰颜色列表
	public static final String GET_INNER_COLOR_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetInnerColorBySeriesId";
	// 根据车系Id获取木饰颜色列表
	public static final String GET_WOOD_COLOR_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetWoodColorBySeriesId";
	// 根据车系Id获取轮毂规格列表
	public static final String GET_WHEEL_HUB_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetWheelHubBySeriesId";
	// 根据车系Id获取排量
	public static final String GET_DISPLACEMENT_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetDisplacementBySeriesId";
	// 根据车系Id获取套装列表
	public static final String GET_SUIT_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetSuitBySeriesId";
	// 根据车系Id获存在的配置
	public static final String GET_EXIST_THINGS_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=ExistThingsBySeriesId";
	// 发布新车接口
	public static final String GET_ADD_NEW_CARS_URL = "http://app.carapp.example/AppService.asmx?op=AddCarsByCustom";
	// 上传图片接口
	public static final String GET_UP_LOAD_FILE_URL = "http://app.carapp.example/AppService.asmx?op=UploadFile";
	// 删除上传的图片接口
	public static final String GET_DELETE_FILE_URL = "http://app.carapp.example/AppService.asmx?op=DeleteFile";
	// 更新车辆信息的接口
	public static final String UPDATE_CARS_BY_CAR_ID_URL = "http://app.carapp.example/AppService.asmx?op=UpdateCarsByCarIdForCustom";

	/** 根据经销商查看车辆 */
	public static final String GET_CARS_BY_DEALER_ID = "http://app.carapp.example/AppService.asmx?op=GetCarsByDealerId";
	// 商家登录
	public static final String GET_COMPINFO_BY_COMPNAME = "http://app.carapp.example/AppService.asmx?op=GetCompInfoByCompName";

	/** 获取所有的车商列表 */
	public static final String GET_DEALERS_BY_KEYWORDS_URL = "http://app.carapp.example/AppService.asmx?op=GetDealersByKeyWords";

	/** 根据角色获取经销商信息 */
	public static final String GET_DEALER_INFO_URL = "http://app.carapp.example/AppService.asmx?op=GetDealerInfo";

	/** 更改账号密码 */
	public static final String GET_UPDATE_SELF_PASSWORD_URL = "http://app.carapp.example/AppService.asmx?op=UpdateSelfPassword";

	/** 意见/反馈 */
	public static final String GET_FEED_BACK_INFO_URL = "http://app.carapp.example/AppService.asmx?op=FeedbackInfo";

	/** 车商注册 */
	public static final String GET_DEALER_REGISTER_INFO_URL = "http://app.carapp.example/AppService.asmx?op=DealerEegisterInfoByNews";

	/** 下载图片的接口最新的 */
	public static final String DOWNLOAD_IMAGE_URL_NEW = "http://www.carapp.example";
	/** 下载图片的接口 */
	public static final String DOWNLOAD_IMAGE_URL = "http://www.carapp.example/images/compImg";

	/** 获取商家展示信息 */
	public static final String GET_DEALER_PASS_INFO_URL = "http://app.carapp.example/AppService.asmx?op=GetDealerPassInfo";

	/** 根据验证码修改密码 */
	public static final String UPDATE_SELF_PASSWORD_BY_CHECKCODE = "http://app.carapp.example/AppService.asmx?op=UpdateSelfPasswordByCheckCode";

	/** 从我得到简介 */
	public static final String GET_DEALER_PASS_INFO_TWO_URL = "http://app.carapp.example/AppService.asmx?op=GetDealerPassInfoTwo";

	/** 更新车商信息 */
	public static final String GET_UPDATE_DEALER_INTRO_URL = "http://app.carapp.example/AppService.asmx?op=UpdateDealerIntro";

	/** 根据车ID插座车颜色 */
	public static final String GET_CAR_COLOR_BY_CLASS_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetCarColorByClassId";
	/** 根据车ID插座配置 */
	public static final String GET_CAR_DEPLOY_BY_CLASS_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetCarDeployByClassId";

	/** 已关注车商 */
	public static final String GET_DEALERS_BY_KEY_WORDS_URL = "http://app.carapp.example/AppService.asmx?op=GetDealersByKeyWordsForNew";

	/** 我的车商 已关注车商 */
	public static final String GET_DEALERS_BY_SELF_URL = "http://app.carapp.example/AppService.asmx?op=GetDealersBySelf";

	/** 关注车商和厂商 */
	public static final String ATTENTION_TO_DEALERS_URL = "http://app.carapp.example/AppService.asmx?op=AttentionToDealers";

	/** 取消关注车商和厂商 */
	public static final String CANCEL_ATTENTION_TO_DEALERS_URL = "http://app.carapp.example/AppService.asmx?op=CancelAttentionToDealers";

	/** 关注车辆 线上看车 */
	public static final String ATTENTION_TO_CAR_URL = "http://app.carapp.example/AppService.asmx?op=AttentionToCar";

	/** 取消关注车辆 */
	public static final String CANCEL_ATTENTION_TO_CAR_URL = "http://app.carapp.example/AppService.asmx?op=CancelAttentionToCar";

	/** 根据车源id获取关注次数 */
	public static final String GET_BATCH_REFRESH_BY_CAR_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetBatchRefreshByCarId";

	/** 根据车辆id删除车辆 */
	public static final String DELETE_CAR_BY_CAR_ID_URL = "http://app.carapp.example/AppService.asmx?op=DeleteCarByCarId";

	/** 根据车辆系列ID获取关注购买车辆优惠率 */
	public static final String GET_CONFIGURATION_GXH_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetConfigurationGXHBySeriesId";
	/** 根据车辆系列ID获取新车上牌次数、发布次数、在售量。 */
	public static final String GET_CONFIGURATION_LM_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetConfigurationLMBySeriesId";

	/** 经销商查看已注册车辆 */
	public static final String GET_ALREADY_CARS_BY_DEALER_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetAlreadyCarsByDealerId";

	/** 经销商查看已关注车辆 */
	public static final String GET_ATTENTION_CARS_BY_DEALER_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetAttentionCarsByDealerId";

	/** 获取车源相信息 */
	public static final String GET_CAR_BY_EDIT_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetCarByEditId";

	/** 更新车辆信息 */
	public static final String UPDATE_CARS_BY_CAR_ID_URL_NEW = "http://app.carapp.example/AppService.asmx?op=UpdateCarsByCarIdForCustomNew";

	/** 根据车ID插座内饰颜色 */
	public static final String GET_CAR_INNER_COLOR_BY_CLASS_ID = "http://app.carapp.example/AppService.asmx?op=GetCarInnerColorByClassId";

	/** 广播消息,当前支付往某个手机发短信息 */
	public static final String SEND_MESSAGE_FOR_ANDROID_TO_BUTTON_URL = "http://app.carapp.example/AppService.asmx?op=SendMessagesForAndroidToButton";

	/** 广播消息 */
	public static final String SEND_MESSAGE_FOR_ANDROID_URL = "http://app.carapp.example/AppService.asmx?op=SendMessagesForAndroid";

	/** 效验是否发出广播 */
	public static final String SEND_MESSAGES_ISEXIST = "http://app.carapp.example/AppService.asmx?op=SendMessagesIsExist";

	/** 根据用户生成车辆信息 */
	public static final String GET_CARS_BY_USER_ID_FOR_THREE_URL = "http://app.carapp.example/AppService.asmx?op=GetCarsByUserIdForThree";

	/** 根据经销商和车辆名称 获取车辆信息 */
	public static final String GET_CARS_IN_DEALERS_BY_KEYWORDS = "http://app.carapp.example/AppService.asmx?op=GetCarsInDealersByKeyWordsByThree";

	/** 获取（数据库）验证码 */
	public static final String GET_CHECK_CODE_BY_REGISTER = "http://app.carapp.example/AppService.asmx?op=GetCheckCodeByRegister";

	/** 商家注册 */
	public static final String DEALER_EEGISTER_INFO_BY_THREE = "http://app.carapp.example/AppService.asmx?op=DealerEegisterInfoByThree";

	/** 自定义添加颜色 */
	public static final String ADD_CUSTOM_COLOR = "http://app.carapp.example/AppService.asmx?op=AddCustomColor";

	/** 自定义车工具 品牌 */
	public static final String GET_CUSTOM_EXAMINER_BRAND = "http://app.carapp.example/AppService.asmx?op=GetCustomExamineBrand";

	/** 自定义车工具 表示车系根据品牌 */
	public static final String GET_CUSTOM_SERIES_BY_BRANDID = "http://app.carapp.example/AppService.asmx?op=GetCustomSeriesByBrandId";

	/** 自定义车工具（修改）车型根据品牌 */
	public static final String GET_CUSTOM_MODEL_BY_BRANDID = "http://app.carapp.example/AppService.asmx?op=GetCustomModelByBrandId";

	/** 自定义车工具添加品牌 */
	public static final String ADD_CUSTOM_BRAND_FOR_NEW = "http://app.carapp.example/AppService.asmx?op=AddCustomBrandForNew";

	/** 自定义车工具添加车系 */
	public static final String ADD_CUSTOM_SERIES_FOR_NEW = "http://app.carapp.example/AppService.asmx?op=AddCustomSeriesForNew";

	/** 自定义车工具添加车型 */
	public static final String ADD_CUSTOM_MODEL_FOR_NEW = "http://app.carapp.example/AppService.asmx?op=AddCustomModelForNew";

	/** 批量刷新车工具需要的所有经销商品牌 */
	public static final String GET_DEALERS_BRAND = "http://app.carapp.example/AppService.asmx?op=GetDealersBrand";

	/** 添加或者取消经销商品牌,批量刷新车工具需要用 */
	public static final String SET_UP_DEALERS_BRAND = "http://app.carapp.example/AppService.asmx?op=SetUpDealersBrand";

	/** 添加经销商品牌 更多-批量刷新 */
	public static final String SET_UP_DEALERS_BRAND_BY_ADD = "http://app.carapp.example/AppService.asmx?op=SetUpDealersBrandByAdd";

	/** 删除经销商品牌 更多-批量刷新 */
	public static final String SET_UP_DEALERS_BRAND_BY_DEL = "http://app.carapp.example/AppService.asmx?op=SetUpDealersBrandByDel";

	/** 上传图片接口可以多次 */
	public static final String UPLOAD_FILE_TWO = "http://app.carapp.example/AppService.asmx?op=UploadFileTwo";

	/** 添加手机统计 */
	public static final String STATISTICS_DATA_FOR_PHONE = "http://app.carapp.example/AppService.asmx?op=StatisticsDataForPhone";

	/** 添加PAGE统计 */
	public static final String STATISTICS_DATA_FOR_PAGE = "http://app.carapp.example/AppService.asmx?op=StatisticsDataForPage";

	/** 分享车商所有车辆 */
	public static final String SHARE_DEALERS_ALL_CARS = "http://app.carapp.example/AppService.asmx?op=ShareDealersAllCars";

	/** 询车接口 */
	// 获取所有的询车列表
	public static final String GET_ALL_FIND_CARS_URL = "http://app.carapp.example/AppService.asmx?op=GetAllFindCars";
	// 根据UID获取BY询车列表
	public static final String GET_FIND_CARS_BY_UID_URL = "http://app.carapp.example/AppService.asmx?op=GetFindCarsByUid";
	// 添加询车
	public static final String ADD_FIND_CAR_URL = "http://app.carapp.example/AppService.asmx?op=AddFindCar";
	// 更新询车
	public static final String UPDATE_FIND_CAR_URL = "http://app.carapp.example/AppService.asmx?op=UpdateFindCar";
	// 删除询车
	public static final String DELETE_FIND_CAR_URL = "http://app.carapp.example/AppService.asmx?op=DeleteFindCar";
	// 获取一条询车信息
	public static final String GET_FIND_CARS_BY_CAR_ID_URL = "http://app.carapp.example/AppService.asmx?op=GetFindCarByCarId";
	// 获取询车订阅类型
	public static final String GET_FIND_CAR_FOR_CAR_TYPE_URL = "http://app.carapp.example/AppService.asmx?op=GetFindCarForCarType";

	/** 获取商家展示信息 */
	public static final String GET_DEALER_PASS_INFO_THREE_URL = "http://app.carapp.example/AppService.asmx?op=GetDealerPassInfoThree";
	/** 型多余照片 */
	public static final String GET_ADD_OUTER_EXTERIOR_BY_SERIES_ID_URL = "http://app.carapp.example/AppService.asmx?op=AddOuterExteriorBySeriesId";

	/** 命名空间 */
	public static final String NAME_SPACE = "http://www.carapp.example/";

	/** 微信APP的应用ID */
	public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

	/** 这个是QQ的 */
	public static final String APP_ID_QQ = "QQ_APP_ID_PLACEHOLDER";

	/** 客服QQ */
	public static final String TELLNUMQQ = "100000000";

	/** 电话 */
	public static final String TELLNUM = "01000000000";

	static {
		// List positions follow these calls exactly: GetBrand is index 0, GetCarAllColor 1 and
		// GetCarAllPorts 2. An add inserted above an entry shifts that entry and every later one
		// by one, so anything that depends on positions rather than names changes with each edit
		// here.
		ALL_METHROD_NAME.add("GetBrand");
		ALL_METHROD_NAME.add("GetCarAllColor");
		// GetCarAllPorts, at index 2, is the op value of GET_CAR_ALL_PORTS_URL.
		ALL_METHROD_NAME.add("GetCarAllPorts");
		ALL_METHROD_NAME.add("GetCarTypeOfGoods");
		ALL_METHROD_NAME.add("GetCarsInDealersByKeyWordsByThree ");
		// GetDealerByDealerId, GetPageDataCars and GetCarInfoByCarId are the op values of
		// GET_DEALER_BY_DEALER_ID_URL, GET_PAGE_DATA_CARS_URL and GET_CAR_INFO_BY_CAR_ID_URL.
		ALL_METHROD_NAME.add("GetDealerByDealerId");
		ALL_METHROD_NAME.add("GetPageDataCars");
		ALL_METHROD_NAME.add("GetCarInfoByCarId");
		// GetLogin is the op value of GET_LOGIN_URL. The list holds only name text, so it carries
		// no address or parameters for any operation; those come from the URL constants and the
		// caller.
		ALL_METHROD_NAME.add("GetLogin");

		// 根据品牌ID获取车系列表
		ALL_METHROD_NAME.add("GetSeriesByBrandId");
		// 发布新车接口
		ALL_METHROD_NAME.add("AddCarsByCustom");
		// 型多余照片
		ALL_METHROD_NAME.add("AddOuterExteriorBySeriesId");
		// 删除上传的图片接口
		ALL_METHROD_NAME.add("DeleteFile");
		// 根据车系Id获存在的配置
		ALL_METHROD_NAME.add("ExistThingsBySeriesId");
		// 批量刷新
		ALL_METHROD_NAME.add("GetBatchRefresh");
		// 根据用户生成车辆信息
		ALL_METHROD_NAME.add("GetCarsByUserIdForThree");
		// 根据车系Id获取配置信息
		ALL_METHROD_NAME.add("GetConfigurationBySeriesId");
		// 根据车系Id获取排量
		ALL_METHROD_NAME.add("GetDisplacementBySeriesId");
		// 根据车系Id获取内饰颜色列表
		ALL_METHROD_NAME.add("GetInnerColorBySeriesId");
		// 根据车系Id获取外观颜色列表
		ALL_METHROD_NAME.add("GetOuterExteriorBySeriesId");
		// 根据车系Id获取套装列表
		ALL_METHROD_NAME.add("GetSuitBySeriesId");
		// 根据车系Id获取轮毂规格列表
		ALL_METHROD_NAME.add("GetWheelHubBySeriesId");
		// 根据车系Id获取木饰颜色列表
		ALL_METHROD_NAME.add("GetWoodColorBySeriesId");
		// 上传图片接口
		ALL_METHROD_NAME.add("UploadFile");
		// 车商注册
		ALL_METHROD_NAME.add("DealerEegisterInfoByNews");
		// 根据角色获取经销商信息
		ALL_METHROD_NAME.add("GetDealerInfo");
		// 更改账号密码
		ALL_METHROD_NAME.add("UpdateSelfPassword");
		// 意见/反馈
		ALL_METHROD_NAME.add("FeedbackInfo");
		// 获取所有的车商列表
		ALL_METHROD_NAME.add("GetDealersByKeyWords");
		// 获取商家展示信息
		ALL_METHROD_NAME.add("GetDealerPassInfo");
		// 从我得到简介
		ALL_METHROD_NAME.add("GetDealerPassInfoTwo");
		// 更新车商信息
		ALL_METHROD_NAME.add("UpdateDealerIntro");
		// 根据车ID插座车颜色
		ALL_METHROD_NAME.add("GetCarColorByClassId");
		// 根据车ID插座配置
		ALL_METHROD_NAME.add("GetCarDeployByClassId");

		// 已关注车商
		ALL_METHROD_NAME.add("GetDealersByKeyWordsForNew");
		// 我的车商 已关注车商
		ALL_METHROD_NAME.add("GetDealersBySelf");
		// 关注车商和厂商
		ALL_METHROD_NAME.add("AttentionToDealers");
		// 取消关注车商和厂商
		ALL_METHROD_NAME.add("CancelAttentionToDealers");
		// 获取车源信息列表(新增车系ID车型ID)
		ALL_METHROD_NAME.add("GetPageDataCarsNewByThree ");

		// 关注车辆 线上看车
		ALL_METHROD_NAME.add("AttentionToCar");
		// 取消车辆关注
		ALL_METHROD_NAME.add("CancelAttentionToCar");
		// 根据车源id获取关注次数
		ALL_METHROD_NAME.add("GetBatchRefreshByCarId");
		// 根据车辆id删除车辆
		ALL_METHROD_NAME.add("DeleteCarByCarId");
		// 根据车辆系列ID获取关注购买车辆优惠率
		ALL_METHROD_NAME.add("GetConfigurationGXHBySeriesId");
		// 根据车辆系列ID获取新车上牌次数、发布次数、在售量。
		ALL_METHROD_NAME.add("GetConfigurationLMBySeriesId");

		// 经销商查看已注册车辆
		ALL_METHROD_NAME.add("GetAlreadyCarsByDealerId");
		// 经销商查看已关注车辆
		ALL_METHROD_NAME.add("GetAttentionCarsByDealerId");
		// 获取车源相信息
		ALL_METHROD_NAME.add("GetCarByEditId");
		// 更新车源相信息
		ALL_METHROD_NAME.add("UpdateCarsByCarIdForCustom");
		// 根据车ID插座内饰颜色
		ALL_METHROD_NAME.add("GetCarInnerColorByClassId");

		// 广播消息,当前支付往某个手机发短信息
		ALL_METHROD_NAME.add("SendMessagesForAndroidToButton");
		// 广播消息
		ALL_METHROD_NAME.add("SendMessagesForAndroid");

		// 根据验证码修改密码
		ALL_METHROD_NAME.add("UpdateSelfPasswordByCheckCode ");

		// 获取所有经销商列表接口

		ALL_METHROD_NAME.add("GetAllDealersByKeyWords");
		// 分享车商所有车辆
		ALL_METHROD_NAME.add("ShareDealersAllCars");
		// GetCheckCodeByRegister is the op value of GET_CHECK_CODE_BY_REGISTER. Each entry is
		// stored as exactly the characters between its quotes. ArrayList lookups such as contains
		// or indexOf compare with equals, so any difference in spelling, case or spacing makes a
		// name fail to match.
		ALL_METHROD_NAME.add("GetCheckCodeByRegister");

		// DealerEegisterInfoByThree is written exactly as the op in DEALER_EEGISTER_INFO_BY_THREE,
		// and the earlier DealerEegisterInfoByNews exactly as in GET_DEALER_REGISTER_INFO_URL.
		// Both are kept character for character as in those addresses.
		ALL_METHROD_NAME.add("DealerEegisterInfoByThree");
		// GetCompInfoByCompName is the op value of GET_COMPINFO_BY_COMPNAME. It sits among the
		// later entries although its constant is declared near the top, because list order follows
		// these add calls, not the order of the field declarations.
		ALL_METHROD_NAME.add("GetCompInfoByCompName");

		// GetBrandNew starts a group of three operations matching GET_BRAND_NEW,
		// GET_SERIES_BY_BRANDID_NEW and GET_MODEL_BY_SERIESID_NEW. They are separate entries from
		// GetBrand and GetSeriesByBrandId, which were added earlier.
		ALL_METHROD_NAME.add("GetBrandNew");
		// 根据品牌ID获取车系列表
		ALL_METHROD_NAME.add("GetSeriesByBrandIdNew");
		// 根据系列ID获取车型列表
		ALL_METHROD_NAME.add("GetModelBySeriesIdNew");

		// 效验是否发出广播
		ALL_METHROD_NAME.add("SendMessagesIsExist");

		// 自定义 表示品牌
		ALL_METHROD_NAME.add("GetCustomExamineBrand");
		// 自定义 车工具 表示车系根据品牌
		ALL_METHROD_NAME.add("GetCustomSeriesByBrandId");
		// 自定义车工具 表示车型根据品牌
		ALL_METHROD_NAME.add("GetCustomModelByBrandId");
		// 自定义车工具添加颜色
		ALL_METHROD_NAME.add("AddCustomColor");
		// 自定义车工具添加品牌
		ALL_METHROD_NAME.add("AddCustomBrandForNew");
		// 自定义车工具添加车系
		ALL_METHROD_NAME.add("AddCustomSeriesForNew");
		// 自定义车工具添加车型
		ALL_METHROD_NAME.add("AddCustomModelForNew");
		// 批量刷新车工具需要的所有经销商品牌
		ALL_METHROD_NAME.add("GetDealersBrand");
		// 添加或者取消经销商品牌,批量刷新车工具需要用
		ALL_METHROD_NAME.add("SetUpDealersBrand");
		// 添加经销商品牌 更多-批量刷新
		ALL_METHROD_NAME.add("SetUpDealersBrandByAdd");
		// 删除经销商品牌 更多-批量刷新
		ALL_METHROD_NAME.add("SetUpDealersBrandByDel");

		// 上传图片接口可以多次
		ALL_METHROD_NAME.add("UploadFileTwo");
		// 添加手机统计
		ALL_METHROD_NAME.add("StatisticsDataForPhone");
		// 添加PAGE统计
		ALL_METHROD_NAME.add("StatisticsDataForPage");
		// 询车接口
		// 获取所有的询车列表
		ALL_METHROD_NAME.add("GetAllFindCars");
		// 根据UID获取BY询车列表
		ALL_METHROD_NAME.add("GetFindCarsByUid");
		// 添加询车
		ALL_METHROD_NAME.add("AddFindCar");
		// 更新询车
		ALL_METHROD_NAME.add("UpdateFindCar");
		// 删除询车
		ALL_METHROD_NAME.add("DeleteFindCar");
		// 获取一条询车信息
		ALL_METHROD_NAME.add("GetFindCarByCarId");
		// 获取询车订阅类型
		ALL_METHROD_NAME.add("GetFindCarForCarType");

		// 获取商家展示信息
		ALL_METHROD_NAME.add("GetDealerPassInfoThree");
		// 添加(修改)车辆(不需要审核)
		ALL_METHROD_NAME.add("UpdateCarsByCarIdForCustomNew");

	}

	/**
	 * A static nested class holding only three key strings. It needs no ConstantUtils instance,
	 * and its fields are read as ConstantUtils.ShowMsgActivity.STitle and so on.
	 */
	public static class ShowMsgActivity {
		/**
		 * The three key values all start with showmsg_ and differ from one another, so title,
		 * message and thumbnail data can share one key-value store without one overwriting
		 * another.
		 */
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
}
