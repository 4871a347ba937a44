package com.fenlerio.sunflower.community.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for the six-digit payment password: digits only, shown as dots, at most six.
 */
public class MyEditText extends EditText {
	private static final int PWD_LENGTH = 6;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PWD_LENGTH) });
	}

	/**
	 * The digits entered so far.
	 */
	public String getEditNumber() {
		return getText().toString();
	}

	public void clearText() {
		setText("");
	}
}
