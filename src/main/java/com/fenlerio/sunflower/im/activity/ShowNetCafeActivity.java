/*
 * Shows internet cafés ("网吧") within 1000 m of a position passed in the launching intent, on a
 * Baidu map and in a list, and lets the user send one back to the caller. The steps chain through
 * callbacks: initMapView centres the map and starts a reverse geocode. That result shows the
 * address, places the centre marker and starts the first nearby search. Each search result redraws
 * the map overlay and rebuilds the list. A long press on a list row opens a popup whose first
 * button returns that place through setResult. The field load_Index is shared by goToNextPage and
 * the search listener to track paging.
 */
package com.fenlerio.sunflower.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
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
import com.fenlerio.sunflower.main.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowNetCafeActivity extends BaseActivity {
    private PoiSearch mPoiSearch = null;
    private GeoCoder mSearch;
    private MapView mBaiduMap = null;
    private ListView resultList;
    private SimpleAdapter adapter;
    private ImageView goback;
    private TextView centerAddress;
    /**
     * Built once in initMapView from lat and lng. Every search and the centre marker use it.
     */
    private LatLng latLng;
    private double lng, lat;
    private BaiduMap map;
    private int mIndex;
    private PopupWindow popupwindow;
    private int listIndex;
    /**
     * Set when the reverse geocode succeeds. Each successful search redraws this centre marker
     * after clearing the map.
     */
    private MarkerOptions markerOptions;
    private int load_Index = 0;//访问百度服务器每页从0开始,第二页的时候从1开始

    private List<Map<String, Object>> mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialised before setContentView inflates the MapView in the
        // layout.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.show_net_cafe);
        initViewId();
        initLatLng();
        initMapView();
    }

    private void initLatLng() {
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // -999 marks a missing extra and only triggers the "定位失败" toast. If the intent has no
            // extras at all, the exception is caught and lat and lng keep their default 0.0.
            lat = extras.getDouble("latitude", -999);
            lng = extras.getDouble("longitude", -999);
            if (lat == -999 || lng == -999)
                Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewId() {
        // 地图初始化
        mBaiduMap = (MapView) findViewById(R.id.mapview);
        resultList = (ListView) findViewById(R.id.lv_search_result);
        goback = (ImageView) findViewById(R.id.iv_goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowNetCafeActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("附近的网吧");
        TextView more = (TextView) findViewById(R.id.tv_more);
        more.setVisibility(View.INVISIBLE);
        centerAddress = (TextView) findViewById(R.id.tv_address);// 中心地址

    }

    private void initMapView() {
        mBaiduMap.showScaleControl(true);
        mBaiduMap.showZoomControls(false);
        mBaiduMap.removeViewAt(1);
        map = mBaiduMap.getMap();

        latLng = new LatLng(lat, lng);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        map.setMyLocationConfigeration(config);
        // Centres the map on the passed position, then animates to zoom level 12.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(12));

        map.setMyLocationEnabled(false);
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mOnGetPoiSearchResultListener mPoiListener = new mOnGetPoiSearchResultListener();
        mPoiSearch.setOnGetPoiSearchResultListener(mPoiListener);
        mSearch = GeoCoder.newInstance();
        // Starts the callback chain. The nearby search is only issued from the reverse-geocode
        // listener.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        mOnGetGeoCodeResultListener mResultListener = new mOnGetGeoCodeResultListener();
        mSearch.setOnGetGeoCodeResultListener(mResultListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaiduMap.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.setMyLocationEnabled(false);
        mBaiduMap.onResume();
    }

    @Override
    protected void onStop() {
        map.setMyLocationEnabled(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mBaiduMap.onDestroy();
        mPoiSearch.destroy();
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 前往下一页
     */
    public void goToNextPage(View v) {
        // The page number goes up before the search, so the first call asks for page 1 after the
        // initial page 0.
        load_Index++;
        mPoiSearch.searchNearby((new PoiNearbySearchOption()).keyword("网吧")
                .location(latLng).radius(1000)
                .pageNum(load_Index));
    }

    public void displayPoiList(PoiResult result) {
        // Each result page replaces the list data, so the numbering restarts at 1 on every page.
        mData = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = new HashMap<String, Object>();
        List<PoiInfo> poiinfos = result.getAllPoi();
        for (int i = 0; i < poiinfos.size(); i++) {
            PoiInfo poiInfo = poiinfos.get(i);

            item = new HashMap<String, Object>();
            item.put("image", R.drawable.bg_et);
            item.put("position", poiInfo.address);
            // The title is the place's 1-based index, a tab and its name. For example, the first
            // place named A shows as "1.\tA".
            item.put("title", (i + 1) + ".\t" + poiInfo.name);
            item.put("name", poiInfo.name);
            item.put("hint", "");
            // The coordinates and name are not shown in the row. They are kept for the share
            // button, which reads them back by row index.
            item.put("lng", poiInfo.location.longitude);
            item.put("lat", poiInfo.location.latitude);
            mData.add(item);

        }
        // Only "title" and "position" are bound, to tv_name and tv_address.
        adapter = new SimpleAdapter(this, mData, R.layout.addresslist_item,
                new String[]{"title", "position"}, new int[]{R.id.tv_name,
                R.id.tv_address});

        resultList.setAdapter(adapter);
        resultList.setOnItemLongClickListener(new mOnItemLongClickListener());
    }

    // 初始化popupwindow上的控件
    public void initPopupWindowView() {
        // A new popup is built on every long press and replaces the field. Each dismiss path sets
        // the field to null.
        View customView = getLayoutInflater().inflate(
                R.layout.matchroom_extendmenu, null, false);
        popupwindow = new PopupWindow(customView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        popupwindow.setAnimationStyle(R.style.AnimationFade_Alpha);
        customView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup's content view closes it. Returning false lets the
                // buttons still get their clicks.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        popupwindow.setOnDismissListener(new poponDismissListener());
        // 初始化控件
        TextView button_1 = (TextView) customView.findViewById(R.id.button_1);
        View line = (View) customView.findViewById(R.id.line);
        button_1.setText("分享地址");
        line.setVisibility(View.GONE);
        TextView button_2 = (TextView) customView.findViewById(R.id.button_2);
        button_2.setVisibility(View.GONE);
        TextView button_3 = (TextView) customView.findViewById(R.id.button_3);
        button_3.setText("取消分享");

        // 设置点击事件
        button_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }

                // listIndex was set by the long press, and it indexes the current page's mData.
                Map<String, Object> item = mData.get(listIndex);
                if (item != null) {
                    try {
                        if (!item.isEmpty()) {
                            Intent intent = new Intent();
                            // Returns the place's name under "address", not its street address. A
                            // cast failure is caught and shown as the "分享这个地址失败" toast.
                            intent.putExtra("longitude", (Double) item.get("lng"));
                            intent.putExtra("latitude", (Double) item.get("lat"));
                            intent.putExtra("address", (String) item.get("name"));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ShowNetCafeActivity.this, "分享这个地址失败,请重试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });

        button_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
            }
        });
    }

    // 设置PopWindow添加背景效果
    public void backgroundAlpha(float bgAlpha) {
        LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        this.getWindow().setAttributes(lp);
    }

    private class mOnGetGeoCodeResultListener implements
            OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // 获取大致的地址
            if (result != null
                    && result.error == SearchResult.ERRORNO.NO_ERROR) {
                map.clear();
                markerOptions = new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_bar_point));
                map.addOverlay(markerOptions);
                // The address text is replaced only when the geocoder returns a non-empty address.
                if (!result.getAddress().isEmpty()) {
                    centerAddress.setText("\t(" + result.getAddress() + ")");
                }
                // The first search uses load_Index, which is still 0 at this point.
                mPoiSearch.searchNearby((new PoiNearbySearchOption())
                        .keyword("网吧").location(latLng).radius(1000)
                        .pageNum(load_Index));// 搜索的类别为网吧
            } else {
                centerAddress.setText("\t(未查询到具体位置)");
            }
        }
    }

    private class mOnGetPoiSearchResultListener
            implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // 获取POI检索结果
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                // An empty page 0 means nothing nearby. An empty later page resets paging, so the
                // next goToNextPage asks for page 1 again.
                if (load_Index == 0) {
                    Toast.makeText(ShowNetCafeActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ShowNetCafeActivity.this, "没有找到更多的结果", Toast.LENGTH_LONG).show();
                    load_Index = 0;
                }
                return;
            }
            // Errors other than NO_ERROR and RESULT_NOT_FOUND leave the map and list unchanged.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Clearing removes the previous page's markers and the centre marker, so the
                // centre marker is added back next.
                map.clear();
                //添加原始位置带几何图形的覆盖
                map.addOverlay(markerOptions);
                //添加几何物体的覆盖物
                MyPoiOverlay overlay = new MyPoiOverlay(map);
                //对添加的Marker类型的几何图形设置点击事件监听器
                map.setOnMarkerClickListener(overlay);
                //设置几何图形的覆盖物
                overlay.setData(result);
                //将几何图形的覆盖物添加到地图中
                overlay.addToMap();
                // Fits the camera to the markers just added.
                overlay.zoomToSpan();

                // The list is built from the same result as the overlay, so marker index i matches
                // list row i.
                displayPoiList(result);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(ShowNetCafeActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Scrolls to the row of the marker clicked last, which onPoiClick stored in
                // mIndex.
                resultList.smoothScrollToPosition(mIndex);
            }
        }
    }

    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // The index is saved before the asynchronous detail search, so the detail listener can
            // scroll to the matching row.
            mIndex = index;
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
            // Returning true marks the marker click as handled.
            return true;
        }
    }

    private class mOnItemLongClickListener implements
            AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            listIndex = position;
            initPopupWindowView();
            // 获取状态栏高度
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            // The popup is centred on the screen and shifted left by the status bar height, which
            // is measured from the top of the window's visible frame.
            popupwindow.showAtLocation(goback, Gravity.CENTER, -statusBarHeight, 0);
            // Returning false leaves the long click unconsumed.
            return false;

        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Brings the window back to full opacity whenever the popup is dismissed.
            backgroundAlpha((float) 1);

        }
    }
}
