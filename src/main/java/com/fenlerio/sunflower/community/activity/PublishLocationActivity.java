/*
 * Offers a choice between hiding the location and the reverse-geocoded address of the position
 * SunflowerApp last stored. The list starts with only the hide entry. The GeoCoder callback
 * appends the address when the lookup succeeds, so any address always sits at position 1. The
 * click listener reads the address field that this same callback sets.
 */
package com.fenlerio.sunflower.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;

/**
 * Description: 选择所在位置
 * Lists "不显示位置" and the address of the current location (reverse-geocoded from the app's last
 * fix). Choosing the address returns RESULT_OK with the extras position, longitude, latitude and
 * city; "不显示位置" or cancel returns RESULT_CANCELED without data.
 */
public class PublishLocationActivity extends BaseActivity {

	private GeoCoder mSearch;
	private ArrayAdapter<String> adapter;
	private double lng, lat;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_publish_location);
		// The coordinates are read once here, and both the lookup and the result extras use these
		// values.
		lat = SunflowerApp.getLat();
		lng = SunflowerApp.getLng();

		findViewById(R.id.location_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.location_list);
		adapter = new ArrayAdapter<String>(this, R.layout.community_publish_location_item, R.id.location_item_name);
		adapter.add("不显示位置");
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on position 0, or a tap before any address has arrived, ends with
				// RESULT_CANCELED.
				if (position == 0 || address == null) {
					setResult(RESULT_CANCELED);
				} else {
					Intent data = new Intent();
					data.putExtra("position", address);
					data.putExtra("longitude", lng);
					data.putExtra("latitude", lat);
					// city is the address up to and including its first 市, so 北京市海淀区 gives 北京市.
					// When there is no 市, the extra is left out.
					int i = address.indexOf("市");
					if (i >= 0)
						data.putExtra("city", address.substring(0, i + 1));
					setResult(RESULT_OK, data);
				}
				finish();
			}
		});

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// On a null result, an error or an empty address, nothing is added and the list
				// keeps only the hide entry.
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
						&& !result.getAddress().isEmpty()) {
					address = result.getAddress();
					adapter.add(address);
				}
			}
		});
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
	}

	@Override
	protected void onDestroy() {
		// Releases the GeoCoder created in onCreate.
		mSearch.destroy();
		super.onDestroy();
	}
}
