/*
 * Draws a round search button as a custom View: a pulsing center circle with a text label, ripple
 * circles, a rotating ring image, a close icon that drops below the circle, and a progress arc.
 * start() and stop() animate the protected fields by name through ObjectAnimator and the get/set
 * pairs, and onDraw reads them. onDraw also stores the center, close-icon position and radii that
 * onTouchEvent uses on finger lift to pick the listener's search or stop callback, so the view
 * must be drawn before touches are judged.
 */
package com.fenlerio.sunflower.searchMatch.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.fenlerio.sunflower.R;

public class SearchButton extends View {

	private static final String tag = "SearchButton";

	/** 中心圆圈扩大的比例 */
	protected float circleScale = 1.0F;
	/** 辅圆 */
	protected float circleScale2 = 1.0F;
	/** 绕中心圆转动的角度 */
	protected float rotate = 30.0F;
	/** CLOSE 图标的垂直偏移量 */
	protected int deviation;
	/** CLOSE 图标的透明度 */
	protected int alpha;
	/** 进度条 */
	protected float progress;
	/** IconClose绕中心旋转的角度 */
	protected float rotate2;
	/** 定位于屏幕的x，y坐标 中心点位的坐标 */
	private int centerX, centerY;
	/** ICON关闭的点位 */
	private int iconX, iconY;
	/** 水波纹的倍数 */
	protected float multiple = 0.0F;

	/**
	 * Built on the first start() and reused after that, so its from/to values are fixed at that
	 * moment; stopAnimationSet is rebuilt on each stop().
	 */
	private AnimatorSet startAnimationSet;
	private AnimatorSet stopAnimationSet;

	private onClickListener listener;

	// 按钮区域到屏幕顶部的偏移，用于触摸点判断
	private int top;
	// 屏幕左边到按钮的offset
	private int left;
	// 按钮中心圆半径
	private int raidusWidthOne;
	// CLOSE关掉小圆的宽度
	private int iconCloseWidth;

	private String buttonString = "开始";
	private Runnable startRunnable, stopRunnable;
	/**
	 * Created with the view, so it posts to the looper of the constructing thread; start() and
	 * stop() post runnables here instead of starting the sets directly.
	 */
	private Handler mHandler = new Handler();

	/**
	 * ObjectAnimator resolves these names by reflection to the matching setX/getX methods, so
	 * renaming a setter breaks its animation.
	 */
	public static final String ATTRIBUTE_PROGRESS = "progress";
	public static final String ATTRIBUTE_ALPHA = "alpha";
	public static final String ATTRIBUTE_MULTIPLE = "multiple";
	public static final String ATTRIBUTE_CIRCLESCALE = "circleScale";
	public static final String ATTRIBUTE_CIRCLESCALE2 = "circleScale2";
	public static final String ATTRIBUTE_ROTATE2 = "rotate2";
	public static final String ATTRIBUTE_ROTATE = "rotate";
	public static final String ATTRIBUTE_DEVIATION = "deviation";

	/**
	 * Map the 0..1 fractions the animators use to drawn values: progress becomes a 0..360 degree
	 * sweep, rotate 30..390 degrees, rotate2 0..90 degrees.
	 */
	public static final int PROGRESS_FACTOR = 360;
	public static final int ROTATE_FACTOR = 360;
	public static final int DEVIATION_FACTOR = 600;
	public static final int ROTATE2_FACTOR = 90;

	/** 文字的大小 */
	private int textSize;

	public SearchButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public SearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SearchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchButton(Context context) {
		super(context);
	}

	/**
	 * Pixel offset supplied by the caller; onTouchEvent adds the status bar height to it to turn
	 * raw screen touches into view coordinates.
	 */
	private int topHeight;

	public void setTopHeight(int height) {
		this.topHeight = height;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// All geometry comes from the clip bounds. With a 1080 px wide clip: disCenter = 98,
		// raidusWidthOne = 1080/2/9*4 = 240 (integer division left to right, 540/9 = 60), the ring
		// image is 576 px square and the close icon 124 px wide.
		Rect rect = canvas.getClipBounds();
		int rect_heigh = rect.height();
		int rect_width = rect.width();
		int disCenter = rect_width / 11;
		centerX = rect.centerX(); // 得到x中心点位置
		centerY = rect.centerY() - disCenter; // 得到y中心点位置
		raidusWidthOne = rect_width / 2 / 9 * 4;
		int raidusWidthTwo = (int) (raidusWidthOne * 2.4);
		int radiusWidThree = raidusWidthOne * 2;
		int radiusWidthFour = (int) (raidusWidthOne * 2.3f);
		iconCloseWidth = (int) (raidusWidthOne * 2 * 0.26f);
		int ringWidth = 15;
		// 进度条所在的区域
		float x0 = (rect_width - raidusWidthOne * 2) / 2 + ringWidth * 2;
		float y0 = (rect_heigh - raidusWidthOne * 2) / 2 + ringWidth * 2
				- disCenter;
		float x = raidusWidthOne * 2 + (rect_width - raidusWidthOne * 2) / 2
				- ringWidth * 2;
		float y = raidusWidthOne * 2 + (rect_heigh - raidusWidthOne * 2) / 2
				- ringWidth * 2 - disCenter;

		// 绘制动画
		Paint canvasPaint = new Paint();
		canvasPaint.setAntiAlias(true);
		// 这是扩张的圆圈
		canvasPaint.setStyle(Paint.Style.STROKE);
		canvasPaint.setStrokeWidth(7);
		canvasPaint.setColor(Color.WHITE);
		canvasPaint.setAlpha(50);
		// Both ripple radii are multiplied by multiple, so they stay 0 until start() animates it
		// up.
		canvas.drawCircle(centerX, centerY, radiusWidthFour * multiple
				* circleScale2 * 0.9f, canvasPaint);
		// 这是扩张的水波纹
		canvasPaint.setStyle(Paint.Style.FILL);
		canvasPaint.setAlpha(50);
		canvas.drawCircle(centerX, centerY,
				radiusWidThree * multiple * circleScale2 * 0.9f, canvasPaint);

		// 绕中心点Icon 旋转
		Bitmap bitmap_circle = BitmapFactory.decodeResource(getResources(),
				R.drawable.circle);
		int circleWidth = bitmap_circle.getWidth();
		int circleHeight = bitmap_circle.getHeight();
		int mDestX = (rect_width - raidusWidthTwo) / 2;
		int mDestY = (rect_heigh - raidusWidthTwo) / 2 - disCenter;
		canvasPaint.setAlpha(100);
		Rect mSecRect = new Rect(0, 0, circleWidth, circleHeight);
		Rect mDestRect = new Rect(mDestX, mDestY, mDestX + raidusWidthTwo,
				mDestY + raidusWidthTwo);
		canvas.save();
		canvas.rotate(rotate, centerX, centerY);
		canvas.drawBitmap(bitmap_circle, mSecRect, mDestRect, canvasPaint);
		canvas.restore();

		// close 图标
		Bitmap bitmap_close = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_close);
		int iconWidth = bitmap_close.getWidth();
		int iconHeight = bitmap_close.getHeight();
		int mCloseDestX = (rect_width - iconCloseWidth) / 2;
		// The close icon is centered on the view's true center, without the disCenter lift, and
		// moved down by deviation; iconX/iconY keep its center for isTurnOff.
		int mCloseDestY = (rect_heigh - iconCloseWidth) / 2 + deviation;
		iconX = mCloseDestX + iconCloseWidth / 2;
		iconY = mCloseDestY + iconCloseWidth / 2;
		canvasPaint.setAlpha(alpha);
		Rect mSecRect1 = new Rect(0, 0, iconWidth, iconHeight);
		Rect mDestRect1 = new Rect(mCloseDestX, mCloseDestY, mCloseDestX
				+ iconCloseWidth, mCloseDestY + iconCloseWidth);
		canvas.save();
		canvas.rotate(rotate2, iconX, iconY);
		canvas.drawBitmap(bitmap_close, mSecRect1, mDestRect1, canvasPaint);
		canvas.restore();

		// 绘制中心圆
		canvasPaint.setColor(Color.WHITE);
		canvasPaint.setAlpha(200);
		float mainCircleWidth = raidusWidthOne * circleScale;
		canvas.drawCircle(centerX, centerY, mainCircleWidth, canvasPaint);
		// 绘制进度条
		canvasPaint.setStyle(Paint.Style.STROKE);
		canvasPaint.setStrokeWidth(ringWidth); // 设置圆环宽度
		canvasPaint.setStrokeCap(Paint.Cap.ROUND);
		canvasPaint.setColor(getResources().getColor(R.color.Pelorous)); // 设置圆环颜色
		RectF rectF = new RectF(); // 此类封装了一个矩形的四个坐标点
		rectF.set(x0, y0, x, y);// 设置一个矩圆形状的区域。left指矩形的左边x的坐标，top表示矩形的顶部，底部表示矩形，右边表示矩形
		// Starts at the top (-90 degrees) and sweeps progress degrees clockwise, a full ring at
		// 360.
		canvas.drawArc(rectF, -90, progress, false, canvasPaint);
		// 绘制文字
		canvasPaint.setStyle(Paint.Style.FILL);
		canvasPaint.setTextAlign(Paint.Align.CENTER);
		canvasPaint.setStrokeWidth(3);
		canvasPaint.setTextSize(textSize);
		// 文字垂直居中的基线
		Paint.FontMetrics fontMatrix = canvasPaint.getFontMetrics();
		// Centers the text vertically in the measured height, then lifts it by disCenter to match
		// the raised circle.
		float baseLine = (getMeasuredHeight() - fontMatrix.bottom + fontMatrix.top)
				/ 2f - fontMatrix.top - disCenter;
		canvas.drawText(buttonString, centerX, baseLine, canvasPaint);
	}

	public float getProgress() {
		return progress / PROGRESS_FACTOR;
	}

	public void setProgress(float progress) {
		this.progress = progress * PROGRESS_FACTOR;
	}

	public float getRotate() {
		return (rotate - 30) / ROTATE_FACTOR;
	}

	/**
	 * Only this setter calls invalidate(), so redraws in both sets come from the rotate animator
	 * running beside the others.
	 */
	public void setRotate(float rotate) {
		this.rotate = rotate * ROTATE_FACTOR + 30;
		invalidate();
	}

	public float getRotate2() {
		return rotate2 / ROTATE2_FACTOR;
	}

	public void setRotate2(float rotate2) {
		this.rotate2 = rotate2 * ROTATE2_FACTOR;
	}

	public int getDeviation() {
		return deviation;
	}

	public void setDeviation(int deviation) {
		this.deviation = deviation;
	}

	public float getCircleScale() {
		return circleScale;
	}

	public float getCircleScale2() {
		return circleScale2;
	}

	public void setCircleScale(float circleScale) {
		this.circleScale = circleScale;
	}

	public void setCircleScale2(float circleScale2) {
		this.circleScale2 = circleScale2;
	}

	/**
	 * Overrides View.getAlpha() to return the close icon's paint alpha rather than view opacity;
	 * the int "alpha" animators resolve to setAlpha(int), leaving View's setAlpha(float) alone.
	 */
	@Override
	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public float getMultiple() {
		return multiple;
	}

	public void setMultiple(float multiple) {
		this.multiple = multiple;
	}

	public interface onClickListener {
		public void onSearchClick();

		public void onStopClick();
	}

	/**
	 * 开始动画
	 */
	public void start() {
		// The deviation target uses raidusWidthOne from the latest onDraw, 0 if none has run.
		// Together: progress fills over 600000 ms, the ring turns every 10 s without end, circle
		// and ripple pulse each second, and the close icon drops 2.5 radii, fades in to 200 and
		// turns 90 degrees within half a second.
		if (startAnimationSet == null) {
			startAnimationSet = new AnimatorSet();
			ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_PROGRESS, 0f, 1f);
			progressAnimator.setDuration(600000);
			progressAnimator.setInterpolator(new LinearInterpolator());

			ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_ROTATE, 0, 1);
			rotateAnimator.setDuration(10000);
			rotateAnimator.setRepeatCount(-1);
			rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
			rotateAnimator.setInterpolator(new LinearInterpolator());

			ObjectAnimator circleScaleAnimator = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_CIRCLESCALE, new float[] { getCircleScale(),
							0.98f });
			circleScaleAnimator.setDuration(1000);
			circleScaleAnimator.setRepeatCount(-1);
			circleScaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
			// CycleInterpolator(1) follows one sine period, so the scale runs 1 to 0.98, back
			// through 1 to 1.02 and back again.
			circleScaleAnimator.setInterpolator(new CycleInterpolator(1));

			ObjectAnimator circleScaleAnimator2 = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_CIRCLESCALE2, new float[] { getCircleScale2(),
							0.90f });
			circleScaleAnimator2.setStartDelay(500);
			circleScaleAnimator2.setDuration(1000);
			circleScaleAnimator2.setRepeatCount(-1);
			circleScaleAnimator2.setRepeatMode(ObjectAnimator.REVERSE);
			circleScaleAnimator2.setInterpolator(new CycleInterpolator(1));

			ObjectAnimator iconOffsetAnimator = ObjectAnimator.ofInt(this,
					ATTRIBUTE_DEVIATION, new int[] { 0,
							(int) (raidusWidthOne * 2.5f) });
			iconOffsetAnimator.setDuration(500);
			iconOffsetAnimator.setInterpolator(new OvershootInterpolator(2));

			ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(this,
					ATTRIBUTE_ALPHA, new int[] { 0, 200 });
			alphaAnimator.setDuration(300);
			alphaAnimator.setInterpolator(new AccelerateInterpolator());

			ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_ROTATE2, 0f, 1f);
			alphaAnimator2.setDuration(500);
			alphaAnimator2.setInterpolator(new AccelerateInterpolator());

			ObjectAnimator multipleAnimator = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_MULTIPLE, 0f, 1f);
			multipleAnimator.setDuration(500);
			multipleAnimator.setInterpolator(new DecelerateInterpolator());

			startAnimationSet.playTogether(rotateAnimator, progressAnimator,
					circleScaleAnimator, iconOffsetAnimator, alphaAnimator,
					alphaAnimator2, multipleAnimator, circleScaleAnimator2);
		}
		if (startRunnable == null) {
			startRunnable = new Runnable() {
				@Override
				public void run() {
					startAnimationSet.start();
				}
			};
		}
		// Defers the start to the handler's looper; repeated calls reuse the same set and
		// runnable.
		mHandler.post(startRunnable);
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		// The stop set is rebuilt on each call, so its "from" values are read from the current
		// state.
		if (startAnimationSet != null) {
			// Cancelling leaves each field at its current value, which the getters then supply as
			// the new from values.
			startAnimationSet.cancel();
		}
		if (stopAnimationSet != null) {
			stopAnimationSet.cancel();
			stopAnimationSet = null;
		}
		if (stopAnimationSet == null) {
			stopAnimationSet = new AnimatorSet();
			ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_PROGRESS, getProgress(), 0);
			progressAnimator.setDuration(500);
			progressAnimator.setInterpolator(new LinearInterpolator());

			ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_ROTATE, getRotate(), 0);
			rotateAnimator.setDuration(500);
			rotateAnimator.setInterpolator(new LinearInterpolator());

			ObjectAnimator circleScaleAnimator = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_CIRCLESCALE, new float[] { getCircleScale(), 1f });
			circleScaleAnimator.setDuration(500);
			circleScaleAnimator.setInterpolator(new OvershootInterpolator(2));

			ObjectAnimator circleScaleAnimator2 = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_CIRCLESCALE2, new float[] { getCircleScale2(), 0f });
			circleScaleAnimator2.setDuration(1000);
			circleScaleAnimator2.setInterpolator(new CycleInterpolator(1));

			ObjectAnimator iconOffsetAnimator = ObjectAnimator.ofInt(this,
					ATTRIBUTE_DEVIATION, new int[] { getDeviation(), 0 });
			iconOffsetAnimator.setDuration(500);
			iconOffsetAnimator.setInterpolator(new OvershootInterpolator(2));

			ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(this,
					ATTRIBUTE_ALPHA, new int[] { 200, 0 });
			alphaAnimator.setDuration(300);
			alphaAnimator.setInterpolator(new AccelerateInterpolator());

			ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_ROTATE2, getRotate2(), 0f);
			alphaAnimator2.setDuration(500);
			alphaAnimator2.setInterpolator(new AccelerateInterpolator());

			ObjectAnimator multipleAnimator = ObjectAnimator.ofFloat(this,
					ATTRIBUTE_MULTIPLE, getMultiple(), 0);
			multipleAnimator.setDuration(500);
			multipleAnimator.setInterpolator(new DecelerateInterpolator());

			stopAnimationSet.playTogether(rotateAnimator, progressAnimator,
					circleScaleAnimator, iconOffsetAnimator, alphaAnimator,
					alphaAnimator2, multipleAnimator, circleScaleAnimator2);
		}
		if (stopRunnable == null) {
			stopRunnable = new Runnable() {
				@Override
				public void run() {
					stopAnimationSet.start();
				}
			};
		}
		mHandler.post(stopRunnable);
	}

	/**
	 * 隐藏动画
	 */
	public void hidding() {
		// Pausing, unlike cancel, keeps the start set and its fields where they are; any stop set
		// is cancelled.
		if (startAnimationSet != null) {
			startAnimationSet.pause();
		}
		if (stopAnimationSet != null) {
			stopAnimationSet.cancel();
		}
	}

	public void setOnClickListener(onClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float mTouchX = event.getRawX();
		float mTouchY = event.getRawY();
		// Recomputed on every event; the hit tests subtract left and top from the raw screen
		// coordinates.
		top = topHeight + getStatusBarHeight();
		left = getLeft();

		// Returning true for every event, ACTION_DOWN included, keeps the ACTION_UP coming here. A
		// lift inside the center circle calls onSearchClick; a lift on the close icon calls
		// onStopClick only while the text is "等待中"; the center test wins when both match.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			if (isTurnOn(mTouchX, mTouchY)) {
				listener.onSearchClick();
			} else if (isTurnOff(mTouchX, mTouchY)
					&& "等待中".equals(buttonString)) {
				listener.onStopClick();
			}
			break;
		}
		return true;
	}

	/**
	 * 点击“开始”按钮的区域判断
	 */
	private boolean isTurnOn(float x, float y) {
		// The radius is the unscaled raidusWidthOne, so the pulse does not change the hit area.
		float raidus1 = Math.abs(x - centerX - left);
		float raidus2 = Math.abs(y - centerY - top);
		double distance = Math.sqrt(raidus1 * raidus1 + raidus2 * raidus2);
		if (raidusWidthOne > distance)
			return true;
		return false;
	}

	/**
	 * 点击“close”按钮的区域判断
	 */
	private boolean isTurnOff(float x, float y) {
		// The hit radius is the icon's full width, twice the drawn icon's half-width.
		float raidus1 = Math.abs(x - iconX - left);
		float raidus2 = Math.abs(y - iconY - top);
		double distance = Math.sqrt(raidus1 * raidus1 + raidus2 * raidus2);

		if (iconCloseWidth > distance)
			return true;
		return false;
	}

	/**
	 * 得到StatusBar的高度
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// getIdentifier returns 0 when the platform dimen is absent; that and a 0 size both fall
		// back to 75 pixels.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}

		if (result == 0) {
			result = 75;
		}

		return result;
	}

	/**
	 *  设置button的文字
	 */
	public void setText(String str) {
		// Only stored; it shows on the next redraw, and onTouchEvent compares it with "等待中" before
		// allowing the stop callback.
		buttonString = str;
	}

	public String getText() {
		return buttonString;
	}
}
