/*
 * Builds a themed dialog from the custom_dialog layout. The Builder collects a title, a message
 * and up to two click listeners, and create reads them into a new CustomDialog. The flag passed to
 * create picks the buttons: true wires the layout's negative and positive buttons, while false
 * shows a single confirm button and hides the two-button row.
 */
package com.fenlerio.sunflower.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;

/**
 * 定制dialog
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		/**
		 * A null listener leaves the matching button with no click handler.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		private String message;
		private String title;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 *
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 设置dialog消息
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// getText returns a CharSequence, so the cast requires a plain-text resource; styled
			// text would make the cast fail.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 *
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 *
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(
				android.content.DialogInterface.OnClickListener onClickListener) {
			
			this.positiveButtonClickListener = onClickListener;
			return this;
		}

		public Builder setNegativeButton(
				android.content.DialogInterface.OnClickListener onClickListener) {
			
			this.negativeButtonClickListener = onClickListener;
			return this;
		}

		/**
		 * Builds the dialog; without the negative button only a single confirm button is shown.
		 */
		public CustomDialog create(
				Boolean isShowNagetiveButton) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The listeners below receive this dialog instance, and the click handlers never
			// dismiss it themselves, so closing it is up to each listener.
			final CustomDialog dialog = new CustomDialog(
					context, R.style.myDialogTheme);
			View layout = inflater.inflate(R.layout.custom_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(true);
			
			Button bt_positive=null;
			
			// The Boolean argument is unboxed here, so passing null throws NullPointerException.
			// When true, bt_positive is filled from the layout, which skips the single-button
			// branch below.
			if(isShowNagetiveButton){

				Button bt_negative = (Button) layout.findViewById(R.id.bt_negative);
				bt_positive = (Button) layout.findViewById(R.id.bt_positive);

				if (negativeButtonClickListener != null) {
					bt_negative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeButtonClickListener
									.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			
			}
			// Only reached when the flag was false, because bt_positive is still null;
			// create(false) shows bt_determine and hides ll_btn.
			if(bt_positive==null){
				bt_positive = (Button) layout.findViewById(R.id.bt_determine);
				bt_positive.setVisibility(View.VISIBLE);
				LinearLayout ll_btn = (LinearLayout) layout.findViewById(R.id.ll_btn);
				ll_btn.setVisibility(View.GONE);


			}
			// The positive listener goes on whichever button was chosen above and is called with
			// BUTTON_POSITIVE.
			if (positiveButtonClickListener != null) {
				bt_positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener
								.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
			tv_title.setText(title);
			TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
			tv_content.setText(message);
			// Replaces the content added earlier with the same layout view.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
