/*
 * Lets the user pick a province, a city and a district on three linked wheels, and reports the
 * chosen names to an OnAddressCListener. The constructor reads all provinces and cities from
 * AreaDataSource at once. Districts are looked up per city when first needed and then cached. The
 * selection lives in strProvince, strCity and strArea. setAddress and setArea change these fields,
 * onCreate builds the wheels from them, and the wheel listeners keep them current, with each wheel
 * refilling the wheels below it. Confirm sends the three fields as they stand, so they must always
 * name the rows the wheels show.
 */
package com.fenlerio.sunflower.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.utils.AreaDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择省、市、区县。数据来自 AreaDataSource：直辖市的市一级只有它自己，区县是它下辖的区。
 * Confirm reports the three names; a city without districts reports "" as the district.
 */
public class Change3AddressDialog extends Dialog implements View.OnClickListener {
	private WheelView wvProvince;
	private WheelView wvCitys;
	private WheelView wvAreas;

	private View lyChangeAddress;
	private View lyChangeAddressChild;

	private TextView btnSure;
	private TextView btnCancel;

	private Context context;

	private String[] mProvinceDatas;
	/** Province name to its city names. */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** Province and city name, joined by a line break, to the code whose children are its districts. */
	private Map<String, String> mCityCodeMap = new HashMap<String, String>();
	/** Province and city name, joined by a line break, to its district names, filled as cities are shown. */
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();

	/**
	 * The adapters read these lists directly, so arrCitys and arrAreas are refilled in place by
	 * fill before a new adapter is made over them.
	 */
	private ArrayList<String> arrProvinces = new ArrayList<String>();
	private ArrayList<String> arrCitys = new ArrayList<String>();
	private ArrayList<String> arrAreas = new ArrayList<String>();
	private AddressTextAdapter provinceAdapter;
	private AddressTextAdapter cityAdapter;
	private AddressTextAdapter areaAdapter;

	private String strProvince;
	private String strCity;
	private String strArea;
	private OnAddressCListener onAddressCListener;

	/**
	 * Text sizes for the selected row and for the other rows. They are passed to every adapter and
	 * applied by setTextviewSize.
	 */
	private int maxsize = 24;
	private int minsize = 14;

	/**
	 * The province and city data is read here, so setAddress can find a city's province before
	 * the dialog is shown. The first province, city and district are the default selection.
	 */
	public Change3AddressDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
		initDatas();
		// With no provinces, the selection becomes empty strings. getAreas then finds no code for
		// its key and returns an empty array.
		strProvince = mProvinceDatas.length > 0 ? mProvinceDatas[0] : "";
		String[] cities = mCitisDatasMap.get(strProvince);
		strCity = cities != null && cities.length > 0 ? cities[0] : "";
		// strProvince must already be set here, because getAreas builds its cache key from
		// strProvince as well as the city.
		String[] areas = getAreas(strCity);
		strArea = areas.length > 0 ? areas[0] : "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_change3address);
		wvProvince = (WheelView) findViewById(R.id.wv_address_province);
		wvCitys = (WheelView) findViewById(R.id.wv_address_city);
		wvAreas = (WheelView) findViewById(R.id.wv_address_area);
		lyChangeAddress = findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeAddressChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		lyChangeAddress.setOnClickListener(this);
		lyChangeAddressChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// The wheels are filled top down, each from the selection above it. indexOf turns a name
		// that is not in the list into row 0.
		fill(arrProvinces, mProvinceDatas);
		provinceAdapter = new AddressTextAdapter(context, arrProvinces, indexOf(arrProvinces, strProvince));
		wvProvince.setVisibleItems(5);
		wvProvince.setViewAdapter(provinceAdapter);
		wvProvince.setCurrentItem(indexOf(arrProvinces, strProvince));

		fill(arrCitys, mCitisDatasMap.get(strProvince));
		cityAdapter = new AddressTextAdapter(context, arrCitys, indexOf(arrCitys, strCity));
		wvCitys.setVisibleItems(5);
		wvCitys.setViewAdapter(cityAdapter);
		wvCitys.setCurrentItem(indexOf(arrCitys, strCity));

		fill(arrAreas, getAreas(strCity));
		areaAdapter = new AddressTextAdapter(context, arrAreas, indexOf(arrAreas, strArea));
		wvAreas.setVisibleItems(5);
		wvAreas.setViewAdapter(areaAdapter);
		wvAreas.setCurrentItem(indexOf(arrAreas, strArea));

		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// provinceAdapter can be read directly, because the province list and its adapter
				// never change after onCreate.
				String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
				strProvince = currentText;
				setTextviewSize(currentText, provinceAdapter);
				fill(arrCitys, mCitisDatasMap.get(currentText));
				cityAdapter = new AddressTextAdapter(context, arrCitys, 0);
				wvCitys.setViewAdapter(cityAdapter);
				// setCurrentItem(0) notifies the city listener only when the city wheel was on
				// another row, and it does nothing on an empty list. So strCity and the districts
				// are set here as well; with no cities, strCity becomes "".
				wvCitys.setCurrentItem(0);
				strCity = arrCitys.size() > 0 ? arrCitys.get(0) : "";
				showAreas();
			}
		});
		wvCitys.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
				strCity = currentText;
				setTextviewSize(currentText, cityAdapter);
				// A new city always resets the district to that city's first district, or to ""
				// when the city has none.
				showAreas();
			}
		});
		wvAreas.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) areaAdapter.getItemText(wheel.getCurrentItem());
				strArea = currentText;
				setTextviewSize(currentText, areaAdapter);
			}
		});

		// The province adapter is never replaced, so it is bound once. The city and district
		// adapters are replaced whenever a wheel above them moves, so they are looked up when the
		// scroll ends.
		wvProvince.addScrollingListener(new SizeOnFinish(provinceAdapter));
		wvCitys.addScrollingListener(new SizeOnFinish(null));
		wvAreas.addScrollingListener(new SizeOnFinish(null));
	}

	/**
	 * After a wheel stops, the selected text of that wheel is enlarged again. A null adapter
	 * means the wheel's current adapter, which changes when the wheel above it moves.
	 */
	private class SizeOnFinish implements OnWheelScrollListener {
		private AddressTextAdapter fixed;

		SizeOnFinish(AddressTextAdapter fixed) {
			this.fixed = fixed;
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			AddressTextAdapter adapter = fixed != null ? fixed : (wheel == wvCitys ? cityAdapter : areaAdapter);
			// An empty wheel has no current text, and getItemText would throw on an empty list.
			if (adapter.getItemsCount() > 0) {
				setTextviewSize((String) adapter.getItemText(wheel.getCurrentItem()), adapter);
			}
		}
	}

	/**
	 * The district wheel starts again at the first district of strCity.
	 */
	private void showAreas() {
		fill(arrAreas, getAreas(strCity));
		areaAdapter = new AddressTextAdapter(context, arrAreas, 0);
		wvAreas.setViewAdapter(areaAdapter);
		wvAreas.setCurrentItem(0);
		strArea = arrAreas.size() > 0 ? arrAreas.get(0) : "";
	}

	/**
	 * 滚动区域文字大小要随之变化
	 */
	private void setTextviewSize(String curriteItemText, AddressTextAdapter adapter) {
		// Only the views the adapter currently holds are resized. Every view whose text equals the
		// given text is enlarged, so duplicate names all grow.
		ArrayList<View> arrayList = adapter.getTestViews();
		for (int i = 0; i < arrayList.size(); i++) {
			TextView textvew = (TextView) arrayList.get(i);
			if (curriteItemText.equals(textvew.getText().toString())) {
				textvew.setTextSize(maxsize);
			} else {
				textvew.setTextSize(minsize);
			}
		}
	}

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		// Confirm reports the selection and then falls through to dismiss, as do cancel and the
		// outer layout.
		if (v == btnSure) {
			if (onAddressCListener != null) {
				onAddressCListener.onClick(strProvince, strCity, strArea);
			}
		} else if (v == btnCancel) {
		} else if (v == lyChangeAddressChild) {
			// A click inside the panel keeps the dialog open.
			return;
		}
		dismiss();
	}

	private void initDatas() {
		List<AreaDataSource.Area> provinces = AreaDataSource.findAreasByParent("0");
		mProvinceDatas = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			AreaDataSource.Area province = provinces.get(i);
			String provinceName = province.getName();
			mProvinceDatas[i] = provinceName;
			String[] citiesDatas;
			// For a province this check accepts, the city wheel lists only the province itself.
			// Its district key maps to the province's own code, so its districts are the
			// province's direct children.
			if (AreaDataSource.dinstinctByName(provinceName)) {
				citiesDatas = new String[] { provinceName };
				mCityCodeMap.put(provinceName + "\n" + provinceName, province.getCode());
			} else {
				List<AreaDataSource.Area> cities = AreaDataSource.findAreasByParent(province.getCode());
				citiesDatas = new String[cities.size()];
				for (int j = 0; j < cities.size(); j++) {
					citiesDatas[j] = cities.get(j).getName();
					// The key joins province and city, so two provinces with a city of the same
					// name keep separate codes.
					mCityCodeMap.put(provinceName + "\n" + citiesDatas[j], cities.get(j).getCode());
				}
			}
			mCitisDatasMap.put(provinceName, citiesDatas);
		}
	}

	private String[] getAreas(String city) {
		// The key depends on the current strProvince, e.g. province "P" and city "C" give "P\nC".
		// The same city name under another province is a separate entry.
		String key = strProvince + "\n" + city;
		String[] areas = mAreaDatasMap.get(key);
		if (areas == null) {
			// A key with no code, such as "" or an unknown city, yields an empty array, which is
			// cached like any other.
			String code = mCityCodeMap.get(key);
			List<AreaDataSource.Area> list = code == null ? new ArrayList<AreaDataSource.Area>()
					: AreaDataSource.findAreasByParent(code);
			areas = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				areas[i] = list.get(i).getName();
			}
			mAreaDatasMap.put(key, areas);
		}
		return areas;
	}

	private void fill(ArrayList<String> list, String[] datas) {
		list.clear();
		if (datas != null) {
			for (String data : datas) {
				list.add(data);
			}
		}
	}

	private int indexOf(ArrayList<String> list, String value) {
		int index = list.indexOf(value);
		// list.indexOf gives -1 for a missing name, which becomes row 0. On an empty wheel,
		// setCurrentItem ignores row 0.
		return index < 0 ? 0 : index;
	}

	/**
	 * 根据城市名称设置当前城市及其所属省份，区县回到该城市的第一个；找不到的城市不改变选择
	 */
	public void setAddress(String city) {
		if (city == null || city.length() == 0) {
			return;
		}
		// The first province in data order that lists the name wins. strProvince is set before
		// getAreas, whose key depends on it. Only the fields change here; the wheels read them in
		// onCreate.
		for (String province : mProvinceDatas) {
			for (String name : mCitisDatasMap.get(province)) {
				if (name.equals(city)) {
					strProvince = province;
					strCity = city;
					String[] areas = getAreas(city);
					strArea = areas.length > 0 ? areas[0] : "";
					return;
				}
			}
		}
	}

	/**
	 * 设置当前区县；不属于当前城市的名称不改变选择
	 */
	public void setArea(String area) {
		// Districts are searched under the current province and city, so when both are set,
		// setAddress has to be called first.
		for (String name : getAreas(strCity)) {
			if (name.equals(area)) {
				strArea = area;
				return;
			}
		}
	}

	private class AddressTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected AddressTextAdapter(Context context, ArrayList<String> list, int currentItem) {
			// The row layout and text view id are the same ones the date dialogs use. currentItem
			// and the two text sizes go to the base adapter.
			super(context, R.layout.item_birth_year, NO_RESOURCE, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public int getItemsCount() {
			// The list is read live, so refilling it in place changes what this adapter reports.
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + "";
		}
	}

	public interface OnAddressCListener {
		void onClick(String province, String city, String area);
	}
}
