/*
 * Lets the user pick a place and hands it back by local broadcast: the current address, a nearby
 * point of interest, or a typed-in search tip. On start it shows the address, city and coordinates
 * from the starting intent and runs a 1000 m POI search around those coordinates to fill the
 * nearby list. Tapping the relocate control starts the AMap location client, and the first
 * successful fix updates city, address and coordinates, reruns the nearby search and stops the
 * client. Text typed in the keyword box drives input-tip requests whose answers fill a second
 * list. Any pick sends an intent with the shared action and string extras location, lat and lon,
 * then finishes.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garnenia.base.MyTopBaseActivity;
import com.yixia.camera.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsd.lib.utils.LogUtils;

public class SetLocationActivity extends MyTopBaseActivity implements
		TextWatcher, Inputtips.InputtipsListener, AdapterView.OnItemClickListener,
		PoiSearch.OnPoiSearchListener {
	private ImageView back;

	private AutoCompleteTextView mKeywordText;
	private TextView tv_city, tv_cancel;
	private ListView minputlist, near;
	private RelativeLayout rl_near;
	private TextView cxdw, tv_nowdz;
	private ImageView iv_loading;
	/**
	 * Rows of the tips list, each a map with name, address, lat and lon. The same list object
	 * backs aAdapter, so it is cleared in place rather than replaced.
	 */
	private List<HashMap<String, String>> listString;
	private SimpleAdapter aAdapter;
	/**
	 * Receivers of the picked location must register for this exact action string with
	 * LocalBroadcastManager.
	 */
	public static final String action = "com.garnenia.tongan.SetLocationActivity";
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private Context mContext;

	@Override
	protected int getMyLayoutId() {
		return R.layout.activity_set_location;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("定位地址");
		mContext = this;
		back = (ImageView) this.findViewById(R.id.ivBaseBack);
		back.setImageResource(R.mipmap.back);
		back.setVisibility(View.VISIBLE);

		minputlist = $(R.id.inputlist);
		near = $(R.id.near);
		rl_near = $(R.id.rl_near);
		tv_nowdz = $(R.id.tv_nowdz);
		iv_loading = $(R.id.iv_loading);
		cxdw = $(R.id.cxdw);
		// Relocate starts the location client; the fix arrives later in locationListener, which
		// swaps the loading animation back to the static icon.
		cxdw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLocation();
				iv_loading.setBackgroundResource(R.drawable.anim_loading);
				final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading
						.getBackground();
				// The pre-draw listener starts the animation on each pre-draw pass; returning true
				// lets drawing go on.
				ViewTreeObserver vto = cxdw.getViewTreeObserver();
				ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						animationDrawable.start();
						return true;
					}
				};
				vto.addOnPreDrawListener(opdl);
			}
		});
		// Shows the caller's address until a fresh fix replaces it.
		tv_nowdz.setText(getIntent().getStringExtra("location"));
		tv_nowdz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the shown address with the current jd and wd turned into strings, so 113.5
				// becomes "113.5"; the receiver gets text, not doubles.
				Intent intent = new Intent(action);
				intent.putExtra("location", tv_nowdz.getText() + "");
				intent.putExtra("lon", jd + "");
				intent.putExtra("lat", wd + "");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				finish();
			}
		});
		// Missing extras default to 0, and the first nearby search is then centred at latitude 0,
		// longitude 0.
		jd = getIntent().getDoubleExtra("jd", 0);
		wd = getIntent().getDoubleExtra("wd", 0);
		mKeywordText = (AutoCompleteTextView) findViewById(R.id.et_lat);
		mKeywordText.addTextChangedListener(this);// 添加文本输入框监听事件
		tv_city = $(R.id.tv_city);
		tv_cancel = $(R.id.tv_cancel);
		listString = new ArrayList<HashMap<String, String>>();
		// While the keyword box has focus, the cancel button is shown and the nearby panel is
		// hidden; losing focus reverses both.
		mKeywordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_cancel.setVisibility(View.VISIBLE);
					rl_near.setVisibility(View.GONE);
				} else {
					rl_near.setVisibility(View.VISIBLE);
					tv_cancel.setVisibility(View.INVISIBLE);
				}
			}
		});
		tv_city.setText(getIntent().getStringExtra("city"));
		tv_cancel.setVisibility(View.INVISIBLE);
		tv_cancel.setOnClickListener(new View.OnClickListener() { // 控制自动输入提示框显示的监听器
					@Override
					public void onClick(View v) {
						// listString gains rows only in onGetInputtips, which also sets aAdapter,
						// so a non-empty list means aAdapter is not null here.
						if (listString.size() != 0) {
							mKeywordText.setText("");
							listString.clear();
							aAdapter.notifyDataSetChanged();
						}
						mKeywordText.clearFocus();
						tv_cancel.setVisibility(View.INVISIBLE);
						// 隐藏输入法
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mKeywordText.getWindowToken(), 0);
					}
				});
		minputlist.setOnItemClickListener(this);
		near.setOnItemClickListener(this);
		// initLocation only configures the client, and locating begins on a relocate tap.
		// doSearchQuery runs after jd, wd and tv_city are filled from the intent, since it reads
		// all three.
		initLocation();
		doSearchQuery();
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops continuous locating while the screen is not in front.
		stopLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the client; after this locationClient is null.
		destroyLocation();
	}

	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = getDefaultOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);

	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				// Error code 0 marks a good fix; any other code only logs and toasts, and the
				// client keeps running.
				if (amapLocation.getErrorCode() == 0) {
					tv_city.setText(amapLocation.getCity());
					// Drops everything up to the first "省" and then the city name, so "A省B市C路"
					// with city "B市" shows "C路". Only this branch stores the new coordinates and
					// reruns the nearby search.
					String dz[] = amapLocation.getAddress().split("省");
					if (dz.length > 1) {
						String location = dz[1].replace(
								amapLocation.getCity(), "");
						tv_nowdz.setText(location);
						jd = amapLocation.getLongitude();
						wd = amapLocation.getLatitude();
						tv_city.setText(amapLocation.getCity());
						doSearchQuery();
					} else {
						// An address without "省" is shown whole, but jd, wd and the nearby list
						// keep their old values.
						tv_nowdz.setText(amapLocation.getAddress());
					}
					// Stopping after the first good fix means continuous mode yields one update
					// per relocate tap.
					iv_loading.setBackgroundResource(R.mipmap.cxdw);
					stopLocation();
				} else {
					LogUtils.e("定位失败：" + amapLocation.getLocationDetail());
					// In continuous mode, each failed callback shows this toast again until a fix
					// succeeds or the screen pauses.
					showToast("定位失败");
				}
			} else {
				LogUtils.e("没有定位信息");
				showToast("定位失败");
			}
		}
	};

	/**
	 * 获取默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
		mOption.setGpsFirst(true);// 设置gps优先
		mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
		// Continuous mode with a 1000 ms interval; the listener stops it after a good fix.
		mOption.setInterval(1000);// 设置定位间隔
		mOption.setNeedAddress(true);// 设置返回逆地理地址信息
		mOption.setOnceLocation(false);// 设置为连续定位
		mOption.setOnceLocationLatest(false);// 设置不等待wifi刷新
		// The protocol is set through a static method, so it applies beyond this one option
		// object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议
		mOption.setSensorEnable(false);// 设置不使用传感器
		mOption.setWifiScan(true); // 设置开启wifi扫描
		mOption.setLocationCacheEnable(true); // 设置使用缓存定位
		return mOption;
	}

	// 开始定位
	private void startLocation() {
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	// 停止定位
	private void stopLocation() {

		// 停止定位
		locationClient.stopLocation();
	}

	// 销毁定位
	private void destroyLocation() {
		// The null check lets a second call do nothing after the client is released.
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// An empty keyword and type return any POI inside the bound set below, limited to the city
		// shown in tv_city.
		query = new PoiSearch.Query("", "", tv_city.getText() + "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		
		// LatLonPoint takes latitude first, so wd goes before jd.
		LatLonPoint lp = new LatLonPoint(wd, jd);
		// 设置搜索区域为以lp点为圆心，其周围1000米范围
		poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000, true));
		// The answer comes back through onPoiSearched on this activity.
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	// 经度、纬度
	private  double jd;
	/**
	 * Start with the intent's jd and wd and change only on a good fix whose address contains "省".
	 */
	private  double wd;
	private List<PoiItem> poiItems;
	/**
	 * Rows of the nearby list, rebuilt by each POI answer that has results. Only POIs with a
	 * snippet are kept, so a list position indexes straight into it; it stays null until the first
	 * such answer.
	 */
	private List<HashMap<String, String>> nearNames;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Each edit sends a new tips request limited to the shown city. Each answer replaces
		// listString; empty text or cancel clear it.
		rl_near.setVisibility(View.GONE);
		String newText = arg0.toString().trim();

		// The tips request is limited to the city in tv_city, so changing city there changes which
		// tips come back.
		InputtipsQuery inputquery = new InputtipsQuery(newText, tv_city
				.getText().toString());
		inputquery.setCityLimit(true);
		Inputtips inputTips = new Inputtips(SetLocationActivity.this,
				inputquery);

		inputTips.setInputtipsListener(this);

		inputTips.requestInputtipsAsyn();

		// Empty text shows the nearby list again; the request above is still sent. aAdapter is
		// the tips list's adapter, set by the first tips answer.
		if (arg0.length() == 0) {
			listString.clear();
			if (aAdapter != null) {
				aAdapter.notifyDataSetChanged();
			}
			rl_near.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// Code 1000 is success; any other code leaves the old rows on screen.
		if (rCode == 1000) {// 正确返回
			listString.clear();
			for (int i = 0; i < tipList.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Tips with an empty address are skipped, so 5 tips with 2 blank addresses give 3
				// rows, and positions in minputlist match listString.
				if (!StringUtils.isEmpty(tipList.get(i).getAddress())) {
					map.put("name", tipList.get(i).getName());
					map.put("address", tipList.get(i).getAddress());
					map.put("lat", tipList.get(i).getPoint().getLatitude() + "");
					map.put("lon", tipList.get(i).getPoint().getLongitude()
							+ "");
					listString.add(map);
				}
			}

			// Each answer builds a fresh adapter over the same listString and binds name and
			// address to the row views.
			aAdapter = new SimpleAdapter(getApplicationContext(), listString,
					R.layout.poi_item_layout, new String[] { "name", "address" },
					new int[] { R.id.poi_field_id, R.id.poi_value_id });

			minputlist.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long arg3) {
		Intent intent = new Intent(action);
		// One handler serves both lists; the list's view id picks which row source the position
		// indexes into.
		switch (adapterView.getId()) {
		case R.id.inputlist:
			intent.putExtra("location", listString.get(i).get("name"));
			intent.putExtra("lat", listString.get(i).get("lat"));
			intent.putExtra("lon", listString.get(i).get("lon"));
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
			break;
		case R.id.near:
			Intent intent2 = new Intent(action);
			intent2.putExtra("location", nearNames.get(i).get("name"));
			intent2.putExtra("lat", nearNames.get(i).get("lat"));
			intent2.putExtra("lon", nearNames.get(i).get("lon"));
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Any code other than 1000 shows a failure toast and keeps the previous nearby rows.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				poiResult = result;
				poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

				// An answer with no POIs leaves the nearby list unchanged and shows no toast.
				if (poiItems != null && poiItems.size() > 0) {
					nearNames = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < poiItems.size(); i++) {
						if (!StringUtils.isEmpty(poiItems.get(i).getSnippet())) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("name", poiItems.get(i).getSnippet());
							map.put("lon", poiItems.get(i).getLatLonPoint()
									.getLongitude()
									+ "");
							map.put("lat", poiItems.get(i).getLatLonPoint()
									.getLatitude()
									+ "");
							nearNames.add(map);
						}
					}
					// The nearby list has its own adapter; aAdapter stays the tips list's.
					SimpleAdapter nearAdapter = new SimpleAdapter(getApplicationContext(),
							nearNames, R.layout.item_single_text,
							new String[] { "name" },
							new int[] { R.id.tv_single });
					near.setAdapter(nearAdapter);
					nearAdapter.notifyDataSetChanged();
				}
			} else {
				showToast("附近无定位信息");
			}
		} else {
			showToast("定位失败");
		}
		
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
		
	}
}
