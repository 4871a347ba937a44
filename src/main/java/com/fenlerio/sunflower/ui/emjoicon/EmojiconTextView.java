package com.fenlerio.sunflower.ui.emjoicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws emoji with the app's own images: each emoji code point whose drawable
 * "emoji_" + lower-case hex code (e.g. emoji_1f604) exists is shown as that image at the text's
 * size. Other characters are left to the system font.
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.length() == 0) {
			super.setText(text, type);
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		addEmojis(builder);
		super.setText(builder, BufferType.SPANNABLE);
	}

	private void addEmojis(SpannableStringBuilder text) {
		int size = (int) getTextSize();
		String packageName = getContext().getPackageName();
		int i = 0;
		while (i < text.length()) {
			int codePoint = Character.codePointAt(text, i);
			int length = Character.charCount(codePoint);
			// Emoji live above the Latin and general punctuation blocks.
			if (codePoint >= 0x2100) {
				int resId = getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint), "drawable",
						packageName);
				if (resId != 0) {
					Drawable drawable = getResources().getDrawable(resId);
					drawable.setBounds(0, 0, size, size);
					text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			i += length;
		}
	}
}
