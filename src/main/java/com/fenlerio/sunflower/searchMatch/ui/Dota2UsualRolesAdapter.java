/*
 * A BaseAdapter that lists the player's most-used Dota 2 heroes, one Dota2Heros per row, each with
 * an icon and three bars: matches played, win percent, and the hero's average KDA against the
 * player's KDA. getView parses the numbers from the entity's text fields on each bind. Rows are
 * recycled through a CountHolder, and every bar and text is set on each call.
 */
package com.fenlerio.sunflower.searchMatch.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.Dota2Heros;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

public class Dota2UsualRolesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored through its getter and setter only. getView does not read it.
     */
    private String totalNum;
    private List<Dota2Heros> mlist;

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public Dota2UsualRolesAdapter(List<Dota2Heros> mlist, Context context) {
        this.mlist = mlist;
        YKLog.e("33",mlist.toString());
        this.context = context;
        inflater = LayoutInflater.from(context);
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
            convertView = inflater.inflate(R.layout.item_dota2_roles, null);
            holder.item_role_img = (SimpleDraweeView) convertView.findViewById(R.id.item_role_img);
            holder.role_matches = (TextView) convertView.findViewById(R.id.role_matches);
            holder.role_success = (TextView) convertView.findViewById(R.id.role_success);
            holder.role_kad = (TextView) convertView.findViewById(R.id.role_kad);
            holder.role_matches_progress = (ProgressBar) convertView.findViewById(R.id.role_matches_progress);
            holder.role_success_progress = (ProgressBar) convertView.findViewById(R.id.role_success_progress);
            holder.role_kad_progress = (ProgressBar) convertView.findViewById(R.id.role_kad_progress);
            convertView.setTag(holder);
        } else {
            holder = (CountHolder) convertView.getTag();
        }

        Dota2Heros entity = mlist.get(position);

        setImage(entity.getHeroIcon(),holder.item_role_img);
        // The KDA text carries extra detail after a "("; only the part before the first "(" is
        // used as the player's KDA number.
        int index = entity.getKda().indexOf("(");
        // Shows the player's KDA and then the hero average, e.g. "4.0/3.0均", where 均 marks the
        // average.
        holder.role_kad.setText(entity.getKda().substring(0, index) + "/" + entity.getAveKda() + "均");
        // Average KDA as a percentage of the player's KDA, truncated to int. Example: average
        // "3.0" and player "4.0" give 75. When the player is below average, the value goes over
        // 100 and is capped to 100 just below.
        int num = (int) (Double.valueOf(entity.getAveKda()) / Double.valueOf(entity.getKda().substring(0, index)) * 100);
        YKLog.e("1111111111",num+"");
        if (num > 100) {
            holder.role_kad_progress.setProgress(100);
        } else {
            holder.role_kad_progress.setProgress(num);
        }
        // Uses the whole-number part of the win percent text before its first ".", e.g. "56.25%"
        // sets the bar to 56.
        int p_index = entity.getWinPercent().indexOf(".");
        holder.role_success_progress.setProgress(Integer.valueOf(entity.getWinPercent().substring(0, p_index)));
        holder.role_matches.setText(entity.getNum() + "场");
        holder.role_success.setText(entity.getWinPercent());
        // The match count is divided by 5 with integer division, so 100 matches set 20 and 4
        // matches set 0.
        holder.role_matches_progress.setProgress(Integer.valueOf(entity.getNum())/5);

        return convertView;
    }

    /**
     * Caches one row's views. The three progress bars are private but are still reachable from the
     * outer adapter, which is how getView sets them.
     */
    static class CountHolder {
        public SimpleDraweeView item_role_img;
        public TextView role_matches;
        public TextView role_kad;
        public TextView role_success;
        private ProgressBar role_matches_progress;
        private ProgressBar role_kad_progress;
        private ProgressBar role_success_progress;
    }

    /**
     * Loads the image from the given URL through FrescoUtils.setBitmapFromInternet.
     */
    public void setImage(String tmpImageUrl, SimpleDraweeView img) {
        FrescoUtils.setBitmapFromInternet(img, tmpImageUrl);
    }

}
