package com.fenlerio.sunflower.ui.pullToRefresh;

/**
 * Each check is independent, so a view can report both edges at once.
 */
public interface Pullable {
	/**
	 * 判断ListView,GridView,WebView...是否到顶
	 * 
	 * @return true 滑动到顶部
	 */
	boolean canPullDown();// 是否可以拉下

	/**
	 * 判断是否滑到底部
	 * 
	 * @return true 滑动到底部
	 */
	boolean canPullUp();// 是否可以拉上
}
