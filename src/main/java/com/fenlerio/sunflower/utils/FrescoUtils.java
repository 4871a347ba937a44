package com.fenlerio.sunflower.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fresco 工具类
 */
public class FrescoUtils {
    private static final String Tag = "FrescoUtils";

    /**
     * 通过图片http地址获取图片
     * 
     * @param imageView 图片控件
     * @param urlString 图片地址
     */
    public static void setBitmapFromYouKa(SimpleDraweeView imageView, String urlString) {
        if (imageView != null) {
            String tmpImageUrl = null;
            if (urlString != null && !urlString.isEmpty()) {
                tmpImageUrl = SharePreferenceUtil.getInstance().getImageIp() + urlString;
            } else {
                tmpImageUrl = "res:///2130837685";
            }
            DraweeController controller = ImagePipelineConfigFactory.getDraweeController(
                    ImagePipelineConfigFactory.getImageRequest(tmpImageUrl), imageView);
            imageView.setController(controller);
        }
    }

    /**
     * 专门处理纠纷图片
     * 
     * @param imageView 图片控件
     * @param urlString 图片地址
     */
    public static void setBitmapFromYouKaSpecial(SimpleDraweeView imageView, String urlString) {
        // Unlike setBitmapFromYouKa, an empty path or a null view leaves the view untouched, with
        // no fallback image.
        if (urlString != null && !urlString.isEmpty() && null != imageView) {
            String tmpImageUrl =
                    SharePreferenceUtil.getInstance().getIp() + ":" + SharePreferenceUtil.getInstance().getPort()
                            + "/yokaer/order/dispute_pic?picPath=" + urlString;
            // The view's current controller is passed as the old controller so Fresco can reuse
            // it. Tap-to-retry lets the user reload after a failure, and animated images start
            // playing on their own.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(tmpImageUrl))
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true)
                    .setOldController(imageView.getController())
                    .build();
            imageView.setController(controller);
        }
    }

    /**
     * 通过http图片地址获取图片
     * 
     * @param imageView
     * @param urlString
     */
    public static void setBitmapFromInternet(SimpleDraweeView imageView, String urlString) {

        if (imageView != null) {
            String tmpImageUrl = null;
            // Non-empty URLs are only rewritten by changeUrlToImageServer, with no host prefix
            // added, so urlString must already be a full URL.
            if (urlString != null && !urlString.isEmpty()) {
                tmpImageUrl = changeUrlToImageServer(urlString);

            } else {
                tmpImageUrl = "res:///2130837680";
            }

            DraweeController controller = ImagePipelineConfigFactory.getDraweeController(
                    ImagePipelineConfigFactory.getImageRequest(tmpImageUrl), imageView);
            imageView.setController(controller);
        }
    }

    /**
     * 限制图片大小，例如 /resize/150x150/
     * 
     * @param imageView
     * @param urlString
     * @param limit
     */
    public static void setLimitedBitmapFromYoka(SimpleDraweeView imageView, String urlString, String limit) {
        // There is no null check on imageView here, because setBitmapFromInternet does that check.
        String tmpImageUrl = null;
        if (urlString != null && !urlString.isEmpty()) {
            if (limit != null && !limit.isEmpty()) {
                // With limit "150x150" and path "/a.jpg", this gives imageHost +
                // "/resize/150x150/a.jpg". The host is added only on this branch.
                tmpImageUrl = SharePreferenceUtil.getInstance().getImageIp() + "/resize/" + limit + urlString;
            } else {
                // Without a limit, the path is passed on with no host prefix, so it must already
                // be a full URL. It is still rewritten by changeUrlToImageServer further down.
                tmpImageUrl = urlString;
            }
        } else {
            tmpImageUrl = "res:///2130837680";
        }
        YKLog.e("141 ", "urlString = " + tmpImageUrl);
        setBitmapFromInternet(imageView, tmpImageUrl);
    }

    /**
     * 改变url，将serve改为cache
     * 
     * @param urlstring
     * @return
     */
    public static String changeUrlToImageServer(String urlstring) {
        // urlstring must not be null because contains is called on it. replace changes every
        // occurrence of the host, not just the first. URLs without that host come back unchanged.
        String imageurl = urlstring;
        if (urlstring.contains("serve.app.example")) {
            imageurl = imageurl.replace("serve.app.example", "cache.app.example");
        }
        return imageurl;
    }

    /**
     * 从Url地址中获取图片
     * 
     * @param url
     * @return
     */
    public static Bitmap getHttpBitmap(String url) {
        // This call blocks on the network, so on Android it must not run on the main thread. It
        // returns null after any exception, or when BitmapFactory cannot decode the stream.
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            // 设置超时时间为6000毫秒
            conn.setConnectTimeout(6000);
            // 连接设置获得数据流
            conn.setDoInput(true);
            // 不使用缓存
            conn.setUseCaches(false);

            conn.connect();

            // 得到数据流
            InputStream is = conn.getInputStream();
            // 解析得到图片
            bitmap = BitmapFactory.decodeStream(is);
            // 关闭数据流
            is.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The pipeline is asked to downsample the image to about 100dp square, which saves memory for
     * thumbnails. A null or empty URL, or a null view, returns without changing the view.
     */
    public static void setBitmapNeedCompress(Context context, SimpleDraweeView draweeView, String fileURL) {
        if (fileURL == null || fileURL.isEmpty() || null == draweeView) {
            return;
        }

        int size = ViewTools.dip2px(context, 100);
        // A lowest level of FULL_FETCH lets the request go all the way to the network, not just
        // the caches.
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(fileURL))
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setResizeOptions(new ResizeOptions(size, size)).build();
        PipelineDraweeControllerBuilder controllerBuilder =
                (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder();

        AbstractDraweeController<?, ?> controller =
                controllerBuilder.setOldController(draweeView.getController()).setImageRequest(request).build();
        draweeView.setController(controller);
    }

    public static void frescoFrostedGlass(final Context context, String imageurl, final SimpleDraweeView view) {
        YKLog.i(Tag, "frescoFrostedGlass-->" + imageurl);
        // An empty URL, or one containing "dflog", blurs the bundled info_bg drawable instead of
        // fetching anything. The decode and blur both run on the calling thread.
        if (TextUtils.isEmpty(imageurl) || imageurl.contains("dflog")) {
            Resources res = context.getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.info_bg);
            setFrostedGlass(context, bmp, view);
            return;
        }

        // The image URL is appended to ip:port with no separator added, so it must start with its
        // own "/".
        String tmpImageUrl =
                SharePreferenceUtil.getInstance().getIp() + ":" + SharePreferenceUtil.getInstance().getPort()
                        + imageurl;

        final ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(tmpImageUrl)).setProgressiveRenderingEnabled(true)
                        .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, context);

        // Because of CallerThreadExecutor, both callbacks run on whichever thread delivers the
        // result, so the view is only changed through view.post. setFrostedGlass is called inside
        // onNewResultImpl because the pipeline may release the bitmap once that method returns.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(Bitmap bitmap) {

                setFrostedGlass(context, bitmap, view);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        view.setImageURI(Uri.parse("res:///2130839449"));
                    }
                });
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * The blur, radius 25, runs on the calling thread. Only setImageBitmap is posted to the view's
     * UI thread. The blurred bitmap is set directly, not through a Fresco controller.
     */
    static void setFrostedGlass(final Context context, Bitmap bitmap, final SimpleDraweeView view) {
        final Bitmap blurBmp = BlurUtil.fastblur(context, bitmap, 25);
        view.post(new Runnable() {

            @Override
            public void run() {
                view.setImageBitmap(blurBmp);
            }
        });
    }
}
