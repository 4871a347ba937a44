/*
 * Auto-scrolling banner that shows either a set of image URLs or a list of news rows in a looping
 * ViewPager with a row of indicator dots. Each data setter clears the old dots and pages, then
 * builds count real pages plus two copies at the ends: page 0 repeats the last item and page
 * count+1 repeats the first. It installs an adapter and starts on page 1. A shared page-change
 * listener moves the highlighted dot and, once scrolling stops on a copy, jumps to the matching
 * real page without animation. startPlay posts a Handler task that advances the page every
 * delayTime ms; the task is paused while the user drags and removed when the view leaves the
 * window.
 */
package com.fenlerio.sunflower.yoka.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.activity.NewsDetailsActivity;
import com.fenlerio.sunflower.community.entity.NewsCircleInfo;
import com.fenlerio.sunflower.ui.pullToRefresh.PullableListView;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.ViewTools;

import java.util.ArrayList;
import java.util.List;

public class CircleViewPager extends FrameLayout {
    private static final String tag = "CircleViewPager";
    private CustomViewPager vp;
    private LinearLayout ll_dot;
    private List<SimpleDraweeView> imageViews;
    private List<ImageView> iv_dots;
    private Context context;
    /**
     * Number of real items; the pager holds count + 2 pages because of the copy at each end.
     */
    private int count = 0;
    private boolean isAutoPlay;
    private String[] imageUrls;
    private List<NewsCircleInfo.Rows> newsList;
    /**
     * Page index the auto-play task advances from; the listener resynchronises it when scrolling
     * goes idle.
     */
    private int currentItem;
    /**
     * A Handler created without a Looper binds to the constructing thread's looper, so the task
     * runs on that thread.
     */
    private Handler handler = new Handler();
    private int delayTime;
    /**
     * With count 3 the pages run 0..4 and the task steps 1, 2, 3, then 4, which is the copy of the
     * first item. If it is still on 4 at the next run, 4 % 4 + 1 gives 1, which is set without
     * animation and reposted at once, so the following run animates to 2. With count at 1 or below
     * the task is not reposted, so the chain ends; while auto-play is off, it keeps polling every
     * delayTime so it resumes after a drag.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                if (isAutoPlay) {
                    currentItem = currentItem % (count + 1) + 1;
                    if (currentItem == 1) {
                        vp.setCurrentItem(currentItem, false);
                        handler.post(task);
                    } else {
                        vp.setCurrentItem(currentItem);
                        handler.postDelayed(task, delayTime);
                    }
                } else {
                    handler.postDelayed(task, delayTime);
                }
            }
        }
    };

    public CircleViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleViewPager(Context context) {
        this(context, null);
    }

    /**
     * The other constructors delegate here, so initData runs once for every instance.
     */
    public CircleViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initData();
    }

    /**
     * Inflates the layout and attaches it to this view; the layout must contain ids vp and ll_dot,
     * and vp must be a CustomViewPager or the cast fails.
     */
    private void initData() {
        imageViews = new ArrayList<SimpleDraweeView>();
        iv_dots = new ArrayList<ImageView>();
        View view = LayoutInflater.from(context).inflate(R.layout.circle_viewpager_layout, this, true);
        vp = (CustomViewPager) view.findViewById(R.id.vp);
        ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
    }

    /**
     * Null or empty input returns early and leaves the current pages and dots in place.
     */
    public void setImagesUrl(String[] imagesUrl) {
        if (imagesUrl == null || imagesUrl.length == 0)
            return;
        initLayout();
        imageUrls = imagesUrl;
        initImgFromNet();
        showImages();
    }


    /**
     * Also replaces the stored context, which is later used to build the dots and to launch the
     * news detail screen.
     */
    public void setNewsCircleInfo(Context context, List<NewsCircleInfo.Rows> rows) {
        if (rows == null || rows.size() == 0)
            return;
        this.context = context;
        newsList = rows;
        initLayout();
        initNewsImgFromNet();
        showNews();

    }

    /**
     * Must run before new pages are built, because both builders append to these lists and to
     * ll_dot.
     */
    private void initLayout() {
        imageViews.clear();
        iv_dots.clear();
        ll_dot.removeAllViews();
    }

    public void setParentListView(PullableListView listView) {
        vp.setParentListView(listView);
    }

    private void initImgFromNet() {
        // Everything that follows depends on count; with count 0, get(0) and the end copies would
        // have nothing to index, which the empty check in setImagesUrl prevents.
        count = imageUrls.length;
        for (int i = 0; i < count; i++) {
            ImageView iv_dot = new ImageView(context);
            // Each dot is 5dp square.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewTools.dip2px(context, 5), ViewTools
                    .dip2px(context, 5));
            // Margins are set in raw pixels, unlike the dp-converted size above.
            params.leftMargin = 5;
            params.rightMargin = 5;
            iv_dot.setImageResource(R.drawable.guide_point_outside);
            ll_dot.addView(iv_dot, params);
            iv_dots.add(iv_dot);
        }
        // The first dot starts highlighted because the pager opens on page 1, which is item 0, and
        // the listener is only attached after that first move.
        iv_dots.get(0).setImageResource(R.drawable.guide_point_inside);
        // Builds count + 2 pages. With count 3: page 0 shows url[2], pages 1..3 show url[0..2],
        // and page 4 shows url[0].
        for (int i = 0; i <= count + 1; i++) {
            SimpleDraweeView iv = new SimpleDraweeView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            iv.setLayoutParams(layoutParams);
            if (i == 0) {
                FrescoUtils.setBitmapFromInternet(iv, imageUrls[count - 1]);
            } else if (i == count + 1) {
                FrescoUtils.setBitmapFromInternet(iv, imageUrls[0]);
            } else if (0 < i && i < count + 1) {
                FrescoUtils.setBitmapFromInternet(iv, imageUrls[i - 1]);
            }
            // For real pages, page minus one is the image index; the end copies pass -1 and count
            // unchanged.
            final int position = i - 1;
            setListener(iv, position);
            imageViews.add(iv);
        }
    }

    /**
     * A click opens the large-photo viewer with the full URL list and this page's stored index.
     */
    private void setListener(SimpleDraweeView iv, final int position) {
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.goToCheckBigPhoto(context, CommonUtils.arrayToList(imageUrls), position);
            }
        });
    }

    /**
     * Same page layout as initImgFromNet, but uses each row's title image loaded through
     * setBitmapFromYouKa; click handling is attached by CircleNewsPagerAdapter instead of here.
     */
    private void initNewsImgFromNet() {
        count = newsList.size();
        for (int i = 0; i < count; i++) {
            ImageView iv_dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewTools.dip2px(context, 5), ViewTools
                    .dip2px(context, 5));
            params.leftMargin = 5;
            params.rightMargin = 5;
            iv_dot.setImageResource(R.drawable.guide_point_outside);
            ll_dot.addView(iv_dot, params);
            iv_dots.add(iv_dot);
        }
        iv_dots.get(0).setImageResource(R.drawable.guide_point_inside);
        for (int i = 0; i <= count + 1; i++) {
            SimpleDraweeView iv = new SimpleDraweeView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            iv.setLayoutParams(layoutParams);
            if (i == 0) {
                FrescoUtils.setBitmapFromYouKa(iv, newsList.get(count - 1).getTitleImage());
            } else if (i == count + 1) {
                FrescoUtils.setBitmapFromYouKa(iv, newsList.get(0).getTitleImage());
            } else if (0 < i && i < count + 1) {
                FrescoUtils.setBitmapFromYouKa(iv, newsList.get(i - 1).getTitleImage());
            }
            imageViews.add(iv);
        }
    }

    /**
     * Starts on page 1 so the first real item shows, not its copy at page 0; the listener is added
     * after that move, so this first selection does not reach it.
     */
    private void showImages() {

        vp.setAdapter(new CirclePagerAdapter());
        vp.setFocusable(true);
        vp.setCurrentItem(1);
        currentItem = 1;
        vp.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void showNews() {
        vp.setAdapter(new CircleNewsPagerAdapter());
        vp.setFocusable(true);
        vp.setCurrentItem(1);
        currentItem = 1;
        vp.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * The pages are prebuilt views held in imageViews; instantiateItem adds the stored view for a
     * position and destroyItem removes the same one, so the views are reused rather than
     * recreated.
     */
    class CirclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }
    }

    class CircleNewsPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The click listener is attached again each time the page is instantiated; position - 1
         * maps a real page to its news row.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView simpleDraweeView = imageViews.get(position);
            simpleDraweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsCircleInfo.Rows rows = newsList.get(position - 1);
                    // Passes the row's article id and publish time as the extras "articleId" and
                    // "date" to NewsDetailsActivity.
                    Intent intent = new Intent();
                    intent.putExtra("articleId", rows.getArticleId());
                    intent.putExtra("date", rows.getPubTime());
                    intent.setClass(context, NewsDetailsActivity.class);
                    context.startActivity(intent);
                }
            });
            container.addView(simpleDraweeView);
            return simpleDraweeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Dot i lights up when page i+1 is selected. With count 3, selecting copy page 4 or 0
         * lights no dot until the idle jump reselects a real page.
         */
        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < iv_dots.size(); i++) {
                if (i == arg0 - 1) {
                    iv_dots.get(i).setImageResource(R.drawable.guide_point_inside);
                } else {
                    iv_dots.get(i).setImageResource(R.drawable.guide_point_outside);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // On idle, a stop on copy page 0 jumps to count and a stop on count+1 jumps to 1, both
            // without animation so the loop looks seamless. currentItem then follows the user's
            // position and auto-play resumes. Dragging and settling both pause it.
            switch (arg0) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (vp.getCurrentItem() == 0) {
                        vp.setCurrentItem(count, false);
                    } else if (vp.getCurrentItem() == count + 1) {
                        vp.setCurrentItem(1, false);
                    }
                    currentItem = vp.getCurrentItem();
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = false;
                    break;
            }

        }
    }

    /**
     * delayTime is in milliseconds. Each call restarts the task.
     */
    public void startPlay(int delayTime) {
        this.delayTime = delayTime;
        isAutoPlay = true;
        // Removing the task first keeps a single chain of posted tasks; otherwise each call would
        // add another chain and the pages would advance faster.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the task on reattach only if startPlay has already set a positive delay;
        // isAutoPlay is left as it was.
        if (delayTime > 0) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted task so it no longer runs or keeps this view referenced through the
        // handler queue after detach.
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }
}
