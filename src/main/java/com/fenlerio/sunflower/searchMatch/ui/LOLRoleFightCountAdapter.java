/*
 * A BaseAdapter that lists the participants of one match, one FightInfo per row, each with a
 * champion icon, name, stats text and up to seven item icons. Champion and item images whose URL
 * yields a key are loaded from "/icons/lol/..." paths through FrescoUtils.setBitmapFromYouKa. Any
 * other URL is loaded as given. Rows are recycled through a CountHolder. On each bind, getView
 * resets the name color, the stats color and all item slots before filling them, so nothing from a
 * previous row remains.
 */
package com.fenlerio.sunflower.searchMatch.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.FightInfo;
import com.fenlerio.sunflower.searchMatch.entity.WeaponInfo;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

public class LOLRoleFightCountAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<FightInfo> mlist;
    /**
     * One flag for the whole list. It chooses the win or loss color for every row's stats text.
     */
    private boolean isWon = false;

    /**
     * Name of the current player. The row whose role name equals it is drawn in
     * role_current_color.
     */
    private String playerName;
    private String Tag = "LOLRoleFightCountAdapter";

    public LOLRoleFightCountAdapter(List<FightInfo> mlist, Context context, String playerName,boolean isWon) {
        this.mlist = mlist;
        this.context = context;
        this.playerName = playerName;
        this.isWon = isWon;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountHolder holder;
        if (convertView == null) {
            holder = new CountHolder();
            convertView = inflater.inflate(R.layout.item_fight_count, null);
            holder.role_img = (SimpleDraweeView) convertView.findViewById(R.id.fight_role_img);
            holder.role_name = (TextView) convertView.findViewById(R.id.fight_role_name);
            holder.role_drug = (TextView) convertView.findViewById(R.id.fight_drug);

            holder.wp_1 = (SimpleDraweeView) convertView.findViewById(R.id.wp_img_1);
            holder.wp_2 = (SimpleDraweeView) convertView.findViewById(R.id.wp_img_2);
            holder.wp_3 = (SimpleDraweeView) convertView.findViewById(R.id.wp_img_3);
            holder.wp_4 = (SimpleDraweeView) convertView.findViewById(R.id.wp_img_4);
            holder.wp_5 = (SimpleDraweeView) convertView.findViewById(R.id.wp_img_5);
            holder.wp_6 = (SimpleDraweeView) convertView.findViewById(R.id.wp_img_6);
            holder.wp_7 = (SimpleDraweeView) convertView.findViewById(R.id.wp_img_7);
            // Saves the layout's default name color and the first item slot's starting visibility.
            // They are read once when the row is built, and clearSlots and the name-color reset
            // use them to restore a recycled row.
            holder.name_colors = holder.role_name.getTextColors();
            holder.wp_visibility = holder.wp_1.getVisibility();
            convertView.setTag(holder);
        } else {
            holder = (CountHolder) convertView.getTag();
        }

        FightInfo entity = mlist.get(position);

        String tmpImageUrl = entity.getRoleImg();
        String imgUrl = tmpImageUrl;
        String urlString = null;
        // When the URL has a "_" after its last "/", the text between the last "/" and the first
        // "_" after it is used as the champion key. Example: ".../Ahri_0.jpg" gives "Ahri" and
        // loads "/icons/lol/champion/Ahri.png". Other URLs are loaded unchanged.
        if (imgUrl.contains("/") && imgUrl.contains("_")) {
            int start = imgUrl.lastIndexOf("/");
            int end = imgUrl.indexOf("_", start);
            if (end > start) {
                urlString = imgUrl.substring(start + 1, end);
            }
        }
        if (urlString != null) {
            FrescoUtils.setBitmapFromYouKa(holder.role_img, "/icons/lol/champion/" + urlString + ".png");
        } else {
            FrescoUtils.setBitmapFromInternet(holder.role_img, imgUrl);
        }

        holder.role_name.setText(entity.getRoleName());
        // Every row sets the name color, either the highlight or the saved default, so a recycled
        // row never stays highlighted.
        if (playerName.equals(entity.getRoleName())){
            holder.role_name.setTextColor(context.getResources().getColor(R.color.role_current_color));
        } else {
            holder.role_name.setTextColor(holder.name_colors);
        }
        if (isWon){
            holder.role_drug.setTextColor(context.getResources().getColor(R.color.lol_win_drug_color));
        }else {
            holder.role_drug.setTextColor(context.getResources().getColor(R.color.lol_lose_drug_color));
        }
        holder.role_drug.setText(entity.getPersonalData());
        List<WeaponInfo> wInfo = entity.getWeapon();
        // Clears all seven slots before binding, so a row with fewer items than the previous
        // occupant of the view shows no stale icons.
        clearSlots(holder);
        // The item named "监视图腾（饰品）" always goes to the seventh slot, whatever its index. The other
        // items go by index, 0 to 5 into slots 1 to 6. Example: if that item is at index 2, slot 3
        // stays cleared and it shows in slot 7. Items at index 6 or higher without that name are
        // not shown.
        if (wInfo.size()>0){
            for (int i=0;i<wInfo.size();i++){
                WeaponInfo info = wInfo.get(i);
                if (info.getName().equals("监视图腾（饰品）")){
                    holder.wp_7.setVisibility(View.VISIBLE);
                    setImage(info.getImgurl(),holder.wp_7);
                }else if (i==0){
                    holder.wp_1.setVisibility(View.VISIBLE);
                    setImage(info.getImgurl(),holder.wp_1);
                }else if (i==1){
                    holder.wp_2.setVisibility(View.VISIBLE);
                    setImage(info.getImgurl(),holder.wp_2);
                }else if (i==2){
                    holder.wp_3.setVisibility(View.VISIBLE);
                    setImage(info.getImgurl(),holder.wp_3);
                }else if (i==3){
                    holder.wp_4.setVisibility(View.VISIBLE);
                    setImage(info.getImgurl(),holder.wp_4);
                }else if (i==4){
                    holder.wp_5.setVisibility(View.VISIBLE);
                    setImage(info.getImgurl(),holder.wp_5);
                }else if (i==5){
                    holder.wp_6.setVisibility(View.VISIBLE);
                    setImage(info.getImgurl(),holder.wp_6);
                }
            }
        }
        return convertView;
    }

    /**
     * setController(null) detaches the slot's earlier image request before the slot is hidden or
     * reset, so a late load cannot fill a slot the new row does not use.
     */
    private void clearSlots(CountHolder holder) {
        SimpleDraweeView[] slots = {holder.wp_1, holder.wp_2, holder.wp_3, holder.wp_4,
                holder.wp_5, holder.wp_6, holder.wp_7};
        for (SimpleDraweeView slot : slots) {
            slot.setController(null);
            // Restores the visibility the first slot had in the layout, applied to all seven
            // slots. getView then makes visible only the slots it fills.
            slot.setVisibility(holder.wp_visibility);
        }
    }

    public void setImage(String tmpImageUrl, SimpleDraweeView img) {
        // Uses the same key rule as the champion icon, but maps to "/icons/lol/item/<key>.png".
        // A URL without a "_" after its last "/" is loaded unchanged.
        String urlString = null;
        if (tmpImageUrl.contains("/") && tmpImageUrl.contains("_")) {
            int start = tmpImageUrl.lastIndexOf("/");
            int end = tmpImageUrl.indexOf("_", start);
            if (end > start) {
                urlString = tmpImageUrl.substring(start+1, end);
                YKLog.e("140", urlString);
            }
        }
        if (urlString != null) {
            // Example: ".../3031_1.png" gives key "3031" and loads "/icons/lol/item/3031.png".
            FrescoUtils.setBitmapFromYouKa(img, "/icons/lol/item/" + urlString+".png");
            YKLog.e("144", "/icons/lol/item/" + urlString+".png");
        } else {
            YKLog.e(Tag, tmpImageUrl);
            FrescoUtils.setBitmapFromInternet(img, tmpImageUrl);
        }
    }

    static class CountHolder {
        public SimpleDraweeView role_img;
        public TextView role_name;
        public TextView role_drug;

        public SimpleDraweeView wp_1;
        public SimpleDraweeView wp_2;
        public SimpleDraweeView wp_3;
        public SimpleDraweeView wp_4;
        public SimpleDraweeView wp_5;
        public SimpleDraweeView wp_6;
        public SimpleDraweeView wp_7;
        public ColorStateList name_colors;
        public int wp_visibility;

    }

    private int[] list={1041,1082,1083,1400,1401,1402,1403,1408,1409,1410,1411,1412,1413,1414,1415,2015,2031,2032,
        2033,2301,2302,2303,3033,3034,3036,3052,3094,3133,3240,3241,3242,3243,3244,3671,3672,3673,3674,3812};
    private boolean isDragonIn(int id){
        boolean isIn = false;
        for (int i:list){
            if (i==id){
                isIn = true;
                break;
            }
        }
        return isIn;
    }
}
