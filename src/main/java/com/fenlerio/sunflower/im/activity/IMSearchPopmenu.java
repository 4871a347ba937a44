/*
 * A full-width, wrap-height popup inflates a search layout holding an edit box and a button, and
 * exposes both views so the host can attach listeners. It toggles itself open or shut at an
 * anchor's screen position. Its focusable flag lets the edit box take keyboard input, and touch
 * modality can be switched off through reflection.
 */
package com.fenlerio.sunflower.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.ui.ClearEditText;
import com.fenlerio.sunflower.utils.YKLog;

import java.lang.reflect.Method;

public class IMSearchPopmenu extends PopupWindow{
	private final String Tag = "IMPopmenu";
	private View contentView;
	private TextView search_img;
	private ClearEditText searchContent;
	@SuppressLint("InlinedApi")
	public IMSearchPopmenu(Activity context) {
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_search_popmenu, null);
		setContentView(contentView);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimationPreview);
		
		// Caches the edit box and button, so the getters return them right after construction.
		initView(contentView);
		
	}
	public TextView getSearch_img() {
		return search_img;
	}
	public void setSearch_img(TextView search_img) {
		this.search_img = search_img;
	}
	public ClearEditText getSearchContent() {
		return searchContent;
	}
	public void setSearchContent(ClearEditText searchContent) {
		this.searchContent = searchContent;
	}
	public void initView(View view){
		searchContent = (ClearEditText) view.findViewById(R.id.et_search_content);
		search_img = (TextView) view.findViewById(R.id.tv_search_img);
	}


	public void showPopupWindow(View parent) {
		// Acts as a toggle: a call while the popup is showing dismisses it instead of showing it
		// again.
		if (!this.isShowing()) {
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			// Puts the popup's top-left corner at the anchor's screen coordinates, raised 8 pixels
			// so it overlaps the anchor's top edge.
			this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - 8);
			YKLog.e(Tag, "showPopupWindow -- enter");
		} else {
			this.dismiss();
			YKLog.e(Tag, "showPopupWindow -dismiss- enter");
		}
	}
	// 设置 popwindow 不拦截touch消息和事件
	public void setPopupWindowTouchModal(boolean touchModal) {
		if (this != null) {
			try {
				// The setter is looked up among PopupWindow's own declared methods and made
				// accessible. If lookup or invocation fails, the stack trace is printed and the
				// window keeps its current touch behaviour.
				Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
				method.setAccessible(true);
				method.invoke(this, touchModal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Receives the current search text; the host treats an empty string as a request for the
	 * unfiltered list.
	 */
	public interface fileData{
		public void fileData(String searchContent);
	}

}
