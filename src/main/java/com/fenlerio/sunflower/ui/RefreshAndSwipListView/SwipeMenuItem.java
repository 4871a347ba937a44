package com.fenlerio.sunflower.ui.RefreshAndSwipListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its title, title size (sp) and colour, background and width in
 * pixels. SwipeMenuLayout builds the button from these values.
 */
public class SwipeMenuItem {
	private Context mContext;
	private String title;
	private Drawable background;
	private int titleColor;
	private int titleSize;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	Context getContext() {
		return mContext;
	}

	String getTitle() {
		return title;
	}

	Drawable getBackground() {
		return background;
	}

	int getTitleColor() {
		return titleColor;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getWidth() {
		return width;
	}
}
