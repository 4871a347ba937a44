package com.fenlerio.sunflower.ui.roundCornerProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with round ends: a grey track and an orange bar filled to the
 * download progress, out of 100.
 */
public class RoundCornerProgressBar extends View {
	private static final int MAX = 100;

	private Paint backgroundPaint;
	private Paint progressPaint;
	private RectF rect = new RectF();
	private int progress = 0;

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(Color.rgb(0xFF, 157, 2));
	}

	/**
	 * Values below 0 show an empty bar and values above 100 a full one.
	 */
	public void setDownloadProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
		if (progress > 0) {
			// The bar is never narrower than its height, so its ends stay round.
			float right = Math.max(getHeight(), getWidth() * progress / (float) MAX);
			rect.set(0, 0, right, getHeight());
			canvas.drawRoundRect(rect, radius, radius, progressPaint);
		}
	}
}
