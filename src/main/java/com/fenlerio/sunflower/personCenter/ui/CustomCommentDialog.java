/*
 * Builds a comment dialog from an inflated layout and wires caller-supplied click listeners to its
 * buttons. The Builder stores the listeners, and create() inflates the layout and chooses between
 * a two-button row and a single button. The positive listener goes to whichever button was chosen.
 * create() also stores three LinearLayout views from the layout, and the getters return them;
 * before create() runs, those getters return null.
 */
package com.fenlerio.sunflower.personCenter.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlerio.sunflower.R;

// 评论弹窗
public class CustomCommentDialog extends Dialog
{

	public CustomCommentDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public CustomCommentDialog(Context context)
	{
		super(context);
	}

	public static class Builder
	{

		private Context context;
		private OnClickListener negativeButtonClickListener;
		private OnClickListener positiveButtonClickListener;
		private LinearLayout baiduHelper;
		private LinearLayout helper91;
		private LinearLayout yingyongbao;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setPositiveButton(
				OnClickListener positiveButtonClickListener)
		{
			this.positiveButtonClickListener = positiveButtonClickListener;
			return this;
		}

		public Builder setNegativeButton(
				OnClickListener negativeButtonClickListener)
		{
			this.negativeButtonClickListener = negativeButtonClickListener;
			return this;
		}

		public LinearLayout getBaiduHelper()
		{
			return baiduHelper;
		}

		public LinearLayout getHelper91()
		{
			return helper91;
		}

		public LinearLayout getYingyongbao()
		{
			return yingyongbao;
		}
 
		/**
		 * isShowNegativeButton is a boxed Boolean, so passing null throws NullPointerException
		 * when it is unboxed in the if below.
		 */
		public CustomCommentDialog  create(Boolean isShowNegativeButton)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomCommentDialog dialog = new CustomCommentDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.custom_comment_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// If the negative button is not shown, this stays null, and the single-button branch
			// below runs.
			Button bt_determine=null;
			if(isShowNegativeButton)
			 {
				 Button bt_negative = (Button) layout.findViewById(R.id.bt_negative);
				 bt_determine = (Button) layout.findViewById(R.id.bt_positive);
				 if (negativeButtonClickListener != null)
				 {
					 bt_negative.setOnClickListener(new View.OnClickListener()
					 {
						 public void onClick(View v)
						 {
							 negativeButtonClickListener.onClick(dialog,
									 DialogInterface.BUTTON_NEGATIVE);
						 }
					 });
				 }
			 }
			
			// In the single-button case, bt_determine is made visible and the ll_btn row is
			// hidden, so the positive listener is attached to bt_determine instead of bt_positive.
			if (null==bt_determine)
			{
				bt_determine = (Button) layout.findViewById(R.id.bt_determine);
				bt_determine.setVisibility(View.VISIBLE);
				((LinearLayout)layout.findViewById(R.id.ll_btn)).setVisibility(View.GONE);
			}
			 // The listener receives the dialog itself and BUTTON_POSITIVE, so a shared handler
			 // can tell which dialog and button fired.
			 if (positiveButtonClickListener != null)
			 {
				 bt_determine.setOnClickListener(new View.OnClickListener()
				 {
					 public void onClick(View v)
					 {
						 positiveButtonClickListener.onClick(dialog,
								 DialogInterface.BUTTON_POSITIVE);
					 }
				 });
			 }

			// Each create() call overwrites these fields, so the getters return the views of the
			// most recently created dialog.
			baiduHelper = (LinearLayout) layout.findViewById(R.id.bt_baidu);
			helper91 = (LinearLayout) layout.findViewById(R.id.bt_91);
			yingyongbao = (LinearLayout) layout.findViewById(R.id.bt_yingyong);

			// Sets the same layout view that addContentView added above as the dialog's content.
			dialog.setContentView(layout);
			return dialog;
		}
	}
	

	 
}
