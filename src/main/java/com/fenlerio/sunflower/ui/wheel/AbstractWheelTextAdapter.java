package com.fenlerio.sunflower.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the wheel adapters that show one text per item. Item views are inflated from
 * itemResource and the text goes into the TextView itemTextResource inside it (0 means the item
 * view itself is the TextView). The item at currentItem gets text size maxsize and the others
 * minsize, in sp. Every TextView handed out is remembered in getTestViews(), which the dialogs
 * walk to enlarge the selected text after the wheel moves.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	protected int emptyItemResourceId = NO_RESOURCE;

	private int currentIndex;
	private int maxsize;
	private int minsize;
	private ArrayList<View> arrayList = new ArrayList<View>();
	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
			int maxsize, int minsize) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentIndex;
		this.maxsize = maxsize;
		this.minsize = minsize;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Id of the TextView inside the item layout that takes the item text.
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * Every item TextView made so far, visible or not.
	 */
	public ArrayList<View> getTestViews() {
		return arrayList;
	}

	/**
	 * Text of the item at index.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			if (!arrayList.contains(textView)) {
				arrayList.add(textView);
			}
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			textView.setTextSize(index == currentIndex ? maxsize : minsize);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(emptyItemResourceId, parent);
		}
		return convertView;
	}

	private TextView getTextView(View view, int textResource) {
		if (textResource == NO_RESOURCE && view instanceof TextView) {
			return (TextView) view;
		} else if (textResource != NO_RESOURCE) {
			View text = view.findViewById(textResource);
			if (text instanceof TextView) {
				return (TextView) text;
			}
		}
		return null;
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == NO_RESOURCE) {
			return null;
		}
		return inflater.inflate(resource, parent, false);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}
}
