/*
 * A BaseAdapter listing Dota2Stats rows, one per match category, with a category image, match
 * count, share of all matches, win percent and KDA. At construction it moves the "全部比赛" (all
 * matches) row to the top of the caller's list and keeps that row's count as the total. getView
 * then divides each row's count by that total to show its share. Rows are recycled through a
 * CountHolder, and getView resets the share label's visibility on each call.
 */
package com.fenlerio.sunflower.searchMatch.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.Dota2Stats;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.text.DecimalFormat;
import java.util.List;

public class Dota2RoleStatsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Match count of the "全部比赛" row, set once in the constructor. It stays 0 when no such row
     * exists.
     */
    private double totalNum = 0;
    private List<Dota2Stats> mlist;

    public Dota2RoleStatsAdapter(List<Dota2Stats> mlist, Context context) {
        this.mlist = mlist;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Must run before any getView, because it sets the divisor and reorders the list. It
        // changes the caller's list in place, so the caller sees the new order too.
        this.totalNum = setAllToFirst();
    }

    @Override
    public int getCount() {
        return null == mlist ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountHolder holder;
        if (convertView == null) {
            holder = new CountHolder();
            convertView = inflater.inflate(R.layout.item_dota2_stats, null);
            holder.item_stats_img = (ImageView) convertView.findViewById(R.id.item_stats_img);
            holder.item_stats = (TextView) convertView.findViewById(R.id.item_stats);
            holder.item_stats_num = (TextView) convertView.findViewById(R.id.item_stats_num);
            holder.item_stats_percent = (TextView) convertView.findViewById(R.id.item_stats_percent);
            holder.item_stats_kda = (TextView) convertView.findViewById(R.id.item_stats_kda);
            convertView.setTag(holder);
        } else {
            holder = (CountHolder) convertView.getTag();
        }

        Dota2Stats entity = mlist.get(position);
        // Made visible again first, because a recycled row may have been the all-matches row,
        // which hides this label.
        holder.item_stats.setVisibility(View.VISIBLE);
        // The all-matches row hides its share label, since it would always read 100%. Each known
        // category gets its own drawable. A type not listed here leaves the image background as it
        // was.
        if (entity.getMatchType().equals("全部比赛")) {
            holder.item_stats.setVisibility(View.GONE);
            holder.item_stats_img.setBackgroundResource(R.drawable.dota_stats_all);
        }else if (entity.getMatchType().equals("Normal 比赛")) {
            holder.item_stats_img.setBackgroundResource(R.drawable.dota_stats_normal);
        }else if (entity.getMatchType().equals("High 比赛")) {
            holder.item_stats_img.setBackgroundResource(R.drawable.dota_stats_high);
        }else if (entity.getMatchType().equals("Very High 比赛")) {
            holder.item_stats_img.setBackgroundResource(R.drawable.dota_stats_vh);
        }else if (entity.getMatchType().equals("职业比赛")) {
            holder.item_stats_img.setBackgroundResource(R.drawable.dota_stats_zhiye);
        }
        // Share of all matches as a percentage. Example: num "50" with totalNum 200 gives 25.0,
        // shown as "(25.00%)".
        double s = (Double.valueOf(entity.getNum()) / totalNum) * 100;
		// The pattern prints at least one integer digit and exactly two decimals, so 5 becomes
		// "5.00" and 0.125 becomes "0.12" (HALF_EVEN rounding).
		DecimalFormat  df = new DecimalFormat("######0.00");   
        holder.item_stats.setText("("+df.format(s)+"%)");
        holder.item_stats_num.setText(entity.getNum());
        holder.item_stats_percent.setText(entity.getWinPercent());
        holder.item_stats_kda.setText(entity.getKda());
        return convertView;
    }

    // 把“全部比赛”移到首位，并返回其场数作为总数
    private double setAllToFirst(){
        int totalNum = 0;
        for (int i = 0; i < mlist.size(); i++) {
            Dota2Stats entity = mlist.get(i);
            if (entity.getMatchType().equals("全部比赛")) {
                totalNum = Integer.valueOf(entity.getNum());
                mlist.remove(i);
                mlist.add(0,entity);
                break;
            }
        }
        return totalNum;
    }

    public void setImgSrc(CountHolder holder, Dota2Stats entity) {

    }

    /**
     * Loads the image from the given URL through FrescoUtils.setBitmapFromInternet.
     */
    public void setImage(String tmpImageUrl, SimpleDraweeView img) {
        FrescoUtils.setBitmapFromInternet(img, tmpImageUrl);
    }

    static class CountHolder {
        public ImageView item_stats_img;
        public TextView item_stats;
        public TextView item_stats_num;
        public TextView item_stats_kda;
        public TextView item_stats_percent;
    }
}
