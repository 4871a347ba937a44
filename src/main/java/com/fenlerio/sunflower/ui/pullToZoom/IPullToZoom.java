package com.fenlerio.sunflower.ui.pullToZoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * T is the root view type returned by getPullRootView. The header and zoom views are plain Views,
 * whatever T is.
 */
public interface IPullToZoom<T extends View> {
    boolean isPullToZoomEnabled();

    boolean isParallax();

    boolean isHideHeader();

    /**
     * Unlike the three flags above, this reports a current state, not a setting.
     */
    boolean isZooming();
    /**
     * 根据传递的值设置ImageView和根View的布局
     *
     * @param arr 包含头和背景布局的TypedArry
     */
    void handleStyledAttributes(TypedArray arr);

    /**
     * 进行PullToZoomBase根视图的布局初始化，并返回初始化对象
     *
     * @return 根视图对象
     */
    T getPullRootView();

    /**
     * 获取Parallax Image View，子类可以重写次方法，以修改其布局等
     *
     * @return 返回Parallax Image View
     */
    View getHeaderView();

    /**
     * 获取zoom的View
     *
     * @return 返回zoom View
     */
    View getZoomView();
}
