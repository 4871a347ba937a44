/*
 * Supplies one picture view per image address for a grid, reusing a recycled cell when it is
 * already a SimpleDraweeView. A new cell is set up once with centre crop, full column width, a
 * height of 100dp and 4px padding. Each bind then only swaps the image.
 */
package com.fenlerio.sunflower.community.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.ViewTools;

import java.util.List;

/**
 * Grid of a post's pictures on the post detail page. Each cell is a centre-cropped square
 * loaded at the 160x160 size the list uses.
 */
public class DynamicGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> images;

	public DynamicGridViewAdapter(Context context, List<String> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// Reads the list passed to the constructor, so changes to that list show after
		// notifyDataSetChanged.
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleDraweeView imageView;
		if (convertView instanceof SimpleDraweeView) {
			imageView = (SimpleDraweeView) convertView;
		} else {
			imageView = new SimpleDraweeView(context);
			imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			int size = ViewTools.dip2px(context, 100);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setPadding(4, 4, 4, 4);
		}
		FrescoUtils.setLimitedBitmapFromYoka(imageView, images.get(position), "160x160");
		return imageView;
	}
}
