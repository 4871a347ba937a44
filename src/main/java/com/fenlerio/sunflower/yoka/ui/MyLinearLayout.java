package com.fenlerio.sunflower.yoka.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that can lock its children: after setIntercept(true) every touch stops here, so
 * nothing inside can be edited or clicked.
 */
public class MyLinearLayout extends LinearLayout {
	private boolean intercept = false;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (intercept) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (intercept) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
