// Stand-in for the IM SDK applib's com.easemob.applib.controller.HXSDKHelper (base of the app's chat helper:
// start-up, account, notifier and listeners).
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;

public abstract class HXSDKHelper {

	/** The helper created last; the app makes exactly one. */
	private static HXSDKHelper me = null;

	protected Context appContext = null;

	protected HXSDKModel hxModel = null;

	private HXNotifier notifier = null;

	private String hxId = null;

	private String password = null;

	private boolean sdkInited = false;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Starts the chat layer once: model, options, notifier, then listeners.
	 */
	public synchronized boolean onInit(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context;
		hxModel = createModel();
		initHXOptions();
		notifier = createNotifier();
		notifier.init(appContext);
		notifier.setNotificationInfoProvider(getNotificationListener());
		initListener();
		sdkInited = true;
		return true;
	}

	protected abstract HXSDKModel createModel();

	/**
	 * Chat options the app may set; the in-process chat has no others to set here.
	 */
	protected void initHXOptions() {
	}

	protected HXNotifier createNotifier() {
		return new HXNotifier();
	}

	/**
	 * Null keeps the notifier's own texts.
	 */
	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		return null;
	}

	/**
	 * The SDK registers its connection listener here. The in-process chat never loses its
	 * connection, so there is none to register.
	 */
	protected void initListener() {
	}

	/** Another device signed in with this account. */
	protected void onConnectionConflict() {
	}

	/** This account was removed on the server. */
	protected void onCurrentAccountRemoved() {
	}

	/** The connection dropped with the given error code. */
	protected void onConnectionDisconnected(int error) {
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	public Context getAppContext() {
		return appContext;
	}

	public String getHXId() {
		if (hxId == null && hxModel != null) {
			hxId = hxModel.getHXId();
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		if (hxModel == null || hxModel.saveHXId(hxId)) {
			this.hxId = hxId;
		}
	}

	public String getPassword() {
		if (password == null && hxModel != null) {
			password = hxModel.getPwd();
		}
		return password;
	}

	public void setPassword(String password) {
		if (hxModel == null || hxModel.savePassword(password)) {
			this.password = password;
		}
	}

	/**
	 * Signed in when an account name and password are stored.
	 */
	public boolean isLogined() {
		return getHXId() != null && getPassword() != null;
	}

	/**
	 * Forgets the password and signs out of the chat; callback.onSuccess() follows.
	 */
	public void logout(EMCallBack callback) {
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}
}
