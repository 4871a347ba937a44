/*
 * Binds a list of MatchStat records to rows showing a hero icon, mode, result text and time. The
 * icon goes through FrescoUtils, either as a path built from part of the icon address or as the
 * full address. The result text is recolored by its value, and rows that match none of the listed
 * results get back the color the layout gave them.
 */
package com.fenlerio.sunflower.searchMatch.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.MatchStat;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;

public class LOLRoleStateAdapter extends BaseAdapter {

	private List<com.fenlerio.sunflower.searchMatch.entity.MatchStat> mlist;
	private Context context;
	private LayoutInflater inflater;
	private Drawable defaultPhoto;
	/**
	 * Text colors of the result view as the layout defines them, captured only when a new row is
	 * inflated and used to reset rows whose result has no color of its own.
	 */
	private ColorStateList defaultResultColor;

	public LOLRoleStateAdapter(
		List<com.fenlerio.sunflower.searchMatch.entity.MatchStat> list,
		Context context) {
		mlist = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		defaultPhoto = context.getResources().getDrawable(
			R.drawable.default_photo);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mode_match, null);
			// Read right after inflation, before any setTextColor, so it holds the layout's color
			// and not one left on a recycled row by an earlier binding.
			defaultResultColor = ((TextView) convertView
				.findViewById(R.id.hero_result)).getTextColors();
		}
		MatchStat entity = mlist.get(position);
		SimpleDraweeView img = (SimpleDraweeView) convertView
			.findViewById(R.id.hero_img);
		TextView mode = (TextView) convertView.findViewById(R.id.hero_mode);
		TextView result = (TextView) convertView.findViewById(R.id.hero_result);
		TextView time = (TextView) convertView.findViewById(R.id.hero_time);

		// 从头像地址中取出英雄名部分，拼成本地资源路径后加载
		String imgUrl =
			entity.getHero().getIcon();
		String urlString = null;
		// The piece runs from the last "/" (kept) up to the first "_" after it, so "a/b/Ashe_2.jpg"
		// gives "/Ashe". Without a "/" followed later by a "_", the full icon address is loaded
		// instead.
		if (imgUrl.contains("/") && imgUrl.contains("_")) {
			int i = imgUrl.lastIndexOf("/");
			int j = imgUrl.indexOf("_", i);
			if (j > i) {
				urlString = imgUrl.substring(i, j);
			}
		}
		if (urlString != null) {
			FrescoUtils.setBitmapFromYouKa(img,
				"/icons/lol/champion/" + urlString + ".png");
		} else {
			FrescoUtils.setBitmapFromInternet(img, entity.getHero().getIcon());
		}

		mode.setText(entity.getMode());
		result.setText(entity.getResult());
		// Only these three exact result strings set a color. Any other result uses the layout's
		// default color.
		if ("胜利".equals(entity.getResult())) {
			result.setTextColor(context.getResources().getColor(
				R.color.role_win_color));
		} else if ("失败".equals(entity.getResult())) {
			result.setTextColor(context.getResources().getColor(
				R.color.role_lose_color));
		} else if ("逃跑".equals(entity.getResult())) {
			result.setTextColor(context.getResources().getColor(
				R.color.conp_trade_out_color));
		} else {
			// Recycled rows keep the last color set on them, so without this branch a row reused
			// from a win or loss would keep that color for another result.
			result.setTextColor(defaultResultColor);
		}
		time.setText(entity.getTime());
		return convertView;
	}
}
