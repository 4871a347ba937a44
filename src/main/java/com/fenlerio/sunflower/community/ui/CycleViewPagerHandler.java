/*
 * Placeholder Handler that stores the Context passed in at construction and overrides no message
 * handling.
 */
package com.fenlerio.sunflower.community.ui;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler{
	Context context;

	
	public CycleViewPagerHandler(Context context){
		this.context = context;
		
	}
	

}
