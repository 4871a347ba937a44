/*
 * Lays out a GridView that, while hasScrollBar is true, measures itself with an almost unbounded
 * height so it takes the full height of all its rows instead of scrolling inside itself; when
 * false it measures normally.
 */
package com.fenlerio.sunflower.community.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.fenlerio.sunflower.utils.YKLog;

public class DynamicGridView extends GridView {

	private final String Tag = "DynamicGridView";
	/**
	 * Public and read on every measure, so a change applies at the next measure pass.
	 */
	public boolean hasScrollBar = true;
	
	public DynamicGridView(Context context) {
		this(context, null);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		YKLog.i(Tag, "onMeasure enter width=" + widthMeasureSpec
				+ ";height=" + heightMeasureSpec);
		if (hasScrollBar) {
			// Measure with the largest possible height so the grid shows all its rows
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			YKLog.i(Tag, "onMeasure width=" + widthMeasureSpec
					+ ";height=" + expandSpec);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
