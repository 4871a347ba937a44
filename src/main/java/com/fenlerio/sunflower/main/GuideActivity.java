/*
 * Shows a full-screen pager of four guide images with no title bar, plus a row of outline dots and
 * a moving indicator dot. The pager adapter serves the prebuilt ImageViews, the page-change
 * listener slides the indicator and records the current page, and the touch listener watches for a
 * leftward drag on the last page. That drag opens LoginAndRegisterActivity, stores true under
 * SPUtils.KEY_IS_GUIDE and finishes this activity.
 */
package com.fenlerio.sunflower.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private LinearLayout ll_point_out;// 小容器
    /**
     * Dot diameter in pixels, set from dpToPx(10) in initData.
     */
    private int pointSize;
    private View point_in;// 移动的指示点
    /**
     * Pixel distance between the left edges of two neighbouring dots. A value of 0 means not yet
     * measured, and onPageScrolled fills it on first use.
     */
    private int distance_width;// 小圆点之间的距离
    private ViewPager viewPager;// 容器
    private List<ImageView> imageViews = new ArrayList<ImageView>();// 图片
    private int currentItem;// ViewPager 当前显示的item
    /**
     * X of the last ACTION_DOWN, compared against later ACTION_MOVE positions.
     */
    int lastX;
    /**
     * Cleared after the first launch, so further move events in the same drag do not start the
     * login screen again.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, which Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_activity);
        initViewID();
        initData();
    }

    private void initData() {

        // pointSize must be set before initImageViews, which sizes each dot with it.
        pointSize = dpToPx(10);
        distance_width = 0;
        // 初始化数据
        initImageViews();
        // 创建适配器
        mPagerAdapter pagerAdapter = new mPagerAdapter();
        mOnPageChangeListener pageChangeListener = new mOnPageChangeListener();
        mTouchListener touchListener = new mTouchListener();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(touchListener);
    }

    private void initViewID() {
        ll_point_out = (LinearLayout) findViewById(R.id.ll_point_out);
        point_in = findViewById(R.id.point_in);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    private void initImageViews() {
        int[] img_ids = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };

        for (int i = 0; i < img_ids.length; i++) {
            //  放图片
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(img_ids[i]);
            imageViews.add(iv);
            // 放小点
            View view = new View(this);
            view.setBackgroundResource(R.drawable.guide_point_outside);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
            // Every dot after the first gets a left margin of two diameters, so with a 20-pixel
            // dot the left edges sit 20 + 40 = 60 pixels apart.
            if (i != 0) {
                lp.leftMargin = pointSize * 2;
            }
            ll_point_out.addView(view, lp);
        }
    }

    public int dpToPx(float dpVal) {
        // Converts dp to pixels with the display density, and the cast truncates; for example, 10
        // dp at density 1.5 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    private class mTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 在最后一页向左滑动时进入登录注册页
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                // Fires on a leftward move of more than 100 pixels since ACTION_DOWN, while the
                // last page is showing (index imageViews.size() - 1, which is 3 here) and flag is
                // still set.
                if (lastX - event.getX() > 100 & currentItem == (imageViews.size() - 1) && flag) {
                    Intent intent = new Intent(GuideActivity.this, LoginAndRegisterActivity.class);
                    startActivity(intent);
                    SPUtils.put(GuideActivity.this, SPUtils.KEY_IS_GUIDE, true);
                    flag = false;
                    finish();

                }
                break;

            default:
                break;
            }
            // Returning false leaves the event to the ViewPager, so normal paging still works.
            return false;
        }
    }

    private class mPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each position maps to the same prebuilt ImageView, which is added to the pager here and
         * removed in destroyItem. isViewFromObject matches by identity because the view itself is
         * the key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageViews.get(position);
            viewPager.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = imageViews.get(position);
            viewPager.removeView(view);
        }
    }

    private class mOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (distance_width == 0) {
                // Measured lazily because child positions are known only after layout. This reads
                // children 0 and 1, so at least two dots must exist.
                distance_width = ll_point_out.getChildAt(1).getLeft() - ll_point_out.getChildAt(0).getLeft();
            }
            // 改变小点
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pointSize, pointSize);

            // The indicator offset follows the swipe continuously: with 60 pixels between dots,
            // position 1 and offset 0.5 give 60 + 30 = 90.
            lp.leftMargin = (int) (distance_width * position + distance_width * positionOffset);
            point_in.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // Read by the touch listener to tell whether the last page is showing.
            currentItem = position;

        }

    }
}
