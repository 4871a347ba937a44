/*
 * Lets the user pick a net bar to play at. The chosen bar is shown as a Baidu map marker with a
 * name bubble and in two text fields, and a list of bars fetched from the server sits below. The
 * starting bar comes from the "row" intent extra. On every resume the list is requested for the
 * intent's "userId", and half a second later for the logged-in member's player id; mHandler merges
 * the replies into netBarList without repeating bar ids. Tapping a list item makes it the current
 * row and redraws the map. Back returns the current row with result code 11.
 */
package com.fenlerio.sunflower.yoka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.entity.NetBarDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectionNetCafeActivity extends BaseActivity implements View.OnClickListener {

	private static final String Tag = "SelectionNetCafeActivity";
	private TextView barName, barAddress;
	private MapView mBaiduMap;
	private BaiduMap map;
	private ListView barList;
	/**
	 * Currently selected bar, or null until it is set by the intent extra or by the first
	 * non-empty server reply. reFreshMap reads it and needs it non-null, the adapter compares
	 * against it for the check mark, and back returns it.
	 */
	private NetBarDetail.Rows row;
	private mHandler mHandler;
	private mAdapter mAdapter;
	/**
	 * Grows across replies and resumes and is never cleared; duplicates by barId are filtered out
	 * in handlerNetBarFollows before rows are appended.
	 */
	private List<NetBarDetail.Rows> netBarList;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.selection_net_cafe);
		initView();

	}

	private void initView() {
		findViewById(R.id.iv_goback).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("陪玩地址");
		findViewById(R.id.tv_more).setVisibility(View.INVISIBLE);
		barName = (TextView) findViewById(R.id.tv_bar_name);
		barAddress = (TextView) findViewById(R.id.tv_bar_address);
		mBaiduMap = (MapView) findViewById(R.id.mapview);
		map = this.mBaiduMap.getMap();
		this.mBaiduMap.showScaleControl(true);
		this.mBaiduMap.showZoomControls(false);
		mBaiduMap.removeViewAt(1);
		barList = (ListView) findViewById(R.id.lv_search_result);
		barList.setOnItemClickListener(new mItemOnClickListener());
		gson = new Gson();
		netBarList = new ArrayList<NetBarDetail.Rows>();
		mHandler = new mHandler();
		mAdapter = new mAdapter();
		barList.setAdapter(mAdapter);
		// Without the extra the map stays empty until the first server reply supplies a row.
		Serializable row1 = getIntent().getSerializableExtra("row");
		if (row1 != null) {
			this.row = (NetBarDetail.Rows) row1;
			reFreshMap();
		}

	}

	private void LoadNetBarFromServer(String id) {
		Map<String, String> param = new HashMap<String, String>();
		// A null or empty id only shows a failure toast and sends no request.
		if (id == null || id.length() == 0) {
			Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
		} else {
			param.put("userId", id);
			// The reply comes back to mHandler, which picks it out by the "url" field set to this
			// path.
			new JsonObjectRequestForResponse(this, 0,
					"/users/netbar/follows", param, mHandler, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			// row may still be null here if no bar was ever loaded or passed in.
			bundle.putSerializable("row", row);
			data.putExtras(bundle);
			setResult(11, data);
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.map.setMyLocationEnabled(false);
		// 在activity执行onResume时执行mMapView. onResume (), 实现地图生命周期管理
		mBaiduMap.onResume();
		// Two loads feed the same list: the intent's userId now, and the member's own player id
		// after 500 ms. If both ids are the same, every row of the second reply is dropped as a
		// duplicate.
		LoadNetBarFromServer(getIntent().getStringExtra("userId"));
		final String id = SunflowerApp.getMember().getPlayerId();
		if (id != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					LoadNetBarFromServer(id);
				}
			}, 500);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause (), 实现地图生命周期管理
		mBaiduMap.onPause();
		// Also cancels the delayed 500 ms load when the activity pauses before it fires, so it
		// cannot run while paused.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStop() {
		this.map.setMyLocationEnabled(false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy(),
		// 实现地图生命周期管理
		mBaiduMap.onDestroy();
		super.onDestroy();
	}

	private void reFreshMap() {
		// Clearing first removes the previous marker and info window, so only the selected bar is
		// ever drawn.
		this.map.clear();
		// Double.parseDouble throws on a null or non-numeric lat/lng, so the row must carry both
		// as numeric strings.
		LatLng sourceLatLng = new LatLng(Double.parseDouble(row.getLat()),
				Double.parseDouble(row.getLng()));
		CoordinateConverter converter = new CoordinateConverter();
		converter.coord(sourceLatLng);
		// Coordinates are converted from the COMMON type to the map's own coordinate system before
		// the marker is placed.
		converter.from(CoordinateConverter.CoordType.COMMON);
		LatLng desLatLng = converter.convert();
		OverlayOptions ooA = new MarkerOptions().position(desLatLng).icon(
				BitmapDescriptorFactory
						.fromResource(R.drawable.icon_bar_point)).zIndex(4)
				.draggable(true);
		Marker mMarkerA = (Marker) map.addOverlay(ooA);
		// Centres on the bar at zoom level 17.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(desLatLng,
				17.0f);
		this.map.animateMapStatus(u);
		TextView nameInfo = new TextView(this);
		nameInfo.setBackgroundResource(R.drawable.bg_bar_name);
		nameInfo.setText(row.getBarName());
		nameInfo.setGravity(Gravity.CENTER);
		nameInfo.setTextColor(getResources().getColor(
				R.color.globe_pressed_color));
		nameInfo.setTextSize(14);
		// The negative offset of 20 dp, converted to pixels, lifts the name bubble above the
		// marker icon instead of covering it.
		InfoWindow mInfoWindow = new InfoWindow(nameInfo,
				mMarkerA.getPosition(), -ViewTools.dip2px(this, 20));
		map.showInfoWindow(mInfoWindow);
		barName.setText(row.getBarName());
		barAddress.setText(row.getBarAddr());
	}

	static class Holder {
		TextView tv_bar_name, tv_bar_address;
		ImageView iv_check;
	}

	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return netBarList.size();
		}

		@Override
		public Object getItem(int position) {
			return netBarList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater()
						.inflate(R.layout.item_sel_bar, null);
				holder = new Holder();
				holder.tv_bar_name = (TextView) convertView
						.findViewById(R.id.tv_bar_name);
				holder.tv_bar_address = (TextView) convertView
						.findViewById(R.id.tv_bar_address);
				holder.iv_check = (ImageView) convertView
						.findViewById(R.id.iv_check);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			NetBarDetail.Rows row1 = netBarList.get(position);
			holder.tv_bar_name.setText(row1.getBarName());
			holder.tv_bar_address.setText(row1.getBarAddr());
			// Recycled views are explicitly reset to INVISIBLE, so the check mark appears only on
			// the row whose barId matches the selection.
			if (row != null && row1.getBarId().equals(row.getBarId())) {
				holder.iv_check.setVisibility(View.VISIBLE);
			} else {
				holder.iv_check.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

	private class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 接口有返回，在这里判断是哪个接口
				try {
					// Only the follows reply is handled; msg.obj is assumed to be a JSONObject
					// carrying a "url" field.
					if ("/users/netbar/follows".equals(((JSONObject) msg.obj).getString("url"))) {
						handlerNetBarFollows(msg);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case -1:// 请求异常
				Toast.makeText(SelectionNetCafeActivity.this, "系统异常",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

		private void handlerNetBarFollows(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				// "ret" is compared with the string "0"; a numeric 0 in the JSON would not match
				// and would show the error toast.
				if (json.get("ret").equals("0")) {
					NetBarDetail netBar = gson.fromJson(json.toString(),
							NetBarDetail.class);
					List<NetBarDetail.Rows> rowsList = netBar.getRows();
					if (rowsList.size() != 0) {
						// Each existing bar removes its first match from the reply, so only new
						// bars are appended. Example: list [A,B] and reply [B,C] gives [A,B,C].
						if (netBarList != null && netBarList.size() != 0) {
							// 去掉已在列表中的网吧，避免重复
							for (NetBarDetail.Rows row1 : netBarList) {
								int index = -1;
								String barId = row1.getBarId();
								for (int i = 0; i < rowsList.size(); i++) {
									if (barId.equals(rowsList.get(i).getBarId())) {
										index = i;
										break;
									}
								}
								if (index != -1) {
									rowsList.remove(index);
								}
							}
							netBarList.addAll(rowsList);
						} else {
							netBarList.addAll(rowsList);
						}
						YKLog.i(Tag, netBarList.toString());
						// Only when nothing was selected: the first bar of this reply becomes the
						// selection and is drawn.
						if (row == null) {
							row = rowsList.get(0);
							reFreshMap();
						}
						mAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(SelectionNetCafeActivity.this, "系统异常",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class mItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Re-notifying the adapter moves the check mark to the tapped row before the map is
			// redrawn for it.
			row = netBarList.get(position);
			mAdapter.notifyDataSetChanged();
			reFreshMap();
		}

	}

}
