/*
 * Lists groups and marks the ones created by the user whose id is given to the constructor. Mode 0
 * uses the item_detail_group layout, and mode 1 uses item_group, which also shows distance, game
 * name and an active/total member count. Each getView inflates a row and fills a
 * BlacklistItemHolder. It then compares the group's creator id with that user id. setMlist
 * replaces the backing list, and getCount treats a null list as empty.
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
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

public class DetailsJoinGroupAdapter extends BaseAdapter {
	private LayoutInflater itemInflater;
	private Context context;
	private List<Group> mlist;
	private int mode;

	private String uId;

	private final String Tag = "JoinGroupAdapter";

	/**
	 * usrId must not be null, because getView calls equals on it for every row; mode decides both
	 * the layout and which extra fields are looked up.
	 */
	public DetailsJoinGroupAdapter(Context context, List<Group> group, int mode,String usrId) {
		this.mlist = group;
		this.context = context;
		itemInflater = LayoutInflater.from(this.context);
		this.mode = mode;
		uId = usrId;
		if (mlist != null)
			YKLog.e(Tag, "60 " + mlist.toString());
	}

	public void setMlist(List<Group> mlist) {
		this.mlist = mlist;
	}

	@Override
	public int getCount() {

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
		if (true) {
			if (mode == 0) {
				convertView = itemInflater.inflate(R.layout.item_detail_group, null);
			} else {
				convertView = itemInflater.inflate(R.layout.item_group, null);
			}
			holder = new BlacklistItemHolder();
			holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.img_group);

			holder.name = (TextView) convertView.findViewById(R.id.group_name);

			holder.role = (TextView) convertView.findViewById(R.id.role_in_group);
			
			holder.group_title = (TextView) convertView.findViewById(R.id.group_title);

			// These three views are looked up only in mode 1, so in mode 0 the fields stay null,
			// and each later use of them is guarded by the same mode check.
			if (mode == 1) {
				holder.distance = (TextView) convertView.findViewById(R.id.group_distance);

				holder.gameName = (TextView) convertView.findViewById(R.id.group_game_name);

				holder.memberInGroupNum = (TextView) convertView.findViewById(R.id.group_member_num);
			}

			convertView.setTag(holder);
		} else {
			holder = (BlacklistItemHolder) convertView.getTag();
		}

		Group entity = mlist.get(position);
		YKLog.e(Tag, "113 " + mlist.toString());
		YKLog.e(Tag, "115 " + entity.toString());
		context.getResources().getDrawable(R.drawable.default_group_frame);

		FrescoUtils.setBitmapFromYouKa(holder.photo, entity.getGroupImageURL());
		holder.name.setText(entity.getGroupName());

		// For a group the user created, the role text reads 群主 and, in mode 1, the distance is
		// hidden; for other groups the role text is cleared.
		if (uId.equals(entity.getCreatorId())) {
			holder.role.setText("群主");
			if (mode == 1) {
				holder.distance.setVisibility(View.GONE);
			}
		} else {
			holder.role.setText("");
		}

		if (mode == 1) {
			// The distance gets a km suffix; for example, 2.5 becomes "2.5km".
			holder.distance.setText(entity.getDistance() + "km");

			holder.gameName.setText(entity.getGameName());

			// Shows active over total members; for example, 3 active members out of 20 give
			// "3/20".
			holder.memberInGroupNum.setText(entity.getActiveNum() + "" + "/" + entity.getMemberNum());
		}
		return convertView;
	}

	/**
	 * Per-row view cache; in mode 0, distance, gameName and memberInGroupNum stay null, and
	 * group_title is looked up but not written by this adapter.
	 */
	public class BlacklistItemHolder {
		public SimpleDraweeView photo;
		public TextView name;
		public TextView role;
		public TextView distance;
		public TextView gameName;
		public TextView memberInGroupNum;
		
		public TextView group_title;//我创建的/已加入的群组
	}
}
