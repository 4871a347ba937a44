/*
 * Shows groups in ListView rows, each with a picture, name, distance, an active/total member count
 * and a game icon. The list is untyped: getView binds a row only when the constructor's type is
 * BriefType_Group, and prepareGroupView then casts each element to Group. Every getView call
 * inflates a new row. setMlist swaps the list without refreshing, so the ListView only sees new
 * data after notifyDataSetChanged.
 */
package com.fenlerio.sunflower.im.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

/**
 * Team附近的组队，群组list数据显示Adapter
 */
public class NearByGroupAdapter extends BaseAdapter {

	private final String Tag="NearByGroupAdapter";

	public static final int BriefType_NearbyPlayer = 0;

	public static final int BriefType_Group = 1;

	public static final int BriefType_Blacklist = 2;

	private int type;

	private LayoutInflater itemInflater;

	private Context context;

	private List<?> mlist;

	public List<?> getMlist() {
		return mlist;
	}

	public void setMlist(List<?> mlist) {
		this.mlist = mlist;
	}

	public NearByGroupAdapter(Context context, List<?> mlist, int type) {
		super();
		this.mlist = mlist;
		this.type = type;
		this.context = context;
		itemInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// The list must be non-null, as set by the constructor or setMlist; getCount has no null
		// check.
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
		// 每次都重新展开item，不复用convertView
		if (true) {
			convertView = itemInflater.inflate(
					R.layout.item_nearby_group, null);

			holder = new BlacklistItemHolder();

			holder.photo = (SimpleDraweeView) convertView
					.findViewById(R.id.item_nearby_blacklist_img);
			
			holder.name = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_title);
			holder.icon = (ImageView)convertView
					.findViewById(R.id.item_nearby_group_game_icon);

			holder.distance = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_distance);
			
			holder.memberInGroup = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_group_member);

			convertView.setTag(holder);

		} else {
			holder = (BlacklistItemHolder) convertView.getTag();
		}
		
		// For any type other than BriefType_Group, the freshly inflated row is returned without
		// data, showing the layout's defaults.
		switch (type) {
		case BriefType_Group:
			prepareGroupView(position, holder);
			break;
		}

		return convertView;
	}

	public void prepareGroupView(int position, BlacklistItemHolder holder) {

		Group group = (Group) mlist.get(position);
		
		String urString = group.getGroupImageURL();
		if (null != urString && 0 != urString.length()) {
			FrescoUtils.setBitmapFromYouKa(holder.photo,group.getGroupImageURL());
		} else {
			FrescoUtils.setBitmapFromInternet(holder.photo,"res:///2130837677");
		}
		// Name and distance are set only when non-empty; since rows are never reused, the layout
		// defaults stay otherwise.
		if(null != group.getGroupName() && !group.getGroupName().equals("")) {
			YKLog.e("NearByGroupAdapter", "140 enter-- getGameName");
			holder.name.setText(group.getGroupName());
		}
		if(null != group.getDistance() && !group.getDistance().equals("")) {
			holder.distance.setText(group.getDistance()+"km");
		}
		
		// Shown as active over total members; for example, 3 active out of 10 members gives
		// "3/10".
		holder.memberInGroup.setText(group.getActiveNum()+"/"+group.getMemberNum());
		
		if(!"".equals(group.getGameName())){
			// The game name holds a numeric code: 1, 2 and 3 map to their game icons, and any
			// other number maps to the default picture. An empty string leaves the layout's icon.
			switch (Integer.valueOf(group.getGameName())) {
			case 1:
				holder.icon.setImageResource(R.drawable.icon_lol);
				break;
			case 2:
				holder.icon.setImageResource(R.drawable.icon_doat2);
				break;
			case 3:
				holder.icon.setImageResource(R.drawable.icon_wow);
				break;
			default:
				holder.icon.setImageResource(R.drawable.default_photo);
				break;
			}
		}
	}

	/**
	 * Holds one row's views. It is an inner, non-static class, so each instance keeps a reference
	 * to its adapter.
	 */
	public class BlacklistItemHolder {
		/**
		 * 群组图像
		 */
		public SimpleDraweeView photo;

		/**
		 * 群名称
		 */
		public TextView name;

		/**
		 * 距离
		 */
		public TextView distance;
		
		/**
		 * 群游戏图标
		 */
		public ImageView icon;
		
		/**
		 * 群人数信息
		 */
		public TextView memberInGroup;
	}

}
