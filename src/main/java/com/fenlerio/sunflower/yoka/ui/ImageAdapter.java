/*
 * Adapter for an AbsListView over a list of image strings; it builds a fresh 80dp rounded-corner
 * SimpleDraweeView for each position. The entry "0" shows a fixed bundled resource instead of
 * loading a URL. Other entries are loaded by FrescoUtils either directly or through a compressing
 * path, depending on is_show. addImage, deleteImage and changeImage edit the list and call
 * notifyDataSetChanged so the view redraws.
 */
package com.fenlerio.sunflower.yoka.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    class PhotoWallHolder {
        public SimpleDraweeView imageView;
    }
    private final String Tag="ImageAdapter";
    private Context context;
    private List<String> images;
    /**
     * Chooses the loader in getView: true uses setBitmapFromYouKa, false uses
     * setBitmapNeedCompress.
     */
    private Boolean is_show=false;

   /**
    * Starts with an empty list that addImage grows; is_show stays false.
    */
   public ImageAdapter(Context context) {
        this.context = context;
        images = new ArrayList<String>();
    }
    /**
     * Stores the caller's list without copying, so add, delete and change here also alter that
     * list.
     */
    public ImageAdapter(Context context,List<String> images,boolean is_show) {
        this.context = context;
        this.images = images;
        this.is_show=is_show;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }





    public void addImage(String path) {
        images.add(path);
        notifyDataSetChanged();
    }


    /**
     * remove(int) shifts later entries down by one, so positions after the removed one change; an
     * index outside 0..size-1 throws.
     */
    public void deleteImage(int position) {
        images.remove(position);
        notifyDataSetChanged();
    }
    /**
     * Replaces one entry in place without changing the count; set with an out-of-range index
     * throws.
     */
    public void changeImage(int position,String imageUrl) {
        images.set(position,imageUrl);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds and configures a new view.
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .build();
        // Each image gets 10dp rounded corners.
        hierarchy.setRoundingParams(new RoundingParams().setCornersRadius(ViewTools.dip2px(context, 10)));
        imageView.setHierarchy(hierarchy);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewTools.dip2px(context, 80), ViewTools.dip2px(context, 80)));
        // Padding is given in raw pixels, not converted from dp.
        imageView.setPadding(4, 4, 4, 4);
        String url = images.get(position);
        YKLog.e("ImageAdapter"," //"+url );
        // A null entry returns the rounded view with no image set.
        if (url != null) {
            // "0" marks the add-photo placeholder slot
            if(url.equals("0")){
                YKLog.e("ImageAdapter","url is null");
                imageView.setImageURI(Uri.parse("res:///2130839747"));
            }else{
                if(is_show) {
                    FrescoUtils.setBitmapFromYouKa(imageView, url);
                }else{

                    FrescoUtils.setBitmapNeedCompress(context,imageView, url);
                }
            }

        }
        return  imageView;
    }


}
