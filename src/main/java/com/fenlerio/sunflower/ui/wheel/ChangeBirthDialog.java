/*
 * Lets the user pick a date on year, month and day wheels, and reports it to an OnBirthListener as
 * three number strings. The selection lives in selectYear, selectMonth and selectDay. It starts on
 * today and can be changed by setDate before the dialog is shown. onCreate fills the year wheel
 * from minYear to maxYear and the month wheel with 1 to 12. showDays rebuilds the day wheel
 * whenever the year or month changes, so the number of days follows the month. A subclass may
 * change minYear and maxYear, but only before onCreate reads them.
 */
package com.fenlerio.sunflower.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlerio.sunflower.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选择生日：年（1950 年到今年）、月、日三个滚轮，日数随年月变化。
 * Confirm reports year, month and day as plain numbers, e.g. "1990", "3", "7".
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;

	private View vChangeBirth;
	private View vChangeBirthChild;
	private TextView btnSure;
	private TextView btnCancel;

	private Context context;

	private ArrayList<String> arry_years = new ArrayList<String>();
	private ArrayList<String> arry_months = new ArrayList<String>();
	private ArrayList<String> arry_days = new ArrayList<String>();
	private CalendarTextAdapter mYearAdapter;
	private CalendarTextAdapter mMonthAdapter;
	private CalendarTextAdapter mDaydapter;

	/** The year wheel runs from minYear to maxYear; ChangeDateDialog narrows it. */
	protected int minYear = 1950;
	protected int maxYear;
	/**
	 * Rows are selectYear - minYear, selectMonth - 1 and selectDay - 1, so minYear <= selectYear
	 * <= maxYear must hold when onCreate runs. The constructor and setDate both keep this.
	 */
	protected int selectYear;
	protected int selectMonth;
	protected int selectDay;

	private int maxTextSize = 24;
	private int minTextSize = 14;

	private OnBirthListener onBirthListener;

	public ChangeBirthDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		maxYear = calendar.get(Calendar.YEAR);
		selectYear = maxYear;
		selectMonth = calendar.get(Calendar.MONTH) + 1;
		selectDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changebirth);
		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		vChangeBirth = findViewById(R.id.ly_myinfo_changebirth);
		vChangeBirthChild = findViewById(R.id.ly_myinfo_changebirth_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		vChangeBirth.setOnClickListener(this);
		vChangeBirthChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		fillNumbers(arry_years, minYear, maxYear);
		// For example, with minYear 1950, selectYear 1990 is row 40.
		mYearAdapter = new CalendarTextAdapter(context, arry_years, selectYear - minYear);
		wvYear.setVisibleItems(5);
		wvYear.setViewAdapter(mYearAdapter);
		wvYear.setCurrentItem(selectYear - minYear);

		fillNumbers(arry_months, 1, 12);
		mMonthAdapter = new CalendarTextAdapter(context, arry_months, selectMonth - 1);
		wvMonth.setVisibleItems(5);
		wvMonth.setViewAdapter(mMonthAdapter);
		wvMonth.setCurrentItem(selectMonth - 1);

		// showDays needs selectYear and selectMonth already set. Because it replaces mDaydapter,
		// the day listeners read the field rather than holding an adapter.
		showDays();

		wvYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
				// Parsing works because every row text is a plain decimal number written by
				// fillNumbers.
				selectYear = Integer.parseInt(currentText);
				setTextviewSize(currentText, mYearAdapter);
				// A year change matters only for February: 29 February 2000 becomes the 28th when
				// the year moves to 2001.
				showDays();
			}
		});
		wvMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
				selectMonth = Integer.parseInt(currentText);
				setTextviewSize(currentText, mMonthAdapter);
				// A month change can shorten the month, e.g. 31 March moved to April becomes 30
				// April.
				showDays();
			}
		});
		wvDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mDaydapter.getItemText(wheel.getCurrentItem());
				selectDay = Integer.parseInt(currentText);
				setTextviewSize(currentText, mDaydapter);
			}
		});
		OnWheelScrollListener sizeOnFinish = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The day adapter is replaced by showDays, so it is looked up when the scroll
				// finishes instead of being captured here.
				CalendarTextAdapter adapter = wheel == wvYear ? mYearAdapter
						: (wheel == wvMonth ? mMonthAdapter : mDaydapter);
				setTextviewSize((String) adapter.getItemText(wheel.getCurrentItem()), adapter);
			}
		};
		wvYear.addScrollingListener(sizeOnFinish);
		wvMonth.addScrollingListener(sizeOnFinish);
		wvDay.addScrollingListener(sizeOnFinish);
	}

	/**
	 * Refills the day wheel for the selected year and month; a day past the month's end becomes
	 * its last day.
	 */
	private void showDays() {
		int days = getDays(selectYear, selectMonth);
		// For example, 31 January moved to February 2001 gives 28 days, so the day becomes 28 and
		// the rebuilt wheel opens on row 27.
		if (selectDay > days) {
			selectDay = days;
		}
		fillNumbers(arry_days, 1, days);
		mDaydapter = new CalendarTextAdapter(context, arry_days, selectDay - 1);
		wvDay.setVisibleItems(5);
		wvDay.setViewAdapter(mDaydapter);
		wvDay.setCurrentItem(selectDay - 1);
	}

	private void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		for (int i = 0; i < arrayList.size(); i++) {
			TextView textvew = (TextView) arrayList.get(i);
			if (curriteItemText.equals(textvew.getText().toString())) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}
	}

	private void fillNumbers(ArrayList<String> list, int from, int to) {
		list.clear();
		for (int i = from; i <= to; i++) {
			list.add(i + "");
		}
	}

	private int getDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() leaves the day of month at 1, so setting the month cannot roll over into the
		// next month when today is the 31st. getActualMaximum then gives, e.g., 29 for February
		// 2000 and 28 for February 1900.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Date shown when the dialog opens, month from 1. A year outside 1950 to this year is moved
	 * to the nearest end, a month outside 1 to 12 likewise, and the day to the month's range.
	 */
	public void setDate(int year, int month, int day) {
		// The month is clamped before the day, so the day's bound comes from a valid month. For
		// example, setDate(1940, 2, 30) gives 1950, 2, 28.
		selectYear = Math.max(minYear, Math.min(maxYear, year));
		selectMonth = Math.max(1, Math.min(12, month));
		selectDay = Math.max(1, Math.min(getDays(selectYear, selectMonth), day));
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			if (onBirthListener != null) {
				// Numbers are turned into strings directly, with no leading zeros, so March is
				// "3".
				onBirthListener.onClick(selectYear + "", selectMonth + "", selectDay + "");
			}
		} else if (v == btnCancel) {
		} else if (v == vChangeBirthChild) {
			// A click inside the panel keeps the dialog open.
			return;
		}
		dismiss();
	}

	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem) {
			super(context, R.layout.item_birth_year, NO_RESOURCE, currentItem, maxTextSize, minTextSize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + "";
		}
	}

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}
}
