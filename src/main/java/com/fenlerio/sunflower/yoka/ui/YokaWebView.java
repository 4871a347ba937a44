package com.fenlerio.sunflower.yoka.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that tells its ScrollBottomListener each time it is scrolled to the end of the page.
 */
public class YokaWebView extends WebView {
	private ScrollBottomListener scrollBottomListener;

	public YokaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		float contentHeight = getContentHeight() * getScale();
		float shownBottom = getHeight() + getScrollY();
		// One pixel of slack, since the scaled height is not a whole number.
		if (scrollBottomListener != null && contentHeight - shownBottom <= 1) {
			scrollBottomListener.scrollBottom();
		}
	}

	public interface ScrollBottomListener {
		void scrollBottom();
	}
}
