/*
 * Shows orders stored as string maps, one row per map, each with a picture, name, schedule and
 * time. getView inflates item_order_list and reads the keys url, name, time and schecule from the
 * map at that position. It writes those values into the row, and any missing key yields null from
 * the map.
 */
package com.fenlerio.sunflower.personCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {
	private LayoutInflater itemInflater;
	private Context context;
	private List<Map<String, String>> mlist;

	private final String Tag = "BlacklistAdapter";
	/**
	 * The list is stored as given and must not be null, because getCount calls size on it.
	 */
	public OrderListAdapter(Context context, List<Map<String, String>> mlist) {
		this.mlist = mlist;
		this.context = context;
		itemInflater = LayoutInflater.from(this.context);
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
			convertView = itemInflater.inflate(R.layout.item_order_list, null);
			holder = new BlacklistItemHolder();
			/** 得到各个控件的对象 */

			holder.photo = (SimpleDraweeView) convertView
					.findViewById(R.id.item_order_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_order_name);
			holder.schecule = (TextView) convertView
					.findViewById(R.id.item_order_schedule);
			holder.time = (TextView) convertView.findViewById(R.id.item_roder_time);
			
			convertView.setTag(holder);
		} else {
			holder = (BlacklistItemHolder) convertView.getTag();
		}

		Map<String, String> entity = mlist.get(position);
		// The image view is tagged with the same URL that is then handed to the image loader.
		holder.photo.setTag(entity.get("url"));
		context.getResources().getDrawable(
				R.drawable.ic_launcher);
		
		String tmpImageUrl = entity.get("url");
		FrescoUtils.setBitmapFromYouKa(holder.photo,
				tmpImageUrl);
		holder.name.setText(entity.get("name"));
		holder.time.setText(entity.get("time"));
		// The schedule text comes from the key spelled schecule; a map without that key gives
		// null, which setText shows as empty text.
		holder.schecule.setText(entity.get("schecule"));
        return convertView;
     
	}

	/**
	 * Caches the image and three text views of one row.
	 */
	public class BlacklistItemHolder {
		public SimpleDraweeView photo;
		public TextView name;
		public TextView time;
		public TextView schecule;
	}
}
