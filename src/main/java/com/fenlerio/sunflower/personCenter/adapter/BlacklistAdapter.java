/*
 * Shows members as rows with avatar, nickname, age and a gender icon on a gender-coloured
 * background. getView inflates item_nearby_blacklist and hides the distance and time fields. It
 * fills the row from the NearbyOrBlackList at that position and passes the sex value to
 * setGenderBg. setMlist swaps the backing list, and getCount, getItem and getView all read
 * whichever list is current, so the caller needs to notify the adapter after a swap.
 */
package com.fenlerio.sunflower.personCenter.adapter;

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
import com.fenlerio.sunflower.im.entity.NearbyOrBlackList;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter {
	private LayoutInflater itemInflater;
	private Context context;
	private List<NearbyOrBlackList> mlist;
	public List<NearbyOrBlackList> getMlist() {
		return mlist;
	}

	public void setMlist(List<NearbyOrBlackList> mlist) {
		this.mlist = mlist;
	}

	private final String Tag = "BlacklistAdapter";
	/**
	 * The list must not be null, because it is logged through toString here and sized in getCount.
	 */
	public BlacklistAdapter(Context context, List<NearbyOrBlackList> mlist) {
		this.mlist = mlist;
		YKLog.d(Tag, "47  "+mlist.toString());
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
			convertView = itemInflater.inflate(R.layout.item_nearby_blacklist, null);
			holder = new BlacklistItemHolder();
			/** 得到各个控件的对象 */

			holder.photo = (SimpleDraweeView) convertView
					.findViewById(R.id.item_nearby_blacklist_img);
			
			holder.name = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_title);
			
			holder.distance = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_distance);
			// Distance and time exist in the shared item layout but are hidden in every row this
			// adapter builds.
			holder.distance.setVisibility(View.GONE);
			
			holder.time = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_time);
			holder.time.setVisibility(View.GONE);
			
			holder.age = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_age);

			holder.sex = (ImageView) convertView.findViewById(R.id.item_nearby_blacklist_sex);

			
			convertView.setTag(holder);
			
			// Looking this view up after setTag is fine, because the tag holds the same holder
			// object and so sees the field once it is set.
			holder.genderSexLayout = (LinearLayout) convertView.findViewById(R.id.gender_age_lay_out);
		} else {
			holder = (BlacklistItemHolder) convertView.getTag();
		}

		NearbyOrBlackList entity = mlist.get(position);
		
		holder.photo.setTag(entity.getMemberImageUrl());
		context.getResources().getDrawable(
				R.drawable.ic_launcher);
		
		FrescoUtils.setBitmapFromYouKa(holder.photo,
				entity.getMemberImageUrl());
		holder.name.setText(entity.getMemberNickName());
		holder.age.setText(entity.getMemberAge());
		// The sex value arrives as a string; Integer.valueOf throws NumberFormatException for
		// null, empty or non-numeric values.
		setGenderBg(Integer.valueOf(entity.getMemberSex()), holder);
        return convertView;
	}

	 /**
     * Set background color with different Gender.
     *
     * @param genderId the gender type
     */
    public void setGenderBg(int genderId, BlacklistItemHolder viewHolder) {
        if (1 == genderId) {
            viewHolder.sex.setImageResource(R.drawable.male);
            viewHolder.genderSexLayout.setBackgroundResource(R.drawable.male_bg);
        } else if(2 == genderId){
            viewHolder.sex.setImageResource(R.drawable.female);
            viewHolder.genderSexLayout.setBackgroundResource(R.drawable.female_bg);
        }else{
        	viewHolder.sex.setImageResource(R.drawable.female);
        	viewHolder.genderSexLayout.setBackgroundResource(R.drawable.female_bg);
        }
    }


	/**
	 * Holds the looked-up child views of one row; distance and time are kept here only so that
	 * they can be hidden.
	 */
	public class BlacklistItemHolder {
		public SimpleDraweeView photo;
		public TextView name;
		public TextView age;
		public ImageView sex;
		public TextView distance;
		public TextView time;

		public LinearLayout genderSexLayout;
	}
}
