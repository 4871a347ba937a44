/*
 * Renders the hot list as grid cells, one per entry of a rows list it shares with the
 * YokaListAdapter that creates it. Each cell shows the avatar with a gender-preference
 * placeholder, a rank badge for the first three positions, the nickname, hot score, order count
 * and up to three game icons filtered by sortGame. Tapping the avatar opens the person details
 * screen. Tapping the order button opens CreatOrderActivity unless the entry is the signed-in
 * member. Both paths report a "yoka" event with a type and the app duration, and the context must
 * be an Activity because the avatar listener casts it.
 */
package com.fenlerio.sunflower.yoka.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.activity.CreatOrderActivity;
import com.fenlerio.sunflower.yoka.entity.YokaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YokaListGridViewAdapter extends BaseAdapter {
	public static String Tag = "YokaListGridViewAdapter";
	public static final int HOT_YOKA = 1;
	public static final int NEARBY_YOKA = 2;
	private Context context;
	private List<YokaInfo.Rows> list;
	private LayoutInflater itemInflater;
	private int genderType;
	/**
	 * Only replaces the reference; the grid shows the new list after notifyDataSetChanged.
	 */
	public void setList(List<YokaInfo.Rows> list) {
		this.list = list;
	}

	public YokaListGridViewAdapter(Context context, List<YokaInfo.Rows> list, int genderType) {
		super();
		this.context = context;
		this.list = list;
		this.genderType = genderType;
		itemInflater = LayoutInflater.from(context);
		// list is dereferenced for logging, so the constructor needs a non-null list even though
		// getCount tolerates null.
		YKLog.e(Tag, "30" + list.toString());
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = itemInflater.inflate(R.layout.item_yoka_hot_grid, null);
			holder.yoka_image = (SimpleDraweeView) convertView.findViewById(R.id.yoka_img_show);
			holder.rank = (ImageView) convertView.findViewById(R.id.yoka_rank);
			holder.appointment = (ImageView) convertView.findViewById(R.id.yoka_yue);
			holder.nickname = (TextView) convertView.findViewById(R.id.yoka_hot_nickname);
			holder.hot_num = (TextView) convertView.findViewById(R.id.yoka_hot_num);
			holder.scheule = (TextView) convertView.findViewById(R.id.yoka_schuele_num);
			holder.game = (ImageView) convertView.findViewById(R.id.yoka_hot_game);
			holder.game2 = (ImageView) convertView.findViewById(R.id.yoka_hot_game_2);
			holder.game3 = (ImageView) convertView.findViewById(R.id.yoka_hot_game_3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The extra icon slots are hidden and texts cleared so a recycled cell drops the previous
		// entry's values. The first slot stays visible, and clearing its drawable leaves it empty
		// when the entry has no known games.
		holder.game2.setVisibility(View.GONE);
		holder.game3.setVisibility(View.GONE);
		holder.game.setImageDrawable(null);
		holder.nickname.setText("");
		holder.hot_num.setText("");
		holder.scheule.setText("");
		final YokaInfo.Rows entity = list.get(position);
		// A null entry skips all binding and makes getView return null instead of the cell.
		if (entity == null) {
			convertView = null;
		} else {
			GenericDraweeHierarchyBuilder builder1 = new GenericDraweeHierarchyBuilder(context.getResources());
			GenericDraweeHierarchy hierarchy1 = builder1.build();
			holder.yoka_image.setHierarchy(hierarchy1);
			// The placeholder is chosen as in the nearby rows: "yoka_gender" equal to 1 selects
			// the man photo, anything else the woman photo.
			if (SunflowerPreference.getInt(context, "yoka_gender") == 1) {
				hierarchy1.setPlaceholderImage(R.drawable.photo_yoka_nearby_man);
			} else {
				hierarchy1.setPlaceholderImage(R.drawable.photo_yoka_nearby_woman);
			}
			YKLog.d(Tag, "76 position = " + position);
			// setRank sets a badge image only for positions 0 to 2; later positions keep their old
			// drawable but are hidden below. Example: position 1 shows yoka_sec, position 5 hides
			// the badge.
			setRank(position, holder);

			if (position > 2) {
				holder.rank.setVisibility(View.GONE);
			} else {
				holder.rank.setVisibility(View.VISIBLE);
			}
			String avatarUrl = entity.getAvatarUrl();
			// A null or empty URL skips both image requests, leaving the hierarchy's placeholder
			// in place.
			if (null != avatarUrl && !avatarUrl.isEmpty()) {
				FrescoUtils.setBitmapFromYouKa(holder.yoka_image, entity.getAvatarUrl());
				FrescoUtils.setLimitedBitmapFromYoka(holder.yoka_image, entity.getAvatarUrl(), "400x400");
			}
			holder.yoka_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast requires the adapter's context to be an Activity; any other Context
					// throws ClassCastException on tap.
					CommonUtils.goToPersonDetails(entity.getUserId(), (Activity) context);
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "yoka_detail");
					map.put("duration", String.valueOf(SunflowerApp.getDuration()));
					UmUtils.onEvent(context, "yoka", map);
					
				}
			});
			
			
			holder.appointment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entry's user id must be non-null. When it matches the member's player
					// id, only a toast is shown: no activity is started and no event is reported.
					if(entity.getUserId().equals(SunflowerApp.getMember().getPlayerId())){
						Toast.makeText(context, "亲~游咖不能约自己哟~~", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
						intent.putExtra("id", entity.getUserId());
						intent.setClass(context, CreatOrderActivity.class);
						context.startActivity(intent);
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "yoka_order");
						map.put("duration", String.valueOf(SunflowerApp.getDuration()));
						UmUtils.onEvent(context, "yoka", map);
					}
					
				}
			});
			// An empty nickname falls back to userNo. A null nickname leaves the field empty.
			if (entity.getNickname() != null) {
				if (entity.getNickname().equals("")) {
					if (entity.getUserNo() != null) {
						holder.nickname.setText(entity.getUserNo());
					}
				} else {
					holder.nickname.setText(entity.getNickname());
				}
			}
			if (entity.getHotScore() != null) {

				holder.hot_num.setText(entity.getHotScore());
			}
			if (entity.getOrderNum() != null) {

				holder.scheule.setText(entity.getOrderNum());
			}
			// Unlike the nearby rows, the first icon slot is not toggled here, because it stays
			// visible for every cell.
			if (entity.getGames() != null && entity.getGames().size() > 0) {

				List<String> gameList = sortGame(entity.getGames());

				for (int i = 0; i < gameList.size(); i++) {
					if (i == 0) {
						setUsuallyGame(holder.game, gameList.get(i));
					} else if (i == 1) {
						holder.game2.setVisibility(View.VISIBLE);
						setUsuallyGame(holder.game2, gameList.get(i));
					} else if (i == 2) {
						holder.game3.setVisibility(View.VISIBLE);
						setUsuallyGame(holder.game3, gameList.get(i));
					}
				}

			}

		}
		return convertView;
	}

	/**
	 * 筛选出常玩游戏（id 为 1~3），去重并保留出现顺序
	 * 
	 * @param gameList
	 *            游戏集合
	 * @return 游戏id集合
	 */
	private List<String> sortGame(List<YokaInfo.Games> gameList) {
		List<String> usuallyGameList = new ArrayList<String>();
		for (YokaInfo.Games entity : gameList) {
			if (entity.getId().equals("1") && !usuallyGameList.contains("1")) {
				usuallyGameList.add("1");
			}
			if (entity.getId().equals("2") && !usuallyGameList.contains("2")) {
				usuallyGameList.add("2");
			}
			if (entity.getId().equals("3") && !usuallyGameList.contains("3")) {
				usuallyGameList.add("3");
			}
		}
		return usuallyGameList;
	}

	/**
	 * 设置游戏图标
	 * 
	 * @param image
	 *            图片控件
	 * @param game
	 *            游戏id
	 */
	public void setUsuallyGame(ImageView image, String game) {

		switch (Integer.valueOf(game)) {
		case 1:
			image.setImageResource(R.drawable.icon_lol);
			break;
		case 2:
			image.setImageResource(R.drawable.icon_doat2);
			break;
		case 3:
			image.setImageResource(R.drawable.icon_wow);
			break;
		default:
			image.setBackgroundResource(R.drawable.icon_other);
			break;
		}
	}

	static class Holder {
		SimpleDraweeView yoka_image;
		ImageView rank;
		ImageView appointment;
		TextView nickname;
		TextView hot_num;
		TextView scheule;
		ImageView game;
		ImageView game2;
		ImageView game3;
		TextView age;
		RelativeLayout gender;
	}

	/**
	 * Called for every bound cell; the default branch leaves the image untouched, and getView
	 * hides that badge for positions past 2.
	 */
	public void setRank(int position, Holder holder) {
		switch (position) {
		case 0:
			holder.rank.setImageResource(R.drawable.yoka_fir);
			break;
		case 1:
			holder.rank.setImageResource(R.drawable.yoka_sec);
			break;
		case 2:
			holder.rank.setImageResource(R.drawable.yoka_thd);
			break;
		default:
			break;
		}
	}

}
