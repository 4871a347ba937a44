package com.fenlerio.sunflower.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenlerio.sunflower.R;

/**
 * On/off switch drawn from two drawables: a track (setBackground) and a thumb (setBtnBackground)
 * that sits at the left when off and at the right when on. A tap flips the state; a drag moves
 * the thumb and the side it is released on decides the state. Only a user change reaches the
 * OnChangeListener; setSwitchState does not. While canChanged is false touches never change the
 * state, and while canMoved is false the thumb does not follow the finger.
 */
public class SlipButton extends View {
	private Drawable background;
	private Drawable btnBackground;
	private boolean switchState = false;
	private boolean canChanged = true;
	private boolean canMoved = true;
	private OnChangeListener onChangeListener;

	private float downX;
	private float btnX;
	private boolean isDragging = false;
	private int touchSlop;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setSwitchState(false);
	}

	/**
	 * Shows the given state without calling the listener. The drawables are set to the pair
	 * that goes with that state.
	 */
	public void setSwitchState(boolean switchState) {
		this.switchState = switchState;
		isDragging = false;
		if (switchState) {
			setBackground(R.drawable.split_right_1);
			setBtnBackground(R.drawable.split_2);
		} else {
			setBackground(R.drawable.split_left_1);
			setBtnBackground(R.drawable.split_1);
		}
	}

	public void setBackground(int resId) {
		background = getResources().getDrawable(resId);
		requestLayout();
		invalidate();
	}

	public void setBtnBackground(int resId) {
		btnBackground = getResources().getDrawable(resId);
		invalidate();
	}

	public void setCanChanged(boolean canChanged) {
		this.canChanged = canChanged;
	}

	public boolean isCanChanged() {
		return canChanged;
	}

	public void setCanMoved(boolean canMoved) {
		this.canMoved = canMoved;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = dpToPx(52);
		int h = dpToPx(28);
		if (background != null && background.getIntrinsicWidth() > 0 && background.getIntrinsicHeight() > 0) {
			w = background.getIntrinsicWidth();
			h = background.getIntrinsicHeight();
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private int getBtnWidth() {
		// The thumb is as high as the view; its width follows the drawable's proportions.
		int h = getHeight();
		if (btnBackground != null && btnBackground.getIntrinsicHeight() > 0) {
			return Math.min(getWidth(), btnBackground.getIntrinsicWidth() * h / btnBackground.getIntrinsicHeight());
		}
		return Math.min(getWidth(), h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null) {
			background.setBounds(0, 0, getWidth(), getHeight());
			background.draw(canvas);
		}
		if (btnBackground != null) {
			int btnWidth = getBtnWidth();
			int maxX = getWidth() - btnWidth;
			int left;
			if (isDragging) {
				left = (int) Math.max(0, Math.min(maxX, btnX - btnWidth / 2f));
			} else {
				left = switchState ? maxX : 0;
			}
			btnBackground.setBounds(left, 0, left + btnWidth, getHeight());
			btnBackground.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			btnX = downX;
			isDragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (canMoved && (isDragging || Math.abs(event.getX() - downX) > touchSlop)) {
				isDragging = true;
				btnX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean newState;
			if (isDragging) {
				newState = event.getX() > getWidth() / 2f;
			} else {
				newState = !switchState;
			}
			isDragging = false;
			if (canChanged && newState != switchState) {
				setSwitchState(newState);
				invalidate();
				if (onChangeListener != null) {
					onChangeListener.onChange(this, switchState);
				}
			} else {
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			invalidate();
			break;
		}
		return true;
	}

	private int dpToPx(float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				getResources().getDisplayMetrics());
	}

	public interface OnChangeListener {
		void onChange(SlipButton slipButton, boolean checkedState);
	}
}
