package com.fenlerio.sunflower.searchMatch.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.Friend;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;

/**
 * Friends to invite into a match room: avatar, nickname and a tick (R.id.cb_select) that is
 * VISIBLE for an invited friend and INVISIBLE otherwise. The screen toggles the tick itself when
 * a row is tapped.
 */
public class FriendsListViewAdapter extends BaseAdapter {
	private List<Friend> friends;
	private LayoutInflater inflater;

	public FriendsListViewAdapter(Context context, List<Friend> friends) {
		this.friends = friends;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searchmatch_invite_friend_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.friend_avatar);
			holder.nickName = (TextView) convertView.findViewById(R.id.friend_nickname);
			holder.select = convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friend friend = friends.get(position);
		FrescoUtils.setBitmapFromYouKa(holder.avatar, friend.getAvatar());
		holder.nickName.setText(friend.getNickName());
		holder.select.setVisibility(friend.isInvited() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView avatar;
		TextView nickName;
		View select;
	}
}
