/*
 * Shows the signed-in user's, or another user's, collected internet cafes in a side-swipe list and
 * nearby cafes not yet collected in a second list, next to a Baidu map. The location client
 * started in onStart reports a fix about every second to MyLocationListener. Each fix updates the
 * map's location marker, asks the server for nearby cafes (own profile only), and starts a reverse
 * geocode whose reply runs a nearby POI search that draws cafe markers. Server replies arrive
 * through MyHandler, which fills the not-collected list and moves a cafe to the collected list
 * after a successful follow. Both adapters hold the same list objects as rmdList and unRmdList, so
 * every change edits those lists and then calls notifyDataSetChanged.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.ui.SideslipListView;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the back-button click listener and as the SideslipListView delete-button callback, which
 * clickHappend answers.
 */
public class CollectInternetBarActivity extends BaseActivity implements View.OnClickListener, SideslipListView.DelButtonClickListener{

	private String Tag = "ProtectInternetBarActivity";

	private ImageView topLeftimg;
	private TextView topMiddleTxt, topRightTxt;
	private ListView unRecommendBar;
	private SideslipListView recommendBar;
	private List<PoiInfo> protectBar;
	private List<PoiInfo> unprotectBar;
	private FavoriteNetCafesAdapter rmdAdapter;
	private NotCollectNetCafesAdapter unRmdAdapter;
	private TextView cmd_txt_collect ;
	private Button mExplore;

	/**
	 * unRmdList feeds NotCollectNetCafesAdapter and rmdList feeds FavoriteNetCafesAdapter, by
	 * reference, so replacing either field without rebuilding its adapter would leave the list
	 * view showing the old list.
	 */
	private List<NetCafe> unRmdList;
	private List<NetCafe> rmdList;
	/**
	 * Collects every cafe followed since the activity opened; after each successful follow the
	 * whole list is passed again to the member's favourites.
	 */
	private List<NetCafe> memberCafe;
	private String userId;
	private MyHandler myHandler;

	/**
	 * Cafe of the last collect click in the not-collected list.
	 */
	private NetCafe collectCafe;

	/**
	 * 专门设计百度地图
	 */
	private MapView mMapView = null;
	private GeoCoder mSearch = null;
	private BaiduMap mBaiduMap = null;
	private TextView startPlace;
	/**
	 * Sx and Sy hold the longitude and latitude of the latest location fix, Dx and Dy those of the
	 * last forward-geocoded point.
	 */
	private double Sx = 0.0;
	private double Dx = 0.0;
	private double Sy = 0.0;
	private double Dy = 0.0;

	private LocationClient mLocationClient;
	/**
	 * Both start true and are set false on the first location fix and the first reverse-geocode
	 * reply, so the map is recentred only once each.
	 */
	boolean isFirstLoc = true;
	boolean isFirstGeo = true;
	private MyLocationListener mListener = new MyLocationListener();
	private MyOnGetGeoCoderResultListener mGeoCodelistener = new MyOnGetGeoCoderResultListener();
	private String city = null;
	private String startName = null;
	private String destinationName = null;
	private PoiSearch poiSearch = null;
	private ImageView poiSearchImg;

	private boolean mIsEngineInitSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Baidu SDK has to be initialised before setContentView inflates the layout that
		// contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_internet_bar);

		mMapView = (MapView) findViewById(R.id.bar_mapView);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);

		mBaiduMap = mMapView.getMap();

		myHandler = new MyHandler();



		initView();



		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(mGeoCodelistener);
		// NORMAL mode with direction shown and a null marker, so the SDK's default location icon
		// is drawn.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setMyLocationEnabled(true); // 允许显示坐标
		// The client is only created here; it is configured, started and given its listener in
		// onStart.
		mLocationClient = new LocationClient(this);
		initPOISearch();
	}

	@Override
	protected void onStart() {
		// Requests GPS, bd09ll coordinates and a 1000 ms scan span, so fixes keep coming until
		// onStop stops the client.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); // 设置interval=1000,1000ms进行一次定位
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mListener);
		mLocationClient.start();
		mBaiduMap.setMyLocationEnabled(true);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Undoes exactly what onStart set up, so each start/stop pair registers the listener once.
		mLocationClient.unRegisterLocationListener(mListener);
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		super.onStop();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Each object is destroyed and nulled; the null mMapView also makes a late location
		// callback skip its work.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		if (poiSearch != null) {
			poiSearch.destroy();
			poiSearch = null;
		}

		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			StringBuffer sb = new StringBuffer(256);

			// A fix that arrives after onDestroy has nulled mMapView is ignored.
			if (location != null && mMapView != null) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)// 此处设置开发者获取到的方向信息，顺时针0-360
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

				sb.append(location.getLatitude());
				// Stored for the nearby POI search, which is started from the reverse-geocode
				// reply and reads these fields, not the reply's own location.
				Sy = location.getLatitude();

				sb.append(",");
				sb.append(location.getLongitude());
				Sx = location.getLongitude();

				sb.append(location.getCity());

				final LatLng ptCenter = new LatLng(location.getLatitude(),
						location.getLongitude());

				// 请求参数：自己当前的位置
				Map<String, String> params = new HashMap<String, String>();
				// Coordinates are sent as strings built by concatenation, for example 116.40
				// becomes "116.4".
				params.put("lng", location.getLongitude() + "");
				params.put("lat", location.getLatitude() + "");
				// The nearby-cafe request goes out on every fix, but only when the page belongs to
				// the signed-in user; other users' pages never get a not-collected list.
				if (userId.equals(SharePreferenceUtil.getInstance().getUserId())) {
					new JsonObjectRequestForResponse(
							CollectInternetBarActivity.this, 0,
							"/users/netbar/nearby", params,
							myHandler, true);
				}

				// 搜索周边去
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));

				if (isFirstLoc && location != null) {
					// 当定位成功且第一次加载地图时,将地图移到当前定位的中心点
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
			}
		}

	}

	public class MyOnGetGeoCoderResultListener implements
			OnGetGeoCoderResultListener {

		/**
		 * Answers a forward geocode on mSearch: stores the point as Dx/Dy with its address as
		 * destinationName and shows the coordinates in a toast.
		 */
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(CollectInternetBarActivity.this,
						"抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				return;
			}

			// The forward-geocode reply recentres the map on the geocoded point.
			mBaiduMap.clear();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));

			String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
			Dy = result.getLocation().latitude;
			Dx = result.getLocation().longitude;
			destinationName = result.getAddress();
			Toast.makeText(CollectInternetBarActivity.this, strInfo,
					Toast.LENGTH_LONG).show();

		}

		/**
		 * Called once per location fix, because each fix starts a reverse geocode; on success it
		 * always ends with a new nearby POI search.
		 */
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(CollectInternetBarActivity.this,
						"抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			// Only the first reply clears and recentres the map, so later fixes keep the user's panning.
			if (isFirstGeo) {
				isFirstGeo = false;
				mBaiduMap.clear();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));
			}


			// The city is the text between "省" and "市": "广东省广州市天河区" gives start 2, last 5 and city
			// "广州". With no "省", start is -1, so "北京市海淀区" gives "北京"; with no "市", city keeps its
			// previous value.
			int start = result.getAddress().indexOf("省");
			int last = result.getAddress().indexOf("市");
			if (last > start) {
				city = result.getAddress().substring(start + 1, last);
			}
			YKLog.i("line229", result.getAddress() + " ; " + city);

			// Searches for the keyword "网吧" within 3000 metres of the latest fix, up to 50 results
			// on one page.
			PoiNearbySearchOption option = new PoiNearbySearchOption();
			option.keyword("网吧");
			option.location(new LatLng(Sy, Sx));
			option.radius(3000);
			option.pageCapacity(50);

			poiSearch.searchNearby(option);
		}
	}

	public void logMsg(String str) {
		try {
			if (startPlace != null)
				startPlace.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void toastStart(double dx, double dy, String addr) {
		Toast.makeText(this, "起点：(" + dx + "," + dy + ") " + addr,
				1000).show();
	}
	public void toastEnd(double dx, double dy, String addr) {
		Toast.makeText(this, "终点：(" + dx + "," + dy + ") " + addr,
				2000).show();
	}
	/**
	 * Returns the external storage path only while the state is MEDIA_MOUNTED, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED))
			return Environment.getExternalStorageDirectory().toString();
		return null;
	}

	/**
	 * Overlay whose marker clicks start a detail search for the clicked POI.
	 */
	private class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// index is the marker's position in the result list that setData gave the overlay, so
			// it selects the matching PoiInfo.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));
			return true;
		}
	}

	/**
	 * Creates the POI search used by the reverse-geocode listener and the overlay; it has to run
	 * before the first reverse-geocode reply calls searchNearby.
	 */
	public void initPOISearch() {
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiDetailResult(PoiDetailResult arg0) {
				// Detail replies only produce a toast on error; a successful detail is not shown.
				if (arg0.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(CollectInternetBarActivity.this,
							"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetPoiResult(PoiResult arg0) {
				YKLog.i("432", arg0 + "");
				// A null result or RESULT_NOT_FOUND shows a toast and leaves the existing markers
				// on the map.
				if (arg0 == null
						|| arg0.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					YKLog.i("436", arg0 + "");
					Toast.makeText(CollectInternetBarActivity.this, "未找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Errors other than NO_ERROR, RESULT_NOT_FOUND and AMBIGUOUS_KEYWORD end here
				// without any message.
				if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {// 当不存在错误的时候
					// Clearing first removes the previous search's markers, so only the latest
					// result set is drawn, and it becomes the marker-click listener.
					mBaiduMap.clear();
					PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(arg0);
					overlay.addToMap();
				} else if (arg0.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
					// 当输入关键字在本市没有找到，但是在其他城市找到时，返回包含该关键字信息的城市列表
					String strInfo = "在";
					// For suggested cities A and B the toast reads "在A,B,找到结果", trailing comma
					// included.
					for (CityInfo cityInfo : arg0.getSuggestCityList()) {
						strInfo += cityInfo.city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(CollectInternetBarActivity.this, strInfo,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	/**
	 * Reads the intent bundle, fills the collected list and decides owner-only behaviour; onCreate
	 * calls it before the location client exists.
	 */
	public void initView() {
		unRmdList = new ArrayList<>();
		rmdList = new ArrayList<>();
		View topBar = (View) findViewById(R.id.protect_bar_header);
		//bind listeners
		topLeftimg = (ImageView) topBar.findViewById(R.id.default_goback);
		topLeftimg.setOnClickListener(this);

		topMiddleTxt = (TextView) topBar.findViewById(R.id.default_middle_txt);
		topMiddleTxt.setText("收藏的网吧");

		topRightTxt = (TextView) topBar.findViewById(R.id.default_right_text);
		topRightTxt.setText("");
		cmd_txt_collect = (TextView)findViewById(R.id.cmd_txt_collect);

		memberCafe = new ArrayList<>();

		// The intent must carry a Bundle extra named "bundle" holding "userId" and the parcelable
		// list "netCafe".
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		 userId = bundle.getString("userId");
		bundle.getParcelableArrayList("netCafe");
		YKLog.e(Tag, "546"+userId);

		recommendBar = (SideslipListView) findViewById(R.id.protect_bar_recommend);

		// 用传入的列表初始化已收藏的网吧

		try {
			// The collected list comes from the intent, not from the server.
			rmdList = getDataFromIntent();
			YKLog.e(Tag, "536 --- rmdlist"+rmdList.toString());
			rmdAdapter = new FavoriteNetCafesAdapter(CollectInternetBarActivity.this,
					rmdList);
			recommendBar.setAdapter(rmdAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ViewTools.setListViewHeightBasedOnChildren(recommendBar);

		// 当用户ID是自己的时候才给收藏功能。
		if (userId.equals(SharePreferenceUtil.getInstance().getUserId())){
			recommendBar.setDelButtonClickListener(this);
		}else{
			// On another user's page the collect caption is hidden and no delete listener is set,
			// so rows cannot be removed.
			cmd_txt_collect.setVisibility(View.GONE);
		}


		// Its adapter is attached only when the first nearby-cafe reply arrives.
		unRecommendBar = (ListView) findViewById(R.id.protect_bar_not_recommend);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.default_goback:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Created in onCreate, so it runs on the main looper; list and adapter updates from server
	 * replies therefore happen on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled, and replies are told apart by the "url" field of the JSON
			// object.
			switch (msg.what) {
				case 0:
					JSONObject obj = (JSONObject) msg.obj;
					try {
						if ("/users/netbar/nearby".equals(obj.getString("url"))) {
							YKLog.i("601", "" + obj.toString());
							JSONArray cafes = obj.getJSONArray("rows");
							// Each nearby reply replaces unRmdList and builds a new adapter,
							// discarding cafes moved there locally by clickHappend unless the
							// server lists them again.
							unRmdList = JsonUtil.JsonToCafe(cafes);
							unRmdAdapter = new NotCollectNetCafesAdapter(getApplicationContext(), unRmdList);
							YKLog.e(Tag, "584 --- unRmdList "+unRmdList.toString());
							unRecommendBar.setAdapter(unRmdAdapter);
							ViewTools.setListViewHeightBasedOnChildren(unRecommendBar);
						} else if ("/users/netbar/follow".equals(obj.getString("url"))
								&& "0".equals(obj.getString("ret"))) {

							// collectCafe is the cafe of the last collect click. If a second
							// click comes before the first reply, both replies move that latest
							// cafe.
							NetCafe followed = collectCafe;
							// Handles a follow reply with ret "0"; other ret values change
							// nothing.
							rmdList.add(followed);
							memberCafe.add(followed);
							// Matching by cafe id, not by position, still finds the cafe after a
							// newer nearby reply has replaced unRmdList.
							for (int i = 0; i < unRmdList.size(); i++) {
								if (followed.getNetCafeId().equals(unRmdList.get(i).getNetCafeId())) {
									unRmdList.remove(i);
									break;
								}
							}
							YKLog.e(Tag, "841---rmdList"+rmdList.toString());
							YKLog.e(Tag, "842---unRmdList"+unRmdList.toString());
							rmdAdapter.notifyDataSetChanged();
							ViewTools.setListViewHeightBasedOnChildren(recommendBar);
							unRmdAdapter.notifyDataSetChanged();
							ViewTools.setListViewHeightBasedOnChildren(unRecommendBar);

							// Every cafe in memberCafe, not just the new one, is passed to
							// addNetCafe on each success.
							if (SunflowerApp.getMember() != null && memberCafe.size() > 0) {
								for (NetCafe nc : memberCafe) {
									SunflowerApp.getMember().getFavoriteNetCafes().addNetCafe(nc);
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	/**
	 * Returns the "netCafe" parcelable list from the intent bundle; getParcelableArrayList returns
	 * null when the key is absent.
	 */
	@SuppressLint("HandlerLeak")
	public List<NetCafe> getDataFromIntent() throws JSONException {
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		List<NetCafe> list = bundle.getParcelableArrayList("netCafe");
		YKLog.i("592", list.size()+"");
		return list;
	}

	/**
	 * Sends the cafe id as "barId"; the reply comes back to myHandler.
	 */
	public void accessToServerForCollectBar(int requestType, String url, final String barId) {

		Map<String, String> params = new HashMap<>();

		params.put("barId", barId);

		new JsonObjectRequestForResponse(CollectInternetBarActivity.this,
				requestType, url, params, myHandler, true);

	}


	/**
	 * Called with the row position of the pressed delete button. The list is changed at once,
	 * without waiting for the reply, and MyHandler has no branch for cancel_follow.
	 */
	@Override
	public void clickHappend(int position) {
		// 首先将该位置的网吧在服务器取消收藏，然后添加到未收藏列表中去。
		accessToServerForCollectBar(0, "/users/netbar/cancel_follow",
				rmdList.get(position).getNetCafeId());

		NetCafe tempNetcafe = rmdList.get(position);

		// The row is read before it is removed, since remove(position) shifts later rows up.
		unRmdList.add(rmdList.get(position));
		rmdList.remove(position);
		rmdAdapter.notifyDataSetChanged();
		ViewTools.setListViewHeightBasedOnChildren(recommendBar);

		// unRmdAdapter is null until the first nearby reply, but the cafe is still added to
		// unRmdList.
		if (unRmdAdapter != null) {
			unRmdAdapter.notifyDataSetChanged();
		}
		ViewTools.setListViewHeightBasedOnChildren(unRecommendBar);

	}

	public void addPointToBaiduMap() {

	}

	/**
	 * @Description: ListView自定义适配器
	 */
	public class FavoriteNetCafesAdapter extends BaseAdapter {
		private final String Tag = "FavoriteNetCafesAdapter";
		private Context context;
		private List<NetCafe> mlist;
		private LayoutInflater itemInflater;

		/**
		 * Keeps the list reference it is given, so adds and removes on rmdList show up after
		 * notifyDataSetChanged.
		 */
		public FavoriteNetCafesAdapter(Context pContext,
				List<NetCafe> pList) {
			mlist = pList;
			context = pContext;
			itemInflater = LayoutInflater.from(context);
		}

		public List<NetCafe> getMlist() {
			return mlist;
		}

		public void setMlist(List<NetCafe> mlist) {
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, so it changes whenever earlier rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			BlacklistItemHolder holder;
			// 每次都重新加载一行，不复用convertView
			if (true) {
				convertView = itemInflater
						.inflate(R.layout.item_protect_net_cafe,
								null);
				holder = new BlacklistItemHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.cafe_name);
				holder.cafe_select = (TextView) convertView.findViewById(R.id.cafe_select);
				holder.cafe_select.setClickable(true);
				convertView.setTag(holder);
			} else {
				holder = (BlacklistItemHolder) convertView.getTag();
			}
			// Only the name is bound; cafe_select is made clickable but gets no listener here.
			NetCafe entity = mlist.get(position);
			holder.name.setText(entity.getName());


			return convertView;
		}

		public class BlacklistItemHolder {
			public TextView name;
			private TextView cafe_select;
		}

	}

	/**
	 * @Description: ListView自定义适配器
	 */
	public class NotCollectNetCafesAdapter extends BaseAdapter  {
		private final String Tag = "NotCollectNetCafesAdapter";
		private Context context;
		private List<NetCafe> mlist;
		private LayoutInflater itemInflater;

		/**
		 * Keeps the given list by reference, so edits through unRmdList show up here.
		 */
		public NotCollectNetCafesAdapter(Context pContext,
										 List<NetCafe> pList) {
			mlist = pList;
			context = pContext;
			itemInflater = LayoutInflater.from(context);
		}

		public List<NetCafe> getMlist() {
			return mlist;
		}

		public void setMlist(List<NetCafe> mlist) {
			this.mlist = mlist;
		}

		/**
		 * Re-attaches unRmdAdapter, which may differ from this instance after a nearby reply, then
		 * refreshes both lists.
		 */
		public void notifyAdapter() {
			unRecommendBar.setAdapter(unRmdAdapter);
			this.notifyDataSetChanged();
			rmdAdapter.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position,
							View convertView, ViewGroup parent) {
			BlacklistItemHolder holder;
			// 每次都重新加载一行，不复用convertView
			if (true) {
				convertView = itemInflater
						.inflate(
								R.layout.item_not_protect_internet_bar,
								null);
				holder = new BlacklistItemHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.cafe_name);
				holder.collect_img = (ImageView) convertView
						.findViewById(R.id.cafe_collect);
				holder.collect_img.setClickable(true);
				holder.cafe_select = (TextView) convertView.findViewById(R.id.cafe_select);
				holder.cafe_select.setClickable(true);
				convertView.setTag(holder);
			} else {
				holder = (BlacklistItemHolder) convertView.getTag();
			}
			NetCafe entity = mlist.get(position);
			holder.name.setText(entity.getName());
			// The handler that reads collectCafe runs on the main looper, so it can only take the
			// reply after this click handler has returned. Setting collectCafe after sending the
			// request is therefore still in time.
			holder.collect_img
					.setOnClickListener(new View.OnClickListener() {

						@Override
						@SuppressLint("NewApi")
						public void onClick(View arg0) {
							YKLog.e(Tag,"798--->>---notify -- img -- enter");
							// The pressed drawable is set at once, before the server replies.
							arg0.setBackground(getResources().getDrawable(R.drawable.collect_pressed));
							// position is the row bound when the view was created; the list is not
							// changed until the follow reply arrives in MyHandler.
							accessToServerForCollectBar(1,
									"/users/netbar/follow", mlist
											.get(position).getNetCafeId());
							// 记录点击的位置，收藏成功后用于更新列表
							collectCafe = mlist.get(position);
						}
					});

			return convertView;
		}

		public class BlacklistItemHolder {
			public TextView name;
			public ImageView collect_img;
			private TextView cafe_select;
		}

		/**
		 * Moves the row at position to the collected list once, 200 ms later, on the Timer's own
		 * thread.
		 */
		public void initTimer(final int position) {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Cancelling first ends the Timer so its thread does not linger after this
					// single run.
					timer.cancel();
					rmdList.add(mlist.get(position));
					// Reads from mlist but removes from unRmdList at the same index, so the two
					// agree only while this adapter holds unRmdList.
					unRmdList.remove(position);
					YKLog.e(Tag, "841---rmdList" + rmdList.toString());
					YKLog.e(Tag, "842---unRmdList" + mlist.toString());
					rmdAdapter.notifyDataSetChanged();
					ViewTools.setListViewHeightBasedOnChildren(recommendBar);

					unRmdAdapter.notifyDataSetChanged();
					ViewTools.setListViewHeightBasedOnChildren(unRecommendBar);

				}
			}, 200);
		}


	}

}
