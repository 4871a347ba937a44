package com.fenlerio.sunflower.ui.RefreshAndSwipListView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One list row: the adapter's view with the menu buttons beside it on the right. Swiping left
 * slides the content out and the menu in; offset is how many pixels of the menu show, from 0
 * (closed) to the menu's width (open).
 */
public class SwipeMenuLayout extends ViewGroup {
	private static final int ANIMATION_DURATION = 200;

	private View mContentView;
	private LinearLayout mMenuView;
	private SwipeMenu mMenu;
	private PullToRefreshSwipeMenuListView mListView;
	private int position;
	private int offset = 0;
	private int startOffset = 0;
	private ValueAnimator animator;

	SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, PullToRefreshSwipeMenuListView listView) {
		super(context);
		mMenu = menu;
		mListView = listView;
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			mMenuView.addView(createItemView(items.get(i), i));
		}
		addView(mMenuView);
		setContentView(contentView);
	}

	private View createItemView(SwipeMenuItem item, final int index) {
		TextView view = new TextView(item.getContext());
		view.setGravity(Gravity.CENTER);
		view.setBackgroundDrawable(item.getBackground());
		if (item.getTitle() != null) {
			view.setText(item.getTitle());
		}
		if (item.getTitleSize() > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
		}
		view.setTextColor(item.getTitleColor());
		view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.onMenuButtonClick(SwipeMenuLayout.this, index);
			}
		});
		return view;
	}

	/**
	 * The layout holding the menu buttons, one child per SwipeMenuItem in the order added.
	 * Children set GONE take no room when the row opens.
	 */
	public LinearLayout getMenuView() {
		return mMenuView;
	}

	View getContentView() {
		return mContentView;
	}

	void setContentView(View contentView) {
		if (mContentView == contentView) {
			return;
		}
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = contentView;
		int height = LayoutParams.WRAP_CONTENT;
		if (contentView.getLayoutParams() != null && contentView.getLayoutParams().height >= 0) {
			height = contentView.getLayoutParams().height;
		}
		addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	SwipeMenu getMenu() {
		return mMenu;
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	boolean isOpen() {
		return offset > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = mContentView.getLayoutParams();
		int childHeightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	private void layoutChildren() {
		int w = getWidth();
		int h = getHeight();
		mContentView.layout(-offset, 0, w - offset, h);
		mMenuView.layout(w - offset, 0, w - offset + mMenuView.getMeasuredWidth(), h);
	}

	private int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	private void setOffset(int newOffset) {
		offset = Math.max(0, Math.min(getMenuWidth(), newOffset));
		layoutChildren();
		invalidate();
	}

	/**
	 * Called when a horizontal drag starts. The menu is measured again here because callers may
	 * hide or show its buttons just before.
	 */
	void beginSwipe() {
		if (animator != null) {
			animator.cancel();
		}
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		startOffset = offset;
	}

	/**
	 * dx is the finger's horizontal distance from where the drag began; left is negative.
	 */
	void swipe(int dx) {
		setOffset(startOffset - dx);
	}

	/**
	 * Opens the menu fully if more than half of it shows, otherwise closes it.
	 */
	void endSwipe() {
		if (offset > getMenuWidth() / 2) {
			smoothOpenMenu();
		} else {
			smoothCloseMenu();
		}
	}

	void smoothOpenMenu() {
		animateTo(getMenuWidth());
	}

	void smoothCloseMenu() {
		animateTo(0);
	}

	void closeMenu() {
		if (animator != null) {
			animator.cancel();
		}
		setOffset(0);
	}

	private void animateTo(int target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
