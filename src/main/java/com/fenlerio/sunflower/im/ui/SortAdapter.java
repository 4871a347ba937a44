package com.fenlerio.sunflower.im.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.SortModel;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;

/**
 * Member list grouped by sort letter: the first row of each letter shows the letter above it
 * (the owner row shows "群主"). The list is kept by reference.
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private LayoutInflater inflater;

	public SortAdapter(Context context, List<SortModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows another list, e.g. the filtered one.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_item_sort_member, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.sort_catalog);
			holder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.sort_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.sort_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		String letters = model.getSortLetters();
		// The letter shows on the first row of its group only.
		if (position == 0 || !letters.equals(list.get(position - 1).getSortLetters())) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letters);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(model.getName());
		FrescoUtils.setBitmapFromYouKa(holder.ivAvatar, model.getUrl());
		return convertView;
	}

	static class ViewHolder {
		TextView tvLetter;
		SimpleDraweeView ivAvatar;
		TextView tvName;
	}
}
