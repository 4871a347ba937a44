/*
 * Lists net cafes from NetCafe entries, showing each one's name and address. Each getView inflates
 * item_detail_protect_internet_bar and fills in the two texts. It hides the section title when
 * mode equals one of the two collection constants.
 */
package com.fenlerio.sunflower.personCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;

import java.util.List;

/**
 * 网吧守护Adapter
 *
 */
public class FavoriteNetCafesAdapter extends BaseAdapter {
	/**
	 * Mode values: either one hides internet_cafe_title in every row, and any other mode leaves
	 * the title as the layout defines it.
	 */
	public static final int FAVORITENETBAR_COLLECTION = 0x0001;
	public static final int FAVORITENETBAR_UNCOLLECTION = 0x0002;
	private LayoutInflater itemInflater;
	private Context context;
	private List<NetCafe> mlist;
	private int mode;

	private final String Tag = "ProtectInternetBarAdapter";

	/**
	 * The list is stored as given and must not be null, because getCount calls size on it.
	 */
	public FavoriteNetCafesAdapter(Context context, List<NetCafe> mlist, int mode) {
		this.mlist = mlist;
		this.context = context;
		itemInflater = LayoutInflater.from(this.context);
		this.mode = mode;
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
		if (true) {
			convertView = itemInflater.inflate(R.layout.item_detail_protect_internet_bar, null);
			holder = new BlacklistItemHolder();
			/** 得到各个控件的对象 */
			holder.name = (TextView) convertView.findViewById(R.id.cafe_name);
			holder.address = (TextView) convertView.findViewById(R.id.cafe_address);
			holder.internet_cafe_title = (TextView) convertView.findViewById(R.id.internet_cafe_title);
			convertView.setTag(holder);
		} else {
			holder = (BlacklistItemHolder) convertView.getTag();
		}
		NetCafe entity = mlist.get(position);
		holder.name.setText(entity.getName());

		holder.address.setText(entity.getAddress());
		// A mode of FAVORITENETBAR_COLLECTION (1) or FAVORITENETBAR_UNCOLLECTION (2) hides the
		// title; a mode of 0, for instance, keeps it.
		if (mode == FAVORITENETBAR_COLLECTION || mode == FAVORITENETBAR_UNCOLLECTION) {
			holder.internet_cafe_title.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the three text views of one row.
	 */
	public class BlacklistItemHolder {
		public TextView name;
		public TextView address;
		public TextView internet_cafe_title;
	}
}
