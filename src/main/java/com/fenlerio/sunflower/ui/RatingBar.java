package com.fenlerio.sunflower.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlerio.sunflower.R;

/**
 * A row of five stars. setStar(n) fills the first n. While clickable, tapping the k-th star (from
 * 1) fills k stars and reports k to the listener.
 */
public class RatingBar extends LinearLayout {
	private static final int STAR_COUNT = 5;
	private boolean mClickable = true;
	private OnRatingChangeListener onRatingChangeListener;

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		int margin = size / 5;
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView star = new ImageView(context);
			star.setScaleType(ImageView.ScaleType.FIT_CENTER);
			star.setImageResource(R.drawable.icon_star_off);
			LayoutParams params = new LayoutParams(size, size);
			params.rightMargin = margin;
			final int count = i + 1;
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickable) {
						setStar(count);
						if (onRatingChangeListener != null) {
							onRatingChangeListener.onRatingChange(count);
						}
					}
				}
			});
			addView(star, params);
		}
	}

	public void setmClickable(boolean clickable) {
		this.mClickable = clickable;
	}

	/**
	 * Values below 0 show no star and values above 5 show five.
	 */
	public void setStar(int starCount) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i < starCount ? R.drawable.icon_star_on
					: R.drawable.icon_star_off);
		}
	}

	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	public interface OnRatingChangeListener {
		void onRatingChange(int RatingCount);
	}
}
