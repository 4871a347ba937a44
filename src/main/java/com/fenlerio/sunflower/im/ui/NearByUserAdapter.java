/*
 * Shows nearby players in ListView rows with a photo, name, distance, online time, age and a
 * gender badge. getView reuses recycled rows through the BlacklistItemHolder on the view tag and
 * rebinds every field each time, so text from the previous player does not remain. A null list
 * counts as empty. setMlist swaps the list without refreshing, so notifyDataSetChanged has to
 * follow it.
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
import com.fenlerio.sunflower.im.entity.NearbyPlayer;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;

/**
 * Team附近玩家list
 */
public class NearByUserAdapter extends BaseAdapter {

	private final String Tag="NearByUserAdapter";
	private LayoutInflater itemInflater;

	private Context context;

	private List<NearbyPlayer> mlist;

	public List<NearbyPlayer> getMlist() {
		return mlist;
	}

	public void setMlist(List<NearbyPlayer> mlist) {
		this.mlist = mlist;
	}

	public NearByUserAdapter(Context context, List<NearbyPlayer> mlist) {
		super();
		this.mlist = mlist;
		this.context = context;
		itemInflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public void notifyDataSetChanged(){  
	    // Only delegates; calling it after setMlist redraws the rows from the new list.
	    super.notifyDataSetChanged();  
	} 

	@Override
	public int getCount() {
		// A null list yields 0 rows, so getItem and getView are never reached before data is set.
		return mlist == null ? 0 : mlist.size();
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
		// Each row view is inflated once; later calls read the cached holder from its tag.
		if (null == convertView) {
			convertView = itemInflater.inflate(
					R.layout.item_nearby_blacklist, null);

			holder = new BlacklistItemHolder();

			holder.photo = (SimpleDraweeView) convertView
					.findViewById(R.id.item_nearby_blacklist_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_title);

			holder.distance = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_distance);
			
			holder.time = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_time);
			
			holder.age = (TextView) convertView
					.findViewById(R.id.item_nearby_blacklist_age);
			
			holder.sex = (ImageView) convertView
					.findViewById(R.id.item_nearby_blacklist_sex);
			holder.genderSexLayout = (LinearLayout) convertView
					.findViewById(R.id.gender_age_lay_out);

			convertView.setTag(holder);

		} else {
			holder = (BlacklistItemHolder) convertView.getTag();
		}

		NearbyPlayer player = mlist.get(position);
		
		if(null != player.getThmPhotoURL() && !player.getThmPhotoURL().equals("")){
            FrescoUtils.setBitmapFromYouKa(holder.photo,player.getThmPhotoURL());
        } else {
            FrescoUtils.setBitmapFromInternet(holder.photo,"res:///2130837685");
        }
		
		String nickname = player.getNickname();
		// A player with no nickname is shown by number; user number 1024, for example, gives
		// "ID:1024".
		if(nickname == null || nickname.isEmpty()) {
			holder.name.setText("ID:"+player.getUserNo());
		} else {
			holder.name.setText(player.getNickname());
		}
		
		// Missing values are cleared rather than skipped, since a recycled row still holds the
		// previous player's text.
		if(null == player.getDistance()) {
			holder.distance.setText("");
		} else {
			holder.distance.setText(player.getDistance()+"km");
		}
		
		if(null == player.getOnLineTime()) {
			holder.time.setText("");
		} else {
			holder.time.setText(player.getOnLineTime()+"|");
		}
		
		// Gender is parsed as a decimal string; an empty string is passed on as 0, which
		// setGenderBg treats like any other unknown code.
		if(!"".equals(player.getGender())){
			setGenderBg(Integer.valueOf(player.getGender()),holder);
		}else{
			setGenderBg(0,holder);
		}
		
		
		// The age is always written, even when empty, so that a reused row never shows a stale
		// age.
		if(!"".equals(player.getAge())) {
			holder.age.setText(player.getAge());
		} else {
			holder.age.setText("");
		}
		return convertView;
	}
	
	//获取sex图标，布局背景
	public void setGenderBg(int sex,BlacklistItemHolder holder){
		// Code 1 selects the male icon and background, and code 2 the female ones.
		if(1 == sex){
			holder.sex.setImageResource(R.drawable.male);
			holder.genderSexLayout.setBackgroundResource(R.drawable.male_bg);
		}else if(2 == sex){
			holder.sex.setImageResource(R.drawable.female);
			holder.genderSexLayout.setBackgroundResource(R.drawable.female_bg);
		}else{	//其余情况设置为：女
			holder.sex.setImageResource(R.drawable.female);
			holder.genderSexLayout.setBackgroundResource(R.drawable.female_bg);
		}
	}

	/**
	 * Static, so it holds no reference to the adapter; its fields are filled once per inflated row
	 * and read back through the view tag.
	 */
	static class BlacklistItemHolder {
		/**
		 * 用户头像
		 */
		public SimpleDraweeView photo;

		/**
		 * 用户昵称
		 */
		public TextView name;

		/**
		 * 与用户的距离
		 */
		public TextView distance;
		
		/**
		 * 在线时长
		 */
		public TextView time;
		
		/**
		 * 年龄
		 */
		public TextView age;
		
		/**
		 * 性别命图标
		 */
		public ImageView sex;
		
		/**
		 * 性别背景
		 */
		public LinearLayout genderSexLayout;
	}

}
