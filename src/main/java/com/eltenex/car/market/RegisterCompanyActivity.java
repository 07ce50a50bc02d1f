/*
 * Runs a dealer company registration form and sends it to a SOAP web service. The form is a fixed
 * seven-row ListView. A radio group switches between two adapters: one where the company name is
 * typed, and one where a company is picked through another screen. Each row writes its input
 * straight into fields of the activity, so a rebuilt adapter redraws whatever was already entered.
 * onResume reloads province, port, city and chosen company from the shared mApp object and
 * rebuilds the adapter. completeState then checks every field and starts RegisterTask, which posts
 * the values in the background and reports the server reply.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.DealerBaseInfo;

import java.util.HashMap;

/**
 * 经销商注册
 */
public class RegisterCompanyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView list1;

	private String name = "";
	private String coname = "";
	private String address = "";
	private String remark = "";
	private String tel = "";
	private String contacter = "";
	private String city = "";
	/**
	 * Click handler that runs the same validate-and-submit path as onAction.
	 */
	OnClickListener completeOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			completeState();
		}
	};

	// 手机号
	private String telNumber = "";
	// 公司名称
	private String companyName = "";
	// 公司负责人
	private String companyPrincipal = "";
	// 联系方式
	private String contactWay = "";
	// 公司地址
	private String companyAddress = "";
	// 公司所在地（省份）
	private String companyOwnAddress = "";
	// 港口
	private String companyPort = "";
	// 公司简介
	private String companyIntro = "";
	// 注册类型
	private String txtRegisterType = "0";

	/**
	 * Company name shown on the picker button of the second adapter; onResume sets it to the
	 * placeholder "请选择所属公司" when mApp holds no DealerBaseInfo.
	 */
	private String choseCompanyName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, and setFeatureInt after it,
		// or the custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register_base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		showBackButton();

		Button button = (Button) findViewById(R.id.rightButton);

		list1 = (ListView) findViewById(R.id.itemList);
		list1.setOnItemClickListener(this);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.regist_radiogroup);
		RadioButton rb1 = (RadioButton) findViewById(R.id.regist_radio01);
		RadioButton rb2 = (RadioButton) findViewById(R.id.regist_radio02);

		// Switching the radio button sets the registration type ("0" typed name, "1" picked
		// company) and installs a new adapter. Values already typed survive because they live in
		// activity fields, not in the rows.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							RadioGroup dgGroupRadioSystemRole, int checkedId) {
						if (checkedId == rb1.getId()) {
							txtRegisterType = "0";
							RegisterCompanyAdapter1 registerCompanyAdapter = new RegisterCompanyAdapter1(
									RegisterCompanyActivity.this);
							list1.setAdapter(registerCompanyAdapter);

						} else if (checkedId == rb2.getId()) {
							txtRegisterType = "1";
							RegisterCompanyAdapter2 registerCompanyAdapter = new RegisterCompanyAdapter2(
									RegisterCompanyActivity.this);
							list1.setAdapter(registerCompanyAdapter);
						}
					}
				});

		// Only a warning at startup; the network is checked again in completeState before anything
		// is sent.
		if (!isNetworkConnected(this))
			Toast.makeText(RegisterCompanyActivity.this, "网络未连接，请设置网络!",
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Validates the form in a fixed order and reports only the first empty field, so a user fixing
	 * fields one at a time sees one dialog per attempt. trim() makes whitespace-only input count
	 * as empty.
	 */
	private void completeState() {
		// In picker mode the chosen company name replaces companyName, but only when something
		// other than the placeholder was picked; otherwise companyName keeps its earlier value.
		if (!choseCompanyName.equals("请选择所属公司")
				&& txtRegisterType.equals("1")) {
			companyName = choseCompanyName;
		}

		if (telNumber.trim().equals("")) {
			showDialogFinish("手机号不能为空", false);
		} else if (companyName.trim().equals("")) {
			showDialogFinish("公司名称不能为空", false);
		} else if (companyPrincipal.trim().equals("")) {
			showDialogFinish("公司负责人不能为空", false);
		} else if (contactWay.trim().equals("")) {
			showDialogFinish("联系方式不能为空", false);
		} else if (companyOwnAddress.trim().equals("")) {
			showDialogFinish("公司所在地不能为空", false);
		} else if (companyPort.trim().equals("")) {
			showDialogFinish("公司所在港口不能为空", false);
		} else if (companyAddress.trim().equals("")) {
			showDialogFinish("公司地址不能为空", false);
		} else if (companyIntro.trim().equals("")) {
			showDialogFinish("公司简介不能为空", false);
		} else {
			// Submission runs on an AsyncTask so the SOAP call stays off the UI thread; without a
			// connection it only shows a short toast.
			if (isNetworkConnected(RegisterCompanyActivity.this)) {
				new RegisterTask().execute("");
			} else {
				Toast.makeText(RegisterCompanyActivity.this, "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Adapter for typed-name registration. Row order is fixed: 0 phone, 1 company name, 2
	 * principal, 3 province/city/port pickers, 4 address, 5 contact, 6 intro.
	 */
	class RegisterCompanyAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public RegisterCompanyAdapter1(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// Count is fixed at seven; changing it requires matching position branches in getView.
			return 7;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no data objects; all form state is held in the enclosing activity's
			// fields.
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is not reused, so each row
			// gets its own EditText and watcher. Positions 3 and 6 replace this view with other
			// layouts.
			View view = mInflater.inflate(R.layout.base_list_items_input, null);

			EditText editText = (EditText) view
					.findViewById(R.id.itemUserName);

			if (position == 0) {
				editText.setHint("请输入注册手机号");
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				editText.addTextChangedListener(textWatcher1);
				// setText is called after the watcher is attached, so the watcher fires once and
				// writes the same value back into its field, which leaves it unchanged.
				editText.setText(telNumber);
			}

			if (position == 1) {
				editText.setHint("请输入公司名称");
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.addTextChangedListener(textWatcher2);
				editText.setText(companyName);
			} else if (position == 2) {
				editText.setHint("请输入公司负责人");
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.addTextChangedListener(textWatcher3);
				editText.setText(companyPrincipal);
			} else if (position == 5) {
				editText.setHint("请输入联系方式，多个号码用逗号分隔");
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.addTextChangedListener(textWatcher4);
				editText.setText(contactWay);
			} else if (position == 4) {
				editText.setHint("请输入公司地址");
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.addTextChangedListener(textWatcher5);
				editText.setText(companyAddress);
			} else if (position == 3) {
				// Picker row: three tappable items showing province, city and port, drawn from
				// companyOwnAddress, city and companyPort.
				view = mInflater.inflate(R.layout.register_list, null);

				final View item1 = (View) view.findViewById(R.id.item1);
				TextView text1 = (TextView) item1
						.findViewById(R.id.itemContent);
				text1.setHintTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));
				text1.setHint("选择省份");
				text1.setTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));

				final View item2 = (View) view.findViewById(R.id.item2);
				TextView text2 = (TextView) item2
						.findViewById(R.id.itemContent);
				text2.setHintTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));
				text2.setHint("选择城市");
				text2.setTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));

				final View item3 = (View) view.findViewById(R.id.item3);
				TextView text3 = (TextView) item3
						.findViewById(R.id.itemContent);
				text3.setHintTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));
				text3.setHint("选择港口");
				text3.setTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));

				String provinceStr = "";
				if (companyOwnAddress.equals("")) {
					provinceStr = "";
				} else {
					provinceStr = companyOwnAddress;
				}
				text1.setText(provinceStr);

				// 直辖市
				if ("重庆市".equals(provinceStr) || "北京市".equals(provinceStr)
						|| "天津市".equals(provinceStr)
						|| "上海市".equals(provinceStr)) {
					// For the four municipalities the city equals the province, so the province
					// name is shown in the city slot.
					text2.setText(provinceStr);
				}
				// cityState returns the city text. When no city has been chosen yet, the default
				// it shows is stored into city, so RegisterTask later sends it. Example: province
				// "江苏省" with empty city stores "南京市".
				String provincialCapital = cityState(text2, provinceStr);
				if (city.equals("")) {
					city = provincialCapital;
				}

				String cityStr = "";
				if (companyPort.equals("")) {
					cityStr = "";
				} else {
					cityStr = companyPort;
				}
				text3.setText(cityStr);

				// 选择省份
				item1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						item1.setBackgroundResource(R.drawable.register_common_selector);
						Intent intent = new Intent();
						intent.setClass(RegisterCompanyActivity.this,
								PersonProvinceActivity.class);
						intent.putExtra("flag", "");
						startActivity(intent);
						
						// Clearing the city in mApp makes onResume reset city to "", so after a
						// new province is picked the city falls back to that province's capital
						// instead of a city from the old province.
						mApp.setmCityInfo(null);
					}
				});

				// 选择城市
				item2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// City selection needs a province first. For municipalities no city screen
						// is opened, because the city is already the province name.
						if ("".equals(companyOwnAddress)) {
							Toast.makeText(RegisterCompanyActivity.this,
									"请确定省份", Toast.LENGTH_SHORT).show();
						} else {

							// 直辖市
							if ("重庆市".equals(companyOwnAddress)
									|| "北京市".equals(companyOwnAddress)
									|| "天津市".equals(companyOwnAddress)
									|| "上海市".equals(companyOwnAddress)) {

							} else {
								Intent intent = new Intent();
								intent.setClass(RegisterCompanyActivity.this,
										PersonCityActivity.class);
								intent.putExtra("name", companyOwnAddress);
								intent.putExtra("flag", "个人中心");
								startActivity(intent);
							}
							// The background is changed only when a province exists, whether or
							// not a city screen was started.
							item2.setBackgroundResource(R.drawable.register_common_selector);
						}
					}
				});

				// 选择港口
				item3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						item3.setBackgroundResource(R.drawable.register_common_selector);
						Intent intent = new Intent();
						intent.setClass(RegisterCompanyActivity.this,
								SelectorPortActivity.class);
						startActivity(intent);
					}
				});

				// The port item gets the selector background as soon as the row is built, not only
				// after a tap.
				item3.setBackgroundResource(R.drawable.register_common_selector);

			} else if (position == 6) {
				// Intro row uses a larger input layout whose EditText has a different id from the
				// other rows.
				view = mInflater.inflate(R.layout.base_list_items_input_large,
						null);
				EditText editText1 = (EditText) view
						.findViewById(R.id.itemContent);
				editText1.setHint("请输入公司简介");
				editText1.setInputType(InputType.TYPE_CLASS_TEXT);
				editText1.addTextChangedListener(textWatcher8);
				editText1.setText(companyIntro);
			}

			return view;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		/**
		 * Each watcher copies the full current text into one activity field on every change. Only
		 * watchers 1–5 and 8 are attached to rows.
		 */
		private TextWatcher textWatcher1 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				telNumber = s.toString();
			}
		};

		private TextWatcher textWatcher2 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyName = s.toString();
			}
		};

		private TextWatcher textWatcher3 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyPrincipal = s.toString();
			}
		};

		private TextWatcher textWatcher4 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				contactWay = s.toString();
			}
		};

		private TextWatcher textWatcher5 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyAddress = s.toString();
			}
		};

		private TextWatcher textWatcher6 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyOwnAddress = s.toString();
			}
		};

		private TextWatcher textWatcher7 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyPort = s.toString();
			}
		};

		private TextWatcher textWatcher8 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyIntro = s.toString();
			}
		};
	}

	/**
	 * Adapter for picker-mode registration. It matches the first adapter except at row 1, which
	 * shows a button for choosing an existing company instead of a name input.
	 */
	class RegisterCompanyAdapter2 extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public RegisterCompanyAdapter2(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = mInflater.inflate(R.layout.base_list_items_input, null);

			EditText editText = (EditText) view
					.findViewById(R.id.itemUserName);

			if (position == 0) {
				editText.setHint("请输入注册手机号");
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				editText.addTextChangedListener(textWatcher1);
				editText.setText(telNumber);
			}

			if (position == 1) {
				// Row 1 shows choseCompanyName on a button. Tapping it opens KaleidoscopeActivity,
				// and onResume reads the resulting DealerBaseInfo back from mApp.
				view = mInflater.inflate(R.layout.company_item_paramint02,
						null);
				Button button = (Button) view
						.findViewById(R.id.paramInt02_button);
				button.setVisibility(View.VISIBLE);
				button.setText(choseCompanyName);
				// Text turns black once a real company replaces the placeholder.
				if (!choseCompanyName.equals("请选择所属公司")) {
					button.setTextColor(0xFF000000);
				}
				button.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(context,
								KaleidoscopeActivity.class);
						startActivity(intent);
					}
				});
			} else if (position == 2) {
				editText.setHint("请输入公司负责人");
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.addTextChangedListener(textWatcher3);
				editText.setText(companyPrincipal);
			} else if (position == 5) {
				editText.setHint("请输入联系方式，多个号码用逗号分隔");
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.addTextChangedListener(textWatcher4);
				editText.setText(contactWay);
			} else if (position == 4) {
				editText.setHint("请输入公司地址");
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.addTextChangedListener(textWatcher5);
				editText.setText(companyAddress);
			} else if (position == 3) {
				view = mInflater.inflate(R.layout.register_list, null);

				final View item1 = (View) view.findViewById(R.id.item1);
				TextView text1 = (TextView) item1
						.findViewById(R.id.itemContent);
				text1.setHintTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));
				text1.setHint("选择省份");
				text1.setTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));

				final View item2 = (View) view.findViewById(R.id.item2);
				TextView text2 = (TextView) item2
						.findViewById(R.id.itemContent);
				text2.setHintTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));
				text2.setHint("选择城市");
				text2.setTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));

				final View item3 = (View) view.findViewById(R.id.item3);
				TextView text3 = (TextView) item3
						.findViewById(R.id.itemContent);
				text3.setHintTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));
				text3.setHint("选择港口");
				text3.setTextColor(context.getResources().getColorStateList(
						R.color.font_gray_light_2));

				String provinceStr = "";
				if (companyOwnAddress.equals("")) {
					provinceStr = "";
				} else {
					provinceStr = companyOwnAddress;
				}
				text1.setText(provinceStr);

				// 直辖市
				if ("重庆市".equals(provinceStr) || "北京市".equals(provinceStr)
						|| "天津市".equals(provinceStr)
						|| "上海市".equals(provinceStr)) {
					text2.setText(provinceStr);
				}
				String provincialCapital = cityState(text2, provinceStr);
				if (city.equals("")) {
					city = provincialCapital;
				}

				String cityStr = "";
				if (companyPort.equals("")) {
					cityStr = "";
				} else {
					cityStr = companyPort;
				}
				text3.setText(cityStr);

				// 选择省份
				item1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						item1.setBackgroundResource(R.drawable.register_common_selector);
						Intent intent = new Intent();
						intent.setClass(RegisterCompanyActivity.this,
								PersonProvinceActivity.class);
						startActivity(intent);
						
						// Same city reset as in the first adapter. This province intent carries no
						// "flag" extra, unlike the first adapter's.
						mApp.setmCityInfo(null);
					}
				});

				// 选择城市
				item2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if ("".equals(companyOwnAddress)) {
							Toast.makeText(RegisterCompanyActivity.this,
									"请确定省份", Toast.LENGTH_SHORT).show();
						} else {

							// 直辖市
							if ("重庆市".equals(companyOwnAddress)
									|| "北京市".equals(companyOwnAddress)
									|| "天津市".equals(companyOwnAddress)
									|| "上海市".equals(companyOwnAddress)) {

							} else {
								Intent intent = new Intent();
								intent.setClass(RegisterCompanyActivity.this,
										PersonCityActivity.class);
								intent.putExtra("name", companyOwnAddress);
								intent.putExtra("flag", "个人中心");
								startActivity(intent);
							}
							item2.setBackgroundResource(R.drawable.register_common_selector);
						}
					}
				});

				// 选择港口
				item3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						item3.setBackgroundResource(R.drawable.register_common_selector);
						Intent intent = new Intent();
						intent.setClass(RegisterCompanyActivity.this,
								SelectorPortActivity.class);
						startActivity(intent);
					}
				});

				item3.setBackgroundResource(R.drawable.register_common_selector);

			} else if (position == 6) {
				view = mInflater.inflate(R.layout.base_list_items_input_large,
						null);
				EditText editText1 = (EditText) view
						.findViewById(R.id.itemContent);
				editText1.setHint("请输入公司简介");
				editText1.setInputType(InputType.TYPE_CLASS_TEXT);
				editText1.addTextChangedListener(textWatcher8);
				editText1.setText(companyIntro);
			}

			return view;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		private TextWatcher textWatcher1 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				telNumber = s.toString();
			}
		};

		private TextWatcher textWatcher2 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyName = s.toString();
			}
		};

		private TextWatcher textWatcher3 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyPrincipal = s.toString();
			}
		};

		private TextWatcher textWatcher4 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				contactWay = s.toString();
			}
		};

		private TextWatcher textWatcher5 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyAddress = s.toString();
			}
		};

		private TextWatcher textWatcher6 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyOwnAddress = s.toString();
			}
		};

		private TextWatcher textWatcher7 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyPort = s.toString();
			}
		};

		private TextWatcher textWatcher8 = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				companyIntro = s.toString();
			}
		};
	}

	/**
	 * Pause and resume are reported to the analytics agent as a pair.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Values chosen on the province and port screens are read back from mApp here; a null
		// becomes "" so the equals() calls in the adapters and completeState cannot hit a null.
		companyOwnAddress = mApp.getmProvinceInfo();
		if (companyOwnAddress == null) {
			companyOwnAddress = "";
		}

		companyPort = mApp.getmPortInfo();
		if (companyPort == null) {
			companyPort = "";
		}

		city = mApp.getmCityInfo();
		if (city == null) {
			city = "";
		}

		// With no dealer info, the placeholder is used; completeState treats that text as "nothing
		// chosen".
		DealerBaseInfo info = mApp.getD();
		if (info == null) {
		    choseCompanyName = "请选择所属公司";
		} else {
		    choseCompanyName = info.getCompname();
		}

		// 刷新界面
		if (txtRegisterType.equals("0")) {
			// The adapter is rebuilt so the rows redraw the values just reloaded. The current
			// registration type decides which adapter is used.
			RegisterCompanyAdapter1 registerCompanyAdapter = new RegisterCompanyAdapter1(
					RegisterCompanyActivity.this);
			list1.setAdapter(registerCompanyAdapter);
		} else {
			RegisterCompanyAdapter2 registerCompanyAdapter = new RegisterCompanyAdapter2(
					RegisterCompanyActivity.this);
			list1.setAdapter(registerCompanyAdapter);
		}
	}

	/**
	 * Builds the request map from the activity fields, calls the web service, and interprets the
	 * reply text on the UI thread.
	 */
	private class RegisterTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			Object result = null;
			HashMap<String, String> pro = new HashMap<String, String>();

			String proviCity = "";
			// Municipalities are sent as the province alone; other provinces as "province-city",
			// e.g. "浙江省" with city "杭州市" gives "浙江省-杭州市". An empty city gives a trailing hyphen.
			if ("重庆市".equals(companyOwnAddress)
					|| "北京市".equals(companyOwnAddress)
					|| "天津市".equals(companyOwnAddress)
					|| "上海市".equals(companyOwnAddress)) {
				proviCity = companyOwnAddress;
			} else {
				proviCity = companyOwnAddress + "-" + city;
			}

			// These keys are the parameter names sent to the service, so they must match what it
			// expects.
			pro.put("telphone", telNumber);
			pro.put("compName", companyName);
			pro.put("compPeople", companyPrincipal);
			pro.put("compTelphone", contactWay);
			pro.put("compAddress", companyAddress);
			pro.put("proviCity", proviCity);
			pro.put("compPort", companyPort);
			pro.put("compIntro", companyIntro);
			pro.put("txtRegisterType", txtRegisterType);

			// publishProgress hands off to onProgressUpdate on the UI thread, which is how the
			// loading indicator is shown while this method runs in the background.
			NetworkProgressUtils networkProgressUtils = NetworkProgressUtils
					.getInstance();
			// 显示进度条
			this.publishProgress("");
			String spaceName = "http://www.dealer-service.example/";
			// The SOAP method name is taken from entry 24 of the shared method list, and the SOAP
			// action is the namespace followed by that name.
			String WEBSERVICES_METHODNAME = ConstantUtils.ALL_METHROD_NAME
					.get(24);
			String SOAP_ACTION = spaceName + WEBSERVICES_METHODNAME;
			String URL = "http://app.dealer-service.example/AppService.asmx?op=DealerEegisterInfoByNews";
			result = networkProgressUtils.getWebservicesByData(spaceName,
					WEBSERVICES_METHODNAME, SOAP_ACTION, URL, pro);

			// A null service result becomes a null string, which onPostExecute treats as "no
			// message".
			if (result != null) {
				return result.toString();
			} else {
				return null;
			}

		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Shows the loading indicator; publishProgress is called once, so it appears once.
			showLoading("");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			// The reply is matched by substring. "注册成功" shows a closing dialog, "已被注册" shows a
			// toast, and any other reply or null only hides the loading indicator.
			if (result != null) {
				if (result.indexOf("注册成功") >= 0) {
					showDialogFinish("注册成功，密码已发至你注册的手机号里，请注意查收！", true);
				} else if (result.indexOf("已被注册") >= 0) {
					Toast.makeText(RegisterCompanyActivity.this,
							"此号码已注册，请确认!", Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Clears the shared port, province and city after finishing, so the next time this form opens
	 * it starts without the previous picks.
	 */
	@Override
	public void finish() {
		super.finish();
		mApp.setmPortInfo("");
		mApp.setmProvinceInfo("");
		mApp.setmCityInfo("");
	}

	/**
	 * Handler that takes a View, so it can serve as a click target; it runs the same checks as
	 * completeOnClickListener.
	 */
	public void onAction(View v) {
		completeState();
	}
	
	// 未选城市时默认显示省会
	private String cityState(TextView textView2, String provinceStr) {
	    // A chosen city always wins. Otherwise the capital of the named province is shown, e.g.
	    // "湖北省" shows "武汉市". Municipalities and unknown or empty provinces match no branch, so the
	    // TextView keeps its current text.
	    if (city != null && !city.equals("")) {
            textView2.setText(city);
        } else {
            if ("河北省".equals(provinceStr)) {
                textView2.setText("石家庄市");
            } else if ("山西省".equals(provinceStr)) {
                textView2.setText("太原市");
            } else if ("内蒙古自治区".equals(provinceStr)) {
                textView2.setText("呼和浩特市");
            } else if ("辽宁省".equals(provinceStr)) {
                textView2.setText("沈阳市");
            } else if ("吉林省".equals(provinceStr)) {
                textView2.setText("长春市");
            } else if ("黑龙江省".equals(provinceStr)) {
                textView2.setText("哈尔滨市");
            } else if ("江苏省".equals(provinceStr)) {
                textView2.setText("南京市");
            } else if ("浙江省".equals(provinceStr)) {
                textView2.setText("杭州市");
            } else if ("安徽省".equals(provinceStr)) {
                textView2.setText("合肥市");
            } else if ("福建省".equals(provinceStr)) {
                textView2.setText("福州市");
            } else if ("江西省".equals(provinceStr)) {
                textView2.setText("南昌市");
            } else if ("山东省".equals(provinceStr)) {
                textView2.setText("济南市");
            } else if ("河南省".equals(provinceStr)) {
                textView2.setText("郑州市");
            } else if ("湖北省".equals(provinceStr)) {
                textView2.setText("武汉市");
            } else if ("湖南省".equals(provinceStr)) {
                textView2.setText("长沙市");
            } else if ("广东省".equals(provinceStr)) {
                textView2.setText("广州市");
            } else if ("广西壮族自治区".equals(provinceStr)) {
                textView2.setText("南宁市");
            } else if ("海南省".equals(provinceStr)) {
                textView2.setText("海口市");
            } else if ("四川省".equals(provinceStr)) {
                textView2.setText("成都市");
            } else if ("贵州省".equals(provinceStr)) {
                textView2.setText("贵阳市");
            } else if ("云南省".equals(provinceStr)) {
                textView2.setText("昆明市");
            } else if ("西藏自治区".equals(provinceStr)) {
                textView2.setText("拉萨市");
            } else if ("陕西省".equals(provinceStr)) {
                textView2.setText("西安市");
            } else if ("甘肃省".equals(provinceStr)) {
                textView2.setText("兰州市");
            } else if ("青海省".equals(provinceStr)) {
                textView2.setText("西宁市");
            } else if ("宁夏回族自治区".equals(provinceStr)) {
                textView2.setText("银川市");
            } else if ("新疆维吾尔自治区".equals(provinceStr)) {
                textView2.setText("乌鲁木齐市");
            }
        }
	    // The result is whatever the TextView shows after the steps above, which getView uses as
	    // the default city.
	    return textView2.getText().toString();
	}

}
