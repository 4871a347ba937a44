/*
 * Binds a list of dated rows to list items, where each item shows the row's date and one image
 * tile per article inside a container layout. getView sets the date text, tries to convert the
 * date from the "yyyy年MM月dd" form to "yyyy-MM-dd", and asks getImageView for one tile per article.
 * Each tile gets a rounded image, a placeholder colour from changeBg and a click that opens
 * NewsDetailsActivity with the article id and date. colorList is shared across all tiles, so
 * placeholder colours depend on the order tiles are built, not on their position.
 */
package com.fenlerio.sunflower.community.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.activity.NewsDetailsActivity;
import com.fenlerio.sunflower.community.entity.NewsHistoryInfo;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.TimeConversion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OfficalYoKaAdapter extends BaseAdapter {

    private static final String Tag = "OfficalYoKaAdapter";
    private Context context;
    private LayoutInflater itemInflater;
    private NewsHistoryInfo info;
    /**
     * Indexes into bgColor handed out since the last reset; changeBg and numRandom read and grow
     * it for every tile.
     */
    private List<Integer> colorList;
    private Integer[] bgColor;

    public OfficalYoKaAdapter(Context context, NewsHistoryInfo info,  int mFriendType){
        this.context = context;
        itemInflater = LayoutInflater.from(this.context);
        this.info = info;
        // getView reaches changeBg, which indexes bgColor, so the pool must be filled here before
        // the adapter is used.
        initBgColor();
        colorList = new ArrayList<>();
    }

    private void initBgColor() {
        bgColor=new Integer[]{R.color.history_yoka_his_1,
                R.color.history_yoka_his_2,
                R.color.history_yoka_his_3,
                R.color.history_yoka_his_4,
                R.color.history_yoka_his_5,
                R.color.history_yoka_his_6,
                R.color.history_yoka_his_7
        };
    }

    /**
     * Returns the colour resource id at a fresh random index and records that index in list, so no
     * colour repeats until all seven have been used.
     */
    private  int changeBg(Integer[] array,List<Integer> list){
        int randomNum = numRandom(list,array);
        if(randomNum<array.length){
            list.add(randomNum);
        }
        return  array[randomNum];
    }

    // Picks a random index into array, retrying while it is out of range or already in list
    private int numRandom(List<Integer> list ,Integer[] array){
        // Once list holds as many indexes as the array, it is cleared and a new cycle starts; a
        // draw that hits a used index recurses until a free one comes up, e.g. with {0, 2, 5}
        // used, a draw of 2 retries and a draw of 4 returns 4.
        int num= (int) (Math.random()*array.length);
        if(list.size()== array.length){
            list.clear();
        }
        if(num>=array.length||list.contains(num)){
            num = numRandom(list,array);
        }
        return num;
    }

    public NewsHistoryInfo getInfo() {
        return info;
    }

    public void setInfo(NewsHistoryInfo info) {
        this.info = info;
    }

    @Override
    public int getCount() {
        // A null info or a null row list gives an empty list rather than an error.
        return (info == null || info.getRows() == null) ? 0 : info.getRows().size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes info and its rows are non-null.
        return info.getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        FriendItemHolder holder;
        if (convertView == null) {
            convertView = itemInflater.inflate(R.layout.item_officila_yoka, null);
            holder = new FriendItemHolder();
            holder.date= (TextView) convertView.findViewById(R.id.official_date);
            holder.img_layout= (LinearLayout) convertView.findViewById(R.id.pic_layout);
            convertView.setTag(holder);
        } else {
            holder = (FriendItemHolder) convertView.getTag();
        }
        // A recycled row still holds the previous row's tiles, so clearing first keeps tiles from
        // stacking up.
        holder.img_layout.removeAllViews();
        NewsHistoryInfo.Rows entity =   info.getRows().get(position);
        String time=entity.getDate();
        holder.date.setText(time);

        String date=null;
        SimpleDateFormat sdf = null;
        try {
            // If parsing throws, date stays null and the raw date string is used for the tiles
            // below.
            sdf = new SimpleDateFormat("yyyy年MM月dd");
            date = TimeConversion.date2String(sdf.parse(time),"yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<NewsHistoryInfo.Articles> mlist=info.getRows().get(position).getArticles();
        // Each article adds a tile that fills the container; passing null as view means a new tile
        // is inflated every time.
        for (NewsHistoryInfo.Articles article:mlist){
            View view = null;
            if(date == null){
                view = getImageView(view, context, article,  entity.getDate());
            }else {
                view = getImageView(view, context, article,  date);
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            holder.img_layout.addView(view,param);
        }

        return convertView;
    }


    /**
     * A non-null view must carry a ViewHolder tag; the date is passed unchanged into the click
     * intent.
     */
    public View getImageView(View view,final  Context context, final   NewsHistoryInfo.Articles row, final String date) {
        ViewHolder holder = null;
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_banner,null);
            holder.imageView = (SimpleDraweeView) view.findViewById(R.id.offical_image);
            holder.title = (TextView) view.findViewById(R.id.offical_title);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(row.getTitle());

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        // The rounding params are taken from the view's current hierarchy and moved onto a freshly
        // built one: zero-width border, and the radii in top-left, top-right, bottom-right,
        // bottom-left order round only the two bottom corners by 8.
        RoundingParams roundingParams =  holder.imageView.getHierarchy().getRoundingParams();
        roundingParams.setBorder(R.color.yoka_offical_border, 0 );
        roundingParams.setCornersRadii(0, 0, 8, 8);
        hierarchy.setRoundingParams(roundingParams);
        holder.imageView.setHierarchy(hierarchy);

        // The placeholder is set on the hierarchy already attached above, so it still reaches the
        // view.
        hierarchy.setPlaceholderImage(changeBg(bgColor,colorList));// 占位图
        String imgUrl = row.getTitleImage();
        // Strings starting with "http" load as full URLs; anything else goes to setBitmapFromYouKa
        // as given.
        if(imgUrl.startsWith("http")){
            FrescoUtils.setBitmapFromInternet(holder.imageView,imgUrl);
        }else
            FrescoUtils.setBitmapFromYouKa(holder.imageView, imgUrl);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("articleId", row.getArticleId());
                // The date extra holds the "yyyy-MM-dd" form when parsing worked, otherwise the
                // row's raw date.
                intent.putExtra("date",date);
                intent.setClass(context, NewsDetailsActivity.class);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Cached views of one list row, kept as the row view's tag.
     */
    private static class FriendItemHolder{
        TextView date;
        LinearLayout img_layout;
    }
    /**
     * Cached views of one image tile, kept as the tile view's tag.
     */
    static class ViewHolder{
        SimpleDraweeView imageView;
        TextView title;
    }
}
