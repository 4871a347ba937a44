/*
 * Lists reward entries, one row per Reward, showing the member's photo, name, gender badge with
 * age, distance, time and amount. updateListView replaces the list and redraws it, while setData
 * replaces the list without redrawing. getView reuses rows through a holder cached in each row's
 * tag and also kept in a field.
 */
package com.fenlerio.sunflower.personCenter.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.entity.Reward;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

public class MyRewardedAdapter extends BaseAdapter {

    public static final int Type_Fans = 0;

    public static final int Type_Attentions = 1;

    public static final int Type_Groups = 2;
    private final String Tag = "MyRewardedAdapter";
    private List<Reward> mFans;
    private Context context;
    private LayoutInflater itemInflater;
    private Handler hander;
    private FansItemHolder holder;
    /**
     * Only Type_Groups changes the row layout, and it is read only when a row is first inflated.
     */
    private int type_selected;

    public MyRewardedAdapter(Context context, Handler hander) {
        this.context = context;
        this.hander = hander;
        itemInflater = LayoutInflater.from(this.context);
    }

    /**
     * Calls list.toString() for the log, so list must not be null here; setData alone accepts
     * null, and getCount then reports zero.
     */
    public void updateListView(List<?> list) {
        setData(list);
        notifyDataSetChanged();
        YKLog.i(Tag, "刷新列表" + list.toString());
    }

    public void setData(List<?> data) {
        // Unchecked cast: elements are not checked here, so a non-Reward element fails only when
        // getView casts it.
        mFans = (List<Reward>) data;
    }

    @Override
    public int getCount() {
        return mFans == null ? 0 : mFans.size();
    }

    @Override
    public Object getItem(int position) {
        return mFans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = itemInflater.inflate(R.layout.pc_item_reward, null);
            holder = new FansItemHolder();
            holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_mid_top_left);
            holder.age = (TextView) convertView.findViewById(R.id.tv_mid_top_right);
            holder.gender = (RelativeLayout) convertView.findViewById(R.id.tv_mid_top_right_layout);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_mid_bottom_left);
            holder.time = (TextView) convertView.findViewById(R.id.tv_mid_bottom_right);
            holder.attention = (ImageView) convertView.findViewById(R.id.lv_right);
            holder.money = (TextView) convertView.findViewById(R.id.tv_right);
            // These visibilities are applied only on inflation, so a reused row keeps whatever
            // visibility it was given when it was created.
            if (type_selected == Type_Groups) {
                holder.distance.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.attention.setVisibility(View.INVISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (FansItemHolder) convertView.getTag();
        }
        Reward entity = (Reward) mFans.get(position);
        YKLog.e(Tag, entity.toString()
                + "imgutl = " + entity.getMemberImageURL());

        setImageBg(holder.photo, entity.getMemberImageURL());
        holder.nickName.setText(entity.getMemberName());
        // Gender "1" and "2" show the age on a colored badge. Any other value, including null,
        // shows the secrecy badge and hides the age, which is why the first two branches set
        // VISIBLE again on reused rows.
        if ("1".equals(entity.getMemberGender())) {//男性
            holder.age.setVisibility(View.VISIBLE);
            holder.age.setText(entity.getMemberAge() + "");
            holder.gender.setBackgroundResource(R.drawable.mal_bg);
        } else if ("2".equals(entity.getMemberGender())) {//女性
            holder.age.setVisibility(View.VISIBLE);
            holder.age.setText(entity.getMemberAge() + "");
            holder.gender.setBackgroundResource(R.drawable.femal_bg);
        } else {
            holder.gender.setBackgroundResource(R.drawable.secrecy);
            holder.age.setVisibility(View.GONE);
        }
        holder.distance.setText(entity.getMemberDistance() + "km");
        holder.time.setText(entity.getLongTime());
        holder.money.setText(entity.getRMB() + "元");
        return convertView;
    }

    /**
     * Sets the default background first, so a placeholder sits behind the image view before Fresco
     * loads the url.
     */
    private void setImageBg(SimpleDraweeView picture, String url) {
        picture.setBackgroundResource(R.drawable.default_youka);
        FrescoUtils.setBitmapFromYouKa(picture, url);
    }

    private class FansItemHolder {
        ImageView attention;
        SimpleDraweeView photo;
        TextView distance;
        RelativeLayout gender;
        TextView age;
        TextView nickName;
        TextView time;
        TextView money;
    }
}
