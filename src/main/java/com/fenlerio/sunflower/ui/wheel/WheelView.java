/*
 * Draws a vertical list of adapter rows with the current item centred between two lines. The list
 * moves by drag, fling or tap and settles on a whole item when the motion ends. rebuildItems puts
 * the row views from a WheelViewAdapter into an off-screen LinearLayout and layoutItems sizes
 * them; onDraw shifts that layout by the current item's position and by scrollingOffset. Touch
 * moves and Scroller animation frames both go through doScroll, which turns the pixel offset into
 * changes of currentItem. justify then animates away what is left and ends the scroll. Changing
 * listeners are told by setCurrentItem, and scrolling listeners are told once per scroll by
 * startScrolling and justify.
 */
package com.fenlerio.sunflower.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems rows of the adapter with the current item in the
 * middle between two lines. Dragging scrolls it, a fling keeps it turning, and when it stops it
 * settles on the nearest item; tapping a row above or below scrolls to that row. The wheel does
 * not wrap around.
 * <p>
 * Changing listeners hear every change of the current item (also from setCurrentItem); scrolling
 * listeners hear when a touch scroll starts and when the wheel has settled.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	/**
	 * Horizontal inset on each side: rows are measured 2 * PADDING narrower than the wheel and
	 * drawn shifted right by PADDING.
	 */
	private static final int PADDING = 10;
	/**
	 * Duration in milliseconds of tap scrolls and settling scrolls.
	 */
	private static final int SCROLLING_DURATION = 400;
	/**
	 * An offset of at most this many pixels counts as settled, and a Scroller closer than this to
	 * its end is stopped.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/**
	 * Gradient stops for the two shadows, running from the outer edge toward the centre lines.
	 */
	private static final int[] SHADOWS_COLORS = new int[] { 0xEFFFFFFF, 0xAFFFFFFF, 0x00FFFFFF };

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Height of the tallest real row as last measured. It stays 0 until layoutItems finds one;
	 * until then getItemHeight falls back to getHeight() / visibleItems.
	 */
	private int itemHeight = 0;

	/** Holds the views of the items around the current one; drawn translated onto the wheel. */
	private LinearLayout itemsLayout;
	/** Adapter index of the first view in itemsLayout (may be negative: empty rows). */
	private int firstItem;
	/**
	 * Set whenever the adapter, the visible count or the data change. It forces rebuildItems to
	 * refill even if the window of rows is unchanged.
	 */
	private boolean itemsInvalid = true;
	/**
	 * Detached views kept for reuse. Real rows and empty rows are pooled apart because the adapter
	 * makes them by different calls; childIsEmpty records which kind each child of itemsLayout is.
	 */
	private List<View> recycledItems = new LinkedList<View>();
	private List<View> recycledEmpty = new LinkedList<View>();
	private List<Boolean> childIsEmpty = new ArrayList<Boolean>();

	/** Pixels the rows are moved down from their resting place. */
	private int scrollingOffset;
	/**
	 * True from the scrolling start notice until justify sends the finish notice, so each notice
	 * goes out once per scroll.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Set by the first move of a drag. It makes the following up event settle the wheel and stops
	 * that up event from counting as a tap.
	 */
	private boolean isTouchScrolling;
	private float lastTouchedY;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The Scroller y seen at the last frame. Each frame scrolls by the difference, so this must be
	 * reset to 0 whenever a new Scroller run starts at 0.
	 */
	private int lastScrollY;

	private Paint linePaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Changed data keeps the recycled views; invalidated data drops them along with the
			// offset and row height.
			invalidateWheel(false);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	private Runnable scrollAnimation = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Scroller y runs opposite to scrollingOffset: a growing y gives a negative delta,
			// which moves the rows up, toward later items.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			boolean stuck = false;
			if (delta != 0) {
				int oldOffset = scrollingOffset;
				int oldItem = currentItem;
				doScroll(delta);
				// Stuck means doScroll had nothing left to move. This happens at the ends, where
				// the offset is held at one row.
				stuck = scrollingOffset == oldOffset && currentItem == oldItem;
			}
			// A fling may be stopped by the ends before the scroller finishes.
			if (stuck || Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
				more = false;
			}
			if (more) {
				// Frames are queued until the Scroller ends. The last frame hands over to justify,
				// which may start one more short scroll.
				postOnAnimation(this);
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling starts at 0 with bounds at the int limits, so only the ends of the
				// list, through the stuck check, cut it short. The velocity is negated so that a
				// downward fling moves the rows down.
				lastScrollY = 0;
				scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				removeCallbacks(scrollAnimation);
				postOnAnimation(scrollAnimation);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!isTouchScrolling && getItemHeight() > 0) {
					// Counts rows from the centre. For example, a tap at y 170 in a 200-pixel
					// wheel with 40-pixel rows gives 70 / 40 = 1.75, rounded to 2 rows. Taps on
					// the empty rows past the ends fail the index check.
					float distance = e.getY() - getHeight() / 2f;
					int items = Math.round(distance / getItemHeight());
					if (items != 0 && isValidItemIndex(currentItem + items)) {
						scroll(items);
					}
				}
				// Returning false leaves the up event unhandled, so onTouchEvent's up branch still
				// runs.
				return false;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);

		linePaint = new Paint();
		linePaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		linePaint.setStrokeWidth(2);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Changing the count moves the window and the measured height but does not change the row
		// views themselves, so the caches are kept.
		invalidateWheel(false);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			// The old adapter must stop notifying this wheel once it is replaced.
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Clearing the caches drops views made by the old adapter and resets the offset and row
		// height.
		invalidateWheel(true);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves the wheel to index at once. An index outside the adapter is ignored.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || !isValidItemIndex(index)) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			// The offset is relative to the current item, so a jump resets it. doScroll saves and
			// restores its own offset around this call.
			scrollingOffset = 0;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Listeners are iterated over a copy, so a listener may add another listener without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	private boolean isValidItemIndex(int index) {
		return viewAdapter != null && index >= 0 && index < viewAdapter.getItemsCount();
	}

	private void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			recycledItems.clear();
			recycledEmpty.clear();
			itemsLayout.removeAllViews();
			childIsEmpty.clear();
			itemHeight = 0;
			scrollingOffset = 0;
		}
		// A shrunken list moves the current item onto its last entry, e.g. row 30 with 28 items
		// becomes row 27. An empty list gives row 0.
		if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
			currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
		}
		itemsInvalid = true;
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		// Math.max avoids a division by zero. For example, a 200-pixel wheel with 5 visible items
		// gives 40-pixel rows.
		return getHeight() / Math.max(1, visibleItems);
	}

	/**
	 * Fills itemsLayout with the views of the items around the current one, two extra on each
	 * side, reusing the views it held before. Returns whether anything changed.
	 */
	private boolean rebuildItems() {
		// For example, 5 visible items around item 0 give first -4 and count 9, so rows -4 to 4,
		// of which -4 to -1 are empty. The two spare rows on each side keep the wheel covered
		// while scrollingOffset shifts the rows.
		int first = currentItem - visibleItems / 2 - 2;
		int count = visibleItems + 4;
		if (!itemsInvalid && first == firstItem && itemsLayout.getChildCount() == count) {
			return false;
		}
		// The current children go back to their pools by kind before the window is rebuilt, so
		// they are reused in order.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			if (childIsEmpty.get(i)) {
				recycledEmpty.add(child);
			} else {
				recycledItems.add(child);
			}
		}
		itemsLayout.removeAllViews();
		childIsEmpty.clear();
		firstItem = first;
		for (int index = first; index < first + count; index++) {
			View view = null;
			boolean empty = !isValidItemIndex(index);
			if (!empty) {
				view = viewAdapter.getItem(index, recycledItems.isEmpty() ? null : recycledItems.remove(0), itemsLayout);
			} else if (viewAdapter != null) {
				view = viewAdapter.getEmptyItem(recycledEmpty.isEmpty() ? null : recycledEmpty.remove(0), itemsLayout);
			}
			// A null from the adapter, or no adapter at all, becomes a blank view flagged as
			// empty, so it is not measured for the row height.
			if (view == null) {
				view = new View(getContext());
				empty = true;
			}
			// A reused view may still be attached to another parent, and addView needs a detached
			// view.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			childIsEmpty.add(empty);
		}
		itemsInvalid = false;
		return true;
	}

	/**
	 * Measures the item views at the given width, takes the tallest real item as the row height,
	 * gives the empty rows that height, and lays the rows out.
	 */
	private void layoutItems(int width) {
		// The height is unspecified, so each real row reports its natural height.
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * PADDING), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			if (!childIsEmpty.get(i)) {
				child.measure(widthSpec, heightSpec);
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
		}
		// When only empty rows exist, the previous itemHeight is kept.
		if (maxHeight > 0) {
			itemHeight = maxHeight;
		}
		int rowHeight = getItemHeight();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			// Every row, empty or real, gets the same height, so row i sits at i * rowHeight.
			// onDraw's offset arithmetic relies on this.
			lp.height = rowHeight;
		}
		itemsLayout.measure(widthSpec, heightSpec);
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		// Rows are only built when the adapter has items, so an empty wheel measures with whatever
		// itemsLayout held before.
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			rebuildItems();
		}
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(itemsLayout.getMeasuredWidth() + 2 * PADDING, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		layoutItems(width);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// For example, 40-pixel rows and 5 visible items ask for 200 pixels.
			height = Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			// The window is rebuilt here when the current item has moved since the last frame, and
			// the new rows are laid out at the actual width.
			if (rebuildItems()) {
				layoutItems(getWidth());
			}
			int h = getItemHeight();
			canvas.save();
			// top puts the current row in the middle. For example, with 5 visible items,
			// currentItem 3 (so firstItem -1), 40-pixel rows and a height of 200, top = 4 * 40 +
			// (40 - 200) / 2 = 80, so the current row is drawn from 80 to 120, between the lines.
			int top = (currentItem - firstItem) * h + (h - getHeight()) / 2;
			canvas.translate(PADDING, -top + scrollingOffset);
			itemsLayout.draw(canvas);
			canvas.restore();
		}
		// Lines and shadows are drawn even when the adapter is empty.
		drawShadowsAndLines(canvas);
	}

	private void drawShadowsAndLines(Canvas canvas) {
		int h = getItemHeight();
		int center = getHeight() / 2;
		int lineTop = center - h / 2;
		int lineBottom = center + h / 2;
		topShadow.setBounds(0, 0, getWidth(), Math.max(0, lineTop));
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, Math.min(getHeight(), lineBottom), getWidth(), getHeight());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the events, so a disabled or empty wheel still keeps touches
		// from reaching the views behind it.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			isTouchScrolling = false;
			// A touch stops any fling or animated scroll where it is.
			scroller.forceFinished(true);
			removeCallbacks(scrollAnimation);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the previous event, so each move scrolls only by its
			// new part.
			int distance = (int) (event.getY() - lastTouchedY);
			if (distance != 0) {
				if (!isTouchScrolling) {
					isTouchScrolling = true;
					startScrolling();
				}
				lastTouchedY = event.getY();
				doScroll(distance);
			}
			break;
		}
		// A fling returns true and so skips this branch. Its animation ends in justify on its own.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			// A tap may have started an animated scroll; that one settles by itself.
			if (scroller.isFinished() && (scrollingOffset != 0 || isTouchScrolling)) {
				justify();
			}
		}
		return true;
	}

	private void startScrolling() {
		// Only the first call of a scroll sends the start notice; justify clears the flag.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	/**
	 * Moves the rows by delta pixels (down is positive), changing the current item whenever a
	 * whole row has passed the middle. At the ends the wheel stops on the first or last item.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		if (h <= 0) {
			return;
		}
		scrollingOffset += delta;
		int itemCount = viewAdapter.getItemsCount();
		// Whole rows passed. Java's / and % truncate toward zero, so a negative offset gives a
		// negative count and remainder.
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int fixPos = scrollingOffset % h;
		// A remainder past half a row counts as one more row. For example, with h 40, currentItem
		// 5 and offset 25, count is 0 and fixPos 25, so pos becomes 4, count 1, and the offset
		// left is 25 - 40 = -15.
		if (Math.abs(fixPos) <= h / 2) {
			fixPos = 0;
		}
		// Past the top or bottom, the current item stops at the end and only the rows actually
		// passed are taken off the offset.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (pos > 0 && fixPos > 0) {
			pos--;
			count++;
		} else if (pos < itemCount - 1 && fixPos < 0) {
			pos++;
			count--;
		}
		// Saved because setCurrentItem zeroes scrollingOffset.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * h;
		// Past an end the rows may move at most one row further.
		if (pos == 0 && scrollingOffset > h) {
			scrollingOffset = h;
		} else if (pos == itemCount - 1 && scrollingOffset < -h) {
			scrollingOffset = -h;
		}
		invalidate();
	}

	/**
	 * Scrolls by itemsToScroll rows, animated.
	 */
	private void scroll(int itemsToScroll) {
		startScrolling();
		// The pending offset is added so the scroll ends exactly on the target row.
		// scrollAnimation applies -distance in total.
		int distance = itemsToScroll * getItemHeight() + scrollingOffset;
		lastScrollY = 0;
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
		removeCallbacks(scrollAnimation);
		postOnAnimation(scrollAnimation);
	}

	/**
	 * Settles the wheel on the nearest item and tells the scrolling listeners it has finished.
	 */
	private void justify() {
		int h = getItemHeight();
		int offset = scrollingOffset;
		int itemCount = viewAdapter.getItemsCount();
		// An offset over half a row is turned toward the neighbouring item when one exists. At an
		// end, the whole offset is scrolled back instead.
		boolean needToIncrease = offset > 0 ? currentItem > 0 : currentItem < itemCount - 1;
		if (needToIncrease && h > 0 && Math.abs(offset) > h / 2) {
			if (offset < 0) {
				offset += h;
			} else {
				offset -= h;
			}
		}
		// Anything over a pixel is animated away, and that animation calls justify again when it
		// ends.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			startScrolling();
			lastScrollY = 0;
			scroller.forceFinished(true);
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			removeCallbacks(scrollAnimation);
			postOnAnimation(scrollAnimation);
			return;
		}
		if (offset != 0) {
			// A remainder of one pixel is removed at once, without animation.
			doScroll(-offset);
		}
		isTouchScrolling = false;
		// The finish notice goes out only if a start notice was sent, so setCurrentItem alone
		// never triggers one.
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
		invalidate();
	}
}
