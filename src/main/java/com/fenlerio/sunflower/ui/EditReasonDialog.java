/*
 * Shows a list of reasons as radio buttons plus a free-text box, and on submit reports the chosen
 * reason's index and the trimmed text to an OnResult callback. create builds one radio button per
 * reason, wires a cancel icon that dismisses the dialog, and checks the input when the submit text
 * is tapped. setOnResult must be called before a submit can pass, since the handler calls onResult
 * without a null check.
 */
package com.fenlerio.sunflower.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.utils.SensitiveWordTool;

import java.io.IOException;

public class EditReasonDialog extends Dialog {
	public EditReasonDialog(Context context) {
		super(context);
	}

	public EditReasonDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		Context context;
		protected String Tag = "EvaluationDialog";

		/**
		 * Kept as a field so the click handlers built in create can dismiss their own dialog.
		 */
		EditReasonDialog dialog;
		public OnResult getOnResult() {
			return onResult;
		}

		public void setOnResult(OnResult onResult) {
			this.onResult = onResult;
		}

		OnResult onResult;
		String[] str;
		// -99 means no reason has been selected yet
		int index = -99;
		public Builder(Context context, String[] str) {
			this.context = context;
			this.str = str;
		}

		public EditReasonDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new EditReasonDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.reason_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			RadioGroup ll_reason = (RadioGroup) layout.findViewById(R.id.ll_reason);
			for (int i = 0; i < str.length; i++) {
				RadioButton rb = new RadioButton(context);
				rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				rb.setGravity(Gravity.CENTER_VERTICAL);
				rb.setButtonDrawable(R.drawable.radio_bg);
				rb.setTextColor(context.getResources().getColor(
						R.color.globe_pressed_color));
				rb.setText(str[i]);
				rb.setPadding(30, 5, 0, 5);
				rb.setTextSize(16);//单位:sp
				// Each button's id is its position in str, so index maps straight back to the
				// reason text.
				rb.setId(i);
				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only clicks update it, so the last tapped reason wins.
						index=v.getId();
					}
				});
				ll_reason.addView(rb);
			}
			ImageView iv_cancel = (ImageView) layout.findViewById(R.id.iv_cancel);
			iv_cancel.bringToFront();
			iv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			final EditText content = (EditText) layout.findViewById(R.id.ed_content);
			TextView tv_ = (TextView) layout.findViewById(R.id.tv_submit);
			tv_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String trim = content.getText().toString().trim();
						// Banned words are replaced by the marker, so finding the marker
						// afterwards rejects the text. An IOException from the filter is only
						// printed, and the dialog stays open.
						String filterWords = SensitiveWordTool.getFilterWords(trim, "(哗～)");
						if (filterWords.contains("(哗～)")) {
							Toast.makeText(context, "信息含有非法字符", Toast.LENGTH_SHORT).show();
						} else {
							if (index == -99) {
								Toast.makeText(context, "请选择理由", Toast.LENGTH_SHORT).show();
							} else {
								// The last reason requires typed text; with three reasons,
								// choosing index 2 with an empty box shows the prompt instead of
								// returning.
								if (index == str.length - 1 && (trim == null || trim.length() == 0)) {
									Toast.makeText(context, "请补充原因", Toast.LENGTH_SHORT).show();
								} else {
									// The dialog is dismissed only after all checks pass; each
									// rejection above shows a toast and leaves it open.
									onResult.setResult(index, trim);
									dialog.dismiss();
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});


			dialog.setContentView(layout);
			return dialog;
		}
	}

	public interface OnResult
	{
		public void setResult(int index, String content);
	}

}
