/*
 * Renders a role's raid progress or arena results as rows of one list layout, choosing by the type
 * given at construction: type_Pve expects WowPVE items and any other value expects WowPVP items.
 * Row 0 acts as a header that shows its item's raw strings in the focus color with the divider
 * visible. Later rows hide the divider, restore the text colors saved when the row view was first
 * inflated, and show kills over boss count or a computed win rate. The list and type setters only
 * replace the fields and do not refresh the list on their own.
 */
package com.fenlerio.sunflower.searchMatch.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.WowPVE;
import com.fenlerio.sunflower.searchMatch.entity.WowPVP;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 魔兽查询角色详情适配器
 */
public class WOWRoleDetailAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private Context context;
	
	/**
	 * Items are read by position and cast to WowPVE or WowPVP according to type, so every element
	 * must match the current type.
	 */
	private List<?> mlist;
	
	/**
	 * PvE
	 */
	public static final int type_Pve = 1;
	/**
	 * PvP
	 */
	public static final int type_Pvp = 2;
	
	private int type;
	
	private String Tag = "WOWRoleDetailAdapter";

	public WOWRoleDetailAdapter(List<?> mlist, Context context,int type){
		 this.mlist = mlist;
		 this.context = context;
		 this.inflater = LayoutInflater.from(context);
		 this.type = type;
	}
	
	public List<?> getMlist() {
		return mlist;
	}

	public void setMlist(List<?> mlist) {
		this.mlist = mlist;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list shows no rows; getItem and getView still need a non-null list.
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
		Holder holder = new Holder();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_wow_role, null);
			holder.mode = (TextView) convertView.findViewById(R.id.hero_mode);
			holder.score = (TextView) convertView.findViewById(R.id.hero_score);
			holder.total_num = (TextView) convertView.findViewById(R.id.hero_total);
			holder.win_race = (TextView) convertView.findViewById(R.id.hero_race);
			holder.line = convertView.findViewById(R.id.hero_line);
			// Default colors are saved once per inflated view, before any row recolors it, so a
			// recycled view that last served as the header can be reset to them.
			holder.modeColor = holder.mode.getTextColors();
			holder.scoreColor = holder.score.getTextColors();
			holder.totalNumColor = holder.total_num.getTextColors();
			holder.winRaceColor = holder.win_race.getTextColors();
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		if (type == type_Pve){
			// PvE rows have only three columns, so the win-rate column is hidden.
			holder.win_race.setVisibility(View.GONE);
			WowPVE pve = (WowPVE) mlist.get(position); 
			
			// The header row shows the item's values as they are, without a boss count or a rate.
			if(position == 0){//头
				holder.line.setVisibility(View.VISIBLE);
				holder.mode.setText(pve.getRaidName());
				holder.mode.setTextColor(context.getResources().getColor(R.color.dota2_item_txt_focus));
				
				holder.score.setText(pve.getNormalKills());
				holder.score.setTextColor(context.getResources().getColor(R.color.dota2_item_txt_focus));
				
				holder.total_num.setText(pve.getMythicKills());
				holder.total_num.setTextColor(context.getResources().getColor(R.color.dota2_item_txt_focus));
			}else{
				holder.line.setVisibility(View.GONE);
				holder.mode.setText(pve.getRaidName());
				holder.mode.setTextColor(holder.modeColor);
				holder.score.setTextColor(holder.scoreColor);
				
				// Normal rows show progress as kills over the raid's boss count; for example, 7
				// kills and 10 bosses give "7/10".
				holder.score.setText(pve.getNormalKills() + "/" + pve.getBoss());
				holder.total_num.setText(pve.getMythicKills() + "/" + pve.getBoss());
				// Unlike the other columns, the mythic column gets the win color rather than its
				// saved default.
				holder.total_num.setTextColor(context.getResources().getColor(R.color.wow_win_txt_color));;
			}
			
		}else {
			WowPVP pvp = (WowPVP) mlist.get(position); 

			if(position == 0){//头
				holder.line.setVisibility(View.VISIBLE);
				holder.mode.setText(pvp.getSlug());
				holder.mode.setTextColor(context.getResources().getColor(R.color.dota2_item_txt_focus));
				
				holder.score.setText(pvp.getRating());
				holder.score.setTextColor(context.getResources().getColor(R.color.dota2_item_txt_focus));
				
				holder.total_num.setText(pvp.getSeasonPlayed());
				holder.total_num.setTextColor(context.getResources().getColor(R.color.dota2_item_txt_focus));
				
				holder.win_race.setText(pvp.getSeasonWon());
				holder.win_race.setTextColor(context.getResources().getColor(R.color.dota2_item_txt_focus));
			}else{
				holder.line.setVisibility(View.GONE);
				holder.mode.setText(pvp.getSlug());
				holder.mode.setTextColor(holder.modeColor);
				holder.score.setTextColor(holder.scoreColor);
				holder.total_num.setTextColor(holder.totalNumColor);
				holder.win_race.setTextColor(holder.winRaceColor);
				
				holder.score.setText(pvp.getRating());
				
				holder.total_num.setText(pvp.getSeasonPlayed());
				
				// Played and won counts are parsed as numbers; a value that is not numeric makes
				// Double.valueOf throw NumberFormatException.
				double sum = Double.valueOf(pvp.getSeasonPlayed());
				double win = Double.valueOf(pvp.getSeasonWon());
				
				double Race;
				// Zero games played would divide to NaN or Infinity, so the rate is forced to 0
				// and shown as 0.00%.
				if(sum == 0){
					Race = 0;
				}else {
					Race = win/sum;
				}
				// The percent pattern multiplies by 100 and keeps two decimals: 26 won of 40
				// played gives 0.65, shown as "65.00%".
				DecimalFormat df = new DecimalFormat("0.00%");
				String r = df.format(Race);
				holder.win_race.setText(r+"");
			}
		}

		return convertView;
	}
	
	/**
	 * Caches a row's views and their original colors in the row view's tag, so findViewById runs
	 * only when a view is first inflated.
	 */
	class Holder{
	    TextView mode; //模式别名
	    TextView score; //天梯分数
	    TextView total_num; //总场数
	    TextView win_race; //胜率
	    View line;
	    ColorStateList modeColor;
	    ColorStateList scoreColor;
	    ColorStateList totalNumColor;
	    ColorStateList winRaceColor;
	}

}
