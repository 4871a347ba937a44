/*
 * ViewPager that can be told about an enclosing PullableListView. On touch down it sets that
 * list's scroll mode to 3 and asks its direct parent not to intercept the gesture; on up or cancel
 * it sets the mode back to 0. Every event is then passed on to ViewPager unchanged.
 */
package com.fenlerio.sunflower.yoka.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenlerio.sunflower.ui.pullToRefresh.PullableListView;

public class CustomViewPager extends ViewPager {
	private PullableListView parentListView;

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentListView(PullableListView parentListView) {
		this.parentListView = parentListView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// getAction keeps the pointer index bits, so secondary-pointer events carry other values
		// and fall through this switch untouched.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			
            if(parentListView != null) {
            	// 设置父列表的滚动模式，并禁止父容器拦截触摸事件
				parentListView.setScollMode(3);
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            

			break;

		// ACTION_UP falls through into ACTION_CANCEL, so both reset the mode.
		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_CANCEL:
			// Only the scroll mode is reset here; the disallow-intercept request is not undone in
			// this method.
			if (parentListView != null) {
				parentListView.setScollMode(0);

			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
