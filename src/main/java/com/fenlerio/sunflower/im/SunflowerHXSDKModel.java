/*
 * Supplies fixed settings to the DefaultHXSDKModel base: the SDK's own roster off, debug mode on,
 * and the app's package name as the process name.
 */
package com.fenlerio.sunflower.im;

import android.content.Context;

import com.easemob.applib.model.DefaultHXSDKModel;

public class SunflowerHXSDKModel extends DefaultHXSDKModel{

	public SunflowerHXSDKModel(Context ctx) {
		super(ctx);
	}

	/**
	 * 
	 * 设置是否使用环信自己的花名册
	 * 
	 * @return
	 */
	@Override
	public boolean getUseHXRoster() {
		return false;
	}

	/**
	 * 是否开启debug模式
	 */
	@Override
	public boolean isDebugMode() {
		return true;
	}
	@Override
	public String getAppProcessName() {
		return context.getPackageName();
	}

}
