/*
 * Binds each Photo in the caller's list to one SimpleDraweeView cell, picking the image loader
 * from the photo's address. The list is held by reference, so changes the caller makes to it show
 * once notifyDataSetChanged runs.
 */
package com.fenlerio.sunflower.personCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.Photo;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;

/**
 * Photo wall grid on a member's detail page, one picture per cell. Addresses starting with
 * "http" are loaded as they are; others are paths on the image server.
 */
public class PhotoWallAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Photo> photoList;

	public PhotoWallAdapter(Context context, List<Photo> photoList) {
		this.photoList = photoList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid requests no cells.
		return photoList == null ? 0 : photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell keeps its holder in the view tag, so iv_image is looked up once per
		// inflated cell.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photo_wall, parent, false);
			holder = new ViewHolder();
			holder.mImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = photoList.get(position).getImgUrl();
		// "https" addresses also match here; a null or relative address takes the second branch.
		if (url != null && url.startsWith("http")) {
			FrescoUtils.setBitmapFromInternet(holder.mImage, url);
		} else {
			FrescoUtils.setBitmapFromYouKa(holder.mImage, url);
		}
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView mImage;
	}
}
