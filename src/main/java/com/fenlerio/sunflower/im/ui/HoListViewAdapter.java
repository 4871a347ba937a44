/*
 * Feeds one image cell per group member to a list view. getView recycles cells through a
 * ViewHolder stored as the view tag, and it loads each cell's image from the member at that
 * position.
 */
package com.fenlerio.sunflower.im.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.SimpleGroupMember;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;

/**
 * Avatars of group members for the horizontal strip on the group page. The list is kept by
 * reference, so additions and removals show after notifyDataSetChanged.
 */
public class HoListViewAdapter extends BaseAdapter {
	private List<SimpleGroupMember> memberList;
	private LayoutInflater mInflater;

	public HoListViewAdapter(Context context, List<SimpleGroupMember> memberList) {
		this.memberList = memberList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows and getItem and getView are
		// never reached.
		return memberList == null ? 0 : memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photo_wall, parent, false);
			holder = new ViewHolder();
			holder.mImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			// A recycled cell keeps its holder, so findViewById runs only once per inflated cell.
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is set on every call, so a recycled cell never keeps the previous member's
		// avatar.
		FrescoUtils.setBitmapFromYouKa(holder.mImage, memberList.get(position).getFigureUrl());
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView mImage;
	}
}
