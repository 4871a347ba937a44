/*
 * Builds one banner image view for a circle news row: it inflates view_banner as a
 * SimpleDraweeView, loads the row's title image into it and, only when type is 1, makes a tap open
 * NewsDetailsActivity with the article id.
 */
package com.fenlerio.sunflower.community.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.activity.NewsDetailsActivity;
import com.fenlerio.sunflower.community.entity.NewsCircleInfo;
import com.fenlerio.sunflower.utils.FrescoUtils;

public class ViewFactory {
    public static ImageView getImageView(final Context context,final NewsCircleInfo.Rows row,int type){
         SimpleDraweeView imageView = (SimpleDraweeView)LayoutInflater.from(context).inflate(R.layout.view_banner,null);
        String imgUrl = row.getTitleImage();
        // Strings starting with "http" load as full URLs; anything else goes to setBitmapFromYouKa
        // as given.
        if(imgUrl.startsWith("http")){
            FrescoUtils.setBitmapFromInternet(imageView,imgUrl);
        }else
            FrescoUtils.setBitmapFromYouKa(imageView, imgUrl);
        // For any other type the banner shows the image but does nothing when tapped.
        if(type == 1) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("articleId", row.getArticleId());
                    intent.setClass(context, NewsDetailsActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return  imageView;
    }
}
