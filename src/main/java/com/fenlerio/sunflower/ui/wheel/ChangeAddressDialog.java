/*
 * Lets the user pick a province and a city on two linked wheels, and reports both names to an
 * OnAddressCListener. The constructor reads every province and its cities from AreaDataSource.
 * strProvince and strCity hold the selection, which setAddress may change before the dialog is
 * shown. onCreate fills the wheels from that selection. Moving the province wheel refills the city
 * list in place and resets the city to its first entry, so both fields always name what the wheels
 * show.
 */
package com.fenlerio.sunflower.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.utils.AreaDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择省、市。省份来自 AreaDataSource；直辖市的市一级只有它自己。
 * Confirm reports the province and city names.
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {
	private WheelView wvProvince;
	private WheelView wvCitys;

	private View lyChangeAddress;
	private View lyChangeAddressChild;

	private TextView btnSure;
	private TextView btnCancel;

	private Context context;

	/** Province name to its city names, in data file order. */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	private String[] mProvinceDatas;

	/**
	 * These are the adapters' backing lists. The city list is refilled in place on each province
	 * change, and the province list is filled once in onCreate.
	 */
	private ArrayList<String> arrProvinces = new ArrayList<String>();
	private ArrayList<String> arrCitys = new ArrayList<String>();
	private AddressTextAdapter provinceAdapter;
	private AddressTextAdapter cityAdapter;

	private String strProvince;
	private String strCity;
	private OnAddressCListener onAddressCListener;

	private int maxsize = 24;
	private int minsize = 14;

	/**
	 * The area data is read here, so setAddress can find a city's province before the dialog
	 * is shown. The first province and its first city are the default selection.
	 */
	public ChangeAddressDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
		initDatas();
		// initDatas gives every province an array, so cities is never null here. An empty array
		// leaves the city as "".
		if (mProvinceDatas.length > 0) {
			strProvince = mProvinceDatas[0];
			String[] cities = mCitisDatasMap.get(strProvince);
			strCity = cities.length > 0 ? cities[0] : "";
		} else {
			strProvince = "";
			strCity = "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changeaddress);
		wvProvince = (WheelView) findViewById(R.id.wv_address_province);
		wvCitys = (WheelView) findViewById(R.id.wv_address_city);
		lyChangeAddress = findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeAddressChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		lyChangeAddress.setOnClickListener(this);
		lyChangeAddressChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// initProvinces and initCitys must run before getProvinceItem and getCityItem, which look
		// names up in the filled lists. A name that is not found maps to row 0.
		initProvinces();
		provinceAdapter = new AddressTextAdapter(context, arrProvinces, getProvinceItem(strProvince), maxsize, minsize);
		wvProvince.setVisibleItems(5);
		wvProvince.setViewAdapter(provinceAdapter);
		wvProvince.setCurrentItem(getProvinceItem(strProvince));

		initCitys(mCitisDatasMap.get(strProvince));
		cityAdapter = new AddressTextAdapter(context, arrCitys, getCityItem(strCity), maxsize, minsize);
		wvCitys.setVisibleItems(5);
		wvCitys.setViewAdapter(cityAdapter);
		wvCitys.setCurrentItem(getCityItem(strCity));

		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
				strProvince = currentText;
				setTextviewSize(currentText, provinceAdapter);
				// The city wheel starts again at the new province's first city.
				initCitys(mCitisDatasMap.get(currentText));
				cityAdapter = new AddressTextAdapter(context, arrCitys, 0, maxsize, minsize);
				wvCitys.setVisibleItems(5);
				wvCitys.setViewAdapter(cityAdapter);
				// setCurrentItem(0) notifies the city listener only when the wheel was on another
				// row, and it does nothing on an empty list. So strCity is set here as well,
				// becoming "" for a province without cities.
				wvCitys.setCurrentItem(0);
				strCity = arrCitys.size() > 0 ? arrCitys.get(0) : "";
			}
		});

		wvProvince.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The province adapter is never replaced, so this listener can read it directly.
				String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, provinceAdapter);
			}
		});

		wvCitys.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
				strCity = currentText;
				setTextviewSize(currentText, cityAdapter);
			}
		});

		wvCitys.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// A province without cities leaves the wheel empty, and getItemText would throw on
				// the empty list.
				if (cityAdapter.getItemsCount() == 0) {
					return;
				}
				String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, cityAdapter);
			}
		});
	}

	/**
	 * 滚动区域文字大小要随之变化
	 */
	private void setTextviewSize(String curriteItemText, AddressTextAdapter adapter) {
		// Only the views the adapter currently holds are resized. All views whose text matches the
		// given text are enlarged, including duplicates.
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
		// Confirm reports the selection and then dismisses, as do cancel and the outer layout.
		if (v == btnSure) {
			if (onAddressCListener != null) {
				onAddressCListener.onClick(strProvince, strCity);
			}
		} else if (v == btnCancel) {
		} else if (v == lyChangeAddressChild) {
			// A click inside the panel keeps the dialog open.
			return;
		}
		dismiss();
	}

	/**
	 * 读取省市数据
	 */
	private void initDatas() {
		List<AreaDataSource.Area> provinces = AreaDataSource.findAreasByParent("0");
		mProvinceDatas = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			AreaDataSource.Area province = provinces.get(i);
			String provinceName = province.getName();
			mProvinceDatas[i] = provinceName;
			String[] citiesDatas;
			// For a province this check accepts, the city wheel lists only the province itself,
			// and no child areas are read.
			if (AreaDataSource.dinstinctByName(provinceName)) {
				citiesDatas = new String[] { provinceName };
			} else {
				// Cities are the province's children by code, kept in the order AreaDataSource
				// returns them.
				List<AreaDataSource.Area> cities = AreaDataSource.findAreasByParent(province.getCode());
				citiesDatas = new String[cities.size()];
				for (int j = 0; j < cities.size(); j++) {
					citiesDatas[j] = cities.get(j).getName();
				}
			}
			mCitisDatasMap.put(provinceName, citiesDatas);
		}
	}

	private void initProvinces() {
		arrProvinces.clear();
		for (String province : mProvinceDatas) {
			arrProvinces.add(province);
		}
	}

	private void initCitys(String[] citys) {
		arrCitys.clear();
		if (citys != null) {
			for (String city : citys) {
				arrCitys.add(city);
			}
		}
	}

	/**
	 * 根据城市名称设置当前城市及其所属省份；找不到的城市保持默认的第一个省的第一个城市
	 */
	public void setAddress(String city) {
		if (city == null || city.length() == 0) {
			return;
		}
		// The first province in data order that lists the name wins. initDatas gives every
		// province an array, so the inner loop never meets null. The wheels read both fields in
		// onCreate.
		for (String province : mProvinceDatas) {
			for (String name : mCitisDatasMap.get(province)) {
				if (name.equals(city)) {
					strProvince = province;
					strCity = city;
					return;
				}
			}
		}
	}

	private int getProvinceItem(String province) {
		// list.indexOf gives -1 for a missing name, which becomes row 0.
		int index = arrProvinces.indexOf(province);
		return index < 0 ? 0 : index;
	}

	private int getCityItem(String city) {
		int index = arrCitys.indexOf(city);
		return index < 0 ? 0 : index;
	}

	private class AddressTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected AddressTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize,
				int minsize) {
			// currentItem and the dialog's text sizes go to the base adapter. The list is read
			// live, so refilling arrCitys changes what the adapter returns.
			super(context, R.layout.item_birth_year, NO_RESOURCE, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + "";
		}
	}

	public interface OnAddressCListener {
		void onClick(String province, String city);
	}
}
