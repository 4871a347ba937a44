/*
 * Supplies an AdapterView with rows for groups, blacklisted players or nearby players, all drawn
 * from one shared item layout. The type given at construction or through setType picks which
 * prepare method fills a row. mlist must hold Group objects for the group type and NearbyPlayer
 * objects for the other two, since each prepare method casts its item. getView inflates a new row
 * and holder on every call, then delegates to the prepare method, which uses setGenderBg to turn a
 * numeric gender into an icon and background.
 */
package com.fenlerio.sunflower.im.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.entity.NearbyPlayer;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

/**
 * 
 * 功     能:群组、黑名单、附近玩家的简要列表Adapter
 */
public class BriefListAdapter extends BaseAdapter {

	private final String Tag = "BriefListAdapter";// 类名

	/**
	 * Values for type; any other value leaves the inflated row unfilled.
	 */
	public static final int BriefType_Group = 1;
	public static final int BriefType_Blacklist = 2;
	public static final int BriefType_NearbyPlayer = 3;
	
	
	private int type;

	private Context context;
	private LayoutInflater itemInflater;
	/**
	 * Wildcard list so one adapter can hold either entity kind; it must not be null, because
	 * getCount calls size on it. setMlist does not refresh the view by itself, so callers still
	 * need notifyDataSetChanged.
	 */
	private List<?> mlist;

	public List<?> getMlist() {
		return mlist;
	}

	public void setMlist(List<?> mlist) {
		this.mlist = mlist;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BriefListAdapter(Context context, List<?> list, int type) {
		super();
		this.mlist = list;
		this.type = type;
		this.context = context;
		this.itemInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return arg0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BlacklistItemHolder holder = null;
		// 每次都重新创建条目视图，不复用convertView
		if (true) {
			convertView = itemInflater.inflate(R.layout.item_nearby_blacklist, null);
			holder = new BlacklistItemHolder();
			holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.item_nearby_blacklist_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_nearby_blacklist_title);
			holder.distance = (TextView) convertView.findViewById(R.id.item_nearby_blacklist_distance);
			holder.time = (TextView) convertView.findViewById(R.id.item_nearby_blacklist_time);
			holder.age = (TextView) convertView.findViewById(R.id.item_nearby_blacklist_age);
			holder.sex = (ImageView) convertView.findViewById(R.id.item_nearby_blacklist_sex);
			holder.genderSexLayout=(LinearLayout) convertView.findViewById(R.id.gender_age_lay_out);
			convertView.setTag(holder);
		} else {
			holder = (BlacklistItemHolder) convertView.getTag();
		}
		// Because the row was just inflated, any view a prepare method leaves untouched shows the
		// layout's default content, never a previous item's data.
		switch (type) {
		case BriefType_Blacklist:
			prepareBlacklistView(position, holder);
			break;
		case BriefType_NearbyPlayer:
			prepareNearbyPlayerView(position, holder);
			break;
		case BriefType_Group:
			prepareGroupView(position, holder);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Fills a nearby-player row. The name shows the nickname, or "ID:" plus userNo when the
	 * nickname is missing. A distance of 1.2 shows as 1.2km, and the online time is followed by
	 * "|". A null distance or time is shown as empty.
	 */
	public void prepareNearbyPlayerView(int position,
			BlacklistItemHolder holder) {
		final NearbyPlayer entity = (NearbyPlayer) mlist.get(position);
		YKLog.e(Tag, "119" + entity.toString());
		FrescoUtils.setBitmapFromYouKa(holder.photo,
				entity.getThmPhotoURL());
		String nickName = entity.getNickname();
		if (nickName == null || nickName.isEmpty()) {
			holder.name.setText("ID:" + entity.getUserNo());
		} else {
			holder.name.setText(entity.getNickname());
		}
		if (entity.getDistance() == null) {
			holder.distance.setText("");
		} else {
			holder.distance.setText(entity.getDistance() + "km");
		}
		if (entity.getOnLineTime() == null) {
			holder.time.setText("");
		} else {
			holder.time.setText(entity.getOnLineTime() + "|");
		}

		// A non-empty gender must be a numeric string; an empty or missing one is treated as 0.
		if(entity.getGender()!=null && !"".equals(entity.getGender())){
			setGenderBg(Integer.valueOf(entity.getGender()), holder);
		}else{
			setGenderBg(0, holder);
		}
		
		// Only an exactly empty string is mapped to blank here; any other age text is shown as
		// given.
		if (!"".equals(entity.getAge())) {
			holder.age.setText((entity.getAge()));
		}else{
			holder.age.setText("");
		}
	}

	/**
	 * Fills a group row only when the group has an image URL. The time view shows active and total
	 * members, so 3 active out of 20 reads 3/20. Unlike nearby players, the distance is shown
	 * without a unit.
	 */
	public void prepareGroupView(int position, BlacklistItemHolder holder) {
		final Group entity = (Group) mlist.get(position);
		if ((entity.getGroupImageURL() == null)
				|| (entity.getGroupImageURL().equals(""))) {
			// 没有群组头像时不填充条目
		} else {
			FrescoUtils.setBitmapFromYouKa(holder.photo,
					entity.getGroupImageURL());
			holder.name.setText(entity.getGroupName());
			if (entity.getDistance() == null) {
				holder.distance.setText("");
			} else {
				holder.distance.setText(entity.getDistance());
			}
			holder.time.setText(entity.getActiveNum() + "/"
					+ entity.getMemberNum());
		}
	}

	/**
	 * Works like the nearby-player row, except that the age view shows the birthday and distance
	 * and online time have no suffixes. Rows without a thumbnail URL are left at the layout
	 * defaults.
	 */
	public void prepareBlacklistView(int position, BlacklistItemHolder holder) {
		final NearbyPlayer entity = (NearbyPlayer) mlist.get(position);
		if ((entity.getThmPhotoURL() == null)
				|| (entity.getThmPhotoURL().equals(""))) {
			// 没有头像时不填充条目
		} else {

			FrescoUtils.setBitmapFromYouKa(holder.photo,
					entity.getThmPhotoURL());

			String nickName = entity.getNickname();
			if (nickName == null || nickName.isEmpty()) {
				holder.name.setText("ID:" + entity.getUserNo());
			} else {
				holder.name.setText(entity.getNickname());
			}
			holder.age.setText(entity.getBirthday());
			if (entity.getDistance() == null) {
				holder.distance.setText("");
			} else {

				holder.distance.setText(entity.getDistance());
			}
			// A non-empty gender must be a numeric string; an empty or missing one is treated as 0.
			if (entity.getGender() == null || "".equals(entity.getGender())) {
				setGenderBg(0, holder);
			} else {
				setGenderBg(Integer.valueOf(entity.getGender()), holder);
			}

			if (entity.getOnLineTime() == null) {
				holder.time.setText("");
			} else {
				holder.time.setText(entity.getOnLineTime());
			}

		}
	}
	
	
	/**
	 * 设置性别背景和图片
	 * @param gender
	 * @param holder
	 */
	public void setGenderBg(int gender,BlacklistItemHolder holder){
		// Gender 1 selects the male icon and background, and 2 selects the female ones. Every
		// other value, including the 0 used for missing genders, falls into the last branch and
		// also gets the female drawables.
		if(1 == gender){
			holder.sex.setImageResource(R.drawable.male);
			holder.genderSexLayout.setBackgroundResource(R.drawable.male_bg);
		}else if(2 == gender){
			holder.sex.setImageResource(R.drawable.female);
			holder.genderSexLayout.setBackgroundResource(R.drawable.female_bg);
		}else{
			holder.sex.setImageResource(R.drawable.female);
			holder.genderSexLayout.setBackgroundResource(R.drawable.female_bg);
		}
	}
	/**
	 * Inner holder for the views of one row, stored as that row's tag so its fields can be filled
	 * by the prepare methods.
	 */
	public class BlacklistItemHolder {
		public SimpleDraweeView photo;
		public TextView name;
		public TextView distance;
		public TextView time;
		public TextView age;
		public ImageView sex;
		public LinearLayout genderSexLayout;
	}
}
