/*
 * Draws two arcs on opposite sides of a centred ring while started. onSizeChanged must build the
 * ring's rectangle before anything is drawn. Each onDraw paints both arcs, then moves their angles
 * and length on by one step and asks for the next frame, so the drawing loops by itself; after
 * stop() onDraw returns early and the loop ends.
 */
package com.fenlerio.sunflower.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Two arcs spinning around a circle, drawn only between start() and stop(). The arcs grow and
 * shrink while they turn.
 */
public class RotateLoading extends View {
	private static final int MIN_ARC = 10;
	private static final int MAX_ARC = 160;
	private static final int SPEED_OF_DEGREE = 10;
	/**
	 * This is 6.4 degrees per frame: from 10 the arc passes 160 after 24 frames (163.6), so it may
	 * go up to one step past either limit before turning back.
	 */
	private static final float SPEED_OF_ARC = MAX_ARC / 25f;

	private Paint mPaint;
	private RectF loadingRectF;
	private int topDegree = 10;
	/**
	 * This starts 180 degrees after topDegree, and both advance by the same step, so the arcs stay
	 * opposite.
	 */
	private int bottomDegree = 190;
	private float arc = MIN_ARC;
	private int width;
	private boolean changeBigger = true;
	private boolean isStart = false;

	public RotateLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = dpToPx(4);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(width);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The ring defaults to 48 dp, and resolveSize lets an exact or smaller parent size win.
		int size = dpToPx(48);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The circle is centred and kept square, so a wide view still draws a round ring.
		int side = Math.min(w, h);
		float left = (w - side) / 2f + width;
		float top = (h - side) / 2f + width;
		// The rectangle is inset by the stroke width on each side so the round-capped stroke stays
		// inside the view.
		loadingRectF = new RectF(left, top, left + side - 2 * width, top + side - 2 * width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isStart || loadingRectF == null) {
			return;
		}
		canvas.drawArc(loadingRectF, topDegree, arc, false, mPaint);
		canvas.drawArc(loadingRectF, bottomDegree, arc, false, mPaint);

		topDegree = (topDegree + SPEED_OF_DEGREE) % 360;
		bottomDegree = (bottomDegree + SPEED_OF_DEGREE) % 360;
		if (changeBigger) {
			arc += SPEED_OF_ARC;
			if (arc >= MAX_ARC) {
				changeBigger = false;
			}
		} else {
			arc -= SPEED_OF_ARC;
			if (arc <= MIN_ARC) {
				changeBigger = true;
			}
		}
		// A delay of about 16 ms gives roughly one step per frame.
		postInvalidateDelayed(16);
	}

	public void start() {
		isStart = true;
		invalidate();
	}

	public void stop() {
		isStart = false;
		invalidate();
	}

	private int dpToPx(float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				getResources().getDisplayMetrics());
	}
}
