/*
 * Shows a list of car brands loaded from a web service and lets the user pick one. The chosen row
 * index is remembered in the "style_state" preferences under "style". onCreate reads the stored
 * index, then GetCarTypeTask loads the brands off the main thread and hands them to
 * CarTypeAdapter, which highlights the stored row. Picking a row stores its index, adds the brand
 * id and a changed-or-not flag to the incoming intent, opens one of two next screens and finishes
 * this one. Cancel stores -2 instead, which turns the highlight off next time.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.eltenex.car.adapter.ImageAdapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.view.CircleFlowIndicator;
import com.eltenex.car.view.ViewFlow;
import com.eltenex.car.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click listener and as the list's refresh and load-more listener; the latter
 * two post delayed work on mHandler.
 */
@Deprecated
public class FindFilterCarTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private static int refreshCnt = 0;
    // 获取到的车辆集合
    private ArrayList<Car> all;
    // 加载
    private ProgressBar mBar;
    private ImageView searchImageView;

    // 取消的点击事件
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Writing -2 rather than removing the key makes getView's p == -2 test skip
            // highlighting, and a later onCreate reads -2, not the -1 never-stored default.
            mApp.setClassId(null);
            SharedPreferences shared = getSharedPreferences("style_state", MODE_PRIVATE); // 存储数据
            shared.edit().putInt("style", -2).commit(); // 键值对方式存储数据
            finish();
        }
    };
    private String[] urls = {
            "http://c.hiphotos.baidu.com/image/pic/item/5243fbf2b211931312c50bae67380cd791238d2e.jpg",
            "http://d.hiphotos.baidu.com/image/pic/item/58ee3d6d55fbb2fb9835341f4d4a20a44623dca5.jpg",
            "http://g.hiphotos.baidu.com/image/pic/item/c995d143ad4bd1138d126f3258afa40f4afb05d7.jpg",
            "http://a.hiphotos.baidu.com/image/pic/item/472309f790529822c2d580cbd5ca7bcb0b46d4d0.jpg"};
    private ViewFlow viewFlow;
    private Handler mHandler = null;
    private ListView allCarLists = null;
    private int start = 0;
    private NetworkProgressUtils utils = null;
    List<Car> l = null;
    CarTypeAdapter mAdapter = null;
    /**
     * Row index stored by the last pick when this screen opened, or -1 if none. Clicks compare
     * against it to set styleFlag, and getView checks it before highlighting.
     */
    int stylePosition;

    // 重写基类的onCreate方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置自定义标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);// 加载标题布局文件
        setContentView(R.layout.find_car_type);
        ((TextView) findViewById(R.id.title)).setText("选择品牌");
        showCancelListener(cancelClickListener);
        allCarLists = (ListView) findViewById(R.id.typeCarLists);
        allCarLists.setOnItemClickListener(this);
        utils = NetworkProgressUtils.getInstance();
        mBar = (ProgressBar) findViewById(R.id.progressBar);
        SharedPreferences shared = getSharedPreferences("style_state", MODE_PRIVATE); // 存储数据
        // The -1 default keeps "never picked" apart from the -2 that cancel writes.
        stylePosition = shared.getInt("style", -1);
        // The brand load starts only when a connection is reported; otherwise only the toast
        // appears and the list stays empty.
        if (isNetworkConnected(this)) {
            new GetCarTypeTask().execute("");
        } else {
            Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
        }
        // onRefresh and onLoadMore post through this handler, so it must be set before either
        // callback fires.
        mHandler = new Handler();
    }

    private void initFlowImageViews() {
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        viewFlow.setAdapter(new ImageAdapter(this, urls));
        // The side buffer is set to the number of image URLs, four here.
        viewFlow.setmSideBuffer(urls.length); // 实际图片张数
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        viewFlow.setTimeSpan(2000);
        viewFlow.setSelection(3000); // 设置初始位置

        // Adapter, indicator and time span are all set before the auto timer starts.
        viewFlow.startAutoFlowTimer(); // 启动自动播放

    }

    /**
     * Adapter over the fetched brands; the row position doubles as the item id and as the index
     * saved in preferences.
     */
    private class CarTypeAdapter extends BaseAdapter {
        private List<Car> all = null;

        private CarTypeAdapter(List<Car> all) {
            this.all = all;
        }

        public int getCount() {
            return all.size();
        }

        public Object getItem(int position) {
            return all.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_item_car, null);
            }

            mApp.setCar(null);
            SharedPreferences shared = getSharedPreferences("style_state", MODE_PRIVATE); // 存储数据
            // The preference is read on every call, so a value committed after onCreate is seen as
            // rows redraw. Example: stored style 2 and stylePosition 2 give row 2 a light gray
            // background and every other row the default selector.
            int p = shared.getInt("style", -2);
            // 高亮之前选中的品牌
            if (!(p == -2) && !(stylePosition == -1)) {
                if (p == position) {
                    convertView.setBackgroundColor(Color.LTGRAY);
                } else {
                    convertView.setBackgroundResource(android.R.drawable.list_selector_background);
                }

            }

            TextView t1 = ((TextView) convertView.findViewById(R.id.itemTitle));
            t1.setTextColor(getResources().getColor(R.color.black_light));
            t1.setText(all.get(position).getName());
            return convertView;
        }
    }

    /**
     * Runs the brand lookup off the main thread; the progress bar is shown in onPreExecute and
     * hidden in onPostExecute.
     */
    private class GetCarTypeTask extends AsyncTask<String, String, ArrayList<Car>> {
        @Override
        protected ArrayList<Car> doInBackground(String... params) {
            ArrayList<Car> list = null;
            publishProgress("");
            // The service is called only when getAPNType returns something other than -1;
            // otherwise null is returned and onPostExecute shows the network toast.
            if (utils.getAPNType(getApplicationContext()) != -1) {
                Object o = utils.getWebservicesByData("http://www.carmarket.example/",
                        ConstantUtils.ALL_METHROD_NAME.get(0),
                        "http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(0),
                        "http://app.carmarket.example/AppService.asmx?op=GetBrand", null);
                // The parsed list is also kept in the activity's all field, where getItems copies
                // from it.
                all = utils.parseJson(o.toString(), "table", 1, false);
                list = all;
            }
            return list;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            mBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<Car> result) {
            super.onPostExecute(result);
            mBar.setVisibility(View.GONE);
            // null means no connection, an empty list means the server gave nothing back, and only
            // a non-empty list gets an adapter.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
            } else if (result.size() > 0) {
                mAdapter = new CarTypeAdapter(result);
                allCarLists.setAdapter(mAdapter);
            } else {
                Toast.makeText(getApplicationContext(), "无法从服务器读取数据，建议您检查当前网络环境！!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Non-null items only; the cast assumes the adapter holds Car objects.
        if (adapterView.getAdapter().getItem(position) != null) {
            Car c = (Car) adapterView.getAdapter().getItem(position);
            SharedPreferences sh = getSharedPreferences("style_state", MODE_PRIVATE); // 存储数据
            // commit writes synchronously, so the next screen already sees the new index.
            sh.edit().putInt("style", position).commit(); // 键值对方式存储数据

            String cId = c.getId();
            // The incoming intent is reused, so the caller's extras, including "info", are passed
            // on along with cId and styleFlag.
            Intent intent = this.getIntent();
            String info = intent.getStringExtra("info");
            Log.e("info", "获取到的info===>" + info);
            intent.putExtra("cId", cId);
            Log.e("info", "==cId===>=====>===>" + cId);
            // styleFlag is false only when the same row as the stored pick is chosen again, for
            // example row 3 with stylePosition 3.
            if (position == stylePosition) {
                intent.putExtra("styleFlag", false);
            } else {
                intent.putExtra("styleFlag", true);
            }
            // Calling equals on the literal also handles a null "info": any other value goes to
            // CarSeriesActivity.
            if ("找车".equals(info)) {
                intent.setClass(this, SeriesBrandActivity.class);
            } else {
                intent.setClass(this, CarSeriesActivity.class);
            }
            startActivity(intent);
            finish();
        }

    }

    /**
     * Appends up to three more brands from all to l, starting at index l.size(). With 5 brands and
     * 3 already shown, indices 3 and 4 are added, then the third pass finds l full, shows the
     * toast and stops.
     */
    private void getItems() {
        if (all == null || l == null) {
            return;
        }
        int size2 = all.size();
        for (int i = 0; i < 3; i++) {
            int size1 = l.size();
            if (size1 >= size2) {
                Toast.makeText(this, "暂无更新数据", Toast.LENGTH_SHORT).show();
                break;
            } else {
                l.add(all.get(size1));
            }
        }
    }

    /**
     * Runs two seconds later on the main thread, so getItems and notifyDataSetChanged touch the
     * views safely; refreshCnt is static and keeps counting across instances.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                start = ++refreshCnt;
                getItems();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, 2000);
    }

    /**
     * Starts the analytics session here; onPause ends it so each visible period is paired.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Same delayed append as onRefresh, but without bumping the refresh counter.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                getItems();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, 2000);
    }

}
