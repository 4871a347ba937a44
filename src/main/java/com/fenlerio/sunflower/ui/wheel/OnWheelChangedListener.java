package com.fenlerio.sunflower.ui.wheel;

/**
 * ChangeGameDialog reads wheel.getCurrentItem() here rather than newValue.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel
	 *            the view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
