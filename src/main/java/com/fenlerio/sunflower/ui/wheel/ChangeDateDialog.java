package com.fenlerio.sunflower.ui.wheel;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择日期：年（今年和明年）、月、日三个滚轮，日数随年月变化。It opens on today unless setDate
 * is called. Confirm reports year, month and day as plain numbers, e.g. "2016", "3", "7".
 * The wheels are those of ChangeBirthDialog over another range of years.
 */
public class ChangeDateDialog extends ChangeBirthDialog {
	private int year;
	private int month;
	private int day;

	public ChangeDateDialog(Context context) {
		super(context);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		minYear = year;
		maxYear = year + 1;
	}

	/**
	 * Today's year.
	 */
	public int getYear() {
		return year;
	}

	/**
	 * Today's month, from 1.
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * Today's day of the month.
	 */
	public int getDay() {
		return day;
	}

	/**
	 * Date shown when the dialog opens, month from 1. An earlier year than this one is added to
	 * the year wheel; a later year than next year becomes next year. A month outside 1 to 12 is
	 * moved to the nearest end and the day to the month's range.
	 */
	@Override
	public void setDate(int year, int month, int day) {
		minYear = Math.min(this.year, year);
		super.setDate(year, month, day);
	}

	public void setDateListener(final OnDateListener onDateListener) {
		setBirthdayListener(new OnBirthListener() {
			@Override
			public void onClick(String year, String month, String day) {
				onDateListener.onClick(year, month, day);
			}
		});
	}

	public interface OnDateListener {
		void onClick(String year, String month, String day);
	}
}
