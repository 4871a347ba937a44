package com.fenlerio.sunflower.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Password field with an eye icon beside it. The text starts hidden; each tap on the eye switches
 * between hidden and plain text and keeps the cursor at the end.
 */
public class EditTextWithEyes extends LinearLayout {
	private EditText editText;
	private ImageView eyes;
	private boolean showPwd = false;

	public EditTextWithEyes(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		editText = new EditText(context);
		editText.setBackgroundDrawable(null);
		editText.setSingleLine(true);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		eyes = new ImageView(context);
		eyes.setImageResource(android.R.drawable.ic_menu_view);
		eyes.setAlpha(0.4f);
		addView(eyes, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		eyes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPwd = !showPwd;
				editText.setTransformationMethod(showPwd ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				eyes.setAlpha(showPwd ? 1f : 0.4f);
				editText.setSelection(editText.getText().length());
			}
		});
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setHint(CharSequence hint) {
		editText.setHint(hint);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}
}
