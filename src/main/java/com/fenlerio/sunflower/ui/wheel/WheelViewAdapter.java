package com.fenlerio.sunflower.ui.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * 
 */

public interface WheelViewAdapter {
	/**
	 * Returns count of wheel items
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Return wheel item view
	 * 
	 * @param convertView
	 *            the old view for reusing if possible
	 * @param parent
	 *            the parent view that item will hold into
	 * @return the wheel item view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Return empty item view at either top or bottom of wheel
	 * 
	 * @param convertView
	 *            the old view for reusing if possible
	 * @param parent
	 *            the parent view that item will hold into
	 * @return the wheel item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	// Data set observer operations
	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the observer to register.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that is called when changes happen to the data
	 * used by this adapter.
	 * 
	 * @param observer
	 *            the observer to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
