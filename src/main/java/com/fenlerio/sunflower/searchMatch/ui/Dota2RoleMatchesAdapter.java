/*
 * A BaseAdapter that shows one row per Dota2Matches entry: hero icon, hero name, a short match
 * level, KDA, match time and a colored result. Rows are recycled through a CountHolder stored as
 * the view's tag. Because a reused row keeps the last row's state, getView sets every text and the
 * result color on each call.
 */
package com.fenlerio.sunflower.searchMatch.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.res.ColorStateList;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.Dota2Matches;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;

/**
 * 英雄战绩
 *
 */
public class Dota2RoleMatchesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Dota2Matches> mlist;


    public Dota2RoleMatchesAdapter(List<Dota2Matches> mlist, Context context) {
        this.mlist = mlist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows. getItem and getView index mlist directly, so they expect
        // a non-null list.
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
            // The layout is inflated without a parent, so it is not attached here. The ListView
            // adds it once getView returns it.
            convertView = inflater.inflate(R.layout.item_dota2_matches, null);
            holder.item_match_img = (SimpleDraweeView) convertView.findViewById(R.id.item_match_img);
            holder.item_role_name = (TextView) convertView.findViewById(R.id.item_role_name);
            holder.item_match_level = (TextView) convertView.findViewById(R.id.item_match_level);
            holder.item_match_result = (TextView) convertView.findViewById(R.id.item_match_result);
            // Keeps the layout's own result colors, read once when the row is first built, so a
            // recycled row can be put back to them for results that have no color of their own.
            holder.defaultResultColors = holder.item_match_result.getTextColors();
            holder.item_match_kda = (TextView) convertView.findViewById(R.id.item_match_kda);
            holder.item_match_time = (TextView) convertView.findViewById(R.id.item_match_time);
            convertView.setTag(holder);
        } else {
            holder = (CountHolder) convertView.getTag();
        }

        Dota2Matches entity = mlist.get(position);

        setImage(entity.getHeroIcon(), holder.item_match_img);
        holder.item_role_name.setText(entity.getHero());
        String type;
        // Turns the match type into a short label: "High" becomes "H", "Very High" becomes "VH"
        // and "Normal" becomes "N". Any other value, for example "Professional", is shown
        // unchanged.
        if (entity.getMatchType().equals("High")) {
            type = "H";
        } else if (entity.getMatchType().equals("Very High")) {
            type = "VH";
        } else if (entity.getMatchType().equals("Normal")) {
            type = "N";
        } else {
            type = entity.getMatchType();
        }
        holder.item_match_level.setText(type);
        // "KDA" is prefixed with no space, so a KDA of "3.5" shows as "KDA3.5".
        holder.item_match_kda.setText("KDA" + entity.getKda());
        holder.item_match_time.setText(entity.getMatchTime());
        // Picks the result color by the exact result text: win ("胜利") and loss ("失败") each get
        // their own color, and fled ("逃跑") reuses conp_trade_out_color. Any other text falls back
        // to the saved default, so a recycled row never keeps the previous row's color.
        if (entity.getResult().equals("胜利")) {
            holder.item_match_result.setTextColor(context.getResources().getColor(R.color.dota2_match_successed_txt_color));
        } else if (entity.getResult().equals("失败")) {
            holder.item_match_result.setTextColor(context.getResources().getColor(R.color.dota2_match_failed_txt_color));
        } else if (entity.getResult().equals("逃跑")) {
            holder.item_match_result.setTextColor(context.getResources().getColor(R.color.conp_trade_out_color));
        } else {
            holder.item_match_result.setTextColor(holder.defaultResultColors);
        }
        holder.item_match_result.setText(entity.getResult());

        return convertView;
    }


    /**
     * Loads the image from the given URL through FrescoUtils.setBitmapFromInternet.
     */
    public void setImage(String tmpImageUrl, SimpleDraweeView img) {
        FrescoUtils.setBitmapFromInternet(img, tmpImageUrl);
    }

    static class CountHolder {
        public SimpleDraweeView item_match_img;
        public TextView item_role_name;
        public TextView item_match_level;
        public TextView item_match_time;
        public TextView item_match_kda;
        public TextView item_match_result;
        public ColorStateList defaultResultColors;
    }
}
