/*
 * Feeds photo thumbnails to a horizontal list and loads each one from the web or from a local
 * file, depending on its URL. getView reuses a recycled row's ViewHolder when one is passed and
 * picks the image source from the Photo at that position. In mode 1, it applies photo-wall rules:
 * positions 9 and above get no view, and the last item of a list of up to nine becomes the add
 * button. Position 8 is hidden in every mode.
 */
package com.fenlerio.sunflower.personCenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.Photo;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

/**
 * 
 * @ClassName: HorizontalListViewAdapter
 * @Description: 图片墙适配器
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Photo> photoList;
	private String Tag = "HorizontalListViewAdapter";

	private int mode = 0;// mode为1时是由我图片墙适配过来的adapter

	/**
	 * The list is logged through toString here, so it must not be null at construction, even
	 * though getCount tolerates a null list.
	 */
	public HorizontalListViewAdapter(Context context, List<Photo> photoList, int mode) {
		this.mContext = context;
		this.photoList = photoList;
		mInflater = LayoutInflater.from(mContext);
		this.mode = mode;
		YKLog.i(Tag, "" + photoList.toString());
	}

	@Override
	public int getCount() {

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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// In mode 1, positions 9 and above produce no view at all.
		if (mode == 1 && position >= 9) {
			return null;
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_photo_wall, null);
			holder.mImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Photo entity = photoList.get(position);
		//判断传递进来的图片是什么来源，网络or本地
	
		YKLog.d(Tag, "position=" + position + "; url=" + entity.getImgUrl());

		// A null or empty URL clears the image.
		if (entity.getImgUrl() != null && !entity.getImgUrl().equals("")) {
			if(entity.getImgUrl().startsWith("http")){
				FrescoUtils.setBitmapFromInternet(holder.mImage, entity.getImgUrl());
			}else{
				FrescoUtils.setBitmapNeedCompress(mContext, holder.mImage, "file://"+entity.getImgUrl());
			}
		} else {
			holder.mImage.setImageURI((Uri) null);
		}

		// In mode 1 with at most nine items, the last item shows photo_wall_add over the image
		// just loaded; with 4 items, that is position 3.
		if (mode == 1 && getCount() <= 9) { // 源是我图片墙传来的适配器

			if (position == getCount() - 1) {
				holder.mImage.setImageResource(R.drawable.photo_wall_add);
			}

		}

		// Every position other than 8 is made visible again, so a recycled row that was hidden at
		// position 8 shows up when it is reused elsewhere.
		if (position == 8) {
			holder.mImage.setVisibility(View.GONE);
		} else {
			holder.mImage.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the single image view of a row, reached through the row's tag.
	 */
	public class ViewHolder {
		private SimpleDraweeView mImage;
	}
}
