/*
 * Feeds a ListView in one of two modes chosen by type. HOT_YOKA shows a single row holding a
 * DynamicGridView whose YokaListGridViewAdapter renders every entry of info, while NEARBY_YOKA
 * shows one row per entry of info.getRows(). getView dispatches on type to setHotData or
 * setNearby, and each reuses convertView through a ViewHolder kept in the view's tag. The grid
 * adapter is rebuilt on every bind of the hot row and kept in a field, so notifyDataSetChanged can
 * forward to it. Nearby rows turn up to three known game ids into icons through sortGame and
 * setUsuallyGame, and their order button starts CreatOrderActivity with the entry's user id.
 */
package com.fenlerio.sunflower.yoka.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.ui.DynamicGridView;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.activity.CreatOrderActivity;
import com.fenlerio.sunflower.yoka.entity.YokaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以ListView承载GridView的适配器
 */
public class YokaListAdapter extends BaseAdapter {
	private String Tag = "YokaListAdapter";
	public static final int HOT_YOKA = 1;
	public static final int NEARBY_YOKA = 2;
	private Context context;
	private YokaInfo info;
	/**
	 * Selects the layout mode. Only HOT_YOKA and NEARBY_YOKA build a row in getView; any other
	 * value returns convertView unchanged, which is null for a fresh row.
	 */
	private int type;
	/**
	 * Not used by the nearby rows; it is only handed on to each YokaListGridViewAdapter built in
	 * setHotData.
	 */
	private int genderType;
	private LayoutInflater itemInflater;
	/**
	 * Set only by setHotData, so it stays null until the hot row has been bound once with non-null
	 * rows.
	 */
	private YokaListGridViewAdapter adapter;

	/**
	 * genderType is unboxed into the int field, so a null Integer throws NullPointerException.
	 * info is dereferenced for the log call, so it must be non-null here even though getCount
	 * tolerates a null info later.
	 */
	public YokaListAdapter(Context context, YokaInfo info, Integer genderType, int type) {
		super();
		this.context = context;
		this.type = type;
		this.info = info;
		this.genderType = genderType;
		itemInflater = LayoutInflater.from(context);
		YKLog.e(Tag, "30" + info.toString());
	}

	public YokaInfo getInfo() {
		return info;
	}

	/**
	 * Only stores the reference. Call notifyDataSetChanged to rebind; in hot mode that rebind
	 * builds a new grid adapter over the new rows.
	 */
	public void setInfo(YokaInfo info) {
		this.info = info;
	}

	public int getType() {
		return type;
	}

	/**
	 * Each mode casts the recycled view's tag to its own holder class, so after a switch the list
	 * must not hand back views inflated by the other mode.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getGenderType() {
		return genderType;
	}

	public void setGenderType(int genderType) {
		this.genderType = genderType;
	}

	@Override
	public void notifyDataSetChanged() {
		// Forwarding keeps the nested grid in step when the outer list is refreshed, since the
		// grid has its own adapter and is not redrawn by the outer notify alone.
		super.notifyDataSetChanged();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Example: with 8 rows, hot mode returns 1 and nearby mode returns 8; nearby mode with a null
	 * info or null rows returns 0.
	 */
	@Override
	public int getCount() {
		// 热门只占一行（内嵌GridView），周边按条目数
		return (type == HOT_YOKA ? 1 : ((info == null || info.getRows() == null) ? 0 : info.getRows().size()));
	}

	@Override
	public Object getItem(int position) {
		// In hot mode the single row stands for the whole YokaInfo, so the position is ignored.
		return type == HOT_YOKA ? info : info.getRows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		switch (type) {
		case HOT_YOKA:
			convertView = setHotData(convertView);
			break;
		case NEARBY_YOKA:
			convertView = setNearby(position, convertView, parent);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * The layout is inflated without a parent, and the grid view is looked up once and then reused
	 * from the tag.
	 */
	public View setHotData(View convertView) {

		HotViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new HotViewHolder();
			convertView = itemInflater.inflate(R.layout.fragment_yoka_hot_base, null);
			viewHolder.grid = (DynamicGridView) convertView.findViewById(R.id.yoka_gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HotViewHolder) convertView.getTag();
		}

		// When info or its rows are null the grid keeps whatever adapter an earlier bind gave it.
		if (info != null && info.getRows() != null ) {
			// The new adapter holds the same rows list as info, not a copy, so changes to that
			// list show in the grid after a notify.
			adapter = new YokaListGridViewAdapter(context, info.getRows(), genderType);
			YKLog.e(Tag, "92" + info.getRows().toString());
			viewHolder.grid.setAdapter(adapter);

		}

		return convertView;

	}

	public View setNearby(final int position, View convertView, ViewGroup parent) {

		NearbyViewHolder holder;
		if (convertView == null) {
			holder = new NearbyViewHolder();
			convertView = itemInflater.inflate(R.layout.item_yoka_nearby, null);

			holder.yoka_image = (SimpleDraweeView) convertView.findViewById(R.id.yoka_nearby_img);
			holder.appointment = (ImageView) convertView.findViewById(R.id.yoka_nearby_yue);
			holder.nickname = (TextView) convertView.findViewById(R.id.yoka_nearby_name);
			holder.hot_num = (TextView) convertView.findViewById(R.id.yoka_hot_num);
			holder.scheule = (TextView) convertView.findViewById(R.id.yoka_schuele_num);
			holder.game = (ImageView) convertView.findViewById(R.id.yoka_nearby_game);
			holder.game2 = (ImageView) convertView.findViewById(R.id.yoka_nearby_game_2);
			holder.game3 = (ImageView) convertView.findViewById(R.id.yoka_nearby_game_3);
			holder.age = (TextView) convertView.findViewById(R.id.yoka_nearby_age);
			holder.gender = (RelativeLayout) convertView.findViewById(R.id.tv_mid_top_right_layout);
			holder.distance = (TextView) convertView.findViewById(R.id.yoka_nearby_distance);

			convertView.setTag(holder);
		} else {
			holder = (NearbyViewHolder) convertView.getTag();
		}

		// Recycled rows may still show an earlier entity's game icons. They are hidden
		// first and reshown only for entities that have them.
		holder.game.setVisibility(View.GONE);
		holder.game2.setVisibility(View.GONE);
		holder.game3.setVisibility(View.GONE);
		// Clearing the text first means a field whose value is null on the current entity shows
		// blank rather than a previous entity's text.
		holder.nickname.setText("");
		holder.distance.setText("");
		holder.hot_num.setText("");
		holder.scheule.setText("");
		holder.age.setText("");

		// A new hierarchy is built on every bind, so the placeholder follows the current
		// "yoka_gender" preference: 1 selects the man photo and any other value the woman photo.
		GenericDraweeHierarchyBuilder builder1 = new GenericDraweeHierarchyBuilder(context.getResources());
		GenericDraweeHierarchy hierarchy1 = builder1.build();
		holder.yoka_image.setHierarchy(hierarchy1);
		if (SunflowerPreference.getInt(context, "yoka_gender") == 1) {
			hierarchy1.setPlaceholderImage(R.drawable.photo_yoka_nearby_man);
		} else {
			hierarchy1.setPlaceholderImage(R.drawable.photo_yoka_nearby_woman);
		}

		if (info != null && info.getRows() != null && info.getRows().size() > 0) {

			// entity is final so the click listener can capture it. The listener is replaced on
			// every bind, so a recycled row's button always targets the entry it now shows.
			final YokaInfo.Rows entity = info.getRows().get(position);
			FrescoUtils.setLimitedBitmapFromYoka(holder.yoka_image, entity.getAvatarUrl(), "540x360");
			
			holder.appointment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", entity.getUserId());
					intent.setClass(context, CreatOrderActivity.class);
					context.startActivity(intent);
					
					// After starting the activity, an event named "yoka" is reported with type
					// "yoka_order" and the duration from SunflowerApp.getDuration().
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "yoka_order");
					map.put("duration", String.valueOf(SunflowerApp.getDuration()));
					UmUtils.onEvent(context, "yoka", map);
					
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
			if (entity.getDistance() != null) {
				// The unit is appended to the raw string, e.g. "3.2" shows as "3.2km".
				holder.distance.setText(entity.getDistance() + "km");
			}
			if (entity.getHotScore() != null) {

				holder.hot_num.setText(entity.getHotScore());
			}
			if (entity.getOrderNum() != null) {

				holder.scheule.setText(entity.getOrderNum());
			}
			// sortGame returns at most three ids, so i never passes 2. The first icon slot is
			// shown only when at least one id is found.
			if (entity.getGames() != null && entity.getGames().size() > 0) {
				List<String> gameList = sortGame(entity.getGames());

				for (int i = 0; i < gameList.size(); i++) {
					if (i == 0) {
						holder.game.setVisibility(View.VISIBLE);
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
			if (entity.getAge() != null) {
				holder.age.setText(entity.getAge());
			}
			// Gender "1" selects the male background and "2" the female one, and both show the
			// age. Any other non-null value shows the secrecy background and hides the age.
			if (entity.getGender() != null) {
				if ("1".equals(entity.getGender())) {
					holder.age.setVisibility(View.VISIBLE);
					holder.age.setText(entity.getAge());
					holder.gender.setBackgroundResource(R.drawable.mal_bg);

				} else if ("2".equals(entity.getGender())) {
					holder.age.setVisibility(View.VISIBLE);
					holder.age.setText(entity.getAge());
					holder.gender.setBackgroundResource(R.drawable.femal_bg);
				} else {
					holder.gender.setBackgroundResource(R.drawable.secrecy);
					holder.age.setVisibility(View.GONE);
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
		// Each game's id must be non-null, since equals is called on it. Example: ids "3", "1",
		// "3", "5" give ["3", "1"]; the repeat of "3" and the unknown "5" are dropped.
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

		// Ids from sortGame are only "1" to "3". Another number reaches the default branch, and a
		// non-numeric string makes Integer.valueOf throw NumberFormatException.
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

	/**
	 * 周边游咖ViewHolder
	 */
	static class NearbyViewHolder {
		SimpleDraweeView yoka_image;
		ImageView appointment;
		TextView nickname;
		TextView hot_num;
		TextView scheule;
		ImageView game;
		ImageView game2;
		ImageView game3;
		TextView age;
		RelativeLayout gender;
		TextView distance;

	}

	/**
	 * 热门游咖ViewHolder
	 */
	static class HotViewHolder {
		DynamicGridView grid;
	}

}
