package com.fenlerio.sunflower.ui.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for PullToRefreshLayout. The scroll mode limits what the layout may do with it:
 * 0 pull down and pull up, 1 pull up only, 2 pull down only, 3 neither, and in mode 3 the list
 * itself does not scroll either, leaving moves to its children (e.g. a pager in a header row).
 */
public class PullableListView extends ListView implements Pullable {
	private int scollMode = 0;

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScollMode(int scollMode) {
		this.scollMode = scollMode;
	}

	@Override
	public boolean canPullDown() {
		if (scollMode == 1 || scollMode == 3) {
			return false;
		}
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (scollMode == 2 || scollMode == 3) {
			return false;
		}
		if (getCount() == 0) {
			return true;
		}
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getHeight() - getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scollMode == 3) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scollMode == 3 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
