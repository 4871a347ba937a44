package com.fenlerio.sunflower.im.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clearable field of ui/ClearEditText, under the name the IM and search screens import.
 */
public class ClearEditText extends com.fenlerio.sunflower.ui.ClearEditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
