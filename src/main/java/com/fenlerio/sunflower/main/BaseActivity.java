/*
 * Base screen for the app's activities, with registration and cleanup paired across the lifecycle:
 * each instance joins both activity lists in onCreate and leaves them in onDestroy, while onResume
 * and onPause are reported to UmUtils.
 */
package com.fenlerio.sunflower.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.utils.MyActivityManager;
import com.fenlerio.sunflower.utils.UmUtils;

/**
 * 所有页面的基类：创建时加入 SunflowerApp 与 MyActivityManager 的页面列表（退出应用、切换账号时
 * 一起关闭），销毁时移除；onResume/onPause 交给友盟统计。
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration comes right after super.onCreate, so a subclass that returns early from its
		// own onCreate is still registered and is later removed in onDestroy.
		super.onCreate(savedInstanceState);
		SunflowerApp.getInstance().addActivity(this);
		MyActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmUtils.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SunflowerApp.getInstance().removeActivity(this);
		MyActivityManager.getInstance().removeActivity(this);
	}
}
