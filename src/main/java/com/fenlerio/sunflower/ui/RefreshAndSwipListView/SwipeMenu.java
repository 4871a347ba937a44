package com.fenlerio.sunflower.ui.RefreshAndSwipListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown when a row is swiped open, in the order they were added. Item indexes given
 * to OnMenuItemClickListener follow that order.
 */
public class SwipeMenu {
	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu(Context context) {
		mContext = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	Context getContext() {
		return mContext;
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
