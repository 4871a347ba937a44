/*
 * Forwards each filter call to the platform LengthFilter that setMax installed last; the starting
 * one imposes no practical limit.
 */
package com.fenlerio.sunflower.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入框的最大字符数，超出部分在输入时被截掉；上限由 setMax 设置
 */
public class EditTextLengthFilter implements InputFilter {

	private InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(Integer.MAX_VALUE);

	public void setMax(int max) {
		// Applies to later edits only; text that is already longer stays as it is.
		lengthFilter = new InputFilter.LengthFilter(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		return lengthFilter.filter(source, start, end, dest, dstart, dend);
	}
}
