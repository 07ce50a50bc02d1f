/*
 * Shows a paged list of cars for the class id held by the application object (mApp), filtered by
 * exterior and interior colour, by configuration items in four categories, and sorted by price.
 * The colour, configuration and price buttons open popups or flip the sort order. Popup choices
 * are written to mApp and to the "color_state" and "CarFilter_state" SharedPreferences. getData
 * then reads the filters back from mApp and starts CarTypeTask, whose page of results reaches the
 * list through the handler. The static PAGE_NUM controls whether a result replaces the list (page
 * 1) or is appended, and every filter change, pull-down and resume resets it to 1. Clicking a car
 * opens the detail screen with all pages loaded so far.
 */
package com.eltenex.car.market;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.eltenex.car.adapter.CarTypeAdapter;
import cn.eltenex.car.adapter.MyConfigurationFourAdapter;
import cn.eltenex.car.adapter.MyConfigurationOneAdapter;
import cn.eltenex.car.adapter.MyConfigurationThreeAdapter;
import cn.eltenex.car.adapter.MyConfigurationTwoAdapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.SearchDetailCar;
import com.eltenex.car.domain.SimpeCircleItem;
import com.eltenex.car.market.tab.TabActivityGroup;
import com.eltenex.car.view.refresh.PullToRefreshBase;
import com.eltenex.car.view.refresh.PullToRefreshBase.Mode;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 找车首页
 * */
public class FindCarHomePageActivity extends BaseActivity implements
        OnItemClickListener {
    /**
     * 车系id
     * */
    private String id;

    /**
     * Singleton that CarTypeTask, ConfigurationTask and MyColorTask all use to call the web
     * service and parse its JSON responses.
     */
    private NetworkProgressUtils utils;
    /**
     * Page number sent with the next CarTypeTask request. 1 makes the handler replace the list;
     * any higher value makes it append. Being static, it is shared by every instance of this
     * activity.
     */
    static int PAGE_NUM;
    /**
     * Set in onItemClick to the clicked list position minus one, so a click at position 3 stores
     * 2.
     */
    public static int curPosition;
    /**
     * Number of rows the car adapter held when a car was clicked.
     */
    public static int totalCount;
    /**
     * Progress bar that CarTypeTask shows while a request runs and hides when it finishes.
     */
    private ProgressBar mBar;
    /**
     * 首次加载时创建适配器
     * */
    boolean isFirst = true;
    /**
     * Loading overlay that is shown and hidden together with mBar.
     */
    LinearLayout lLayout;
    /**
     * Colour popup content, inflated once in onCreate. showColorPopupWindow looks up its child
     * views again on every opening.
     */
    public View viewColor;

    /**
     * Configuration popup content, inflated once in onCreate and rewired by showConfigPopupWindow
     * on every opening.
     */
    public View viewConfig;
    /**
     * Colour, configuration and price buttons from initViews. Their text colour and right-hand
     * arrow drawable show which popup is active.
     */
    Button btn2, btn3, btn4;
    /**
     * The four configuration category lists. They are assigned only in showConfigPopupWindow, so
     * they stay null until that popup has opened once.
     */
    private ListView list1, list2, list3, list4;
    /**
     * Both popups fill the parent in both directions and open as drop-downs under the pressed
     * button.
     */
    public PopupWindow popColor, popConfig;
    /**
     * Static adapter for the car list. onCreate gives it a placeholder, and the handler replaces
     * it on the first page it receives.
     */
    static CarTypeAdapter adapter;

    MyConfigurationOneAdapter.ViewHolderOne viewHolderOne;
    MyConfigurationTwoAdapter.ViewHolderTwo viewHolderTwo;
    MyConfigurationThreeAdapter.ViewHolderThree viewHolderThree;
    MyConfigurationFourAdapter.ViewHolderFour viewHolderFour;

    /**
     * Runs on the main thread after CarTypeTask has stored a page in the field all. The message is
     * sent only when the task returned a non-null list, and its what value is not inspected.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity has started finishing are dropped, so no
            // adapter is touched during teardown.
            if (!FindCarHomePageActivity.this.isFinishing()) {
                if (all != null) {
                    // Page 1 either creates the adapter on the first load or replaces its
                    // contents. Later pages are appended. allArray collects every page received
                    // since the last page 1.
                    if (PAGE_NUM == 1) {
                        // A fresh page 1 starts a new accumulation, so allArray never mixes
                        // results from an older query with a new one.
                        allArray.clear();
                        if (isFirst) {
                            // The first page creates the adapter and attaches it, because until
                            // now the list has had no adapter.
                            adapter = new CarTypeAdapter(all,
                                    FindCarHomePageActivity.this);
                            carTypeList.setAdapter(adapter);
                            isFirst = false;
                        } else {
                            // On a later page 1, for example after a filter change, the attached
                            // adapter is given the new rows in place of the old ones.
                            adapter.setInfos(all);
                        }
                    } else {
                        adapter.addInfos(all);
                    }
                    // Example: page 1 with 10 cars and then page 2 with 10 more leaves 20 entries,
                    // which onItemClick passes to the detail screen.
                    allArray.addAll(all);
                } else {
                    // all is still null when no request has yet returned a response other than
                    // "exception".
                    adapter = new CarTypeAdapter(new ArrayList<Car>(),
                            FindCarHomePageActivity.this);
                }
            }

        }
    };

    private PullToRefreshListView carTypeList;

    /**
     * Pull-to-refresh callbacks. Pulling down reloads from page 1, and pulling up asks for the
     * next page while the service's total count says one exists.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refresh_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        /**
         * 下拉刷新监听器
         * */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting to page 1 makes the handler replace the list contents instead of appending
            // to them.
            PAGE_NUM = 1;
            getData();
            // The request runs asynchronously, so this refresh happens before the new rows arrive.
            // The rows themselves reach the adapter later through the handler.
            adapter.notifyDataSetChanged();
        }

        /**
         * 上拉加载更多监听器
         * */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is incremented first and then checked against the total. Example:
            // dataCounts 25 and pageSize 10 give a last page of 25/10+1 = 3, so a pull that
            // reaches page 4 only ends the refresh animation.
            PAGE_NUM = PAGE_NUM + 1;
            if (PAGE_NUM <= (dataCounts / pageSize) + 1) {
                getData();
                adapter.notifyDataSetChanged();
            } else {
                // Without a request, CarTypeTask.onPostExecute never runs, so the pull indicator
                // has to be closed here.
                carTypeList.onRefreshComplete();
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Every car received since the last page 1, in arrival order. onItemClick sends it to the
     * detail screen.
     */
    ArrayList<Car> allArray = new ArrayList<Car>();
    /**
     * Total result count from the latest successful CarTypeTask response. It is written on the
     * background thread and used to limit pull-up paging.
     */
    int dataCounts = 0;
    /**
     * Number of rows per page, sent to the service as "pageSize" and also used as the divisor for
     * the last-page check.
     */
    int pageSize = 10;
    /**
     * Checked row ids of the four configuration lists, taken from getCheckItemIds. They start as
     * empty arrays, and the OK button turns them into names by using each id as an index into the
     * matching arrList.
     */
    private long[] mCheckOneIds = new long[0], mCheckTwoIds = new long[0],
            mCheckThreeIds = new long[0], mCheckFourIds = new long[0];

    /**
     * Intent this activity was started with. showConfigPopupWindow reads its "isEditor" flag.
     */
    Intent configIntent;

    /**
     * Builds the screen, the two popups and the list. Android requires requestWindowFeature to be
     * called before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_type);
        lLayout = (LinearLayout) findViewById(R.id.recorder_ring);

        // The "findcar_state" preferences supply the title, which defaults to an empty string.
        final SharedPreferences shared = getSharedPreferences("findcar_state",
                MODE_PRIVATE);

        SharedPreferences shared1 = getSharedPreferences("color_state",
                MODE_PRIVATE);

        // -2 is stored as "no colour chosen". No list position equals it, so ColorAdapter marks no
        // row from these values.
        shared1.edit().putInt("color", -2).commit();
        shared1.edit().putInt("inner_color", -2).commit();

        TextView titleText = (TextView) findViewById(R.id.title);
        String title = shared.getString("findcar", "");

        Resources resource = getResources();
        // csl is the highlight colour for the active button or tab, and csl2 is plain black for
        // the inactive ones.
        csl = resource.getColorStateList(R.color.qhorxh_color);
        csl2 = resource.getColorStateList(R.color.black);
        titleText.setText(title);
        // pop弹出窗体初始化
        viewColor = getLayoutInflater().inflate(
                R.layout.color_popupwindow_layout, null);
        // Creating the popups here lets every later opening reuse the same window objects.
        popColor = new PopupWindow(viewColor, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        viewConfig = getLayoutInflater().inflate(
                R.layout.configuration_pop_layout, null);
        popConfig = new PopupWindow(viewConfig, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The cancel action returns to TabActivityGroup with a "findCar" extra. It also clears the
        // stored colour positions, the configuration cache and the configuration filters before
        // finishing.
        showCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindCarHomePageActivity.this,
                        TabActivityGroup.class);
                intent.putExtra("findCar", "");

                startActivity(intent);

                SharedPreferences shared = getSharedPreferences("color_state",
                        MODE_PRIVATE);

                shared.edit().putInt("color", -2).commit();
                shared.edit().putInt("inner_color", -2).commit();

                // allItemsMy is only assigned once the configuration popup has been opened, so it
                // can still be null here.
                if (allItemsMy != null) {
                    allItemsMy.clear();
                }

                mApp.setFilterConfigurationValue(null);
                mApp.setFilterConfigurationValue(null);
                // 配置
                mApp.setConfigurationOneIds(null);
                mApp.setConfigurationTwoIds(null);
                mApp.setConfigurationThreeIds(null);
                mApp.setConfigurationFourIds(null);
                // The overridden finish also clears the colour filter and the class id in mApp.
                finish();
            }
        });
        // initViews must run after setContentView, because it looks up the three buttons in the
        // inflated layout.
        initViews();

        // 获取上一个界面传过来的id
        Intent i = getIntent();

        mBar = (ProgressBar) findViewById(R.id.progressBar);

        // 获取车型
        i.getStringExtra("name");
        // Car series id from the intent extra "carId".
        id = i.getStringExtra("carId");
        // The first load, triggered in onResume, must request page 1.
        PAGE_NUM = 1;
        utils = NetworkProgressUtils.getInstance();

        super.onCreate(savedInstanceState);

        // Placeholder so that pull callbacks and onItemClick have an adapter to call before the
        // first page arrives.
        adapter = new CarTypeAdapter();

        carTypeList = (PullToRefreshListView) findViewById(R.id.list1);
        carTypeList.setOnItemClickListener(this);
        // Set a listener to be invoked when the list should be refreshed.
        carTypeList.setOnRefreshListener(refresh_listener);
        // The empty view appears when the list adapter has no rows.
        carTypeList.setEmptyView(findViewById(R.id.empty));
        // 上拉加载更多可用
        carTypeList.setMode(Mode.BOTH);
    }

    /**
     * Most recent page parsed by CarTypeTask, written on the background thread and read by the
     * handler on the main thread.
     */
    ArrayList<Car> all;

    /**
     * Opens the detail screen only when the clicked row holds a SearchDetailCar. Clicks on any
     * other kind of row are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read from the AdapterView's own adapter, which may wrap the car adapter,
        // rather than from the static adapter field.
        Adapter adapterv = parent.getAdapter();
        Object obj = adapterv.getItem(position);
        if (obj instanceof SearchDetailCar) {
            curPosition = position - 1;
            totalCount = adapter.getCount();
            Intent intent = new Intent(this, CarDetailInfoFindCarActivity.class);
            // Passes the whole accumulated list, not just the clicked car, together with the
            // position stored in curPosition.
            intent.putExtra("all", allArray);

            SharedPreferences sp = getSharedPreferences("intent_findcar",
                    MODE_PRIVATE);
            // Stores a marker string under "intentFindCar" in the "intent_findcar" preferences
            // before the detail screen starts.
            sp.edit().putString("intentFindCar", "找车").commit();
            startActivity(intent);
        }
    }

    /**
     * 颜色、配置、价格三个筛选按钮
     * */
    private void initViews() {
        // Each of the three included layouts contains a button with the same id itemContent, so
        // each lookup is scoped to its own container view.
        View v2 = findViewById(R.id.color);
        View v3 = findViewById(R.id.config);
        View v4 = findViewById(R.id.port);
        btn2 = (Button) v2.findViewById(R.id.itemContent);
        btn2.setText("颜色");
        btn2.setOnClickListener(btn2Listener);
        btn3 = (Button) v3.findViewById(R.id.itemContent);
        btn3.setText("配置");
        btn3.setOnClickListener(btn3Listener);
        btn4 = (Button) v4.findViewById(R.id.itemContent);
        btn4.setText("价格");
        btn4.setOnClickListener(btn4Listener);
    }

    /**
     * 配置分类键
     * */
    public final static String KEY1 = "20", KEY2 = "16", KEY3 = "43",
            KEY4 = "44";
    /**
     * 颜色按钮，弹出颜色选择窗
     * */
    OnClickListener btn2Listener = new OnClickListener() {// 颜色选择

        // Switches the shared popup area to colour mode and closes the configuration popup.
        // allBaseColorInfo is cleared so that MyColorTask fills it again.
        @Override
        public void onClick(View v) {
            viewConfig.setVisibility(View.GONE);
            viewColor.setVisibility(View.VISIBLE);
            popConfig.dismiss();
            allBaseColorInfo = null;
            showColorPopupWindow(v);
        }
    };

    boolean configFlage = true;

    /**
     * 配置按钮，弹出配置选择窗
     * */
    OnClickListener btn3Listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unlike the colour button, this does not dismiss the colour popup; it only hides the
            // colour content view.
            viewConfig.setVisibility(View.VISIBLE);
            viewColor.setVisibility(View.GONE);
            showConfigPopupWindow(v);
        }
    };

    /**
     * Count of price-button presses. Odd counts sort ascending and even counts sort descending, so
     * the first press gives "asc".
     */
    int clickNum = 0;

    /**
     * Each press flips the price order, shows a self-closing hint dialog, swaps the arrow icon and
     * reloads from page 1.
     */
    @SuppressLint("NewApi")
    OnClickListener btn4Listener = new OnClickListener() {// 价格排序，升降序切换

        @Override
        public void onClick(View v) {
            viewConfig.setVisibility(View.GONE);
            viewColor.setVisibility(View.GONE);

            // The increment must come before MyDialog is created, because its constructor picks
            // the title from the parity of clickNum.
            clickNum++;
            MyDialog dialog = new MyDialog(FindCarHomePageActivity.this);
            dialog.show();

            btn4.setTextColor(csl);

            if (clickNum % 2 == 0) {
                // Even count: descending order with the down arrow. Example: the second press
                // makes clickNum 2.
                priceSort = "desc";
                // 点击之后图片箭头转换
                Drawable nav_up = getResources().getDrawable(R.drawable.down_icon);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                btn4.setCompoundDrawables(null, null, nav_up, null);
            } else {
                // Odd count: ascending order with the up arrow.
                priceSort = "asc";
                Drawable nav_up = getResources().getDrawable(R.drawable.top_icon);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                btn4.setCompoundDrawables(null, null, nav_up, null);

            }

            // A new sort order invalidates all loaded pages, so loading starts again from page 1.
            PAGE_NUM = 1;
            getData();
        }
    };

    /**
     * Sort order sent as "pressType". It stays an empty string until the price button is pressed
     * for the first time.
     */
    String priceSort = "";

    /**
     * Reloads page 1 on every resume. This covers both the first display after onCreate and every
     * return from the detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent, paired with the onPause call below.
        MobclickAgent.onResume(this);
        PAGE_NUM = 1;
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Collects the current filters from mApp, turning null values into empty strings, and starts
     * CarTypeTask. The order of the execute arguments must match the indexes 0 to 4 read in
     * CarTypeTask.doInBackground.
     */
    public void getData() {
        String classId = mApp.getClassId();
        String color = mApp.getFilterColorValue();
        String configuration = mApp.getFilterConfigurationValue();

        if (classId == null) {
            classId = "";
        }

        if (color == null) {
            color = "";
        }

        if (configuration == null) {
            configuration = "";
        }

        // When offline, the toast is shown and any pull in progress is completed. No request is
        // made and the list keeps its current
        // contents.
        if (isNetworkConnected(this)) {
            // PAGE_NUM is turned into a string when the request starts, so changing it later does
            // not affect a request already running.
            new CarTypeTask()
                    .execute(classId, color, configuration, priceSort, PAGE_NUM
                            + "");
        } else {
            Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
            carTypeList.onRefreshComplete();
        }
    }

    /**
     * Field copies of the highlight and plain colours, loaded in onCreate.
     */
    ColorStateList csl;
    ColorStateList csl2;
    /**
     * Tab radio buttons of both popups. They are assigned each time a popup opens and are null
     * before that.
     */
    RadioButton rbWs, rbNs, rbCombo, rbCommon, rbIndividuation, rbWinner;
    private Button btnCancel, btnOk;

    /**
     * Interior and exterior colour positions picked in the lists. -1 is the starting value, -2 is
     * the value after a reset, and the OK button saves both to "color_state".
     */
    int innerColorPosition = -1;
    int outColorPosition = -1;
    /**
     * One listener serves both popups' radio groups because their button ids are distinct. The
     * colour cases toggle between the two colour lists, and the configuration cases show one of
     * the four lists and hide the other three.
     */
    RadioGroup.OnCheckedChangeListener OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // The configuration cases use list1 to list4, which must already have been assigned by
            // showConfigPopupWindow.
            switch (checkedId) {
                case R.id.rb_color1:
                    rbWs.setTextColor(csl);
                    rbNs.setTextColor(csl2);
                    lvNsColor.setVisibility(View.GONE);
                    lvWsColor.setVisibility(View.VISIBLE);
                    break;

                case R.id.rb_color2:
                    rbNs.setTextColor(csl);
                    rbWs.setTextColor(csl2);
                    lvNsColor.setVisibility(View.VISIBLE);
                    lvWsColor.setVisibility(View.GONE);
                    break;

                // The four configuration tabs follow one pattern: highlight the chosen tab, colour
                // the other three black, and make only the matching list visible.
                case R.id.rb_config1:
                    rbCombo.setTextColor(csl);
                    rbCommon.setTextColor(csl2);
                    rbIndividuation.setTextColor(csl2);
                    rbWinner.setTextColor(csl2);
                    list1.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    list3.setVisibility(View.GONE);
                    list4.setVisibility(View.GONE);
                    break;

                case R.id.rb_config2:
                    rbCommon.setTextColor(csl);
                    rbCombo.setTextColor(csl2);
                    rbIndividuation.setTextColor(csl2);
                    rbWinner.setTextColor(csl2);
                    list2.setVisibility(View.VISIBLE);
                    list1.setVisibility(View.GONE);
                    list3.setVisibility(View.GONE);
                    list4.setVisibility(View.GONE);
                    break;

                case R.id.rb_config3:
                    rbIndividuation.setTextColor(csl);
                    rbCombo.setTextColor(csl2);
                    rbCommon.setTextColor(csl2);
                    rbWinner.setTextColor(csl2);
                    list3.setVisibility(View.VISIBLE);
                    list1.setVisibility(View.GONE);
                    list2.setVisibility(View.GONE);
                    list4.setVisibility(View.GONE);
                    break;

                case R.id.rb_config4:
                    rbWinner.setTextColor(csl);
                    rbCombo.setTextColor(csl2);
                    rbCommon.setTextColor(csl2);
                    rbIndividuation.setTextColor(csl2);
                    list4.setVisibility(View.VISIBLE);
                    list1.setVisibility(View.GONE);
                    list2.setVisibility(View.GONE);
                    list3.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Shared by the reset, cancel and OK buttons of both popups. After the switch, every case
     * reloads page 1 with whatever filters are then left.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // The color and config reset buttons share this branch. It clears this search's
                // configuration and both color choices.
                case R.id.color_btn:

                case R.id.config_btn:

                    // Both filter buttons go back to black with the down arrow, whichever popup
                    // was open.
                    btn2.setTextColor(csl2);
                    btn3.setTextColor(csl2);
                    Drawable nav_down = getResources().getDrawable(
                            R.drawable.btn_arrow);
                    nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
                            nav_down.getMinimumHeight());

                    btn3.setCompoundDrawables(null, null, nav_down, null);
                    btn2.setCompoundDrawables(null, null, nav_down, null);
                    // Clearing "checkName" empties the saved configuration summary that the OK
                    // button writes.
                    SharedPreferences shared = getSharedPreferences(
                            "CarFilter_state", MODE_PRIVATE);
                    shared.edit().putString("checkName", "").commit();

                    mApp.setFilterConfigurationValue(null);
                    mApp.setFilterColorValue(null);
                    // 配置
                    mApp.setConfigurationOneIds(null);
                    mApp.setConfigurationTwoIds(null);
                    mApp.setConfigurationThreeIds(null);
                    mApp.setConfigurationFourIds(null);

                    if (allItemsMy != null) {
                        allItemsMy.clear();
                    }
                    // All four fields end up referring to one zero-length array.
                    mCheckOneIds = mCheckTwoIds = mCheckThreeIds = mCheckFourIds = new long[0];

                    popConfig.dismiss();

                    SharedPreferences shared1 = getSharedPreferences(
                            "color_state", MODE_PRIVATE);

                    // Colour positions go back to -2, which matches no list row, and the chosen
                    // colour names become empty.
                    shared1.edit().putInt("color", -2).commit();
                    shared1.edit().putInt("inner_color", -2).commit();

                    popColor.dismiss();

                    // 颜色
                    outColorPosition = -2;
                    innerColorPosition = -2;
                    exteriorName = "";
                    innerName = "";

                    break;

                case R.id.btn_cancel:

                case R.id.btn_config_cancel:

                    // Cancel clears the same state as reset, with some steps repeated, and closes
                    // both popups.
                    btn2.setTextColor(csl2);
                    btn3.setTextColor(csl2);
                    Drawable nav_down1 = getResources().getDrawable(
                            R.drawable.btn_arrow);
                    nav_down1.setBounds(0, 0, nav_down1.getMinimumWidth(),
                            nav_down1.getMinimumHeight());
                    btn3.setCompoundDrawables(null, null, nav_down1, null);
                    btn2.setCompoundDrawables(null, null, nav_down1, null);

                    // Clearing the colour filter here means the reload after the switch runs
                    // without a colour.
                    mApp.setFilterColorValue(null);
                    popColor.dismiss();

                    SharedPreferences shared2 = getSharedPreferences(
                            "CarFilter_state", MODE_PRIVATE);
                    shared2.edit().putString("checkName", "").commit();

                    SharedPreferences shared3 = getSharedPreferences(
                            "color_state", MODE_PRIVATE);

                    shared3.edit().putInt("color", -2).commit();
                    shared3.edit().putInt("inner_color", -2).commit();

                    outColorPosition = -2;
                    innerColorPosition = -2;

                    exteriorName = "";
                    innerName = "";
                    // Configuration state is dropped both in mApp and in the local id arrays, so
                    // the next opening of the popup starts unchecked.
                    mApp.setFilterConfigurationValue(null);
                    // 配置
                    mApp.setConfigurationOneIds(null);
                    mApp.setConfigurationTwoIds(null);
                    mApp.setConfigurationThreeIds(null);
                    mApp.setConfigurationFourIds(null);

                    // 清除缓存中数据
                    if (allItemsMy != null) {
                        allItemsMy.clear();
                    }
                    mCheckOneIds = mCheckTwoIds = mCheckThreeIds = mCheckFourIds = new long[0];

                    popConfig.dismiss();

                    mApp.setFilterColorValue(null);
                    popColor.dismiss();

                    SharedPreferences sharedc = getSharedPreferences(
                            "color_state", MODE_PRIVATE);
                    sharedc.edit().putInt("color", -2).commit();
                    sharedc.edit().putInt("inner_color", -2).commit();
                    // 颜色

                    outColorPosition = -2;
                    innerColorPosition = -2;
                    exteriorName = "";
                    innerName = "";

                    break;

                case R.id.btn_Ok:

                case R.id.btn_config_ok:

                    // OK applies the selections: colour positions are saved and the colour names
                    // are combined into one filter value. The checked configuration rows are
                    // turned into names for the configuration filter.
                    btn2.setTextColor(csl2);
                    btn3.setTextColor(csl2);
                    Drawable nav_down2 = getResources().getDrawable(
                            R.drawable.btn_arrow);
                    nav_down2.setBounds(0, 0, nav_down2.getMinimumWidth(),
                            nav_down2.getMinimumHeight());
                    btn3.setCompoundDrawables(null, null, nav_down2, null);
                    btn2.setCompoundDrawables(null, null, nav_down2, null);

                    SharedPreferences spc = getSharedPreferences("color_state",
                            MODE_PRIVATE);

                    // Saving the picked positions lets ColorAdapter mark the same rows the next
                    // time the colour popup opens.
                    spc.edit().putInt("color", outColorPosition).commit();
                    spc.edit().putInt("inner_color", innerColorPosition)
                            .commit();

                    // Joins the two names with "¤". Example: exterior "Red" with no interior
                    // chosen gives "Red¤". The names come from ColorAdapter.getView when it
                    // renders the selected row.
                    mApp.setFilterColorValue(exteriorName + "¤" + innerName);

                    popColor.dismiss();

                    // If this test fails, the configuration names are rebuilt from the current id
                    // arrays. With empty arrays the result is an empty string.
                    if (mCheckOneIds == null && mCheckTwoIds == null
                            && mCheckThreeIds == null && mCheckFourIds == null) {
                        Toast.makeText(FindCarHomePageActivity.this,
                                "亲，没有设定配置哟^＆^", Toast.LENGTH_SHORT).show();
                        mApp.setSelect(false);
                    } else {
                        // Each checked id is used as an index into its category list, and the
                        // names are joined with ";". Example: ids {0,2} over names A, B, C give
                        // "A;C;", and categories follow in the order one to four.
                        StringBuffer stringBuffer = new StringBuffer();

                        // A category is skipped when it has no checks or its item list was never
                        // loaded, so a failed fetch cannot be indexed.
                        if (mCheckOneIds.length > 0 && arrListOne != null
                                && arrListOne.size() > 0) {
                            for (int i = 0; i < mCheckOneIds.length; i++) {
                                String name = arrListOne
                                        .get((int) mCheckOneIds[i]).getDdname();
                                stringBuffer.append(name).append(";");
                            }
                        }
                        if (mCheckTwoIds.length > 0 && arrListTwo != null
                                && arrListTwo.size() > 0) {
                            for (int i = 0; i < mCheckTwoIds.length; i++) {
                                String name = arrListTwo
                                        .get((int) mCheckTwoIds[i]).getDdname();
                                stringBuffer.append(name).append(";");
                            }
                        }
                        if (mCheckThreeIds.length > 0
                                && arrListThree != null
                                && arrListThree.size() > 0) {
                            for (int i = 0; i < mCheckThreeIds.length; i++) {
                                String name = arrListThree
                                        .get((int) mCheckThreeIds[i]).getDdname();
                                stringBuffer.append(name).append(";");
                            }
                        }
                        if (mCheckFourIds.length > 0 && arrListFour != null
                                && arrListFour.size() > 0) {
                            for (int i = 0; i < mCheckFourIds.length; i++) {
                                String name = arrListFour
                                        .get((int) mCheckFourIds[i]).getDdname();
                                stringBuffer.append(name).append(";");
                            }
                        }

                        // The joined names are also stored as "checkName" in "CarFilter_state",
                        // the same key that reset and cancel clear.
                        SharedPreferences shared4 = getSharedPreferences(
                                "CarFilter_state", MODE_PRIVATE);
                        shared4.edit()
                                .putString("checkName", stringBuffer.toString())
                                .commit();

                        mApp.setFilterConfigurationValue(stringBuffer
                                .toString());
                        // 配置
                        mApp.setConfigurationOneIds(mCheckOneIds);
                        // Storing the id arrays in mApp lets showConfigPopupWindow recheck the
                        // same rows the next time the popup is built from cache.
                        mApp.setConfigurationTwoIds(mCheckTwoIds);
                        mApp.setConfigurationThreeIds(mCheckThreeIds);
                        mApp.setConfigurationFourIds(mCheckFourIds);
                    }

                    popConfig.dismiss();

                    break;
                default:
                    break;
            }
            // Every button handled here reloads the results, from page 1, with whatever filters remain.
            PAGE_NUM = 1;
            // Runs after every case, including the default one.
            getData();
        }
    };

    /**
     * Colour list most recently parsed by MyColorTask. It is written on the background thread and
     * cleared when the colour button is pressed.
     */
    ArrayList<BaseColorInfo> allBaseColorInfo;
    /**
     * Names of the currently selected exterior and interior colours. ColorAdapter.getView sets
     * them, and the OK button reads them.
     */
    private String exteriorName = "";
    private String innerName = "";
    /**
     * Adapters of the exterior and interior colour lists, rebuilt on every opening of the colour
     * popup.
     */
    ColorAdapter wsAdapter = null;
    ColorAdapter nsAdapter = null;
    ListView lvWsColor, lvNsColor;

    /**
     * 颜色 显示。
     *
     * @param anchor
     */
    private void showColorPopupWindow(View anchor) {
        // Highlights the colour button and resets the others. It then rewires the popup's tabs and
        // buttons and loads both colour lists before the popup appears.
        btn2.setTextColor(csl);
        btn3.setTextColor(csl2);
        btn4.setTextColor(csl2);

        Drawable nav_up = getResources().getDrawable(R.drawable.top_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up
                .getMinimumHeight());
        btn2.setCompoundDrawables(null, null, nav_up, null);

        Drawable nav_down = getResources().getDrawable(R.drawable.btn_arrow);
        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down
                .getMinimumHeight());
        btn3.setCompoundDrawables(null, null, nav_down, null);

        // 外观内饰
        RadioGroup rg = (RadioGroup) viewColor.findViewById(R.id.rg_pop);

        // 外观
        rg.setOnCheckedChangeListener(OnCheckedChangeListener);
        // The exterior tab is checked on every opening, so the popup always starts on the exterior
        // list.
        rbWs = (RadioButton) viewColor.findViewById(R.id.rb_color1);
        rbWs.setChecked(true);
        // 内饰
        rbNs = (RadioButton) viewColor.findViewById(R.id.rb_color2);
        // 取消和确认
        btnCancel = (Button) viewColor.findViewById(R.id.btn_cancel);
        btnOk = (Button) viewColor.findViewById(R.id.btn_Ok);
        btnCancel.setOnClickListener(onClickListener);
        btnOk.setOnClickListener(onClickListener);
        // 颜色按钮
        Button btnColor = (Button) viewColor.findViewById(R.id.color_btn);
        btnColor.setOnClickListener(onClickListener);

        Resources resource = getResources();
        // The local csl holds the same resource colour as the field of that name.
        ColorStateList csl = resource
                .getColorStateList(R.color.qhorxh_color);
        rbWs.setTextColor(csl);

        lvWsColor = (ListView) viewColor.findViewById(R.id.lv_colorpop);
        lvNsColor = (ListView) viewColor.findViewById(R.id.lv_colorpop1);
        // Only the exterior list is visible at first; the radio listener swaps the two lists.
        lvNsColor.setVisibility(View.GONE);

        // Single choice mode means at most one colour per list is picked.
        lvWsColor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvNsColor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lvWsColor.setItemsCanFocus(false);
        lvNsColor.setItemsCanFocus(false);

        // An absent class id is sent as an empty string.
        String id = mApp.getClassId();

        if (id == null) {
            id = "";
        }

        // When offline, only a toast appears. The lists keep whatever adapters they had, and the
        // popup still opens.
        if (isNetworkConnected(this)) {

            // get() waits for the background request to finish, so the main thread blocks until
            // each colour list has arrived.
            AsyncTask<String, String, ArrayList<BaseColorInfo>> allBaseColorInfoWs = new MyColorTask(
                    lvWsColor, 32,
                    "http://app.carmarket.example/AppService.asmx?op=GetCarColorByClassId")
                    .execute(id);
            // Fallback adapter with no rows, kept if get() below throws.
            wsAdapter = new ColorAdapter(this, new ArrayList<BaseColorInfo>(), lvWsColor);
            try {
                wsAdapter = new ColorAdapter(this, allBaseColorInfoWs.get(),
                        lvWsColor);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            lvWsColor.setAdapter(wsAdapter);

            SharedPreferences shared1 = getSharedPreferences("color_state",
                    MODE_PRIVATE);
            // -1 is the default when nothing has been stored yet, and -2 after a reset. Neither
            // matches a row.
            int outPosition = shared1.getInt("color", -1);
            wsAdapter.setSelectedIndex(outPosition);

            lvWsColor.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long rowId) {
                    // Marks the tapped row and remembers its position for the OK button. The name
                    // itself is captured when getView renders the row.
                    wsAdapter.setSelectedIndex(position);
                    wsAdapter.notifyDataSetChanged();
                    outColorPosition = position;
                }
            });

            // The interior request works like the exterior one, but with its own service operation
            // and a classId parameter.
            AsyncTask<String, String, ArrayList<BaseColorInfo>> allBaseColorInfoNs = new MyColorTask(
                    lvNsColor, 49,
                    "http://app.carmarket.example/AppService.asmx?op=GetCarInnerColorByClassId")
                    .execute(id);

            try {
                nsAdapter = new ColorAdapter(this, allBaseColorInfoNs.get(),
                        lvNsColor);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            lvNsColor.setAdapter(nsAdapter);

            int innerPosition = shared1.getInt("inner_color", -1);
            // Restores the interior position stored by an earlier OK.
            nsAdapter.setSelectedIndex(innerPosition);
            lvNsColor.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long rowId) {
                    nsAdapter.setSelectedIndex(position);
                    nsAdapter.notifyDataSetChanged();
                    innerColorPosition = position;
                }
            });

        } else {
            Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
        }

        // With a background drawable set, touching outside the popup dismisses it.
        popColor.setOutsideTouchable(true);
        popColor.setBackgroundDrawable(new BitmapDrawable());
        popColor.showAsDropDown(anchor);
    }

    boolean isEditor;
    Button btnConfigCancel, btnConfigOk;

    /**
     * 配置显示，四个分类列表分别显示配置信息。
     *
     * @param anchor
     */
    private void showConfigPopupWindow(View anchor) {
        // Highlights the configuration button and rewires the popup's tabs, buttons and four
        // lists. It then fills the lists from the configuration cache in mApp, or fetches them
        // when any category is missing.
        btn3.setTextColor(csl);

        btn2.setTextColor(csl2);
        btn4.setTextColor(csl2);

        Drawable nav_up1 = getResources().getDrawable(R.drawable.top_icon);
        nav_up1.setBounds(0, 0, nav_up1.getMinimumWidth(), nav_up1
                .getMinimumHeight());
        btn3.setCompoundDrawables(null, null, nav_up1, null);

        Drawable nav_down = getResources().getDrawable(R.drawable.btn_arrow);
        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down
                .getMinimumHeight());
        btn2.setCompoundDrawables(null, null, nav_down, null);

        // 是否从车款详情进入编辑
        configIntent = getIntent();
        // When the screen was opened to edit an existing car, ConfigurationTask prechecks that
        // car's configuration entries.
        isEditor = configIntent.getBooleanExtra("isEditor", false);
        // 配置rbId
        RadioGroup rg = (RadioGroup) viewConfig
                .findViewById(R.id.rg_pop_config);
        // The same radio listener as the colour popup, so the configuration tab cases control
        // list1 to list4.
        rg.setOnCheckedChangeListener(OnCheckedChangeListener);
        rbCombo = (RadioButton) viewConfig.findViewById(R.id.rb_config1);
        rbCommon = (RadioButton) viewConfig.findViewById(R.id.rb_config2);
        rbIndividuation = (RadioButton) viewConfig.findViewById(R.id.rb_config3);
        rbWinner = (RadioButton) viewConfig.findViewById(R.id.rb_config4);
        // The first category is selected on every opening, matching the lists hidden below.
        rbCombo.setChecked(true);

        Button btnCofig = (Button) viewConfig.findViewById(R.id.config_btn);
        btnCofig.setOnClickListener(onClickListener);

        // 配置列表
        list1 = (ListView) viewConfig.findViewById(R.id.lv_configpop1);
        list2 = (ListView) viewConfig.findViewById(R.id.lv_configpop2);
        list3 = (ListView) viewConfig.findViewById(R.id.lv_configpop3);
        list4 = (ListView) viewConfig.findViewById(R.id.lv_configpop4);

        list1.setItemsCanFocus(false);
        list1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Each click replaces the category's id array with the list's current checked ids, so the
        // OK button always sees the latest selection.
        list1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {

                mCheckOneIds = list1.getCheckItemIds();
            }

        });

        list2.setItemsCanFocus(false);
        list2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                mCheckTwoIds = list2.getCheckItemIds();
            }

        });

        list3.setItemsCanFocus(false);
        list3.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list3.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                mCheckThreeIds = list3.getCheckItemIds();
            }

        });

        list4.setItemsCanFocus(false);
        list4.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list4.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                mCheckFourIds = list4.getCheckItemIds();
            }

        });

        // Only list1 starts visible, which matches the rbCombo tab checked above.
        list2.setVisibility(View.GONE);
        list3.setVisibility(View.GONE);
        list4.setVisibility(View.GONE);

        btnConfigCancel = (Button) viewConfig.findViewById(R.id.btn_config_cancel);
        btnConfigOk = (Button) viewConfig.findViewById(R.id.btn_config_ok);

        btnConfigCancel.setOnClickListener(onClickListener);
        btnConfigOk.setOnClickListener(onClickListener);

        Resources resource = getResources();
        ColorStateList csl = resource
                .getColorStateList(R.color.qhorxh_color);
        rbCombo.setTextColor(csl);

        // Cache of configuration items by category key, shared through mApp, so lists fetched once
        // can be rebuilt without the network.
        allItemsMy = mApp.getAllConfigurations();
        String id = mApp.getClassId();

        // A missing class id falls back to "8" here, not to the empty string used for colours.
        if (id == null) {
            id = "8";
        }

        if (isNetworkConnected(this)) {

            // A cache missing any category means all four categories are fetched. Otherwise each
            // list is rebuilt from the cache entry under KEY1 to KEY4.
            if (!allItemsMy.containsKey(KEY1) || !allItemsMy.containsKey(KEY2)
                    || !allItemsMy.containsKey(KEY3) || !allItemsMy.containsKey(KEY4)) {
                // The four tasks run in parallel. Each passes its category key, which
                // ConfigurationTask also uses as a cache key and a method-name index.
                new ConfigurationTask(
                        KEY1,
                        "http://app.carmarket.example/AppService.asmx?op=GetSuitBySeriesId",
                        list1).execute(id);

                new ConfigurationTask(
                        KEY2,
                        "http://app.carmarket.example/AppService.asmx?op=GetConfigurationBySeriesId",
                        list2).execute(id);

                new ConfigurationTask(
                        KEY3,
                        "http://app.carmarket.example/AppService.asmx?op=GetConfigurationGXHBySeriesId",
                        list3).execute(id);

                new ConfigurationTask(
                        KEY4,
                        "http://app.carmarket.example/AppService.asmx?op=GetConfigurationLMBySeriesId",
                        list4).execute(id);

                // Each task stores its fetched items in arrListOne to arrListFour when it
                // finishes. If one fails, that list keeps its previous value.
            } else {
                // Restores both the item lists used by the OK button and their names for display.
                ArrayList<BaseColorInfo> bc1 = arrListOne = allItemsMy.get(KEY1);
                ArrayList<BaseColorInfo> bc2 = arrListTwo = allItemsMy.get(KEY2);
                ArrayList<BaseColorInfo> bc3 = arrListThree = allItemsMy.get(KEY3);
                ArrayList<BaseColorInfo> bc4 = arrListFour = allItemsMy.get(KEY4);

                // Each display list holds the names in cache order, so row positions match indexes
                // into arrListOne to arrListFour.
                ArrayList<String> allItems1 = new ArrayList<String>();
                allItems1.clear();
                ArrayList<String> allItems2 = new ArrayList<String>();
                allItems2.clear();
                ArrayList<String> allItems3 = new ArrayList<String>();
                allItems3.clear();
                ArrayList<String> allItems4 = new ArrayList<String>();
                allItems4.clear();

                for (int i = 0; i < bc1.size(); i++) {
                    allItems1.add(bc1.get(i).getDdname());
                }

                for (int i = 0; i < bc2.size(); i++) {
                    allItems2.add(bc2.get(i).getDdname());
                }

                for (int i = 0; i < bc3.size(); i++) {
                    allItems3.add(bc3.get(i).getDdname());
                }

                for (int i = 0; i < bc4.size(); i++) {
                    allItems4.add(bc4.get(i).getDdname());
                }

                MyConfigurationOneAdapter adapter1 = new MyConfigurationOneAdapter(
                        this, allItems1, list1);

                list1.setAdapter(adapter1);
                list1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // Sets each list's height to the sum of its rows so the whole list shows.
                setListViewHeightBasedOnChildren(list1);

                MyConfigurationOneAdapter adapter2 = new MyConfigurationOneAdapter(
                        this, allItems2, list2);
                list2.setAdapter(adapter2);
                list2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                setListViewHeightBasedOnChildren(list2);

                MyConfigurationOneAdapter adapter3 = new MyConfigurationOneAdapter(
                        this, allItems3, list3);
                list3.setAdapter(adapter3);
                list3.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                setListViewHeightBasedOnChildren(list3);
                MyConfigurationOneAdapter adapter4 = new MyConfigurationOneAdapter(
                        this, allItems4, list4);
                list4.setAdapter(adapter4);
                list4.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                setListViewHeightBasedOnChildren(list4);

                // Ids saved by the last OK. They are null after a reset or cancel, in which case
                // the lists stay unchecked.
                long[] c1Ids = mApp.getConfigurationOneIds();
                long[] c2Ids = mApp.getConfigurationTwoIds();
                long[] c3Ids = mApp.getConfigurationThreeIds();
                long[] c4Ids = mApp.getConfigurationFourIds();

                if (c1Ids != null) {
                    mCheckOneIds = c1Ids;
                    for (int i = 0; i < c1Ids.length; i++) {
                        // Each saved id is used as a row position to check again.
                        list1.setItemChecked((int) c1Ids[i], true);
                    }
                    adapter1.notifyDataSetChanged();
                }

                if (c2Ids != null) {
                    mCheckTwoIds = c2Ids;
                    for (int i = 0; i < c2Ids.length; i++) {
                        list2.setItemChecked((int) c2Ids[i], true);
                    }
                    adapter2.notifyDataSetChanged();
                }

                if (c3Ids != null) {
                    mCheckThreeIds = c3Ids;
                    for (int i = 0; i < c3Ids.length; i++) {
                        list3.setItemChecked((int) c3Ids[i], true);
                    }
                    adapter3.notifyDataSetChanged();
                }

                if (c4Ids != null) {
                    mCheckFourIds = c4Ids;
                    for (int i = 0; i < c4Ids.length; i++) {
                        list4.setItemChecked((int) c4Ids[i], true);
                    }
                    adapter4.notifyDataSetChanged();
                }

            }

        } else {
            Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
        }

        // As with the colour popup, the background drawable allows touches outside to dismiss the
        // popup.
        popConfig.setOutsideTouchable(true);
        popConfig.setBackgroundDrawable(new BitmapDrawable());
        popConfig.showAsDropDown(anchor);
    }

    /**
     * Configuration cache from mApp, keyed by KEY1 to KEY4. It is assigned when the configuration
     * popup opens.
     */
    HashMap<String, ArrayList<BaseColorInfo>> allItemsMy;
    /**
     * Items of each configuration category, used to turn checked positions back into names. Each
     * is set from the cache or when its ConfigurationTask finishes.
     */
    private ArrayList<BaseColorInfo> arrListOne;
    private ArrayList<BaseColorInfo> arrListTwo;
    private ArrayList<BaseColorInfo> arrListThree;
    private ArrayList<BaseColorInfo> arrListFour;

    /**
     * Single-choice colour list adapter. The ListView it is given decides whether a selected row
     * updates innerName or exteriorName.
     */
    public class ColorAdapter extends BaseAdapter {
        Context context;
        ArrayList<BaseColorInfo> colorList;
        private LayoutInflater mInflater;
        ListView list;
        /**
         * Selected row position. -1 and -2 match no row.
         */
        int selectedIndex = -1;

        public ColorAdapter(Context context, ArrayList<BaseColorInfo> colorList,
                            ListView list) {
            this.context = context;
            this.colorList = colorList;
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        /**
         * Setting the index redraws the rows, and that redraw is what records the selected row's
         * name.
         */
        public void setSelectedIndex(int position) {
            this.selectedIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, for example after a failed fetch, gives zero rows instead of an
            // exception.
            return colorList == null ? 0 : colorList.size();
        }

        @Override
        public Object getItem(int position) {
            return colorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids equal positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.find_car_color_item, null);
            final BaseColorInfo colorInfo = colorList.get(position);

            TextView txtCon = (TextView) view.findViewById(R.id.item_text);
            txtCon.setText(colorInfo.getName());

            RadioButton img = (RadioButton) view.findViewById(R.id.item_radio);

            img.setChecked(false);

            SharedPreferences shared1 = getSharedPreferences("color_state",
                    MODE_PRIVATE);

            int outPosition = shared1.getInt("color", -1);
            int innerPostion = shared1.getInt("inner_color", -1);

            // The check taken from the saved preferences is overwritten by the selectedIndex test
            // below in both of its branches.
            if (list == lvNsColor) {

                if (innerPostion == position) {
                    img.setChecked(true);
                } else {
                    img.setChecked(false);
                }
            } else if (list == lvWsColor) {

                if (outPosition == position) {
                    img.setChecked(true);
                } else {
                    img.setChecked(false);
                }
            }

            // Only the selected row is checked, and rendering it copies its name into the matching
            // field. A selected row that never gets drawn leaves that name unchanged.
            if (selectedIndex == position) {
                img.setChecked(true);
                if (lvNsColor == list) {
                    innerName = colorInfo.getName();
                } else if (lvWsColor == list) {
                    exteriorName = colorInfo.getName();
                }
            } else {
                img.setChecked(false);
            }

            return view;
        }
    }

    /**
     * 按子项总高度设置ListView高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        MyConfigurationOneAdapter listAdapter = (MyConfigurationOneAdapter) listView
                .getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Measures every row with an unspecified size and adds the dividers between them. Example:
        // 3 rows of 40 px with a 1 px divider give 120 + 1×2 = 122. The list's adapter must be a
        // MyConfigurationOneAdapter, or the cast above fails.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For an empty adapter the divider term is negative, giving a height of minus the divider
        // height.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 配置
     */
    private class ConfigurationTask extends
            AsyncTask<String, String, ArrayList<BaseColorInfo>> {

        /**
         * Category key such as KEY1. It is parsed as an integer to pick the service method name,
         * and it is also the cache key in mApp's configuration map.
         */
        private String methodId;
        private String requestURL;
        private ListView list;

        public ConfigurationTask(String methodId, String requestURL,
                                 ListView list) {
            this.methodId = methodId;
            this.requestURL = requestURL;
            this.list = list;
        }

        @Override
        protected ArrayList<BaseColorInfo> doInBackground(String... params) {
            // 传递参数
            HashMap<String, String> allParams = new HashMap<String, String>();
            // The series id goes to the configuration service as "seriesId".
            allParams.put("seriesId", params[0]);
            // The method name is looked up in ConstantUtils.ALL_METHROD_NAME, and the same name
            // follows the namespace to form the second string argument.
            Object response = utils.getWebservicesByData(
                    "http://www.carmarket.example/",
                    ConstantUtils.ALL_METHROD_NAME.get(Integer
                            .parseInt(methodId)), "http://www.carmarket.example/"
                            + ConstantUtils.ALL_METHROD_NAME.get(Integer
                    .parseInt(methodId)), requestURL, allParams);
            // JSON转化对象
            ArrayList<BaseColorInfo> all = utils.parseJsonColor(response
                    .toString(), "table", false);
            // Parsed on the background thread. The result is handed to onPostExecute on the main
            // thread.
            return all;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(ArrayList<BaseColorInfo> result) {
            super.onPostExecute(result);
            // A null result leaves the cache, the list and its item list as they were.
            if (result != null) {
                ArrayList<String> all = new ArrayList<String>();
                ArrayList<String> allIds = new ArrayList<String>();

                for (BaseColorInfo b : result) {
                    all.add(b.getDdname());
                    allIds.add(b.getId());
                }
                // 添加之后一次性缓存起来全局变量
                mApp.getAllConfigurations().put("" + methodId, result);

                // The list identity decides which adapter class is used and which item list is
                // updated, so a task for list2 fills arrListTwo.
                if (list == list1) {
                    arrListOne = result;
                    MyConfigurationOneAdapter adapter = new MyConfigurationOneAdapter(
                            FindCarHomePageActivity.this, all, list1);
                    list1.setAdapter(adapter);
                    list1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    adapter.notifyDataSetChanged();

                } else if (list == list2) {
                    arrListTwo = result;
                    MyConfigurationTwoAdapter adapter = new MyConfigurationTwoAdapter(
                            FindCarHomePageActivity.this, all, list2);
                    list2.setAdapter(adapter);
                    list2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    adapter.notifyDataSetChanged();
                } else if (list == list3) {
                    arrListThree = result;
                    MyConfigurationThreeAdapter adapter = new MyConfigurationThreeAdapter(
                            FindCarHomePageActivity.this, all, list3);
                    list3.setAdapter(adapter);
                    list3.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    adapter.notifyDataSetChanged();
                } else if (list == list4) {
                    arrListFour = result;
                    MyConfigurationFourAdapter adapter = new MyConfigurationFourAdapter(
                            FindCarHomePageActivity.this, all, list4);
                    list4.setAdapter(adapter);
                    list4.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }

                // 从车款详情编辑进入时，勾选已有的配置
                ArrayList<Long> tmps = new ArrayList<Long>();
                // In edit mode, the car's comma-separated ids are matched against this category's
                // ids. Example: "5,9" against ids [3,5,7] checks row 1 and saves {1}.
                long[] saves;
                if (isEditor) {
                    mApp.setUpdateConfigState(true);
                    // 获取经销商配置
                    String[] allConfIds = mApp.getmEditCarInfo().getDdid()
                            .split(",");
                    // Ids that are not in this category give -1 and are skipped, since one id
                    // string covers all four categories.
                    for (String string : allConfIds) {
                        int index = allIds.indexOf(string);
                        if (index != -1) {
                            list.setItemChecked(index, true);
                            tmps.add(index + 0l);
                        }
                    }
                    if (methodId.equals(KEY1)) {
                        saves = progressEles(tmps, tmps.size());
                        mCheckOneIds = saves;
                        mApp.setConfigurationOneIds(saves);
                    } else if (methodId.equals(KEY2)) {
                        saves = progressEles(tmps, tmps.size());
                        mCheckTwoIds = saves;
                        mApp.setConfigurationTwoIds(saves);
                    } else if (methodId.equals(KEY3)) {
                        saves = progressEles(tmps, tmps.size());
                        mCheckThreeIds = saves;
                        mApp.setConfigurationThreeIds(saves);
                    } else if (methodId.equals(KEY4)) {
                        saves = progressEles(tmps, tmps.size());
                        mCheckFourIds = saves;
                        mApp.setConfigurationFourIds(saves);
                    }
                    list.invalidateViews();
                }
            }

        }

    }

    // 遍历id
    private long[] progressEles(ArrayList arrays, int size) {
        // Copies a list into a long array by parsing each element's string form. Example: [1, 4]
        // gives {1, 4}. size must equal the list's length; a shorter size overflows and a longer
        // one leaves trailing zeros.
        Iterator it = arrays.iterator();

        long[] saves = new long[size];
        int i = 0;
        while (it.hasNext()) {
            Object object = it.next();
            long temp = Long.parseLong(object.toString());
            saves[i] = temp;
            i++;
        }
        return saves;

    }

    /**
     * Also clears the colour, class id and configuration filters in mApp, so the next search
     * starts without them.
     */
    @Override
    public void finish() {
        super.finish();
        // 销毁的时候
        mApp.setFilterColorValue(null);
        mApp.setClassId(null);
        mApp.setFilterConfigurationValue(null);
    }

    /**
     * 颜色
     */
    private class MyColorTask extends
            AsyncTask<String, String, ArrayList<BaseColorInfo>> {
        /**
         * Colour list adapter that this task was created for.
         */
        private ListView list;
        private int methodIndex;
        private String methodURL;

        private MyColorTask(ListView list, int methodIndex,
                            String methodURL) {
            super();
            this.list = list;
            this.methodIndex = methodIndex;
            this.methodURL = methodURL;
        }

        @Override
        protected ArrayList<BaseColorInfo> doInBackground(String... params) {
            // 传递参数
            HashMap<String, String> allParams = new HashMap<String, String>();
            // Sends the class id under "classId". The method index picks the service method name
            // from ConstantUtils.ALL_METHROD_NAME.
            allParams.put("classId", params[0]);

            Object response = utils.getWebservicesByData(
                    "http://www.carmarket.example/",
                    ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
                    "http://www.carmarket.example/"
                            + ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
                    methodURL, allParams);
            // JSON转化对象
            allBaseColorInfo = utils.parseFindByFilterColor(
                    response.toString(), "table");
            // Also stored in allBaseColorInfo, and returned to the caller that waits on get().
            return allBaseColorInfo;
        }

        @Override
        protected void onPostExecute(ArrayList<BaseColorInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();
                List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
                for (BaseColorInfo baseColorInfo : result) {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("id", baseColorInfo.getId());
                    hm.put("name", baseColorInfo.getName());
                    hm.put("show", "0");
                    allItems.add(hm);
                }

                SimpeCircleItem simpeCircleItem = new SimpeCircleItem("",
                        allItems);
                allSimpeCircleItems.add(simpeCircleItem);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads one page of cars on a background thread with the five filter strings from getData. It
     * shows the loading overlay while it runs.
     */
    private class CarTypeTask extends AsyncTask<String, String, ArrayList<Car>> {

        @Override
        protected ArrayList<Car> doInBackground(String... params) {
            // 传递参数 并发送网络请求
            HashMap<String, String> allParams = new HashMap<String, String>();

            // Parameter positions match the execute call in getData: class, colour, configuration,
            // sort, page.
            allParams.put("classId", params[0]);
            allParams.put("color", params[1]);
            allParams.put("deploy", params[2]);
            allParams.put("pressType", params[3]);
            allParams.put("nowPage", params[4]);
            allParams.put("pageSize", pageSize + "");

            // The response is compared against the literal "exception" before it is parsed.
            Object response = utils.getWebservicesByData(
                    "http://www.carmarket.example/",
                    ConstantUtils.ALL_METHROD_NAME.get(38),
                    "http://www.carmarket.example/"
                            + ConstantUtils.ALL_METHROD_NAME.get(38),
                    "http://app.carmarket.example/AppService.asmx?op=GetPageDataCarsNewByThree",
                    allParams);
            // JSON转化对象解析
            if (!response.equals("exception")) {
                // all and dataCounts are fields written from the background thread. When the
                // service returns "exception", both keep their values from the previous request,
                // and null is returned.
                all = utils.parseJson(response.toString(), "table", 2, true);
                // The total count is read from the same response and later limits paging.
                dataCounts = utils.getDataCountsByJson(response.toString());
            }

            // Returns null when the service reports an exception, so the handler is not notified.
            return response.equals("exception") ? null : all;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list and shows the progress bar and overlay for as long as the request
            // runs.
            mBar.setVisibility(View.VISIBLE);
            lLayout.setVisibility(View.VISIBLE);
            carTypeList.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(ArrayList<Car> result) {
            super.onPostExecute(result);
            mBar.setVisibility(View.GONE);
            lLayout.setVisibility(View.GONE);
            carTypeList.setVisibility(View.VISIBLE);
            // The pull indicator is closed whether or not a page arrived.
            carTypeList.onRefreshComplete();
            if (result != null) {
                // Passes the page to the handler. The handler reads it from the field all, not
                // from the message.
                handler.sendEmptyMessage(1);
            }

        }

    }

    /**
     * 显示自动消失对话框
     */
    public class MyDialog extends Dialog {
        // 是否关闭的标志
        private boolean flag = true;
        // 关闭提示框的标志
        private int FLAG_DISMISS = 1;

        /**
         * Title depends on the parity of clickNum: even is high-to-low and odd is low-to-high.
         */
        public MyDialog(Context context) {
            super(context);

            // 判断是升序还是降序
            if (clickNum % 2 == 0) {
                setTitle("从高到底");
            } else {
                setTitle("从低到高");
            }
        }

        @Override
        public void show() {
            super.show();
            // Starting the timer thread in show means each instance can be shown only once,
            // because a Thread can be started only once. btn4Listener creates a new dialog for
            // each press.
            mThread.start();
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // Clearing the flag ends the timer loop after its current sleep.
            flag = false;
        }

        /**
         * Created on the thread that builds the dialog, so dismiss runs on that thread's looper.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == FLAG_DISMISS) {
                    dismiss();
                }
            }
        };
        /**
         * Sends a dismiss message after every second until dismiss clears the flag. The first
         * message closes the dialog about one second after it is shown.
         */
        private Thread mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (flag) {
                    try {
                        Thread.sleep(1000);
                        Message msg = mHandler.obtainMessage();
                        msg.what = FLAG_DISMISS;
                        mHandler.sendMessage(msg);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    /**
     * 对话框的关闭
     */
    public class AutoCloseDialog {

        /**
         * Single-thread scheduler that runs the delayed dismiss.
         */
        private ScheduledExecutorService executor = Executors
                .newSingleThreadScheduledExecutor();
        private AlertDialog dialog;

        public AutoCloseDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Schedules dismiss after duration milliseconds and then shows the dialog. Example: 2000
         * closes it about two seconds later.
         */
        public void show(long duration) {
            Runnable runner = new Runnable() {
                public void run() {
                    dialog.dismiss();
                }

            };
            executor.schedule(runner, duration, TimeUnit.MILLISECONDS);
            dialog.show();
        }

    }
}
