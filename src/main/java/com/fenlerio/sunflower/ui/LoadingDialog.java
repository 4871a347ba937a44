/*
 * A loading dialog that shows the dialog_loading layout, whose RotateLoading spinner starts in
 * show and stops in dismiss. showPopupWindow switches between the two states. setText and
 * setLoadDialogGlodleBg change views inside the inflated layout.
 */
package com.fenlerio.sunflower.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;

public class LoadingDialog extends Dialog {
	private View conentView;
	private RotateLoading rotateLoading;


	public LoadingDialog(Context context) {
		super(context, R.style.AnimationFade_Alpha);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.dialog_loading, null);

		rotateLoading =(RotateLoading) conentView.findViewById(R.id.rotateloading);
		setContentView(conentView);
	}

	/**
	 * Shows the dialog when it is hidden and dismisses it when it is already showing.
	 */
	public void showPopupWindow() {
		if (!this.isShowing()) {
			this.show();
			rotateLoading.start();
		} else {
			this.dismiss();
			rotateLoading.stop();
		}
	}
	@Override
	public void show() {
		super.show();
		rotateLoading.start();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		rotateLoading.stop();
	}

	/**
	 * 像素转换
	 */
	public int dpToPx(Context context, float dpVal) {
		// At density 2.0, 10 dp gives 20 px; the int cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, context.getResources().getDisplayMetrics());
	}

	public void setText(String content){
		// Looks up the text view inside the layout set in the constructor.
		TextView textView = (TextView) findViewById(R.id.tv_content);
		textView.setText(content);
	}

	public void setLoadDialogGlodleBg(int Did) {
		RelativeLayout loadGlobleBg = (RelativeLayout) findViewById(R.id.dialog_load_globle_bg);
		loadGlobleBg.setBackgroundResource(Did);
	}

}
