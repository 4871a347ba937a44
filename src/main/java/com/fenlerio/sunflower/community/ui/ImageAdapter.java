package com.fenlerio.sunflower.community.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.ViewTools;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private final String Tag = "ImageAdapter";
	/**
	 * Starts empty and, being private, changes only through the three mutators below, each of
	 * which calls notifyDataSetChanged.
	 */
	private List<String> images = new ArrayList<String>();
	private Context context;
	private LayoutInflater inflat;
	
	public ImageAdapter(Context context) {
		this.context = context;
		inflat = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addImage(String url) {
		images.add(url);
		notifyDataSetChanged();
	}

	/**
	 * Takes a list position. Like changeImage, it throws IndexOutOfBoundsException for a position
	 * outside the list.
	 */
	public void deleteImage(int position) {
		images.remove(position);
		notifyDataSetChanged();
	}

	public void changeImage(int position, String url) {
		images.set(position, url);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is created on each call, so convertView is never reused.
		SimpleDraweeView imageView = new SimpleDraweeView(context);
		//设置圆角
		final GenericDraweeHierarchy roundedHierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).build();
		// The 10dp corner radius and 80dp size are converted to pixels for the screen density by
		// dip2px.
		roundedHierarchy.setRoundingParams(new RoundingParams().setCornersRadius(ViewTools.dip2px(context, 10)));
		imageView.setHierarchy(roundedHierarchy);
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new AbsListView.LayoutParams(ViewTools.dip2px(context, 80), ViewTools.dip2px(context, 80)));
		imageView.setPadding(4, 4, 4, 4);
		String urlString = images.get(position);
		if (urlString.startsWith("file") || urlString.startsWith("content")) {
			FrescoUtils.setBitmapNeedCompress(context, imageView, urlString);
		} else {
			FrescoUtils.setBitmapNeedCompress(context, imageView, "file://" + urlString);
		}
		return imageView;
	}

	class PhotoWallHolder {
		public SimpleDraweeView imageView;
	}
}
