/*
 * Lets the user choose a default net bar from the list returned by /users/netbar/follows and shows
 * the chosen bar on a Baidu map. onCreate initializes the SDK, centers the map on the position
 * held by SunflowerApp and reverse-geocodes that point. onResume fetches the bar list. MyHandler
 * draws the bar with priority "1" on the map and header, removes it from the list and gives the
 * rest to ConfigBarAdapter. Each row's button posts to /users/netbar/follow/priority. The
 * handler's answer to that request marks the new default, redraws the map and refreshes the rows.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDefaultBarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String Tag = "ChangeDefaultBarActivity";
	private MyHandler myHandler;
	private ListView collect_bar;
	private ImageView topLeftimg;
	private TextView topMiddleTxt,barName,barAddress;
	private TextView topRightTxt;
	
	private ConfigBarAdapter adapter;
	
	private MapView mMapView = null;
	private GeoCoder mSearch = null;
    private BaiduMap mBaiduMap = null;
    private List<NetCafe> barList;
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * User position, read from SunflowerApp in onCreate. It is the origin for the distance label
     * and sets the sign of the info-window offset in reFreshMap.
     */
    private LatLng latLng;
    private MyOnGetGeoCoderResultListener mGeoCodelistener = new MyOnGetGeoCoderResultListener();
	/**
	 * Tells the list load whether a default bar already filled the header; if none did, the header
	 * falls back to the first row.
	 */
	private boolean isconfigUsed = false;
	/**
	 * The default bar taken out of barList, kept so it can be put back when a new default is
	 * chosen.
	 */
	private NetCafe removedDefaultBar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Baidu SDK must be initialized before the layout holding the MapView is inflated, so
		// this comes before setContentView.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		myHandler = new MyHandler();
		setContentView(R.layout.change_internet_bar);
		mMapView = (MapView) findViewById(R.id.bar_mapView);
		mMapView.showScaleControl(false);//设置比例尺
		mMapView.showZoomControls(false);//去掉放大缩小
		mMapView.removeViewAt(1);//去除百度logo
		mBaiduMap = mMapView.getMap();
		initView();
		// 声明的时候就定义为private类型对象
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(mGeoCodelistener);
	
		// The map starts centered on latLng and zoomed in by two levels. The reverse-geocode
		// answer in MyOnGetGeoCoderResultListener then recenters it on the geocoded location.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		
		//设置商圈中心点
		latLng = new LatLng(SunflowerApp.getLat(), SunflowerApp.getLng());
		// 移动地图状态
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		//设置地图缩放级别2
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy((float) 2.0));
	
		// 通过经纬度搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
		if (isFirstLoc) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(u);
		}
		
	}
	
	
	@Override
	protected void onStart() {

		// The location layer is switched on at every start and off again in onStop.
		super.onStart();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
	}


	@Override
	protected void onStop() {

		// 关闭定位
		mBaiduMap.setMyLocationEnabled(false);
		super.onStop();
	}


	@Override
	protected void onPause() {

		// The MapView is given the activity's pause and resume so the map pauses and resumes with
		// the screen.
		mMapView.onPause();
		super.onPause();
	}


	@Override
	protected void onResume() {

		mMapView.onResume();
		super.onResume();
		
		
		//网络请求
		Map<String, String> param = new HashMap<String, String>();
		// The list is requested again on every resume, so changes made in ConfigBarActivity show
		// on return. The current member's player id is sent as userId.
		param.put("userId",SunflowerApp.getMember().getPlayerId());
		new JsonObjectRequestForResponse(ChangeDefaultBarActivity.this, 0,"/users/netbar/follows", param,
				myHandler, true);
		
	}


	@Override
	protected void onDestroy() {

		// 销毁检索
		if (mMapView != null ) {
				// The MapView and the GeoCoder are released and set to null here, so nothing may
				// use them after onDestroy.
				mMapView.onDestroy();
				mMapView=null;
		}
		if (mSearch!=null) {
			mSearch.destroy();
			mSearch=null;
		} 
		super.onDestroy();
	}
	
	public void initView(){
		View v = (View) findViewById(R.id.protect_bar_header);
		topLeftimg = (ImageView) v.findViewById(R.id.default_goback);
		topLeftimg.setOnClickListener(ChangeDefaultBarActivity.this);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topMiddleTxt.setText("常用网吧");
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topRightTxt.setText("编辑");
		topRightTxt.setOnClickListener(ChangeDefaultBarActivity.this);
		collect_bar = (ListView)findViewById(R.id.lv_search_result);
		collect_bar.setOnItemClickListener(this);
		barName = (TextView)findViewById(R.id.tv_bar_name);
		barAddress = (TextView)findViewById(R.id.tv_bar_address);
	}
	
	/**
	 * 网吧换地图
	 * @param cafe
	 */
	private void reFreshMap(NetCafe cafe) {
		
		// Removes all overlays, including any earlier marker and info window, so only one bar is
		// shown at a time.
		mBaiduMap.clear();
		// 设置Maker覆盖物
		LatLng llA = new LatLng(cafe.getLatitude(), cafe.getLongitude());
		CoordinateConverter converter = new CoordinateConverter();
		// The bar's coordinates are converted from the COMMON type into the map's own coordinates
		// for the marker. The distance below is measured to the unconverted point llA.
		converter.coord(llA);
		converter.from(CoordinateConverter.CoordType.COMMON);

		LatLng convertLatLng = converter.convert();

		OverlayOptions ooA = new MarkerOptions().position(convertLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bar_point))
				.zIndex(4).draggable(true);

		// 在地图上添加Marker，并显示

		Marker maker = (Marker) mBaiduMap.addOverlay(ooA);

		// 设置地图探屏对话框
		View addLayout = View.inflate(ChangeDefaultBarActivity.this, R.layout.map_loc_detail, null);
		TextView distance = (TextView) addLayout.findViewById(R.id.loc_distance);
		TextView  barName= (TextView) addLayout.findViewById(R.id.loc_bar_name);
		TextView barAddress = (TextView) addLayout.findViewById(R.id.loc_bar_address);
		String dist;
		// Distances under 1000 m are shown in whole metres, and larger ones in whole kilometres
		// rounded down. For example, 850.6 becomes "850m" and 1850 becomes "1km".
		if (((int) DistanceUtil.getDistance(latLng, llA)) < 1000) {
			dist=(new StringBuilder().append((int) DistanceUtil.getDistance(
					latLng, llA))).append("m").toString();
		} else {
			dist=(new StringBuilder().append(((int) DistanceUtil.getDistance(
					latLng, llA)) / 1000)).append("km").toString();
		}
		distance.setText(dist);
		barName.setText(cafe.getName());
		barAddress.setText(cafe.getAddress());
		
		InfoWindow mInfoWindow;
		// The info window is offset by 20dp: negative when the user's latitude is greater than the
		// bar's, positive otherwise.
		if(latLng.latitude >llA.latitude){
			mInfoWindow = new InfoWindow(addLayout, maker.getPosition(),
					-ViewTools.dip2px(ChangeDefaultBarActivity.this, 20));
		}else{
			mInfoWindow = new InfoWindow(addLayout, maker.getPosition(),
					ViewTools.dip2px(ChangeDefaultBarActivity.this, 20));
		}
		
		mBaiduMap.showInfoWindow(mInfoWindow);
		// The this. prefix picks the header views; the plain names above are locals inside the
		// popup layout.
		this.barName.setText(cafe.getName());
		this.barAddress.setText(cafe.getAddress());
	}


	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
			
		case R.id.default_right_text:
			startActivity(new Intent(ChangeDefaultBarActivity.this,ConfigBarActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 设置默认网吧布局
	 * @param net 
	 */
	private void setPriorityText(NetCafe net) {
		// Acts only on priority "1", and getPriority() must not be null. isconfigUsed is set to
		// true here and reset on each list load.
		if (net.getPriority().equals("1")) {
			isconfigUsed = true;
				reFreshMap(net);
				barName.setText(net.getName());
				barAddress.setText(net.getAddress());
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// position indexes barList, which is the adapter's own list with the default bar removed,
		// so rows and entries stay aligned.
		NetCafe netcafe = barList.get(position);
		reFreshMap(netcafe);
	}
	
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 网吧列表返回数据
				JSONObject json = (JSONObject) msg.obj;
				try {
					// Both requests answer through this handler. The url field in the JSON tells
					// the bar list apart from the set-default answer.
					if ("/users/netbar/follows".equals(json.getString("url"))) {
						if(json.getString("ret").equals("0")){
							YKLog.e(Tag, "329" + json.toString());
							barList = JsonUtil.JsonToCafe(json.getJSONArray("rows"));
							// 显示listview
							if(barList!=null&&barList.size()>0){
								isconfigUsed = false;
								removedDefaultBar = null;
								for (NetCafe cafe : barList) {
									if(cafe.getPriority().equals("1")){
										setPriorityText(cafe);
										removedDefaultBar = cafe;
										// The loop breaks right after the removal, because going
										// on through a list changed this way would throw
										// ConcurrentModificationException.
										barList.remove(cafe);
										break;
									}
								}
								// A new adapter is created for each load; getView hides any row
								// whose priority is "1".
								adapter = new ConfigBarAdapter(ChangeDefaultBarActivity.this,barList);
								collect_bar.setAdapter(adapter);
								// If no bar had priority "1", the header shows the first remaining
								// bar, but the map is not redrawn.
								if(!isconfigUsed){
									barName.setText(barList.get(0).getName());
									barAddress.setText(barList.get(0).getAddress());
								}
								
							}
						}
						
					}else if("/users/netbar/follow/priority".equals(json.getString("url"))){
						YKLog.e(Tag, "346" + json.toString());
						if(removedDefaultBar!=null){
							// The old default goes back into barList so every bar can be re-marked
							// below. The new default then stays in the list, but getView hides its
							// row.
							barList.add(removedDefaultBar);
							removedDefaultBar = null;
						}
						for (NetCafe cafe : barList) {
							cafe.setPriority("0");
							// Only the first element of rows is read. A bar gets priority "1" when
							// its id equals that barId and success is true; every other bar gets
							// "0". For example, rows [{barId:"7", success:true}] makes only the
							// bar with id "7" the default.
							if(json.getJSONArray("rows").getJSONObject(0).getString("barId").equals(cafe.getNetCafeId())&&json.getJSONArray("rows").getJSONObject(0).getBoolean("success")){
								cafe.setPriority("1");
							}
							setPriorityText(cafe);
						}
						adapter.notifyDataSetChanged();
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
	public class ConfigBarAdapter extends BaseAdapter {
		private List<NetCafe> mlist;
		private Context context;
		private LayoutInflater itemInflater;

		public ConfigBarAdapter(Context context, List<NetCafe> mlist) {
			this.mlist = mlist;
			this.context = context;
			itemInflater = LayoutInflater.from(this.context);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BlacklistItemHolder holder = null;
			// 每次都重新加载条目布局
			if (true) {
				convertView = itemInflater.inflate(R.layout.item_lv_netbar, null);
				holder = new BlacklistItemHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_bar_name);
				holder.cafe_select = (TextView) convertView.findViewById(R.id.tv_bar_config);
				holder.cafe_select.setClickable(true);
				holder.cafe_select.setText("设为默认");
				holder.address =(TextView) convertView.findViewById(R.id.tv_bar_address);
				holder.rl_bar = (RelativeLayout) convertView.findViewById(R.id.rl_bar);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (BlacklistItemHolder) convertView.getTag();

			}
			final NetCafe entity = mlist.get(position);
			// The divider line is hidden under the last row.
			if (position == mlist.size() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
				// Only non-default rows are shown and given a click handler. The handler sends the
				// row's bar id to /users/netbar/follow/priority, and MyHandler picks out the
				// answer by its url.
				if (!entity.getPriority().equals("1")) {
					holder.rl_bar.setVisibility(View.VISIBLE);
					holder.name.setText(entity.getName());
					holder.address.setText(entity.getAddress());
					holder.cafe_select.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 网络请求
							Map<String, String> param = new HashMap<String, String>();
							param.put("barId",entity.getNetCafeId());
							new JsonObjectRequestForResponse(ChangeDefaultBarActivity.this, 1,
									"/users/netbar/follow/priority", param, myHandler, true);
						}
					});
				}else{
					holder.rl_bar.setVisibility(View.GONE);
				}
			return convertView;
		}

		public class BlacklistItemHolder {
			public TextView name;
			private TextView cafe_select;
			private TextView address;
			private RelativeLayout rl_bar;
			private View line;
		}
	}
	
	public class MyOnGetGeoCoderResultListener implements
			OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			
			try {
				// On a missing or failed result only a toast is shown, and the map keeps its
				// current center.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(ChangeDefaultBarActivity.this, "抱歉，未能找到结果", 1)
							.show();
				} else {
					if (!isFirstLoc) {
						isFirstLoc = false;
						mBaiduMap.clear();
					}
					// 定位到自己位置
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(result.getLocation()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
}
