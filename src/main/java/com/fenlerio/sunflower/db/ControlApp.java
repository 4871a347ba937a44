/*
 * Opens the notice database lazily and shares one DaoSession across the app until setNull clears
 * it.
 */
package com.fenlerio.sunflower.db;

import android.content.Context;

import com.fenlerio.sunflower.greendao.DaoMaster;
import com.fenlerio.sunflower.greendao.DaoSession;

/**
 * greenDAO 的数据库入口：通知消息（约战、群组、订单、系统）的数据库，各表按用户查询。
 * 退出登录时 setNull 关闭数据库，下一次 getDaoSession 重新打开。
 */
public class ControlApp {

	private static final String DB_NAME = "notice.db";
	private static DaoMaster.DevOpenHelper helper;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	/**
	 * Synchronized so that concurrent first calls open only one helper. context is used only when
	 * nothing is open yet; later calls return the same session.
	 */
	public static synchronized DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
				daoMaster = new DaoMaster(helper.getWritableDatabase());
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	public static synchronized void setNull() {
		if (helper != null) {
			helper.close();
		}
		helper = null;
		daoMaster = null;
		daoSession = null;
	}
}
