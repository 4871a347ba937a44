/*
 * A full-window loading popup with a RotateLoading spinner, shared through a singleton that is
 * created on first use from the application context. The showPopupWindow overloads toggle the
 * popup, either below an anchor view or centred over an activity's decor view, and start or stop
 * the spinner with it. disMissPopupWindow closes the popup and clears the singleton, so the next
 * getInstance inflates a new one.
 */
package com.fenlerio.sunflower.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;

public class LoadingPopupWindow extends PopupWindow {
	private View conentView;
	private static LoadingPopupWindow loadingPopupWindow;
	private static String Tag = "LoadingPopupWindow";
	private RotateLoading rotateLoading;

	private LoadingPopupWindow(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.loading, null);
		rotateLoading =(RotateLoading) conentView.findViewById(R.id.rotateloading);
		setContentView(conentView);
		// Fill-parent width and height make the popup cover the whole window it is shown in.
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		update();
		setAnimationStyle(R.style.AnimationFade_Alpha);
	}


	/**
	 * 单例模式
	 */
	public static synchronized LoadingPopupWindow getInstance() {
		// The method is synchronized, so concurrent first calls create only one instance.
		if (loadingPopupWindow == null) {
			loadingPopupWindow = new LoadingPopupWindow(SunflowerApp.getInstance().getApplicationContext());
		}
		return loadingPopupWindow;
	}

	/**
	 * When hidden, the popup opens below the anchor's bottom-left corner, shifted 20 px down; when
	 * showing, it is dismissed.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 20);
			rotateLoading.start();
		} else if (this != null) {
			// popupwindow消失
			this.dismiss();
			rotateLoading.stop();
		}
	}
	public void showPopupWindow(Activity activity) {
		if (!this.isShowing()) {
			// 居中显示popupwindow
			this.showAtLocation(activity.getWindow().getDecorView(),Gravity.CENTER, 0, 0);
			rotateLoading.start();
		} else  {
			// popupwindow消失
			this.dismiss();
			rotateLoading.stop();
		}
	}
	public void disMissPopupWindow() {
		// Acts only while the popup is showing; a hidden popup keeps the singleton. Once it is
		// cleared, callers still holding this object and later getInstance callers use different
		// instances.
		if (loadingPopupWindow != null && loadingPopupWindow.isShowing()) {
			// popupwindow消失
			loadingPopupWindow.dismiss();
			loadingPopupWindow =null;
		}
	}

	/**
	 * 像素转换
	 */
	public int dpToPx(Context context, float dpVal) {
		// At density 3.0, 10 dp yields 30 px, cut to an int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, context.getResources().getDisplayMetrics());
	}

	public void setText(String content){
		// PopupWindow has no findViewById, so the lookup goes through the inflated content view.
		TextView textView = (TextView) conentView.findViewById(R.id.tv_content);
		textView.setText(content);
	}


}
