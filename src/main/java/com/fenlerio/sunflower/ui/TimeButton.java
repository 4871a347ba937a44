package com.fenlerio.sunflower.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

/**
 * Button for "send verification code". A click first runs the listener given to
 * setOnClickListener; if that listener turned the timer on (setTimerGoingOn(true)) the button is
 * disabled and counts down, showing the remaining seconds followed by the "after" text, until the
 * length set by setLenght has passed or reset() is called. The end time of a running countdown is
 * kept per view id for the life of the process, so onCreate can resume it when the screen is
 * built again.
 */
public class TimeButton extends Button {
	private static final SparseArray<Long> endTimes = new SparseArray<Long>();

	private long lenght = 60 * 1000;
	private String textAfter = "";
	private String textBefore = "";
	private int afterTextSize = 0;
	private float beforeTextSize;
	private boolean timerGoingOn = false;
	private boolean counting = false;
	private long endTime;
	private OnClickListener mOnclickListener;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			long left = endTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				reset();
				return;
			}
			setText((left + 999) / 1000 + textAfter);
			postDelayed(this, 1000 - left % 1000);
		}
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		beforeTextSize = getTextSize();
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnclickListener != null) {
					mOnclickListener.onClick(v);
				}
				if (timerGoingOn && !counting) {
					startCountDown(SystemClock.elapsedRealtime() + lenght);
				}
			}
		});
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.mOnclickListener = l;
	}

	/**
	 * Resumes a countdown this button (by view id) left running; savedInstanceState is not read.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Long end = endTimes.get(getId());
		if (end != null && end > SystemClock.elapsedRealtime()) {
			startCountDown(end);
		}
	}

	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		if (!counting) {
			setText(textBefore);
		}
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	/**
	 * Text size in sp used while counting down.
	 */
	public void setAfterTextSize(int afterTextSize) {
		this.afterTextSize = afterTextSize;
		if (counting) {
			setTextSize(afterTextSize);
		}
	}

	public void setTimerGoingOn(boolean timerGoingOn) {
		this.timerGoingOn = timerGoingOn;
	}

	/**
	 * Stops the countdown and shows the "before" text again, enabled.
	 */
	public void reset() {
		removeCallbacks(tick);
		counting = false;
		endTimes.remove(getId());
		setEnabled(true);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, beforeTextSize);
		setText(textBefore);
	}

	private void startCountDown(long end) {
		endTime = end;
		counting = true;
		endTimes.put(getId(), end);
		setEnabled(false);
		if (afterTextSize > 0) {
			setTextSize(afterTextSize);
		}
		removeCallbacks(tick);
		// Posted, so texts set right after onCreate are used from the first tick.
		post(tick);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (counting) {
			removeCallbacks(tick);
			post(tick);
		}
	}
}
