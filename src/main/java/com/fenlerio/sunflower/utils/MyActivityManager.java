package com.fenlerio.sunflower.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import android.app.Activity;

/**
 * 应用中打开的 Activity 栈。页面创建时 addActivity 压栈、销毁时 removeActivity 出栈，
 * 退出账号、切换页面时用 finishAllActivity 一次关掉
 */
public class MyActivityManager {

	private static MyActivityManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public Stack<Activity> getActivityStack() {
		return activityStack;
	}

	/** 页面创建时压栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 页面销毁时出栈 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭栈中的页面，只留下最上面的 keep 个：0 关闭全部，1 留下当前页面（由它自己 finish）
	 */
	public void finishAllActivity(int keep) {
		int count = activityStack.size() - keep;
		if (count <= 0) {
			return;
		}
		List<Activity> toFinish = new ArrayList<Activity>(activityStack.subList(0, count));
		for (Activity activity : toFinish) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
